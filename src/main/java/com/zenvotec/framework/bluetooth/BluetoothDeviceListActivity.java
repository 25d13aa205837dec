/*
 * Device picker for a Bluetooth printer that returns the chosen device's MAC address as
 * "device_address". It lists bonded devices from BluetoothManager's shared adapter and lets the
 * user start a scan that adds unbonded devices as they are found. Each row is the name and the
 * address joined by a newline, and the click handler relies on that shape to cut the address back
 * out. The receiver registered in onCreate is unregistered in onDestroy. Discovery is cancelled
 * before a result is returned and when the screen is destroyed.
 */
package com.zenvotec.framework.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;

import java.util.Set;

/**
 * 选择蓝牙打印机：列出已配对设备，可扫描其他设备；点中一项返回 "device_address"(MAC 地址)。
 */
public class BluetoothDeviceListActivity extends Activity {

	private ArrayAdapter<String> mPairedDevicesAdapter;
	private ArrayAdapter<String> mNewDevicesAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_device_list_activity);
		setTitle(R.string.select_device);
		// 用户取消时返回 RESULT_CANCELED
		setResult(Activity.RESULT_CANCELED);

		final Button scanButton = (Button) findViewById(R.id.button_scan_devices);
		scanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doDiscovery();
				// Hiding the button means a scan can be started only once per visit to this
				// screen.
				v.setVisibility(View.GONE);
			}
		});

		mPairedDevicesAdapter = new ArrayAdapter<String>(this, R.layout.bluetooth_device_textview);
		mNewDevicesAdapter = new ArrayAdapter<String>(this, R.layout.bluetooth_device_textview);

		ListView pairedListView = (ListView) findViewById(R.id.listview_paired_devices);
		pairedListView.setAdapter(mPairedDevicesAdapter);
		pairedListView.setOnItemClickListener(mDeviceClickListener);

		ListView newDevicesListView = (ListView) findViewById(R.id.listview_new_devices);
		newDevicesListView.setAdapter(mNewDevicesAdapter);
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);

		// Found-device and discovery-finished broadcasts both go to mReceiver until onDestroy.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);

		Set<BluetoothDevice> pairedDevices = null;
		if (BluetoothManager.mBluetoothAdapter != null) {
			try {
				// Without Bluetooth permission this throws SecurityException; the set then stays
				// null and the "none paired" row is shown.
				pairedDevices = BluetoothManager.mBluetoothAdapter.getBondedDevices();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		if (pairedDevices != null && pairedDevices.size() > 0) {
			findViewById(R.id.text_title_paired_devices).setVisibility(View.VISIBLE);
			for (BluetoothDevice device : pairedDevices) {
				mPairedDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
			}
		} else {
			// The placeholder row has no newline, so tapping it is ignored by the click handler.
			mPairedDevicesAdapter.add(getResources().getText(R.string.none_paired).toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (BluetoothManager.mBluetoothAdapter != null) {
			try {
				BluetoothManager.mBluetoothAdapter.cancelDiscovery();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		unregisterReceiver(mReceiver);
	}

	private void doDiscovery() {
		// The title and heading change even with no adapter, but in that case no scan starts.
		setTitle(R.string.scanning);
		findViewById(R.id.text_title_new_devices).setVisibility(View.VISIBLE);
		if (BluetoothManager.mBluetoothAdapter == null) {
			return;
		}
		try {
			// Cancelling a scan already running lets startDiscovery begin a fresh one.
			if (BluetoothManager.mBluetoothAdapter.isDiscovering()) {
				BluetoothManager.mBluetoothAdapter.cancelDiscovery();
			}
			BluetoothManager.mBluetoothAdapter.startDiscovery();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			// 每项为 "名称\nMAC"，MAC 为最后 17 个字符；"无设备" 的提示项不返回
			String info = ((TextView) v).getText().toString();
			// Placeholder rows are recognised by having no newline or by being shorter than an
			// address.
			if (info.length() < 17 || info.indexOf('\n') < 0) {
				return;
			}
			if (BluetoothManager.mBluetoothAdapter != null) {
				try {
					// An ongoing scan slows a following connection, so it is stopped before
					// returning.
					BluetoothManager.mBluetoothAdapter.cancelDiscovery();
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}
			Intent intent = new Intent();
			intent.putExtra("device_address", info.substring(info.length() - 17));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices are skipped because they already appear in the paired list.
				if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
					mNewDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				setTitle(R.string.select_device);
				// When the scan found nothing, a placeholder row, also without a newline, is
				// added.
				if (mNewDevicesAdapter.getCount() == 0) {
					mNewDevicesAdapter.add(getResources().getText(R.string.none_found).toString());
				}
			}
		}
	};
}
