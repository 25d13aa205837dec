/*
 * Queries the server for the salers of one shop: startQuery sends an "UpQueryShopSaler" JSON body
 * with the shop id via doRequest, and a ResultParser decodes the reply into FormShopSaler objects
 * for the given Informer. A reply is accepted only if its first byte is 1 and its length-prefixed
 * GBK type name reads "DnQueryShopSaler"; the rest of the stream is then parsed as a JSON array
 * with fastjson. Success sets ack type 1, every rejected or empty reply sets 2. A single lazily
 * created instance is shared, and stopQuery clears it with its cached list and stops the request.
 */
package com.zenvotec.crm.visit;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.basicinfo.FormShopSaler;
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

public class UpQueryShopSalerProtocol extends HttpProtocol {
	private static final int MONITOR_TIME = 60;
	private static final String UP = "UpQueryShopSaler";
	private static final String DN = "DnQueryShopSaler";
	private static final String TAG = UpQueryShopSalerProtocol.class.getSimpleName();
	/**
	 * Created on the first getInstance call; stopQuery resets it so a later call builds a new
	 * instance.
	 */
	private static UpQueryShopSalerProtocol mQueryShopSalerProtocol = null;
	/**
	 * Holds the most recent list decoded by the parser.
	 */
	private List<FormShopSaler> mQueryShopSalerResult = null;
	
	public static UpQueryShopSalerProtocol getInstance() {
		if (null == mQueryShopSalerProtocol) {
			mQueryShopSalerProtocol = new UpQueryShopSalerProtocol();
		}
		return mQueryShopSalerProtocol;
	}
	
	public boolean stopQuery() {
		mQueryShopSalerProtocol = null;
		mQueryShopSalerResult = null;
		stopRequest();
		return true;
	}
	

	public boolean startQuery(int shopId, Informer inform) {
		boolean ret = false;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("shopId", shopId);
			setMonitorTime(MONITOR_TIME);
			// Returns false without sending if the JSON body could not be built.
			ret = doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), inform);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	/** 需要返回的数据类型
	 *  需要返回的数据，要与服务器对应* */
	class DnShopSalerArray implements AppType {
		private List<FormShopSaler> mShopSalerList;

		public List<FormShopSaler> getShopSalerList() {
			return mShopSalerList;
		}

		public void setShopSalerList(List<FormShopSaler> mShopSalerList) {
			this.mShopSalerList = mShopSalerList;
		}
		
	}
	
	
	/**协议解析类，可以在本类中，解析需要的数据* */
	private class ResultParser extends ParserByte<DnShopSalerArray> {
		
		@Override
		public DnShopSalerArray parse(byte[] data) throws IOException {
			
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			// A status byte other than 1 rejects the reply at once.
			int num = bais.read();
			DnShopSalerArray shopSalerArray = null;
			// 解析常规协议部分
			if (num != 1) { // 使用默认值(错误)或数据错误
				setAckType(2);
				return null;
			} 
			// 解析数据类型字段部分
			int datalen = bais.read();
			// read returns -1 at end of data, which this range check also rejects;
			// "DnQueryShopSaler" gives a valid length of 16.
			if (datalen <= 0 || datalen > 100) {
				setAckType(2);
				if (bais != null) {
					bais.close();
				}
				return null;
			}else {
				byte [] array = new byte[datalen];
				bais.read(array);
				
				// Decoded as GBK and trimmed so padding does not break the match against DN.
				String inputTypeStr = EncodingUtils.getString(array, "GBK").trim();
				
				if (!inputTypeStr.equals(DN)) {
					setAckType(2);
					if (bais!= null) {
						bais.close();
					}
					return null;
				}else {
					// Everything after the type name is handed to getDataStr; only a non-null
					// string produces a result.
					String str = getDataStr(bais);
					if(null != str) {
						mQueryShopSalerResult = JSON.parseArray(str, FormShopSaler.class);
						shopSalerArray = new DnShopSalerArray();
						shopSalerArray.setShopSalerList(mQueryShopSalerResult);
						
						YXLog.i(TAG, shopSalerArray.toString());
					}
				}
			}
			
			if(bais != null) {
				bais.close();
			}
			
			// The final ack depends solely on whether a result wrapper was built.
			if (shopSalerArray != null) {
				setAckType(1);
			}else {
				setAckType(2);
			}
	
			return shopSalerArray;
		}
	}
}
