package com.zenvotec.crm.basicinfo;

import com.zenvotec.crm.basicinfo.newconfig.FormNewConfig;

/**
 * 新品配置（与 FormNewConfig 同一记录）
 */
public class NewConfigInfo extends FormNewConfig {
}
