/*
 * Sends the warehouse car list query and turns the binary reply into a list of WarehouseCarBean.
 * The start method hands the JSON request and an inner parser to the inherited doRequest. The
 * parser checks a status byte and a length-prefixed reply name, parses the rest as a JSON array,
 * and reports the outcome through setAckType. The parsed result sits in a field that stop clears
 * along with the singleton.
 */
package com.zenvotec.crm.carsale.allocation.protocol;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.carsale.allocation.bean.WarehouseCarBean;
import com.zenvotec.crm.declareaffair.DnArrayAck;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 仓库车辆列表查询协议
 */
public class UpWarehouseCarListQueryProtocol extends HttpProtocol
{
	private static UpWarehouseCarListQueryProtocol mUpWarehouseCarListQueryProtocol = null;
	
	private final String   TAG    = UpWarehouseCarListQueryProtocol.class.getSimpleName();
	//上行协议名
	private final String   PROTOCOL_UP = "UpWarehouseCarListQuery";	
	//下行协议名
	private final String   PROTOCOL_DN = "DnWarehouseCarListQuery";	
	private final int  MONITOR_TIME = 60;	
	private DnArrayAck<WarehouseCarBean> mUpWarehouseCarListQuery = null;
	
	private UpWarehouseCarListQueryProtocol(){}
	
	public static UpWarehouseCarListQueryProtocol getInstance()
	{
		if (mUpWarehouseCarListQueryProtocol == null) 
		{
			mUpWarehouseCarListQueryProtocol = new UpWarehouseCarListQueryProtocol();	
		}
		return mUpWarehouseCarListQueryProtocol;
	}
	
	/**
	 * Returns false without sending when data is not valid JSON or is an empty object such as
	 * "{}". Otherwise it returns whatever doRequest returns.
	 */
	public boolean startUpEmergencyHlepListQuery(String data,Informer info){
		try {
			JSONObject jsonObj = new JSONObject(data);
			if( jsonObj.length() > 0)
			{
				setMonitorTime(MONITOR_TIME);
				return doRequest(PROTOCOL_UP, jsonObj,
						3, MONITOR_TIME,
						new EmergencyHlepParser(), info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return false;
	}
	
	/**
	 * 停止仓库车辆列表查询请求
	 */
	public boolean stop()
	{
		// Dropping the singleton means the next getInstance call builds a fresh protocol object.
		mUpWarehouseCarListQueryProtocol = null;
		mUpWarehouseCarListQuery = null;
		stopRequest();
		return true;
	}
	
	
	/**
	 * 仓库车辆列表查询结果解析
	 */
	private class EmergencyHlepParser extends ParserByte<DnArrayAck<WarehouseCarBean>>
	{
		@Override
		public DnArrayAck<WarehouseCarBean> parse(byte[] bytedata)
				throws IOException 
		{
			DnArrayAck<WarehouseCarBean> dnWarehouseInfo = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(bytedata);
			// read() returns -1 on an empty array, which also fails the check below.
			int protoNum = bais.read();// 协议编号
			/*
			 * protonum: 协议编号 1：成功
			 */
			if (protoNum != 1)// 失败
			{
				setAckType(2);
				return null;
			}
			int dataTypeLen = bais.read();
			// The name length byte must be 1 to 100. A valid reply starts with 1, then 23, then
			// the 23 GBK bytes of DnWarehouseCarListQuery.
			if (dataTypeLen <= 0 || dataTypeLen > 100) {
				setAckType(2);
				bais.close();
				return null;
			}
			byte[] data;
			data = new byte[dataTypeLen];
			bais.read(data);
			String dataType = EncodingUtils.getString(data, "GBK").trim();
			// The field is reset before parsing so that a result from an earlier reply is never
			// reported for this one.
			mUpWarehouseCarListQuery = null;
			if (dataType!= null  && dataType.equalsIgnoreCase(PROTOCOL_DN)) {
				String dataStr = getDataStr(bais);
				if (dataStr != null) {
					mUpWarehouseCarListQuery = new DnArrayAck<WarehouseCarBean>();
					
					ArrayList<WarehouseCarBean> data1 = (ArrayList<WarehouseCarBean>) JSON
						.parseArray(dataStr, WarehouseCarBean.class);
					mUpWarehouseCarListQuery.setData(data1);
					YXLog.i(TAG, mUpWarehouseCarListQuery.toString());
				}
			}						
			bais.close();
			// Ack 1 is set only when the name matched and the JSON body was read. Any other
			// outcome reports ack 2 with a null result.
			if (mUpWarehouseCarListQuery == null) {
				setAckType(2);
			} else {
				setAckType(1);
				dnWarehouseInfo = mUpWarehouseCarListQuery;
			}
			return dnWarehouseInfo;
		}

	}

}
