package com.zenvotec.crm.freezerrepair;

import com.zenvotec.framework.common.AppType;

/**
 * 冰柜报修数量查询的应答（DnFreezerRepairCountQuery；本版本无人读取其字段）。
 */
public class DnFreezerRepairCountQuery implements AppType {
}
