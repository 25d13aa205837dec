/*
 * Singleton protocol that sends an empty JSON request named "UpCarStockQuery" through
 * HttpProtocol.doRequest and parses the binary reply with ResultParser. The reply must start with
 * byte 1, then a length byte from 1 to 100, then that many GBK bytes naming "DnCarStockQuery",
 * followed by the payload read by getDataStr. A parsed list replaces the contents of
 * table_work_carsalestock and gives ack type 1; anything else gives ack type 2. stopCarStockQuery
 * drops the singleton, so the next getInstance builds a new instance.
 */
package com.zenvotec.crm.carsale.stockcheck;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**  
 * 上行：查询库存数据
 */

public class CarStockQueryProtocol extends HttpProtocol {
  
	private static final String TAG = CarStockQueryProtocol.class.getSimpleName();
    private static final String CARSTOCK_DN = "DnCarStockQuery";
    private static final String CARSTOCK_UP = "UpCarStockQuery";
    private static final int MONITOR_TIME = 60;
    private static CarStockQueryProtocol mCarStockQueryProtocol = null;
    private List<FormCarStock> mCarStockList = null;
    
    private CarStockQueryProtocol() {
    }
    
    public static CarStockQueryProtocol getInstance() {
        if (mCarStockQueryProtocol == null) {
            mCarStockQueryProtocol = new CarStockQueryProtocol();
        }
        
        return mCarStockQueryProtocol;
    }
    
    /**
     * 启动查询上传
     * @return
     */
    public boolean startCarStockQuery(Informer informer) {
        try {
            JSONObject jsonObj = new JSONObject();
            setMonitorTime(MONITOR_TIME);
            // A false result from doRequest is passed to the caller unchanged.
            if(!doRequest(CARSTOCK_UP, jsonObj, 3, MONITOR_TIME, new ResultParser(), informer)) {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        
        return true;
    }
    
    /**
     * 停止查询上传
     * @return
     */
    public boolean stopCarStockQuery() {
        mCarStockQueryProtocol = null;
        mCarStockList = null;
        stopRequest();
        return true;
    }
    
    private class ResultParser extends ParserByte<DnCarStockArray> {

		@Override
		public DnCarStockArray parse(byte[] t) throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(t);
			DnCarStockArray carStockArray = new DnCarStockArray();
			int protoNum = bais.read();
			
			if (protoNum == 1) {
				// A length byte outside 1..100, including -1 at end of stream, sets ack type 2 and
				// yields no result.
				if ((protoNum = bais.read()) > 0 && protoNum <= 100) {
					byte[] data = new byte[protoNum];
					bais.read(data);
					if (EncodingUtils.getString(data, "GBK").trim().equals(CARSTOCK_DN)) {
						String result = getDataStr(bais);
						YXLog.v(TAG, "result is"+result);
						if (result != null) {
							try {
								// A JSON parse failure leaves the list null, so the table below is
								// not cleared and the rows stored earlier stay.
								mCarStockList = JSON.parseArray(result, FormCarStock.class);
								carStockArray.setmCarStockList(mCarStockList);
							} catch (Exception e) {
								mCarStockList = null;
							}
							if (mCarStockList != null) {
								// The table is cleared before saving so that it holds only the
								// rows from this reply.
								DBUtils.getInstance().clearTable("table_work_carsalestock");
								CarSaleStockDB.getInstance().saveQueryStockData(mCarStockList);
							}
						}
					}
					bais.close();
				} else {
					setAckType(2);
					bais.close();
					return null;
				}
			} else {
				setAckType(2);
				return null;
			}	
			
			// Success depends only on a non-null list, so an empty JSON array still gives ack type
			// 1, after the table has been cleared.
			if (mCarStockList != null) {
				setAckType(1);
			} else {
				setAckType(2);
			}
			
			return carStockArray;
		}
    }
    
}
