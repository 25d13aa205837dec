/*
 * Queries the promoter list from the server and parses the reply's form array into
 * FormPromotersList objects, which CXYShopListActivity consumes. getInstance returns a lazily
 * created shared instance. stop clears that instance, so every start that follows a stop runs on a
 * new instance.
 */
package com.zenvotec.crm.promotionevaluation;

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

public class PromotersListProtocol extends HttpProtocol {
	private static final String UP = "Up_GLJ_QueryPromoitonList";
	private static final String DN = "Dn_GLJ_QueryPromoitonListAck";
	private static final int MONITOR_TIME = 60;
	private static PromotersListProtocol promotersListProtocol = null;
	private DnQueryProtocol<FormPromotersList> mResult = null;
	
	private PromotersListProtocol() {	
	}
	
	public static PromotersListProtocol getInstance() {
		if(null == promotersListProtocol) {
			promotersListProtocol = new PromotersListProtocol();
		}
		return promotersListProtocol;
	}
	
	/**
	 * Sends the query with an empty condition array. Returns false if UpProtocol yields no request
	 * object or the request throws, otherwise whatever doRequest returns.
	 */
	public boolean start(Informer ui) {
		JSONObject jsonObj = null;
		JSONArray jsonArray = new JSONArray();
		jsonObj = UpProtocol.getQueryObj(jsonArray);
		if (null == jsonObj) 
			return false;
		//超时监测时长
		setMonitorTime(MONITOR_TIME);
		try {
			return doRequest(UP, jsonObj, 3,
					MONITOR_TIME, new ResultParser(DN), ui);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean stop() {
		promotersListProtocol = null;
		mResult = null;
		stopRequest();
		return true;
	}
	
	private class ResultParser extends ParserQueryProtocol<FormPromotersList> {

		public ResultParser(String dnProtocolType) {
			super(dnProtocolType);
		}

		@Override
		protected List<FormPromotersList> parseForm(String dnProtocolType, JSONArray formArray) throws JSONException {
			// fastjson maps the whole array onto FormPromotersList in one call.
			return JSON.parseArray(formArray.toString(), FormPromotersList.class);
		}
		
		@Override
		public DnQueryProtocol<FormPromotersList> parse(JSONArray formArray) throws JSONException {
			// Unlike the upload parser, this one sets the ack type on the protocol in both cases:
			// 1 for a parsed result, 2 for null.
			mResult = super.parse(formArray);
			if (mResult != null) {
				//设置Ack类型
				PromotersListProtocol.this.setAckType(1);
			} else {
				//查询数据异常
				PromotersListProtocol.this.setAckType(2);
			}
			return mResult;
		}
	}
}
