/*
 * A LinearLayout that inflates common_table_view into itself from either constructor, so it works
 * the same when built in code or from XML.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;

public class CommonTableView extends LinearLayout{

	public CommonTableView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}
	
	public CommonTableView(Context context) {
		super(context);
		
		init();
	}
	
	private void init(){
		LayoutInflater lInflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		
		// Passing this with attachToRoot true adds the inflated views directly as children of this
		// layout.
		lInflater.inflate(R.layout.common_table_view, this, true);	
	}

}
