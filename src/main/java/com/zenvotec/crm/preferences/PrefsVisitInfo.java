/*
 * Keeps the data of one store visit in a single Android SharedPreferences file through static
 * getters and setters, so any screen can read what another screen wrote without passing objects
 * around. init must run first: it opens the named file and creates the one Editor that every
 * setter then shares. A setter puts one value under a fixed key and commits, and a getter reads
 * the same key, falling back to 0, 0f, false or an empty string when nothing is stored.
 * clearPrefsVisitInfoData empties the stored values, delPrefsVisitInfoFile also removes the file
 * from disk, and getScores and setScores convert an int array to and from a comma-separated
 * string.
 */
package com.zenvotec.crm.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenvotec.framework.utils.GpsUtils;

import java.io.File;

//Used to preservation visited user's data.
public class PrefsVisitInfo {

	
	private static final String TAG = "PrefsVisitInfo";
	/**
	 * Because this is a compile-time false constant, the init log and every commit-failure log
	 * below are skipped. A failed write therefore leaves no trace in the log unless this is
	 * switched on.
	 */
	private static final boolean DEBUG = false;
	
	/**
	 * Read by every getter. It stays null until init runs, so any getter called earlier throws
	 * NullPointerException. Each init call replaces it, so later reads go to the most recently
	 * opened file.
	 */
	private static SharedPreferences prefs;
	/**
	 * One Editor is reused for all writes instead of calling edit() in each setter. Puts collect
	 * in it until a commit, so a commit made by one setter also writes any earlier put that was
	 * left without its own commit.
	 */
	private static SharedPreferences.Editor editor;
	
	/**
	 * The string values of these constants are the keys inside the stored file, and they are
	 * case-sensitive. Changing a string leaves data already saved under the old key, and the
	 * matching getter then returns its default instead.
	 */
	private static final String PREFS_PERSONID = "personid"; //业务员ID
	private static final String PREFS_PERSONATTR = "personattr"; //业务员属性：城市经理or业代
	private static final String PREFS_SHOPID = "shopid"; //当前门店的id
	/**
	 * This key is separate from the shop ID key above, so setNewShopId never changes what
	 * getShopId returns, and the reverse also holds.
	 */
	private static final String PREFS_NEWSHOPID = "newshopid"; //用来请求门店信息的门店id，以判断是否为有效门店
	private static final String PREFS_FRANCHID = "franchid"; //加是用户的专卖店id
	private static final String PREFS_DELIVERID = "deliverid"; //传送配送商的id
	private static final String PREFS_STARTTIME = "starttime"; //进门时间
	private static final String PREFS_ENDTIME = "endtime"; //离店时间
	private static final String PREFS_STARTPOS = "startpos"; //进门时坐标
	private static final String PREFS_ENDPOS = "endpos"; //离店时坐标
	private static final String PREFS_NOTEBOOK = "notebook"; //门店便签
	private static final String PREFS_ISJUMP = "isjump"; //是否破门而入
	private static final String PREFS_JUMPEXCUSE = "jumpexcuse"; //破门原因
	private static final String PREFS_PRICEMAN = "priceman"; //价格管理员
	private static final String PREFS_DISCOUNTMAN = "discountman"; //折扣管理员
	private static final String PREFS_COMPETE = "compete"; //周数据采集
	private static final String PREFS_EXCEPTION = "exception"; //分布信息
	private static final String PREFS_PLANORDER = "planorder"; //计划订货
	private static final String PREFS_ORDERPACKAGE = "orderpackage"; //增加拆零checkbox勾选
	/**
	 * The shopping-cart configuration and calculation strings are stored as opaque text; nothing
	 * in this class parses or checks them.
	 */
	private static final String PREFS_NEWCONFIGS = "newconfigs"; //购物车生成订单的时候的配置信息
	private static final String PREFS_NEWCALCULATE = "newcalculate"; //购物车生成订单的时候的计算信息
	private static final String PREFS_SHOPCOMMUNI = "shopcommuni"; //终端代表沟通信息
	private static final String PREFS_CHECKSTORE = "checkstore"; //核实库存
	private static final String PREFS_GROUPORDER = "grouporder"; //集体订货
	private static final String PREFS_GROUPGIFT = "groupgift"; //集体订货勾选赠品
	private static final String PREFS_NOMALORDER = "nomalorder"; //普通订货
	private static final String PREFS_CARSALEORDER = "carsaleorder";           //车销订货信息
	private static final String PREFS_GIFTINFO = "giftinfo";                   //车销赠品信息
	private static final String PREFS_ADDTOOLDISPLAY = "addtooldisplay";       //车销增加工具陈列
	private static final String PREFS_DISPLAYCOMMOD = "displaycommod";       //车销陈列商品信息
	private static final String PREFS_TOOLDISPLAY = "tooldisplay";       //车销工具陈列信息
	private static final String PREFS_SHELFEXECUTE = "shelfexecute";       //车销货架执行信息
	private static final String PREFS_GETAWARD = "getaward";       //车销领取奖励信息
	private static final String PREFS_RETURNCOMMOD = "returncommod";  //车销退货商品信息
	private static final String PREFS_CHANGECOMMOD = "changecommod";  //车销换货商品信息
	private static final String PREFS_CARSALEAWARD = "carsaleaward";     //车销总金额信息
	private static final String PREFS_CARSALETOTALMONEY = "carsaletotalmoney";    //车销应收金额
	private static final String PREFS_CARSALETRUEMONEY = "carsaletruemoney";    //车销实收金额
	private static final String PREFS_ORDERAWARD = "orderaward";     //车销总奖励
	/**
	 * This key is distinct from the separate return and exchange commodity keys above. Writing one
	 * of them leaves the others unchanged.
	 */
	private static final String PREFS_CARSALERTNCOMMOD = "carsalertncommod";    //车销退货与新品换货信息
	private static final String PREFS_RETURNTOTALMONEY = "returntotalmoney";    //退货应收金额
	private static final String PREFS_RETURNTRUEMONEY = "returntruemoney";    //退货实收金额
	/**
	 * These two values are stored as floats, while every other money value here is a String.
	 * Reading a key with the wrong typed getter makes SharedPreferences throw ClassCastException,
	 * so each key must keep one type.
	 */
	private static final String PREFS_CARSALEBOUND = "carsalebound";   //车销包干值
	private static final String PREFS_RETURNBOUND = "returnbound";   //退货包干值
	private static final String PREFS_MNMAINCOMPETITION = "mnmaincompetition";   //名牌主要竞品信息
	private static final String PREFS_MNDISPLAYITEM = "mndisplayitem";  //美年陈列任务信息
	private static final String PREFS_MNHCYDBFBASICTARGET = "mnhcydbfbasictarget";  //美年订货基础目标信息
	private static final String PREFS_BULKCOMMODITY = "bulkcommodity"; //散货导购信息
	private static final String PREFS_QFOURCOMMODITY = "qfourcommodity"; //qfour订货信息
	private static final String PREFS_YLEXECUTEDISPLAY = "ylexecutedisplay";  //伊利陈列执行信息
	private static final String PREFS_YLCANCELDISPLAY = "ylcanceldisplay";  //伊利陈列核销信息
	private static final String PREFS_YLTERMINATEDISPLAY = "ylterminatedisplay";  //伊利陈列终止信息
	private static final String PREFS_SHOPPHOTO = "shopphoto";//商圈门店照片
	private static final String PREFS_INSTOREPHOTO = "instorephoto";//店内竞品铺货照片
	private static final String PREFS_INSTOREARRAY = "instorearray";//通路关系信息
	/**
	 * The stored key "memostr" is not the same as the "memo" key further down. getMemoString and
	 * getMemo therefore read different values.
	 */
	private static final String PREFS_MEMOSTR = "memostr";  //备忘录信息
	private static final String PREFS_COMMUNITHINGS = "communithings"; //终端代表沟通问题
	private static final String PREFS_COMMNUIRESULT = "communiresult"; //终端代表沟通结果
	private static final String PREFS_REMARK = "remark"; //备注
	/**
	 * The stored key is "iscommuni", which is spelled differently from the constant name; the
	 * string is what ends up on disk.
	 */
	private static final String PREFS_ISCOMMUIN = "iscommuni";//是否终端代表沟通
	/**
	 * This is the only key in the file that holds a boolean, and it is read with getBoolean and a
	 * default of false.
	 */
	private static final String PREFS_CONFIRM = "confirm";//确认核实是否进店
	
