/*
 * Sends a shop-deletion request and parses the binary reply into a DnDefinedShopProtocol.
 * startDeleteShop packs the shop ID and reason into a JSON body for the "UpShopDel" request.
 * ResultParser checks the reply frame, expects the "DnShopDel" type and then parses its JSON
 * payload. The class is a lazily created singleton. stopLogin clears the instance and the stored
 * result and stops the request, so the next getInstance call builds a fresh object.
 */
package com.zenvotec.crm.shopmanage;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteShopProtocol extends HttpProtocol {
    private static final int MONITOR_TIME = 60;
    private static final String UP = "UpShopDel";
    private static final String DN = "DnShopDel";
    private final static String TAG = DeleteShopProtocol.class.getSimpleName();
    
    /**
     * Created on the first getInstance call and dropped by stopLogin.
     */
    private static DeleteShopProtocol mDeleteShopProtocol = null;
    /**
     * Last parsed reply, reset at the start of each parse.
     */
    private DnDefinedShopProtocol mLoginResult = null;
    private DeleteShopProtocol() {
        
    }
    
    public static DeleteShopProtocol getInstance() {
        if (mDeleteShopProtocol == null) {
            mDeleteShopProtocol = new DeleteShopProtocol();
        }
        return mDeleteShopProtocol;
    }
    
    /**
     * 删除商店
     * @param shopID 商店ID
     * @param reason 原因
     * @param client 网络请求回调函数
     * @return
     */
    @SuppressWarnings("rawtypes")
    public boolean startDeleteShop(int shopID, String reason, Informer client){
        JSONObject jsonObj;
        // Stays false when building the JSON body throws, in which case doRequest is never called.
        boolean result = false;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("id", shopID);
            jsonObj.put("reason", reason);
            setMonitorTime(MONITOR_TIME);
            result = doRequest(UP, jsonObj, 3, 60, new ResultParser(), client);
        } catch (JSONException e) {
            e.printStackTrace();
        } 
        return result;
    }
    
    public boolean stopLogin(){
        mDeleteShopProtocol = null;
        mLoginResult = null;
        stopRequest();
        return true;
    }
    
    
    /**
     * Reply frame: one byte that must be 1, then a length byte from 1 to 100, then that many
     * GBK-encoded bytes naming the type, then the payload read by getDataStr.
     */
    private class ResultParser extends ParserByte<DnDefinedShopProtocol> {
        @Override
        public DnDefinedShopProtocol parse(byte[] data) throws IOException {
            mLoginResult = null;
            DnDefinedShopProtocol result = null;
            int protocalNum = 0;
            int strLen = 0;
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            protocalNum = bais.read();
            if(protocalNum != 1){
                setAckType(2);
            } else {
                strLen = bais.read();
                // A length outside 1 to 100 rejects the frame before any buffer is allocated.
                if (strLen <= 0 || strLen > 100) {
                    setAckType(2);
                    bais.close();
                } else {
                    byte[] dataStr = new byte[strLen];
                    bais.read(dataStr);
                    String type = EncodingUtils.getString(dataStr, "GBK");
                    // Trimmed so padding around the type name can't spoil the comparison with
                    // "DnShopDel".
                    type = type.trim();
                    if (type.equals(DN)) {
                        String res = getDataStr(bais);
                        if (res != null) {
                            mLoginResult = JSON.parseObject(res, DnDefinedShopProtocol.class);
                            YXLog.i(TAG, mLoginResult.toString());
                        }
                    }
                    bais.close();
                    // Ack type 1 is set only when a payload was parsed into a result. Every other
                    // path sets 2 and returns null.
                    if (mLoginResult != null) {
                        setAckType(1);
                    } else {
                        setAckType(2);
                    }
                    result = mLoginResult;
                }
            }
            return result;
        }
    }
}
