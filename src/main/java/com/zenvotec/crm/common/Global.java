/*
 * Holds the app-wide session and configuration state in one shared instance, and writes most
 * values through to two persistent preference stores, PrefsGlobal and PrefsSys, so they survive a
 * restart. Setters update the in-memory field and then the store; restoreAllGlobal reads
 * everything back, and initGlobal resets session values in memory at the start of a session. Much
 * of the class translates visit types between enum constants, their ordinals and string right
 * codes. It keeps a current visit type and a backup, so a temporary type can be swapped in and
 * later undone. Server URLs fall back from one store to the other and can be replaced for debug
 * client builds.
 */
package com.zenvotec.crm.common;

import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.basicinfo.FormDistrictRelate;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.common.Config.EnID;
import com.zenvotec.crm.common.Config.VisitType;
import com.zenvotec.crm.preferences.PrefsGlobal;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.shopmanage.ShopManageUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The constructor is private, so G is the only instance; every caller, including the static
 * getConvertVisitType, reads and mutates that one object.
 */
public class Global {

	/**
	 * Created eagerly when the class loads, so its fields hold the declared defaults until
	 * restoreAllGlobal or the setters replace them.
	 */
	public static Global G = new Global();

	/**
	 * Screen metrics and the layout widths below start with these defaults; restoreAllGlobal
	 * replaces them from PrefsGlobal, and initGlobal leaves them alone.
	 */
	private int winWidth = 480;
	private int winHeight = 800;
	private int density = 240;

	private int twoWordWidth = 73;
	private int fourWordWidth = 85;
	private int oneBottomButtonWidth = 427;
	private int twoBottomButtonWidth = 227;
	private int fourBottomButtonWidth = 110;

	/**
	 * Login and message flags are persisted by their setters. initGlobal clears them only in
	 * memory.
	 */
	private boolean isLogin = false;
	private boolean isWebLogin = false;

	private boolean isNeedMessageCall = false;
	private boolean isMessageOnShow = false;
	private boolean isContainMessageCenter = false;

	/**
	 * Replaced by restoreAllGlobal, setIMEI or setTestIMEI; only setIMEI persists the new value.
	 */
	private String mImei = "123456789abcdef";

	/**
	 * Replaced by a non-empty login URL from PrefsSys in initGlobal and restoreAllGlobal, by
	 * setTestURL, or by setLoginUrl. None of these write it back to a store.
	 */
	private String crmLoginUrl = "http://mobile.crm.example:10000";
	/**
	 * The two constants are used by isNormalApn: the first is its last fallback, and the second is
	 * the only value that makes it return true.
	 */
	public static final String GLJ_SPECIAL_URL = "http://192.168.20.102:10000";
	public static final String CRM_NORMAL_URL = "http://mobile.crm.example:10000";
	/**
	 * restoreAllGlobal replaces both endpoints, preferring PrefsGlobal and falling back to
	 * PrefsSys when the first store gives null or an empty string.
	 */
	private String crmJosnUrl = "http://203.0.113.10:10005/MainPage/MobileDataService/MainWebHandler.ashx";
	private String crmBinaryUrl = "http://203.0.113.10:10005/MainPage/MobileDataService/MainBinaryHandler.ashx";

	private int memoNum = 0;

	/**
	 * Resolved from the stored EN code through getEnID(String) during restoreAllGlobal.
	 */
	private EnID enID;
	private VisitType mVisitType;
	/**
	 * Backup of the visit type, used by setTempVisitType(false) to undo a temporary switch; it is
	 * persisted as an ordinal, not as a right code.
	 */
	private VisitType mVisitTypeBak;
	private int orderCoefficient;
	private String timeCard = "";
	private int startDate;
	private int photoWidth = 240;
	private int photoHeight = 320;
	/**
	 * Holds 1, 0 or -1 as decided by setIsBatch.
	 */
	private int isBatch = 0;

	private String personName = "";
	/**
	 * Also the fallback that setShopMode uses for null or empty input.
	 */
	private String shopMode = "ST";
	private int mOrderQueryType = 0;
	private int mAchieveQueryType = 0;

	/**
	 * Built from districtRelated by getForms(true): one entry per JSON element.
	 */
	private ArrayList<FormDistrictRelate> forms = new ArrayList<FormDistrictRelate>();
	private boolean isDistrictUpdate;

	/**
	 * The raw district array, persisted as its JSON string by setDistrictRelate.
	 */
	private JSONArray districtRelated = new JSONArray();

	private String loginLogFileName;

	private String upBasePro;

	private Global() {

	}

	/**
	 * Resets session values in memory only. No store setter is called, so a later restoreAllGlobal
	 * brings the stored values back. Screen metrics, IMEI, data URLs, enID, visit types and the
	 * query types are left as they are.
	 */
	public void initGlobal() {
		isLogin = false;
		isWebLogin = false;
		isNeedMessageCall = false;
		isMessageOnShow = false;
		isContainMessageCenter = false;
		memoNum = 0;

		timeCard = "";
		startDate = 0;
		// The reset photo size is 320x480, which differs from the field initialisers of 240x320.
		photoWidth = 320;
		photoHeight = 480;
		isBatch = 0;
		personName = "";

		isDistrictUpdate = false;
		loginLogFileName = "";
		upBasePro = "";
		// Fresh objects are assigned rather than cleared, so a list that a caller got earlier from
		// getForms keeps its old content.
		forms = new ArrayList<FormDistrictRelate>();
		districtRelated = new JSONArray();
		
		// A stored login URL wins only when it is non-empty; otherwise the current in-memory
		// value, for example one set by setTestURL, stays.
		String loginUrl = PrefsSys.getLoginUrl();
		if (loginUrl != null && !loginUrl.equals("")) {
			crmLoginUrl = loginUrl;
		}
	}

	/**
	 * Reloads nearly every field from the stores. Unlike initGlobal, it also restores screen
	 * metrics, IMEI and endpoints.
	 */
	public void restoreAllGlobal() {

		winWidth = PrefsGlobal.getWinWidth();
		winHeight = PrefsGlobal.getWinHeight();
		density = PrefsGlobal.getDensity();

		twoWordWidth = PrefsGlobal.getTwoWidth();
		fourWordWidth = PrefsGlobal.getFourWidth();
		oneBottomButtonWidth = PrefsGlobal.getOneBtnWidth();
		twoBottomButtonWidth = PrefsGlobal.getTwoBtnWidth();
		fourBottomButtonWidth = PrefsGlobal.getFourBtnWidth();

		mImei = PrefsGlobal.getIMEI();

		isLogin = PrefsGlobal.getIsLogin();
		isWebLogin = PrefsGlobal.getIsWebLogin();
		isNeedMessageCall = PrefsGlobal.getIsNeedMessageCall();
		isMessageOnShow = PrefsGlobal.getIsMessageOnShow();
		isContainMessageCenter = PrefsGlobal.getIsContainMessageCenter();

		String loginUrl = PrefsSys.getLoginUrl();
		if (loginUrl != null && !loginUrl.equals("")) {
			crmLoginUrl = PrefsSys.getLoginUrl();
		}
		// setJsonUrl and setBinaryUrl write both stores, so the PrefsGlobal value is normally
		// present; PrefsSys covers an empty PrefsGlobal.
		crmJosnUrl = PrefsGlobal.getJsonUrl();
		if (crmJosnUrl == null || crmJosnUrl.equals("")) {
			crmJosnUrl = PrefsSys.getJsonUrl();
		}
		crmBinaryUrl = PrefsGlobal.getBinaryUrl();
		if (crmBinaryUrl == null || crmBinaryUrl.equals("")) {
			crmBinaryUrl = PrefsSys.getBinaryUrl();
		}

		memoNum = PrefsGlobal.getMemoNum();

		// getEnID calls setEnID for a non-null code, which writes the code back to PrefsSys as a
		// side effect of restoring it.
		String enCode = PrefsSys.getEN();
		enID = getEnID(enCode);
		String value = PrefsGlobal.getVisitType();
		// Goes through setVisitType(String), which persists the right code again and sets
		// mVisitTypeBak equal to the current type.
		mVisitType = getVisitType(value);
		int valueBak = PrefsGlobal.getVisitTypeBak();
		// Must run after the line above: setVisitType(String) overwrites mVisitTypeBak, and only
		// this line puts the stored backup ordinal back.
		mVisitTypeBak = getVisitType(valueBak);
		orderCoefficient = PrefsGlobal.getOrderCoefficient();
		timeCard = PrefsGlobal.getTimeCard();
		startDate = PrefsGlobal.getStartDate();
		photoWidth = PrefsGlobal.getPhotoWidth();
		photoHeight = PrefsGlobal.getPhotoHeight();
		isBatch = PrefsGlobal.getIsBatch();
		personName = PrefsGlobal.getPersonName();
		shopMode = PrefsSys.getShopMode();
		mOrderQueryType = PrefsSys.getOrderQueryType();
		mAchieveQueryType = PrefsSys.getAchieveQueryType();

		isDistrictUpdate = PrefsGlobal.getIsDistrictUpdate();
		loginLogFileName = PrefsGlobal.getLoginLogFileName();
		upBasePro = PrefsGlobal.getUpBasePro();
		// Rebuilds the district list by parsing the stored JSON string that setDistrictRelate
		// saved.
		forms = getForms(true);

	}

