/*
 * Uploads a work-point photo record through the HttpProtocol base and decodes the reply into a
 * DnAck. startSendData sends a JSON body of time, indexNo and photoIds under the UP command. The
 * inner ResultParser checks the byte reply, stores the decoded ack in the shared mResult field and
 * reports the outcome through setAckType, with 1 for success and 2 for failure. The class is a
 * lazily built singleton that stopSend discards.
 */
package com.zenvotec.crm.workingstatus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.declareaffair.DnAck;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkPointProtocol extends HttpProtocol {
	private static final String UP = "UpWorkPointPhoto"; //上行命令标示符
	private static final String DN = "DnWorkPointPhoto";  //下行协议标识符
	private static final int MONITOR_TIME = 60;
	private static WorkPointProtocol mInstance = null;
	private DnAck mResult = null;

	private WorkPointProtocol() {
	}

	/**
	 * 获取单例对象
	 */
	public static WorkPointProtocol getInstance() {
		
		if (null == mInstance) {
			
			mInstance = new WorkPointProtocol();
		}
		return mInstance;
	}
    /**
     * 停止发送
     * @return 是否停止成功
     */
	public boolean stopSend() {

		// Dropping the singleton makes the next getInstance call build a fresh protocol object.
		mInstance = null;
		mResult = null;
		stopRequest();
		return true;
	}
	/**
	 * 开始发送数据
	 * 
	 * @return 是否开始成功
	 */
    public boolean startSendData(String time, int indexNo, String photoIds, Informer informer) {
		JSONObject obj = new JSONObject();
		
		try {
			obj.put("time", time);
			obj.put("indexNo", indexNo);
			obj.put("photoIds", photoIds);
			setMonitorTime(MONITOR_TIME);
			return doRequest(UP, obj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private class ResultParser extends ParserByte<DnAck> {

		@Override
		public DnAck parse(byte[] byteData) throws IOException,
				JSONException {
			DnAck result = null;
			ByteArrayInputStream buffer = new ByteArrayInputStream(byteData);			
			
			// The reply is a marker byte of 1, then a length byte from 1 to 100, then that many
			// GBK bytes naming the command, then the JSON body. For example, 0x01, then 0x10, then
			// the 16 bytes of DnWorkPointPhoto pass every check. An empty reply reads -1 here and
			// is rejected.
			if (buffer.read() != 1) {
				setAckType(2);				
				buffer.close();				
			}else {
				int num = buffer.read();
				if ( num > 0 && num <= 100) {
					mResult = null;
					byte[] data = new byte[num];
					buffer.read(data);
					if (EncodingUtils.getString(data, "GBK").trim().equals(DN)) {		
						String jsonStr = getDataStr(buffer);
						if(!TextUtils.isEmpty(jsonStr))
							mResult = JSON.parseObject(jsonStr, DnAck.class);
					}
					buffer.close();
					
					if(null != mResult){
						setAckType(1);
					}else {
						setAckType(2);
					}
					result = mResult;			
				}else {
					setAckType(2);
					buffer.close();			
				}
			}
			
			
			return result;
		}
		
	}//end class -- ResultParser
}
