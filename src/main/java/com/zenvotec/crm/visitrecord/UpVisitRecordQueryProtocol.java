/*
 * Sends a begin/end date query to the server and decodes the binary reply into a list of shop
 * visit records. startQuery puts both dates into a JSON body, sets a 60-second monitor time, and
 * passes the request with a ResultParser and the caller's Informer to the inherited doRequest.
 * ResultParser checks a one-byte protocol number and a one-byte length-prefixed GBK type name,
 * then parses the JSON array body with fastjson and sets ack type 1 or 2. The class is a
 * singleton, and stopQuery clears the instance and the static cached list before stopping the
 * request.
 */
package com.zenvotec.crm.visitrecord;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpVisitRecordQueryProtocol extends HttpProtocol
{
	private static final String UP = "UpVisitRecordQuery";
	private static final String DN = "DnVisitRecordQuery";

	/**
	 * Lazily created shared instance; stopQuery sets it back to null so the next getInstance
	 * builds a fresh one.
	 */
	private static UpVisitRecordQueryProtocol mProtocol = null;

	private static final int MONITOR_TIME = 60;
	/**
	 * Static, so the last parsed list outlives a single reply, and parse reads it to choose the
	 * ack type.
	 */
	private static List<FormShopVisitRecord> mResult;
	
	private UpVisitRecordQueryProtocol()
	{
	}

	public static UpVisitRecordQueryProtocol getInstance()
	{
		if (mProtocol == null)
		{
			mProtocol = new UpVisitRecordQueryProtocol();
		}
		return mProtocol;
	}
	
	public boolean startQuery(String beginDate,String endDate,Informer ui)
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("beginDate", beginDate);
			obj.put("endDate", endDate);

			setMonitorTime(MONITOR_TIME);
			// The same 60 value is used as the monitor time and passed to doRequest, whose boolean
			// is returned unchanged to the caller.
			return doRequest(UP, obj, 3, MONITOR_TIME, new ResultParser(), ui);
		} catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 停止本次通讯
	 */
	public boolean stopQuery()
	{
		mProtocol = null;
		mResult = null;

		stopRequest();
		return true;
	}
	
	private class ResultParser extends ParserByte<ShopVisitRecordList>
	{

		@Override
		public ShopVisitRecordList parse(byte[] byteData) throws IOException, JSONException
		{
			ShopVisitRecordList result = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			// Only protocol number 1 is accepted; an empty byte array makes read return -1, giving
			// ack type 2 and a null result.
			int protoNum = bais.read();
			if (protoNum == 1)
			{
				int dataTypeLen = bais.read();
				// The type-name length must be 1 to 100 bytes; the expected reply name is 18 bytes
				// long.
				if (dataTypeLen > 0 && dataTypeLen <= 100)
				{
					result = new ShopVisitRecordList();
					byte[] dataType = new byte[dataTypeLen];
					bais.read(dataType);
					// The name is trimmed and compared case-insensitively; a different name
					// returns a ShopVisitRecordList whose formList stays null.
					if (EncodingUtils.getString(dataType, "GBK").trim().equalsIgnoreCase(DN))
					{
						String dataStr = getDataStr(bais);
						// An empty body leaves formList null instead of parsing an empty array.
						if (!TextUtils.isEmpty(dataStr))
						{
							mResult = JSON.parseArray(dataStr, FormShopVisitRecord.class);
							result.setFormList(mResult);
						}
					}
					bais.close();
					// The ack type follows the static mResult: 1 when a list is held, 2 when none
					// is.
					if (mResult == null)
					{
						setAckType(2);
					}
					else
					{
						setAckType(1);
					}
				}
				else
				{
					setAckType(2);
					bais.close();
				}
			}
			else
			{
				setAckType(2);
			}
			// Null when the protocol byte or the length byte is rejected; otherwise a
			// ShopVisitRecordList whose formList may be null.
			return result;
		}

	}
	
	/**
	 * Implements AppType so the parsed reply can be handed to an Informer, which takes AppType
	 * objects.
	 */
	public class ShopVisitRecordList implements AppType
	{
		private List<FormShopVisitRecord> formList;

		public List<FormShopVisitRecord> getFormList()
		{
			return formList;
		}

		public void setFormList(List<FormShopVisitRecord> formList)
		{
			this.formList = formList;
		}
	}

}