	/**
	 * Does anything only when Config.mIsDebug is set. It picks a fixed device identifier for the
	 * configured client, and clients without a case keep the current value. The value goes
	 * straight into mImei without being persisted, so it must be called after restoreAllGlobal,
	 * which would otherwise replace it.
	 */
	public void setTestIMEI() {
		if (Config.mIsDebug) {
			switch (Config.mClient) {
			case INNER_TEST_S: {
				mImei = "863222000088895";
				break;
			}
			case INNER_TEST_B: {
				mImei = "863222000088895";
				break;
			}
			case EXTERNAL_TEST_S: {
				mImei = "863222000088871";
				break;
			}
			case EXTERNAL_TEST_S_HXY: {
				mImei = "863222000088874";
				break;
			}
			case EXTERNAL_TEST_B_YL: {
				mImei = "863222000088872";
				break;
			}
			case EXTERNAL_TEST_B_JDB: {
				mImei = "863222000088876";
				break;
			}
			case EXTERNAL_TEST_B_WTN: {
				mImei = "863222000088875";
				break;
			}
			case EXTERNAL_TEST_B_OTHER: {
				mImei = "a1000025400d35";
				break;
			}
			case SMALL_CLIENT: {
				mImei = "863222000088871";
				break;
			}
			case BIG_CLIENT: {
				mImei = "352212046940685";
				break;
			}			
			case YINLIU: {
				mImei = "863222000088872";
				break;
			}
			case CXB_CLIENT: {
				mImei = "358000043953411";
				break;
			}
			default:
				break;
			}
		}

	}

	/**
	 * Applies only in debug builds and, like setTestIMEI, writes nothing to the stores. The two
	 * inner-test cases replace all three URLs. The external-test cases change only the login URL
	 * and keep the JSON and binary endpoints. Any other client gets the same login URL as
	 * GLJ_SPECIAL_URL.
	 */
	public void setTestURL() {
		if (Config.mIsDebug) {
			switch (Config.mClient) {
			case INNER_TEST_S: {
				crmLoginUrl = "http://172.16.30.40:10000";
				crmJosnUrl = "http://172.16.30.40:10000/MainPage/MobileDataService/MainWebHandler.ashx";
				crmBinaryUrl = "http://172.16.30.40:10000/MainPage/MobileDataService/MainBinaryHandler.ashx";
				break;
			}
			case INNER_TEST_B: {
				crmLoginUrl = "http://172.16.30.40:10000";
				crmJosnUrl = "http://172.16.30.40:10002/MainPage/MobileDataService/MainWebHandler.ashx";
				crmBinaryUrl = "http://172.16.30.40:10002/MainPage/MobileDataService/MainBinaryHandler.ashx";
				break;
			}
			// Two cases share one body through fall-through; the block after it groups four cases
			// the same way.
			case EXTERNAL_TEST_S: 
			case EXTERNAL_TEST_S_HXY:{
				crmLoginUrl = "http://203.0.113.20:8010";
				break;
			}
			case EXTERNAL_TEST_B_YL:
			case EXTERNAL_TEST_B_JDB:
			case EXTERNAL_TEST_B_WTN:
			case EXTERNAL_TEST_B_OTHER:{
				crmLoginUrl = "http://203.0.113.20:8010";
				break;
			}
			
			default: {
				crmLoginUrl = "http://192.168.20.102:10000";
				break;
			}
			}
		}
	}

	public int getWinWidth() {
		return winWidth;
	}

	/**
	 * Write-through pattern used by the paired setters in this class: the field changes first,
	 * then PrefsGlobal, so restoreAllGlobal reloads the same value after a restart.
	 */
	public void setWinWidth(int value) {
		winWidth = value;
		PrefsGlobal.setWinWidth(value);
	}

	public int getWinHeight() {
		return winHeight;
	}

	public void setWinHeight(int value) {
		winHeight = value;
		PrefsGlobal.setWinHeight(value);
	}

	public int getDensity() {
		return density;
	}

	public void setDensity(int value) {
		density = value;
		PrefsGlobal.setDensity(value);
	}

	public int getTwoWidth() {
		return twoWordWidth;
	}

	public void setTwoWidth(int value) {
		twoWordWidth = value;
		PrefsGlobal.setTwoWidth(value);
	}

	public int getFourWidth() {
		return fourWordWidth;
	}

	public void setFourWidth(int value) {
		fourWordWidth = value;
		PrefsGlobal.setFourWidth(value);
	}

	public int getOneBtnWidth() {
		return oneBottomButtonWidth;
	}

	public void setOneBtnWidth(int value) {
		oneBottomButtonWidth = value;
		PrefsGlobal.setOneBtnWidth(value);
	}

	public int getTwoBtnWidth() {
		return twoBottomButtonWidth;
	}

	public void setTwoBtnWidth(int value) {
		twoBottomButtonWidth = value;
		PrefsGlobal.setTwoBtnWidth(value);
	}

	public int getFourBtnWidth() {
		return fourBottomButtonWidth;
	}

	public void setFourBtnWidth(int value) {
		fourBottomButtonWidth = value;
		PrefsGlobal.setFourBtnWidth(value);
	}

	public boolean getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(boolean value) {
		isLogin = value;
		PrefsGlobal.setIsLogin(value);
	}

	public boolean getIsWebLogin() {
		return isWebLogin;
	}

	public void setIsWebLogin(boolean value) {
		isWebLogin = value;
		PrefsGlobal.setIsWebLogin(value);
	}

	public boolean getIsNeedMessageCall() {
		return isNeedMessageCall;
	}

	public void setIsNeedMessageCall(boolean value) {
		isNeedMessageCall = value;
		PrefsGlobal.setIsNeedMessageCall(value);
	}

	public boolean getIsMessageOnShow() {
		return isMessageOnShow;
	}

	public void setIsMessageOnShow(boolean value) {
		isMessageOnShow = value;
		PrefsGlobal.setIsMessageOnShow(value);
	}

