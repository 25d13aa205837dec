/*
 * Sends one material application (shop id, content string, send time) as a JSON request named
 * UpMateriaApply and decodes the binary reply into a DnAck. A single lazily created instance is
 * shared through getInstance. start hands doRequest a fresh ResultParser and the caller's
 * Informer. stopQuery cancels the request and drops both the instance and the last result, so the
 * next getInstance builds a new one. The parser sets ack type 1 only when the reply names
 * DnMateriaApply and its payload parses as DnAck, and 2 otherwise.
 */
package com.zenvotec.crm.gm.materiamanage;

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

public class GMMateriaApplyProtocol extends HttpProtocol{
	private final static String TAG = GMMateriaApplyProtocol.class.getSimpleName();
	private static final int MONITOR_TIME = 60;
	private static GMMateriaApplyProtocol mMateriaApplyProtocol;
	private final static String UP = "UpMateriaApply";
	private final static String DN = "DnMateriaApply";
    private DnAck mGMMateriaApplyResult;
    
	private GMMateriaApplyProtocol () {
		mGMMateriaApplyResult = null;
	}

	public static GMMateriaApplyProtocol getInstance() {
		if (mMateriaApplyProtocol == null) {
			mMateriaApplyProtocol = new GMMateriaApplyProtocol();
		}
		return mMateriaApplyProtocol;
	}

	public boolean start(UpGMMateriaApplyProtocol query, Informer infomer) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("shopId", query.getShopId());
			jsonObj.put("content", query.getContent());
			jsonObj.put("sendTime", query.getSendTime());
			setMonitorTime(MONITOR_TIME);
			return doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), infomer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean stopQuery() {
		mMateriaApplyProtocol = null;
		mGMMateriaApplyResult = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnAck> {
		@Override
		public DnAck parse(byte[] data) throws IOException {
			// Cleared first so a result left from an earlier reply cannot make this one count as
			// success.
			mGMMateriaApplyResult = null;
			String result = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			// The first byte must be 1; an empty body reads -1 and takes the error path.
			int cmd = bais.read();
			DnAck res = null;
			// ack type: 1 = ok, 2 = error
			if (cmd != 1) {
				setAckType(2);
			} else {
				int type = bais.read();
				// The second byte gives the length of the reply name: 0, -1 at end of stream, or
				// anything over 100 is an error. For example, bytes 1 and 14 followed by the 14
				// GBK bytes of DnMateriaApply select the parse branch.
				if (type <= 0 || type > 100) {
					setAckType(2);
					bais.close();
				} else {
					byte[] nameData = new byte[type];
					bais.read(nameData);
					result = EncodingUtils.getString(nameData, "GBK").trim();
					if (result.equals(DN)) {
						result = getDataStr(bais);
						YXLog.v(TAG, "result is" + result);
						if (result != null) {
							try {
								// A malformed payload is swallowed here and leaves the result
								// null, which sets ack type 2 below.
								mGMMateriaApplyResult = JSON.parseObject(result, DnAck.class);
							}
							catch (Exception e)
							{
							}
						}
					}
					bais.close();
					if (mGMMateriaApplyResult != null) {
						setAckType(1);
					} else {
						setAckType(2);
					}
                    res = mGMMateriaApplyResult;
				}
			}
			return res;
		}
	}
}
