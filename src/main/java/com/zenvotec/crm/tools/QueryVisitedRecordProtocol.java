/*
 * Fetches the visited-record list from the server and turns the reply into FormVisitedRecord
 * lists. getInstance lazily creates one shared instance. startQuery posts an empty parameter
 * array, wrapped with UpProtocol.getQueryObj, to doRequest with a ResultParser bound to the reply
 * command. stopQuery clears the shared instance and the stored result, so the next getInstance
 * builds a new object.
 */
package com.zenvotec.crm.tools;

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

public class QueryVisitedRecordProtocol extends HttpProtocol {
	private static final String UP = "Up_GLJ_InnerVisitedRecordQuery";
	private static final String DN = "Dn_GLJ_InnerVisitedRecordQueryAck";
	private static QueryVisitedRecordProtocol mVisitedRecordProtocol;
	private static final int MONITOR_TIME = 60;
	private DnQueryProtocol<FormVisitedRecord> mResult = null;
	
	public static QueryVisitedRecordProtocol getInstance() {
		if (mVisitedRecordProtocol == null) {
			mVisitedRecordProtocol = new QueryVisitedRecordProtocol();
		}
		return mVisitedRecordProtocol;
	}

	private QueryVisitedRecordProtocol() {

	}
	
	/**
	 * Returns false when getQueryObj gives null or doRequest throws a JSONException; the monitor
	 * time is set before the request is issued.
	 */
	public boolean startQuery(Informer informer) {
		JSONObject postData = UpProtocol.getQueryObj(new JSONArray());
		if (postData != null) {
			setMonitorTime(MONITOR_TIME);
			try {
				return doRequest(UP, postData, 3, MONITOR_TIME,
						new ResultParser(DN), informer);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public boolean stopQuery() {
		mVisitedRecordProtocol = null;
		mResult = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserQueryProtocol<FormVisitedRecord> {
		public ResultParser(String destCmd) {
			super(destCmd);
		}

		@Override
		public DnQueryProtocol<FormVisitedRecord> parse(JSONArray jsonDn)
				throws JSONException {
			// The ack type becomes 1 when the base parser yields a result and 2 when it yields
			// null, and the result is also kept in mResult.
			mResult = super.parse(jsonDn);
			if (mResult != null) {
				setAckType(1);
			} else {
				setAckType(2);
			}
			return mResult;
		}

		@Override
		protected List<FormVisitedRecord> parseForm(String formName, JSONArray jsonArray) throws JSONException {
			return JSON.parseArray(
					jsonArray.toString(), FormVisitedRecord.class);
		}
	}
}
