/*
 * Sends an SQL call string to the server as an UpDbIo request with a 60-second monitor time and
 * decodes the binary reply into a DnDbIoProtocol for the Informer.
 */
package com.zenvotec.crm.dbio;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpDbIoProtocol extends HttpProtocol 
{
	private static final String UP = "UpDbIo";
	private static final String DN = "DnDbIo";
	private static final int MONITOR_TIME = 60;

	/**
	 * Expects a frame of byte 1, then a one-byte name length from 1 to 100, then that many GBK
	 * bytes naming DnDbIo, then data that getDataStr extracts. Any other shape, or data that
	 * yields no object, sets ack type 2 and returns null; success sets 1.
	 */
	private class ResultParser extends ParserByte<DnDbIoProtocol> 
	{
		@Override
		public DnDbIoProtocol parse(byte[] byteData) throws IOException 
		{
			DnDbIoProtocol dnAck = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			int protoNum = bais.read();
			if (protoNum == 1) 
			{
				int dataTypeLen = bais.read();
				// read returns -1 at the end of the stream, so an empty or truncated body also
				// fails here.
				if (dataTypeLen <= 0 || dataTypeLen > 100) 
				{
					setAckType(2);
					bais.close();
					return dnAck;
				}
				byte dataType[] = new byte[dataTypeLen];
				bais.read(dataType);
				if (EncodingUtils.getString(dataType, "GBK").trim().equals(DN))
				{
					String dataStr = getDataStr(bais);
					if (dataStr != null)
						dnAck = JSON.parseObject(dataStr,DnDbIoProtocol.class);
				}
				bais.close();	
				setAckType((dnAck != null) ? 1 : 2);
			} 
			else
				setAckType(2);
			return dnAck;
		}
	}
	
	public boolean stopDbProtocol() 
	{
		stopRequest();
		return true;
	}
	
	public boolean startDbProtocol(String strSQL, Informer informer)
	{
		try 
		{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("sql", strSQL);
			setMonitorTime(MONITOR_TIME);
			return doRequest(UP, jsonObj, 1 + 2, MONITOR_TIME, new ResultParser(),informer);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			return false;
		}
	}
	
	
}
