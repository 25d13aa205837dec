/*
 * Fetches the server's list of notice files on a background thread and mirrors it into
 * table_dn_queryfileack. doInBackground sends an Up_QueryFile JSON request for results 1 to 1000
 * with the stored file time version. parserFile then reads the reply into a QueryFileAckInfo,
 * upserts each listed file by fileid, removes rows flagged 3 and saves the reply's time version.
 * The info, or null on any failure, reaches the handler as message what 0.
 */
package com.zenvotec.crm.notice;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.BaseInfo;
import com.zenvotec.crm.basicinfo.ExternData;
import com.zenvotec.crm.basicinfo.FormFile;
import com.zenvotec.crm.basicinfo.QueryFileAckInfo;
import com.zenvotec.crm.basicinfo.ResultNo;
import com.zenvotec.crm.basicinfo.TimeVertionType;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.framework.http.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileNoticeAsyncTAsk extends AsyncTask<Object, Void, QueryFileAckInfo> {
	private final static String TAG = "FileNoticeAsyncTask";
	private Context context;
	private Handler handler;
	private SQLiteDatabase mSQLiteDatabase = null;

	public FileNoticeAsyncTAsk(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
		mSQLiteDatabase = CrmApplication.getApp().getSQLDatabase();
	}
	
	/**
	 * Clears the context and handler. A cancelled AsyncTask runs this instead of onPostExecute, so
	 * no message is posted.
	 */
	protected void onCancelled(){
		super.onCancelled();	
		if(context != null)
			context = null;
		if(handler != null)
			handler = null;
	}
	
	/**
	 * Sets only the database and leaves context and handler null.
	 */
	public FileNoticeAsyncTAsk() {
		super();
		mSQLiteDatabase = CrmApplication.getApp().getSQLDatabase();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected QueryFileAckInfo doInBackground(Object... params) {
		Log.v(TAG,"start to execute doInBackground");
		JSONObject obj = new JSONObject();
		String url = (String) params[0];
		try {
			//QueryResultNo
			JSONObject queryResultNo = new JSONObject();
			queryResultNo.put("BeginNo", 1);
			queryResultNo.put("EndNo", 1000);
			obj.put("QueryResultNo", queryResultNo);
			//QueryInfo
			JSONArray ary =  new JSONArray(); 
			// The single QueryInfo entry is the time version stored under the FILE type's ordinal,
			// the same key parserFile updates at the end.
			ary.put(0, BaseInfo.getTimeVersion(mSQLiteDatabase, TimeVertionType.FILE.ordinal()));
			obj.put("QueryInfo", ary);
		} catch (JSONException e) {
			// A JSON error is only logged, and the request is still sent with whatever was built.
			Log.v(TAG,"fail to execute doInBackground");
			e.printStackTrace();
		}
		QueryFileAckInfo info = null;
		try {
			// Any network or parse exception ends here with info left null.
			JSONObject result = HttpRequest.sendPostRequest(url,"Up_QueryFile",obj);
			info = new FileNoticeParser().parser(mSQLiteDatabase,result);
		} catch (Exception e) {
			Log.v(TAG,"fail to sendPostRequest");
			Log.e(TAG,e.toString());
		}
		return info;
	}

	@Override
	protected void onPostExecute(QueryFileAckInfo result) {
		super.onPostExecute(result);
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG,"onPostExecute");
	}

	/**
	 * 内部类，负责解析返回值
	 */
	private class FileNoticeParser {

		/**
		 * Delegates to the outer class's parserFile, which also writes to the database.
		 */
		public QueryFileAckInfo parser(SQLiteDatabase sqLiteDatabase,JSONObject obj) throws Exception {
			return parserFile(sqLiteDatabase,obj);
		}
	}


	/**
	 * If "B", "ResultNo", "ExternData" or "Form" is missing, the opt call returns null and the
	 * next call on it throws. doInBackground turns that into a null result. Missing numbers read
	 * as 0 and missing strings as empty.
	 */
	private QueryFileAckInfo parserFile(SQLiteDatabase sqLiteDatabase,JSONObject obj) throws JSONException {
		Database db = new Database();
		JSONObject body = obj.optJSONObject("B");
		QueryFileAckInfo queryFileAckInfo = new QueryFileAckInfo();
		int ackType = body.optInt("AckType");
		queryFileAckInfo.setAckType(ackType);
		String timeVersion = null;
		ResultNo resultNo = new ResultNo();
		JSONObject resultNoObj = body.optJSONObject("ResultNo");
		int beginNo = resultNoObj.optInt("BeginNo");
		resultNo.setBeginNo(beginNo);
		int endNo = resultNoObj.optInt("EndNo");
		resultNo.setEndNo(endNo);
		queryFileAckInfo.setResultNo(resultNo);
		ExternData externData = new ExternData();
		JSONObject externObj = body.optJSONObject("ExternData");
		int total = externObj.optInt("Total");
		externData.setTotal(total);
		timeVersion = externObj.optString("TimeVersion");
		externData.setTimeVersion(timeVersion);
		queryFileAckInfo.setExternData(externData);
		ArrayList<FormFile> forms = new ArrayList<FormFile>();
		JSONArray arr = body.optJSONArray("Form");
		for (int j = 0; j < arr.length(); j++) {
			FormFile form = new FormFile();
			JSONObject formObj = arr.getJSONObject(j);
			int fileID = formObj.optInt("FileID");
			form.setFileID(fileID);
			String fileName = formObj.optString("FileName");
			form.setFileName(fileName);
			int flag = formObj.optInt("Flag");
			form.setFlag(flag);
			String modifyTime = formObj.optString("ModifyTime");
			form.setModifyTime(modifyTime);
			forms.add(form);
		}

		if (forms.size()>0) {
			// One ContentValues is reused. Each iteration overwrites all four keys, so no value
			// carries over from the previous form.
			ContentValues formValues = new ContentValues();
			for (int i = 0; i < forms.size(); i++) {
				formValues.put("fileid", forms.get(i).getFileID());
				formValues.put("flag", forms.get(i).getFlag());
				formValues.put("filename", forms.get(i).getFileName());
				formValues.put("modifytime", forms.get(i).getModifyTime());
				// Upsert keyed by fileid: an existing row is updated, otherwise a new row is
				// added.
				if (BaseInfoReferUtil.isExistbyId(sqLiteDatabase, "table_dn_queryfileack", "fileid",forms.get(i).getFileID())) {
					db.UpData(sqLiteDatabase, formValues, "table_dn_queryfileack", "fileid",forms.get(i).getFileID());
				} else {
					db.AddData(sqLiteDatabase, formValues, "table_dn_queryfileack");
				}
				// Runs after every upsert and deletes all rows whose flag is 3, including a row
				// just written with that flag. A reply entry with flag 3 therefore removes that
				// file locally.
				db.DeleteDataByCondition(sqLiteDatabase, "table_dn_queryfileack", "flag", 3);
			}
		}
		// The time version is saved even when the reply lists no forms.
		ContentValues timeValues = new ContentValues();
		timeValues.put("time", timeVersion);
		db.UpData(sqLiteDatabase, timeValues, "table_timeversion", "NO", TimeVertionType.FILE.ordinal());
		return queryFileAckInfo;
	}
}
