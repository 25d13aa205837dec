/*
 * Asks for the list of morning meetings with an empty "UpQueryMorningMeeting" request and turns
 * the "DnQueryMorningMeeting" reply into a DnQueryMorningMeetingList. queryMorningMeeting only
 * sends the empty body together with ResultParser. The parser checks the frame, parses the payload
 * as a JSON array and wraps it, keeping the wrapper in mMorningMeetingList and reporting success
 * or failure through setAckType. stopQuery drops the static singleton, so getInstance builds a new
 * one next time.
 */
package com.zenvotec.crm.memomanage;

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

public class UpQueryMorningMeetingProtocol extends HttpProtocol {
	private final static String TAG = UpQueryMorningMeetingProtocol.class
			.getSimpleName();
	private static UpQueryMorningMeetingProtocol mMorningMeetingProtocol;
	private final static String UP = "UpQueryMorningMeeting";
	private final static String DN = "DnQueryMorningMeeting";
	private static final int MONITOR_TIME = 60;
	/**
	 * Holds the last decoded list; ResultParser sets it to null at the start of each parse.
	 */
	private DnQueryMorningMeetingList mMorningMeetingList;

	public static UpQueryMorningMeetingProtocol getInstance() {
		if (mMorningMeetingProtocol == null) {
			mMorningMeetingProtocol = new UpQueryMorningMeetingProtocol();
		}

		return mMorningMeetingProtocol;
	}

	public boolean queryMorningMeeting(Informer notifier) {
		boolean result = false;
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			setMonitorTime(MONITOR_TIME);
			result = doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(),notifier);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public boolean stopQuery(){
		mMorningMeetingProtocol = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnQueryMorningMeetingList> {

		@Override
		public DnQueryMorningMeetingList parse(byte[] byteData) throws IOException,
				JSONException {
			mMorningMeetingList = null;
			DnQueryMorningMeetingList result = null;

			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);

			// Any protocol byte other than 1, including -1 for an empty reply, sets ack type 2 and
			// returns null.
			int protoNum = bais.read();
			if (protoNum != 0x01) {
				setAckType(2);
			} else {
				int dataTypeLen = bais.read();
				// The type-name length must be 1..100; 0, or -1 from a reply that ends after the
				// first byte, fails here.
				if (dataTypeLen > 0 && dataTypeLen <= 100) {
					byte[] dataType = new byte[dataTypeLen];
					bais.read(dataType);
					// 匹配返回的数据类型
					if (EncodingUtils.getString(dataType, "GBK").trim()
							.equals(DN)) {
						// 匹配数据长度
						String dataStr = getDataStr(bais);
						if (dataStr != null) {
							List<DnQueryMorningMeeting> morningMeetingList = null;
							try {
								morningMeetingList = JSON
										.parseArray(dataStr,DnQueryMorningMeeting.class);
							} catch (Exception e) {
								// A payload that cannot be parsed as an array still yields a
								// wrapper holding an empty list, so the ack type below is 1, not
								// 2.
								morningMeetingList = new ArrayList<DnQueryMorningMeeting>();
							}
							mMorningMeetingList = new DnQueryMorningMeetingList();
							mMorningMeetingList.setMorningMeetings(morningMeetingList);
							YXLog.i(TAG,mMorningMeetingList.toString());
						}
					}
					bais.close();
					// Ack type 2 here only when the type name did not match or getDataStr gave
					// null.
					if (mMorningMeetingList != null) {
						setAckType(1);
					} else {
						setAckType(2);
					}
					result = mMorningMeetingList;
				} else {
					setAckType(2);
					bais.close();
				}
			}
			return result;
		}
	}

}
