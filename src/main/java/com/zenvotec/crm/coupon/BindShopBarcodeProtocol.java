/*
 * Sends a shop ID and barcode to the server as an "UpShopBarcodeBind" request and decodes the byte
 * reply into a FormCouponState. getInstance hands out one shared instance. startBarcodeBind builds
 * the JSON body and passes it with ResultParser to the inherited doRequest. ResultParser reports
 * the outcome through setAckType, with 1 when a state object was decoded and 2 otherwise.
 */
package com.zenvotec.crm.coupon;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.basicinfo.FormCouponState;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.Parser;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BindShopBarcodeProtocol extends HttpProtocol {
	private static final String TAG = BindShopBarcodeProtocol.class.getSimpleName();
	private static final String UP = "UpShopBarcodeBind";
	private static final String DN = "DnShopBarcodeBind";
	private static BindShopBarcodeProtocol mProtocol = null;
	private static final int MONITOR_TIME = 60;
	
	private BindShopBarcodeProtocol(){
	}

	public static BindShopBarcodeProtocol getInstance() {
		if (mProtocol==null) {
			mProtocol = new BindShopBarcodeProtocol();
		}
		return mProtocol;
	}
	/**
	 * 启动门店条码绑定
	 */
	public boolean startBarcodeBind(int shopId, String barcode, Informer informer){
		// Stays false if filling the JSON body throws; otherwise takes doRequest's result.
		boolean result = false;
		try {
			JSONObject jsonObj = new JSONObject();
			String queryTypeStr = UP;
			Parser<? extends AppType> parser = new ResultParser();
			jsonObj.put("shopId", shopId);
			jsonObj.put("barcode", barcode);
			setMonitorTime(MONITOR_TIME);
			result = doRequest(queryTypeStr, jsonObj, 3, MONITOR_TIME, parser,
					informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 停止查询操作
	 */
	public boolean stopProtocol(){
		// The shared reference is cleared before the request stops, so the next getInstance call
		// builds a fresh protocol.
		mProtocol = null;
		stopRequest();
		return true;
	}
	/**
	 * 结果数据解析
	 */
	private class ResultParser extends ParserByte<FormCouponState> {

		@Override
		public FormCouponState parse(byte[] byteData) throws IOException {
			FormCouponState result = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			// The reply must begin with byte 0x01; an empty array reads -1 here and is rejected
			// the same way.
			int protoNum = bais.read();
			if (protoNum != 0x01) {
				setAckType(2);
			} else {
				// 取得子协议描述
				int dataTypeLen = bais.read();
				// The next byte is the length of the sub-protocol name; -1 at end of data falls
				// under the <= 0 check, and names over 100 bytes are refused.
				if (dataTypeLen <= 0 || dataTypeLen > 100) {
					setAckType(2);
					bais.close(); 
					return result;
				}
				byte[] dataType = new byte[dataTypeLen];
				bais.read(dataType);
				String dataTypeStr = EncodingUtils.getString(dataType, "GBK")
						.trim();
				// Only a "DnShopBarcodeBind" reply is decoded; any other name leaves result null,
				// so the ack becomes 2.
				if (dataTypeStr.equals(DN)) {
					String dataStr = getDataStr(bais);
					
					YXLog.v(TAG, "result is"+ dataStr);
					if (dataStr != null) {
						try {
							// JSON that fastjson cannot map is swallowed here, leaving result
							// null.
							result = JSON.parseObject(dataStr, FormCouponState.class);
						} catch (Exception e) {
				
						}
					}
				} 
				bais.close();
				if (result != null) {
					setAckType(1);
				} else {
					setAckType(2);
				}
			}
			return result;
		}

	}
}
