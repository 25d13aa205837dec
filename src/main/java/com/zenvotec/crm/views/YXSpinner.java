/*
 * Shows a list of strings in a PopupWindow, for either single choice or toggling several entries,
 * and reports choices through SpinnerResultListener. Each show call builds a new popup around the
 * one adapter made in the constructor, so list data and selection state outlive any single
 * showing. In single-choice mode a row tap reports its position and closes the popup. In
 * multi-choice mode a tap flips that row's entry in the caller's position list, notifies the
 * listener and redraws the rows while the popup stays open.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvotec.crm.R;

import java.util.ArrayList;

public class YXSpinner {

	private Context mContext;

	/**
	 * This is the caller's own list, read on every redraw, so changes to it appear after the
	 * adapter redraws.
	 */
	private ArrayList<String> mListArray;

	private boolean bMultiChoice = false;

	private SpinnerResultListener mResulListener;
	
	/**
	 * This is the row marked in single-choice mode; -1 matches no row, so nothing is marked until
	 * setIsSelectPosition is called.
	 */
	private int mSelectPosition = -1;
	
	private PopupWindow mPopupWindow;
	
	private PopwindowAdapter mPopwindowAdapter; 
	
	/**
	 * Holds the multi-choice state, one entry per row: entry i holds i when row i is selected and
	 * -1 otherwise. It must be set, with at least as many entries as the list, before a
	 * multi-choice popup draws.
	 */
	private ArrayList<Integer> mPositionArray;
	
	/**
	 * This is read only in single-choice mode; multi-choice always uses the background color.
	 */
	private boolean bChangeBg = false;

	public YXSpinner(Context context, ArrayList<String> listInfos,
			boolean bMultiSelect) {
		this.mContext = context;
		this.mListArray = listInfos;
		this.bMultiChoice = bMultiSelect;
		this.mPopwindowAdapter = new PopwindowAdapter();
	}

	public void showPopwindow(View rootView, int PopWidth, int[] xy) {
		createPopwindow(PopWidth);
		mPopupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, xy[0], xy[1]);
	}
	
	
	public void showPopwinwAsDropDown(View view, int PopWindth) {
		createPopwindow(PopWindth);
		mPopupWindow.showAsDropDown(view);
	}

	@SuppressWarnings("deprecation")
	private void createPopwindow(int width) {
		View popView = View.inflate(mContext, R.layout.yx_popwindow_layout,
				null);
		// The final true makes the popup focusable, and its height follows the content.
		mPopupWindow = new PopupWindow(popView, width, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		ListView popwindowLv = (ListView) popView.findViewById(R.id.popwindow_lv);
		popwindowLv.setAdapter(mPopwindowAdapter);
		popwindowLv.setOnItemClickListener(onItemClickListener);
		// A tap on the surrounding layout closes the popup. In multi-choice mode the listener does
		// the closing, so it can read the selections first.
		popView.findViewById(R.id.popwoindow_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (bMultiChoice) {
							if (mResulListener != null)
								mResulListener.dismissPopWindow();
						} else {
							dismissPopWindow();
						}

					}
				});
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		if (bMultiChoice) {
			popwindowLv.setBackgroundColor(mContext.getResources().getColor(
					R.color.background));
		} else {
			if(bChangeBg){
				popwindowLv.setBackgroundColor(mContext.getResources().getColor(R.color.background));
			}else{
				popwindowLv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			}
	
		}
	}

	public void dismissPopWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing())
			mPopupWindow.dismiss();
	}

	public boolean isShowed() {
		return (mPopupWindow != null && mPopupWindow.isShowing()) ? true
				: false;
	}
	
	public void setIsSelectPositionArray(ArrayList<Integer> isSelect){
		mPositionArray = isSelect;
	}
	
	public void  setIsSelectPosition(int position){
		mSelectPosition = position;
	}
	
	public void setIsChangeBg(boolean bChangeBg){
		this.bChangeBg = bChangeBg;
	}
	
	public void setSpinnerResultListener(SpinnerResultListener mSpinnerResultListener){
		this.mResulListener = mSpinnerResultListener;
	}

	private class PopwindowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListArray.size();
		}

		@Override
		public Object getItem(int position) {
			return mListArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String name = (String) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.yx_popwindow_item, null);
				holder = new ViewHolder();
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.popwindow_title_tv);
				holder.selectIv = (ImageView) convertView
						.findViewById(R.id.popwindow_select_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titleTv.setText(name);
			// Every row gets the check image but starts hidden, because a recycled view may still
			// show it from an earlier row.
			holder.selectIv.setImageDrawable(mContext
					.getResources().getDrawable(R.drawable.finish));
			holder.selectIv.setVisibility(View.INVISIBLE);
			if (!bMultiChoice) {
				if (position == mSelectPosition) {
					holder.selectIv.setVisibility(View.VISIBLE);
				}
			} else {
				// For example, with positions [0, -1, 2], rows 0 and 2 show the mark and row 1
				// does not.
				if (position == mPositionArray.get(position)) {
					holder.selectIv.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView titleTv;
			ImageView selectIv;
		}

	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (bMultiChoice) {
				int size = mListArray.size();
				
				// Only entry position changes: if entry 2 holds 2 it becomes -1, and if it holds
				// -1 it becomes 2.
				for(int i = 0; i < size; ++i){
					if(i == position){
						if(mPositionArray.get(i) != position){
							mPositionArray.set(i, position);
						}else{
							mPositionArray.set(i, -1);
						}
					}
				}
				// The listener must be set before rows are tapped; it is called after the update,
				// so it sees the new state.
				mResulListener.mulitSelectedIds();
				mPopwindowAdapter.notifyDataSetChanged();
			} else {
				// mSelectPosition is left unchanged here, so the caller sets it for the next
				// showing.
				mResulListener.selectedPosition(position);
				dismissPopWindow();
			}
		}
	};
	
	public interface SpinnerResultListener {
		public void mulitSelectedIds();

		public void selectedPosition(int position);

		public void dismissPopWindow();
	}

}
