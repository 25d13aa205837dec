/*
 * Keeps the app's settings and session values in one private SharedPreferences file, read and
 * written mostly through static get/set pairs keyed by the string constants below. init must run
 * first: it opens the file named by its argument and creates the single editor that every setter
 * shares, and any getter or setter called before it throws NullPointerException on the still-null
 * fields. setupDefaults then queues a starting value for each listed key that is still absent and
 * writes them in one commit. Each setter puts its value on the shared editor and commits at once,
 * so the change is on disk before the setter returns. Getters fall back to their own default when
 * a key is missing, and some of those defaults differ from the values setupDefaults stores.
 */
package com.zenvotec.crm.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvotec.framework.utils.GpsUtils;

import java.io.File;

public class PrefsSys {
	/**
	 * TAG also names the file delPrefsSysFile removes, giving "PrefsSys.xml", so changing this
	 * text changes which file that method deletes.
	 */
	private static final String TAG = "PrefsSys";
	
	// 系统参数配置文件
	private static SharedPreferences prefsSys = null;
	/**
	 * One editor serves every setter; a commit writes all puts pending on it, including any put
	 * that was queued but not yet committed.
	 */
	private static SharedPreferences.Editor editorSys = null;
	
	// 系统配置项
	private static final String PREFERENCES_VER = "version";	// 软件版本号
	
	// 服务器地址配置信息相关
	private static final String PREFERENCES_LOGIN = "login";		// 登录URL
	/**
	 * The string values, not the constant names, are the keys inside the stored file; changing a
	 * value leaves data saved under the old text unreachable through these getters.
	 */
	private static final String PREFERENCES_JSON = "json";		// JSON URL
	private static final String PREFERENCES_BINARY = "binary";	// 图片上传URL
	
	// 用户信息相关
	private static final String PREFERENCES_USERNAME = "username";	// 用户名
	/**
	 * The stored text for this key is whatever setPassword produced through
	 * GpsUtils.handleDataMask, so read it with getPassword, which applies the same call on the way
	 * out.
	 */
	private static final String PREFERENCES_PASSWORD = "password";	// 密码
	/**
	 * These four id keys are not seeded by setupDefaults; their getters return -1 until a setter
	 * stores a value.
	 */
	private static final String PREFS_LOGIN_AUTHORID = "loginauthorid";
	private static final String PREFS_WEBLOGIN_AUTHORID = "webloginauthorid";
	private static final String PREFS_LOGIN_CHECKID = "logincheckid";
	private static final String PREFS_WEBLOGIN_CHECKID = "weblogincheckid";
	private static final String PREFERENCES_SALESMANCODE = "salesmancode";//登陆终端
	/**
	 * The key text "cilentid" is what setClientID writes and getClientID reads; setupDefaults
	 * seeds it with "".
	 */
	private static final String PREFERENCES_CILENTID = "cilentid";	//云端中心clientid
	
	// 是否记住密码
	private static final String PREFERENCES_ISREMEMBERPASSWORD = "isrememberpassword";
	private static final String PREFERENCES_USERTYPE = "usertype"; 	// 用户类型
	/** 用户权限 */
	private static final String PREFERENCES_RIGHT = "right";
	
	// GPS信息相关
	private static final String PERFERENCES_LON = "lon";			// 经度
	/**
	 * Longitude and latitude are kept as int with 0 as both the seeded value and the getter
	 * fallback; the key must hold an int, or getInt throws ClassCastException.
	 */
	private static final String PERFERENCES_LAT = "lat";			// 纬度
	/**
	 * setupDefaults stores "2000-01-01 00:00:00" here, but getGpstime falls back to "", so an
	 * unseeded file returns empty text.
	 */
	private static final String PERFERENCES_GPSTIME = "gpstime";	// gps时间
	private static final String PERFERENCES_BAIDULON = "baidugpslon";			// 百度经度
	private static final String PERFERENCES_BAIDULAT = "baidugpslat";			// 百度纬度
	private static final String PERFERENCES_BAIDUGPSSTATUS = "baidustatus";
	/**
	 * Holds the address text from setBaiduGpsAdress; not seeded, so getBaiduGpsAdress returns ""
	 * until it is set.
	 */
	private static final String PERFERENCES_BAIDUGPSDESC = "baidudescribe";
	/**
	 * Not seeded by setupDefaults; getBaiduGpstime supplies "2000-01-01 00:00:00" while the key is
	 * absent.
	 */
	private static final String PERFERENCES_BAIDUGPSTIME = "baidugpstime";	// 百度gps时间
	
	// 设置当前使用GPS的模式
	private static final String REFERENCES_LOCATION_MODE = "location_mode";
	//记录系统日期
	private static final String PREFERENCES_SYSTEMDATE = "systemdate";
	
	// 拍照相关
	private static final String PREFERENCES_TAKEPHOTO_SOUND = "takephotosound"; // 拍照声音开关
	/**
	 * Seeded once with getChangeNum(1), a value from 1000 to 1999, so later reads see one fixed
	 * number until setPhotoNo changes it.
	 */
	private static final String REFERENCES_PHOTONO = "photono";					// 照片编号
	/**
	 * setupDefaults stores 0 but getUserId falls back to 1, so the value read depends on whether
	 * setup ran.
	 */
	private static final String PREFERENCES_USERID = "userid";					// 用户标识(自己)
	/**
	 * Both setupDefaults and getNewShopId use -1 here, so the value read is the same whether or
	 * not setup ran.
	 */
	private static final String REFERENCES_NEWSHOPID = "new_shopid";			// 门店标识(新的)
	/**
	 * Seeded with "1,2,3,4", while getTimecard falls back to "" when the key is missing.
	 */
	private static final String PREFERENCES_TIMECARD = "timecard";			// 打卡类型
	private static final String PREFERENCES_EN = "en";
	
	// 开单系数
	private static final String PREFERENCES_ORDEROFFICIENT = "orderofficient";
	// 月起始时间   
	private static final String PREFERENCES_STARTDATE = "startdate";
	
	/**
	 * Both prompt flags are ints seeded with 0 and read with a 0 fallback.
	 */
	private static final String PREFERENCES_ISPROMPT = "isprompt";

	private static final String PREFERENCES_MAP_IS_PROMPT = "mapisprompt";

	// 跟踪定位保存的范围
	private static final String PREFERENCES_RANGE = "range";
	// 数据库
	private static final String PREFERENCES_DATABASE_VER = "databasever";
	//订单流水号
	private static final String PREFERENCES_ORDERSERIAL = "orderserial";
	//客户编号
	private static final String PREFERENCES_SHORTNAME = "shortName";
	//客户名称
	private static final String PREFERENCES_SHOPNAME = "shopName";
	//负责人
	private static final String PREFERENCES_RESPONSABLE = "responsable";
	//联系电话
	private static final String PREFERENCES_LINKMOBILE = "linkMobile";
	//详细地址
	private static final String PREFERENCES_ADDRESS= "address";
	//街道名
	private static final String PREFERENCES_STREET = "street";
	//门店属性
	private static final String PREFERENCES_SHOPPROPERTY = "shopProperty";
	//门店性质
	private static final String PREFERENCES_SHOPMODE = "shopmode";
	//区域ID
	private static final String PREFERENCES_AREAID = "areaID";
	//渠道ID
	private static final String PREFERENCES_CHANNELID = "channelID";
	//当前编辑数据的人ID
	private static final String PREFERENCES_PEOPLEID = "peopleID";
	//费用起止日期
	private static final String PREFERENCES_FEESTARTDATE = "feeStartDate";
	/**
	 * Fee start and end dates are seeded as empty text and read with "" as the fallback.
	 */
	private static final String PREFERENCES_FEEENDDATE = "feeEndDate";
	
	/**
	 * The promotion, freezer, brand and competition ids are not seeded; each getter returns -1
	 * until its setter runs.
	 */
	private static final String REFERENCES_PROMOTIONID="new_promotionid";
	
	private static final String REFERENCES_FREEZERID="new_freezerid";
	
	private static final String REFERENCES_BRANDID="new_brandid";
	
	private static final String REFERENCES_COMPETITIONID="new_competitionid";
	