	public boolean getIsContainMessageCenter() {
		return isContainMessageCenter;
	}

	public void setIsContainMessageCenter(boolean value) {
		isContainMessageCenter = value;
		PrefsGlobal.setIsContainMessageCenter(value);
	}

	public String getIMEI() {
		return mImei;
	}

	public void setIMEI(String value) {
		mImei = value;
		PrefsGlobal.setIMEI(value);
	}

	public String getLoginUrl() {
		return crmLoginUrl;
	}

	/**
	 * The only plain setter here that does not persist. The next initGlobal or restoreAllGlobal
	 * replaces the value whenever PrefsSys holds a non-empty login URL.
	 */
	public void setLoginUrl(String value) {
		crmLoginUrl = value;
	}

	public String getJsonUrl() {
		return crmJosnUrl;
	}

	/**
	 * Writes both stores, so restoreAllGlobal's PrefsGlobal-first lookup and its PrefsSys fallback
	 * both return this value.
	 */
	public void setJsonUrl(String value) {
		crmJosnUrl = value;
		PrefsGlobal.setJsonUrl(value);
		PrefsSys.setJsonUrl(value);
	}

	public String getBinaryUrl() {
		return crmBinaryUrl;
	}

	/**
	 * Same two-store write as setJsonUrl, for the binary endpoint.
	 */
	public void setBinaryUrl(String value) {
		crmBinaryUrl = value;
		PrefsGlobal.setBinaryUrl(value);
		PrefsSys.setBinaryUrl(value);
	}

	public int getMemoNum() {
		return memoNum;
	}

	public void setMemoNum(int value) {
		memoNum = value;
		PrefsGlobal.setMemoNum(value);
	}

	public EnID getEnID() {
		return enID;
	}

	/**
	 * A null code maps to TONGYONG without touching PrefsSys. Any other code goes through setEnID,
	 * which stores it.
	 */
	public EnID getEnID(String encode) {
		if (encode == null) {
			enID = EnID.TONGYONG;
		} else {
			enID = setEnID(encode);
		}

		return enID;
	}

	/**
	 * Matching ignores case, so "c0000" and "C0000" both give TONGYONG. Any code with no branch
	 * also falls back to TONGYONG. The code is saved exactly as passed, even when unrecognised, so
	 * restoreAllGlobal resolves it the same way next time.
	 */
	public EnID setEnID(String enCode) {
		if (enCode.equalsIgnoreCase("C0000")) {
			enID = EnID.TONGYONG;
		} else if (enCode.equalsIgnoreCase("C054D")) {
			enID = EnID.YINLU;
		} else if (enCode.equalsIgnoreCase("C0843")) {
			enID = EnID.GAOLUJIE;
		} else if (enCode.equalsIgnoreCase("C1721")) {
			enID = EnID.YURUN;
		} else if (enCode.equalsIgnoreCase("C0580")) {
			enID = EnID.HSHNJY;
		} else if (enCode.equalsIgnoreCase("C083B")) {
			enID = EnID.LANGQI;
		} else if (enCode.equalsIgnoreCase("C0583")) {
			enID = EnID.LABIXIAOXIN;
		} else if (enCode.equalsIgnoreCase("C083D")) {
			enID = EnID.LAFANG;
		} else if (enCode.equalsIgnoreCase("C059B")) {
			enID = EnID.JIATAI;
		} else if (enCode.equalsIgnoreCase("C083E")) {
			enID = EnID.HAITIAN;
		} else if (enCode.equalsIgnoreCase("C05AA")) {
			enID = EnID.TENGXIN;
		} else if (enCode.equalsIgnoreCase("C0605")) {
			enID = EnID.HUAXIANGYUAN;
		} else if (enCode.equalsIgnoreCase("C251A")) {
			enID = EnID.JINSIHOU;
		} else if (enCode.equalsIgnoreCase("c261b")) {
			enID = EnID.HUIJI;
		} else if (enCode.equalsIgnoreCase("C0846")) {
			enID = EnID.MN;
		} else if (enCode.equalsIgnoreCase("c0602")) {
			enID = EnID.YAKE;
		} else if (enCode.equalsIgnoreCase("c031b")) {
			enID = EnID.YOUYOU;
		} else if (enCode.equalsIgnoreCase("C084C")) {
			enID = EnID.WEITANAI;
		}else if (enCode.equalsIgnoreCase("C023C")) {
			enID = EnID.XSWY;
		}else if (enCode.equalsIgnoreCase("c1625")) {
			enID = EnID.HAOSHENG;
		}else if (enCode.equalsIgnoreCase("C1110")) {
			enID = EnID.YONGBUFENLI;
		}else if (enCode.equalsIgnoreCase("C05d0")) {
			enID = EnID.LICHENG;
		}else if (enCode.equalsIgnoreCase("C031F")) {
			enID = EnID.DEZHUANG;
		}else if (enCode.equalsIgnoreCase("C0842")) {
			enID = EnID.GUANGWEIYUAN;
		}else if (enCode.equalsIgnoreCase("C1126")) {
			enID = EnID.JUNLEBAO;
		}else if (enCode.equalsIgnoreCase("C2209")) {
			enID = EnID.SHENGKELONG;
		}
		else {
			enID = EnID.TONGYONG;
		}
		PrefsSys.setEN(enCode);// 设置EN
		return enID;
	}

	/**
	 * Lazily replaces a null current type with VISITTYPE_MAX, the constant this class uses when
	 * nothing matched, so callers never get null.
	 */
	public VisitType getVisitType() {
		if (mVisitType == null) {
			mVisitType = VisitType.VISITTYPE_MAX;
		}
		return mVisitType;
	}

	/**
	 * With null input it reads the stored right code from PrefsGlobal instead. Either way it
	 * resolves through setVisitType(String), so the call also updates the backup and the stores.
	 */
	public VisitType getVisitType(String value) {
		String right;
		if (value == null) {
			right = PrefsGlobal.getVisitType();
		} else {
			right = value;
		}
		mVisitType = setVisitType(right);
		return mVisitType;
	}
	
