/*
 * Sends an expense-modification upload built from a JSON array and decodes the server's byte reply
 * into a DnAckErrMsg. getInstance lazily creates one shared instance. startModify wraps the array
 * under "expense" and passes it with a ResultParser to the inherited doRequest. The parser stores
 * its outcome in mQueryResult and sets ack type 1 or 2, and stopModify cancels the request and
 * discards both the instance and the stored result.
 */
package com.zenvotec.crm.expense;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.memomanage.DnAckErrMsg;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseModifyProtocol extends HttpProtocol {
	private static final int MONITOR_TIME = 60;
	private static final String UP = "UpExpenseDetailModify";
	private static final String DN = "DnExpenseDetailModify";
	private static final String TAG = ExpenseModifyProtocol.class
			.getSimpleName();

	private static ExpenseModifyProtocol mInstance = null;

	private ExpenseModifyProtocol() {
	}

	public static ExpenseModifyProtocol getInstance() {
		if (mInstance == null) {
			mInstance = new ExpenseModifyProtocol();
		}
		return mInstance;
	}

	// 开启费用修改请求
	public boolean startModify(JSONArray ary, Informer informer) {
		JSONObject jsonObj = null;
		boolean doRequest = false;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("expense", ary);
			setMonitorTime(MONITOR_TIME);
			// 传递需要上传的扩展信息结构和上传命令字
			doRequest = doRequest(UP, jsonObj, 3, MONITOR_TIME,
					new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// False when building the JSON threw, in which case no request was made; otherwise
		// whatever doRequest reported.
		return doRequest;
	}

	// 停止费用修改请求
	public boolean stopModify() {
		// Dropping the instance and the stored result means the next request starts fresh.
		mInstance = null;
		mQueryResult = null;
		stopRequest();

		return true;
	}

	private DnAckErrMsg mQueryResult;

	private class ResultParser extends ParserByte<DnAckErrMsg> {
		// 结果解析
		@Override
		public DnAckErrMsg parse(byte[] byteData) throws IOException {
			// Cleared first so a result from an earlier reply cannot leak into this one; any path
			// below that fails leaves it null and so gives ack 2.
			mQueryResult = null;
			DnAckErrMsg error = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);

			// 读取一个字节，为本协议版本(目前是1)
			int protoNum = bais.read();
			// Reply layout: one version byte that must be 1, one length byte of 1 to 100, that
			// many GBK bytes naming the type, then the data. An empty array reads -1 here and is
			// rejected with ack 2.
			if (protoNum != 1) {
				setAckType(2);
			} else {
				// 读取数据类型名长度
				int dataTypeLen = bais.read();
				if (dataTypeLen > 0 && dataTypeLen <= 100) {
					byte[] dataType = new byte[dataTypeLen];
					// 读取数据类型名
					bais.read(dataType);
					String typeString = EncodingUtils.getString(dataType, "GBK");
					// 判断数据类型进行数据解析
					if (typeString.trim().equals(DN)) {
						// 读取所有查询结果数据
						String dataStr = getDataStr(bais);
						YXLog.v(TAG, "result is" + dataStr);
						if (dataStr != null) {
							try {
								// A body that fails to parse leaves the result null, so the reply
								// is reported with ack 2, unlike the query protocol, which keeps
								// ack 1 with an empty list.
								mQueryResult = JSON.parseObject(dataStr,
										DnAckErrMsg.class);
							} catch (Exception e) {
								// 解析失败时结果为空
							}
						}
					}

					// 关闭字节流
					bais.close();

					if (mQueryResult != null) {
						setAckType(1);
					} else {
						setAckType(2);
					}
					error = mQueryResult;
				} else {
					setAckType(2);
					bais.close();
				}
			}
			return error;
		}
	}
}
