package com.zenvotec.crm.visit.todaycheck;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

/**
 * One commodity line of a visited shop's stock check or order, as the visit's field record holds
 * it (id, no, date, bigNum, smallNum, bigPrice, smallPrice, coverType, managerCheck). The visit,
 * shop and type fields are set by the caller before the line is stored again.
 */
public class FormCommodityRec implements AppType, Serializable {

	private static final long serialVersionUID = 1L;

	private String visitId;			// 拜访id
	private int shopId;				// 门店id
	private int id;					// 商品id
	private String no;				// 批号
	private String date;			// 生产日期
	private int bigNum;				// 大单位数量
	private int smallNum;			// 小单位数量
	private String bigPrice;		// 大单位价格
	private String smallPrice;		// 小单位价格
	private int type;				// 拜访类型
	private int commodityType;		// 0:订单商品  2:赠品
	private int coverType;			// 下单产品是否已排面
	private String managerCheck;	// 客户经理验证码

	public String getVisitId() {
		return visitId;
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getBigNum() {
		return bigNum;
	}

	public void setBigNum(int bigNum) {
		this.bigNum = bigNum;
	}

	public int getSmallNum() {
		return smallNum;
	}

	public void setSmallNum(int smallNum) {
		this.smallNum = smallNum;
	}

	public String getBigPrice() {
		return bigPrice;
	}

	public void setBigPrice(String bigPrice) {
		this.bigPrice = bigPrice;
	}

	public String getSmallPrice() {
		return smallPrice;
	}

	public void setSmallPrice(String smallPrice) {
		this.smallPrice = smallPrice;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCommodityType() {
		return commodityType;
	}

	public void setCommodityType(int commodityType) {
		this.commodityType = commodityType;
	}

	public int getCoverType() {
		return coverType;
	}

	public void setCoverType(int coverType) {
		this.coverType = coverType;
	}

	public String getManagerCheck() {
		return managerCheck;
	}

	public void setManagerCheck(String managerCheck) {
		this.managerCheck = managerCheck;
	}
}
