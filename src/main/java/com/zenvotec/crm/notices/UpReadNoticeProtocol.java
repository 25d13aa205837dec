/*
 * Sends a read receipt for a notice and parses the server's reply. startUpReadNotice posts a JSON
 * object holding the notice id under the UpReadNotice type, and ReadNoticeResultParser decodes the
 * reply into a DnAckWithId, setting ack 1 when it succeeds and 2 otherwise. One lazily created
 * instance is shared until stopUpReadNotice clears it.
 */
package com.zenvotec.crm.notices;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.common.DnAckWithId;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpReadNoticeProtocol extends HttpProtocol{
	private static final String READ_NOTICE_UP	= "UpReadNotice";
	private static final String READ_NOTICE_DN	= "DnReadNotice";
    private static final int 	MONITOR_TIME 	= 60;
    private static final String TAG 			= NoticeProtocol.class.getSimpleName();
    
	private static UpReadNoticeProtocol mUpReadNoticeProtocol = null;
	/**
	 * Latest parsed reply; it is reset at the start of every parse.
	 */
	private DnAckWithId mReadNoticeResult = null;
	
	public static UpReadNoticeProtocol getInstance() {
		if (mUpReadNoticeProtocol == null) {
			mUpReadNoticeProtocol = new UpReadNoticeProtocol();
		}
		return mUpReadNoticeProtocol;
	}

	private UpReadNoticeProtocol() {
	}
	
	/* *************************************** 下发读取数据包******************************************/
    private class ReadNoticeResultParser extends ParserByte<DnAckWithId> {

    	@Override
		public DnAckWithId parse(byte[] byteData) throws IOException {
			DnAckWithId result = null;
			mReadNoticeResult = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
	        int protoNum = bais.read();
	        if(protoNum != 1)
			{
	    	   setAckType(2); 	/* 协议解析错误 */
			   return result;
			}
	        int dataTypeLen = bais.read();
	    	// The type name must be 1 to 100 bytes long; a length byte of 0, or -1 when the stream
	    	// is empty, is rejected.
	    	if(dataTypeLen <= 0||dataTypeLen >100)	//数据长度大于100错误
			{
				setAckType(2); 	/* 协议解析错误 */
				bais.close();
				return result;
			}
			byte[] dataType = new byte[dataTypeLen];
			bais.read(dataType);
			String dataTypeStr = EncodingUtils.getString(dataType, "GBK").trim();	
			String dataStr = null;
			// Only a DnReadNotice reply, matched without regard to case, is decoded: getDataStr
			// reads the rest of the stream and fastjson maps it to DnAckWithId, while any other
			// type leaves the result null and ends in ack 2.
			if(dataTypeStr.equalsIgnoreCase(READ_NOTICE_DN)){	
				dataStr = getDataStr(bais);
				if (null != dataStr) {
					mReadNoticeResult = JSON.parseObject(dataStr,DnAckWithId.class);
					YXLog.i(TAG, mReadNoticeResult.toString());
				}
			}
	    	bais.close(); 
			// The held result is cleared for each reply, so ack 1 is set only when this reply
			// filled it.
			if (mReadNoticeResult != null) {
				setAckType(1);
				result = mReadNoticeResult;
			}
			else {
				setAckType(2); 	/* 协议解析错误 */
			}
			return result;
		}
    }
    /**************************************发上行送数据包*******************************************/
    /**
	 * 上传公告已阅。
	 */
    public boolean startUpReadNotice(int noticeId, Informer informer){
    	boolean bRet = false;
    	try {
		  	JSONObject jsonObj = new JSONObject();
			jsonObj.put("id",noticeId);	
			
			/* 公告阅读回执超时 */
			setMonitorTime(MONITOR_TIME);
			// The same 60 seconds is passed both to setMonitorTime and to doRequest, and a
			// JSONException leaves bRet false.
			bRet = doRequest(READ_NOTICE_UP,jsonObj,3,MONITOR_TIME,new ReadNoticeResultParser(),informer);
    	} catch (JSONException e) {
    		e.printStackTrace();
		}
    	return bRet;
    }
    
/*****************************************共有方法**************************************************/
    
    
    public boolean stopUpReadNotice(){
    	// Clearing the singleton makes the next getInstance build a new instance, and stopRequest
    	// then cancels the pending request.
    	mUpReadNoticeProtocol = null;	
		mReadNoticeResult = null;
		stopRequest();
		
    	return true;
    }
    
}
