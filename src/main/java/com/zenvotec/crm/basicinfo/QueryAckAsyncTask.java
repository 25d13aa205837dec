/*
 * Runs a batch of base-data queries off the main thread: doInBackground turns each pair of request
 * type and time stamp into a JSON request, posts the whole batch to the URL passed as the first
 * execute argument, and hands the reply, the database and the clear flag to QueryAckInfoParser.
 * The parsed BaseInfo, or null when anything fails, reaches the caller as message 0 on the
 * supplied Handler. timeVerList and applyTypeList are read by the same index, so applyTypeList
 * needs at least as many entries as timeVerList.
 */
package com.zenvotec.crm.basicinfo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.framework.http.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/******************************************************************************
 * 查询应答AsyncTask
 *
 ******************************************************************************
 */
public class QueryAckAsyncTask extends AsyncTask<String, Void, BaseInfo> {
	private static final String TAG = "QueryAckAsyncTask";
	private Context context;
	private Handler handler;
	private SQLiteDatabase sqLiteDatabase;
	private Integer isclear;
	
	private ArrayList<String> applyTypeList;///请求类型队列
	private ArrayList<String> timeVerList;///时间戳队列
	/**
	 * Shared by every instance and advanced only for calendar queries, so serial numbers keep
	 * rising across tasks.
	 */
	public static int seqId = 0;

	public QueryAckAsyncTask() {
	}

	public QueryAckAsyncTask(Context context, Handler handler, 
			SQLiteDatabase sqlite,
			Integer isclear, 
			ArrayList<String> timeVerList,
			ArrayList<String> applyTypeList) {
		super();
		this.context = context;
		this.handler = handler;
		this.sqLiteDatabase = sqlite;
		this.isclear = isclear;
		this.timeVerList = timeVerList;
		this.applyTypeList = applyTypeList;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected BaseInfo doInBackground(String... params) {
		final String url = params[0];
		
		JSONArray allInfo = new JSONArray();
		try {
			for (int k = 0, size = timeVerList.size(); k < size; ++k) {
				JSONObject head = null;
				JSONArray form = null;
				JSONObject ackinfo = null;
				head = new JSONObject();
				ackinfo = new JSONObject();
				form = new JSONArray();
				if (applyTypeList.get(k).equals("Up_QueryVisitedCalendar")) {
					head.put("OperType", "Query");
					head.put("SerialNum", seqId++);
					// Form is attached before it is filled; JSONObject keeps the array reference,
					// so the time stamp added next still goes out inside it.
					head.put("Form", form);
					form.put(0, timeVerList.get(k));
				} else if (applyTypeList.get(k).equals("Up_GLJ_QueryKAChannelCommodityInfo")) {
					head.put("QueryResultNo", ackinfo);
					head.put("QueryInfo", form);
					ackinfo.put("BeginNo", 1);// 开始序号应答
					ackinfo.put("EndNo", 2000);// 结束序号
					form.put(0, timeVerList.get(k));
				} else if(applyTypeList.get(k).equals("Up_VisitScheme")
						|| applyTypeList.get(k).equals("Up_ShopScheme")
						|| applyTypeList.get(k).equals("Up_QueryDefinedShop")) {
					// These three types send only the time stamp, with no sequence range.
					head.put("timeStamp", timeVerList.get(k));
				} else {
					head.put("QueryResultNo", ackinfo);
					head.put("QueryInfo", form);
					ackinfo.put("BeginNo", 1);// 开始序号应答
					ackinfo.put("EndNo", 5000);// 结束序号
					form.put(0, timeVerList.get(k));
					// Face recognition queries add a second form element, 1, after the time stamp.
					if (applyTypeList.get(k).equals("Up_GLJ_QueryFaceRecognizeInfo")) {
						form.put(1, 1);
					}
				}
				JSONObject info = new JSONObject();
				info.put("T", applyTypeList.get(k));
				info.put("B", head);
				allInfo.put(info);
			}
		} catch (JSONException e) {
			// A JSON error stops the loop, but the entries already built are still sent below.
			e.printStackTrace();
		}

		BaseInfo baseInfo = null;
		try {
			JSONArray ack = HttpRequest.sendBaseInfoPostRequest(url, allInfo);
			QueryAckInfoParser listener = new QueryAckInfoParser();
			baseInfo = listener.parser(ack, sqLiteDatabase,isclear);
		} catch (Exception e) {
			// Any failure in the request or the parsing leaves baseInfo null, and null is what
			// gets delivered.
			Log.e(TAG, e.toString());
		}
		return baseInfo;
	}

	@Override
	protected void onPostExecute(BaseInfo result) {

		super.onPostExecute(result);
		// Runs on the main thread after a normal finish; the message carries the result even when
		// it is null.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		Log.v(TAG, "onPostExecute");
	}


	@Override
	protected void onCancelled() {
		// AsyncTask calls this instead of onPostExecute after cancellation, so no message is sent;
		// dropping the references lets the Context and Handler be released.
		super.onCancelled();
		if (context != null) {
			context = null;
		}

		if (handler != null) {
			handler = null;
		}
	}
}
