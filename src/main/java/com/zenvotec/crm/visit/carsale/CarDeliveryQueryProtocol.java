/*
 * Sends one of four shop queries (orders being delivered, arrears, paid, advance paid) through the
 * shared HTTP protocol and turns the binary reply into a list of records. startDeliveryQuery picks
 * the request name and body fields by query type and hands an inner ResultParser to doRequest. The
 * parser checks a status byte and a length-prefixed GBK type name, then reads the JSON payload. It
 * sorts and stores delivery records, stores arrears and advance-paid records, and keeps the list
 * in mResult. A single instance is shared through getInstance, and stopDeliveryQuery drops both
 * that instance and the cached result.
 */
package com.zenvotec.crm.visit.carsale;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.basicinfo.ShopAdvancePaidDB;
import com.zenvotec.crm.ordermanager.UpOrderQueryProtocol;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.Parser;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**配送查询接口类
 *
 */
public class CarDeliveryQueryProtocol extends HttpProtocol {

	/**
	 * Latest parsed reply; it is reset to null at the start of every parse, so it stays null when
	 * a reply is rejected.
	 */
	private DnDeliverQueryInfoArray mResult = null;
	/**
	 * Created lazily by getInstance and cleared by stopDeliveryQuery, so the next getInstance
	 * after a stop builds a fresh object.
	 */
	private static CarDeliveryQueryProtocol mDeliveryQueryProtocol = null;
	
	/**
	 * The same value goes to both setMonitorTime and doRequest.
	 */
	private static final int MONITOR_TIME = 60;
	private static final String TAG = CarDeliveryQueryProtocol.class.getSimpleName();
	/**
	 * The Up names are sent as request names, and the Dn names below are the type names the parser
	 * accepts in a reply.
	 */
	private static final String DELIVERY_UP = "UpDeliveringOrderQuery";
	private static final String ARREAR_UP = "UpArrearsQuery";
	private static final String PAID_UP = "UpPaidQuery";
	private static final String ADVANCEPAID_UP = "UpAdvancePaidQuery";
	private static final String DELIVERY_DN = "DnDeliveringOrderQuery";
	private static final String ARREAR_DN = "DnArrearsQuery";
	private static final String PAID_DN = "DnPaidQuery";
	private static final String ADVANCEPAID_DN = "DnAdvancePaidQuery";
	
    private CarDeliveryQueryProtocol()
	{
		
	}
	
    /**获取实例
	 * @return
	 */
	public static CarDeliveryQueryProtocol getInstance() 
	{
		if ( mDeliveryQueryProtocol == null )
		{
			mDeliveryQueryProtocol = new CarDeliveryQueryProtocol();	
		}
		return mDeliveryQueryProtocol;
	}
	
    /**发起订单配送查询
     * @param deliveryInfoQueryType 0:配送中订单 1:欠款 2:已付款 3:预付款
     * @param getPortrolInfo
     * @param informer
     * @return
     */
    public boolean startDeliveryQuery(int deliveryInfoQueryType, UpOrderQueryProtocol getPortrolInfo,
                                      Informer informer) {
            String http = null;
            Parser<? extends AppType> parser = null;
            JSONObject body;
            try {
                    body = new JSONObject();
                    switch (deliveryInfoQueryType){
                        case 0:
                            http = DELIVERY_UP;
                            parser = this.new ResultParser();
                            body.put("shopId", getPortrolInfo.getShopId());
                            break;
                        case 1:
                            http = ARREAR_UP;
                            parser = this.new ResultParser();
                            body.put("shopId", getPortrolInfo.getShopId());
                            break;
                        case 2:
                            http = PAID_UP;
                            parser = this.new ResultParser();
                            // Unlike the other three types, the paid query is keyed by begin date
                            // and shop name instead of shop id.
                            body.put("date", getPortrolInfo.getBeginDate());
                            body.put("shopName", getPortrolInfo.getShop());
                            break;
                        case 3:
                            http = ADVANCEPAID_UP;
                            parser = this.new ResultParser();
                            body.put("shopId", getPortrolInfo.getShopId());
                            break;
                        default:
                            break;
                    }
                    setMonitorTime(MONITOR_TIME);
                // The method returns whatever doRequest reports; a JSONException while building
                // the body returns false instead.
                return doRequest(http, body,
                         3,
                         MONITOR_TIME,
                         parser,
                         informer);
            } catch(JSONException e) {
                    e.printStackTrace();
            }
            return false;
    }
    
