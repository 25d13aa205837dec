/*
 * Sends a car-sale allocation request through the HttpProtocol base class and decodes the binary
 * reply into a DnAck. startApply turns an UpCarAllocationProtocol into a JSON object and passes
 * it, with a ResultParser and the caller's Informer, to doRequest. The parser reads a
 * protocol-number byte, then a length-prefixed GBK type name, and for the DnAttemperCommodity type
 * a JSON body. It reports the outcome through setAckType. One shared instance lives in a static
 * field, and stopRequire drops it so that the next getInstance call builds a new one.
 */
package com.zenvotec.crm.carsale.allocation;

import com.alibaba.fastjson.JSON;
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

/**
* @ClassName: CarAllocationApplyProtocol 
* @Description: 车销调拨单请求协议
 */
public class CarAllocationApplyProtocol extends HttpProtocol
{
	private static final String TAG = CarAllocationApplyProtocol.class.getSimpleName();
	
	/*-------------------------------------------*/
	private static final String 	UP = "UpAttemperCommodity";//车销调拨单上传
	private static final String     DN = "DnAttemperCommodity";//车销调拨单上传应答
	
	/*-------------------------------------------*/
	/**超时时间**/
	private static final int MONITOR_TIME = 60;
	private static CarAllocationApplyProtocol mCarAllocationProtocol = null;
	private DnAck mResult = null;
	
	private CarAllocationApplyProtocol()
	{
		
	}
	
	public static CarAllocationApplyProtocol getInstance()
	{
		if(mCarAllocationProtocol == null)
		{
			mCarAllocationProtocol = new CarAllocationApplyProtocol();
		}
		
		return mCarAllocationProtocol;
	}
	
	/**
	 * Returns what doRequest reports, or false when building the JSON throws JSONException. The
	 * monitor time of 60 is set on the instance and also passed to doRequest.
	 */
	public boolean startApply(UpCarAllocationProtocol allcationApplyInfo, Informer informer)
	{
		boolean ret = false;
		
		try
		{
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("id", allcationApplyInfo.getId());
			jsonObj.put("type", allcationApplyInfo.getType());
			jsonObj.put("upTime", allcationApplyInfo.getUpTime());
			jsonObj.put("commodity", allcationApplyInfo.getCommoditys());
			
			setMonitorTime(MONITOR_TIME);
			ret = doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), informer);
		
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Clearing the static field before stopRequest means a later getInstance returns a fresh
	 * object; the method always returns true.
	 */
	public boolean stopRequire() 
	{
		mCarAllocationProtocol = null;
		mResult = null;
		stopRequest();
		
		return true;
	}
	
	private class ResultParser extends ParserByte<DnAck>
	{

		@Override
		public DnAck parse(byte[] resultPacket) throws IOException 
		{
			DnAck result = null;
			int dataTypeLen = 0;
			int proNum = 0;
			byte[] dataType;
			ByteArrayInputStream bais = new ByteArrayInputStream(resultPacket);
			
			// read() returns -1 on an empty packet, so that case also lands in the protocol-error
			// branch and parse returns null.
			proNum = bais.read();

			if (proNum != 1)
			{
				// 返回协议号错误
				setAckType(2);
			} 
			else
			{// 协议号正确
				dataTypeLen = bais.read();
					
				// The type-name length is a single byte accepted only in 1..100; the -1 from an
				// exhausted stream is rejected here too.
				if (dataTypeLen <= 0 || dataTypeLen > 100)
				{// 返回协议类型长度越界或为空
					setAckType(2);
					bais.close();
				} 
				else
				{// 返回协议类型长度未越界
					dataType = new byte[dataTypeLen];
					bais.read(dataType);
					// The type name is decoded as GBK and trimmed of surrounding whitespace before
					// it is compared with DN.
					String string = EncodingUtils.getString(dataType, "GBK");
					String type = string.trim();
					
					// Only the DnAttemperCommodity reply carries a body. Any other type leaves
					// mResult null.
					mResult = null;
					if (type.equals(DN))
					{
						String data = getDataStr(bais);
						
						if(data != null)
						{
							mResult = JSON.parseObject(data, DnAck.class);
							YXLog.i(TAG, mResult.toString());
						}
						
					}	
					
					bais.close();
					
					// The ack type is 1 when a DnAck was parsed and 2 otherwise, the same failure
					// code the earlier branches set.
					if(mResult != null)
					{
						setAckType(1);
					}
					else
					{
						setAckType(2);
					}
					
					result = mResult;
				}
			}
			
			
			return result;
		}
		
	}
}
