/*
 * Reads whole HTTP response bodies into byte arrays through StreamUtil, closing the stream in a
 * finally block and turning any read failure into a null result. parseByte takes a ready stream,
 * while parseHead opens the connection's input stream itself and also rejects short bodies,
 * logging the URL.
 */
package com.zenvotec.framework.http;

import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Parser;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.utils.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpParser {
	private static final String TAG = HttpParser.class.getSimpleName();
	
	public static AppType parseJson(Parser<? extends AppType> parser,InputStream in) {
		return null;
	}
	public static byte[] parseByte(InputStream in) {
		// in为空 返回空对象
		if (in == null) {
			return null;
		}
		
		byte[] appType = null;
		
		try {
			appType = StreamUtil.inputStreamToByteArray(in);
		} catch (Exception e) {
			// Failures are only printed, so the caller sees null and must check for it.
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return appType;
		
	}
	
	/**
	 * http协议头处理函数 
	 * @param urlConnection
	 * @return
	 */
	public static byte[] parseHead(HttpURLConnection urlConnection){
		InputStream in;
		if(urlConnection==null)return null;
		byte[] result=null;
		in =null;
        
	    try {
            in = urlConnection.getInputStream();
            if (in != null) {
            	result=StreamUtil.inputStreamToByteArray(in);
            }
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Bodies of 15 bytes or fewer count as failures: a 15-byte body returns null, a 16-byte
		// body is returned.
		if(result==null||result.length<=15){
			YXLog.e(TAG, "result length <"+(15)+urlConnection.getURL());
			return null;
		}else{
			return result;
		}
	}
}
