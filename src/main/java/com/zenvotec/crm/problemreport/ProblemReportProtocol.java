/*
 * Sends a problem report as an UpProblemReport request over the shared HTTP layer and parses the
 * reply into a DnAck. One instance is shared through getInstance. stopAdd drops that instance and
 * the last result and stops the request, so the next getInstance starts fresh. The parser reports
 * its outcome through setAckType.
 */
package com.zenvotec.crm.problemreport;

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

public class ProblemReportProtocol extends HttpProtocol
{
	public static String TAG = ProblemReportProtocol.class.getName();
	private static ProblemReportProtocol me = null;
	private static final String UP = "UpProblemReport";// 异常上报
	private static final String DN = "DnProblemReport";
	private static final int MONITOR_TIME = 60;
	private DnAck mReportResult = null;
	
	
	private ProblemReportProtocol()
	{
		
	}

	public static ProblemReportProtocol getInstance()
	{
		if (me == null)
			me = new ProblemReportProtocol();
		return me;
	}

	public boolean startAdd(String upLoadStr, Informer informer) 
	{
		boolean success = false;
		try
		{
			setMonitorTime(MONITOR_TIME);
			// A JSONException from doRequest is printed and yields false.
			success = doRequest(UP, upLoadStr, 3, MONITOR_TIME, new ResultParser(), informer);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return success;
	}

	public boolean stopAdd()
	{
		me = null;
		mReportResult = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnAck>
	{
		@Override
		public DnAck parse(byte[] byteData) throws IOException, JSONException
		{
			mReportResult = null;
			DnAck ack = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			// The reply starts with one byte that must be 1, then a length byte from 1 to 100
			// (0x64), then that many GBK bytes naming the reply type. Only when that name equals
			// DN is the rest read and parsed as DnAck JSON. An empty array reads -1 and fails the
			// first check. Any failure sets ack type 2 and returns null, while a parsed DnAck sets
			// 1.
			int protoNum = bais.read();
			if (protoNum != 1) {
				setAckType(2);
			} else {
				int dataTypeLen = bais.read();
				if (dataTypeLen > 0 && dataTypeLen <= 0x64) {
					byte dataType[] = new byte[dataTypeLen];
					bais.read(dataType);
					if (EncodingUtils.getString(dataType, "GBK").trim().equals(ProblemReportProtocol.DN)) {
						String dataStr = getDataStr(bais);
						if(null!= dataStr) {
						    mReportResult = JSON.parseObject(dataStr, DnAck.class);
						    YXLog.i(TAG, mReportResult.toString());
						}
					} 
					bais.close();
					if (mReportResult != null) {
						setAckType(1);
					} else {
						setAckType(2);
					}
					ack = mReportResult;
				} else {
					setAckType(2);
					bais.close();
				}
				
			}
			return ack;
		}

	}
}
