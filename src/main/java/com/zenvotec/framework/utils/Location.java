/*
 * Holds a longitude/latitude pair both as an int and as a 4-byte degree/minute encoding, and keeps
 * the two in step. Each setter first fixes the int, either given directly or decoded by Array2Int.
 * It then rewrites this instance's own 4-byte arrays from that int through Int2Array. The static
 * helpers share one codec for both axes.
 */
package com.zenvotec.framework.utils;

import com.zenvotec.map.utils.MathUtils;

public class Location {

	/**
	 * Units implied by Int2Array: one degree is 60*60*1024 and one minute is 60*1024.
	 */
	private int longitude; // 经度
	private int latitude; // 纬度

	/**
	 * Owned by this instance and rewritten in place by every setter. getLongitudeArray returns
	 * this same array, so writing into it changes the bytes without updating longitude.
	 */
	private byte[] bLongitude;
	private byte[] bLatitude;

	public Location() {
		longitude = 0;
		latitude = 0;
		bLongitude = longitudeInt2Array(longitude);
		bLatitude = latitudeInt2Array(latitude);
	}

	/**
	 * The arrays must exist before set is called, since set writes into them rather than
	 * allocating.
	 */
	public Location(int longitude, int latitude) {
		bLongitude = new byte[4];
		bLatitude = new byte[4];
		set(longitude, latitude);
	}

	public Location(byte[] bLongitude, byte[] bLatitude) {
		this.bLongitude = new byte[4];
		this.bLatitude = new byte[4];
		set(bLongitude, bLatitude);
	}

	// 设置经纬度
	public void set(int longitude, int latitude) {
		this.longitude = longitude;
		this.latitude = latitude;

		longitudeInt2Array(bLongitude, 0, this.longitude);
		latitudeInt2Array(bLatitude, 0, this.latitude);
	}

	/**
	 * The stored arrays are re-encoded from the decoded ints rather than copied, so they hold
	 * Int2Array's form of the value. Each input needs at least 4 bytes.
	 */
	public void set(byte[] bLongitude, byte[] bLatitude) {
		this.longitude = longitudeArray2Int(bLongitude);
		this.latitude = latitudeArray2Int(bLatitude);

		longitudeInt2Array(this.bLongitude, 0, this.longitude);
		latitudeInt2Array(this.bLatitude, 0, this.latitude);
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
		longitudeInt2Array(bLongitude, 0, this.longitude);
	}

	public void setLongitude(byte[] bLongitude) {
		this.longitude = longitudeArray2Int(bLongitude);
		longitudeInt2Array(this.bLongitude, 0, this.longitude);
	}

	public void setLongitude(byte[] bLongitude, int offset) {
		this.longitude = longitudeArray2Int(bLongitude, offset);
		longitudeInt2Array(this.bLongitude, 0, this.longitude);
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
		latitudeInt2Array(bLatitude, 0, this.latitude);
	}

	public void setLatitude(byte[] bLatitude) {
		this.latitude = latitudeArray2Int(bLatitude);
		latitudeInt2Array(this.bLatitude, 0, this.latitude);
	}

	public void setLatitude(byte[] bLatitude, int offset) {
		this.latitude = latitudeArray2Int(bLatitude, offset);
		latitudeInt2Array(this.bLatitude, 0, this.latitude);
	}

	public int getLongitude() {
		return longitude;
	}

	public int getLatitude() {
		return latitude;
	}

	public byte[] getLongitudeArray() {
		return bLongitude;
	}

	/**
	 * The target needs offset+4 <= array.length, or arraycopy throws.
	 */
	public void getLongitudeArray(byte[] array, int offset) {
		System.arraycopy(bLongitude, 0, array, offset, 4);
	}

	public byte[] getLatitudeArray() {
		return bLatitude;
	}

	public void getLatitudeArray(byte[] array, int offset) {
		System.arraycopy(bLatitude, 0, array, offset, 4);
	}

	public static byte[] longitudeInt2Array(int longitude) {
		byte[] bytes = new byte[4];
		Int2Array(bytes, 0, longitude);
		return bytes;
	}

	public static void longitudeInt2Array(byte[] bytes, int offset, int longitude) {
		Int2Array(bytes, offset, longitude);
	}

	public static byte[] latitudeInt2Array(int latitude) {
		byte[] bytes = new byte[4];
		Int2Array(bytes, 0, latitude);
		return bytes;
	}

	public static void latitudeInt2Array(byte[] bytes, int offset, int latitude) {
		Int2Array(bytes, offset, latitude);
	}

	public static int longitudeArray2Int(byte[] bytes) {
		return Array2Int(bytes, 0);
	}

	public static int longitudeArray2Int(byte[] bytes, int offset) {
		return Array2Int(bytes, offset);
	}

	public static int latitudeArray2Int(byte[] bytes) {
		return Array2Int(bytes, 0);
	}

	public static int latitudeArray2Int(byte[] bytes, int offset) {
		return Array2Int(bytes, offset);
	}

	// 精度转换-按照度、分、分的万分之一格式转换
	private static void Int2Array(byte[] bytes, int offset, int value) {
		// A negative input encodes to the same bytes as its positive counterpart.
		value = Math.abs(value);
		// The (byte) cast keeps only the low 8 bits, so degrees above 127 are stored as negative
		// bytes.
		bytes[offset + 0] = (byte) (value / (60 * 60 * 1024)); // 度
		value %= (60 * 60 * 1024);
		bytes[offset + 1] = (byte) (value / (60 * 1024)); // 分
		value %= (60 * 1024);

		// Converts the leftover sub-minute units to ten-thousandths of a minute (0..9999); since
		// value < 61440, the product stays below 2^31. Example: 5560320 gives bytes 1 and 30, then
		// 30720*10000/61440 = 5000, split into 50 and 0.
		value = value * 10000 / (60 * 1024);
		bytes[offset + 2] = (byte) (value / 100); // 分的小数部分
		bytes[offset + 3] = (byte) (value % 100);
	}

	// 精度转换-按照度、分、分的万分之一格式转换
	private static int Array2Int(byte[] bytes, int offset) {
		int value = 0;
		int temp1, temp2, temp3;

		temp1 = MathUtils.calcComplement(bytes[offset + 0]);
		temp2 = MathUtils.calcComplement(bytes[offset + 1]);
		temp3 = MathUtils.calcComplement(bytes[offset + 2]);
		value = temp1 * 60 * 60 * 1024 + temp2 * 60 * 1024;
		// Reverses Int2Array with truncating division, so detail finer than 1/10000 minute does
		// not survive a round trip. Example: value 1 encodes a fraction of 0 and decodes to 0.
		value += (temp3 * 100 + MathUtils.calcComplement(bytes[offset + 3])) * (60 * 1024) / 10000;
		return value;
	}
}
