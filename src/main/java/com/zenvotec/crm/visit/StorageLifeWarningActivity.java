/*
 * Shows a shop's storage-life warnings as a list, or a smile layout when there is nothing to warn
 * about. onCreate reads the shop id from the launching intent and loads one
 * CheckStoreDB.StorageLifeProductInfo for it. The inner adapter then reads that same object for
 * every row. Its lists are indexed in parallel by row position, so each row takes name, overdue
 * flag, batch, stock quantities and production date from the same index.
 */
package com.zenvotec.crm.visit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;

public class StorageLifeWarningActivity extends UniversalUIActivity {
	private AlreadyReportedAdapter mAdapter;
	private ListView mListView;
	private TextView mStorageLifeWarning;
	private CheckStoreDB.StorageLifeProductInfo storageLifeProductInfo;
	private LinearLayout mSmileLayout;
	private int mShopId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Falls back to 0 when the intent carries no "ShopId" extra; this id selects which shop's
		// info is loaded.
		mShopId = intent.getIntExtra("ShopId", 0);

		initLayoutAndTitle(R.layout.common_listview_activity, R.string.visit_visitstepactivity_warning, 0, new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// The title-bar click only closes this screen.
				StorageLifeWarningActivity.this.finish();
			}
		}, null);
		mSmileLayout = (LinearLayout) findViewById(R.id.linearlayout_smile);
		// Loaded once per onCreate; every getView call below reads from this one object.
		storageLifeProductInfo = CheckStoreDB.getInstance().getInfo(mShopId);
		mListView = (ListView) findViewById(R.id.listview);
		mStorageLifeWarning = (TextView) findViewById(R.id.text_prompt);
		mStorageLifeWarning.setVisibility(View.VISIBLE);
		mStorageLifeWarning.setText(R.string.visit_storagelifewarningactivity_storagelifewarning_hint);
		
		// With no info or no names, the smile layout replaces the hint; the adapter is still
		// attached below.
		if(storageLifeProductInfo == null || storageLifeProductInfo.mCommodityName.size() == 0)
		{
			mSmileLayout.setVisibility(View.VISIBLE);
			mStorageLifeWarning.setVisibility(View.GONE);
		}
		else
		{
			mSmileLayout.setVisibility(View.GONE);
		}
		mAdapter = new AlreadyReportedAdapter();
		mListView.setAdapter(mAdapter);
	}
	
	private class AlreadyReportedAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The name list sets the row count, so every other parallel list must be at least this
			// long.
			return storageLifeProductInfo.mCommodityName.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Only a freshly inflated row looks up its views; recycled rows reuse the holder
			// stored in the tag.
			if(convertView == null){
				convertView = LayoutInflater.from(StorageLifeWarningActivity.this).inflate(R.layout.common_3_line_listview_item, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_three_line_item_1);
				// Captured before any red is applied, so a recycled row can get its normal colour
				// back.
				holder.tx1Color = holder.tx1.getCurrentTextColor();
				holder.tx2 = (TextView) convertView.findViewById(R.id.text_three_line_item_2);
				holder.tx3 = (TextView) convertView.findViewById(R.id.text_three_line_item_3);
				holder.tx4 = (TextView) convertView.findViewById(R.id.text_three_line_item_4);
				holder.tx5 = (TextView) convertView.findViewById(R.id.text_three_line_item_5);
				holder.tx6 = (TextView) convertView.findViewById(R.id.text_three_line_item_9);
				holder.tx7 = (TextView) convertView.findViewById(R.id.text_three_line_item_10);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tx1.setText(storageLifeProductInfo.mCommodityName.get(position));
			// Overdue products are red; the else branch is needed because a recycled row may still
			// be red from an earlier position.
			if(storageLifeProductInfo.mIsOverDate.get(position)){
				holder.tx1.setTextColor(getResources().getColor(R.color.red));
			} else {
				holder.tx1.setTextColor(holder.tx1Color);
			}
			holder.tx2.setText(getResources().getString(R.string.visit_batch));
			holder.tx3.setText(storageLifeProductInfo.mTerm.get(position));
			holder.tx4.setText(getResources().getString(R.string.visit_storagelifewarningactivity_number));
			String units[] = CommodityDB.getInstance().getUnitsByCommodityID(storageLifeProductInfo.mCommodityId.get(position).intValue());
			String bigNum = storageLifeProductInfo.mStorageBigNum.get(position);
			String smallNum = storageLifeProductInfo.mStorageSmallNum.get(position);
			// With one unit only the big quantity is shown, e.g. "3" plus units[0]; otherwise both
			// quantities are concatenated.
			if (units.length == 1) {// 如果只有1个单位
				if (bigNum != null && bigNum.length() != 0) {
					holder.tx5.setText(bigNum + units[0]);
				} else {
					holder.tx5.setText("");
				}
			} else {
				// 数量为空时，不显示数量及其单位
				if (bigNum == null || bigNum.length() == 0) {
					bigNum = "";
					// Blanking the unit too hides an empty quantity's unit. For example, bigNum
					// "3", empty smallNum and two units give "3" plus units[0] only.
					units[0] = "";
				}
				if (smallNum == null || smallNum.length() == 0) {
					smallNum = "";
					units[1] = "";
				}
				// Assumes at least two units in this branch, since units[1] is read.
				holder.tx5.setText(bigNum + units[0] + smallNum + units[1]);
			}
			holder.tx6.setText(getResources().getString(R.string.visit_product_date));
			holder.tx7.setText(storageLifeProductInfo.mProduceDate.get(position));
			return convertView;
		}
		
		
		class ViewHolder{
			TextView tx1;
			TextView tx2;
			TextView tx3;
			TextView tx4;
			TextView tx5;
			TextView tx6;
			TextView tx7;
			int tx1Color;
		}
		
	}

}
