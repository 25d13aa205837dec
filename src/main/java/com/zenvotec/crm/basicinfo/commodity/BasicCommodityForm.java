/*
 * Holds one commodity's basic information: identifiers, names, units, box and bottle prices,
 * return prices and their limits, shelf-life settings and monthly quantities. It has no logic of
 * its own, and each private field is reached only through a public getter and setter pair that
 * store and return the value unchanged. Every field is an int or a String, so the whole object can
 * go through java.io.Serializable, and unset ints read as 0 while unset Strings read as null.
 * Prices and quantities are kept as Strings, so no parsing, rounding or checking happens here.
 */
package com.zenvotec.crm.basicinfo.commodity;

import java.io.Serializable;

/**
 * @Description 商品信息表
 * @ClassName: BasicCommodityForm.java
 */

public class BasicCommodityForm implements Serializable{
    /**
     * The ID fields are plain ints that default to 0, so an ID set to 0 cannot be told apart from
     * one never set.
     */
    private int mSortID;                   //分类系统分类ID
    private int mCommodityID;              //商品ID
    private String mScaleName;             //规格名称
    private int mScaleID;                  //规格ID
    private String mCommodityName;         //商品名称
    private int mNameID;                   //商品名称ID
    private String mCommodityCode;         //商品代号
    /**
     * Nothing in this class keeps this count in line with the box and bottle prices below; any int
     * is stored as given.
     */
    private int mBots;                     //箱装瓶数
    /**
     * Prices are Strings, so decimal text is kept exactly as supplied; for example, "12.50" stays
     * "12.50" and does not become a double.
     */
    private String mBoxPrice;              //箱价
    private String mBotPrice;              //瓶价
    private String mUnit;                  //基本单位
    private String mBUnit;                  //小单位
    private int mType;                     //商品类型(渠道品、普通品、赠品)
    private int mImportantFlag;            //是否重点品
    /**
     * Held as a String rather than an int flag, and the values it may take are not checked here.
     */
    private String mIsChannelMust;         //是否渠道必享
    private String mBarCode;               //条形码
    private String mChannelPrice;          //渠道箱价
    private String mRetailPrice;           //零售价(箱价，乙方)
    private String mPrice;                 //出厂价（元/个）
    /**
     * Reached only through getRadio and setRadio.
     */
    private int mRatio;                    //比率
    private int mInterSortID;              //界面显示的位置ID
    private String mReturnPrice;          //退货价
    private String mReturnSmallPrice;      //小退退货价
    private int mTerminalPriceModify;      //终端价是否可改
    private String mReturnChannelPrice;    //渠道价退货价
    private int mTermialChannelPriceModify;//渠道价是否可改
    private String mMaxReturnPrice;         //整箱最大退货数
    private String mMaxReturnSmallPrice;    //小退最大退货数
    private String mBoxMaxPrice; 			//整箱最大价格限制
    private String mBotMaxPrice; 			//小退最大价格限制
    private String mBoxAdventPrice;			//箱价底价
    private String mBoxAdventMaxPrice;		//箱价最大底价
    private String mBotAdventPrice; 		//瓶价底价
    private String mBotAdventMaxPrice; 		//瓶价最大底价
    private String mChannelMaxPrice; 		//渠道价格最大底价
    private int mExpirationCloselyAlarm; 	//近效期预警 1:近效期预警；0:不预警
    private int mSelfDefineSortID;         //自定义分类ID
    private String mBigBarCode;            //大箱条形码
    private int mShelfLifeEnable;           //效期管控是否启用
    private int mShelfLife;                 //保质期
    private int mExpirationCloselyAlarmNum; //保质期整箱转换数,效期管控到箱
    private int mExpirationCloselyAlarmSmallNum;//保质期小退转换数
    /**
     * Times are free Strings; no format is enforced and nothing checks that the begin time comes
     * before the end time.
     */
    private String mBeginTime;				//开始时间
    private String mEndTime;				//结束时间
    /**
     * The three monthly quantities are Strings too, so any arithmetic on them needs parsing by the
     * caller.
     */
    private String mLastMonthFactAmount;	//上月完成量
    private String mPlanQuantity;			//目标量
    private String mThisMonthFinishAmount;	//当前累计完成量
    	
