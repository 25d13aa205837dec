/*
 * Serializable holder for the list of PolicyRegisterPhotoUrlInfo that ExecutePhotoProtocol's
 * parser builds and passes to the informer as an AppType.
 */
package com.zenvotec.crm.policycheck;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;
import java.util.List;

/**
 * 对应下发巡店政策的照片url信息集合类
 *
 */
public class DnExePhotoList implements AppType, Serializable
{
	private static final long	serialVersionUID	= 7298399846452637267L;
    //照片
    private List<PolicyRegisterPhotoUrlInfo> mPhotoUrlInfos;  
	/**
	 * Returns the stored list itself and may return null; ExecutePhotoActivity checks for null
	 * before copying from it.
	 */
	public List<PolicyRegisterPhotoUrlInfo> getmPhotoUrlInfos()
	{
		return mPhotoUrlInfos;
	}
	public void setmPhotoUrlInfos(List<PolicyRegisterPhotoUrlInfo> mPhotoUrlInfos)
	{
		this.mPhotoUrlInfos = mPhotoUrlInfos;
	}
	@Override
	public String toString()
	{
		return "DnExePhotoList [mPhotoUrlInfos=" + mPhotoUrlInfos + "]";
	} 
	
	
}
