/*
 * Sends a prepared sign payload to the server under the UpSign command and turns the byte reply
 * into a DnSignProtocol result. startSignInfo hands the request and a ResultParser to the
 * inherited HttpProtocol request, which reports through the given Informer. The parser sets the
 * ack type to 1 for a usable reply and to 2 otherwise. stopLogin cancels the request and discards
 * the shared instance.
 */
package com.zenvotec.crm.declaresign;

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

/**
 * 
 * 类说明 打卡请求协议实现类
 */

public class SignProtocol extends HttpProtocol {

    /**日志标签**/
    private static final String TAG = SignProtocol.class.getSimpleName();

    /** 定义超时时间 **/ 
    private static final int MONITOR_TIME = 60;

    /**上行协议名 **/
    private static final String UP = "UpSign";

    /** 下行协议名**/
    private static final String DN = "DnSign";

    /** 单例对象 **/
    private static SignProtocol mSignProtocol = null;

    /**打卡返回结果实体类*/
    private DnSignProtocol mSignInfoResult = null;

    /**构造方法，该方法被设为私有*/
    private SignProtocol() {

    }

    /**
     * 获取单例对象
     * @return 单例对象
     */
    public static SignProtocol getInstance() {
        if (null == mSignProtocol) {
            mSignProtocol = new SignProtocol();
        }
        return mSignProtocol;
    }


    /**
     * 上传打卡数据并获取返回结果
     * @param upLoadStr 打卡数据
     * @param informer
     * @return
     */

    public boolean startSignInfo(
            String upLoadStr, Informer informer){
        boolean isSuc = false;
        try {
            setMonitorTime(MONITOR_TIME);
            // Returns what doRequest reports about starting the request; a JSONException is
            // printed and leaves the result false.
            isSuc = doRequest(UP, upLoadStr, 3, MONITOR_TIME,
                    new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isSuc;
    }


    /**
     * 停止打卡上传
     * @return true
     */
    public boolean stopLogin() {
        // Dropping the singleton means the next getInstance call creates a new protocol object.
        mSignProtocol = null;
        mSignInfoResult = null;
        stopRequest();
        return true;
    }

    /**
     * 接收和解析通信模块返回数据
     */
    private class ResultParser extends ParserByte<DnAck> {
        @Override
        public DnSignProtocol parse(byte[] response) throws IOException {
            DnSignProtocol signResult = null;
            ByteArrayInputStream inStream = new ByteArrayInputStream(response);
            // Reply layout: one status byte, one length byte, that many GBK bytes naming the reply
            // command, then the data. A status of 1 followed by 6 and the bytes of DnSign is the
            // accepted case.
            int resultCode = inStream.read();
            if (resultCode == 1) {
                int nLen = inStream.read();
                // Lengths outside 1 to 100 are rejected with ack type 2, including the -1 returned
                // at end of stream.
                if (nLen <= 0 || nLen > 100) {
                    setAckType(2);
                    inStream.close();
                    return null;
                }
                byte[] bCmd = new byte[nLen];
                inStream.read(bCmd);

                String strCmd = EncodingUtils.getString(bCmd, "GBK");
                // Cleared before parsing so that a result from an earlier reply is never returned
                // for this one.
                mSignInfoResult = null;
                // Any other command name leaves the result null, so the ack type becomes 2.
                if (strCmd.trim().equals(DN)) {
                    String data = getDataStr(inStream);
                    if (data != null) {
                        mSignInfoResult = JSON.parseObject(data,DnSignProtocol.class);
                        YXLog.i(TAG,  mSignInfoResult.toString());
                    }
                }
                inStream.close();
                if (mSignInfoResult != null) {
                    setAckType(1);
                } else {
                    setAckType(2);
                }
                signResult = mSignInfoResult;
            } else {
                setAckType(2);
            }
            return signResult;
        }
    }
}
