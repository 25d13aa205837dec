/*
 * Holds one contact person tied to a shop by ShopID, with each field behind a plain getter and
 * setter and no logic between them. Yes/no facts are kept as ints and the birthday as text, so
 * encoding and date format are left to callers.
 */
package com.zenvotec.crm.basicinfo;

public class FormShopLinkMan {
    
    private int     LinkManID;
    private String  Name;
    private int     ShopID;
    private String  Mobile;
    private int     JobID;
    private String  JobDesc;
    private String  Email;
    /**
     * Stored as an int, not a boolean; no check limits it to 0 or 1, and BlnChild works the same
     * way.
     */
    private int     BlnMarried;
    private String  QQ;
    private int     BlnChild;
    /**
     * Plain text with no date format enforced or parsed here, so an empty or malformed value is
     * stored unchanged.
     */
    private String  Birthday;
    private int     Flag;
    private String  Interest;
    
    public int getLinkManID() {
        return LinkManID;
    }
    
    public void setLinkManID(int linkManID) {
        LinkManID = linkManID;
    }
    
    public String getName() {
        return Name;
    }
    
    public void setName(String name) {
        Name = name;
    }
    
    public int getShopID() {
        return ShopID;
    }
    
    public void setShopID(int shopID) {
        ShopID = shopID;
    }
    
    public String getMobile() {
        return Mobile;
    }
    
    public void setMobile(String mobile) {
        Mobile = mobile;
    }
    
    public int getJobID() {
        return JobID;
    }
    
    public void setJobID(int jobID) {
        JobID = jobID;
    }
    
    public String getJobDesc() {
        return JobDesc;
    }
    
    public void setJobDesc(String jobDesc) {
        JobDesc = jobDesc;
    }
    
    public String getEmail() {
        return Email;
    }
    
    public void setEmail(String email) {
        Email = email;
    }
    
    public int getBlnMarried() {
        return BlnMarried;
    }
    
    public void setBlnMarried(int blnMarried) {
        BlnMarried = blnMarried;
    }
    
    public String getQQ() {
        return QQ;
    }
    
    public void setQQ(String qQ) {
        QQ = qQ;
    }
    
    public int getBlnChild() {
        return BlnChild;
    }
    
    public void setBlnChild(int blnChild) {
        BlnChild = blnChild;
    }
    
    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int flag) {
        Flag = flag;
    }

	public String getInterest() {
		return Interest;
	}

	public void setInterest(String interest) {
		Interest = interest;
	}
}
