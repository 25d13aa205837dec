/*
 * Turns the server's reply into a PhotoRequestResultInfo with the PhotoID, Type and Index from
 * B.Form. It returns null unless T is "Dn_RPhotoIDAck" and AckType is 1.
 */
package com.zenvotec.crm.photomanage;

import org.json.JSONObject;

public class PhotoUploadRequestParser {
	public PhotoRequestResultInfo parser(JSONObject obj) throws Exception {
		PhotoRequestResultInfo loginInfo = null;
		if (obj.optString("T").equals("Dn_RPhotoIDAck")) {
			JSONObject result = obj.optJSONObject("B");

			// If B or Form is missing, a NullPointerException reaches the caller.
			if (result.optInt("AckType") == 1) {
				loginInfo = new PhotoRequestResultInfo();
				JSONObject jObject = new JSONObject();
				JSONObject form = result.optJSONObject("Form");
				loginInfo.setPhotoId(form.optInt("PhotoID"));
				loginInfo.setPhotoType(form.optInt("Type"));
				loginInfo.setPhotoIndex(form.optInt("Index"));
			}
		}

		return loginInfo;

	}
}
