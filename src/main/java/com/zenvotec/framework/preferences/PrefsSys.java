/*
 * Keeps app settings and session state in one Android SharedPreferences store. This covers server
 * addresses, login switches, user and organisation identity, GPS fixes, counters, visit and
 * sign-in ids, and per-screen flags. Two static fields hold the store and one shared editor, and
 * init fills them. Each setter puts its value under a fixed key and commits at once through
 * editCommit; each getter reads its key with a built-in default. The password passes through
 * GpsUtils.handleDataMask on both write and read. clearPrefsSysData empties every key, and
 * delPrefsSysFile removes a backing file at a fixed path.
 */
package com.zenvotec.framework.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvotec.crm.basicinfo.printbill.BillEnum;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.File;

/**
 * Every member is static, so the process has one store and callers use the class only through
 * static calls. The key strings below are the names on disk, so changing a constant's text leaves
 * the old saved value unreachable and its getter falls back to the default.
 */
public class PrefsSys {
    
    private static final String TAG                          = PrefsSys.class.getSimpleName();
    /**
     * Null until init runs. Every getter dereferences it without a check, so any read before init
     * throws NullPointerException.
     */
    private static SharedPreferences mPrefsSys           = null;
    /**
     * One editor is created in init and shared by all setters. Puts accumulate on it until
     * editCommit writes them.
     */
    private static SharedPreferences.Editor mEditorSys   = null;
    private static final boolean ISDEBUG = false;
    private static final String PREFERENCES_VER = "version"; // 产品版本
    /**
     * The stored value is the handleDataMask output built by setPassword, not the text the caller
     * passed in.
     */
    private static final String PREFERENCES_PASSWORD = "password"; // 用户密码
    private static final String PREFERENCES_ISFIRSTRUN = "firstrun"; // 是否是第一次运行
    private static final String PREFERENCES_ISLOGINCHECK = "islogincheck"; // 是否使用登陆验证
    private static final String PREFERENCES_ISWEBLOGIN = "isweblogin"; // 是否使用web登录
    private static final String PREFERENCES_ISOFFLINELOGIN = "isofflinelogin"; // 是否使用离线登录   
    /**
     * The getter and setter for this key carry a different name from the key string; lookups go by
     * the string only.
     */
    private static final String PREFERENCES_ISYAXONCAMERA = "isyaxoncamera"; // 是否使用内置相机
    private static final String PREFERENCES_LOGIN = "login";//服务器登录地址
    private static final String PREFERENCES_JSON = "json";//服务器JSON地址
    private static final String PREFERENCES_BINARY = "binary";//服务器二进制地址
    private static final String PREFERENCES_GPSINTERVAL = "gpsinterval";//gps上传频率
    private static final String PREFERENCES_USERNAME = "username";//保存登陆用户名
    private static final String PREFERENCES_PHOTOWIDTH = "photowidth";//拍照的宽度
    private static final String PREFERENCES_PHOTOHEIGHT = "photoheight";//拍照的高度
    private static final String PREFERENCES_PHOTOSOUND = "photosound"; // 拍照时是否需要发出声音
    private static final String PREFERENCES_PHOTOFLASH = "photoflash"; // 拍照时是否需要闪光灯
    private static final String PREFERENCES_LON = "gpslon";//经度
    private static final String PREFERENCES_LAT = "gpslat";//纬度
    private static final String PREFERENCES_GPSTIME = "gpstime";//gps时间
    private static final String PREFERENCES_BAIDULON = "baidugpslon";//百度经度
    private static final String PREFERENCES_BAIDULAT = "baidugpslat";//百度纬度
    private static final String PREFERENCES_BAIDUGPSTIME = "baidugpstime";//百度gps时间
    /**
     * Held as an int rather than a boolean, and read with a default of 1.
     */
    private static final String PREFERENCES_BAIDUMAPSWITCH = "baidumapswitch";// 百度地图开关(0:关闭; 1:开启)
    private static final String PREFERENCES_BAIDUGPSDESC = "baidudescribe";//百度gps地点描述
    private static final String PREFERENCES_BAIDUGPSSTATUS = "baidustatus";//百度gps地点描述状态
    private static final String PREFERENCES_SYSTEMDATE = "systemdate";//系统当前时间
    private static final String PREFERENCES_ISCHANGEUSERNAME = "ischangeusername";//是否更改了用户名
    /**
     * Held as a long, which is milliseconds according to the setter's parameter name. It reads 0
     * when never set.
     */
    private static final String PREFERENCES_DIFFERMILLIONTIME = "differ_milliontime";// 服务器返回给手机的系统时间与手机掉电时间的时间差
    /**
     * The REFERENCES_ prefix here and on the next constant changes only the Java name; the stored
     * key is the string.
     */
    private static final String REFERENCES_PHOTONO = "photono";//照片序号
    private static final String REFERENCES_NEWSHOPID = "new_shopid"; // 新登陆门店的ID
    private static final String PREFERENCES_LEAVEID = "leave_shopid"; // 退出门店ID(特指签到以后的门店ID)
    
