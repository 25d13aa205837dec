/*
 * Sends the personal work query upstream and parses the reply into a FormPersonWork. A caller gets
 * the shared instance, calls start with an Informer, and the HttpProtocol base runs the request
 * with ResultParser as its parser and a 60-second timeout. ResultParser checks the reply header
 * bytes, reads the type name and parses the JSON payload. It stores the first record in mResult
 * and sets ack type 1 when it got a record, or 2 otherwise. stopQuery drops the shared instance
 * and stops the request.
 */
package com.zenvotec.crm;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人业务查询
 */
public class PersonWorkQueryProtocol extends HttpProtocol{
	private static final String UP  = "UpPersonWorkQuery";       //上报
	private static final String DN  = "DnPersonWorkQuery";//下传
	private static final int MONITOR_TIME = 60;
	/**
	 * Created lazily by getInstance. stopQuery sets it back to null, so the next getInstance call
	 * builds a fresh object.
	 */
	private static PersonWorkQueryProtocol mInstance = null;
	private FormPersonWork mResult = null;
	private PersonWorkQueryProtocol(){
	}
	
	public static PersonWorkQueryProtocol getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new PersonWorkQueryProtocol();
		}
		return mInstance;
	}
	
	public boolean start(Informer informer)
	{
		boolean result = true;
		try {
			// The request body is an empty JSON object, so the query sends no parameters of its
			// own.
			JSONObject cycleTime = new JSONObject();
			setMonitorTime(MONITOR_TIME);//60秒后超时
			result = doRequest(UP, cycleTime, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	public boolean stopQuery()
	{
		// The shared reference is cleared before the request is stopped, so a later start goes
		// through a new instance.
		mInstance = null;
		stopRequest();
		return true;
	}
	
	public class ResultParser extends ParserByte<FormPersonWork>{
		@Override
		public FormPersonWork parse(byte[] data) throws IOException, JSONException {
			FormPersonWork result = null;
			// Cleared first so that a record from an earlier reply is never returned for a reply
			// that fails to parse.
			mResult = null;
			ByteArrayInputStream is = new ByteArrayInputStream(data);
			// read() returns -1 on an empty array, so empty data also takes the ack type 2 path.
			int appType = is.read();
			if (appType != 1)
			{
				setAckType(2);
			}else 
			{
				int len = is.read();
				// The next byte gives the length of the type name and must be 1 to 100. For the
				// expected DN name the value is 17, because its 17 ASCII characters are one byte
				// each in GBK.
				if (len > 0 && len <= 100)
				{
					byte[] dataType = new byte[len];
					is.read(dataType);
					String strType = EncodingUtils.getString(dataType, "GBK");
					// Padding around the type name is trimmed so that it can match DN exactly.
					strType = strType.trim();
					if (strType.equals(DN)) 
					{
						String strData = getDataStr(is);
						if (strData != null) 
						{
							// The payload is a JSON array, and an empty array leaves mResult null,
							// which gives ack type 2.
							ArrayList<FormPersonWork> dataList = (ArrayList<FormPersonWork>)JSON.parseArray(strData, FormPersonWork.class);
							if (dataList != null && dataList.size() > 0)
							{
								// Only the first element is kept.
								mResult = dataList.get(0);
							}
						}
					}
					is.close();
					if (mResult != null)
					{
						setAckType(1);
					}else 
					{
						setAckType(2);
					}
					result = mResult;
				}else 
				{
					setAckType(2);
					is.close();
				}
			}
			return result;
		}
	}
}
