/*
 * Sends an expense-detail query for a date range and shop, and decodes the server's byte reply
 * into a DnQueryResultArray of FormExpenseDetail rows. getInstance lazily creates one shared
 * instance. startExpenseQuery copies fields from an UpOrderQueryProtocol into JSON and passes a
 * ResultParser to the inherited doRequest. The parser sets ack type 1 or 2 and keeps the list in
 * mQueryResult, and stopExpenseQuery cancels and drops both the instance and the result.
 */
package com.zenvotec.crm.expense;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.ordermanager.OrderQueryProtocol;
import com.zenvotec.crm.ordermanager.UpOrderQueryProtocol;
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

public class ExpenseQueryProtocol extends HttpProtocol {
	private static final int MONITOR_TIME = 60;
	private static final String UP = "UpExpenseDetailQuery";
	private static final String DN = "DnExpenseDetailQuery";
	private static final String TAG = OrderQueryProtocol.class.getSimpleName();

	private static ExpenseQueryProtocol mInstance = null;

	private ExpenseQueryProtocol() {
	}

	public static ExpenseQueryProtocol getInstance() {
		if (mInstance == null) {
			mInstance = new ExpenseQueryProtocol();
		}
		return mInstance;
	}

	// 开启查询请求
	public boolean startExpenseQuery(UpOrderQueryProtocol orderQuery,
			Informer informer) {
		JSONObject jsonObj = null;
		boolean doRequest = false;
		try {
			jsonObj = new JSONObject();
			// Only the begin date, end date and shop are read from the carrier object; these are
			// the three values the activity fills.
			jsonObj.put("startTime", orderQuery.getBeginDate());
			jsonObj.put("endTime", orderQuery.getEndDate());
			jsonObj.put("shopName", orderQuery.getShop());
			setMonitorTime(MONITOR_TIME);
			// 传递需要上传的扩展信息结构和上传命令字
			doRequest = doRequest(UP, jsonObj, 3, MONITOR_TIME,
					new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return doRequest;
	}

	// 停止费用查询请求
	public boolean stopExpenseQuery() {
		mInstance = null;
		mQueryResult = null;
		stopRequest();

		return true;
	}

	private DnQueryResultArray mQueryResult;

	private class ResultParser extends ParserByte<DnQueryResultArray> {
		// 结果解析
		@Override
		public DnQueryResultArray parse(byte[] byteData) throws IOException {
			mQueryResult = null;
			DnQueryResultArray array = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);

			// 读取一个字节，为本协议版本(目前是1)
			int protoNum = bais.read();
			if (protoNum != 1) {
				setAckType(2);
			} else {
				// 读取数据类型名长度
				int dataTypeLen = bais.read();
				if (dataTypeLen > 0 && dataTypeLen <= 100) {
					byte[] dataType = new byte[dataTypeLen];
					// 读取数据类型名
					bais.read(dataType);
					// For example a reply with version byte 1 and length byte 20 followed by the
					// 20 bytes of DN matches below. trim lets padded names match too, and any
					// other name leaves the result null and the ack at 2.
					String typeString = EncodingUtils.getString(dataType, "GBK");
					// 判断数据类型进行数据解析
					if (typeString.trim().equals(DN)) {
						// 读取所有查询结果数据
						String dataStr = getDataStr(bais);
						YXLog.v(TAG, "result is" + dataStr);
						if (dataStr != null) {
							List<FormExpenseDetail> list;
							try {
								list = JSON.parseArray(dataStr,
										FormExpenseDetail.class);
							} catch (Exception e) {
								// A body that is not a valid JSON array becomes an empty list
								// rather than a failure, so the ack is still 1 and the activity
								// reports that no records were found.
								list = new ArrayList<FormExpenseDetail>();
							}
							mQueryResult = new DnQueryResultArray();
							mQueryResult.setQueryResultList(list);
						}
					}

					// 关闭字节流
					bais.close();

					if (mQueryResult != null) {
						setAckType(1);
					} else {
						setAckType(2);
					}
					array = mQueryResult;
				} else {
					setAckType(2);
					bais.close();
				}
			}
			return array;
		}
	}
}
