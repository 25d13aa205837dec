/*
 * Uploads a return or exchange slip as JSON through the HTTP protocol base and turns the binary
 * reply into a DnAck. startUpload builds the request from the shared fields plus the fields for
 * the chosen type. It then passes a ResultParser to doRequest. The parser reads a protocol byte,
 * then a length-prefixed GBK type name, then, for either reply name, JSON decoded with fastjson.
 * The lazily created singleton and mResult are shared state, and stopUpload clears both before
 * stopping the request.
 */
package com.zenvotec.crm.gm.backcommodityquery;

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

public class BackChangeUploadProtocol extends HttpProtocol
{
	private final static String TAG = BackChangeUploadProtocol.class.getSimpleName();
	private static final String BACK_UP	="UpBackCommodity"; //退货单上传
	private static final String CHANGE_UP	="UpChangeCommodity"; //换货单上传
	private static final String BACK_DN		="DnBackCommodity"; //退货单返回
    private static final String CHANGE_DN	="DnChangeCommodity"; //换货单返回
    private static final int MONITOR_TIME	= 60;

    /**
     * Created on first getInstance and set back to null by stopUpload, so the next getInstance
     * builds a new object.
     */
    private static BackChangeUploadProtocol mBackChangeUploadProtocol = null;
    /**
     * Written only by ResultParser and reset to null on each reply, so a stale acknowledgement
     * never carries into a later parse.
     */
    private DnAck mResult							= null; //返回值
    
    public static  BackChangeUploadProtocol getInstance()
    {
    	if (mBackChangeUploadProtocol == null)
        {
    		mBackChangeUploadProtocol = new BackChangeUploadProtocol();
        }
        return mBackChangeUploadProtocol;
    }
    
    /**
     * 停止上传
     */
    public boolean stopUpload()
    {
    	// Only the static reference is dropped; this object still runs stopRequest below.
    	mBackChangeUploadProtocol = null;
    	mResult = null;
        stopRequest();
        return true;
    }
    
    /**
     * 开始上传
     */
    public boolean startUpload(int backChangeType, UpBackChangeProtocol info, Informer informer)
    {
        // Type 1 adds bill code, total money and photo ids; type 2 adds the change date. Any other
        // value leaves up empty and sends only shopId and form. The result is doRequest's, or
        // false if building the JSON throws.
        try
        {
        	JSONObject jsonObj = new JSONObject();
        	String up = "";
			//公共参数
        	jsonObj.put("shopId",				info.getShopId());
        	jsonObj.put("form",					info.getForm());
        	//区分退货与换货
        	if(backChangeType == 1)
        	{
        		up = BACK_UP;
				jsonObj.put("backBillCode", info.getBackBillCode());
				jsonObj.put("totalMoney",	info.getTotalMoney());
				jsonObj.put("photoIds",		info.getPhotoIds());
        	}
        	else if(backChangeType == 2)
        	{
        		up = CHANGE_UP;
        		jsonObj.put("changeDate", 	info.getChangeDate());
        	}
        	// The same MONITOR_TIME is set on the base class and passed to doRequest.
        	setMonitorTime(MONITOR_TIME);
            return doRequest(up, jsonObj, 3, MONITOR_TIME, new ResultParser(), informer);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Reply layout: one protocol byte (must be 1), one length byte, that many GBK bytes naming the
     * reply type, then the JSON text.
     */
    private class ResultParser extends ParserByte<DnAck>
    {
        @Override
        public DnAck parse(byte[] data) throws IOException
        {
            DnAck result = null;
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            // On empty data read returns -1, which also fails the check, so the ack type is set to
            // 2 and null is returned.
            int protoNum = bais.read();
            if(protoNum != 1)
            {
            	setAckType(2);
            }
            else
            {//前面都一样以下不同
            	int dataTypeLen = bais.read();
                // Next byte is the length of the GBK data-type name; 0 or less (-1 when the reply
                // ends there) or over 100 is rejected before a buffer is allocated.
                if (dataTypeLen <= 0 || dataTypeLen > 100)
                {
                	setAckType(2);
                	bais.close();
                	return null;
                }
            	byte[] dataType = new byte[dataTypeLen];
                bais.read(dataType);
                // trim also strips trailing NUL characters, which would be left if the stream held
                // fewer bytes than dataTypeLen.
                String dataTypeStr = EncodingUtils.getString(dataType, "GBK").trim();
                mResult = null;
                //返回退换货单上传确认回执
                if(dataTypeStr.equals(BACK_DN)||dataTypeStr.equals(CHANGE_DN))
                {
                	// A null string skips parsing, so the reply is reported as failed.
                	String dataStr = getDataStr(bais);  //Json字符串
                	if(dataStr != null)
               		{
						mResult   = JSON.parseObject(dataStr, DnAck.class);
               		    YXLog.i(TAG,mResult.toString());
               		}
                }
                
                bais.close();
                
                // Ack type 1 is set only when a DnAck was actually parsed; every other path above
                // sets 2.
                if (mResult != null)
                {
                	setAckType(1);
                	result = mResult;
                }
                else
                {
                	setAckType(2);
                }
            }
            
            return result;
        }
    }
}