    /** 用户基本信息接口属性 */
    private static final String PREFERENCES_USERID = "userid";//用户id
    private static final String PREFERENCES_PERSONNAME = "personName";//用户名字
    private static final String PREFERENCES_GROUPID = "groupId";//团队编号
    private static final String PREFERENCES_ORGID = "orgId";//业务单位编号
    private static final String PREFERENCES_ORGNAME = "orgName";//业务单位名称
    private static final String PREFERENCES_USECACHE = "usecache";//使用缓存
    private static final String PREFERENCES_INTERFACESTYLE = "interfaceStyle";//界面样式
    private static final String PREFERENCES_ISENCRYPT = "isencrypt";//是否加密：1:加密，0：不加密
    private static final String PREFERENCES_SIGNPHOTO = "signphoto";//拍照类型标志位
    private static final String PREFERENCES_ORGNO = "orgnizeno";//业务单位编号
    private static final String PREFERENCES_TIMECARD = "timecard";//每天打卡时段
    private static final String PREFERENCES_NEWTIMESTAMP = "newtimestamp";  //增量同步的最新时间戳
    private static final String PREFERENCES_OLDTIMESTAMP = "oldtimestamp";  //增量同步的老时间戳
    private static final String PREFERENCES_RIGHT = "right";  //权限
    private static final String PREFERENCES_MENUGROUP = "menugroup";  //菜单类型
    private static final String PREFERENCES_BEGINTIME = "begintime";  //工作开始时间
    private static final String PREFERENCES_ENDTIME = "endtime";  //工作结束时间
    private static final String PREFERENCES_TODAYTAKEPHOTONUM = "todaytakephotonum";  //今日拍照数量
    private static final String PREFERENCES_TODAYSENDSHOPNUM = "todaysendshopnum";  //今日拜访门店数量
    private static final String PREFERENCES_PRINTERTYPE = "printertype";//蓝牙打印机型号
    private static final String PREFERENCES_PRINTINGNUM = "printingnum";//正在打印打印单序号
    private static final String PREFERENCES_SCREEN_CHECKSTORE = "screen_checkstore";  //盘点
    private static final String PREFERENCES_SCREEN_ORDER = "screen_order";  //下单
    private static final String PREFERENCES_SCREEN_CODEMANAGE = "screen_codemanage";  //代码清理
    private static final String PREFERENCES_SCREEN_BACKCOMMODITY = "screen_backcommodity";  //回交
    private static final String PREFERENCES_SCREEN_CARALLOCATION = "screen_carallocation";  //车销调拨
    private static final String PREFERENCES_SCREEN_COMPETITION = "screen_competition";  //竞品陈列
    private static final String PREFERENCES_SCREEN_CARSTOCKCHECK = "screen_carstockcheck";  //车销盘点
    private static final String PREFERENCES_SCREEN_ORDERDELIVERY = "screen_orderdelivery";//订单配送      
    private static final String PREFERENCES_OLDNEEDAPPROVENUM = "oldneedapprovenum";//老需审批数量
    private static final String PREFERENCES_NEWNEEDAPPROVENUM = "newneedapprovenum";//新需审批数量
    private static final String PREFERENCES_UNAPPROVE_ITEM_TIME = "unapprove_item_time"; // 待审批项时间戳
    private static final String PREFERENCES_OVERBOUND_NUM = "overbound_num";//越界次数
    private static final String PREFERENCES_UP_MORNING_MEETING_NUM = "up_morning_meeting";//早会
    private static final String PREFERENCES_HIGH_LEVEL_QUERY = "high_level_query";//高级查询内容
    private static final String PREFERENCES_OLDNOTICENUM = "oldnoticenum";//老通知数量
    private static final String PREFERENCES_NEWNOTICENUM = "newnoticenum";//新通知数量
    private static final String PREFERENCES_UNREADNOTICENUM = "noticeunreadnum";//通知未读数量
    private static final String PREFERENCES_UNREADMEMO = "memounreadnum";//备忘录未读数量
    private static final String PREFERENCES_COMPETITION_BRANDID = "competition_brandid";//竞品品牌Id
    private static final String PREFERENCES_COMPETITION_COMMODITYID = "competition_commodityid";//竞品商品Id
    private static final String PREFERENCES_PROMOTIONCASE_COUNT = "promotioncase_count"; //促销案例统计
    
    private static final String PREFERENCES_VISITID = "visitid";//当前拜访id
    private static final String PREFERENCES_VISITTYPE = "visittype";//当前拜访类型
    private static final String PREFERENCES_VISITCALENDARID = "visit_calendarid";//当前拜访日程id
    private static final String PREFERENCES_SESSIONID = "sessionid";//当前签到sessionid
    private static final String PREFERENCES_BATTERYLEVEL = "batterylevel"; //电池电量
    private static final String PREFERENCES_FLOW = "flow";//流量        
    private static final String PREFERENCES_PHONESTATUSINFO = "phonestatusinfo";//图标显示的状态参数
    private static final String PREFS_UPLOGINTIEM = "upLoginTime";//上次登录登出时间
    private static final String PREFERENCES_SHOP_BARCODE = "shop_barcode";//门店条形码
    private static final String PREFERENCES_BASEINFOPARSER = "baseinfoparser";//基础信息是否解析完毕
    private static final String PREFERENCES_PRINTTYPE = "printtype";//打印类型
    private static final String PREFERENCES_UP_PREV_LOG = "up_prev_log";//未登录时是否上传
    private static final String PREFERENCES_ISMODIFYORDER = "ismodifyorder";//是否可以改单
    private static final String PREFERENCES_REALREPOTID = "realrepotid";//实时上报ID
    private static final String PREFERENCES_ISHAVETITLE = "ishavetitle";//是否显示标题栏
    private static final String PREFERENCES_BAIDUGPSCITY = "baidugpscity";//百度定位所在城市
    private static final String PREFERENCES_BAIDUGPSCITYID = "baidugpscityid";//百度定位所在城市编号
    private static final String PREFERENCES_SHOPDISTRICT = "shopdistrict";//新增门店上次选择的区域
    /**
     * The JSON text is stored and returned as is; nothing in this class parses it.
     */
    private static final String PREFERENCES_CHECKSETTING = "checksetting";//服务器检测设置(JSON)
    private static final String PREFERENCES_CHECKRUN = "checkrun";//服务器检测是否在运行
    /**
     * Opens the named store in MODE_PRIVATE and creates the shared editor. Run this before any
     * getter or setter; only delPrefsSysFile and clearPrefsSysData can be called safely
     * beforehand. Calling init again with another name points every later read and write at that
     * other store.
     */
    public static void init(Context context, String prefersname) {
        
        mPrefsSys   = context.getSharedPreferences(prefersname, Context.MODE_PRIVATE);
        
        mEditorSys  = mPrefsSys.edit();
    }
    
