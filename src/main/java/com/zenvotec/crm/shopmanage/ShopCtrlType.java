/*
 * Groups the string keys that name shop properties, such as customer code and name, address, GPS
 * state, photo id, channel and postcode. Code refers to a shop field through one of these
 * constants instead of a literal. The values are plain case-sensitive strings, so a key matches
 * only when it is spelled exactly.
 */
package com.zenvotec.crm.shopmanage;

public class ShopCtrlType {
	public static final String PRO_ONESELFLINKMAN_TYPE = "oneselfLinkman"; 
	public static final String PRO_CUSTOMERCODE_TYPE = "customerCode";
	public static final String PRO_CUSTOMERNAME_TYPE = "customerName";
	public static final String PRO_FRANCHISER_TYPE = "franchiser";
	public static final String PRO_GPSSTATE_TYPE = "gpsstate";
	public static final String PRO_CUSTOMERADDRESS_TYPE = "customerAddress";
	public static final String PRO_COUNTYID_TYPE = "countyId";
	public static final String PRO_PHOTOID_TYPE = "photoId";
	public static final String PRO_SALECOMMODITY_TYPE = "saleCommodity";
	public static final String PRO_POLICYID_TYPE   = "policyId";
	public static final String PRO_CHANNEL_TYPE    = "channelId";
	public static final String PRO_KAID_TYPE       = "kaId";
	public static final String PRO_LINKMAN_TYPE       = "linkMan";
	public static final String PRO_POSTCODE_TYPE       = "postcode";
	public static final String PRO_LINKMOBILE_TYPE       = "linkMobile";
	public static final String PRO_STREET_TYPE       = "street";
	public static final String PRO_POSITION_TYPE       = "position";
}
