/*
 * Pairs a printer and prints a bill through the Bluetooth settings screen under Robolectric. The
 * adapter is enabled with one bonded device named MPT-II, and the screen starts with the bill text
 * in the "String" extra. Menu row 1 opens the device list, whose result is fed back by hand. Once
 * the prompt shows the connection, menu row 2 prints, and the bytes written are read from the
 * socket's output sink and compared in GBK.
 */
package com.zenvotec.framework.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.testsupport.AppStart;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Pair a Bluetooth printer (a device: the host's Bluetooth stand-in) and print a bill on it. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPrintTest {

	@Test
	public void pairsThePrinterAndPrintsTheBill() throws Exception {
		// Grants the connect and scan permissions that Bluetooth calls need on recent API levels.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN);
		shadowOf(BluetoothManager.mBluetoothAdapter).setEnabled(true);
		BluetoothDevice printer = BluetoothManager.mBluetoothAdapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(printer).setName("MPT-II");
		// This is the only paired device, so row 0 of the paired list is this printer.
		shadowOf(BluetoothManager.mBluetoothAdapter).setBondedDevices(Collections.singleton(printer));

		// opened as the van-sale delivery screen opens it, with the bill text
		Activity screen = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), BluetoothSettingActivity.class)
				.putExtra("String", "销售单 合计 72.00\n"));
		ListView menu = (ListView) screen.findViewById(R.id.listview);
		tapItem(menu, 1);
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		// Activities started for a result are only recorded, so the test starts the device list
		// from the recorded intent and later passes its result code and intent back.
		Activity devices = AppStart.start(pick.intent);
		ListView paired = (ListView) devices.findViewById(R.id.listview_paired_devices);
		tapItem(paired, 0);
		shadowOf(screen).receiveResult(pick.intent, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
		final TextView prompt = (TextView) screen.findViewById(R.id.text_prompt);
		// Connecting does not finish at once, so the prompt is polled for up to 5 s.
		assertTrue(AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "已连接：MPT-II".equals(prompt.getText().toString());
			}
		}, 5000));

		tapItem(menu, 2);
		// mSocket is private, so it is read by reflection to reach the socket's shadow and its
		// written bytes.
		Field socket = BluetoothManager.PrintService.class.getDeclaredField("mSocket");
		socket.setAccessible(true);
		InputStream sink = shadowOf((BluetoothSocket) socket.get(BluetoothManager.mPrintService)).getOutputStreamSink();
		// The expected output is the bill text followed by two more line feeds, encoded in GBK.
		byte[] expected = "销售单 合计 72.00\n\n\n".getBytes("GBK");
		byte[] got = new byte[expected.length];
		int n = 0;
		// A single read may return fewer bytes than asked, so reading repeats until the expected
		// length is filled.
		while (n < got.length) {
			n += sink.read(got, n, got.length - n);
		}
		assertEquals(new String(expected, "GBK"), new String(got, "GBK"));
	}

	/** Taps a list's row as a user does: the row must be shown with a size. */
	private static void tapItem(ListView list, int position) throws Exception {
		// getChildAt counts only visible rows, so the position is offset by the first visible one:
		// position 2 with row 0 at the top gives child 2.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		AppStart.assertShown(row);
		list.performItemClick(row, position, position);
	}
}