    /**
     * 删除PrefsSys.xml
     */
    public static void delPrefsSysFile()
    {
        // Builds /data/data/<app package>/shared_prefs/PrefsSys.xml. Android names a store's file
        // <name>.xml, so this path matches the store opened by init only when init was given
        // "PrefsSys".
        String mPath =              
                File.separator+"data"+
                File.separator+"data"+
                File.separator+"com.zenvotec.crm"+
                File.separator+"shared_prefs"+
                File.separator+"PrefsSys"+
                ".xml";  
        
        File file = new File(mPath);
        // A missing file is skipped. The boolean that delete returns is not checked, so a delete
        // that fails makes no sign.
        if (file.exists()) 
        {
            // This removes only the file on disk. A store that init has already loaded keeps
            // serving its in-memory values; clearPrefsSysData empties those through the editor.
            file.delete();
        }
    }
    
    /**
     * clear() then commit() removes every key in one synchronous write. Afterwards each getter
     * returns its default: for example getIsFirstRun gives true again and getPhotoWidth gives 240.
     */
    public static void clearPrefsSysData() {
        
        // The null check makes the call a no-op when init has not run yet.
        if (mEditorSys != null) {
            mEditorSys.clear().commit();
        }
    }
    
    
    /**
     * Commits all puts pending on the shared editor in one synchronous write, so a setter's value
     * is on disk when the setter returns. The four overloads have the same body, so which one a
     * setter's argument type selects makes no difference.
     */
    private static void editCommit(String value)
    {
        mEditorSys.commit();
    }
    
    private static void editCommit(int value)
    {
        mEditorSys.commit();
    }
    
    private static void editCommit(long value)
    {
        mEditorSys.commit();
    }
    
    private static void editCommit(boolean value)
    {
        mEditorSys.commit();
    }
    
    
    public static String getVersion() 
    {
        // Returns "" when no version has been saved.
        return mPrefsSys.getString(PREFERENCES_VER, "");
    }

    public static void setVersion(String value) 
    {
        // Overwrites any earlier version with no comparison.
        mEditorSys.putString(PREFERENCES_VER, value);
        editCommit(value);
    }
    
    public static void setIsFirstRun(boolean value)
    {
        mEditorSys.putBoolean(PREFERENCES_ISFIRSTRUN, value);
        editCommit(value);
    }

    public static boolean getIsFirstRun()
    {
        // Defaults to true, so a fresh install or a store emptied by clearPrefsSysData reads as a
        // first run until setIsFirstRun(false) is called.
        return mPrefsSys.getBoolean(PREFERENCES_ISFIRSTRUN, true);
    }
    
    public static String getLoginUrl() {
        // Falls back to a built-in server address when none is saved. Editor.putString with null
        // removes the key, so setLoginUrl(null) also brings the default back.
        return mPrefsSys.getString(PREFERENCES_LOGIN, 
                "http://mobile.example:10000");
    }

    public static void setLoginUrl(String value) {
        mEditorSys.putString(PREFERENCES_LOGIN, value);
        editCommit(value);
    }
    
    public static String getJsonUrl() {
        // Returns null when unset, unlike the login address. Callers must handle null before they
        // build a request from it.
        return mPrefsSys.getString(PREFERENCES_JSON, null);
    }

    public static void setJsonUrl(String value) {
        mEditorSys.putString(PREFERENCES_JSON, value);
        editCommit(value);
    }
    
    public static String getBinaryUrl() {
        // Returns null when unset, the same as getJsonUrl.
        return mPrefsSys.getString(PREFERENCES_BINARY, null);
    }

    public static void setBinaryUrl(String value) {
        mEditorSys.putString(PREFERENCES_BINARY, value);
        editCommit(value);
    }
    
    public static void setUserName(String value) {
        mEditorSys.putString(PREFERENCES_USERNAME, value);
        editCommit(value);
    }
    
    public static String getUserName() 
    {
        // Returns "" when no user name has been saved.
        return mPrefsSys.getString(PREFERENCES_USERNAME, "");
    }
    
    public static void setPassword(String value) 
    {
        // A null value throws NullPointerException at equals. An empty string skips masking and is
        // stored as "". For example, setPassword("abc") stores the handleDataMask result for the
        // bytes of "abc", not "abc" itself.
        if (!value.equals("")) 
        {
            // getBytes uses the platform default charset. getPassword calls getBytes the same way,
            // so the charset is the same on both sides.
            byte[] val = value.getBytes();
            value = GpsUtils.handleDataMask(val);
        }
        
        mEditorSys.putString(PREFERENCES_PASSWORD, value);
        editCommit(value);
    }
    
    public static String getPassword() 
    {
    	// Reads the stored text, which setPassword already passed through handleDataMask.
    	String str = mPrefsSys.getString(PREFERENCES_PASSWORD, "");
    	
        // An empty stored value, which includes an unset or cleared password, skips the call and
        // is returned as "".
        if (!str.equals("")) 
        {
        	// Runs the stored text through the same GpsUtils.handleDataMask call that setPassword
        	// used, and returns that result.
        	str = GpsUtils.handleDataMask(str.getBytes());
        }
        
    	return str;
    }

    public static boolean getIsLoginCheck()
    {
        // Defaults to false, so login checking is off until it is set.
        return mPrefsSys.getBoolean(PREFERENCES_ISLOGINCHECK, false);
    }
    
    public static void setIsLoginCheck(boolean value) {
        mEditorSys.putBoolean(PREFERENCES_ISLOGINCHECK, value);
        editCommit(value);
    }

    public static boolean getIsWebLogin()
    {
        return mPrefsSys.getBoolean(PREFERENCES_ISWEBLOGIN, false);
    }
    
    public static void setIsWebLogin(boolean value) {
        mEditorSys.putBoolean(PREFERENCES_ISWEBLOGIN, value);
        editCommit(value);
    }     
    
    public static boolean getIsOfflineLogin()
    {
        return mPrefsSys.getBoolean(PREFERENCES_ISOFFLINELOGIN, false);
    }
    
    public static void setIsOfflineLogin(boolean value) {
        mEditorSys.putBoolean(PREFERENCES_ISOFFLINELOGIN, value);
        editCommit(value);
    }      

    public static int getPhotoWidth() {
        // Defaults to 240. Width and height are separate keys, so setting one never changes the
        // other.
        return mPrefsSys.getInt(PREFERENCES_PHOTOWIDTH, 240);
    }
    
    public static void setPhotoWidth(int value)
    {
        mEditorSys.putInt(PREFERENCES_PHOTOWIDTH, value);
        editCommit(value);
    }
    
