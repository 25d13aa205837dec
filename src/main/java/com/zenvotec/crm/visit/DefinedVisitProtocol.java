/*
 * Builds a JSON report of one finished shop visit from a VisitedShopInfo and sends it under the
 * command name UpDefinedVisit through the inherited doRequest. The inner ResultParser decodes the
 * binary reply. It reads a protocol byte and then a length-prefixed command name decoded as GBK.
 * When the name is DnDefinedVisit, the JSON body is mapped to a DnAck kept in mAddResult and the
 * ack type is set to 1; every other outcome sets 2. One shared instance comes from getInstance,
 * and stopLogin drops both that instance and the last result.
 */
package com.zenvotec.crm.visit;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.declareaffair.DnAck;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefinedVisitProtocol extends HttpProtocol{
	
	private static final String TAG = DefinedVisitProtocol.class.getSimpleName();
	/**
	 * Created lazily by getInstance; stopLogin sets it back to null, so the next getInstance
	 * builds a fresh object.
	 */
	private static DefinedVisitProtocol mDefinedVisitProtocol = null;
	/**
	 * Reset to null at the start of every parse, so it only ever holds the reply of the latest
	 * parse; null here means that parse failed.
	 */
	private DnAck mAddResult = null;
	
	private static final int MONITOR_TIME = 60;	// 监控报文超时时间
	private static final String UP = "UpDefinedVisit";
	private static final String DN = "DnDefinedVisit";
	
	private DefinedVisitProtocol(){
		
	}
	
	public static DefinedVisitProtocol getInstance(){
		if(null == mDefinedVisitProtocol){
			mDefinedVisitProtocol = new DefinedVisitProtocol();
		}
		return mDefinedVisitProtocol;
	}
	
	/**
	 * 发送自定义拜访报文
	 * 
	 * @param formShop			拜访门店信息
	 * 
	 */
	public boolean startSendVisit(VisitedShopInfo formShop,Informer inform){
		try{
			JSONObject jsonObj=new JSONObject();
			// The work date is derived from the check-in time, not from the moment of sending.
			jsonObj.put("date", GpsUtils.getWorkDate(formShop.getInTime()));
			jsonObj.put("schemeId", formShop.getSchemeId());
			jsonObj.put("relatedVisitId", formShop.getRelatedVisitId());
			jsonObj.put("shopId", formShop.getShopId());
			jsonObj.put("inTime", formShop.getInTime());
			// The positions are stored as JSON object text; a malformed value throws
			// JSONException, which is caught below, so nothing is sent and false is returned.
			jsonObj.put("inPos", new JSONObject(formShop.getInPos()));
			jsonObj.put("outPos", new JSONObject(formShop.getOutPos()));
			jsonObj.put("outTime", formShop.getOutTime());
			jsonObj.put("isPass", formShop.getIsPass());
			jsonObj.put("passReason", formShop.getPassReason());
			jsonObj.put("leapPhoto", formShop.getLeapPhoto());
			jsonObj.put("isRouteVisit", formShop.getIsRouteVisit());

			int mType = formShop.getVisitType();
			// targetType is 1 only for the YYSBF visit type ordinal; every other visit type sends
			// 0.
			if (mType == Config.VisitType.YYSBF.ordinal()){
				jsonObj.put("targetType", 1);
			}else{
				jsonObj.put("targetType", 0);
			}

			// A null or empty string still yields an empty array, so the defined and proc keys are
			// always present; non-empty text must be a valid JSON array or the whole send is
			// abandoned.
			if (formShop.getDefined()!= null
					&& formShop.getDefined().length() > 0) {
				jsonObj.put("defined",new JSONArray(formShop.getDefined()));
			}else{
				jsonObj.put("defined", new JSONArray());
			}
			if(formShop.getProc()!=null
					&& formShop.getProc().length()>0){
				jsonObj.put("proc",new JSONArray(formShop.getProc()));
			}else{
				jsonObj.put("proc",new JSONArray());
			}

			
			setMonitorTime(MONITOR_TIME);            
			return doRequest(UP, jsonObj, 3, MONITOR_TIME, new ResultParser(),inform);     
		}catch(JSONException e){
			e.printStackTrace();
			return false;
		}
	}
	
	
	
	/**
	 * 停止请求并清除单例和结果
	 * 
	 * 
	 */
	public boolean stopLogin(){
		// The static reference is cleared first, but this object still stops its own request, and
		// later getInstance calls get a new object.
		mDefinedVisitProtocol=null;
		mAddResult=null;
		stopRequest();                         // 停止http请求
		return true;
	}
	
	 /**
     * 解析应答信息
     * 
     */
    private class ResultParser extends ParserByte<DnAck> {

        @Override
        public DnAck parse(byte[] byteData) throws IOException {
        	mAddResult = null;
        	DnAck info = null;
            ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
            // 协议编号
            int protoNum = bais.read();
            if (1 != protoNum) {
                setAckType(2);
                return info;
            }

            // 业务命令类型名长度
            int dataTypeLen = bais.read();

            // read yields -1 at end of data or 0..255, and only 1..100 is accepted as a name
            // length.
            if (dataTypeLen <= 0 || dataTypeLen > 100) {
                setAckType(2);
                bais.close();
                return info;
            }
            // 业务命令类型
            byte[] dataType = new byte[dataTypeLen];
            bais.read(dataType);

            // 获取返回JSON报文
            if (EncodingUtils.getString(dataType, "GBK").trim().equals(DN)) {
                String dataStr = getDataStr(bais);
                if (dataStr != null) {
                    mAddResult = JSON.parseObject(dataStr, DnAck.class);
                    YXLog.i(TAG, mAddResult.toString());
                }
            }
            bais.close();

            // A mismatched name or a null body from getDataStr leaves mAddResult null and gives
            // ack type 2.
            if (mAddResult != null) {
                setAckType(1);
            } else {
            	setAckType(2);
            }
            info = mAddResult;
            return info;
        }
    }

	
	
	
}