	/**
	 * Reverse lookup from an ordinal, such as the backup ordinal saved in PrefsGlobal. It compares
	 * against each constant's ordinal and changes no state. Ordinals without a branch, for example
	 * those of SELF_DEFINE_VISIT or TX_MDCF, give VISITTYPE_MAX. Stored ordinals depend on the
	 * declaration order of VisitType, so reordering the enum changes what saved backups mean.
	 */
	public VisitType getVisitType(int value) {
		VisitType visitType = VisitType.VISITTYPE_MAX;
		if(value == VisitType.JGBF.ordinal()) {
			visitType = VisitType.JGBF;
		}else if (value == VisitType.WBCX.ordinal()) {
			visitType = VisitType.WBCX;
		}else if (value == VisitType.KAXC.ordinal()) {
			visitType = VisitType.KAXC;
		}else if (value == VisitType.YL_KAXC.ordinal()) {
			visitType = VisitType.YL_KAXC;
		}else if (value == VisitType.DS_KAXC.ordinal()) {
			visitType = VisitType.DS_KAXC;
		}else if (value == VisitType.CXBF2.ordinal()) {
			visitType = VisitType.CXBF2;
		}else if (value == VisitType.LF_ZDZF.ordinal()) {
			visitType = VisitType.LF_ZDZF;
		}else if (value == VisitType.LF_KHZF.ordinal()) {
			visitType = VisitType.LF_KHZF;
		}else if (value == VisitType.HT_JGBF.ordinal()) {
			visitType = VisitType.HT_JGBF;
		}else if (value == VisitType.HT_DDLR.ordinal()) {
			visitType = VisitType.HT_DDLR;
		}else if (value == VisitType.LF_KAXC.ordinal()) {
			visitType = VisitType.LF_KAXC;
		}else if (value == VisitType.GLJ_XLBF.ordinal()) {
			visitType = VisitType.GLJ_XLBF;
		}else if (value == VisitType.GLJ_LSDD.ordinal()) {
			visitType = VisitType.GLJ_LSDD;
		}else if (value == VisitType.LF_MDJH.ordinal()) {
			visitType = VisitType.LF_MDJH;
		}else if (value == VisitType.LF_ZDXC.ordinal()) {
			visitType = VisitType.LF_ZDXC;
		}else if (value == VisitType.JSH_MDBF.ordinal()) {
			visitType = VisitType.JSH_MDBF;
		}else if (value == VisitType.YL_XTBF.ordinal()) {
			visitType = VisitType.YL_XTBF;
		}else if (value == VisitType.YL_SCCF.ordinal()) {
			visitType = VisitType.YL_SCCF;
		}else if (value == VisitType.YL_PSSBF.ordinal()) {
			visitType = VisitType.YL_PSSBF;
		}else if (value == VisitType.MN_KAXC.ordinal()) {
			visitType = VisitType.MN_KAXC;
		}else if (value == VisitType.MN_LHYXC.ordinal()) {
			visitType = VisitType.MN_LHYXC;
		}else if (value == VisitType.MN_GTBF.ordinal()) {
			visitType = VisitType.MN_GTBF;
		}else if (value == VisitType.HJ_JXSBF.ordinal()) {
			visitType = VisitType.HJ_JXSBF;
		}else if (value == VisitType.MN_JGBF.ordinal()) {
			visitType = VisitType.MN_JGBF;
		}else if (value == VisitType.XML_JGBF.ordinal()) {
			visitType = VisitType.XML_JGBF;
		}else if (value == VisitType.MN_LSDD.ordinal()) {
			visitType = VisitType.MN_LSDD;
		}else if (value == VisitType.XML_LSDD.ordinal()) {
			visitType = VisitType.XML_LSDD;
		}else if (value == VisitType.HJ_MDBF.ordinal()) {
			visitType = VisitType.HJ_MDBF;
		}else if (value == VisitType.HJ_XTBF.ordinal()) {
			visitType = VisitType.HJ_XTBF;
		}else if (value == VisitType.JSH_JXSBF.ordinal()) {
			visitType = VisitType.JSH_JXSBF;
		}else if (value == VisitType.THLY_QZKH.ordinal()) {
			visitType = VisitType.THLY_QZKH;
		}else if (value == VisitType.JSH_KAXC.ordinal()) {
			visitType = VisitType.JSH_KAXC;
		}else if (value == VisitType.JSHYD_KAXC.ordinal()) {
			visitType = VisitType.JSHYD_KAXC;
		}else if (value == VisitType.QP_JGBF.ordinal()) {
			visitType = VisitType.QP_JGBF;
		}else if (value == VisitType.DL_JGBF.ordinal()) {
			visitType = VisitType.DL_JGBF;
		}else if (value == VisitType.DL_DHDD.ordinal()) {
			visitType = VisitType.DL_DHDD;
		}else if (value == VisitType.RCGL.ordinal()) {
			visitType = VisitType.RCGL;
		}else if (value == VisitType.XTBF.ordinal()) {
			visitType = VisitType.XTBF;
		}else if (value == VisitType.JCBF.ordinal()) {
			visitType = VisitType.JCBF;
		}else if (value == VisitType.JXSBF.ordinal()) {
			visitType = VisitType.JXSBF;
		}else if (value == VisitType.XFBD.ordinal()) {
			visitType = VisitType.XFBD;
		}else if (value == VisitType.MDJH.ordinal()) {
			visitType = VisitType.MDJH;
		}else if (value == VisitType.QP_KABF.ordinal()) {
			visitType = VisitType.QP_KABF;
		}else if (value == VisitType.QP_YCBF.ordinal()) {
			visitType = VisitType.QP_YCBF;
		}else if (value == VisitType.JDB_JGBF.ordinal()) {
			visitType = VisitType.JDB_JGBF;
		}else if (value == VisitType.WJ_KHBF.ordinal()) {
			visitType = VisitType.WJ_KHBF;
		}else if (value == VisitType.MN_PSYDBF.ordinal()) {
			visitType = VisitType.MN_PSYDBF;
		}else if (value == VisitType.MN_HCYDBF.ordinal()) {
			visitType = VisitType.MN_HCYDBF;
		}else if (value == VisitType.YL_WBBF.ordinal()) {
			visitType = VisitType.YL_WBBF;
		}else if (value == VisitType.YK_JGBF.ordinal()) {
			visitType = VisitType.YK_JGBF;
		}else if (value == VisitType.YK_KABF.ordinal()) {
			visitType = VisitType.YK_KABF;
		}else if (value == VisitType.YK_DDLR.ordinal()) {
			visitType = VisitType.YK_DDLR;
		}else if (value == VisitType.TX_FXBF.ordinal()) {
			visitType = VisitType.TX_FXBF;
		}else if (value == VisitType.TX_RCGL.ordinal()) {
			visitType = VisitType.TX_RCGL;
		}else if (value == VisitType.HSHT_JGBF.ordinal()) {
			visitType = VisitType.HSHT_JGBF;
		}else if (value == VisitType.HSHT_KAXC.ordinal()) {
			visitType = VisitType.HSHT_KAXC;
		}else if (value == VisitType.XZY_MDBF.ordinal()) {
			visitType = VisitType.XZY_MDBF;
		}else if (value == VisitType.WTN_JGBF.ordinal()) {
			visitType = VisitType.WTN_JGBF;
		}else if (value == VisitType.HL_MDBF.ordinal()) {
			visitType = VisitType.HL_MDBF;
		}else if (value == VisitType.HXY_MDBF.ordinal()) {
			visitType = VisitType.HXY_MDBF;
		}else if (value == VisitType.GWY_DDLR.ordinal()) {
			visitType = VisitType.GWY_DDLR;
		}else if (value == VisitType.GWY_MDBF.ordinal()) {
			visitType = VisitType.GWY_MDBF;
		}else if (value == VisitType.XML_KAXC.ordinal()) {
			visitType = VisitType.XML_KAXC;
		}else if (value == VisitType.JLB_JGBF.ordinal()) {
			visitType = VisitType.JLB_JGBF;
		}else if (value == VisitType.XML_KHBF.ordinal()) {
			visitType = VisitType.XML_KHBF;
		}else if (value == VisitType.XML_DDBF.ordinal()) {
			visitType = VisitType.XML_DDBF;
		}else if (value == VisitType.JGBF2.ordinal()) {
			visitType = VisitType.JGBF2;
		}else if (value == VisitType.KAXC2.ordinal()) {
			visitType = VisitType.KAXC2;
		}else if (value == VisitType.YL_KAXC2.ordinal()) {
			visitType = VisitType.YL_KAXC2;
		}else if (value == VisitType.WTN_LSDD.ordinal()) {
			visitType = VisitType.WTN_LSDD;
		}else if (value == VisitType.XML_JGKHBF.ordinal()) {
			visitType = VisitType.XML_JGKHBF;
		}else if (value == VisitType.GLJ_CXZGBF.ordinal()) {
			visitType = VisitType.GLJ_CXZGBF;
		}else if (value == VisitType.GLJ_NBFWYBF.ordinal()) {
			visitType = VisitType.GLJ_NBFWYBF;
		}
		
		
		return visitType;
	}

