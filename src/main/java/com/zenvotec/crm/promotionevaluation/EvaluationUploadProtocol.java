/*
 * Uploads one promoter evaluation to the server and parses the reply into FormEvaluationUpload
 * records. getInstance hands out a lazily created shared instance. start builds the request and
 * sends it through the inherited doRequest. stop drops the shared instance and stops its request,
 * so the next getInstance makes a fresh one.
 */
package com.zenvotec.crm.promotionevaluation;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.DnFormProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserFormProtocol;
import com.zenvotec.framework.http.HttpProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 促销员评估信息上传协议
 */
public class EvaluationUploadProtocol extends HttpProtocol{
	private static final String UP = "Up_GLJ_EvaluatePromotioner";
	private static final String DN = "Dn_GLJ_EvaluatePromotionerAck"; 
	private static final int MONITOR_TIME = 60;
	private DnFormProtocol<FormEvaluationUpload> mResult = null;
	private static EvaluationUploadProtocol evaluationUploadProtocol = null;
	
	private EvaluationUploadProtocol() {
		
	}
	
	public static EvaluationUploadProtocol getInstance() {
		if(evaluationUploadProtocol == null) {
			evaluationUploadProtocol = new EvaluationUploadProtocol();
		}
		return evaluationUploadProtocol;
	}
	
	/**
	 * Sends the eight values in Form by position, in the order shopId, promotionerId, isState,
	 * evaluationDetail, promotionPhoto, displayPhoto, evaluationTime, Summary. Returns false if
	 * building the JSON throws, otherwise whatever doRequest returns.
	 */
	public boolean start(int shopId, int promotionerId, int isState, String evaluationDetail,
			String promotionPhoto, String displayPhoto, String evaluationTime,
			String Summary, Informer informer) {
		boolean bResult = false;
		JSONObject obj = new JSONObject();
		JSONArray ary = new JSONArray();
		try {
			obj.put("OperType", "Add");
			obj.put("SerialNum", 1);
			// ary is added before it is filled; org.json keeps the reference, so the later puts
			// still appear under Form.
			obj.put("Form", ary);
			
			ary.put(0, shopId);
			ary.put(1, promotionerId);
			ary.put(2, isState);
			ary.put(3, evaluationDetail);
			ary.put(4, promotionPhoto);
			ary.put(5, displayPhoto);
			ary.put(6, evaluationTime);
			ary.put(7, Summary);
			
			setMonitorTime(MONITOR_TIME);
			bResult = doRequest(UP, obj, 3,
					MONITOR_TIME, new ResultParser(DN, "Add"), informer);
		} catch (JSONException e) {
			bResult = false;
			e.printStackTrace();
		}	
		return bResult;
	}
	
	public boolean stop(){
		evaluationUploadProtocol = null;
		mResult = null;
		stopRequest();
		return true;
	}
	
	private class ResultParser extends ParserFormProtocol<FormEvaluationUpload>{
		public ResultParser(String dnProtocolType, String operType) {
			super(dnProtocolType, operType);
		}

		@Override
		public DnFormProtocol<FormEvaluationUpload> parse(JSONArray formArray) throws JSONException {
			// A non-null parse result is marked with ack type 1 on the result itself; a null
			// result sets ack type 2 on the protocol instead.
			mResult = super.parse(formArray);
			//设置Ack类型
			if (mResult != null) {
				mResult.setAckType(1);
			} else {
				EvaluationUploadProtocol.this.setAckType(2);
			}
			return mResult;
		}

		@Override
		protected FormEvaluationUpload parseForm(String dnProtocolType,	JSONObject formObj) throws JSONException {
			// fastjson maps each form object onto FormEvaluationUpload.
			return JSON.parseObject(formObj.toString(), FormEvaluationUpload.class);
		}
	}

}
