/*
 * Queries material bills by start time, end time, shop name and state, sending a JSON request
 * named UpMateriaBillQuery. The binary reply is decoded into a DnGMMateriaBillQueryInfoArray. One
 * lazily created instance is shared through getInstance, and each start passes doRequest a fresh
 * ResultParser and the caller's Informer. stopOrderQuery cancels the request and drops the
 * instance and last result. A reply counts as success (ack type 1) whenever it names
 * DnMateriaBillQuery and carries a non-null payload string.
 */
package com.zenvotec.crm.gm.materiamanage;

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

public class GMMateriaBillQueryProtocol  extends HttpProtocol{
	private final static String TAG = GMMateriaBillQueryProtocol.class.getSimpleName();
	private static final int MONITOR_TIME = 60;
	private static GMMateriaBillQueryProtocol mGMMateriaBillQueryProtocol;
	private final static String UP = "UpMateriaBillQuery";
	private final static String DN = "DnMateriaBillQuery";
	private DnGMMateriaBillQueryInfoArray mGMMateriaBillQueryResult;

	private GMMateriaBillQueryProtocol() {
		mGMMateriaBillQueryResult = null;
	}

	public static GMMateriaBillQueryProtocol getInstance() {
		if (mGMMateriaBillQueryProtocol == null) {
			mGMMateriaBillQueryProtocol = new GMMateriaBillQueryProtocol();
		}
		return mGMMateriaBillQueryProtocol;
	}

	public boolean stopOrderQuery() {
		mGMMateriaBillQueryProtocol = null;
		mGMMateriaBillQueryResult = null;
		stopRequest();
		return true;
	}

	public boolean startGMMateriaBillQuery(UpGMMateriaBillQueryProtocol orderQuery, Informer infomer) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("startTime", (orderQuery.getBeginDate()));
			jsonObj.put("endTime", (orderQuery.getEndDate()));
			jsonObj.put("shopName", orderQuery.getShop());
            jsonObj.put("state", (orderQuery.getState()));
			setMonitorTime(MONITOR_TIME);
			return doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), infomer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	private class ResultParser extends ParserByte<DnGMMateriaBillQueryInfoArray> {
		@Override
		public DnGMMateriaBillQueryInfoArray parse(byte[] data) throws IOException {
			String result = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			// The first byte must be 1, and the second, the name length, must lie in 1..100;
			// otherwise the ack type is 2 and null is returned.
			int cmd = bais.read();
			DnGMMateriaBillQueryInfoArray res = null;
			// ack type: 1 = ok, 2 = error
			if (cmd != 1) {
				setAckType(2);
			} else {
				int type = bais.read();
				if (type <= 0 || type > 100) {
					setAckType(2);
					bais.close();
				} else {
					byte[] nameData = new byte[type];
					bais.read(nameData);
					result = EncodingUtils.getString(nameData, "GBK").trim();
					// Reset once the header is valid, so a list from an earlier reply cannot be
					// reported for this one.
					mGMMateriaBillQueryResult = null;
					if (result.equals(DN)) {
						result = getDataStr(bais);
						YXLog.v(TAG, "result is" + result);
						if (result != null) {
							List<DnGMMateriaBillQueryProtocol> queryOrderResultList;
							try {
								// A payload that does not parse as an array falls back to an empty
								// list, so the reply still counts as success with no bills. Only a
								// name mismatch or a null payload yields ack type 2.
								queryOrderResultList = JSON.parseArray(result,
										DnGMMateriaBillQueryProtocol.class);
							} catch (Exception e) {
								queryOrderResultList = new ArrayList<DnGMMateriaBillQueryProtocol>();
							}
							mGMMateriaBillQueryResult = new DnGMMateriaBillQueryInfoArray();
							mGMMateriaBillQueryResult.setQueryGMMateriaBillResultList(queryOrderResultList);
						}
					}
					bais.close();
					if (mGMMateriaBillQueryResult != null) {
						setAckType(1);
					} else {
						setAckType(2);
					}
                    res = mGMMateriaBillQueryResult;
				}
			}
			return res;
		}
	}
}
