/*
 * Static builders for the cells of a table laid out as rows of LinearLayouts. Each method creates
 * a view, gives it zero width, a fixed 60dp height and a weight, adds it to the given parent and
 * returns it, so the caller can fill or wire it up. COMMODITY, UCBOX, BRAND and TEXTBOX columns
 * get weight 4 and every other type gets 2. Header and body cells use the same weight and height
 * rule, which keeps the columns lined up. getTextView supplies the shared text styling.
 */
package com.zenvotec.crm.visit.definedtable;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.framework.utils.GpsUtils;

public class DefinedTableType {
	
	/**
	 * The header cell keeps the centred text from getTextView, uses the title background and sits
	 * 5 pixels below the row's top edge. The caller sets the text.
	 */
	public static TextView getHeaderView(Context context, ColumnType type, ViewGroup tableHeader) {
		TextView tv = getTextView(context, type);
		int weight;
		tv.setBackgroundResource(R.drawable.table_title_bg);
		// Example: a header holding COMMODITY and NUMBER has weights 4 and 2, so the commodity
		// column gets 4/6, two thirds of the row width.
		if(type.equals(ColumnType.COMMODITY) || type.equals(ColumnType.UCBOX) || type.equals(ColumnType.BRAND)|| type.equals(ColumnType.TEXTBOX))
		{
			weight = 4;
		}
		else
		{
			weight = 2;
		}
		int rowHeight = GpsUtils.dip2px(60);
	    // A zero width with a weight lets a horizontal LinearLayout parent share out the spare
	    // width in proportion to the weights.
	    LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
	    		0,
	    		rowHeight,
	    		weight);
	    // The margins are raw pixels, not dp.
	    lps.setMargins(0, 5, 0, 0);
	    tableHeader.addView(tv, lps);
	    return tv;
	}
    
    /**
     * Builds a body cell with the cell background. Its width rule matches getHeaderView, so it
     * sits under the header of the same type.
     */
    public static TextView getColumnTextView(Context context, ColumnType type, ViewGroup row) {
		TextView tv = getTextView(context, type);
		int weight;
		tv.setBackgroundResource(R.drawable.table_cell_bg);
		if(type.equals(ColumnType.COMMODITY) || type.equals(ColumnType.UCBOX) || type.equals(ColumnType.BRAND)|| type.equals(ColumnType.TEXTBOX))
		{
			weight = 4;
		}
		else
		{
			weight = 2;
		}
		// This replaces the CENTER gravity set by getTextView, so body text is left-aligned and
		// vertically centred, with 4 pixels of left padding.
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding(4, 0, 0, 0);
		int rowHeight = GpsUtils.dip2px(60);
	    LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
	    		0,
	    		rowHeight,
	    		weight);
	    row.addView(tv, lps);
	    return tv;
	}
    
    /**
     * Same as the three-argument version, but the text size from getTextView is then overwritten
     * by textSize, which setTextSize reads as sp.
     */
    public static TextView getColumnTextView(Context context, ColumnType type, ViewGroup row, float textSize) {
		TextView tv = getTextView(context, type);
		int weight;
		tv.setBackgroundResource(R.drawable.table_cell_bg);
		if(type.equals(ColumnType.COMMODITY) || type.equals(ColumnType.UCBOX) || type.equals(ColumnType.BRAND)|| type.equals(ColumnType.TEXTBOX))
		{
			weight = 4;
		}
		else
		{
			weight = 2;
		}
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding(4, 0, 0, 0);
		tv.setTextSize(textSize);
		int rowHeight = GpsUtils.dip2px(60);
	    LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
	    		0,
	    		rowHeight,
	    		weight);
	    row.addView(tv, lps);
	    return tv;
	}

	/**
	 * Editable text cell. po.getArgs() is dereferenced, so po and its args must not be null.
	 */
	public static EditText getColumnEditText(Context context, ColumnType type,
			ViewGroup row, HeaderPO po) {
		int weight;
		if(type.equals(ColumnType.COMMODITY) || type.equals(ColumnType.UCBOX) || type.equals(ColumnType.BRAND)|| type.equals(ColumnType.TEXTBOX))
		{
			weight = 4;
		}
		else
		{
			weight = 2;
		}
		EditText et = new EditText(context);
		et.setGravity(Gravity.CENTER_VERTICAL);
		// A max length of 0 means no limit. With 10, the LengthFilter cuts input at 10 characters.
		if (po.getArgs().getMaxLen() != 0) {
			et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(po
					.getArgs().getMaxLen()) });
		}
		et.setInputType(InputType.TYPE_CLASS_TEXT);
		et.setBackgroundResource(R.drawable.table_cell_bg);
		int rowHeight = GpsUtils.dip2px(60);
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
				0,
				rowHeight,
				weight);
		row.addView(et, lps);
		return et;
	}
    
    /**
     * Reuses the text cell and only swaps the input type, so any length filter set there still
     * applies. With no signed or decimal flags, the keyboard asks for plain digits.
     */
    public static EditText getColumnEditNumber(Context context, ColumnType type, ViewGroup row, HeaderPO po) {
		EditText et = getColumnEditText(context, type, row, po);
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
	    return et;
	}
    
    /**
     * Builds a centred vertical container holding one ImageView whose background shows the
     * selected or unselected state. It returns the container, not the image, so callers reach the
     * image as its child.
     */
    public static LinearLayout getColumnToggleButton(Context context, ColumnType type,
    		ViewGroup row, HeaderPO po, Boolean value) {
    	int rowHeight = GpsUtils.dip2px(60);
    	int weight;
		if(type.equals(ColumnType.COMMODITY) || type.equals(ColumnType.UCBOX) || type.equals(ColumnType.BRAND)|| type.equals(ColumnType.TEXTBOX))
		{
			weight = 4;
		}
		else
		{
			weight = 2;
		}
    	 LinearLayout itemEvaluate = new LinearLayout(context);
         itemEvaluate.setOrientation(LinearLayout.VERTICAL);
         itemEvaluate.setGravity((Gravity.CENTER));
         LinearLayout.LayoutParams lpsItemEvaluate = new LinearLayout.LayoutParams(
 				 0,
 				 rowHeight,
 				 weight);
         row.addView(itemEvaluate,lpsItemEvaluate);
         itemEvaluate.setBackgroundResource(R.drawable.table_cell_bg);
         ImageView imageEvaluate = new ImageView(context);
         // The null check runs before value is unboxed in the comparison. A null value leaves the
         // image without a background, so the cell shows nothing.
         if (value != null) {
			if (value == true) {
				imageEvaluate
						.setBackgroundResource(R.drawable.imageview_multi_sel);
			} else {
				imageEvaluate
						.setBackgroundResource(R.drawable.imageview_multi_unsel);
			}
		}
         // -2 is LayoutParams.WRAP_CONTENT, so the image takes the size of its background
         // drawable.
         LinearLayout.LayoutParams lpsTxtEvaluate = new LinearLayout.LayoutParams(
				 -2,
				 -2);
         itemEvaluate.addView(imageEvaluate,lpsTxtEvaluate);
         return itemEvaluate;
	}
    
    /**
     * getDimension returns pixels. px2dip converts them back so that setTextSize, which takes sp,
     * gets about the resource's declared size.
     */
    private static TextView getTextView(Context context, ColumnType type) {
    	TextView tv = new TextView(context);
	    tv.setGravity(Gravity.CENTER);
	    tv.setTextSize(GpsUtils.px2dip((int) context.getResources().getDimension(R.dimen.text_size_content)));
	    tv.setTextColor(context.getResources().getColor(R.color.black));
	    return tv;
    }
}
