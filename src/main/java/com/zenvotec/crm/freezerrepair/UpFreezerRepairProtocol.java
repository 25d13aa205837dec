/*
 * Sends one freezer repair record to the server and reads back an acknowledgement as a DnAck.
 * upFreezerRepair copies the fields of a FreezerRepairInfo into a JSON object under fixed keys,
 * sets the monitor time and passes the body to doRequest with the UP request name and a
 * ResultParser. The parser validates the reply header and type name before parsing JSON, setting
 * ack type 1 for a parsed DnAck and 2 otherwise. A single shared instance lives in a static field;
 * stopQuery clears it and stops the request.
 */
package com.zenvotec.crm.freezerrepair;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.declareaffair.DnAck;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpFreezerRepairProtocol extends HttpProtocol {


	private static final String TAG = UpFreezerRepairProtocol.class.getSimpleName();
	
	/**
	 * The reply's type name must equal DN after trimming, otherwise no JSON is parsed and the ack
	 * type becomes 2.
	 */
	private static final String DN = "DnFreezerRepair2";
	private static final String UP = "UpFreezerRepair2";
	
	/**
	 * Lazily filled by getInstance and reset to null by stopQuery, so a later getInstance creates
	 * a new object.
	 */
	private static UpFreezerRepairProtocol mUpFreezerRepairProtocol = null;
	
	private static final int MONITOR_TIME = 60;
	
	public static UpFreezerRepairProtocol getInstance() {
		if (mUpFreezerRepairProtocol == null) {
			mUpFreezerRepairProtocol = new UpFreezerRepairProtocol();
		}
		return mUpFreezerRepairProtocol;
	}
	
	
	public boolean stopQuery() {
		mUpFreezerRepairProtocol = null;
		stopRequest();
		return true;
	}
	
	/**
	 * A null record returns false before any JSON is built or any request is made. Getter values
	 * go in as returned; JSONObject.put with a null value removes the key, so null fields are
	 * simply absent from the body.
	 */
	public boolean upFreezerRepair (FreezerRepairInfo freezerRepair, Informer inform) {
		boolean ret = false;
		if (freezerRepair == null) {
			return ret;
		}
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject();	
			jsonObj.put("repairId", freezerRepair.getRepairId());
			jsonObj.put("repairOrder", freezerRepair.getRepairOrder());
			jsonObj.put("shopId", freezerRepair.getShopId());
			jsonObj.put("model", freezerRepair.getModel());
			jsonObj.put("freezerYear", freezerRepair.getFreezerYear());
			jsonObj.put("failureCause", freezerRepair.getFailureCause());
			jsonObj.put("otherCause", freezerRepair.getOtherCause());
			jsonObj.put("remark", freezerRepair.getRemark());
			jsonObj.put("photoIds", freezerRepair.getPhotoIds());
			setMonitorTime(MONITOR_TIME);
			ret = doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), inform);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	private class ResultParser extends ParserByte<DnAck> {

		@Override
		public DnAck parse(byte[] data) throws IOException {
			DnAck dn = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			int protocol =  bais.read();
			if (protocol != 1) {
				setAckType(2);
			} else {
				int len = bais.read();
				// Length must be 1 to 100; for example a length byte of 0 fails and sets ack type
				// 2 without reading further.
				if (len > 0 && len <= 100) {
					byte[] request = new byte[len];
					bais.read(request);
					String type = EncodingUtils.getString(request, "GBK");
					if (type.trim().equals(DN)) {
						String dnStr = getDataStr(bais);
						YXLog.v(TAG, "result is" + dnStr);
						if (dnStr != null) {
							try {
								// Any exception from fastjson is caught and leaves dn null, which
								// leads to ack type 2 below.
								dn = JSON.parseObject(dnStr, DnAck.class);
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
