/*
 * Data holder for one shelf-execution record of a shop visit, carrying a shop, execution and SKU
 * id plus a set of integer shelf and display ratings and a string of photo ids. It has no logic
 * beyond paired getters and setters, so each value reads back exactly as it was last set. The
 * String fields start as empty strings and the int fields start at 0, so a freshly built instance
 * never returns null until a setter is passed null.
 */
package com.zenvotec.crm.visit.innervisit;

public class FormInnerShelfExecute 
{
	private int shopId;       	 		//门店ID
	private int executeId;	   	 		//执行ID
	private int skuId;                         //SKU标识
	/**
	 * Kept as text rather than a date type; no format is checked or parsed here, so callers must
	 * agree on the layout themselves.
	 */
	private String visitTime = "";   	  	//拜访时间
	private String skuName = "";         	//产品名称
	/**
	 * Held as a String even though it is a count, so non-numeric text is accepted and never
	 * converted.
	 */
	private String displayNum = "";          //展示数量
	/**
	 * The up, middle-row and down groups are plain ints with no range check; 0 is both the default
	 * and whatever a caller sets, so an unset rating cannot be told apart from an explicit 0.
	 */
	private int upFirst;		  			//黑字等级
	private int upSecond;		  			//是否高配置
	private int upThird;		  			//陈列方式
	private int first;			  			//第一排品项数
	private int second;   		  	  		//第二排品项数
	private int third;       		  		//第三排品项数 
	private int downFirst;		  			//分割板
	private int downSecond;		  			//掩龟板
	private int downThird;		  			//堆箱情况
	private int downFourth;		  			//堆箱数
	private int downFifth;		  			//理货员推销员
	private int downSixth;		  			//外观表面清洁状态
	private int downSeventh;  		  		//包装生产日期
	private int downEighth;   		 		//分销图片
	/**
	 * Several ids are packed into this one string; any separator or parsing is up to the code that
	 * builds and reads it.
	 */
	private String downPhotoIds = ""; 		//图片Ids
	
	
	public int getShopId() {
		return shopId;
	}
	/**
	 * Setters store the argument as given with no validation, so negative ids are kept as they
	 * are.
	 */
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public int getExecuteId() {
		return executeId;
	}
	public void setExecuteId(int executeId) {
		this.executeId = executeId;
	}
	public int getSkuId() {
		return skuId;
	}
	public void setSkuId(int skuId) {
		this.skuId = skuId;
	}
	public String getVisitTime() {
		return visitTime;
	}
	/**
	 * Passing null here replaces the empty-string default, so getVisitTime can return null
	 * afterwards.
	 */
	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}
	public String getSkuName() {
		return skuName;
	}
	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}
	public String getDisplayNum() {
		return displayNum;
	}
	public void setDisplayNum(String displayNum) {
		this.displayNum = displayNum;
	}
	public int getUpFirst() {
		return upFirst;
	}
	public void setUpFirst(int upFirst) {
		this.upFirst = upFirst;
	}
	public int getUpSecond() {
		return upSecond;
	}
	public void setUpSecond(int upSecond) {
		this.upSecond = upSecond;
	}
	public int getUpThird() {
		return upThird;
	}
	public void setUpThird(int upThird) {
		this.upThird = upThird;
	}
	public int getFirst() {
		return first;
	}
	public void setFirst(int first) {
		this.first = first;
	}
	public int getSecond() {
		return second;
	}
	public void setSecond(int second) {
		this.second = second;
	}
	public int getThird() {
		return third;
	}
	public void setThird(int third) {
		this.third = third;
	}
	public int getDownFirst() {
		return downFirst;
	}
	public void setDownFirst(int downFirst) {
		this.downFirst = downFirst;
	}
	public int getDownSecond() {
		return downSecond;
	}
	public void setDownSecond(int downSecond) {
		this.downSecond = downSecond;
	}
	public int getDownThird() {
		return downThird;
	}
	public void setDownThird(int downThird) {
		this.downThird = downThird;
	}
	public int getDownFourth() {
		return downFourth;
	}
	public void setDownFourth(int downFourth) {
		this.downFourth = downFourth;
	}
	public int getDownFifth() {
		return downFifth;
	}
	public void setDownFifth(int downFifth) {
		this.downFifth = downFifth;
	}
	public int getDownSixth() {
		return downSixth;
	}
	public void setDownSixth(int downSixth) {
		this.downSixth = downSixth;
	}
	public int getDownSeventh() {
		return downSeventh;
	}
	public void setDownSeventh(int downSeventh) {
		this.downSeventh = downSeventh;
	}
	public int getDownEighth() {
		return downEighth;
	}
	public void setDownEighth(int downEighth) {
		this.downEighth = downEighth;
	}
	public String getDownPhotoIds() {
		return downPhotoIds;
	}
	public void setDownPhotoIds(String downPhotoIds) {
		this.downPhotoIds = downPhotoIds;
	}

	
}
