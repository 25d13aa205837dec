/*
 * A styled dialog that lists string options in one of two modes, set by isSingle. In single mode
 * the bottom buttons show, taps move a check image between rows, and confirm reports the first
 * selected index or -1. In the other mode the buttons are hidden and the images are invisible; a
 * tap reports its position and closes the dialog. The views are built in onCreate, so the
 * button-text setters only take effect once the dialog has been created. The adapter reads
 * mSelectArray on every bind.
 */
package com.zenvotec.crm.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;

import java.util.ArrayList;
import java.util.List;

public class SingleSelectDialogView extends Dialog {
	private Context mContext;
	private View mView;
	private String mTitle;
	private boolean mIsSingle;//为true时显示选择图标和确认按钮，否则点击选项即确认
	/**
	 * One flag per option, the same length as the options list at construction; the code keeps at
	 * most one flag true.
	 */
	private List<Boolean> mSelectArray;
	private List<String> mArrays;//选项数组
	private Button mBtnSure;
	private Button mBtnCancel;
	private SelectListAdapter mAdapter;
	private ConfirmListener mConfirmListener;
	
	/**
	 * index marks the option selected at start; a value outside 0..size-1, such as -1, leaves
	 * nothing selected.
	 */
	public SingleSelectDialogView(Context context, ConfirmListener onclick_listener, String title, List<String> contentArray, boolean isSingle, int index) {
		super(context, R.style.dialog);
		mConfirmListener = onclick_listener;
		mContext = context;
		mTitle = title;
		mArrays = contentArray;
		mSelectArray = new ArrayList<Boolean>();
		mIsSingle = isSingle;
		for (int i = 0; i < contentArray.size(); i++) {
			if (i == index) {
				mSelectArray.add(true);
			} else {
				mSelectArray.add(false);
			}
		}
	}

	/**
	 * Builds and wires the content view; it is called only from onCreate.
	 */
	private void Init(Context context) {
		LayoutInflater flater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = flater.inflate(R.layout.single_select_dialogview, null);
		LinearLayout buttonLayout = (LinearLayout)mView.findViewById(R.id.button_bottom); 
		if (mIsSingle) {
			buttonLayout.setVisibility(View.VISIBLE);
		} else {
			buttonLayout.setVisibility(View.GONE);
		}
		
		mBtnSure = (Button) mView.findViewById(R.id.button_dialog_confirm);
		mBtnCancel = (Button) mView.findViewById(R.id.button_dialog_cancel);

		mBtnSure.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mConfirmListener != null) {
					// -1 reaches the listener when no flag is set, for example an initial index of
					// 5 with three options and no tap.
					int index = -1;
					for (int i = 0; i < mSelectArray.size(); i++) {
						boolean isseelct = mSelectArray.get(i);
						if (isseelct) {
							index = i;
							break;
						} 
					}
					mConfirmListener.onClick(index);
				}
				// Dismisses even when no listener is set.
				dismiss();
			}
		});

		mBtnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel closes the dialog without calling any listener.
				dismiss();
			}
		});

		TextView title = (TextView) mView.findViewById(R.id.text_title);
		title.setText(mTitle);
		
		ListView list = (ListView)mView.findViewById(R.id.list_select);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Tapping the row that is already selected returns early when mIsSingle is true,
				// so no callback or dismiss happens there.
				boolean isselect = mSelectArray.get(position);
				// Tapping an unselected row clears every flag and then sets this one, so at most
				// one flag stays true.
				if (!isselect) {
					for (int i = 0; i < mSelectArray.size(); i++) {
						mSelectArray.set(i, false);
					}
					mSelectArray.set(position, true);
				} else if (mIsSingle) {
					return;
				}
				mAdapter.notifyDataSetChanged();
				// Outside single mode, any tap, including one on the already selected row, reports
				// its position and closes.
				if (!mIsSingle) {
					if (mConfirmListener != null) {
						mConfirmListener.onClick(position);
					}
					dismiss();
				}
			}
		});
		mAdapter = new SelectListAdapter(mContext, mArrays);
		list.setAdapter(mAdapter);
		
		// requestWindowFeature has to come before setContentView, which is why it sits just ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(mView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dialog calls onCreate on its first show, so until then mBtnSure and mBtnCancel are null
		// and the text setters below do nothing.
		Init(mContext);
	}

	// 设置按钮显示文本
	public void setConfirmBtnText(String str) {
		if (mBtnSure != null) {
			mBtnSure.setText(str);
		}
	}
	public void setConfirmBtnText(int resid) {
		if (mBtnSure != null) {
			mBtnSure.setText(resid);
		}
	}
	public void setCancelBtnText(String str) {
		if (mBtnCancel != null) {
			mBtnCancel.setText(str);
		}
	}
	public void setCancelBtnText(int resid) {
		if (mBtnCancel != null) {
			mBtnCancel.setText(resid);
		}
	}
	/**
	 * 名 称：cancelListener。
	 * 功 能：点击取消事件接口 。
	 */
	public interface CancelListener {
		public abstract void onClick();
	};

	/**
	 * 名 称：confirmListener。
	 * 功 能：点击确定事件接口。
	 */
	public interface ConfirmListener {
		public abstract void onClick(int neditIndex);
	};
	
	/**
	 * 名 称：middleListener。
	 * 功 能：点击中立事件接口。
	 */
	public interface MiddleListener {
		public abstract void onClick();
	};
	
	/**
	 * Keeps its own references to the context and list the dialog passed in, but reads the outer
	 * mSelectArray and mIsSingle for each row's image.
	 */
	public class SelectListAdapter extends BaseAdapter {
		private Context mContext;
		private List<String> mArrays;
		
		public SelectListAdapter(Context context, List<String> array) {
			mContext = context;
			mArrays = array;
		}
		
		@Override
		public int getCount() {
			return mArrays.size();
		}

		@Override
		public Object getItem(int position) {
			return mArrays.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.common_single_select_dialog_listview_item, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_text);
				holder.image = (ImageView) convertView.findViewById(R.id.image_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tx1.setText(mArrays.get(position));
			
			boolean isselct = mSelectArray.get(position);

			if (mIsSingle) {
				holder.image.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the image's layout space in the row.
				holder.image.setVisibility(View.INVISIBLE);
			}
			// The selected and unselected drawables are chosen from this row's flag.
			if (isselct) {
				holder.image.setImageResource(R.drawable.imageview_multi_sel);
			} else {
				holder.image.setImageResource(R.drawable.imageview_multi_unsel);
			}

			return convertView;
		}

		class ViewHolder {
			TextView tx1;
			ImageView image;
		}
	}
}