    public static int getPhotoHeight() {
        // Defaults to 320.
        return mPrefsSys.getInt(PREFERENCES_PHOTOHEIGHT, 320);
    }
    
    public static void setPhotoHeight(int value)
    {
        mEditorSys.putInt(PREFERENCES_PHOTOHEIGHT, value);
        editCommit(value);
    }
    
    public static boolean getPhotoSound() {
        // Defaults to false.
        return mPrefsSys.getBoolean(PREFERENCES_PHOTOSOUND, false);
    }
    
    public static void setPhotoSound(boolean value)
    {
        mEditorSys.putBoolean(PREFERENCES_PHOTOSOUND, value);
        // The value is a boolean but goes through the String overload. All overloads commit the
        // same way, so the value is still saved.
        editCommit("");
    }
    
    public static int getPhotoFlash() 
    {
        // The flash setting is an int code, not a boolean like photo sound. It reads 2 when never
        // set.
        return mPrefsSys.getInt(PREFERENCES_PHOTOFLASH, 2);
    }
    
    public static void setPhotoFlash(int value)
    {
        mEditorSys.putInt(PREFERENCES_PHOTOFLASH, value);
        editCommit(value);
    }    
    
    public static boolean getIsZenvotecCamera()
    {
        // Defaults to true, so the built-in camera is used unless this is set to false.
        return mPrefsSys.getBoolean(PREFERENCES_ISYAXONCAMERA, true);
    }
    
    public static void setIsZenvotecCamera(boolean value) {
        mEditorSys.putBoolean(PREFERENCES_ISYAXONCAMERA, value);
        editCommit(value);
    }      
    
    //GPS上传时长//
    public static int getGpsInterval() {
        // Returns 0 when unset; the unit of the interval is not fixed here.
        return mPrefsSys.getInt(PREFERENCES_GPSINTERVAL, 0);
    }
    
    public static void setGpsInterval(int value) {
        mEditorSys.putInt(PREFERENCES_GPSINTERVAL, value);
        editCommit(value);
    }

    public static int getLon()
    {
        // Held as an int, not floating point. It reads 0 when no fix has been saved, so a stored 0
        // looks the same as no value.
        return mPrefsSys.getInt(PREFERENCES_LON, 0);
    }
    
    public static void setLon(int value)
    {
        mEditorSys.putInt(PREFERENCES_LON, value);
        editCommit(value);
    }

    public static int getLat()
    {
        // Same int storage and 0 default as longitude.
        return mPrefsSys.getInt(PREFERENCES_LAT, 0);
    }
    
    public static void setLat(int value)
    {
        mEditorSys.putInt(PREFERENCES_LAT, value);
        editCommit(value);
    }
    
    public static String getGpstime()
    {
        // The GPS time is kept as text, with a fixed date-time string as the fallback when nothing
        // has been saved.
        return mPrefsSys.getString(PREFERENCES_GPSTIME, "2000-01-01 00:00:00");
    }
    
    public static void setGpstime(String value) {
        mEditorSys.putString(PREFERENCES_GPSTIME, value);
        editCommit(value);
    }
    
  //BAIDU经度
    public static int getBaiduLon()
    {
        // Kept under its own key, apart from getLon, so the two coordinate sets can differ. Both
        // default to 0.
        return mPrefsSys.getInt(PREFERENCES_BAIDULON, 0);
    }
    
    public static void setBaiduLon(int value)
    {
        mEditorSys.putInt(PREFERENCES_BAIDULON, value);
        editCommit(value);
    }
    //BAIDU纬度
    public static int getBaiduLat()
    {
        return mPrefsSys.getInt(PREFERENCES_BAIDULAT, 0);
    }
    
    public static void setBaiduLat(int value)
    {
        mEditorSys.putInt(PREFERENCES_BAIDULAT, value);
        editCommit(value);
    }
    //BAIDU时间
    public static String getBaiduGpstime()
    {
        // Same fixed date-time fallback as getGpstime, under a separate key.
        return mPrefsSys.getString(PREFERENCES_BAIDUGPSTIME, "2000-01-01 00:00:00");
    }
    
    public static void setBaiduGpstime(String value) {
        mEditorSys.putString(PREFERENCES_BAIDUGPSTIME, value);
        editCommit(value);
    }
    
    //BAIDU百度地点描述
    public static String getBaiduGpsAdress()
    {
        // Returns "" until a description is saved.
        return mPrefsSys.getString(PREFERENCES_BAIDUGPSDESC, "");
    }
    
    public static void setBaiduGpsAdress(String value) {
        mEditorSys.putString(PREFERENCES_BAIDUGPSDESC, value);
        editCommit(value);
    }
    
    //BAIDU地点描述状态//
    public static int getBaiduGpsStatus() {
        // An int status, which reads 0 when never set.
        return mPrefsSys.getInt(PREFERENCES_BAIDUGPSSTATUS, 0);
    }
    
    public static void setBaiduGpsStatus(int value) {
        mEditorSys.putInt(PREFERENCES_BAIDUGPSSTATUS, value);
        editCommit(value);
    }
    
    // 百度地图开关
    public static int getBaiduMapSwitch() {
        // Defaults to 1, which is "on" by the key's comment, so the map stays enabled until 0 is
        // stored.
        return mPrefsSys.getInt(PREFERENCES_BAIDUMAPSWITCH, 1);
    }
    
    public static void setBaiduMapSwitch(int value) {
        mEditorSys.putInt(PREFERENCES_BAIDUMAPSWITCH, value);
        editCommit(value);
    }
    
    //系统时间//
    public static String getSystemDate() {
        // The default is a date-only string, not the date-time form used by the GPS timestamps.
        return mPrefsSys.getString(PREFERENCES_SYSTEMDATE, "2000-01-01");
    }

    public static void setSystemDate(String value) {
        mEditorSys.putString(PREFERENCES_SYSTEMDATE, value);
        editCommit(value);
    }
    
    public static boolean getIsChangeUserName()
    {
        return mPrefsSys.getBoolean(PREFERENCES_ISCHANGEUSERNAME, false);
    }
    
