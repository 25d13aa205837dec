/*
 * Sends device maintenance results to the server and parses the binary reply into a DnAck.
 * startUpload packs the shop id and device array from an UpDeviceMaintainProtocol into JSON and
 * passes it, with a request name and a ResultParser, to doRequest. When the reply arrives, the
 * parser checks the reply's protocol name and decodes the JSON body. It then sets the ack type to
 * 1 when a result was built and to 2 in every other case. stopUpload cancels the request and drops
 * the shared instance.
 */
package com.zenvotec.crm.gm.devicemaintain;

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

public class DeviceMaintainUploadProtocol extends HttpProtocol {

	//接口号
	private static final String UP = "UpEquitmentMaintain";
	/**
	 * A reply is accepted only when its protocol name, after trimming, equals this string.
	 */
	private static final String DN = "DnEquitmentMaintain";	
	private static final String TAG = DeviceMaintainUploadProtocol.class.getSimpleName();
	private static final int MONITOR_TIME = 60;
	
	/**
	 * Shared instance. stopUpload nulls it, so the next getInstance call creates a new object.
	 */
	private static DeviceMaintainUploadProtocol mDeviceMaintainUploadProtocol = null;
    
    public static DeviceMaintainUploadProtocol getInstance() {
        if(mDeviceMaintainUploadProtocol == null) {
        	mDeviceMaintainUploadProtocol = new DeviceMaintainUploadProtocol();
        }
        return mDeviceMaintainUploadProtocol;
    }
    
    /**
     * Written by ResultParser: reset to null on each parse and set only when a matching reply
     * decodes.
     */
    private DnAck mResult = null;
    
    public boolean stopUpload(){
    	mDeviceMaintainUploadProtocol = null;
    	mResult = null;
    	stopRequest();
    	return true;
    }
    
    /**
     * The request body has the form {"shopId": id, "form": deviceArray}. It returns false if
     * building the JSON throws; otherwise it returns the result of doRequest.
     */
    public boolean startUpload(UpDeviceMaintainProtocol info, Informer informer){
    	
    	try {
			JSONObject jsonObj = new JSONObject();
			
			jsonObj.put("shopId", info.getShopId());
			jsonObj.put("form", info.getDeviceInfo());
			
			setMonitorTime(MONITOR_TIME); 
			return doRequest(UP, jsonObj, 3, 60, new ResultParser(), informer); 
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}	
    }
    
    /**
     * Expected reply layout: one byte holding the protocol count, which must be 1; one byte giving
     * the name length, from 1 to 100; that many GBK-encoded name bytes; then the data read by
     * getDataStr.
     */
    private class ResultParser extends ParserByte<DnAck> {
        @Override
        public DnAck parse(byte[] data) throws IOException {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            mResult = null;
        	int protocolCount = bais.read();
            if (protocolCount != 1) { //协议数量固定为1
            	setAckType(2);
                return null;
            }
        	
            int length = bais.read();
            // read returns -1 when the stream is empty, so an empty or cut-off reply fails here,
            // as does any length above 100.
            if (length <= 0 || length > 100) {
            	setAckType(2);
            	bais.close();
                return null;
            }
        	
            byte[] protocol = new byte[length];
            bais.read(protocol);
            String sprotocol = EncodingUtils.getString(protocol, "GBK");
            sprotocol = sprotocol.trim();
            // A reply with a different name leaves mResult null, which later sets ack type 2.
            if (sprotocol.equals(DN)) {
                String sjson = getDataStr(bais);
                if (sjson != null) {
                	mResult = JSON.parseObject(sjson, DnAck.class);
                	YXLog.i(TAG, mResult.toString());
                }
            }
            
            bais.close();
            
            if (mResult != null) {
                setAckType(1);
            } else {
                setAckType(2);
            }
            
            return mResult;
        }
    }
}
