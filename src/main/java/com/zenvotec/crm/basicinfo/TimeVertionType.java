package com.zenvotec.crm.basicinfo;

/**
 * Kinds of data tracked by time version. Any use of ordinal() or values() indices would shift if
 * constants were inserted or reordered, so new types are safest added at the end.
 */
public enum TimeVertionType {

	/**
	 * NULL is an ordinary constant, not Java null. A variable of this type can still also hold
	 * null.
	 */
	NULL, // 空
	ROUTE, // 线路
	SHOPITEM, // 店内单品信息
	COMMODITY_SORT, // 品牌/品种
	BASIC_COMMODITY, // 商品列表
	DELIVER, // 配送商表
	FRANCHISER, // 加盟商资料
	CHANNEL_TYPE, // 渠道
	CHANNEL, // 信息收集优化渠道分类
	ITEM, // 单品列表
	KAVISIT, // KA访销记录
	PROMOTIONER, // 促销员
	POLICY_PROMOTION, // 促销政策
	COMPETITION, // 竞争促销
	COMPETITION_COMMODITY, // 竞争商品
	POLICY_DISPLAY, // 陈列政策
	POLICY_AWARD, // 任务政策
	DISPLAYREGISTE, // 陈列
	SHOP_LINKMAN, // 店内终端的联系人
	SHOP_COMMODITY, // 店内终端的商品
	FILE, // 文件
	CALENDAR, // 日历
	DISTRICT, // 区域列表
	SHOPSALE, // 专柜
	SATRAPPLAN, // 巡视计划
	DELIVERSKU, // 配送SUK
	SATRAPSHOP, // 巡视终端
	SYSTEM_CODE, // 系统编码表
	RELATED_AREA, // 关联区域
	CODEPRODUCT_MSG, // 编码表产品表
	CHANNELPRODUCT_MSG, // 渠道商品表
	LFFEEQUERY_MSG, // 费用表
	BIG_POINT, // 大浦点信息表
	FRANCHISER_STOCK, // 经销商库存
	GROUP_PERSON, // 群组人员
	SHOPSALE_DETAIL, // 专柜详细信息
	LAST_SIXAVG_ORDER, // 最近平均订货量
	MSG_NOTICE, // 公告通知
	MSG_KAINFO, // 已拜访KA信息

	GLJ_SHOPDISPLAYINFO, // 陈列信息
	GLJ_KACHANNEL, // KA渠道

	MN_ISCHECKSTOCK, // 记录终端是否盘点的临时表
	JDB_MATERIAL, // 物料

	WJ_DISPLAYDETAIL, // 陈列详表

	YL_SHOPDISPLAY, // 终端陈列

	GLJ_HISTORYSHOP, // 历史拜访终端ID集合

	XSWY_SHOPFREEZER, // 终端冰柜信息

	COMMODITY_SELFDEFINESORT, // 自定义二级分类汇总表

	QUERY_TODAY_NEED_DELIVER_SHOP, // 查询添加送货单所需的ACK 

	VISITSCHEME, // 查询访销计划
	HSHT_GOBAD, // 查询陪访记录
	SHOPSCHEME, // 查询拜访计划
	WTN_DEVICE, // 查询设备表
	WTN_USEDDEVICE, // 查询终端设备的使用信息
	KPI_SORT, // 查询终端已使用设备类型表
	KPI_ITEM, // 查询品种规定时间
	XML_CALENDAR,//XML日历
	AREA,
	
	GLJ_PHOTOCONFIG, // 相册配置
	YL_ROADSHOW,  //路演
	GLJ_CHANNELPRODUCT, // 商品渠道销量
	
	GLJ_SHOPTASK,     //任务管理表
	GLJ_PERSONALSALES,// 人员销售
	
	GLJ_SELFINFO,//自营信息
	
	GLJ_COMBO, // 销售组合详细表
	

	GLJ_NECESSARYCONFIGACK,//必备配置信息
	
	GLJ_EvaluateItem,//考核标准项信息 
	
	GLJ_STOREPLAN,//门店分类计划 
	
	GLJ_QUERYNEWCONFIG,//刷新店内配置详表
	
	GLJ_SHOPCOLLECTIONINFODATE,//已录入项目的时间
	
	GLJ_QUERYVISITREMINDINFO,//查询服务提醒
	
	//查询拜访单应答
	GLJ_QUERYVISITINFOACK,
	//查询自定义得分项
	GLJ_QUERYCUSTOMSCORE,
	//人脸识别
	GLJ_QUERYFACERECOGNIZE,
	///查询达标项详情
	GLJ_QUERYCHECKTARGETDETAIL,
}
