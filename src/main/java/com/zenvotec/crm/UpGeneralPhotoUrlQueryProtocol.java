/*
 * Sends an UpGeneralPhotoUrlQuery request carrying ids through HttpProtocol and parses the byte
 * reply into a list of DnGeneralPhotoUrlQueryProtocol. It is a lazily created singleton:
 * stopUpload discards the instance, so the next getInstance builds a new one. The reply is one
 * protocol byte that must be 0x01, one length byte from 1 to 100, that many GBK bytes naming the
 * reply type (which must equal DN), then a JSON array string. setAckType(1) marks success and 2
 * marks any rejection.
 */
package com.zenvotec.crm;

import com.alibaba.fastjson.JSON;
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

public class UpGeneralPhotoUrlQueryProtocol extends HttpProtocol
{
	private static final String TAG = UpGeneralPhotoUrlQueryProtocol.class.getSimpleName();
    /**
     * Set by start and never cleared by it; callers reset it through setOnStart.
     */
    private boolean  isOnStart = false;		//查询的任务是否在运行
    private static UpGeneralPhotoUrlQueryProtocol me;
    private DnArrayAck<DnGeneralPhotoUrlQueryProtocol> mQueryResult;

    private static final int MONITOR_TIME = 60;     // 超时60秒    
    
    private static final String UP = "UpGeneralPhotoUrlQuery";
    
    private static final String DN = "DnGeneralPhotoUrlQuery";

    private UpGeneralPhotoUrlQueryProtocol()
    {
    
    }
    public static UpGeneralPhotoUrlQueryProtocol getInstance()
    {
        if (me == null)
        {
            me = new UpGeneralPhotoUrlQueryProtocol();
        }
       
        return me;
    }
    
    /**
     * 停止查询任务
     */
    public boolean stopUpload()
    {
        me = null;
        mQueryResult = null;

        super.stopRequest();
        
        return true;
    }

    /**
     * 启动查询任务
     */
    public boolean start(String ids, Informer informer)
    {
        boolean result = false;

        isOnStart = true;
        
        try 
        {
        	JSONObject jsonObj = new JSONObject();
			jsonObj.put("param", ids);
			
	        setMonitorTime(MONITOR_TIME);
	        result = super.doRequest(UP, jsonObj, 3, MONITOR_TIME,
	                new ResultParser(), informer);
		} 
        catch (JSONException e) 
		{
			e.printStackTrace();
			return false;
		}
        
        return result;
    }
    
    private class ResultParser extends ParserByte<DnArrayAck<DnGeneralPhotoUrlQueryProtocol>> {

		@SuppressWarnings("unchecked")
		@Override
		public DnArrayAck<DnGeneralPhotoUrlQueryProtocol> parse(byte[] byteData)
				throws IOException, JSONException 
		{
			DnArrayAck<DnGeneralPhotoUrlQueryProtocol> result = null;
	                
	        // 将资源保存为字节数组
	        ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
	        
	        // 校验协议号
	        int protoNum = bais.read();
	        // An empty stream reads -1, so it fails this check too and gives ack type 2 with a
	        // null result.
	        if (protoNum != 0x01)
	        {
	        	setAckType(2);
	        } 
	        else 
	        {
	        	int dataTypeLen = bais.read();
                // A length of 0, above 100, or -1 at the end of the stream is rejected.
                if (dataTypeLen > 0x00 && dataTypeLen <= 100)
                {
                	byte[] dataType = new byte[dataTypeLen];
    				bais.read(dataType);
    				// Cleared first so a result from an earlier reply is never returned for this
    				// one.
    				mQueryResult = null;
    				if(EncodingUtils.getString(dataType, "GBK").trim().equals(DN))
    				{
    					String str = getDataStr(bais);
    					YXLog.i(TAG, "原始数据为" + str);
    					// A null data string leaves the result null, which gives ack type 2 below.
    					if(str != null)
    					{
    						mQueryResult = new DnArrayAck<DnGeneralPhotoUrlQueryProtocol>();
								
    						ArrayList<DnGeneralPhotoUrlQueryProtocol> data =  
								(ArrayList<DnGeneralPhotoUrlQueryProtocol>) JSON.parseArray(str, DnGeneralPhotoUrlQueryProtocol.class);
			            	mQueryResult.setData(data);
			            	YXLog.i(TAG, mQueryResult.toString());
    					}
    				}
    				
    				bais.close();
    				if(mQueryResult != null)
                    {
    					setAckType(1);
                        result = mQueryResult;
                    }
    				else
    				{
    					setAckType(2);
    				}
                }
                else
                {		
                	setAckType(2);
                	bais.close();
                }
	        }
	        // Non-null only when ack type 1 was set.
	        return result;
		}
    	
    }
    public boolean isOnStart() {
		return isOnStart;
	}
	public void setOnStart(boolean isOnStart) {
		this.isOnStart = isOnStart;
	}
}
