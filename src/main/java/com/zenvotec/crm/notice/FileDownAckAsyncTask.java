/*
 * Requests one chunk of a server file on a background thread and passes the decoded chunk to a
 * Handler. doInBackground builds a plain binary request of big-endian fields and encrypts it with
 * Security.encrypt. It puts a 17-byte clear header in front, posts the whole thing with
 * HttpRequest.sendBytesPostRequest and reads the reply at fixed byte offsets. Each reply's data is
 * copied into the InfoFileDownload given as the fourth parameter. A caller therefore fetches a
 * whole file by running one task per chunk and passing back the previous result with the next
 * offset.
 */
package com.zenvotec.crm.notice;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Security;
import com.zenvotec.crm.login.AuthorizeType;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class FileDownAckAsyncTask extends AsyncTask<Object, Void, InfoFileDownload> {
	private String TAG = FileDownAckAsyncTask.class.getSimpleName();
	private Context context;
	private Handler handler;
	/**
	 * Shared by every instance and incremented once per request, so requests from the whole
	 * process get increasing numbers. Being a short, it wraps from 32767 to -32768.
	 */
	private static short seqNo = 0;
	/**
	 * Chunk size requested from the server, 30720 bytes. The reply's own data length decides how
	 * much is actually copied.
	 */
	private final int PACKET_LENGTH = 30*1024;
	/**
	 * Receives the reply. It is created on the first chunk when the caller passes null; otherwise
	 * the caller's object carries the buffer from earlier chunks.
	 */
	private InfoFileDownload mDownFileInfo;

	public FileDownAckAsyncTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * Drops the context and handler. AsyncTask calls this instead of onPostExecute, so a cancelled
	 * task sends no message.
	 */
	protected void onCancelled(){
		super.onCancelled();	
		if(context != null)
			context = null;
		if(handler != null)
			handler = null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected InfoFileDownload doInBackground(Object... params) {
		// Expects, in this order, the URL string, the file id, the byte offset, and an
		// InfoFileDownload or null.
		String url = (String) params[0];
		int fileid  = (Integer) params[1];
		int offset = (Integer) params[2];
		mDownFileInfo = (InfoFileDownload) params[3];
		Log.v(TAG, "doInBackground");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Four zero bytes reserve the length field, which is filled in once the whole payload is
		// known.
		byte[] b = new byte[4];
		try {
			baos.write(b);
			byte[] ver = new byte[50];
			System.arraycopy("GLJ_SR_Android_V2.2.3.58".getBytes(), 0, ver, 0, "GLJ_SR_Android_V2.2.3.58".length());
			baos.write(ver);
			int userid = PrefsSys.getUserId();
			// write(int) keeps only the low eight bits, so sign extension from >> on the top byte
			// does not change what is written. The four writes put the most significant byte
			// first.
			baos.write((userid&0xFF000000)>>24);
			baos.write((userid&0x00FF0000)>>16);
			baos.write((userid&0x0000FF00)>>8);
			baos.write((userid&0x000000FF));
			
			int id = Security.getAuthorizeId(AuthorizeType.WEBAUTHORIZE);
			baos.write((id&0xFF000000)>>24);
			baos.write((id&0x00FF0000)>>16);
			baos.write((id&0x0000FF00)>>8);
			baos.write((id&0x000000FF));
			
			byte[] dataType = new byte[25];
			String dataTypeStr = "Up_FileLoad";
			System.arraycopy(dataTypeStr.getBytes(), 0, dataType, 0, dataTypeStr.length());
			baos.write(dataType);
			
			baos.write((fileid&0xFF000000)>>24);
			baos.write((fileid&0x00FF0000)>>16);
			baos.write((fileid&0x0000FF00)>>8);
			baos.write((fileid&0x000000FF));
			
			baos.write((offset&0xFF000000)>>24);
			baos.write((offset&0x00FF0000)>>16);
			baos.write((offset&0x0000FF00)>>8);
			baos.write((offset&0x000000FF));
			
			// For 30720 (0x7800) this writes 0x00, 0x00, 0x78, 0x00.
			baos.write((PACKET_LENGTH&0xFF000000) >> 24);
			baos.write((PACKET_LENGTH&0x00FF0000) >> 16);
			baos.write((PACKET_LENGTH&0x0000FF00) >> 8);
			baos.write(PACKET_LENGTH&0x000000FF);
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		byte[] databytes = baos.toByteArray();
		int length = databytes.length;
		// Patches the reserved bytes with the payload length, the length field included.
		// 4+50+4+4+25+4+4+4 gives 99, written as 0x00 0x00 0x00 0x63.
		databytes[0] = (byte) ((length&0xFF000000)>>24);
		databytes[1] = (byte) ((length&0x00FF0000)>>16);
		databytes[2] = (byte) ((length&0x0000FF00)>>8);
		databytes[3] = (byte) ((length&0x000000FF));

		// Rounds the encrypted buffer up to a multiple of eight, so 99 bytes becomes (99+7)/8*8 =
		// 104.
		int size = (databytes.length + 7) / 8 * 8;
		byte[] encryptbyte = new byte[size];
		int key = Security.encrypt(databytes, encryptbyte);
		
		// The clear header is the sequence number (2 bytes), version text in a 5-byte field, the
		// key's low 16 bits, a zero byte, a one-byte checksum of the unencrypted payload and six
		// zero bytes. The encrypted payload follows it.
		ByteArrayOutputStream encryptBaos = new ByteArrayOutputStream();
		seqNo++;
		encryptBaos.write((seqNo&0xFF00)>>8);
		encryptBaos.write(seqNo&0x00FF);
		byte[] verInfo = new byte[5];
		System.arraycopy("1.38".getBytes(), 0, verInfo, 0, "1.38".length());
		try {
			encryptBaos.write(verInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
		encryptBaos.write((key&0xFF00)>>8);
		encryptBaos.write(key&0x00FF);
		encryptBaos.write(0);
		encryptBaos.write(GpsUtils.getChkSum(databytes, databytes.length));
		encryptBaos.write(0);
		encryptBaos.write(0);
		encryptBaos.write(0);
		encryptBaos.write(0);
		encryptBaos.write(0);
		encryptBaos.write(0);
		
		try {
			encryptBaos.write(encryptbyte);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		byte[] finalbyte = encryptBaos.toByteArray();
		byte[] result;
		try {
			if(mDownFileInfo == null)
				mDownFileInfo = new InfoFileDownload();
			result = HttpRequest.sendBytesPostRequest(url,finalbyte,2,120);
			// The reply must reach byte 52, the last byte of the data length field. A missing or
			// shorter reply returns the info object unchanged, never null.
			if (result == null || result.length <= 52)
				return mDownFileInfo;
			int binaryResultLength = GpsUtils.byteArraytoInt(result[0], result[1], result[2], result[3]);
			int codeId = GpsUtils.byteArraytoInt(result[8], result[9], result[10], result[11]);
			// Bytes 8-11 must equal the stored web check id. A mismatch returns null, which the
			// activity reports as a failed download.
			if(codeId != Security.getCheckId(AuthorizeType.WEBAUTHORIZE)){
				return null;
			}
			byte[] dataType = new byte[25];
			System.arraycopy(result, 12, dataType, 0, 25);
			String dataTypeStr = new String(dataType);
			boolean b1 = dataTypeStr.equals("Dn_FileLoadAck") ? true:false;
			
			// After the 25-byte type name at bytes 12-36, the file id sits at 37-40 and the total
			// file length at 41-44.
			int resultFileid =  GpsUtils.byteArraytoInt(result[37], result[38], result[39], result[40]);
			int totallen = GpsUtils.byteArraytoInt(result[41], result[42], result[43], result[44]);
			if(totallen == 0){		
				mDownFileInfo.setFileid(String.valueOf(resultFileid));
				mDownFileInfo.setTotalLen(totallen);
				return mDownFileInfo;
			}else{
				//开始下载数据
				int resultOffset = GpsUtils.byteArraytoInt(result[45], result[46], result[47], result[48]);
				// The chunk offset is at 45-48 and its length at 49-52. The chunk bytes start at
				// 53.
				int datalen = GpsUtils.byteArraytoInt(result[49], result[50], result[51], result[52]);
				// The buffer is sized to the whole file once, on the first chunk. Later chunks
				// fill it at their own offsets.
				if(mDownFileInfo.getFileData() == null)
					mDownFileInfo.setFileData(new byte[totallen]);
				// If offset plus length overrun the buffer or the reply, arraycopy throws and the
				// catch returns null.
				System.arraycopy(result, 53, mDownFileInfo.getFileData(),resultOffset, datalen);
				
				mDownFileInfo.setDatalen(datalen);
				mDownFileInfo.setOffset(resultOffset);
				mDownFileInfo.setFileid(String.valueOf(resultFileid));
				mDownFileInfo.setTotalLen(totallen);
			}
		} catch (Exception e) {
			Log.e(TAG,e.toString());
			return null;
		}
		return mDownFileInfo;
	}

	@Override
	protected void onPostExecute(InfoFileDownload result) {
		super.onPostExecute(result);
		// What 0 carries the InfoFileDownload, or null on failure.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
