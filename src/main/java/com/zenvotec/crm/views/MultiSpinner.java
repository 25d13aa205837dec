/*
 * A Spinner that shows a single summary string and, when tapped, opens a dialog with a checkable
 * list in place of the normal dropdown. mStrDefault is the shared state. Each time the dialog
 * opens, it is split on commas to rebuild the checked flags. When the dialog is cancelled, the
 * checked item names are joined back into it. It then becomes the spinner's only entry and is sent
 * to the listener with the flags. setItems must be called before the first tap.
 */
package com.zenvotec.crm.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.List;

public class MultiSpinner extends Spinner implements DialogInterface.OnCancelListener {
	/**多选下拉框监听接口 */
	public interface MultiSpinnerListener {
		/**下拉框选项发生变化 */
		public void onItemsSelected(String text, boolean[] selected);
	}
	
	/**
	 * One flag per entry of mItemList, recreated on every open by refreshView and toggled by row
	 * or text taps.
	 */
	private boolean[] mIsSelectedAry;
	private List<String> mItemList;
	/**
	 * Comma-joined selection text, first set to allText. Because it is parsed on the first open,
	 * any list item equal to a comma-separated piece of allText starts out checked.
	 */
	private String mStrDefault;
	private MultiSpinnerListener mMSListener;
	private SelectAdapter mAdapter;
	
	public MultiSpinner(Context context) {
		super(context);
	}
	
	public MultiSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MultiSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setItems(List<String> itemList, String allText, MultiSpinnerListener listener) {
		mItemList = itemList;
		mStrDefault = allText;
		mMSListener = listener;
		
		ArrayAdapter<String> allAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[] {allText});
		setAdapter(allAdapter);
	}
	
	/**
	 * Sets each flag to whether that item equals any comma-separated piece of mStrDefault. With
	 * items [A, B, C] and "A,C", the flags are [true, false, true]. A null split result leaves
	 * every flag false.
	 */
	private void refreshView() {
		mIsSelectedAry = new boolean[mItemList.size()];
		String[] last_items = GpsUtils.yxStringSplit(mStrDefault, ',');
		
		if (last_items != null) {
			for (int i = 0; i < mItemList.size(); i++) {
				mIsSelectedAry[i] = false;
				
				for (int j = 0; j < last_items.length; j++) {
					if (mItemList.get(i).equals(last_items[j])) {
						mIsSelectedAry[i] = true;
						break;
					}
				}
			}
		} else {
			for (int i = 0; i < mIsSelectedAry.length; i++) {
				mIsSelectedAry[i] = false;
			}
		}
		
	}

	/**
	 * The builder adds no buttons, so cancelling the dialog is the path that commits the
	 * selection. It is the only place the listener is called.
	 */
	public void onCancel(DialogInterface dialog) {
		// refresh list textview
		StringBuffer spinnerBuffer = new StringBuffer();
		for (int i = 0; i < mItemList.size(); i++) {
			if (mIsSelectedAry[i]) {
				spinnerBuffer.append(mItemList.get(i));
				spinnerBuffer.append(",");
			}
		}
		// Drops the trailing comma: flags [true, false, true] over [A, B, C] build "A,C," and
		// become "A,C". With nothing checked the text is "".
		if (spinnerBuffer.length() > 0) {
			mStrDefault = spinnerBuffer.substring(0, spinnerBuffer.length() -1);
		} else {
			mStrDefault = "";
		}
		ArrayAdapter<String> allAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[] {mStrDefault});
		setAdapter(allAdapter);
		
		// 文本信息，选择标志
		mMSListener.onItemsSelected(mStrDefault, mIsSelectedAry);
	}
	
	/**
	 * Returns true without calling super, so the Spinner's own popup never opens. Flags are
	 * rebuilt first so the dialog reflects the last committed text.
	 */
	public boolean performClick() {
		refreshView();
		
		View spinner_layout = LayoutInflater.from(getContext()).inflate(R.layout.multispinner_listview_layout, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setView(spinner_layout);
		builder.setOnCancelListener(this);
		builder.show();
		
		ListView listView = (ListView) spinner_layout.findViewById(R.id.listview);
		listView.setOnItemClickListener(itemClickListener);
		mAdapter = new SelectAdapter();
		listView.setAdapter(mAdapter);
		return true;
	}
	
	private class SelectAdapter extends BaseAdapter {

		public int getCount() {
			return mItemList.size();
		}
	
		public Object getItem(int position) {
			return null;
		}
	
		public long getItemId(int position) {
			return position;
		}
	
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.common_second_select_listview_item, null);
				holder = new ViewHolder();
				
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_commodityname);
				holder.image = (ImageView) convertView.findViewById(R.id.image_is_select);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			// The listener is set again on every bind, so a recycled row toggles the position it
			// currently shows. Tapping the text toggles the same flag as tapping the row.
			holder.tx1.setOnClickListener(new YXOnClickListener() {
				public void onNewClick(View v) {
					mIsSelectedAry[position] = !mIsSelectedAry[position];
					mAdapter.notifyDataSetChanged();
				}
				
			});
			
			if (mIsSelectedAry[position]) {
				holder.image.setImageResource(R.drawable.imageview_multi_sel);
			} else {
				holder.image.setImageResource(R.drawable.imageview_multi_unsel);
			}
			holder.tx1.setText(mItemList.get(position));
			return convertView;
		}
	
		class ViewHolder{
			TextView tx1;
			ImageView image;
		}
	}
	
	/**
	 * Row taps anywhere outside the text view land here and toggle the flag of that index, then
	 * redraw the list.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
			mIsSelectedAry[which] = !mIsSelectedAry[which];
			// 选择变化了,刷新列表
			mAdapter.notifyDataSetChanged();
		}
	};
}
