package com.zenvotec.crm.basicinfo;

import com.zenvotec.framework.common.AppType;

public class FormTotalGroupInfo implements AppType {
}
