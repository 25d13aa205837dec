/*
 * Turns a server JSON reply into a PromotionerMaintainInfo. It returns null unless the "T" field
 * names the maintenance acknowledgement and "B".AckType equals 1.
 */
package com.zenvotec.crm.promotionermaintain;

import com.zenvotec.crm.basicinfo.promotioner.PromotionerForm;

import org.json.JSONObject;

public class PromotionerMaintainParser {
	
	public PromotionerMaintainInfo parser(JSONObject obj) throws Exception{
		JSONObject mainJson,promotioner;
		PromotionerMaintainInfo promotionerMaintainInfo;
		promotionerMaintainInfo=new PromotionerMaintainInfo();

		// optString gives "" when "T" is missing, so that case takes the null branch instead of
		// throwing.
		if(obj.optString("T").equals("Dn_GLJ_PromotionerMaintainAck")){
			mainJson=obj.optJSONObject("B");
			// If "B" is missing, mainJson is null and this line throws NullPointerException, which
			// the calling task catches.
			int ackType=mainJson.optInt("AckType");//是否成功
			if(ackType == 1){
				promotionerMaintainInfo.setAckType(ackType);
				
				promotioner = new JSONObject();
				promotioner = mainJson.optJSONObject("Form");
				PromotionerForm promotionerForm = new PromotionerForm();
				// When "Form" is missing, the result still carries a PromotionerForm, but its id
				// has not been set.
				if(null != promotioner){
					String promotionerId = promotioner.optString("PromotionerID");
					promotionerForm.setPromotionerID(promotionerId);					
				}
				promotionerMaintainInfo.setForm(promotionerForm);
			}else{				
				promotionerMaintainInfo = null;
			}
		}else{
			promotionerMaintainInfo = null;
		}
		
		return promotionerMaintainInfo;
	}
}