    public static void setIsChangeUserName(boolean value) {
        mEditorSys.putBoolean(PREFERENCES_ISCHANGEUSERNAME, value);
        editCommit(value);
    }     
    
    public static int getPhotoNo() {
        // Starts at 1. Nothing here increments it; callers must store the next number with
        // setPhotoNo.
        return mPrefsSys.getInt(REFERENCES_PHOTONO, 1);
    }
    
    public static void setPhotoNo(int value)
    {
        mEditorSys.putInt(REFERENCES_PHOTONO, value);
        editCommit(value);
    }
    
    public static int getNewShopId() {
        // Returns -1 when no new shop has been stored.
        return mPrefsSys.getInt(REFERENCES_NEWSHOPID, -1);
    }
    
    public static void setNewShopId(int value)
    {
        mEditorSys.putInt(REFERENCES_NEWSHOPID, value);
        editCommit(value);
    }   
    
    public static int getLeaveId() {
        // Returns -1 when no shop id has been saved at sign-out.
        return mPrefsSys.getInt(PREFERENCES_LEAVEID, -1);
    }
    
    public static void setLeaveId(int value)
    {
        mEditorSys.putInt(PREFERENCES_LEAVEID, value);
        editCommit(value);
    }      
    
    public static int getUserId() {
        // Returns 0 when no user has been stored.
        return mPrefsSys.getInt(PREFERENCES_USERID, 0);
    }
    
    public static void setUserId(int value)
    {
        mEditorSys.putInt(PREFERENCES_USERID, value);
        editCommit(value);
    }      

    public static String getPersonName()
    {
        return mPrefsSys.getString(PREFERENCES_PERSONNAME, "");
    }
    
    public static void setPersonName(String value) {
        mEditorSys.putString(PREFERENCES_PERSONNAME, value);
        editCommit(value);
    }         
    
    public static int getGroupId() {
        return mPrefsSys.getInt(PREFERENCES_GROUPID, 0);
    }
    
    public static void setGroupId(int value)
    {
        mEditorSys.putInt(PREFERENCES_GROUPID, value);
        editCommit(value);
    }      
    
    public static int getOrgId() {
        return mPrefsSys.getInt(PREFERENCES_ORGID, 0);
    }
    
    public static void setOrgId(int value)
    {
        mEditorSys.putInt(PREFERENCES_ORGID, value);
        editCommit(value);
    }       
    
    public static String getOrgName()
    {
        return mPrefsSys.getString(PREFERENCES_ORGNAME, "");
    }
    
    public static void setOrgName(String value) {
        mEditorSys.putString(PREFERENCES_ORGNAME, value);
        editCommit(value);
    }    
    
    public static int getUseCache() {
        // Defaults to 1, the same as interface style and encryption below.
        return mPrefsSys.getInt(PREFERENCES_USECACHE, 1);
    }
    
    public static void setUseCache(int value)
    {
        mEditorSys.putInt(PREFERENCES_USECACHE, value);
        editCommit(value);
    }      

    public static int getInterfaceStyle() {
        return mPrefsSys.getInt(PREFERENCES_INTERFACESTYLE, 1);
    }
    
    public static void setInterfaceStyle(int value)
    {
        mEditorSys.putInt(PREFERENCES_INTERFACESTYLE, value);
        editCommit(value);
    }      
    
    public static int getIsEncrypt() {
        // Defaults to 1, which means encrypt by the key's comment, so encryption counts as on
        // until 0 is stored.
        return mPrefsSys.getInt(PREFERENCES_ISENCRYPT, 1);
    }
    
    public static void setIsEncrypt(int value)
    {
        mEditorSys.putInt(PREFERENCES_ISENCRYPT, value);
        editCommit(value);
    }      
    
    public static int getSignPhoto() {
        // An int flag that reads 0 when unset.
        return mPrefsSys.getInt(PREFERENCES_SIGNPHOTO, 0);
    }
    
    public static void setSignPhoto(int value)
    {
        mEditorSys.putInt(PREFERENCES_SIGNPHOTO, value);
        editCommit(value);
    }       

    public static String getOrgNo()
    {
        // Text, separate from the int organisation id stored by setOrgId.
        return mPrefsSys.getString(PREFERENCES_ORGNO, "");
    }
    
    public static void setOrgNo(String value) {
        mEditorSys.putString(PREFERENCES_ORGNO, value);
        editCommit(value);
    }   
    
    public static String getTimecard() 
    {
        // Defaults to the comma-separated text "1,2,3,4". It is returned as text, and splitting is
        // left to the caller.
        return mPrefsSys.getString(PREFERENCES_TIMECARD, "1,2,3,4");
    }

    public static void setTimecard(String value) 
    {
        mEditorSys.putString(PREFERENCES_TIMECARD, value);
        editCommit(value);
    }  

    public static String getNewTimeStamp()
    {
        // The new and old timestamps are separate keys. Neither setter checks that one is later
        // than the other.
        return mPrefsSys.getString(PREFERENCES_NEWTIMESTAMP, "2000-01-01 00:00:00");
    }

    public static void setNewTimeStamp(String value) 
    {
        mEditorSys.putString(PREFERENCES_NEWTIMESTAMP, value);
        editCommit(value);
    }
    
    public static String getOldTimeStamp()
    {
        return mPrefsSys.getString(PREFERENCES_OLDTIMESTAMP, "2000-01-01 00:00:00");
    }

    public static void setOldTimeStamp(String value) 
    {
        mEditorSys.putString(PREFERENCES_OLDTIMESTAMP, value);
        editCommit(value);
    }
    
    public static String getRight()
    {
        // Returns "" when no permissions have been saved; the string is not parsed here.
        return mPrefsSys.getString(PREFERENCES_RIGHT, "");
    }
    
    public static void setRight(String value) {
        mEditorSys.putString(PREFERENCES_RIGHT, value);
        editCommit(value);
    }       
    
    public static String getMenuGroup()
    {
        return mPrefsSys.getString(PREFERENCES_MENUGROUP, "");
    }
    
    public static void setMenuGroup(String value) {
        mEditorSys.putString(PREFERENCES_MENUGROUP, value);
        editCommit(value);
    }   
    
