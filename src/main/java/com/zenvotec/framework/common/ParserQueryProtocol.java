/*
 * Turns a query reply into a DnQueryProtocol. It follows ParserFormProtocol's path: a single reply
 * object, a matching T, and B mapped with fastjson. It checks no serial number or operation type,
 * and it reads Form as an array whose items subclasses turn into a list through parseForm.
 */
package com.zenvotec.framework.common;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserQueryProtocol<T extends AppType> extends
        ParserJsonArray<DnQueryProtocol<T>> {
    private final String mDnProtocolType;

    public ParserQueryProtocol(String dnProtocolType) {
        this.mDnProtocolType = dnProtocolType;
    }

    @Override
    public DnQueryProtocol<T> parse(JSONArray bodyObj) throws JSONException {
        // Exactly one reply object is accepted, since BEGIN_NO is 1.
        if (bodyObj.length() != UpProtocol.BEGIN_NO) {
            return null;
        }
        JSONObject obj = bodyObj.getJSONObject(0);
        return parse(mDnProtocolType, obj);
    }

    public DnQueryProtocol<T> parse(String dnProtocolType, JSONObject obj)
            throws JSONException {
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
        DnQueryProtocol<T> dnQueryProtocol = JSON.parseObject(dataObj.toString(),
                DnQueryProtocol.class);
        // Ack types other than 1 give the header only; a missing or empty Form array leaves the
        // list null.
        if (dnQueryProtocol.getAckType() == 1) {
            // 1.解析form域数据
            if (dataObj.has("Form")) {
                // 对于查询协议，Form域是一个数组，不是单个对象
                JSONArray jsonArray = dataObj.optJSONArray("Form");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<T> formList = parseForm(dnProtocolType, jsonArray);
                    dnQueryProtocol.setFormArray(formList);
                }
            }
            // 2.解析其他域数据
            handleOtherData(dnQueryProtocol);
        }
        return dnQueryProtocol;
    }

    /**
     * The base version yields null, so the list stays null unless a subclass overrides this.
     */
    protected List<T> parseForm(String dnProtocolType, JSONArray jsonArray) throws JSONException {
        return null;
    }

    /**
     * Hook for subclasses to read other fields of a successful reply; empty here.
     */
    protected void handleOtherData(DnQueryProtocol<T> dnQueryProtocol) {

    }
}
