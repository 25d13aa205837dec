/*
 * Holds the data of one printable bill: text fields for the header, amounts kept as strings, a
 * bill type, and two lists of nested items (commodities and money entries). Callers fill it
 * through the public setters. They then call getPrintStr with a BillEnum.NameType for each field
 * they want to print. The private getters feed that switch and turn a null field into an empty
 * string. Amounts stay as text until printing, when they are parsed and formatted to two decimal
 * places. Both inner classes are non-static, so each item is created from an existing BillItem, as
 * in bill.new CommodityItem().
 */
package com.zenvotec.crm.basicinfo.printbill;

import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/**
 * Every String field starts as an empty string, so an unset field prints as "". The setters accept
 * null, and the private getters map it back to "".
 */
public class BillItem {
	//单据编号
	private int mBillNum;
	//客户名称
	private String mCustomerName = "";
	//联系电话
	private String mLinkMobile = "";
	//负责人
	private String mResponsableMan = "";
	//业务员
	private String mSalesman = "";
	//业务员电话
	private String mSalesmanTel = "";
	//经销商
	private String mFranchiser = "";
	//经销商电话
	private String mFranchiserTel = "";
	//送货地址
	private String mCustomerAddress = "";
	//打印日期
	private String mDate = "";
	//应收金额
	private String mAccount = "";
	//优惠金额
	private String mDiscount = "";
	//本次回款
	private String mCurrentPaid = "";
	//预存冲抵
	private String mAdvancePaid = "";
	//签名
	private String mSignature = "";
	//总优惠金额
	private String mAllDiscount = "";
	//总回款金额
	private String mAllCurrentPaid = "";
	//本次总冲抵
	private String mAllAdvance = "";
	//本次总回款
	private String mAllArrears = "";
	//备注
	private String mRemark = "";
	//单据类型
	int mBillType;
	//商品列表
	private ArrayList<CommodityItem> mCommodityList = new ArrayList<CommodityItem>();
	//帐期列表
	private ArrayList<MoneyItem> mMoneyList = new ArrayList<MoneyItem>();
	
	/**
	 * The number is kept as an int, so getPrintStr prints it through String.valueOf with no
	 * padding or grouping. For example, 42 prints as "42".
	 */
	public void setBillNum(int mPieceNum){
		this.mBillNum = mPieceNum;
	}
	public int getBillNum(){
		return this.mBillNum;
	}
	public void setCustomerName(String customerName){
		this.mCustomerName = customerName;
	}
	public void setLinkMobile(String linkMobile){
		this.mLinkMobile = linkMobile;
	}
	
	public void setResponsableMan(String responsableMan ){
		this.mResponsableMan = responsableMan;
	}
	
	public void setSalesman(String salesman){
		this.mSalesman = salesman;
	}
	public void setSalesmanTel(String salesmanTel){
		this.mSalesmanTel = salesmanTel;
	}
	public void setFranchiser(String franchiser){
		this.mFranchiser = franchiser;
	}
	public void setFranchiserTel(String franchiserTel){
		this.mFranchiserTel = franchiserTel;
	}
	public void setCustomerAddress(String customerAddress){
		this.mCustomerAddress = customerAddress;
	}
	public void setDate(String date){
		this.mDate = date;
	}
	/**
	 * The amount setters store the raw string and parse nothing. Text that is not a number is only
	 * met later, when getPrintStr passes it to GpsUtils.strToFloat.
	 */
	public void setAccount(String amountReceivable){
		this.mAccount = amountReceivable;
	}
	public void setDiscount(String discountAmount){
		this.mDiscount = discountAmount;
	}
	public void setCurrentPaid(String thisColletion){
		this.mCurrentPaid = thisColletion;
	}
	public void setAdvancePaid(String advancesOffset){
		this.mAdvancePaid = advancesOffset;
	}
	public void setSignature(String signature){
		this.mSignature = signature;
	}
	public void setAllDiscount(String mustReturn){
		this.mAllDiscount = mustReturn;
	}
	public void setAllCurrentPaid(String wipingZero){
		this.mAllCurrentPaid = wipingZero;
	}
	public void setAllArrears(String thisReturn){
		this.mAllArrears = thisReturn;
	}
	public void setAllAdvance(String advanceDeposit){
		this.mAllAdvance = advanceDeposit;
	}
	public void setRemark(String remark){
		this.mRemark = remark;
	}
	/**
	 * Returns the list object itself, not a copy, so items a caller adds to it become part of this
	 * bill.
	 */
	public ArrayList<CommodityItem> getCommodityList(){
		return this.mCommodityList;
	}
	/**
	 * Stores the caller's reference as is. Passing null makes getCommodityList return null
	 * afterwards.
	 */
	public void setCommodityList(ArrayList<CommodityItem> commodityList){
		this.mCommodityList = commodityList;
	}
	
