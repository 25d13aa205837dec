package com.zenvotec.crm.views;


// SKELETON
public class YXPopupWindowWhite {
	public interface ResultListener {}
}