    public static String getBeginTime() 
    {
        // Begin and end default to 00:00:00 and 23:59:59, which together span the whole day.
        return mPrefsSys.getString(PREFERENCES_BEGINTIME, "00:00:00");
    }

    public static void setBeginTime(String value) 
    {
        mEditorSys.putString(PREFERENCES_BEGINTIME, value);
        editCommit(value);
    }        
    
    public static String getEndTime() 
    {
        return mPrefsSys.getString(PREFERENCES_ENDTIME, "23:59:59");
    }

    public static void setEndTime(String value) 
    {
        mEditorSys.putString(PREFERENCES_ENDTIME, value);
        editCommit(value);
    }        
    
    /**
     * Returns 0 when unset. setStorePhotoNum adds to this same key.
     */
    public static int getTodayTakePhotoNum() {
        return mPrefsSys.getInt(PREFERENCES_TODAYTAKEPHOTONUM, 0);
    }
    
    public static void setTodayTakePhotoNum(int value)
    {
        mEditorSys.putInt(PREFERENCES_TODAYTAKEPHOTONUM, value);
        editCommit(value);
    }    
    
    public static int getTodaySendShopNum() {
        return mPrefsSys.getInt(PREFERENCES_TODAYSENDSHOPNUM, 0);
    }
    
    public static void setTodaySendShopNum(int value)
    {
        mEditorSys.putInt(PREFERENCES_TODAYSENDSHOPNUM, value);
        editCommit(value);
    }    
    
    public static String getPrinterType() 
    {
        // Falls back to a fixed model name when no printer type has been chosen.
        return mPrefsSys.getString(PREFERENCES_PRINTERTYPE, "MPT-II");
    }

    public static void setPrinterType(String value) 
    {
        mEditorSys.putString(PREFERENCES_PRINTERTYPE, value);
        editCommit(value);
    }  
    
    public static int getPrintingNum() {
        // Returns 0 when no bill is being printed.
        return mPrefsSys.getInt(PREFERENCES_PRINTINGNUM, 0);
    }
    
    public static void setPrintingNum(int value)
    {
        mEditorSys.putInt(PREFERENCES_PRINTINGNUM, value);
        editCommit(value);
    }      
    
    public static int getScreenCheckStore() {
        // This and each screen flag below is an int that reads 0 when never set.
        return mPrefsSys.getInt(PREFERENCES_SCREEN_CHECKSTORE, 0);
    }
    
    public static void setScreenCheckStore(int value)
    {
        mEditorSys.putInt(PREFERENCES_SCREEN_CHECKSTORE, value);
        editCommit(value);
    }      
    
    public static int getScreenOrder() {
        return mPrefsSys.getInt(PREFERENCES_SCREEN_ORDER, 0);
    }
    
    public static void setScreenOrder(int value)
    {
        mEditorSys.putInt(PREFERENCES_SCREEN_ORDER, value);
        editCommit(value);
    }        
    
    public static int getScreenCodeManage() {
        return mPrefsSys.getInt(PREFERENCES_SCREEN_CODEMANAGE, 0);
    }
    
    public static void setScreenCodeManage(int value)
    {
        mEditorSys.putInt(PREFERENCES_SCREEN_CODEMANAGE, value);
        editCommit(value);
    }      
    
    public static int getScreenBackCommodity() {
        return mPrefsSys.getInt(PREFERENCES_SCREEN_BACKCOMMODITY, 0);
    }
    
    public static void setScreenBackCommodity(int value)
    {
        mEditorSys.putInt(PREFERENCES_SCREEN_BACKCOMMODITY, value);
        editCommit(value);
    }       
    
    public static int getScreenCarAllocation() {
        return mPrefsSys.getInt(PREFERENCES_SCREEN_CARALLOCATION, 0);
    }
    
    public static void setScreenCarAllocation(int value)
    {
        mEditorSys.putInt(PREFERENCES_SCREEN_CARALLOCATION, value);
        editCommit(value);
    }       
    
    public static int getScreenCompetition() {
        return mPrefsSys.getInt(PREFERENCES_SCREEN_COMPETITION, 0);
    }
    
    public static void setScreenCompetition(int value)
    {
        mEditorSys.putInt(PREFERENCES_SCREEN_COMPETITION, value);
        editCommit(value);
    }         
    
    public static int getScreenCarStock() {
        return mPrefsSys.getInt(PREFERENCES_SCREEN_CARSTOCKCHECK, 0);
    }
    
    public static void setScreenCarStock(int value)
    {
        mEditorSys.putInt(PREFERENCES_SCREEN_CARSTOCKCHECK, value);
        editCommit(value);
    }          
    
    public static int getScreenOrderDelivery() {
        return mPrefsSys.getInt(PREFERENCES_SCREEN_ORDERDELIVERY, 0);
    }
    
    public static void setScreenOrderDelivery(int value)
    {
        mEditorSys.putInt(PREFERENCES_SCREEN_ORDERDELIVERY, value);
        editCommit(value);
    }            
    
    public static int getOldNeedApproveNum() {
        // Old and new counts are stored separately; any comparison between them happens in the
        // caller.
        return mPrefsSys.getInt(PREFERENCES_OLDNEEDAPPROVENUM, 0);
    }
    
    public static void setOldNeedApproveNum(int value)
    {
        mEditorSys.putInt(PREFERENCES_OLDNEEDAPPROVENUM, value);
        editCommit(value);
    }       
    
    public static int getNewNeedApproveNum() {
        return mPrefsSys.getInt(PREFERENCES_NEWNEEDAPPROVENUM, 0);
    }
    
    public static void setNewNeedApproveNum(int value)
    {
        mEditorSys.putInt(PREFERENCES_NEWNEEDAPPROVENUM, value);
        editCommit(value);
    }          
    
    public static String getUnapproveItemTimestamp() {
        // The default is date-only, unlike the date-time defaults of the sync timestamps.
        return mPrefsSys.getString(PREFERENCES_UNAPPROVE_ITEM_TIME, "2000-01-01");
    }
    
    public static void setUnapproveItemTimestamp(String value)
    {
        mEditorSys.putString(PREFERENCES_UNAPPROVE_ITEM_TIME, value);
        editCommit(value);
    }      
    
