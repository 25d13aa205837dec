/*
 * Uploads an out-of-area interval, its start and end times plus track text, under the UpOverBound
 * command and parses the reply into a DnAckWithId. upOverBound passes a ResultParser to the
 * inherited HttpProtocol request. The parser checks the reply framing and command name and sets
 * the ack type to 1 only when an object was parsed. The Informer receives that object.
 */
package com.zenvotec.crm.declaresign;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.common.DnAckWithId;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpOverBoundProtocol extends HttpProtocol {

    /**日志标签**/
    private static final String TAG = UpOverBoundProtocol.class.getSimpleName();

    /** 定义超时时间 **/ 
    private static final int MONITOR_TIME = 60;

    /**UpProtocolURL定义 **/
    private static final String UP = "UpOverBound";

    /** DownProtocolURL定义**/
    private static final String DN = "DnOverBound";

    /** 协议对应的句柄*/
    private static UpOverBoundProtocol mUpOverBoundProtocol = null;

    /**
     * 获取单例对象
     * @return 单例对象
     */
    public static UpOverBoundProtocol getInstance() {
        if (null == mUpOverBoundProtocol) {
            mUpOverBoundProtocol = new UpOverBoundProtocol();
        }
        return mUpOverBoundProtocol;
    }

    /**
     * All three values are sent as strings in one JSON object; returns whether doRequest started
     * the request, or false when a JSONException is thrown.
     */
    public boolean upOverBound(String startTime, String endTime, String tracks, Informer informer) {
        boolean isSuc = false;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            jsonObject.put("tracks", tracks);
            setMonitorTime(MONITOR_TIME);
            isSuc = doRequest(UP, jsonObject, 3, MONITOR_TIME,
                    new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isSuc;

    }

    /**
     * 解析器,解析返回数据.
     */
    private class ResultParser extends ParserByte<DnAckWithId> {

        @Override
        public DnAckWithId parse(byte[] response) throws IOException {

            DnAckWithId ack = null;

            ByteArrayInputStream inStream = new ByteArrayInputStream(response);
            // A status byte other than 1 gives ack type 2 and a null result without reading
            // further.
            int resultCode = inStream.read();
            if (resultCode == 1) {
                int nLen = inStream.read();
                // The length byte must be between 1 and 100; the -1 returned at end of stream also
                // lands here.
                if (nLen <= 0 || nLen > 100) {
                    setAckType(2);
                    inStream.close();
                    return null;
                }
                byte[] bCmd = new byte[nLen];
                inStream.read(bCmd);

                String strCmd = EncodingUtils.getString(bCmd, "GBK");
                if (strCmd.trim().equals(DN)) {
                    String data = getDataStr(inStream);
                    YXLog.v(TAG,"result is" + data);

                    if (data != null) {

                        try {
                            // A parse failure leaves the result null and so gives ack type 2. The
                            // result lives in a local rather than a field, so nothing carries over
                            // between replies.
                            ack = JSON.parseObject(data, DnAckWithId.class);
                        } catch (Exception e) {
                            ack = null;
                            e.printStackTrace();
                        }
                    }
                }
                inStream.close();
                if (ack != null) {
                    setAckType(1);
                } else {
                    setAckType(2);
                }
            } else {
                setAckType(2);
            }
            return ack;
        }
    }
}
