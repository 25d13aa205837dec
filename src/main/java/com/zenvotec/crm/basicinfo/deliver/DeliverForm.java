package com.zenvotec.crm.basicinfo.deliver;

/**
 * 经销商基本信息
 */
public class DeliverForm {

    /**
     * Plain holder for one dealer row. Fields stay null or 0 until set; Deliver.setForm fills
     * every one of them.
     */
    private String DeliverName = null;//经销商名称
    private String Shortname = null; // 经销商简码
    private int DeliverID = 0; // 经销商ID
    /**
     * Filled from the franshierid column, which parserDeliver loads from the FranchiserID key.
     */
    private int FranshierId = 0; // 加盟商
    private String LinkMan = null; // 联系人
    private String LinkMobile = null; // 联系电话
    private String Addr = null; // 经销商地址
    private int AreaID = 0; // 所在区县的ID
    private int ChannelId = 0; // 群组ID
    private int Type = 0; // 经销商类型
    /**
     * Holds the raw string from StrCommodityID. It is not split into separate ids here.
     */
    private String CommodityIds = null; // 经销商品项IDS

	/**
	 * @return the deliverName
	 */
	public String getDeliverName() {
		return DeliverName;
	}

	/**
	 * @param deliverName the deliverName to set
	 */
	public void setDeliverName(String deliverName) {
		DeliverName = deliverName;
	}

	/**
	 * @return the shortname
	 */
	public String getShortname() {
		return Shortname;
	}

	/**
	 * @param shortname the shortname to set
	 */
	public void setShortname(String shortname) {
		Shortname = shortname;
	}

	/**
	 * @return the deliverID
	 */
	public int getDeliverID() {
		return DeliverID;
	}

	/**
	 * @param deliverID the deliverID to set
	 */
	public void setDeliverID(int deliverID) {
		DeliverID = deliverID;
	}

	/**
	 * @return the franshierId
	 */
	public int getFranshierId() {
		return FranshierId;
	}

	/**
	 * @param franshierId the franshierId to set
	 */
	public void setFranshierId(int franshierId) {
		FranshierId = franshierId;
	}

	/**
	 * @return the linkMan
	 */
	public String getLinkMan() {
		return LinkMan;
	}

	/**
	 * @param linkMan the linkMan to set
	 */
	public void setLinkMan(String linkMan) {
		LinkMan = linkMan;
	}

	/**
	 * @return the linkMobile
	 */
	public String getLinkMobile() {
		return LinkMobile;
	}

	/**
	 * @param linkMobile the linkMobile to set
	 */
	public void setLinkMobile(String linkMobile) {
		LinkMobile = linkMobile;
	}

	/**
	 * @return the addr
	 */
	public String getAddr() {
		return Addr;
	}

	/**
	 * @param addr the addr to set
	 */
	public void setAddr(String addr) {
		Addr = addr;
	}

	/**
	 * @return the areaID
	 */
	public int getAreaID() {
		return AreaID;
	}

	/**
	 * @param areaID the areaID to set
	 */
	public void setAreaID(int areaID) {
		AreaID = areaID;
	}

	/**
	 * @return the channelId
	 */
	public int getChannelId() {
		return ChannelId;
	}

	/**
	 * @param channelId the channelId to set
	 */
	public void setChannelId(int channelId) {
		ChannelId = channelId;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return Type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		Type = type;
	}

	/**
	 * @return the commodityIds
	 */
	public String getCommodityIds() {
		return CommodityIds;
	}

	/**
	 * @param commodityIds the commodityIds to set
	 */
	public void setCommodityIds(String commodityIds) {
		CommodityIds = commodityIds;
	}


}
