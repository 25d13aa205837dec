/*
 * Shows a drop-down list of the given texts under an anchor view and reports the tapped index to a
 * ResultListener. All setup happens in the constructor, which builds the list through setupView
 * and shows the window at once, so creating the object is what displays it.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.zenvotec.crm.R;
import com.zenvotec.framework.hardware.HardWare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 白色风格的弹出列表，用法同YXPopupWindow
 */
public class YXPopupWindowWhite extends PopupWindow {
	/**
	 * The single map key each row uses; SimpleAdapter binds it to R.id.text_name at the same index
	 * in VIEW_IDS.
	 */
	private String[] mColumnNames = { "name" };
	private final int[] VIEW_IDS = { R.id.text_name };
	
	private List<Map<String, String>> mItems = null;
	private Context mContext;
	private ResultListener mListener;
	private View mView;
	private String[] mListTexts;
	
	public interface ResultListener {
		void onResultChanged(int iCheckItem);
	}

	public YXPopupWindowWhite(Context context,ResultListener listener,View view, String[] texts) {
		super(context);
        mContext = context;
        mListener = listener;
        // mView holds the anchor only briefly; setupView replaces it with the inflated content.
        mView = view;
        mListTexts = texts;
        
        // One third of the screen width as HardWare reports it; the height follows the list.
        this.setWidth(HardWare.getScreenWidth() / 3);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        
        this.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.pop_window));
		setupView();

		this.setTouchable(true);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimationFade);

		// Runs after setupView, so the content view is in place before the window opens.
		this.showAsDropDown(view);
	}

	private void setupView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mView = inflater.inflate(R.layout.common_popupwindowlist_white, null);
		mView.setPadding(0, 10, 0, 0);
		this.setContentView(mView);

		final ListView listView = (ListView) mView.findViewById(R.id.list_popupwindow);
		mItems= new ArrayList<Map<String, String>>();
		mItems.clear();

		// texts must not be null; an empty array gives an empty list.
		for (int i = 0; i < mListTexts.length; i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put(mColumnNames[0], mListTexts[i]);
			mItems.add(item);
		}

		final SimpleAdapter mAdapter = new SimpleAdapter(mContext, mItems,
				R.layout.common_popuplistview_white_item, mColumnNames, VIEW_IDS);

		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position indexes texts directly because the list has no header rows; the window
				// closes after reporting.
				mListener.onResultChanged(position);
				dismiss();
			}
		});
	}
}