	private static final String PREFS_PROMOTIONMONEY = "promotionmoney";//促销员资金监管
	private static final String PREFS_PROMOTIONTRAIN = "promotiontrain";//促销员培训信息
	private static final String PREFS_PROMOTIONFEEDBACK = "promotionfeedback";//促销员反馈结果
	private static final String PREFS_COMPETITIONDATA = "competitiondata";//市场人员走访竞品数据采集
	private static final String PREFS_ORDERNUM = "ordernum";  //订单编号
	private static final String PREFS_ORDERDETAIL = "orderdetail";  //订单详情
	private static final String PREFS_ORDERMONEY = "ordermoney";  //订单总金额
	private static final String PREFS_VISITTPYE = "visittype";//拜访类型
	/**
	 * Although it sits among the order fields, this key is read as an int by getSale together with
	 * the rating values.
	 */
	private static final String PREFS_SALE = "sale";//销量
	private static final String PREFS_FREEORDER = "freeorder";
	
	private static final String PREFS_ISTEMPVISIT = "istempvisit";//是否临时起意
	private static final String PREFS_CODESTR = "codestr";  //条码订货信息
	private static final String PREFS_CODECOUNT = "codecount";  //条码订货条码数量
	private static final String PREFS_CODEEXECUTE = "codeexecute";  //条码订货执行数据信息
	private static final String PREFS_CODECALCULATE = "codecalculate";  //条码计算信息
	/**
	 * Unlike the other keys, this one is written in camelCase. Because keys are case-sensitive, it
	 * has to match exactly when read.
	 */
	private static final String PREFS_CODENEWCALCULATE = "codeNewCalculate";  //条码新购物车计算信息
	
	/**
	 *以下 为评分表
	 */
	private static final String PREFS_FEECHECKARRAY = "feecheckarray";   //工具费用
	private static final String PREFS_DISPLAYCHECKARRAY = "displaycheckarray";   //陈列费用
	/**
	 * The constant name says check array, but the key actually stored is "qfourdisplay". Searching
	 * the stored file for the constant name will not find it.
	 */
	private static final String PREFS_QFOURCHECKARRAY = "qfourdisplay";   //qfour陈列费用
	private static final String PREFS_SALESCHECKARRAY = "salescheckarray";   //销售费用
	
	/**
	 * This key holds the comma-joined text written by setScores, never an int, so it must only be
	 * read back through getScores.
	 */
	private static final String PREFS_SCORES = "scores";//获得分数
	/**
	 * The stored key is "servestandard". It is separate from the serve-and-client key below, even
	 * though their getters carry the same description.
	 */
	private static final String PREFS_SERVERSTANDARD = "servestandard";//服务及时准确标准
	private static final String PREFS_ZWTSTANDARD = "zwtstandard";//终端形象标准
	
	private static final String PREFS_CLIENTINFO = "clientinfo";//终端信息完善度
	private static final String PREFS_CLIENTMAINTAIN = "clientmaintain";//终端维护管理
	private static final String PREFS_PRODUCTCOMPLETE = "productcomplete";//商品完成
	private static final String PREFS_GETPOSM = "getposm";//获取POSM资源
	private static final String PREFS_SALESKILL = "saleskill";//销售技巧与技能
	private static final String PREFS_STOCKQUESTION = "stockquestion";//库存问题
	private static final String PREFS_TIMEMANAGER = "timemanager";//时间管理
	
	private static final String PREFS_SKUNUM = "skunum";//Sku数正确性
	private static final String PREFS_POSNUM = "posnum";//posn数正确性
	private static final String PREFS_TOTALNUM = "totalnum";//总得分
	
	private static final String PREFS_MEMO = "memo";//备忘录
	private static final String PREFS_CASEEXECUTE = "caseexecute";//企划案执行
	/**
	 * A separate key from the one behind getServeStandard. Writing one of the two rating values
	 * does not update the other.
	 */
	private static final String PREFS_SERVEANDCLIENT = "serveandclient";//专卖店服务态度及终端形象标准
	private static final String PREFS_TIMELY = "timely";//凯度
	private static final String PREFS_PLANID = "planid";//计划订货id
	/**
	 * "deliverid2" is a separate key from "deliverid". The getters getDeliverID and getDeliverId
	 * differ only in letter case but read these two different keys.
	 */
	private static final String PREFS_DELIVERID2 = "deliverid2";//计划订货deliverid
	private static final String PREFS_DELIVERSUGGEST = "deliversuggest";//配送商反馈意见字符串
	private static final String PREFS_PROVIDERSTR = "providerstr";//供应商反馈意见
	private static final String PREFS_GOALSTR = "goalstr";//目标达成情况记录
	/**
	 * The "deliversuggest" key above and this "deliverstr" key are both described as deliverer
	 * feedback, yet they are stored independently.
	 */
	private static final String PREFS_DELIVERSTR = "deliverstr";//配送商反馈意见
	private static final String PREFS_MARKETSTR = "marketstr";//安排的新市场活动。
	private static final String PREFS_FINANCESTR = "financestr";//财务往来问题。
	
	/**
	 * Several stored keys are shorter than their constants: "advent" here and "advice" two lines
	 * down.
	 */
	private static final String PREFS_ADVENTPRODUCT = "advent";//新品上市。
	private static final String PREFS_PLANDEAL = "plandeal";//促销计划商谈。
	private static final String PREFS_ADVICEFEEDBACK = "advice";//意见及反馈。
	
	private static final String PREFS_PREDUEDISPOSE = "preduedispose";//预到期处理
	private static final String PREFS_COMPLAINDISPOSE = "complaindispose";//客户投诉处理
	private static final String PREFS_INTERVIEW = "interview";//访谈拜访
	
	private static final String PREFS_STOCKSTR = "stockstr";//止凯库存不足的问题。
	private static final String PREFS_PREDUENUM = "preduenum";//预到期单品数量
	private static final String PREFS_COMPLAINNUM = "complainnum";//客户投诉单品数量
	/**
	 * The stored key is "is_tg". This is the only key with an underscore, and it must be written
	 * exactly that way.
	 */
	private static final String PREFS_ISTAG = "is_tg";//是否特殊处理
	
	private static final String PREFS_POSTERMATERIAL = "postermaterial";//POSTER+易拉宝。
	private static final String PREFS_ADVENTMANAGE = "adventmanage";//新品上市管理
	private static final String PREFS_SHELFOUTDISPLAY = "shelfoutdisplay";//货架外陈列
	
	/**
	 * 初始化，打开名为prefersname的配置文件。应该尽早调用。
	 * @param context
	 * @param prefersname
	 */
	public static void init(Context context, String prefersname){
		if(DEBUG){
		    Log.d(TAG, "init");
		}
		// MODE_PRIVATE keeps the file readable only by this app. Calling init again replaces both
		// static fields, and any put still waiting on the old editor without a commit is dropped.
		prefs = context.getSharedPreferences(prefersname,
				Context.MODE_PRIVATE);
		// The editor is created only here. If init has not run, every setter throws
		// NullPointerException on its first put.
		editor = prefs.edit();
	}
	/**
	 * Unlike clearPrefsVisitInfoData, this method also removes the file itself. The prefs and
	 * editor fields are left set, so after this call getters return their defaults and setters
	 * keep working without another init.
	 */
	public static void delPrefsVisitInfoFile() {
		// The file name is built from TAG, not from the name passed to init, and the package
		// directory is fixed. For example, it resolves to
		// /data/data/com.zenvotec.crm/shared_prefs/PrefsVisitInfo.xml, which matches only when init
		// was given "PrefsVisitInfo". Renaming TAG changes which file is removed.
		String mSharePrefrence = File.separator + "data" +
				File.separator + "data" + File.separator + "com.zenvotec.crm" +
				File.separator + "shared_prefs" + File.separator + TAG + ".xml";
		File spf = new File(mSharePrefrence);
		// The result of delete is not checked. The loaded SharedPreferences is emptied first so
		// that getters no longer return the old values and the next commit does not write them
		// back to disk.
		if(editor != null)
			editor.clear().commit();
		if (spf.exists())
			spf.delete();
	}
	/**
	 * Removes every stored key but keeps the file open and both fields set, so the next setter
	 * writes into the same file. Before init the editor is null, and the method does nothing.
	 */
	public static void clearPrefsVisitInfoData() {
		if(editor != null)
			editor.clear().commit();
	}
	
