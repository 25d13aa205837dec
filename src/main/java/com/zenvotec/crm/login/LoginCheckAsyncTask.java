/*
 * Builds the binary login-check request on a background thread, encrypts it behind a plain header,
 * posts it and parses the binary reply into a LoginCheckInfo. onPostExecute hands the result to
 * the caller's handler as what 0, with null on any failure. params must be the URL, the IMEI
 * string, and longitude and latitude as Integers. A successful reply stores the new authorize id
 * and the JSON and binary URLs in Global.G, plus optional new-version data. Off the normal APN,
 * host parts are taken from the login URL.
 */
package com.zenvotec.crm.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.Security;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class LoginCheckAsyncTask extends  AsyncTask<Object, Void, LoginCheckInfo>{
	private Context context;
	private Handler handler;
	private static final String TAG = "LoginCheckAsyncTask";
	/**
	 * Incremented before use, so a fresh task sends 1.
	 */
	private short seqNo ;
	
	public LoginCheckAsyncTask(){
		
	}
	public LoginCheckAsyncTask(Context context,  Handler handler){
		this.context = context;
		this.handler = handler;
		
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected LoginCheckInfo doInBackground(Object... params) {
		
		String url = (String)params[0];
		WorklogManage.saveWorklog(1, 0,
				new StringBuilder("正常登录： ").append(url).toString(), 0);
		String imei = (String)params[1];								//IMEI
		int lon = (Integer)params[2]; 									//经度
		int lat = (Integer)params[3]; 									//纬度
		
		Log.v(TAG, "doInBackground");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] databytes = null;
		
		// 包头4字节为总长度，组包完成后填入
		byte[] head = new byte[4];
		try {
			baos.write(head);
			int tempId = Security.getAuthorizeId(AuthorizeType.LOGINAUTHORIZE);
			// write(int) keeps only the low 8 bits, so each mask and shift emits one byte, most
			// significant first.
			baos.write((tempId&0xFF000000)>>24);
			baos.write((tempId&0x00FF0000)>>16);
			baos.write((tempId&0x0000FF00)>>8);
			baos.write(tempId&0x000000FF);
			byte[] msgIdByte = new byte[25];
			String msgId = "Up_LoginCheck";
			
			//登录命令字
			
			System.arraycopy(msgId.getBytes(), 0, msgIdByte, 0, msgId.length());
			baos.write(msgIdByte);
			
			baos.write(0);
			baos.write(1);
			byte[] imeiByte = new byte[20];
			
			//IMEI
			System.arraycopy(imei.getBytes(), 0, imeiByte, 0, imei.length());
			baos.write(imeiByte);
			baos.write(1);
			baos.write(0);
			baos.write(1);
			//终端生产型号
			byte[] devNameByte = new byte[50];
			String type = "GLJ_SR_Android_V2.2.3.58";
			System.arraycopy(type.getBytes(), 0, devNameByte, 0, type.length());
			baos.write(devNameByte);	
			//经度
			baos.write((lon&0xFF000000)>>24);
			baos.write((lon&0x00FF0000)>>16);
			baos.write((lon&0x0000FF00)>>8);
			baos.write(lon&0x000000FF);
			
			//纬度
			baos.write((lat&0xFF000000)>>24);
			baos.write(((lat&0x00FF0000)>>16));
			baos.write(((lat&0x0000FF00)>>8));
			baos.write(lat&0x000000FF);
			baos.write(0);
			baos.write(0);
			baos.write(0);
			baos.write(0);
			
			baos.write(0xaa); //调试
			//保留字段
			byte[] debugInfo = new byte[100];
			baos.write(debugInfo);
			baos.write(0xaa);  //调试
		} catch (IOException e) {
			e.printStackTrace();
		}
		databytes = baos.toByteArray();
	
		int length = databytes.length;
	
		// The real length is patched into the reserved head. For 222 this gives 00 00 00 DE.
		databytes[0] = (byte)((length&0xFF000000)>>24);
		databytes[1] = (byte)((length&0x00FF0000)>>16);
		databytes[2] = (byte)((length&0x0000FF00)>>8);
		databytes[3] = (byte)(length&0x000000FF);
		
		// Rounds up to a multiple of 8 for encryption, so 222 becomes 224.
		int buffLength = ((databytes.length+7)/8)*8;
		byte[] encryptbyte = new byte[buffLength];
		int keyChkSum = Security.encrypt(databytes, encryptbyte);

		
		ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
		/**
		 *  @brief 加密数据协议包头定义
		 *	2 dwSeq 
		 *	5 RevName
		 *	2 KeyChkSum
		 *	1 KeyType
		 *	1 CheckSum
		 *	6 cRidUnit
		*/

		seqNo++;
		baos2.write((seqNo&0xFF00)>>8);
		baos2.write(seqNo&0x00FF);
		byte[] Version = new byte[5];
		String rev = "1.38";
		System.arraycopy(rev.getBytes(), 0, Version, 0, rev.length());
		try {
			baos2.write(Version);
		} catch (IOException e) {
			e.printStackTrace();
		}
		baos2.write((keyChkSum&0xFF00)>>8);
		baos2.write(keyChkSum&0x00FF);
		//加密类型
		baos2.write(0);
		baos2.write(GpsUtils.getChkSum(databytes,databytes.length));
		byte[] reduce = new byte[6];
		try {
			baos2.write(reduce);
			baos2.write(encryptbyte);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	
		byte[] finalbyte = baos2.toByteArray();
	    
			
		LoginCheckInfo dataInfo = null;
		try {
			
			byte[] recvdata = HttpRequest.sendBytesPostRequest(url, finalbyte,3,15);
			
			// 245 bytes reach the new-version flag at offset 244.
			if (recvdata == null || recvdata.length < 245) {
				Log.e(TAG, "result length less than 245 bytes");
				return null;
			}
			int tempint = GpsUtils.byteArraytoInt(recvdata[0], recvdata[1], recvdata[2], recvdata[3]);
			// Bytes 4 to 7 must equal the login check id, or the reply is rejected with null.
			tempint = GpsUtils.byteArraytoInt(recvdata[4], recvdata[5], recvdata[6], recvdata[7]);
		
			if (tempint != Security.getCheckId(AuthorizeType.LOGINAUTHORIZE)){
				return null;
			}
	
			byte[] msgRecvId = new byte[25];
			System.arraycopy(recvdata, 8, msgRecvId, 0, 25);
			String msgshowId = new String(msgRecvId);
			msgshowId.equals("Dn_LoginCheckAck");
			// Offset 33 is the ack, and 1 means success. Offsets 34 to 37 hold the new authorize
			// id, 44 to 143 the JSON URL and 144 to 243 the binary URL.
			byte ack = recvdata[33];
			dataInfo = new LoginCheckInfo();
			dataInfo.setAcktype(ack);
			if(ack == 1){		
				//成功
				Global.G.setIsLogin(true);
				int tempAuth = GpsUtils.byteArraytoInt(recvdata[34], recvdata[35],
						recvdata[36], recvdata[37]);
				Security.Gps_Crm_SetAuthorId(tempAuth,AuthorizeType.LOGINAUTHORIZE);
				byte[] dataByte = new byte[100];
				
				System.arraycopy(recvdata, 44, dataByte, 0, 100);
				String jsonUrl = new String(dataByte);

				if (! Global.G.isNormalApn()) {
					jsonUrl = getSpecURL(jsonUrl);
				}

				// The fields are fixed-width, so the text is passed through getStringNozero after
				// the scheme is prefixed.
				String urlString = GpsUtils.getStringNozero("http://" + jsonUrl);
				Global.G.setJsonUrl(urlString);
				
				byte[] binUrlByte = new byte[100];
				System.arraycopy(recvdata, 144, binUrlByte, 0, 100);
				String binUrl = new String(binUrlByte);
				if (!Global.G.isNormalApn()){
					binUrl = getSpecURL(binUrl);
				}
				String urlBinString = GpsUtils.getStringNozero("http://" + binUrl);
				Global.G.setBinaryUrl(urlBinString);	
				
				//是否有新版本
				byte haveNewer = recvdata[244];
				// Version data is read only when the reply reaches the port bytes at 343 and 344.
				if(haveNewer != 0 && recvdata.length >= 345){
					//有新版本
					
					dataInfo.setNewversionNum(haveNewer);
					byte verType = recvdata[246];
					byte[] Verversion = new byte[50];
					System.arraycopy(recvdata, 247, Verversion, 0, 50);
					String newVerString = new String(Verversion);
					newVerString = GpsUtils.getStringNozero(newVerString);
					
					dataInfo.setProVer(newVerString);
					byte count = recvdata[297];
					byte[] UpdateIP = new byte[45];
					System.arraycopy(recvdata, 298, UpdateIP, 0, 45);
					String updateIPString = new String(UpdateIP);

					if (!Global.G.isNormalApn()){
						updateIPString = getSpecIP();
					}
					dataInfo.setIp(GpsUtils.getStringNozero(updateIPString));
				
					int PortNum = GpsUtils.byteArraytoInt(recvdata[343],recvdata[344]);
					dataInfo.setPort(PortNum);
				}
			}else{
				Log.e(TAG, "ack = 0 fail");
				Global.G.setIsLogin(false);
				//登录失败
			}
		
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			dataInfo = null;
		}
		return dataInfo;
	}

	@Override
	protected void onPostExecute(LoginCheckInfo result) {
		super.onPostExecute(result);

		// Needs the two-argument constructor, because the no-argument one leaves handler null.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (context != null)
			context = null;
		if (handler != null)
			handler = null;
		cancel(true);
	}
	
	//用登录地址的IP替换URL中的IP
	private String getSpecURL (String initUrlStr){
		String loginStr = Global.G.getLoginUrl();
		String targetIP = null;
		//判断参数是否正确传入
		if (initUrlStr == null || loginStr == null || loginStr.length() < 7){  //字符串不能小于7，因为有http://字样
			targetIP = "";
		} else {
			String IP = initUrlStr.split(":")[0]; 									//将IP分开
			String tmpIP = loginStr.substring(7, loginStr.length()).split(":")[0]; //取出IP
			targetIP = tmpIP + initUrlStr.substring(IP.length(), initUrlStr.length());  //IP相加
		}
		return targetIP;
	}
	
	private String getSpecIP(){
		String loginStr = Global.G.getLoginUrl();
		return loginStr.substring(7, loginStr.length()).split(":")[0];
	}
	
}
