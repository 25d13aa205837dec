/*
 * A mutable holder for the settings of one form row: title, content, hints, icon, layout id, input
 * type, units, listeners and spinner options. Each constructor fills a different subset, and every
 * other field keeps its default of null or 0. Fields are public, so callers can also set them
 * directly after construction.
 */
package com.zenvotec.crm.views;

import android.view.View;
import android.widget.AdapterView;

public class Data  {
	public View view;
	public String title;
	public String hint;
	public String content;
	public String content2;
	public String hint2;
	public int imageId;
	/**
	 * Layout resource the row is meant to be built from; every constructor except the empty one
	 * sets it.
	 */
	public int layoutid;
	public int inputType;
	public String unit1;
	public String unit2;
	public View.OnClickListener listener;
	public AdapterView.OnItemSelectedListener itemListener;
	public String[] spinnerStr;
	/**
	 * Holds either a maximum number, from the constructors that take maxnum, or the spinner's
	 * selected index, from the spinner constructor.
	 */
	public int maxnum;
	
	/**
	 * Two-value variant: content and content2, each with a unit; no hints are set.
	 */
	public Data(String title, String content,int imageId ,String content2,int layoutid,String unit1,String unit2){
		this.title = title;
		this.content = content;
		this.imageId = imageId;
		this.layoutid = layoutid;
		this.content2 = content2;
		this.unit1 = unit1;
		this.unit2 = unit2;
	}
	
	public Data(String title, String content, int imageId ,int layoutid){
		this.title = title;
		this.content = content;
		this.imageId = imageId;
		this.layoutid = layoutid;
	}
	
	public Data(String title,String content,String hint,int imageId,int layoutid,int inputType){
		this.title = title;
		this.content = content;
		this.imageId = imageId;
		this.hint = hint;
		this.layoutid = layoutid;
		this.inputType = inputType;
	}
	
	public Data(String title,String content,String hint,int imageId,int layoutid,int maxnum,int inputType){
		this.title = title;
		this.content = content;
		this.imageId = imageId;
		this.hint = hint;
		this.layoutid = layoutid;
		this.inputType = inputType;
		this.maxnum = maxnum;
	}
	
	public Data(String title, String content, String hint, 
			String content2, String hint2, String unit1, String unit2, 
			int imageId, int layoutid ){
		this.title = title;
		this.content = content;
		this.imageId = imageId;
		this.hint = hint;
		this.layoutid = layoutid;
		this.content2 = content2;
		this.hint2 = hint2;
		this.unit1 = unit1;
		this.unit2 = unit2;
	}
	
	public Data(String title,String content,String hint,int imageId,int layoutid,View.OnClickListener listener){
		this.title = title;
		this.content = content;
		this.imageId = imageId;
		this.layoutid = layoutid;
		this.listener = listener;
		this.hint = hint;
	}
	
	/**
	 * The selection index is stored in maxnum, since there is no separate selection field.
	 */
	public Data(String title,String hint,int imageId,int layoutid,AdapterView.OnItemSelectedListener onItemSelectedListener,String[] spinnerStr,int selection){
		this.title = title;
		this.hint = hint;
		this.imageId = imageId;
		this.layoutid = layoutid;
		this.itemListener = onItemSelectedListener;
		this.spinnerStr = spinnerStr;
		this.maxnum = selection;
	}
	
	/**
	 * Leaves every field at its default; the caller fills the public fields.
	 */
	public Data(){
		
	}
	
	/**
	 * Content-only variant without a title or icon; imageId stays 0.
	 */
	public Data(String content,int layoutid, int maxnum, String hint){
		this.content = content;
		this.hint = hint;
		this.layoutid = layoutid;
		this.maxnum = maxnum;
	}
}
