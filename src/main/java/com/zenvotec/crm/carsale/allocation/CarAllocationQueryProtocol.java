/*
 * Queries allocation bills over HTTP through a lazily created singleton. startQuery sends an empty
 * JSON object under the request name UP, and ResultParser decodes the byte reply before it is
 * delivered to the Informer. A valid reply starts with byte 1, then a length byte from 1 to 100,
 * then a GBK type name; only the name DN leads to JSON parsing of the data string. The parser sets
 * ack type 1 when it builds a result and 2 otherwise. stopQuery clears the singleton and the
 * shared result.
 */
package com.zenvotec.crm.carsale.allocation;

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

public class CarAllocationQueryProtocol extends HttpProtocol {

	/**
	 * Created on first getInstance; stopQuery sets it back to null.
	 */
	private static CarAllocationQueryProtocol mCarAllocationQueryProtocol = null;

	private static final String DN = "DnAttemperQuery";
	private static final String UP = "UpAttemperQuery";

	private static final int MONITOR_TIME = 60; // 超时时间

	/**
	 * Static state shared by the parser and stopQuery, reset to null before each type-name
	 * comparison.
	 */
	private static DnAllocationQueryInfoArray mAllocationQueryResult = null;

	private static final String TAG = CarAllocationQueryProtocol.class
			.getSimpleName();

	private CarAllocationQueryProtocol() {

	}

	public static CarAllocationQueryProtocol getInstance() {
		if (null == mCarAllocationQueryProtocol) {
			mCarAllocationQueryProtocol = new CarAllocationQueryProtocol();
		}
		return mCarAllocationQueryProtocol;
	}
	
	/**
	 * 上传请求,有数据回调返回结果
	 * @param informer
	 * @return boolean
	 */
	public boolean startQuery(Informer informer){
		boolean result = false;
		try {
			JSONObject jsonObj = new JSONObject();
			setMonitorTime(MONITOR_TIME);
			// The response goes to ResultParser, and its result is handed to the given informer.
			result = doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean stopQuery() {
		mCarAllocationQueryProtocol = null;
		mAllocationQueryResult = null;
		stopRequest();
		return true;
	}

	/* 数据解析 */
	private class ResultParser extends ParserByte<DnAllocationQueryInfoArray> {
		@Override
		public DnAllocationQueryInfoArray parse(byte[] result) throws IOException {
			DnAllocationQueryInfoArray resultArray = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(result);
			// read returns -1 on an empty reply, so that reply also ends here with ack type 2 and
			// a null result.
			int protoNum = bais.read();
			if (protoNum != 1) { // 该字节偏移后一个字节为0x01，表示只含有一个数据项
				setAckType(2);
			} else {
				int dataTypeLen = bais.read(); // 获取类型的长度

				// A truncated stream returns -1 here, which the <= 0 test rejects.
				if (dataTypeLen <= 0 || dataTypeLen > 100) { // 数据类型非法
					setAckType(2);
					bais.close();
				} else {
					byte[] dataType = new byte[dataTypeLen]; // 分配存储结果类型的内存
					bais.read(dataType);
					// Example: the bytes 1, then 15, then the 15 GBK bytes of "DnAttemperQuery"
					// select the data branch; trim removes padding spaces around the name.
					String dataTypeStr = EncodingUtils.getString(dataType, "GBK")
							.trim();
					mAllocationQueryResult = null;
					if (dataTypeStr.equals(DN)) {
						String dataStr = getDataStr(bais); // 数据串
						YXLog.v(TAG, "result is " + dataStr);
						if (dataStr != null) {

							List<DnAllocationQueryProtocol> allocationQueryResultList = null;
							// 解析后的数组
							try {
								allocationQueryResultList = JSON
										.parseArray(dataStr,
												DnAllocationQueryProtocol.class);
							} catch (Exception e) {
								// Malformed JSON yields an empty list rather than a failure, so
								// the ack is still 1 and the list screen shows its no-applications
								// toast.
								allocationQueryResultList = new ArrayList<DnAllocationQueryProtocol>();
							}
							if (dataTypeStr.equals(DN)) {
								mAllocationQueryResult = new DnAllocationQueryInfoArray();
								mAllocationQueryResult
										.setAllocationQueryResultList(allocationQueryResultList);
							}
						}
					}
					bais.close();
					// A type name other than DN, or a null data string, leaves the result null,
					// which gives ack type 2.
					if (mAllocationQueryResult != null) {
						setAckType(1);
					} else {
						setAckType(2);
					}
					resultArray = mAllocationQueryResult;
				}
			}
			return resultArray;
		}

	}
}
