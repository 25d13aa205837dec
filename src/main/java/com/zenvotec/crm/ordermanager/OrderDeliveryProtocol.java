/*
 * Sends one order's delivery or receipt as a JSON request and turns the byte reply into a
 * DnDeliveryAck. One lazily created instance is shared through getInstance. startOrderDelivery
 * copies the order's header fields and its detail, gift and other-gift lists into JSON, then hands
 * it to the inherited doRequest with a ResultParser. The parser checks a protocol byte and a
 * length-prefixed type name before parsing the JSON body, and reports the outcome through
 * setAckType.
 */
package com.zenvotec.crm.ordermanager;

import com.alibaba.fastjson.JSON;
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

public class OrderDeliveryProtocol extends HttpProtocol {

    private static final String TAG = OrderDeliveryProtocol.class.getSimpleName();
    /**
     * A reply's type name must equal this after trimming for its JSON body to be parsed.
     */
    private static final String DN = "DnOrderDelivery";
    private static final String UP = "UpOrderDelivery";
    
    /**
     * The same value goes to setMonitorTime and to doRequest.
     */
    private static final int MONITOR_TIME = 60;
    private static OrderDeliveryProtocol mInstance = null;
    /**
     * Last parsed acknowledgement; reset at the start of each parse and by stopOrderDelivery.
     */
    private DnDeliveryAck mResult = null;

    private OrderDeliveryProtocol() {

    }

    /**
     * Creates the instance on the first call only; after stopOrderDelivery the next call builds a
     * new one.
     */
    public static OrderDeliveryProtocol getInstance() {
        if (mInstance == null) {
            mInstance = new OrderDeliveryProtocol();
        }
        return mInstance;
    }

    /**
     * Returns what doRequest returns, or false if building the JSON throws. A null detail, gift or
     * other-gift list is sent as an empty array.
     */
    public boolean startOrderDelivery(DnOrderQuery3Protocol order,  Informer informer) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("shopId", order.getShopId());
            jsonObj.put("orderId", order.getOrderId());
            jsonObj.put("remark", order.getRemark());
            jsonObj.put("isNeedCheckStore", order.getIsNeedCheckStore());
            jsonObj.put("state", order.getState());
            JSONArray orderAry = new JSONArray();
            JSONArray giftAry = new JSONArray();
            JSONArray otherGiftAry = new JSONArray();
            // The arrays are attached while still empty; org.json keeps the array objects
            // themselves, so items added below still appear in the sent JSON.
            jsonObj.put("detail", orderAry);
            jsonObj.put("gift", giftAry);
            jsonObj.put("otherGift", otherGiftAry);
            int size;
            int i;
            if (order.getDetail() != null) {
                size = order.getDetail().size();
                for (i = 0; i < size; i++) {
                    OrderDetail3 orderItem = order.getDetail().get(i);
                    JSONObject itemObj = new JSONObject();
                    itemObj.put("id", orderItem.getId());
                    // Ordered quantities go out as strings, while the deliver quantities below go
                    // out as ints.
                    itemObj.put("bigNum", String.valueOf(orderItem.getBigNum()));
                    itemObj.put("smallNum", String.valueOf(orderItem.getSmallNum()));
                    itemObj.put("bigPrice", orderItem.getBigPrice());
                    itemObj.put("smallPrice", orderItem.getSmallPrice());
                    itemObj.put("franchiser", orderItem.getFranchiser());
                    itemObj.put("itemId", orderItem.getItemId());
                    // state 2: send the received quantities instead of the delivered ones
                    if (order.getState() == 2) {
                        itemObj.put("deliverBigNum", orderItem.getReceiveBigNum());
                        itemObj.put("deliverSmallNum", orderItem.getReceiveSmallNum());
                    } else {
                        itemObj.put("deliverBigNum", orderItem.getDeliverBigNum());
                        itemObj.put("deliverSmallNum", orderItem.getDeliverSmallNum());
                    }
                    orderAry.put(itemObj);
                }
            }

