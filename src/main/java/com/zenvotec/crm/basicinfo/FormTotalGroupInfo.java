package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 全部组织机构（IndexTable 按类名建索引的表）
 */
public class FormTotalGroupInfo implements AppType {
}
