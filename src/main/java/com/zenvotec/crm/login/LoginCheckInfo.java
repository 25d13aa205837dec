/*
 * Carries an ack type, a version number, a program version string, a server ip and a port between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order (int, int, String, String, int), because a Parcel is read back in
 * sequence. The framework rebuilds instances through CREATOR, which calls that constructor; the
 * no-argument constructor leaves every field at its Java default.
 */
package com.zenvotec.crm.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 版本号信息类，实现Parcelable接口以便传递
 *
 */
public class LoginCheckInfo implements Parcelable{
	
	private int acktype;
	private int newversionNum;
	private String proVer; // 增加程序版本
	private String ip; // ip
	private int port; // 端口
	
	LoginCheckInfo(){
		
	}

	/**
	 * Reads in exactly the order writeToParcel writes. Adding or reordering a field in one method
	 * but not the other shifts every later read, for example putting the ip string into proVer.
	 */
	LoginCheckInfo( Parcel parcel ){
		acktype = parcel.readInt();
		newversionNum = parcel.readInt();
		proVer = parcel.readString();
		ip = parcel.readString();
		port = parcel.readInt();
	}
	
	/**
	 * 返回版本为版本号
	 */
	public int getNewversionNum() {
		return newversionNum;
	}
	
	/**
	 * 设置版本
	 */
	public void setNewversionNum(int newversionNum) {
		this.newversionNum = newversionNum;
	}
	
	/**
	 * 返回程序版本
	 */
	public String getProVer() {
		return proVer;
	}
	
	/**
	 * 设置程序版本
	 */
	public void setProVer(String proVer) {
		this.proVer = proVer;
	}
	
	/**
	 * 返回服务器ip
	 */
	public String getIp() {
		return ip;
	}
	
	/**
	 * 设置ip
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}
	
	/**
	 * 返回端口
	 */
	public int getPort() {
		return port;
	}
	
	/**
	 * 设置端口
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * 返回ACK类型
	 */
	public int getAcktype() {
		return acktype;
	}

	/**
	 * 设置ACK类型
	 */
	public void setAcktype(int acktype) {
		this.acktype = acktype;
	}
		
	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(acktype);
		dest.writeInt(newversionNum);
		dest.writeString(proVer);
		dest.writeString(ip);
		dest.writeInt(port);
	}

	/**
	 * Parcelable requires this static field to be named CREATOR. newArray returns an array of the
	 * requested size with every slot null.
	 */
	public static final Parcelable.Creator<LoginCheckInfo> CREATOR = new Parcelable.Creator<LoginCheckInfo>() {
		@Override
		public LoginCheckInfo createFromParcel(Parcel source) {
			return new LoginCheckInfo(source);
		}
		@Override
		public LoginCheckInfo[] newArray(int size) {
			return new LoginCheckInfo[size];
		}
	};

}
