/*
 * Sends a gift-availability query for a person and shop through the inherited HTTP request
 * machinery, then decodes the binary reply into a DnGiftAvailableArray. startGiftAvailableQuery
 * builds a JSON body and hands it to doRequest along with a ResultParser. The parser checks a
 * leading protocol byte, then a length-prefixed reply name, then reads the remaining data string
 * as a JSON array of FormGiftAvailable. It stores the outcome in the shared giftAvailableArray
 * field and sets ack type 1 or 2 from it. stopGiftAvailableQuery clears the singleton and that
 * field and stops the request, so the next getInstance call builds a fresh object.
 */
package com.zenvotec.crm.carsale.stockquery;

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

public class UpGiftAvailableQueryProtocol extends HttpProtocol {

    private static final String UP = "UpGiftAvailableQuery";
    private static final String DN = "DnGiftAvailableQuery";

    private DnGiftAvailableArray giftAvailableArray = null;
    private static final int MONITOR_TIME = 60;
    /**
     * Created lazily in getInstance and reset to null by stopGiftAvailableQuery; callers still
     * holding the old reference keep the stopped object.
     */
    private static UpGiftAvailableQueryProtocol mGiftAvailableQueryProtocol = null;
    private static final String TAG = UpGiftAvailableQueryProtocol.class.getSimpleName();

    private UpGiftAvailableQueryProtocol() {
    }

    public static UpGiftAvailableQueryProtocol getInstance() {
        if (mGiftAvailableQueryProtocol == null) {
            mGiftAvailableQueryProtocol = new UpGiftAvailableQueryProtocol();
        }
        return mGiftAvailableQueryProtocol;
    }

    /**
     * Returns whatever doRequest returns, or false if building the JSON body throws. The monitor
     * time is set on the object before the request starts.
     */
    public boolean startGiftAvailableQuery(int personId, int shopId, Informer informer) {
        boolean ret = false;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("personId", personId);
            jsonObj.put("shopId", shopId);
            setMonitorTime(MONITOR_TIME);
            ret = doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Always returns true. The field and singleton are cleared before stopRequest runs.
     */
    public boolean stopGiftAvailableQuery() {
        mGiftAvailableQueryProtocol = null;
        giftAvailableArray = null;
        stopRequest();
        return  true;
    }

    /**
     * An inner class, so parse can write the enclosing instance's giftAvailableArray and the
     * result stays reachable after parsing.
     */
    private class ResultParser extends ParserByte<DnGiftAvailableArray> {

        @Override
        public DnGiftAvailableArray parse(byte[] byteData) throws IOException {
            DnGiftAvailableArray array = null;
            ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
            List<FormGiftAvailable> mGiftAvailableList = new ArrayList<FormGiftAvailable>();
            // The first byte must be 1. An empty buffer makes read return -1, which also fails
            // this check, so parse returns null with ack type 2.
            int protoNum = bais.read();
            if (1 != protoNum) {
                setAckType(2);
            } else {
                // The second byte is the reply-name length. Zero, -1 at end of stream, or anything
                // above 100 is rejected before any array is allocated.
                int len = bais.read();
                if (len <= 0 || len > 100) {
                    setAckType(2);
                    bais.close();
                } else {
                    byte[] data = new byte[len];
                    // If fewer than len bytes remain, the tail of data stays zero; trim strips
                    // those zero characters before the name comparison.
                    bais.read(data);
                    // only the expected reply type is parsed
                    if ((EncodingUtils.getString(data, "GBK")).trim().equals(DN)) {
                        final String result = getDataStr(bais);
                        YXLog.v(TAG, "result is" + result);
                        // Cleared before parsing so that a null data string ends with ack type 2
                        // rather than keeping an earlier reply's array.
                        giftAvailableArray = null;
                        if (result != null) {
                            giftAvailableArray = new DnGiftAvailableArray();
                            try {
                                // A data string that is not a valid JSON array falls back to an
                                // empty list, so the array is still non-null and the ack is 1.
                                mGiftAvailableList = JSON.parseArray(result, FormGiftAvailable.class);
                            } catch (Exception e) {
                                mGiftAvailableList = new ArrayList<FormGiftAvailable>();
                            }
                            giftAvailableArray.setmGiftAvailableList(mGiftAvailableList);
                        }
                    }
                    bais.close();
                    // Ack type 1 is set whenever the result field is non-null, which requires a
                    // matching reply whose data string was non-null.
                    if (giftAvailableArray != null) {
                        setAckType(1);
                    } else {
                        setAckType(2);
                    }
                    // The returned value is the same object held in the field.
                    array = giftAvailableArray;
                }
            }
            return array;
        }
    }
}