	// Sets the visit type and stores the right code that belongs to it
	public void setVisitType(VisitType value) {
		// Stays null for constants without a case, such as VISITTYPE_MAX. The current type still
		// changes, but the stored code keeps its previous value. This overload never touches
		// mVisitTypeBak, which setTempVisitType relies on.
		String right = null;
		mVisitType = value;
		switch (value) {
		case JGBF:
			right = "M_JGBF";
			break;
		case KAXC:
			right = "M_KAXC";
			break;
		case WBCX:
			right = "M_WBCX";
			break;
		case YL_KAXC:
			right = "M_YL_KAXC";
			break;
		case CXBF2:
			right = "M_CXBF2";
			break;
		case LF_ZDZF:
			right = "M_LF_ZDDZF";
			break;
		case LF_KHZF:
			right = "M_LF_JXSBF";
			break;
		case HT_JGBF:
			right = "M_HT_MDBF";
			break;
		case HT_DDLR:
			right = "M_HT_DHDD";
			break;
		case LF_KAXC:
			right = "M_LF_KAXC";
			break;
		case GLJ_XLBF:
			right = "M_GLJ_MDBF";
			break;
		case GLJ_LSDD:
			right = "M_GLJ_LSDD";
			break;
		case LF_MDJH:
			right = "M_LF_MDJH";
			break;
		case LF_ZDXC:
			right = "M_LF_ZDXC";
			break;
		case YL_XTBF:
			right = "M_YL_XTBF";
			break;
		case YL_SCCF:
			right = "M_YL_SCCF";
			break;
		case YL_PSSBF:
			right = "M_YL_PSSBF";
			break;
		case MN_JGBF:
			right = "M_MN_JGBF";
			break;
		case MN_LSDD:
			right = "M_MN_LSDD";
			break;
		case MN_KAXC:
			right = "M_MN_KABF";
			break;
		case GWY_MDBF:
			right = "M_GWY_MDBF";
			break;
		case HJ_MDBF:
			right = "M_HJ_MDBF";
			break;
		case HJ_JXSBF:
			right = "M_HJ_JXSBF";
			break;
		case HJ_XTBF:
			right = "M_HJ_XTBF";
			break;
		case JSH_JXSBF:
			right = "M_JSH_JXSBF";
			break;
		case JSH_MDBF:
			right = "M_JSH_MDBF";
			break;
		case JSH_KAXC:
			right = "M_JSH_KAXC";
			break;
		case JSHYD_KAXC:
			right = "M_JSHYD_KAXC";
			break;
		case THLY_QZKH:
			right = "M_ODY_QZBF";
			break;
		case QP_JGBF:
			right = "M_QP_JGBF";
			break;
		case QP_YCBF:
			right = "M_QP_YCBF";
			break;
		case XFBD:
			right = "M_XFBD";
			break;
		case DL_JGBF:
			right = "M_DL_JGBF";
			break;
		case DL_DHDD:
			right = "M_DL_DHDD";
			break;
		case MDJH:
			right = "M_MDJH";
			break;
		case QP_KABF:
			right = "M_QP_KABF";
			break;
		case JDB_JGBF:
			right = "M_JDB_JGBF";
			break;
		case MN_PSYDBF:
			right = "M_MN_PSBF";
			break;
		case MN_HCYDBF:
			right = "M_MN_HCBF";
			break;
		case WJ_KHBF:
			right = "M_WJ_KHBF";
			break;
		case YL_WBBF:
			right = "M_YL_WBBF";
			break;
		case YK_KABF:
			right = "M_YK_KABF";
			break;
		case YK_JGBF:
			right = "M_YK_MDBF";
			break;
		case YK_DDLR:
			right = "M_YK_DDLR";
			break;
		case DS_KAXC:
			right = "M_DS_KAXC";
			break;
		case TX_FXBF:
			right = "M_TX_FXBF";
			break;
		case TX_MDCF:
			right = "M_TX_MDCF";
			break;
		case HSHT_JGBF:
			right = "M_HS_JGBF";
			break;
		case HSHT_KAXC:
			right = "M_HS_KABF";
			break;
		case XZY_MDBF:
			right = "M_XZY_MDBF";
			break;
		case MN_LHYXC:
			right = "M_MN_LHBF";
			break;
		case MN_GTBF:
			right = "M_MN_GTXC";
			break;
		case SELF_DEFINE_VISIT:
			right = "M_D_MDBF";
			break;
		case WTN_JGBF:
			right = "M_WTN_JGBF";
			break;
		case HL_MDBF:
			right = "M_HL_KABF";
			break;
		case HXY_MDBF:
			right = "M_HXY_MDBF";
			break;
		case GWY_DDLR:
			right = "M_GWY_DDLR";
			break;
		case XML_JGBF:
			right = "M_XML_JGBF";
			break;
		case XML_KAXC:
			right = "M_XML_KAXC";
			break;
		case XML_LSDD:
			right = "M_XML_LSDD";
			break;
		case XML_KHBF:
			right = "M_XML_KHBF";
			break;
		case XML_DDBF:
			right = "M_XML_DDBF";
			break;
		case XML_JGKHBF:
			right = "M_XML_JGKHBF";
			break;
		case JLB_JGBF:
			right = "M_JLB_JGBF";
			break;
		case JGBF2:
			right = "M_JGBF2";
			break;
		case KAXC2:
			right = "M_KAXC2";
			break;
		case YL_KAXC2:
			right = "M_YL_KAXC2";
			break;
		case WTN_LSDD:
			right = "M_WTN_LSDD";
			break;
		case GLJ_CXZGBF:
			right = "M_GLJ_CXZGBF";
			break;
		case GLJ_NBFWYBF:
			right = "M_GLJ_NBFWYBF";
			break;
		case RCGL:
			right = "M_RCGL";
			break;
		case XTBF:
			right = "M_XTBF";
			break;
		case JCBF:
			right = "M_JCBF";
			break;
		case JXSBF:
			right = "M_JXSBF";
			break;
		case TX_RCGL:
			right = "M_TX_RCGL";
			break;
		case TX_XTBF:
			right = "M_TX_XTBF";
			break;
		case TX_JCBF:
			right = "M_TX_JCBF";
			break;
		case TX_JXSBF:
			right = "M_TX_JXSBF";
			break;
		default:
			break;
		}
		// The store is written only when a right code was found for the constant.
		if (right != null) {
			PrefsGlobal.setVisitType(right);
		}
	}

