/*
 * Builds a fixed-width binary login-check request and parses the binary acknowledgement that comes
 * back. startLoginCheck packs header fields, a GPS block for the automatic check only, then the
 * padded user name and password, and passes the bytes with a ResultParser to the inherited
 * doRequest. The parser fills mLoginCheckResult, stores the login and data addresses in PrefsSys,
 * and reports the parsed ack byte through setAckType, or 2 when the reply is rejected.
 * stopLoginCheck drops the shared instance and the last result and stops the pending request.
 */
package com.zenvotec.crm.login;

import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.http.HttpProtocol;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class LoginCheckProtocol extends HttpProtocol {
	
	private static final String TAG = LoginCheckProtocol.class.getSimpleName();
	
	/**
	 * Lazily created shared instance; stopLoginCheck sets it back to null, so the next getInstance
	 * call builds a fresh one.
	 */
	private static LoginCheckProtocol mLoginCheckProtocol = null;
	
	/**
	 * Last parsed acknowledgement; reset at the start of every parse and cleared by
	 * stopLoginCheck.
	 */
	private DnLoginCheckAckProtocol mLoginCheckResult = null;
	
	/**
	 * Passed both to setMonitorTime and as the monitor argument of doRequest.
	 */
	private static final int MONITOR_TIME = 60;
	
	private static final String UP = "Up_LoginCheck";
	private static final String DN = "Dn_LoginCheckAck";
	
	private static final String UP_MAN = "Up_ManualLogin";
	private static final String DN_MAN = "Dn_ManualLoginAck";
	
	public static LoginCheckProtocol getInstance() {
		if (mLoginCheckProtocol == null)
			mLoginCheckProtocol = new LoginCheckProtocol();
		return mLoginCheckProtocol;
	}
	
	/**
	 * isManual picks the request name and decides whether the GPS block is written; fixed-width
	 * fields (IMEI 20, version 50, user 62, password 40 bytes) are zero-padded, so the layout
	 * depends only on isManual.
	 */
	public boolean startLoginCheck(boolean isManual, String mUser, String mPassWord, Informer informer) {
		String dist;
        if (!isManual){
            dist = UP;
        }else{
            dist = UP_MAN;
        }
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        try {
        	/**确定软件版本标志*/
        	short device_type = 1;
        	byte[] tmp;
			tmp = GpsUtils.shortToByteArray(device_type);
			baos.write(tmp);
			
			/**确定IMEI*/
			byte[] tmpImei = new byte[20];
			String imei = HardWare.getPhoneIMEI();
			System.arraycopy(imei.getBytes(), 0, tmpImei, 0, imei.length());
        	baos.write(tmpImei);
        	/** APUTYPE */
        	baos.write(1);
        	/**添加硬件版本标志*/
        	short hardware_flag = 1;
			tmp = GpsUtils.shortToByteArray(hardware_flag);
			baos.write(tmp);
			/**添加软件版本信息*/
			byte[] tmpVersion = new byte[50];
			System.arraycopy("JingPai V2.0.3".getBytes(), 0,
					tmpVersion, 0, "JingPai V2.0.3".length());
			baos.write(tmpVersion);
			// The manual request omits longitude, latitude, speed and direction, so the user name
			// follows the version field directly.
			if (!isManual){
				/**添加经度纬度*/
				int Longitude = GpsWork.getInstance().getChangedLon();
				tmp = GpsUtils.intToByteArray(Longitude);
				baos.write(tmp);
				int Latitude = GpsWork.getInstance().getChangedLat();
				tmp = GpsUtils.intToByteArray(Latitude);
				baos.write(tmp);
				/**添加当前速度*/
				short Speed = (short) GpsWork.getInstance().getSpeed();
				tmp = GpsUtils.shortToByteArray(Speed);
				baos.write(tmp);
				
				/**添加方向*/
				short Direction = (short) GpsWork.getInstance().getDirection();
				tmp = GpsUtils.shortToByteArray(Direction);
				baos.write(tmp);
				
				/**10添加用户名*/
				tmpImei = new byte[62];
				System.arraycopy(mUser.getBytes(), 0, tmpImei, 0, Math.min(mUser.getBytes().length, tmpImei.length));
	        	baos.write(tmpImei);
	        	
	    		/**1-22 密码 string（40） 长度<40*/
	    		byte[] mPassWords = new byte[40];
	    		// Password truncated or zero-padded to exactly 40 bytes in the same way.
	    		System.arraycopy(mPassWord.getBytes(), 0, mPassWords, 0, Math.min(mPassWord.getBytes().length, mPassWords.length));
	    		baos.write(mPassWords);
	    		
			}else{

				/**10添加用户名*/
				tmpImei = new byte[62];
				System.arraycopy(mUser.getBytes(), 0, tmpImei, 0, Math.min(mUser.getBytes().length, tmpImei.length));
	        	baos.write(tmpImei);
	        	
	    		/**1-22 密码 string（40） 长度<40*/
	    		byte[] mPassWords = new byte[40];
	    		System.arraycopy(mPassWord.getBytes(), 0, mPassWords, 0, Math.min(mPassWord.getBytes().length, mPassWords.length));
	    		baos.write(mPassWords);
	    		
			}
			
			baos.flush();
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // the written bytes.
            baos.close();
            setMonitorTime(MONITOR_TIME);
            try {
				// Returns doRequest's result; an IOException from either the writes or the request
				// falls through to return false.
				return doRequest(dist, baos.toByteArray(), 3, MONITOR_TIME, new ResultParser(), informer);
			} catch (IOException e) {
				e.printStackTrace();
			}
        } catch (IOException e) {
    		e.printStackTrace();
    	}
		return false;
	}
	
	/**
	 * Always returns true.
	 */
	public boolean stopLoginCheck(){
		mLoginCheckProtocol = null;
		mLoginCheckResult = null;
		stopRequest();
        return true;
	}
	
	private class ResultParser extends ParserByte<DnLoginCheckAckProtocol> {

		/**
		 * Reply layout: protocol byte, length byte, GBK type name, 4-byte data length, ack byte,
		 * then optional address and upgrade fields.
		 */
		public DnLoginCheckAckProtocol parse(byte[] sbuffer) throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(sbuffer);
			mLoginCheckResult = null;
			int protoNum = bais.read();
			int dataTypeLen;
			// Any first byte other than 1 (including -1 on an empty buffer) rejects the reply with
			// ack type 2.
			if (protoNum != 1) {
				setAckType(2);
				bais.close();
				return null;
			} else {
				dataTypeLen = bais.read();
				// The name length must be 1 to 100; a -1 from an exhausted stream also fails this
				// test and rejects the reply.
				if ((dataTypeLen > 0) && (dataTypeLen <= 100)) {
					byte[] dataType = new byte[dataTypeLen];
					bais.read(dataType);
					String dataTypeStr = EncodingUtils.getString(dataType, "GBK").trim();
					// A name matching neither ack leaves mLoginCheckResult null, so the end of the
					// method sets ack type 2.
					if (dataTypeStr.equals(DN)||dataTypeStr.equals(DN_MAN)) {
						byte[] dataLenByte = new byte[4];
						bais.read(dataLenByte);
						int dataLen = GpsUtils.byteArrayToInt(dataLenByte);
						
						mLoginCheckResult = new DnLoginCheckAckProtocol();
						int mAckType = bais.read();
						mLoginCheckResult.setAcktype((byte) mAckType);
						// A data length of 1 means only the ack byte was sent; anything larger
						// means time, addresses and the version count follow.
						if (dataLen > 1){
							/**3当前时间*/
							byte[] time = new byte[6];
							bais.read(time);
							mLoginCheckResult.setCurrentTimes(time);
							
							/**4登陆地址*/
							byte[] urllogin = new byte[100];
							bais.read(urllogin);
							String url = EncodingUtils.getString(urllogin, "GBK").trim();
							mLoginCheckResult.setUrlLogin(url);
							PrefsSys.setJsonUrl(url);
							
							/**5 命令grprs服务器地址*/ 
							byte[] urlcommand = new byte[100];
							bais.read(urlcommand);						
							url = EncodingUtils.getString(urlcommand, "GBK").trim();
							mLoginCheckResult.setUrlCommand(url);
							
							/**6 数据grprs服务器地址*/
							byte[] urldata = new byte[100];
							bais.read(urldata);
							url = EncodingUtils.getString(urldata, "GBK").trim();
							mLoginCheckResult.setUrlData(url);
							PrefsSys.setBinaryUrl(url);
							
							/**7 新版节点数量, 无为0x00*/
							byte newVerion = (byte) bais.read();
							mLoginCheckResult.setNewVersionNodeNum(newVerion);
							
							if (newVerion > 0){
								/**8 是否强制升级 0不，1是*/
								byte isMust = (byte) bais.read();
								mLoginCheckResult.setIsMust(isMust);
								/**9 硬件版本标识*/
								byte hardWare = (byte) bais.read();
								mLoginCheckResult.setHardwareFlag(hardWare);
								/**10 程序版本*/
								byte[] progarmVersion = new byte[50];
								bais.read(progarmVersion);
								String progarmVersionStr = EncodingUtils.getString(progarmVersion, "GBK").trim();
								mLoginCheckResult.setProgramVersion(progarmVersionStr);
								
								/**11 升级网络类型*/
								byte netType = (byte) bais.read();
								mLoginCheckResult.setNetType(netType);
								
								/**12 升级服务器IP*/
								byte[] upgradeIP = new byte[45];
								bais.read(upgradeIP);
								String upgradeIPStr = EncodingUtils.getString(upgradeIP, "GBK").trim();
								mLoginCheckResult.setUpgradeIP(upgradeIPStr);
								
								/**13 无线升级服务器端口*/
								byte[] upgradePort = new byte[2];
								bais.read(upgradePort);
								short upgradePortShort = (short) GpsUtils.byteArrayToInt(upgradePort);
								mLoginCheckResult.setUpgradePort(upgradePortShort);
								
								/**14 Externdatas*/
								byte[] externData = new byte[50];
								bais.read(externData);
								mLoginCheckResult.setExternDatas(externData);
								
								/**15 无线文件大小*/
								byte[] fileLen = new byte[4];
								bais.read(fileLen);
								int len = GpsUtils.byteArrayToInt(fileLen);
								mLoginCheckResult.setFileLen(len);
								
								/**16 文件版本日期*/
								byte[] fileDate = new byte[10];
								bais.read(fileDate);
								String date = EncodingUtils.getString(fileDate, "GBK").trim();
								mLoginCheckResult.setFileDate(date);
								
								/**17 升级说明长度*/
								byte[] upgradeNoteLength = new byte[2];
								bais.read(upgradeNoteLength);
								short upgradeNoteLengthShort = (short) GpsUtils.byteArrayToInt(upgradeNoteLength);
								// The raw note length is stored before clamping; the clamp only
								// bounds how many bytes are read, e.g. 1500 is stored but 1000
								// bytes are read, and a negative length reads an empty note.
								mLoginCheckResult.setUpgradeNoteLen(upgradeNoteLengthShort);
								
								if (upgradeNoteLengthShort > 1000){
									upgradeNoteLengthShort = 1000;
								} else if (upgradeNoteLengthShort < 0){
									upgradeNoteLengthShort = 0;
								}
								/**18 升级说明*/
								byte[] upgradeNote = new byte[upgradeNoteLengthShort];
								bais.read(upgradeNote);
								String upgradeNoteStr = EncodingUtils.getString(upgradeNote, "GBK").trim();
								mLoginCheckResult.setUpgradeNote(upgradeNoteStr);	
							}
							
							YXLog.v(TAG, mLoginCheckResult.toString());
						}
						
					}
				} else {
					setAckType(2);
					bais.close();
					return null;
				}
			}
			
			bais.close();
			// Ack type comes from the parsed ack byte when a result exists, otherwise 2.
			if (mLoginCheckResult != null) {
				int flag = mLoginCheckResult.getAcktype();
				setAckType(flag);
			} else {
				setAckType(2);
			}
			return mLoginCheckResult;
		}
	}
}
