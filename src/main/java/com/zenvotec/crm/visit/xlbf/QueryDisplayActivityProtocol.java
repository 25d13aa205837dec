/*
 * Requests the display activities for one shop from the server and parses the reply into
 * FormDisplayActivity objects. getInstance hands out one shared instance. start builds the query
 * array and passes it, with a ResultParser, to the inherited doRequest. The parser records the
 * result and ack type when the reply arrives. stop clears the shared instance, so the next
 * getInstance builds a fresh one.
 */
package com.zenvotec.crm.visit.xlbf;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.DnQueryProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserQueryProtocol;
import com.zenvotec.framework.common.UpProtocol;
import com.zenvotec.framework.http.HttpProtocol;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryDisplayActivityProtocol extends HttpProtocol {
	private static QueryDisplayActivityProtocol mQueryDisplayActivityProtocol = null;
	private static final String UP = "Up_GLJ_QueryDisplayActivity";
	private static final String DN = "Dn_GLJ_QueryDisplayActivityAck";
	private static final int MONITOR_TIME = 60; // 超时时间
	private String TAG = "QueryDisplayActivityProtocol";
	private DnQueryProtocol<FormDisplayActivity> mResult = null;

	private QueryDisplayActivityProtocol() {

	}

	public static QueryDisplayActivityProtocol getInstance() {
		if (mQueryDisplayActivityProtocol == null) {
			mQueryDisplayActivityProtocol = new QueryDisplayActivityProtocol();
		}

		return mQueryDisplayActivityProtocol;
	}

	public boolean start(int shopId, Informer informer) {
		try {
			JSONArray queryInfoArray = new JSONArray();
			// Slot 0 carries the shop id and slot 1 is left empty; UpProtocol.getQueryObj wraps
			// this array into the request object.
			queryInfoArray.put(0, shopId);// 终端ID
			queryInfoArray.put(1, "");
			JSONObject jsonObj = UpProtocol.getQueryObj(queryInfoArray);
			if (jsonObj != null) {
				setMonitorTime(MONITOR_TIME);
				return doRequest(UP, jsonObj, 3, MONITOR_TIME,
						new ResultParser(DN), informer);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// False is returned both when the query object could not be built and when building the
		// array threw.
		return false;
	}

	/**
	 * 停止请求
	 */
	public boolean stop() {
		mQueryDisplayActivityProtocol = null;
		mResult = null;
		stopRequest();

		return true;
	}

	private class ResultParser extends
			ParserQueryProtocol<FormDisplayActivity> {

		public ResultParser(String dnProtocolType) {
			super(dnProtocolType);

		}

		@Override
		public DnQueryProtocol<FormDisplayActivity> parse(JSONArray output)
				throws JSONException {
			// The parsed result is kept in mResult, and the ack type is set to 1 when parsing
			// produced a result and to 2 when it did not.
			mResult = super.parse(output);
			Log.v(TAG, String.valueOf(mResult));
			if (mResult != null) {
				setAckType(1);
			} else {
				setAckType(2);
			}

			return mResult;
		}

		@Override
		protected List<FormDisplayActivity> parseForm(String dnProtocolType,
				JSONArray formArray) throws JSONException {
			// Deserialises the whole form array with fastjson, mapping each element onto a
			// FormDisplayActivity by field name.
			return JSON.parseArray(formArray.toString(),
					FormDisplayActivity.class);
		}

	}

}
