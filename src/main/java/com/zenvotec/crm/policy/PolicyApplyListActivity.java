/*
 * Shows the put-in records of activity schemes, with a keyword filter and a choice of sort order.
 * onResume loads the records from DefinedShopMaterialDB, either for the CaseId intent extra or all
 * of them, and copies shop name and address into each record from ShopDB. mAllSchemeList holds the
 * full set. mCurSchemeList is the filtered and sorted view that MyAdapter draws: refreshList
 * rebuilds it from the search key, and orderScheme sorts it in place for the spinner choice. The
 * key, the sort index and both lists are saved to and restored from the instance-state bundle.
 */
package com.zenvotec.crm.policy;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.DefinedShopMaterialDB;
import com.zenvotec.crm.basicinfo.FormDefinedShopMaterial;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * Title: PolicyApplyListActivity
 * </p>
 * <p>
 * Description: 活动方案投放记录列表
 * </p>
 */
public class PolicyApplyListActivity extends UniversalUIActivity {
	/**
	 * The order of these labels matters: the spinner position becomes mIndex, and orderScheme maps
	 * 0 to apply time, 1 to scheme name and 2 to shop name.
	 */
	private final String[] mSpinnerAry = { "投放时间", "方案名称", "门店名称" };

	/**
	 * Stays null until the first onResume runs initParam.
	 */
	private List<FormDefinedShopMaterial> mAllSchemeList;
	/**
	 * MyAdapter reads this field on each call, so replacing the list in onRestoreInstanceState is
	 * also seen by the adapter.
	 */
	private ArrayList<FormDefinedShopMaterial> mCurSchemeList = new ArrayList<FormDefinedShopMaterial>();

