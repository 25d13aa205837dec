/*
 * Sends an order-modification request and decodes the acknowledgement that comes back.
 * startOrderModify copies the shop id, order id, remark and the three item lists of a queried
 * order into one JSON object, then hands it to the inherited doRequest with ResultParser as the
 * reply decoder. The keys detail, gift and otherGift are present even when the order has no such
 * items. ResultParser checks a byte header on the reply, maps the JSON body onto a DnAck and
 * passes 1 or 2 to setAckType. The instance and the last result are fields that stopOrderModify
 * clears, so the next getInstance call builds a new object.
 */
package com.zenvotec.crm.ordermanager;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.declareaffair.DnAck;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderModifyProtocol extends HttpProtocol {
	private static final String  TAG = OrderModifyProtocol.class.getSimpleName();
	private static OrderModifyProtocol mInstance = null;
	private static final int MONITOR_TIME = 60;
	
	private static final String UP = "UpOrderModify";
	private static final String DN = "DnOrderModify";
	/**
	 * Last decoded acknowledgement; reset to null at the start of every parse and by
	 * stopOrderModify.
	 */
	private DnAck mResult = null;
	private OrderModifyProtocol() {
	}

	/**
	 * Creates the single instance lazily; after stopOrderModify nulls it, the next call returns a
	 * fresh object.
	 */
	public static OrderModifyProtocol getInstance() {
		if (mInstance == null)
			mInstance = new OrderModifyProtocol();
		return mInstance;
	}

	public boolean startOrderModify(DnOrderQueryProtocol order, Informer informer) {
		try {
			JSONObject jsonObj = new JSONObject();
			
			jsonObj.put("shopId", order.getShopId());
			jsonObj.put("upTime", GpsUtils.getDateTime());
			jsonObj.put("orderId", order.getOrderId());
			jsonObj.put("remark", order.getRemark());
            JSONArray orderAry = new JSONArray();
            JSONArray giftAry = new JSONArray();
            JSONArray otherGiftAry = new JSONArray();
            // The three arrays are attached before they are filled; the later put calls still
            // appear in jsonObj because it holds these same array objects, and a missing list is
            // sent as an empty array.
            jsonObj.put("detail", orderAry);
            jsonObj.put("gift", giftAry);
            jsonObj.put("otherGift", otherGiftAry);
			if (order.getDetail() != null) {
				int size = order.getDetail().size();
				
				for (int i = 0; i < size; ++i) {
					OrderDetail orderItem = order.getDetail().get(i);
					JSONObject itemObj = new JSONObject();
					
					itemObj.put("id", orderItem.getId());
					// Quantities are sent as strings, e.g. a bigNum of 5 becomes "5", while prices
					// go out as their getters return them.
					itemObj.put("bigNum", String.valueOf(orderItem.getBigNum()));
					itemObj.put("smallNum", String.valueOf(orderItem.getSmallNum()));
					itemObj.put("bigPrice", orderItem.getBigPrice());
					itemObj.put("smallPrice", orderItem.getSmallPrice());
					itemObj.put("franchiser", orderItem.getFranchiserId());
					itemObj.put("itemId", orderItem.getDetailId());
					orderAry.put(itemObj);
				}
			}
			if (order.getGift() != null) {
				int size = order.getGift().size();
				
				for (int i = 0; i < size; ++i) {
					OrderGift giftItem = order.getGift().get(i);
					JSONObject itemObj = new JSONObject();
					
					itemObj.put("id", giftItem.getId());
					itemObj.put("promotionId",giftItem.getPromotionId());
					itemObj.put("bigNum", String.valueOf(giftItem.getBigNum()));
					itemObj.put("smallNum", String.valueOf(giftItem.getSmallNum()));
					itemObj.put("franchiser", giftItem.getFranchiser());
					itemObj.put("itemId", giftItem.getItemId());
					giftAry.put(itemObj);
				}
			}
			if (order.getOtherGift() != null) {
				int size = order.getOtherGift().size();
				
				for (int i = 0; i < size; ++i) {
					OrderOtherGift otherGiftItem = order.getOtherGift().get(i);
					JSONObject itemObj = new JSONObject();
					
					itemObj.put("name", otherGiftItem.getName());
					itemObj.put("promotionId", otherGiftItem.getPromotionId());
					itemObj.put("num", String.valueOf(otherGiftItem.getNum()));
					itemObj.put("franchiser", otherGiftItem.getFranchiser());
					itemObj.put("itemId", otherGiftItem.getItemId());
					otherGiftAry.put(itemObj);
				}
			}
			setMonitorTime(MONITOR_TIME);
			return doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(),
					informer);
		} catch (JSONException e) {
			// Any JSONException while building the body makes the method return false without
			// calling doRequest.
			e.printStackTrace();
			return false;
		} 
	}
	
	public boolean stopOrderModify() {
		mInstance = null;
		mResult = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnAck> {

		@Override
		public DnAck parse(byte[] data) throws IOException {
			mResult = null;
			ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
			// Header layout: one byte that must be 0x01, one length byte, then that many GBK bytes
			// naming the packet type; an empty array reads -1 here and fails the check.
			int ackType = inputStream.read();
			if (ackType != 0x01) {
				setAckType(2);
				return null;
			}
			int pktTypeLen = inputStream.read();
			// read returns -1 at the end of the stream, so a missing length byte fails along with
			// 0 or anything above 100.
			if (pktTypeLen <= 0 || pktTypeLen > 100) {
				setAckType(2);
				inputStream.close();
				return null;
			}
			byte pktTypeByte[] = new byte[pktTypeLen];
			inputStream.read(pktTypeByte);
			String pktTypeStr = EncodingUtils
					.getString(pktTypeByte, "GBK").trim();
			// For a reply that starts 0x01, 0x0D and then the 13 bytes of DnOrderModify, the rest
			// of the stream goes to getDataStr and fastjson maps it onto DnAck; any other type
			// name leaves mResult null.
			if (pktTypeStr.equals(DN)){
				String result = getDataStr(inputStream);
				if (result != null){
					mResult = JSON.parseObject(result,DnAck.class);
					YXLog.i(TAG, mResult.toString());
				}
			}
			inputStream.close();
			
			// Success is reported only when a DnAck was actually built.
			if (mResult != null){
				setAckType(1);
			}else {
				setAckType(2);
			}

			return mResult;
		}
	}

}
