/*
 * Converts the sales query reply into a PromotionerSalesQueryAckInfo. When field T matches the
 * expected ack, it returns an object carrying AckType. Only for AckType 1 does it also read the
 * Form array, the ResultNo range and the ExternData. Any other tag gives null.
 */
package com.zenvotec.crm.visit.mdbf;

import com.zenvotec.crm.basicinfo.ExternData;
import com.zenvotec.crm.basicinfo.ResultNo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionerSalesQueryParser {
	// 解析促销员销量查询应答
	public PromotionerSalesQueryAckInfo parser(JSONObject jsonobj) throws Exception {
		PromotionerSalesQueryAckInfo info = null;
		String result = jsonobj.optString("T");
		if (result.equals("Dn_QueryPromotionerSalesAck")) {
			JSONObject jsonB = jsonobj.optJSONObject("B");
			info = new PromotionerSalesQueryAckInfo();
			int ackType = jsonB.optInt("AckType");
			info.setAckType(ackType);
			if (ackType == 1) {
				// getJSONArray throws when Form is absent or is not an array. Each row must also
				// carry integer ID, TodaySales, MonthGoal and TotalSales, or the whole parse
				// throws and no partial list is kept.
				JSONArray jsonArray = jsonB.getJSONArray("Form");
				if (jsonArray != null) {
					ArrayList<PromotionerSalesForm> forms = new ArrayList<PromotionerSalesForm>();
					for (int i = 0; i < jsonArray.length(); i++) {
						PromotionerSalesForm form =new PromotionerSalesForm();
						JSONObject jsonForm = jsonArray.getJSONObject(i);
						form.setID(jsonForm.getInt("ID"));
						form.setTodaySales(jsonForm.getInt("TodaySales"));
						form.setMonthGoal(jsonForm.getInt("MonthGoal"));
						form.setTotalSales(jsonForm.getInt("TotalSales"));
						forms.add(form);
					}
					info.setForms(forms);	
				}
			
				ResultNo  no=new ResultNo();
				// optJSONObject returns null when ResultNo is absent, so a reply without it throws
				// here. The same holds for ExternData below. Numbers missing inside either object
				// default to 0.
				no.setBeginNo(jsonB.optJSONObject("ResultNo").optInt("BeginNo"));
				no.setEndNo(jsonB.optJSONObject("ResultNo").optInt("EndNo"));
				info.setResultNo(no);
				
				ExternData  externData=new ExternData();
				externData.setTotal(jsonB.optJSONObject("ExternData").optInt("Total"));
				externData.setTimeVersion((jsonB.optJSONObject("ExternData").optString("TimeVersion")));
				info.setExternData(externData);
				
			}
		}
		return info;
	}
}
