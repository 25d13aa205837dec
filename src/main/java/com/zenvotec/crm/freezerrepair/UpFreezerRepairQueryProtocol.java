/*
 * Queries freezer repair records filtered by a date range, state and shop name, and wraps the
 * returned JSON array in a DnFreezerRepairQuery. queryFreezerRepair puts the four filters into a
 * JSON body and passes it with the UP request name and a ResultParser to doRequest. The parser
 * stores its result in the instance field mFreezerRepairQueryList, resetting it first on each
 * call, and sets ack type 1 when a result object was built and 2 otherwise. One static instance is
 * kept until stopQuery clears it.
 */
package com.zenvotec.crm.freezerrepair;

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

public class UpFreezerRepairQueryProtocol extends HttpProtocol {

	private static final String TAG = UpFreezerRepairQueryProtocol.class.getSimpleName();
	private static UpFreezerRepairQueryProtocol mFreezerRepairQueryProtocol;

	private static final String DN = "DnFreezerRepairQuery";
	private static final String UP = "UpFreezerRepairQuery";

	private static final int MONITOR_TIME = 60;
	
	/**
	 * Last parse result; ResultParser.parse sets it to null at the start, so an earlier list never
	 * survives a failed reply.
	 */
	private DnFreezerRepairQuery mFreezerRepairQueryList;
	
	public static UpFreezerRepairQueryProtocol getInstance() {
		
		if (mFreezerRepairQueryProtocol == null) {
			mFreezerRepairQueryProtocol = new UpFreezerRepairQueryProtocol();
		}
		
		return mFreezerRepairQueryProtocol;
	}
	
	/**
	 * Null filters are dropped from the body, since JSONObject.put removes the key for a null
	 * value; the result is whatever doRequest returns, or false on a JSONException.
	 */
	public boolean queryFreezerRepair(String beginDate, String endDate, String state, String shopName, Informer inform) {
		boolean ret = false;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject();	
			jsonObj.put("beginDate", beginDate);
			jsonObj.put("endDate", endDate);
			jsonObj.put("state", state);
			jsonObj.put("shopName", shopName);
			setMonitorTime(MONITOR_TIME);
			ret = doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), inform);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Clears the shared instance before stopping its request, so the next getInstance call returns
	 * a new object; always returns true.
	 */
	public boolean stopQuery() {
		mFreezerRepairQueryProtocol = null;
		stopRequest();
		return true;
	}
	
	private class ResultParser extends ParserByte<DnFreezerRepairQuery> {

		@Override
		public DnFreezerRepairQuery parse(byte[] data) throws IOException, JSONException {
			DnFreezerRepairQuery dn = null;
			mFreezerRepairQueryList = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			int protocol =  bais.read();
			if (protocol != 1) {
				setAckType(2);
			} else {
				int len = bais.read();
				// Length must be 1 to 100; a length byte of 0 or above 100 sets ack type 2 and
				// returns null.
				if (len > 0 && len <= 100) {
					byte[] request = new byte[len];
					bais.read(request);
					String type = EncodingUtils.getString(request, "GBK");
					if (type.trim().equals(DN)) {
						String dnStr = getDataStr(bais);
						if (dnStr != null) {
							List<FreezerRepairInfo> result;
							try {
								// If the array fails to parse, an empty list is used instead, so a
								// reply with the right name but bad JSON still gives a non-null
								// result and ack type 1; only a null data string or a wrong name
								// leaves the field null.
								result = JSON.parseArray(dnStr, FreezerRepairInfo.class);
							} catch (Exception e) {
								result = new ArrayList<FreezerRepairInfo>();
							}
							mFreezerRepairQueryList = new DnFreezerRepairQuery();
							mFreezerRepairQueryList.setFreezerRepairInfos(result);
							YXLog.i(TAG, mFreezerRepairQueryList.toString());
						}
					}
					bais.close();
					if (mFreezerRepairQueryList != null) {
						setAckType(1);
					} else {
						setAckType(2);
					}
					// The returned object is the same one held in the field, or null when the
					// field was never filled.
					dn = mFreezerRepairQueryList;
				} else {
					setAckType(2);
					bais.close();
				}
			}
			return dn;
		}
		
	}
}
