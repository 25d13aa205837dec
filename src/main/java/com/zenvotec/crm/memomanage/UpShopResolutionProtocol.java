/*
 * Uploads one shop resolution, with two display plans whose fields end in A and B, as an
 * "UpShopResolution" request and decodes the "DnShopResolution" reply into a DnAckErrMsg.
 * upShopResolution copies every getter of the ShopResolutionInfo into a JSON body under the key of
 * the same name and hands it with ResultParser to the inherited doRequest. ResultParser checks the
 * reply frame, logs the payload and sets ack type 1 when a DnAckErrMsg was decoded, 2 otherwise. A
 * lazily created static instance is shared until stopRequst clears it.
 */
package com.zenvotec.crm.memomanage;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpShopResolutionProtocol extends HttpProtocol {
	private final static String TAG = UpMorningMeetingProtocol.class
			.getSimpleName();
	private static UpShopResolutionProtocol mUpShopResolutionProtocol;
	private final static String UP = "UpShopResolution";
	private final static String DN = "DnShopResolution";
	private static final int MONITOR_TIME = 60;

	public static UpShopResolutionProtocol getInstance() {
		if (mUpShopResolutionProtocol == null) {
			mUpShopResolutionProtocol = new UpShopResolutionProtocol();
		}

		return mUpShopResolutionProtocol;
	}

	/**
	 * Callers must pass a non-null shopResolutionInfo, since its getters are called directly. With
	 * org.json, putting a null value removes the key, so a getter that returns null leaves its
	 * field out of the body.
	 */
	public boolean upShopResolution(ShopResolutionInfo shopResolutionInfo,Informer notifier) {
		boolean result = false;
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject();
			jsonObj.put("shopId",shopResolutionInfo.getShopId());
			jsonObj.put("responser",shopResolutionInfo.getResponser());
			jsonObj.put("telphone",shopResolutionInfo.getTelphone());
			jsonObj.put("effect",shopResolutionInfo.getEffect());
			jsonObj.put("usedFee",shopResolutionInfo.getUsedFee());
			jsonObj.put("resource",shopResolutionInfo.getResource());
			jsonObj.put("displayTypeA",shopResolutionInfo.getDisplayTypeA());
			jsonObj.put("commodityA",shopResolutionInfo.getCommodityA());
			jsonObj.put("boxNumA",shopResolutionInfo.getBoxNumA());
			jsonObj.put("scheduleA",shopResolutionInfo.getScheduleA());
			jsonObj.put("feePerShopA",shopResolutionInfo.getFeePerShopA());
			jsonObj.put("beginDateA",shopResolutionInfo.getBeginDateA());
			jsonObj.put("endDateA",shopResolutionInfo.getEndDateA());
			jsonObj.put("monthSaledA",shopResolutionInfo.getMonthSaledA());
			jsonObj.put("feeRatioA",shopResolutionInfo.getFeeRatioA());
			jsonObj.put("displayTypeB",shopResolutionInfo.getDisplayTypeB());
			jsonObj.put("commodityB",shopResolutionInfo.getCommodityB());
			jsonObj.put("boxNumB",shopResolutionInfo.getBoxNumB());
			jsonObj.put("scheduleB",shopResolutionInfo.getScheduleB());
			jsonObj.put("feePerShopB",shopResolutionInfo.getFeePerShopB());
			jsonObj.put("beginDateB",shopResolutionInfo.getBeginDateB());
			jsonObj.put("endDateB",shopResolutionInfo.getEndDateB());
			jsonObj.put("monthSaledB",shopResolutionInfo.getMonthSaledB());
			jsonObj.put("feeRatioB",shopResolutionInfo.getFeeRatioB());
			setMonitorTime(MONITOR_TIME);
			// Returns what doRequest returns, or false if any put throws JSONException.
			result = doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(),notifier);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Drops the shared instance before stopping, so a later getInstance starts over with a new
	 * object.
	 */
	public boolean stopRequst(){
		mUpShopResolutionProtocol = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnAckErrMsg> {

		@Override
		public DnAckErrMsg parse(byte[] byteData) throws IOException {
			DnAckErrMsg result = null;

			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);

			// Reply frame: protocol byte 1, then a length byte, then that many GBK bytes naming
			// the type, then the payload. A first byte other than 1, or -1 from an empty reply,
			// gives ack type 2.
			int protoNum = bais.read();
			if (protoNum != 0x01) {
				setAckType(2);
			} else {
				int dataTypeLen = bais.read();
				// The name length must be 1..100; 0 or -1 skips parsing and sets ack type 2.
				if (dataTypeLen > 0 && dataTypeLen <= 100) {
					byte[] dataType = new byte[dataTypeLen];
					bais.read(dataType);
					// 匹配返回的数据类型
					if (EncodingUtils.getString(dataType, "GBK").trim()
							.equals(DN)) {
						// 匹配数据长度
						String dataStr = getDataStr(bais);
						YXLog.v(TAG,"result is"+dataStr);
						if (dataStr != null) {
							DnAckErrMsg item = null;
							try {
								item = JSON.parseObject(dataStr,DnAckErrMsg.class);
								result = item;
							} catch (Exception e) {
								result = null;
								e.printStackTrace();
							}
						}
					}
					bais.close();
					// Ack type 1 only when a DnAckErrMsg was decoded; a type mismatch, a null
					// payload or a parse error gives 2.
					if (result != null) {
						setAckType(1);
					} else {
						setAckType(2);
					}
				} else {
					setAckType(2);
					bais.close();
				}
			}
			return result;
		}
	}

}
