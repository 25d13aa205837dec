/*
 * Sends the nearby-shop query and turns its reply into NearShopBean lists. getInstance lazily
 * creates one shared instance. start packs longitude, latitude and distance into a positional
 * array in that order, wraps it with UpProtocol.getQueryObj, and passes it to doRequest with a
 * ResultParser bound to the reply command. stop clears the shared instance and the stored result,
 * so the next getInstance builds a new object.
 */
package com.zenvotec.crm.shopInfoManager.protocol;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.shopInfoManager.bean.NearShopBean;
import com.zenvotec.framework.common.DnQueryProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserQueryProtocol;
import com.zenvotec.framework.common.UpProtocol;
import com.zenvotec.framework.http.HttpProtocol;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNearShopListProtocol extends HttpProtocol {
	private static final String UP = "Up_GLJ_QueryNearShopList";
	private static final String DN = "Dn_GLJ_QueryNearShopListAck";
	private static GetNearShopListProtocol mGetNearShopListProtocol;
	private static final int MONITOR_TIME = 60;
	private DnQueryProtocol<NearShopBean> mResult = null;
	
	public static GetNearShopListProtocol getInstance() {
		if (mGetNearShopListProtocol == null) {
			mGetNearShopListProtocol = new GetNearShopListProtocol();
		}
		return mGetNearShopListProtocol;
	}

	private GetNearShopListProtocol() {

	}
	
	/**
	 * Returns false if getQueryObj gives null or building the array throws; otherwise it returns
	 * whatever doRequest reports.
	 */
	public boolean start(Informer informer,int longitude,int latitude,int distance) {
		try {
			JSONArray up = new JSONArray();
			up.put(0, longitude);
			up.put(1, latitude);
			up.put(2, distance);
			JSONObject postData = UpProtocol.getQueryObj(up);
			if (postData != null) {
				setMonitorTime(MONITOR_TIME);
				return doRequest(UP, postData, 3, MONITOR_TIME,
						new ResultParser(DN), informer);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean stop() {
		mGetNearShopListProtocol = null;
		mResult = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserQueryProtocol<NearShopBean> {
		public ResultParser(String destCmd) {
			super(destCmd);
		}

		@Override
		public DnQueryProtocol<NearShopBean> parse(JSONArray jsonDn)
				throws JSONException {
			// The parsed reply is kept in the outer mResult. The ack type is set to 1 when the
			// base parser produced a result and to 2 when it gave null.
			mResult = super.parse(jsonDn);
			if (mResult != null) {
				setAckType(1);
			} else {
				setAckType(2);
			}
			return mResult;
		}

		@Override
		protected List<NearShopBean> parseForm(String formName, JSONArray jsonArray) throws JSONException {
				return JSON.parseArray(
						jsonArray.toString(), NearShopBean.class);
		}
	}
}
