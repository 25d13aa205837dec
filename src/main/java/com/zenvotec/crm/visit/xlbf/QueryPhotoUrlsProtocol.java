/*
 * Asks the server for the photo URLs that match a given id string and parses the single-form reply
 * into FormPhotoUrls. getInstance hands out one shared instance. start sends the id string through
 * doRequest with a ResultParser, which stores the parsed form and sets the ack type. stopUpload
 * drops the shared instance and stops the request.
 */
package com.zenvotec.crm.visit.xlbf;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.DnFormProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserFormProtocol;
import com.zenvotec.framework.common.UpProtocol;
import com.zenvotec.framework.http.HttpProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取拍照的url
 */
public class QueryPhotoUrlsProtocol extends HttpProtocol {
	private static QueryPhotoUrlsProtocol me = null;
	private static final String UP = "Up_QueryPhotoUrls";
	private static final String DN = "Dn_QueryPhotoUrlsAck";
	private static final int MONITOR_TIME = 60; // 超时时间
	
	private DnFormProtocol<FormPhotoUrls> mResult = null;

	public static QueryPhotoUrlsProtocol getInstance() {
		if (me == null) {
			me = new QueryPhotoUrlsProtocol();
		}

		return me;
	}

	public boolean start(String ids, Informer informer) {
		try {
			JSONArray formArray = new JSONArray();
			// The ids travel as one string in slot 0 of the form array, not as separate elements.
			formArray.put(0, ids);
			JSONObject jsonObj = UpProtocol.getFormObj(formArray);
			if (jsonObj != null) {
				setMonitorTime(MONITOR_TIME);
				return doRequest(UP, jsonObj, 3, MONITOR_TIME,
						new ResultParser(DN), informer);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 停止上传
	 */
	public boolean stopUpload() {
		me = null;
		mResult = null;
		stopRequest();

		return true;
	}

	private class ResultParser extends ParserFormProtocol<FormPhotoUrls> {

		public ResultParser(String dnProtocolType) {
			super(dnProtocolType);

		}

		@Override
		public DnFormProtocol<FormPhotoUrls> parse(JSONArray output)
				throws JSONException {
			// The ack type becomes 1 when the base parser returned a result and 2 when it returned
			// null.
			mResult = super.parse(output);

			if (mResult != null) {
				setAckType(1);
			} else {
				setAckType(2);
			}

			return mResult;
		}

		@Override
		protected FormPhotoUrls parseForm(String dnProtocolType,
				JSONObject formObj) throws JSONException {
			// Maps the form object onto FormPhotoUrls with fastjson, which fills photoUrls from
			// the matching JSON field.
			return JSON.parseObject(formObj.toString(), FormPhotoUrls.class);
		}

	}

	public static class FormPhotoUrls implements AppType {
		/**
		 * Holds the URLs as the single string received; nothing here splits it.
		 */
		private String photoUrls;

		public String getPhotoUrls() {
			return photoUrls;
		}

		public void setPhotoUrls(String photoUrls) {
			this.photoUrls = photoUrls;
		}

	}

}
