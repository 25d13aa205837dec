/*
 * Runs the upload-status query off the main thread and hands the parsed reply to a Handler.
 * doInBackground builds the request JSON from positional parameters, posts it through
 * HttpRequest.sendPostRequest and passes the reply to parser. onPostExecute then sends the result,
 * which may be null, as the obj of a Message with what 0. Any exception during the request or the
 * parsing is logged and yields null, which the caller treats as a failed query.
 */
package com.zenvotec.crm.dataupload;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.basicinfo.ExternData;
import com.zenvotec.framework.http.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryDataUploadStatusAsyncTask extends AsyncTask<Object, Void, QueryDataUploadStatusListInfo> {

	private final static String TAG = "QueryDataUploadStatusAsyncTask";
	
	private Context context;
	private Handler handler;
	
	public QueryDataUploadStatusAsyncTask(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		
		// Drops both references on cancellation. AsyncTask does not call onPostExecute for a
		// cancelled task, so the cleared handler is not reached there.
		if (context != null) {
			context = null;
		}
		
		if (handler != null) {
			handler = null;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected QueryDataUploadStatusListInfo doInBackground(Object... params) {
		String url = (String) params[0];
		String userType = (String) params[1];
		String startDate = (String) params[2];
		String endDate = (String) params[3];
		// 查询结果的起始条数和结束条数
		int beginNo = (Integer) params[4];
		int endNo = (Integer) params[5];

		// The request body has the form
		// {"QueryResultNo":{"BeginNo":b,"EndNo":e},"QueryInfo":[startDate,endDate]}; for example,
		// the list screen sends BeginNo 1 and EndNo 2000.
		JSONObject obj = new JSONObject();
		JSONObject obj1 = new JSONObject();
		JSONArray ary = new JSONArray();

		try {
			obj1.put("BeginNo", beginNo);
			obj1.put("EndNo", endNo);
			
			obj.put("QueryResultNo", obj1);
			
			ary.put(0, startDate);
			ary.put(1, endDate);
			obj.put("QueryInfo", ary);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		QueryDataUploadStatusListInfo resultInfo = null;
		try {
			JSONObject result = HttpRequest.sendPostRequest(url, userType, obj);
			resultInfo = parser(result);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		return resultInfo;
	}

	@Override
	protected void onPostExecute(QueryDataUploadStatusListInfo result) {
		super.onPostExecute(result);
		
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);

		Log.v(TAG, "onPostExecute");
	}

	/**
	 * 解析数据
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public QueryDataUploadStatusListInfo parser(JSONObject obj) throws Exception {
		QueryDataUploadStatusListInfo info = null;
		
		// Only a reply whose T field is Dn_GLJ_QueryDataUploadStatusAck is parsed; any other type
		// returns null.
		String type = obj.optString("T");
		if (type.equals("Dn_GLJ_QueryDataUploadStatusAck")) {
			JSONObject result = obj.optJSONObject("B");
			info = new QueryDataUploadStatusListInfo();

			int ackType = result.optInt("AckType");
			info.setAckType(ackType);//2为错误消息

			if (ackType == 1) {
				//查询的结果
				JSONArray ary = result.getJSONArray("Form");
				if (ary != null) {
					ArrayList<QueryDataUploadStatusInfo> forms = new ArrayList<QueryDataUploadStatusInfo>();
					for (int i = 0; i < ary.length(); i++) {
						QueryDataUploadStatusInfo form = new QueryDataUploadStatusInfo();
						// Each Form entry must carry an integer ShopId, since getInt throws
						// otherwise.
						form.setShopId(ary.getJSONObject(i).getInt("ShopId"));
						
						forms.add(form);
					}
					info.setForm(forms);
				}
				
				ExternData externData = new ExternData();
				// ExternData is read only on success. When the keys are missing, Total defaults to
				// 0 and TimeVersion to an empty string.
				externData.setTotal(result.optJSONObject("ExternData").optInt("Total"));
				externData.setTimeVersion(result.optJSONObject("ExternData").optString("TimeVersion"));
				info.setExternData(externData);
			}
		}

		return info;
	}
	
}
