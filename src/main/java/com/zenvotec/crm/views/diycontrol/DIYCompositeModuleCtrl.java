/*
 * Carries the settings for one composite form row: its type, identifier, weight, argument string,
 * required flag, event code, mark and content-value list, plus the ids that tie it to views.
 * DIYRelativeLayout.createCtrl reads getOtherCtrlID and getItemID from it to number and place the
 * row's views. Every other member is a plain getter or setter with no checks, so null and zero
 * pass through unchanged.
 */
package com.zenvotec.crm.views.diycontrol;

import android.content.ContentValues;

import java.util.ArrayList;

public class DIYCompositeModuleCtrl {
	private int mId;
	private int mLayoutID;
	private DIYCtrlData mObj;
	private String mType;//类型：编辑框、复选框、单选框等
	/**
	 * createCtrl gives the title this id and the right-hand helper view this id plus one, e.g. 100
	 * and 101.
	 */
	private int mOtherCtrlID;//textview和编辑框的id
	private String mIdentifier;//标识
	private int mWeight; //布局权重
	private String mArg;
	private int mIsMust; //1--为必填项
	private String mEventCode;
	private String mMarkId;
	
	private ArrayList<ContentValues> mCVList;
	
	public void setMarkID(String markID) {
		mMarkId = markID;
	}
	public String getMarkID() {
		return mMarkId;
	}
	public String getIdentifier() {
		return mIdentifier;
	}
	public void setIdentifier(String identifier) {
		mIdentifier = identifier;
	}
	public void setType(String type){
		mType = type;
	}
	
	public String getType(){
		return mType;
	}
	
	/**
	 * Becomes the view id of the row's main input control in createCtrl.
	 */
	public void setItemID(int id){
		mId = id;
	}
	
	public int getItemID(){
		return mId;
	}
	
	public void setLayoutID(int id){
		mLayoutID = id;
	}
	
	public int getLayoutID(){
		return mLayoutID;
	}
	
	public void setObj(DIYCtrlData ctl){
		mObj = ctl;
	}
	
	public DIYCtrlData getObj(){
		return mObj;
	}
	public int getOtherCtrlID() {
		return mOtherCtrlID;
	}
	public void setOtherCtrlID(int mOtherCtrlID) {
		this.mOtherCtrlID = mOtherCtrlID;
	}
	public int getWeight() {
		return mWeight;
	}
	public void setWeight(int mWeight) {
		this.mWeight = mWeight;
	}
	public String getArg() {
		return mArg;
	}
	public void setArg(String arg) {
		this.mArg = arg;
	}
	public int getIsMust() {
		return mIsMust;
	}
	public void setIsMust(int must) {
		this.mIsMust = must;
	}
	public String getEventCode() {
		return mEventCode;
	}
	public void setEventCode(String event) {
		this.mEventCode = event;
	}
	public ArrayList<ContentValues> getCVList() {
		return mCVList;
	}
	public void setCVList(ArrayList<ContentValues> list) {
		this.mCVList = list;
	}
	
	
}