            if (order.getGift() != null) {
                size = order.getGift().size();
                for (i = 0; i < size; i++) {
                    OrderGift3 giftItem = order.getGift().get(i);
                    JSONObject itemObj = new JSONObject();
                    itemObj.put("id", giftItem.getId());
                    itemObj.put("promotionId", giftItem.getPromotionId());
                    itemObj.put("bigNum", String.valueOf(giftItem.getBigNum()));
                    itemObj.put("smallNum", String.valueOf(giftItem.getSmallNum()));
                    itemObj.put("franchiser", giftItem.getFranchiser());
                    itemObj.put("itemId", giftItem.getItemId());
                    // Same state 2 rule as for detail lines: the deliver keys carry the received
                    // quantities.
                    if (order.getState() == 2) {
                        itemObj.put("deliverBigNum", giftItem.getReceiveBigNum());
                        itemObj.put("deliverSmallNum", giftItem.getReceiveSmallNum());
                    } else {
                        itemObj.put("deliverBigNum", giftItem.getDeliverBigNum());
                        itemObj.put("deliverSmallNum", giftItem.getDeliverSmallNum());
                    }
                    giftAry.put(itemObj);
                }
            }
            
            if (order.getOtherGift() != null) {
                size = order.getOtherGift().size();
                for (i = 0; i < size; i++) {
                    OrderOtherGift3 otherGiftItem = order.getOtherGift().get(i);
                    JSONObject itemObj = new JSONObject();
                    itemObj.put("name", otherGiftItem.getName());
                    itemObj.put("promotionId", otherGiftItem.getPromotionId());
                    // Other gifts have a single quantity, sent as the string key num.
                    if (order.getState() == 2) {
                        itemObj.put("num", String.valueOf(otherGiftItem.getReceiveNum()));
                    } else {
                        itemObj.put("num", String.valueOf(otherGiftItem.getDeliverNum()));
                    }
                    itemObj.put("franchiser", otherGiftItem.getFranchiser());
                    itemObj.put("itemId", otherGiftItem.getItemId());
                    otherGiftAry.put(itemObj);
                }
            }
            
            setMonitorTime(MONITOR_TIME);
            return doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Always returns true. The shared reference is cleared before stopRequest runs on this object.
     */
    public boolean stopOrderDelivery() {
        mInstance = null;
        mResult = null;
        stopRequest();
        return true;
    }

    private class ResultParser extends ParserByte<DnDeliveryAck> {

        @Override
        public DnDeliveryAck parse(byte[] data) throws IOException {
            // Cleared first so a failed or non-matching reply never leaves the previous reply's
            // result in place.
            mResult = null;

            DnDeliveryAck result = null;
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            // The first byte must be 1; empty data makes read return -1, which also ends here with
            // ack type 2 and a null result.
            int nProtocol = bais.read();
            if (nProtocol != 1) {
                setAckType(2);
                return result;
            }
            // The next byte is the type name's length; only 1 to 100 is accepted. A matching reply
            // starts 1, 15, then the 15 GBK bytes of DnOrderDelivery, then the body read by
            // getDataStr.
            int nDateTypeLen = bais.read();
            if (nDateTypeLen > 0 && nDateTypeLen <= 100) {
                byte[] dateTypeBuf = new byte[nDateTypeLen];
                bais.read(dateTypeBuf);
                String strDateType = EncodingUtils.getString(dateTypeBuf, "GBK");
                strDateType = strDateType.trim();

                // Any other type name, or a null body string, leaves mResult null and so reports
                // ack type 2.
                if (strDateType.equals(DN)) {
                    String strJson = getDataStr(bais);
                    if (strJson != null) {
                        mResult = JSON.parseObject(strJson, DnDeliveryAck.class);
                        YXLog.i(TAG, mResult.toString());
                    }
                }
                bais.close();
                // Ack type 1 means a DnDeliveryAck was parsed; 2 covers every failure path in this
                // method.
                if (mResult != null) {
                    setAckType(1);
                } else {
                    setAckType(2);
                }
                result = mResult;
            } else {
                setAckType(2);
                bais.close();
            }
            return result;
        }

    }

}
