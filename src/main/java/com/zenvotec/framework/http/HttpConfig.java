package com.zenvotec.framework.http;

/**
 * @说明： http相关配置文件
 */
public class HttpConfig {
	public static String IMAGE_SERVER_URL = "203.0.113.10";
	public static int PORT = 8081;
	
	public static String getUploadImageUrl(int picType) {
		StringBuffer sb = new StringBuffer();
		sb.append("http://");
		sb.append(IMAGE_SERVER_URL);
		sb.append(":");
		sb.append(PORT);
		return sb.toString();
	}
	
	public static String getDownloadImageUrl(String picId,int picProp) {
		StringBuffer sb=new StringBuffer();
		sb.append("http://");
		return sb.toString();
	}
}
