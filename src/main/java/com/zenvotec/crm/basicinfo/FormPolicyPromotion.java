/*
 * Describes one sales promotion: id, title, channel, franchiser, date range, order requirement,
 * gift type, gifted goods and materials with their descriptions, promotion text, validity flag,
 * and a set of gift rule fields covering gift mode, quantities, gift items, commodity mode and
 * sort items. Every field is a plain value copied in and out by a getter and setter pair with no
 * logic, so rules stated in the field notes, such as which codes are allowed, are not enforced
 * here. Unset ints read as 0, which for giftMode and commodityMode is also the first listed code.
 */
package com.zenvotec.crm.basicinfo;

public class FormPolicyPromotion {
	
	private int PromotionID;                 //policyid
	private String Title;                    //title
	private String StrChannel;               //适用渠道
	private String StrFranchiser;            //加盟商
	private String BeginTime;                //开始时间
	private String EndTime;                  //结束时间
	/**
	 * Kept as a raw int code; the class attaches no meaning to its values.
	 */
	private int Type;                        //开单要求
	private int GiftType;                    //赠品类型
	private String StrCommodity;             //赠送商品
	private String StrPromotionGift;         //赠送物料
	private String Content;                  //促销内容
	/**
	 * These description strings are stored separately from StrCommodity and StrPromotionGift and
	 * are never rebuilt from them.
	 */
	private String strComodityDes;           //赠送商品描述
	private String strPromotionGiftDes;      //赠送物料描述
	private int Flag;                        //是否有效
	private int giftMode;                    //赠品方式 ：0：随货赠送 1：下次返送
	private int giftItemsQuantity;           //多少箱 相对赠送 赠品数量
	/**
	 * The condition in the note is not checked anywhere in this class; the value is stored and
	 * returned whatever the other fields hold.
	 */
	private int giftItemsSmallQuantity;      //注 amountType = 2的时候 有效
	private String giftItems;                //赠送赠品
	private int commodityMode;               //商品变化 0:相对 1：绝对
	private String sortItems;                //商品分类
	/**
	 * Set on its own rather than counted from sortItems, so callers must keep the two in step.
	 */
	private int sortItemsCount;              //分类个数
	
	public int getPromotionID() {
		return PromotionID;
	}
	public void setPromotionID(int promotionID) {
		PromotionID = promotionID;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getStrChannel() {
		return StrChannel;
	}
	public void setStrChannel(String strChannel) {
		StrChannel = strChannel;
	}
	public String getStrFranchiser() {
		return StrFranchiser;
	}
	public void setStrFranchiser(String strFranchiser) {
		StrFranchiser = strFranchiser;
	}
	public String getBeginTime() {
		return BeginTime;
	}
	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public int getGiftType() {
		return GiftType;
	}
	public void setGiftType(int giftType) {
		GiftType = giftType;
	}
	public String getStrCommodity() {
		return StrCommodity;
	}
	public void setStrCommodity(String strCommodity) {
		StrCommodity = strCommodity;
	}
	public String getStrPromotionGift() {
		return StrPromotionGift;
	}
	public void setStrPromotionGift(String strPromotionGift) {
		StrPromotionGift = strPromotionGift;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		Flag = flag;
	}
	public String getStrComodityDes() {
		return strComodityDes;
	}
	public void setStrComodityDes(String strComodityDes) {
		this.strComodityDes = strComodityDes;
	}
	public String getStrPromotionGiftDes() {
		return strPromotionGiftDes;
	}
	public void setStrPromotionGiftDes(String strPromotionGiftDes) {
		this.strPromotionGiftDes = strPromotionGiftDes;
	}
	/**
	 * From here the setter is declared before its getter, but each pair still just copies the
	 * field.
	 */
	public void setGiftMode(int giftMode) {
		this.giftMode = giftMode;
	}
	public int getGiftMode() {
		return giftMode;
	}
	public void setGiftItemsQuantity(int giftItemsQuantity) {
		this.giftItemsQuantity = giftItemsQuantity;
	}
	public int getGiftItemsQuantity() {
		return giftItemsQuantity;
	}
	public void setGiftItemsSmallQuantity(int giftItemsSmallQuantity) {
		this.giftItemsSmallQuantity = giftItemsSmallQuantity;
	}
	public int getGiftItemsSmallQuantity() {
		return giftItemsSmallQuantity;
	}
	public void setGiftItems(String giftItems) {
		this.giftItems = giftItems;
	}
	public String getGiftItems() {
		return giftItems;
	}
	public void setCommodityMode(int commodityMode) {
		this.commodityMode = commodityMode;
	}
	public int getCommodityMode() {
		return commodityMode;
	}
	public void setSortItems(String sortItems) {
		this.sortItems = sortItems;
	}
	public String getSortItems() {
		return sortItems;
	}
	public void setSortItemsCount(int sortItemsCount) {
		this.sortItemsCount = sortItemsCount;
	}
	public int getSortItemsCount() {
		return sortItemsCount;
	}
}
