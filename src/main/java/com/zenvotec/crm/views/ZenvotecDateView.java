package com.zenvotec.crm.views;


// SKELETON
public class ZenvotecDateView {
	public interface DateListener {}
}