	/**
	 * The three editCommit overloads behave the same way, and the argument only feeds the debug
	 * log text. commit writes on the calling thread and returns false on failure. That result is
	 * dropped here, so callers never learn that a write failed.
	 */
	private static void editCommit(String value){
		 if(!editor.commit()){
			 if(DEBUG){
			 	Log.d(TAG, value + " edit commit fail!");
			 }
		 }
	}
	
	/**
	 * The int form lets int setters pass their value straight through. Apart from how the log text
	 * is built, it does the same as the String form.
	 */
	private static void editCommit(int value){
		 if(!editor.commit()){
			 if(DEBUG){
				 Log.d(TAG, value + " edit commit fail!");
			 }
		 }
		
	}
	
	/**
	 * The boolean form is used only by setIsConfirm.
	 */
	private static void editCommit(boolean value){
		 if(!editor.commit()){
			 if(DEBUG){
			 	Log.d(TAG, value + " edit commit fail!");
			 }
		 }
	}

	/**
	 * Like every int getter here, this returns 0 when the key is absent. An unset ID and a stored
	 * 0 therefore look the same to callers.
	 */
	public static int getPersonID() {
		return prefs.getInt(PREFS_PERSONID, 0);
	}
	
	/**
	 * Each setter follows the same two steps: put the value, then commit. The commit also writes
	 * any other pending put left on the shared editor.
	 */
	public static void setPersonID(int value) {
		editor.putInt(PREFS_PERSONID, value);
		editCommit(value);
	}
	public static int getPersonAttr() {
		return prefs.getInt(PREFS_PERSONATTR, 0);
	}
	public static void setPersonAttr(int value) {
		editor.putInt(PREFS_PERSONATTR, value);
		editCommit(value);
	}
	
	/**
	 * Reads only the "shopid" key and is unaffected by setNewShopId.
	 */
	public static int getShopId() {
		return prefs.getInt(PREFS_SHOPID, 0);
	}
	public static void setShopId(int value) {
		editor.putInt(PREFS_SHOPID, value);
		editCommit(value);
	}
	public static int getNewShopId() {
		return prefs.getInt(PREFS_NEWSHOPID, 0);
	}
	public static void setNewShopId(int value) {
		editor.putInt(PREFS_NEWSHOPID, value);
		editCommit(value);
	}
	public static int getFranchiserId() {
		return prefs.getInt(PREFS_FRANCHID, 0);
	}
	public static void setFranchiserId(int value) {
		editor.putInt(PREFS_FRANCHID, value);
		editCommit(value);
	}
	/**
	 * Reads "deliverid". getDeliverID further down, whose name differs only in case, reads
	 * "deliverid2".
	 */
	public static int getDeliverId() {
		return prefs.getInt(PREFS_DELIVERID, 0);
	}
	public static void setDeliverId(int value) {
		editor.putInt(PREFS_DELIVERID, value);
		editCommit(value);
	}
	/**
	 * The start and end times and positions are kept as the strings the caller passed, with no
	 * parsing or format check. Each reads "" until it has been set.
	 */
	public static String getStartTime() {
		return prefs.getString(PREFS_STARTTIME, "");
	}
	public static void setStartTime(String value) {
		editor.putString(PREFS_STARTTIME, value);
		editCommit(value);
	}
	
	public static String getStartpos() {
		return prefs.getString(PREFS_STARTPOS, "");
	}
	/**
	 * toString runs only after the put has been queued. A null value throws NullPointerException
	 * before the commit, so the put stays pending in the shared editor until the next setter
	 * commits.
	 */
	public static void setStartpos(String value) {
		editor.putString(PREFS_STARTPOS, value);
		editCommit(value.toString());
	}
	
	public static String getEndpos() {
		return prefs.getString(PREFS_ENDPOS, "");
	}
	public static void setEndpos(String value) {
		editor.putString(PREFS_ENDPOS, value);
		editCommit(value);
	}
	public static String getEndTime() {
		return prefs.getString(PREFS_ENDTIME, "");
	}
	public static void setEndTime(String value) {
		editor.putString(PREFS_ENDTIME, value);
		editCommit(value);
	}
	public static String getNotebook() {
		return prefs.getString(PREFS_NOTEBOOK, "");
	}
	/**
	 * Has the same ordering as setStartpos: a null value throws NullPointerException after the put
	 * and before the commit.
	 */
	public static void setNotebook(String value) {
		editor.putString(PREFS_NOTEBOOK, value);
		editCommit(value.toString());
	}
	/**
	 * This flag is stored as an int, not a boolean, so callers compare it with numbers; 0 is
	 * returned when unset.
	 */
	public static int getIsJump() {
		return prefs.getInt(PREFS_ISJUMP, 0);
	}
	public static void setIsJump(int value) {
		editor.putInt(PREFS_ISJUMP, value);
		editCommit(value);
	}
	public static String getJumpExcuse() {
		return prefs.getString(PREFS_JUMPEXCUSE, "");
	}
	public static void setJumpExcuse(String value) {
		editor.putString(PREFS_JUMPEXCUSE, value);
		editCommit(value);
	}
	/**
	 * The price and discount manager fields are plain strings and read "" when absent.
	 */
	public static String getPriceManager() {
		return prefs.getString(PREFS_PRICEMAN, "");
	}
	public static void setPriceManager(String value) {
		editor.putString(PREFS_PRICEMAN, value);
		editCommit(value);
	}
	public static String getDiscountMan() {
		return prefs.getString(PREFS_DISCOUNTMAN, "");
	}
	public static void setDiscountMan(String value) {
		editor.putString(PREFS_DISCOUNTMAN, value);
		editCommit(value);
	}
	public static String getCompeteCommodity() {
		return prefs.getString(PREFS_COMPETE, "");
	}
	public static void setCompeteCommodity(String value) {
		editor.putString(PREFS_COMPETE, value);
		editCommit(value);
	}
	/**
	 * 分布信息
	 * @return
	 */
	public static String getExceptionSave() {
		// The key stored for this value is "exception", whatever the method name suggests. It
		// returns "" when nothing has been saved.
		return prefs.getString(PREFS_EXCEPTION, "");
	}
	/**
	 * 分布信息
	 * @return
	 */
	public static void setExceptionSave(String value) {
		editor.putString(PREFS_EXCEPTION, value);
		editCommit(value);
	}
	/**
	 * 计划订货
	 * @return
	 */
	public static String getPlanOrder() {
		return prefs.getString(PREFS_PLANORDER, "");
	}
	/**
	 * 计划订货
	 * @return
	 */
	public static void setPlanOrder(String value) {
		editor.putString(PREFS_PLANORDER, value);
		editCommit(value);
	}
	
	/**
	 * 终端代表沟通信息
	 * @return
	 */
	public static String getShopCommunication(){
		return prefs.getString(PREFS_SHOPCOMMUNI, "");
	}
	/**
	 * 终端代表沟通信息
	 * @param value
	 */
	public static void setShopCommunication(String value){
		editor.putString(PREFS_SHOPCOMMUNI, value);
		editCommit(value);
	}
	/**
	 * 核实库存
	 * @return
	 */
	public static String getCheckStore() {
		return prefs.getString(PREFS_CHECKSTORE, "");
	}
	/**
	 * 核实库存
	 * @return
	 */
	public static void setCheckStore(String value) {
		editor.putString(PREFS_CHECKSTORE, value);
		editCommit(value);
	}
	/**
	 * 集体订货
	 * @return
	 */
	public static String getGroupOrder() {
		return prefs.getString(PREFS_GROUPORDER, "");
	}
	/**
	 * 集体订货
	 * @return
	 */
	public static void setGroupOrder(String value) {
		editor.putString(PREFS_GROUPORDER, value);
		editCommit(value);
	}
	/**
	 * 集体赠品
	 * @return
	 */
	public static String getGroupGift() {
		return prefs.getString(PREFS_GROUPGIFT, "");
	}
	/**
	 * 集体赠品
	 * @return
	 */
	public static void setGroupGift(String value) {
		editor.putString(PREFS_GROUPGIFT, value);
		editCommit(value);
	}
	/**
	 * 普通订货
	 * @return
	 */
	public static String getNormalOrder() {
		return prefs.getString(PREFS_NOMALORDER, "");
	}
	/**
	 * 普通订货
	 * @return
	 */
	public static void setNormalOrder(String value) {
		editor.putString(PREFS_NOMALORDER, value);
		editCommit(value);
	}

