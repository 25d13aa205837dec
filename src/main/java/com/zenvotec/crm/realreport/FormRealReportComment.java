package com.zenvotec.crm.realreport;

import com.zenvotec.framework.common.AppType;

/**
 * 实时汇报的一条评论（DnRealReportCommentQuery 的一项）
 */
public class FormRealReportComment implements AppType {
}
