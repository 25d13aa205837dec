/*
 * Maps the type strings that field descriptions carry to constants, so form code can branch on
 * them with exact, case-sensitive equals checks. In the code here, createCtrl matches ShopAddress,
 * position, ComboBox, Channel, UCControl, ComboBoxLocal, ShopPhoto and Photo, and
 * isTypeNotNeedInput matches Lable and LightList. Some string values differ from their constant
 * names, so matching depends on the value and not the name.
 */
package com.zenvotec.crm.views.diycontrol;

public class ProtocolCtrlType {

	/**
	 * The value is spelled "Lable"; a field typed "Label" would not match this constant.
	 */
	public static final String PRO_TEXTVIEW_TYPE		= "Lable";//标签
	public static final String PRO_TEXTVIEW_COMPUTEBOX_TYPE		= "ComputeBox";//计算控件
	public static final String PRO_RADIOBOX_TYPE		= "RadioBox";//单选按钮
	public static final String PRO_CHECKBOX_TYPE 		= "CheckBox";//复选框
	public static final String PRO_EDITTEXT_TYPE		= "TextBox";//单行文本
	public static final String PRO_EDITTEXT_MULTIPLE_TYPE	= "MultiLine";//多行文本
	public static final String PRO_EDITTEXT_NUMBER_TYPE	= "Number";//文本框(只允许输入数字)
	public static final String PRO_EDITTEXT_NUMBERDECIMAL_TYPE= "NumberDecimal";//文本框(只允许输入一位小数的数字)
	/**
	 * One of four types that createCtrl renders as a spinner with a down-arrow image.
	 */
	public static final String PRO_SPINNER_TYPE			= "ComboBox";//下拉选择框
	public static final String PRO_DATE_TYPE		= "Date";//日期
	public static final String PRO_TIME_TYPE		= "Time";//时间
	public static final String PRO_DATETIME_TYPE		= "DateTime";//时间
	public static final String PRO_EDITTEXT_PHONE_TYPE		= "Telephone";//手机
	public static final String PRO_EDITTEXT_EMAIL_TYPE		= "Email";//E-mail
	/**
	 * Also rendered as a spinner by createCtrl, as are Channel and UCControl.
	 */
	public static final String PRO_SPINNER_LOCAL_TYPE		= "ComboBoxLocal";//区县选择框
	public static final String PRO_UCBOX_TYPE		= "UCBox";		//品牌管理
	public static final String PRO_UCCONTROL_TYPE		= "UCControl";//灯箱片
	public static final String PRO_COUNTY_TYPE		= "District";//区县
	public static final String PRO_CHANNEL_TYPE		= "Channel";//渠道
	public static final String PRO_WEBVIEW		= "WebView";	//web网页
	
	public static final String PRO_COMMODITY_NUM		= "CommodityNum";//商品编码
	public static final String PRO_COMMODITY_PRICE		= "CommodityPrice";//商品价格
	
	public static final String PRO_SHOPSCORE						= "ShopScore";//商店评分		
	public static final String PRO_SHOPMEMO						= "ShopMemo";	//商店备注
	public static final String PRO_LASTMEMO						= "LastMemo";	//随手记备注
	/**
	 * createCtrl treats this and ShopPhoto alike: one right-aligned image that keeps its
	 * take-picture background.
	 */
	public static final String PRO_PHOTO_TYPE = "Photo";//图片按钮
	
	public static final String PRO_PHOTO_DISPLAY = "PhotoDisplay";//陈列图片按钮
	public static final String PRO_PHOTO_FEE = "PhotoFee";//费用堆
	
