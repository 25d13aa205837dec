/*
 * Turns a single-form reply into a DnFormProtocol after checking it against what the caller
 * expects. The array entry point takes the one reply object and hands it to the object parser.
 * That parser checks the type name in T, maps the B body with fastjson, and compares serial number
 * and operation type. For ack type 1, subclasses supply the form through parseForm and may read
 * further fields in handleOtherData; both do nothing here.
 */
package com.zenvotec.framework.common;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserFormProtocol<T extends AppType> extends
        ParserJsonArray<DnFormProtocol<T>> {
    private final static String TAG = ParserFormProtocol.class.getSimpleName();
    private final String mDnProtocolType;
    private final int mSerialNum;
    private final String mOperType;

    public ParserFormProtocol(String dnProtocolType) {
        this(dnProtocolType, OperType.DEFAULT);
    }

    /**
     * Without an explicit serial number the expected one is BEGIN_NO, that is 1, which is what
     * UpProtocol.getFormObj sends when given no serial number.
     */
    public ParserFormProtocol(String dnProtocolType, String operType) {
        this.mDnProtocolType = dnProtocolType;
        this.mSerialNum = UpProtocol.BEGIN_NO;
        this.mOperType = operType;
    }

    public ParserFormProtocol(String dnProtocolType, int serialNum, String operType) {
        this.mDnProtocolType = dnProtocolType;
        this.mSerialNum = serialNum;
        this.mOperType = operType;
    }

    @Override
    public DnFormProtocol<T> parse(JSONArray bodyObj) throws JSONException {
        // BEGIN_NO doubles as the expected count, so a reply array with zero or two objects gives
        // null.
        if (bodyObj.length() != UpProtocol.BEGIN_NO) {
            return null;
        }
        JSONObject obj = bodyObj.getJSONObject(0);
        return parse(mDnProtocolType, obj);
    }

    public DnFormProtocol<T> parse(String dnProtocolType, JSONObject obj) throws JSONException {
        if (obj == null || dnProtocolType == null) {
            return null;
        }
        String protocolType = obj.optString("T");
        if (!protocolType.equals(dnProtocolType)) {
            return null;
        }
        JSONObject dataObj = obj.optJSONObject("B");
        if (dataObj == null) {
            return null;
        }
        DnFormProtocol<T> dnFormProtocol = JSON.parseObject(dataObj.toString(), DnFormProtocol.class);

        // A serial-number mismatch is only logged, and the reply is still accepted.
        if (dnFormProtocol.getSerialNum() != mSerialNum) {
            Log.e(TAG,
                    dnProtocolType
                            + " 流水号出错  serialNum:"
                            + mSerialNum
                            + " dnSerialNum:"
                            + dnFormProtocol
                            .getSerialNum());
        }
        String dnOperType = OperType.DEFAULT;
        if (dnFormProtocol.getOperType() != null) {
            dnOperType = dnFormProtocol.getOperType();
        }
        // An operation-type mismatch rejects the reply: expecting Add but receiving no OperType,
        // which is read as Default, gives null.
        if (!dnOperType.equals(mOperType)) {
            Log.e(TAG,
                    dnProtocolType
                            + " 操作类型出错 operType:"
                            + mOperType
                            + " dnOperType:"
                            + dnOperType);
            return null;
        }
        // Any other ack type returns the header fields without a form; a missing or empty Form
        // object also leaves the form null.
        if (dnFormProtocol.getAckType() == 1) {
            // 1.解析form域数据
            if (dataObj.has("Form")) {
                JSONObject formObj = dataObj.optJSONObject("Form");
                if (formObj != null && formObj.length() > 0) {
                    T formData = parseForm(dnProtocolType, formObj);
                    dnFormProtocol.setForm(formData);
                }
            }
            // 2.解析其他域数据
            handleOtherData(dnFormProtocol);
        }
        return dnFormProtocol;
    }

    /**
     * Returns null here, so the form stays null even on success unless a subclass overrides this.
     */
    protected T parseForm(String dnProtocolType, JSONObject formObj) throws JSONException {
        return null;
    }

    protected void handleOtherData(DnFormProtocol<T> dnFormProtocol) {
    	
    }
}
