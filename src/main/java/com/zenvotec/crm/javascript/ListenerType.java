/*
 * String keys naming the listener kinds a script can attach to a control: click, long click, item
 * selection, check change and text change.
 */
package com.zenvotec.crm.javascript;

public class ListenerType {
	public static final String ONCLICKLISTENER = "onClick";//单击
	public static final String SETONITEMSELECTEDLISTENER = "setOnItemSelected";//下拉选择
	public static final String SETONCHECKEDCHANGELISTENER = "setOnCheckedChange";//选择changed点击
	public static final String ADDTEXTCHANGEDLISTENER = "addTextChanged";//文本改变
	public static final String ONLONGCLICKLISTENER = "onLongClick";//长时间按住
}
