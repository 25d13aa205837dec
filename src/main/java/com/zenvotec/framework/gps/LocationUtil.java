/*
 * Keeps a longitude and a latitude both as ints and as 4-byte packed forms, and converts between
 * the two. Every setter stores the int first and then re-encodes it into the matching buffer, so
 * the int and byte forms stay in step. Byte inputs are decoded to an int and re-encoded rather
 * than copied. The public static helpers expose the same codec, and their longitude and latitude
 * variants share the private Int2Array and Array2Int.
 */
package com.zenvotec.framework.gps;

public class LocationUtil {
	private int mLongitude;
	private int mLatitude;
	/**
	 * Each buffer holds the 4-byte encoding of the matching int field; setters write into it at
	 * offset 0 instead of replacing it.
	 */
	private byte[] mBLongitudes;
	private byte[] mBLatitudes;
	
	public LocationUtil() {
		mLongitude = 0;
		mLatitude = 0;
		mBLongitudes = longitudeInt2Array(mLongitude);
		mBLatitudes = latitudeInt2Array(mLatitude);
	}
	
	/**
	 * The buffers must exist before set runs, since set encodes into them rather than allocating.
	 */
	public LocationUtil(int longitude, int latitude) {
		mBLongitudes = new byte[4];
		mBLatitudes = new byte[4];
		
		set(longitude, latitude);
	}
	
	public LocationUtil(byte[] longitude, byte[] latitude) {
		mBLongitudes = new byte[4];
		mBLatitudes = new byte[4];
		
		set(longitude, latitude);
	}
	
	public void set(int longitude, int latitude) {
		mLongitude = longitude;
		mLatitude = latitude;
		
		longitudeInt2Array(mBLongitudes, 0, mLongitude);
		latitudeInt2Array(mBLatitudes, 0, mLatitude);
	}
	
	/**
	 * Inputs are read from offset 0 and need at least 4 bytes; the stored buffers get a fresh
	 * encoding of the decoded value, so they can differ from the caller's bytes in the last two
	 * positions.
	 */
	public void set(byte[] longitude, byte[] latitude) {
		mLongitude = longitudeArray2Int(longitude);
		mLatitude = latitudeArray2Int(latitude);
		
		longitudeInt2Array(mBLongitudes, 0, mLongitude);
		latitudeInt2Array(mBLatitudes, 0, mLatitude);
	}
	
	public void setLongitude(int longitude) {
		mLongitude = longitude;
		
		longitudeInt2Array(mBLongitudes, 0, mLongitude);
	}
	
	public void setLongitude(byte[] longitude) {
		mLongitude = longitudeArray2Int(longitude);
		
		longitudeInt2Array(mBLongitudes, 0, mLongitude);
	}
	
	/**
	 * Reads the 4 bytes starting at offset in ba.
	 */
	public void setLongitude(byte[] ba, int offset) {
		mLongitude = longitudeArray2Int(ba, offset);
		
		longitudeInt2Array(mBLongitudes, 0, mLongitude);
	}
	
	public void setLatitude(int latitude) {
		mLatitude = latitude;
		
		latitudeInt2Array(mBLatitudes, 0, mLatitude);
	}
	
	public void setLatitude(byte[] latitude) {
		mLatitude = latitudeArray2Int(latitude);
		
		latitudeInt2Array(mBLatitudes, 0, mLatitude);
	}
	
	public void setLatitude(byte[] ba, int offset) {
		mLatitude = latitudeArray2Int(ba, offset);
		
		latitudeInt2Array(mBLatitudes, 0, mLatitude);
	}
	
	public int getLongitude() {
		return mLongitude;
	}
	
	public int getLatitude() {
		return mLatitude;
	}
	
	/**
	 * Returns the stored buffer itself, so writing into it changes these bytes without updating
	 * mLongitude.
	 */
	public byte[] getLongitudeArray() {
		return mBLongitudes;
	}
	
	/**
	 * The target needs room for offset + 4 bytes.
	 */
	public void getLongitudeArray(byte[] longitude, int offset) {
		System.arraycopy(mBLongitudes, 0, longitude, offset, 4);
	}
	
	public byte[] getLatitudeArray() {
		return mBLatitudes;
	}
	
	public void getLatitudeArray(byte[] latitude, int offset) {
		System.arraycopy(mBLatitudes, 0, latitude, offset, 4);
	}
	
	public static byte[] longitudeInt2Array(int longitude) {
		byte[] ba = new byte[4];
		
		Int2Array(ba, 0, longitude);
		
		return ba;
	}
	
	public static void longitudeInt2Array(byte[] ba, int offset, int longitude) {
		Int2Array(ba, offset, longitude);
	}
	
	public static byte[] latitudeInt2Array(int latitude) {
		byte[] ba = new byte[4];
		
		Int2Array(ba, 0, latitude);
		
		return ba;
	}
	
	public static void latitudeInt2Array(byte[] ba, int offset, int latitude) {
		Int2Array(ba, offset, latitude);
	}
	
	public static int longitudeArray2Int(byte[] longitude) {
		return Array2Int(longitude, 0);
	}
	
	public static int longitudeArray2Int(byte[] ba, int offset) {
		return Array2Int(ba, offset);
	}
	
	public static int latitudeArray2Int(byte[] latitude) {
		return Array2Int(latitude, 0);
	}
	
	public static int latitudeArray2Int(byte[] ba, int offset) {
		return Array2Int(ba, offset);
	}
	
	/**
	 * Treats degree as a count of 1/1024-second units: byte 0 is whole degrees (3600*1024 units),
	 * byte 1 whole minutes (60*1024 units), and bytes 2 and 3 hold the leftover minute fraction,
	 * scaled to 0..9999 and split into two base-100 digits. For example 116*3686400 + 23*61440 +
	 * 30720 encodes as 116, 23, 50, 0, since 30720*10000/61440 = 5000.
	 */
	private static void Int2Array(byte[] ba, int offset, int degree) {
		// The sign is dropped here, so a negative value encodes the same as its positive
		// counterpart.
		degree = Math.abs(degree);
		
		ba[offset + 0] = (byte)(degree / 3686400);
        degree %= 3686400;
        ba[offset + 1] = (byte)(degree / 61440);
        // Integer division rounds the fraction down, so a round trip through Array2Int can lose
        // fewer than seven units.
        degree = (degree % 61440) * 10000 / 61440;
        ba[offset + 2] = (byte)(degree / 100);
        ba[offset + 3] = (byte)(degree % 100);
	}
	
	/**
	 * Reverses Int2Array: with 116, 23, 50, 0 the fraction 5000 becomes 5000*61440/10000 = 30720,
	 * and the result is (116*3600 + 23*60)*1024 + 30720.
	 */
	private static int Array2Int(byte[] ba, int offset) { 
        int minute = calComplement(ba[offset + 2]); 
        minute *= 100;
        minute += calComplement(ba[offset + 3]);
        minute = minute * 61440 / 10000; 
        int d = (calComplement(ba[offset + 0]) * 3600 + calComplement(ba[offset + 1]) * 60) * 1024;
        return d + minute;   
	}
	
	/**
	 * Reads the byte as unsigned, so stored values 128..255 are not taken as negative.
	 */
	private static int calComplement(byte b) { 
        int r = b; 
        if (r < 0) { 
            r = 256 + r; 
        } 
        return r; 
    }

}
