/*
 * Sends a track query for one person, date and time window, and parses the binary reply into a
 * DnTrackQueryList. The shared instance comes from getInstance, and stopRequst discards it and
 * stops the request. startQuery packs five values into a JSON body and calls doRequest with the
 * "UpTrackQuery" command and a ResultParser. The parser accepts only protocol byte 1, a name
 * length of 1..100 and the GBK name "DnTrackQuery" after trimming. It decodes the remaining data
 * string as a JSON array and stores the result in the outer field. Ack 1 is set when a list was
 * built; every other path sets ack 2.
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

public class UpTrackQueryProtocol extends HttpProtocol {
	private static final String UP = "UpTrackQuery";
	private static final String DN = "DnTrackQuery";
	private static final String TAG = UpTrackQueryProtocol.class
			.getSimpleName();
	private static UpTrackQueryProtocol mUpTrackQueryProtocol;
	private static final int MONITOR_TIME = 60;
	/**
	 * Holds the latest parsed reply; each parse resets it to null first, so it is non-null only
	 * when the current reply produced a list.
	 */
	private DnTrackQueryList mDnTrackQueryList;

	public static UpTrackQueryProtocol getInstance() {
		if (mUpTrackQueryProtocol == null) {
			mUpTrackQueryProtocol = new UpTrackQueryProtocol();
		}
		return mUpTrackQueryProtocol;
	}

	/**
	 * 开始轨迹查询
	 * @param empeid    执行业务员ID
	 * @param dateStr   查询轨迹的日期
	 * @param startTime   开始查询时间(时分)
	 * @param endTime    结束查询时间(时分)
	 * @param timeLag    时间间隔
	 * @param informer  结果回调接口
	 */
	public boolean startQuery(int empeid, String dateStr, String startTime, String endTime, int timeLag, Informer informer) {
		// Stays false if a put throws, so the caller sees false without any request being sent.
		boolean req = false;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("person", empeid);
			jsonObj.put("date", dateStr);
			jsonObj.put("startTime", startTime);
			jsonObj.put("endTime", endTime);
			// The server key is spelled "peroid" here; renaming it changes what is sent.
			jsonObj.put("peroid", timeLag);
			setMonitorTime(MONITOR_TIME);
			req = doRequest(UP, jsonObj, 3, MONITOR_TIME,new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return req;
	}

	/**
	 * 停止轨迹查询
	 */
	public boolean stopRequst() {
		// Nulling the static before stopRequest means the next getInstance returns a fresh object.
		mUpTrackQueryProtocol = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnTrackQueryList> {

		@Override
		public DnTrackQueryList parse(byte[] bytedata) throws IOException, JSONException {
			final int PROTO_TAG_MIN = 1;
			final int PROTO_TAG_MAX = 1;
			final int TYPE_MAX_LEN = 100;
			ByteArrayInputStream bais = new ByteArrayInputStream(bytedata);
			mDnTrackQueryList = null;
			// An empty reply makes read() return -1, which fails the range check and gives null
			// with ack 2.
			int protoNum = bais.read();
			if (protoNum < PROTO_TAG_MIN || protoNum > PROTO_TAG_MAX) {
				setAckType(2);
				return null;
			}
			// Valid lengths are 1..100; for "DnTrackQuery" the byte is 12.
			int dataTypeLen = bais.read();

			if (dataTypeLen <= 0 || dataTypeLen > TYPE_MAX_LEN) {
				setAckType(2);
				bais.close();
				return null;
			}
			byte[] dataType = new byte[dataTypeLen];
			// A short reply leaves trailing zero bytes, which decode to characters that the
			// following trim() strips.
			bais.read(dataType);
			String strDataType = EncodingUtils.getString(dataType,"GBK");
			strDataType = strDataType.trim();
			// A mismatched name leaves the field null, so the reply is answered with ack 2.
			if (strDataType.equals(DN)) {
				String dataStr = getDataStr(bais);
				if (dataStr != null) {
					List<DnTrackQuery> dnTrackResultList;
					try {
						dnTrackResultList = JSON.parseArray(dataStr,DnTrackQuery.class);
					} catch (Exception e) {
						// A body that fastjson cannot parse still produces an empty, non-null list
						// and therefore ack 1.
						dnTrackResultList = new ArrayList<DnTrackQuery>();
					}
					mDnTrackQueryList = new DnTrackQueryList();
					mDnTrackQueryList.setmDnTrackQueyList(dnTrackResultList);
					YXLog.i(TAG, mDnTrackQueryList.toString());
				}
			}
			bais.close();
			// The ack follows the field, which is set only by this response.
			if (null != mDnTrackQueryList) {
				setAckType(1);
			} else {
				setAckType(2);
			}

			return mDnTrackQueryList;
		}
	}
}
