/*
 * A dropdown popup that lists the given strings under an anchor view. Building it sizes it,
 * inflates the list and shows it at once, so callers do not call show themselves. Tapping a row
 * passes that row's index in listText to the listener and closes the popup.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.zenvotec.crm.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuPopupSelector extends PopupWindow {
	public interface ResultListener {
		/**
		 * 选择的结果发生了变化
		 * @param index
		 * 数组的下标
		 */
		void onResultChanged(int index);
	}
	
	private Context mContext;
	private View mView;
	private ResultListener mListener;
	private String mColumnNames[] = {"name"};
	private final int[] VIEW_IDS = {R.id.text_name};
	private String[] mListTexts;
	private List<Map<String, String>> mItems = null;
	
	public MenuPopupSelector(Context context, ResultListener listener, View parent, String[] listText) {
		super(context);
		mContext = context;
		mListener = listener;
		// At first this holds the anchor, but setupView replaces it with the inflated content
		// view; the anchor is used only through the parameter.
		mView = parent;
		mListTexts = listText;
		
		setWidth(GpsUtils.dip2px(130));
		// The height is one 60dp row plus a 1dp divider per entry, plus 10dp that matches the top
		// padding set in setupView. For three entries that is 3 × (dip2px(60) + dip2px(1)) +
		// dip2px(10), with each term converted separately.
		setHeight(listText.length * (GpsUtils.dip2px(60) + GpsUtils.dip2px(1)) + GpsUtils.dip2px(10));
		setBackgroundDrawable(parent.getResources().getDrawable(R.drawable.pop_window));
		setupView();
		setTouchable(true);
		setFocusable(true);
		showAsDropDown(parent);
	}
	
	private void setupView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.common_popupwindowlist, null);
		mView.setPadding(0, GpsUtils.dip2px(10), 0, 0);
		MenuPopupSelector.this.setContentView(mView);
		
		ListView mylist = (ListView)mView.findViewById(R.id.list_popupwindow);
		mItems = new ArrayList<Map<String, String>>();
		mItems.clear();
		for (int i = 0; i < mListTexts.length; i++) {
			Map<String, String> item = new HashMap<String, String>();
			// Each row is a single-entry map under the "name" key, which SimpleAdapter binds to
			// text_name through VIEW_IDS.
			item.put(mColumnNames[0], mListTexts[i]);
			mItems.add(item);
		}
		SimpleAdapter mAdapter = new SimpleAdapter(mContext, mItems, R.layout.common_popuplistview_item, mColumnNames, VIEW_IDS);
		mylist.setAdapter(mAdapter);
		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows keep the order of listText, so position is directly the array index
				// reported to the caller.
				mListener.onResultChanged(position);
				
				MenuPopupSelector.this.dismiss();
			}
		});
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
