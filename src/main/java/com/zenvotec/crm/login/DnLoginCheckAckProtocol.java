/*
 * Carries the fields of a login-check acknowledgement as a serializable bean: an ack type, time
 * bytes, three URL strings, update flags, an upgrade address, extra bytes, and file and note
 * details, each with a getter and setter. Setters store values as given without checks. The two
 * array fields keep the caller's array rather than a copy, so later edits to that array show
 * through the getter. toString is the only method that reads several fields at once.
 */
package com.zenvotec.crm.login;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;
import java.util.Arrays;

public class DnLoginCheckAckProtocol implements AppType,Serializable {

	/**
	 * Fixed serial version; changing it makes instances serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -6354416223174026635L;
	/**
	 * Byte fields are signed in Java, so each holds -128 to 127; an unsigned 200 stored here reads
	 * back as -56, and Byte.toUnsignedInt turns it back into 200.
	 */
	private byte	mAcktype;
	private byte[]	mCurrentTimes;
	private String	mUrlLogin;
	private String	mUrlCommand;
	private String	mUrlData;
	private byte	mNewVersionNodeNum;
	private byte	mIsMust;
	private byte	mHardwareFlag;
	private String	mProgramVersion;
	private byte	mNetType;
	private String	mUpgradeIP;
	/**
	 * Held as a signed short with range -32768 to 32767; a port such as 40000 is stored as -25536,
	 * and Short.toUnsignedInt returns 40000 again.
	 */
	private short	mUpgradePort;
	private byte[]	mExternDatas;
	private int		mFileLen;
	private String	mFileDate;
	/**
	 * Kept separately from mUpgradeNote; neither setter updates the other, so the two agree only
	 * if the caller sets both.
	 */
	private short	mUpgradeNoteLen;
	private String	mUpgradeNote;
    
	public byte getAcktype() {
		return mAcktype;
	}
	public void setAcktype(byte acktype) {
		mAcktype = acktype;
	}
	public byte[] getCurrentTimes() {
		return mCurrentTimes;
	}
	public void setCurrentTimes(byte[] currentTimes) {
		mCurrentTimes = currentTimes;
	}
	public String getUrlLogin() {
		return mUrlLogin;
	}
	public void setUrlLogin(String urlLogin) {
		mUrlLogin = urlLogin;
	}
	public String getUrlCommand() {
		return mUrlCommand;
	}
	public void setUrlCommand(String urlCommand) {
		mUrlCommand = urlCommand;
	}
	public String getUrlData() {
		return mUrlData;
	}
	public void setUrlData(String urlData) {
		mUrlData = urlData;
	}
	public byte getNewVersionNodeNum() {
		return mNewVersionNodeNum;
	}
	public void setNewVersionNodeNum(byte newVersionNodeNum) {
		mNewVersionNodeNum = newVersionNodeNum;
	}
	public byte getIsMust() {
		return mIsMust;
	}
	public void setIsMust(byte isMust) {
		mIsMust = isMust;
	}
	public byte getHardwareFlag() {
		return mHardwareFlag;
	}
	public void setHardwareFlag(byte hardwareFlag) {
		mHardwareFlag = hardwareFlag;
	}
	public String getProgramVersion() {
		return mProgramVersion;
	}
	public void setProgramVersion(String programVersion) {
		mProgramVersion = programVersion;
	}
	public byte getNetType() {
		return mNetType;
	}
	public void setNetType(byte netType) {
		mNetType = netType;
	}
	public String getUpgradeIP() {
		return mUpgradeIP;
	}
	public void setUpgradeIP(String upgradeIP) {
		mUpgradeIP = upgradeIP;
	}
	public short getUpgradePort() {
		return mUpgradePort;
	}
	public void setUpgradePort(short upgradePort) {
		mUpgradePort = upgradePort;
	}
	public byte[] getExternDatas() {
		return mExternDatas;
	}
	public void setExternDatas(byte[] externDatas) {
		mExternDatas = externDatas;
	}
	public int getFileLen() {
		return mFileLen;
	}
	public void setFileLen(int fileLen) {
		mFileLen = fileLen;
	}
	public String getFileDate() {
		return mFileDate;
	}
	public void setFileDate(String fileDate) {
		mFileDate = fileDate;
	}
	public short getUpgradeNoteLen() {
		return mUpgradeNoteLen;
	}
	public void setUpgradeNoteLen(short upgradeNoteLen) {
		mUpgradeNoteLen = upgradeNoteLen;
	}
	public String getUpgradeNote() {
		return mUpgradeNote;
	}
	public void setUpgradeNote(String upgradeNote) {
		mUpgradeNote = upgradeNote;
	}
	/**
	 * Uses Arrays.toString for the two byte arrays so their contents print instead of an identity
	 * hash; a null array prints as "null".
	 */
	@Override
	public String toString() {
		return "DnLoginCheckAckProtocol [mAcktype=" + mAcktype
				+ ", mCurrentTimes=" + Arrays.toString(mCurrentTimes)
				+ ", mUrlLogin=" + mUrlLogin + ", mUrlCommand=" + mUrlCommand
				+ ", mUrlData=" + mUrlData + ", mNewVersionNodeNum="
				+ mNewVersionNodeNum + ", mIsMust=" + mIsMust
				+ ", mHardwareFlag=" + mHardwareFlag + ", mProgramVersion="
				+ mProgramVersion + ", mNetType=" + mNetType + ", mUpgradeIP="
				+ mUpgradeIP + ", mUpgradePort=" + mUpgradePort
				+ ", mExternDatas=" + Arrays.toString(mExternDatas)
				+ ", mFileLen=" + mFileLen + ", mFileDate=" + mFileDate
				+ ", mUpgradeNoteLen=" + mUpgradeNoteLen + ", mUpgradeNote="
				+ mUpgradeNote + "]";
	}

}