	/** 每天拍照数量 */
	private static final String PREFERENCES_TODAY_TAKE_PHOTO_NUM = "todaytakephotonum";
	/** 每天发送门店数量 */
	private static final String PREFERENCES_TODAY_SEND_SHOP_NUM = "todaysendshopnum";
	/** 差异毫秒时间 */
	private static final String PREFERENCES_DIFFERMILLIONTIME = "differ_milliontime";
	/** 是否离线登陆 */
	private static final String PREFERENCES_ISOFFLINELOGIN = "isofflinelogin";
	
	/** 签离后返回时间 */
	private static final String PREFS_SIGNBACKTIME = "signbacktime";
	
	/**
	 * Not seeded; getOrderTime returns "" until setOrderTime stores a value.
	 */
	private static final String PREFERENCES_ORDERTIME = "ordertime";
	
	/** 上一次登录时间 */
	private static final String PREFS_UPLOGINTIEM = "upLoginTime";
	
	/**
	 * Login and logout times are seeded with "" and the three battery levels with 0, matching
	 * their getters' fallbacks.
	 */
	private static final String PREFERENCES_LOGINTIME = "logintime";
	private static final String PREFERENCES_LOGOUTTIME = "logouttime";
	private static final String PREFERENCES_LOGINBATTERY = "loginbattery";
	private static final String PREFERENCES_LOGOUTBATTERY = "logoutbattery";
	private static final String PREFERENCES_BATTERY = "battery";
	
	/**
	 * Stored as one string; setupDefaults seeds "".
	 */
	private static final String PREFERENCES_IPPORT = "ipport";
	
	/** 订单是否需要刷新 */
    private static final String PREFS_ISORDER_NEEDREFRESH = "isorder_needrefresh";
    
    /** 屏幕按键判断 */
    private static final String PREFS_ISSCRENNOFF = "isscreenoff";
    /**
     * Both screen flags are booleans seeded with false, matching their getters.
     */
    private static final String PREFS_ISSCREENON = "isscreenon";
    
    /** 是否正在拜访 */
    private static final String PREFS_ISVISITTING = "isvisitting";
    
    /** 流量 */
    private static final String PREFS_FLOW = "flow";
    
    /** 设置登录日期 */
    private static final String PREFS_LOGINDATE = "logindate";
	/**
	 * Seeded with false, matching the fallback in getIsGuide.
	 */
	private static final String PREFS_CONFIGURATION_GUIDE = "configurationguide";
	
	/** 上一个条码ID */
	private static final String PREFS_LOADING_BASICID = "loadingbasicid";
	
    /** 是否使用Yaxon相机 */
    private static final String PREFERENCES_ISYAXONCAMERA = "isyaxoncamera";
    
    /** 月度开单费用 */
    private static final String PREFERENCES_MONTH_ORDER_FEE = "month_order_fee";
    
    /** 月度计划费用 */
    private static final String PREFERENCES_MONTH_PLAN_FEE = "month_paln_fee";
    
    /** 每天完成拜访客户数量 */
    private static final String PREFERENCES_DAY_FINISH_CUSTOMER = "month_finish_customer";
    
    /**
     * 新产品日志必做
     */
    private static final String PREFS_NEW_PRODUCT_PERFORMED = "isNewProduct";
	/**
     * 营销工具日志必做
     */
    private static final String PREFS_MARKETING_TOOLS_PERFORMED = "isMarketingTools";
    /**
     * 门店计划日志必做
     */
    private static final String PREFS_STORE_PLAN_PERFORMED = "isStorePlan";
    /**
     * 开单日志必做
     */
    private static final String PREFS_ORDER_PERFORMED = "isOrder";
    
    /**
     * 可签到范围
     */
    private static final String PREFS_VISITRANGE = "visitRange";
    
    /**
     * 自评打分时间
     */
     private static final String PREFS_CUSTOMSCORE = "CustomScore";
     /**
	 * 人脸ID
	 */
    private static final String PREFS_FACETRACKID = "facetrackid";
    /**
     * 最后一次人脸识别认证日期
     */
    private static final String PREFS_LASTFACERECOGNIZEDATE = "lastfacerecognizedate";
    /**
     * Not seeded; getIsHaveInitFaceEngine returns false until a value is stored.
     */
    private static final String PREFS_ISHAVEINITFACEENGINE = "ishaveinitfaceengine";
    /**
     * Not seeded; read as an int with fallback 0.
     */
    private static final String PREFS_FACEREGISTER = "faceregister";
    /**
     * 拜访人脸识别设置
     */
    private static final String PREFS_VISITFACERECONGNIZE = "visitfacerecongnize";
    /**
     * 签到人脸识别设置
     */
    private static final String PREFS_SIGNFACERECONGNIZE = "signfacerecongnize";
    /**
     * 识别精确度
     */
    private static final String PREFS_FACEACCURACY = "faceaccuracy";
    /**
     * 活体检测
     */
    private static final String PREFS_LIVEDETECT = "livedetect";
    
    /**
     * 最后一次检测创建目录时间
     */
    private static final String PREFS_LASTCHECKTARGETDATE = "lastchecktargetdate";

	
	
	/**
	 * 创建一个PrefsSys的实例
	 */
	public static void init(Context context, String prefersname) {
		// Opens or creates the file named prefersname in private mode and takes the editor all
		// setters share; calling init again replaces both fields, so later reads and writes go to
		// the newly named file.
		prefsSys = context.getSharedPreferences(prefersname, Context.MODE_PRIVATE);
		editorSys = prefsSys.edit();
	}
	
	/**
	 * 删除系统参数文件
	 */
	public static void delPrefsSysFile() {
		// Joins File.separator with data, data, the app package directory, shared_prefs and TAG
		// plus ".xml", which gives a path ending in "/shared_prefs/PrefsSys.xml"; it points at the
		// open file only when init was given "PrefsSys".
		String mPath = new StringBuilder().append(File.separator).append("data")
		.append(File.separator).append("data").append(File.separator)
		.append("com.zenvotec.crm").append(File.separator).append("shared_prefs")
		.append(File.separator).append(TAG).append(".xml").toString();
		
		File file = new File(mPath);
		// When no file exists at that path nothing happens.
		if (file.exists())
		{
			// Only the file on disk is touched; prefsSys and editorSys keep their references, and
			// nothing is committed here.
			file.delete();
		}
	}
	
	/**
	 * 清除系统参数的数据
	 */
	public static void clearPrefsSysData() {
		// Before init the editor is null, so this returns without clearing anything instead of
		// throwing.
		if (editorSys != null)
		{
			// clear() followed by commit removes every key in the file; after that each getter
			// returns its own fallback until setupDefaults runs again.
			editorSys.clear().commit();
		}
	}
	
