/*
 * Turns a server reply into an AchievementInfo, choosing the layout by the reply type in field T
 * and reading the payload from field B. Three reply types are understood and any other returns
 * null. A missing required field makes the org.json getters throw, and that exception leaves
 * parser for the caller to handle.
 */
package com.zenvotec.crm.achievementquery;

import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AchievementQueryParser {
	public AchievementInfo parser(JSONObject obj) throws Exception {
		String usertype = obj.optString("T");
		AchievementInfo info;
		
		// Daily-sales reply: each Form item gives a product name with day and month amounts, and
		// paging comes from ResultNo.
		if (usertype.equals("Dn_QueryAchieveAck")) {
			JSONObject result = obj.optJSONObject("B");
			
			info = new AchievementInfo();
			int status = result.optInt("AckType");
			info.setAckType(status);
			JSONArray ary = result.getJSONArray("Form");
			ArrayList<AchievementForm> forms = new ArrayList<AchievementForm>();
			for (int i = 0; i < ary.length(); i++) {
				JSONObject item = ary.getJSONObject(i);
				
				
				int dayAmount = item.getInt("DayAmount");
				//销售产品数量大于0的才显示
				if (dayAmount > 0) {
					AchievementForm form = new AchievementForm();
					form.setDayAmount(item.getInt("DayAmount"));
					String commodityName = item.getString("CommodityName");
					form.setCommodityName(commodityName);
					int monthAmount = item.getInt("MonthAmount");
					form.setMonthAmount(monthAmount);	
					forms.add(form);
				}
			}

			info.setForm(forms);
			
			JSONObject externDataObj = result.getJSONObject("ExternData");
			int total = externDataObj.getInt("Total");
			info.setTotal(total);
			
			JSONObject resultNoObj = result.getJSONObject("ResultNo");
			int beginNo = resultNoObj.getInt("BeginNo");
			info.setBeginNo(beginNo);
			
			int endNo = resultNoObj.getInt("EndNo");
			info.setEndNo(endNo);
			
			return info;
		}
		else if(usertype.equals("Dn_GLJ_QueryAchieveAck")){
			JSONObject result = obj.optJSONObject("B");
			
			info = new AchievementInfo();
			int status = result.optInt("AckType");
			info.setAckType(status);
			
			JSONArray ary = result.getJSONArray("Form");
			ArrayList<AchievementForm> forms = new ArrayList<AchievementForm>();
			for (int i = 0; i < ary.length(); i++) {
				JSONObject item = ary.getJSONObject(i);
				AchievementForm form = new AchievementForm();
				
					String commodityName = item.getString("CommodityName");
					form.setCommodityName(commodityName);
					String commodityMoney = item.getString("Money");
					form.setCommodityMoney(commodityMoney);
					
					String strShopMoney = item.optString("ShopMoney");
					ArrayList<String> shopMoneyList = new ArrayList<String>();
					ArrayList<Integer> shopIDList = parserShopMoney(strShopMoney, shopMoneyList);
					form.setShopMoney(shopMoneyList);
					form.setShopID(shopIDList);											
				
				forms.add(form);
			}

			info.setForm(forms);
			
			JSONObject externDataObj = result.getJSONObject("ExternData");
			int total = externDataObj.getInt("Total");
			info.setTotal(total);
			
			JSONObject resultNoObj = result.getJSONObject("ResultNo");
			int beginNo = resultNoObj.getInt("BeginNo");
			info.setBeginNo(beginNo);
			
			int endNo = resultNoObj.getInt("EndNo");
			info.setEndNo(endNo);
			return info;
		}
		else if(usertype.equals("Dn_YK_QueryAchieveAck")){
			JSONObject result = obj.optJSONObject("B");
			
			info = new AchievementInfo();
			int status = result.optInt("AckType");
			info.setAckType(status);	
			
			JSONArray ary = result.getJSONArray("Form");
			ArrayList<AchievementForm> forms = new ArrayList<AchievementForm>();
			for (int i = 0; i < ary.length(); i++) {
				JSONObject item = ary.getJSONObject(i);
				int commodityId = item.getInt("CID");
				String commodityName = item.getString("CName");
				String shopName = item.getString("ShopName");
				String commodityNum = item.getString("BigNum");
				String money = item.getString("Money");
				
				AchievementForm form = new AchievementForm();
				int k;
				// Linear search for a form with the same CID; k ends at forms.size() when none
				// matches. Example: items with CIDs 5, 9, 5 give two forms, and the form for 5
				// holds two shop entries.
				for (k=0; k<forms.size(); k++)
				{
					if (commodityId == forms.get(k).getCommodityId()) break;
				}
				if (k >= forms.size())
				{
					form.setCommodityId(commodityId);
					form.setCommodityName(commodityName);
					// Always true for a new form, so the three lists are created together and stay
					// index-aligned.
					if (form.getShopName() == null)
					{
						form.setShopName(new ArrayList<String>());
						form.setShopCommodityNum(new ArrayList<String>());
						form.setShopMoney(new ArrayList<String>());
					}
					form.getShopName().add(shopName);
					form.setShopName(form.getShopName());
					form.getShopCommodityNum().add(commodityNum);
					form.setShopCommodityNum(form.getShopCommodityNum());
					form.getShopMoney().add(money);
					form.setShopMoney(form.getShopMoney());
					forms.add(form);
				}
				else
				{
					forms.get(k).getShopName().add(shopName);
					forms.get(k).setShopName(forms.get(k).getShopName());
					forms.get(k).getShopCommodityNum().add(commodityNum);
					forms.get(k).setShopCommodityNum(forms.get(k).getShopCommodityNum());
					forms.get(k).getShopMoney().add(money);
					forms.get(k).setShopMoney(forms.get(k).getShopMoney());
				}
				
			}
			info.setForm(forms);	
			// Total here counts grouped products, not items, and BeginNo and EndNo are left at 0.
			info.setTotal(forms.size());
			
			return info;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Clears the caller's money list, fills it, and returns a shop ID list of the same length.
	 * Rows are split on ';' and each row into ID and money on ','. Example: "3,12.5;7;,9" gives
	 * IDs from "3" and "7" with money ["12.5", ""]; the row with an empty ID is dropped from both
	 * lists.
	 */
	private ArrayList<Integer> parserShopMoney(String strShopMoney, ArrayList<String> shopMoneyList)
	{
		ArrayList<Integer> shopIDList = new ArrayList<Integer>();
		
		shopMoneyList.clear();
		shopIDList.clear();
		
		if (strShopMoney != null && strShopMoney.length() > 0)
		{
			//分割行
			String[] rowStr  = strShopMoney.split(";");
			int rows = rowStr.length;
			
			for (int i = 0; i < rows; ++i)
			{
				//分割列: 1.分店ID, 2.金额
				String[] columnStr = rowStr[i].split(",");
				
				// Rows with an empty first column, including empty rows, are skipped, so the two
				// lists never go out of step.
				if (columnStr != null && columnStr[0].length() > 0)
				{
					shopIDList.add(GpsUtils.strToInt(columnStr[0]));
					
					if (columnStr.length > 1 && columnStr[1].length() != 0)
					{
						shopMoneyList.add(columnStr[1]);	
					}
					else
					{
						shopMoneyList.add("");
					}
				}
			}
		}
		
		return shopIDList;
	}
}
