package com.zenvotec.crm.carsale.allocation.bean;

/**
 * 仓库车辆列表查询回复的一行（UpWarehouseCarListQueryProtocol 按 JSON 解析；本版本无人读取其字段）。
 */
public class WarehouseCarBean {
}
