/*
 * Singleton HTTP request for the history of precise buy-and-gift submissions for one shop.
 * startPurchasedCommodityQuery sends a JSON body holding shopId under the UP name and registers
 * ResultParser. The parser reads a binary reply: a first byte that must be 1, a type-length byte
 * between 1 and 100, a GBK type string that must equal DN, and then a data string parsed as a JSON
 * array of FormPurchasedCommodity. setAckType(1) marks a usable result and setAckType(2) marks
 * anything else. stopPurchasedCommodityQuery clears the singleton and the cached result.
 */
package com.zenvotec.crm.visit.promotioncase;

import com.alibaba.fastjson.JSON;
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

/*
 * 上行：定向买赠活动提交历史记录查询
 * 下行：定向买赠活动提交历史记录查询
 */
public class UpPurchasedCommodityQuery extends HttpProtocol{
	private static final String TAG = UpPurchasedCommodityQuery.class.getSimpleName();
	private static final int MONITOR_TIME = 60;
	private static final String UP = "UpPurchasedCommodityQuery";
	private static final String DN = "DnPurchasedCommodityQuery";
	private static UpPurchasedCommodityQuery mUpPurchasedCommodityQuery = null;
	/**
	 * Kept in a field across parses. It is set only when a reply's type equals DN and is cleared
	 * by stopPurchasedCommodityQuery.
	 */
	private DnPurchasedCommodityArray dnPurchasedCommodityArray = null;

	private UpPurchasedCommodityQuery() {
	}

	static public UpPurchasedCommodityQuery getInstance() {
		if (mUpPurchasedCommodityQuery == null) {
			mUpPurchasedCommodityQuery = new UpPurchasedCommodityQuery();
		}
		return mUpPurchasedCommodityQuery;
	}
	
	/**
	 * Returns false if building the JSON body throws; otherwise it returns what doRequest reports.
	 */
	public boolean startPurchasedCommodityQuery(int shopId, Informer informer) {
		boolean ret = false;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("shopId", shopId);
			setMonitorTime(MONITOR_TIME);
			ret = doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
    public boolean stopPurchasedCommodityQuery()
    {
		// The static instance is nulled before stopRequest runs on this object, so the next
		// getInstance creates a fresh query.
		mUpPurchasedCommodityQuery = null;
		dnPurchasedCommodityArray = null;
		stopRequest();
		return true;
    }
    
	private class ResultParser extends ParserByte<DnPurchasedCommodityArray> {
		@Override
		public DnPurchasedCommodityArray parse(byte[] data) 
				throws IOException {
			
			DnPurchasedCommodityArray returnObj = null;
			
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			// read() returns -1 for empty data, which also fails this check and gives ack 2 with a
			// null result.
			final int PROTO_LEN = bais.read(); // 协议号
			if (PROTO_LEN != 1) 
			{
				setAckType(2);
			}
			else 
			{		
				//type
				int dataTypeLen = bais.read();
				// Lengths outside 1 to 100, including -1 at the end of the stream, are rejected
				// with ack 2 and a null result.
				if ((dataTypeLen > 0) && dataTypeLen <= 100)
				{
					byte[] dataTypeByte = new byte[dataTypeLen];			
					bais.read(dataTypeByte);
					String type = null;
					type = EncodingUtils.getString(dataTypeByte, "GBK"); // 解析的数据类型		
				
					//result
					if (type.trim().equals(DN)) {
						String result = getDataStr(bais);
						YXLog.v(TAG, "result is" + result);	
																			
						// Created even when the data string is null, so a DN reply with no data
						// still acks 1 but its list stays null.
						dnPurchasedCommodityArray = new DnPurchasedCommodityArray();	
						if (result != null)
						{
							List<FormPurchasedCommodity> mFormPurchasedCommodityList;
							try{
								mFormPurchasedCommodityList = JSON.parseArray(result,FormPurchasedCommodity.class);
							} catch (Exception e) {
								// A malformed array gives an empty list instead of failing the
								// whole parse.
								mFormPurchasedCommodityList = new ArrayList<FormPurchasedCommodity>();
							}
							dnPurchasedCommodityArray.setmPurchasedCommodityList(mFormPurchasedCommodityList);
						}
					}
					bais.close();
					
					// When the type is not DN, this tests whatever an earlier parse left in the
					// field.
					if (dnPurchasedCommodityArray != null) 
					{
						setAckType(1);
					} 
					else 
					{
						setAckType(2);
					}
					returnObj = dnPurchasedCommodityArray;
				}
				else
				{
					setAckType(2);
					bais.close();
				}
			}
			return returnObj;
		}
	}
}
