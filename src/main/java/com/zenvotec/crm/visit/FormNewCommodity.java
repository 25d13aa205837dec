/*
 * Carries one new commodity's id, name, barcode, sort id, price text and photo count, and moves
 * them through a Parcel with writeToParcel and the CREATOR field.
 */
package com.zenvotec.crm.visit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新品信息：商品、条码、分类、价格和照片数，实现Parcelable接口以便在界面间传递
 */
public class FormNewCommodity implements Parcelable {
	private int commodityId;		//商品编号
	private String commodityName;	//商品名称
	private String barCode;			//条码
	private int interSortId;		//分类
	/**
	 * Kept as text, so no number parsing happens here.
	 */
	private String price;			//价格
	private int picNum;				//照片数

	public FormNewCommodity() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them (int, string, string, int,
	 * string, int); changing one side alone shifts every later field.
	 */
	FormNewCommodity(Parcel parcel) {
		commodityId = parcel.readInt();
		commodityName = parcel.readString();
		barCode = parcel.readString();
		interSortId = parcel.readInt();
		price = parcel.readString();
		picNum = parcel.readInt();
	}

	public int getCommodityId() {
		return commodityId;
	}
	public void setCommodityId(int commodityId) {
		this.commodityId = commodityId;
	}
	public String getCommodityName() {
		return commodityName;
	}
	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}
	public String getBarCode() {
		return barCode;
	}
	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}
	public int getInterSortId() {
		return interSortId;
	}
	public void setInterSortId(int interSortId) {
		this.interSortId = interSortId;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public int getPicNum() {
		return picNum;
	}
	public void setPicNum(int picNum) {
		this.picNum = picNum;
	}

	@Override
	public int describeContents() {
		// 0 means no special contents, such as file descriptors, are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(commodityId);
		dest.writeString(commodityName);
		dest.writeString(barCode);
		dest.writeInt(interSortId);
		dest.writeString(price);
		dest.writeInt(picNum);
	}

	/**
	 * Android looks up this static field by name to rebuild instances; newArray returns an array
	 * of nulls of the given size.
	 */
	public static final Parcelable.Creator<FormNewCommodity> CREATOR = new Parcelable.Creator<FormNewCommodity>() {
		@Override
		public FormNewCommodity createFromParcel(Parcel source) {
			return new FormNewCommodity(source);
		}

		@Override
		public FormNewCommodity[] newArray(int size) {
			return new FormNewCommodity[size];
		}
	};
}
