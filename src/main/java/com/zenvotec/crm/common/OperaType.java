package com.zenvotec.crm.common;

/**
 * Kinds of operation that an OperaInfo carries in operaId.
 */
public enum OperaType {
    ACTIVITY_RESULT,//activity返回值
    REFRESH,//数据刷新
    OPERA_PARENT_ONE,//父级处理第一种
    OPERA_PARENT_TWO,//父级处理第二种
    MODIFY,//修改
    SAVE,//保存
    OTHER;//别的处理
}