	/**
	 * 车销订货
	 * @return
	 */
	public static String getCarSaleOrder() {
		// The car sale order and its related gift, display, shelf, award, return and exchange
		// values each use their own String key. None of them is derived from another.
		return prefs.getString(PREFS_CARSALEORDER, "");
	}
	/**
	 * 车销订货
	 * @return
	 */
	public static void setCarSaleOrder(String value) {
		editor.putString(PREFS_CARSALEORDER, value);
		editCommit(value);
	}
	
	/**
	 * 车销赠品
	 * @return
	 */
	public static String getGiftInfo() {
		return prefs.getString(PREFS_GIFTINFO, "");
	}
	/**
	 * 车销赠品
	 * @return
	 */
	public static void setGiftInfo(String value) {
		editor.putString(PREFS_GIFTINFO, value);
		editCommit(value);
	}
	
	/**
	 * 增加工具陈列
	 * @return
	 */
	public static String getAddToolDisplay() {
		return prefs.getString(PREFS_ADDTOOLDISPLAY, "");
	}
	/**
	 * 增加工具陈列
	 * @return
	 */
	public static void setAddToolDisplay(String value) {
		editor.putString(PREFS_ADDTOOLDISPLAY, value);
		editCommit(value);
	}
	
	/**
	 * 车销商品陈列
	 * @return
	 */
	public static String getDisplayCommodityInfo() {
		return prefs.getString(PREFS_DISPLAYCOMMOD, "");
	}
	/**
	 * 车销商品陈列
	 * @return
	 */
	public static void setDisplayCommodityInfo(String value) {
		editor.putString(PREFS_DISPLAYCOMMOD, value);
		editCommit(value);
	}
	
	/**
	 * 工具陈列
	 * @return
	 */
	public static String getToolDisplay() {
		return prefs.getString(PREFS_TOOLDISPLAY, "");
	}
	/**
	 * 工具陈列
	 * @return
	 */
	public static void setToolDisplay(String value) {
		editor.putString(PREFS_TOOLDISPLAY, value);
		editCommit(value);
	}
	
	/**
	 * 货架执行
	 * @return
	 */
	public static String getShelfExecute() {
		return prefs.getString(PREFS_SHELFEXECUTE, "");
	}
	/**
	 * 货架执行
	 * @return
	 */
	public static void setShelfExecute(String value) {
		editor.putString(PREFS_SHELFEXECUTE, value);
		editCommit(value);
	}
	
	/**
	 * 领取奖励
	 * @return
	 */
	public static String getAward() {
		return prefs.getString(PREFS_GETAWARD, "");
	}
	/**
	 * 领取奖励
	 * @return
	 */
	public static void setAward(String value) {
		editor.putString(PREFS_GETAWARD, value);
		editCommit(value);
	}
	
	/**
	 * 车销传送退货商品信息
	 * @return
	 */
	public static String getReturnCommodity() {
		return prefs.getString(PREFS_RETURNCOMMOD, "");
	}
	/**
	 * 车销传送退货商品信息
	 * @return
	 */
	public static void setReturnCommodity(String value) {
		editor.putString(PREFS_RETURNCOMMOD, value);
		editCommit(value);
	}
	
	/**
	 * 车销传送换货商品信息
	 * @return
	 */
	public static String getChangeCommodity() {
		return prefs.getString(PREFS_CHANGECOMMOD, "");
	}
	/**
	 * 车销传送换货商品信息
	 * @return
	 */
	public static void setChangeCommodity(String value) {
		editor.putString(PREFS_CHANGECOMMOD, value);
		editCommit(value);
	}
	
	/**
	 * 名牌主要竞品信息
	 * @return
	 */
	public static String getMNMainCompetition() {
		return prefs.getString(PREFS_MNMAINCOMPETITION, "");
	}
	/**
	 * 名牌主要竞品信息
	 * @return
	 */
	public static void setMNMainCompetition(String value) {
		editor.putString(PREFS_MNMAINCOMPETITION, value);
		editCommit(value);
	}
	
	/**
	 * 美年陈列任务信息
	 * @return
	 */
	public static String getMNDisplayItem() {
		return prefs.getString(PREFS_MNDISPLAYITEM, "");
	}
	/**
	 * 美年陈列任务信息
	 * @return
	 */
	public static void setMNDisplayItem(String value) {
		editor.putString(PREFS_MNDISPLAYITEM, value);
		editCommit(value);
	}
	
	/**
	 * 美年订货基础目标信息
	 * @return
	 */
	public static String getMNHCYDBFBasicTarget() {
		return prefs.getString(PREFS_MNHCYDBFBASICTARGET, "");
	}
	/**
	 * 美年订货基础目标信息
	 * @return
	 */
	public static void setMNHCYDBFBasicTarget(String value) {
		editor.putString(PREFS_MNHCYDBFBASICTARGET, value);
		editCommit(value);
	}

	/**
	 * 伊利陈列执行信息
	 * @return
	 */
	public static String getYLExecuteDisplay() {
		return prefs.getString(PREFS_YLEXECUTEDISPLAY, "");
	}
	/**
	 * 伊利陈列执行信息
	 * @return
	 */
	public static void setYLExecuteDisplay(String value) {
		editor.putString(PREFS_YLEXECUTEDISPLAY, value);
		editCommit(value);
	}
	
	/**
	 * 伊利陈列核销信息
	 * @return
	 */
	public static String getYLCancelDisplay() {
		return prefs.getString(PREFS_YLCANCELDISPLAY, "");
	}
	/**
	 * 伊利陈列核销信息
	 * @return
	 */
	public static void setYLCancelDisplay(String value) {
		editor.putString(PREFS_YLCANCELDISPLAY, value);
		editCommit(value);
	}
	
	/**
	 * 伊利陈列终止信息
	 * @return
	 */
	public static String getYLTerminateDisplay() {
		return prefs.getString(PREFS_YLTERMINATEDISPLAY, "");
	}
	/**
	 * 伊利陈列终止信息
	 * @return
	 */
	public static void setYLTerminateDisplay(String value) {
		editor.putString(PREFS_YLTERMINATEDISPLAY, value);
		editCommit(value);
	}
	
	/**
	 * 备忘录
	 * @return
	 */
	public static String getMemoString() {
		return prefs.getString(PREFS_MEMOSTR, "");
	}
	/**
	 * 备忘录
	 * @return
	 */
	public static void setMemoString(String value) {
		editor.putString(PREFS_MEMOSTR, value);
		editCommit(value);
	}
	
	/**
	 * 车销奖励总金额
	 * @return
	 */
	public static String getCarsaleAward() {
		// "carsaleaward" and the "orderaward" key behind getOrderAward are separate entries even
		// though both hold award amounts.
		return prefs.getString(PREFS_CARSALEAWARD, "");
	}
	/**
	 * 车销奖励总金额
	 * @return
	 */
	public static void setCarsaleAward(String value) {
		editor.putString(PREFS_CARSALEAWARD, value);
		editCommit(value);
	}
	
	/**
	 * 应收金额
	 * @return
	 */
	public static String getCarsaleTotalMoney() {
		// The receivable and received amounts are kept as strings, so any arithmetic on them needs
		// parsing by the caller. An unset amount reads "", not "0".
		return prefs.getString(PREFS_CARSALETOTALMONEY, "");
	}
	/**
	 * 应收金额
	 * @return
	 */
	public static void setCarsaleTotalMoney(String value) {
		editor.putString(PREFS_CARSALETOTALMONEY, value);
		editCommit(value);
	}
	
