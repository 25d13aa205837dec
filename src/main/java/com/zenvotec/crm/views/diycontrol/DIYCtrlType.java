package com.zenvotec.crm.views.diycontrol;

/**
 * @功能：控件类型
 */
public enum DIYCtrlType{
	/**
	 * addCtlItem adds no view for this type, nor for the time and date select types.
	 */
	CTL_NULL_TYPE,
	CTL_TEXTVIEW_TYPE,//textview
	CTL_BUTTON_TYPE,//button
	CTL_RADIOBUTTON_TYPE,//radiobutton
	CTL_CHECKBOX_TYPE,//checkbox
	CTL_EDITTEXT_TYPE,//edittext
	CTL_RADIOGROUP_TYPE,//radiogroup
	CTL_TIMESELECT_TYPE,//timeselect
	CTL_DATESELECT_TYPE,//dateselect
	CTL_SPINNER_TYPE,//spinner
	CTL_CHECKGROUP_TYPE,//CheckGroup
	CTL_IMAGEVIEW_TYPE,//ImageView
	
	/**
	 * End marker, not a real control. Keep it last when adding types.
	 */
	CTL_MAX_TYPE,		//最大标识
}
