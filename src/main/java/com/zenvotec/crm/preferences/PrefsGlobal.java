/*
 * Holds app-wide settings and session values in one Android SharedPreferences file through a
 * static reader and editor pair that init sets up. Every getter reads one key and returns a fixed
 * default when the key is absent. Every setter puts one value and then commits at once through
 * editCommit. init must run before any getter or setter, because all of them dereference the
 * static fields directly. clearPrefsGlobalData empties the file's keys, and delPrefsGlobalFile
 * removes a file by a fixed path.
 */
package com.zenvotec.crm.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/*
 * 登录之后全局共享数据
 */
public class PrefsGlobal {
	private final static String TAG = "PrefsGloal";
	private static final boolean DEBUG = false;
	
	/**
	 * Keys for screen and control sizes; the matching getters fall back to fixed pixel-style
	 * defaults such as 480 by 800 for the window.
	 */
	private static final String PREFS_WINWIDTH = "winwidth";
	private static final String PREFS_WINHEIGHT = "winheight";
	private static final String PREFS_DENSITY = "density";
	private static final String PREFS_TWOWIDTH = "twowidth";
	private static final String PREFS_FOURWIDTH = "fourwidth";
	private static final String PREFS_ONEBTNWIDTH = "onebtnWidth";
	private static final String PREFS_TWOBTNWIDTH = "twobtnwidth";
	private static final String PREFS_FOURBTNWIDTH = "fourBtnwidth";
	
	private static final String PREFS_IMEI = "imei";
	private static final String PREFS_ISLOGIN = "islogin";
	private static final String PREFS_ISWEBLOGIN = "isweblogin";
	private static final String PREFS_ISNEEDMESSAGECALL = "isneedmessagecall";
	private static final String PREFS_ISMESSAGEONSHOW = "ismessageonshow";
	private static final String PREFS_ISCONTAINMESSAGECENTER = "iscontainmessagecenter";
	
	private static final String PREFS_LOGIN = "login";
	private static final String PREFS_JSON = "json";
	private static final String PREFS_BINARY = "binary";
	
	private static final String PREFS_MEMONUM = "memonum";
	private static final String PREFS_NOTICENUM = "noticenum";
	private static final String PREFS_VISITTYPE = "visittype";
	private static final String PREFS_VISITTYPEBAK = "visittypeBak";
	private static final String PREFS_ORDERC = "orderc";
	private static final String PREFS_CARD = "card";
	private static final String PREFS_STARTDATE = "startdate";
	private static final String PREFS_PHOTOWIDTH = "photowidth";
	private static final String PREFS_PHOTOHEIGHT = "photoheight";
	private static final String PREFS_DISTRICTUP = "districtup";
	private static final String PREFS_LOGFILENAME = "logfilename";
	private static final String PREFS_UPBASE = "upbase";
	private static final String PREFS_NOTICE = "notice";
	private static final String PREFS_NOTICESTATE = "noticestate";
	private static final String PREFS_DISTRICTRELATE = "districtrelate";
	private static final String PREFS_ISBATCH = "isbatch";
	private static final String PREFS_PERSON_NAME = "personName";
	
	/**
	 * Both stay null until init runs, so any getter or setter called earlier throws
	 * NullPointerException; clearPrefsGlobalData is the only method that checks for this.
	 */
	private static SharedPreferences prefs=null;
	private static SharedPreferences.Editor editor=null;
	
