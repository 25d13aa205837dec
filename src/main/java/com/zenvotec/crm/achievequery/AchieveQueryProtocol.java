/*
 * Builds and sends the achievement query, choosing between two request types by the caller's right
 * code. It parses the reply into a DnAchievementArray for the Informer. startAchieveQuery fills a
 * JSON body and calls doRequest with a new ResultParser. The parser reads a format byte, a name
 * length byte and a GBK name, then parses the JSON array body with fastjson. A single static
 * instance is shared, and stopAchieveQuery drops both it and the stored result.
 */
package com.zenvotec.crm.achievequery;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AchieveQueryProtocol extends HttpProtocol {
    private static AchieveQueryProtocol mAchieveQueryProtocol = null;
    /**
     * Latest parsed list, also set into the returned wrapper.
     */
    private List<DnAchieveQueryProtocol> mAchieveQueryResult = null;
    private final static String UP = "UpAchieveQuery";
    private final static String DN = "DnAchieveQuery";
    private static final int MONITOR_TIME = 60;
    private static final String GM_UP = "UpGMQueryAchievement";
    private static final String GM_DN = "DnGMQueryAchievement";
    private final static String TAG = AchieveQueryProtocol.class.getSimpleName();

    public static AchieveQueryProtocol getInstance() {
        if (mAchieveQueryProtocol == null)
            mAchieveQueryProtocol = new AchieveQueryProtocol();
        return mAchieveQueryProtocol;
    }

    // 停止业绩查询请求
    public boolean stopAchieveQuery() {
        // Nulling the static field means the next getInstance creates a new object.
        mAchieveQueryProtocol = null;
        mAchieveQueryResult = null;
        stopRequest();
        return true;
    }

    public boolean startAchieveQuery(String date, String right, int personId, Informer informer) {
        try {
            JSONObject jsonObj = new JSONObject();
            String upProtocol;
            // Right code M_GM_YJCX sends UpGMQueryAchievement with only the date. Any other code,
            // null included, sends UpAchieveQuery with the date, right and personId.
            if ("M_GM_YJCX".equals(right)) {
                upProtocol = GM_UP;
                jsonObj.put("date", date);
            } else {
                jsonObj.put("date", date);
                jsonObj.put("right", right);
                jsonObj.put("personId", personId);
                upProtocol = UP;
            }

            setMonitorTime(MONITOR_TIME);
            return doRequest(upProtocol, jsonObj, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Wraps the row list as an AppType so it can be handed to the Informer. The list stays null
     * when no matching body was parsed.
     */
    class DnAchievementArray implements AppType {
        private List<DnAchieveQueryProtocol> mAchievementList;

        public List<DnAchieveQueryProtocol> getAchievementList() {
            return mAchievementList;
        }

        public void setAchievementList(List<DnAchieveQueryProtocol> list) {
            mAchievementList = list;
        }
    }

    /**
     * 内部类,业绩查询结果解析
     */
    private class ResultParser extends ParserByte<DnAchievementArray> {

        @Override
        public DnAchievementArray parse(byte[] byteData) throws IOException {
            ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
            DnAchievementArray achieveArray = new DnAchievementArray();
            int protoNum = bais.read();
            // A first byte other than 1, including -1 from an empty reply, gives ack type 2 and a
            // null result.
            if (protoNum != 1) {
                setAckType(2);// 数据传输类型不是json格式
                return null;
            }
            /** 取出回复的协议名长度 **/
            int dataTypeLen = bais.read();
            // Lengths 1 to 100 are accepted; the accepted names DnAchieveQuery and
            // DnGMQueryAchievement are 14 and 20 bytes.
            if (dataTypeLen <= 0 || dataTypeLen > 100) {
                setAckType(2);// 数据解析错误
                bais.close();
                return null;
            } else {
                byte[] dataType = new byte[dataTypeLen];
                bais.read(dataType);
                String dataTypeStr = EncodingUtils.getString(dataType, "GBK").trim();
                // Either reply name is accepted, whichever request was sent.
                if (dataTypeStr.equals(DN) || dataTypeStr.equals(GM_DN)) {
                    String dataStr = getDataStr(bais);
                    if (dataStr != null) {
                        mAchieveQueryResult = JSON.parseArray(dataStr, DnAchieveQueryProtocol.class);
                        achieveArray.setAchievementList(mAchieveQueryResult);
                        YXLog.i(TAG, String.valueOf(mAchieveQueryResult));
                    }
                }
                bais.close();
                if (achieveArray.getAchievementList() != null) {
                    setAckType(1);
                } else {
                    setAckType(2);
                }
            }
            // After a valid header the wrapper is returned even when its list is null; ack type 2
            // marks that case.
            return achieveArray;
        }
    }

}