    /**停止查询
     * @return
     */
    public boolean stopDeliveryQuery()
	{
    	// Clearing the static field forces getInstance to build a new object after a stop.
    	mDeliveryQueryProtocol = null;
    	mResult = null;
    	stopRequest();
		return true;
	}
    
    /** 根据配送日期从晚到早排序
     * @param list
     */
    public void getCompatorSort(List<DnDeliveryQueryProtocol> list)
    {
    	DnDeliveryQueryProtocol temp = null;
        // Bubble sort that swaps neighbours when the earlier one's date comes before the later
        // one's, so the latest date ends up first; for example, dates day1, day3, day2 become
        // day3, day2, day1 after the first pass.
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.size() - i - 1; j++) {
                if(GpsUtils.isStartDateBeforeEndDate(list.get(j).getDeliverDate(), list.get(j + 1).getDeliverDate())) {
                    temp = list.get(j);
                    list.set(j, list.get(j + 1));
                    list.set(j + 1, temp);
                }
            }
        }
    }
    
    /**结果解析器
     *
     */
    private class ResultParser extends ParserByte<DnDeliverQueryInfoArray> {

        @Override
        public DnDeliverQueryInfoArray parse(byte[] source) throws IOException {
            mResult = null;

            ByteArrayInputStream bais = new ByteArrayInputStream(source);
            // A first byte other than 1 rejects the reply with ack type 2.
            if(bais.read() != 1){
                // 请求结果
                setAckType(2);
                return null;
            }
            // The next byte gives the type-name length, which must be 1 to 100; at end of stream
            // read() returns -1, and the len <= 0 check catches that.
            int len = bais.read();
            List<DnDeliveryQueryProtocol> list = null;
            if(len <= 0 || len >100){
                setAckType(2);
                bais.close();
                return null;
            }
            byte[] temp = new byte[len];
            bais.read(temp);
            String typeStr = EncodingUtils.getString(temp, "GBK").trim();
            // An unknown type name skips the payload, so mResult stays null and the ack type
            // becomes 2.
            if(typeStr.equals(DELIVERY_DN) || typeStr.equals(ARREAR_DN) || typeStr.equals(PAID_DN) || typeStr.equals(ADVANCEPAID_DN)){
                String result = getDataStr(bais);
                YXLog.v(TAG, "result is" + result);
                if(result != null){
                    try {
                        // An advance-paid reply holds a single JSON object, which is wrapped into
                        // a one-element list; the other types hold arrays.
                        if(typeStr.equals(ADVANCEPAID_DN)){
                            DnDeliveryQueryProtocol deliveryQueryProtocol = JSON.parseObject(result, DnDeliveryQueryProtocol.class);
                            list = new ArrayList<DnDeliveryQueryProtocol>();
                            list.add(0, deliveryQueryProtocol);
                        }else{
                            list = JSON.parseArray(result, DnDeliveryQueryProtocol.class);
                        }
                    } catch (Exception e) {
                        // A parse failure leaves list null, which the next check rejects.
                        e.printStackTrace();
                    }
                    if(list == null){
                        setAckType(2);
                        bais.close();
                        return null;
                    }
                    // Only delivery records are sorted latest first before saving, and paid
                    // records are not written to any local store.
                    if(typeStr.equals(DELIVERY_DN)){
                        getCompatorSort(list);
                        CarDeliverDB.getInstance().saveOrderDeliverData(list);
                    }else if(typeStr.equals(ARREAR_DN)){
                        CarDeliverDB.getInstance().saveOweBillData(list);
                    }else if(typeStr.equals(ADVANCEPAID_DN)){
                        ShopAdvancePaidDB.getInstance().saveShopAdvancePaidData(list);
                    }
                    mResult = new DnDeliverQueryInfoArray();
                    mResult.setArrayList(list);
                }
            }
            bais.close();
            // Ack type 1 is set only when a list was built; every other path ends with ack type 2.
            if(mResult != null){
                setAckType(1);
            }else{
                setAckType(2);
            }
            return mResult;
        }
    }

}
