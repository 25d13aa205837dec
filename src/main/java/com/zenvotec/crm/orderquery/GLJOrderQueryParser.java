/*
 * Turns a JSON order-query reply into an OrderInfo. The "T" field picks one of two reply layouts,
 * and the "B" body supplies an ack type. When that ack type is 1, the body also supplies a list of
 * order forms and paging numbers. Each form's StrCommodity text is split into CommodityInfo items,
 * with semicolons between items and commas between fields. Missing required keys or short
 * commodity entries throw out of the method.
 */
package com.zenvotec.crm.orderquery;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GLJOrderQueryParser {

	public OrderInfo parser(JSONObject obj) throws Exception {
		OrderInfo orderinfo = null;
		// optString returns "" when T is absent, so the comparisons below never see null and an
		// unknown or missing type falls through to a null result.
		String usertype = obj.optString("T");
		JSONObject result = null;
		
		if (usertype.equals("Dn_GLJ_QueryOrderAck")) {
			result = obj.optJSONObject("B");
			orderinfo = new OrderInfo();
			// optInt gives 0 when AckType is missing, so only an explicit 1 fills the forms, total
			// and begin/end numbers; any other value returns an OrderInfo holding just the ack
			// type.
			int acktype = result.optInt("AckType");
			orderinfo.setAckType(acktype);
			if (acktype == 1) {
				JSONArray ary = result.getJSONArray("Form");
				if (ary != null) {
					ArrayList<OrderForm> mOrderForms = new ArrayList<OrderForm>();
					for (int i = 0; i < ary.length(); i++) {
						OrderForm mOrderForm = new OrderForm();
						JSONObject item = ary.getJSONObject(i);
						// getInt and getString throw JSONException on a missing key, so every
						// field read here is required on each form.
						mOrderForm.setShopID(item.getInt("ShopID"));
						mOrderForm.setCustomerName(item.getString("ShopName"));
						mOrderForm.setOrderNo(item.getString("No"));
						mOrderForm.setOrderGUID(item.getString("OrderGUID"));
						mOrderForm.setOrderTime(item.getString("Time"));
						mOrderForm.setOrderStat(item.getInt("State"));
						mOrderForm.setPhotoUrl(item.getString("PhotoUrl"));
						String strCommodity = item.getString("StrCommodity");
						mOrderForm.setOrderType(item.getInt("Type"));
						// With an empty StrCommodity the form gets no commodity list, count or raw
						// text.
						if (!TextUtils.isEmpty(strCommodity)) {
							// The one-argument split drops trailing empty pieces, so "x;y;" yields
							// two entries and a commodity count of 2.
							String[] strCommodityNum = strCommodity.split(";");
							mOrderForm.setCommodityNum(strCommodityNum.length);
							ArrayList<CommodityInfo> mCommodityInfos = new ArrayList<CommodityInfo>();
							for (int j = 0; j < strCommodityNum.length; j++) {
								CommodityInfo mCommodityInfo = new CommodityInfo();
								// Each entry needs at least eight comma fields: ID, name, unit,
								// order number, order price, actual number, actual price, code.
								// Trailing empty fields are kept, so "1,Tea,box,2,5,2,5," gives
								// eight with an empty code.
								String[] strCommods = strCommodityNum[j]
										.split(",", -1);
								mCommodityInfo.setCommodityID(strCommods[0]);
								mCommodityInfo.setCommodityName(strCommods[1]);
								mCommodityInfo.setCommodityUnit(strCommods[2]);
								mCommodityInfo.setOrderNum(strCommods[3]);
								mCommodityInfo.setOrderPrice(strCommods[4]);
								mCommodityInfo.setActualNum(strCommods[5]);
								mCommodityInfo.setActualPrice(strCommods[6]);
								mCommodityInfo.setCode(strCommods[7]);
								mCommodityInfos.add(mCommodityInfo);
							}
							mOrderForm.setCommodityInfos(mCommodityInfos);
							mOrderForm.setStrCommodity(strCommodity);
						}
						mOrderForms.add(mOrderForm);
					}
					orderinfo.setForms(mOrderForms);
				}
				// The paging values are read only after all forms are parsed and are required: if
				// ExternData, ResultNo or one of their numbers is missing, a JSONException is
				// thrown and the partly built OrderInfo is discarded.
				JSONObject externData = result.getJSONObject("ExternData");
				int total = externData.getInt("Total");
				orderinfo.setTotal(total);
				JSONObject resultno = result.getJSONObject("ResultNo");
				int beginno = resultno.getInt("BeginNo");
				orderinfo.setBeginNo(beginno);
				int endno = resultno.getInt("EndNo");
				orderinfo.setEndNo(endno);
			}
		}else if (usertype.equals("Dn_YK_QueryOrderAck")) {
			result = obj.optJSONObject("B");
			orderinfo = new OrderInfo();
			int acktype = result.optInt("AckType");
			orderinfo.setAckType(acktype);
			if (acktype == 1) {
				JSONArray ary = result.getJSONArray("Form");
				if (ary != null) {
					ArrayList<OrderForm> mOrderForms = new ArrayList<OrderForm>();
					for (int i = 0; i < ary.length(); i++) {
						OrderForm mOrderForm = new OrderForm();
						JSONObject item = ary.getJSONObject(i);
						mOrderForm.setShopID(item.getInt("ShopID"));
						mOrderForm.setCustomerName(item.getString("ShopName"));
						mOrderForm.setOrderNo(item.getString("No"));
						mOrderForm.setOrderTime(item.getString("Time"));
						mOrderForm.setOrderStat(item.getInt("State"));
						String strCommodity = item.getString("StrCommodity");
						mOrderForm.setTotalMoney(item.getString("TotalMoney"));
						mOrderForm.setActualMoney(item.getString("ActualMoney"));
						if (!strCommodity.equals("")) {
							String[] strCommodityNum = strCommodity.split(";");
							mOrderForm.setCommodityNum(strCommodityNum.length);
							ArrayList<CommodityInfo> mCommodityInfos = new ArrayList<CommodityInfo>();
							for (int j = 0; j < strCommodityNum.length; j++) {
								CommodityInfo mCommodityInfo = new CommodityInfo();
								// Each entry needs at least four comma fields: ID, name, actual
								// number, actual price; unit, order number, order price and code
								// stay unset. "7,Milk,3,4.5" fills all four, while an entry with
								// fewer fields throws ArrayIndexOutOfBoundsException.
								String[] strCommods = strCommodityNum[j]
										.split(",", -1);
								mCommodityInfo.setCommodityID(strCommods[0]);
								mCommodityInfo.setCommodityName(strCommods[1]);
								mCommodityInfo.setActualNum(strCommods[2]);
								mCommodityInfo.setActualPrice(strCommods[3]);
								mCommodityInfos.add(mCommodityInfo);
							}
							mOrderForm.setCommodityInfos(mCommodityInfos);
							mOrderForm.setStrCommodity(strCommodity);
						}
						mOrderForms.add(mOrderForm);
					}
					orderinfo.setForms(mOrderForms);
				}
				// These are the same required paging fields as in the first layout.
				JSONObject externData = result.getJSONObject("ExternData");
				int total = externData.getInt("Total");
				orderinfo.setTotal(total);
				JSONObject resultno = result.getJSONObject("ResultNo");
				int beginno = resultno.getInt("BeginNo");
				orderinfo.setBeginNo(beginno);
				int endno = resultno.getInt("EndNo");
				orderinfo.setEndNo(endno);
			}
		}
		
		// Null here means T matched neither layout.
		return orderinfo;
	}
}
