/*
 * Sends a new real-time report over HTTP and parses the binary reply into a DnAck. startAdd issues
 * the UpRealReport request with a 60-second monitor time. ResultParser reads a reply framed as a
 * protocol byte, a length byte, a GBK type name and then JSON data. stopAdd stops the request and
 * drops the shared instance, so the next getInstance builds a new one.
 */
package com.zenvotec.crm.realreport;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.declareaffair.DnAck;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.ParserByte;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.http.HttpProtocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;

/**
 * 实现数据交换协议
 */
public class RealReportProtocol extends HttpProtocol {
	private static final String TAG = RealReportProtocol.class.getSimpleName();	
	private static final String UP = "UpRealReport";
	private static final String DN = "DnRealReport";
	
	private static final int MONITOR_TIME = 60;			// 超时时间60秒
	private static RealReportProtocol mNewReportProtocol = null;
	private DnAck mReportResult = null;
	
	
	private RealReportProtocol() {
	}
	
	public static RealReportProtocol getInstance() {
		if(null == mNewReportProtocol) {
			mNewReportProtocol = new RealReportProtocol();
		}
		return mNewReportProtocol;
	}
	
	public boolean startAdd(String upLoadStr, Informer informer) {
		boolean ret = false;
		
		try {
			setMonitorTime(MONITOR_TIME);		 		 
			// Returns false when building the request throws a JSONException.
			ret = doRequest(UP, upLoadStr, 3, MONITOR_TIME, new ResultParser(), informer);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public boolean stopAdd() { // 停止请求并释放单例
		mNewReportProtocol = null;
		mReportResult = null;
		stopRequest();
		return true;
	}
	
	
	private class ResultParser extends ParserByte<DnAck> {

		@Override
		public DnAck parse(byte[] byteData) throws IOException {
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			String dataStr;
			byte[] dataType;
			int len;
			// read returns -1 at end of data, so an empty reply fails the protocol check below and
			// is rejected.
			int protoNum = bais.read();
			
			// 协议号
			if(protoNum != 1) {
				setAckType(2);
				return null;
			}
			// 应用数据长度
			len = bais.read();
			// Type name length must be 1 to 100 bytes; a missing length byte reads as -1 and is
			// rejected.
			if(len <= 0 || len > 100) {
				setAckType(2);
				bais.close();
				return null;
			}
			// 应用数据类型
			dataType = new byte[len];
			bais.read(dataType);
			// Cleared before matching, so a result from an earlier reply is not returned when this
			// reply carries another type.
			mReportResult = null;
			if(EncodingUtils.getString(dataType, "GBK").trim().equals(DN)) {
				// 应用数据
				dataStr = getDataStr(bais);
				if(null != dataStr) {
					mReportResult = JSON.parseObject(dataStr, DnAck.class);
					YXLog.i(TAG, mReportResult.toString());
				}
			}
			bais.close();
			
			// 判断应答结果
			if(null != mReportResult) {
				// Ack type is 1 only when a DnAck was parsed, otherwise 2.
				setAckType(1);
			}
			else {
				setAckType(2);
			}
			return mReportResult;
		}		
	}	
}
