/*
 * Builds and sends the upload request for a weekly plan or weekly summary, then decodes the
 * server's binary reply. startWeekSchedule turns a FormWeekSchedule into a JSON body, picks the
 * message type from the form's type, and hands it with a ResultParser to the inherited doRequest.
 * The parser reads a version byte, a length-prefixed GBK type name and a JSON payload into a
 * DnAckWithId. One shared instance is kept until stopWeekScheduleProtocol discards it.
 */
package com.zenvotec.crm.weekschedule;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.common.DnAckWithId;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周计划、总结新增和修改Protocol
 */

public class UpWeekScheduleProtocol extends HttpProtocol {

	// 数据类型定义
	private static final String UP_SCHEDULE = "UpWeekScheduleAddOrUpdate";	// 周计划上传
	private static final String UP_SUMMARY = "UpWeekSummaryAddOrUpdate";	// 周小结上传
	private static final String DN_SCHEDULE = "DnWeekScheduleAddOrUpdate";	// 周计划上传应答
	private static final String DN_SUMMARY = "DnWeekSummaryAddOrUpdate";	// 周小结上传应答
	
	private static UpWeekScheduleProtocol mWeekScheduleProtocol = null;

	private final static String TAG = UpWeekScheduleProtocol.class.getSimpleName();
	
	private static final int MONITOR_TIME = 60;

	/**
	 * Lazily creates the shared instance; after stopWeekScheduleProtocol a new one is built on the
	 * next call.
	 */
	public static UpWeekScheduleProtocol getInstance() {

		if (mWeekScheduleProtocol == null) {
			mWeekScheduleProtocol = new UpWeekScheduleProtocol();
		}

		return mWeekScheduleProtocol;
	}

	/**
	 * Clears the shared instance before stopping the request, so later submissions start from a
	 * fresh object; always returns true.
	 */
	public boolean stopWeekScheduleProtocol() {
		mWeekScheduleProtocol = null;
		stopRequest();
		return true;
	}
	
	/**
	 * 提交周计划或周总结
	 * @param formWeekschedule
	 * @param informer
	 */
	public boolean startWeekSchedule(FormWeekSchedule formWeekschedule,final Informer informer) {
		// Stays false if building the JSON throws; otherwise it holds doRequest's result.
		boolean retVal = false;

		try {
			JSONObject jsonObj = new JSONObject();
			
			// 数据类型
			String type = UP_SCHEDULE;
			
			// 上传数据
			jsonObj.put("scheduleId", formWeekschedule.getId());
			jsonObj.put("beginTime", formWeekschedule.getBeginTime());
			jsonObj.put("endTime", formWeekschedule.getEndTime());
			jsonObj.put("routeName", formWeekschedule.getRouteName());
			jsonObj.put("customerStr", formWeekschedule.getCustomerStr());
			jsonObj.put("content", formWeekschedule.getContent());
			
			// Type 2 switches to the summary message and adds the summary fields; the same form id
			// is sent as both scheduleId and summaryId.
			if (formWeekschedule.getType() == 2) {
				type = UP_SUMMARY;
				
				jsonObj.put("summaryId", formWeekschedule.getId());
				jsonObj.put("effect", formWeekschedule.getEffect());
				jsonObj.put("problem", formWeekschedule.getProblem());
				jsonObj.put("deal", formWeekschedule.getDeal());
			}

			// The same MONITOR_TIME value is set here and passed to doRequest below.
			setMonitorTime(MONITOR_TIME);

			retVal = doRequest(type, jsonObj, 3,
					MONITOR_TIME, new ResultParser(), informer);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retVal;
	}
	
	private class ResultParser extends ParserByte<DnAckWithId> {

		/**
		 * A reply is accepted only when the first byte is 1, the second byte is a length from 1 to
		 * 100, and the name after it is one of the two reply types. Any other input leaves the
		 * result null and sets ack type 2, including an empty array, where read returns -1.
		 */
		@Override
		public DnAckWithId parse(byte[] result) throws IOException {
			DnAckWithId retValue = null;

			ByteArrayInputStream bais = new ByteArrayInputStream(result);

			int count = 0;
			// 版本号
			int version = bais.read();
			if (version != 1) {
				setAckType(2);
			} else {
				retValue = null;

				// 数据类型
				count = bais.read();
				if (count <= 0 || count > 100) {
					setAckType(2);

					bais.close();
				} else {
					// Example: a length byte of 25 reads the 25 bytes of
					// "DnWeekScheduleAddOrUpdate"; trim drops padding spaces before the name is
					// compared.
					byte[] temp = new byte[count];
					bais.read(temp);
					String type = EncodingUtils.getString(temp, "GBK");
					type = type.trim();
										
					if (type.equals(DN_SCHEDULE) || type.equals(DN_SUMMARY)) {
						String dataStr = getDataStr(bais);
						if (dataStr != null) {
							retValue = JSON.parseObject(dataStr, DnAckWithId.class);
						
							YXLog.i(TAG, retValue.toString());
						}
					} 

					bais.close();
					
					// Ack type 1 is set only when a DnAckWithId was actually parsed from the
					// payload.
					if (retValue != null) {
						setAckType(1);
					} else {
						setAckType(2);
					}
				}
			}
			return retValue;
		}

	}
}
