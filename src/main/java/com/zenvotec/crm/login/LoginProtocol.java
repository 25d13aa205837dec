/*
 * Sends one combined request made of three named JSON parts (login, notice query, run log) and
 * parses a multi-part binary reply. startLogin builds the login object from credentials, versions,
 * IMEI, the stored timestamp and battery level, adds an empty notice query and the caller's
 * run-log array, and passes parallel name and object arrays to doRequest. ResultParser reads a
 * part count, then for each part a length-prefixed GBK name whose data is fetched with getDataStr:
 * the login part becomes mLoginResult, notices are saved to NoticeDB, and the run-log ack sets the
 * static isRunLogSuccess. Ack type 1 is reported only when a login part was parsed.
 */
package com.zenvotec.crm.login;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.common.Version;
import com.zenvotec.crm.declareaffair.DnAck;
import com.zenvotec.crm.notices.DnNoticeQueryProtocol;
import com.zenvotec.crm.notices.NoticeDB;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.http.HttpProtocol;
import com.zenvotec.framework.preferences.PrefsSys;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆操作：登录、通知、运行日志
 */
public class LoginProtocol extends HttpProtocol {
	
	private static final String TAG = LoginProtocol.class.getSimpleName();
	
	private static LoginProtocol mLoginProtocol = null;
	
	private DnLoginProtocol mLoginResult = null;
	
	/**
	 * Written only by the parser when a run-log part arrives: true for ack 1, false otherwise;
	 * left unchanged when no such part is present.
	 */
	public static boolean isRunLogSuccess = false;	//当前运行日志是否上传成功
	
	private static final int MONITOR_TIME = 60;
	
	private static final String DN_LOGIN = "DnLogin";
	
	private static final String DN_NOTICE = "DnNoticeQuery";
	
	private static final String DN_RUNLOG = "DnRunLog";
	
	private static final String UP_LOGIN = "UpLogin";
	
	private static final String UP_NOTICE = "UpNoticeQuery";
	
	private static final String UP_RUNLOG = "UpRunLog";
	
	private LoginProtocol() {
		
	}
	
	public static LoginProtocol getInstance() {
		if (mLoginProtocol == null) {
			mLoginProtocol = new LoginProtocol();
		}
		return mLoginProtocol;
	}

	
	public boolean startLogin(String userName, String passWord, JSONArray arrayEvents, Informer informer) {
		boolean result = false;
		try {
			JSONObject json = new JSONObject();
			json.put("userName", userName);
			json.put("password", passWord);
			json.put("programVersion", "JingPai V2.0.3");
			json.put("flatVersion", Version.getFlatVersionString());
			json.put("protocolVersion", "8.01");
			json.put("imei", HardWare.getPhoneIMEI());
			json.put("dataStamp", PrefsSys.getOldTimeStamp());

			//*****************本次电量百分比******************
			json.put("power", PrefsSys.getBatteryLevel());

			// The notice query is sent as an empty object.
			JSONObject json_notice = new JSONObject();
			
			//**************获取当前版本运行日志****************
			JSONObject json_runLog = new JSONObject();
			json_runLog.put("runLog", arrayEvents);

			setMonitorTime(MONITOR_TIME);

			// Index i of sendData names the object at index i of jsObj.
			String[] sendData = {UP_LOGIN, UP_NOTICE, UP_RUNLOG};
			JSONObject[] jsObj = {json, json_notice, json_runLog};

			// A JSONException while building leaves result false.
			result = doRequest(sendData, jsObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Always returns true.
	 */
	public boolean stopLogin(){
		mLoginProtocol = null;
		mLoginResult = null;
		stopRequest();
        return true;
	}
	
	private class ResultParser extends ParserByte<DnLoginProtocol> {
		public DnLoginProtocol parse(byte[] sbuffer) throws IOException {
			mLoginResult = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(sbuffer);
			int count = bais.read();
			// More than three parts rejects the reply; a count of -1 from an empty buffer skips
			// the loop and ends with ack type 2.
			if (count > 3) {
				setAckType(2);
				return null;
			}
			for (int i = 0; i < count; i++) {
				int dataTypeLen = bais.read();
				// A bad name length aborts the parse, but notices already saved and
				// isRunLogSuccess already set by earlier parts remain.
				if ((dataTypeLen > 0) && (dataTypeLen <= 100)) {
					byte[] dataType = new byte[dataTypeLen];
					bais.read(dataType);
					String dataTypeStr = EncodingUtils.getString(dataType, "GBK").trim();
					if (dataTypeStr.equals(DN_LOGIN)) {
						String obj = getDataStr(bais);
						if (obj != null) {
							mLoginResult = JSON.parseObject(obj, DnLoginProtocol.class);
							YXLog.i(TAG, mLoginResult.toString());
						}
					} else if (dataTypeStr.equals(DN_NOTICE)) {
						String obj = getDataStr(bais);
						if (obj != null) {
							List<DnNoticeQueryProtocol> dnNoticeArray =
									JSON.parseArray(obj, DnNoticeQueryProtocol.class);

							YXLog.i(TAG, dnNoticeArray.toString());

							// Each notice is written to NoticeDB with its ID, content, title,
							// date, file and read state.
							for (int j = 0; j < dnNoticeArray.size(); j++) {
								DnNoticeQueryProtocol dnNoticeInfo = dnNoticeArray.get(j);
								NoticeDB.getInstance().savdData(dnNoticeInfo.getID(), dnNoticeInfo.getContent(),
												dnNoticeInfo.getTitle(), dnNoticeInfo.getDate(),
												dnNoticeInfo.getFile(), dnNoticeInfo.getReadState());
							}
						}
					} else if (dataTypeStr.equals(DN_RUNLOG)) {
						String obj = getDataStr(bais);
						if (obj != null){
							DnAck dnAck = JSON.parseObject(obj, DnAck.class);
							YXLog.i(TAG, dnAck.toString());
							if (dnAck.getAck() == 1) {
								isRunLogSuccess = true;
							} else {
								isRunLogSuccess = false;
							}
						}
					}
				} else {
					setAckType(2);
					bais.close();
					return null;
				}
			}
			bais.close();
			// Ack type 1 depends only on the login part, even if the notice or run-log parts are
			// missing.
			if (mLoginResult != null) {
				setAckType(1);
			} else {
				setAckType(2);
			}
			return mLoginResult;
		}
	}
}
