/*
 * Sends the return and exchange record query and turns the binary reply into a list of
 * DnBackChangeCommodityQueryProtocol records. startCarAchieveQuery packs shop name, type and date
 * range into JSON and hands it to doRequest under the UP name with a ResultParser, which sets ack
 * type 1 on success and 2 on failure. The instance is a lazily created singleton.
 * stopBackCommodityQuery drops it together with the last result, so the next getInstance builds a
 * fresh one.
 */
package com.zenvotec.crm.gm.backcommodityquery;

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

public class BackChangeCommodityQueryProtocol extends HttpProtocol{
	private static final String TAG = BackChangeCommodityQueryProtocol.class.getSimpleName();
	private static final String UP = "UpQueryBackChangeCommodity";
	private static final String DN = "DnQueryBackChangeCommodity";
	private static final int MONITOR_TIME = 60;
	
	private static BackChangeCommodityQueryProtocol mBackCommodityQueryProtocol = null;
	private DnBackCommodityQueryInfoArray mDnBackCommodityQueryResult = null;
	
	/**
	 * 类的构造函数，定义为private是为了限制用户创建本类对象。
	 */
	private BackChangeCommodityQueryProtocol() {
		
	}
	
	/**
	 * 获取本类的唯一实例，该类为单实例模式。
	 */
	public static BackChangeCommodityQueryProtocol getInstance() {
		if (mBackCommodityQueryProtocol == null) {
			mBackCommodityQueryProtocol = new BackChangeCommodityQueryProtocol();
		}
		return mBackCommodityQueryProtocol;
	}
	
	public boolean startCarAchieveQuery(UpBackChangeCommodityQueryProtocol upInfo,
			Informer informer) {
		boolean ret = false;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("shopName", upInfo.getShopName());
			jsonObj.put("type", upInfo.getType());
			jsonObj.put("beginDate", upInfo.getBeginDate());
			jsonObj.put("endDate", upInfo.getEndDate());
			
			// The same MONITOR_TIME of 60 goes to setMonitorTime and to doRequest. A JSONException
			// while building the body skips the request and returns false.
			setMonitorTime(MONITOR_TIME);
			ret = doRequest(UP, jsonObj, 3,
					MONITOR_TIME, new ResultParser(),
					informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public boolean stopBackCommodityQuery() {
		mBackCommodityQueryProtocol = null;
		mDnBackCommodityQueryResult = null;
		stopRequest();
		return true;
	}
	
	private class ResultParser extends ParserByte<DnBackCommodityQueryInfoArray>{
		@Override
		public DnBackCommodityQueryInfoArray parse(byte[] data) throws IOException {
			DnBackCommodityQueryInfoArray backCommodityQueryResult = null;
			
			// The reply is read as one byte of protocol count, one byte of name length, the GBK
			// name, and then the body read by getDataStr.
			ByteArrayInputStream	bais     = new ByteArrayInputStream(data);
			//协议个数
			int protoNumber = bais.read();
			// Any count but 1, including -1 from empty data, marks the ack as failed and returns
			// null without reading further.
			if (protoNumber != 1) {
				setAckType(2);
			} else {
				//协议类型长度
				int dnTypeLen = bais.read();
				// A name length outside 1 to 100 is rejected before an array of that size is
				// allocated.
				if(0 >= dnTypeLen || dnTypeLen > 100){
					setAckType(2);
					bais.close();
					return null;
				}
				byte[] tmpDnType = new byte[dnTypeLen];
				bais.read(tmpDnType);
				String dnType = EncodingUtils.getString(tmpDnType, "GBK");
				// Cleared first so that a result from an earlier reply is never returned when this
				// reply has another name or no body.
				mDnBackCommodityQueryResult = null;
				if (dnType.trim().equals(DN)) {
					//协议内容长度+协议内容体
					String result = getDataStr(bais);
					YXLog.v(TAG, "result is"+result);
					if(result != null){
						List<DnBackChangeCommodityQueryProtocol> queryBackCommodityResultList;
						try{
							// Malformed JSON becomes an empty list, which still counts as a result
							// and sets ack type 1; only a null body leaves the result null and
							// sets 2.
							queryBackCommodityResultList = JSON.parseArray(result, DnBackChangeCommodityQueryProtocol.class);
						}catch(Exception e){
							queryBackCommodityResultList=new ArrayList<DnBackChangeCommodityQueryProtocol>();
						}
						
						mDnBackCommodityQueryResult = new DnBackCommodityQueryInfoArray();
						mDnBackCommodityQueryResult.setQueryBackCommodityResultList(queryBackCommodityResultList);
					}
					
				}
				bais.close();
				if (mDnBackCommodityQueryResult != null) {
					setAckType(1);
				} else {
					setAckType(2);
				}
				backCommodityQueryResult = mDnBackCommodityQueryResult;
			}
			
			return backCommodityQueryResult;
		}
	}
	
}
