/*
 * Dialog for picking several items from parallel id and name lists, with the starting ticks read
 * from the saved promotion record for this shop, visit and product. Taps toggle ids in mSelIdList
 * and refresh MultiSelAdapter, which draws each row's tick from that list. The confirm button
 * turns the selection back into a string and hands it to ListListener, whose answer decides
 * whether the dialog closes. Both lists are read by the same index, so idList and nameList must
 * have the same length and order.
 */
package com.zenvotec.crm.views;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.mdbf.promotion.FormVisitPromotion;
import com.zenvotec.crm.visit.mdbf.promotion.VisitPromotionDb;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/**
 * 多选列表对话框：勾选多项后确定，结果为选中项的id以";"连接。
 * 打开时按该门店本次拜访中该产品已保存的选择勾选。
 */
public class CommonMultiSelListView extends Dialog {
	public interface ListListener {
		/** 返回true时关闭对话框 */
		boolean onConfirm(String result);
	}

	private Context mContext;
	private ListListener mListener;
	private String mTitle;
	private ArrayList<Integer> mIdList;
	private ArrayList<String> mNameList;
	/**
	 * Ids currently ticked; their order does not matter because the result is rebuilt in list
	 * order on confirm.
	 */
	private ArrayList<Integer> mSelIdList = new ArrayList<Integer>();
	private boolean mNoEdit;
	private BaseAdapter mAdapter;

	/**
	 * @param noEdit 1时只显示已选项，不可修改
	 * @param productId 产品id
	 * @param userCodeType 选项的用户代码类型
	 */
	public CommonMultiSelListView(Context context, ListListener listener, String title,
			ArrayList<Integer> idList, ArrayList<String> nameList, CrmApplication crmApp,
			SQLiteDatabase db, int shopId, String visitId, int noEdit, int productId, String userCodeType) {
		super(context);
		mContext = context;
		mListener = listener;
		mTitle = title;
		mIdList = idList;
		mNameList = nameList;
		// Only the value 1 locks the list; any other number allows editing.
		mNoEdit = (noEdit == 1);
		// The saved display type is a ';'-joined id list, the same shape this dialog produces, so
		// a reopened dialog shows the last saved choice; with no record or no value the dialog
		// starts with nothing ticked.
		FormVisitPromotion form = VisitPromotionDb.getVisitPromotion(db, shopId, visitId, productId);
		if (form != null && form.getDisplayType() != null) {
			String[] ids = GpsUtils.stringToArray(form.getDisplayType(), ";");
			if (ids != null) {
				for (int i = 0; i < ids.length; i++) {
					mSelIdList.add(GpsUtils.strToInt(ids[i]));
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(mContext).inflate(R.layout.common_multisel_listview, null);
		((TextView) view.findViewById(R.id.title)).setText(mTitle);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new MultiSelAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// In locked mode taps are ignored, but every row is still listed with its tick.
				if (mNoEdit) {
					return;
				}
				Integer itemId = mIdList.get(position);
				if (mSelIdList.contains(itemId)) {
					// itemId is an Integer, so this calls remove(Object) and drops that id;
					// passing an int would remove by index instead.
					mSelIdList.remove(itemId);
				} else {
					mSelIdList.add(itemId);
				}
				// Redraws the rows so the tick images follow mSelIdList.
				mAdapter.notifyDataSetChanged();
			}
		});
		Button btnConfirm = (Button) view.findViewById(R.id.bottom_btn4);
		btnConfirm.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// 按列表顺序连接选中项的id
				StringBuilder result = new StringBuilder();
				// Example: ids [3, 5, 8] with 8 and 3 ticked give "3;8;" with a trailing ';';
				// nothing ticked gives an empty string.
				for (int i = 0; i < mIdList.size(); i++) {
					if (mSelIdList.contains(mIdList.get(i))) {
						result.append(mIdList.get(i)).append(';');
					}
				}
				// With no listener the dialog always closes; otherwise it stays open when
				// onConfirm returns false.
				if (mListener == null || mListener.onConfirm(result.toString())) {
					dismiss();
				}
			}
		});
		Button btnCancel = (Button) view.findViewById(R.id.bottom_btn1);
		btnCancel.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				dismiss();
			}
		});
		// requestWindowFeature has to run before setContentView, so these two calls must stay in
		// this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
	}

	/**
	 * Rows come from mNameList; the tick for a row is looked up by the id at the same index in
	 * mIdList.
	 */
	private class MultiSelAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mNameList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are refilled below, so text and tick are both set on every call.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_multi_sel_item, null);
			}
			ImageView selIv = (ImageView) convertView.findViewById(R.id.sel_img);
			TextView contentTv = (TextView) convertView.findViewById(R.id.content_tv);
			contentTv.setText(mNameList.get(position));
			selIv.setImageResource(mSelIdList.contains(mIdList.get(position)) ? R.drawable.multi_select
					: R.drawable.multi_unselect);
			return convertView;
		}
	}
}
