package com.zenvotec.crm.views.diycontrol;

/**
 * The l_ and r_ groups list the same four width/height pairs. r_fix has no pair given here.
 */
public enum DIYCtrlParamsType {
	l_ff,//fill_parent,fill_parent
	l_fw,//fill_parent,wrap_content
	l_wf,//wrap_content,fill_parent
	l_ww,//wrap_content,wrap_content
		
	r_ff,//fill_parent,fill_parent
	r_fw,//fill_parent,wrap_content
	r_wf,//wrap_content,fill_parent
	r_ww,//wrap_content,wrap_content
	r_fix,
}
