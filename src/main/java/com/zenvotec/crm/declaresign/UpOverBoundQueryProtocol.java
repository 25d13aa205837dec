/*
 * Sends a date-keyed over-bound query through the inherited HTTP machinery and turns the binary
 * reply into a DnOverBoundQueryList. getInstance lazily creates one shared instance, and
 * stopRequst drops it and stops the request. overBoundQuery sends {"date": date} under the
 * "UpOverBoundQuery" command with a ResultParser. The parser checks a protocol byte, a length byte
 * and a GBK type name, then decodes the body with fastjson. It stores the list in the outer field
 * and sets the ack type from whether a list was built.
 */
package com.zenvotec.crm.declaresign;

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

public class UpOverBoundQueryProtocol extends HttpProtocol {
	private static final String UP = "UpOverBoundQuery";
	private static final String DN = "DnOverBoundQuery";
	private static final String TAG = UpOverBoundQueryProtocol.class
			.getSimpleName();
	/**
	 * Written only by ResultParser, which resets it to null before reading, so an earlier reply is
	 * never returned for a later failed parse.
	 */
	private DnOverBoundQueryList mOverBoundQueryList;
	private static UpOverBoundQueryProtocol mUpOverBoundQueryProtocol;
	private static final int MONITOR_TIME = 60;

	public static UpOverBoundQueryProtocol getInstance() {
		if (mUpOverBoundQueryProtocol == null) {
			mUpOverBoundQueryProtocol = new UpOverBoundQueryProtocol();
		}
		return mUpOverBoundQueryProtocol;
	}

	/**
	 * Clearing the static first makes the next getInstance build a new object rather than hand
	 * back the stopped one; the method always returns true.
	 */
	public boolean stopRequst() {
		mUpOverBoundQueryProtocol = null;
		stopRequest();
		return true;
	}

	/**
	 * Returns whatever doRequest reports, or false when building the JSON body throws.
	 */
	public boolean overBoundQuery(String date, Informer informer) {
		boolean result = false;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("date", date);
			setMonitorTime(MONITOR_TIME);
			result = doRequest(UP, jsonObj, 3, MONITOR_TIME,
					new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private class ResultParser extends ParserByte<DnOverBoundQueryList> {

		@Override
		public DnOverBoundQueryList parse(byte[] bytedata) throws IOException {
			final int PROTO_TAG_MIN = 1;
			final int PROTO_TAG_MAX = 1;
			final int TYPE_MAX_LEN = 100;
			ByteArrayInputStream bais = new ByteArrayInputStream(bytedata);
			mOverBoundQueryList = null;
			// The first byte must be exactly 1; on empty input read() returns -1, which fails the
			// check, so the method returns null with ack 2.
			int protoNum = bais.read();
			if (protoNum < PROTO_TAG_MIN || protoNum > PROTO_TAG_MAX) {
				setAckType(2);
				return null;
			}
			// Read as 0..255, or -1 at end of data; only 1..100 is accepted. For example,
			// "DnOverBoundQuery" is sent as 16 followed by 16 name bytes.
			int dataTypeLen = bais.read();
			if (dataTypeLen <= 0 || dataTypeLen > TYPE_MAX_LEN) {
				setAckType(2);
				bais.close();
				return null;
			}
			byte[] dataType = new byte[dataTypeLen];
			// If fewer bytes remain than the length says, the tail stays zero and decodes to
			// characters that trim() removes.
			bais.read(dataType);
			String strDataType = EncodingUtils.getString(dataType,"GBK");
			strDataType = strDataType.trim();
			// Any other type name skips the body, so the field stays null and the ack is 2.
			if (strDataType.equals(DN)) {
				String dataStr = getDataStr(bais);
				YXLog.v(TAG, "result is" + dataStr);
				// A null body also leaves the field null.
				if (dataStr != null) {
					List<DnOverBoundQuery> overBoundInfos;
					try {
						overBoundInfos = JSON.parseArray(dataStr,DnOverBoundQuery.class);
					} catch (Exception e) {
						// Malformed JSON still yields a non-null, empty list, so such a reply is
						// acknowledged with ack 1.
						overBoundInfos = new ArrayList<DnOverBoundQuery>();
					}
					mOverBoundQueryList = new DnOverBoundQueryList();
					mOverBoundQueryList.setmOverBoundQueryInfos(overBoundInfos);
					YXLog.i(TAG, mOverBoundQueryList.toString());
				}
			}
			bais.close();
			// The ack follows the field, which is set only by this response.
			if (null != mOverBoundQueryList) {
				setAckType(1);
			} else {
				setAckType(2);
			}

			return mOverBoundQueryList;
		}
	}
}
