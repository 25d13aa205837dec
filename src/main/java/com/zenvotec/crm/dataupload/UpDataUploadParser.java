/*
 * Turns the server's data-upload acknowledgement into an UpDataloadResultInfo, or returns null
 * when the T field is not Dn_GLJ_DataUploadAck.
 */
package com.zenvotec.crm.dataupload;

import org.json.JSONObject;

public class UpDataUploadParser {

	/**
	 * 解析数据
	 * 
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public UpDataloadResultInfo parser(JSONObject obj) throws Exception {
		UpDataloadResultInfo info = null;

		String type = obj.optString("T");
		JSONObject result = obj.optJSONObject("B");
		if (type.equals("Dn_GLJ_DataUploadAck")) {
			info = new UpDataloadResultInfo();

			int ackType = result.optInt("AckType"); //1为正确回复，2为错误消息
			info.setAckType(ackType);
			
			int serialNum = result.optInt("SerialNum");
			info.setSerialNum(serialNum);

			String errMsg = result.optString("ErrMsg");
			info.setErrMsg(errMsg);
			
			// ShopID is read only when the reply has a Form key and otherwise stays 0. When their
			// keys are missing, AckType and SerialNum default to 0 and ErrMsg to an empty string.
			if (result.has("Form")) {
				int shopId = result.optJSONObject("Form").optInt("ShopID");
				info.setShopID(shopId);
			}
		
		}

		return info;
	}
}
