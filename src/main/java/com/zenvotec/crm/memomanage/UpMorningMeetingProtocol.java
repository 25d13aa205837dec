/*
 * Uploads one morning-meeting record as an "UpMorningMeeting2" request and decodes the
 * "DnMorningMeeting2" reply into a DnAckErrMsg. upMorningMeeting copies the fields of a
 * DnQueryMorningMeeting, plus the given photo ids, into a JSON body and passes it with
 * ResultParser to the inherited doRequest. ResultParser checks the reply frame, logs the payload
 * and reports the outcome through setAckType: 1 when a DnAckErrMsg was decoded, 2 otherwise. The
 * instance is a lazily built static singleton that stopQuery drops, so the next getInstance
 * creates a new one.
 */
package com.zenvotec.crm.memomanage;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpMorningMeetingProtocol extends HttpProtocol {
	private final static String TAG = UpMorningMeetingProtocol.class
			.getSimpleName();
	private static UpMorningMeetingProtocol mUpMorningMeetingProtocol;
	private final static String UP = "UpMorningMeeting2";
	private final static String DN = "DnMorningMeeting2";
	private static final int MONITOR_TIME = 60;

	public static UpMorningMeetingProtocol getInstance() {
		if (mUpMorningMeetingProtocol == null) {
			mUpMorningMeetingProtocol = new UpMorningMeetingProtocol();
		}

		return mUpMorningMeetingProtocol;
	}

	public boolean stopQuery() {
		mUpMorningMeetingProtocol = null;
		stopRequest();
		return true;
	}

	/**
	 * Returns false without sending anything when item is null; otherwise it returns what
	 * doRequest returns, or false if a put throws JSONException.
	 */
	public boolean upMorningMeeting(DnQueryMorningMeeting item,String photoIds,
			Informer notifier) {
		boolean result = false;
		if(item == null){
			return false;
		}
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("date",item.getDate());
			jsonObj.put("beginTime",item.getBeginTime());
			jsonObj.put("endTime",item.getEndTime());
			jsonObj.put("location",item.getLocation());
			jsonObj.put("personIds",item.getPersonIds());
			jsonObj.put("detail",item.getDetail());
			jsonObj.put("title",item.getTitle());
			jsonObj.put("presiderSpeech",item.getPresiderSpeech());
			jsonObj.put("summary",item.getSummary());
			jsonObj.put("photoIds",photoIds);
			setMonitorTime(MONITOR_TIME);
			result = doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(),notifier);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	private class ResultParser extends ParserByte<DnAckErrMsg> {

		@Override
		public DnAckErrMsg parse(byte[] byteData) throws IOException {
			DnAckErrMsg result = null;

			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);

			// Reply frame: protocol byte 1, a length byte in 1..100, that many GBK bytes naming
			// the type, then the payload. Any other first byte, including -1 from an empty reply,
			// gives ack type 2 and a null result.
			int protoNum = bais.read();
			if (protoNum != 0x01) {
				setAckType(2);
			} else {
				int dataTypeLen = bais.read();
				if (dataTypeLen > 0 && dataTypeLen <= 100) {
					byte[] dataType = new byte[dataTypeLen];
					bais.read(dataType);
					// 匹配返回的数据类型
					if (EncodingUtils.getString(dataType, "GBK").trim()
							.equals(DN)) {
						// 匹配数据长度
						String dataStr = getDataStr(bais);
						YXLog.v(TAG,"result is"+dataStr);
						if (dataStr != null) {
							DnAckErrMsg item = null;
							try {
								item = JSON.parseObject(dataStr,DnAckErrMsg.class);
								result = item;
							} catch (Exception e) {
								result = null;
								e.printStackTrace();
							}
						}
					}
					bais.close();
					// Ack type 1 only when a DnAckErrMsg was decoded; a wrong type name, a null
					// payload or a parse error all end with 2.
					if (result != null) {
						setAckType(1);
					} else {
						setAckType(2);
					}
				} else {
					setAckType(2);
					bais.close();
				}
			}
			return result;
		}
	}

}
