/*
 * Sends the nearby-shop query to the server and turns its binary reply into a DnNearbyShopArray,
 * through one shared instance. startNearbyShopQuery packs the center, radius and item range into
 * one JSON block and passes it, with a ResultParser and the caller's Informer, to doRequest from
 * HttpProtocol. ResultParser reads the reply and keeps the block whose type name matches
 * DN_NEARBYSHOPQUERY. It sets ack 1 when a list was found and 2 otherwise. stopNearByShopQuery
 * drops the shared instance, so the next getInstance builds a new one.
 */
package com.zenvotec.crm.visit;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyShopQueryProtocol extends HttpProtocol {
    private static final int MONITOR_TIME = 5;
    private static final String UP_NEARBYSHOPQUERY = "UpNearbyShopQuery";
    private static final String DN_NEARBYSHOPQUERY = "DnNearbyShopQuery";

    private DnNearbyShopArray mNearbyShopQueryArrayResult;
    private ArrayList<DnNearbyShopQuery> mNearbyShopQueryResult;
    private static NearbyShopQueryProtocol instance;

    /**
     * 单件类
     */
    private NearbyShopQueryProtocol() {

    }

    /**
     * 单件方法
     *
     * @return 单件
     */
    public static NearbyShopQueryProtocol getInstance() {
        // Built on first use; after stopNearByShopQuery clears it, a fresh instance is made.
        if (instance == null) {
            instance = new NearbyShopQueryProtocol();
        }
        return instance;
    }

    /**
     * 开始一次请求。
     *
     * @param informer 上传完成后通知
     * @return 请求是否成功发起。
     */
    public boolean startNearbyShopQuery(
            double centerLat,
            double centerLon,
            int radius,
            int beginNo,
            int endNo,
            Informer informer) {
        boolean ret;
        try {
            JSONObject paramObj = new JSONObject();
            // Six decimals with Locale.US keep a dot as the separator whatever the device
            // language, so 31.2304 is sent as "31.230400".
            paramObj.put("centerLat", String.format(Locale.US, "%.6f", centerLat));
            paramObj.put("centerLon", String.format(Locale.US, "%.6f", centerLon));
            paramObj.put("radius", radius);
            paramObj.put("beginNo", beginNo);
            paramObj.put("endNo", endNo);

            setMonitorTime(MONITOR_TIME);
            // A single data block tagged UP_NEARBYSHOPQUERY; the count 1 given to doRequest
            // matches the array length.
            String[] dataTypes = new String[1];
            JSONObject[] dataObjs = new JSONObject[1];
            dataTypes[0] = UP_NEARBYSHOPQUERY;
            dataObjs[0] = paramObj;
            ret = doRequest(dataTypes, dataObjs, 1,
                    MONITOR_TIME, new ResultParser(), informer);

        } catch (JSONException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * 解析查询结果。
     *
     */
    private class ResultParser extends ParserByte<DnNearbyShopArray> {

        @Override
        public DnNearbyShopArray parse(byte[] byteData) throws IOException,
                JSONException {
            ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
            // Both results are reset so that a reply without a matching block cannot hand back the
            // previous result.
            mNearbyShopQueryResult = null;
            mNearbyShopQueryArrayResult = null;
            // The first byte is the block count; an empty reply reads -1, so the loop does not run
            // and the reply ends with ack 2.
            int protoNum = bais.read();
            if (protoNum > 3) {
                setAckType(2);
                return null;
            }
            for (int i = 0; i < protoNum; ++i) {
                int dataTypeLen = bais.read();
                // Each block starts with a one-byte name length, which must lie from 1 to 100 or
                // the whole reply is rejected.
                if (dataTypeLen <= 0 || dataTypeLen > 100) {
                    setAckType(2);
                    bais.close();
                    return null;
                }
                byte[] dataType = new byte[dataTypeLen];
                bais.read(dataType);
                if (EncodingUtils.getString(dataType, "GBK")
                        .trim().equals(DN_NEARBYSHOPQUERY)) {
                    String dataStr = getDataStr(bais);
                    if (dataStr != null) {
                        try {
                            // Data that fails to parse becomes an empty list, which still counts
                            // as success: ack 1 with no shops, so the activity shows its no-shops
                            // toast.
                            mNearbyShopQueryResult = (ArrayList<DnNearbyShopQuery>) JSON.parseArray(dataStr, DnNearbyShopQuery.class);
                        } catch (Exception e) {
                            mNearbyShopQueryResult = new ArrayList<DnNearbyShopQuery>();
                        }
                        mNearbyShopQueryArrayResult = new DnNearbyShopArray();
                        mNearbyShopQueryArrayResult.setNearbyShopList(mNearbyShopQueryResult);
                    }
                }
            }
            bais.close();
            // Ack 1 only when a matching block with data was found.
            if (mNearbyShopQueryResult != null) {
                setAckType(1);
            } else {
                setAckType(2);
            }
            return mNearbyShopQueryArrayResult;
        }
    }

    /**
     * 取消协议
     *
     * @return 取消是否成功
     */
    public boolean stopNearByShopQuery() {
        // Always returns true; the shared instance is dropped before stopRequest runs on this
        // object.
        instance = null;
        mNearbyShopQueryResult = null;
        stopRequest();

        return true;
    }
}