    public static int getOverBoundNum() {
        // Returns 0 when no out-of-bounds events have been counted.
        return mPrefsSys.getInt(PREFERENCES_OVERBOUND_NUM, 0);
    }
    
    public static void setOverBoundNum(int value)
    {
        mEditorSys.putInt(PREFERENCES_OVERBOUND_NUM, value);
        editCommit(value);
    }     
    
    public static int getMorningMeetingNum() {
        return mPrefsSys.getInt(PREFERENCES_UP_MORNING_MEETING_NUM, 0);
    }
    
    public static void setMorningMeetingNum(int value)
    {
        mEditorSys.putInt(PREFERENCES_UP_MORNING_MEETING_NUM, value);
        editCommit(value);
    }        
    
    public static String getHighLevelQueryResult()
    {
        return mPrefsSys.getString(PREFERENCES_HIGH_LEVEL_QUERY, "");
    }
    
    public static void setHighLevelQuery(String value) {
        mEditorSys.putString(PREFERENCES_HIGH_LEVEL_QUERY, value);
        editCommit(value);
    }          
    
    public static int getOldNoticeNum() {
        return mPrefsSys.getInt(PREFERENCES_OLDNOTICENUM, 0);
    }
    
    public static void setOldNoticeNum(int value)
    {
        mEditorSys.putInt(PREFERENCES_OLDNOTICENUM, value);
        editCommit(value);
    }            
    
    public static int getNewNoticeNum() {
        // Like the approve counts, old and new notice totals are independent keys.
        return mPrefsSys.getInt(PREFERENCES_NEWNOTICENUM, 0);
    }
    
    public static void setNewNoticeNum(int value)
    {
        mEditorSys.putInt(PREFERENCES_NEWNOTICENUM, value);
        editCommit(value);
    }         
    
    public static int getUnreadNoticeNum() {
        // Returns 0 when unset, and so does the unread memo count.
        return mPrefsSys.getInt(PREFERENCES_UNREADNOTICENUM, 0);
    }
    
    public static void setUnreadNoticeNum(int value)
    {
        mEditorSys.putInt(PREFERENCES_UNREADNOTICENUM, value);
        editCommit(value);
    }       
    
    public static int getUnreadMemoNum() {
        return mPrefsSys.getInt(PREFERENCES_UNREADMEMO, 0);
    }
    
    public static void setUnreadMemoNum(int value)
    {
        mEditorSys.putInt(PREFERENCES_UNREADMEMO, value);
        editCommit(value);
    }    
    
    /**
     * Returns -1 when unset. The getter and setter names differ, but both use the same key.
     */
    public static int getLocalCompetitionBandId() {
        return mPrefsSys.getInt(PREFERENCES_COMPETITION_BRANDID, -1);
    }
    
    public static void setLocalCompetitionBrandId(int value)
    {
        mEditorSys.putInt(PREFERENCES_COMPETITION_BRANDID, value);
        editCommit(value);
    }      
    
    public static int getLocalCompetitionCommodityId() {
        // Returns -1000000 when unset, not the -1 used for the brand id, so callers must compare
        // against this exact number.
        return mPrefsSys.getInt(PREFERENCES_COMPETITION_COMMODITYID, -1000000);
    }
    
    public static void setLocalCompetitionCommodityId(int value)
    {
        mEditorSys.putInt(PREFERENCES_COMPETITION_COMMODITYID, value);
        editCommit(value);
    }       
    
    public static int getLocalPromotionCaseCount() {
        // Uses the same -1000000 default as the commodity id, even though this value is a count.
        return mPrefsSys.getInt(PREFERENCES_PROMOTIONCASE_COUNT, -1000000);
    }
    
    public static void setLocalPromotionCaseCount(int value)
    {
        mEditorSys.putInt(PREFERENCES_PROMOTIONCASE_COUNT, value);
        editCommit(value);
    }     
    
    /**
     * Reads today's photo count, adds addNum and writes the sum back, which takes two separate
     * commits. For example, a stored 3 with addNum 2 becomes 5. A negative addNum lowers the
     * count, and an int sum past Integer.MAX_VALUE wraps to a negative number.
     */
    public static void setStorePhotoNum(int addNum)
    {
    	int todayTakePhotoNum = getTodayTakePhotoNum();
    	setTodayTakePhotoNum(todayTakePhotoNum + addNum);
    }
    
    public static String getVisitId() 
    {
        // Returns "" when no visit is in progress.
        return mPrefsSys.getString(PREFERENCES_VISITID, "");
    }

    public static void setVisitId(String visitId) {
        mEditorSys.putString(PREFERENCES_VISITID, visitId);
        editCommit(visitId);
    }     
    
    public static int getVisitCalendarId() {
        // Returns 0 when unset, and so does the visit type below.
        return mPrefsSys.getInt(PREFERENCES_VISITCALENDARID, 0);
    }
    
    public static void setVisitCalendarId(int value)
    {
        mEditorSys.putInt(PREFERENCES_VISITCALENDARID, value);
        editCommit(value);
    }   
    public static int getVisitType() {
        return mPrefsSys.getInt(PREFERENCES_VISITTYPE, 0);
    }
    
    public static void setVisitType(int value)
    {
        mEditorSys.putInt(PREFERENCES_VISITTYPE, value);
        editCommit(value);
    }   
    
    public static String getSessionId() 
    {
        // Returns "" when no sign-in session id has been saved.
        return mPrefsSys.getString(PREFERENCES_SESSIONID, "");
    }

    public static void setSessionId(String sessionId) {
        mEditorSys.putString(PREFERENCES_SESSIONID, sessionId);
        editCommit(sessionId);
    }     

	public static long getDifferTime() {
		// Returns 0 when unset, so no time offset applies until setDifferTime stores one.
		return mPrefsSys.getLong(PREFERENCES_DIFFERMILLIONTIME, 0);
	}

	public static void setDifferTime(long differTimeMilliSecond) {
		mEditorSys.putLong(PREFERENCES_DIFFERMILLIONTIME,
				differTimeMilliSecond);
		editCommit(differTimeMilliSecond);
	}
    
