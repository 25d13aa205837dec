/*
 * Sends a shop's coordinates and details to the server as an Up_GLJ_CollectShopInfo3 request and
 * turns the Dn_GLJ_CollectShopInfo3Ack reply into a ShopCollectionAck. One shared instance comes
 * from getInstance. start builds the request and hands it to doRequest with a ResultParser. The
 * parser keeps the parsed reply in mResult. stop drops the shared instance and the stored reply,
 * so the next getInstance call builds a fresh one.
 */
package com.zenvotec.crm.visit.shopCollection.protocol;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.visit.shopCollection.bean.ShopCollectionAck;
import com.zenvotec.framework.common.DnFormProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserFormProtocol;
import com.zenvotec.framework.http.HttpProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCollectInfoUploadProtocol extends HttpProtocol {
	private static final String UP = "Up_GLJ_CollectShopInfo3";
	private static final String DN = "Dn_GLJ_CollectShopInfo3Ack";
	private static final int MONITOR_TIME = 60;
	private static ShopCollectInfoUploadProtocol shopCollectInfoUploadProtocol = null;
	private DnFormProtocol<ShopCollectionAck> mResult = null;
	
	private ShopCollectInfoUploadProtocol() {
		
	}
	
	public static ShopCollectInfoUploadProtocol getInstance() {
		if (shopCollectInfoUploadProtocol == null) {
			shopCollectInfoUploadProtocol = new ShopCollectInfoUploadProtocol();
		}
		return shopCollectInfoUploadProtocol;
	}
	public boolean start(JSONObject shopGPS,  int shopId, int customerType,int cashierNums, 
			int serverMode,String shopLocDesc,boolean mIsOnlyCollectAddr,Informer informer) {
		boolean result = false;
		JSONObject   shopCollectUploadProt = new JSONObject();
		JSONArray form = new JSONArray();
		try {
			shopCollectUploadProt.put("SerialNum", 1);
			shopCollectUploadProt.put("Form", form);
			
			// In address-only mode the caller's channel, cashier and supply values are
			// overwritten, so the server receives 0 for all three.
			if(mIsOnlyCollectAddr){
				customerType=cashierNums=serverMode=0;
			}
			int isOnlyToGetPosition = mIsOnlyCollectAddr?1:0;
			// The Form array is positional: 0 shop ID, 1 GPS object, 2 channel, 3 cashiers, 4
			// supply mode, 5 location text, 6 address-only flag (1 or 0).
			form.put(0, shopId);//网点ID
			form.put(1, shopGPS);//网点坐标
			form.put(2, customerType);//渠道ID
			form.put(3, cashierNums);//收银员
			form.put(4, serverMode);//供货方式
			form.put(5,shopLocDesc);//主观位置描述
			form.put(6,isOnlyToGetPosition);//是否仅采集地址
			setMonitorTime(MONITOR_TIME);
			// The same 60 goes to setMonitorTime and to doRequest. The returned boolean is start's
			// result.
			result= doRequest(UP, shopCollectUploadProt, 3, MONITOR_TIME, new ResultParser(DN), informer);
		} catch (JSONException e) {
			// A JSON build error is only printed, and start then returns false.
			e.printStackTrace();
		}
		
		return result;
	}
	public boolean stop() {
		
		shopCollectInfoUploadProtocol = null;
		mResult = null;
		stopRequest();
		return true;
	}
	
	private class ResultParser extends ParserFormProtocol<ShopCollectionAck> {

		public ResultParser(String dnProtocolType) {
			super(dnProtocolType);
		}

		@Override
		protected ShopCollectionAck parseForm(String dnProtocolType, JSONObject shopCollectAck) throws JSONException {
			// The reply object is turned into a string and read by fastjson, which fills
			// ShopCollectionAck through its setters.
			return JSON.parseObject(shopCollectAck.toString(),ShopCollectionAck.class);
		}
		
		@Override
		public DnFormProtocol<ShopCollectionAck> parse(JSONArray jsonArray) throws JSONException {
			// Callers always get a non-null result: ack type 1 when the base parser produced one,
			// or an empty form with ack type 2 when it returned null.
			mResult = super.parse(jsonArray);
			if (mResult != null) {
				mResult.setAckType(1);
			}else{
				mResult = new DnFormProtocol<ShopCollectionAck>();
				mResult.setAckType(2);
			}
			return mResult;
		}
	}
}
