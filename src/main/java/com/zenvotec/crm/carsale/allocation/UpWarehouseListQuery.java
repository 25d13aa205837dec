/*
 * Singleton client that sends a warehouse list request and decodes the binary reply into a
 * DnWarehouseListQuery. startWarehouseListQuery posts the commodity id, warehouse id and warehouse
 * type as JSON under the UP name. ResultParser checks the reply header, then parses the JSON body
 * into DnWarehouse objects. stopWarehouseListQuery drops the instance and the last result, so the
 * next getInstance builds a fresh one.
 */
package com.zenvotec.crm.carsale.allocation;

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

public class UpWarehouseListQuery extends HttpProtocol{
	private final static String TAG = UpWarehouseListQuery.class.getSimpleName();

	private static final String UP = "UpWarehouseListQuery";
	private static final String DN = "DnWarehouseListQuery";
	private static final int MONITOR_TIME = 60;

	/**
	 * Last decoded reply. It stays set across parses until stopWarehouseListQuery clears it.
	 */
	private DnWarehouseListQuery dnWarehouseListQuery = null;

	private static UpWarehouseListQuery mUpWarehouseListQuery = null;

	public static UpWarehouseListQuery getInstance() {
		if (mUpWarehouseListQuery == null) {
			mUpWarehouseListQuery = new UpWarehouseListQuery();
		}
		return mUpWarehouseListQuery;
	}

	private UpWarehouseListQuery() {

	}

	/**
	 * Returns false when the JSON cannot be built; otherwise it returns what doRequest returns.
	 */
	public boolean startWarehouseListQuery(int commodityId, int warehouseId, int warehouseType,Informer informer) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("commodityId", commodityId);
			jsonObj.put("warehouseId", warehouseId);
			jsonObj.put("warehouseType", warehouseType);
			setMonitorTime(MONITOR_TIME);
			return doRequest(UP, jsonObj, 3, MONITOR_TIME,
					new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean stopWarehouseListQuery() {
		mUpWarehouseListQuery = null;
		dnWarehouseListQuery = null;
		stopRequest();
		return true;
	}

	private class ResultParser extends ParserByte<DnWarehouseListQuery> {
		@Override
		public DnWarehouseListQuery parse(byte[] byteData) throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			// Reply layout: one protocol byte that must be 1, then one length byte from 1 to 100,
			// then that many GBK bytes naming the type, then the data. A DN reply starts with 1,
			// 20, followed by the 20 bytes of "DnWarehouseListQuery". An empty reply reads -1 and
			// is rejected.
			int protoNum = bais.read();
			if (protoNum != 1) {
				setAckType(2);
				return null;
			}
			int dataTypeLen = bais.read();
			if ((dataTypeLen <= 0) || dataTypeLen > 100) {
				setAckType(2);
				bais.close();
				return null;
			}
			byte[] dataType = new byte[dataTypeLen];
			bais.read(dataType);

			String type = EncodingUtils.getString(dataType, "GBK");
			type = type.trim();
			if (type.equals(DN)) {
				String dataStr = getDataStr(bais);
				YXLog.v(TAG, "result is" + dataStr);
				dnWarehouseListQuery = new DnWarehouseListQuery();
				if(dataStr!=null){
					List<DnWarehouse> mDnWarehouseList;
					try {
						// A body that is not a valid DnWarehouse array yields an empty list rather
						// than an error.
						mDnWarehouseList=JSON.parseArray(dataStr,DnWarehouse.class);
					} catch (Exception e) {
						mDnWarehouseList=new ArrayList<DnWarehouse>();
					}					
					dnWarehouseListQuery.setmWarehouseList(mDnWarehouseList);
				}
			}
			bais.close();
			// The result lives in a field, so a reply of another type still acks 1 and returns any
			// object left from an earlier parse. A null body gives an object with no list.
			if(dnWarehouseListQuery != null){
				setAckType(1);
			}else{
				setAckType(2);
			}
			return dnWarehouseListQuery;
		}
	}
}