	/**
	 * 系统配置项的默认值
	 */
	public static void setupDefaults() {

		// Each check queues a default only when the key is absent, so saved values survive: a
		// stored username "abc" is kept, while a fresh file gets "". Keys not listed here, such as
		// version or the URLs, stay absent.
		if (!prefsSys.contains(PREFERENCES_USERNAME))
			editorSys.putString(PREFERENCES_USERNAME, "");
		
		if (!prefsSys.contains(PREFERENCES_CILENTID))
			editorSys.putString(PREFERENCES_CILENTID, "");

		if (!prefsSys.contains(PREFERENCES_PASSWORD))
			editorSys.putString(PREFERENCES_PASSWORD, "");

		if (!prefsSys.contains(PREFERENCES_USERTYPE))
			editorSys.putInt(PREFERENCES_USERTYPE, 0);

		// putInt here matches getInt in getLon; storing another type under this key would make
		// that getter throw ClassCastException.
		if (!prefsSys.contains(PERFERENCES_LON))
			editorSys.putInt(PERFERENCES_LON, 0);

		if (!prefsSys.contains(PERFERENCES_LAT))
			editorSys.putInt(PERFERENCES_LAT, 0);
		
		// This date text is what getGpstime returns after setup; without setup it returns "".
		if (!prefsSys.contains(PERFERENCES_GPSTIME))
			editorSys.putString(PERFERENCES_GPSTIME, "2000-01-01 00:00:00");
		
		if(!prefsSys.contains(PREFERENCES_SYSTEMDATE))
			editorSys.putString(PREFERENCES_SYSTEMDATE, "2000-01-01");

		// 设置当前位置使用的GPS模式
		if(!prefsSys.contains(REFERENCES_LOCATION_MODE)) {
			// Location mode starts at 0, the same fallback getShareLocateMode uses.
			editorSys.putInt(REFERENCES_LOCATION_MODE, 0);
		}
		
		if(!prefsSys.contains(REFERENCES_PHOTONO)){
			// getChangeNum(1) yields 1000 plus a random 0 to 999, for example 1000 + 537 = 1537;
			// storing it once makes getPhotoNo return one stable number instead of a new random
			// fallback on each read.
			editorSys.putInt(REFERENCES_PHOTONO, PrefsSys.getChangeNum(1));
		}

		if(!prefsSys.contains(PREFERENCES_USERID))
			editorSys.putInt(PREFERENCES_USERID, 0);
		
		// -1 matches the getNewShopId fallback.
		if(!prefsSys.contains(REFERENCES_NEWSHOPID))
			editorSys.putInt(REFERENCES_NEWSHOPID, -1);
		
		// This seed differs from the "" fallback in getTimecard.
		if(!prefsSys.contains(PREFERENCES_TIMECARD))
			editorSys.putString(PREFERENCES_TIMECARD, "1,2,3,4");

		// 设置初始的开单系数
		if(!prefsSys.contains(PREFERENCES_ORDEROFFICIENT))
			editorSys.putInt(PREFERENCES_ORDEROFFICIENT, 10);

		// Start date 1 matches the fallback in getStartDate.
		if(!prefsSys.contains(PREFERENCES_STARTDATE))
			editorSys.putInt(PREFERENCES_STARTDATE, 1);

		if(!prefsSys.contains(PREFERENCES_RIGHT)) {
			editorSys.putString(PREFERENCES_RIGHT, "");
		}

		if(!prefsSys.contains(PREFERENCES_ISPROMPT)) {
			editorSys.putInt(PREFERENCES_ISPROMPT, 0);
		}
		
		// GPS弹窗不再提示
		if(!prefsSys.contains(PREFERENCES_MAP_IS_PROMPT)) {
			editorSys.putInt(PREFERENCES_MAP_IS_PROMPT, 0);
		}

		// The remember-password flag is an int seeded with 0, the same fallback
		// getIsRemeberPassword uses.
		if(!prefsSys.contains(PREFERENCES_ISREMEMBERPASSWORD)) {
			editorSys.putInt(PREFERENCES_ISREMEMBERPASSWORD, 0);
		}
		
		if(!prefsSys.contains(PREFERENCES_ISREMEMBERPASSWORD)) {
			editorSys.putInt(PREFERENCES_ISREMEMBERPASSWORD, 0);
		}
		
		// Database version 1 matches the fallback in getDatabaseVer.
		if(!prefsSys.contains(PREFERENCES_DATABASE_VER)) {
			editorSys.putInt(PREFERENCES_DATABASE_VER, 1);
		}
		
		// "00" is stored as text, so the leading zero is kept, and it matches getOrderSerial's
		// fallback.
		if(!prefsSys.contains(PREFERENCES_ORDERSERIAL))
			editorSys.putString(PREFERENCES_ORDERSERIAL, "00");
		
		if(!prefsSys.contains(PREFERENCES_TODAY_TAKE_PHOTO_NUM))
			editorSys.putInt(PREFERENCES_TODAY_TAKE_PHOTO_NUM, 0);
		
		if(!prefsSys.contains(PREFERENCES_TODAY_SEND_SHOP_NUM))
			editorSys.putInt(PREFERENCES_TODAY_SEND_SHOP_NUM, 0);
		
		// "ST" matches the fallback in getShopMode.
		if(!prefsSys.contains(PREFERENCES_SHOPMODE))
			editorSys.putString(PREFERENCES_SHOPMODE, "ST");
		
		if(!prefsSys.contains(PREFERENCES_EN))
			editorSys.putString(PREFERENCES_EN, "");
		
		// Range 3 matches the fallback in getRange.
		if(!prefsSys.contains(PREFERENCES_RANGE))
			editorSys.putInt(PREFERENCES_RANGE, 3);
		
		if(!prefsSys.contains(PREFERENCES_SHORTNAME))
			editorSys.putString(PREFERENCES_SHORTNAME, "");
		
		if(!prefsSys.contains(PREFERENCES_SHOPNAME))
			editorSys.putString(PREFERENCES_SHOPNAME, "");
		
		if(!prefsSys.contains(PREFERENCES_RESPONSABLE))
			editorSys.putString(PREFERENCES_RESPONSABLE, "");
		
		if(!prefsSys.contains(PREFERENCES_LINKMOBILE))
			editorSys.putString(PREFERENCES_LINKMOBILE, "");
		
		if(!prefsSys.contains(PREFERENCES_ADDRESS))
			editorSys.putString(PREFERENCES_ADDRESS, "");
		
		if(!prefsSys.contains(PREFERENCES_STREET))
			editorSys.putString(PREFERENCES_STREET, "");
		
		if(!prefsSys.contains(PREFERENCES_SHOPPROPERTY))
			editorSys.putString(PREFERENCES_SHOPPROPERTY, "");
		
		if(!prefsSys.contains(PREFERENCES_AREAID))
			editorSys.putInt(PREFERENCES_AREAID,0);
		
		if(!prefsSys.contains(PREFERENCES_PEOPLEID))
			editorSys.putInt(PREFERENCES_PEOPLEID, 0);
		
		if(!prefsSys.contains(PREFERENCES_CHANNELID))
			editorSys.putInt(PREFERENCES_CHANNELID, 0);
		
		if(!prefsSys.contains(PREFERENCES_FEESTARTDATE))
			editorSys.putString(PREFERENCES_FEESTARTDATE, "");
		
		if(!prefsSys.contains(PREFERENCES_FEEENDDATE))
			editorSys.putString(PREFERENCES_FEEENDDATE, "");
		
		if(!prefsSys.contains(PREFERENCES_LOGINTIME))
			editorSys.putString(PREFERENCES_LOGINTIME, "");
		
		if(!prefsSys.contains(PREFERENCES_LOGOUTTIME))
			editorSys.putString(PREFERENCES_LOGOUTTIME, "");
		
		if(!prefsSys.contains(PREFERENCES_LOGINBATTERY))
			editorSys.putInt(PREFERENCES_LOGINBATTERY, 0);
		
		if(!prefsSys.contains(PREFERENCES_LOGOUTBATTERY))
			editorSys.putInt(PREFERENCES_LOGOUTBATTERY, 0);
		
		if(!prefsSys.contains(PREFERENCES_BATTERY))
			editorSys.putInt(PREFERENCES_BATTERY, 0);
		
		if(!prefsSys.contains(PREFERENCES_IPPORT))
			editorSys.putString(PREFERENCES_IPPORT, "");
		
		// Photo sound starts on, matching getTakePhotoSound's true fallback.
		if(!prefsSys.contains(PREFERENCES_TAKEPHOTO_SOUND))
			editorSys.putBoolean(PREFERENCES_TAKEPHOTO_SOUND, true);
		
		if(!prefsSys.contains(PREFS_ISORDER_NEEDREFRESH))
			editorSys.putBoolean(PREFS_ISORDER_NEEDREFRESH, false);
		
		if(!prefsSys.contains(PREFS_ISSCREENON))
			editorSys.putBoolean(PREFS_ISSCREENON, false);
		
		if(!prefsSys.contains(PREFS_ISSCRENNOFF))
			editorSys.putBoolean(PREFS_ISSCRENNOFF, false);
		
		if(!prefsSys.contains(PREFS_ISVISITTING))
			editorSys.putBoolean(PREFS_ISVISITTING, false);
		
		if(!prefsSys.contains(PREFS_LOGINDATE))
			editorSys.putString(PREFS_LOGINDATE, "");
		
		if(!prefsSys.contains(PREFS_CONFIGURATION_GUIDE))
			editorSys.putBoolean(PREFS_CONFIGURATION_GUIDE, false);
		
		if(!prefsSys.contains(PREFS_LOADING_BASICID))
			editorSys.putString(PREFS_LOADING_BASICID, "");
		
		// One commit writes every default queued above at once; without it they would sit in the
		// shared editor until the next setter's commit wrote them along with its own value.
		editorSys.commit();
	}
	
