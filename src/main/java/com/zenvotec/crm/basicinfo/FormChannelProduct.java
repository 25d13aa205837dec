/*
 * A channel-to-product record whose product string is parsed into an int array when it is set.
 */
package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.utils.GpsUtils;

/**
 * 渠道对应商品表
 */
public class FormChannelProduct {
	private int channelId;//渠道编码
	private int cId;//编码，商品
	private String commoditys;//产品列表
	private int[] commodityList;
	private int flag;//可拜访标志
	
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	public int getChannelId(){
		return channelId;
	}
	public void setCID(int id){
		cId = id;
	}
	public int getCID(){
		return cId;
	}
	/**
	 * Setting the string also re-parses the array, which keeps both fields consistent.
	 */
	public void setCommoditys(String commoditys){	
		this.commoditys = commoditys;
		setCommodityList(commoditys);
	}
	public String getCommoditys(){
		return commoditys;
	}
	public int[] getCommodityList() {
		return commodityList;
	}
	/**
	 * Calling this directly re-parses the array from the argument without updating commoditys, so
	 * the string and the array can then differ.
	 */
	public void setCommodityList(String commoditys) {
		// The string is split on ";" by GpsUtils.parseNumberString.
		this.commodityList = GpsUtils.parseNumberString(commoditys, ";", 0);
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getFlag() {
		return flag;
	}

}
