/*
 * Downloads one chunk of the area file in the background. It builds a fixed-layout request,
 * encrypts it with Security, wraps it in a plain outer header and POSTs it to the given URL. The
 * reply is parsed into an InfoFileDownload, which is posted to the Handler with what = 0, or null
 * on failure. The file buffer is allocated only when the passed object has none, so passing the
 * same object back with the next offset gathers all chunks into one array. seqNo is static and
 * therefore shared by every instance.
 */
package com.zenvotec.crm.basicinfo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Security;
import com.zenvotec.crm.login.AuthorizeType;
import com.zenvotec.crm.notice.InfoFileDownload;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DownloadDictrictAsyncTask extends AsyncTask<Object, Void, InfoFileDownload>{
	private String TAG = "DownloadDictrictAsyncTask";
	private Context context;
	private Handler handler;
	
	private final int PACKET_LENGTH = 1024*100;
	/**
	 * Incremented once per request; only its two low bytes are sent.
	 */
	private static short seqNo = 0;
	
	public DownloadDictrictAsyncTask(Context context,Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	
	@Override
	protected InfoFileDownload doInBackground(Object... params) {
		// Expected params order: URL string, Integer offset, then an InfoFileDownload that may be
		// null.
		String url = (String)params[0];
		int offset = (Integer)params[1];
		InfoFileDownload mDownFileInfo = (InfoFileDownload)params[2];
		
		Log.v(TAG, "doInBackground");
		
		//生成数据部分
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Four placeholder bytes are overwritten after the payload is built with the payload's
		// total length.
		byte[] b = new byte[4];//包长
		try {
			baos.write(b);
			
			byte[] ver = new byte[50];
			String verString = "GLJ_SR_Android_V2.2.3.58";
			// The string is copied into a fixed 50-byte field, and the remaining bytes stay zero
			// as padding.
			System.arraycopy(verString.getBytes(), 0, ver, 0, verString.length());
			baos.write(ver);
			
			int userid = PrefsSys.getUserId();//用户id
			// Each int is written big-endian, most significant byte first, because write(int)
			// keeps only the low 8 bits.
			baos.write((userid & 0xff000000) >> 24); 
			baos.write((userid & 0x00ff0000) >> 16); 
			baos.write((userid & 0x0000ff00) >> 8);  
			baos.write((userid & 0x000000ff));   
			
			//authorize
			int id = Security.getAuthorizeId(AuthorizeType.WEBAUTHORIZE);
			baos.write((id & 0xff000000) >> 24); 
			baos.write((id & 0x00ff0000) >> 16); 
			baos.write((id & 0x0000ff00) >> 8);  
			baos.write((id & 0x000000ff));   
			
			byte[] sort = new byte[25];
			String sortString = "Up_DownArea";//协议id
			System.arraycopy(sortString.getBytes(), 0, sort, 0, sortString.length());
			baos.write(sort);
			
			baos.write((offset & 0xff000000) >> 24); 
			baos.write((offset & 0x00ff0000) >> 16); 
			baos.write((offset & 0x0000ff00) >> 8);  
			baos.write((offset & 0x000000ff));   
			
			baos.write(0); //保留位
			
			//数据加密标识
			baos.write(1);
			
			//调用接口角色标识
			int roleFlag = 0x90;	
			baos.write(roleFlag);
			
			//数据压缩标识
			baos.write(0);
		} catch (IOException e) {
			e.printStackTrace();
		}	
		// The payload is 4+50+4+4+25+4+1+1+1+1 = 95 bytes, and this length includes the four
		// length bytes themselves, so they become 00 00 00 5F.
		byte[] databytes = baos.toByteArray();
		int length = databytes.length;
		databytes[0] = (byte) ((length & 0xff000000) >> 24); 
		databytes[1] = (byte) ((length & 0x00ff0000) >> 16); 
		databytes[2] = (byte) ((length & 0x0000ff00) >> 8);  
		databytes[3] = (byte) ((length & 0x000000ff));  
		
		// The buffer is rounded up to the next multiple of 8, so 95 bytes become 96; an exact
		// multiple such as 96 stays 96.
		int nBufEx = (databytes.length + 7) / 8 * 8;
        byte[] encryptbyte = new byte[nBufEx];
        // num is the count returned by Security.encrypt, and only its low 16 bits are sent in the
        // header.
        int num =  Security.encrypt(databytes,encryptbyte);

		ByteArrayOutputStream encryptBaos = new ByteArrayOutputStream();
		
		seqNo ++;
		encryptBaos.write((seqNo & 0xff00) >> 8);  
		encryptBaos.write((seqNo & 0x00ff));
		
		// The outer header is 2 sequence bytes, a 5-byte zero-padded version, 2 count bytes, 1
		// reserved byte, 1 checksum byte and 6 reserved bytes, which is 17 bytes before the
		// encrypted data.
		byte[] verInfo = new byte[5];
		String verInfoString = "1.38";
		System.arraycopy(verInfoString.getBytes(), 0, verInfo, 0, verInfoString.length());
		try {
			encryptBaos.write(verInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		encryptBaos.write((num&0xff00)>>8);
		encryptBaos.write((num&0x00ff));
		encryptBaos.write(0);	//保留位
		
		// The checksum is taken over the unencrypted payload, and write(int) keeps only its low
		// byte.
		encryptBaos.write(GpsUtils.getChkSum(databytes, databytes.length));
		
	    encryptBaos.write(0);  //保留位
	    encryptBaos.write(0);	 //保留位
	    encryptBaos.write(0);	 //保留位
	    encryptBaos.write(0);	 //保留位
	    encryptBaos.write(0);	 //保留位
	    encryptBaos.write(0); //保留位
		
		try {
			encryptBaos.write(encryptbyte);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	
	    byte[] finalbyte = encryptBaos.toByteArray(); 			
	    byte[] result = null;		
		try {
			if (mDownFileInfo == null) {
				mDownFileInfo = new InfoFileDownload();
			}
			
			
			result = HttpRequest.sendBytesPostRequest(url, finalbyte
					, 2, 120);
			// The reply must reach at least index 68, the end of the fixed header. A null or
			// shorter reply returns the object unchanged, which is a fresh empty object when null
			// was passed in.
			if( result!= null && result.length > 68){
				GpsUtils.byteArraytoInt(result[0], result[1], result[2], result[3]);
				int codeId = GpsUtils.byteArraytoInt(result[8], result[9], result[10], result[11]);//校验码
				// If the check id at bytes 8 to 11 does not match the stored one, the reply is
				// discarded and null is returned.
				if(codeId != Security.getCheckId(AuthorizeType.WEBAUTHORIZE)){
					mDownFileInfo = null;
				}else{
					byte[] type = new byte[25];
					System.arraycopy(result, 12, type, 0, 25);
					String typeStr = new String(type);
					typeStr.equals("Dn_DownAreaAck");
					byte[] name = new byte[20];
					// The file name is a 20-byte GBK field at offset 37, and getStringNozero is
					// applied to the decoded string before it is stored.
					System.arraycopy(result, 37, name, 0, 20);
					String fileName = new String(name,"GBK");					
					mDownFileInfo.setFileName(GpsUtils.getStringNozero(fileName));
					
					// Bytes 57 to 60 hold the total file length, 61 to 64 the chunk position and
					// 65 to 68 the chunk length, and the data starts at 69.
					int totalLen = GpsUtils.byteArraytoInt(result[57], result[58], result[59], result[60]);
					
					if(totalLen < 0){
						mDownFileInfo = null;
					} else if(totalLen == 0){//没有区域可下载
						mDownFileInfo.setTotalLen(totalLen);
					} else {
						int pos = GpsUtils.byteArraytoInt(result[61], result[62], result[63], result[64]);
						int dataLen = GpsUtils.byteArraytoInt(result[65], result[66], result[67], result[68]);
						// The chunk is rejected when it runs past the reply or past the file. For
						// example, with a total of 1000 and a chunk length of 200, position 800
						// passes but 900 fails because 900 > 800.
						if(pos < 0 || dataLen < 0 || dataLen > result.length - 69 || pos > totalLen - dataLen){
							mDownFileInfo = null;
						} else {
							if(mDownFileInfo.getFileData() == null){
								mDownFileInfo.setFileData(new byte[totalLen]);
							}
							byte[] fileData = mDownFileInfo.getFileData();
							// A buffer kept from an earlier call may be shorter than this reply's
							// total length, so the bounds are checked again against the real
							// array.
							if(pos > fileData.length - dataLen){
								mDownFileInfo = null;
							} else {
								System.arraycopy(result, 69, fileData, pos, dataLen);
								mDownFileInfo.setDatalen(dataLen);
								mDownFileInfo.setOffset(pos);
								mDownFileInfo.setTotalLen(totalLen);
							}
						}
					}						
				}			
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
			// Any exception, including a failed GBK decode or a network error, turns the result
			// into null.
			mDownFileInfo = null;
		}   
		return mDownFileInfo;
	}

	@Override
	protected void onPostExecute(InfoFileDownload result) {
		super.onPostExecute(result);
		// This runs on the UI thread, and the receiver gets what = 0 with a null obj when the
		// download failed.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);		
	}
	
	@Override
	protected void onCancelled() {	
		super.onCancelled();
		// The context and handler references are dropped so a cancelled task no longer holds them.
		if(context != null){
			context = null;
		}
		if(handler != null){
			handler = null;
		}
	}
}
