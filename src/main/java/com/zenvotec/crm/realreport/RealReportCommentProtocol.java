/*
 * Sends a comment for a report (id, time and comment text) as an UpRealReportComment request and
 * parses the binary reply into a DnAck. getInstance creates one shared instance on first use;
 * stopAdd drops it, clears the last result and stops the request, so the next getInstance builds a
 * fresh one. ResultParser expects one protocol byte equal to 1, then a length byte from 1 to 100,
 * a GBK type name of that length, then the data read by getDataStr. setAckType(1) marks a parsed
 * DnAck and 2 marks any other outcome.
 */
package com.zenvotec.crm.realreport;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.declareaffair.DnAck;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RealReportCommentProtocol extends HttpProtocol
{
	private static final String TAG = RealReportCommentProtocol.class.getSimpleName();
	private static final int MONITOR_TIME = 60;
	private static final String UP 		  = "UpRealReportComment";
	private static final String DN 		  = "DnRealReportComment";
					
	private DnAck mReportResult = null;
		
	private static RealReportCommentProtocol mProtocol = null;

	private RealReportCommentProtocol()
	{
	}

	public static RealReportCommentProtocol getInstance()
	{
		if (mProtocol == null)
		{
			mProtocol = new RealReportCommentProtocol();
		}
		return mProtocol;
	}

	public boolean startAdd(int id, String time, String comment, Informer informer)
	{
		try
		{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("id", id);
			jsonObj.put("time", time);
			jsonObj.put("comment", comment);
			setMonitorTime(MONITOR_TIME);
			// Returns whatever doRequest reports, or false when building the JSON fails.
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
		mReportResult = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnAck>
	{
		@Override
		public DnAck parse(byte[] byteData) throws IOException
		{
			// Cleared first so that a reply without a DN body cannot leave an earlier ack in
			// place.
			mReportResult = null;
			DnAck ack = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			int protoNum = bais.read();

			if (protoNum != 1)
			{
				setAckType(2);
			} 
			else
			{
				int dataTypeLen = bais.read();

				// A zero, negative (end of stream) or oversized length byte ends parsing before
				// any buffer is allocated.
				if (dataTypeLen <= 0 || dataTypeLen > 100)
				{
					setAckType(2);
					bais.close();
					return null;
				}
				byte[] dataType = new byte[dataTypeLen];
				bais.read(dataType);
				String msgType = EncodingUtils.getString(dataType, "GBK").trim();

				if (msgType.equals(DN))
				{
					String dataStr = getDataStr(bais);

					if (dataStr != null)
					{
						mReportResult = JSON.parseObject(dataStr, DnAck.class);
						YXLog.i(TAG, mReportResult.toString());
					}
				}
				bais.close();
				if (mReportResult != null)
				{
					setAckType(1);
				} 
				else
				{
					setAckType(2);
				}
				ack = mReportResult;
			}
			return ack;
		}
	}
}
