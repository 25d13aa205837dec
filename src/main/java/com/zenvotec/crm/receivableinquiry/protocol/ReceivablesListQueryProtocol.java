/*
 * Sends a paged request for the receivables list, filtered by shop name and person id, and turns
 * the byte reply into FormReceivables rows. startQuery puts shopName, personId and the
 * beginNo/endNo range into JSON and passes it, with the UP name and a new ResultParser, to
 * doRequest. ResultParser.parse then checks a type byte of 1, a name length of 1 to 100 and a GBK
 * name equal to DN ignoring case, before reading the JSON array. The singleton and the last parsed
 * list live in static fields that stopQuery clears.
 */
package com.zenvotec.crm.receivableinquiry.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.receivableinquiry.bean.FormReceivables;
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
 * 应收账款清单查询
 *
 */
public class ReceivablesListQueryProtocol extends HttpProtocol {
	private static final String TAG = ReceivablesListQueryProtocol.class.getSimpleName();
    private static final String UP = "UpReceivablesListQuery";
    private static final String DN = "DnReceivablesListQuery";
    private static final int  MONITOR_TIME = 60;
    private static ReceivablesListQueryProtocol mProtocol = null;
    /**
     * Shared by every instance: parse resets it to null for each reply and fills it only from a
     * non-empty DN payload, and its null state picks the ack.
     */
    private static List<FormReceivables> mResult;
    private ReceivablesListQueryProtocol(){
    }
    
    /**
     * Lazily creates the single instance without locking; once stopQuery nulls it, the next call
     * makes a new one.
     */
    public static ReceivablesListQueryProtocol getInstance(){
        if (mProtocol == null){
            mProtocol = new ReceivablesListQueryProtocol();
        }
        return mProtocol;
    }    

    
    
    /**
     * 应收账款清单查询 
     * @param   shopName  商户名称
     * @param   personId  客房经理Id
     * @param   beginNo   开始序号
     * @param   endNo     结束序号
     * @param  informer 信息通知器
     * @return 是否成功，用户能看到的是信息通知器(informer)显示的结果
     */
    public boolean startQuery(String shopName, int personId, int beginNo, int endNo, Informer informer) {
        JSONObject obj = new JSONObject();
        boolean result = false;
        try {
        	obj.put("shopName", shopName);
        	obj.put("personId", personId);
        	obj.put("beginNo", beginNo);
        	obj.put("endNo", endNo);
            setMonitorTime(MONITOR_TIME);
            // MONITOR_TIME feeds both the monitor setting and doRequest. The method returns false
            // when a JSON put throws, otherwise doRequest's own result.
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
         // Nulling the static reference forces getInstance to build a fresh object before
         // stopRequest runs on this one.
         mProtocol = null;
         mResult = null;
         stopRequest();
         return true;
    }
    /**
     * 请求结果
     *
     */
    public class ReceivableList implements AppType{
    	private List<FormReceivables> formList;

		public List<FormReceivables> getFormList() {
			return formList;
		}

		public void setFormList(List<FormReceivables> formList) {
			this.formList = formList;
		}
    }
    /**
     * 结果解析
     * 
     */

    private class ResultParser extends ParserByte<ReceivableList>{

        @Override
        public ReceivableList parse(byte[] byteData) throws IOException,
               JSONException {
            mResult = null;
            ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
            // On empty input read returns -1, which fails the type check and acks 2.
            int protoType = bais.read();
            ReceivableList result = null;
            if (protoType != 1){
                setAckType(2);
                return null;
            }else{
                int len = bais.read();
                // Accepts a length byte from 1 to 100 only. "DnReceivablesListQuery" is 22
                // characters, so a well-formed reply sends 22; 0, -1 or 101 and above give ack 2.
                if (len <= 0x0 || len > 100){
                    setAckType(2);
                    bais.close();
                    return null;
                }
                result = new ReceivableList();
                byte[] buff = new byte[len];
                // A short reply leaves trailing zero bytes in buff; trim removes them along with
                // spaces before the name compare.
                bais.read(buff);
	            String s = EncodingUtils.getString(buff, "GBK").trim();
	            // With any other name no data is read, mResult stays null, and an empty
	            // ReceivableList is returned with ack 2.
	            if (s.equalsIgnoreCase(DN)){
	            	String str = getDataStr(bais);
	            	if(!TextUtils.isEmpty(str)){
						mResult = JSON.parseArray(str, FormReceivables.class);
						result.setFormList(mResult);
	            	}
	            }
	            bais.close();
                // Ack 1 only when a parsed list exists; an empty data string ends here with ack 2.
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
