/*
 * Holds the parsed reply to the sales query: the ack type, the result-number range that came back,
 * the extern data with a total and a time version, and the list of per-promotioner rows.
 * PromotionerSalesQueryParser fills the range, the extern data and the rows only when the ack type
 * is 1, so otherwise they stay null.
 */
package com.zenvotec.crm.visit.mdbf;

import com.zenvotec.crm.basicinfo.ExternData;
import com.zenvotec.crm.basicinfo.ResultNo;

import java.util.ArrayList;

public class PromotionerSalesQueryAckInfo  {
	
	/**
	 * 促销员销量查询应答实体
	 */
	private int ackType;//0x0：否定；0x1：通过；0x2：不适用
	private ResultNo resultNo;// 结果编号(从第一个开始计数)
	private ExternData externData;// 外部数据	
	private ArrayList<PromotionerSalesForm> forms;
	
	public void setAckType(int AckType)
	{
		ackType=AckType;
	}
	
	public int getAckType()
	{
		return ackType;
	}
	
   public void  setResultNo(ResultNo no)
   {
	   resultNo=no;
   }
   
   public ResultNo getResultNo()
   {
	   return resultNo;
   }
   
   public void setExternData(ExternData extraData) {
		externData=extraData; 
	}

	public ExternData getExternData() {
		return externData;
	}
   
	public void setForms(ArrayList<PromotionerSalesForm> Forms)
	{
		forms = Forms;
	}
	public ArrayList<PromotionerSalesForm> getForms()
	{
		return forms;
	}
	
}
