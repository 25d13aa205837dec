/*
 * Sends framed binary requests over HTTP and reports replies and timeouts to an Informer as a
 * result code plus an optional parsed object. A doRequest overload packs typed bodies behind a
 * 32-byte session field, picks the URL and session rule, starts an HttpTask and arms a timeout
 * Timer. The reply arrives as a Message on ProtocolHandler, which stops the request, checks the
 * session, detects exception frames and otherwise runs the Parser. mRunFlag allows one request per
 * instance at a time.
 */
package com.zenvotec.framework.http;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.common.Parser;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpProtocol {
	private static final String TAG = HttpProtocol.class.getSimpleName();
	
	/**
	 * handler
	 */
	private ProtocolHandler mHandler = null;
	
	/**
	 * 解析接口
	 */
	private Parser<? extends AppType> mParser = null;
	
	/**
	 * HTTP任务接口
	 */
	private HttpTask mHttpTask = null;
	
	/**
	 * 当前监控定时器
	 */
	private Timer mMonitorTmr = null;
	
	/**
	 * 监控定时器监听
	 */
	private TimerListener mMonitorListener = null;
	
	/**
	 * 返回值
	 */
	private int mAckType;
	
	/**
	 * 监听对象
	 */
	private Informer mInformer = null;
	
	/**
	 * 设置超时时间
	 */
	private int mOverTime = 30;
	
	/**
	 * 设置是否需要验证
	 */
	private boolean mNeedSessionId = false;
	
	/**
	 * 请求是否在运行
	 */
	private boolean mRunFlag = false;
	
	private static final String EXCEPTION = "DnException";
	
	
	/**
	 * Picks the endpoint and sets mNeedSessionId, which protocolParse reads later: Up_LoginCheck
	 * and Up_ManualLogin use the login URL without a session check, UpPhoto and UpLoadFile the
	 * binary URL with one, and all other types the JSON URL, unchecked only for UpLogin.
	 */
	private String getHttpUrl(String dataType){
		String url="";
		if (dataType.equals("Up_LoginCheck")||dataType.equals("Up_ManualLogin")) {
			url = PrefsSys.getLoginUrl();//登录专用地址
			mNeedSessionId=false;
		}else if (dataType.equals("UpPhoto") || dataType.equals("UpLoadFile")) {
			url  = PrefsSys.getBinaryUrl();// getBinaryUrl;
			mNeedSessionId=true;
		}else {
			url  = PrefsSys.getJsonUrl();// getJsonUrl;
			if(dataType.equals("UpLogin")){
				mNeedSessionId=false;
			}else{
				mNeedSessionId=true;
			}
		}
		return url;
	}
	
	
	
	/**
	 * 启动定时器
	 */
	private void startMonitorTimer() {
		if (mMonitorTmr == null) {
			mMonitorTmr = new Timer();
			mMonitorListener = new TimerListener() { 
				// If the request is still running when the timer fires, reports code 3 with no
				// object and stops it; otherwise does nothing.
				public void onPeriod(Object tag) {
					if(mRunFlag==true){
						mAckType = 3;//超时
						try {
							if(mInformer!=null){
								mInformer.informer(mAckType, null);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						stopRequest();	
					}
				}
			};
		}
		// Zero falls back to 30; the seconds are multiplied by 1000, so setMonitorTime(10) gives
		// start(10000, ...).
		if (mOverTime == 0){
			mOverTime = 30;
		}
		mMonitorTmr.start(mOverTime * 1000, mMonitorListener);

	}
	
	
	/**
	 * Reads the payload left after the session field as count byte, type length byte and GBK type,
	 * and returns true only for a single entry typed DnException. Its JSON code then maps 1 to
	 * 104, 2 to 107, 3 to 106 and 4 to 108; other codes or an unparseable body still return true
	 * but leave mAckType as it was, so no Parser runs.
	 */
	private boolean isDnException(byte[] body)throws IOException{
		ByteArrayInputStream streamBuf = new ByteArrayInputStream(body);
    	byte protoNum = (byte)streamBuf.read();//协议条数
    	if(protoNum!=1){
    		streamBuf.close();
    		return false;
    	}	
    	int typeLen = streamBuf.read();// 数据类型长度
    	if(typeLen<=0){
    		streamBuf.close();
    		return false;
    	}	
    	byte[] typeBuf = new byte[typeLen];
    	streamBuf.read(typeBuf);
   	

        String dataType=EncodingUtils.getString(typeBuf, "GBK").trim();
        if(dataType.equals(EXCEPTION)){
        	String dataBody= getDataStr(streamBuf);
            if(dataBody!=null){
            	DnExceptionProtocol dP= null;
            	try {
            		dP= JSON.parseObject(dataBody,DnExceptionProtocol.class);
            	} catch (RuntimeException e) {
            		e.printStackTrace();
            	}
            	YXLog.i(TAG, String.valueOf(dP));
            	// A failed parse leaves dP null, giving code 0, which matches no branch.
            	int code= dP!=null ? dP.getCode() : 0;
            	if(code==1){
        			mAckType=104;
            	}else if(code==2){
            		mAckType=107;
            	}else if(code==3){
            		mAckType=106;
            	}else if(code==4){
            		mAckType=108;
            	}
            }
        	return true;
        }
        return false;
	}
	/**
	 * 打包协议报文 
	 * @param dataType
	 * @param dataBody
	 */
	private byte[] protocolFrame(String dataType, byte[] dataBody)throws IOException {
		// Frame layout: 32-byte session field, count byte 1, type length byte, GBK type, 4-byte
		// body length from GpsUtils.intToByteArray, body. Example: type UpLogin (7 bytes) with a
		// 20-byte body gives 32+1+1+7+4+20 = 65 bytes.
		if(dataType == null || dataBody==null ||dataBody.length == 0)return null;

		byte[] protoFrame=null;
		ByteArrayOutputStream streamBuf = new ByteArrayOutputStream();
		byte[] sessionId;
		try {
			YXLog.v(TAG, "SESSIONID IS:  " + PrefsSys.getSessionId());
			// The stored id is GBK-encoded into the front of a zeroed 32-byte array, so it must
			// fit in 32 bytes; with no id the field stays all zeros.
			if (PrefsSys.getSessionId() != null&&PrefsSys.getSessionId().length()!=0) {
				sessionId = new byte[32];
				byte[] temp=PrefsSys.getSessionId().getBytes("GBK");
				System.arraycopy(temp, 0, sessionId, 0, temp.length);
			} else {
				sessionId = new byte[32];
			}
			streamBuf.write(sessionId);// 有效ID
			streamBuf.write((byte)1);// 协议条数
			int len=dataType.getBytes("GBK").length;
			// write(int) keeps only the low 8 bits, so a type name must stay within 255 GBK bytes.
			streamBuf.write(len);// 长度
			streamBuf.write(dataType.getBytes("GBK"));// 协议类型说明
			byte[] buf=GpsUtils.intToByteArray(dataBody.length);
			streamBuf.write(buf);// 长度
			streamBuf.write(dataBody);// 协议体
			streamBuf.flush();
			streamBuf.close();
			protoFrame = streamBuf.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return protoFrame;
	}
	
	/**
	 * 打包协议报文 
	 * @param dataTypeArray
	 * @param dataBodyArray
	 */
	private byte[] protocolFrame(String[] dataTypeArray, JSONObject[] dataBodyArray)throws JSONException {
		// Same layout with one count byte and a length-prefixed type and body per pair, each
		// JSONObject written as GBK text; returns null for null arrays, no bodies, or arrays of
		// different lengths.
		if(dataTypeArray == null || dataBodyArray==null ||dataBodyArray.length == 0)return null;

		ByteArrayOutputStream streamBuf = new ByteArrayOutputStream();
		byte[] sessionId;
		try {
			if (PrefsSys.getSessionId() != null&&PrefsSys.getSessionId().length()!=0) {
				sessionId = new byte[32];
				byte[] temp=PrefsSys.getSessionId().getBytes("GBK");
				System.arraycopy(temp, 0, sessionId, 0, temp.length);
			} else {
				sessionId = new byte[32];
			}
			streamBuf.write(sessionId);// 有效ID
			byte protoNum=(byte)dataTypeArray.length;
			if(dataTypeArray.length==dataBodyArray.length){
				streamBuf.write(protoNum);// 协议条数
			}else{
				return null;
			}
			for(int i=0;i<protoNum;i++){
				int len=dataTypeArray[i].getBytes("GBK").length;
				streamBuf.write(len);// 长度
				streamBuf.write(dataTypeArray[i].getBytes("GBK"));// 协议类型说明
				byte[] dataBody=dataBodyArray[i].toString().getBytes("GBK");
				byte[] buf=GpsUtils.intToByteArray(dataBody.length);
				streamBuf.write(buf);// 长度
				streamBuf.write(dataBody);// 协议体
			}
			streamBuf.flush();
			streamBuf.close();
			return streamBuf.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 解析协议报文 
	 * @param body
	 */

	private byte[] protocolParse(byte[] body)throws IOException {
		// 去除ID后 返回实际数据
		if (body == null){
			mAckType = 2;//错误
		}else{
			// For login types (mNeedSessionId false) a non-empty session from the reply is saved;
			// otherwise a stored session that differs from the reply's fails with code 2 and null,
			// while no stored session skips the check. The bytes after the field are returned as
			// the payload.
			ByteArrayInputStream streamBuf = new ByteArrayInputStream(body);
			byte[] sBuf = new byte[32];
			streamBuf.read(sBuf);	
			
			String session=GpsUtils.getStringNozero(EncodingUtils.getString(sBuf, "GBK"));
			if(mNeedSessionId==false){
				if(session!=null&&session.length()>0){
					PrefsSys.setSessionId(session);
				}
			}else{
				String ssid=PrefsSys.getSessionId();
				if(ssid!=null &&!ssid.equals(session)){//Session失效
					streamBuf.close();
	            	mAckType = 2;//错误
	    			return null;
    			}
			}
			
			// Whatever follows the 32 bytes; a reply of 32 bytes or less yields an empty payload.
			int size=streamBuf.available();
			byte[] dataBuf = new byte[size];
			streamBuf.read(dataBuf, 0, size);
			streamBuf.close();	
			
			return dataBuf;
		}
		return null;
	}

	/***
	 * 从输入流ByteArrayInputStream对象中读取信息
	 * @param streamBuf
	 * @return
	 * @throws IOException
	 */
	protected String getDataStr(ByteArrayInputStream streamBuf)throws IOException{
    	// Reads a 4-byte length via GpsUtils.byteArrayToInt, then that many bytes as trimmed GBK
    	// text. Example: with 10 bytes left after the prefix, a length of 6 reads 6 bytes and a
    	// length of 12 returns null, as do fewer than 4 bytes or a negative length.
    	byte[] bufLen = new byte[4];
    		
		//-------------数据体长度-----------
    	if(streamBuf.available()<4){
    		return null;
    	}
    	streamBuf.read(bufLen);
    	int dataLen = GpsUtils.byteArrayToInt(bufLen);
    	if(dataLen<0 || dataLen>streamBuf.available()){
    		return null;
    	}
		//------------数据体与主要信息-----------
		byte[] dataBuf = new byte[dataLen];
			
		streamBuf.read(dataBuf, 0, dataLen);
		String data=EncodingUtils.getString(dataBuf, "GBK").trim();
		YXLog.v(TAG,data);
		return data;
	}
	
	/**
	 * 设置超时时间
	 * @param second
	 */
	protected void setMonitorTime(int second) {
		// Read when a request starts, so it only affects later requests.
		mOverTime = second;
	}
	
	/**
	 * 设置返回值
	 * @param ackType
	 */
	protected void setAckType(int ackType){
		mAckType = ackType; 
	}
	
	/**
	 * 获得返回值
	 * @return
	 */
	public int getAckType(){
		return mAckType; 
	}
	
	/**
	 * Returns false if a request is already running or no frame could be built. Otherwise it keeps
	 * parser and informer for ProtocolHandler, sends the GBK JSON text through HttpTask with
	 * maxResend and timeOut, and arms the monitor timer, whose delay comes from mOverTime, not
	 * timeOut.
	 */
	protected boolean doRequest(String dType, JSONObject body, int maxResend, int timeOut,
			Parser<? extends AppType> parser, Informer informer)throws JSONException {
		boolean res = false;
		byte[] data = null;
		//这是后台数据协议
		if (!mRunFlag) {
			try {
				data = protocolFrame(dType, body.toString().getBytes("gbk"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (data != null) {
				YXLog.v(TAG,dType+": "+body.toString());
				mRunFlag = true;
				mParser = parser;
				mInformer = informer;
				String reqUrl = getHttpUrl(dType);
				// A Handler built with no arguments binds to the calling thread's Looper, so
				// doRequest needs a Looper thread and replies are handled there.
				mHandler = new ProtocolHandler();
				mHttpTask = new HttpTask(mHandler);
				mHttpTask.execute(data, reqUrl, maxResend, timeOut);

				startMonitorTimer();
				res = true;
			}
		}
		return res;
	}
	
	
	
	protected boolean doRequest(String dType, String body, int maxResend, int timeOut,
			Parser<? extends AppType> parser, Informer informer)throws JSONException {
		boolean res = false;
		byte[] data = null;
		//这是后台数据协议
		if (!mRunFlag) {
			try {
				data = protocolFrame(dType, body.getBytes("gbk"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (data != null) {
				YXLog.v(TAG,dType+": "+body);
				mRunFlag = true;
				mParser = parser;
				mInformer = informer;
				String reqUrl = getHttpUrl(dType);
				mHandler = new ProtocolHandler();
				mHttpTask = new HttpTask(mHandler);
				mHttpTask.execute(data, reqUrl, maxResend, timeOut);

				startMonitorTimer();
				res = true;
			}
		}
		return res;
	}
	
	/**
	 * All entries go in one frame; URL and session rule come from the first type only.
	 */
	protected boolean doRequest(String[] dType, JSONObject[] body, int maxResend, int timeOut,
			Parser<? extends AppType> parser, Informer informer)throws JSONException {
		boolean res = false;
		byte[] data = null;
		//这是后台数据协议
		if (!mRunFlag) {
			try {
				data = protocolFrame(dType, body);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (data != null) {
				YXLog.v(TAG,Arrays.toString(dType)+": "+Arrays.toString(body));
				mRunFlag = true;
				mParser = parser;
				mInformer = informer;
				String reqUrl = getHttpUrl(dType[0]);
				mHandler = new ProtocolHandler();
				mHttpTask = new HttpTask(mHandler);
				mHttpTask.execute(data, reqUrl, maxResend, timeOut);

				startMonitorTimer();
				res = true;
			}
		}
		return res;
	}
	
	/**
	 * 发起请求
	 * @param dType
	 * @param body
	 * @param maxResend
	 * @param timeOut
	 * @param informer
	 * @return
	 * @throws IOException
	 */
	protected boolean doRequest(String dType, byte[] body, int maxResend, int timeOut,
			Parser<? extends AppType> parser, Informer informer)throws IOException {
		boolean res = false;
		byte[] data = null;
		if (!mRunFlag) {
			try {
				data = protocolFrame(dType, body);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (data != null) {
				mRunFlag = true;
				mParser = parser;
				mInformer = informer;
				
				String reqUrl = getHttpUrl(dType);
				
				mHandler = new ProtocolHandler();
				mHttpTask = new HttpTask(mHandler);
				mHttpTask.execute(data, reqUrl, maxResend, timeOut);

				startMonitorTimer();
				res = true;
			}
		}
		return res;		
		
	}
	
	/**
	 * 停止请求 
	 * @return
	 */
	protected boolean stopRequest() {
		// Clears the running flag first, so a later timer callback does nothing, then cancels the
		// task and drops handler, timer and listener. Parser and informer are kept because
		// handleMessage uses them after calling this. Returns false when nothing was running.
		boolean res = false;

		if (mRunFlag) {
			mRunFlag = false;
			if (mHttpTask != null) {
				mHttpTask.cancel(true);
				mHttpTask.onCancelled();
				mHttpTask = null;
			}
			
			if (mHandler != null) {
				mHandler = null;
			}
			
			if (mMonitorTmr != null) {
				if (mMonitorTmr.isRunning()) {
					mMonitorTmr.stop();
				}
				
				mMonitorTmr = null;
			}
			
			if (mMonitorListener != null) {
				mMonitorListener = null;
			}
			
			res = true;
		}

		return res;
	}	
	
	/**
     * 用于消息处理的handler类
     *
     */
    private class ProtocolHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 保存返回值
            AppType obj = null;
			// msg.what becomes the result code and only 1 leads to parsing msg.obj as the reply
			// bytes; stopping first means the timer cannot send a second report.
			mAckType = msg.what;
			// 停止请求
			stopRequest();
			
			if (msg.what == 1) {
				try {
					// Session check, then exception check, then the Parser, which receives the
					// payload including its count byte; if any step yields nothing, obj stays null
					// and the current code is reported.
					byte[] body = protocolParse((byte[])msg.obj);
					if(body != null) {
					  if(!isDnException(body)){//不是异常协议
						if (mParser != null) {
							obj = mParser.parse(body);
						} 
					  }
					}
				} catch (IOException e) {
					mAckType = 2;
					e.printStackTrace();
				} catch (JSONException e) {
					mAckType = 2;
					e.printStackTrace();
				}
			}
				
			try {
				if(mInformer!=null){
					mInformer.informer(mAckType, obj);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
    }
}
