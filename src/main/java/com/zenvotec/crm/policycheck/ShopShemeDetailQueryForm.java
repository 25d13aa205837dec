/*
 * Holds one placement-scheme record: policy and register ids, names, begin and end times kept as
 * plain strings, integer codes for put mode and approve mode, and strings for type, request and
 * SKU list. It is Serializable so it can be carried in Intents or Bundles, and it implements the
 * framework's AppType, the same type that result callbacks such as informer(int, AppType) receive.
 * The setters store values as given, with no checks or parsing, so nulls and empty strings pass
 * through unchanged.
 */
package com.zenvotec.crm.policycheck;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;

public class ShopShemeDetailQueryForm implements AppType, Serializable {

	/**
	 * Keep this value unchanged so instances serialized earlier can still be read back.
	 */
	private static final long serialVersionUID = -5727545698094339143L;
	private int mPolicyId;      //投放方案id
	private String mPersonName; //投放方案执行人
	private String mPolicyName; //投放方案名称
	private int mRegisterId;    //投放记录id
	private String mBeginTime;  //投放开始时间
	private String mEndTime;    //投放结束时间
	private int mPutMode;       //投放方式
	private String mType;       //类型
	private String mRequest;    //要求描述
	private String mSku;        //商品列表
	private int mApproveMode;		//审核方式
	
	public void setPolicyId(int value)
	{
		mPolicyId = value;
	}
	
	public int getPolicyId()
	{
		return mPolicyId;
	}
	
	public void setBeginTime(String time) 
	{
		mBeginTime = time;
	}
	
	public String getBeginTime() 
	{
		return mBeginTime;
	}

	public void setEndTime(String time) 
	{
		mEndTime = time;
	}
	
	public String getEndTime() 
	{
		return mEndTime;
	}
	
	public void setPersonName(String name)
	{
		mPersonName = name;
	}
	
	public String getPersonName()
	{
		return mPersonName;
	}
	
	public void setPolicyName(String name)
	{
		mPolicyName = name;
	}
	
	public String getPolicyName()
	{
		return mPolicyName;
	}
	
	public void setPutMode(int mode)
	{
		mPutMode = mode;
	}
	
	public int getPutMode()
	{
		return mPutMode;
	}
	
	public void setRegisterId(int id)
	{
		mRegisterId = id;
	}
	
	public int getRegisterId()
	{
		return mRegisterId;
	}
	
	public void setRequest(String str)
	{
		mRequest = str;
	}
	
	public String getRequest()
	{
		return mRequest;
	}
	
	public void setSku(String str)
	{
		mSku = str;
	}
	
	public String getSku()
	{
		return mSku;
	}
	
	public void setType(String str)
	{
		mType = str;
	}
	
	public String getType()
	{
		return mType;
	}
	public void setApproveMode(int value)
	{
		mApproveMode = value;
	}
	
	public int getApproveMode()
	{
		return mApproveMode;
	}
	
	/**
	 * Lists every field, the raw SKU string included, in one line for logging.
	 */
	@Override
	public String toString() {
		return "ShopShemeDetailQueryForm [mPolicyId=" + mPolicyId
				+ ", mRegisterId=" + mRegisterId + ",mPolicyName=" 
				+ mPolicyName + ",mBeginTime=" + mBeginTime
				+ ",mEndTime=" + mEndTime + ",mPersonName=" + mPersonName 
				+ ",mPutMode=" + mPutMode + ",mType=" + mType
				+ ",mRequest=" + mRequest + ",mSku=" + mSku + ",mApproveMode=" + mApproveMode
				+ "]";
	}
}
