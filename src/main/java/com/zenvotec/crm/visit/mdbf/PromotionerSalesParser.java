/*
 * Turns the server's reply to a sales submission into a PromotionerSalesInfo. It returns an object
 * only when field T names the expected ack and AckType is 1. Any other tag or ack type gives null,
 * and a missing B object, Form object or ShopID throws.
 */
package com.zenvotec.crm.visit.mdbf;

import com.zenvotec.crm.basicinfo.promotioner.PromotionerForm;

import org.json.JSONObject;

public class PromotionerSalesParser {
	// 解析促销员销量表现应答
	public PromotionerSalesInfo parser(JSONObject jsonobj) throws Exception {
		
		PromotionerSalesInfo info = null;
	
		String result = jsonobj.optString("T");
		if (result.equals("Dn_GLJ_PromotionerSalesAck")) {
			JSONObject jsonB = jsonobj.optJSONObject("B");
			info = new PromotionerSalesInfo();
			PromotionerForm form = new PromotionerForm();
			int ackType = jsonB.optInt("AckType");
			info.setAckType(ackType);
			
			
			if (ackType == 1) {
				form.setShopID(jsonB.getJSONObject("Form").getInt("ShopID"));
				info.setForm(form);
			}else{
				info=null;
			}
		}
		
		return info;
	}
}