	/**
	 * 编辑提交
	 */
	private static void editCommit(String str) {
		// commit is synchronous, so every put pending on the shared editor is on disk when this
		// returns; the int, Boolean, long and float overloads below do the same, letting each
		// setter pass its value whatever its type.
		editorSys.commit();
	}
	
	private static void editCommit(int value) {
		editorSys.commit();
	}
	
	private static void editCommit(Boolean value) {
		editorSys.commit();
	}
	
	private static void editCommit(long value) {
		editorSys.commit();
	}
	
	private static void editCommit(float value) {
		editorSys.commit();
	}
	
    /**
     * 版本号
     * @return
     */
    public static String getVersion() {
        // Not seeded by setupDefaults, so this is "" until setVersion runs.
        return prefsSys.getString(PREFERENCES_VER, "");
    }

    public static void setVersion(String ver) {
    	editorSys.putString(PREFERENCES_VER, ver);
    	editCommit(ver);
    }
	
	/**
	 * 从普通参数文件中获得登录URL，并返回
	 * @return 登录URL
	 */
	public static String getLoginUrl() {
		// The three URLs are not seeded; each getter returns "" until its setter stores one.
		return prefsSys.getString(PREFERENCES_LOGIN, "");
	}
	
	/**
	 * 将登录URL写入普通参数文件中
	 * @param url	登录URL
	 */
	public static void setLoginUrl(String url) {
		editorSys.putString(PREFERENCES_LOGIN, url);
		editCommit(url);
	}
	
	/**
	 * 从普通参数文件中获得Json URL，并返回
	 * @return JSON URL
	 */
	public static String getJsonUrl() {
		return prefsSys.getString(PREFERENCES_JSON, "");
	}
	
	/**
	 * 将Json URL写入普通参数文件中
	 * @param url	Json URL
	 */
	public static void setJsonUrl(String url) {
		editorSys.putString(PREFERENCES_JSON, url);
		editCommit(url);
	}
	
	/**
	 * 从普通参数文件中获得图片上传URL，并返回
	 * @return 图片上传URL
	 */
	public static String getBinaryUrl() {
		return prefsSys.getString(PREFERENCES_BINARY, "");
	}
	
	/**
	 * 将图片上传URL写入普通参数文件中
	 * @param url	图片上传URL
	 */
	public static void setBinaryUrl(String url) {
		editorSys.putString(PREFERENCES_BINARY, url);
		editCommit(url);
	}
	
	/**
	 * 将用户名写入普通参数文件中
	 * @param userName	用户名
	 */
	public static void setUserName(String userName) {
		editorSys.putString(PREFERENCES_USERNAME, userName);
		editCommit(userName);
	}
	
	/**
	 * 从普通参数文件中获得用户名，并返回
	 * @return 用户名
	 */
	public static String getUserName() {
		return prefsSys.getString(PREFERENCES_USERNAME, "");
	}
	
	/**
	 * 将ClientID写入普通参数文件中
	 * @param ClientID
	 */
	public static void setClientID(String ClientID) {
		editorSys.putString(PREFERENCES_CILENTID, ClientID);
		editCommit(ClientID);
	}
	
	/**
	 * 从普通参数文件中获得ClientID，并返回
	 * @return ClientID
	 */
	public static String getClientID() {
		return prefsSys.getString(PREFERENCES_CILENTID, "");
	}
	
	/**
	 * 将密码写入普通参数文件中
	 * @param password	密码
	 */
	public static void setPassword(String password) {
		// Empty text is stored unchanged. Any other text is turned into bytes in the platform
		// default charset and passed to GpsUtils.handleDataMask, and that result is stored. A null
		// password throws NullPointerException at equals.
		if(password.equals("")){
		}else{
			password = GpsUtils.handleDataMask(password.getBytes());			
		}

		editorSys.putString(PREFERENCES_PASSWORD, password);
		editCommit(password);
	}
	
	/**
	 * 从普通参数文件中获得密码，并返回
	 * @return 密码
	 */
	public static String getPassword() {
		// Runs the stored non-empty text through the same GpsUtils.handleDataMask call that
		// setPassword used; an empty stored value, which setupDefaults writes, is returned as ""
		// without that call.
		String password = prefsSys.getString(PREFERENCES_PASSWORD, "");
		if(password.equals("")){
		}else{
			password = GpsUtils.handleDataMask(password.getBytes());			
		}
		return password;
	}
	
	/**
	 * 是否记住密码
	 * @param saveInfo
	 */
	public static void setIsRemeberPassword(int saveInfo) {
		editorSys.putInt(PREFERENCES_ISREMEMBERPASSWORD, saveInfo);
		editCommit(saveInfo);
	}
	
	/**
	 * 获取是否记住密码
	 * @return
	 */
	public static int getIsRemeberPassword() {
		// Kept as an int flag rather than a boolean; the fallback is 0.
		return prefsSys.getInt(PREFERENCES_ISREMEMBERPASSWORD, 0);
	}
	
	/**
	 * 设置用户类型
	 * @param value
	 */
	public static void setUserType(int value) {
		editorSys.putInt(PREFERENCES_USERTYPE, value);
		editCommit(value);
	}
	
	/**
	 * 获得用户类型
	 * @return
	 */
	public static int getUserType() {
		// User type falls back to 0, the same value setupDefaults seeds.
		return prefsSys.getInt(PREFERENCES_USERTYPE, 0);
	}
	
	// gps相关
	/**
	 * 将最新的经度写入到普通参数中
	 * @param value
	 */
	public static void setLon(int value) {
		editorSys.putInt(PERFERENCES_LON, value);
		editCommit(value);
	}
	
	/**
	 * 获得系统中的经度并返回
	 * @return 经度
	 */
	public static int getLon() {
		// The value is whatever int setLon stored, with 0 when the key is missing.
		return prefsSys.getInt(PERFERENCES_LON, 0);
	}
	
	/**
	 * 将最新的纬度写入到普通参数中
	 * @param value
	 */
	public static void setLat(int value) {
		editorSys.putInt(PERFERENCES_LAT, value);
		editCommit(value);
	}
	
	/**
	 * 获得系统中的纬度并返回
	 * @return 纬度
	 */
	public static int getLat() {
		return prefsSys.getInt(PERFERENCES_LAT, 0);
	}

	/**
	 * 将最新的gps时间写入到普通参数中
	 * @param value
	 */
	public static void setGpstime(String value) {
		editorSys.putString(PERFERENCES_GPSTIME, value);
		editCommit(value);
	}
	
	/**
	 * 获得系统中的最新gps时间并返回
	 * @return gps时间
	 */
	public static String getGpstime() {
		// The fallback is "", unlike the "2000-01-01 00:00:00" that setupDefaults seeds.
		return prefsSys.getString(PERFERENCES_GPSTIME, "");
	}
	
	/**
	 * 将最新的百度经度写入到普通参数中
	 * @param value
	 */
	public static void setBaiduLon(int value) {
		editorSys.putInt(PERFERENCES_BAIDULON, value);
		editCommit(value);
	}
	
	/**
	 * 获得系统中的百度经度并返回
	 * @return 经度
	 */
	public static int getBaiduLon() {
		// Not seeded; returns 0 until setBaiduLon stores a value.
		return prefsSys.getInt(PERFERENCES_BAIDULON, 0);
	}
	
	/**
	 * 将最新的百度纬度写入到普通参数中
	 * @param value
	 */
	public static void setBaiduLat(int value) {
		editorSys.putInt(PERFERENCES_BAIDULAT, value);
		editCommit(value);
	}
	
	/**
	 * 获得系统中的百度纬度并返回
	 * @return 纬度
	 */
	public static int getBaiduLat() {
		return prefsSys.getInt(PERFERENCES_BAIDULAT, 0);
	}

	/**
	 * 将最新的百度gps时间写入到普通参数中
	 * @param value
	 */
	public static void setBaiduGpstime(String value) {
		editorSys.putString(PERFERENCES_BAIDUGPSTIME, value);
		editCommit(value);
	}
	
