/*
 * Shows the promoter query results grouped by shop, lets the user filter the shops by typed text,
 * and opens the promoter list for the tapped shop. onCreate builds the three lists, wires the
 * views, starts the query through the PromotersListProtocol shared instance and then attaches the
 * listeners. The reply reaches PromotersListInformer, which groups the records by shop ID into
 * tempVisitList and copies the groups into resultList, the list the adapter draws. Typing fills
 * searchResultList from tempVisitList, and resetAdapter copies either that list or the full list
 * into resultList, so the adapter and the click handler index the same rows.
 */
package com.zenvotec.crm.promotionevaluation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.views.ZenvotecOnItemClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.DnQueryProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class CXYShopListActivity extends Activity {
	private EditText editText;
	private ImageView ctlImageView;
	private ListView listview;
	private ShopsListAdapter mAdapter;
	private Dialog progressDialog;
	/**
	 * True while the search box has text; resetAdapter then shows searchResultList instead of
	 * tempVisitList.
	 */
	private boolean isUpdate = false;
	private boolean mRunning = false;
	
	/**
	 * Rows on screen, one inner list per shop; the adapter draws only each group's first record,
	 * and item clicks index this list directly.
	 */
	private ArrayList<ArrayList<FormPromotersList>> resultList;
	/**
	 * Every record received, grouped by shop; each inner list is non-empty and its first element
	 * fixes the shop ID that mergeInformation matches against.
	 */
	private ArrayList<ArrayList<FormPromotersList>> tempVisitList;
	/**
	 * Groups from tempVisitList whose first record matches the search text; rebuilt on each text
	 * change.
	 */
	private ArrayList<ArrayList<FormPromotersList>> searchResultList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ht_mdbf_tempvisit_new);
		initData();
		initView();
		getListData();
		initEvent();
	}

	private void initEvent() {
		listview.setOnItemClickListener(listItemListener);
		editText.addTextChangedListener(watcherListener);
		ctlImageView.setOnClickListener(imgListener);
	}

	/**
	 * Shows a cancelable wait dialog and starts the shop query unless mRunning is set; cancelling
	 * the dialog clears the flag and stops the protocol request.
	 */
	private void getListData() {
		if(!mRunning) {
			// Kept in the field so PromotersListInformer can dismiss it when the reply arrives.
			progressDialog = ProgressDialog.show(CXYShopListActivity.this, "请等待", "正在查询...");
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mRunning = false;
					PromotersListProtocol.getInstance().stop();
				}
			});
			// The reply, success or failure, comes back through PromotersListInformer.informer.
			PromotersListProtocol.getInstance().start(new PromotersListInformer());
		}
	}

	private void initView() {
		initTitleBar();
		// The same layout is used by PromotionListActivity; these two sections are hidden on this
		// screen.
		findViewById(R.id.sub_retail_environment).setVisibility(View.GONE);
		findViewById(R.id.intelligent_ordering).setVisibility(View.GONE);
		editText = (EditText) findViewById(R.id.edit);
		ctlImageView = (ImageView) findViewById(R.id.img2);
		// The clear-text icon stays hidden until the search box has text.
		ctlImageView.setVisibility(View.INVISIBLE);
		listview = (ListView) findViewById(R.id.listview);
		mAdapter = new ShopsListAdapter();
		listview.setAdapter(mAdapter);
	}

	private void initTitleBar() {
		Button leftButton = (Button) findViewById(R.id.common_btn_left);
		leftButton.setWidth(Global.G.getTwoWidth());
		leftButton.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.common_btn_right).setVisibility(View.GONE);
		TextView titleText = (TextView) findViewById(R.id.commontitle_textview);//标题
		titleText.setText("促销员门店列表");
	}

	private void initData() {
		tempVisitList = new ArrayList<ArrayList<FormPromotersList>>();
		searchResultList = new ArrayList<ArrayList<FormPromotersList>>();
		resultList = new ArrayList<ArrayList<FormPromotersList>>();
	}

	@SuppressLint("DefaultLocale")
	private TextWatcher watcherListener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!TextUtils.isEmpty(s)) {
				ctlImageView.setVisibility(View.VISIBLE);
				searchResultList.clear();
				isUpdate = true;
				for (int i = 0; i < tempVisitList.size(); i++) {
					// Only the first record of each group is tested.
					String pyName = GpsUtils.GB2PinyinSzmStr(tempVisitList.get(i).get(0).getCustomerName());
					// A group matches if its customer name, the GB2PinyinSzmStr result, or that
					// result in lower case contains the typed text; e.g. with pyName "ABC", typing
					// "b" matches through the lower-case form "abc".
					if (tempVisitList.get(i).get(0).getCustomerName().contains(s)
							|| pyName.contains(s) || pyName.toLowerCase().contains(s)) {
						searchResultList.add(tempVisitList.get(i));
					}
				}
			} else {
				ctlImageView.setVisibility(View.INVISIBLE);
				isUpdate = false;
			}
			resetAdapter();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	/**
	 * Copies the filtered or the full group list into resultList, chosen by isUpdate, and redraws;
	 * clearing and refilling keeps the same list object the adapter reads.
	 */
	protected void resetAdapter() {
		if (isUpdate) {
			resultList.clear();
			resultList.addAll(searchResultList);
		} else {
			resultList.clear();
			resultList.addAll(tempVisitList);
		}
		mAdapter.notifyDataSetChanged();
	}

	private AdapterView.OnItemClickListener listItemListener = new ZenvotecOnItemClickListener() {
		public void onNewItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			Intent intent = new Intent();
			// pos indexes resultList, so it maps to the row as shown even while filtered; the
			// whole group for that shop goes out as the PromotersList extra that
			// PromotionListActivity reads.
			intent.putExtra("PromotersList", (Serializable) resultList.get(pos));
			intent.setClass(CXYShopListActivity.this, PromotionListActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Groups records by shop ID into tempVisitList. Record 0 always starts a new group; each later
	 * record joins the first group whose leading record has the same shop ID, or starts a new
	 * group when the scan reaches the last group without a match. E.g. shop IDs 5, 7, 5: the first
	 * 5 opens [5]; 7 fails at j=0, the last group, so [7] opens; the second 5 matches at j=0,
	 * giving [[5,5],[7]].
	 */
	private void mergeInformation(ArrayList<FormPromotersList> formData) {
		for (int i = 0; i < formData.size(); i++) {
			ArrayList<FormPromotersList> oneData = new ArrayList<FormPromotersList>();
			if (i > 0) {
				// tempVisitList cannot be empty here because record 0 has already added a group,
				// so this loop runs at least once.
				for (int j = 0; j < tempVisitList.size(); j++) {
					if (formData.get(i).getShopID() == tempVisitList.get(j).get(0).getShopID()) {
						tempVisitList.get(j).add(formData.get(i));
						break;
					} else if ((j + 1) >= tempVisitList.size()) {
						oneData.add(formData.get(i));
						tempVisitList.add(oneData);
						break;
					}
				}
			} else {
				oneData.add(formData.get(i));
				tempVisitList.add(oneData);
			}
		}
		// resultList is set to the full list here whatever isUpdate holds.
		resultList.clear();
		resultList.addAll(tempVisitList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns str with leading and trailing whitespace removed; the loops repeat the trim while a
	 * space remains at either end. A null str throws NullPointerException from trim.
	 * PromotionListActivity uses it for phone numbers.
	 */
	public static String trimInnerSpaceStr(String str) {
		str = str.trim();
		while (str.startsWith(" ")) {
			str = str.substring(1, str.length()).trim();
		}
		while (str.endsWith(" ")) {
			str = str.substring(0, str.length() - 1).trim();
		}
		return str;
	}

	private class PromotersListInformer implements Informer {
		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// The running flag, the wait dialog and the protocol are all dealt with before the
			// result is examined, so every outcome ends the request.
			mRunning = false;
			progressDialog.dismiss();
			PromotersListProtocol.getInstance().stop();
			if (ack == 1) {
				@SuppressWarnings("unchecked")
				DnQueryProtocol<FormPromotersList> ackData = (DnQueryProtocol<FormPromotersList>) obj;
				if (ackData.getAckType() == 1) {
					@SuppressWarnings("unchecked")
					ArrayList<FormPromotersList> formData = (ArrayList<FormPromotersList>) ackData.getFormArray();
					if ((null != formData) && (formData.size() > 0)) {
						mergeInformation(formData);
					}
				} else {
					//查询数据异常
					new ShowWarningDialog().openAlertWin(CXYShopListActivity.this, "查询数据异常，请稍后重试", false);
				}
			} else {
				new ShowWarningDialog().openAlertWin(CXYShopListActivity.this, "服务器异常，请稍后重试", false);
			}
		}
	}

	private class ShopsListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			// resultList is null after onDestroy, and the count is then 0.
			return resultList == null ? 0 : resultList.size();
		}

		@Override
		public Object getItem(int position) {
			// Each row stands for a shop group and shows that group's first record.
			return resultList.get(position).get(0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FormPromotersList item = (FormPromotersList) getItem(position);
			
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(CXYShopListActivity.this)
						.inflate(R.layout.evaluate_promotion_list_item, parent, false);
				holder = new ViewHolder();
				holder.tvIndex = (TextView) convertView.findViewById(R.id.tv_show_index);
				holder.tvName = (TextView) convertView.findViewById(R.id.text1);
				// The row layout is shared with PromotionListActivity; the second text and the num
				// field are hidden in this list.
				convertView.findViewById(R.id.text2).setVisibility(View.GONE);
				holder.tvPromotioner = (TextView) convertView.findViewById(R.id.num);
				holder.tvPromotioner.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The index is 1-based, so position 0 shows "1".
			holder.tvIndex.setText(String.valueOf(position + 1));
			StringBuffer sb = new StringBuffer("");
			// The row text is "(" + sale + ") " + customer name.
			sb.append("(").append(item.getSale()).append(") ");
			sb.append(item.getCustomerName());
			holder.tvName.setText(sb.toString());
			return convertView;
		}
		
		private class ViewHolder {
			TextView tvIndex;
			TextView tvName;
			TextView tvPromotioner;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Each list is replaced only if the bundle holds it; a missing isUpdate reads as false.
		if (savedInstanceState.getSerializable("resultList") != null) {
			resultList = (ArrayList<ArrayList<FormPromotersList>>) savedInstanceState.getSerializable("resultList");
		}
		if (savedInstanceState.getSerializable("tempVisitList") != null) {
			tempVisitList = (ArrayList<ArrayList<FormPromotersList>>) savedInstanceState.getSerializable("tempVisitList");
		}
		isUpdate = savedInstanceState.getBoolean("isUpdate");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The lists are cleared and dropped; getCount treats a null resultList as empty.
		if (null != tempVisitList) {
			tempVisitList.clear();
			tempVisitList = null;
		}
		if (null != searchResultList) {
			searchResultList.clear();
			searchResultList = null;
		}
		if (null != resultList) {
			resultList.clear();
			resultList = null;
		}
		mAdapter = null;
	}
	
	private View.OnClickListener imgListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View arg0) {
			// Emptying the text fires onTextChanged with empty text, which hides this icon and
			// shows the full list again.
			editText.setText("");
		}
	};
}
