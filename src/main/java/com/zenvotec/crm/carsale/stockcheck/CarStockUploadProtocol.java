/*
 * Singleton protocol that uploads stock data: it sends upTime and commodity, taken from an
 * UpCarAllocationProtocol object, as request "UpCarStock". ResultParser expects the same framing
 * as the stock query: byte 1, a length byte from 1 to 100, and GBK bytes naming "DnCarStock". It
 * then deserializes the payload into a DnAck and sets ack type 1 when that succeeds, otherwise 2.
 * stopUpload clears the singleton and the last result.
 */
package com.zenvotec.crm.carsale.stockcheck;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.carsale.allocation.UpCarAllocationProtocol;
import com.zenvotec.crm.declareaffair.DnAck;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CarStockUploadProtocol extends HttpProtocol{
	
	private static final String TAG = CarStockUploadProtocol.class.getSimpleName();
	
	private static final String UP = "UpCarStock";
	private static final String DN = "DnCarStock";
	
    private static final int MONITOR_TIME = 60;
    private static CarStockUploadProtocol mCarStockUploadProtocol = null;
    private DnAck mResult = null;
	
	public static CarStockUploadProtocol getInstance() {
		if (mCarStockUploadProtocol == null) 
			mCarStockUploadProtocol = new CarStockUploadProtocol();
		return mCarStockUploadProtocol;
	}
	
	public boolean stopUpload(){
		mCarStockUploadProtocol = null;
		mResult = null;
		stopRequest();
		return true;
		
	}
	
	public boolean startUpload(UpCarAllocationProtocol info,Informer informer){
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("upTime",info.getUpTime());
			jsonObj.put("commodity",info.getCommoditys());
			setMonitorTime(MONITOR_TIME);
			 // A false result from doRequest is returned to the caller as is.
			 if(!doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), informer)) {
	                return false;
	         }
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	private class ResultParser extends ParserByte<DnAck> {
		@Override
		public DnAck parse(byte[] t) throws IOException {
			// Reset on every reply so that an earlier result cannot make this reply count as
			// successful.
			mResult = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(t);
			// 通过数据包的头两位判断数据包的类型
			DnAck ack = null;
			int protoNum = bais.read();
			if (protoNum != 1) {
				setAckType(2);
				return null;
			} else {
				// A length byte outside 1..100 gives ack type 2 and a null result without reading
				// further.
				if ((protoNum = bais.read()) > 0 && protoNum <= 100) {
					byte[] typeByte = new byte[protoNum];
					bais.read(typeByte);
					if (EncodingUtils.getString(typeByte, "GBK").trim().equals(DN)) {
						// 解析业务数据
						String dataStr = getDataStr(bais);
						if (dataStr != null) {
							mResult = JSON.parseObject(dataStr,DnAck.class);
							YXLog.i(TAG, mResult.toString());
						}
					}
					bais.close();
				} else {
					setAckType(2);
					bais.close();
					return null;
				}
			}

			if (mResult != null) {
				setAckType(1);
			} else {
				setAckType(2);
			}
			// The returned DnAck is null exactly when ack type 2 was set.
			ack = mResult;
			return ack;
			
		}

	}
}
