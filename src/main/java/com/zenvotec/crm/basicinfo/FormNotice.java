package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

/**
 * 公告（NoticeInfo 的列表元素）
 */
public class FormNotice implements AppType {
}