	public ArrayList<MoneyItem> getMoneyList(){
		return this.mMoneyList;
	}
	/**
	 * Like setCommodityList, this keeps the given reference, so later changes to that list show up
	 * in this bill.
	 */
	public void setMoneyList(ArrayList<MoneyItem> commodityList){
		this.mMoneyList = commodityList;
	}
	/**
	 * Maps one print field name to its text. Text fields go through their private getter, so null
	 * becomes "". The eight amount fields go through GpsUtils.strToFloat and then
	 * String.format("%.2f"); for example, a float of 12.5 prints as "12.50", with the decimal
	 * separator of the default locale. A constant with no case below returns the initial "". A
	 * null nameType throws NullPointerException at the switch, as Java does when switching on a
	 * null enum.
	 */
	public String getPrintStr(BillEnum.NameType nameType){
		String printStr ="";
		switch(nameType){
		case BILLNUM:
			printStr = String.valueOf(getBillNum());
			break;
		case CUSTOMERNAME:
			printStr = getCustomerName();
			break;
		case LINKMOBILE:
			printStr = getLinkMobile();
			break;
		case RESPONSABLEMAN:
			printStr = getResponsableMan();
			break;
		case SALESMAN:
			printStr = getSalesman();
			break;
		case SALESMANTEL:
			printStr = getSalesmanTel();
			break;
		case FRANCHISER:
			printStr = getFranchiser();
			break;
		case FRANCHISERTEL:
			printStr = getFranchiserTel();
			break;
		case CUSTOMERADDRESS:
			printStr = getCustomerAddress();
			break;
		case DATE:
			printStr = getDate();
			break;
		case ACCOUNT:
			// %.2f rounds to two places, so 3.456 prints as "3.46". The result for empty or
			// non-numeric text depends on what strToFloat returns for it.
			printStr = String.format("%.2f", GpsUtils.strToFloat(getAccount()));
			break;
		case DISCOUNT:
			printStr = String.format("%.2f", GpsUtils.strToFloat(getDiscount()));
			break;
		case CURRENTPAID:
			printStr = String.format("%.2f", GpsUtils.strToFloat(getCurrentPaid()));
			break;
		case ADVANCEPAID:
			printStr = String.format("%.2f", GpsUtils.strToFloat(getAdvancePaid()));
			break;
		case SIGNATURE:
			printStr = getSignature();
			break;
		case ALLDISCOUNT:
			printStr = String.format("%.2f", GpsUtils.strToFloat(getAllDiscount()));
			break;
		case ALLCURRENTPAID:
			printStr = String.format("%.2f", GpsUtils.strToFloat(getAllCurrentPaid()));
			break;
		case ALLADVANCE:
			printStr = String.format("%.2f", GpsUtils.strToFloat(getAllAdvance()));
			break;
		case ALLARREARS:
			printStr = String.format("%.2f", GpsUtils.strToFloat(getAllArrears()));
			break;
		// ENTER is not a stored field. It yields a line break, so a layout can start a new line
		// between fields.
		case ENTER:
			printStr = getEnter();
			break;
		}
		return printStr;
	}
	/**
	 * These getters serve getPrintStr. Each turns a null field into "", so no text case returns
	 * null.
	 */
	private String getCustomerName(){
		return this.mCustomerName == null ? "" : this.mCustomerName;
	}
	private String getLinkMobile(){
		return this.mLinkMobile == null ? "" : this.mLinkMobile;
	}
	private String getResponsableMan(){
		return this.mResponsableMan == null ? "" : this.mResponsableMan;
	}
	private String getSalesman(){
		return this.mSalesman == null ? "" : this.mSalesman;
	}
	private String getSalesmanTel(){
		return this.mSalesmanTel == null ? "" : this.mSalesmanTel;
	}
	private String getFranchiser(){
		return this.mFranchiser == null ? "" : this.mFranchiser;
	}
	private String getFranchiserTel(){
		return this.mFranchiserTel == null ? "" : this.mFranchiserTel;
	}
	private String getCustomerAddress(){
		return this.mCustomerAddress == null ? "" : this.mCustomerAddress;
	}
	private String getDate(){
		return this.mDate == null ? "" : this.mDate;
	}
	private String getAccount(){
		return this.mAccount == null ? "" : this.mAccount;
	}
	private String getDiscount(){
		return this.mDiscount == null ? "" : this.mDiscount;
	}
	private String getCurrentPaid(){
		return this.mCurrentPaid == null ? "" : this.mCurrentPaid;
	}
	private String getAdvancePaid(){
		return this.mAdvancePaid == null ? "" : this.mAdvancePaid;
	}
	private String getSignature(){
		return this.mSignature == null ? "" : this.mSignature;
	}
	private String getAllDiscount(){
		return this.mAllDiscount == null ? "" : this.mAllDiscount;
	}
	private String getAllCurrentPaid(){
		return this.mAllCurrentPaid == null ? "" : this.mAllCurrentPaid;
	}
	private String getAllArrears(){
		return this.mAllArrears == null ? "" : this.mAllArrears;
	}
	private String getAllAdvance(){
		return this.mAllAdvance == null ? "" : this.mAllAdvance;
	}
	private String getEnter(){
		return "\n";
	}
	/**
	 * The bill type is a plain int and getPrintStr does not read it.
	 */
	public void setBillType(int billType) {
		this.mBillType = billType;
	}
	public int getBillType() {
		return mBillType;
	}
	
