/*
 * Sends a comment or a reply on a week schedule to the server and reads back an acknowledgement. A
 * single shared instance is built on first use and sends a JSON request through
 * HttpProtocol.doRequest, with ResultParser decoding the reply. The reply must start with byte 1,
 * then a length byte from 1 to 100, then that many GBK bytes naming the reply type; the rest
 * becomes a DnAckWithId. The parser sets ack type 1 when it returns an ack and 2 whenever it
 * returns null.
 */
package com.zenvotec.crm.weekschedule;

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

public class UpCommonetProtocol extends HttpProtocol {
	
	private static final  String TAG = UpCommonetProtocol.class.getSimpleName();
	//协议类型
	private static final String UP_COMMENT_ADD = "UpCommentAdd";;
	private static final String DN_COMMENT_ADD = "DnCommentAdd";
	private static final String UP_COMMENT_REPLY = "UpCommentReplyAdd";
	private static final String DN_COMMENT_REPLY = "DnCommentReplyAdd";
	//超时
	private static final int	MONITOR_TIME = 60;
	
	private static UpCommonetProtocol mCommentProtocol = null;

	/**
	 * Created on the first call; after stopCommentProtocol clears it, the next call creates a new
	 * instance.
	 */
	public static UpCommonetProtocol getInstance(){
		if (null == mCommentProtocol) {
			mCommentProtocol = new UpCommonetProtocol();
		}
		return mCommentProtocol;
	}	
	
	/**
	 * Clears the shared instance, then stops requests on this one; it always returns true.
	 */
	public boolean stopCommentProtocol(){
		mCommentProtocol = null;
		stopRequest();
		return true;	
	}

	public boolean startSendComment(int type, FormComment info, Informer informer) {
		try {
			JSONObject jsonObj = new JSONObject();		
			String dataType;
			// Type 1 sends a comment with the schedule id, schedule type and text; any other value
			// sends a reply with the comment's id and reply text.
			if(type == 1){//评论
				dataType = UP_COMMENT_ADD;
				jsonObj.put("id", info.getScheduleId());
				jsonObj.put("type", info.getScheduleType());
				jsonObj.put("commentContent", info.getContent());
			}else{//回复
				dataType = UP_COMMENT_REPLY;
				jsonObj.put("id", info.getId());
				jsonObj.put("replyContent", info.getReplyContent());
			}		
			setMonitorTime(MONITOR_TIME);
			// Returns whatever doRequest returns; a JSONException while building the body makes
			// the method return false.
			return doRequest(dataType, jsonObj, 3, MONITOR_TIME, new ResultParser(), informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private class ResultParser extends ParserByte<DnAckWithId> {		
		@Override
		public DnAckWithId parse(byte[] data) throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			int protoData = -1; 
			DnAckWithId dnAck = null;
			String strData = null;
			protoData = bais.read();
			// A first byte other than 1, including -1 for an empty reply, rejects it.
			if (protoData != 1) {
				setAckType(2);	
				return null;
			}
		    protoData = bais.read();
	        // A length byte of 0, above 100, or -1 at the end of the stream rejects the reply.
	        if ( protoData <= 0 || protoData > 100){
	        	setAckType(2);	
	        	bais.close();
	        	return null;
	        }
	        byte []valByte = new byte[protoData];
	        bais.read(valByte);
	        strData = EncodingUtils.getString(valByte, "GBK").trim();
        	// Only the two Dn names are accepted; any other name, or no data string, leaves dnAck
        	// null so ack type 2 is set.
        	if(strData.equals(DN_COMMENT_ADD) || strData.equals(DN_COMMENT_REPLY)){
        		String dataStr = getDataStr(bais);
        	
        		if (null != dataStr) {
        			dnAck = JSON.parseObject(dataStr, DnAckWithId.class);
        			YXLog.i(TAG, dnAck.toString());
        		}
        	}		
        	bais.close();

			if (null != dnAck) {
				setAckType(1);	
	            return dnAck;
	        } else {
	        	setAckType(2);	
	        	return null;
	        }
		}
	}
}
