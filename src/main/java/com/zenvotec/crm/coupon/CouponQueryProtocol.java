/*
 * Sends a scanned barcode as an UpCouponQuery request and decodes the DnCouponQuery reply into a
 * list of FormCoupon wrapped in a DnCouponArray. startCouponQuery builds the JSON body and passes
 * it, with a ResultParser and the caller's Informer, to the inherited doRequest. The parser stores
 * the decoded list in the shared instance's mCouponList field and sets the ack type from that
 * field. getInstance hands out a single instance, which stopCouponQuery discards after clearing
 * the list.
 */
package com.zenvotec.crm.coupon;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.basicinfo.FormCoupon;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.Parser;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponQueryProtocol extends HttpProtocol {
	private static final String TAG = CouponQueryProtocol.class.getSimpleName();
	private static CouponQueryProtocol mCouponQueryProtocol = null;
	private static final String UP = "UpCouponQuery";
	private static final String DN = "DnCouponQuery";
	private static final int MONITOR_TIME = 60;
	/**
	 * Holds the last list decoded by ResultParser, or null when the latest reply had none.
	 * stopCouponQuery also clears it.
	 */
	private List<FormCoupon> mCouponList = null;

	private CouponQueryProtocol() {
	}

	public static CouponQueryProtocol getInstance() {
		if (mCouponQueryProtocol == null) {
			mCouponQueryProtocol = new CouponQueryProtocol();
		}
		return mCouponQueryProtocol;
	}

	/**
	 * Returns false only if the barcode cannot be put into the JSON body; otherwise returns
	 * doRequest's result.
	 */
	public boolean startCouponQuery(String barCode, Informer informer) {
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
	 * Uses the same header layout as the exchange parser. A reply starting 1, 13 needs its next 13
	 * bytes to spell DnCouponQuery.
	 */
	private class ResultParser extends ParserByte<DnCouponArray> {

		@Override
		public DnCouponArray parse(byte[] byteArray) throws IOException {
			// Only header failures return null. A valid header with the wrong type or an
			// undecodable payload still returns this wrapper with a null list, along with ack 2.
			DnCouponArray result = new DnCouponArray();
			mCouponList = null;
			ByteArrayInputStream newDataAIS = new ByteArrayInputStream(
					byteArray);
			int num = newDataAIS.read();
			if (num != 1) {
				setAckType(2);
				result = null;
				return result;
			}
			int newDataType_len = newDataAIS.read();
			// read() yields 0 to 255, or -1 at the end of the array, so a reply cut off after its
			// first byte is rejected here.
			if (newDataType_len <= 0 || newDataType_len > 100) {
				setAckType(2);
				newDataAIS.close();
				result = null;
				return result;
			}
			byte[] newDataType_temp = new byte[newDataType_len];
			newDataAIS.read(newDataType_temp);
			String newDataType = EncodingUtils.getString(newDataType_temp,
					"GBK").trim();
			// 根据应答类型分别处理
			if (newDataType.equals(DN)) {
				String dataStr = getDataStr(newDataAIS);
				YXLog.v(TAG, "result is" + dataStr);
				if (dataStr != null) {
					try {
						mCouponList = JSON.parseArray(dataStr,
								FormCoupon.class);
						// Runs only after parseArray succeeds, so when parsing fails the wrapper
						// keeps a null list.
						result.setmCouponList(mCouponList);
					} catch (Exception e) {
						mCouponList = null;
					}
				}
			}
			newDataAIS.close();
			// The ack follows the mCouponList field, not the local result. That field belongs to
			// the shared instance and is cleared at the start of each parse.
			if (mCouponList != null) {
				setAckType(1);
			} else {
				setAckType(2);
			}
			return result;
		}
	}

	/**
	 * Nulls the static first, then clears this object's list and stops its request.
	 */
	public boolean stopCouponQuery() {
		mCouponQueryProtocol = null;
		mCouponList = null;
		stopRequest();
		return true;
	}

	/**
	 * Package-visible so that ShopCouponActivity can cast the reply to this type and read the
	 * list.
	 */
	class DnCouponArray implements AppType {
		private List<FormCoupon> mCouponList;

		public List<FormCoupon> getmCouponList() {
			return mCouponList;
		}

		public void setmCouponList(List<FormCoupon> mCouponList) {
			this.mCouponList = mCouponList;
		}
	}
}