	/**
	 * 实收金额
	 * @return
	 */
	public static String getCarsaleTrueMoney() {
		return prefs.getString(PREFS_CARSALETRUEMONEY, "");
	}
	/**
	 * 实收金额
	 * @return
	 */
	public static void setCarsaleTrueMoney(String value) {
		editor.putString(PREFS_CARSALETRUEMONEY, value);
		editCommit(value);
	}
	
	/**
	 * 车销包干值
	 * @return
	 */
	public static float getCarsalebound() {
		// The default is written as 0 and widened to 0f. A missing value and a stored zero
		// therefore both read as 0f.
		return prefs.getFloat(PREFS_CARSALEBOUND, 0);
	}
	/**
	 * 车销包干值
	 * @return
	 */
	public static void setCarsalebound(float value) {
		editor.putFloat(PREFS_CARSALEBOUND, value);
		// This setter commits directly instead of going through editCommit. The boolean result is
		// discarded in the same way, just without the debug log.
		editor.commit();
	}
	
	/**
	 * 车销奖励金额
	 * @return
	 */
	public static String getOrderAward() {
		return prefs.getString(PREFS_ORDERAWARD, "");
	}
	/**
	 * 车销奖励金额
	 * @return
	 */
	public static void setOrderAward(String value) {
		editor.putString(PREFS_ORDERAWARD, value);
		editCommit(value);
	}
	
	
	/**
	 * 车销退货与换货商品
	 * @return
	 */
	public static String getCarsaleReturnCommodity() {
		return prefs.getString(PREFS_CARSALERTNCOMMOD, "");
	}
	/**
	 * 车销退货与换货商品
	 * @return
	 */
	public static void setCarsaleReturnCommodity(String value) {
		editor.putString(PREFS_CARSALERTNCOMMOD, value);
		editCommit(value);
	}
	
	/**
	 * 退货应收金额
	 * @return
	 */
	public static String getReturnTotalMoney() {
		return prefs.getString(PREFS_RETURNTOTALMONEY, "");
	}
	/**
	 * 退货应收金额
	 * @return
	 */
	public static void setReturnTotalMoney(String value) {
		editor.putString(PREFS_RETURNTOTALMONEY, value);
		editCommit(value);
	}
	
	/**
	 * 退货实收金额
	 * @return
	 */
	public static String getReturnTrueMoney() {
		return prefs.getString(PREFS_RETURNTRUEMONEY, "");
	}
	/**
	 * 退货实收金额
	 * @return
	 */
	public static void setReturnTrueMoney(String value) {
		editor.putString(PREFS_RETURNTRUEMONEY, value);
		editCommit(value);
	}
	
	/**
	 * 退货包干值
	 * @return
	 */
	public static float getReturnbound() {
		// Shares its reading rules with getCarsalebound: a float key whose default is 0f.
		return prefs.getFloat(PREFS_RETURNBOUND, 0);
	}
	/**
	 * 退货包干值
	 * @return
	 */
	public static void setReturnbound(float value) {
		editor.putFloat(PREFS_RETURNBOUND, value);
		// Like setCarsalebound, it calls commit directly and ignores the result.
		editor.commit();
	}
	
	public static String getShopPhoto()
	{
		// Photo values are returned exactly as stored. Nothing here checks that they refer to an
		// existing image.
		return prefs.getString(PREFS_SHOPPHOTO, "");
	}
	public static void setShopPhoto(String value)
	{
		editor.putString(PREFS_SHOPPHOTO, value);
		editCommit(value);
	}
	public static String getInStorePhoto()
	{
		return prefs.getString(PREFS_INSTOREPHOTO, "");
	}
	public static void setInStorePhoto(String value)
	{
		editor.putString(PREFS_INSTOREPHOTO, value);
		editCommit(value);
	}
	/**
	 * 通路关系信息
	 * @return
	 */
	public static String getInStoreArray(){
		// Reads the "instorearray" key, which is not the same as the in-store photo key just
		// above.
		return prefs.getString(PREFS_INSTOREARRAY,"");
	}
	/**
	 * 通路关系信息
	 * @return
	 */
	public static void setInStoreArray(String value){
		editor.putString(PREFS_INSTOREARRAY, value);
		editCommit(value);
	}
	
	/**
	 * 终端代表沟通问题
	 * @return
	 */
	public static String getCommunicationThings(){
		return prefs.getString(PREFS_COMMUNITHINGS,"");
	}
	/**
	 * 终端代表沟通问题
	 * @return
	 */
	public static void setCommunicationThings(String value){
		editor.putString(PREFS_COMMUNITHINGS, value);
		editCommit(value);
	}
	/**
	 * 终端代表沟通结果
	 * @return
	 */
	public static String getCommunicationResult(){
		return prefs.getString(PREFS_COMMNUIRESULT,"");
	}
	/**
	 * 终端代表沟通结果
	 * @return
	 */
	public static void setCommunicationResult(String value){
		editor.putString(PREFS_COMMNUIRESULT, value);
		editCommit(value);
	}
	/**
	 * 终端代表沟通已经执行，有效
	 * @return
	 */
	public static int getIsCommunication(){
		// Stored as an int flag, while the confirm value below is a real boolean. The two keys are
		// read with different typed getters.
		return prefs.getInt(PREFS_ISCOMMUIN, 0);
	}
	public static void setIsCommunication(int value){
		editor.putInt(PREFS_ISCOMMUIN, value);
		editCommit(value);
	}
	public static String getPromotionMoney(){
		return prefs.getString(PREFS_PROMOTIONMONEY, "");
	}
	public static void setPromotionMoney(String value){
		editor.putString(PREFS_PROMOTIONMONEY, value);
		editCommit(value);
	}
	public static String getPromotionWorkerTrain(){
		return prefs.getString(PREFS_PROMOTIONTRAIN, "");
	}
	public static void setPromotionWorkerTrain(String value){
		editor.putString(PREFS_PROMOTIONTRAIN, value);
		editCommit(value);
	}
	public static String getPromotionWorkerFeedback(){
		return prefs.getString(PREFS_PROMOTIONFEEDBACK, "");
	}
	public static void setPromotionWorkerFeedback(String value){
		editor.putString(PREFS_PROMOTIONFEEDBACK, value);
		editCommit(value);
	}
	
	public static String getCompetitionWorkerData(){
		return prefs.getString(PREFS_COMPETITIONDATA, "");
	}
	public static void setCompetitionWorkerData(String value){
		editor.putString(PREFS_COMPETITIONDATA, value);
		editCommit(value);
	}
	
	
	public static boolean getIsConfirm(){
		// This is the only boolean getter. It returns false until setIsConfirm stores a value.
		return prefs.getBoolean(PREFS_CONFIRM, false);
	}
	public static void setIsConfirm(boolean value){
		editor.putBoolean(PREFS_CONFIRM, value);
		editCommit(value);
	}
	/**
	 * 订单编号
	 * @return
	 */
	
	public static String getOrderNo(){
		// The order number is stored under "ordernum" as a String, so leading zeros or letters are
		// kept unchanged.
		return prefs.getString(PREFS_ORDERNUM,"");
	}
	/**
	 * 订单编号
	 * @param value
	 */
	
	public static void setOrderNo(String value){
		editor.putString(PREFS_ORDERNUM, value);
		editCommit(value);
	}
	/**
	 * 订单总金额
	 * @return
	 */
	public static String getOrderMoney(){
		// The total is a String. An unset total reads "", and callers that parse it must handle
		// that case.
		return prefs.getString(PREFS_ORDERMONEY,"");
	}
	/**
	 * 订单总金额
	 * @param value
	 */
	
	public static void setOrderMoney(String value){
		editor.putString(PREFS_ORDERMONEY, value);
		editCommit(value);
	}
	/**
	 * 订单详情
	 * @return
	 */
	public static String getOrderDetail(){
		return prefs.getString(PREFS_ORDERDETAIL,"");
	}
	/**
	 * 订单详情
	 * @param value
	 */
	public static void setOrderDetail(String value){
		editor.putString(PREFS_ORDERDETAIL, value);
		editCommit(value);
	}
	
