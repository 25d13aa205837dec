/*
 * A serializable record that links a code id and name to a product-list string and a visit flag,
 * without parsing the string.
 */
package com.zenvotec.crm.basicinfo;

import java.io.Serializable;

/**
 * 码单对应商品表,用于产品协议
 */
public class FormCodeProduct implements Serializable{
	/**
	 * A fixed version id lets saved instances deserialize; changing it makes Java reject data
	 * written with the old value.
	 */
	private static final long serialVersionUID = 1L;
	private int codeId;//code编码
	private String codeName;//code名称
	private String commoditys;//产品列表
	private int flag;//码单可拜访标志
	public void setCommoditys(String commoditys){
		this.commoditys = commoditys;
	}
	public String getCommoditys(){
		return commoditys;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getFlag(){
		return flag;
	}
	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}
	public String getCodeName(){
		return codeName;
	}
	public void setCodeId(int codeId) {
		this.codeId = codeId;
	}
	public int getCodeId(){
		return codeId;
	}

}
