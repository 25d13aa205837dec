/*
 * Sends a paged request for one shop's receivable details and turns the byte reply into a list of
 * FormReceivablesDetail. startQuery packs the shop, person and beginNo/endNo range into JSON and
 * hands it, with the UP name and a new ResultParser, to doRequest. The framework later passes the
 * reply bytes to ResultParser.parse. The reply must give a type byte of 1, then a name length from
 * 1 to 100, then a GBK name matching DN ignoring case, before the JSON array is read. The
 * singleton and the parsed list are static, and stopQuery drops both.
 */
package com.zenvotec.crm.receivableinquiry.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.receivableinquiry.bean.FormReceivablesDetail;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户应收账款明细查询
 *
 */
public class ReceivablesDetailQueryProtocol extends HttpProtocol {

    private static final String UP = "UpReceivablesDetailQuery";
    private static final String DN = "DnReceivablesDetailQuery";
    private static final int  MONITOR_TIME = 60;
    private static ReceivablesDetailQueryProtocol mProtocol = null;
    /**
     * Static; parse clears it for each reply and sets the ack from it, and stopQuery clears it.
     */
    private static List<FormReceivablesDetail> mResult;
    private ReceivablesDetailQueryProtocol(){
    }
    
    /**
     * Not synchronized: the first call builds the instance, and after stopQuery nulls it the next
     * call builds a fresh one.
     */
    public static ReceivablesDetailQueryProtocol getInstance(){
        if (mProtocol == null){
            mProtocol = new ReceivablesDetailQueryProtocol();
        }
        return mProtocol;
    }    

    
    
    /**
     * 商户应收账款明细查询 
     * @param   beginNO 开始序号
     * @param   endNo 结束序号
     * @param  informer  信息通知器
     * @return 是否成功，用户能看到的是信息通知器(informer)显示的结果
     */
    public boolean startQuery(int shopId, int personId, int beginNO, int endNo, Informer informer) {
        JSONObject obj = new JSONObject();
        boolean result = false;
        try {
        	obj.put("shopId", shopId);
        	obj.put("personId", personId);
        	obj.put("beginNo", beginNO);
        	obj.put("endNo", endNo);
            setMonitorTime(MONITOR_TIME);
            // MONITOR_TIME (60) goes both to setMonitorTime and to doRequest. The result is false
            // if a put throws, otherwise whatever doRequest returns; the user sees the outcome
            // through informer.
            result = doRequest(UP, obj, 3, MONITOR_TIME, new ResultParser(), informer);
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
     }
     /**
      * 停止查询
      * @return true 停止成功
      */
     
    public boolean stopQuery() {
         // A later getInstance makes a new object, while this instance still performs stopRequest.
         mProtocol = null;
         mResult = null;
         stopRequest();
         return true;
    }
    /**
     * 请求结果
     *
     */
    public class ReceivableDetailList implements AppType{
    	private List<FormReceivablesDetail> formList;

		public List<FormReceivablesDetail> getFormList() {
			return formList;
		}

		public void setFormList(List<FormReceivablesDetail> formList) {
			this.formList = formList;
		}

    	
    }
    /**
     * 结果解析
     *
     */

    private class ResultParser extends ParserByte<ReceivableDetailList>{
    	
        @Override
        public ReceivableDetailList parse(byte[] byteData) throws IOException, JSONException {
            mResult = null;
            ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
            // read gives -1 on an empty array, so an empty reply fails this check and is acked
            // with 2.
            int protoType = bais.read();
            ReceivableDetailList result = null;
            if (protoType != 1){
                setAckType(2);
                return null;
            }else{
                int len = bais.read();
                // The length byte reads as 0 to 255, or -1 at end of stream; only 1 to 100 passes.
                // For example, the 24-character DN name sends 24.
                if (len <= 0x0 || len > 100){
                    setAckType(2);
                    bais.close();
                    return null;
                }
                result = new ReceivableDetailList();
                byte[] buff = new byte[len];
                // If the reply is shorter than len, read fills fewer bytes and the rest stay zero;
                // trim strips them as control characters.
                bais.read(buff);
	            String s = EncodingUtils.getString(buff, "GBK").trim();
	            // A name other than DN leaves mResult null, so the ack is 2, yet a list holder
	            // with a null list is still returned.
	            if (s.equalsIgnoreCase(DN)){
	            	String str = getDataStr(bais);
	            	// An empty data string also leaves mResult null and gives ack 2.
	            	if(!TextUtils.isEmpty(str)){
						mResult = JSON.parseArray(str, FormReceivablesDetail.class);
						result.setFormList(mResult);
	            	}
	            }
	            bais.close();
	            // Ack 1 whenever mResult holds a list.
	            if (mResult != null) {
	                setAckType(1);
	            }else{
	                setAckType(2);
	            }
	            return result;
            }
        }
    }
}
