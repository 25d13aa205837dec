/*
 * Lists the promoters of one shop and opens MarkDetailActivity for the tapped one. The shop's
 * group of FormPromotersList records arrives as the PromotersList extra from CXYShopListActivity
 * and is kept in promotionListData across state saves. The adapter reads that field on every call.
 * Each row shows a 1-based index, the name, a type label with the trimmed phone, and the work
 * time.
 */
package com.zenvotec.crm.promotionevaluation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.views.ZenvotecOnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;

public class PromotionListActivity extends Activity {
	/**
	 * Null when the extra is missing; the adapter then reports no rows.
	 */
	private ArrayList<FormPromotersList> promotionListData = null;
	private ListView listview = null;
	private PromotersListAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ht_mdbf_tempvisit_new);
		initData();
		initView();
		initEvent();
	}

	private void initEvent() {
		listview.setOnItemClickListener(listItemListener);
	}

	private void initView() {
		initTitleBar();
		// The layout is shared with the shop list screen; choose_selecter is hidden on this one.
		findViewById(R.id.choose_selecter).setVisibility(View.GONE);
		listview = (ListView) findViewById(R.id.listview);
		mAdapter = new PromotersListAdapter();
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
		titleText.setText("门店促销员");
	}

	private void initData() {
		promotionListData = (ArrayList<FormPromotersList>) getIntent().getSerializableExtra("PromotersList");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the list so it survives recreation; onRestoreInstanceState puts it back after
		// onCreate has read the intent.
		outState.putSerializable("promotionListData", promotionListData);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this after onCreate, so the saved list replaces the one from the intent;
		// the adapter reads the field directly and picks it up.
		promotionListData =(ArrayList<FormPromotersList>)(savedInstanceState.getSerializable("promotionListData"));
	}

	private AdapterView.OnItemClickListener listItemListener = new ZenvotecOnItemClickListener() {
		public void onNewItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			Intent intent = new Intent();
			// pos indexes promotionListData directly because this list is never filtered; the
			// single record goes out as the Promoter extra.
			intent.putExtra("Promoter", (Serializable) promotionListData.get(pos));
			intent.setClass(PromotionListActivity.this, MarkDetailActivity.class);
			startActivity(intent);
		}
	};

	private class PromotersListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return promotionListData == null ? 0 : promotionListData.size();
		}

		@Override
		public Object getItem(int position) {
			return promotionListData.get(position);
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
				convertView = LayoutInflater.from(PromotionListActivity.this)
						.inflate(R.layout.evaluate_promotion_list_item, parent, false);
				holder = new ViewHolder();
				holder.tvIndex = (TextView) convertView.findViewById(R.id.tv_show_index);
				holder.tvName = (TextView) convertView.findViewById(R.id.text1);
				holder.tvTypeAndPhone = (TextView) convertView.findViewById(R.id.text2);
				holder.tvWorkTime = (TextView) convertView.findViewById(R.id.num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The index is 1-based, so position 0 shows "1".
			holder.tvIndex.setText(String.valueOf(position + 1));
			holder.tvName.setText(item.getName());
			StringBuffer sb = new StringBuffer("");
			// Type codes 1 to 4 map to the four labels; any other code adds no label, so the text
			// starts with the phone. E.g. type 2 with phone " 138 " gives "长临促(138) ".
			switch (item.getType()) {
			case 1:
				sb.append("长促");
				break;
			case 2:
				sb.append("长临促");
				break;
			case 3:
				sb.append("经销促");
				break;
			case 4:
				sb.append("临促");
				break;
			default:
				break;
			}
			// The phone is trimmed at both ends; a null phone throws NullPointerException inside
			// trimInnerSpaceStr.
			sb.append("(").append(CXYShopListActivity.trimInnerSpaceStr(item.getTelphone())).append(") ");
			holder.tvTypeAndPhone.setText(sb.toString());
			holder.tvWorkTime.setText(item.getWorkTime());
			return convertView;
		}
		
		private class ViewHolder {
			TextView tvIndex;
			TextView tvName;
			TextView tvTypeAndPhone;
			TextView tvWorkTime;
		}
	}
}
