/*
 * Turns a server reply JSON into a VisitResultInfo. The type in "T" selects the path: seven
 * acknowledgement types log AckType to the worklog and, only when it is 1, copy ids from the
 * body's "Form"; an exception reply yields just its error code; anything else, or a null input,
 * returns null.
 */
package com.zenvotec.crm.visit;

import com.zenvotec.crm.worklog.WorklogManage;

import org.json.JSONObject;

/**
 * 解析拜访回复报文
 *
 */
public class VisitParser {
	public VisitParser() {}
	
	public VisitResultInfo parser(JSONObject jObj) throws Exception{
		VisitResultInfo loginInfo = null;
		if (jObj != null) {
			String type = jObj.optString("T");
			if(type.equals("Dn_VisitAck") || type.equals("Dn_KAVisitAck")
					|| type.equals("Dn_FranchiserVisitAck")
					|| type.equals("Dn_GLJ_Visit7Ack")
					|| type.equals("Dn_GLJ_OrderAck")
					|| type.equals("Dn_GLJ_SuperviseVisit3Ack")
					|| type.equals("Dn_GLJ_InnerVisit2Ack")) {
				JSONObject dataJson = jObj.optJSONObject("B");
				// Any ack other than 1 is logged but returns null.
				int ackType = dataJson.optInt("AckType");
				WorklogManage.saveWorklog(6, ackType, "门店拜访应答", 1);
				if (ackType == 1) {
					loginInfo = new VisitResultInfo();
					JSONObject form = new JSONObject();
					form = dataJson.optJSONObject("Form");
					loginInfo.setRepeat(form.optInt("Repeat"));
					// Franchiser replies take visitId from FranchiserID, which also overwrites
					// shopId below. Missing keys read as 0, so Form {VisitID:12, ShopID:3} gives
					// visitId 12, shopId 3, repeat 0.
					if(type.equals("Dn_FranchiserVisitAck"))
						loginInfo.setVisitId(form.optInt("FranchiserID"));//VisitId
					else
						loginInfo.setVisitId(form.optInt("VisitID"));//VisitId
					//门店拜访应答
					if(form.has("ShopID"))
						loginInfo.setShopId(form.optInt("ShopID"));
					//总代拜访应答
					if(form.has("FranchiserID"))
						loginInfo.setShopId(form.optInt("FranchiserID"));
					//Order
					if(form.has("OrderID"))
						loginInfo.setOtherId(form.optInt("OrderID"));
					if(form.has("PlanID"))
						loginInfo.setPlanID(form.optInt("PlanID"));
					//入库单应答
					if(form.has("StockID"))
						loginInfo.setOtherId(form.optInt("StockID"));
				}
			}else if(type.equals("Dn_Exception")) {
				JSONObject dataJson = jObj.optJSONObject("B");
				loginInfo = new VisitResultInfo();
				int errorType = dataJson.optInt("Code");
				loginInfo.setErrorType(errorType);
			}
		}
		return loginInfo;
	}
}
