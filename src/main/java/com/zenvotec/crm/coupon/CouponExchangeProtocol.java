/*
 * Sends a scanned barcode to the server as an UpCouponExchange request and turns the reply into a
 * FormCouponState. startCouponExchange builds the JSON body and hands it, together with a
 * ResultParser and the caller's Informer, to the inherited doRequest. The parser checks the reply
 * header, decodes the JSON payload and sets the ack type from the outcome. One shared instance is
 * handed out by getInstance until stopCouponExchange discards it.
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

public class CouponExchangeProtocol extends HttpProtocol {
	private static final String TAG = CouponExchangeProtocol.class
			.getSimpleName();
	/**
	 * Lazily created shared instance. stopCouponExchange sets it back to null, so the next
	 * getInstance builds a new object.
	 */
	private static CouponExchangeProtocol mCouponExchangeProtocol = null;
	private static final String UP = "UpCouponExchange";
	private static final String DN = "DnCouponExchange";
	/**
	 * Passed both to setMonitorTime and to doRequest, so the two values stay equal.
	 */
	private static final int MONITOR_TIME = 60;

	private CouponExchangeProtocol() {
	}

	public static CouponExchangeProtocol getInstance() {
		if (mCouponExchangeProtocol == null) {
			mCouponExchangeProtocol = new CouponExchangeProtocol();
		}
		return mCouponExchangeProtocol;
	}

	/**
	 * Returns false only when putting the barcode into the JSON object throws; otherwise returns
	 * whatever doRequest returns.
	 */
	public boolean startCouponExchange(String barCode, Informer informer) {
		boolean isSuc = true;
		try {
			JSONObject jsonObj = new JSONObject();
			String queryTypeStr = UP;
			Parser<? extends AppType> parser = new ResultParser();
			jsonObj.put("barcode", barCode);
			setMonitorTime(MONITOR_TIME);
			isSuc = doRequest(queryTypeStr, jsonObj, 3,
					MONITOR_TIME, parser, informer);
		} catch (JSONException e) {
			isSuc = false;
			e.printStackTrace();
		}
		return isSuc;
	}

	/**
	 * Expected reply layout: one byte that must equal 1, then one byte giving the type-name length
	 * (1 to 100), then that many GBK bytes naming the type, then the payload read by getDataStr.
	 * For example, a reply starting 1, 16 needs its next 16 bytes to spell DnCouponExchange after
	 * trimming.
	 */
	private class ResultParser extends ParserByte<FormCouponState> {

		@Override
		public FormCouponState parse(byte[] byteArray) throws IOException {
			FormCouponState result = null;
			ByteArrayInputStream newDataAIS = new ByteArrayInputStream(
					byteArray);
			// read() returns -1 on an empty array, so empty input also fails this check.
			int num = newDataAIS.read();
			if (num != 1) {
				setAckType(2);
				return result;
			}
			int newDataType_len = newDataAIS.read();
			if (newDataType_len <= 0 || newDataType_len > 100) {
				setAckType(2);
				newDataAIS.close();
				return result;
			}
			byte[] newDataType_temp = new byte[newDataType_len];
			newDataAIS.read(newDataType_temp);
			String newDataType = EncodingUtils.getString(newDataType_temp,
					"GBK").trim();
			// Any other type name skips decoding, which leaves result null and the ack at 2.
			if (newDataType.equals(DN)) {
				String dataStr = getDataStr(newDataAIS);
				YXLog.v(TAG, "result is" + dataStr);
				if (dataStr != null) {
					try {
						result = JSON.parseObject(dataStr,
								FormCouponState.class);
					} catch (Exception e) {
						result = null;
					}
				}
			}
			newDataAIS.close();
			if (result != null) {
				setAckType(1);
			} else {
				setAckType(2);
			}
			return result;
		}
	}

	/**
	 * The static is cleared before stopRequest runs on this object, so any later getInstance
	 * returns a fresh protocol.
	 */
	public boolean stopCouponExchange() {
		mCouponExchangeProtocol = null;
		stopRequest();
		return true;
	}
}
