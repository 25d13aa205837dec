/*
 * Sends one work log pack to the server and parses the reply. startUpLog puts the date, total,
 * current pack number and log text into a JSON object and passes it to doRequest along with a
 * ResultParser. The reply must start with byte 1, then a name length byte, then a GBK name equal
 * to DnLog, then a data string that is parsed as DnLogProctocol. setAckType records 1 for a parsed
 * reply and 2 for any mismatch.
 */
package com.zenvotec.crm.worklog;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLogProtocol extends HttpProtocol{
	/************************ 数据流定义开始 ***********************/
	// 请求帧
	private static final String UP = "UpLog";
	// 应答帧
	private static final String DN = "DnLog";
	private static final String TAG = UpLogProtocol.class.getSimpleName();
	
	/**
	 * Created lazily by getInstance. stopUpLog sets it to null, so the next getInstance builds a
	 * new instance.
	 */
	private static UpLogProtocol mUpLogProtocol = null;

	private static final int MONITOR_TIME = 40;		// 计时器的长度
	
	public static UpLogProtocol getInstance() {
		if (mUpLogProtocol == null) {
			mUpLogProtocol = new UpLogProtocol();
		}
		return mUpLogProtocol;
	}
	
	// 上传日志
	public boolean startUpLog(WorklogForm log, Informer informer){
		JSONObject jsonObj;
		boolean ret = false;
		
		try
		{
			jsonObj = new JSONObject();
			jsonObj.put("date", log.getLogDate());
			jsonObj.put("total", log.getTotalPack());
			jsonObj.put("current", log.getCurPack());
			jsonObj.put("log", log.getLog());
			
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
	
	// 停止上传日志
	public boolean stopUpLog(){
		mUpLogProtocol = null;
		stopRequest();
		return true;
	}
	
	private class ResultParser extends ParserByte<DnLogProctocol>{
		@Override 
		public DnLogProctocol parse(byte[] data) throws IOException {
			DnLogProctocol mResult = null;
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
				mResult = JSON.parseObject(str, DnLogProctocol.class);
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
