/*
 * Lets the user pick one warehouse from a locally stored list and returns it to the caller.
 * onCreate loads the list for the "isCarSale" extra, builds the list screen, then wires a keyword
 * box. Every edit of that box rebuilds the shown subset through refreshList. The adapter reads
 * mCurWarehouseList directly, so the filter, the adapter and the click handler all share that one
 * list. Tapping a row puts its FormWarehouseInfo under "Warehouse" in the result intent with
 * RESULT_OK and closes the screen.
 */
package com.zenvotec.crm.carsale.allocation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class ChooseWarehouseActivity extends CommonActivity {
	/**
	 * Full list from WarehouseInfoDB. Filtering only reads it and never changes it.
	 */
	private ArrayList<FormWarehouseInfo> mAllWarehouseList = null;
	/**
	 * Rows the adapter shows. refreshList rebuilds this list in place, so the adapter keeps the
	 * same list object.
	 */
	private ArrayList<FormWarehouseInfo> mCurWarehouseList = null;
	private EditText edit;
	private ImageView btnClear;
	private ListView mListView;
	private WarningView mWarningView;
	private ChooseWarehouseAdapter mAdapter;
	private int isCarSale;

	private AdapterView.OnItemClickListener chooseListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent();
			// The position indexes mCurWarehouseList, which matches the screen because refreshList
			// calls notifyDataSetChanged after each rebuild.
			intent.putExtra("Warehouse", mAdapter.getItem(position));
			setResult(RESULT_OK, intent);
			finish();
		}
	};
	private YXOnClickListener clearListener = new YXOnClickListener() {

		@Override
		public void onNewClick(View v) {
			btnClear.setVisibility(View.GONE);
			edit.setText("");
		}
	};
	/**
	 * onTextChanged stores the new text and afterTextChanged filters on it. So each edit,
	 * including the clear button's setText(""), causes one refresh.
	 */
	private TextWatcher keyWordWatcher = new TextWatcher() {

		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			String key = temp.toString();
			refreshList(key);

			if (TextUtils.isEmpty(key)) {
				btnClear.setVisibility(View.GONE);
			} else {
				btnClear.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		initEvent();
	}

	private void initEvent() {
		edit.addTextChangedListener(keyWordWatcher);
		btnClear.setOnClickListener(clearListener);
		mListView.setOnItemClickListener(chooseListener);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// Callers that send no extra get 0.
		isCarSale = getIntent().getIntExtra("isCarSale", 0);
		mAllWarehouseList = (ArrayList<FormWarehouseInfo>) WarehouseInfoDB
				.getInsatance().getWarehouseInfo(isCarSale);
		// Only when Config.getEnID() is LIANFENG does the list start with every warehouse;
		// otherwise it stays empty until a keyword is typed. The clone is a separate list, so
		// clearing it in refreshList leaves mAllWarehouseList intact.
		if(Config.getEnID() == Config.EnID.LIANFENG && mAllWarehouseList != null){
			mCurWarehouseList = (ArrayList<FormWarehouseInfo>) mAllWarehouseList.clone();
		}else{
			mCurWarehouseList = new ArrayList<FormWarehouseInfo>();
		}	
		// finish() does not end onCreate, so initView and initEvent still run, with an empty
		// mCurWarehouseList.
		if (mAllWarehouseList == null) {
			new WarningView().toast(this, "无仓库信息");
			finish();
		}
	}

	private void initView() {
		setContentView(R.layout.common_listview3_activity);
		setCustomTitle("选择仓库");

		mWarningView = new WarningView(this);
		mListView = (ListView) findViewById(R.id.listview);
		edit = (EditText) findViewById(R.id.edit_key);
		edit.setHint(getResources().getString(R.string.input_keyword));
		btnClear = (ImageView) findViewById(R.id.button_clearedit);
		findViewById(R.id.button_highlevel).setVisibility(View.GONE);
		mAdapter = new ChooseWarehouseAdapter();
		mListView.setAdapter(mAdapter);
	}

	private void refreshList(String key) {
		// An empty key leaves the list empty, even in the LIANFENG case where it began full.
		mCurWarehouseList.clear();
		if (!TextUtils.isEmpty(key)) {
			// Each part the split returns for separator ';' is matched on its own, and the matches
			// are merged. For "north;1", "north" starts with a letter and goes to
			// GpsUtils.isContainSZM, while "1" is matched as a plain substring of the name.
			String[] keys = GpsUtils.yxStringSplit(key, ';');
			for (int i = 0; i < keys.length; i++) {
				String curkey = keys[i];
				if (!TextUtils.isEmpty(curkey)) {
					boolean isSZM = false;
					// Tests the first byte of the default-charset encoding. A character encoded in
					// several bytes gives a negative byte, which Character.isLetter rejects, so
					// such keys take the substring branch.
					byte c = curkey.getBytes()[0];
					if (Character.isLetter(c)) {
						isSZM = true;
					}

					for (FormWarehouseInfo info : mAllWarehouseList) {
						String WarehouseName = info.getWarehouseName();
						if (!TextUtils.isEmpty(WarehouseName)) {
							boolean isAdd = false;
							if (isSZM) {
								boolean isContain = GpsUtils
										.isContainSZM(curkey, WarehouseName);
								if (isContain) {
									isAdd = true;
								}
							} else {
								if (WarehouseName.contains(curkey)) {
									isAdd = true;
								}
							}
							if (isAdd) {
								// Skips a warehouse already added by an earlier key part,
								// comparing ids with equals. Each id shows once, however many
								// parts match it.
								for (FormWarehouseInfo item : mCurWarehouseList) {
									if (info.getId().equals(item.getId())) {
										isAdd = false;
										break;
									}
								}
								if (isAdd) {
									mCurWarehouseList.add(info);
								}
							}
						}
					}
				}
			}
		}
		mAdapter.notifyDataSetChanged();
		// Shows the match count as a toast after every refresh.
		showNum();
	}

	private void showNum() {
		mWarningView.toast("已加载数量:" + mCurWarehouseList.size());
	}

	private class ChooseWarehouseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return (mCurWarehouseList == null) ? 0 : mCurWarehouseList.size();
		}

		@Override
		public FormWarehouseInfo getItem(int position) {
			return mCurWarehouseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FormWarehouseInfo item = getItem(position);
			ViewHolder holder;
			// Inflates a row only when none is recycled and caches its views in a ViewHolder tag,
			// so scrolling reuses them.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChooseWarehouseActivity.this)
						.inflate(R.layout.common_listview_item, parent, false);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView
						.findViewById(R.id.text_text);
				holder.img = (ImageView) convertView
						.findViewById(R.id.image_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tx1.setText(item.getWarehouseName());
			holder.img.setVisibility(View.GONE);
			return convertView;
		}

		class ViewHolder {
			TextView tx1;
			ImageView img;
		}
	}
}
