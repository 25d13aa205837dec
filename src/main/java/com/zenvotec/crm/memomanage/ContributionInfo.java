/*
 * Holds one goods line of the daily contribution figures. The ids are ints, but the quantity
 * goodsNum is a String. A caller doing arithmetic on it must parse it, and a non-numeric value is
 * not rejected here.
 */
package com.zenvotec.crm.memomanage;

/**
 * 每日贡献量的一条商品记录
 */
public class ContributionInfo {
	private int brandId;	// 品牌（商品分类）编号
	private int goodsId;	// 商品编号
	private String goodsName;
	private String goodsNum;	// 数量

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}
}