	/**
	 * 获得系统中的最新百度gps时间并返回
	 * @return gps时间
	 */
	public static String getBaiduGpstime() {
		// The fixed time text is returned only while the key is absent.
		return prefsSys.getString(PERFERENCES_BAIDUGPSTIME, "2000-01-01 00:00:00");
	}
	
	/**
	 * 保存最新的百度定位的地址描述
	 * @param value
	 */
	public static void setBaiduGpsAdress(String value) {
		editorSys.putString(PERFERENCES_BAIDUGPSDESC, value);
		editCommit(value);
	}
	
	/**
	 * 获得地址描述并返回
	 * @return 地址描述
	 */
	public static String getBaiduGpsAdress() {
		return prefsSys.getString(PERFERENCES_BAIDUGPSDESC, "");
	}

	/***
	 * 保存和登录一样的日期
	 * 
	 * @param value
	 */
	public static void setSystemDate(String value) {
		editorSys.putString(PREFERENCES_SYSTEMDATE, value);
		editCommit(value);
	}
	
	/**
	 * 获取保存登录一样的日期
	 * 
	 * @return
	 */
	public static String getSystemDate() {
		// Returns "" when missing, while setupDefaults seeds "2000-01-01".
		return prefsSys.getString(PREFERENCES_SYSTEMDATE, "");
	}
	
	/**
	 * 设置当前使用GPS的模式
	 */
	public static void setShareLocateMode(int mode){
		editorSys.putInt(REFERENCES_LOCATION_MODE, mode);
		editCommit(mode);
	}
	
	public static int getShareLocateMode(){
		// Mode 0 is used when the key is missing, the same value setupDefaults seeds.
		return prefsSys.getInt(REFERENCES_LOCATION_MODE, 0);
	}

	//拍照相关
	public static void setPhotoNo(int value) {
		editorSys.putInt(REFERENCES_PHOTONO, value);
		editCommit(value);
	}
	
	public static int getPhotoNo() {
		// The fallback getChangeNum(1) is computed on every call, even when a value is stored, and
		// used only when the key is missing; without a stored value, two calls can return
		// different numbers between 1000 and 1999.
		return prefsSys.getInt(REFERENCES_PHOTONO, getChangeNum(1));
	}
	
	public static int getChangeNum(int baseNum) {
		// Math.random() is in [0, 1), so the added part is 0 to 999 and the result lies from
		// baseNum*1000 to baseNum*1000+999; baseNum 3 gives 3000 to 3999. A baseNum of 2147483 or
		// more can wrap past Integer.MAX_VALUE.
		return baseNum * 1000 + (int) (Math.random() * 1000);
	}
	
	public static int getBaseNum(int changeNum) {
		// Integer division drops the last three digits before Math.floor runs, so 3537 gives 3,
		// inverting getChangeNum for non-negative values; negatives truncate toward zero, so -1500
		// gives -1.
		return (int) Math.floor(changeNum / 1000);
	}
	
	public static void setNewShopId(int value) {
		editorSys.putInt(REFERENCES_NEWSHOPID, value);
		editCommit(value);
	}
	
	public static int getNewShopId() {
		// -1 when absent, the same as the seeded value.
		return prefsSys.getInt(REFERENCES_NEWSHOPID, -1);
	}
	
	public static void setPromotionId(int value) {
		editorSys.putInt(REFERENCES_PROMOTIONID, value);
		editCommit(value);
	}
	
	public static int getPromotionId() {
		// Not seeded, so this returns -1 until setPromotionId runs; the freezer, brand and
		// competition getters below behave the same way.
		return prefsSys.getInt(REFERENCES_PROMOTIONID, -1);
	}
	
	public static void setFreezerId(int value) {
		editorSys.putInt(REFERENCES_FREEZERID, value);
		editCommit(value);
	}
	
	public static int getFreezerId() {
		return prefsSys.getInt(REFERENCES_FREEZERID, -1);
	}
	
	public static void setBrandId(int value) {
		editorSys.putInt(REFERENCES_BRANDID, value);
		editCommit(value);
	}
	
	public static int getBrandId() {
		return prefsSys.getInt(REFERENCES_BRANDID, -1);
	}
	
	public static void setCompetitionId(int value) {
		editorSys.putInt(REFERENCES_COMPETITIONID, value);
		editCommit(value);
	}
	
	public static int getCompetitionId() {
		return prefsSys.getInt(REFERENCES_COMPETITIONID, -1);
	}
	
	public static void setUserId(int value) {
		editorSys.putInt(PREFERENCES_USERID, value);
		editCommit(value);
	}
	
	public static int getUserId() {
		// Fallback 1 applies only before setupDefaults, which stores 0.
		return prefsSys.getInt(PREFERENCES_USERID, 1);
	}

	public static void setOrderCoeffeient(int value) {
		editorSys.putInt(PREFERENCES_ORDEROFFICIENT, value);
		editCommit(value);
	}
	
	public static int getOrderCoeffeient() {
		// Fallback 10 matches the seeded order coefficient.
		return prefsSys.getInt(PREFERENCES_ORDEROFFICIENT, 10);
	}
	
	public static void setStartDate(int value) {
		editorSys.putInt(PREFERENCES_STARTDATE, value);
		editCommit(value);
	}
	
	public static int getStartDate() {
		// Fallback 1 matches the seeded start date.
		return prefsSys.getInt(PREFERENCES_STARTDATE, 1);
	}	
	
	public static void setTimecard(String value) {
		editorSys.putString(PREFERENCES_TIMECARD, value);
		editCommit(value);
	}

	public static String getTimecard() {
		// Fallback "" differs from the "1,2,3,4" seeded by setupDefaults.
		return prefsSys.getString(PREFERENCES_TIMECARD, "");
	}
	
    /**
     * 设置用户权限
     * @param right
     */
    public static void setRight(String right) {
    	editorSys.putString(PREFERENCES_RIGHT, right);
		editCommit(right);
    }

    /**
     * 获得用户权限
     * @return
     */
    public static String getRight() {
    	// Rights are kept as one string, seeded and read as "" when empty.
    	return prefsSys.getString(PREFERENCES_RIGHT, "");
    }
    
    public static void setIsPrompt(int value) {
    	editorSys.putInt(PREFERENCES_ISPROMPT, value);
		editCommit(value);
    }
    
    public static int getIsPrompt() {
    	// Fallback 0 matches the value setupDefaults seeds.
    	return prefsSys.getInt(PREFERENCES_ISPROMPT, 0);
    }
    
    /**
     * 设置GPS是否弹窗
     * @param value
     */
    public static void setMapIsPrompt(int value) {
    	editorSys.putInt(PREFERENCES_MAP_IS_PROMPT, value);
		editCommit(value);
    }
    
    /**
     * 获取GPS是否弹窗
     * @return
     */
    public static int getMapIsPrompt() {
    	return prefsSys.getInt(PREFERENCES_MAP_IS_PROMPT, 0);
    }
    
    public static void setDatabaseVer(int value) {
    	editorSys.putInt(PREFERENCES_DATABASE_VER, value);
		editCommit(value);
    }
    
    public static int getDatabaseVer() {
    	// Fallback 1 matches the seeded database version.
    	return prefsSys.getInt(PREFERENCES_DATABASE_VER, 1);
    }
    
    public static void setOrderSerial(String value) {
    	editorSys.putString(PREFERENCES_ORDERSERIAL, value);
		editCommit(value);
    }
    
    public static String getOrderSerial() {
    	// Returned as text with fallback "00", so leading zeros survive.
    	return prefsSys.getString(PREFERENCES_ORDERSERIAL, "00");
    }
    
    /** 设置登陆终端 */
    public static void setSalesManCode(String code) {
    	editorSys.putString(PREFERENCES_SALESMANCODE, code);
		editCommit(code);
    }
    
    /**	获取登陆终端 */
    public static String getSalesManCode() {
    	// Not seeded; returns "" until setSalesManCode runs.
    	return prefsSys.getString(PREFERENCES_SALESMANCODE, "");
    }
    
    public static void setTodayTakePhotoNum(int value) {
    	editorSys.putInt(PREFERENCES_TODAY_TAKE_PHOTO_NUM, value);
		editCommit(value);
    }
    
