/*
 * Asks the server for the list of shop fees of one query type and turns the reply into a list of
 * FormShopFee. startShopFeeQuery sends queryType through the inherited doRequest with a new
 * ResultParser. The parser stores the decoded list in the shared mFeeList field and wraps it in a
 * DnFeeArray for the caller's Informer. stopFeeQuery clears that field and the static instance, so
 * the next getInstance builds a new protocol object. Ack type 1 is set only when a list was
 * decoded.
 */
package com.zenvotec.crm.shopfee;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.Parser;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeQueryProtocol extends HttpProtocol
{
	private static final int MONITOR_TIME = 60;
	
	private static final String DN = "DnShopFeeQuery";
	private static final String UP = "UpShopFeeQuery";

	private static final String TAG = FeeQueryProtocol.class.getSimpleName();

	private static FeeQueryProtocol mInstance = null;

	/**
	 * Holds the list from the latest parse. It is reset at the start of each parse and by
	 * stopFeeQuery, and whether it is null decides the ack type.
	 */
	private List<FormShopFee> mFeeList = null;
	
	/**
	 * This is the object handed to the Informer. Its list is null when the type name does not
	 * match or the body is not a valid array.
	 */
	class DnFeeArray implements AppType {
		private List<FormShopFee> mFeeList;

		public List<FormShopFee> getShopFeeList() {
			return mFeeList;
		}

		public void setShopFeeList(List<FormShopFee> feeList) {
			mFeeList = feeList;
		}
	}

	private FeeQueryProtocol()
	{
	}
	public static FeeQueryProtocol getInstance()
	{
		// Created on first use. A reference kept across stopFeeQuery still points at the old,
		// stopped instance.
		if (mInstance == null)
		{
			mInstance = new FeeQueryProtocol();
		}
		return mInstance;
	}
	
	/**
	 * 
	 * @param queryType 1：查询我提交的费用申请  2：查询需要我审批的费用
	 * @param informer
	 * @return
	 */
	public boolean startShopFeeQuery(int queryType, Informer informer)
	{
		// Stays false if building the JSON body throws, because the exception is printed and
		// doRequest is skipped.
		boolean bFlag = false;
		
		try {
			JSONObject jsonObj = new JSONObject();
			
			String queryTypeStr = UP;
			Parser<? extends AppType> parser = new FeeQueryProtocol.ResultParser();

			// Only queryType goes into the request body, and the reply's layout does not depend on
			// it.
			jsonObj.put("queryType", queryType);
			setMonitorTime(MONITOR_TIME);
			bFlag = doRequest(queryTypeStr, jsonObj, 3,
					MONITOR_TIME, parser, informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bFlag;
	}
	
	/**
	 * 取消费用查询
	 */
	public boolean stopFeeQuery()
	{
		// The static instance and the cached list are cleared before stopRequest runs on this
		// object.
		mInstance = null;
		mFeeList = null;
		stopRequest();
		
		return true;
	}
	
	private class ResultParser extends ParserByte<DnFeeArray>
	{
		/**
		 * The expected layout is a byte of 1, a length byte in 1..100, that many GBK bytes
		 * trimming to DnShopFeeQuery, then a JSON array body from getDataStr.
		 */
		@Override
		public DnFeeArray parse(byte[] byteData) throws IOException
		{
			String dataType, dataStr;
			// result is created up front so the success path can fill it. Header failures replace
			// it with null, but a wrong type name or bad JSON still returns this object with a
			// null list and ack type 2.
			DnFeeArray result = new DnFeeArray();
			int dataTypeLen;
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);

			if (bais.read() != 1)
			{
				setAckType(2);
				result = null;
			} else
			{
				// A length byte of 0, -1 at end of input, or above 100 is refused. For example,
				// 14, the byte length of DnShopFeeQuery, passes.
				if (0 >= (dataTypeLen = bais.read()) || 100 < dataTypeLen)
				{
					setAckType(2);
					bais.close();
					result = null;
				} else
				{
					byte[] tmpdata = new byte[dataTypeLen];
					bais.read(tmpdata);
					dataType = EncodingUtils.getString(tmpdata, "GBK");
					// Cleared here so a list left by an earlier reply cannot turn this reply into
					// ack type 1.
					mFeeList = null;
					if (dataType.trim().equals(DN))
					{
						dataStr = getDataStr(bais);
						YXLog.v(TAG, "result is" + dataStr);
						if (dataStr != null)
						{
							try
							{
								// The body must be a JSON array of FormShopFee objects. Any
								// exception sets the list back to null.
								mFeeList = JSON.parseArray(dataStr,
										FormShopFee.class);
								result.setShopFeeList(mFeeList);
							} catch (Exception e)
							{
								mFeeList = null;
							}
						}
					}
					bais.close();

					if (null != mFeeList)
					{
						setAckType(1);
					} else
					{
						setAckType(2);
					}
				}
			}
			return result;
		}
	}
}
