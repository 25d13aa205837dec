/*
 * Holds the result of a login as a mutable bean: user, group and organisation ids, organisation
 * name and number, time strings, a card array, lists of RightDetail and MenuGroupDetail entries,
 * several integer switches and the user's name. Each field has a plain getter and setter with no
 * checks. The array and lists are kept by reference, so changes the caller makes to them after
 * setting are seen through the getters.
 */
package com.zenvotec.crm.login;

import com.zenvotec.framework.common.AppType;

import java.util.Arrays;
import java.util.List;

public class DnLoginProtocol implements AppType {
	
	private int				mAck;
	private int 			mUserId;
	private int				mGroupId;
	private int 			mOrgId;
	private String			mOrgName;
	private String 			mBeginTime;
	private String 			mEndTime;
	private String 			mCurrentTime;
	/**
	 * The card array and both lists are stored and returned as the same objects, not copies; a
	 * null list stays null rather than becoming empty.
	 */
	private int[] 			mCard;
	private List<RightDetail> 	mRight;
	private int 			mEncrypt;
	private String 			mDataStamp;
	private int				mUseCache;//是否使用本地存储
	private int				mInterfaceStyle;//界面风格
	private int				mSignPhoto;//刷卡是否实时拍照
	private String			mOrgNo;//组织编号
	private String			personName;//当前用户姓名
	private List<MenuGroupDetail> menuGroup;
	public int getAck() {
		return mAck;
	}
	public void setAck(int ack) {
		mAck = ack;
	}
	public int getUserId() {
		return mUserId;
	}
	public void setUserId(int userId) {
		mUserId = userId;
	}
	public int getGroupId() {
		return mGroupId;
	}
	public void setGroupId(int groupId) {
		mGroupId = groupId;
	}
	public int getOrgId() {
		return mOrgId;
	}
	public void setOrgId(int orgId) {
		mOrgId = orgId;
	}
	public String getOrgName() {
		return mOrgName;
	}
	public void setOrgName(String orgName) {
		mOrgName = orgName;
	}
	public String getBeginTime() {
		return mBeginTime;
	}
	public void setBeginTime(String beginTime) {
		mBeginTime = beginTime;
	}
	public String getEndTime() {
		return mEndTime;
	}
	public void setEndTime(String endTime) {
		mEndTime = endTime;
	}
	public String getCurrentTime() {
		return mCurrentTime;
	}
	public void setCurrentTime(String currentTime) {
		mCurrentTime = currentTime;
	}

	public int[] getCard() {
		return mCard;
	}
	public void setCard(int[] card) {
		mCard = card;
	}
	public List<RightDetail> getRight() {
		return mRight;
	}
	/**
	 * The parameter shares the field's name, so this. is what makes the assignment reach the
	 * field; without it the parameter would be assigned to itself and the field would stay
	 * unchanged.
	 */
	public void setRight(List<RightDetail> mRight) {
		this.mRight = mRight;
	}
	
	public int getEncrypt() {
		return mEncrypt;
	}
	public void setEncrypt(int isEncrypt) {
		mEncrypt = isEncrypt;
	}
	public String getDataStamp() {
		return mDataStamp;
	}
	public void setDataStamp(String dataStamp) {
		this.mDataStamp = dataStamp;
	}
	public int getUseCache() {
		return mUseCache;
	}
	public void setUseCache(int isUseCache) {
		this.mUseCache = isUseCache;
	}
	/**
	 * The accessors spell the property InterFaceStyle while the field and toString use
	 * mInterfaceStyle, so bean tools see a property named interFaceStyle.
	 */
	public int getInterFaceStyle() {
		return mInterfaceStyle;
	}
	public void setInterFaceStyle(int interFace) {
		this.mInterfaceStyle = interFace;
	}
	public int getSignPhoto() {
		return mSignPhoto;
	}
	public void setSignPhoto(int mSignPhoto) {
		this.mSignPhoto = mSignPhoto;
	}
	public String getOrgNo() {
		return mOrgNo;
	}
	public void setOrgNo(String mOrgNo) {
		this.mOrgNo = mOrgNo;
	}
	public String getPersonName() {
		return personName;
	}
	public void setPersonName(String personName) {
		this.personName = personName;
	}
	public List<MenuGroupDetail> getMenuGroup() {
		return menuGroup;
	}
	public void setMenuGroup(List<MenuGroupDetail> menuGroup) {
		this.menuGroup = menuGroup;
	}
	/**
	 * Prints the card array through Arrays.toString and the two lists through their own toString,
	 * so each element's text comes from its own class.
	 */
	@Override
	public String toString() {
		return "DnLoginProtocol [mAck=" + mAck + ", mUserId=" + mUserId
				+ ", mGroupId=" + mGroupId + ", mOrgId=" + mOrgId
				+ ", mOrgName=" + mOrgName + ", mBeginTime=" + mBeginTime
				+ ", mEndTime=" + mEndTime + ", mCurrentTime=" + mCurrentTime
				+ ", mCard=" + Arrays.toString(mCard) + ", mRight=" + mRight
				+ ", mEncrypt=" + mEncrypt + ", mDataStamp=" + mDataStamp
				+ ", mUseCache=" + mUseCache + ", mInterfaceStyle="
				+ mInterfaceStyle + ", mSignPhoto=" + mSignPhoto + ", mOrgNo="
				+ mOrgNo + ", personName=" + personName + ", menuGroup="
				+ menuGroup + "]";
	}
	
}
