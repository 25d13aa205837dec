/*
 * Carries the previous-visit data for one shop, which the last-visit query builds and the visit
 * screen reads. It is a plain bean with one getter and setter per field and no validation or
 * defaults, so unset strings stay null and ints stay 0.
 */
package com.zenvotec.crm.visit;

/**
 * 上次拜访数据
 */
public class LastVisitForm {

    /****KA行销拜访相关数据***/
	private String mLastMatter;    		//上次事宜
	private int mShopID;				//门店编号
	private String mLastVisitTime;		//拜访时间
	private String mLastMemo;			//备忘信息
	private String mLastSKU;			//SKU信息
	private String mLastOrderTime;		//上次订单时间
	private String mUnOrderSKU; 		//未定货SKU
	private String mLastOrder;			//上次订单
	private int    mType;				//订单提交标志 0－没有提交 1－提交了

	/****进销存数据**/
	private String mLastStock;          //上次库存

	/****陈列数据***/
	private String mLastPromotion;      //上次陈列

	/**
	 * These summary values are stored as strings even where they describe averages or rates, so
	 * any number parsing or formatting is left to the code that reads them.
	 */
	private String mLastSixTimesAvgOrder;  //六次平均订单状态
	private String mLastPrimary;      		//本月份初总库存
	private String mLastPlanOrder;			//拜访计划执行率
	private String mSaleCommodity;			//动销智能提醒
	private String mLastPhoneOrder;    //上次手机订单
    private String mLastNecessarySell;   //上一次必卖品

	private String mLastCheck;         //上次稽查

	/*******旗舰店上次稽查,主推品信息 ***********/
	private String mLastMajorGoods;    //上次主推品
	private String mLastGoodsRate;     //占比
	/**
	 * This is the only field without the m prefix, and its accessors are named getVisitID and
	 * setVisitID.
	 */
	private  int visitID;


	public String getLastMatter() {
		return mLastMatter;
	}
	public void setLastMatter(String mLastMatter) {
		this.mLastMatter = mLastMatter;
	}
	public int getShopID() {
		return mShopID;
	}
	public void setShopID(int mShopID) {
		this.mShopID = mShopID;
	}
	public String getLastVisitTime() {
		return mLastVisitTime;
	}
	public void setLastVisitTime(String mLastVisitTime) {
		this.mLastVisitTime = mLastVisitTime;
	}
	public String getLastMemo() {
		return mLastMemo;
	}
	public void setLastMemo(String mLastMemo) {
		this.mLastMemo = mLastMemo;
	}
	public String getLastSKU() {
		return mLastSKU;
	}
	public void setLastSKU(String orderSKU) {
		this.mLastSKU = orderSKU;
	}
	public String getLastOrderTime() {
		return mLastOrderTime;
	}
	public void setLastOrderTime(String orderTime) {
		this.mLastOrderTime = orderTime;
	}
	/**
	 * The accessor names use a lowercase u after get and set, so callers must use exactly
	 * getunOrderSKU and setunOrderSKU.
	 */
	public String getunOrderSKU() {
		return mUnOrderSKU;
	}
	public void setunOrderSKU(String unorderSKU) {
		this.mUnOrderSKU = unorderSKU;
	}
	public String getLastOrder() {
		return mLastOrder;
	}
	public void setLastOrder(String order) {
		this.mLastOrder = order;
	}

	public void setLastStock(String laststock) {
		this.mLastStock = laststock;
	}

	public String getLastStock() {
		return mLastStock;
	}

	public void setLastPromotion(String lastpromotion) {
		mLastPromotion = lastpromotion;
	}

	public String getLastPromotion() {
		return mLastPromotion;
	}

	/**
	 * The int is stored as given with no range check, so values other than 0 and 1 pass through
	 * unchanged.
	 */
	public void setType(int type){
		mType = type;
	}

	public int getType(){
		return mType;
	}

	public void setLastSixTimesAvgOrder(String avg){
		mLastSixTimesAvgOrder = avg;
	}

	public String getLastSixTimesAvgOrder(){
		return mLastSixTimesAvgOrder;
	}

	public void setLastPrimary(String lastPrimary){
		mLastPrimary = lastPrimary;
	}

	public String getLastPrimary(){
		return  mLastPrimary;
	}

	public void setLastPlanOrder(String lastplanOrder){
		mLastPlanOrder = lastplanOrder;
	}

	public String getLastPlanOrder(){
		return  mLastPlanOrder;
	}

	public void setSaleCommodity(String saleCommodity){
		mSaleCommodity = saleCommodity;
	}

	public String getSaleCommodity(){
		return mSaleCommodity;
	}

	public void setLastPhoneOrder(String lastPhoneOrder){
		mLastPhoneOrder = lastPhoneOrder;
	}

	public String getLastPhoneOrder(){
		return mLastPhoneOrder;
	}

	public void setLastCheck(String lastCheck){
		mLastCheck = lastCheck;
	}

	public String getLastCheck(){
		return mLastCheck;
	}

	/**
	 * Unlike the other accessors, these two keep the m prefix in their names.
	 */
	public String getmLastMajorGoods() {
		return mLastMajorGoods;
	}

	public void setmLastMajorGoods(String mLastMajorGoods) {
		this.mLastMajorGoods = mLastMajorGoods;
	}

	public String getLastGoodsRate() {
		return mLastGoodsRate;
	}

	public void setLastGoodsRate(String mLastGoodsRate) {
		this.mLastGoodsRate = mLastGoodsRate;
	}

	public String getLastNecessarySell(){
		return mLastNecessarySell;
	}

	/**
	 * The setter's name ends in "Selle" while the getter ends in "Sell"; both work on
	 * mLastNecessarySell, so search for both names when tracing its use.
	 */
	public void setLastNecessarySelle(String lastNecessarySell){
		mLastNecessarySell = lastNecessarySell;
	}

	public int getVisitID() {
		return visitID;
	}

	public void setVisitID(int visitID) {
		this.visitID = visitID;
	}
}
