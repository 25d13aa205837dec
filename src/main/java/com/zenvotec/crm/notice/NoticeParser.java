/*
 * Turns a JSON reply into a QueryMsgNoticeInfo and mirrors its notices into SQLite. The type comes
 * from key T and the body from key B. Only a notice acknowledgement with AckType 1 fills in the
 * range and totals, upserts each notice by message id, and stores the reply's time version. An
 * exception reply or an unknown type returns null. An acknowledgement with any other AckType
 * returns an object holding only that type.
 */
package com.zenvotec.crm.notice;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.basicinfo.ExternData;
import com.zenvotec.crm.basicinfo.ResultNo;
import com.zenvotec.crm.basicinfo.TimeVertionType;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.login.LinkResultInfo;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeParser {

	/**
	 * For both handled types B must be present, and with AckType 1 so must ResultNo and
	 * ExternData, or a NullPointerException propagates.
	 */
	public QueryMsgNoticeInfo parser(SQLiteDatabase mSQLiteDatabase, JSONObject obj) throws Exception{
		Database db = new Database();
		String type = obj.optString("T");
		JSONObject result = obj.optJSONObject("B");
		QueryMsgNoticeInfo info = null;
		if(type.equals("Dn_QueryMsgNoticeAck")){
			info = new QueryMsgNoticeInfo();
			int ackType = result.optInt("AckType");
			info.setAckType(ackType);
			if(ackType == 1){
				ResultNo resultNo = new ResultNo();
				resultNo.setBeginNo(result.optJSONObject("ResultNo").optInt("BeginNo"));
				resultNo.setEndNo(result.optJSONObject("ResultNo").optInt("EndNo"));
				info.setResultNo(resultNo);
				
				ExternData externData = new ExternData();
				externData.setTotal(result.optJSONObject("ExternData").optInt("Total"));
				externData.setTimeVersion(result.optJSONObject("ExternData").optString("TimeVersion"));
				info.setExternData(externData);
				
				ArrayList<InfoNotice> forms = new ArrayList<InfoNotice>();
				JSONArray arr = result.optJSONArray("Form");
				if(arr != null){
					for(int i=0;i<arr.length();i++){
						InfoNotice form = new InfoNotice();
						JSONObject obj1 = arr.getJSONObject(i);
						form.setFileid(obj1.optString("MessageID"));
						form.setFileName(obj1.optString("Title"));
						form.setContent(obj1.optString("Info"));
						form.setBeginTime(obj1.optString("BeginTime"));
						form.setEndTime(obj1.optString("EndTime"));
						form.setFiles(obj1.optString("Files"));
						form.setState("未读");
						forms.add(form);
					}
					if(forms.size()>0){
						// One ContentValues serves all rows; each pass puts the same eight keys,
						// so no value from the previous notice carries over.
						ContentValues cvFile = new ContentValues();
						for(int j=0;j<forms.size();j++){
							cvFile.put("messageid", forms.get(j).getFileid());
							cvFile.put("title", forms.get(j).getFileName());
							cvFile.put("info", forms.get(j).getContent());
							cvFile.put("begintime", forms.get(j).getBeginTime());
							cvFile.put("endtime", forms.get(j).getEndTime());
							cvFile.put("files", forms.get(j).getFiles());
							cvFile.put("state", 0);
							cvFile.put("type", 1);
							// An existing message id is updated rather than inserted, so a
							// repeated id never adds a second row.
							if(BaseInfoReferUtil.isExistbyStr(mSQLiteDatabase, "table_dn_querymsgnoticeack", "messageid", forms.get(j).getFileid())){
								db.UpData(mSQLiteDatabase, cvFile, "table_dn_querymsgnoticeack", "messageid", forms.get(j).getFileid());
							}else{
								db.AddData(mSQLiteDatabase, cvFile, "table_dn_querymsgnoticeack");
							}
						}
					}
				}
				
				// Runs even without a Form array, so every AckType 1 reply advances the stored
				// time version for notices.
				ContentValues cv = new ContentValues();
				cv.put("time",  info.getExternData().getTimeVersion());
				db.UpData(mSQLiteDatabase, cv, "table_timeversion", "NO", Integer.valueOf(TimeVertionType.MSG_NOTICE.ordinal()));
			}
		}else if(type.equals("Dn_Excepton")){
			LinkResultInfo linkResultInfo = new LinkResultInfo();
			int errorType = result.optInt("Code");
			linkResultInfo.setErrorType(errorType);
		}
		return info;
	}
}
