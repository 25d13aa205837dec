/*
 * Sends an edited shop record to the server and parses the reply. startModifyShop flattens a
 * FormShop into a JSONObject. Its four list fields are stored as JSON array text and are parsed
 * back into real arrays. The object is passed to doRequest under the request name UP, with
 * ResultParser as the reply parser. ResultParser checks the reply's byte header, and the type name
 * in it must equal DN. It then reads the JSON body into a DnDefinedShopProtocol, keeps it in
 * mLoginResult and sets the ack type. The instance is a lazily created singleton, and stopLogin
 * discards it.
 */
package com.zenvotec.crm.shopmanage;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyShopProtocol extends HttpProtocol {
	private static final String TAG = ModifyShopProtocol.class.getSimpleName();
//修改店面信息
	private static final String UP = "UpDefinedShopUpdate";
	private static final String DN = "DnDefinedShopUpdate";

	private static ModifyShopProtocol mModifyShopProtocol = null;
	
	/**
	 * Holds the last parsed reply. parse resets it first, so a failed parse never leaves an older
	 * result in place.
	 */
	private DnDefinedShopProtocol mLoginResult = null;

	private static final int MONITOR_TIME = 60;
		
	private ModifyShopProtocol() {
	}
	
	/**
	 * Created on first use. After stopLogin clears it, the next call builds a new instance.
	 */
	public static ModifyShopProtocol getInstance() {
		if (null == mModifyShopProtocol) {
			mModifyShopProtocol = new ModifyShopProtocol();
		}
		return mModifyShopProtocol;
	}
	
	public boolean startModifyShop(FormShop formShop, JSONObject objObject, Informer informer) {
		try {
			JSONObject jsonObj = new JSONObject();
			
			jsonObj.put("id", formShop.getId());
			jsonObj.put("customerName", formShop.getCustomerName());
			jsonObj.put("customerCode", formShop.getCustomerCode());
			jsonObj.put("linkMan", formShop.getLinkMan());
			jsonObj.put("linkMobile", formShop.getLinkMobile());
			jsonObj.put("countyId", formShop.getCountyId());
			jsonObj.put("street", formShop.getStreet());
			jsonObj.put("customerAddress", formShop.getCustomerAddress());
			jsonObj.put("policyId", formShop.getPolicyId());
			jsonObj.put("channelId", formShop.getChannelId());
			jsonObj.put("kaId", formShop.getKaId());
			jsonObj.put("photoId", formShop.getPhotoId());
			jsonObj.put("postcode", formShop.getPostCode());
			jsonObj.put("position", formShop.getPosition());
			
			JSONArray arrayObj;
			// Each list field is stored as JSON text. Null or empty text becomes an empty array,
			// so the server always gets an array. Malformed text throws JSONException, and the
			// method returns false without sending anything.
			if ((formShop.getOneselfLinkman() != null) && (formShop.getOneselfLinkman().length() > 0)) {
				arrayObj = new JSONArray(formShop.getOneselfLinkman());
			} else {
				arrayObj = new JSONArray();
			}
			jsonObj.put("oneselfLinkman", arrayObj);
			
			if ((formShop.getFranchiser() != null) && (formShop.getFranchiser().length() > 0)) {
				arrayObj = new JSONArray(formShop.getFranchiser());
			} else {
				arrayObj = new JSONArray();
			}
			jsonObj.put("franchiser", arrayObj);
			
			if ((formShop.getSaleCommodity() != null) && (formShop.getSaleCommodity().length() > 0)) {
				arrayObj = new JSONArray(formShop.getSaleCommodity());
			} else {
				arrayObj = new JSONArray();
			}
			jsonObj.put("saleCommodity", arrayObj);

			if ((formShop.getDefined() != null) && (formShop.getDefined().length() > 0)) {
				arrayObj = new JSONArray(formShop.getDefined());
			} else {
				arrayObj = new JSONArray();
			}
			jsonObj.put("defined", arrayObj);
			
			// pos is only included when the caller supplies it.
			if (objObject != null) {
				jsonObj.put("pos", objObject);		
			}
			
			setMonitorTime(MONITOR_TIME);
			// The return value is whatever doRequest reports for starting the request. The parsed
			// reply arrives later through informer.
			return doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean stopLogin() {
		mModifyShopProtocol = null;
		mLoginResult = null;
		stopRequest();
		return true;
	}
	
	private class ResultParser extends ParserByte<DnDefinedShopProtocol> {

		@Override
		public DnDefinedShopProtocol parse(byte[] dataArray) throws IOException {
			mLoginResult = null;
			DnDefinedShopProtocol dndefinedSku = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(dataArray);
			// read() returns -1 on an empty reply, so an empty byte array also fails this check
			// and gets ack type 2.
			int protocolNum = bais.read();
			if (protocolNum != 1) {				
				setAckType(2);	
			} else {
				int dataTypeLen = bais.read();
				// The second byte is the length of the type name and must be 1 to 100. A value of
				// -1 or 0, or anything from 101 to 255, is rejected.
				if ((dataTypeLen <= 0) || (dataTypeLen > 100)) { 	
					setAckType(2);
					bais.close();
				} else {
					byte[] dataType = new byte[dataTypeLen]; 		
					bais.read(dataType);
					// The name is decoded as GBK and trimmed before it is compared with DN. A
					// different name leaves mLoginResult null, which gives ack type 2 below.
					if (EncodingUtils.getString(dataType, "GBK").trim().equals(DN)) { 	
						String dataStr = getDataStr(bais);

						if (dataStr != null) {
							mLoginResult = JSON.parseObject(dataStr, DnDefinedShopProtocol.class);
							YXLog.i(TAG,mLoginResult.toString());
						}
					}
					bais.close();
					// Ack type 1 is set only when a body was parsed into an object, and parse
					// returns null on every failure path.
					if (mLoginResult != null) {
					 	setAckType(1);
					} else {
						setAckType(2);
					}
					dndefinedSku = mLoginResult;
				}
			}
			return dndefinedSku;
		}
	}
}
