/*
 * Asks the server for the freezer-repair count of the logged-in user and turns the binary reply
 * into a DnFreezerRepairCountQuery. queryFreezerRepairCount builds a JSON body holding the user id
 * from PrefsSys, sets the monitor time, and passes the UP request name, the body and a
 * ResultParser to doRequest. The parser checks the reply header and name, parses the JSON and sets
 * the ack type. One shared instance is kept in a static field until stopQuery drops it.
 */
package com.zenvotec.crm.freezerrepair;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;
import com.zenvotec.framework.preferences.PrefsSys;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpFreezerRepairCountQueryProtocol extends HttpProtocol{

	private static final String TAG = UpFreezerRepairCountQueryProtocol.class.getSimpleName();
	/**
	 * Shared instance, created lazily by getInstance and set back to null by stopQuery, so the
	 * next getInstance call builds a fresh object.
	 */
	private static UpFreezerRepairCountQueryProtocol mUpQueryCountProtocol;

	private static final String DN = "DnFreezerRepairCountQuery";
	private static final String UP = "UpFreezerRepairCountQuery";

	/**
	 * Used both in setMonitorTime and as the fourth argument of doRequest, so the two stay equal.
	 */
	private static final int MONITOR_TIME = 60;
	
	public static UpFreezerRepairCountQueryProtocol getInstance() {
		if (mUpQueryCountProtocol == null) {
			mUpQueryCountProtocol = new UpFreezerRepairCountQueryProtocol();
		}
		return mUpQueryCountProtocol;
	}
	
	public boolean stopQuery() {
		mUpQueryCountProtocol = null;
		stopRequest();
		return true;
	}
	
	/**
	 * Returns whatever doRequest returns; a JSONException while building the body is printed and
	 * the result stays false.
	 */
	public boolean queryFreezerRepairCount(Informer inform) {
		boolean ret = false;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject();	
			jsonObj.put("userId", PrefsSys.getUserId());
			setMonitorTime(MONITOR_TIME);
			ret = doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), inform);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	private class ResultParser extends ParserByte<DnFreezerRepairCountQuery> {

		@Override
		public DnFreezerRepairCountQuery parse(byte[] data) throws IOException {
			DnFreezerRepairCountQuery dn = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			// read() gives -1 on an empty array, so an empty reply fails this check too.
			int protocol =  bais.read();
			if (protocol != 1) {
				setAckType(2);
			} else {
				int len = bais.read();
				// A single byte read is 0 to 255, so a length byte of 0 or of, say, 120 is
				// rejected here with ack type 2.
				if (len > 0 && len <= 100) {
					byte[] request = new byte[len];
					bais.read(request);
					String type = EncodingUtils.getString(request, "GBK");
					if (type.trim().equals(DN)) {
						String dnStr = getDataStr(bais);
						YXLog.v(TAG, "result is" + dnStr);
						if (dnStr != null) {
							try {
								dn = JSON.parseObject(dnStr, DnFreezerRepairCountQuery.class);
							} catch (Exception e) {
								e.printStackTrace();
								dn = null;
							}
						}
					}
					bais.close();
					if (dn != null) {
						setAckType(1);
					} else {
						setAckType(2);
					}
				} else {
					setAckType(2);
					bais.close();
				}
			}
			return dn;
		}
		
	}

}
