/*
 * Defines the field names and bill kinds used for printing bills, and maps a field name given as
 * text to its NameType. getNameType compares the input case-insensitively against a fixed list of
 * names. It records the match in a static field before returning it. Both enums end with TYPE_MAX,
 * which getNameType also returns for names it does not recognise.
 */
package com.zenvotec.crm.basicinfo.printbill;

public class BillEnum {
    //打印单名称枚举
    public enum NameType{
    	/**
    	 * Ordinals run from 0 here to 29 for TYPE_MAX, so inserting or reordering constants shifts
    	 * every ordinal after that point.
    	 */
    	CUSTOMERNAME,	//客户名称
    	LINKMOBILE,		//联系电话
    	RESPONSABLEMAN,	//负责人
    	SALESMAN,		//业务员
    	SALESMANTEL,	//业务员电话
    	FRANCHISER,		//加盟商
    	FRANCHISERTEL,	//加盟商电话
    	CUSTOMERADDRESS,//客户地址
        DATE,           //日期
        COMMODITYNAME,  //商品名称
        /**
         * getNameType reaches this constant from the text "scaleName", not from the constant's own
         * spelling.
         */
        SCALSENAME,     //单位
    	PRICE,			//单价
    	NUM,			//数量
    	SUBTOTAL,		//小计
    	BATCH,          //批号
    	PRODUCTDATE,    //生产日期
        ACCOUNT,	   //帐号
        DISCOUNT,      //优惠
        CURRENTPAID,   //现金
        ADVANCEPAID,   //预付款
        SIGNATURE,     //签名
        BILLNUM,       //票号
        BILLDATE,      //票据日期
        BILLNO,        //单据号
    	ALLDISCOUNT,    //总优惠
    	ALLCURRENTPAID, //总实收
    	ALLADVANCE,     //总预付款
    	ALLARREARS,     //总欠款
    	//回车
    	ENTER,
        /**
         * Returned by getNameType for any non-empty name not in its list, for example
         * "customer_name".
         */
        TYPE_MAX,
    }
    
    /**
     * Holds the result of the most recent non-empty getNameType call. It is one static field, so
     * every caller, on any thread, writes the same field.
     */
    private static NameType mNameType;
    
    /**
     * Null or empty input returns null and leaves mNameType unchanged. Otherwise the match ignores
     * case, so "CUSTOMERNAME" and "customername" both give CUSTOMERNAME. The names are all
     * different, so the order of the checks never changes the result.
     */
    public static NameType getNameType(String nameType) {
    	if ((nameType == null) || (nameType.length() == 0)) {
        	return null;
        }
    		
        // Each test runs only if every earlier one failed, and the first match ends the chain; the
        // final else catches everything unlisted.
        if (nameType.equalsIgnoreCase("customerName")) {mNameType = NameType.CUSTOMERNAME;} else       //客户名称
        if (nameType.equalsIgnoreCase("linkMobile")) {mNameType = NameType.LINKMOBILE;} else           //联系电话
        if (nameType.equalsIgnoreCase("responsableMan")) {mNameType = NameType.RESPONSABLEMAN;} else   //负责人
        if (nameType.equalsIgnoreCase("salesman")) {mNameType = NameType.SALESMAN;} else               //业务员
        if (nameType.equalsIgnoreCase("salesmanTel")) {mNameType = NameType.SALESMANTEL;} else         //业务员电话
        if (nameType.equalsIgnoreCase("franchiser")) {mNameType = NameType.FRANCHISER;} else           //加盟商
        if (nameType.equalsIgnoreCase("franchiserTel")) {mNameType = NameType.FRANCHISERTEL;} else     //加盟商电话
        if (nameType.equalsIgnoreCase("customerAddress")) {mNameType = NameType.CUSTOMERADDRESS;} else //客户地址
        if (nameType.equalsIgnoreCase("date")) {mNameType = NameType.DATE;} else                        //日期
        if (nameType.equalsIgnoreCase("commodityName")) {mNameType = NameType.COMMODITYNAME;} else      //商品名称
        if (nameType.equalsIgnoreCase("scaleName")) {mNameType = NameType.SCALSENAME;}else              //单位名称
        if (nameType.equalsIgnoreCase("price")) {mNameType = NameType.PRICE;} else                      //单价
        if (nameType.equalsIgnoreCase("num")) {mNameType = NameType.NUM;} else                          //数量
        if (nameType.equalsIgnoreCase("batch")) {mNameType = NameType.BATCH;} else                      //批号
        if (nameType.equalsIgnoreCase("subTotal")) {mNameType = NameType.SUBTOTAL;} else                //小计
        if (nameType.equalsIgnoreCase("productDate")) {mNameType = NameType.PRODUCTDATE;} else         //生产日期
        if (nameType.equalsIgnoreCase("account")) {mNameType = NameType.ACCOUNT;} else                 //账号
        if (nameType.equalsIgnoreCase("discount")) {mNameType = NameType.DISCOUNT;} else               //优惠
        if (nameType.equalsIgnoreCase("currentPaid")) {mNameType = NameType.CURRENTPAID;} else         //现金
        if (nameType.equalsIgnoreCase("advancePaid")) {mNameType = NameType.ADVANCEPAID;} else         //预付款
        if (nameType.equalsIgnoreCase("signature")) {mNameType = NameType.SIGNATURE;} else             //签名
        if (nameType.equalsIgnoreCase("billNum")) {mNameType = NameType.BILLNUM;} else                 //票号
        if (nameType.equalsIgnoreCase("billDate")) {mNameType = NameType.BILLDATE;} else               //票据日期
        if (nameType.equalsIgnoreCase("billNo")) {mNameType = NameType.BILLNO;} else                   //单据号
    	if (nameType.equalsIgnoreCase("allDiscount")) {mNameType = NameType.ALLDISCOUNT;} else         //总优惠    	
    	if (nameType.equalsIgnoreCase("allCurrentPaid")) {mNameType = NameType.ALLCURRENTPAID;} else   //总实收
    	if (nameType.equalsIgnoreCase("allAdvance")) {mNameType = NameType.ALLADVANCE;} else           //总预付款
    	if (nameType.equalsIgnoreCase("allArrears")) {mNameType = NameType.ALLARREARS;} else           //总欠款
    	//回车
    	if (nameType.equalsIgnoreCase("enter")) {mNameType = NameType.ENTER;} else
    	{mNameType = NameType.TYPE_MAX;}
    	
    	// Returns the value just stored in the shared field.
    	return mNameType;
    }
    
    //打印单据类型
    public enum BillType{
        /**
         * Bill kinds with no text lookup in this class; the comment on ZERO and the other Chinese
         * comments give each kind's meaning.
         */
        ZERO,                //零售交货单
        CARSALE,             //车销交货单
        CARORDER,            //车销订单
        CARDELIVER,          //车销交货单
        CARRETURN,           //车销退货单
        CARRETURNOWE,        //车销退货欠款单
        CARONRETURNOWE,      //车销退货非欠款单
        CARADVANCEPAID,      //车销还款单
        CAROWE,              //车销欠款清单
        CARCOMMONHEAD,       //车销收货单(头部)
        CARCOMMONFOOT,       //车销收货单(尾部)
        SALEORDER,           //订货订单
        TELORDER,            //电话订单
        SALERETURN,          //订货退货单
        CARADVANCEORDER,     //车销预订单
        ORDERDELIVERY,       //订单配送单
        /**
         * Last constant, so its ordinal, 16, equals the number of bill kinds declared above it.
         */
        TYPE_MAX
    }
}
