/*
 * Sends a barcode query for a channel, category and sequence-number range and decodes the binary
 * reply into a barcode list. startMarketBarcodeQuery builds a JSON body and passes it, with a new
 * ResultParser and the caller's Informer, to doRequest. ResultParser checks the reply header,
 * parses the JSON payload, stores it in the shared instance and sets ack type 1 or 2. The single
 * instance keeps the last decoded result until stopMarketBarcodeQuery clears it.
 */
package com.zenvotec.crm.visit;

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

/**        
 * @ClassName: MarketBarcodeQueryProtocol 
 * @Description: 市场巡查条码查询协议
 */
public class MarketBarcodeQueryProtocol extends HttpProtocol
{
	private static final String TAG = MarketBarcodeQueryProtocol.class.getSimpleName();
	
	/**
	 * Created on first getInstance call; stopMarketBarcodeQuery sets it back to null, so the next
	 * call builds a fresh instance.
	 */
	private static MarketBarcodeQueryProtocol mMarketBarcodeQueryProtocol = null;
	
	/**
	 * Last list decoded by ResultParser; it stays set across replies on the same instance until
	 * stopMarketBarcodeQuery clears it.
	 */
	private DnMarketBarcodeQueryInfoArray mQueryResult = null;
	private static final String UP = "UpMarketBarcodeQuery";
	/**
	 * A reply is decoded only when its type field equals this text.
	 */
	private static final String DN = "DnMarketBarcodeQuery";
	private static final int MONITOR_TIME = 60;//最长等待时间
	
	private MarketBarcodeQueryProtocol() {
	}
	
	public static MarketBarcodeQueryProtocol getInstance() {
		if (null == mMarketBarcodeQueryProtocol) {
			mMarketBarcodeQueryProtocol = new MarketBarcodeQueryProtocol();
		}
		return mMarketBarcodeQueryProtocol;
	}
	
    /**
     * 查询条码
     * @param channelId 渠道ID
     * @param sortId 分类ID
     * @param startNo 起始序号
     * @param endNo 结束序号
     * @param informer
     * @return
     */
	public boolean startMarketBarcodeQuery(int channelId, int sortId, int startNo, int endNo, Informer informer) {
		boolean result = false;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("channelId", channelId);
			jsonObj.put("sortId", sortId);
			jsonObj.put("startNo", startNo);
			jsonObj.put("endNo", endNo);
			// The same 60 is also passed to doRequest as its wait argument.
			setMonitorTime(MONITOR_TIME);//60s
			result = doRequest(MarketBarcodeQueryProtocol.UP, jsonObj,
					3, MarketBarcodeQueryProtocol.MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			// A JSONException while building the body skips the request, and false is returned.
			e.printStackTrace();
		}
		return result;
	}
		
	/**
	 * 
	 * @Title: stopMarketBarcodeQuery 
	 * @Description: 停止请求
	 * @return boolean
	 */
	public boolean stopMarketBarcodeQuery() {
		mMarketBarcodeQueryProtocol = null;
		mQueryResult = null;
		stopRequest();
		return true;
	}	
	
	private class ResultParser extends ParserByte<DnMarketBarcodeQueryInfoArray> {

		@Override
		public DnMarketBarcodeQueryInfoArray parse(byte[] body) throws IOException {
			DnMarketBarcodeQueryInfoArray queryResultInfoArray = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(body);
			// The first byte must be 1; any other value, including -1 from an empty body, gives
			// ack type 2 and a null result.
			int size = bais.read();
			if (size != 1) {
				setAckType((byte) 2);
			} else {
				int dataTypeLen = bais.read();
				if (dataTypeLen <= 0 || dataTypeLen > 100) { //数据类型字段长度为0或超过100,认为是无效数据
					setAckType((byte) 2);
					bais.close();
					return queryResultInfoArray;
				}
				byte[] dataType = new byte[dataTypeLen];
				bais.read(dataType);
				// The type bytes are decoded as GBK and trimmed, so padding around the name does
				// not stop the match.
				String dataTypeStr = EncodingUtils.getString(dataType, "GBK").trim();
				if (dataTypeStr.equals(MarketBarcodeQueryProtocol.DN)) {
					// If this returns null, mQueryResult is left unchanged.
					String jsonStr = getDataStr(bais);
					YXLog.v(TAG, "result is" + jsonStr);
					if (null != jsonStr) {
						List<DnMarketBarcodeQueryProtocol> queryOrderResultList = null;
						try {
					    	// Text that fastjson cannot parse ends the reply with ack type 2
					    	// and a null result.
					    	queryOrderResultList = JSON.parseArray(jsonStr, DnMarketBarcodeQueryProtocol.class);
						} catch (Exception e) {
							setAckType((byte) 2);
							bais.close();
							return queryResultInfoArray;
						}
						mQueryResult = new DnMarketBarcodeQueryInfoArray();
						mQueryResult.setQueryMarketBarcodeResultList(queryOrderResultList);
					}
				}
				bais.close();
				// Ack type 1 only when a result object exists, otherwise 2; that same object is
				// returned.
				if (mQueryResult != null) {
					setAckType((byte) 1);
				}else {
					setAckType((byte) 2);
				}
				queryResultInfoArray = mQueryResult;
			}
			return queryResultInfoArray;
		}

	}

}