	/**
	 * Calling init again replaces both the reader and the editor. Nothing is left pending by the
	 * switch, because each setter commits right after its put.
	 */
	public static void init(Context context, String prefersName){
		prefs = context.getSharedPreferences(prefersName, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	
	/*
	 * 删除保存共享数据的文件
	 */
	public static void delPrefsGlobalFile(){
		// The path resolves to /data/data/com.zenvotec.crm/shared_prefs/PrefsGlobal.xml, so it
		// matches init only when prefersName is "PrefsGlobal". The prefs object already loaded in
		// memory is not reset here.
		StringBuilder pathFile = new StringBuilder();
		pathFile.append(File.separator);
		pathFile.append("data").append(File.separator);
		pathFile.append("data").append(File.separator);
		pathFile.append("com.zenvotec.crm").append(File.separator);
		pathFile.append("shared_prefs").append(File.separator);
		pathFile.append("PrefsGlobal");
		pathFile.append(".xml");
		
		String mPath = pathFile.toString();

		File uD = new File(mPath);
		if (uD.exists()) {
			uD.delete();
		}
	}
	
	/**
	 * Does nothing before init. Once it commits, every key in the file is removed, and each getter
	 * then returns its default; for example getWinWidth returns 480 and getIsLogin returns false.
	 */
	public static void clearPrefsGlobalData(){
		if (null != editor) {
			editor.clear().commit();
		}
	}
	/**
	 * commit() writes every pending edit to disk on the calling thread before it returns. The
	 * argument is never read; it only picks one of the three overloads, which all behave the same.
	 */
	private static void editCommit(String value){
		if (!editor.commit()) {
		}
	}
	
	private static void editCommit(int value){
		if (!editor.commit()) {
		}
	}
	
	private static void editCommit(boolean value){
		if (!editor.commit()) {
		}
	}
	
	/*屏幕宽*/
	public static int getWinWidth(){
		return prefs.getInt(PREFS_WINWIDTH,480);
	}
	/*屏幕宽*/
	public static void setWinWidth(int value){
		editor.putInt(PrefsGlobal.PREFS_WINWIDTH,value);
		PrefsGlobal.editCommit(value);
	}
	
	/*屏幕高*/
	public static int getWinHeight(){
		return prefs.getInt(PREFS_WINHEIGHT,800);
	}
	/*屏幕高*/
	public static void setWinHeight(int value){
		editor.putInt(PrefsGlobal.PREFS_WINHEIGHT,value);
		PrefsGlobal.editCommit(value);
	}
	
	/*屏幕密度*/
	public static int getDensity(){
		return prefs.getInt(PREFS_DENSITY,240);
	}
	/*屏幕密度*/
	public static void setDensity(int value){
		editor.putInt(PrefsGlobal.PREFS_DENSITY,value);
		PrefsGlobal.editCommit(value);
	}
	
	/*两个按钮控件宽*/
	public static int getTwoWidth(){
		return prefs.getInt(PREFS_TWOWIDTH,73);
	}
	/*两个按钮控件宽*/
	public static void setTwoWidth(int value){
		editor.putInt(PrefsGlobal.PREFS_TWOWIDTH,value);
		PrefsGlobal.editCommit(value);
	}
	
	/*四个按钮控件宽*/
	public static int getFourWidth(){
		return prefs.getInt(PREFS_FOURWIDTH,85);
	}
	/*四个按钮控件宽*/
	public static void setFourWidth(int value){
		editor.putInt(PrefsGlobal.PREFS_FOURWIDTH,value);
		PrefsGlobal.editCommit(value);
	}
	
	/*单个按钮宽*/
	public static int getOneBtnWidth(){
		return prefs.getInt(PREFS_ONEBTNWIDTH,427);
	}
	/*单个按钮宽*/
	public static void setOneBtnWidth(int value){
		editor.putInt(PrefsGlobal.PREFS_ONEBTNWIDTH,value);
		PrefsGlobal.editCommit(value);
	}
	
	/*两个按钮宽*/
	public static int getTwoBtnWidth(){
		return prefs.getInt(PREFS_TWOBTNWIDTH,227);
	}
	/*两个按钮宽*/
	public static void setTwoBtnWidth(int value){
		editor.putInt(PrefsGlobal.PREFS_TWOBTNWIDTH,value);
		PrefsGlobal.editCommit(value);
	}
	
	/*四个按钮宽*/
	public static int getFourBtnWidth(){
		return prefs.getInt(PREFS_FOURBTNWIDTH,110);
	}
	/*四个按钮宽*/
	public static void setFourBtnWidth(int value){
		editor.putInt(PrefsGlobal.PREFS_FOURBTNWIDTH,value);
		PrefsGlobal.editCommit(value);
	}

	/*设备标识码*/
	public static String getIMEI(){
		return prefs.getString(PREFS_IMEI,"123456789abcdef");
	}
	/*设备标识码*/
	public static void setIMEI(String value){
		editor.putString(PrefsGlobal.PREFS_IMEI,value);
		PrefsGlobal.editCommit(value);
	}
	
	/*是否已经登录*/
	public static boolean getIsLogin(){
		return prefs.getBoolean(PREFS_ISLOGIN, false);
	}
	/**
	 * The only way this flag is reset to its false default is a call with false or a clear of the
	 * whole file.
	 */
	public static void setIsLogin(boolean value){
		editor.putBoolean(PrefsGlobal.PREFS_ISLOGIN, value);
		PrefsGlobal.editCommit(value);
	}

	/*是否为网上营销登录*/
	public static boolean getIsWebLogin(){
		return prefs.getBoolean(PREFS_ISWEBLOGIN, false);
	}
	public static void setIsWebLogin(boolean value){
		editor.putBoolean(PrefsGlobal.PREFS_ISWEBLOGIN, value);
		PrefsGlobal.editCommit(value);
	}
	
	/*是否需要来电语音通知*/
	public static boolean getIsNeedMessageCall(){
		return prefs.getBoolean(PREFS_ISNEEDMESSAGECALL, false);
	}
	public static void setIsNeedMessageCall(boolean value){
		editor.putBoolean(PrefsGlobal.PREFS_ISNEEDMESSAGECALL, value);
		PrefsGlobal.editCommit(value);
	}
	
	/*来电时自动打开通信流程界面*/
	public static boolean getIsMessageOnShow(){
		return prefs.getBoolean(PREFS_ISMESSAGEONSHOW, false);
	}
	public static void setIsMessageOnShow(boolean value){
		editor.putBoolean(PrefsGlobal.PREFS_ISMESSAGEONSHOW, value);
		PrefsGlobal.editCommit(value);
	}
	
	/*是否包含通信选项*/
	public static boolean getIsContainMessageCenter(){
		return prefs.getBoolean(PREFS_ISCONTAINMESSAGECENTER, false);
	}
	public static void setIsContainMessageCenter(boolean value){
		editor.putBoolean(PrefsGlobal.PREFS_ISCONTAINMESSAGECENTER, value);
		PrefsGlobal.editCommit(value);
	}
	
	/*登陆地址*/
	public static String getLoginUrl(){
		return prefs.getString(PREFS_LOGIN,"http://mobile.vendor.example:10000");
	}
	/*登陆地址*/
	public static void setLoginUrl(String value){
		editor.putString(PrefsGlobal.PREFS_LOGIN, value);
		PrefsGlobal.editCommit(value);
	}
	
    /*Json协议地址*/
    public static String getJsonUrl() {
        // Unlike the login address, these protocol addresses default to an empty string, so a
        // caller cannot tell whether the value was never set or was set to empty.
        return prefs.getString(PREFS_JSON,"");
    }
    /*Json协议地址*/
    public static void setJsonUrl(String value) {
		editor.putString(PrefsGlobal.PREFS_JSON, value);
		PrefsGlobal.editCommit(value);
   }
    
    /*二进制协议地址*/
    public static String getBinaryUrl() {
        return prefs.getString(PREFS_BINARY,"");
    }
    /*二进制协议地址*/
    public static void setBinaryUrl(String value) {
		editor.putString(PrefsGlobal.PREFS_BINARY, value);
		PrefsGlobal.editCommit(value);
  }
	
	/*未阅读备忘录数量*/
	public static int getMemoNum(){
		return prefs.getInt(PREFS_MEMONUM,0);
	}
	/*未阅读备忘录数量*/
	public static void setMemoNum(int value){
		editor.putInt(PrefsGlobal.PREFS_MEMONUM,value);
		PrefsGlobal.editCommit(value);
	}
	
	/*未阅读公告数量*/
	public static int getNoticeNum(){
		return prefs.getInt(PREFS_NOTICENUM,0);
	}
	/*未阅读公告数量*/
	public static void setNoticeNum(int value){
		editor.putInt(PrefsGlobal.PREFS_NOTICENUM,value);
		PrefsGlobal.editCommit(value);
	}
	
	/*拜访类型*/
	public static String getVisitType(){
		return prefs.getString(PREFS_VISITTYPE,"");
	}
	/*拜访类型*/
	public static void setVisitType(String value){
		editor.putString(PrefsGlobal.PREFS_VISITTYPE,value);
		PrefsGlobal.editCommit(value);
	}
	
	/*拜访类型备份*/
	public static int getVisitTypeBak(){
		return prefs.getInt(PREFS_VISITTYPEBAK,0);
	}
	/*拜访类型备份*/
	public static void setVisitTypeBak(int value){
		editor.putInt(PrefsGlobal.PREFS_VISITTYPEBAK,value);
		PrefsGlobal.editCommit(value);
	}
	
	/*订货系数*/
	public static int getOrderCoefficient(){
		return prefs.getInt(PREFS_ORDERC,0);
	}
	/*订货系数*/
	public static void setOrderCoefficient(int value){
		editor.putInt(PrefsGlobal.PREFS_ORDERC,value);
		PrefsGlobal.editCommit(value);
	}
	
	/*打卡时间*/
	public static String getTimeCard(){
		// Returns null rather than an empty string when no time has been stored, unlike the other
		// String getters here, so callers must check for null.
		return prefs.getString(PREFS_CARD,null);
	}
	/*打卡时间*/
	public static void setTimeCard(String value){
		editor.putString(PrefsGlobal.PREFS_CARD,value);
		PrefsGlobal.editCommit(value);
	}
	
	/*起始日期*/
	public static int getStartDate(){
		return prefs.getInt(PREFS_STARTDATE,0);
	}
	/*起始日期*/
	public static void setStartDate(int value){
		editor.putInt(PrefsGlobal.PREFS_STARTDATE,value);
		PrefsGlobal.editCommit(value);
	}
	
	/*拍摄照片宽*/
	public static int getPhotoWidth(){
		return prefs.getInt(PREFS_PHOTOWIDTH,480);
	}
	/*拍摄照片宽*/
	public static void setPhotoWidth(int value){
		editor.putInt(PrefsGlobal.PREFS_PHOTOWIDTH,value);
		PrefsGlobal.editCommit(value);
	}
	
	/*拍摄照片高*/
	public static int getPhotoHeight(){
		return prefs.getInt(PREFS_PHOTOHEIGHT,640);
	}
	/*拍摄照片高*/
	public static void setPhotoHeight(int value){
		editor.putInt(PrefsGlobal.PREFS_PHOTOHEIGHT,value);
		PrefsGlobal.editCommit(value);
	}
	
	/*行政区域是否需要更新*/
	public static boolean getIsDistrictUpdate(){
		return prefs.getBoolean(PREFS_DISTRICTUP, false);
	}
	public static void setIsDistrictUpdate(boolean value){
		editor.putBoolean(PrefsGlobal.PREFS_DISTRICTUP, value);
		PrefsGlobal.editCommit(value);
	}
	
	/*登录日志文件名*/
	public static String getLoginLogFileName(){
		return prefs.getString(PREFS_LOGFILENAME, "");
	}
	public static void setLoginLogFileName(String value){
		editor.putString(PrefsGlobal.PREFS_LOGFILENAME, value);
		PrefsGlobal.editCommit(value);
	}
	
	/*拜访自动上传配置表*/
	public static String getUpBasePro(){
		return prefs.getString(PREFS_UPBASE, "");
	}
	public static void setUpBasePro(String value){
		editor.putString(PrefsGlobal.PREFS_UPBASE, value);
		PrefsGlobal.editCommit(value);
	}
	
	/*公告阅读标志State*/
	public static String getNoticeArray(){
		return prefs.getString(PREFS_NOTICE, "");
	}
	public static void setNoticeArray(String value){
		editor.putString(PrefsGlobal.PREFS_NOTICE, value);
		PrefsGlobal.editCommit(value);
	}
	
	/*公告阅读State本地*/
	public static String[] getNoticeState(){
		// Missing and empty values both return null. Otherwise the value is split on commas; for
		// example "1,0,1" gives {"1","0","1"}. String.split drops trailing empty parts, so a
		// stored "1,," gives {"1"}.
		String noticeState=prefs.getString(PREFS_NOTICESTATE, null);
		if(null != noticeState && !noticeState.equals("")){
			return noticeState.split(",");
		}
		return null;
	}
	/**
	 * Joins the array with commas and no trailing separator; for example {"a","b"} is stored as
	 * "a,b". A null or empty array stores "", which getNoticeState then reads back as null. An
	 * element that holds a comma is read back as two entries.
	 */
	public static void setNoticeState(String[] value){
		String noticeState="";
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
				noticeState += value[i];
				if (i < value.length - 1) {
					noticeState += ",";
				}
			}
		}

		editor.putString(PrefsGlobal.PREFS_NOTICESTATE, noticeState);
		PrefsGlobal.editCommit(noticeState);
	}
	
	/*行政区域关联关系*/
	public static String getDistrictRelate(){
		return prefs.getString(PREFS_DISTRICTRELATE, "");
	}
	public static void setDistrictRelate(String value){
		editor.putString(PrefsGlobal.PREFS_DISTRICTRELATE, value);
		PrefsGlobal.editCommit(value);
	}
	
	/*是否补拍*/
	public static int getIsBatch(){
		// A flag kept as an int, with 0 when it has never been set; the meaning of other values is
		// not fixed here.
		return prefs.getInt(PREFS_ISBATCH, 0);
	}
	public static void setIsBatch(int value){
		editor.putInt(PrefsGlobal.PREFS_ISBATCH, value);
		PrefsGlobal.editCommit(value);
	}
	
	/*用户真实姓名*/
	public static String getPersonName(){
		return prefs.getString(PREFS_PERSON_NAME, "");
	}
	public static void setPersonName(String value){
		editor.putString(PrefsGlobal.PREFS_PERSON_NAME, value);
		PrefsGlobal.editCommit(value);
	}
}
