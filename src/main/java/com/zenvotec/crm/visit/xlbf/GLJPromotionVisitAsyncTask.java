/*
 * Background task that packs the fields of a VisitDataInfo into a positional JSON array, posts it
 * to the given url under the request name Up_GLJ_SuperviseVisit3, and parses the reply into a
 * VisitResultInfo. execute must receive the url as params[0] and the VisitDataInfo as params[1].
 * The result, which is null on any failure, reaches the handler as a message with what 0, unless
 * the task was cancelled or was built without a handler.
 */
package com.zenvotec.crm.visit.xlbf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenvotec.crm.visit.VisitDataInfo;
import com.zenvotec.crm.visit.VisitParser;
import com.zenvotec.crm.visit.VisitResultInfo;
import com.zenvotec.framework.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GLJPromotionVisitAsyncTask extends AsyncTask<Object, Void, VisitResultInfo> {
	private static final String TAG = "GLJPromotionVisitAsyncTask";
	private Handler handler;
	/**
	 * Static, so serial numbers keep rising across every task in the process, starting from 0.
	 */
	private static int seqId;

	/**
	 * Leaves handler null, so onPostExecute posts nothing.
	 */
	public GLJPromotionVisitAsyncTask() {

	}

	/**
	 * Only the handler is kept; the context and database arguments are ignored.
	 */
	public GLJPromotionVisitAsyncTask(Context context, Handler handler, SQLiteDatabase sqLiteDatabase) {
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected VisitResultInfo doInBackground(Object... params) {

		JSONObject obj = new JSONObject();
		JSONArray ary = new JSONArray();
		String url = (String) params[0];
		VisitDataInfo visitDataInfo = (VisitDataInfo) params[1];
		try {
			obj.put("SerialNum", seqId++);
			// The array is added before it is filled, and the fields put afterwards still appear
			// because the object holds the array itself.
			obj.put("Form", ary);
			// The array is positional, so each field is identified by its index from 0 to 19, and
			// inserting one would shift all the later fields.
			ary.put(0, visitDataInfo.isTempVisit);
			ary.put(1, visitDataInfo.newShopId);
			ary.put(2, visitDataInfo.franchiserId);
			ary.put(3, visitDataInfo.deliverId);
			ary.put(4, visitDataInfo.startTime);
			ary.put(5, visitDataInfo.startpos);
			ary.put(6, visitDataInfo.endTime);
			ary.put(7, visitDataInfo.endpos);
			ary.put(8, visitDataInfo.notebook);
			ary.put(9, visitDataInfo.isJump);
			ary.put(10, visitDataInfo.jumpExcuse);
			ary.put(11, visitDataInfo.shelfExecute);
			ary.put(12, visitDataInfo.shelfGrade);
			ary.put(13, visitDataInfo.shelfOutDisplay);
			ary.put(14, visitDataInfo.discountMan);
			ary.put(15, visitDataInfo.displayCommodityInfo);
			ary.put(16, visitDataInfo.remark);
			ary.put(17, visitDataInfo.codeStr);
			ary.put(18, visitDataInfo.skuNum);
			ary.put(19, visitDataInfo.groupGift);
		} catch (JSONException e1) {
			// A failure here is only logged, and the request is still sent with whatever had been
			// built.
			e1.printStackTrace();
		}

		JSONObject result;
		VisitResultInfo info = null;
		try {
			Log.v(TAG, "Up_GLJ_SuperviseVisit3 is " + obj.toString());
			result = HttpRequest.sendPostRequest(url, "Up_GLJ_SuperviseVisit3", obj);
			VisitParser parser = new VisitParser();
			info = parser.parser(result);
		} catch (Exception e) {
			// A failed send or parse is logged and leaves info null, which the handler then
			// receives.
			Log.e(TAG, e.toString());
		}

		return info;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Dropping the handler ensures that nothing is posted after cancellation.
		handler = null;
	}

	@Override
	protected void onPostExecute(VisitResultInfo result) {
		super.onPostExecute(result);
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = result;
			handler.sendMessage(msg);
			Log.v(TAG, "onPostExecute");
		}
	}

}
