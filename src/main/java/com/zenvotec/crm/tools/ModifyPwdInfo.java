/*
 * Carries the fields of a password-change acknowledgement as ModifyPwdInfoParser fills them:
 * AckType, ErrMsg, OperType, SerialNum and a Form. The class has only plain getters and setters
 * and does no validation.
 */
package com.zenvotec.crm.tools;

public class ModifyPwdInfo
{
    private int AckType;

    private String ErrMsg;

    private String OperType;

    private int SerialNum;

    /**
     * Set by the parser to a new empty Form and never filled from the reply.
     */
    private Form form;

    public String getOperType()
    {
        return OperType;
    }

    public void setOperType(String operType)
    {
        OperType = operType;
    }

    public int getSerialNum()
    {
        return SerialNum;
    }

    public void setSerialNum(int serialNum)
    {
        SerialNum = serialNum;
    }

    public int getAckType()
    {
        return AckType;
    }

    public void setAckType(int ackType)
    {
        AckType = ackType;
    }

    public String getErrMsg()
    {
        return ErrMsg;
    }

    public void setErrMsg(String errMsg)
    {
        ErrMsg = errMsg;
    }

    public Form getForm()
    {
        return form;
    }

    public void setForm(Form form)
    {
        this.form = form;
    }
}