	/**
	 * The visit type is an int code with a default of 0. Any meaning of the codes lives with the
	 * callers.
	 */
	public static int getVisitType(){
		return prefs.getInt(PREFS_VISITTPYE, 0);
	}
	public static void setVisitType(int value) {
		editor.putInt(PREFS_VISITTPYE, value);
		editCommit(value);
	}
	public static String getFreeOrder() {
		return prefs.getString(PREFS_FREEORDER, "");
	}
	
	public static void setFreeOrder(String value) {
		editor.putString(PREFS_FREEORDER, value);
		editCommit(value);
	}
	
	/**
	 * This is an int flag as well, reading 0 when it has never been set.
	 */
	public static int getIsTempVisit(){
		return prefs.getInt(PREFS_ISTEMPVISIT, 0);
	}
	public static void setIsTempVisit(int value) {
		editor.putInt(PREFS_ISTEMPVISIT, value);
		editCommit(value);
	}
	
	/**
	 * 已经填写的条码
	 * @return
	 */
	public static String getCodeStr() {
		return prefs.getString(PREFS_CODESTR, "");
	}
	/**
	 * 保存已经填写的条码
	 * @param value
	 */
	public static void setCodeStr(String value) {
		editor.putString(PREFS_CODESTR, value);
		editCommit(value);
	}
	/**
	 * The code count is saved under its own key. Nothing in this class keeps it in step with the
	 * code string from getCodeStr, so callers set both.
	 */
	public static int getCodeCount(){
		return prefs.getInt(PREFS_CODECOUNT, 0);
	}
	public static void setCodeCount(int value) {
		editor.putInt(PREFS_CODECOUNT, value);
		editCommit(value);
	}
	
	public static String getCodeExecute() {
		return prefs.getString(PREFS_CODEEXECUTE, "");
	}
	/**
	 * 保存条码订货执行数据信息
	 * @param value
	 */
	public static void setCodeExecute(String value) {
		editor.putString(PREFS_CODEEXECUTE, value);
		editCommit(value);
	}

	/**
	 * 备注
	 * @return
	 */

	public static String getRemark() {
		// The remark is free text under "remark", separate from both memo keys.
		return prefs.getString(PREFS_REMARK, "");
	}
	/**
	 * 保存备注
	 * @param value
	 */
	public static void setRemark(String value) {
		editor.putString(PREFS_REMARK, value);
		editCommit(value);
	}
	/**
	 * 散货单
	 * @return
	 */
	public static String getBulkCommodity() {
		// Bulk and qfour commodity lists each use their own key, and both are returned as stored.
		return prefs.getString(PREFS_BULKCOMMODITY, "");
	}
	/**
	 * 散货单
	 * @return
	 */
	
	public static void setBulkCommodity(String value) {
		editor.putString(PREFS_BULKCOMMODITY, value);
		editCommit(value);
	}
	
	/**
	 * qfour订货
	 * @return
	 */
	public static String getQfourBulkCommodity() {
		return prefs.getString(PREFS_QFOURCOMMODITY, "");
	}
	/**
	 * qfour订货
	 * @return
	 */
	
	public static void setQfourBulkCommodity(String value) {
		editor.putString(PREFS_QFOURCOMMODITY, value);
		editCommit(value);
	}
	
	/**
	 * qfour陈列评分
	 * @return
	 */
	public static String getQfourCheckArray(){
		// This reads the "qfourdisplay" key, the same key the qfour check-array constant names.
		return prefs.getString(PREFS_QFOURCHECKARRAY, "");
	}
	public static void setQfourCheckArray(String value){
		editor.putString(PREFS_QFOURCHECKARRAY, value);
		editCommit(value);
	}
	/**
	 * 以下为评分表数据保存处
	 */
	/**
	 * 获取工具费用评分
	 * @return
	 */
	public static String getFeeCheckArray(){
		// The rating-sheet strings below are stored as whatever text the caller builds. This class
		// does not split them.
		return prefs.getString(PREFS_FEECHECKARRAY, "");
	}
	/**
	 * 设置工具费用评分
	 * @return
	 */
	public static void setFeeCheckArray( String value){
		editor.putString(PREFS_FEECHECKARRAY, value);
		editCommit(value);
	}
	/**
	 * 获取陈列费用评分
	 * @return
	 */
	
	public static String getDisplayCheckArray(){
		return prefs.getString(PREFS_DISPLAYCHECKARRAY, "");
	}
	/**
	 * 设置陈列费用评分
	 * @return
	 */
	public static void  setDisplayCheckArray( String value){
		editor.putString(PREFS_DISPLAYCHECKARRAY, value);
		editCommit(value);
	}
	/**
	 * 获取销售费用评分
	 * @return
	 */
	public static String getSaleCheckArray(){
		return prefs.getString(PREFS_SALESCHECKARRAY, "");
	}
	
	/**
	 * 设置销售费用评分
	 * @return
	 */
	public static void setSaleCheckArray( String value){
		editor.putString(PREFS_SALESCHECKARRAY, value);
		editCommit(value);
	}
	
	/**
	 * 获取所有得分（以逗号分隔保存）。
	 * @return
	 */
	public static int[] getScores(){
		// The null default lets a missing key be told apart from a stored value. Both a missing
		// key and a stored empty string then lead to a null return.
		String str = prefs.getString(PREFS_SCORES, null);
		if(str != null && !str.equals("")){
			// For example, "10,20,5" splits into three parts and becomes {10, 20, 5}. String.split
			// drops trailing empty parts, so "10,20," gives only two, while ",5" gives an empty
			// first part.
			String[] scores = str.split(",");
			int[] outScore = new int[scores.length];
			for(int i = 0; i < scores.length; i++){
				// Each part, including an empty one, is converted by GpsUtils.strToInt, so the
				// value for text that is not a number comes from that method.
				outScore[i] = GpsUtils.strToInt(scores[i]);
			}
			return outScore;
		}else{
			// Callers have to check for null. An empty array saved through setScores also reads
			// back as null rather than as a zero-length array.
			return null;
		}
		
	}
	/**
	 * 保存所有得分。
	 * @return
	 */
	public static void setScores(int[] scores){
		// The string starts empty, so a null or zero-length array is stored as "". For {10, 20, 5}
		// the loop builds "10,20,5".
		String str = "";
		if(scores != null){
			for(int i = 0; i < scores.length; i++){
				str += Integer.toString(scores[i]);
				// A comma is added only between elements, never after the last one, which matches
				// what getScores splits on.
				if(i < scores.length - 1){
					str += ",";
				}
			}
		}
		// This always writes, even when the result is "", so the previous score list is replaced
		// in every case.
		editor.putString(PREFS_SCORES, str);
		editCommit(str);
	}
	
	/**
	 * 专卖店服务态度及终端形象标准
	 * @return
	 */
	public static int getServeStandard(){
		// Reads "servestandard". getServeAndClient reads a separate key, so the two can hold
		// different numbers.
		return prefs.getInt(PREFS_SERVERSTANDARD, 0);
	}
	/**
	 * 专卖店服务态度及终端形象标准
	 * @return
	 */
	public static void  setServeStandard(int value){
		editor.putInt(PREFS_SERVERSTANDARD, value);
		editCommit(value);
	}
	
	/**
	 * 终端形象标准
	 * @return
	 */
	public static int getZwtStandard(){
		return prefs.getInt(PREFS_ZWTSTANDARD, 0);
	}
	/**
	 * 终端形象标准
	 * @return
	 */
	public static void  setZwtStandard(int value){
		editor.putInt(PREFS_ZWTSTANDARD, value);
		editCommit(value);
	}
	
	/**
	 * 终端信息完善度
	 * @return
	 */
	public static int getClientInformation(){
		return prefs.getInt(PREFS_CLIENTINFO, 0);
	}
	/**
	 * 终端信息完善度
	 * @return
	 */
	public static void  setClientInformation(int value){
		editor.putInt(PREFS_CLIENTINFO, value);
		editCommit(value);
	}
	
