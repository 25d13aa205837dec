/*
 * A singleton HTTP protocol that sends one approve or reject decision for a shop record. start
 * builds the form and hands it to the base class's doRequest, together with a ResultParser for the
 * reply type. The parser always returns a DnFormProtocol, with ackType 1 when a reply was parsed
 * and 2 when none was. stop clears the singleton and the stored result, then stops the request.
 */
package com.zenvotec.crm.shopmanage;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.DnFormProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserFormProtocol;
import com.zenvotec.framework.http.HttpProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**门店审核Http协议*/
public class CheckShopInfoUploadProtocol extends HttpProtocol {

	private static final String UP = "Up_GLJ_CheckShop";
	private static final String DN = "Dn_GLJ_CheckShopAck";
	/**
	 * This value is passed both to setMonitorTime and to doRequest.
	 */
	private static final int MONITOR_TIME = 60;

	private static CheckShopInfoUploadProtocol checkShopInfoUploadProtocol = null;
	private DnFormProtocol<CheckShopInfoUploadAck> mResult = null;


	private CheckShopInfoUploadProtocol() {
	}

	/**
	 * The instance is created on the first call and reused until stop clears it.
	 */
	public static CheckShopInfoUploadProtocol getInstance() {
		if (checkShopInfoUploadProtocol == null) {
			checkShopInfoUploadProtocol = new CheckShopInfoUploadProtocol();
		}

		return checkShopInfoUploadProtocol;
	}

	/**
	 * 开始请求
	 * 
	 * @param (int) CheckRecordID 记录ID
	 * @param (int) checkAkc 审核凭据 0-不通过 1-通过
	 * @param (Informer ) informer 回调函数
	 * @return (boolean) 是否开始成功
	 * */
	public boolean start(int CheckRecordID, int checkAkc,Informer informer) {

		// The body looks like {"SerialNum":1,"Form":[CheckRecordID, checkAkc]}, so approving
		// record 57 sends Form [57,1].
		JSONObject obj = new JSONObject();
		JSONArray ary = new JSONArray();
		boolean doRequest = false;
		try {

			obj.put("SerialNum", 1);
			obj.put("Form", ary);
			ary.put(0, CheckRecordID);
			ary.put(1, checkAkc);
			setMonitorTime(MONITOR_TIME);
			doRequest = doRequest(UP, obj, 3,
					MONITOR_TIME, new ResultParser(DN), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return doRequest;
	}

	/**
	 * 结束请求
	 * 
	 * @return (boolean) 是否成功
	 * */
	public boolean stop() {
		checkShopInfoUploadProtocol = null;
		mResult = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends
			ParserFormProtocol<CheckShopInfoUploadAck> {

		public ResultParser(String dnProtocolType) {
			super(dnProtocolType);
		}

		@Override
		public DnFormProtocol<CheckShopInfoUploadAck> parse(JSONArray jsonArray)
				throws JSONException {
			// Never returns null: a missing parse becomes an empty result with ackType 2, which
			// the activity shows as a warning.
			mResult = super.parse(jsonArray);
			if (mResult != null) {
				mResult.setAckType(1);
			} else {
				mResult = new DnFormProtocol<CheckShopInfoUploadAck>();
				mResult.setAckType(2);
			}

			return mResult;
		}

		@Override
		protected CheckShopInfoUploadAck parseForm(String dnProtocolType,
				JSONObject dataJSON) throws JSONException {
			// fastjson fills the Result field from the reply object's matching key.
			CheckShopInfoUploadAck ack = JSON.parseObject(dataJSON.toString(),
					CheckShopInfoUploadAck.class);

			return ack;
		}
	}
}
