/*
 * Queries details for one barcode with an UpQueryBarcodeInfo request and decodes the reply into a
 * DnQueryBarcodeInfoList. getInstance lazily creates one shared instance. startQuery puts the
 * barcode in a JSON body and passes it, with a new ResultParser and the caller's Informer, to
 * doRequest; stopQuery drops the shared instance and stops the request. ResultParser requires a
 * leading protocol byte of 1 and a length-prefixed GBK type name equal to DnQueryBarcodeInfo. It
 * logs the decoded list and marks the ack as 1 when a list was built, or 2 otherwise.
 */
package com.zenvotec.crm.visit.managercheck;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:查询条码信息协议
 */
public class UpQueryBarcodeInfoProtocol extends HttpProtocol {
	private static final String TAG = "UpQueryBarcodeInfoProtocol";

	private static final String UP = "UpQueryBarcodeInfo";
	private static final String DN = "DnQueryBarcodeInfo";
	private static final int MONITOR_TIME = 60;

	private static UpQueryBarcodeInfoProtocol mUpQueryBarcodeInfoProtocol = null;
	/**
	 * Last decoded reply; reset at the start of every parse so an earlier result cannot be
	 * reported for a failed reply.
	 */
	private DnQueryBarcodeInfoList mBarcodeInfos;

	/** 用于UI界面更新 */
	public static UpQueryBarcodeInfoProtocol getInstance() {
		if (mUpQueryBarcodeInfoProtocol == null) {
			mUpQueryBarcodeInfoProtocol = new UpQueryBarcodeInfoProtocol();
		}
		return mUpQueryBarcodeInfoProtocol;
	}

	/** 开始请求 */
	public boolean startQuery(String barcode, Informer informer) {
		boolean result = false;
		try {
			JSONObject jsonObj = new JSONObject();

			jsonObj.put("barcode", barcode);

			setMonitorTime(MONITOR_TIME);
			result = doRequest(UP, jsonObj, 3, MONITOR_TIME,
					new ResultParser(), informer);
		} catch (JSONException e) {
			// JSON errors are printed and startQuery returns false without sending anything.
			e.printStackTrace();
		}

		return result;
	}

	/*** 停止请求 */
	public boolean stopQuery() {
		// Clearing the static reference means the next getInstance call creates a new instance.
		mUpQueryBarcodeInfoProtocol = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnQueryBarcodeInfoList> {
		public DnQueryBarcodeInfoList parse(byte[] byteData) throws IOException, JSONException {
			
			DnQueryBarcodeInfoList configArray = null;
			mBarcodeInfos = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			
			int protocolnum = bais.read();
			if (1 != protocolnum) {
				setAckType(2);
			} else {
				int dataTypeLen = bais.read();
				if ((0 != dataTypeLen) && (dataTypeLen <= 100)) { // 判断是否是正常的长度(一般是10以内)
					byte[] dataType = new byte[dataTypeLen];
					bais.read(dataType);
					String type = EncodingUtils.getString(dataType,
							"GBK");
					// A different type name leaves mBarcodeInfos null, which gives ack type 2 and
					// a null return.
					if (type.trim().equals(DN)) {
						String dataStr = getDataStr(bais);
						if (dataStr != null) {
							List<DnQueryBarcodeInfo> barcodeResultList = null;
							try {
								barcodeResultList = JSON.parseArray(dataStr,
										DnQueryBarcodeInfo.class);
							} catch (Exception e) {
								barcodeResultList = new ArrayList<DnQueryBarcodeInfo>();
							}
							mBarcodeInfos = new DnQueryBarcodeInfoList();
							mBarcodeInfos.setmBarcodeInfos(barcodeResultList);
							YXLog.i(TAG, mBarcodeInfos.toString());
						}
					}
					bais.close();

					if (null != mBarcodeInfos) {
						setAckType(1);
					} else {
						setAckType(2);
					}
					// Null on every failure path, otherwise the wrapper just built.
					configArray = mBarcodeInfos;
				} else {
					setAckType(2);
					bais.close();
				}
			}
			return configArray;
		}
	}
}
