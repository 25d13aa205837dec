/*
 * Sends a photo-URL query request and turns the binary reply into a DnPhotoUrlArray. Callers take
 * the shared instance from getInstance and call startPhotoUrlQuery with an Informer, which is
 * passed on to HttpProtocol together with the parser. stopPhotoUrlQuery drops the shared instance
 * and stops the request. The inner ResultParser checks a protocol byte and a type name before
 * parsing the JSON body, and reports success or failure through setAckType.
 */
package com.zenvotec.crm.visit.todaycheck;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.basicinfo.FormPhotoUrlInfo;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpPhotoUrlQueryProtocol extends HttpProtocol {
    /**
     * Lazily created shared instance; stopPhotoUrlQuery clears it, so the next getInstance builds
     * a fresh one.
     */
    private static UpPhotoUrlQueryProtocol mUpPhotoUrlQueryProtocol = null;
    private final static String TAG = UpPhotoUrlQueryProtocol.class.getSimpleName();
    private final static String UP = "UpVisitedShopPhotoUrlQuery";
    private static final String DN = "DnVisitedShopPhotoUrlQuery";
    private static final int MONITOR_TIME = 60;

    public static UpPhotoUrlQueryProtocol getInstance() {
        if (mUpPhotoUrlQueryProtocol == null) {
            mUpPhotoUrlQueryProtocol = new UpPhotoUrlQueryProtocol();
        }
        return mUpPhotoUrlQueryProtocol;
    }

    public boolean stopPhotoUrlQuery()
    {
        mUpPhotoUrlQueryProtocol = null;
        stopRequest();
        return true;
    }

    //拉取list信息
    public boolean startPhotoUrlQuery(String urls, Informer informer) {
        try {
                // The single urls string becomes the only element of the param array and is sent
                // with a fixed startNo of 1 and endNo of 100. A JSONException makes the method
                // return false without sending.
                JSONArray ary = new JSONArray();
                JSONObject jsonObj = new JSONObject();
                ary.put(urls);
                jsonObj.put("startNo", 1);
                jsonObj.put("endNo", 100);
                jsonObj.put("param", ary);

			setMonitorTime(MONITOR_TIME);
            return doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(),
                    informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private class ResultParser extends ParserByte<DnPhotoUrlArray> {

        @Override
        public DnPhotoUrlArray parse(byte[] data) throws IOException {
            int protoNum;
            int dataTypeLen;
            byte[] dataType;
            DnPhotoUrlArray dnAck = null;
            ByteArrayInputStream is = new ByteArrayInputStream(data);
            // The reply starts with one protocol byte that must be 1, then one length byte from 1
            // to 100, then that many GBK bytes naming the reply type, then the data read by
            // getDataStr. Empty input reads -1 here and fails.
            protoNum = is.read();
            if (protoNum != 1) {
            	setAckType(2);
            }
            else{
                dataTypeLen = is.read();
                if ((dataTypeLen > 0) && (dataTypeLen <= 100)) {
                    dataType = new byte[dataTypeLen];
                    is.read(dataType);
                    String recvType = EncodingUtils.getString(dataType, "GBK")
                            .trim();
                    // A reply of another type leaves dnAck null, so ack type 2 is set below.
                    if (recvType.equals(DN)) {
                        String result = getDataStr(is);
                        if (result != null) {
                        	
                        	ArrayList<FormPhotoUrlInfo> vphotoUrlArray = null;
                        	
                        	 // A JSON parse error is only logged: dnAck is still built with a null
                        	 // list, so the reply counts as success.
                        	 try {
                        		 vphotoUrlArray = (ArrayList<FormPhotoUrlInfo>)JSON.parseArray(result, FormPhotoUrlInfo.class);  
                   	        } catch (Exception e) {
                   	            e.printStackTrace();
                   	        }
                        	
                            dnAck = new DnPhotoUrlArray();
                            
                            dnAck.setPhotoUrlArray(vphotoUrlArray);
                        }
                    }
                    is.close();
                    // Ack type 1 is set only when a result object was built.
                    if (dnAck != null) {
                    	setAckType(1);
                    } else {
                    	setAckType(2);
                    }
         	   }
                else{
                	setAckType(2);
        			is.close();
        			dnAck = null;
                }
            }
            return dnAck;
        }
    }
}
