/*
 * Sends the phone's run log to the server as an "UpRunLog" request and decodes the byte reply into
 * a DnAck. Callers get the shared instance through getInstance and call startSend with a JSON
 * array. startSend passes a new ResultParser to doRequest, and that parser's parse method turns
 * reply bytes into mResult and sets the ack type. stopProtocol clears the shared instance and the
 * last result, then stops the request, so the next getInstance builds a fresh object.
 */
package com.zenvotec.crm.login;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.declareaffair.DnAck;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunLogProtocol extends HttpProtocol {
    
    private static final String TAG = RunLogProtocol.class.getSimpleName();

    
    private static final String UP = "UpRunLog";
    private static final String DN = "DnRunLog";
    private static final int MONITOR_TIME = 60;
    
    /**
     * Last decoded reply. It is reset to null at the start of each parse and by stopProtocol, so
     * it is non-null only after a well-formed DnRunLog reply.
     */
    private DnAck mResult = null;
    
    private static RunLogProtocol mRunLogProtocol = null;
    
    /**
     * Lazily creates the one shared instance; after stopProtocol has cleared it, the next call
     * creates a new one.
     */
    public static RunLogProtocol getInstance() {
        if (mRunLogProtocol == null) {
            mRunLogProtocol = new RunLogProtocol();
        }
        return mRunLogProtocol;
    }
    
    public boolean stopProtocol() {
        mRunLogProtocol = null;
        mResult = null;
        
        stopRequest();
        
        return true;
    }
    
    public boolean startSend(final JSONArray phoneStatus, Informer informer){
        boolean isOk = true;
        try {
            JSONObject runLogObj = new JSONObject();
            // The array is wrapped under the key runLog, so the body has the form
            // {"runLog":[...]}.
            runLogObj.put("runLog", phoneStatus);
            this.setMonitorTime(MONITOR_TIME);
            isOk = this.doRequest(UP, runLogObj, 3, 60, new ResultParser(), informer);
        }catch (JSONException e) {
            e.printStackTrace();
            isOk = false;
        }
        return isOk;
    }

    /**
     * 服务器返回的响应结果解析器
     */
     private class ResultParser extends ParserByte<DnAck> {

        public ResultParser() {
        }   

        @Override
        public DnAck parse(byte[] byteData) throws IOException {
            DnAck result = null;
            mResult = null;

            ByteArrayInputStream dataStream = new ByteArrayInputStream(byteData);
            // ack 字段
            int ack = dataStream.read();
            // The first byte must be 1. Any other value, including -1 when the reply is empty,
            // sets ack type 2 and yields null.
            if (ack != 1){
                setAckType(2);
                return result;
            }else{
                int resultLen = dataStream.read();
                // The second byte is the length of the reply name, and values outside 1 to 100 are
                // rejected; for example, 8 covers the eight characters of DnRunLog.
                if (resultLen <= 0 || resultLen > 100){
                    setAckType(2);
                    dataStream.close();
                    return result;
                }   
                
                
                byte[] resultTmp = new byte[resultLen];
                dataStream.read(resultTmp);
                String resultstr = EncodingUtils.getString(resultTmp, "GBK");
                // The name is decoded as GBK and trimmed, so padding around DnRunLog still
                // matches. Any other name leaves mResult null.
                String strNew = resultstr.trim();
                if(strNew.equals(DN)){
                    String resultJson = getDataStr(dataStream);
                    if (resultJson != null) {
                        DnAck RunLogRsp = JSON.parseObject(resultJson, DnAck.class);
                        YXLog.i(TAG, RunLogRsp.toString());
                        mResult = RunLogRsp;
                    }
                }
                
                dataStream.close();

                // Ack type is 1 only when the JSON body was read and parsed; a wrong name or a
                // null body gives 2.
                if (mResult!=null){
                    setAckType(1);
                }
                else{
                    setAckType(2);
                }
                result = mResult;

            }

            return result;
        }
    }
}
