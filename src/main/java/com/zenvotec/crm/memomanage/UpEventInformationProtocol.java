/*
 * Sends an event record (person count, type, photo id, remark and a memo array) as an "UpActivity"
 * request and decodes the "DnActivity" reply into a DnAckWithId. startCommit builds the JSON body
 * and passes it, with an inner parser, to the inherited doRequest. The parser checks the reply
 * bytes, reports the outcome through setAckType and keeps the decoded object in an instance field.
 * One shared instance lives in a static field, and stopCommit nulls it so the next getInstance
 * builds a fresh one.
 */
package com.zenvotec.crm.memomanage;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.common.DnAckWithId;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpEventInformationProtocol extends HttpProtocol {
    private static UpEventInformationProtocol mUpEventInformationProtocol = null;
    private static final String UP = "UpActivity";
    private static final String DN = "DnActivity";
    private static final int MONITOR_TIME = 60;
    private DnAckWithId mDnEventInformResult = null;
    /**
     * Lazily creates the shared instance, which stays until stopCommit clears the static
     * reference.
     */
    public static UpEventInformationProtocol getInstance() {
        if (mUpEventInformationProtocol == null) {
            mUpEventInformationProtocol = new UpEventInformationProtocol();
        }
        return mUpEventInformationProtocol;
    }

    public boolean startCommit(int personCount,String type,String photoId,
    		String remark,JSONArray jsonArray,Informer notifier) {
    	boolean result = false;
    	try {
			JSONObject obJsonObject = new JSONObject();
			obJsonObject.put("personCount", personCount);
			obJsonObject.put("type", type);
			obJsonObject.put("photoId", photoId);
			obJsonObject.put("remark", remark);
			obJsonObject.put("memo", jsonArray);
			setMonitorTime(MONITOR_TIME);
			// The same MONITOR_TIME goes to setMonitorTime and to doRequest; the result is
			// whatever doRequest returns, or false if a put throws JSONException.
			result = doRequest(UP, obJsonObject, 3, MONITOR_TIME,
					new DnEventInformResultParser(), notifier);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    private class DnEventInformResultParser extends ParserByte<DnAckWithId> {
		@Override
		public DnAckWithId parse(byte[] byteData) throws IOException,
				JSONException {
			DnAckWithId result = null;
			// Cleared first so that a reply failing any check returns null rather than an object
			// left from an earlier reply.
			mDnEventInformResult = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			
			// Reply frame: one protocol byte that must be 1, one length byte, that many GBK bytes
			// naming the reply type, then the payload read by getDataStr. On empty input read()
			// gives -1, which fails this check and sets ack type 2.
			int protoNum = bais.read();
			if (protoNum != 0x01) {
				setAckType(2);
			} else {
				int dataTypeLen = bais.read();
				if (dataTypeLen > 0 && dataTypeLen <= 100) {
					byte[] dataType = new byte[dataTypeLen];
					bais.read(dataType);
					// 匹配返回的数据类型
					if (EncodingUtils.getString(dataType, "GBK").trim()
							.equals(DN)) {
						String dataStr = getDataStr(bais);
						if (dataStr != null) {
							mDnEventInformResult = JSON.parseObject(dataStr,
									DnAckWithId.class);
						}
					}
					bais.close();
					// Ack type 1 only when a DnAckWithId was decoded; a wrong type name or a null
					// payload gives 2.
					if (mDnEventInformResult != null) {
						setAckType(1);
					} else {
						setAckType(2);
					}
					result = mDnEventInformResult;
				} else {
					setAckType(2);
					bais.close();
				}
			}
			return result;
		}
	}
    public void stopCommit()
    {
    	mUpEventInformationProtocol = null;
    	mDnEventInformResult = null;
    	stopRequest();
    }
}
