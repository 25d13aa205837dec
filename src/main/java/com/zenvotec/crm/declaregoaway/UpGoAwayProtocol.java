/*
 * Builds a leave request as JSON, sends it, and decodes the binary reply into a DnGoAwayProtocol.
 * Callers reach it through getInstance. startAddGoAway posts the request with a ResultParser and
 * the caller's Informer, and stopAddGoAway halts the request and drops the shared instance.
 * ResultParser checks a body-type byte and a length-prefixed key before it parses the JSON data
 * string, then sets ack type 1 or 2 from the outcome.
 */
package com.zenvotec.crm.declaregoaway;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传请假申请类
 * 
 */
public class UpGoAwayProtocol extends HttpProtocol {
	private static final String TAG = UpGoAwayProtocol.class.getSimpleName();

	private static UpGoAwayProtocol mGoAwayProtocol = null;
	private static final String DN = "DnLogin";
	private static final String UP = "UpLogin";
	private static final int MONITOR_TIME = 60; // 秒

	private DnGoAwayProtocol mAddGoAwayResult = null;

	private UpGoAwayProtocol() {
	}

	// 单例模式
	public static UpGoAwayProtocol getInstance() {
		// Creates the shared instance lazily; once stopAddGoAway has cleared it, the next call
		// builds a new one.
		if (mGoAwayProtocol == null) {
			mGoAwayProtocol = new UpGoAwayProtocol();
		}
		return mGoAwayProtocol;
	}

	/**
	 * 请假填报信息
	 * 
	 * @param pos
	 *            位置信息
	 * @param goawayTime
	 *            请假日期
	 * @param content
	 *            请假原因
	 * @param informer
	 *            回调接口
	 * @return 请求是否发出
	 */
	public boolean startAddGoAway(JSONObject pos, String goawayTime,
			String content, Informer informer) {
		boolean bRet = false;
		try {
			JSONObject jAddGoAway = new JSONObject();
			jAddGoAway.put("operTime", GpsUtils.getDateTime());
			jAddGoAway.put("goawayTime", goawayTime);
			jAddGoAway.put("content", content);
			jAddGoAway.put("pos", pos);
			// The same 60-second value is set as the monitor time and also passed to doRequest.
			setMonitorTime(MONITOR_TIME);
			bRet = doRequest(UP, jAddGoAway, 3,
					MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			// On a JSON error no request is sent and false is returned.
			e.printStackTrace();
		}

		return bRet;
	}

	// 停止Protocol
	public boolean stopAddGoAway() {
		// Dropping the static reference gives later getInstance calls a fresh object, while this
		// one still stops its own request.
		mGoAwayProtocol = null;
		mAddGoAwayResult = null;
		stopRequest();

		return true;
	}

	/**
	 * 解析后台发送过来的协议包
	 * 
	 * 
	 */
	private class ResultParser extends ParserByte<DnGoAwayProtocol> {

		@Override
		public DnGoAwayProtocol parse(byte[] body) throws IOException {
			ByteArrayInputStream bis = new ByteArrayInputStream(body);
			mAddGoAwayResult = null;
			// bodyType
			int bodyType = bis.read();
			DnGoAwayProtocol result = null;
			if (bodyType != 1) {
				setAckType(2);
			} else {
				// strKey
				int keyLen = bis.read();
				// The key is prefixed by a one-byte length; a -1 at stream end or a length over
				// 100 is rejected.
				if (keyLen <= 0 || keyLen > 100) {
					setAckType(2);
					bis.close();
				} else {
					byte[] strKey = new byte[keyLen];
					bis.read(strKey);
					// Only a key that decodes as GBK and trims to DN leads on to the data string;
					// any other key leaves the reply null.
					if ((EncodingUtils.getString(strKey, "GBK")
							.trim()).equals(DN)) {
						String str = getDataStr(bis);
						// With no data string no reply is held, and ack type 2 follows.
						if (str != null) {
							mAddGoAwayResult = JSON.parseObject(str,
									DnGoAwayProtocol.class);
							YXLog.i(TAG, mAddGoAwayResult.toString());
						}
					}
					bis.close();
					if (mAddGoAwayResult != null) {
						setAckType(1);
					} else {
						setAckType(2);
					}
					// The reply stays on the instance until the next parse or stopAddGoAway.
					result = mAddGoAwayResult;
				}
			}
			return result;
		}
	}

}