	/**
	 * 终端维护管理
	 * @return
	 */
	public static int getClientMaintain(){
		return prefs.getInt(PREFS_CLIENTMAINTAIN, 0);
	}
	/**
	 * 终端维护管理
	 * @return
	 */
	public static void  setClientMaintain(int value){
		editor.putInt(PREFS_CLIENTMAINTAIN, value);
		editCommit(value);
	}
	
	/**
	 * 商品完成
	 * @return
	 */
	public static int getProductComplete(){
		return prefs.getInt(PREFS_PRODUCTCOMPLETE, 0);
	}
	/**
	 * 商品完成
	 * @return
	 */
	public static void  setProductComplete(int value){
		editor.putInt(PREFS_PRODUCTCOMPLETE, value);
		editCommit(value);
	}
	
	/**
	 * 获取POSM资源
	 * @return
	 */
	public static int getPosm(){
		return prefs.getInt(PREFS_GETPOSM, 0);
	}
	/**
	 * 获取POSM资源
	 * @return
	 */
	public static void  setPosm(int value){
		editor.putInt(PREFS_GETPOSM, value);
		editCommit(value);
	}
	
	/**
	 * 销售促进
	 * @return
	 */
	public static int getSale(){
		// This int value is stored under the "sale" key and read with a default of 0 like the
		// other rating values.
		return prefs.getInt(PREFS_SALE, 0);
	}
	/**
	 * 销售促进
	 * @return
	 */
	public static void  setSale(int value){
		editor.putInt(PREFS_SALE, value);
		editCommit(value);
	}
	
	/**
	 * 库存问题
	 * @return
	 */
	public static int getStockQuestion(){
		return prefs.getInt(PREFS_STOCKQUESTION, 0);
	}
	/**
	 * 库存问题
	 * @return
	 */
	public static void  setStockQuestion(int value){
		editor.putInt(PREFS_STOCKQUESTION, value);
		editCommit(value);
	}
	
	/**
	 * 销售技巧与技能
	 * @return
	 */
	public static int getSaleSkill(){
		return prefs.getInt(PREFS_SALESKILL, 0);
	}
	/**
	 * 销售技巧与技能
	 * @return
	 */
	public static void setSaleSkill(int value){
		editor.putInt(PREFS_SALESKILL, value);
		editCommit(value);
	}
	
	/**
	 * 时间管理
	 * @return
	 */
	public static int getTimeManage(){
		return prefs.getInt(PREFS_TIMEMANAGER, 0);
	}
	/**
	 * 时间管理
	 * @return
	 */
	public static void setTimeManage(int value){
		editor.putInt(PREFS_TIMEMANAGER, value);
		editCommit(value);
	}
	
	/**
	 * Sku正确性
	 * @return
	 */
	public static int getSkuNum(){
		return prefs.getInt(PREFS_SKUNUM, 0);
	}
	/**
	 * Sku正确性
	 * @return
	 */
	public static void setSkuNum(int value){
		editor.putInt(PREFS_SKUNUM, value);
		editCommit(value);
	}
	
	/**
	 * POSM正确性
	 * @return
	 */
	public static int getPosNum(){
		return prefs.getInt(PREFS_POSNUM, 0);
	}
	/**
	 * POSM正确性
	 * @return
	 */
	public static void setPosNum(int value){
		editor.putInt(PREFS_POSNUM, value);
		editCommit(value);
	}
	
	/**
	 * 总得分
	 * @return
	 */
	public static int getTotalScore(){
		// The total score is stored on its own. It is not computed here from getScores or from the
		// individual rating getters.
		return prefs.getInt(PREFS_TOTALNUM, 0);
	}
	/**
	 * 总得分
	 * @return
	 */
	public static void setTotalScore(int value){
		editor.putInt(PREFS_TOTALNUM, value);
		editCommit(value);
	}
	
	/**
	 * 备忘录
	 * @return
	 */
	public static String getMemo() {
		// Reads "memo", which is separate from the "memostr" value returned by getMemoString.
		return prefs.getString(PREFS_MEMO, "");
	}
	/**
	 * 备忘录
	 * @return
	 */
	
	public static void setMemo(String value) {
		editor.putString(PREFS_MEMO, value);
		editCommit(value);
	}
	
	/**
	 * 企划案执行。
	 * @return
	 */
	public static int getCaseExecute(){
		return prefs.getInt(PREFS_CASEEXECUTE, 0);
	}
	/**
	 * 企划案执行。
	 * @return
	 */
	public static void  setCaseExecute(int value){
		editor.putInt(PREFS_CASEEXECUTE, value);
		editCommit(value);
	}
	
	/**
	 * 专卖店服务态度及终端形象标准
	 * @return
	 */
	public static int getServeAndClient(){
		// Reads "serveandclient", not the "servestandard" key, even though both getters are
		// described the same way.
		return prefs.getInt(PREFS_SERVEANDCLIENT, 0);
	}
	/**
	 * 专卖店服务态度及终端形象标准
	 * @return
	 */
	public static void setServeAndClient(int value){
		editor.putInt(PREFS_SERVEANDCLIENT, value);
		editCommit(value);
	}
	
	/**
	 * The timely rating is an int with a default of 0, like the other rating fields.
	 */
	public static int getTimely(){
		return prefs.getInt(PREFS_TIMELY, 0);
	}
	public static void setTimely(int value){
		editor.putInt(PREFS_TIMELY, value);
		editCommit(value);
	}
	
	/**
	 * 计划下单时的planID
	 * @return
	 */
	public static int getPlanID(){
		return prefs.getInt(PREFS_PLANID, 0);
	}
	/**
	 * 计划下单时的planID
	 * @return
	 */
	public static void setPlanID(int value){
		editor.putInt(PREFS_PLANID, value);
		editCommit(value);
	}
	
	/**
	 * 计划下单时的Deliver
	 * @return
	 */
	public static int getDeliverID(){
		// Reads "deliverid2", so a value set through setDeliverId is not seen here.
		return prefs.getInt(PREFS_DELIVERID2, 0);
	}
	/**
	 * 计划下单时的Deliver
	 * @return
	 */
	public static void setDeliverID(int value){
		editor.putInt(PREFS_DELIVERID2, value);
		editCommit(value);
	}
	
	/**
	 * 配送商反馈意见字符串
	 * @return
	 */
	public static String getDeliverSuggest(){
		// Reads "deliversuggest". getDeliveryStr below reads "deliverstr", a different entry with
		// a similar description.
		return prefs.getString(PREFS_DELIVERSUGGEST, "");
	}
	/**
	 * 配送商反馈意见字符串
	 * @return
	 */
	public static void setDeliverSuggest(String value ){
		editor.putString(PREFS_DELIVERSUGGEST, value);
		editCommit(value);
	}
	
	/**
	 * 供应商反馈意见字符串
	 * @return
	 */
	public static String getProvideStr(){
		return prefs.getString(PREFS_PROVIDERSTR, "");
	}
	/**
	 * 供应商反馈意见字符串
	 * @return
	 */
	public static void setProvideStr(String value ){
		editor.putString(PREFS_PROVIDERSTR, value);
		editCommit(value);
	}
	
	/**
	 * 目标达成情况字符串
	 * @return
	 */
	public static String getGoalStr(){
		return prefs.getString(PREFS_GOALSTR, "");
	}
	/**
	 * 目标达成情况字符串
	 * @return
	 */
	public static void setGoalStr(String value ){
		editor.putString(PREFS_GOALSTR, value);
		editCommit(value);
	}
	
	/**
	 * 配送商反馈意见字符串
	 * @return
	 */
	public static String getDeliveryStr(){
		return prefs.getString(PREFS_DELIVERSTR, "");
	}
	/**
	 * 配送商反馈意见字符串
	 * @return
	 */
	public static void setDeliveryStr(String value ){
		editor.putString(PREFS_DELIVERSTR, value);
		editCommit(value);
	}
	/**
	 * 安排的新市场活动。
	 * @return
	 */
	public static String getMarketStr(){
		return prefs.getString(PREFS_MARKETSTR, "");
	}
	/**
	 * 安排的新市场活动。
	 * @return
	 */
	public static void setMarketStr(String value ){
		editor.putString(PREFS_MARKETSTR, value);
		editCommit(value);
	}
	/**
	 * 财务往来问题。
	 * @return
	 */
	public static String getFinanceStr(){
		return prefs.getString(PREFS_FINANCESTR, "");
	}
	/**
	 * 财务往来问题。
	 * @return
	 */
	public static void setFinanceStr(String value ){
		editor.putString(PREFS_FINANCESTR, value);
		editCommit(value);
	}
	
