/*
 * Sends an outbound order to the server and parses the reply, through one lazily created shared
 * instance. start packs the shop, area type, group, category, fee type and serialized commodities
 * into JSON and issues the UP request. ResultParser then decodes the response into a DnAck. stop
 * drops the shared instance before stopping the request, so the next getInstance creates a fresh
 * one.
 */
package com.zenvotec.crm.otherlibrary;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.declareaffair.DnAck;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpOtherLibraryProtocol extends HttpProtocol
{
	/**
	 * UP is the request name sent; DN is the response type name the parser must see.
	 */
	private static final String UP = "UpOtherLibrary2";
	private static final String DN = "DnOtherLibrary2";
	private static final int MONITOR_TIME = 60;

	private DnAck mResult = null;
	private static UpOtherLibraryProtocol mUpOtherLibraryProtocol = null;
	
	private UpOtherLibraryProtocol()
	{
		
	}
	
	public static UpOtherLibraryProtocol getInstance()
	{
		if (mUpOtherLibraryProtocol == null)
		{
			mUpOtherLibraryProtocol = new UpOtherLibraryProtocol();
		}
		return mUpOtherLibraryProtocol;
	}
	
	public boolean start(int shopId, int areaTypeId, int groupId, int categoryId,int feeTypeId,
			String commoditys, Informer informer)
	{
		boolean result = false;
		JSONObject jsonObj = new JSONObject();
		try
		{
			jsonObj.put("shopId", shopId);
			jsonObj.put("areaTypeId", areaTypeId);
			jsonObj.put("groupId", groupId);
			jsonObj.put("categoryId", categoryId);
			jsonObj.put("feeTypeId", feeTypeId);
			jsonObj.put("commoditys", commoditys);
			setMonitorTime(MONITOR_TIME);
			// start returns false only when building the JSON fails; otherwise it returns
			// doRequest's value, and the outcome reaches the informer later.
			result = doRequest(UP, jsonObj,
					3, MONITOR_TIME, new ResultParser(), informer);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean stop()
	{
		// Clearing the reference first means later callers get a new instance, while this one
		// stops its own request.
		mUpOtherLibraryProtocol = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnAck>
	{

		@Override
		public DnAck parse(byte[] resp) throws IOException,
				JSONException
		{
			// mResult is reset on every parse so an earlier reply can't be returned for a failed
			// one.
			mResult = null;
			DnAck ack = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(resp);

			// The first byte must be 1; an empty body reads -1 and is rejected the same way.
			int protocolNum = bais.read();
			if (protocolNum != 1)
			{
				setAckType(2);
				bais.close();
				return null;
			}

			// The next byte gives the length of a GBK type name, accepted only from 1 to 100. That
			// name must equal DN after trimming before the rest is parsed as JSON.
			int dataTypeLen = bais.read();
			if (dataTypeLen > 0 && dataTypeLen <= 100)
			{
				byte[] dataType = new byte[dataTypeLen];
				bais.read(dataType);
				if (EncodingUtils.getString(dataType, "GBK")
						.trim().equals(DN))
				{
					String datasStr = getDataStr(bais);
					if (!TextUtils.isEmpty(datasStr))
					{
						mResult = JSON.parseObject(datasStr, DnAck.class);
					}
				}
				bais.close();
				
				// Ack type 1 marks a parsed reply; 2 marks a malformed, mismatched or empty one,
				// and then null is returned.
				if (mResult != null)
				{
					setAckType(1);
				}
				else
				{
					setAckType(2);
				}
				ack = mResult;
			}
			else
			{
				setAckType(2);
				bais.close();
			}
			return ack;
		}
	}

}
