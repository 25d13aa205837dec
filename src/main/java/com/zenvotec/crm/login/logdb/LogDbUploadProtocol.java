/*
 * Builds one binary request for a log chunk, encrypts it, wraps it in an outer header, posts it,
 * and parses the reply into a DnLogDbUploadProtocolBean. The inner body holds a length prefix, the
 * app name, the user id, an authorization code, a command name, the log id, the total length, the
 * offset, the chunk length and the chunk itself. The outer header adds a sequence number, the
 * protocol version, the payload length, a checksum and zero bytes. getInstance hands out one
 * shared instance, and seqNo is static, so it keeps counting across instances.
 */
package com.zenvotec.crm.login.logdb;

import android.util.Log;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Security;
import com.zenvotec.crm.login.AuthorizeType;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class LogDbUploadProtocol {

	private static LogDbUploadProtocol mProtocol;
	private static final String TAG = LogDbUploadProtocol.class.getSimpleName();
	private static short seqNo = 0;
	
	public static LogDbUploadProtocol getInstance() {
		if (mProtocol == null) {
			mProtocol = new LogDbUploadProtocol();
		}
		return mProtocol;
	}
	
	/**
	 * 组装日志 上报
	 * @param logId 本次上报的数据id
	 */
	public DnLogDbUploadProtocolBean startUpload(int logId, int offset, int totalLen, byte[] data) {
		//生成二进制数据
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		// These four placeholder bytes reserve room for the length prefix, which is filled in once
		// the full body size is known.
		byte[] head = new byte[4];
		try {
			bos.write(head);
		
			byte[] name = new byte[50];
			//访问应用名称
			byte[] appname = "ZWTKX_YX001_COM_ANDROID22_V2.2.3.84".getBytes();
			
			System.arraycopy(appname, 0, name, 0, appname.length);
			
			bos.write(name);
			//用户工号
			int userId = PrefsSys.getUserId();
			// Integers here are written high byte first, and write(int) keeps only the low eight
			// bits of each shifted value.
			bos.write((userId & 0xFF000000) >> 24);
			bos.write((userId & 0x00FF0000) >> 16);
			bos.write((userId & 0x0000FF00) >> 8);
			bos.write((userId & 0x000000FF));
			
			//验证码
			int UserAuthor = Security.getAuthorizeId(AuthorizeType.WEBAUTHORIZE);
			bos.write((UserAuthor & 0xFF000000) >> 24);
			bos.write((UserAuthor & 0x00FF0000) >> 16);		
			bos.write((UserAuthor & 0x0000FF00) >> 8);		
			bos.write((UserAuthor & 0x000000FF));
	
			//转为ascii字节
			byte[] command = new byte[25];
			byte [] tokenData = "Up_R_MobileLog".getBytes();
			System.arraycopy(tokenData, 0, command, 0, tokenData.length);
			bos.write(command);

			//日志id
			byte[] SDB = GpsUtils.intToByteArray(logId);
			bos.write(SDB);
			
			//总长度
			byte[] SE = GpsUtils.intToByteArray(totalLen);
			bos.write(SE);
			
			//偏移位置
			byte[] GPSDate = GpsUtils.intToByteArray(offset);
			bos.write(GPSDate);

			//本次数据长度
			byte[] dataLen = GpsUtils.intToByteArray(data.length);
			bos.write(dataLen);
			
			//日志数据
			bos.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		//生成的底层数据
		byte[] outData = bos.toByteArray();		
		
		int nSize    = outData.length; 
		
		// The body is 103 bytes of header plus the chunk, so a full 51200-byte chunk gives 51303.
		outData[0] = (byte)((nSize & 0xFF000000) >> 24);
		outData[1] = (byte)((nSize & 0x00FF0000) >> 16);
		outData[2] = (byte)((nSize & 0x0000FF00) >> 8);
		outData[3] = (byte)(nSize & 0x000000FF);
		
		//加密二进制数据
		byte[] encryptedData = new byte[((outData.length+7)>>3)<<3];//8的倍数
		int counter = Security.encrypt(outData, encryptedData);

		bos = new ByteArrayOutputStream();
		//自增的序列号
		seqNo++;
		bos.write((seqNo & 0xFF00) >> 8);
		bos.write(seqNo & 0xFF);

		//协议版本号
		byte[] ver = new byte[5];
		System.arraycopy("1.38".getBytes(), 0, ver, 0, "1.38".length());
		try {
			bos.write(ver);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		//有效负载长度
		bos.write((counter & 0xFF00) >> 8);
		bos.write((counter & 0xFF));
		//密钥版本号
		bos.write(0);
		
		//校验方式+校验码
		bos.write(GpsUtils.getChkSum(outData, outData.length));
		
		//用户组织ID
		bos.write(0);
		bos.write(0);
		bos.write(0);
		bos.write(0);
		bos.write(0);
		bos.write(0);

		try {
			bos.write(encryptedData);//写入数据
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		byte[] btData = bos.toByteArray();
		
		try{
			btData = HttpRequest.sendBytesPostRequest(Global.G.getBinaryUrl(), btData, 2, 120);
			// Replies of 56 bytes or less are rejected, because the fields read below reach index
			// 56.
			if (btData.length <= 56) {
				return null;
			}
			else {
				byte[] bytes   = new byte[4];
				bytes[0]       = btData[0];
				bytes[1]       = btData[1];
				bytes[2]       = btData[2];
				bytes[3]       = btData[3];  
				
				GpsUtils.byteArraytoInt(bytes[0], bytes[1], bytes[2], bytes[3]);//包长度			
				bytes[0] = btData[8];
				bytes[1] = btData[9];
				bytes[2] = btData[10];
				bytes[3] = btData[11];

				// Bytes 8 to 11 must equal the check id for web authorization, otherwise the reply
				// is discarded.
				int UserAuthor = GpsUtils.byteArraytoInt(bytes[0], bytes[1], bytes[2], bytes[3]);//身份验证码
				if (UserAuthor != Security.getCheckId(AuthorizeType.WEBAUTHORIZE)) return null;
				
				byte[] name = new byte[25];
				System.arraycopy(btData, 12, name, 0, name.length);
				
				String funChar = new String(name);
				// 命令字比较结果不影响后续解析
				funChar.equals("Dn_R_MobileLog");
			
				// Bytes 37 to 56 hold five integers, in the order state, log id, total length,
				// offset and data length.
				int state   = GpsUtils.byteArraytoInt(btData[37], btData[38], btData[39], btData[40]);
				int logId2 = GpsUtils.byteArraytoInt(btData[41], btData[42], btData[43], btData[44]);
				int totalLen2 = GpsUtils.byteArraytoInt(btData[45], btData[46], btData[47], btData[48]);
				int offset2 = GpsUtils.byteArraytoInt(btData[49], btData[50], btData[51], btData[52]);
				int dataLen = GpsUtils.byteArraytoInt(btData[53], btData[54], btData[55], btData[56]);
				DnLogDbUploadProtocolBean logDbUploadProtocolBean = new DnLogDbUploadProtocolBean();
				logDbUploadProtocolBean.setState(state);
				logDbUploadProtocolBean.setLogId(logId2);
				logDbUploadProtocolBean.setTotalLen(totalLen2);
				logDbUploadProtocolBean.setOffset(offset2);
				logDbUploadProtocolBean.setDataLen(dataLen);
				return logDbUploadProtocolBean;
			}
		}catch (Exception e) {
			// Any exception from the request or the parsing is logged and turned into null, which
			// LogDBUploadUtil treats as a failed upload.
			Log.e(TAG, e.toString());
			return null;
		}
	}
	
	/**
	 * 停止日志上报
	 */
	public boolean stopUpload(){
		// Only the shared instance is dropped; the next getInstance call creates a new one, while
		// seqNo keeps its value.
		mProtocol = null;
		return true;
	}
	
}
