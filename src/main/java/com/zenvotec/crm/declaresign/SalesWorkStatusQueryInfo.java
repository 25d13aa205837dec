/*
 * A two-string Serializable row whose serialVersionUID is fixed at 1L, so serialized copies stay
 * readable while the fields stay the same. toString prints both values for logging.
 */
package com.zenvotec.crm.declaresign;

import java.io.Serializable;

/**
 * 业务员状态应答中的一行：门店名称和在该店的工作状态
 */
public class SalesWorkStatusQueryInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String shopName;
	private String workStatus;

	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getWorkStatus() {
		return workStatus;
	}
	public void setWorkStatus(String workStatus) {
		this.workStatus = workStatus;
	}

	@Override
	public String toString() {
		return "SalesWorkStatusQueryInfo [shopName=" + shopName + ", workStatus=" + workStatus + "]";
	}
}
