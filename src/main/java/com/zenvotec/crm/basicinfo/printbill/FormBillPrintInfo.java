/*
 * Describes how one item of a bill form is printed: its sequence number, format, whether a label
 * is printed with it, the label and field names, the field type and id, the content type, and the
 * bill type it belongs to. It is a plain holder with one getter and one setter per field and no
 * checks. Its int fields stay 0 and its String fields stay null until set.
 */
package com.zenvotec.crm.basicinfo.printbill;

import com.zenvotec.framework.common.AppType;

public class FormBillPrintInfo implements AppType{
	/*单据项目标记*/
	private int mFlag;
	/*单据项目序号*/
	private int mSn;
	/*单据项目格式*/
	private int mFormat;
	/*单据项目是否打印标签*/
	private int mIsPrintLabel; 
	/*单据项目标签名*/
	private String mLabelName; 
	/*单据项目字段名称*/
	private String mFieldName; 
	/*单据项目字段的类型*/
	private int mFieldType;
	/*单据项目的编号*/
	private int mFieldId;
	/*项目内容类型*/
	private int mContentType;
	/*单据类别标识*/
	private int mBillType;
	
	public void setFlag(int flag){
		mFlag = flag;
	}
	public int getFlag(){
		return mFlag;
	}
	public void setSn(int sn){
		mSn = sn;
	}
	public int getSn(){
		return mSn;
	}
	public void setFormat(int format){
		mFormat = format;
	}
	public int getFormat(){
		return mFormat;
	}
	public void setIsPrintLabel(int isPrintLabel){
		mIsPrintLabel = isPrintLabel;
	}
	public int getIsPrintLabel(){
		return mIsPrintLabel;
	}
	/**
	 * Stores the name as given; null stays null and getLabelName returns it unchanged.
	 */
	public void setLabelName(String lableName){
		mLabelName = lableName;
	}
	public String getLabelName(){
		return mLabelName;
	}
	public void setFieldName(String fieldName){
		mFieldName = fieldName;
	}
	public String getFieldName(){
		return mFieldName;
	}
	public void setFieldType(int fieldType){
		mFieldType = fieldType;
	}
	public int getFieldType(){
		return mFieldType;
	}
	public void setFieldId(int fieldId){
		mFieldId = fieldId;
	}
	public int getFieldId(){
		return mFieldId;
	}
	public void setContentType(int contentType){
		mContentType = contentType;
	}
	public int getContentType(){
		return mContentType;
	}
	public void setBillType(int billType){
		mBillType = billType;
	}
	public int getBillType(){
		return mBillType;
	}
}
