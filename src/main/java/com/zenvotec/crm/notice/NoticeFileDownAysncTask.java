/*
 * Builds a binary request for one chunk of a file, encrypts it, posts it to a URL on a background
 * thread, and hands the parsed reply to the caller's Handler as message what 0. doInBackground
 * expects its parameters in the fixed order URL, file id, offset and InfoFileDownload. That last
 * object is filled in place and returned, so a caller can pass it back with a new offset to fetch
 * the next chunk. The packet sequence number is static, so all instances share and advance one
 * counter.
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

public class NoticeFileDownAysncTask extends AsyncTask<Object, Void, InfoFileDownload>{
	private String TAG = "NoticeFileDownAysncTask";
	private Context context;
	private Handler handler;
	private InfoFileDownload  mDownFileInfo;
	private final int PACKET_LENGTH = 200*1024;
	//文件下载包流水号
	private static short seqNo = 0;
	
	public NoticeFileDownAysncTask(Context mContext, Handler handler){
		this.context = mContext;
		this.handler = handler;
	}
	
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(context != null){
        	context = null;
        }
        if(handler != null){
        	handler = null;
        }
    }
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected InfoFileDownload doInBackground(Object... params) {
		String url = (String) params[0];
		int fileid = (Integer) params[1];
		int offset = (Integer) params[2];
		mDownFileInfo = (InfoFileDownload) params[3];
		Log.v(TAG, "doInBackground");
		InfoFileDownload fileAckInfo = null;
		
		// Plain body, big-endian: a 4-byte total length, a 50-byte zero-padded version, the user
		// id, the web authorize id, a 25-byte zero-padded data type, the file id, the offset and
		// four fixed bytes, 99 bytes in all.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[4];
		try {
			baos.write(b);// 首先写入长度字节数
			// 版本信息
			String version = "GLJ_SR_Android_V2.2.3.58";
			byte[] version_byte = new byte[50];
			System.arraycopy(version.getBytes(), 0, version_byte, 0,
					version.length());
			baos.write(version_byte);
			int userid = PrefsSys.getUserId();
			// write keeps only the low eight bits, so the sign-extending shift on a negative id
			// does no harm; 0x01020304 gives 1, 2, 3, 4.
			baos.write((userid & 0xff000000) >> 24);
			baos.write((userid & 0x00FF0000) >> 16);
			baos.write((userid & 0x0000FF00) >> 8);
			baos.write((userid & 0x000000FF));
			int id = Security.getAuthorizeId(AuthorizeType.WEBAUTHORIZE);
			baos.write((id & 0xff000000) >> 24);
			baos.write((id & 0x00FF0000) >> 16);
			baos.write((id & 0x0000FF00) >> 8);
			baos.write((id & 0x000000FF));
			byte[] dataType = new byte[25];
			String dataTypeStr = "Up_FileLoad";
			System.arraycopy(dataTypeStr.getBytes(), 0, dataType, 0, dataTypeStr.length());
			
			baos.write(dataType);
			baos.write((fileid & 0xff000000) >> 24);
			baos.write((fileid & 0x00FF0000) >> 16);
			baos.write((fileid & 0x0000FF00) >> 8);
			baos.write((fileid & 0x000000FF));
			baos.write((offset & 0xff000000) >> 24);
			baos.write((offset & 0x00FF0000) >> 16);
			baos.write((offset & 0x0000FF00) >> 8);
			baos.write((offset & 0x000000FF));
			baos.write(0);
			baos.write(3);
			baos.write(32);
			baos.write(0);

		} catch (IOException e) {
			e.printStackTrace();
		}
		
		byte[] databytes = baos.toByteArray();
		int length = databytes.length;
		// The length placeholder is patched only now, because the length counts its own four
		// bytes; here it is 99.
		databytes[0] = (byte) ((length & 0xff000000) >> 24);
		databytes[1] = (byte) ((length & 0x00FF0000) >> 16);
		databytes[2] = (byte) ((length & 0x0000FF00) >> 8);
		databytes[3] = (byte) ((length & 0x000000FF));
		
		// Rounds up to a multiple of 8 for the cipher, e.g. 99 becomes 104, while 96 would stay
		// 96.
		int size = ((databytes.length+7)/8)*8;
		byte[] encryptbyte = new byte[size];
		
		int key = Security.encrypt(databytes, encryptbyte);
		// A 17-byte clear header goes before the encrypted body: the 2-byte sequence number, a
		// 5-byte zero-padded version, the low 16 bits of the key, a zero, a checksum of the plain
		// body and six reserved zeros.
		ByteArrayOutputStream encryptBaos = new ByteArrayOutputStream();
		seqNo++;
		encryptBaos.write((seqNo & 0xff00) >> 8);
		encryptBaos.write(seqNo & 0x00ff);
		
		byte[] verInfo = new byte[5];
		String verStr = "1.38";
		System.arraycopy(verStr.getBytes(), 0, verInfo, 0, verStr.length());
		try {
			encryptBaos.write(verInfo);
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		encryptBaos.write((key & 0xff00) >> 8);
		encryptBaos.write((key & 0x00ff));
		encryptBaos.write(0);
		encryptBaos.write(GpsUtils.getChkSum(databytes, databytes.length));
		//保留字节
		encryptBaos.write(0);//保留
		encryptBaos.write(0);//保留
		encryptBaos.write(0);//保留
		encryptBaos.write(0);//保留
		encryptBaos.write(0);//保留
		encryptBaos.write(0);//保留
		try {
			encryptBaos.write(encryptbyte);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		byte[] finalbyte = encryptBaos.toByteArray();
		try {
			if(mDownFileInfo == null){
				mDownFileInfo = new InfoFileDownload();
			}
			byte[] result = HttpRequest.sendBytesPostRequest(url, finalbyte, 2, 120);
			// Bytes 0 to 52 are all read below, so a reply must exceed 52 bytes; a null or short
			// reply returns the passed-in object unchanged, not null.
			if (result != null && result.length > 52) {
				length = GpsUtils.byteArraytoInt(result[0], result[1], result[2], result[3]);
				int codeId = GpsUtils.byteArraytoInt(result[8], result[9], result[10], result[11]);
				if (codeId != Security.getCheckId(AuthorizeType.WEBAUTHORIZE)){
					return null;
				}else{
					int resultFileid = GpsUtils.byteArraytoInt(result[37], result[38], result[39], result[40]);
					//若返回包中总包数 byte[41]至byte[44]不为0，还需要请求几次文件
					int totallen = GpsUtils.byteArraytoInt(result[41], result[42], result[43], result[44]);
					// A zero total carries no data, so the buffer, offset and data length keep
					// their earlier values.
					if(totallen == 0){
						mDownFileInfo.setFileid(String.valueOf(resultFileid));
						mDownFileInfo.setTotalLen(totallen);
						fileAckInfo = mDownFileInfo;
					}else{
						int resultOffset = GpsUtils.byteArraytoInt(result[45], result[46], result[47], result[48]);
						int datalen = GpsUtils.byteArraytoInt(result[49], result[50], result[51], result[52]);
						// The data must fit after byte 53; a 253-byte reply allows at most 200
						// bytes.
						if(datalen < 0 || datalen > result.length - 53){
							return null;
						}
						// An existing buffer is reused as is and must hold datalen bytes; a
						// smaller one makes the copy throw, and the catch returns null.
						if(mDownFileInfo.getFileData() == null){
							mDownFileInfo.setFileData(new byte[datalen]);
						}
						System.arraycopy(result, 53, mDownFileInfo.getFileData(), 0, datalen);
						mDownFileInfo.setDatalen(datalen);
						mDownFileInfo.setOffset(resultOffset);
						mDownFileInfo.setFileid(String.valueOf(resultFileid));
						mDownFileInfo.setTotalLen(totallen);
						fileAckInfo = mDownFileInfo;
					}
				}
			}else{
				fileAckInfo = mDownFileInfo;
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			fileAckInfo = null;
		}

		return fileAckInfo;
		
	}
	
    @Override
    protected void onPostExecute(InfoFileDownload result) {
        super.onPostExecute(result);
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = result;
        handler.sendMessage(msg);
    }
	

}
