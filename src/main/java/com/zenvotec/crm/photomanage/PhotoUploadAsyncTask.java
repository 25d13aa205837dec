/*
 * Builds one chunk of a photo upload as a binary packet, encrypts it, posts it, and turns the
 * server's reply into a PhotoUploadResultInfo that onPostExecute sends to the Handler. params[0]
 * is the URL and params[1] a PhotoUploadInfo whose offset says where in photodata this chunk
 * starts. The login URL stored per photo in the database restarts the upload at offset 0 when the
 * current login URL differs. The plain packet holds a length, identity fields, photo fields, the
 * first-chunk extras and at most PACKET_LENGTH bytes of data; it is padded, encrypted and prefixed
 * with a clear header. Missing data, a bad offset, a mismatched check id or any exception during
 * the request all give a null result.
 */
package com.zenvotec.crm.photomanage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Security;
import com.zenvotec.crm.login.AuthorizeType;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class  PhotoUploadAsyncTask extends AsyncTask<Object, Void, PhotoUploadResultInfo> {
	private static final String TAG = "PhotoUploadAsyncTask";
	private Context context;
	private Handler handler;
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Shared by every task instance and incremented before each packet; as a short it wraps from
	 * 32767 to -32768, and only its low 16 bits are sent.
	 */
	public static short seqNo;
	/**
	 * Largest number of photo bytes put in one request, 40960.
	 */
	private int PACKET_LENGTH = 1024 * 40;
	
	public PhotoUploadAsyncTask() {

	}
	
	/**
	 * The handler must still be set when onPostExecute runs; the database holds the per-photo
	 * login URL records.
	 */
	public PhotoUploadAsyncTask(Context context, Handler handler, SQLiteDatabase sqLiteDatabase) {
		this.context = context;
		this.handler = handler;
		this.sqLiteDatabase = sqLiteDatabase;
	}

	@Override
	protected void onCancelled() {
		/* 取消异步请求 */
		super.onCancelled();
		this.context = null;
		this.handler = null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected PhotoUploadResultInfo doInBackground(Object... params) {		
		 boolean isNormal = Global.G.isNormalApn(); 
         if (!isNormal) {
         	PACKET_LENGTH = 1024 * 40;
         }
		//数据请求URL
		final String url = (String) params[0];    
		Log.v(TAG,url);
		
		//上传照片信息
		final PhotoUploadInfo photoUploadInfo =  (PhotoUploadInfo)params[1];
		
		
		// A zero offset marks the first chunk, so the login URL in use now is recorded for this
		// photo.
		if(photoUploadInfo.offset == 0){//0   首次请求图片信息
			BaseInfoReferUtil.savaPhotoLoginUrl(sqLiteDatabase,photoUploadInfo.photoId,Global.G.getLoginUrl());
		}
		else{
			String photoLoginUrl = BaseInfoReferUtil.getPhotoLoginUrlById(sqLiteDatabase,photoUploadInfo.photoId);
			// A different login URL means the session changed since earlier chunks, so the upload
			// starts over from byte 0 and the new URL is recorded.
			if(!photoLoginUrl.equals(Global.G.getLoginUrl())){//若出现重新登陆则重新请求图片信息
				photoUploadInfo.offset = 0;
				BaseInfoReferUtil.savaPhotoLoginUrl(sqLiteDatabase,photoUploadInfo.photoId,Global.G.getLoginUrl());
			}
		}
			
        Log.v(TAG, "doInBackground");
        ByteArrayOutputStream  baos = new ByteArrayOutputStream();
        byte[] b = new byte[4];
        String dataTypeStr;
        try {
			// Four zero bytes hold the place of the total packet length, which is only known once
			// every field is written and is filled in after toByteArray.
			baos.write(b);
			
			byte[] ver = new byte[50];
			// The version text is copied into a 50-byte field; the unused tail stays zero.
			System.arraycopy("GLJ_SR_Android_V2.2.3.58".getBytes(), 0, ver, 0, "GLJ_SR_Android_V2.2.3.58".length());
			baos.write(ver);
			
			int userid = PrefsSys.getUserId();
			// Each int goes out big-endian, one byte per write. write(int) keeps only the low 8
			// bits, so the sign extension from >> 24 does no harm: 0x12345678 gives 12 34 56 78.
			baos.write((userid & 0xff000000) >> 24);
			baos.write((userid & 0x00ff0000) >> 16);
			baos.write((userid & 0x0000ff00) >> 8);
			baos.write((userid & 0x000000ff));
			
			
			int id = Security.getAuthorizeId(AuthorizeType.WEBAUTHORIZE);//获取网络授权ID
			baos.write((id & 0xff000000) >> 24);
			baos.write((id & 0x00ff0000) >> 16);
			baos.write((id & 0x0000ff00) >> 8);
			baos.write((id & 0x000000ff));

			
			byte[] dataType = new byte[25];
			// Upload type 3 selects the Up_Photo3 request and a 30-byte text photo id; the tests
			// at the photo id and at the reply parsing use the same condition, so request and
			// reply layouts stay matched.
			if(PhotoUtil.getPhotoUploadType(photoUploadInfo.type)==3){
					Log.v(TAG,"phototype = "+photoUploadInfo.type+"时间为" + GpsUtils.getDateTime());		
			    	dataTypeStr = "Up_Photo3";
			}
			else{
			    Log.v(TAG,"Up_Photo2   visittype = " + photoUploadInfo.visittype);
			    Log.v(TAG,"phototype = "+photoUploadInfo.type);
				dataTypeStr = "Up_Photo2";	//数据请求类型
			}
				
			System.arraycopy(dataTypeStr.getBytes(), 0, dataType, 0, dataTypeStr.length());
			baos.write(dataType);
			
			if(PhotoUtil.getPhotoUploadType(photoUploadInfo.type)==3){//上传类型为3时上传字符串photoid
				// Only the low 16 bits of the photo type are sent.
				baos.write((photoUploadInfo.type & 0x0000ff00) >> 8);
				baos.write((photoUploadInfo.type & 0x000000ff));
				byte[] photoid = new byte[30];
				// The id text is zero-padded to 30 bytes, so it must fit in 30.
				System.arraycopy(photoUploadInfo.photoId.getBytes(), 0, photoid, 0, photoUploadInfo.photoId.length());
				baos.write(photoid);
			}
			else{//否则上传整型photoid
				baos.write((photoUploadInfo.type & 0x0000ff00) >> 8);
				baos.write((photoUploadInfo.type & 0x000000ff));
				// Other upload types send the photo id as a 4-byte integer parsed from its text.
				int photoid = GpsUtils.strToInt(photoUploadInfo.photoId);
				baos.write((photoid & 0xff000000) >> 24);
				baos.write((photoid & 0x00ff0000) >> 16);
				baos.write((photoid & 0x0000ff00) >> 8);
				baos.write((photoid & 0x000000ff));
			}

			baos.write((photoUploadInfo.totalLen & 0xff000000) >> 24);
			baos.write((photoUploadInfo.totalLen & 0x00ff0000) >> 16);
			baos.write((photoUploadInfo.totalLen & 0x0000ff00) >> 8);
			baos.write((photoUploadInfo.totalLen & 0x000000ff));
			
			baos.write((photoUploadInfo.offset & 0xff000000) >> 24);
			baos.write((photoUploadInfo.offset & 0x00ff0000) >> 16);
			baos.write((photoUploadInfo.offset & 0x0000ff00) >> 8);
			baos.write((photoUploadInfo.offset & 0x000000ff));
		
			
		
			// Time, longitude, latitude and remark go only with the first chunk; later chunks go
			// straight from offset to chunk size.
			if (photoUploadInfo.offset == 0){//offset为零时才上传时间、经纬度及备注
				baos.write(photoUploadInfo.time);
				
				baos.write((photoUploadInfo.lon & 0xff000000) >> 24);
				baos.write((photoUploadInfo.lon & 0x00ff0000) >> 16);
				baos.write((photoUploadInfo.lon & 0x0000ff00) >> 8);
				baos.write((photoUploadInfo.lon & 0x000000ff));
				
				baos.write((photoUploadInfo.lat & 0xff000000) >> 24);
				baos.write((photoUploadInfo.lat & 0x00ff0000) >> 16);
				baos.write((photoUploadInfo.lat & 0x0000ff00) >> 8);
				baos.write((photoUploadInfo.lat & 0x000000ff));
				if (photoUploadInfo.type != PhotoType.KHBF_LF_DTPZ.ordinal() 
		 				&& photoUploadInfo.type != PhotoType.KHBF_LF_PPJHDJ.ordinal()
		 				&& photoUploadInfo.type != PhotoType.TX_SSHB.ordinal()
		 				&& photoUploadInfo.type != PhotoType.TEMP_46.ordinal()
		 				&& photoUploadInfo.type != PhotoType.MMJH_CXFY.ordinal()
		 				&& photoUploadInfo.type != PhotoType.XLBF_GLJ_HJZXQK_ZXQJJL.ordinal()
		 				&& photoUploadInfo.type != PhotoType.XLBF_GLJ_HJZXQK_ZXQYJL.ordinal()
		 				&& photoUploadInfo.type != PhotoType.XLBF_GLJ_HJZXQK_ZXHJJL.ordinal()
		 				&& photoUploadInfo.type != PhotoType.HXY_STATION_TRAIN.ordinal()	
		 				&& photoUploadInfo.type != PhotoType.XLBF_GLJ_HJZXQK_ZXHYJL.ordinal()
		 				&& photoUploadInfo.type != PhotoType.XLBF_GLJ_ZXGJCL_ZXQ.ordinal()
		 				&& photoUploadInfo.type != PhotoType.XLBF_GLJ_ZXGJCL_ZXH.ordinal()	
		 				&& photoUploadInfo.type != PhotoType.KAXCYD_JSH_CXYPZ.ordinal()  //考核巡查资源点
		 				&& photoUploadInfo.type != PhotoType.SELFDEFINE_VISIT.ordinal()
		 				&& photoUploadInfo.type != PhotoType.KAXC_HSHT_LQPGL.ordinal()
		 				&& photoUploadInfo.type != PhotoType.JGBF_HSHT_LQPGL.ordinal()	
		 				&& (photoUploadInfo.visittype != Config.VisitType.TX_JXSBF.ordinal() 
		 				|| photoUploadInfo.type != PhotoType.RCGL_JXSBF.ordinal())
		 				&& photoUploadInfo.type != PhotoType.GLJ_CXYPZ.ordinal()
		 				&& photoUploadInfo.type != PhotoType.GLJ_HJWCLZXQK.ordinal())
		 				{
				
					// remark must hold at least 40 bytes; exactly 40 are sent.
					byte[] remark = new byte[40];
					System.arraycopy(photoUploadInfo.remark, 0, remark, 0, 40);
					baos.write(remark);		
				}
				else{
					byte[] remark = new byte[40];
					System.arraycopy(photoUploadInfo.remark, 0, remark, 0, 40);
					baos.write(remark);					
				}	
			}
		
		  int size = 0;
		  // Bytes still to send, e.g. totalLen 100000 and offset 81920 leave 18080.
		  int datalen = photoUploadInfo.totalLen - photoUploadInfo.offset;
			
		  // An offset beyond the total length returns null, which onPostExecute passes on as a
		  // failed upload.
		  if(datalen<0){
			 return null; 
		  }
		  
		  byte[] datas = null;
		  if(photoUploadInfo.photodata==null){
		   return null;
		  }
		  // With 18080 left, one request carries all of it; at offset 0 of 100000 bytes, the else
		  // branch sends 40960 and the reply's offset says where to continue.
		  if(datalen<=PACKET_LENGTH){//剩余数据不超过一个包长则一次发完
			  size = datalen;
						
			  baos.write((size & 0xff000000) >> 24);
			  baos.write((size & 0x00ff0000) >> 16);
			  baos.write((size & 0x0000ff00) >> 8);
			  baos.write((size & 0x000000ff));
			  datas = new byte[datalen];
			  
			  System.arraycopy(photoUploadInfo.photodata, photoUploadInfo.offset, datas, 0, datalen);//将数据放入datas中

		   }
		   else{
			   size = PACKET_LENGTH;//超过一个包长则只取一个包长的数据
			   datas = new byte[PACKET_LENGTH];
			   

			   baos.write((size & 0xff000000) >> 24);
			   baos.write((size & 0x00ff0000) >> 16);
			   baos.write((size & 0x0000ff00) >> 8);
			   baos.write((size & 0x000000ff));
			  
			   System.arraycopy(photoUploadInfo.photodata, photoUploadInfo.offset, datas, 0, size);//将数据放入datas中
		   }
		    
			// The chunk bytes follow their 4-byte size.
			baos.write(datas);				
	   } catch (IOException e) {
			e.printStackTrace();
	   }
       
        byte[] databytes = baos.toByteArray();
        int len = databytes.length;//此处加上之前的包头
        
        // The length counts the 4 length bytes themselves, e.g. a 200-byte packet starts 00 00 00
        // C8.
        databytes[0] = (byte)((len & 0xff000000) >> 24);
        databytes[1] = (byte)((len & 0x00ff0000) >> 16);
        databytes[2] = (byte)((len & 0x0000ff00) >> 8);
        databytes[3] = (byte)(len & 0x000000ff);
        
        // Rounds the length up to a multiple of 8 for the encrypted buffer, e.g. 205 becomes 208.
        int rem = (databytes.length + 7) / 8 * 8;
        
        byte[] encryptbyte = new byte[rem];
        // The returned key travels in the clear header so the receiver can decrypt.
        int key = Security.encrypt(databytes, encryptbyte);
        
        
        ByteArrayOutputStream  encryptBaos = new ByteArrayOutputStream();
        

        // The clear header is 2 bytes of sequence number, a 5-byte version field, 2 key bytes, a
        // zero, the checksum and six zeros, 17 bytes before the ciphertext.
        seqNo++;
    	encryptBaos.write((seqNo & 0x0000ff00) >> 8);
    	encryptBaos.write((seqNo & 0x000000ff));
    	byte[] verInfo = new byte[5];
    	System.arraycopy("1.38".getBytes(), 0, verInfo, 0, "1.38".length());
    	try {
			encryptBaos.write(verInfo);
		} catch (IOException e2) {
			e2.printStackTrace();
		}
    	encryptBaos.write((key & 0x0000ff00) >> 8);
    	encryptBaos.write((key & 0x000000ff));
    	// The checksum is over the unencrypted packet, not the ciphertext.
    	byte check = GpsUtils.getChkSum(databytes, databytes.length);
    	encryptBaos.write(0);
    	encryptBaos.write(check);
    	encryptBaos.write(0);
    	encryptBaos.write(0);
    	encryptBaos.write(0);
    	encryptBaos.write(0);
    	encryptBaos.write(0);
    	encryptBaos.write(0);
    	try {
			encryptBaos.write(encryptbyte);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
    	
    	byte[] finalbyte = encryptBaos.toByteArray();
    	
        PhotoUploadResultInfo photoUploadResultInfo = null;
        try {
            //执行POST请求
        	Log.i(TAG, "请求前时间：" + GpsUtils.getDateTime());
            // The raw reply bytes; null leaves the result null.
            byte[] result = HttpRequest.sendBytesPostRequest(url, finalbyte,1,120);   
            
            
            if (result != null) {
				Log.e(TAG, Arrays.toString(result));
				GpsUtils.byteArraytoInt(result[0],result[1],result[2],result[3]);
    			
				// Bytes 8 to 11 must match the stored check id for the web authorization,
				// otherwise the reply is dropped as a failure.
				int codeId = GpsUtils.byteArraytoInt(result[8],result[9],result[10],result[11]);
        	    if (Security.getCheckId(AuthorizeType.WEBAUTHORIZE) != codeId){
					return null;
				}
				byte[] dataType = new byte[25];
				// Bytes 12 to 36 hold the reply's request type, read only for logging.
				System.arraycopy(result, 12, dataType, 0, 25);//读取数据请求类型
		
				dataTypeStr = new String(dataType);
				photoUploadResultInfo = new  PhotoUploadResultInfo();
				Log.e(TAG, GpsUtils.getStringNozero(dataTypeStr));
				// Text-id replies keep the id in bytes 37 to 66, then total length, offset and
				// data length as 4-byte integers at 67, 71 and 75.
				if(PhotoUtil.getPhotoUploadType(photoUploadInfo.type)==3){//若上传photoid为字符串
					byte[] photoidbytes = new byte[30];
					System.arraycopy(result, 37, photoidbytes, 0, 30);//读取String类型photoid
					String photoidstr = new String(photoidbytes);
					Log.e(TAG, GpsUtils.getStringNozero(photoidstr));
					
					int totallen = GpsUtils.byteArraytoInt(result[67],result[68],result[69],result[70]);
					int offset = GpsUtils.byteArraytoInt(result[71],result[72],result[73],result[74]);
					int datalen = GpsUtils.byteArraytoInt(result[75],result[76],result[77],result[78]);
					Log.e(TAG, "datalen is "+datalen);
					photoUploadResultInfo.setDatalen(datalen);
					photoUploadResultInfo.setOffset(offset);
					photoUploadResultInfo.setStrPhotoId(GpsUtils.getStringNozero(photoidstr));
					photoUploadResultInfo.setTotalLen(totallen);
					
				}
				else{		
				    // Integer-id replies keep the id in bytes 37 to 40, then total length, offset
				    // and data length at 41, 45 and 49.
				    int photoid = GpsUtils.byteArraytoInt(result[37],result[38],result[39],result[40]);
				   
				    int totallen = GpsUtils.byteArraytoInt(result[41],result[42],result[43],result[44]);
				    int offset = GpsUtils.byteArraytoInt(result[45],result[46],result[47],result[48]);
				    int datalen = GpsUtils.byteArraytoInt(result[49],result[50],result[51],result[52]);
				    Log.e(TAG, "datalen is "+datalen);
				    photoUploadResultInfo.setDatalen(datalen);
				    photoUploadResultInfo.setOffset(offset);
				    photoUploadResultInfo.setStrPhotoId(String.valueOf(photoid));
				    photoUploadResultInfo.setTotalLen(totallen);
				}
            }
    		
        }  catch (Exception e) {
            // 链接发送异常
        	Log.e("PhotoUploadAsyncTask", e.toString());
        	// A reply too short for these reads throws out of bounds and also ends here with a
        	// null result.
        	photoUploadResultInfo = null;
        }
		return photoUploadResultInfo;
	}

	@Override
	protected void onPostExecute(PhotoUploadResultInfo result) {
		
		super.onPostExecute(result);
		// what is 0 for success and failure alike; a null obj is what marks failure to the
		// handler.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}
}