	public static final String PRO_DISPLAY_CHECK = "DisplayCheck";//陈列检查
	public static final String PRO_COMMUNICATE	= "Communicate";//沟通
	public static final String PRO_FLEEINGGOODS	= "FleeingGoods";//窜货商品
	public static final String PRO_COMMODITYEXPANDLIST	= "CommodityExpandList";	//商品管理列表
	public static final String PRO_EXPANDLIST	= "ExpandList";			//商品扩展列表
	public static final String PRO_STOCK_ORDER		="StockOrder";		//库存订货
	/**
	 * Lowercase value, compared exactly like the rest.
	 */
	public static final String PRO_SHOP_GPSSTATE	= "gpsstate";	//终端GPS状态
	public static final String PRO_FOODSAFE			= "GMFoodSafe";	//食品卫生合格证
	public static final String PRO_LINE = "Line";
	public static final String PRO_ADVICE_ORDER = "AdviceOrder";//导购下单
	public static final String PRO_RIVAL_DYNAMIC = "RivalDynamic";//竞争对手动态
	public static final String PRO_BACK_COMMODITY = "BackCommodity";//退货
	public static final String PRO_BRANDMANAGE = "BrandManage";//品牌管理
	/**
	 * The value reads "PromoPloy", unlike the constant name; matching uses the value.
	 */
	public static final String PRO_PROMOPLAY = "PromoPloy";//促销陈列挂扁
	public static final String PRO_LIGHT_TABLE = "LightList";//灯箱
	public static final String PRO_MANAGE_SALER = "ManageSaler";//分销商管理
	public static final String PRO_JINGJIU_ADVICE_ORDER = "JingjiuAdviceOrder";//竞酒下单
	public static final String PRO_GM_CHANGECOMMODITY = "GMChangeCommodity";//活动产品换货
	public static final String PRO_SHOPISP = "GMProfitISP";				//终端收益分析
	public static final String PRO_BARCODE_SCAN = "BarcodeScan";			//扫框
	public static final String PRO_GM_BACKCOMMODITY = "GMBackCommodity";//产品回收
	public static final String PRO_SHOP_ENTRY                       = "ShopEntry"; 			//开发客户/创建客户
	public static final String PRO_SHOP_FRANCHISER                  = "ShopFranchiser"; 		//分销商      

	public static final String PRO_FRANCHISERCOMMUNICATE            = "FranchiserCommunicate"; //与下属沟通      
	public static final String PRO_FRANCHISEROUTANDTARGET           = "FranchiserOutAndTarget";//外勤与完成情况    
	public static final String PRO_FRANCHISERCHECKSTOCK             = "FranchiserCheckStock";  //检查分销商库存          
	/**
	 * The value "EquitmentManage" is spelled as shown and must be matched that way.
	 */
	public static final String PRO_DEVICEMANAGE                     = "EquitmentManage";  //设备管理   
	public static final String PRO_COUPONACTIVITY                   = "CouponActive";  //优惠券促销  
	public static final String PRO_DATACONTROL			="DataControl";		//核查商品
	
	public static final String PRO_CARORDER			= "Car_Order";	//车销订货
	public static final String PRO_CARSALE			= "Car_Sale";	//车销零售
	public static final String PRO_CARADVANCEPAID			= "Car_AdvancePaid";	//预付款
	public static final String PRO_CARDELIVER			= "Car_Deliver";	//配送验收
	public static final String PRO_CARBACKCOMMODITY			= "Car_BackCommodity";	//车销退货
	public static final String PRO_CARADVANCEORDER			= "Car_AdvanceOrder";	//预售订货
	public static final String PRO_CARACCOUNT			= "Car_Account";	//帐务管理
	public static final String PRO_DEFINEDCHECKMATERIAL			= "DefinedCheckMaterial";	//自定义盘点物料
	public static final String PRO_DEFINEDUSEMATERIAL			= "DefinedUseMaterial";	//自定义耗用物料
	public static final String PRO_CHECKSTOCK			="CheckStock";		//盘点库存
	public static final String PRO_LAST_CONTROL = "LastControl";
	public static final String PRO_CHECH_MATERIAL="CheckMaterial";
	public static final String PRO_DATACOLLECT  = "DataCollect";//数据采集
	public static final String PRO_SUBMITCONTROL  = "SubmitControl";
	public static final String PRO_SHOP_PHOTO	= "ShopPhoto";
	/**
	 * createCtrl renders this as an edit field between the title and a position icon, reading an
	 * optional maxLen from the field args.
	 */
	public static final String PRO_SHOP_ADDRESS	= "ShopAddress";
	/**
	 * This value is lowercase, unlike most constants here; createCtrl renders it as a text view
	 * with a relocate button on its right.
	 */
	public static final String PRO_SHOP_POSITION	= "position";
	public static final String  PRO_LASTVISIT = "LastVisit"; 
	
	/**
	 * Returns true only for the Lable and LightList types. type must be non-null, since equals is
	 * called on it.
	 */
	public static boolean isTypeNotNeedInput(String type)
	{
		return (type.equals(ProtocolCtrlType.PRO_TEXTVIEW_TYPE) || 
				type.equals(ProtocolCtrlType.PRO_LIGHT_TABLE));
	}

}
