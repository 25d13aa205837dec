/*
 * Uploads batches of positions as an UpLA request and decodes the binary reply. startLink wraps
 * the array as {"pos": [...]} and hands it to doRequest with ResultParser, which sets ack type 1
 * only when the reply carries a DnLA tag and a JSON body, storing the decoded result in
 * mLinkResult; stopLink drops the shared instance and halts the request.
 */
package com.zenvotec.crm.link;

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

public class LinkProtocol extends HttpProtocol {
	private static final String UP = "UpLA";							//实时上传汇报链接的位置信息
	private static final String DN = "DnLA";
	private static final String TAG = LinkProtocol.class.getSimpleName();
	private static LinkProtocol mLinkProtocol = null;
	private static final int MONITOR_TIME = 40;
	
	
	private DnLAProtocol mLinkResult;								//启动链接的返回值
	
	public LinkProtocol() {
		mLinkResult = null; 
	}
	
	public static LinkProtocol getInstance() {
		if(mLinkProtocol == null)
			mLinkProtocol = new LinkProtocol();
		return mLinkProtocol;
	}
	
	public boolean startLink(JSONArray dataArray, Informer infomer) {
		boolean result = false;
		try {
			JSONObject jsonObj = new JSONObject();
            jsonObj.put("pos", dataArray);
            setMonitorTime(MONITOR_TIME);
            result = doRequest(UP, jsonObj, 3, 60, new ResultParser(), infomer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean stopLink() {
		// Clearing the static reference makes the next getInstance build a new object.
		mLinkProtocol = null;
		mLinkResult = null;
		stopRequest();
		return true;
	}
	
	private class ResultParser extends ParserByte<DnLAProtocol> {
		//结果报文格式是固定的
		@Override
		public DnLAProtocol parse(byte[] dataByte) throws IOException {
			DnLAProtocol result=null;
			ByteArrayInputStream bais = new ByteArrayInputStream(dataByte);
			// The first byte must be 1; an empty reply reads -1 and is also rejected with ack type
			// 2.
			int protoNum = bais.read();
			if(protoNum != 1){
				setAckType(2);
			}else{
				int dataTypeLen = bais.read();
				// The next byte gives the tag length, e.g. 4 for the GBK bytes of DnLA; 0, -1 or
				// anything over 100 is rejected.
				if(dataTypeLen <= 0 || dataTypeLen > 100){
					setAckType(2);
					bais.close();
				}else{
					byte[] dataType = new byte[dataTypeLen];
					bais.read(dataType);
					String type = EncodingUtils.getString(dataType, "GBK");
					// Cleared before matching so a tag other than DnLA, or a missing body, leaves
					// null and yields ack type 2.
					mLinkResult = null;
					if(type.trim().equals(DN)){
						String jsonData = getDataStr(bais);
						if(jsonData != null) {
							mLinkResult = JSON.parseObject(jsonData, DnLAProtocol.class);
							YXLog.i(TAG, mLinkResult.toString());
						}
					}				
					bais.close();
					if(mLinkResult != null)
						setAckType(1);
					else
						setAckType(2);
					result = mLinkResult;
				}
			}
			return result;
		}
		
	}

}
