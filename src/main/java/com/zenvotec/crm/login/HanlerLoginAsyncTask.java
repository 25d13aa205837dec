/*
 * Builds a binary manual-login packet off the main thread, encrypts it, posts it to the URL given
 * as params[0] and turns the binary reply into a LoginCheckInfo. The plain body starts with a
 * 4-byte length that is patched in once the body is complete. The encrypted body is then wrapped
 * in a clear header holding a sequence number, a version, the key returned by Security.encrypt and
 * a checksum of the plain body. A missing reply, a reply whose check id does not match, or any
 * exception gives null. onPostExecute hands the result to the handler as message what 0.
 */
package com.zenvotec.crm.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.common.Security;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.http.HttpRequest;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HanlerLoginAsyncTask extends AsyncTask<Object, Void, LoginCheckInfo> {
	private static final String TAG = "HanlerLoginAsyncTask";
	private Context context;
	/**
	 * Starts at 0 and is incremented once per doInBackground; an AsyncTask instance can execute
	 * only once, so the value sent is 1.
	 */
	private short seqNo;
	private Handler handler;
	
	public HanlerLoginAsyncTask(){
		
	}
	
	public HanlerLoginAsyncTask(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * Cancelling makes AsyncTask call this instead of onPostExecute, so dropping the references
	 * here loses no delivery.
	 */
	@Override
	protected void onCancelled() {
		if (context != null)
			context = null;
		if (handler != null)
			handler = null;
		
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
	}
	
	@Override
	protected LoginCheckInfo doInBackground(Object... params) {
		String url = (String)params[0];
		WorklogManage.saveWorklog(1, 0, "手动登录： " + url, 0);
		String imei = (String)params[1];
		Log.v(TAG, "doInBackground");
		// These four zero bytes reserve room for the total length, which is written over them once
		// the whole body is known.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[4];
		try {
			baos.write(b);
			int id = Security.getAuthorizeId(AuthorizeType.LOGINAUTHORIZE);
			// Writes the id big-endian, most significant byte first; write(int) keeps only the low
			// 8 bits of each shifted value.
			baos.write((id&0xFF000000)>>24);
			baos.write((id&0x00FF0000)>>16);
			baos.write((id&0x0000FF00)>>8);
			baos.write(id&0x000000FF);
			byte[] dataType = new byte[25];
			String dataTypeStr = "Up_ManualLogin"; 
			// Copies the name into a zero-padded 25-byte field; the character count equals the
			// byte count only for ASCII text.
			System.arraycopy(dataTypeStr.getBytes(), 0, dataType, 0, dataTypeStr.length());
			baos.write(dataType);
			baos.write(0x00);
			baos.write(0x01);
			byte[] imeiBytes = new byte[20];
			// The IMEI must fit in 20 bytes, since arraycopy throws otherwise and this catch
			// handles only IOException.
			System.arraycopy(imei.getBytes(), 0, imeiBytes, 0, imei.length());
			baos.write(imeiBytes);
			baos.write(0x01);
			baos.write(0x00);
			baos.write(0x01);
			byte[] verBytes = new byte[50];
			System.arraycopy("GLJ_SR_Android_V2.2.3.58".getBytes(), 
							 0, verBytes, 0, "GLJ_SR_Android_V2.2.3.58".length());
			baos.write(verBytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The body is 4+4+25+2+20+3+50 = 108 bytes, so the prefix written below is 00 00 00 6C.
		byte[] databytes = baos.toByteArray();
		int length = databytes.length;
		databytes[0] = (byte) ((length & 0xFF000000)>>24);
		databytes[1] = (byte) ((length & 0x00FF0000)>>16);
		databytes[2] = (byte) ((length & 0x0000FF00)>>8);
		databytes[3] = (byte) (length & 0x000000FF);
		// Rounds up to a multiple of 8, e.g. (108+7)/8*8 = 112.
		int size = (databytes.length+7)/8*8;
		byte[] encryptbyte = new byte[size];
		int key = Security.encrypt(databytes, encryptbyte);
		ByteArrayOutputStream encryptBaos = new ByteArrayOutputStream();
		// The clear header is 2 bytes of sequence, 5 of version, 2 of key, one zero, one checksum
		// byte and six zeros, so 17 bytes; it precedes 112 encrypted bytes.
		seqNo++;
		encryptBaos.write((seqNo & 0xFF00)>>8);
		encryptBaos.write(seqNo & 0x00FF);
		byte[] verInfo = new byte[5];
		System.arraycopy("1.38".getBytes(), 0, verInfo, 0, "1.38".length());
		try {
			encryptBaos.write(verInfo);
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		encryptBaos.write((key&0xFF00)>>8);
		encryptBaos.write(key&0x00FF);
		encryptBaos.write(0x00);
		// The checksum covers the plain body including its patched length, not the encrypted
		// bytes.
		encryptBaos.write(GpsUtils.getChkSum(databytes, databytes.length));
		encryptBaos.write(0x00);
		encryptBaos.write(0x00);
		encryptBaos.write(0x00);
		encryptBaos.write(0x00);
		encryptBaos.write(0x00);
		encryptBaos.write(0x00);
		try {
			encryptBaos.write(encryptbyte);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		byte[] finalbyte = encryptBaos.toByteArray();
		LoginCheckInfo info = null;
		try {
			byte[] result = HttpRequest.sendBytesPostRequest(url, finalbyte, 3, 45);
			if (null == result) {
				info = null;
			} else {
				int len = GpsUtils.byteArraytoInt(result[0], result[1], result[2], result[3]);
				int codeId = GpsUtils.byteArraytoInt(result[4], result[5], result[6], result[7]);
				// Reply bytes 4 to 7 must equal the login check id, or the reply is rejected as
				// null.
				if (codeId != Security.getCheckId(AuthorizeType.LOGINAUTHORIZE)) {
					info = null;
				} else {
					byte[] type = new byte[25];
					System.arraycopy(result, 8, type, 0, 25);
					String typestr = new String(type);
					typestr.equals("Dn_ManualLoginAck");
					// The ack byte follows the 8-byte prefix and the 25-byte type field, at offset
					// 33.
					byte ack = result[33];
					info = new LoginCheckInfo();
					info.setAcktype(ack);
					if (ack == 1){
						byte[] jsonUrljson = new byte[100];
						System.arraycopy(result, 34, jsonUrljson, 0, 100);
						byte[] jsonUrlWeb= new byte[100];
						System.arraycopy(result, 134, jsonUrlWeb, 0, 100);
					
						// Each optional field is read only if the reply is long enough: offset 234
						// needs 235 bytes, and the fields ending with the 2-byte port at 333 need
						// 335 bytes.
						if (result.length >= 235) {
							byte updateNum = result[234];
							byte b1 = result.length > 236 ? result[236] : 0;
							info.setNewversionNum(updateNum);
							if (result.length >= 335) {
								byte[] prover = new byte[50];
								System.arraycopy(result, 237, prover, 0, 50);
								info.setProVer(GpsUtils.getStringNozero(new String(prover)));
								byte b2 = result[287];
								byte[] ip = new byte[45];
								System.arraycopy(result, 288, ip, 0, 45);
								info.setIp(GpsUtils.getStringNozero(new String(ip)));
								int port = GpsUtils.byteArraytoInt(result[333], result[334]);
								info.setPort(port);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			info = null;
		}
		return info;
	}

	@Override
	protected void onPostExecute(LoginCheckInfo result) {
		super.onPostExecute(result);
		// Uses the handler directly, so the task must be built with the two-argument constructor.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}
	
}
