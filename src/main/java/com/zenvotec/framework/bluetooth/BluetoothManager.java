/*
 * Static entry point for Bluetooth printing. It holds the default adapter and one shared
 * PrintService, and turns text, a size command or image rows into bytes for the printer. Callers
 * first call bluetoothEnable to create the service or give it a new Handler, then connect through
 * mPrintService, then print. Each send checks the connection and shows a toast instead of writing
 * when it is not connected. PrintService opens an RFCOMM socket on a background thread and reports
 * state, device name and errors to the Handler. A failed write closes the socket and sets the
 * state back to none.
 */
package com.zenvotec.framework.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 蓝牙打印：本机蓝牙适配器的开关，连接打印机(SPP)，发送文字(GBK)和点阵图片数据。
 * 连接状态经 handler 报给界面：MESSAGE_STATE_CHANGE(arg1: 3 已连接, 2 连接中, 0 未连接)、
 * MESSAGE_DEVICE_NAME、MESSAGE_TOAST。
 */
public class BluetoothManager {
	/**
	 * This is null on devices without Bluetooth, which is why every use checks it first.
	 */
	public static BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	public static PrintService mPrintService = null;

	public static boolean bluetoothIsEnabled() {
		return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
	}

	/** 关闭蓝牙；系统不允许时不做改动 */
	public static void bluetoothDisEnable() {
		try {
			if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.disable();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 蓝牙已开：建打印服务，状态报给 handler */
	public static void bluetoothEnable(Context context, Handler handler) {
		if (mPrintService == null) {
			mPrintService = new PrintService(handler);
		} else {
			// Reusing the service keeps an existing connection and only redirects messages to the
			// newest handler.
			mPrintService.mHandler = handler;
		}
	}

	/** 界面回到前台：把当前连接状态再报给界面 */
	public static void bluetoothStart() {
		if (mPrintService != null) {
			// Setting the same state again resends MESSAGE_STATE_CHANGE, so a freshly shown screen
			// learns the current status.
			mPrintService.setState(mPrintService.getState());
		}
	}

	public static boolean isBluetoothConnected() {
		return mPrintService != null && mPrintService.getState() == PrintService.STATE_CONNECTED;
	}

	/** 字号：1 为倍高倍宽，0 为正常(ESC ! n) */
	public static void setBluetoothMPTIIprintDataSize(Context context, int size) {
		// Size 1 sends 1B 21 30; any other value sends 1B 21 00.
		sendData(context, new byte[] { 0x1B, 0x21, (byte) (size == 1 ? 0x30 : 0x00) });
	}

	public static void bluetoothPrintData(Context context, String data) {
		try {
			// An encoding failure is only logged, and nothing is sent.
			sendData(context, data.getBytes("GBK"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 图片为逐行的打印机点阵命令，依次发送 */
	public static void bluetoothPrintImage(Context context, ArrayList<byte[]> imageByte) {
		// Rows go one by one; if the link drops mid-image, each later row fails the connection
		// check and shows its own toast.
		for (byte[] line : imageByte) {
			sendData(context, line);
		}
	}

	private static void sendData(Context context, byte[] data) {
		if (!isBluetoothConnected()) {
			Toast.makeText(context, "未连接蓝牙打印机", Toast.LENGTH_SHORT).show();
			return;
		}
		mPrintService.write(data);
	}

	/**
	 * 与打印机的 SPP 连接：connect 在后台线程建立连接，write 直接写出。
	 */
	public static class PrintService {
		static final int STATE_NONE = 0;
		static final int STATE_CONNECTING = 2;
		static final int STATE_CONNECTED = 3;
		/**
		 * This is the standard Serial Port Profile UUID.
		 */
		private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

		private Handler mHandler;
		private int mState = STATE_NONE;
		private BluetoothSocket mSocket = null;
		private OutputStream mOutStream = null;

		PrintService(Handler handler) {
			mHandler = handler;
		}

		/**
		 * Synchronized because the connect thread and the UI thread both read and change mState.
		 */
		synchronized int getState() {
			return mState;
		}

		private synchronized void setState(int state) {
			mState = state;
			if (mHandler != null) {
				mHandler.obtainMessage(BluetoothSettingActivity.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
			}
		}

		private void sendToast(String text) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(BluetoothSettingActivity.MESSAGE_TOAST);
				Bundle bundle = new Bundle();
				bundle.putString(BluetoothSettingActivity.TOAST, text);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}

		public synchronized void connect(final BluetoothDevice device) {
			// Closing any old socket first means the service holds at most one connection.
			close();
			setState(STATE_CONNECTING);
			new Thread() {
				@Override
				public void run() {
					BluetoothSocket socket = null;
					try {
						if (mBluetoothAdapter != null) {
							mBluetoothAdapter.cancelDiscovery();
						}
						// The blocking socket.connect() below is why this runs on its own thread.
						socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
						socket.connect();
						connected(socket, device.getName());
					} catch (Exception e) {
						e.printStackTrace();
						if (socket != null) {
							try {
								socket.close();
							} catch (IOException ce) {
								ce.printStackTrace();
							}
						}
						sendToast("无法连接蓝牙打印机");
						setState(STATE_NONE);
					}
				}
			}.start();
		}

		private synchronized void connected(BluetoothSocket socket, String name) throws IOException {
			mSocket = socket;
			mOutStream = socket.getOutputStream();
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(BluetoothSettingActivity.MESSAGE_DEVICE_NAME);
				Bundle bundle = new Bundle();
				bundle.putString(BluetoothSettingActivity.DEVICE_NAME, name);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
			setState(STATE_CONNECTED);
		}

		/**
		 * This runs on the caller's thread and is synchronized, so concurrent writes do not
		 * interleave but a slow printer blocks the caller.
		 */
		synchronized void write(byte[] data) {
			try {
				mOutStream.write(data);
				mOutStream.flush();
			} catch (Exception e) {
				e.printStackTrace();
				sendToast("打印机连接已断开");
				close();
				setState(STATE_NONE);
			}
		}

		private synchronized void close() {
			if (mSocket != null) {
				try {
					mSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Both fields are cleared even when close fails, so later writes never reuse a dead
			// stream.
			mSocket = null;
			mOutStream = null;
		}
	}
}