	private Spinner mSpinnerStatus;
	private MyAdapter mAdapter;
	/**
	 * While this is -1, or any value other than 0 to 2, orderScheme picks no comparator and leaves
	 * the list in filter order.
	 */
	private int mIndex = -1;// spinner的Position
	private String mStrKey = "";// 搜索关键字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No data is loaded here; onResume runs next and fills the list through resetAdapter,
		// which needs mAdapter from initCtrl to exist.
		initLayout();
		initCtrl();
	}

	/**
	 * A CaseId above 0 limits the records to that case, while 0 or a missing extra loads every
	 * record. The nested loop then joins each record to the shops by id, which costs records times
	 * shops comparisons.
	 */
	private void initParam() {
		int caseId = getIntent().getIntExtra("CaseId", 0);
		if (caseId > 0) {
			mAllSchemeList = DefinedShopMaterialDB.getInstance().getPutInRecord(caseId);
		} else {
			mAllSchemeList = DefinedShopMaterialDB.getInstance().getDefinedShopMaterial();
		}

		ArrayList<FormShop> shopList = ShopDB.getInstance().getAllShopInfo();

		for (int i = 0; i < mAllSchemeList.size(); i++) {
			for (int j = 0; j < shopList.size(); j++) {
				FormShop formShop = shopList.get(j);
				FormDefinedShopMaterial formScheme = mAllSchemeList.get(i);

				if (formShop.getId() == formScheme.getShopId()) {
					mAllSchemeList.get(i).setShopName(formShop.getCustomerName());
					mAllSchemeList.get(i).setAddress(formShop.getCustomerAddress());
					// Only the first shop with a matching id is used; a record with no match keeps
					// whatever shop name and address it already had.
					break;
				}
			}
		}
	}

	private void initLayout() {
		initLayoutAndTitle(R.layout.common_listview3_activity, "投放记录", "", new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
	}

	private void initCtrl() {
		final EditText edit = (EditText) findViewById(R.id.edit_key);
		final Button btnClear = (Button) findViewById(R.id.button_clearedit);
		String hint = SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.visit_tempvisitqueryshoplistactivity_keyword_search);
		edit.setHint(hint);
		edit.addTextChangedListener(new TextWatcher() {
			// onTextChanged stores the new text so that afterTextChanged can read it; each edit
			// then filters the list again and shows the clear button only while the key is not
			// empty.
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mStrKey = temp.toString();
				refreshList(mStrKey);
				if (mStrKey.length() == 0) {
					btnClear.setVisibility(View.GONE);
				} else {
					btnClear.setVisibility(View.VISIBLE);
				}
			}
		});

		btnClear.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				btnClear.setVisibility(View.GONE);
				// Clearing the text fires the watcher, which restores the full list and hides the
				// button again.
				edit.setText("");
			}
		});

		// 排序方式选择
		mSpinnerStatus = (Spinner) findViewById(R.id.spinner_status);
		mSpinnerStatus.setVisibility(View.VISIBLE);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.common_spinner, mSpinnerAry);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerStatus.setAdapter(adapter);
		mSpinnerStatus.setOnItemSelectedListener(statusItemSelListener);
		// The listener sets mIndex from this position, so until it reports a selection no sort is
		// applied.
		mSpinnerStatus.setSelection(0);

		ListView listView = (ListView) findViewById(R.id.listview);
		mAdapter = new MyAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(itemListener);
	}

	/**
	 * Rebuilds mCurSchemeList from mAllSchemeList, then sorts it by the current spinner choice
	 * through orderScheme.
	 */
	private void refreshList(String key) {
		// With no data the list is emptied and the sort step is skipped.
		if (mAllSchemeList == null || mAllSchemeList.size() == 0) {
			mCurSchemeList.clear();
			mAdapter.notifyDataSetChanged();
			return;
		}
		mCurSchemeList.clear();
		if (key.length() == 0) {// 搜索内容为空，显示全部记录
			mCurSchemeList.addAll(mAllSchemeList);
		} else {
			// The key counts as a letter query when its first byte is in 97 to 122 or 65 to 90,
			// the ASCII ranges for a-z and A-Z. For example, "zs" starts with 122 and is matched
			// through GpsUtils.isContainSZM, while a key starting with a CJK character has a UTF-8
			// first byte outside both ranges and uses plain substring matching.
			boolean isSZM = false;
			if (key.getBytes()[0] >= 97 && key.getBytes()[0] <= 122
					|| key.getBytes()[0] >= 65 && key.getBytes()[0] <= 90) {
				isSZM = true;
			}

			for (int i = 0; i < mAllSchemeList.size(); i++) {
				String schemeName = mAllSchemeList.get(i).getName();
				String shopName = mAllSchemeList.get(i).getShopName();
				// Either the scheme name or the shop name may contain the key; a null name simply
				// does not match.
				if (!isSZM) {
					if ((schemeName != null && schemeName.contains(key))
							|| (shopName != null && shopName.contains(key))) {
						mCurSchemeList.add(mAllSchemeList.get(i));
					}
				} else {
					if (GpsUtils.isContainSZM(key, schemeName)
							|| GpsUtils.isContainSZM(key, shopName)) {
						mCurSchemeList.add(mAllSchemeList.get(i));
					}
				}
			}
		}
		mAdapter.notifyDataSetChanged();
		// Sorting runs after every filter pass, so new results keep the chosen order; orderScheme
		// notifies the adapter again once it has sorted.
		orderScheme();
	}

	private void orderScheme() {
		if (mCurSchemeList == null || mCurSchemeList.size() == 0) {
			return;
		}

		Comparator<FormDefinedShopMaterial> comparator = null;
		if (mIndex == 0) {
			comparator = new Comparator<FormDefinedShopMaterial>() {
				@Override
				public int compare(FormDefinedShopMaterial info, FormDefinedShopMaterial nextInfo) {
					// Empty apply times sort last. Otherwise an earlier left value returns 1, so
					// later apply times sort first.
					boolean leftEmpty = TextUtils.isEmpty(info.getApplyTime());
					boolean rightEmpty = TextUtils.isEmpty(nextInfo.getApplyTime());
					if (leftEmpty || rightEmpty) {
						return leftEmpty == rightEmpty ? 0 : (leftEmpty ? 1 : -1);
					} else {
						// 根据投放时间比较，投放时间较晚的排在前面
						boolean earlier = GpsUtils.isStartDateTimeBeforeEndDateTime(info.getApplyTime(),
								nextInfo.getApplyTime());
						boolean later = GpsUtils.isStartDateTimeBeforeEndDateTime(nextInfo.getApplyTime(),
								info.getApplyTime());
						if (earlier != later) {
							return earlier ? 1 : -1;
						} else {
							return 0;
						}
					}
				}
			};
		} else if (mIndex == 1) {
			comparator = new Comparator<FormDefinedShopMaterial>() {
				@Override
				public int compare(FormDefinedShopMaterial info, FormDefinedShopMaterial nextInfo) {
					if (!TextUtils.isEmpty(info.getName())) {
						// Locale.CHINA collation orders the Chinese names by that locale's rules
						// instead of by raw char values. A null right-hand name is compared as "",
						// and the result is reduced to -1, 0 or 1.
						Collator cmp = Collator.getInstance(Locale.CHINA);
						int resutl = cmp.compare(info.getName(),
								nextInfo.getName() == null ? "" : nextInfo.getName());

						if (resutl < 0)
							return -1;
						else if (resutl > 0)
							return 1;
						else
							return 0;
					}
					return 0;
				}
			};
		} else if (mIndex == 2) {
			comparator = new Comparator<FormDefinedShopMaterial>() {
				@Override
				public int compare(FormDefinedShopMaterial info, FormDefinedShopMaterial nextInfo) {
					if (!TextUtils.isEmpty(info.getShopName())) {
						// Same collation as the name sort, but applied to the shop name filled in
						// by initParam.
						Collator cmp = Collator.getInstance(Locale.CHINA);
						int resutl = cmp.compare(info.getShopName(),
								nextInfo.getShopName() == null ? "" : nextInfo.getShopName());

						if (resutl < 0)
							return -1;
						else if (resutl > 0)
							return 1;
						else
							return 0;
					}
					return 0;
				}
			};
		}

		if (comparator != null) {
			// Collections.sort is stable, so records that compare equal keep the order they had
			// after filtering.
			Collections.sort(mCurSchemeList, comparator);
			mAdapter.notifyDataSetChanged();
		}

	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	/**
	 * Draws mCurSchemeList, using the position as the item id.
	 */
	protected class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCurSchemeList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCurSchemeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(PolicyApplyListActivity.this);
			// 自定义视图
			Container holder;
			// A row view is inflated only when no recycled view is given; its three TextViews are
			// cached in a Container kept in the view's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.common_2_line_listview_item, null);

				holder = new Container();
				// 获取控件对象
				holder.tvName = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.tvState = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
				holder.tvAdress = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				// 设置控件集到convertView
				convertView.setTag(holder);
			} else {
				holder = (Container) convertView.getTag();
			}

			// 设置数据与ListItem关联
			FormDefinedShopMaterial itemInfo = mCurSchemeList.get(position);

			holder.tvName.setText(itemInfo.getName() + "\n" + itemInfo.getShopName());

			// State 1 shows as approved, followed by executed when exec state is 1 and not
			// executed otherwise. State 2 shows as rejected, and any other state shows as pending
			// review.
			String strState = "待审核";
			if (itemInfo.getState() == 1) {
				strState = "已审核";
				if (itemInfo.getExecState() == 1) {
					strState += "\n已执行";
				} else {
					strState += "\n未执行";
				}
			} else if (itemInfo.getState() == 2) {
				strState = "已驳回";
			} 

			holder.tvState.setText(strState);
			holder.tvState.setVisibility(View.VISIBLE);
			holder.tvState.setTextColor(getResources().getColor(R.color.text_gray));

			holder.tvAdress.setTextColor(getResources().getColor(R.color.text_gray));
			holder.tvAdress.setText(itemInfo.getAddress());

			return convertView;
		}

		private class Container {
			public TextView tvName;
			public TextView tvState;
			public TextView tvAdress;
		}
	}

	private AdapterView.OnItemSelectedListener statusItemSelListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Changing the sort only reorders the current filtered list and does not apply the
			// keyword again.
			mIndex = position;
			orderScheme();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * The old list is cleared before initParam replaces it with a fresh query, and the current key
	 * is then applied again.
	 */
	private void resetAdapter() {
		if (null != mAllSchemeList) {
			mAllSchemeList.clear();
		}
		initParam();
		refreshList(mStrKey);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads from the database, so changes made on other screens appear when the
		// user returns.
		resetAdapter();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cast requires the list returned by the database layer to be Serializable at runtime.
		outState.putSerializable("mAllSchemeList", (Serializable) mAllSchemeList);
		outState.putSerializable("mCurSchemeList", mCurSchemeList);
		outState.putString("mStrKey", mStrKey);
		outState.putInt("mIndex", mIndex);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate and before onResume. resetAdapter then reloads mAllSchemeList
		// from the database but filters it with the restored mStrKey.
		mAllSchemeList = (List<FormDefinedShopMaterial>) savedInstanceState
				.getSerializable("mAllSchemeList");
		mCurSchemeList = (ArrayList<FormDefinedShopMaterial>) savedInstanceState
				.getSerializable("mCurSchemeList");
		mStrKey = savedInstanceState.getString("mStrKey");
		mIndex = savedInstanceState.getInt("mIndex");
		// Selecting the saved position makes the listener set mIndex and sort again.
		mSpinnerStatus.setSelection(mIndex);
	}
}