    public static int getBatteryLevel() 
    {
        // Returns 0 when no battery level has been saved.
        return mPrefsSys.getInt(PREFERENCES_BATTERYLEVEL, 0);
    }

    public static void setBatteryLevel(int value) 
    {
        mEditorSys.putInt(PREFERENCES_BATTERYLEVEL, value);
        editCommit(value);
    }        
    
    public static long getFlow() 
    {
        // Held as a long and read with a default of 0L.
        return mPrefsSys.getLong(PREFERENCES_FLOW, 0L);
    }

    public static void setFlow(long value) 
    {
        mEditorSys.putLong(PREFERENCES_FLOW, value);
        editCommit(value);
    }           
    
    public static String getPhoneStatusInfo()
    {
        // Returns "" when unset; the content is stored as one opaque string.
        return mPrefsSys.getString(PREFERENCES_PHONESTATUSINFO, "");
    }
    
    public static void setPhoneStatusInfo(String value) {
        mEditorSys.putString(PREFERENCES_PHONESTATUSINFO, value);
        editCommit(value);
    }
    
    public static String getUpLoginTime()
    {
        // Falls back to the same fixed date-time string as the GPS timestamps.
        return mPrefsSys.getString(PREFS_UPLOGINTIEM, "2000-01-01 00:00:00");
    }
    
    public static void setUpLoginTime(String value) {
        mEditorSys.putString(PREFS_UPLOGINTIEM, value);
        editCommit(value);
    }     
    
    public static String getShopBarcode()
    {
        // Returns "" when no shop barcode has been saved.
        return mPrefsSys.getString(PREFERENCES_SHOP_BARCODE, "");
    }
    
    public static void setShopBarcode(String barcode) {
        mEditorSys.putString(PREFERENCES_SHOP_BARCODE, barcode);
        editCommit(barcode);
    }    
    
	public static void setIsBaseInfoParserFinish(boolean value) 
	{
		mEditorSys.putBoolean(PREFERENCES_BASEINFOPARSER, value);
		editCommit(value);
	}

	public static boolean getIsBaseInfoParserFinish() 
	{
		// Reads false until the setter stores true, and again after clearPrefsSysData.
		return mPrefsSys.getBoolean(PREFERENCES_BASEINFOPARSER, false);
	}
	
	public static int getPrintType()
	{
	    // The default is the ordinal of TYPE_MAX, so reordering the BillType constants changes the
	    // value an unset key reads as.
	    return mPrefsSys.getInt(PREFERENCES_PRINTTYPE, BillEnum.BillType.TYPE_MAX.ordinal());
	}
	   
    public static void setPrintType(int type)
    {
        mEditorSys.putInt(PREFERENCES_PRINTTYPE, type);
        editCommit(type);
    }  
    
    public static int getUpPrevLog()
    {
        // An int state that reads 0 when never set.
        return mPrefsSys.getInt(PREFERENCES_UP_PREV_LOG, 0);
    }
       
    public static void setUpPrevLog(int state)
    {
        mEditorSys.putInt(PREFERENCES_UP_PREV_LOG, state);
        editCommit(state);
    }  
    
    public static void setIsModifyOrder(boolean value) 
    {
        mEditorSys.putBoolean(PREFERENCES_ISMODIFYORDER, value);
        editCommit(value);
    }

    public static boolean getIsModifyOrder() 
    {
        // Defaults to false, so changing an order stays off unless it is enabled.
        return mPrefsSys.getBoolean(PREFERENCES_ISMODIFYORDER, false);
    }
    
    public static int getRealReportId() 
    {
        // Returns -1 when no real-time report id has been stored.
        return mPrefsSys.getInt(PREFERENCES_REALREPOTID, -1);
    }
       
    public static void setRealReportId(int state)
    {
        mEditorSys.putInt(PREFERENCES_REALREPOTID, state);
        editCommit(state);
    }

    /**
     * Returns true when never set.
     */
    public static boolean getIsHaveTitle()
    {
        return mPrefsSys.getBoolean(PREFERENCES_ISHAVETITLE, true);
    }

    /**
     * Returns null when no Baidu fix has given a city yet.
     */
    public static String getBaiduGpsCity()
    {
        return mPrefsSys.getString(PREFERENCES_BAIDUGPSCITY, null);
    }

    public static void setBaiduGpsCity(String value)
    {
        // Editor.putString with null removes the key, so storing null makes getBaiduGpsCity return
        // null again.
        mEditorSys.putString(PREFERENCES_BAIDUGPSCITY, value);
        editCommit(value);
    }

    public static String getBaiduGpsCityId()
    {
        // Defaults to "", unlike the null default of the city name, so callers test the two values
        // differently.
        return mPrefsSys.getString(PREFERENCES_BAIDUGPSCITYID, "");
    }

    public static void setBaiduGpsCityId(String value)
    {
        mEditorSys.putString(PREFERENCES_BAIDUGPSCITYID, value);
        editCommit(value);
    }

    public static int getShopDistrict()
    {
        // Returns 0 when no district has been chosen before.
        return mPrefsSys.getInt(PREFERENCES_SHOPDISTRICT, 0);
    }

    public static void setShopDistrict(int value)
    {
        mEditorSys.putInt(PREFERENCES_SHOPDISTRICT, value);
        editCommit(value);
    }

    /**
     * Returns "" when never set.
     */
    public static String getCheckSetting()
    {
        return mPrefsSys.getString(PREFERENCES_CHECKSETTING, "");
    }

    public static void setCheckSetting(String value)
    {
        // Stores the text unchanged, and nothing here checks that it is valid JSON.
        mEditorSys.putString(PREFERENCES_CHECKSETTING, value);
        editCommit(value);
    }

    public static boolean isCheckRun()
    {
        // Defaults to false. The value is committed to disk, so a run that stops before
        // setCheckRun(false) still reads true on the next launch.
        return mPrefsSys.getBoolean(PREFERENCES_CHECKRUN, false);
    }

    public static void setCheckRun(boolean value)
    {
        mEditorSys.putBoolean(PREFERENCES_CHECKRUN, value);
        editCommit(value);
    }
}
