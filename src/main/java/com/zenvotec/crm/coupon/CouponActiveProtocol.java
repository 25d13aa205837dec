/*
 * Asks the server to activate a coupon. startCouponQuery packs the shop ID, the shop's display
 * barcode and the scanned coupon barcode into an "UpCouponActive" JSON body and hands it, with
 * ResultParser, to the inherited doRequest. The reply bytes become a FormCouponState, and
 * setAckType records 1 when decoding succeeded and 2 otherwise. One instance is shared through
 * getInstance until stopCouponActivity clears it.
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

public class CouponActiveProtocol extends HttpProtocol {
	private static final String TAG = CouponActiveProtocol.class.getSimpleName();
	private static final String UP = "UpCouponActive";
	private static final String DN = "DnCouponActive";
	/**
	 * Created lazily by getInstance; once stopCouponActivity sets it to null, the next getInstance
	 * makes a new one.
	 */
	private static CouponActiveProtocol mCouponActivityProtocol = null;
	private static final int MONITOR_TIME = 60;
	
	private CouponActiveProtocol(){
	}

	public static CouponActiveProtocol getInstance() {
		if (mCouponActivityProtocol==null) {
			mCouponActivityProtocol = new CouponActiveProtocol();
		}
		return mCouponActivityProtocol;
	}
	/**
	 * 启动优惠券查询模块
	 */
	public boolean startCouponQuery(int shopId, String displayBarcode, String couponBarcode, Informer informer){
		// Returned as false when a JSONException is thrown while the body is filled.
		boolean result = false;
		try {
			JSONObject jsonObj = new JSONObject();
			String queryTypeStr = UP;
			Parser<? extends AppType> parser = new ResultParser();
			jsonObj.put("shopId", shopId);
			jsonObj.put("displayBarcode", displayBarcode);
			jsonObj.put("couponBarcode", couponBarcode);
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
	public boolean stopCouponActivity(){
		mCouponActivityProtocol = null;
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
			// Expected reply layout: byte 0x01, one length byte, a GBK sub-protocol name of that
			// length, then the data that getDataStr reads.
			int protoNum = bais.read();
			if (protoNum != 0x01) {
				setAckType(2);
			} else {
				// 取得子协议描述
				int dataTypeLen = bais.read();
				// A length of 0, of -1 (no bytes left) or above 100 ends parsing with ack 2 before
				// any array is allocated.
				if (dataTypeLen <= 0 || dataTypeLen > 100) {
					setAckType(2);
					bais.close(); 
					return result;
				}
				byte[] dataType = new byte[dataTypeLen];
				bais.read(dataType);
				String dataTypeStr = EncodingUtils.getString(dataType, "GBK")
						.trim();
				// Names other than "DnCouponActive" skip decoding, so result stays null and the
				// ack becomes 2.
				if (dataTypeStr.equals(DN)) {
					String dataStr = getDataStr(bais);
					
					YXLog.v(TAG, "result is"+ dataStr);
					if (dataStr != null) {
						try {
							result = JSON.parseObject(dataStr, FormCouponState.class);
						} catch (Exception e) {
				
						}
					}
				} 
				bais.close();
				// Ack 1 only when fastjson produced an object; malformed JSON, caught above, ends
				// here as 2.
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
