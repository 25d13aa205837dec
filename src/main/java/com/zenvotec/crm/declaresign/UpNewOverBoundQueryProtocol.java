/*
 * Asks the server for out-of-area records newer than a given time version and parses the reply
 * into a DnOverBoundQueryList. overBoundQuery sends the version as JSON under UpNewOverBoundQuery
 * through the inherited HttpProtocol request. ResultParser decodes the byte reply, sets the ack
 * type and returns the list that the Informer receives. A single lazily created instance is
 * shared.
 */
package com.zenvotec.crm.declaresign;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类说明 越界查询协议实现类
 */

public class UpNewOverBoundQueryProtocol extends HttpProtocol {


    /**日志标签**/
    private static final String TAG = UpNewOverBoundQueryProtocol.class.getSimpleName();

    /** 定义超时时间 **/ 
    private static final int MONITOR_TIME = 60;

    /**上行协议名 **/
    private static final String UP = "UpNewOverBoundQuery";

    /** 下行协议名**/
    private static final String DN = "DnNewOverBoundQuery";

    /** 单例对象*/
    private static UpNewOverBoundQueryProtocol mUpNewOverBoundQueryProtocol = null;

    /**越界查询返回结果实体类*/
    private DnOverBoundQueryList mOverBoundQueryList;

    /**
     * 获取单例对象
     * @return 单例对象
     */
    public static UpNewOverBoundQueryProtocol getInstance() {
        // Created on first use; this class never clears it.
        if (null == mUpNewOverBoundQueryProtocol) {
            mUpNewOverBoundQueryProtocol = new UpNewOverBoundQueryProtocol();
        }
        return mUpNewOverBoundQueryProtocol;
    }


    /**
     * 查询越界数据
     * @param timeversion 时间版本
     * @param informer
     * @return 请求是否发起成功
     */
    public boolean overBoundQuery(String timeversion,
            Informer informer) {
        // The request body is a JSON object with a single key, timeversion. The method returns
        // whether doRequest started the request, or false if building the JSON threw.
        boolean isSuc = false;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("timeversion", timeversion);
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
    private class ResultParser extends ParserByte<DnOverBoundQueryList> {

        @Override
        public DnOverBoundQueryList parse(byte[] response) throws IOException {

            DnOverBoundQueryList overBoundQueryList = null;
            // Reset on every parse so that a list from an earlier reply cannot leak into this one.
            mOverBoundQueryList = null;
            ByteArrayInputStream inStream = new ByteArrayInputStream(response);
            // Same framing as the other protocols: a status byte, one length byte, a GBK command
            // name of that length, then the data.
            int resultCode = inStream.read();
            if (resultCode == 1) {
                int nLen = inStream.read();
                // A length outside 1 to 100 ends the parse with ack type 2 and no result.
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

                        List<DnOverBoundQuery> overBoundQueries;
                        try {
                            // Data that is not a valid JSON array becomes an empty list, so a
                            // DnNewOverBoundQuery reply still yields a non-null result and ack
                            // type 1; only missing data or another command name gives 2.
                            overBoundQueries = JSON.parseArray(data, DnOverBoundQuery.class);
                        } catch (Exception e) {
                            overBoundQueries = new ArrayList<DnOverBoundQuery>();
                        }

                        mOverBoundQueryList = new DnOverBoundQueryList();
                        mOverBoundQueryList.setmOverBoundQueryInfos(overBoundQueries);
                        YXLog.i(TAG, mOverBoundQueryList.toString());
                    }
                }
                inStream.close();
                if (mOverBoundQueryList != null) {
                    setAckType(1);
                } else {
                    setAckType(2);
                }
                overBoundQueryList = mOverBoundQueryList;
            } else {
                setAckType(2);
            }
            return overBoundQueryList;
        }
    }

}
