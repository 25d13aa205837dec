/*
 * Reply wrapper that carries the gift availability list from the query protocol to
 * GiftQueryActivity, which reads it through getmGiftAvailableList.
 */
package com.zenvotec.crm.carsale.stockquery;

import com.zenvotec.framework.common.AppType;

import java.util.List;

public class DnGiftAvailableArray implements AppType
{
	/**
	 * 赠品可用量列表对象
	 */
	private List<FormGiftAvailable> mGiftAvailableList;
	
	public List<FormGiftAvailable> getmGiftAvailableList() 
	{
		return mGiftAvailableList;
	}

	public void setmGiftAvailableList(List<FormGiftAvailable> mGiftAvailableList) 
	{
		this.mGiftAvailableList = mGiftAvailableList;
	}
}
