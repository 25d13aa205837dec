/*
 * Queries per-SKU monthly order figures. startOrderQuery sends an empty JSON body through the
 * inherited doRequest. ResultParser accepts a reply only if it starts with byte 0x01, then a
 * length byte from 1 to 100, then the GBK type name DnSKUMonthOrderQuery, and it wraps the JSON
 * array that follows in a DnMonthOrderResult. The parser passes 1 to setAckType when a result was
 * built and 2 otherwise. stopOrderQuery clears the singleton and the stored result and stops the
 * request.
 */
package com.zenvotec.crm.ordermanager;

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

public class SKUMonthOrderQueryProtocol extends HttpProtocol{
	private static final String  TAG = SKUMonthOrderQueryProtocol.class.getSimpleName();
	private static SKUMonthOrderQueryProtocol mSKUMonthOrderQueryProtocol = null;
	private static final int MONITOR_TIME = 60;
	
	private DnMonthOrderResult mOrderQueryResult = null;
	private static final String UP = "UpSKUMonthOrderQuery";
	private static final String DN = "DnSKUMonthOrderQuery";
	
	private SKUMonthOrderQueryProtocol() {
		
	}
	
	public static SKUMonthOrderQueryProtocol getInstance(){
		if (mSKUMonthOrderQueryProtocol == null){
			mSKUMonthOrderQueryProtocol = new SKUMonthOrderQueryProtocol();
		}
		return mSKUMonthOrderQueryProtocol;
	}

    public boolean startOrderQuery(Informer informer) {
		try {
			// No query fields are put in the body, so every call sends the same empty object.
			JSONObject jsonObj = new JSONObject();
			setMonitorTime(MONITOR_TIME);
			return doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(),
					informer);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean stopOrderQuery() {
		mSKUMonthOrderQueryProtocol = null;
		mOrderQueryResult = null;
		stopRequest();
		return true;
	}
	
	private class ResultParser extends ParserByte<DnMonthOrderResult> {

		@Override
		public DnMonthOrderResult parse(byte[] data) throws IOException {
			// Cleared first so a failed parse never returns the previous call's result.
			mOrderQueryResult = null;
			ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
			int ackType = inputStream.read();
			if (ackType != 0x01) {
				setAckType(2);
				return null;
			}
			int pktTypeLen = inputStream.read();
			if (pktTypeLen <= 0 || pktTypeLen > 100) {
				setAckType(2);
				inputStream.close();
				return null;
			}
			byte pktTypeByte[] = new byte[pktTypeLen];
			inputStream.read(pktTypeByte);
			String pktTypeStr = EncodingUtils
					.getString(pktTypeByte, "GBK").trim();
			if (pktTypeStr.equals(DN)){
				String result = getDataStr(inputStream);
				YXLog.v(TAG, "result is" + result);
				if (result != null){
					List<FormSkuMonthOrder> queryOrderResultList = null;
					// A body that fastjson cannot parse as a FormSkuMonthOrder array becomes an
					// empty list, so the reply still reports success with no rows. Only a null
					// body or a different type name yields null.
					try {
						queryOrderResultList = JSON.parseArray(result,
								FormSkuMonthOrder.class);
					} catch (Exception e) {
						queryOrderResultList = new ArrayList<FormSkuMonthOrder>();
					} 
					mOrderQueryResult = new DnMonthOrderResult();
					mOrderQueryResult.setQueryOrderResult(queryOrderResultList);
				}
			}
			inputStream.close();
			
			if (mOrderQueryResult != null){
				setAckType(1);
			}else {
				setAckType(2);
			}

			return mOrderQueryResult;
		}
	}

}
