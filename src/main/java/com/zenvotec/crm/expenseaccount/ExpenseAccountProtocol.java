/*
 * Lazy singleton that sends an expense claim as a JSON request named UpExpenseAccount through
 * HttpProtocol.doRequest and turns the binary reply into a DnExpenseAccountProtocol. The reply has
 * one tag byte, one length byte, that many GBK name bytes, then a body that getDataStr reads and
 * fastjson parses. setAckType records 1 for a parsed DnExpenseAccount reply and 2 otherwise. stop
 * drops the singleton, so the next getInstance builds a new one.
 */
package com.zenvotec.crm.expenseaccount;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseAccountProtocol extends HttpProtocol {

	private static ExpenseAccountProtocol mExpenseAccountProtocol = null;
	private static final int MONITOR_TIME = 60;
	private static final String ADD_UP = "UpExpenseAccount";
	private DnExpenseAccountProtocol mDnExpenseAccountProtocol = null;
	private static final String ADD_DN = "DnExpenseAccount";

	public static ExpenseAccountProtocol getInstance() {
		if (mExpenseAccountProtocol == null) {
			mExpenseAccountProtocol = new ExpenseAccountProtocol();
		}

		return mExpenseAccountProtocol;
	}

	private ExpenseAccountProtocol() {
		
	}
	/*
	 * type 费用类型 startDate 开始时间 endDate 结束时间 start 开始地点 destination 消费地点/目的地
	 * selfDrive 行驶里程 money 消费金额 remark 描述
	 */

	public boolean start(int type, String startDate, String endDate,
			String start, String destination,int selfDrive, String money, String remark,
			Informer informer) {

		boolean ret = false;
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("type", type);
			jsonObj.put("startDate", startDate);
			jsonObj.put("endDate", endDate);
			jsonObj.put("start", start);
			jsonObj.put("destination", destination);
			jsonObj.put("selfDrive", selfDrive);
			jsonObj.put("money", money);
			jsonObj.put("remark", remark);

			setMonitorTime(MONITOR_TIME);

			// A JSONException while building the body skips the request, and start returns false.
			ret = doRequest(ADD_UP, jsonObj, 3, MONITOR_TIME,new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	public boolean stop() {
		// The static reference is cleared first, but this instance still stops its own running
		// request.
		mExpenseAccountProtocol = null;
		stopRequest();

		return true;
	}

	private class ResultParser extends ParserByte<DnExpenseAccountProtocol> {
		@Override
		public DnExpenseAccountProtocol parse(byte[] data) throws IOException,
				JSONException {
			DnExpenseAccountProtocol result =null;
			ByteArrayInputStream bytesIn = new ByteArrayInputStream(data);
			int tag = bytesIn.read();
			// Tag 1 is the only accepted reply kind; anything else gives ack 2 and a null result.
			if (tag != 1) {
				setAckType(2);
			} else {
				int len = bytesIn.read();
				/* 过滤空包和包体过大的包 */
				if ((len <= 0) || (len > 100)) {
					setAckType(2);
					bytesIn.close();
				} else {
					byte[] nameBytes = new byte[len];
					bytesIn.read(nameBytes);
					String name = EncodingUtils.getString(nameBytes, "GBK").trim();
					mDnExpenseAccountProtocol = null;
					// Only a reply named DnExpenseAccount is parsed; any other name leaves the
					// result null and sets ack 2.
					if((name.equals(ADD_DN)))
					{
						String jsonStr = getDataStr(bytesIn);
						if (jsonStr != null) {
							mDnExpenseAccountProtocol = JSON.parseObject(jsonStr, DnExpenseAccountProtocol.class);
						}
					}
					
					bytesIn.close();
					if (mDnExpenseAccountProtocol != null) {
						setAckType(1);
					} else {
						setAckType(2);
					}
					result = mDnExpenseAccountProtocol;
				}
			}
			return result;
		}
	}
}
