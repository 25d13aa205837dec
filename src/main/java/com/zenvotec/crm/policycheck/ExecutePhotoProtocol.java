/*
 * Sends the photo-URL query for one registration over HTTP and decodes the binary reply into a
 * DnExePhotoList. getInstance lazily creates one shared instance, and stopRequst stops the request
 * and drops that instance so the next getInstance makes a new one. photoUrlQuery posts the request
 * JSON under the UP type name with ResultParser as parser. The parser expects a version byte of 1,
 * a name-length byte from 1 to 100, a GBK type name equal to DN, then a JSON array of photo
 * records. It sets ack 1 with a list on success and ack 2 with a null result otherwise.
 */
package com.zenvotec.crm.policycheck;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExecutePhotoProtocol extends HttpProtocol{
	private static ExecutePhotoProtocol mExecutePhotoProtocol;
	private static final String TAG = ExecutePhotoProtocol.class.getSimpleName();
	private static final String DN = "DnPolicyRegisterPhotoUrlQuery";
	private static final String UP = "UpPolicyRegisterPhotoUrlQuery";
	/**
	 * The same value is passed both to setMonitorTime and to doRequest.
	 */
	private static final int MONITOR_TIME = 60;
	
	/**
	 * Result of the latest parse; reset to null at the start of each parse so an earlier result is
	 * never returned again.
	 */
	private DnExePhotoList mPhotoUrlList;
	
	public static ExecutePhotoProtocol getInstance() {
		if(mExecutePhotoProtocol == null){
			mExecutePhotoProtocol = new ExecutePhotoProtocol();
		}
		return mExecutePhotoProtocol;
	}
	/**
	 * Clears the singleton before stopping the request, and returns true whatever happens.
	 */
	public boolean stopRequst() {
		mExecutePhotoProtocol = null;
		super.stopRequest();
		return true;
	}

	/*
	 * 查询已登记活动的执行照片
	 */
	public boolean photoUrlQuery(int startNo,int endNo,int mRegisterId,Informer finformer){
		try {
			JSONObject jsonObj = new JSONObject();
			JSONArray jsonArray = new JSONArray();
            // Request body: {"param":[registerId as a string], "startNo":n, "endNo":m}.
            jsonArray.put(0, Integer.toString(mRegisterId));
            jsonObj.put("param", jsonArray);
            jsonObj.put("startNo", startNo);
            jsonObj.put("endNo", endNo);
            
            this.setMonitorTime(MONITOR_TIME);
            // Returns doRequest's result; a JSONException while building the body returns false
            // without sending anything.
            return doRequest(
            		UP,
    				jsonObj,
    				3,
    				MONITOR_TIME,
    				new ResultParser(),
    				finformer);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	private class ResultParser extends ParserByte<DnExePhotoList>{
		@Override
		public DnExePhotoList parse(byte[] rawData) throws IOException {
			mPhotoUrlList = null;
			DnExePhotoList result = null;
			ByteArrayInputStream bis = new ByteArrayInputStream(rawData);
			String dataStr;
			// The first byte must be protocol version 1; an empty stream reads -1 and also fails
			// with ack 2.
			int num = bis.read();
			if (num != 1) {
				setAckType(2); // 协议版本错误
				return result;
			}
			int dataTypeLen = bis.read();
			// The type-name length must be 1 to 100 bytes, otherwise ack 2.
			if (dataTypeLen <= 0 || dataTypeLen > 100) {
				setAckType(2); // 数据类型长度不符合
				bis.close();
				return result;
			}

			byte[] dataType = new byte[dataTypeLen];
			bis.read(dataType);
			// The trimmed GBK type name must equal DN; any other name skips parsing, mPhotoUrlList
			// stays null, and ack 2 follows.
			if (EncodingUtils.getString(dataType, "GBK").trim().equals(DN)) {
				dataStr = getDataStr(bis);
				YXLog.v(TAG, "result is" + dataStr);
				if (dataStr != null) {
					List<PolicyRegisterPhotoUrlInfo> elist = null;
					try{
						// A fastjson parse failure sets ack 2 and returns a null result.
						elist = JSON.parseArray(dataStr,PolicyRegisterPhotoUrlInfo.class);
						}
						catch(Exception e){
							elist = new ArrayList<PolicyRegisterPhotoUrlInfo>();
							setAckType(2); // 解析错误
							bis.close();
							return result;
						}
					mPhotoUrlList = new DnExePhotoList();
					mPhotoUrlList.setmPhotoUrlInfos(elist);
					YXLog.i(TAG, mPhotoUrlList.toString());
				}
			}
			bis.close();

			// Ack 1 only when a list was built; an empty JSON array "[]" still counts, giving an
			// empty photo list with ack 1.
			if (mPhotoUrlList != null) {
				setAckType(1);
			}
			else {
				setAckType(2); // 解析错误
			}
			result = mPhotoUrlList;
			return result;
		}
	}
}
