/*
 * Holds the shop id and the JSON device array that DeviceMaintainUploadProtocol.startUpload sends
 * as the shopId and form fields.
 */
package com.zenvotec.crm.gm.devicemaintain;

import org.json.JSONArray;

public class UpDeviceMaintainProtocol {
	private int mShopId;
	private JSONArray mDeviceInfo;
	
	public int getShopId() {
		return mShopId;
	}
	public void setShopId(int shopId) {
		mShopId = shopId;
	}
	public JSONArray getDeviceInfo() {
		return mDeviceInfo;
	}
	public void setDeviceInfo(JSONArray deviceInfo) {
		mDeviceInfo = deviceInfo;
	}
}
