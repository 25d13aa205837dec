/*
 * Sends one daily report, made up of a franchiser id, detail text and a date string, as a JSON
 * request named "UpDayDevote" through the inherited HttpProtocol machinery, then decodes the
 * binary reply. The reply parser accepts only a single group whose GBK-encoded type name is
 * "DnDayDevote", maps its data string to DnAckErrMsg with fastjson, and sets the ack type to 1 on
 * success or 2 on any other outcome. The instance is a lazily created singleton that stopQuery
 * discards, so the next getInstance builds a fresh one.
 */
package com.zenvotec.crm.memomanage;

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

public class UpDayDevoteProtocol extends HttpProtocol {
    private static final String TAG = UpMorningMeetingProtocol.class.getSimpleName();
    private static UpDayDevoteProtocol mUpDayDevoteProtocol = null;
    private static final String UP = "UpDayDevote";
    private static final String DN = "DnDayDevote";
    private static final int MONITOR_TIME = 60;

    public static UpDayDevoteProtocol getInstance() {
        // The instance is created on first use and reused until stopQuery clears it.
        if (mUpDayDevoteProtocol == null)
            mUpDayDevoteProtocol = new UpDayDevoteProtocol();
        return mUpDayDevoteProtocol;
    }

    public boolean stopQuery() {
        // The reference is cleared before stopRequest is called; the next getInstance then returns
        // a new object rather than this one.
        mUpDayDevoteProtocol = null;
        stopRequest();
        return true;
    }

	/**
	 * @param franchiserId 负责人id
	 * @param detail
	 * @param date
	 * @param informer
	 * @return boolean
	 */
	public boolean upDayDevote(int franchiserId, String detail, String date, Informer informer) {
        // Returns false without sending if building the JSON throws. Otherwise it returns whatever
        // doRequest reports, using a 60-unit monitor time set both on the instance and in the
        // call.
        boolean bResult = false;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("franchiserId", franchiserId);
            jsonObj.put("detail", detail);
            jsonObj.put("date", date);
            setMonitorTime(MONITOR_TIME);
            bResult = doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
        }
        return bResult;
    }

    private class ResultParser extends ParserByte<DnAckErrMsg> {
        @Override
        public DnAckErrMsg parse(byte[] buf) throws IOException {
            DnAckErrMsg obj = null;
            ByteArrayInputStream bais = new ByteArrayInputStream(buf);
            int groupNum = bais.read();
            if (groupNum == 1) {
                int msgLen = bais.read();
                // read() returns -1 at end of stream, so an empty or truncated reply also falls
                // into this rejection.
                if (msgLen <= 0 || msgLen > 100) {
                    setAckType(2);
                    bais.close();
                    return null;
                }
                byte[] msgType = new byte[msgLen];
                bais.read(msgType);
                String type = EncodingUtils.getString(msgType, "GBK");
                type = type.trim();
                if (type.equals(DN)) {
                   String result = getDataStr(bais);
                    YXLog.v(TAG, "result is" + result);
                    if (result != null) {
                        try {
                            // A data string that fastjson cannot map leaves obj null, which the
                            // code below turns into ack type 2.
                            obj = JSON.parseObject(result, DnAckErrMsg.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            obj = null;
                        }
                    }
                }
                bais.close();
                if (obj != null) {
                    setAckType(1);
                } else {
                    setAckType(2);
                }
            } else {
                setAckType(2);
            }
            return obj;
        }
    }
}