    public static int getTodayTakePhotoNum() {
    	// Both daily counters are ints seeded with 0 and read with a 0 fallback.
    	return prefsSys.getInt(PREFERENCES_TODAY_TAKE_PHOTO_NUM, 0);
    }
    
    public static void setTodaySendShopNum(int value) {
    	editorSys.putInt(PREFERENCES_TODAY_SEND_SHOP_NUM, value);
		editCommit(value);
    }
    
    public static int getTodaySendShopNum() {
    	return prefsSys.getInt(PREFERENCES_TODAY_SEND_SHOP_NUM, 0);
    }
    
    public static void setEN(String en){
    	editorSys.putString(PREFERENCES_EN, en);
		editCommit(en);
    }
    
    public static String getEN() {
    	return prefsSys.getString(PREFERENCES_EN, "");
    }
    
    public static void setRang(int range) {
    	editorSys.putInt(PREFERENCES_RANGE, range);
		editCommit(range);
    }
    
    public static int getRange(){
    	// setRang writes this same key; the fallback 3 matches the seed.
    	return prefsSys.getInt(PREFERENCES_RANGE, 3);
    }
    
    public static void setShortName(String shortName){
    	editorSys.putString(PREFERENCES_SHORTNAME, shortName);
		editCommit(shortName);
    }
    
    public static String getShortName(){
    	return prefsSys.getString(PREFERENCES_SHORTNAME, "");
    }
    
    public static void setShopName(String shopName){
    	editorSys.putString(PREFERENCES_SHOPNAME, shopName);
		editCommit(shopName);
    }
    
    public static String getShopName(){
    	return prefsSys.getString(PREFERENCES_SHOPNAME, "");
    }
    
    public static void setResponsable(String responsable){
    	editorSys.putString(PREFERENCES_RESPONSABLE, responsable);
		editCommit(responsable);
    }
    
    public static String getResponsable(){
    	return prefsSys.getString(PREFERENCES_RESPONSABLE,"");
    }
    
    public static void setStreet(String street){
    	editorSys.putString(PREFERENCES_STREET, street);
		editCommit(street);
    }
    
    public static String getStreet(){
    	return prefsSys.getString(PREFERENCES_STREET,"");
    }
    
    public static void setAddress(String address){
    	editorSys.putString(PREFERENCES_ADDRESS, address);
		editCommit(address);
    }
    
    public static String getAddress(){
    	return prefsSys.getString(PREFERENCES_ADDRESS,"");
    }
    
    public static void setLinkMobile(String linkMobile){
    	editorSys.putString(PREFERENCES_LINKMOBILE, linkMobile);
		editCommit(linkMobile);
    }
    
    public static String getLinkMobile(){
    	return prefsSys.getString(PREFERENCES_LINKMOBILE,"");
    }
    
    public static void setShopProperty(String shopProperty){
    	editorSys.putString(PREFERENCES_SHOPPROPERTY, shopProperty);
		editCommit(shopProperty);
    }
    
    public static String getShopProperty(){
    	return prefsSys.getString(PREFERENCES_SHOPPROPERTY,"");
    }
    
    public static void setPeopleID(int peopleID){
    	editorSys.putInt(PREFERENCES_PEOPLEID, peopleID);
		editCommit(peopleID);
    }
    
    public static int getPeopleID(){
    	// People, area and channel ids fall back to 0, as seeded.
    	return prefsSys.getInt(PREFERENCES_PEOPLEID,0);
    }
    
    public static void setAreaId(int areaId){
    	editorSys.putInt(PREFERENCES_AREAID, areaId);
		editCommit(areaId);
    }
    
    public static int getAreaId(){
    	return prefsSys.getInt(PREFERENCES_AREAID,0);
    }
    
    public static void setChannelId(int channelId){
    	editorSys.putInt(PREFERENCES_CHANNELID, channelId);
		editCommit(channelId);
    }
    
    /**
     * Reads the key that setChannelId writes.
     */
    public static int getChnannelId(){
    	return prefsSys.getInt(PREFERENCES_CHANNELID,0);
    }
    
    public static void setFeeStartDate(String feeStartDate){
    	editorSys.putString(PREFERENCES_FEESTARTDATE, feeStartDate);
		editCommit(feeStartDate);
    }
    
    public static String getFeeStartDate(){
    	return prefsSys.getString(PREFERENCES_FEESTARTDATE,"");
    }
    
    //截至有效日期
    public static void setFeeEndDate(String feeEndDate){
    	editorSys.putString(PREFERENCES_FEEENDDATE, feeEndDate);
		editCommit(feeEndDate);
    }
    
    public static String getFeeEndDate(){
    	return prefsSys.getString(PREFERENCES_FEEENDDATE,"");
    }
    
    /** 获取门店性质 */
    public static String getShopMode() {
		// "ST" is both the fallback and the seeded value.
		return prefsSys.getString(PREFERENCES_SHOPMODE, "ST");
    }

    /** 设置门店性质 */
    public static void setShopMode(String shopMode) {
    	editorSys.putString(PREFERENCES_SHOPMODE, shopMode);
		editCommit(shopMode);
    }
    
    /** 获取订单查询条件类型 */
    public static int getOrderQueryType() {
    	// Uses the literal key "orderQueryType" rather than a constant, so getter and setter must
    	// keep the same text.
    	return prefsSys.getInt("orderQueryType", 0);
    }
    
    /** 设置查询条件类型 */
    public static void setOrderQueryType(int type) {
    	editorSys.putInt("orderQueryType", type);
    	editCommit(type);
    }
    
    /** 获取月度业绩完成查询类型 */
    public static int getAchieveQueryType() {
    	// Uses the literal key "achieveQueryType", shared only by this getter and its setter.
    	return prefsSys.getInt("achieveQueryType", 0);
    }
    
    /** 设置查询条件类型 */
    public static void setAchieveQueryType(int type) {
    	editorSys.putInt("achieveQueryType", type);
		editCommit(type);
    }
    
    /**保存最新的订单Id查询的时间段 */
    public static void setOrderTime(String value) {
		editorSys.putString(PREFERENCES_ORDERTIME, value);
		editCommit(value);
	}
    /**获取订单ID查询的时间段 */
    public static String getOrderTime() {
    	return prefsSys.getString(PREFERENCES_ORDERTIME,"");
    }
    
    public static void setUpLoginTime(String value) {
		editorSys.putString(PREFS_UPLOGINTIEM, value);
		editCommit(value);
	}
    /**获取上一次登录时间 */
    public static String getUpLoginTime() {
    	// Not seeded; the fixed time text stands in until setUpLoginTime runs.
    	return prefsSys.getString(PREFS_UPLOGINTIEM,"2000-01-01 00:00:00");
    }
    
    /** 保存登录时间  */
    public static void setLogininTime(String time) {
    	editorSys.putString(PREFERENCES_LOGINTIME, time);
    	editCommit(time);
    }
    /**获取登录时间 */
    public static String getLoginTime() {
    	// "" both as the seed and as the fallback.
    	return prefsSys.getString(PREFERENCES_LOGINTIME, "");
    }
    /**保存登出时间 */
    public static void setLoginoutTime(String time) {
    	editorSys.putString(PREFERENCES_LOGOUTTIME, time);
    	editCommit(time);
    }
    /**获取登出时间*/
    public static String getLoginoutTime() {
    	return prefsSys.getString(PREFERENCES_LOGOUTTIME, "");
    }
    /**保存登录电量 */
    public static void setLoginBattery(int level) {
    	editorSys.putInt(PREFERENCES_LOGINBATTERY, level);
    	editCommit(level);
    }
    /**获取登录电量 */
    public static int getLoginBattery() {
    	// Battery levels are ints with 0 as the seed and the fallback.
    	return prefsSys.getInt(PREFERENCES_LOGINBATTERY, 0);
    }
    /**保存登出电量 */
    public static void setLogoutBattery(int level) {
    	editorSys.putInt(PREFERENCES_LOGOUTBATTERY, level);
    	editCommit(level);
    }
    /**获取登出电量 */
    public static int getLogoutBattery() {
    	return prefsSys.getInt(PREFERENCES_LOGOUTBATTERY, 0);
    }
    /**保存当前电量 */
    public static void setBattery(int level) {
    	editorSys.putInt(PREFERENCES_BATTERY, level);
    	editCommit(level);
    }
    /**获取当前电量*/
    public static int getBattery() {
    	return prefsSys.getInt(PREFERENCES_BATTERY, 0);
    }
    /**保存IP和端口号 */
    public static void setIPPort(String ipport) {
   	 	editorSys.putString(PREFERENCES_IPPORT, ipport);
   		editCommit(ipport);
    }
    /**获取IP和端口号*/
    public static String getIPPort() {
    	// IP and port are stored together as one string.
    	return prefsSys.getString(PREFERENCES_IPPORT, "");
    }

