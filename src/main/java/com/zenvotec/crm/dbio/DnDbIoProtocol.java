/*
 * Reply object that fastjson fills from the server's DnDbIo payload, carrying an ack code, a
 * result string and a total count.
 */
package com.zenvotec.crm.dbio;

import com.zenvotec.framework.common.AppType;

public class DnDbIoProtocol implements AppType {
	
	private int mAck;
	/**
	 * Starts empty rather than null, so getResult is non-null unless null is set.
	 */
	private String mResult = "";
	private int mTotal;			//数据总条数
	/**获取应答类型*/
	public int getAck(){return mAck;}
	/**设置应答类型*/
	public void setAck(int ack){ mAck = ack;}
	/**获取数据总条数*/
	public int getTotal(){return mTotal;}
	/**设置数据总条数*/
	public void setTotal(int total){ mTotal = total;}
	/**获取返回结果*/
	public String getResult(){return mResult;}
	/**设置返回结果*/
	public void setResult(String result){mResult = result;}
	
	@Override
	public String toString() {
		return "DnDbIoProtocol [Ack=" + mAck + ", Result=" + mResult + "]";
	}
	
}
