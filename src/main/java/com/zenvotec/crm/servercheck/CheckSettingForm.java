/*
 * Serializable holder for the check settings, shared by the settings screen and the check service.
 * Its defaults are all checks off, a period and trigger count of 3, and empty phone numbers and
 * message content.
 */
package com.zenvotec.crm.servercheck;

import java.io.Serializable;

public class CheckSettingForm implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private boolean isCheckLogin = false;
    private boolean isCheckLink = false;
    private boolean isCheckPhoto = false;
    /**
     * Both defaults of 3 match the fallback values the settings screen applies when saving.
     */
    private int checkPeriod = 3;
    private int triggerCount = 3;
    private String sms = "";
    private String tel = "";
    private String smsContent = "";     // SMS content
    
    public boolean isCheckLogin()
    {
        return isCheckLogin;
    }
    
    public void setCheckLogin(boolean isCheckLogin)
    {
        this.isCheckLogin = isCheckLogin;
    }
    
    public boolean isCheckLink()
    {
        return isCheckLink;
    }
    
    public void setCheckLink(boolean isCheckLink)
    {
        this.isCheckLink = isCheckLink;
    }
    
    public boolean isCheckPhoto()
    {
        return isCheckPhoto;
    }
    
    public void setCheckPhoto(boolean isCheckPhoto)
    {
        this.isCheckPhoto = isCheckPhoto;
    }
    
    public int getCheckPeriod()
    {
        return checkPeriod;
    }
    
    public void setCheckPeriod(int checkPeriod)
    {
        this.checkPeriod = checkPeriod;
    }

    public int getTriggerCount()
    {
        return triggerCount;
    }

    public void setTriggerCount(int triggerCount)
    {
        this.triggerCount = triggerCount;
    }

    /**
     * The getters for the three strings map null to an empty string, so callers such as
     * alarmAction can call length() on the result directly.
     */
    public String getSms()
    {
        return (sms == null) ? "" : sms;
    }

    public void setSms(String sms)
    {
        this.sms = sms;
    }

    public String getTel()
    {
        return (tel == null) ? "" : tel;
    }

    public void setTel(String tel)
    {
        this.tel = tel;
    }
    
    public String getSmsContent()
    {
        return (smsContent == null) ? "" : smsContent;
    }

    public void setSmsContent(String smsContent)
    {
        this.smsContent = smsContent;
    }
}
