/*
 * Downloads the enterprise logo in chunks from the binary endpoint and saves it under the logo
 * directory once every byte has arrived. getLogo starts a DownloadLogoAsyncTask, which builds a
 * fixed-layout binary request, encrypts it, puts a plain header in front and posts it. It then
 * parses the reply into an InfoFileDownload holding the file buffer, offset and lengths.
 * FileDownHandler receives that object on the main thread and either starts another task for the
 * next offset or writes the buffer to disk. mDownFileInfo carries the progress from one round to
 * the next.
 */
package com.zenvotec.crm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Security;
import com.zenvotec.crm.login.AuthorizeType;
import com.zenvotec.crm.notice.InfoFileDownload;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogoDownload {
	/**
	 * Ends with a slash so that file names can be appended directly.
	 */
	public static final String LOGO_DIR = Constant.CRM_DIR + "/logo/";
	/**
	 * Shared by all instances and incremented once per request. Being a short, it wraps to
	 * negative after 32767, but only its two low bytes are sent.
	 */
	private static short seqNo = 0;
	private FileDownHandler mHandler;
	/**
	 * Null before the first round, so the task creates a fresh object. After each round the
	 * handler replaces it with the task's result.
	 */
	private InfoFileDownload mDownFileInfo;

	public LogoDownload() {
		super();
	}

	/**
	 * Builds the enterprise id plus a width bucket and upper-cases the whole string. A width of
	 * 400 gives "<EN>_320.PNG", and 720 gives "<EN>_480.PNG".
	 */
	public String getLogoFileName() {
		String enid = PrefsSys.getEN();
		int wincond = 0;
		if (Global.G.getWinWidth() < 480) {
			wincond = 320;
		} else {
			wincond = 480;
		}
		return String.format("%s_%d.png", enid, wincond)
				.toUpperCase();
	}

	/**
	 * Checks only that the local file exists, not its size or content.
	 */
	public boolean isLogoExist() {
		String fileName = getLogoFileName();
		File file = new File(LOGO_DIR + fileName);
		return file.exists();
	}

	/**
	 * Passes the current mDownFileInfo, which may be null, so the task decides whether to start
	 * from a new progress object.
	 */
	public void getLogo() {
		mHandler = new FileDownHandler();
		DownloadLogoAsyncTask downloadTask = new DownloadLogoAsyncTask(
				CrmApplication.getAppContext(), mHandler);
		downloadTask.execute(Global.G.getBinaryUrl(), getLogoFileName(),
				mDownFileInfo);
	}

	private class DownloadLogoAsyncTask extends
			AsyncTask<Object, Void, InfoFileDownload> {
		private static final int PACKET_LENGTH = 1024 * 100;// 数据包大小为100k
		private String TAG = "DownloadLogoAsyncTask";
		private Handler handler;
		private Context context;

		public DownloadLogoAsyncTask(Context context, Handler handler) {
			this.context = context;
			this.handler = handler;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected InfoFileDownload doInBackground(Object... args) {
			String url = (String) args[0];
			String fileName = (String) args[1];
			InfoFileDownload mDownFileInfo = (InfoFileDownload) args[2];
			// With no download in progress, a new InfoFileDownload is made, and the requested
			// offset is read from it.
			if (mDownFileInfo == null) {
				mDownFileInfo = new InfoFileDownload();
			}
			int offset = mDownFileInfo.getOffset();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Placeholder for the total length. It is patched once the body is complete, because
			// the length is not known yet.
			byte[] b1 = new byte[4];// M_Len:数据包总长度
			try {
				baos.write(b1);// 占位
				// The client version string is copied into a zero-padded 50-byte field.
				byte[] b2 = new byte[50];// M_strHardWareVersion:客户端版本信息
				System.arraycopy("GLJ_SR_Android_V2.2.3.58".getBytes(), 0, b2,
						0, "GLJ_SR_Android_V2.2.3.58".length());
				baos.write(b2);

				int userId = PrefsSys.getUserId();
				// Writes the id big-endian. write(int) keeps only the low 8 bits, so the sign
				// extension from >> 24 on a negative id does not change the byte sent.
				baos.write((userId & 0xff000000) >> 24);
				baos.write((userId & 0x00ff0000) >> 16);
				baos.write((userId & 0x0000ff00) >> 8);
				baos.write((userId & 0x000000ff));

				int authroId = Security
						.getAuthorizeId(AuthorizeType.WEBAUTHORIZE);
				baos.write((authroId & 0xff000000) >> 24);
				baos.write((authroId & 0x00ff0000) >> 16);
				baos.write((authroId & 0x0000ff00) >> 8);
				baos.write((authroId & 0x000000ff));

				byte[] b3 = new byte[25];// M_chrDataType：告知客户这一次发送的是什么数据
				String id = "Up_DownStartLogo";
				System.arraycopy(id.getBytes(), 0, b3, 0, id.length());
				baos.write(b3);

				// The file name is zero-padded into a fixed 20-byte field.
				byte[] b4 = new byte[20];
				System.arraycopy(fileName.getBytes(), 0, b4, 0,
						fileName.length());
				baos.write(b4);

				baos.write((offset & 0xff000000) >> 24);
				baos.write((offset & 0x00ff0000) >> 16);
				baos.write((offset & 0x0000ff00) >> 8);
				baos.write((offset & 0x000000ff));

				baos.write(0);
				baos.write(1);
				baos.write(0x0090);
				baos.write(0);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// The body is 4+50+4+4+25+20+4+4 = 115 bytes, so the header becomes 0,0,0,0x73.
			byte[] databytes = baos.toByteArray();
			int len = databytes.length;
			databytes[0] = (byte) ((len & 0xff000000) >> 24);
			databytes[1] = (byte) ((len & 0x00ff0000) >> 16);
			databytes[2] = (byte) ((len & 0x0000ff00) >> 8);
			databytes[3] = (byte) ((len & 0x000000ff));

			// Rounds up to a multiple of 8 for the cipher buffer, so 115 becomes 120. encrypt
			// returns the key that goes into the plain header.
			int totalbyte = (databytes.length + 7) / 8 * 8;
			byte[] encryptbyte = new byte[totalbyte];
			int key = Security.encrypt(databytes, encryptbyte);

			// The outer header is 17 bytes: a 2-byte sequence number, a 5-byte version field, a
			// 2-byte key, a zero, a checksum byte over the plaintext, and six zeros. The
			// ciphertext follows it.
			ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
			seqNo++;
			baos1.write((seqNo & 0xff00) >> 8);
			baos1.write(seqNo & 0x00ff);
			byte[] verInfo = new byte[5];
			System.arraycopy("1.38".getBytes(), 0, verInfo, 0, "1.38".length());
			try {
				baos1.write(verInfo);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			baos1.write((key & 0xff00) >> 8);
			baos1.write(key & 0x00ff);
			baos1.write(0);
			baos1.write(GpsUtils.getChkSum(databytes, databytes.length));
			baos1.write(0);
			baos1.write(0);
			baos1.write(0);
			baos1.write(0);
			baos1.write(0);
			baos1.write(0);
			try {
				baos1.write(encryptbyte);
			} catch (IOException e) {
				e.printStackTrace();
			}
			byte[] finalbyte = baos1.toByteArray();
			try {
				byte[] result = HttpRequest.sendBytesPostRequest(url, finalbyte,
						2, 120);
				// The reply must reach index 68 because the fields sit at fixed positions: auth id
				// at 8–11, type at 12–36, name at 37–56, total at 57–60, offset at 61–64, length
				// at 65–68, and data from 69.
				if (null != result && result.length > 68) {
					int authoid = GpsUtils.byteArraytoInt(result[8], result[9],
							result[10], result[11]);
					if (authoid != Security
							.getCheckId(AuthorizeType.WEBAUTHORIZE)) {
						// A mismatched auth id drops the progress. The null result makes the
						// handler do nothing.
						mDownFileInfo = null;
					} else {
						byte[] datatype = new byte[25];
						System.arraycopy(result, 12, datatype, 0, 25);
						String typename = GpsUtils.getStringNozero(new String(
								datatype));
						// A wrong data type is only logged, and parsing goes on.
						if (!typename.equals("Dn_DownStartLogoAck")) {
							Log.e(TAG, "datatype err:" + typename);
						}
						byte[] name = new byte[20];
						System.arraycopy(result, 37, name, 0, 20);

						// The name is decoded as GBK with its zero padding stripped. It later
						// becomes the saved file's name.
						mDownFileInfo.setFileName(GpsUtils.getStringNozero(new String(
								name, "GBK")));

						int totallen = GpsUtils.byteArraytoInt(result[57],
								result[58], result[59], result[60]);
						// A total of zero leaves getTotalLen at zero, so the handler neither
						// requests more nor writes a file.
						if (totallen == 0) {
							mDownFileInfo.setTotalLen(totallen);
						} else {
							int resultOffset = GpsUtils.byteArraytoInt(
									result[61], result[62], result[63],
									result[64]);
							int datalen = GpsUtils.byteArraytoInt(result[65],
									result[66], result[67], result[68]);
							// The buffer is sized once, from the total length of the first chunk.
							// Later chunks are copied into it at the server-given offset.
							if (mDownFileInfo.getFileData() == null) {
								mDownFileInfo.setFileData(new byte[totallen]);
							}
							System.arraycopy(result, 69,
									mDownFileInfo.getFileData(), resultOffset,
									datalen);
							mDownFileInfo.setDatalen(datalen);
							mDownFileInfo.setOffset(resultOffset);
							mDownFileInfo.setTotalLen(totallen);
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				// Any failure during the request or parsing gives a null result.
				mDownFileInfo = null;
			}
			return mDownFileInfo;
		}

		@Override
		protected void onPostExecute(InfoFileDownload infobundle) {
			super.onPostExecute(infobundle);
			// Runs on the main thread, and obj may be null.
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = infobundle;
			handler.sendMessage(msg);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (context != null) {
				context = null;
			}
			if (handler != null) {
				handler = null;
			}
		}
	}

	/**
	 * Compares canonical paths with a trailing separator added, so a sibling directory whose name
	 * merely starts the same way is not counted as inside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private class FileDownHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				mDownFileInfo = (InfoFileDownload) msg.obj;
				if (mDownFileInfo.getTotalLen() > 0) {
					// Example: offset 0, datalen 102400 and total 150000 give 102400, which is
					// below the total, so another chunk is requested. The next round gives
					// 102400+47600 = 150000, so the file is written.
					int offset = mDownFileInfo.getOffset()
							+ mDownFileInfo.getDatalen();
					if (offset < mDownFileInfo.getTotalLen()) {
						DownloadLogoAsyncTask downloadTask = new DownloadLogoAsyncTask(
								CrmApplication.getAppContext(), mHandler);
						// Set before execute so the next request carries the new offset.
						mDownFileInfo.setOffset(offset);
						downloadTask.execute(Global.G.getBinaryUrl(), getLogoFileName(),
								mDownFileInfo);
					} else {
						File path = new File(LOGO_DIR);
						if (!path.exists()) {
							path.mkdirs();
						}
						// The name comes from the server reply. isInsideDir refuses names that
						// resolve outside LOGO_DIR.
						String filename = LOGO_DIR
								+ mDownFileInfo.getFileName();
						File file = new File(filename);
						if (!isInsideDir(path, file)) {
							Log.e("FileDownHandler", "invalid file name:"
									+ mDownFileInfo.getFileName());
							return;
						}
						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (IOException e2) {
								e2.printStackTrace();
							}
						}
						try {
							// FileOutputStream truncates any existing file, so a complete buffer
							// replaces an older logo.
							FileOutputStream fos = new FileOutputStream(file);
							if(fos != null) {
								fos.write(mDownFileInfo.getFileData());
								fos.close();
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
