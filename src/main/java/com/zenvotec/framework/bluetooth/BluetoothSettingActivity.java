/*
 * Shows a three-item list of labels (make discoverable, connect printer, print) that drives
 * Bluetooth printing through the static state in BluetoothManager. onStart either asks the system
 * to enable Bluetooth or calls bluetoothEnable with mHandler, and onActivityResult makes the same
 * call once enabling succeeds. mHandler then receives connection-state, device-name and toast
 * messages and updates the prompt. Printing sends the intent's "String" extra, and once a device
 * name has arrived it also sends a signature image or blank lines. mConnectedDeviceName is static,
 * so it is shared across instances and is also saved and restored with instance state.
 */
package com.zenvotec.framework.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.R;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BluetoothSettingActivity extends UniversalUIActivity {
	// Debugging
	private static final String TAG = "BluetoothSettingActivity";
	/**
	 * When true, lifecycle steps are logged, the create-to-destroy ones at error level.
	 */
	private static final boolean D = true;

	// Message types sent from the BluetoothService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	/**
	 * Only STATE_CHANGE, DEVICE_NAME and TOAST have cases in mHandler; READ and WRITE fall through
	 * it unhandled.
	 */
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	// Key names received from the BluetoothService Handler
	public static final String DEVICE_NAME = "device_name";
	/**
	 * Bundle keys read from message data in mHandler.
	 */
	public static final String TOAST = "toast";

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	/**
	 * Lets onActivityResult tell the device picker's result from the enable-Bluetooth result.
	 */
	private static final int REQUEST_ENABLE_BT = 2;

	// Layout Views
	private TextView txtPrompt;
	/**
	 * Paired with mViewIds: SimpleAdapter copies each item's "text" value into R.id.text_text.
	 */
	private String[] mColumnNames = {  "text" };
	private final int[] mViewIds = {  R.id.text_text, };
	private ListView mListView;

	/**
	 * May be null when the extra is absent, in which case the print item skips the main text.
	 */
	private String mPrintText;
	/**
	 * Set to "" in onCreate when missing, so the print branch can call length() on it.
	 */
	private String imagePath;
	
	// Name of the connected device
	public static String mConnectedDeviceName = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order must match the positions 0, 1 and 2 in the item-click switch.
		String[] data = {"可被查找", "连接蓝牙打印机", "打印"};
		super.onCreate(savedInstanceState);
		if (D)
			Log.e(TAG, "+++ ON CREATE +++");
		
		mPrintText = getIntent().getStringExtra("String");
		imagePath = getIntent().getStringExtra("ImagePath");
        if(imagePath == null) {
        	imagePath = "";
        }
		
        // The listener passed here finishes this activity when it fires.
        initLayoutAndTitle(R.layout.common_listview_activity,
        		"蓝牙设置", "", new YXOnClickListener() {
        	@Override
        	public void onNewClick(View v) {
        		finish();
        	}
        }, null);
		// Set up the connection prompt
		txtPrompt = (TextView) findViewById(R.id.text_prompt);
		View viewPrompt = findViewById(R.id.linearlayout_prompt);
		// Shown so the state text written by mHandler is visible.
		viewPrompt.setVisibility(View.VISIBLE);
		
		mListView = (ListView) findViewById(R.id.listview);
		// One single-key map per label, as SimpleAdapter expects.
		ArrayList<Map<String, String>> mItems = new ArrayList<Map<String, String>>();
		for (int i = 0; i < data.length; i++) {
			Map<String, String> obj = new HashMap<String, String>();
			obj.put(mColumnNames[0], data[i]);
			mItems.add(obj);
		}
		SimpleAdapter mAdapter = new SimpleAdapter(this, mItems, R.layout.common_listview_item,
											mColumnNames, mViewIds);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				switch(position) {
				case 0: //:点击第一项
					// The static adapter may be null, so every item checks it first.
					if (BluetoothManager.mBluetoothAdapter != null) {
						ensureDiscoverable();
					}
					break;
					
				case 1: //:点击第二项
					if (BluetoothManager.mBluetoothAdapter != null) {
						// Launch the DeviceListActivity to see devices and do scan
						Intent serverIntent = new Intent(BluetoothSettingActivity.this, BluetoothDeviceListActivity.class);
						// The chosen address comes back through onActivityResult under
						// REQUEST_CONNECT_DEVICE.
						startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
					}
					break;
					
				case 2: //:点击第三项
					if (BluetoothManager.mBluetoothAdapter != null
							&& mPrintText != null && mPrintText.length() > 0) {
						BluetoothManager.bluetoothPrintData(BluetoothSettingActivity.this, mPrintText);
					}

					// The trailing text and the signature image are sent only after
					// MESSAGE_DEVICE_NAME has set a device name; mPrintText is sent whenever it is
					// non-empty.
					if(BluetoothManager.mBluetoothAdapter != null
							&& mConnectedDeviceName != null) {
						if(imagePath.length() > 0) {
							// If the dot data is null, neither the caption, the image nor the
							// closing blank lines are sent.
							ArrayList<byte[]> imageByte = PhotoUtil.getInstance().getBitmapDotData(imagePath);
							if(imageByte != null) {
								// Sent in this order: caption, image rows, then two newlines.
								BluetoothManager.bluetoothPrintData(BluetoothSettingActivity.this, "  客户签名：\n");
								BluetoothManager.bluetoothPrintImage(BluetoothSettingActivity.this, imageByte);
								BluetoothManager.bluetoothPrintData(BluetoothSettingActivity.this, "\n\n");
							}
						} else {
							BluetoothManager.bluetoothPrintData(BluetoothSettingActivity.this, "\n\n");
						}
					}
					break;
				}
			}
		});
		
		// onStart dereferences the adapter without a check, so this depends on finish() in
		// onCreate, after which Android goes to onDestroy without calling onStart.
		if (BluetoothManager.mBluetoothAdapter == null) {
			Toast.makeText(this, "无可用的蓝牙设备", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (D)
			Log.e(TAG, "++ ON START ++");

		// If BT is not on, request that it be enabled.
		// bluetoothEnable() will then be called during onActivityResult
		if (!BluetoothManager.mBluetoothAdapter.isEnabled()) {
			// The outcome returns to onActivityResult under REQUEST_ENABLE_BT.
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} else {
			// Already on, so the handler is registered at once; this runs every time the activity
			// becomes visible.
			BluetoothManager.bluetoothEnable(this, mHandler);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (D)
			Log.e(TAG, "+ ON RESUME +");
		// Runs on every resume, after onStart.
		BluetoothManager.bluetoothStart();
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		if (D)
			Log.e(TAG, "- ON PAUSE -");
	}

	@Override
	public void onStop() {
		super.onStop();
		if (D)
			Log.e(TAG, "-- ON STOP --");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (D)
			Log.e(TAG, "--- ON DESTROY ---");
	}

	private void ensureDiscoverable() {
		if (D) Log.d(TAG, "ensure discoverable");
		// The system prompt is launched only when the device is not already connectable and
		// discoverable.
		if (BluetoothManager.mBluetoothAdapter.getScanMode() !=
			BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			// The duration is in seconds.
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
		}
	}

	// The Handler that gets information back from the BluetoothService
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is built without a Looper during construction on the main thread, so
			// messages are handled there and can update txtPrompt directly.
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
				// connection states: 3 connected, 2 connecting, 1 listening, 0 none
				switch (msg.arg1) {
				// Shows the prompt text followed by the name stored earlier from
				// MESSAGE_DEVICE_NAME.
				case BluetoothManager.PrintService.STATE_CONNECTED:
					txtPrompt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
							getResources().getDimension(R.dimen.text_size_bottombtn));
					txtPrompt.setText(R.string.title_connected_to);
					txtPrompt.append(mConnectedDeviceName);
					txtPrompt.setVisibility(View.VISIBLE);
					break;
				case BluetoothManager.PrintService.STATE_CONNECTING:
					txtPrompt.setText(R.string.title_connecting);
					txtPrompt.setVisibility(View.VISIBLE);
					break;
				// Value 1 shares the not-connected text with STATE_NONE.
				case 1:
				case BluetoothManager.PrintService.STATE_NONE:
					txtPrompt.setText(R.string.title_not_connected);
					txtPrompt.setVisibility(View.VISIBLE);
					break;
				}
				break;
				
			// The name goes into the static field, which both the connected prompt and the print
			// branch's signature step depend on.
			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(getApplicationContext(), 
						"连接到" + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
				break;
				
			case MESSAGE_TOAST:
				// The toast text comes from the message Bundle under the TOAST key.
				Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Handles results from the two launches by request code; any other result code for a request
	 * is ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (D)
			Log.d(TAG, "onActivityResult " + resultCode);
		switch (requestCode) {
		// On RESULT_OK, the "device_address" extra is resolved to a BluetoothDevice and passed to
		// mPrintService.connect.
		case REQUEST_CONNECT_DEVICE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				// Get the device MAC address
				String address = data.getExtras()
						.getString("device_address");
				// Get the BLuetoothDevice object
				BluetoothDevice device = BluetoothManager.mBluetoothAdapter.getRemoteDevice(address);
				// Attempt to connect to the device
				BluetoothManager.mPrintService.connect(device);
			}
			break;
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				// Same registration that onStart makes when Bluetooth is already on.
				BluetoothManager.bluetoothEnable(this, mHandler);
			} else {
				// User did not enable Bluetooth or an error occured
				Log.d(TAG, "BT not enabled");
				// Warns, then leaves, because the list actions depend on Bluetooth being on.
				new WarningView().toast(this, R.string.bt_not_enabled_leaving);
				finish();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The option_menu items are handled by onOptionsItemSelected below.
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		return true;
	}

	/**
	 * Ids other than scan and discoverable return false, marking them unhandled here.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent serverIntent = null;
		switch (item.getItemId()) {
		// Same device-picker launch as list item 1.
		case R.id.scan:
			// Launch the DeviceListActivity to see devices and do scan
			serverIntent = new Intent(this, BluetoothDeviceListActivity.class);
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
			return true;
		case R.id.discoverable:
			// Ensure this device is discoverable by others
			ensureDiscoverable();
			return true;
		}
		return false;
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the static name so it can be written back after the activity is recreated.
		outState.putString("mConnectedDeviceName", mConnectedDeviceName);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onStart and only when saved state exists; it overwrites the shared static
		// field.
		mConnectedDeviceName = savedInstanceState.getString("mConnectedDeviceName");
	}
}