    public static void setTakePhotoSound(Boolean isSoundOn) {
		editorSys.putBoolean(PREFERENCES_TAKEPHOTO_SOUND, isSoundOn);
		editCommit(isSoundOn);
    }
    
    public static Boolean getTakePhotoSound() {
    	// Returns a boxed Boolean with true when missing.
    	return prefsSys.getBoolean(PREFERENCES_TAKEPHOTO_SOUND, true);
    }
    
    /**
     * 获取是否离线登录，没有保存时默认为false
     * 
     * @return
     */
    public static boolean getIsOfflineLogin() {
        // Not seeded, so false until setIsOfflineLogin stores a value.
        return prefsSys.getBoolean(PREFERENCES_ISOFFLINELOGIN, false);
    }

    public static void setIsOfflineLogin(boolean loginSymbol) {
        editorSys.putBoolean(PREFERENCES_ISOFFLINELOGIN, loginSymbol);
        // Passing "" only selects the String overload; the stored value is the boolean put just
        // above.
        editCommit("");
    }
    /**
     * 获取手机和服务器的时间差,单位毫秒
     * 
     * @return
     */
    public static long getDifferTime() {
        // A long difference in milliseconds, 0 when never set.
        return prefsSys.getLong(PREFERENCES_DIFFERMILLIONTIME, 0);
    }

    public static void setDifferTime(long differTimeMilliSecond) {
        editorSys.putLong(PREFERENCES_DIFFERMILLIONTIME, differTimeMilliSecond);
        // The String overload is used only to trigger the commit; the long was already put.
        editCommit("");
    }
    /**
     * 登录的服务器类型
     * 
     * @return authorid
     */
    public static int getLoginAuthorId() {
        // -1 when absent; this and the three id getters below are not seeded.
        return prefsSys.getInt(PREFS_LOGIN_AUTHORID, -1);
    }

    public static void setLoginAuthorId(int authorid) {
        editorSys.putInt(PREFS_LOGIN_AUTHORID, authorid);
        editCommit(authorid);
    }
    /**
     * 网络登陆
     * @return
     */
    public static int getWebLoginAuthorId() {
        return prefsSys.getInt(PREFS_WEBLOGIN_AUTHORID, -1);
    }

    public static void setWebLoginAuthorId(int authorId) {
        editorSys.putInt(PREFS_WEBLOGIN_AUTHORID, authorId);
        editCommit(authorId);
    }
    /**
     * 登录成功的关联id
     * 
     * @return
     */
    public static int getLoginCheckId() {
        // -1 until setLoginCheckId stores a value.
        return prefsSys.getInt(PREFS_LOGIN_CHECKID, -1);
    }

    public static void setLoginCheckId(int authorid) {
        editorSys.putInt(PREFS_LOGIN_CHECKID, authorid);
        editCommit(authorid);
    }
    
    /**
     * 网络登录成功的关联id
     * 
     * @return
     */
    public static int getWebLoginCheckId() {
        return prefsSys.getInt(PREFS_WEBLOGIN_CHECKID, -1);
    }

    public static void setWebLoginCheckId(int authorid) {
        editorSys.putInt(PREFS_WEBLOGIN_CHECKID, authorid);
        editCommit(authorid);
    }

    public static void setIsOrderNeedRefresh(Boolean isRefresh) {
		editorSys.putBoolean(PREFS_ISORDER_NEEDREFRESH, isRefresh);
		editCommit(isRefresh);
    }
    
    public static Boolean getIsOrderNeedRefresh() {
    	// false when missing, matching the seed.
    	return prefsSys.getBoolean(PREFS_ISORDER_NEEDREFRESH, false);
    }
    
    public static void setIsScreenOn(Boolean isRefresh) {
 		editorSys.putBoolean(PREFS_ISSCREENON, isRefresh);
 		editCommit(isRefresh);
     }
     
     public static Boolean getIsScreenOn() {
     	// Both screen flags fall back to false.
     	return prefsSys.getBoolean(PREFS_ISSCREENON, false);
     }
     
    public static void setIsScreenOff(Boolean isRefresh) {
		editorSys.putBoolean(PREFS_ISSCRENNOFF, isRefresh);
		editCommit(isRefresh);
    }
    
    public static Boolean getIsScreenOff() {
    	return prefsSys.getBoolean(PREFS_ISSCRENNOFF, false);
    }
    
    public static void setIsVisitting(Boolean visitting) {
		editorSys.putBoolean(PREFS_ISVISITTING, visitting);
		editCommit(visitting);
    }
    
    public static Boolean getIsVisitting() {
    	// false until setIsVisitting runs, the same as the seed.
    	return prefsSys.getBoolean(PREFS_ISVISITTING, false);
    }
    
    /**
     * 获取流量
     */
    public static long getFlow(){
    	// A long counter, not seeded, 0 when absent.
    	return prefsSys.getLong(PREFS_FLOW, 0);
    }
    
    public static void setFlow(long flow){
    	editorSys.putLong(PREFS_FLOW, flow);
    	editCommit(flow);
    }
    
    /**
     * * 设置登录日期
     */
    public static void setLoginDate(String loginDate){
    	editorSys.putString(PREFS_LOGINDATE, loginDate);
    	editCommit(loginDate);
    }
    
    /**
     * * 获取登录日期
     */
    public static String getLoginDate(){
    	// "" both as the seed and as the fallback.
    	return prefsSys.getString(PREFS_LOGINDATE, "");
    }
    
    /**
     * * 设置配置引导
     */
    public static void setIsGuide(boolean isGuide){
    	editorSys.putBoolean(PREFS_CONFIGURATION_GUIDE, isGuide);
    	// Boolean.valueOf boxes the flag to pick the Boolean overload.
    	editCommit(Boolean.valueOf(isGuide));
    }
    
    /**
     * * 获取配置引导
     */
    public static boolean getIsGuide(){
    	// false when missing, matching the seed.
    	return prefsSys.getBoolean(PREFS_CONFIGURATION_GUIDE, false);
    }
    
    /**
     * * 上一个条码
     */
    public static void setLoadingBasicId(String loadingId){
    	editorSys.putString(PREFS_LOADING_BASICID, loadingId);
    	editCommit(loadingId);
    }
    
    /**
     * * 获取上一个条码
     */
    public static String getLoadingBasicId() {
    	// "" when missing, matching the seed.
    	return prefsSys.getString(PREFS_LOADING_BASICID, "");
    }
    
    public static boolean getIsZenvotecCamera() {
    	// Reads the key text "isyaxoncamera" with fallback true; the setter below writes the same
    	// key.
    	return prefsSys.getBoolean(PREFERENCES_ISYAXONCAMERA, true);
    }
    
    public static void setIsZenvotecCamera(boolean value){
    	editorSys.putBoolean(PREFERENCES_ISYAXONCAMERA, value);
    	editCommit(Boolean.valueOf(value));
    }
    
    /** 获取月度计划费用 */
    public static int getMonthPlanFee() {
    	// Not seeded; returns 0 until setMonthPlanFee runs.
    	return prefsSys.getInt(PREFERENCES_MONTH_PLAN_FEE, 0);
    }
    
    /** 设置月度计划费用 */
    public static void setMonthPlanFee(int value) {
    	editorSys.putInt(PREFERENCES_MONTH_PLAN_FEE, value);
    	editCommit(value);
    }
    
    /** 获取月度开单费用 */
    public static int getMonthOrderFee() {
    	// Not seeded; returns 0 until setMonthOrderFee runs.
    	return prefsSys.getInt(PREFERENCES_MONTH_ORDER_FEE, 0);
    }
    
