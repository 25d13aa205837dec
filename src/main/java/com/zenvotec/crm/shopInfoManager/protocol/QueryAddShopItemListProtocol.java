/*
 * Sends the Up_GLJ_QueryAddShopItemList query and turns its reply into SelectItemBean lists.
 * getInstance lazily creates one shared instance. start sends mapURL and then localdataversion as
 * a positional array, wrapped with UpProtocol.getQueryObj, to doRequest with a ResultParser bound
 * to the reply command. stop clears the shared instance and the stored result, so the next
 * getInstance builds a new object.
 */
package com.zenvotec.crm.shopInfoManager.protocol;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.shopInfoManager.bean.SelectItemBean;
import com.zenvotec.framework.common.DnQueryProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserQueryProtocol;
import com.zenvotec.framework.common.UpProtocol;
import com.zenvotec.framework.http.HttpProtocol;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryAddShopItemListProtocol extends HttpProtocol {
	private static final String UP = "Up_GLJ_QueryAddShopItemList";
	private static final String DN = "Dn_GLJ_QueryAddShopItemListAck";
	private static QueryAddShopItemListProtocol mQueryAddShopItemListProtocol;
	private static final int MONITOR_TIME = 60;
	private DnQueryProtocol<SelectItemBean> mResult = null;
	
	public static QueryAddShopItemListProtocol getInstance() {
		if (mQueryAddShopItemListProtocol == null) {
			mQueryAddShopItemListProtocol = new QueryAddShopItemListProtocol();
		}
		return mQueryAddShopItemListProtocol;
	}

	private QueryAddShopItemListProtocol() {

	}
	
	/**
	 * Returns false if getQueryObj gives null or putting values into the array throws; otherwise
	 * it returns the result of doRequest.
	 */
	public boolean start(Informer informer,String mapURL,int localdataversion) {
		try {
			JSONArray up = new JSONArray();
			up.put(0, mapURL);
			up.put(1, localdataversion);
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
		mQueryAddShopItemListProtocol = null;
		mResult = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserQueryProtocol<SelectItemBean> {
		public ResultParser(String destCmd) {
			super(destCmd);
		}

		@Override
		public DnQueryProtocol<SelectItemBean> parse(JSONArray jsonDn)
				throws JSONException {
			mResult = super.parse(jsonDn);
			if (mResult != null) {
				setAckType(1);
			} else {
				setAckType(2);
			}
			return mResult;
		}

		/**
		 * Each form's JSON array is turned back into text so fastjson can map its objects onto
		 * SelectItemBean. formName is not consulted, so every form maps to the same type.
		 */
		@Override
		protected List<SelectItemBean> parseForm(String formName, JSONArray jsonArray) throws JSONException {
				return JSON.parseArray(
						jsonArray.toString(), SelectItemBean.class);
		}
	}
}
