package com.zenvotec.crm.views.diycontrol;


// SKELETON
public class DIYFieldInfo {
}