	/**
	 * One goods line of the bill. As an inner class it keeps a reference to its BillItem and needs
	 * one in order to be constructed. Only getBatch and getmProductionDate guard against null; the
	 * other getters return whatever was last set, including null.
	 */
	public class CommodityItem {
		private String mBatch = "";
		private String mProductDate = "";
		private int mCommodityId;
		private boolean mIsGift = false;
		private String mBigNum = "";
		private String mBigPrice = "";
		private String mSmallNum = "";
		private String mSmallPrice = "";
		private String mTotal = "";
		private String mCommodityName = "";
		private String mDeliverBigNum = "";
		private String mDeliverSmallNum = "";
		private String mReceiveBigNum = "";
		private String mReceiveSmallNum = "";
		
		public CommodityItem() {

		}
		
		public String getBatch(){
			return mBatch == null ? "" : mBatch;
		}
		public void setBatch(String mBatch) {
			this.mBatch = mBatch;
		}

		public String getmProductionDate() {
			return mProductDate == null ? "" : mProductDate;
		}

		public void setProductDate(String mProductionDate) {
			this.mProductDate = mProductionDate;
		}

		public int getCommodityId() {
			return mCommodityId;
		}

		public void setCommodityId(int mCommodityId) {
			this.mCommodityId = mCommodityId;
		}

		/**
		 * A new item is not a gift until setIsGift(true) is called.
		 */
		public boolean isIsGift() {
			return mIsGift;
		}

		public void setIsGift(boolean mIsGift) {
			this.mIsGift = mIsGift;
		}

		public String getBigNum() {
			return mBigNum;
		}

		public void setBigNum(String mBigNum) {
			this.mBigNum = mBigNum;
		}

		public String getBigPrice() {
			return mBigPrice;
		}

		public void setBigPrice(String mBigPrice) {
			this.mBigPrice = mBigPrice;
		}

		public String getSmallNum() {
			return mSmallNum;
		}

		public void setSmallNum(String mSmallNum) {
			this.mSmallNum = mSmallNum;
		}

		public String getSmallPrice() {
			return mSmallPrice;
		}

		public void setSmallPrice(String mSmallPrice) {
			this.mSmallPrice = mSmallPrice;
		}

		public void setTotal(String mTotal) {
			this.mTotal = mTotal;
		}

		public String getTotal() {
			return mTotal;
		}

		public String getCommodityName() {
			return mCommodityName;
		}

		public void setCommodityName(String mCommodityName) {
			this.mCommodityName = mCommodityName;
		}
		/**
		 * The delivered and received quantities have setters only, so nothing in this class reads
		 * them back.
		 */
		public void setDeliverBigNum(String deliverBigNum) {
			this.mDeliverBigNum = deliverBigNum;
		}
		public void setDeliverSmallNum(String deliverSmallNum) {
			this.mDeliverSmallNum = deliverSmallNum;
		}
		public void setReceiveBigNum(String receiveBigNum) {
			this.mReceiveBigNum = receiveBigNum;
		}
		public void setReceiveSmallNum(String receiveSmallNum) {
			this.mReceiveSmallNum = receiveSmallNum;
		}
		
		
	}

	/**
	 * One entry of the money list. It pairs a bill number and date with an owed amount kept as
	 * text. Like CommodityItem it is an inner class, and its getters return the fields as stored,
	 * including null.
	 */
	public class MoneyItem{
		private String mBillNo = "";
		private String mBillDate = "";
		private String mOweMoney = "";
		private int mBillId;
		
		public MoneyItem(){
			
		}

		
		/**
		 * The id is an int and stays 0 until it is set.
		 */
		public void setBillId(int billId) {
			mBillId = billId;
		}
		
		public int getBillId() {
			return mBillId;
		}
		public void setBillDate(String billDate) {
			this.mBillDate = billDate;
		}
		
		public void setBillNo(String billNo) {
			this.mBillNo = billNo;
		}
		
		public String getBillDate() {
			return mBillDate;
		}
		
		public String getBillNo() {
			return mBillNo;
		}
		
		public void setOweMoney(String oweMoney) {
			this.mOweMoney = oweMoney;
		}
		
		public String getOweMoney() {
			return mOweMoney;
		}
	}
}
