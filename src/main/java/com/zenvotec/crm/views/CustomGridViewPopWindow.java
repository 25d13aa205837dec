/*
 * A full-width popup, shown at the bottom of the screen, with a three-column grid of icon and
 * label items and a cancel text. The grid is filled from the paired images and names arrays, and
 * item clicks go straight to the caller's listener. Tapping cancel, or releasing a touch above the
 * inner content, dismisses it. showMyView displays it.
 */
package com.zenvotec.crm.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvotec.crm.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CustomGridViewPopWindow extends PopupWindow{
	private View view = null;
	private GridView gridView = null;
	private TextView cancel = null;
	/**
	 * One map per grid item, keyed "logo" and "name" to match the SimpleAdapter's from-array.
	 */
	private List<Map<String,Object>> contents = new ArrayList<Map<String,Object>>();
	@SuppressLint("InflateParams")
	public CustomGridViewPopWindow(Context context,AdapterView.OnItemClickListener listener,int[] images,String[] names){
		view = LayoutInflater.from(context).inflate(R.layout.custom_grid_popup_window_view, null);
		gridView = (GridView) view.findViewById(R.id.share_gridview);
		cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives touches and key events while shown.
		setFocusable(true);
		setAnimationStyle(R.style.mystyle);
		// A fully transparent background, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x0);
		setBackgroundDrawable(dw);
		// dismiss when tapping outside the content area
		view.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Dismisses on ACTION_UP when the touch is above the top of the inner content
				// view; every touch reaching the root is consumed.
				int height = view.findViewById(R.id.custom_grid_popup_window_view).getTop();
				int y = (int) event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}			
				return true;
			}
		});
		// Item count is the shorter array's length; for example 5 images and 4 names give 4 items,
		// and the fifth image is dropped.
		int size  = images.length > names.length ? names.length:images.length;
		for(int i = 0;i<size;i++){
			Map<String,Object> map = new LinkedHashMap<String, Object>();
			map.put("logo", images[i]);
			map.put("name", names[i]);
			contents.add(map);
		}
		// "logo" holds a drawable resource id bound to share_iv, and "name" a string bound to
		// share_txt.
		SimpleAdapter adapter = new SimpleAdapter(context, contents, R.layout.custom_grid_popup_window_view_item, 
				new String[]{"logo", "name"}, new int[]{R.id.share_iv, R.id.share_txt});
		gridView.setNumColumns(3);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(listener);
	}
	
	public void showMyView(){
		// Anchored at the bottom centre with no offset.
		showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
}