	public int getSortID() {
		return mSortID;
	}
	public void setSortID(int SortID) {
		this.mSortID = SortID;
	}
	public int getCommodityID() {
		return mCommodityID;
	}
	public void setCommodityID(int commodityID) {
		this.mCommodityID = commodityID;
	}
	public String getScaleName() {
		return mScaleName;
	}
	public void setScaleName(String scaleName) {
		this.mScaleName = scaleName;
	}
	public int getScaleID() {
		return mScaleID;
	}
	public void setScaleID(int scaleID) {
		this.mScaleID = scaleID;
	}
	public String getCommodityName() {
		return mCommodityName;
	}
	public void setCommodityName(String commodityName) {
		this.mCommodityName = commodityName;
	}
	public int getNameID() {
		return mNameID;
	}
	public void setNameID(int nameID) {
		this.mNameID = nameID;
	}
	public String getCommodityCode() {
		return mCommodityCode;
	}
	public void setCommodityCode(String commodityCode) {
		this.mCommodityCode = commodityCode;
	}
	public int getBots() {
		return mBots;
	}
	public void setBots(int bots) {
		this.mBots = bots;
	}
	public String getBoxPrice() {
		return mBoxPrice;
	}
	public void setBoxPrice(String boxPrice) {
		this.mBoxPrice = boxPrice;
	}
	public String getBotPrice() {
		return mBotPrice;
	}
	public void setBotPrice(String botPrice) {
		this.mBotPrice = botPrice;
	}
	public String getUnit() {
		return mUnit;
	}
	public void setUnit(String unit) {
		this.mUnit = unit;
	}
	public int getType() {
		return mType;
	}
	public void setType(int type) {
		this.mType = type;
	}
	/**
	 * These accessors keep the m prefix in their names, unlike the others, so callers must use
	 * getmImportantFlag and setmImportantFlag exactly.
	 */
	public int getmImportantFlag() {
		return mImportantFlag;
	}
	public void setmImportantFlag(int mImportantFlag) {
		this.mImportantFlag = mImportantFlag;
	}
	/**
	 * Returns the String exactly as stored, which is null until the setter has been called.
	 */
	public String getIsChannelMust() {
		return mIsChannelMust;
	}
	public void setIsChannelMust(String IsChannelMust) {
		this.mIsChannelMust = IsChannelMust;
	}
	public String getBarCode() {
		return mBarCode;
	}
	public void setBarCode(String barCode) {
		this.mBarCode = barCode;
	}
	public String getChannelPrice() {
		return mChannelPrice;
	}
	public void setChannelPrice(String channelPrice) {
		this.mChannelPrice = channelPrice;
	}
	public String getRetailPrice() {
		return mRetailPrice;
	}
	public void setRetailPrice(String retailPrice) {
		this.mRetailPrice = retailPrice;
	}
	public String getPrice() {
		return mPrice;
	}
	public void setPrice(String price) {
		this.mPrice = price;
	}
	public String getBUnit() {
		return mBUnit;
	}
	public void setBUnit(String bunit) {
		this.mBUnit = bunit;
	}
	/**
	 * getRadio and setRadio are the only accessors for mRatio; this class has no getRatio.
	 */
	public int getRadio() {
		return mRatio;
	}
	public void setRadio(int radio) {
		this.mRatio = radio;
	}
	public int getInterSortID() {
		return mInterSortID;
	}
	public void setInterSortID(int InterSortID) {
		this.mInterSortID = InterSortID;
	}
	/**
	 * From here on each setter comes before its getter; the pairs still store and return one field
	 * each.
	 */
	public void setReturnPrice(String ReturnPrice) {
		this.mReturnPrice = ReturnPrice;
	}
	public String getReturnPrice() {
		return mReturnPrice;
	}
	public void setReturnSmallPrice(String ReturnSmallPrice) {
		this.mReturnSmallPrice = ReturnSmallPrice;
	}
	public String getReturnSmallPrice() {
		return mReturnSmallPrice;
	}
	/**
	 * The modifiable flags are ints with no range check, so any value passed in is kept.
	 */
	public void setTerminalPriceModify(int TerminalPriceModify) {
		this.mTerminalPriceModify = TerminalPriceModify;
	}
	public int getTerminalPriceModify() {
		return mTerminalPriceModify;
	}	
	public void setReturnChannelPrice(String ReturnChannelPrice) {
		this.mReturnChannelPrice = ReturnChannelPrice;
	}
	public String getReturnChannelPrice() {
		return mReturnChannelPrice;
	}
	/**
	 * Same as the terminal-price flag: any int is stored, and the default is 0.
	 */
	public void setTermialChannelPriceModify(int TermialChannelPriceModify) {
		this.mTermialChannelPriceModify = TermialChannelPriceModify;
	}
	public int getTermialChannelPriceModify() {
		return mTermialChannelPriceModify;
	}
	public void setMaxReturnPrice(String MaxReturnPrice) {
		this.mMaxReturnPrice = MaxReturnPrice;
	}
	public String getMaxReturnPrice() {
		return mMaxReturnPrice;
	}
	public void setMaxReturnSmallPrice(String MaxReturnSmallPrice) {
		this.mMaxReturnSmallPrice = MaxReturnSmallPrice;
	}
	public String getMaxReturnSmallPrice() {
		return mMaxReturnSmallPrice;
	}
	public void setBoxMaxPrice(String BoxMaxPrice) {
		this.mBoxMaxPrice = BoxMaxPrice;
	}
	public String getBoxMaxPrice() {
		return mBoxMaxPrice;
	}
	public void setBotMaxPrice(String BotMaxPrice) {
		this.mBotMaxPrice = BotMaxPrice;
	}
	public String getBotMaxPrice() {
		return mBotMaxPrice;
	}
	public void setBoxAdventPrice(String BoxAdventPrice) {
		this.mBoxAdventPrice = BoxAdventPrice;
	}
	public String getBoxAdventPrice() {
		return mBoxAdventPrice;
	}
	public void setBoxAdventMaxPrice(String BoxAdventMaxPrice) {
		this.mBoxAdventMaxPrice = BoxAdventMaxPrice;
	}
	public String getBoxAdventMaxPrice() {
		return mBoxAdventMaxPrice;
	}
	public void setBotAdventPrice(String BotAdventPrice) {
		this.mBotAdventPrice = BotAdventPrice;
	}
	public String getBotAdventPrice() {
		return mBotAdventPrice;
	}
	public void setBotAdventMaxPrice(String BotAdventMaxPrice) {
		this.mBotAdventMaxPrice = BotAdventMaxPrice;
	}
	public String getBotAdventMaxPrice() {
		return mBotAdventMaxPrice;
	}
	public void setChannelMaxPrice(String ChannelMaxPrice) {
		this.mChannelMaxPrice = ChannelMaxPrice;
	}
	public String getChannelMaxPrice() {
		return mChannelMaxPrice;
	}
	/**
	 * Stores any int, although the field comment names only 1 and 0.
	 */
	public void setExpirationCloselyAlarm(int ExpirationCloselyAlarm) {
		this.mExpirationCloselyAlarm = ExpirationCloselyAlarm;
	}
	public int getExpirationCloselyAlarm() {
		return mExpirationCloselyAlarm;
	}
	public void setSelfDefineSortID(int SelfDefineSortID) {
		this.mSelfDefineSortID = SelfDefineSortID;
	}
	public int getSelfDefineSortID() {
		return mSelfDefineSortID;
	}
	/**
	 * 设置大箱条形码
	 * @param bigBarCode
	 */
	public void setBigBarCode(String bigBarCode) {
		this.mBigBarCode = bigBarCode;
	}
	/**
	 * 获取大箱条形码
	 */
	public String getBigBarCode() {
		return mBigBarCode;
	}
	/**
	 * Shelf-life enable and shelf life are stored independently; setting one does not change the
	 * other.
	 */
	public void setShelfLifeEnable(int ShelfLifeEnable) {
		this.mShelfLifeEnable = ShelfLifeEnable;
	}
	public int getShelfLifeEnable() {
		return mShelfLifeEnable;
	}
	/**
	 * The unit of the shelf-life number is not fixed by this class; the int is kept as given.
	 */
	public void setShelfLife(int ShelfLife) {
		this.mShelfLife = ShelfLife;
	}
	public int getShelfLife() {
		return mShelfLife;
	}
	public int getExpirationCloselyAlarmNum() {
		return mExpirationCloselyAlarmNum;
	}
	public void setExpirationCloselyAlarmNum(int ExpirationCloselyAlarmNum) {
		this.mExpirationCloselyAlarmNum = ExpirationCloselyAlarmNum;
	}
	public int getExpirationCloselyAlarmSmallNum() {
		return mExpirationCloselyAlarmSmallNum;
	}
	/**
	 * Pairs with the whole-box conversion number above; the two are set separately and not checked
	 * against each other.
	 */
	public void setExpirationCloselyAlarmSmallNum(
			int ExpirationCloselyAlarmSmallNum) {
		this.mExpirationCloselyAlarmSmallNum = ExpirationCloselyAlarmSmallNum;
	}
	public String getBeginTime() {
		return mBeginTime;
	}
	/**
	 * Stores the String unchanged, so an empty or malformed time is accepted.
	 */
	public void setBeginTime(String BeginTime) {
		this.mBeginTime = BeginTime;
	}
	public String getEndTime() {
		return mEndTime;
	}
	public void setEndTime(String EndTime) {
		this.mEndTime = EndTime;
	}
	public String getLastMonthFactAmount() {
		return mLastMonthFactAmount;
	}
	public void setLastMonthFactAmount(String LastMonthFactAmount) {
		this.mLastMonthFactAmount = LastMonthFactAmount;
	}
	public String getPlanQuantity() {
		return mPlanQuantity;
	}
	/**
	 * The target quantity is kept as text, like the completed amounts around it.
	 */
	public void setPlanQuantity(String PlanQuantity) {
		this.mPlanQuantity = PlanQuantity;
	}
	public String getThisMonthFinishAmount() {
		return mThisMonthFinishAmount;
	}
	/**
	 * Last accessor; like the others it only overwrites the field, with no side effects.
	 */
	public void setThisMonthFinishAmount(String ThisMonthFinishAmount) {
		this.mThisMonthFinishAmount = ThisMonthFinishAmount;
	}
}
