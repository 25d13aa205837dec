/*
 * Sends one crash log, with its time, type and text, and parses the reply. MobileExceptionSend
 * calls upMobileException once per crash file. The reply frame is checked the same way as the
 * other upload protocols: byte 1, a name length byte, and a GBK name equal to DnMobileException.
 * The data string is then parsed as DnAckWithId and logged before parsing. Ack type 1 means a
 * parsed reply, and 2 means a bad frame or a failed parse.
 */
package com.zenvotec.crm.worklog;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.common.DnAckWithId;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpMobileExceptionProtocol extends HttpProtocol{
	/************************ 数据流定义开始 ***********************/
	// 请求帧
	private static final String UP = "UpMobileException";
	// 应答帧
	private static final String DN = "DnMobileException";
	private static final String TAG = UpMobileExceptionProtocol.class.getSimpleName();
	
	/**
	 * Created lazily. stopupMobileException sets it to null, so the next getInstance builds a new
	 * instance.
	 */
	private static UpMobileExceptionProtocol mUpMobileExceptionProtocol = null;

	private static final int MONITOR_TIME = 40;		// 计时器的长度
	
	public static UpMobileExceptionProtocol getInstance() {
		if (mUpMobileExceptionProtocol == null) {
			mUpMobileExceptionProtocol = new UpMobileExceptionProtocol();
		}
		return mUpMobileExceptionProtocol;
	}
	
	// 异常日志上传
	public boolean upMobileException(String time, String type, String log, Informer informer){
		JSONObject jsonObj;
		boolean ret = false;
		
		try
		{
			jsonObj = new JSONObject();
			jsonObj.put("time", time);
			jsonObj.put("type", type);
			jsonObj.put("log", log);
			
			// The 40 monitor time is set again before every request.
			setMonitorTime(MONITOR_TIME);
			ret = doRequest(UP, jsonObj, 3, 60,  
					new ResultParser(),  informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns false if building the JSON threw; otherwise returns what doRequest returned.
		return ret;	
	}
	
	// 停止异常日志上传
	public boolean stopupMobileException(){
		mUpMobileExceptionProtocol = null;
		stopRequest();
		return true;
	}
	
	private class ResultParser extends ParserByte<DnAckWithId>{
		@Override 
		public DnAckWithId parse(byte[] data) throws IOException {
			DnAckWithId mResult = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			
			// 获取协议号
			int needNum = 1;
			// For empty data, read returns -1, which fails this check.
			int readNum = bais.read();
			if(readNum != needNum)
			{
				setAckType(2);
				return mResult;
			}
						
			/*********读取数据类型名称**************/
			//读取数据类型名称长度
			int nLen = bais.read();
			// The name length byte must be from 1 to 100.
			if (nLen <= 0 || nLen > 100) {
				setAckType(2);
				bais.close();
				return mResult;
			}
			
			//读取数据类型名称
			byte[] tmpbuf = null;
			tmpbuf = new byte[nLen];
			bais.read(tmpbuf);
			// Trimming lets a name padded with spaces still match.
			if (!EncodingUtils.getString(tmpbuf, "GBK").trim().equals(DN)) {
				setAckType(2);
				bais.close();
				return mResult;
			}
			
			String str = getDataStr(bais);
			YXLog.v(TAG, "result is" + str);
			
			if (str != null) {
				// A parse exception is caught and turned into a null result, which then sets ack
				// type 2 instead of leaving parse by throwing.
				try {
					mResult = JSON.parseObject(str, DnAckWithId.class);
				} catch (Exception e) {
					mResult = null;
					e.printStackTrace();
				}
				
			}
			bais.close();
			
			if (mResult != null) {
				setAckType(1);	
			}			
			else{
				setAckType(2);
			}
			return mResult;
		}
	}
}
