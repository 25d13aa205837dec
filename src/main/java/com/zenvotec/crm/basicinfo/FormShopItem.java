/*
 * Holds one shop's record as plain fields with getters and setters: identity, contact, address,
 * agreement, visit-cycle and display-area data. Nearly every accessor just reads or writes one
 * field. The one path with logic is the franchiser ID: setStrFranchiserID stores the raw text and
 * then calls setFranchiserId to parse it into the franchiserIds array, which getFranchiserId and
 * getFranchiserIds read back. Eight String fields start as empty strings while the rest start
 * null, and every int starts at 0, so an unset field's default depends on its declaration.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.utils.GpsUtils;

public class FormShopItem {
	
	private String CustomerCode;
	private String CustomerName;
	private String ShortName;
	private int ShopID;
	private int VT;
	private int ChannelID;//渠道ID
	private int PolicyID;//政策ID
	private String ResponsableMan;//负责人
	private String LinkMobile;//联系手机
	/**
	 * Starts as an empty string, unlike most String fields here, so getPhone returns "" rather
	 * than null until set; setPhone(null) still stores null.
	 */
	private String phone = "";
	private String CustomerAddress;
	private int pointID;
	/**
	 * Raw franchiser ID text as last given to setStrFranchiserID. It is not rebuilt when
	 * setFranchiserId is called on its own, so it can then differ from franchiserIds.
	 */
	private String StrFranchiserID;//品牌商ID
	/**
	 * Parsed form of the franchiser ID text, written only by setFranchiserId; null until that
	 * runs, and read by getFranchiserId and getFranchiserIds.
	 */
	private int[] franchiserIds;
	private String StrDeliverID;//物流ID
	private String StrSecondDeliverID;//物流ID
	private String StrCommodityID;//经营商品
	private String FranchiserName;//品牌商名称
	private int State;//终端维护状态典型
	private int	S;//签订协议状态
	private int X;
	private int Y;
	private int Flag;//学习终端维护标记
	private String mail;
	private int areaId;
	private String boss;
	private String street;
	private String bank;
	private String number;
	private String licence;//执照号码
	private String Tax;//纳税人识别号
	private String Area;//使用面积
	private int Cooperation;//是否合作
	/**
	 * Kept independent of Cooperation; nothing here clears it when Cooperation changes.
	 */
	private String noCoopReason;//不合作原因
	private int Type;//文化类型
	/**
	 * visitCyc and visitCycNum are separate ints with no check that the count fits within the
	 * cycle.
	 */
	private int visitCyc;//拜访周期
	private int visitCycNum;//拜访周期中产出次数
	private int visitFreg;
	private String defineArea;
	private int cashNum;//现金柜数量
	private String distribution;
	private String completion;
	private int defineChannel;//自定义渠道
	private int kaID;
	/**
	 * Reached through getMonthVisitedTime and setMonthVisitedTime, names that differ from the
	 * field, so searching by the field name will not find its accessors.
	 */
	private int mVisitTime;//已拜访次数
	private int necessaryConfigID;
	/**
	 * Starts as an empty string, so getRejectReason returns "" when no reason was set.
	 */
	private String rejectReason = "";//驳回原因
	private String DeliverName;//配送商名称
	private int tgShop;//是否为团购商 0否 1是
	/**
	 * Both agreement times start as empty strings and are stored as given, with no date parsing
	 * and no check that start comes before end.
	 */
	private String startTime = "";//终端协议开始时间
	private String endTime = "";//终端协议结束时间
	private String shopArea;//分区名称
	/**
	 * Areas and shelf counts are held as text, so callers must parse them before arithmetic and
	 * may meet null or non-numeric values.
	 */
	private String foodArea;//粮食库面积
	private String milkArea;//乳制品面积
	private String foodShelf;//粮食库货架数
	private String milkShelf;//乳制品货架数
	private int isDevelop;//是否开发 0=终端维护  1=终端开发
	private String orderCommodityID;//订货品项
	/**
	 * Independent of kaID; no code here keeps the two consistent.
	 */
	private int isKA;//ka类型
	private int supplyMode;//供铺方式
	private int deliverType;//配送类型
	private String defined;//终端维护自定义
	private String HistoryCompetition;//历史竞品
	private int customerSystemId;//终端体系id
	private int shopType;
	private int IsFactoryFee;//是否要厂家费用
	private String ContactInfo;//联系方式
	private int IsTakePhoto;//是否要求拍照 0=不拍照  1=拍照
	private int IsNeedCollectShopInfo;
	private int CustomerType;//集团类型
	private int ServerMode;//集团服务类型
	/**
	 * CPCode, FranchiserShopCode, Sale and PhotoIds all start as empty strings, so their getters
	 * return "" until a setter stores another value.
	 */
	private String CPCode = "" ;//并网编码
	private String FranchiserShopCode = "" ;//维护终端编码
	private String Sale = "";
	private String PhotoIds = "";
	private int ShopSource;
	
	public int getIsNeedCollectShopInfo() {
		return IsNeedCollectShopInfo;
	}
	public void setIsNeedCollectShopInfo(int isNeedCollectShopInfo) {
		IsNeedCollectShopInfo = isNeedCollectShopInfo;
	}
	public String getCustomerCode() {
		return CustomerCode;
	}
	public void setCustomerCode(String customerCode) {
		CustomerCode = customerCode;
	}
	public String getCustomerName() {
		return CustomerName;
	}
	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}
	public String getShortName() {
		return ShortName;
	}
	public void setShortName(String shortName) {
		ShortName = shortName;
	}
	public int getShopID() {
		return ShopID;
	}
	public void setShopID(int shopID) {
		ShopID = shopID;
	}
	public int getVT() {
		return VT;
	}
	public void setVT(int vT) {
		VT = vT;
	}
	public int getChannelID() {
		return ChannelID;
	}
	public void setChannelID(int channelID) {
		ChannelID = channelID;
	}
	public int getPolicyID() {
		return PolicyID;
	}
	public void setPolicyID(int policyID) {
		PolicyID = policyID;
	}
	public String getResponsableMan() {
		return ResponsableMan;
	}
	public void setResponsableMan(String responsableMan) {
		ResponsableMan = responsableMan;
	}
	public String getLinkMobile() {
		return LinkMobile;
	}
	public void setLinkMobile(String linkMobile) {
		LinkMobile = linkMobile;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String Phone) {
		this.phone = Phone;
	}
	public String getCustomerAddress() {
		return CustomerAddress;
	}
	public void setCustomerAddress(String customerAddress) {
		CustomerAddress = customerAddress;
	}
	public int getPointID() {
		return pointID;
	}
	public void setPointID(int pointID) {
		this.pointID = pointID;
	}
	public String getStrFranchiserID() {
		return StrFranchiserID;
	}
	/**
	 * Stores the raw text first and then hands the same text to setFranchiserId, so after this
	 * call both franchiser fields come from one input. For example, "3;7" is kept as text and also
	 * passed on for parsing.
	 */
	public void setStrFranchiserID(String strFranchiserID) {
		StrFranchiserID = strFranchiserID;
		// Runs after the assignment, so the parsed array follows the text given in this call.
		setFranchiserId(strFranchiserID);
	}
	/**
	 * Returns the stored array itself rather than a copy, so a caller that writes into it changes
	 * this object's IDs. Returns null before any parse has run.
	 */
	public int[] getFranchiserIds() {
		return franchiserIds;
	}
	/**
	 * Returns the first parsed ID, or 0 when the array is null; with the array {12, 5} it returns
	 * 12. A non-null array must hold at least one element, since index 0 is read without a length
	 * check.
	 */
	public int getFranchiserId() {
		return franchiserIds != null ? franchiserIds[0] : 0;
	}
	/**
	 * Sets only the parsed array, passing the text to GpsUtils.parseNumberString with ";" and 0.
	 * StrFranchiserID keeps its old value, so call setStrFranchiserID when both must change. Its
	 * String parameter also differs from the int type that getFranchiserId returns.
	 */
	public void setFranchiserId(String strFranchiserID) {
		franchiserIds = GpsUtils.parseNumberString(strFranchiserID, ";", 0);
	}
	public String getStrDeliverID() {
		return StrDeliverID;
	}
	public void setStrDeliverID(String strDeliverID) {
		StrDeliverID = strDeliverID;
	}
	public String getStrSecondDeliverID() {
		return StrSecondDeliverID;
	}
	public void setStrSecondDeliverID(String strSecondDeliverId) {
		this.StrSecondDeliverID = strSecondDeliverId;
	}
	public String getStrCommodityID() {
		return StrCommodityID;
	}
	public void setStrCommodityID(String strCommodityID) {
		StrCommodityID = strCommodityID;
	}
	public String getFranchiserName() {
		return FranchiserName;
	}
	public void setFranchiserName(String franchiserName) {
		FranchiserName = franchiserName;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public int getS() {
		return S;
	}
	public void setS(int s) {
		S = s;
	}
	public int getX() {
		return X;
	}
	public void setX(int x) {
		X = x;
	}
	public int getY() {
		return Y;
	}
	public void setY(int y) {
		Y = y;
	}
	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		Flag = flag;
	}
	public String getMail() {
		return mail;
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
	public int getAreaId() {
		return areaId;
	}
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}
	public String getBoss() {
		return boss;
	}
	public void setBoss(String boss) {
		this.boss = boss;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public String getBank() {
		return bank;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getLicence() {
		return licence;
	}
	public void setLicence(String licence) {
		this.licence = licence;
	}
	public String getTax() {
		return Tax;
	}
	public void setTax(String tax) {
		Tax = tax;
	}
	public void setArea(String area) {
		this.Area = area;
	}
	public String getArea() {
		return Area;
	}
	public void setCooperation(int cooperation){
		this.Cooperation = cooperation;
	}
	public int getCooperation() {
		return Cooperation;
	}
	public void setNoCoopReason(String noCoopReason){
		this.noCoopReason = noCoopReason;
	}
	public String getNoCoopReason() {
		return noCoopReason;
	}
	public void setType(int type) {
		this.Type = type;
	}
	public int getType() {
		return Type;
	}
	/**
	 * No range check: a zero or negative cycle is stored as given.
	 */
	public void setVisitCyc(int visitcyc) {
		this.visitCyc = visitcyc;
	}
	
	public int getVisitCyc() {
		return visitCyc;
	}
	
	public void setVisitCycNum(int visitcycnum) {
		this.visitCycNum = visitcycnum;
	}
	
	public int getVisitCycNum() {
		return visitCycNum;
	}
	
	public void setVisitFreg(int visitfreg) {
		this.visitFreg = visitfreg;
	}
	
	public int getVisitFreg() {
		return visitFreg;
	}
	
	public void setDefineArea(String definearea) {
		this.defineArea = definearea;
	}
	
	public String getDefineArea() {
		return defineArea;
	}

	public int getCashNum() {
		return cashNum;
	}
	
	public void setCashNum(int cashnum) {
		this.cashNum = cashnum;
	}
	
	public String getDistribution() {
		return distribution;
	}
	
	public void setDistribution(String distribution) {
		this.distribution = distribution;
	}	
	
	public String getCompletion() {
		return completion;
	}
	
	public void setCompletion(String completion) {
		this.completion = completion;
	}
	
	public int getDefineChannel() {
		return defineChannel;
	}
	
	public void setDefineChannel(int definechannel) {
		this.defineChannel = definechannel;
	}
	
	public int getKAID() {
		return kaID;
	}
	
	public void setKAID(int kaid) {
		this.kaID = kaid;
	}
	
	public int getMonthVisitedTime() {
		return mVisitTime;
	}
	
	public void setMonthVisitedTime(int visitedtime) {
		this.mVisitTime = visitedtime;
	}
	
	public String getRejectReason() {
		return rejectReason;
	}
	
	public void setRejectReason(String reason) {
		this.rejectReason = reason;
	}
	
	public void setDeliverName(String deliverName) {
		DeliverName = deliverName;
	}
	
	public String getDeliverName() {
		return DeliverName;
	}
	
	/**
	 * Stores any int as given; values other than 0 and 1 are not rejected.
	 */
	public void setTgShop(int tgshop) {
		tgShop = tgshop;
	}
	
	public int getTgShop() {
		return tgShop;
	}
	
	/**
	 * Stores the text as given, including null, which replaces the empty-string default.
	 */
	public void setStartTime(String time) {
		startTime = time;
	}
	
	public String getStartTime() {
		return startTime;
	}
	public void setEndTime(String time) {
		endTime = time;
	}
	
	public String getEndTime() {
		return endTime;
	}
	public void setShopArea(String area) {
		shopArea = area;
	}
	
	public String getShopArea() {
		return shopArea;
	}
	public void setFoodArea(String area) {
		foodArea = area;
	}
	
	public String getFoodArea() {
		return foodArea;
	}
	
	public void setMilkArea(String area) {
		milkArea = area;
	}
	
	public String getMilkArea() {
		return milkArea;
	}
	
	public void setFoodShelf(String shelf) {
		foodShelf = shelf;
	}
	
	public String getFoodShelf() {
		return foodShelf;
	}
	
	public void setMilkShelf(String shelf) {
		milkShelf = shelf;
	}
	
	public String getMilkShelf() {
		return milkShelf;
	}
	
	public int getIsDevelop(){
		 return isDevelop;
	}
	
	public void setIsDevelop(int isdevelop){
		this.isDevelop = isdevelop;
	}
	
	public void setOrderCommodityID(String orderCommodityID) {
		this.orderCommodityID = orderCommodityID;
	}
	
	public String getOrderCommodityID() {
		return orderCommodityID;
	}

	public void setSupplyMode(int supplyMode) {
		this.supplyMode = supplyMode;
	}

	public int getSupplyMode() {
		return supplyMode;
	}
	public void setIsKA(int isKA) {
		this.isKA = isKA;
	}

	public int getIsKA() {
		return isKA;
	}
	
	public int getDeliverType() {
		return deliverType;
	}
	
	public void setDeliverType(int type) {
		this.deliverType = type;
	}

	public String getDefined() {
		return defined;
	}

	public void setDefined(String defined) {
		this.defined = defined;
	}

	public String getHistoryCompetition() {
		return HistoryCompetition;
	}

	public void setHistoryCompetition(String historyCompetition) {
		HistoryCompetition = historyCompetition;
	}

	public int getCustomerSystemId() {
		return customerSystemId;
	}

	public void setCustomerSystemId(int customerSystemId) {
		this.customerSystemId = customerSystemId;
	}

	public int getShopType() {
		return shopType;
	}

	public void setShopType(int shopType) {
		this.shopType = shopType;
	}

	public int getIsFactoryFee() {
		return IsFactoryFee;
	}

	public void setIsFactoryFee(int isFactoryFee) {
		IsFactoryFee = isFactoryFee;
	}

	public String getContactInfo() {
		return ContactInfo;
	}

	public void setContactInfo(String contactInfo) {
		ContactInfo = contactInfo;
	}

	public int getIsTakePhoto() {
		return IsTakePhoto;
	}

	public void setIsTakePhoto(int isTakePhoto) {
		IsTakePhoto = isTakePhoto;
	}

	public String getCPCode() {
		return CPCode;
	}

	public void setCPCode(String cpCode) {
		CPCode = cpCode;
	}

	public String getFranchiserShopCode() {
		return FranchiserShopCode;
	}

	public void setFranchiserShopCode(String franchiserShopCode) {
		FranchiserShopCode = franchiserShopCode;
	}

	public String getSale() {
		return Sale;
	}

	public void setSale(String sale) {
		Sale = sale;
	}

	public String getPhotoIds() {
		return PhotoIds;
	}

	public void setPhotoIds(String photoIds) {
		PhotoIds = photoIds;
	}

	public int getShopSource() {
		return ShopSource;
	}

	public void setShopSource(int shopSource) {
		ShopSource = shopSource;
	}

	public int getNecessaryConfigID() {
		return necessaryConfigID;
	}

	public void setNecessaryConfigID(int necessaryConfigID) {
		this.necessaryConfigID = necessaryConfigID;
	}

	public int getCustomerType() {
		return CustomerType;
	}

	public void setCustomerType(int customerType) {
		CustomerType = customerType;
	}

	public int getServerMode() {
		return ServerMode;
	}

	public void setServerMode(int serverMode) {
		ServerMode = serverMode;
	}

	
	
	
	
}