	/**
	 * Maps a right code to its constant, the inverse of setVisitType(VisitType). Several codes
	 * differ from the constant's name: "M_YK_MDBF" gives YK_JGBF, and setVisitType(YK_JGBF) writes
	 * "M_YK_MDBF" back, so the pair round-trips. "M_JSXBF" and "M_JXSBF" both give JXSBF. An
	 * unknown code gives VISITTYPE_MAX, yet the code itself is still stored.
	 */
	public VisitType setVisitType(String right) {
		if (right.equals("M_JGBF")) {
			mVisitType = VisitType.JGBF;
		} else if (right.equals("M_WBCX")) {
			mVisitType = VisitType.WBCX;
		} else if (right.equals("M_KAXC")) {
			mVisitType = VisitType.KAXC;
		} else if (right.equals("M_YL_KAXC")) {
			mVisitType = VisitType.YL_KAXC;
		} else if (right.equals("M_DS_KAXC")) {
			mVisitType = VisitType.DS_KAXC;
		} else if (right.equals("M_CXBF2")) {
			mVisitType = VisitType.CXBF2;
		} else if (right.equals("M_LF_ZDDZF")) {
			mVisitType = VisitType.LF_ZDZF;
		} else if (right.equals("M_LF_JXSBF")) {
			mVisitType = VisitType.LF_KHZF;
		} else if (right.equals("M_HT_MDBF")) {
			mVisitType = VisitType.HT_JGBF;
		} else if (right.equals("M_HT_DHDD")) {
			mVisitType = VisitType.HT_DDLR;
		} else if (right.equals("M_LF_KAXC")) {
			mVisitType = VisitType.LF_KAXC;
		} else if (right.equals("M_GLJ_MDBF")) {
			mVisitType = VisitType.GLJ_XLBF;
		} else if (right.equals("M_GLJ_LSDD")) {
			mVisitType = VisitType.GLJ_LSDD;
		} else if (right.equals("M_LF_MDJH")) {
			mVisitType = VisitType.LF_MDJH;
		} else if (right.equals("M_LF_ZDXC")) {
			mVisitType = VisitType.LF_ZDXC;
		} else if (right.equals("M_JSH_MDBF")) {
			mVisitType = VisitType.JSH_MDBF;
		} else if (right.equals("M_YL_XTBF")) {
			mVisitType = VisitType.YL_XTBF;
		} else if (right.equals("M_YL_SCCF")) {
			mVisitType = VisitType.YL_SCCF;
		} else if (right.equals("M_YL_PSSBF")) {
			mVisitType = VisitType.YL_PSSBF;
		} else if (right.equals("M_MN_KABF")) {
			mVisitType = VisitType.MN_KAXC;
		} else if (right.equals("M_MN_LHBF")) {
			mVisitType = VisitType.MN_LHYXC;
		} else if (right.equals("M_MN_GTXC")) {
			mVisitType = VisitType.MN_GTBF;
		} else if (right.equals("M_HJ_JXSBF")) {
			mVisitType = VisitType.HJ_JXSBF;
		} else if (right.equals("M_MN_JGBF")) {
			mVisitType = VisitType.MN_JGBF;
		} else if (right.equals("M_XML_JGBF")) {
			mVisitType = VisitType.XML_JGBF;
		} else if (right.equals("M_MN_LSDD")) {
			mVisitType = VisitType.MN_LSDD;
		} else if (right.equals("M_XML_LSDD")) {
			mVisitType = VisitType.XML_LSDD;
		} else if (right.equals("M_HJ_MDBF")) {
			mVisitType = VisitType.HJ_MDBF;
		} else if (right.equals("M_HJ_XTBF")) {
			mVisitType = VisitType.HJ_XTBF;
		} else if (right.equals("M_JSH_JXSBF")) {
			mVisitType = VisitType.JSH_JXSBF;
		} else if (right.equals("M_ODY_QZBF")) {
			mVisitType = VisitType.THLY_QZKH;
		} else if (right.equals("M_JSH_KAXC")) {
			mVisitType = VisitType.JSH_KAXC;
		} else if (right.endsWith("M_JSHYD_KAXC")) {
			mVisitType = VisitType.JSHYD_KAXC;
		} else if (right.equals("M_QP_JGBF")) {
			mVisitType = VisitType.QP_JGBF;
		} else if (right.equals("M_DL_JGBF")) {
			mVisitType = VisitType.DL_JGBF;
		} else if (right.equals("M_DL_DHDD")) {
			mVisitType = VisitType.DL_DHDD;
		} else if (right.equals("M_RCGL")) {
			mVisitType = VisitType.RCGL;
		} else if (right.equals("M_XTBF")) {
			mVisitType = VisitType.XTBF;
		} else if (right.equals("M_JCBF")) {
			mVisitType = VisitType.JCBF;
		} else if (right.equals("M_JSXBF") || right.equals("M_JXSBF")) {
			mVisitType = VisitType.JXSBF;
		} else if (right.equals("M_XFBD")) {
			mVisitType = VisitType.XFBD;
		} else if (right.equals("M_MDJH")) {
			mVisitType = VisitType.MDJH;
		} else if (right.equals("M_QP_KABF")) {
			mVisitType = VisitType.QP_KABF;
		} else if (right.equals("M_QP_YCBF")) {
			mVisitType = VisitType.QP_YCBF;
		} else if (right.equals("M_JDB_JGBF")) {
			mVisitType = VisitType.JDB_JGBF;
		} else if (right.equals("M_WJ_KHBF")) {
			mVisitType = VisitType.WJ_KHBF;
		} else if (right.equals("M_MN_PSBF")) {
			mVisitType = VisitType.MN_PSYDBF;
		} else if (right.equals("M_MN_HCBF")) {
			mVisitType = VisitType.MN_HCYDBF;
		} else if (right.equals("M_YL_WBBF")) {
			mVisitType = VisitType.YL_WBBF;
		} else if (right.equals("M_YK_MDBF")) {
			mVisitType = VisitType.YK_JGBF;
		} else if (right.equals("M_YK_KABF")) {
			mVisitType = VisitType.YK_KABF;
		} else if (right.equals("M_YK_DDLR")) {
			mVisitType = VisitType.YK_DDLR;
		} else if (right.equals("M_TX_FXBF")) {
			mVisitType = VisitType.TX_FXBF;
		} else if (right.equals("M_TX_RCGL")) {
			mVisitType = VisitType.TX_RCGL;
		} else if (right.equals("M_TX_XTBF")) {
			mVisitType = VisitType.TX_XTBF;
		} else if (right.equals("M_TX_JCBF")) {
			mVisitType = VisitType.TX_JCBF;
		} else if (right.equals("M_TX_JXSBF")) {
			mVisitType = VisitType.TX_JXSBF;
		} else if (right.equals("M_HS_JGBF")) {
			mVisitType = VisitType.HSHT_JGBF;
		} else if (right.equals("M_HS_KABF")) {
			mVisitType = VisitType.HSHT_KAXC;
		} else if (right.equals("M_D_MDBF")) {
			mVisitType = VisitType.SELF_DEFINE_VISIT;
		}else if (right.equals("M_TX_MDCF")) {
			mVisitType = VisitType.TX_MDCF;
		} else if (right.equals("M_XZY_MDBF")) {
			mVisitType = VisitType.XZY_MDBF;
		} else if (right.equals("M_WTN_JGBF")) {
			mVisitType = VisitType.WTN_JGBF;
		} else if (right.equals("M_HL_KABF")) {
			mVisitType = VisitType.HL_MDBF;
		} else if (right.equals("M_HXY_MDBF")) {
			mVisitType = VisitType.HXY_MDBF;
		} else if (right.equals("M_GWY_MDBF")) {
			mVisitType = VisitType.GWY_MDBF;
		} else if (right.equals("M_GWY_DDLR")) {
			mVisitType = VisitType.GWY_DDLR;
		}else if (right.equals("M_XML_KAXC")) {
			mVisitType = VisitType.XML_KAXC;
		}else if (right.equals("M_JLB_JGBF")) {
			mVisitType = VisitType.JLB_JGBF;
		}else if (right.equals("M_XML_KHBF")) {
			mVisitType = VisitType.XML_KHBF;
		}else if (right.equals("M_XML_DDBF")) {
			mVisitType = VisitType.XML_DDBF;
		}else if (right.equals("M_JGBF2")) {
			mVisitType = VisitType.JGBF2;
		}else if (right.equals("M_KAXC2")) {
			mVisitType = VisitType.KAXC2;
		}else if (right.equals("M_YL_KAXC2")) {
			mVisitType = VisitType.YL_KAXC2;
		}else if (right.equals("M_WTN_LSDD")) {
			mVisitType = VisitType.WTN_LSDD;
		}else if (right.equals("M_XML_JGKHBF")) {
			mVisitType = VisitType.XML_JGKHBF;
		} else if (right.equals("M_GLJ_CXZGBF")) {
			mVisitType = VisitType.GLJ_CXZGBF;
		}else if (right.equals("M_GLJ_NBFWYBF")) {
			mVisitType = VisitType.GLJ_NBFWYBF;
		}else {
			mVisitType = VisitType.VISITTYPE_MAX;
		}
		
		// Makes the backup equal the new type, so a later setTempVisitType(false) without an
		// earlier temporary switch keeps this type.
		mVisitTypeBak  = mVisitType;
		
		if(right != null) {
			PrefsGlobal.setVisitType(right);
			// The backup ordinal is persisted only for types declared before RCGL, as decided by
			// isNeedSetTempVisitType.
			if(isNeedSetTempVisitType(mVisitType.ordinal())){
				PrefsGlobal.setVisitTypeBak(mVisitTypeBak.ordinal());
			}
		}
		return mVisitType;
	}

