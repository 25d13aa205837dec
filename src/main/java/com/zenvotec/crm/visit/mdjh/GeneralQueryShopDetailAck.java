/*
 * Holds the outcome of one shop-detail reply as GeneralQueryShopDetailParser fills it. ackType,
 * serialNum and errMsg are set for a normal reply, code only for an exception reply, and form only
 * when the reply carried a Form object.
 */
package com.zenvotec.crm.visit.mdjh;

public class GeneralQueryShopDetailAck {

    /**
     * Stays 0 unless the reply was Dn_Exception.
     */
    private int code;
    private int serialNum;
    private int ackType;
    private String errMsg;
    private GeneralQueryShopDetailResultForm form;    

    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public int getSerialNum() {
        return serialNum;
    }
    public void setSerialNum(int serialNum) {
        this.serialNum = serialNum;
    }
    public int getAckType() {
        return ackType;
    }
    public void setAckType(int ackType) {
        this.ackType = ackType;
    }
    public String getErrMsg() {
        return errMsg;
    }
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
	public GeneralQueryShopDetailResultForm getForm() {
		return form;
	}
	public void setForm(GeneralQueryShopDetailResultForm form) {
		this.form = form;
	}
}
