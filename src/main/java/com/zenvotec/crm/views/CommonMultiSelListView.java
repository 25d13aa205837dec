package com.zenvotec.crm.views;


// SKELETON
public class CommonMultiSelListView {
	public interface ListListener {}
}
