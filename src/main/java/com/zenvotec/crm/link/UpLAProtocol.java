/*
 * Holds one set of readings as a mutable bean: a status code, six text fields under the Gps
 * prefix, and integer fields for the Cell, Gsm, Cdma and three Pe groups, each with a plain getter
 * and setter. Nothing checks or links the fields, so callers may fill them in any order and read
 * them back unchanged; unset ints read as 0 and unset Strings as null.
 */
package com.zenvotec.crm.link;

public class UpLAProtocol {
	/**
	 * Stored exactly as given with no range check, and it reads 0 until a caller sets it.
	 */
	private int mStatus;
	
	/**
	 * The Gps values are kept as text just as passed in, with no parsing or number check, so a
	 * caller that needs numbers must convert them itself.
	 */
	private String mGpsLT;
	private String mGpsT;
	private String mGpsX;
	private String mGpsY;
	private String mGpsV;
	private String mGpsD;
	
	private int mCellT;
	
	private int mGsmT;
	private int mGsmL;
	private int mGsmC;
	
	private int mCdmaSid;
	private int mCdmaNid;
	private int mCdmaBsid;
	
	/**
	 * Three Pn/Ecio pairs, numbered 1 to 3, each sit in their own field rather than an array, so a
	 * fourth pair would need new fields, accessors and a toString entry.
	 */
	private int mPe1Pn;
	private int mPe1Ecio;
	private int mPe2Pn;
	private int mPe2Ecio;
	private int mPe3Pn;
	private int mPe3Ecio;
	public void setStatus(int status){
		mStatus = status;
	}
	public int getStatus(){
		return mStatus;
	}
	public void setGpsLT(String gpsLT){
		mGpsLT = gpsLT;
	}
	public String getGpsLT(){
		return mGpsLT;
	}
	public void setGpsT(String gpsT){
		mGpsT = gpsT;
	}
	public String getGpsT(){
		return mGpsT ;
	}
	public void setGpsX(String gpsX){
		mGpsX = gpsX;
	}
	public String getGpsX(){
		return mGpsX;
	}
	public void setGpsY(String gpsY){
		mGpsY = gpsY;
	}
	public String getGpsY(){
		return mGpsY;
	}
	public void setGpsV (String gpsV){
		mGpsV = gpsV;
	}
	public String getGpsV(){
		return mGpsV;
	}
	public void setGpsD(String gpsD){
		mGpsD = gpsD;
	}
	public String getGpsD(){
		return mGpsD;
	}
	public void setCellT(int cellT){
		mCellT = cellT;
	}
	public int getCellT(){
		return mCellT;
	}
	public void setGsmT (int gsmT){
		mGsmT = gsmT;
	}
	public int getGsmT(){
		return mGsmT;
	}
	public void setGsmL(int gsmL){
		mGsmL = gsmL;
	}
	public int getGsmL(){
		return mGsmL;
	}
	public void setGsmC(int gsmC){
		mGsmC = gsmC;
	}
	public int getGsmC(){
		return mGsmC;
	}
	public void setCdmaSid(int cdmaSid){
		mCdmaSid = cdmaSid;
	}
	public int getCdmaSid(){
		return mCdmaSid;
	}
	public void setCdmaNid(int cdmaNid){
		mCdmaNid = cdmaNid;
	}
	public int getCdmaNid(){
		return mCdmaNid;
	}
	public void setCdmaBsid(int cdmaBsid){
		mCdmaBsid = cdmaBsid;
	}
	public int getCdmaBsid(){
		return mCdmaBsid;
	}
	public void setPe1Pn(int pe1Pn){
		mPe1Pn = pe1Pn;
	}
	public int getPe1Pn(){
		return mPe1Pn;
	}
	public void setPe1Ecio(int pe1Ecio){
		mPe1Ecio = pe1Ecio;
	}
	public int getPe1Ecio(){
		return mPe1Ecio;
	}
	public void setPe2Pn(int pe2Pn){
		mPe2Pn = pe2Pn;
	}
	public int getPe2Pn(){
		return mPe2Pn;
	}
	public void setPe2Ecio(int pe2Ecio){
		mPe2Ecio = pe2Ecio;
	}
	public int getPe2Ecio(){
		return mPe2Ecio ;
	}
	public void setPe3Pn(int pe3Pn){
		mPe3Pn = pe3Pn;
	}
	public int getPe3Pn(){
		return mPe3Pn;
	}
	public int getPe3Ecio() {
		return mPe3Ecio;
	}
	public void setPe3Ecio(int pe3Ecio) {
		mPe3Ecio = pe3Ecio;
	}
	/**
	 * Lists every field in declaration order as name=value; null Strings print as "null" and unset
	 * ints as 0, so a freshly created instance still prints.
	 */
	@Override
	public String toString() {
		return "UpLAProtocol [mStatus=" + mStatus + ", mGpsLT=" + mGpsLT
				+ ", mGpsT=" + mGpsT + ", mGpsX=" + mGpsX + ", mGpsY=" + mGpsY
				+ ", mGpsV=" + mGpsV + ", mGpsD=" + mGpsD + ", mCellT="
				+ mCellT + ", mGsmT=" + mGsmT + ", mGsmL=" + mGsmL
				+ ", mGsmC=" + mGsmC + ", mCdmaSid=" + mCdmaSid + ", mCdmaNid="
				+ mCdmaNid + ", mCdmaBsid=" + mCdmaBsid + ", mPe1Pn=" + mPe1Pn
				+ ", mPe1Ecio=" + mPe1Ecio + ", mPe2Pn=" + mPe2Pn
				+ ", mPe2Ecio=" + mPe2Ecio + ", mPe3Pn=" + mPe3Pn
				+ ", mPe3Ecio=" + mPe3Ecio + "]";
	}
	

}
