/*
 * Runs the notice sync off the UI thread. doInBackground asks for results 1 to 1000, sending the
 * locally stored MSG_NOTICE time version, and posts the request to the URL given as the first
 * parameter. It passes the reply and the shared database to NoticeParser, and onPostExecute hands
 * the parsed result, or null, to the handler.
 */
package com.zenvotec.crm.notice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.basicinfo.BaseInfo;
import com.zenvotec.crm.basicinfo.TimeVertionType;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知公告的查询 Up_QueryMsgNotice，应答由 NoticeParser 解析入库，结果以 what=0 交给 handler
 */
public class NoticeAsyncTask extends AsyncTask<Object, Void, QueryMsgNoticeInfo> {
	private final static String TAG = "NoticeAsyncTask";
	private Context context;
	private Handler handler;
	private SQLiteDatabase mSQLiteDatabase = null;

	public NoticeAsyncTask(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
		// The database comes from the application object and is the one passed to both BaseInfo
		// and NoticeParser.
		mSQLiteDatabase = CrmApplication.getApp().getSQLDatabase();
	}

	protected void onCancelled(){
		super.onCancelled();
		// AsyncTask calls onCancelled instead of onPostExecute after a cancel, so clearing these
		// drops the caller's objects before the handler would be used.
		context = null;
		handler = null;
	}

	@Override
	protected QueryMsgNoticeInfo doInBackground(Object... params) {
		JSONObject obj = new JSONObject();
		String url = (String) params[0];
		try {
			JSONObject queryResultNo = new JSONObject();
			queryResultNo.put("BeginNo", 1);
			queryResultNo.put("EndNo", 1000);
			obj.put("QueryResultNo", queryResultNo);
			JSONArray ary =  new JSONArray();
			// The stored time version is the only QueryInfo element; if building the JSON throws,
			// the request still goes out with whatever was put before the error.
			ary.put(0, BaseInfo.getTimeVersion(mSQLiteDatabase, TimeVertionType.MSG_NOTICE.ordinal()));
			obj.put("QueryInfo", ary);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		QueryMsgNoticeInfo info = null;
		// Any network or parse failure is only logged and leaves info null, so the handler gets a
		// null obj rather than an exception.
		try {
			JSONObject result = HttpRequest.sendPostRequest(url, "Up_QueryMsgNotice", obj);
			info = new NoticeParser().parser(mSQLiteDatabase, result);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return info;
	}

	@Override
	protected void onPostExecute(QueryMsgNoticeInfo result) {
		super.onPostExecute(result);
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
