/*
 * Asks the server for a shop's defined policy materials and stores each returned entry through
 * DefinedShopMaterialDB. startShopPolicyQuery sends the shop id via HttpProtocol with the nested
 * ResultParser. The parser validates the reply header, parses the JSON body and saves every entry
 * before signalling success. getInstance hands out a shared instance, and stopShopPolicyQuery
 * discards it and stops the request.
 */
package com.zenvotec.crm.visit.todaycheck;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.basicinfo.DefinedShopMaterialDB;
import com.zenvotec.crm.basicinfo.FormDefinedShopMaterial;
import com.zenvotec.crm.declareaffair.DnAck;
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

public class UpShopPolicyQueryProtocol extends HttpProtocol {
	private static UpShopPolicyQueryProtocol mUpShopPolicyQueryProtocol = null;
	private final static String TAG = UpShopPolicyQueryProtocol.class.getSimpleName();
	private final static String UP = "UpShopDefinedPolicyRegisterQuery";
	private static final String DN = "DnShopDefinedPolicyRegisterQuery";
    private static final int MONITOR_TIME = 60;
	public static UpShopPolicyQueryProtocol getInstance() {
		if (mUpShopPolicyQueryProtocol == null) {
			mUpShopPolicyQueryProtocol = new UpShopPolicyQueryProtocol();
		}
		return mUpShopPolicyQueryProtocol;
	}
	public boolean stopShopPolicyQuery()
    {
    	mUpShopPolicyQueryProtocol = null;
    	stopRequest();
        return true;
    }
	public boolean startShopPolicyQuery(int shopId, Informer informer) {
		try {
			JSONObject jsonObj = new JSONObject();
	        // The request body holds only the shop id; a JSONException returns false and nothing
	        // is sent.
	        jsonObj.put("shopId", shopId);
			setMonitorTime(MONITOR_TIME);
            return doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private class ResultParser extends ParserByte<DnAck> {

		@Override
		public DnAck parse(byte[] data) throws IOException {
			int protoNum;
			int dataTypeLen;
			byte[] dataType;
			DnAck dnAck = null;
			
			ByteArrayInputStream is = new ByteArrayInputStream(data);
			// Header check: protocol byte 1, a type length from 1 to 100 bytes, and a GBK type
			// name equal to DN, followed by the body.
			protoNum = is.read();
			if (protoNum != 1) {
				setAckType(2);
				dnAck = null;
			} else {
				dataTypeLen = is.read();
				if ((dataTypeLen > 0) && (dataTypeLen <= 100)) {
					dataType = new byte[dataTypeLen];
					is.read(dataType);
					String recvType = EncodingUtils.getString(dataType,
                            "GBK").trim();
					if (recvType.equals(DN)) {
						String result = getDataStr(is);
						YXLog.v(TAG, "result is" + result);
						if (result != null) {
							try {
							// Entries are saved one at a time, so an exception partway through
							// leaves the earlier entries stored while dnAck is reset to null and
							// the reply is reported as a failure.
							List<FormDefinedShopMaterial> shopMaterialList  = JSON.parseArray(result, FormDefinedShopMaterial.class);
							// A null list from the parser also leaves dnAck null, which gives ack
							// type 2.
							if (shopMaterialList != null) {
								dnAck = new DnAck();
								// The DnAck carries only the success flag; the materials
								// themselves go to DefinedShopMaterialDB.
								dnAck.setAck(1);
	                        	int size=0;
	                        	size = shopMaterialList.size();
	                        	for(int i=0; i<size; i++){
	                        		FormDefinedShopMaterial form = shopMaterialList.get(i);
	                        		DefinedShopMaterialDB.getInstance().saveShopMaterail(form);
	                        	}
	                        }
							}catch (Exception e) {
								e.printStackTrace();
								dnAck = null;
							}
						}
					}
					is.close();
					if (dnAck != null) {
						setAckType(1);
					} else {
						setAckType(2);
					}
				} else {
					setAckType(2);
					is.close();
					dnAck = null;
				}
			}
			return dnAck;
		}
	}
}