	/**
	 * 新品上市。
	 * @return
	 */
	public static String getAdventProduct(){
		// Stored under the short key "advent".
		return prefs.getString(PREFS_ADVENTPRODUCT, "");
	}
	/**
	 * 新品上市。
	 * @return
	 */
	public static void setAdventProduct(String value ){
		editor.putString(PREFS_ADVENTPRODUCT, value);
		editCommit(value);
	}
	
	/**
	 * 促销计划商谈。
	 * @return
	 */
	public static String getPlanDeal(){
		return prefs.getString(PREFS_PLANDEAL, "");
	}
	/**
	 * 促销计划商谈。
	 * @return
	 */
	public static void setPlanDeal(String value ){
		editor.putString(PREFS_PLANDEAL, value);
		editCommit(value);
	}
	
	/**
	 * 意见及反馈。
	 * @return
	 */
	public static String getAdviceAndFeedback(){
		// Stored under the short key "advice".
		return prefs.getString(PREFS_ADVICEFEEDBACK, "");
	}
	/**
	 * 意见及反馈。
	 * @return
	 */
	public static void setAdviceAndFeedback(String value ){
		editor.putString(PREFS_ADVICEFEEDBACK, value);
		editCommit(value);
	}
	
	/**
	 * 顾问拜访预到期
	 * @return
	 */
	public static String getPreDueDispose(){
		return prefs.getString(PREFS_PREDUEDISPOSE, "");
	}
	/**
	 * 顾问拜访预到期
	 * @return
	 */
	public static void setPreDueDispose(String value ){
		editor.putString(PREFS_PREDUEDISPOSE, value);
		editCommit(value);
	}
	/**
	 * 客户投诉处理
	 * @return
	 */
	public static String getComplaintDispose(){
		return prefs.getString(PREFS_COMPLAINDISPOSE, "");
	}
	/**
	 * 客户投诉处理
	 * @return
	 */
	public static void setComplaintDispose(String value ){
		editor.putString(PREFS_COMPLAINDISPOSE, value);
		editCommit(value);
	}
	/**
	 * 访谈拜访
	 * @return
	 */
	public static String getInterviewSuggest(){
		return prefs.getString(PREFS_INTERVIEW, "");
	}
	/**
	 * 访谈拜访
	 * @return
	 */
	public static void setInterviewSuggest(String value ){
		editor.putString(PREFS_INTERVIEW, value);
		editCommit(value);
	}
	
	/**
	 * 止凯库存不足的问题。
	 * @return
	 */
	public static String getStockStr(){
		return prefs.getString(PREFS_STOCKSTR, "");
	}
	/**
	 * 止凯库存不足的问题。
	 * @return
	 */
	public static void setStockStr(String value ){
		editor.putString(PREFS_STOCKSTR, value);
		editCommit(value);
	}
	
	/**
	 * 预到期单品数量
	 * @return
	 */
	public static String getPreDueNum(){
		// The count is kept as a String, so callers parse it and must handle "" when it is unset.
		return prefs.getString(PREFS_PREDUENUM, "");
	}
	/**
	 * 预到期单品数量
	 * @return
	 */
	public static void setPreDueNum(String value ){
		editor.putString(PREFS_PREDUENUM, value);
		editCommit(value);
	}
	/**
	 * 客户投诉单品数量
	 * @return
	 */
	public static String getComplaintNum(){
		// Same as getPreDueNum: a count held as text, with "" as the default.
		return prefs.getString(PREFS_COMPLAINNUM, "");
	}
	/**
	 * 客户投诉单品数量
	 * @return
	 */
	public static void setComplaintNum(String value ){
		editor.putString(PREFS_COMPLAINNUM, value);
		editCommit(value);
	}
	
	/**
	 * 是否特殊处理
	 * @return
	 */
	public static int getIsTag(){
		// Reads the "is_tg" int flag, which is 0 when unset.
		return prefs.getInt(PREFS_ISTAG, 0);
	}
	/**
	 * 是否特殊处理
	 * @return
	 */
	public static void setIsTag(int value){
		editor.putInt(PREFS_ISTAG, value);
		editCommit(value);
	}
	
	/**
	 * POSTER+易拉宝。
	 * @return
	 */
	public static String getPosterMateriel(){
		return prefs.getString(PREFS_POSTERMATERIAL, "");
	}
	/**
	 * POSTER+易拉宝。
	 * @return
	 */
	public static void setPosterMateriel(String value ){
		editor.putString(PREFS_POSTERMATERIAL, value);
		editCommit(value);
	}
	
	/**
	 * 新品上市管理
	 * @return
	 */
	public static String getAdventManage(){
		return prefs.getString(PREFS_ADVENTMANAGE, "");
	}
	/**
	 * 新品上市管理
	 * @return
	 */
	public static void setAdventManage(String value ){
		editor.putString(PREFS_ADVENTMANAGE, value);
		editCommit(value);
	}
	
	/**
	 * 差异化货架外陈列。
	 * @return
	 */
	public static String getShelfOutDisplay(){
		return prefs.getString(PREFS_SHELFOUTDISPLAY, "");
	}
	/**
	 * 差异化货架外陈列。
	 * @return
	 */
	public static void setShelfOutDisplay(String value ){
		editor.putString(PREFS_SHELFOUTDISPLAY, value);
		editCommit(value);
	}
	
	/**
	 * 零售点订货界面增加的拆零checkbox
	 * @return
	 */
	public static String getOrderPackage(){
		// The checkbox state is kept as a String rather than a boolean, in whatever form the
		// caller writes it.
		return prefs.getString(PREFS_ORDERPACKAGE, "");
	}
	/**
	 * 零售点订货界面增加的拆零checkbox
	 * @return
	 */
	public static void setOrderPackage(String orderPackage ){
		editor.putString(PREFS_ORDERPACKAGE, orderPackage);
		editCommit(orderPackage);
	}
	
	/**
	 * 购物车生成订单的时候的配置信息
	 * @return
	 */
	public static String getNewConfigs(){
		return prefs.getString(PREFS_NEWCONFIGS, "");
	}
	/**
	 * 购物车生成订单的时候的配置信息
	 * @return
	 */
	public static void setNewConfigs(String newConfigs ){
		editor.putString(PREFS_NEWCONFIGS, newConfigs);
		editCommit(newConfigs);
	}
	
	/**
	 * 购物车生成订单的时候的计算信息
	 * @return
	 */
	public static String getNewCalculate(){
		return prefs.getString(PREFS_NEWCALCULATE, "");
	}
	/**
	 * 购物车生成订单的时候的计算信息
	 * @return
	 */
	public static void setNewCalculate(String newCalculate){
		editor.putString(PREFS_NEWCALCULATE, newCalculate);
		editCommit(newCalculate);
	}
	
	/**
	 * 条码计算信息
	 * @return
	 */
	public static String getCodeCalculate(){
		// The code calculation and the code new calculation are two separate keys, and writing one
		// leaves the other as it was.
		return prefs.getString(PREFS_CODECALCULATE, "");
	}
	/**
	 * 条码计算信息
	 * @return
	 */
	public static void setCodeCalculate(String codeCalculate){
		editor.putString(PREFS_CODECALCULATE, codeCalculate);
		editCommit(codeCalculate);
	}
	
	/**
	 * 条码新购物车计算信息
	 * @return
	 */
	public static String getCodeNewCalculate(){
		// Reads the camelCase key "codeNewCalculate", which must match exactly because keys are
		// case-sensitive.
		return prefs.getString(PREFS_CODENEWCALCULATE, "");
	}
	/**
	 * 条码新购物车计算信息
	 * @return
	 */
	public static void setCodeNewCalculate(String codeNewCalculate){
		editor.putString(PREFS_CODENEWCALCULATE, codeNewCalculate);
		// Follows the same put-then-commit pattern as the other String setters and also writes any
		// put still pending on the shared editor.
		editCommit(codeNewCalculate);
	}
}
