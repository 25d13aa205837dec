/*
 * Requests the comments for one report id as an UpRealReportCommentQuery request and parses the
 * reply into a RealReportCommentList. It uses the same lazily created shared instance and the same
 * binary reply layout as the comment-add protocol: protocol byte 1, a length byte from 1 to 100, a
 * GBK type name, then data from getDataStr parsed as a JSON array of FormRealReportComment.
 * stopAdd drops the instance, clears the static result and stops the request. setAckType(1) is set
 * only when a list was parsed.
 */
package com.zenvotec.crm.realreport;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RealReportCommentQueryProtocol extends HttpProtocol
{
	private static final String TAG = RealReportCommentQueryProtocol.class
			.getSimpleName();
	private static final int MONITOR_TIME = 60;
	private static final String UP = "UpRealReportCommentQuery";
	private static final String DN = "DnRealReportCommentQuery";

	/**
	 * Static; each parse and stopAdd() clear it.
	 */
	private static List<FormRealReportComment> mQueryResult;

	private static RealReportCommentQueryProtocol mProtocol = null;

	private RealReportCommentQueryProtocol()
	{
	}

	public static RealReportCommentQueryProtocol getInstance()
	{
		if (mProtocol == null)
		{
			mProtocol = new RealReportCommentQueryProtocol();
		}
		return mProtocol;
	}

	public boolean startQuery(int id, Informer informer)
	{
		try
		{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("id", id);
			setMonitorTime(MONITOR_TIME);
			return doRequest(UP, jsonObj, 3, MONITOR_TIME,
					new ResultParser(), informer);
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public boolean stopAdd()
	{
		mProtocol = null;
		mQueryResult = null;
		stopRequest();
		return true;
	}

	public class RealReportCommentList implements AppType
	{
		/**
		 * Null until a DN reply carrying data has been parsed.
		 */
		private List<FormRealReportComment> formList;

		public List<FormRealReportComment> getFormList()
		{
			return formList;
		}

		public void setFormList(List<FormRealReportComment> formList)
		{
			this.formList = formList;
		}
	}

	private class ResultParser extends ParserByte<RealReportCommentList>
	{
		@Override
		public RealReportCommentList parse(byte[] byteData) throws IOException
		{
			mQueryResult = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			int protoNum = bais.read();
			// Stays null when the protocol byte is not 1, so the caller gets null with ack type 2.
			RealReportCommentList result = null;

			if (protoNum != 1)
			{
				setAckType(2);
			}
			else
			{
				int dataTypeLen = bais.read();

				if (dataTypeLen <= 0 || dataTypeLen > 100)
				{
					setAckType(2);
					bais.close();
					return null;
				}

				// Created before the type check, so a valid header with another type name or no
				// data returns a holder whose list is null, while the ack type is still 2.
				result = new RealReportCommentList();
				byte[] dataType = new byte[dataTypeLen];
				bais.read(dataType);
				String msgType = EncodingUtils.getString(dataType, "GBK")
						.trim();

				if (msgType.equals(DN))
				{
					String dataStr = getDataStr(bais);
					if (dataStr != null)
					{
						// An empty JSON array gives an empty, non-null list, which still counts as
						// success below.
						mQueryResult = JSON.parseArray(dataStr,
								FormRealReportComment.class);
						result.setFormList(mQueryResult);
						YXLog.i(TAG, String.valueOf(mQueryResult));
					}
				}
				bais.close();
				if (mQueryResult != null)
				{
					setAckType(1);
				}
				else
				{
					setAckType(2);
				}
			}
			return result;
		}
	}
}
