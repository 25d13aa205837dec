/*
 * Queries shops by range and user-defined search terms in one request with no paging bounds, and
 * parses the reply into a DnFormShopArray. startQueryDefinedShop sends a JSON body tagged UP
 * through doRequest with a ResultParser. The parser validates the reply's ack byte and type tag
 * before decoding the JSON shop list. Results are kept in instance fields of a shared, lazily
 * created instance, which stopRequire discards.
 */
package com.zenvotec.crm.shopmanage;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

  /**
   * 根据门店自定义条件查询门店
   *
   */
public class QueryDefinedShopProtocol extends HttpProtocol{
	
	private static final String UP="UpDefinedShopQuery";
	private static final String DN="DnDefinedShopQuery";
	private static final int MONITOR_TIME=60;
	/**
	 * Cleared by stopRequire, so getInstance afterwards returns a new object with no cached
	 * result.
	 */
	private static QueryDefinedShopProtocol mQueryDefinedShopProtocol=null;
	private ArrayList<FormShop> mQueryDefinedShopResult=null;
	private DnFormShopArray mQueryDefinedShopArrayResult=null;
	
	public static QueryDefinedShopProtocol getInstance(){
		if(mQueryDefinedShopProtocol==null){
			mQueryDefinedShopProtocol=new QueryDefinedShopProtocol();
		}
		return mQueryDefinedShopProtocol;
	}
	
	public boolean stopRequire(){
		mQueryDefinedShopProtocol=null;
		mQueryDefinedShopResult=null;
		stopRequest();
		return true;
	}
	
	public boolean startQueryDefinedShop(int range,JSONArray searchInfo,Informer informer) {
		// Stays false if putting the fields into the JSON body throws; otherwise it is doRequest's
		// result, sent with 3 and a timeout of 60.
		boolean ret=false;
		try{
			JSONObject jsonObj=new JSONObject();
			jsonObj.put("range", range);
			jsonObj.put("term", searchInfo);
			
			setMonitorTime(MONITOR_TIME);
			ret=doRequest(UP,jsonObj,3,MONITOR_TIME,new ResultParser(),informer);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	private class ResultParser extends ParserByte<DnFormShopArray>{
		@Override
		public DnFormShopArray parse(byte[] stream) throws IOException {
			// Cleared first so that a reply failing any check yields null and ack type 2 instead
			// of an earlier result.
			mQueryDefinedShopArrayResult = null;
			DnFormShopArray ret=null;
			ByteArrayInputStream bais=new ByteArrayInputStream(stream);
			int dataTypeLen=0;
			byte[] dataType=null;
			String type="";
			String dataStr="";
			int ack=bais.read();
			if(ack==1){
				//ack=1协议数据解析
				dataTypeLen=bais.read();
				// Accepts a tag length of 1 to 100 bytes; for DN that is 18 bytes, and trim
				// removes any padding around the GBK-decoded tag.
				if(dataTypeLen>0&&dataTypeLen<=100){
					dataType=new byte[dataTypeLen];
					bais.read(dataType);
					type=EncodingUtils.getString(dataType, "GBK");
					type=type.trim();
					if(type.equals(DN)){
						//读取字符串数据
						dataStr=getDataStr(bais);
						if(dataStr!=null){
							try{
								mQueryDefinedShopResult=(ArrayList<FormShop>)JSON.parseArray(dataStr,FormShop.class);
							}catch(Exception e){
								// Unlike the paged query, a parse failure here stores a null list,
								// yet the wrapper is still built and the ack type is still 1.
								mQueryDefinedShopResult=null;
							}
							mQueryDefinedShopArrayResult=new DnFormShopArray();
							mQueryDefinedShopArrayResult.setQueryFormShopResultList(mQueryDefinedShopResult);
						}
					}
					// Reached whether or not the tag matched; a wrong tag leaves the result null,
					// which gives ack type 2.
					bais.close();
					if(mQueryDefinedShopArrayResult!=null){
						setAckType(1);
					}else{
						setAckType(2);
					}
					ret=mQueryDefinedShopArrayResult;
				}else{
					setAckType(2);
					bais.close();
				}
			}else{
				setAckType(2);
			}
			return ret;
		}
	};
}
