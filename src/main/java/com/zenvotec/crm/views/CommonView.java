/*
 * A full-size vertical screen body built from a title bar (title text, left button, right button)
 * and, optionally, a YXTableView. init adds both the title bar and the table view; initTitle adds
 * only the title bar, and addScrollView can add the table view later. addChildView can place other
 * rows between them. Children appear in the order these methods are called. The data-source,
 * delegate, refresh and remove methods all forward to the table view, so one of init or
 * addScrollView must run before them.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;

public class CommonView extends LinearLayout {
	/**
	 * Assigned only by init or addScrollView; every forwarding method below dereferences it.
	 */
	private YXTableView customScrollView;
	
	public CommonView(Context context){
		this(context, null);
	}

	public CommonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOrientation(VERTICAL);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
		
		setLayoutParams(params);
	}
	
	
	public void init(String title, String btntext, 
			OnClickListener leftListener, final OnClickListener rightListener){
		setBackgroundResource(R.color.background);
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view  = inflater.inflate(R.layout.common_title, null, false);
		TextView txtTitle = (TextView) view.findViewById(R.id.commontitle_textview);
		txtTitle.setText(title);
		
		Button btnSearch = (Button) view.findViewById(R.id.common_btn_left);
		btnSearch.setWidth(Global.G.getTwoWidth());
		// INVISIBLE rather than GONE keeps the button's space, so the title keeps its position
		// when there is no left action.
		if (leftListener==null)
			btnSearch.setVisibility(View.INVISIBLE);
		else
			btnSearch.setOnClickListener(leftListener);
		
		Button btnFinish = (Button) view.findViewById(R.id.common_btn_right);
		btnFinish.setText(btntext);
		// Width follows the label's character count: two or three characters get getTwoWidth, four
		// get getFourWidth, any other length keeps the layout's width. btntext must not be null,
		// since length() is called on it.
		if(btntext.length() == 2){
			btnFinish.setWidth(Global.G.getTwoWidth());
		}else if(btntext.length() == 3){
			btnFinish.setWidth(Global.G.getTwoWidth());
		}else if(btntext.length() == 4){
			btnFinish.setWidth(Global.G.getFourWidth());
		}
		if (rightListener==null)
			btnFinish.setVisibility(View.INVISIBLE);
		else
			btnFinish.setOnClickListener(rightListener);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		// The title bar wraps its height; the table view added next uses MATCH_PARENT, so it fills
		// the rest of the height.
		addView(view, params);
		
		// add scrollview
		customScrollView = new YXTableView(getContext());
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
		addView(customScrollView, params1);
	}
	
	/**
	 * Same title bar as init but with the backgroud1 background and no table view; call
	 * addScrollView afterwards if a table is needed.
	 */
	public void initTitle(String title, String btntext, 
			OnClickListener leftListener, final OnClickListener rightListener){
		setBackgroundResource(R.drawable.backgroud1);
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view  = inflater.inflate(R.layout.common_title, null, false);
		TextView txtTitle = (TextView) view.findViewById(R.id.commontitle_textview);
		txtTitle.setText(title);
		
		Button btnSearch = (Button) view.findViewById(R.id.common_btn_left);
		btnSearch.setWidth(Global.G.getTwoWidth());
		if (leftListener==null)
			btnSearch.setVisibility(View.INVISIBLE);
		else
			btnSearch.setOnClickListener(leftListener);
		
		Button btnFinish = (Button) view.findViewById(R.id.common_btn_right);
		btnFinish.setText(btntext);
		if(btntext.length() == 2){
			btnFinish.setWidth(Global.G.getTwoWidth());
		}else if(btntext.length() == 3){
			btnFinish.setWidth(Global.G.getTwoWidth());
		}else if(btntext.length() == 4){
			btnFinish.setWidth(Global.G.getFourWidth());
		}
		if (rightListener==null)
			btnFinish.setVisibility(View.INVISIBLE);
		else
			btnFinish.setOnClickListener(rightListener);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		addView(view, params);
	}
	
	/**
	 * Appends the view full-width below whatever was added before.
	 */
	public void addChildView(View view){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		addView(view, params);
	}
	
	// add scrollview
	public void addScrollView() {
		setBackgroundResource(R.drawable.backgroud1);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
		customScrollView = new YXTableView(getContext());
		addView(customScrollView, params1);
	}
	
	public void setDataSource(YXTableViewDataSource dataSource) {
		customScrollView.setDataSource(dataSource);
	}
	
	public void setDelegate(YXTableViewDelegate delegate) {
		customScrollView.setDelegate(delegate);
	}
	
	public void refreshListView(int index) {
		customScrollView.refresh();
	}
	
	/**
	 * refresh tableview.
	 */
	public void refreshTableView() {
		customScrollView.refresh();
	}
	
	/**
	 * remove ListView
	 * @param index  section
	 */
	public void removeListView(int index) {
		// The index identifies a section in the table view.
		customScrollView.removeListView(index);
	}
	
	public void removeListView(View view) {
		customScrollView.removeListView(view);
	}

}
