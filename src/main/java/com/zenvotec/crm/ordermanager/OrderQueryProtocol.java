/*
 * Sends an order query as JSON and turns the binary reply into a DnOrderQueryInfoArray. One lazily
 * created instance is shared by callers. startOrderQuery puts the four query fields into a JSON
 * object and passes it to doRequest together with ResultParser and the caller's Informer.
 * stopOrderQuery drops the shared instance, so the next getInstance builds a fresh one.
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

public class OrderQueryProtocol extends HttpProtocol {
	private static final String TAG = OrderQueryProtocol.class.getSimpleName();
	private static final String UP = "UpOrderQuery";
	private static final String DN = "DnOrderQuery";
	/**
	 * Used both for setMonitorTime and as the timeout argument of doRequest.
	 */
	private static final int MONITOR_TIME = 60;
	private static OrderQueryProtocol mOrderQueryProtocol = null;
	private DnOrderQueryInfoArray mOrderQueryResult = null;
	
	private OrderQueryProtocol() {
	}
	
	/**
	 * Creates the instance on first use, and again after stopOrderQuery has cleared it.
	 */
	public static OrderQueryProtocol getInstance() {
		if (mOrderQueryProtocol == null) {
			mOrderQueryProtocol = new OrderQueryProtocol();
		}
		return mOrderQueryProtocol;
	}
	
	public boolean startOrderQuery(UpOrderQueryProtocol orderQuery, Informer inofrmer) {
		try {
			boolean bRet = false;				
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("beginDate", orderQuery.getBeginDate());	
			jsonObj.put("endDate",   orderQuery.getEndDate());	
			jsonObj.put("shopName",  orderQuery.getShop());
			jsonObj.put("state",     orderQuery.getState());			
			
			setMonitorTime(MONITOR_TIME);
			bRet = doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), inofrmer);		
			return bRet;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean stopOrderQuery() {
		// Clearing the static field first means later callers get a new object, while stopRequest
		// still runs on this one.
		mOrderQueryProtocol = null;
		mOrderQueryResult = null;
		stopRequest();
		return true;
	}
	
	private class ResultParser extends ParserByte<DnOrderQueryInfoArray> {
		public DnOrderQueryInfoArray parse(byte[] byteData) throws IOException {
			mOrderQueryResult = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			// The first byte must be 1. Any other value, including -1 at end of stream, sets ack 2
			// and returns null.
			int len = bais.read();
			if (len == 1) {
				len = bais.read();
				// The next byte is the length of a GBK type name and must be 1 to 100. A name
				// other than DnOrderQuery leaves the result null, so ack 2 is set at the end.
				if (len <= 0 || len > 100) {
					setAckType(2);
					bais.close();
					return null;
				} 
				
				byte[] bytes = new byte[len];
				bais.read(bytes);
				String dataType = EncodingUtils.getString(bytes, "GBK");
				if (dataType.trim().equals(DN)) {
					String result = getDataStr(bais);
					YXLog.v(TAG, "result is" + result);
					if (result != null) {
						List<DnOrderQueryProtocol> resultList = null;
						// A reply that fails to parse becomes an empty list, which the activity
						// reports as no matching orders rather than a failure.
						try{
							resultList = JSON.parseArray(result, DnOrderQueryProtocol.class);	
						} catch(Exception e) {
							resultList = new ArrayList<DnOrderQueryProtocol>();
						}
						mOrderQueryResult = new DnOrderQueryInfoArray();
						mOrderQueryResult.setQueryOrderResultList(resultList);
					}
				}
			} else {
				setAckType(2);
				return null;
			}	
			bais.close();
			// Ack 1 is set only when a result object was built.
			if (mOrderQueryResult != null) {
				setAckType(1);
  			} else {
  				setAckType(2);
			}	
			return mOrderQueryResult;
		}
	}

}
