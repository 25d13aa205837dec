/*
 * Sends the today-work query request with an empty JSON body and turns the byte reply into a
 * DnTodayWorkQueryProtocol. start hands doRequest a new ResultParser and the caller's Informer.
 * The parser checks a one-byte format flag, then a one-byte name length, then the GBK reply name,
 * and only then parses the JSON body with fastjson. One instance is kept in a static field, and
 * stopQuery clears it so the next getInstance builds a new one.
 */
package com.zenvotec.crm;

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

public class UpTodayWorkQueryProtocol extends HttpProtocol {
    /**
     * Shared instance; null until getInstance is first called, and null again after stopQuery.
     */
    private static UpTodayWorkQueryProtocol mUpTodayWorkQueryProtocol = null;
    private static final String TAG = UpTodayWorkQueryProtocol.class.getSimpleName();
    private static final String UP = "UpTodayWorkQuery";
    private static final String DN = "DnTodayWorkQuery";
    /**
     * Sixty, passed both to setMonitorTime and as the time argument of doRequest.
     */
    private static final int MONITOR_TIME = 60;
    /**
     * Last parsed reply. It is reset to null before each name check, so a reply with another name
     * cannot hand back an earlier result.
     */
    private DnTodayWorkQueryProtocol mQueryResult;

    public static UpTodayWorkQueryProtocol getInstance() {
        if (mUpTodayWorkQueryProtocol == null) {
            mUpTodayWorkQueryProtocol = new UpTodayWorkQueryProtocol();
        }
        return mUpTodayWorkQueryProtocol;
    }

    public boolean start(Informer informer) {
        boolean doRequest;
        try {
            JSONObject jsonObj = new JSONObject();
            setMonitorTime(MONITOR_TIME);
            doRequest = doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
            doRequest = false;
        }
        return doRequest;
    }

    /**
     * 停止查询当天工作表格请求
     */
    public boolean stopQuery() {
        // The static field is cleared before stopRequest, so later getInstance calls get a new
        // object while this one still stops its own request.
        mUpTodayWorkQueryProtocol = null;
        stopRequest();
        return true;
    }

    /**
     * 内部类,解析返回信息
     */
    private class ResultParser extends ParserByte<DnTodayWorkQueryProtocol> {

        @Override
        public DnTodayWorkQueryProtocol parse(byte[] byteData) throws IOException, JSONException {
            DnTodayWorkQueryProtocol protocol = null;
            ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
            // read() returns -1 on an empty array, so an empty reply also takes the not-1 branch.
            int protoNum = bais.read();
            if (protoNum != 1) {
                /**
                 * 数据传输类型不是json格式
                 */
                setAckType(2);
            } else {
                /** 取出回复的协议名长度 **/
                int dataTypeLen = bais.read();
                // The name length must be 1 to 100; the expected name DnTodayWorkQuery is 16
                // bytes.
                if (dataTypeLen <= 0 || dataTypeLen > 100) {
                    /**
                     * 数据解析错误
                     */
                    setAckType(2);
                    bais.close();
                    return null;
                } else {
                    byte[] dataType = new byte[dataTypeLen];
                    bais.read(dataType);
                    mQueryResult = null;
                    // The name is decoded as GBK and trimmed, so trailing padding does not break
                    // the match. Any other name leaves the result null and gives ack type 2.
                    if (EncodingUtils.getString(dataType, "GBK").trim().equals(DN)) {
                        String dataStr = getDataStr(bais);
                        YXLog.i(TAG, "原始数据为" + dataStr);
                        if (dataStr != null) {
                            mQueryResult = JSON.parseObject(dataStr, DnTodayWorkQueryProtocol.class);
                            YXLog.i(TAG, mQueryResult.toString());
                        }
                    }
                    bais.close();
                    if (mQueryResult != null) {
                        setAckType(1);
                    } else {
                        setAckType(2);
                    }
                    // The result is also null on the bad-format branch, since protocol is never
                    // assigned there.
                    protocol = mQueryResult;
                }
            }
            return protocol;
        }
    }
}
