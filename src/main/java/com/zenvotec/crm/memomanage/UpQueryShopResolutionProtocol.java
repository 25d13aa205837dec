/*
 * Requests the shop-resolution list with an empty "UpQueryShopResolution" request and turns the
 * "DnQueryShopResolution" reply into a DnQueryShopResolutionList. queryDailyProposal sends the
 * empty body with ResultParser. ResultParser checks the frame header, parses the payload as an
 * array of ShopResolutionInfo, wraps it and stores the wrapper in mDnQueryShopResolutionList,
 * reporting the outcome through setAckType. The instance is a lazily created static singleton that
 * stopQuery releases.
 */
package com.zenvotec.crm.memomanage;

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

public class UpQueryShopResolutionProtocol extends HttpProtocol {
	private final static String TAG = UpQueryShopResolutionProtocol.class
			.getSimpleName();
	private static UpQueryShopResolutionProtocol mUpQueryShopResolutionProtocol;
	private final static String UP = "UpQueryShopResolution";
	private final static String DN = "DnQueryShopResolution";
	private static final int MONITOR_TIME = 60;
	/**
	 * The most recent decoded wrapper; reset to null when each parse begins, so a failed reply
	 * never returns an older list.
	 */
	private DnQueryShopResolutionList mDnQueryShopResolutionList;

	public static UpQueryShopResolutionProtocol getInstance() {
		if (mUpQueryShopResolutionProtocol == null) {
			mUpQueryShopResolutionProtocol = new UpQueryShopResolutionProtocol();
		}

		return mUpQueryShopResolutionProtocol;
	}

	/**
	 * Returns what doRequest returns, or false if the JSON step throws.
	 */
	public boolean queryDailyProposal(Informer notifier) {
		boolean result = false;
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			setMonitorTime(MONITOR_TIME);
			result = doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(),notifier);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public boolean stopQuery(){
		mUpQueryShopResolutionProtocol = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnQueryShopResolutionList> {

		@Override
		public DnQueryShopResolutionList parse(byte[] byteData) throws IOException,
				JSONException {
			mDnQueryShopResolutionList = null;
			DnQueryShopResolutionList result = null;

			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);

			// The first byte must be protocol number 1; anything else, including -1 on empty
			// input, gives ack type 2 and a null result.
			int protoNum = bais.read();
			if (protoNum != 0x01) {
				setAckType(2);
			} else {
				int dataTypeLen = bais.read();
				// The next byte gives the length of the GBK type name and must be 1..100,
				// otherwise ack type 2.
				if (dataTypeLen > 0 && dataTypeLen <= 100) {
					byte[] dataType = new byte[dataTypeLen];
					bais.read(dataType);
					// 匹配返回的数据类型
					if (EncodingUtils.getString(dataType, "GBK").trim()
							.equals(DN)) {
						// 匹配数据长度
						String dataStr = getDataStr(bais);
						if (dataStr != null) {
							List<ShopResolutionInfo> shopResolutionInfoList = null;
							try {
								shopResolutionInfoList = JSON
										.parseArray(dataStr,ShopResolutionInfo.class);
							} catch (Exception e) {
								// A parse failure is replaced by an empty list, so a malformed
								// payload still counts as success with no entries.
								shopResolutionInfoList = new ArrayList<ShopResolutionInfo>();
							}
							mDnQueryShopResolutionList = new DnQueryShopResolutionList();
							mDnQueryShopResolutionList.setmShopResolutionInfos(shopResolutionInfoList);
							YXLog.i(TAG,mDnQueryShopResolutionList.toString());
						}
					}
					bais.close();
					// Null only when the type name differed from DN or getDataStr returned null.
					if (mDnQueryShopResolutionList != null) {
						setAckType(1);
					} else {
						setAckType(2);
					}
					result = mDnQueryShopResolutionList;
				} else {
					setAckType(2);
					bais.close();
				}
			}
			return result;
		}
	}

}
