/*
 * Turns a "Dn_QueryOrderAck" JSON reply into an OrderInfo: the ack type, one OrderForm per element
 * of the "Form" array, and the totals and numbering from "ExternData" and "ResultNo". Each form's
 * ";"-separated commodity and gift strings are split into CommodityInfo and GiftInfo lists.
 * Numeric codes inside them are turned into display labels by getOrderType and getCommodityState.
 * Replies with any other "T" value give null.
 */
package com.zenvotec.crm.orderquery;

import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderQueryParser {
	
	/**
	 * 数据解析
	 * @param obj 数据
	 * @return 订单信息
	 * @throws Exception 异常
	 */
	public OrderInfo parser(JSONObject obj) throws Exception {
		// Only this reply type is parsed. The JSON getX calls throw JSONException when a required
		// key is missing, and the exception is passed to the caller.
		if (obj.optString("T").equals("Dn_QueryOrderAck")) {
			JSONObject result = obj.optJSONObject("B");
			
			OrderInfo info = new OrderInfo();
			int ackType = result.optInt("AckType");
			info.setAckType(ackType);
			
			JSONArray ary = result.getJSONArray("Form");
			ArrayList<OrderForm> forms = new ArrayList<OrderForm>();
			
			for (int i = 0; i < ary.length(); i++) {
				 OrderForm mOrderForm = new OrderForm();
				 JSONObject item = ary.getJSONObject(i);
				 
				 mOrderForm.setShopID(item.getInt("ShopID"));
				 mOrderForm.setShortName(item.getString("ShortName"));
				 mOrderForm.setCustomerName(item.getString("CustomerName"));
				 mOrderForm.setResponsableMan(item.getString("ResponsableMan"));
				 mOrderForm.setLinkMobile(item.getString("LinkMobile"));
				 mOrderForm.setCustomerAddress(item.getString("CustomerAddress"));
				 mOrderForm.setFranchiserID(item.getInt("FranchiserID"));
				 mOrderForm.setDeliverID(item.getInt("DeliverID"));
				 
				 String strCommodity = item.getString("StrCommodity");
				 String[] strCommodityNum = strCommodity.split(";");
				 // The count is the number of ";" entries before filtering. Entries later skipped
				 // for having fewer than eight fields are still counted.
				 mOrderForm.setCommodityNum(strCommodityNum.length);
				 if (strCommodityNum != null && strCommodityNum.length > 0) {
						ArrayList<CommodityInfo> commodityInfos = new ArrayList<CommodityInfo>();
						for (int j = 0; j < strCommodityNum.length; j++) {
							CommodityInfo mCommodityInfo = new CommodityInfo();
							 // Each commodity entry is split on commas into name, spec, order
							 // type, box count, unit, bottle count, bottle unit and state, in that
							 // order.
							 String[] strCommods = GpsUtils.yxStringSplit(strCommodityNum[j], ',');
							 if (strCommods == null || strCommods.length < 8) {
			                        continue;
			                    }
							 mCommodityInfo.setCommodityName(strCommods[0]);
							 mCommodityInfo.setCommoditySpec(strCommods[1]);
							 String orderType = strCommods[2];
							 mCommodityInfo.setOrderType(getOrderType(orderType));
							 // An empty box or bottle count is stored as "0", so the stored value
							 // is never empty.
							 String boxNum = "0";
							 if (strCommods[3] != null && strCommods[3].length() > 0) {
								 boxNum = strCommods[3];
							 }
							 mCommodityInfo.setCommodityNum(boxNum);
							 mCommodityInfo.setCommodityUnit(strCommods[4]);
							 String botNum = "0";
							 if (strCommods[5] != null && strCommods[5].length() > 0) {
								 botNum = strCommods[5];
							 }
							 mCommodityInfo.setBottleNum(botNum);
							 mCommodityInfo.setBottleUnit(strCommods[6]);
							 String commodityState = strCommods[7];
							 mCommodityInfo.setCommodityState(getCommodityState(commodityState));
							 
							 commodityInfos.add(mCommodityInfo);
						}
						
						mOrderForm.setCommodityInfos(commodityInfos);
						mOrderForm.setStrCommodity(strCommodity);  
					}
				 String strGift = item.getString("StrGift");
				 // An empty gift string leaves the gift list and count unset on the form.
				 if (!strGift.equals("")) {
					 String[] strGiftList = strGift.split(";");
					 mOrderForm.setGiftNum(strGiftList.length);
					 ArrayList<GiftInfo> giftInfos = new ArrayList<GiftInfo>();
					 for (int k = 0; k < strGiftList.length; k++) {
						 GiftInfo mGiftInfo = new GiftInfo();
						 // The -1 limit keeps trailing empty fields. For example, "a,b,,,,,"
						 // yields seven fields and is kept, where a plain split would drop the
						 // empty tail and skip the entry.
						 String[] strGifts = strGiftList[k].split(",", -1);
						 if (strGifts == null || strGifts.length < 7) {
		                        continue;
		                    }
						 mGiftInfo.setGiftPromotionID(strGifts[0]);
						 mGiftInfo.setGiftName(strGifts[1]);
						 mGiftInfo.setGiftSpec(strGifts[2]);
						 mGiftInfo.setGiftNum(strGifts[3]);
						 mGiftInfo.setGiftUnit(strGifts[4]);
						 mGiftInfo.setGiftBottleNum(strGifts[5]);
						 mGiftInfo.setGiftBottleUnit(strGifts[6]);
						 
						 giftInfos.add(mGiftInfo);
					 }
					 mOrderForm.setGiftInfos(giftInfos);
					 mOrderForm.setStrGift(strGift);
				 }
				 forms.add(mOrderForm);
			
			}
			
			info.setForms(forms);
			{
				// Total is what the query screen checks to decide whether there is anything to
				// show.
				JSONObject externDataObj = result.getJSONObject("ExternData");
				int total = externDataObj.getInt("Total");
				info.setTotal(total);
			}
			
			{
				JSONObject resultNoObj = result.getJSONObject("ResultNo");
				int beginNo = resultNoObj.getInt("BeginNo");
				info.setBeginNo(beginNo);
				int endNo = resultNoObj.getInt("EndNo");
				info.setEndNo(endNo);
			}
			
			return info;
		}
		return null;
	}
	
	/**
	 * 获取订单类型
	 * @param orderType 订单类型
	 * @return 类型
	 */
	public String getOrderType(String orderType) {
		String type;
		// Maps the order-type code to its display label: "1" to "4" give the four named labels,
		// and any other code gives "其它". A null code throws NullPointerException.
		if (orderType.equals("1")) {
			type = "拜访订单";
		} else if (orderType.equals("2")) {
			type = "中心电话订单";
		} else if (orderType.equals("3")) {
			type = "手持终端电话订单";
		} else if (orderType.equals("4")) {
			type = "补单";
		} else {
			type = "其它";
		}
		return type;
	}
	
	/**
	 * 获取商品的状态
	 * @param commodityState 状态
	 * @return 状态
	 */
	public String getCommodityState(String commodityState) {
		String State;
		// Maps the commodity state code "0" to "6" to its label, for example "5" gives "已配送". Any
		// other code gives "其它".
		if (commodityState.equals("0")) {
			State = "补单未审核";
		} else if (commodityState.equals("1")) {
			State = "未配送";
		} else if (commodityState.equals("2")) {
			State = "补单已审核";
		} else if (commodityState.equals("3")) {
			State = "补单驳回";
		} else if (commodityState.equals("4")) {
			State = "配送中";
		} else if (commodityState.equals("5")) {
			State = "已配送";
		} else if (commodityState.equals("6")) {
			State = "作废";
		} else {
			State = "其它";
		}
		return State;
	}
}
