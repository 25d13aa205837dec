/*
 * Turns the server's login reply into a LoginWebInfo. The reply is an envelope: its "T" string
 * names the message type and its "B" object carries the body. "Dn_LoginAck" fills the full record,
 * "Dn_Exception" fills only the error code, and any other type returns null. Missing scalar keys
 * fall back to optInt and optString defaults (0 and an empty string). Nested item arrays are read
 * with getJSONObject, which throws if an element is not an object. That throw aborts the whole
 * parse.
 */
package com.zenvotec.crm.login;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 中心返回值Json解析
 */
public class LoginWebParser {

	/**
	 * 解析正常连接返回值
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public LoginWebInfo parser(JSONObject obj) throws Exception {
		// Stays null for an unrecognised "T", and LoginWebAsyncTask passes that null to its
		// handler unchanged.
		LoginWebInfo linkResultInfo = null;

		JSONArray jsonArray = null;
		// If "B" is missing or is not an object, linkObj is null. The first opt call on it then
		// throws NullPointerException, which leaves this method as an ordinary Exception.
		JSONObject jsonObject = null;
		// 取出返回类型 T
		String str = obj.optString("T");
		// 取出数据体 B
		JSONObject linkObj = obj.optJSONObject("B");

		// 解析Dn_LoginAck数据
		if(str.equals("Dn_LoginAck")){
			// 给LoginWebInfo进行相应的赋值
			linkResultInfo = new LoginWebInfo();
			// 获取AckType（返回的类型）
			linkResultInfo.setAckType(linkObj.optInt("AckType"));
			// 获取企业ID和名称
			linkResultInfo.seteId(linkObj.optInt("EID"));
			// optString gives an empty string for a missing key, so these String fields are never
			// null on a normal login.
			linkResultInfo.setEn(linkObj.optString("EN"));
			linkResultInfo.setIsErase(linkObj.optInt("IsErase"));
			// 消息信息
			linkResultInfo.setNotice(linkObj.optJSONArray("Notice"));
			// 获取下单时间系数
			linkResultInfo.setOrderCoefficient(linkObj.optInt("OrderCoefficient"));
			// 获取用户权限
			linkResultInfo.setRight(linkObj.optJSONArray("Right"));
			// 获取服务器时间
			linkResultInfo.setTime(linkObj.optString("Time"));
			// 获取考勤时间
			linkResultInfo.setTimeCard(linkObj.optString("TimeCard"));
			linkResultInfo.setUgene(linkObj.optInt("UGene"));
			// 获取UserId
			linkResultInfo.setUserId(linkObj.optInt("UserID"));
			// 获取用户类型
			linkResultInfo.setUserType(linkObj.optInt("UserType"));
			// 获取登陆返回的离线表名
			linkResultInfo.setUpBasePro(linkObj.optString("UpBasePro"));
			// 员工编码
			linkResultInfo.setSalesManCode(linkObj.optString("SalesManCode"));

			// 达成信息(昨日 本月累计 目标)
			jsonArray = new JSONArray();
			// optJSONArray returns null when "Achieve2" is absent or not an array, and the null
			// check just below covers that case.
			jsonArray = linkObj.optJSONArray("Achieve2");
			AchieveItemInfo achieveItemInfo = null;
			ArrayList<AchieveItemInfo> achieveItemInfos = new ArrayList<AchieveItemInfo>();
			// An absent or empty array leaves the result's achievement list null, not an empty
			// list.
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					achieveItemInfo = new AchieveItemInfo();
					// Each getJSONObject(i) call re-fetches the same element. If an element is not
					// a JSON object, JSONException ends the entire parse, not just this item.
					achieveItemInfo.setName(jsonArray.getJSONObject(i).optString("Name"));
					achieveItemInfo.setRate(jsonArray.getJSONObject(i).optString("Rate"));
					achieveItemInfo.setComplete(jsonArray.getJSONObject(i).optInt("Complete"));		
					achieveItemInfo.setGoal(jsonArray.getJSONObject(i).optInt("Goal"));		

					achieveItemInfos.add(achieveItemInfo);
				}

				linkResultInfo.setAchieveItemInfos(achieveItemInfos);
			}

			// 达成信息(用户使用率 到访，订单 类型时间)
			jsonObject = new JSONObject();
			// When "YK_Achieve" is missing, the result's YK object stays null.
			jsonObject = linkObj.optJSONObject("YK_Achieve");
			YKAchieveItemInfo achiveInfos = null;
			if (jsonObject != null) {

				achiveInfos = new YKAchieveItemInfo();
				achiveInfos.setUseRate(jsonObject.optString("UseRate"));
				achiveInfos.setUseRateNo(jsonObject.optInt("UseRateNo"));
				achiveInfos.setVisits(jsonObject.optInt("Visits"));
				achiveInfos.setVisitsRate(jsonObject.optString("VisitsRate"));
				achiveInfos.setVisitRateNo(jsonObject.optInt("VisitRateNo"));
				achiveInfos.setOrders(jsonObject.optInt("Orders"));
				achiveInfos.setOrdersRate(jsonObject.optString("OrdersRate"));
				achiveInfos.setOrdersNo(jsonObject.optInt("OrdersNo"));
				
				linkResultInfo.setYKAchieveItemInfo(achiveInfos);
			}

			// 销售汇总信息
			jsonArray = new JSONArray();
			jsonArray = linkObj.optJSONArray("SaleTop");
			// With, for example, two entries in "SaleTop", two SalesTopInfo objects are added in
			// array order. With none, the field stays null.
			if (jsonArray != null && jsonArray.length() > 0) {
				
				SalesTopInfo saleTopInfo = null;
				ArrayList<SalesTopInfo> saleTopInfos = new ArrayList<SalesTopInfo>();

				for (int i = 0; i < jsonArray.length(); i++) {
					saleTopInfo = new SalesTopInfo();
					saleTopInfo.setNo(jsonArray.getJSONObject(i).optInt("No"));
					saleTopInfo.setName(jsonArray.getJSONObject(i).optString("Name"));
					saleTopInfo.setSale(jsonArray.getJSONObject(i).optInt("Sale"));
			
					saleTopInfos.add(saleTopInfo);
				}

				linkResultInfo.setSalesTopInfos(saleTopInfos);
			}

			// 月初
			jsonObject = new JSONObject();
			// When "Month" is missing, the start and end dates both stay 0.
			jsonObject = linkObj.optJSONObject("Month");
			if (jsonObject != null) {

				linkResultInfo.setStartDate(jsonObject.optInt("Begin"));
				linkResultInfo.setEndDate(jsonObject.optInt("End"));
			}
			linkResultInfo.setPhotoId(linkObj.optString("PhotoId"));
			
		// 解析Dn_Exception
		} else if(str.equals("Dn_Exception")){
			// Only "Code" is read here, so AckType, user id and the rest keep their defaults.
			linkResultInfo = new LoginWebInfo();
			// 取出返回的错误信息
			int errorType = linkObj.optInt("Code");
			// 错误类型
			linkResultInfo.setErrorType(errorType);
		}

		return linkResultInfo;
	}
}
