/*
 * Turns a server reply in JSON into a FeePhotoInfo that holds a list of FeePhotoForm entries, and
 * picks the layout by the reply's "T" field. For two reply types the "B" body has a "Form" array
 * with one object per photo, plus a total under "ExternData" and a start and end number under
 * "ResultNo". For "Dn_QueryPhotoUrlsAck", URLs, times and remarks come as parallel
 * semicolon-separated strings in one "Form" object, and they are matched by position with the
 * caller's photoIDs string. Any other "T" value gives null.
 */
package com.zenvotec.crm.visit;

import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeePhotoQueryParser {
	public FeePhotoInfo parser(JSONObject jobj, String photoIDs)throws Exception {

		// optString returns an empty string when "T" is absent, so the equals checks below never
		// see null.
		String usertype = jobj.optString("T");
		//保存查询到的结果
		if(usertype.equals("Dn_LF_QueryFeePhotoAck") || usertype.equals("Dn_WJ_QueryCommodityDisplayPhotoAck")){
		JSONObject jobjB = jobj.optJSONObject("B");
		FeePhotoInfo feephotoInfo = new FeePhotoInfo();
		int ackType = jobjB.optInt("AckType");
		feephotoInfo.setAckType(ackType);		
		// getJSONArray throws when "Form" is missing or not an array, and the exception goes to
		// the caller through the throws clause.
		JSONArray jarray = jobjB.getJSONArray("Form");
		ArrayList<FeePhotoForm> FormList = new ArrayList<FeePhotoForm>();
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject jsub = jarray.getJSONObject(i);
			FeePhotoForm feePhotoForm = new FeePhotoForm();
			String photoTime = jsub.optString("Time");
			feePhotoForm.setPhotoTime(photoTime);
			int PhotoID = jsub.optInt("PhotoID");
			feePhotoForm.setPhotoID(PhotoID);
			String photoRemark = jsub.optString("Remark"); 
			feePhotoForm.setPhotoRemark(photoRemark);
			String photoUrl = jsub.optString("URL");
			feePhotoForm.setPhotoUrl(photoUrl);
			FormList.add(feePhotoForm);
		}
		feephotoInfo.setForm(FormList);
		// Unlike the opt calls above, these get calls are required fields: a missing "ExternData",
		// "ResultNo" or any of their three ints throws instead of defaulting to 0.
		JSONObject externDataObj = jobjB.getJSONObject("ExternData");
		int total = externDataObj.getInt("Total");
		feephotoInfo.setTotal(total);		
		JSONObject resultNoObj = jobjB.getJSONObject("ResultNo");
		int beginNo= resultNoObj.getInt("BeginNo");
		feephotoInfo.setBeginNo(beginNo);		
		int endNo = resultNoObj.getInt("EndNo");
		feephotoInfo.setEndNo(endNo);
		return feephotoInfo;
		}else if(usertype.equals("Dn_QueryPhotoUrlsAck")) {
			JSONObject jobjB = jobj.optJSONObject("B");
			FeePhotoInfo feephotoInfo = new FeePhotoInfo();
			int ackType = jobjB.optInt("AckType");
			feephotoInfo.setAckType(ackType);		
			// When "Form" is missing, setForm is never called, so the result carries only AckType.
			JSONObject jobjForm = jobjB.optJSONObject("Form");
			ArrayList<FeePhotoForm> FormList = new ArrayList<FeePhotoForm>();
			if(jobjForm != null){
				String purls = jobjForm.optString("PhotoUrls");
				String ptimes = jobjForm.optString("Times");
				String premarks = jobjForm.optString("Remarks");
				String []sPurls = GpsUtils.yxStringSplit(purls, ';');
				String []sPTimes = GpsUtils.yxStringSplit(ptimes, ';');
				String []sPremarks = GpsUtils.yxStringSplit(premarks, ';');
				// photoIDs lines up by index with the URL list; for example "a;b" with "7;9" gives
				// URL a the ID 7 and URL b the ID 9, so it needs an entry at every URL position.
				String []sPPhotoIDs = GpsUtils.yxStringSplit(photoIDs, ';');
				if(sPurls != null){
					int len = sPurls.length;
					for(int i=0; i<len; i++){
						FeePhotoForm feePhotoForm = new FeePhotoForm();
						// A blank URL slot is skipped but keeps its index, so later URLs still
						// take the time, remark and ID at their own position.
						if(sPurls[i] == null || sPurls[i].length() <= 0)
							continue;
						feePhotoForm.setPhotoUrl(sPurls[i]);
						int photoID = GpsUtils.strToInt(sPPhotoIDs[i]);
						feePhotoForm.setPhotoID(photoID);
						// A short, missing or blank times list becomes an empty string rather than
						// null, and remarks are handled the same way below.
						if(sPTimes != null && sPTimes.length > i && sPTimes[i] != null && sPTimes[i].length() > 0){
							feePhotoForm.setPhotoTime(sPTimes[i]);
						}else{
							feePhotoForm.setPhotoTime("");
						}
						if(sPremarks != null && sPremarks.length > i && sPremarks[i] != null && sPremarks[i].length() > 0){
							feePhotoForm.setPhotoRemark(sPremarks[i]);
						}else{
							feePhotoForm.setPhotoRemark("");
						}
						FormList.add(feePhotoForm);
					}
				}
				feephotoInfo.setForm(FormList);
			}
			return feephotoInfo;
		}
		
		return null;
	}

}
