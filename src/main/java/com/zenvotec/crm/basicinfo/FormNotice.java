package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class FormNotice implements AppType {
}