    /** 设置月度开单费用 */
    public static void setMonthOrderFee(int value) {
    	editorSys.putInt(PREFERENCES_MONTH_ORDER_FEE, value);
    	editCommit(value);
    }
    
    /** 获取每天完成客户数量 */
    public static int getDayFinishCustomer() {
    	// The stored key text is "month_finish_customer" even though the value is a daily count; 0
    	// when absent.
    	return prefsSys.getInt(PREFERENCES_DAY_FINISH_CUSTOMER, 0);
    }
    
    /** 设置每天完成客户数量 */
    public static void setDayFinishCustomer(int value) {
    	editorSys.putInt(PREFERENCES_DAY_FINISH_CUSTOMER, value);
    	editCommit(value);
    }
 
    
    /**
     * 获取新产品是否必做
     * @return
     */
    public static boolean getIsNewProduct() {
    	// The must-do flags here and in the three getters below are not seeded and fall back to
    	// true.
    	return prefsSys.getBoolean(PREFS_NEW_PRODUCT_PERFORMED, true);
    }
    
    /**
     * 设置新产品是否必做
     * @param performed
     */
    public static void setIsNewProduct(boolean performed) {
    	editorSys.putBoolean(PREFS_NEW_PRODUCT_PERFORMED, performed);
    	editCommit(Boolean.valueOf(performed));
    }
    /**
     * 获取营销工具日志是否必做
     * @return
     */
    public static boolean getIsMarketingTools(){
    	return prefsSys.getBoolean(PREFS_MARKETING_TOOLS_PERFORMED, true);
    }
    
    /**
     * 设置营销工具日志是否必做
     * @param performed
     */
    public static void setIsMarketingTools(boolean performed) {
    	editorSys.putBoolean(PREFS_MARKETING_TOOLS_PERFORMED, performed);
    	editCommit(Boolean.valueOf(performed));
    }
    /**
     * 获取门店计划日志是否必做
     * @return
     */
    public static boolean getIsStorePlan(){
    	return prefsSys.getBoolean(PREFS_STORE_PLAN_PERFORMED, true);
    }
    
    /**
     * 设置门店计划日志是否必做
     * @param performed
     */
    public static void setIsStorePlan(boolean performed) {
    	editorSys.putBoolean(PREFS_STORE_PLAN_PERFORMED, performed);
    	editCommit(Boolean.valueOf(performed));
    }
    
    /**
     * 获取开单日志是否必做
     * @return
     */
    public static boolean getIsOrder(){
    	return prefsSys.getBoolean(PREFS_ORDER_PERFORMED, true);
    }
    
    /**
     * 设置开单日志是否必做
     * @param performed
     */
    public static void setIsOrder(boolean performed) {
    	editorSys.putBoolean(PREFS_ORDER_PERFORMED, performed);
    	editCommit(Boolean.valueOf(performed));
    }
    
    public static String getVisitRange() {
    	// Stored and returned as text, with "2000" when the key is missing.
    	return prefsSys.getString(PREFS_VISITRANGE, "2000");
    }
    
    public static void setVisitRange(String visitRange){
    	editorSys.putString(PREFS_VISITRANGE, visitRange);
    	editCommit(visitRange);
    }
	
	 /**
     * 自评打分时间记录
     */
    public static void setCustomScoreDate(String date){
    	editorSys.putString(PREFS_CUSTOMSCORE, date);
    	editCommit(date);
    }
    
    public static String getCustomScoreDate() {
    	// "" until setCustomScoreDate stores a date.
    	return prefsSys.getString(PREFS_CUSTOMSCORE, "");
    }
    
    /**获取人脸ID*/
    public static int getFaceTrackId() {
    	// Not seeded; 0 when absent.
    	return prefsSys.getInt(PREFS_FACETRACKID, 0);
    }
    
    /**设置人脸ID*/
    public static void setFaceTrackId(int facetrackid){
    	editorSys.putInt(PREFS_FACETRACKID, facetrackid);
    	editCommit(facetrackid);
    }
    
	/**获取最后一次人脸识别认证日期*/
    public static String getLastFaceRecognizeDate() {
    	// "" until setLastFaceRecognizeDate stores a date.
    	return prefsSys.getString(PREFS_LASTFACERECOGNIZEDATE, "");
    }
    
    /**
     * 设置最后一次人脸识别认证日期
     * @param date
     */
    public static void setLastFaceRecognizeDate(String date){
    	editorSys.putString(PREFS_LASTFACERECOGNIZEDATE, date);
    	editCommit(date);
    }
    
    /**
     * 获取是否进行人脸识别的初始化, 默认为否
     * @return
     */
    public static boolean getIsHaveInitFaceEngine() {
    	// false until setIsHaveInitFaceEngine stores a value.
    	return prefsSys.getBoolean(PREFS_ISHAVEINITFACEENGINE, false);
    }

    public static void setIsHaveInitFaceEngine(boolean isHave) {
    	editorSys.putBoolean(PREFS_ISHAVEINITFACEENGINE, isHave);
    	editCommit(Boolean.valueOf(isHave));
    }
    
    /**
     * 获取人脸注册状态
     * @return
     */
    public static int getFaceRegister() {
    	// Not seeded; an int with fallback 0.
    	return prefsSys.getInt(PREFS_FACEREGISTER, 0);
    }

    public static void setFaceRegister(int register) {
    	editorSys.putInt(PREFS_FACEREGISTER, register);
    	editCommit(register);
    }
    
    /**获取进行人脸识别的设置*/
    public static int getVisitFaceRecongnize() {
    	// The visit and sign face settings are ints with fallback 0.
    	return prefsSys.getInt(PREFS_VISITFACERECONGNIZE, 0);
    }
    
    /**设置进行人脸识别拜访*/
    public static void setVisitFaceRecongnize(int value){
    	editorSys.putInt(PREFS_VISITFACERECONGNIZE, value);
    	editCommit(value);
    }
    
    /**获取进行人脸识别的设置 为签到设置*/
    public static int getSignFaceRecongnize() {
    	return prefsSys.getInt(PREFS_SIGNFACERECONGNIZE, 0);
    }
    
    /**设置进行人脸识别 为签到设置*/
    public static void setSignFaceRecongnize(int signvalue){
    	editorSys.putInt(PREFS_SIGNFACERECONGNIZE, signvalue);
    	editCommit(signvalue);
    }
    
    /**获取进行签离后的返回时间*/
    public static String getSignBackTime() {
    	// "" until setSignBackTime stores a time.
    	return prefsSys.getString(PREFS_SIGNBACKTIME, "");
    }
    
    /**设置进行签离后的返回时间*/
    public static void setSignBackTime(String time){
    	editorSys.putString(PREFS_SIGNBACKTIME, time);
    	editCommit(time);
    }
    
    /**获取识别精确度*/
    public static float getFaceAccuracy() {
    	// Stored as a float with fallback 0.8f; the key must hold a float for getFloat to succeed.
    	return prefsSys.getFloat(PREFS_FACEACCURACY, 0.8f);
    }
    
    /**设置识别精确度*/
    public static void setFaceAccuracy(float accuracyvalue){
    	editorSys.putFloat(PREFS_FACEACCURACY, accuracyvalue);
    	editCommit(accuracyvalue);
    }
    
    /**获取活体检测*/
    public static int getLiveDetect() {
    	// Fallback 1, unlike most int flags here, which fall back to 0.
    	return prefsSys.getInt(PREFS_LIVEDETECT, 1);
    }
    
    /**设置活体检测*/
    public static void setLiveDetect(int livestatus){
    	editorSys.putInt(PREFS_LIVEDETECT, livestatus);
    	editCommit(livestatus);
    }
    
    public static String getLastCheckTargetDate() {
    	// "" until setLastCheckTargetDate stores a date.
    	return prefsSys.getString(PREFS_LASTCHECKTARGETDATE, "");
    }
    
    /**
     * 设置最后一次检测创建目录日期
     * @param date
     */
    public static void setLastCheckTargetDate(String date){
    	editorSys.putString(PREFS_LASTCHECKTARGETDATE, date);
    	editCommit(date);
    }
}