	/**
	 * True exactly when the ordinal is below RCGL's, so the result depends on where constants sit
	 * in the VisitType declaration. It returns a boxed Boolean.
	 */
	public Boolean isNeedSetTempVisitType(int visitType) {
		return visitType < VisitType.RCGL.ordinal() ? true:false;
	}
	
	/**
	 * With state true, it saves the current type as the backup and switches to the given type.
	 * With false, it restores the backup. Both paths persist the right code through
	 * setVisitType(VisitType), which leaves the backup alone, and both store the backup ordinal.
	 * The backup holds one level only: two true calls in a row make the first temporary type the
	 * backup.
	 */
	public void setTempVisitType(boolean state,VisitType visitType) {
		if (state) {
			mVisitTypeBak = mVisitType;
			mVisitType = visitType;
			setVisitType(mVisitType);
			PrefsGlobal.setVisitTypeBak(mVisitTypeBak.ordinal());
		} else {
			mVisitType = mVisitTypeBak;
			setVisitType(mVisitType);
			PrefsGlobal.setVisitTypeBak(mVisitTypeBak.ordinal());
		}
	}
	
	/**
	 * Maps the numeric visit type stored on a channel to a constant. Only 1, 10, 34, 62 and 64
	 * have cases; any other number returns the current type of G through getVisitType(), so it
	 * never returns null. It does not change any state.
	 */
	public static VisitType getConvertVisitType(int visitType) {
		VisitType converVisitType ;
		switch (visitType) {
		case 1:
			converVisitType = VisitType.JGBF;
			break;
		case 10:
			converVisitType = VisitType.YL_KAXC;
			break;
		case 34:
			converVisitType = VisitType.TX_FXBF;
			break;
		case 62:
			converVisitType = VisitType.YK_KABF;
			break;
		case 64:
			converVisitType = VisitType.YK_JGBF;
			break;
		default:
			converVisitType = G.getVisitType();
		}
		return converVisitType;
	}
	
	/**
	 * Looks up the shop, then the shop's channel, and converts the channel's visit type. A missing
	 * shop or a missing channel falls back to the current type. The database must be open for both
	 * lookups, and mVisitType is left unchanged.
	 */
	public VisitType getVisitTypeByChannel(SQLiteDatabase sqLiteDatabase,
			int shopId) {
		VisitType visitType;
		FormShopItem shopItem = ShopManageUtil.getShopDetail(sqLiteDatabase, shopId);
		if (shopItem == null) {
			visitType = G.getVisitType();    
		} else {
			int channelId = shopItem.getChannelID();
			ChannelForm channelForm = Channel
					.getChannelInfoByChannelId(sqLiteDatabase, channelId);
			if (channelForm != null) {
				visitType = getConvertVisitType(channelForm.getVisitType());
			} else {
				visitType = G.getVisitType();
			}
		}
		return visitType;
	}

	/**
	 * Checks a right code against a fixed list without reading or changing any state; a code that
	 * reaches no matching branch gives false.
	 */
	public boolean isVisitRight(String right) {
		boolean isVisitRight = false;
		if (right.equals("M_JGBF")) {
			isVisitRight = true;
		} else if (right.equals("M_WBCX")) {
			isVisitRight = true;
		} else if (right.equals("M_KAXC")) {
			isVisitRight = true;
		} else if (right.equals("M_YL_KAXC")) {
			isVisitRight = true;
		} else if (right.equals("M_DS_KAXC")) {
			isVisitRight = true;
		} else if (right.equals("M_CXBF2")) {
			isVisitRight = true;
		} else if (right.equals("M_LF_ZDDZF")) {
			isVisitRight = true;
		} else if (right.equals("M_LF_JXSBF")) {
			isVisitRight = true;
		} else if (right.equals("M_HT_MDBF")) {
			isVisitRight = true;
		} else if (right.equals("M_HT_DHDD")) {
		} else if (right.equals("M_LF_KAXC")) {
			isVisitRight = true;
		} else if (right.equals("M_GLJ_MDBF")) {
			isVisitRight = true;
		} else if (right.equals("M_GLJ_LSDD")) {
		} else if (right.equals("M_LF_MDJH")) {
			isVisitRight = true;
		} else if (right.equals("M_LF_ZDXC")) {
			isVisitRight = true;
		} else if (right.equals("M_JSH_MDBF")) {
			isVisitRight = true;
		} else if (right.equals("M_YL_XTBF")) {
			isVisitRight = true;
		} else if (right.equals("M_YL_SCCF")) {
			isVisitRight = true;
		} else if (right.equals("M_YL_PSSBF")) {
			isVisitRight = true;
		} else if (right.equals("M_MN_KABF")) {
			isVisitRight = true;
		} else if (right.equals("M_HJ_JXSBF")) {
			isVisitRight = true;
		} else if (right.equals("M_MN_JGBF")) {
			isVisitRight = true;
		} else if (right.equals("M_XML_JGBF")) {
			isVisitRight = true;
		} else if (right.equals("M_XML_KAXC")) {
			isVisitRight = true;
		} else if (right.equals("M_MN_LSDD")) {
		} else if (right.equals("M_HJ_MDBF")) {
			isVisitRight = true;
		} else if (right.equals("M_HJ_XTBF")) {
			isVisitRight = true;
		} else if (right.equals("M_JSH_JXSBF")) {
			isVisitRight = true;
		} else if (right.equals("M_ODY_QZBF")) {
			isVisitRight = true;
		} else if (right.equals("M_JSH_KAXC")) {
			isVisitRight = true;
		} else if (right.endsWith("M_JSHYD_KAXC")) {
			isVisitRight = true;
		} else if (right.equals("M_QP_JGBF")) {
			isVisitRight = true;
		} else if (right.equals("M_DL_JGBF")) {
			isVisitRight = true;
		} else if (right.equals("M_DL_DHDD")) {
		} else if (right.equals("M_RCGL")) {
		} else if (right.equals("M_XTBF")) {
			isVisitRight = true;
		} else if (right.equals("M_JCBF")) {
			isVisitRight = true;
		} else if (right.equals("M_JSXBF")) {
			isVisitRight = true;
		} else if (right.equals("M_MDJH")) {
			isVisitRight = true;
		} else if (right.equals("M_QP_KABF")) {
			isVisitRight = true;
		} else if (right.equals("M_QP_YCBF")) {
			isVisitRight = true;
		} else if (right.equals("M_JDB_JGBF")) {
			isVisitRight = true;
		} else if (right.equals("M_WJ_KHBF")) {
			isVisitRight = true;
		} else if (right.equals("M_MN_PSBF")) {
			isVisitRight = true;
		} else if (right.equals("M_MN_HCBF")) {
			isVisitRight = true;
		} else if (right.equals("M_YL_WBBF")) {
			isVisitRight = true;
		} else if (right.equals("M_YK_MDBF")) {
			isVisitRight = true;
		} else if (right.equals("M_YK_KABF")) {
			isVisitRight = true;
		} else if (right.equals("M_TX_FXBF")) {
			isVisitRight = true;
		} else if (right.equals("M_TX_RCGL")) {
			isVisitRight = true;
		} else if (right.equals("M_HS_JGBF")) {
			isVisitRight = true;
		} else if (right.equals("M_HS_KABF")) {
			isVisitRight = true;
		} else if (right.equals("M_D_MDBF")) {
			isVisitRight = true;
		} else if (right.equals("M_WTN_JGBF")) {
			isVisitRight = true;
		} else if (right.equals("M_HL_KABF")) {
			isVisitRight = true;
		} else if (right.equals("M_HXY_MDBF")) {
			isVisitRight = true;
		} else if (right.equals("M_JLB_JGBF")) {
			isVisitRight = true;
		} else if (right.equals("M_XML_KHBF")) {
			isVisitRight = true;
		} else if (right.equals("M_XML_DDBF")) {
			isVisitRight = true;
		} else if (right.equals("M_JGBF2")) {
			isVisitRight = true;
		} else if (right.equals("M_KAXC2")) {
			isVisitRight = true;
		} else if (right.equals("M_YL_KAXC2")) {
			isVisitRight = true;
		} else if (right.equals("M_XML_JGKHBF")) {
			isVisitRight = true;
		} else if (right.equals("M_GLJ_CXZGBF")) {
			isVisitRight = true;
		}
		return isVisitRight;
	}

