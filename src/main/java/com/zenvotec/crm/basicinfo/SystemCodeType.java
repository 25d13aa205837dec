/*
 * Holds the item keys looked up in the system code table; each constant's string must match the
 * stored item value exactly.
 */
package com.zenvotec.crm.basicinfo;

public class SystemCodeType {
	/**
	 * Keys without a dedicated getter in SystemCodeDB are read as raw text through getSystemCode.
	 */
	public static final String SALEPHONE = "SalePhone";//销售电话
	public static final String SALEMAN = "Saleman";//公司联系人
	public static final String PHOTOFORMAT = "PhotoFormat";//拍照分辨率
	public static final String REAL_PHOTOFORMAT = "RealPhotoFormat";//拍照分辨率
	public static final String SIGNPHOTO = "SignPhoto";//签收是否拍照
	public static final String SIGN_PHOTOFORMAT = "SignPhotoFormat";//签收拍照分辨率
	public static final String SHOP_PHOTOFORMAT = "ShopPhotoFormat";//门店拍照分辨率
	public static final String YAXONMAIL = "ZenvotecMail";//邮箱地址
	public static final String MAILPWD = "MailPwd";//邮箱密码
	/**
	 * getSystemCode turns a missing GiftStyle value into "0".
	 */
	public static final String GIFTSTYLE = "GiftStyle";//赠送类别
	/**
	 * ShopTag through PhotoHasPOI each have a typed getter in SystemCodeDB with its own default.
	 */
	public static final String SHOPTAG = "ShopTag";//门店
	public static final String VISITTAG = "VisitTag";//拜访
	public static final String SHOPPHOTOCOUNT = "ShopPhotoCount";//门店照片数目
	public static final String GPSINTERVAL = "GpsInterval";//gps上传、日志间隔
	public static final String PHOTOHASPOI = "PhotoHasPOI";//拍照是否包含地理信息
	public static final String HASORDER = "HasOrder";//是否有销售订单
	public static final String HASDELIVER = "HasDeliver";//是否有配送订单
	public static final String SHOPLOAD_LIN = "ShopLoad_Lin";//无加盟商门店显示装载率
	public static final String SHOPLOAD_FRA = "ShopLoad_Fra";//加盟商门店显示装载率
	public static final String SHOPLOAD_COM = "ShopLoad_Com";//公司门店显示装载率
	public static final String SHOPLOAD_IS_FRA_MUST = "ShopLoad_IsFraMust";//警告线是否加盟商独有
}
