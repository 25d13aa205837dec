/*
 * Sends the roll-call request and parses its binary reply into a RollcallQueryList, through a
 * shared instance created on first use. startRocallInfo builds the JSON body and calls doRequest
 * with a ResultParser and the caller's Informer. ResultParser reads a protocol byte, a type-name
 * length, the type name and then JSON data, and sets the ack type the informer will receive.
 * stopRollcall stops the request and drops the shared instance, so the next getInstance call
 * builds a new one.
 */
package com.zenvotec.crm.declaresign;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RollcallProtocol extends HttpProtocol {
	private static final String TAG = RollcallProtocol.class.getSimpleName();
	
	/**
	 * DN is the type name a valid reply must carry; UP names the outgoing request.
	 */
	private static final String DN 				= "DnRollCall2";
	private static final String UP                 = "UpRollCall2";
	/**
	 * Used both for setMonitorTime and as the monitor argument to doRequest.
	 */
	private static final int MONITOR_TIME = 60;
	
	private static RollcallProtocol mRollcallProtol = null;   
    private RollcallQueryList mRollcallQueryResultList;

	public static RollcallProtocol getInstance() {
		if (mRollcallProtol == null) {
			mRollcallProtol = new RollcallProtocol();
		}
		return mRollcallProtol; 
	}

	/**
	 * Sends the roll-call query for the given person ids; the request body is {"person": personIds}.
	 */
	public boolean startRocallInfo(String personIds, Informer informer) {
		boolean requestRet = false;
		try 
		{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("person", personIds);
			setMonitorTime(MONITOR_TIME);
			requestRet = doRequest(UP, jsonObj, 3, MONITOR_TIME, 
					new ResultParser(), informer);
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		return requestRet;
	}

	/**
	 * Clearing the static reference makes the next getInstance call create a fresh protocol
	 * object.
	 */
	public boolean stopRollcall()
	{
		mRollcallProtol = null;
		mRollcallQueryResultList = null;
		stopRequest();
		return true;    
	}
	
	private class ResultParser extends ParserByte<RollcallQueryList> {
		@Override
		public RollcallQueryList parse(byte[] byteData) throws IOException, JSONException {
			RollcallQueryList result = null;
			List<DnRollcallProtocol> rollcallResultList = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);		
			int protoNum = bais.read();
			// The first byte must be 1. An empty reply reads -1 here and also gets ack 2 with a
			// null result.
			if(protoNum != 1) {
				setAckType(2);
			} else {
				int dataTypeLen = bais.read();
				// The name length must be 1 to 100. A reply made of the single byte 1 reads -1
				// here and is rejected.
				if (dataTypeLen <= 0 || dataTypeLen > 100) {
					setAckType(2);
					bais.close();
					return result;
				}
				byte[] dataType = new byte[dataTypeLen];
				bais.read(dataType);
				mRollcallQueryResultList = null;
				// The type bytes are decoded as GBK and trimmed before the comparison. Any other
				// type leaves the field null, which gives ack 2.
				if (EncodingUtils.getString(dataType, "GBK").trim().equals(DN)) {
					String dataStr = getDataStr(bais);
					if (dataStr != null) {
						try {
							// A JSON string that fails to parse still yields an empty list and ack
							// 1; a null data string creates no list and gives ack 2.
							rollcallResultList =  JSON.parseArray(dataStr,  DnRollcallProtocol.class);
						} catch (Exception e) {
							rollcallResultList = new ArrayList<DnRollcallProtocol>(); 
						}
						mRollcallQueryResultList = new RollcallQueryList();
						mRollcallQueryResultList.setRocallResultList(rollcallResultList);
						YXLog.i(TAG, mRollcallQueryResultList.toString());
					}
				}
				bais.close();
				// The reply is ack 1 only when the field holds a list. The parse above clears and
				// sets it for each reply; stopRollcall clears it.
				result = mRollcallQueryResultList;
				if (mRollcallQueryResultList != null) {
					setAckType(1);
				}else{
					setAckType(2);
				}
				
			}
			return result;
		}
	}
}