	/**
	 * The plain getters and setters from here on follow the same write-through pattern; the ones
	 * with extra rules are noted.
	 */
	public int getOrderCoefficient() {
		return orderCoefficient;
	}

	public void setOrderCoefficient(int value) {
		orderCoefficient = value;
		PrefsGlobal.setOrderCoefficient(value);
	}

	public String getTimeCard() {
		return timeCard;
	}

	public void setTimeCard(String value) {
		timeCard = value;
		PrefsGlobal.setTimeCard(value);
	}

	public int getStartDate() {
		return startDate;
	}

	public void setStartDate(int value) {
		startDate = value;
		PrefsGlobal.setStartDate(value);
	}

	public int getPhotoWidth() {
		return photoWidth;
	}

	public void setPhotoWidth(int value) {
		photoWidth = value;
		PrefsGlobal.setPhotoWidth(value);
	}

	public int getPhotoHeight() {
		return photoHeight;
	}

	public void setPhotoHeight(int value) {
		photoHeight = value;
		PrefsGlobal.setPhotoHeight(value);
	}

	public String getShopMode() {
		return shopMode;
	}

	/**
	 * Null or an empty string becomes "ST". The normalised value, not the raw input, is what goes
	 * into PrefsSys.
	 */
	public void setShopMode(String value) {
		if ((value != null) && (value.length() > 0)) {
			shopMode = value;
		} else {
			shopMode = "ST";
		}
		PrefsSys.setShopMode(shopMode);
	}

	public int getOrderQueryType() {
		return mOrderQueryType;
	}

	public void setOrderQueryType(int value) {
		// Query types are kept in PrefsSys rather than PrefsGlobal, matching where
		// restoreAllGlobal reads them from.
		mOrderQueryType = value;
		PrefsSys.setOrderQueryType(mOrderQueryType);
	}

	public int getAchieveQueryType() {
		return mAchieveQueryType;
	}

	public void setAchieveQueryType(int value) {
		mAchieveQueryType = value;
		PrefsSys.setAchieveQueryType(mAchieveQueryType);
	}

	public boolean getIsDistrictUpdate() {
		return isDistrictUpdate;
	}

	public void setIsDistrictUpdate(boolean value) {
		isDistrictUpdate = value;
		PrefsGlobal.setIsDistrictUpdate(value);
	}

	public String getLoginLogFileName() {
		return loginLogFileName;
	}

	public void setLoginLogFileName(String value) {
		loginLogFileName = value;
		PrefsGlobal.setLoginLogFileName(value);
	}

	public String getUpBasePro() {
		return upBasePro;
	}

	public void setUpBasePro(String value) {
		upBasePro = value;
		PrefsGlobal.setUpBasePro(value);
	}

	public int getIsBatch() {
		return isBatch;
	}

	/**
	 * "1" gives 1, "0" gives 0, and any other text, for example "2" or "", gives -1. The resulting
	 * number is what gets persisted.
	 */
	public void setIsBatch(String value) {		
		if(value.equals("1")) {
			isBatch = 1;
		} else if(value.equals("0")) {
			isBatch = 0;
		} else {
			isBatch = -1;
		}
		PrefsGlobal.setIsBatch(isBatch);
	}

	public String getPersonName() {
		return personName;
	}

	/**
	 * Null is turned into an empty string before both the field and the store are written, so
	 * getPersonName returns non-null after this call.
	 */
	public void setPersonName(String value) {
		if (value == null) {
			value = "";
		}
		personName = value;
		PrefsGlobal.setPersonName(value);
	}

	/**
	 * Returns the field's own list object, so changes a caller makes are seen by every other user
	 * of G.
	 */
	public ArrayList<FormDistrictRelate> getForms() {
		return forms;
	}

	/**
	 * With isRestore false it returns the list untouched. Otherwise it parses the stored string,
	 * treating null or empty as an empty array, and appends one entry per element. Each entry gets
	 * that element's "DistrictID" through optInt, which gives 0 when the key is missing. For
	 * example, [{"DistrictID":5},{}] adds entries with IDs 5 and 0. A JSONException is caught and
	 * printed, leaving entries added before the failure in place.
	 */
	private ArrayList<FormDistrictRelate> getForms(boolean isRestore) {
		if (isRestore) {
			try {
				String districtStr = PrefsGlobal.getDistrictRelate();
				if ((districtStr == null) || (districtStr.length() == 0)) {
					districtRelated = new JSONArray();
				} else {
					districtRelated = new JSONArray(districtStr);
				}

				for (int j = 0; j < districtRelated.length(); j++) {
					FormDistrictRelate relateDistricts = new FormDistrictRelate();
					int ID = districtRelated.getJSONObject(j).optInt(
							"DistrictID");
					relateDistricts.setRelateDistrictID(ID);
					forms.add(relateDistricts);
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return forms;
	}

	/**
	 * Saves the array and its JSON text but does not rebuild forms. The list reflects the new
	 * array only after getForms(true) runs during restoreAllGlobal.
	 */
	public void setDistrictRelate(JSONArray districtRelated) {
		this.districtRelated = districtRelated;
		PrefsGlobal.setDistrictRelate(districtRelated.toString());
	}

	/**
	 * Resolves the login URL in order: PrefsSys, then the in-memory value, then GLJ_SPECIAL_URL.
	 * With nothing stored and no in-memory value, the fallback is used and the result is false.
	 */
	public Boolean isNormalApn() {

		String loginUrl = PrefsSys.getLoginUrl();
		
		if (loginUrl == null || loginUrl.length() == 0) {
			loginUrl = G.getLoginUrl();
		}
		
		if (loginUrl == null || loginUrl.length() == 0) {
			loginUrl = Global.GLJ_SPECIAL_URL;
		}
		
		// True only for an exact, case-sensitive match with CRM_NORMAL_URL; the result is a boxed
		// Boolean.
		return loginUrl != null && loginUrl.equals(Global.CRM_NORMAL_URL) ? true
				: false;
	}

}
