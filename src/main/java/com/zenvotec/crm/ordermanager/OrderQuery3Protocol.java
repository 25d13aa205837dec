/*
 * Runs the third-version order query. startOrderQuery copies the date range, shop name, state and
 * product name from an UpOrderQueryProtocol into a JSON body and sends it through the inherited
 * doRequest. ResultParser turns the reply into a DnOrderQuery3InfoArray. It reads the JSON array
 * only after a header of byte 0x01, a length byte from 1 to 100 and a GBK type name equal to
 * DnOrderQuery3. The singleton and the last result are fields that stopOrderQuery clears, so the
 * next getInstance call makes a new instance.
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

public class OrderQuery3Protocol extends HttpProtocol{
	private static final String  TAG = OrderQuery3Protocol.class.getSimpleName();
	private static OrderQuery3Protocol mOrderQuery3Protocol = null;
	private static final int MONITOR_TIME = 60;
	
	private DnOrderQuery3InfoArray mOrderQueryResult = null;
	private static final String UP = "UpOrderQuery3";
	private static final String DN = "DnOrderQuery3";
	
	private OrderQuery3Protocol() {
		
	}
	
	public static OrderQuery3Protocol getInstance(){
		if (mOrderQuery3Protocol == null){
			mOrderQuery3Protocol = new OrderQuery3Protocol();
		}
		return mOrderQuery3Protocol;
	}

	public boolean startOrderQuery(UpOrderQueryProtocol orderQuery,Informer informer) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("beginDate", orderQuery.getBeginDate());
			jsonObj.put("endDate", orderQuery.getEndDate());
			// The request keys differ from the getter names: the shop goes out as shopName and the
			// product name as skuName.
			jsonObj.put("shopName",orderQuery.getShop());
			jsonObj.put("state", orderQuery.getState());
			jsonObj.put("skuName",orderQuery.getProductName());
			
			setMonitorTime(MONITOR_TIME);
			return doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(),
					informer);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean stopOrderQuery() {
		mOrderQuery3Protocol = null;
		mOrderQueryResult = null;
		stopRequest();
		return true;
	}
	
	private class ResultParser extends ParserByte<DnOrderQuery3InfoArray> {

        @Override
		public DnOrderQuery3InfoArray parse(byte[] data) throws IOException {
			mOrderQueryResult = null;
			ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
			int ackType = inputStream.read();
			// An empty byte array reads -1 here and is rejected.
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
					// If fastjson cannot parse the body as an array, an empty list is used
					// instead. A DnOrderQuery3 reply with any non-null body therefore still counts
					// as success, just with zero orders.
					List<DnOrderQuery3Protocol> queryOrderResultList = null;
					try {
						queryOrderResultList = JSON.parseArray(result, DnOrderQuery3Protocol.class);
					} catch (Exception e) {
						queryOrderResultList = new ArrayList<DnOrderQuery3Protocol>();
					} 
					mOrderQueryResult = new DnOrderQuery3InfoArray();	
					mOrderQueryResult.setQueryOrderResultList(queryOrderResultList);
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
