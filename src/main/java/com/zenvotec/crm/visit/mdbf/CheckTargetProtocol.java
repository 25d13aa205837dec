/*
 * Sends a check-target request carrying a record ID and a check value, and turns the reply into
 * CheckTargetAck forms. One lazily created shared instance is used. start builds a JSON body with
 * SerialNum 1 and a two-element Form array, then hands it to the inherited doRequest together with
 * ResultParser. ResultParser keeps each parsed reply in mResult and tags it with ack type 1 when
 * parsing produced a result, or 2 when it did not. stop clears the shared instance and result
 * before stopping the request, so the next getInstance call builds a new object.
 */
package com.zenvotec.crm.visit.mdbf;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.DnFormProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserFormProtocol;
import com.zenvotec.framework.http.HttpProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckTargetProtocol extends HttpProtocol {
	private static final String UP = "Up_GLJ_CheckTarget";
	
	private static final String DN = "Dn_GLJ_CheckTargetAck";
	
	private static final int MONITOR_TIME = 60;
	
	private static CheckTargetProtocol mCheckTargetProtocol = null;
	private DnFormProtocol<CheckTargetAck> mResult = null;
	
	public static CheckTargetProtocol getInstance() {
		if (mCheckTargetProtocol == null) {
			mCheckTargetProtocol = new CheckTargetProtocol();
		}
		return mCheckTargetProtocol;
	}
	
	/**
	 * Returns false if building the JSON body throws; otherwise returns whatever doRequest
	 * reports.
	 */
	public boolean start(int CheckRecordID, int checkAkc, Informer informer) {
		boolean result = false;
		JSONObject obj = new JSONObject();
		JSONArray ary = new JSONArray();
		try {
			obj.put("SerialNum", 1);
			obj.put("Form", ary);
			// Form order matters to the receiver: index 0 is the record ID, index 1 the check
			// value.
			ary.put(0, CheckRecordID);
			ary.put(1, checkAkc);

			setMonitorTime(MONITOR_TIME);
			result = doRequest(UP, obj, 3, MONITOR_TIME, new ResultParser(DN),
					informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean stop() {
		mCheckTargetProtocol = null;
		mResult = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserFormProtocol<CheckTargetAck> {
		public ResultParser(String dnProtocolType) {
			super(dnProtocolType);
		}

		@Override
		public DnFormProtocol<CheckTargetAck> parse(JSONArray jsonArray)
				throws JSONException {
			// A null parse result is replaced by an empty form with ack type 2, so this method
			// always returns a non-null form.
			mResult = super.parse(jsonArray);
			if (mResult != null) {
				mResult.setAckType(1);
			} else {
				mResult = new DnFormProtocol<CheckTargetAck>();
				mResult.setAckType(2);
			}
			return mResult;
		}

		@Override
		protected CheckTargetAck parseForm(String dnProtocolType,
				JSONObject formObj) throws JSONException {
			return JSON.parseObject(formObj.toString(),
					CheckTargetAck.class);
		}
	}
}
