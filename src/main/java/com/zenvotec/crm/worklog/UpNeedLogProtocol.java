/*
 * Asks the server whether logs should be uploaded and parses the reply. startNeedLog sends an
 * empty JSON object through doRequest with a ResultParser. The reply must start with byte 1, then
 * a name length byte, then a GBK name equal to DnNeedLog, then a data string parsed as
 * DnNeedLogProtocol. The parsed result is logged when it is present, and setAckType records 1 for
 * a parsed reply and 2 for any mismatch.
 */
package com.zenvotec.crm.worklog;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpNeedLogProtocol extends HttpProtocol{
	/************************ 数据流定义开始 ***********************/
	// 请求帧
	private static final String UP = "UpNeedLog";
	// 应答帧
	private static final String DN = "DnNeedLog";
	private static final String TAG = UpNeedLogProtocol.class.getSimpleName();
	
	/**
	 * Created lazily. stopNeedLog sets it to null, so the next getInstance builds a new instance.
	 */
	private static UpNeedLogProtocol mNeedLogProtocol = null;

	private static final int MONITOR_TIME = 40;		// 计时器的长度
	
	public static UpNeedLogProtocol getInstance() {
		if (mNeedLogProtocol == null) {
			mNeedLogProtocol = new UpNeedLogProtocol();
		}
		return mNeedLogProtocol;
	}
	
	// 确认是否需要上传日志
	public boolean startNeedLog(Informer informer){
		JSONObject jsonObj;
		boolean ret = false;
		
		try
		{
			jsonObj = new JSONObject();

			// The 40 monitor time is set again before every request.
			setMonitorTime(MONITOR_TIME);
			ret = doRequest(UP, jsonObj, 3, 60,  
					new ResultParser(),  informer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns false if building the JSON threw; otherwise returns what doRequest returned.
		return ret;	
	}
	
	// 停止确认是否需要上传日志
	public boolean stopNeedLog(){
		mNeedLogProtocol = null;
		stopRequest();
		return true;
	}
	
	private class ResultParser extends ParserByte<DnNeedLogProtocol>{
		@Override 
		public DnNeedLogProtocol parse(byte[] data) throws IOException {
			DnNeedLogProtocol mResult = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			
			// 获取协议号
			int needNum = 1;
			// For empty data, read returns -1, which fails this check.
			int readNum = bais.read();
			if(readNum != needNum)
			{
				setAckType(2);
				return mResult;
			}
						
			/*********读取数据类型名称**************/
			//读取数据类型名称长度
			int nLen = bais.read();
			// The name length byte must be from 1 to 100.
			if (nLen <= 0 || nLen > 100) {
				setAckType(2);
				bais.close();
				return mResult;
			}
			
			//读取数据类型名称
			byte[] tmpbuf = null;
			tmpbuf = new byte[nLen];
			bais.read(tmpbuf);
			// Trimming lets a name padded with spaces still match.
			if (!EncodingUtils.getString(tmpbuf, "GBK").trim().equals(DN)) {
				setAckType(2);
				bais.close();
				return mResult;
			}
			
			String str = getDataStr(bais);
			
			if (str != null) {
				mResult = JSON.parseObject(str, DnNeedLogProtocol.class);
				if (mResult != null) {
					YXLog.i(TAG, mResult.toString());
				}
			}
			bais.close();
			
			if (mResult != null) {
				setAckType(1);	
			}			
			else{
				setAckType(2);
			}
			return mResult;
		}
	}
}
