/*
 * Queries photo URLs for a set of ids. start wraps the ids as the param field of a JSON object and
 * sends them through HttpProtocol.doRequest. ResultParser decodes the binary reply into a
 * DnArrayAck list, setting ack type 1 when a list was built and 2 otherwise. The parsed list is
 * kept in mQueryResult; stopUpload stops the request and drops both it and the singleton.
 */
package com.zenvotec.crm.imageload;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.DnGeneralPhotoUrlQueryProtocol;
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

public class UpGeneralPhotoUrlQueryProtocol extends HttpProtocol {
	
	private static UpGeneralPhotoUrlQueryProtocol me;
	private static final String UP = "UpGeneralPhotoUrlQuery";
	private static final String DN = "DnGeneralPhotoUrlQuery";
	private static final int MONITOR_TIME = 60;
	private DnArrayAck<DnGeneralPhotoUrlQueryProtocol> mQueryResult;
	private static final String TAG = UpGeneralPhotoUrlQueryProtocol.class
			.getSimpleName();
	
	private UpGeneralPhotoUrlQueryProtocol(){}
	
	public static UpGeneralPhotoUrlQueryProtocol getInstance()
	{
		if(me == null)
		{
			me = new UpGeneralPhotoUrlQueryProtocol();
		}
		return me;
	}
	
	/**
	 * Clearing the static reference makes the next getInstance build a new object; always returns
	 * true.
	 */
	public boolean stopUpload()
	{
		me = null;
		mQueryResult = null;
		stopRequest();
		return true;
	}

	/**
	 * Returns doRequest's result, or false if building the JSON fails.
	 */
	public boolean start(String ids, Informer informer) 
	{
		boolean ack = true;
		try {
			JSONObject jsonObj = new JSONObject();
            jsonObj.put("param", ids);
            setMonitorTime(MONITOR_TIME);
            ack = doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e)
		{
			e.printStackTrace();
			ack = false;
		}
        return ack;  
	}
	
    private class ResultParser extends ParserByte<DnArrayAck<DnGeneralPhotoUrlQueryProtocol>> {

        /**
         * Returns null, with ack type 2, for every rejected reply.
         */
        public DnArrayAck<DnGeneralPhotoUrlQueryProtocol> parse(byte[] data) throws IOException, JSONException {
        	DnArrayAck<DnGeneralPhotoUrlQueryProtocol> ack = null;
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            // The reply starts with a 0x01 byte; read returns -1 on empty data, which also fails
            // this check.
            int pronum = bais.read();
            if (pronum != 0x01) 
            {
                setAckType(2);
            }
            else
            {
	            int protypelen = bais.read();
	            // The next byte gives the reply name length, accepted from 1 to 100; for example,
	            // a byte of 22 means the 22-byte name DnGeneralPhotoUrlQuery follows.
	            if (protypelen <= 0 || protypelen > 100) 
	            {
	                setAckType(2);
	                bais.close();
	            }
	            else
	            {
		            byte[] renum = new byte[protypelen];
		            bais.read(renum);
		            // The name is decoded as GBK and trimmed before it is compared with DN, so
		            // trailing spaces or zero padding still match.
		            String sName = EncodingUtils.getString(renum, "GBK");
		            
		            // mQueryResult is reset before this check, so only this reply's result
		            // leads to ack type 1.
		            mQueryResult = null;
		            if (sName.trim().equals(DN))
		            {  
			          	String sData = getDataStr(bais);
			           	YXLog.i(TAG, "原始数据为" + sData);
		            	
			           	// Without data no list is built, and the reply ends with ack type 2.
			           	if(sData != null)
			           	{
			           		mQueryResult = new DnArrayAck<DnGeneralPhotoUrlQueryProtocol>();
			           		ArrayList<DnGeneralPhotoUrlQueryProtocol> dataList = (ArrayList<DnGeneralPhotoUrlQueryProtocol>) JSON
									.parseArray(sData,
											DnGeneralPhotoUrlQueryProtocol.class);
			           		mQueryResult.setData(dataList);
			           		YXLog.i(TAG, mQueryResult.toString());
			           	}
		            }
		            
					bais.close();
					//根据结果返回类型
					if(mQueryResult != null)
					{
						setAckType(1);
					}
					else
					{
						setAckType(2);
					}
					
					// The caller gets the same object held in mQueryResult.
					ack = mQueryResult;
	            }
            }
            return ack;
        }
    }
}
