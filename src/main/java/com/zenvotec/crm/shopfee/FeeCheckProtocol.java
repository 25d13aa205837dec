/*
 * Sends one fee approval decision to the server and decodes the server's acknowledgment.
 * getInstance hands out a shared instance. startCheckFee puts the fee id and status into a JSON
 * body and passes it, with the UP type name, a new ResultParser and the caller's Informer, to the
 * inherited doRequest. stopCheckFee drops the shared instance and calls stopRequest. ResultParser
 * checks the response header and reads a DnAckWithId from the body, setting ack type 1 when that
 * works and 2 otherwise.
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
 * 费用审批协议
 */
public class FeeCheckProtocol extends HttpProtocol {

	private static final int MONITOR_TIME = 60;
	private static final String UP = "UpShopFeeCheck";
	private static final String DN = "DnShopFeeCheck";
	
	private static final String TAG =FeeCheckProtocol.class.getSimpleName();
	
	private static FeeCheckProtocol mInstance = null;
	
	private FeeCheckProtocol(){}
	/**
	 * The instance is created lazily. After stopCheckFee clears it, the next call builds a new
	 * object, and any reference kept from before still points at the stopped one.
	 */
	public static FeeCheckProtocol getInstance(){
		if(mInstance ==null)
		{
			mInstance = new FeeCheckProtocol();
		}
		return mInstance;
	}
	/**
	 * 启动审批费用
	 * 
	 * @param feeId  费用申请编号
	 * @param status   审批状态 2：同意  3：驳回
	 * @param informer
	 * @return
	 */
	public boolean startCheckFee(int feeId,int status,Informer informer) {
		// This stays false unless doRequest runs. A JSONException while the body is filled is only
		// printed, and the method returns false.
		boolean bFlag=false;
		try{
			String queryTypeStr = UP;
			Parser<? extends AppType> parser = new FeeCheckProtocol.ResultParser();
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("id", feeId);
			jsonObj.put("status", status);
			// The same 60 is set as the monitor time and also passed to doRequest.
			setMonitorTime(MONITOR_TIME);
			bFlag= doRequest(queryTypeStr, jsonObj, 3,
					MONITOR_TIME, parser, informer);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return bFlag;
	}
	
	public boolean stopCheckFee() {
		// The shared instance is cleared first, then stopRequest runs on this old object.
		mInstance = null;
		stopRequest();
		return true;
	}
	
	private class ResultParser extends ParserByte<DnAckWithId> {

		/**
		 * The expected layout is a leading byte of 1, then a length byte L in 1..100, then L GBK
		 * bytes that must trim to DnShopFeeCheck, then a body read by getDataStr and mapped to
		 * DnAckWithId. Any other layout returns null.
		 */
		@Override
		public DnAckWithId parse(byte[] byteData) throws IOException {
			String dataType, dataStr;
			DnAckWithId result = null;
			int dataTypeLen;
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			// ByteArrayInputStream.read returns -1 on an empty array, so an empty response also
			// takes this branch.
			if (bais.read() != 1) {
				setAckType(2);
			} else {
				// A length byte of 0, a -1 at end of stream, or a value above 100 is rejected
				// before any array is allocated. For example, 14 passes and reads the 14 bytes of
				// DnShopFeeCheck.
				if (0 >= (dataTypeLen = bais.read()) || 100 < dataTypeLen) {
					setAckType(2);
					bais.close();
				} else {
					byte[] tmpdata = new byte[dataTypeLen];
					bais.read(tmpdata);
					dataType = EncodingUtils.getString(tmpdata, "GBK");
					if (dataType.trim().equals(DN)) {
						dataStr = getDataStr(bais);
						YXLog.v(TAG, "result is"+dataStr);
						if(dataStr != null){
							try{
								// A body that fastjson cannot map is swallowed here and leaves
								// result null, which becomes ack type 2 below.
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
