/*
 * Submits a shop fee application to the server and decodes the acknowledgment. startSendShopFee
 * copies the fields of a FormShopFee plus a photo id string into a JSON body. It then hands that
 * body, the UP type name, a new ResultParser and the caller's Informer to the inherited doRequest.
 * getInstance and stopSendFee share one static instance: stopping clears it, so the next
 * getInstance builds a new object. ResultParser accepts only a header naming DnShopFeeAddOrUpdate
 * followed by a JSON body mapping to DnAckWithId, and reports ack type 1 for that case and 2 for
 * every other case.
 */
package com.zenvotec.crm.shopfee;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.common.DnAckWithId;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.Parser;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送费用申请协议
 */
public class FeeInfoProtocol extends HttpProtocol {

	private static final int MONITOR_TIME = 60;
	private static final String UP = "UpShopFeeAddOrUpdate";
	private static final String DN = "DnShopFeeAddOrUpdate";
	
	private static final String TAG =FeeInfoProtocol.class.getSimpleName();
	
	private static FeeInfoProtocol mInstance = null;
	
	private FeeInfoProtocol(){}
	/**
	 * The instance is created on first use. A reference kept across stopSendFee still names the
	 * old, stopped object.
	 */
	public static FeeInfoProtocol getInstance(){
		if(mInstance ==null)
		{
			mInstance = new FeeInfoProtocol();
		}
		return mInstance;
	}
	
	/**
	 * 费用申请
	 * 
	 * @param item        上传费用申请信息
	 * @param photoIds    图片id
	 * @param informer
	 * @return
	 */
	public boolean startSendShopFee(FormShopFee item,String photoIds,Informer informer) {
		// A JSONException from any put below is printed and skips doRequest, so the method returns
		// false.
		boolean bFlag=false;
		try{
			String queryTypeStr = UP;
			Parser<? extends AppType> parser = new FeeInfoProtocol.ResultParser();
			JSONObject jsonObj = new JSONObject();
			
			// Each getter value goes in under its own key, and the id is sent as the form holds
			// it. photoIds is one string passed through unchanged from the caller.
			jsonObj.put("id", item.getId());
			jsonObj.put("shopId", item.getShopId());
			jsonObj.put("feeType", item.getFeeType());
			jsonObj.put("feeTypeName", item.getFeeTypeName());
			jsonObj.put("money", item.getMoney());
			jsonObj.put("beginDate", item.getBeginDate());
			jsonObj.put("endDate", item.getEndDate());
			jsonObj.put("remark", item.getRemark());
			jsonObj.put("photoIds", photoIds);
			
			// 60 is both stored as the monitor time and given to doRequest for this call.
			setMonitorTime(MONITOR_TIME);
			bFlag= doRequest(queryTypeStr, jsonObj, 3,
					MONITOR_TIME, parser, informer);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return bFlag;
	}
	
	public boolean stopSendFee() {
		// Clearing mInstance before stopRequest means later callers get a fresh protocol object.
		mInstance = null;
		stopRequest();
		return true;
	}
	
	private class ResultParser extends ParserByte<DnAckWithId> {

		/**
		 * The response is read byte by byte: a marker that must be 1, a name length, the GBK name,
		 * then the JSON body from getDataStr. result stays null unless all of these succeed.
		 */
		@Override
		public DnAckWithId parse(byte[] byteData) throws IOException {
			String dataType, dataStr;
			DnAckWithId result = null;
			int dataTypeLen;
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			if (bais.read() != 1) {
				setAckType(2);
			} else {
				// The length byte must lie in 1..100. For example, 20 passes, which is the byte
				// length of DnShopFeeAddOrUpdate, while 0, -1 at end of input, or 101 give ack
				// type 2.
				if (0 >= (dataTypeLen = bais.read()) || 100 < dataTypeLen) {
					setAckType(2);
					bais.close();
				} else {
					byte[] tmpdata = new byte[dataTypeLen];
					bais.read(tmpdata);
					dataType = EncodingUtils.getString(tmpdata, "GBK");
					// A well-formed header with a different type name skips the body, so result
					// stays null and ack type 2 follows.
					if (dataType.trim().equals(DN)) {
						dataStr = getDataStr(bais);
						YXLog.v(TAG, "result is"+dataStr);
						if(dataStr != null){
							try{
								// Any exception while mapping the body is swallowed and leaves
								// result null.
								result = JSON.parseObject(dataStr,DnAckWithId.class);
							}catch (Exception e) {}
						}
					}
					bais.close();
					if (null != result) {
						setAckType(1);
					}
					else {
						setAckType(2);
					}
				}
			}
			return result;
		}
	}
}
