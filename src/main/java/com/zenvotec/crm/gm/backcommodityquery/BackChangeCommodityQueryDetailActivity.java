/*
 * Shows the items of one return or exchange record that arrives in the Intent, under a header with
 * its bill code and total or its exchange date. onCreate must run initPara, initViews and
 * getBackCommodityInfo in that order, because the views are chosen by mType and the header and
 * rows need both the views and mInfo. getBackCommodityInfo splits the record's form string into
 * one ContentValues per item in mBackInfoList, which StockCollectAdapter then draws. Each row
 * looks up its commodity name and units through CommodityDB. Type 1 uses a return row layout, and
 * every other type uses an exchange row with a source and a target commodity.
 */
package com.zenvotec.crm.gm.backcommodityquery;

import android.content.ContentValues;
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
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class BackChangeCommodityQueryDetailActivity extends UniversalUIActivity{

	private int mType;
	private DnBackChangeCommodityQueryProtocol mInfo = new DnBackChangeCommodityQueryProtocol();
	private ArrayList<ContentValues> mBackInfoList = new ArrayList<ContentValues>();
	private ListView mListView;
	private StockCollectAdapter mAdapter;
	private TextView txtBillCode,txtTotalMoney;
	private LinearLayout layoutTotal;
	private LayoutInflater inflater;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initPara();
		initViews();
		getBackCommodityInfo();
		// The adapter is attached only after mBackInfoList is filled, so the first layout pass
		// already sees every item.
		mAdapter = new StockCollectAdapter();
		mListView.setAdapter(mAdapter);
	}
	
	private void initPara(){
		// A missing Type extra falls back to 1, so the screen then uses the return layout and
		// return rows.
		mType = getIntent().getIntExtra("Type", 1);
		// Replaces the default object with the record put under Info by the result list; when that
		// key is absent mInfo becomes null and getBackCommodityInfo hides the header.
		mInfo = (DnBackChangeCommodityQueryProtocol)getIntent().getExtras().get("Info");
		inflater = LayoutInflater.from(this);
	}
	
	private void initViews(){
		initLayoutAndTitle(R.layout.gm_back_commodity_total_activity, 
				getResources().getString(R.string.visit_sum),
				"",
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				}, null);
		
		layoutTotal = (LinearLayout)findViewById(R.id.layout_total);
		mListView = (ListView)findViewById(R.id.listview);
		txtBillCode = (TextView)findViewById(R.id.text_text1);
		txtTotalMoney = (TextView)findViewById(R.id.text_text2);
		
		// Type 1 hides only layout_item3; every other type also hides layout_item2.
		if(mType == 1){
			findViewById(R.id.layout_item3).setVisibility(View.GONE);
		}else{
			findViewById(R.id.layout_item2).setVisibility(View.GONE);
			findViewById(R.id.layout_item3).setVisibility(View.GONE);
		}
		
	}
	
	private void getBackCommodityInfo(){
		if(mInfo == null){
			layoutTotal.setVisibility(View.GONE);
		}else{
			layoutTotal.setVisibility(View.VISIBLE);
			
			if(mType == 1){
				txtBillCode.setText("卖场退货编号: " + mInfo.getBackBillCode());
				String totalMoney = mInfo.getTotalMoney();
				// A null or empty total is shown as 0.00 followed by the price unit string, so the
				// line never ends in a bare unit.
				if(totalMoney == null || totalMoney.length() == 0){
					txtTotalMoney.setText("汇总金额: 0.00" + getResources().getString(R.string.visit_priceunit));
				}else{
					txtTotalMoney.setText("汇总金额: " + totalMoney + getResources().getString(R.string.visit_priceunit));
				}
				
			}else{
				txtBillCode.setText("换货日期: " + mInfo.getChangeDate());
			}
			
			
			// The form holds one item per '|'-separated part and one field per '&'-separated
			// position: 0 id, 1 product date, 2 back date, 3 and 4 big and small counts, 5 and 6
			// big and small prices, 7 remark, and 8 to 13 the same id, date, counts and prices for
			// the exchange target. A null or empty form leaves the list empty, so no rows are
			// shown.
			String form = mInfo.getForm();
			if(form != null && form.length()>0){
				String[] commodityArray = form.split("\\|");
				if(commodityArray != null && commodityArray.length > 0){
					
					for(int i = 0; i < commodityArray.length; i++){
						ContentValues cv = new ContentValues();
						
						String id = "",productDate = "",backDate = "",bigNum = "",smallNum ="",bigPrice = "",
							smallPrice = "",remark = "",targetId = "",targetProductDate = "",targetBigNum = "",
							targetSmallNum = "",targetBigPrice = "",targetSmallPrice = "";
						
						// String.split drops trailing empty fields, so a part such as 5&&&3 yields
						// only four entries; the length checks below keep every later field at its
						// empty default instead of indexing past the end.
						String[] commodityDetail = commodityArray[i].split("\\&");
						if(commodityDetail != null && commodityDetail.length > 0){
							id = commodityDetail[0];
							if(commodityDetail.length > 1){
								productDate = commodityDetail[1];
							}
							if(commodityDetail.length > 2){
								backDate = commodityDetail[2];
							}
							if(commodityDetail.length > 3){
								bigNum = commodityDetail[3];
							}
							if(commodityDetail.length > 4){
								smallNum = commodityDetail[4];
							}
							if(commodityDetail.length > 5){
								bigPrice = commodityDetail[5];
							}
							if(commodityDetail.length > 6){
								smallPrice = commodityDetail[6];
							}
							if(commodityDetail.length > 7){
								remark = commodityDetail[7];
							}
							if(commodityDetail.length > 8){
								targetId = commodityDetail[8];
							}
							if(commodityDetail.length > 9){
								targetProductDate = commodityDetail[9];
							}
							if(commodityDetail.length > 10){
								targetBigNum = commodityDetail[10];
							}
							if(commodityDetail.length > 11){
								targetSmallNum = commodityDetail[11];
							}
							if(commodityDetail.length > 12){
								targetBigPrice = commodityDetail[12];
							}
							if(commodityDetail.length > 13){
								targetSmallPrice = commodityDetail[13];
							}
							
							
						}
						
						// Ids and counts are stored as ints through GpsUtils.strToInt because the
						// row builders read them back with getAsInteger; dates, prices and remark
						// stay as strings.
						cv.put("id", GpsUtils.strToInt(id));
						cv.put("productdate", productDate);
						cv.put("backdate", backDate);
						cv.put("bignum", GpsUtils.strToInt(bigNum));
						cv.put("smallnum", GpsUtils.strToInt(smallNum));
						cv.put("bigprice", bigPrice);
						cv.put("smallprice", smallPrice);
						cv.put("remark", remark);
						// Stored as an int, like id; ChangeLayout reads it back with getAsInteger.
						cv.put("targetid", GpsUtils.strToInt(targetId));
						cv.put("targetproductdate", targetProductDate);
						cv.put("targetbignum", GpsUtils.strToInt(targetBigNum));
						cv.put("targetsmallnum", GpsUtils.strToInt(targetSmallNum));
						cv.put("targetbigprice", targetBigPrice);
						cv.put("targetsmallprice", targetSmallPrice);
						
						mBackInfoList.add(cv);
					}
					
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mInfo != null){
			mInfo = null;
		}
		// Once this is null, getCount reports 0 because it checks the list for null.
		if(mBackInfoList != null){
			mBackInfoList = null;
		}
		if(mAdapter != null){
			mAdapter = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}


	/**
	 * Rows come straight from mBackInfoList by position. Since mType is fixed for the life of the
	 * activity, every recycled convertView was built by the same row method, and its tag is a
	 * holder for that layout.
	 */
	public class StockCollectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (mBackInfoList != null) ? mBackInfoList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mBackInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Type 1 renders a return row and any other type an exchange row.
			if(mType == 1){
				convertView = BackLayout(position, convertView);
			}else{
				convertView = ChangeLayout(position, convertView);
			}

			return convertView;
		}
		
		/**
		 * Builds a return row. The holder is created and tagged once per inflated view and reused
		 * afterwards, and every text is then set again from the item at position.
		 */
		private View BackLayout(int position, View convertView){
			ViewHolder holder;
			if(null == convertView){
				convertView = inflater.inflate(R.layout.gm_back_commodity_total_listview_item, null);
				
				holder = new ViewHolder();
				holder.txtCommodityName = (TextView)convertView.findViewById(R.id.txt_commodity_name);
				holder.txtProductDate = (TextView)convertView.findViewById(R.id.txt_product_date);
				holder.txtBackDate = (TextView)convertView.findViewById(R.id.txt_back_date);
				holder.txtNumber = (TextView)convertView.findViewById(R.id.txt_number);
				holder.txtPrice = (TextView)convertView.findViewById(R.id.txt_price);
				holder.txtRemark = (TextView)convertView.findViewById(R.id.txt_remark);
	            
	            convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			ContentValues cv = mBackInfoList.get(position);
			int id = cv.getAsInteger("id");
			String productDate = cv.getAsString("productdate");
			String backDate = cv.getAsString("backdate");
			int bigNum = cv.getAsInteger("bignum");
			int smallNum = cv.getAsInteger("smallnum");
			String bigPrice = cv.getAsString("bigprice");
			// Empty prices are shown as 0 so the price line still starts with a number before the
			// unit text.
			if(bigPrice == null || bigPrice.length() == 0){
				bigPrice = "0";
			}
			String smallPrice = cv.getAsString("smallprice");
			if(smallPrice == null || smallPrice.length() == 0){
				smallPrice = "0";
			}
			String remark = cv.getAsString("remark");
			
			String[] nameStr = CommodityDB.getInstance().getCommodityNameScale(id);//商品名称
			String[] unitStr = CommodityDB.getInstance().getUnitsByCommodityID(id);

			// The name shown is the first two entries from getCommodityNameScale joined with no
			// separator.
			holder.txtCommodityName.setText(nameStr[0] + nameStr[1]);
			holder.txtProductDate.setText(productDate);
			holder.txtBackDate.setText(backDate);
			holder.txtRemark.setText(remark);
			
			
			// One unit shows only the big count and price. Two units add the small ones, e.g.
			// bigNum 3, smallNum 2 and units [box, bottle] give 3box2bottle. Any other unit count
			// leaves the number and price views as they were.
			if (unitStr.length == 1) {
				holder.txtNumber.setText(bigNum + unitStr[0]);
				holder.txtPrice.setText(bigPrice + getResources().getString(R.string.visit_singleprice) + unitStr[0]);
			} else if (unitStr.length == 2) {
				holder.txtNumber.setText(bigNum + unitStr[0] + smallNum + unitStr[1]);
				holder.txtPrice.setText(bigPrice + getResources().getString(R.string.visit_singleprice) + unitStr[0] + smallPrice + getResources().getString(R.string.visit_singleprice) + unitStr[1]);
			}

			
			return convertView;
			
		}
		
		/**
		 * Builds an exchange row from the same list, with the source commodity's name and counts
		 * on top and the target's below. Names and units are looked up separately for id and
		 * targetid.
		 */
		private View ChangeLayout(int position, View convertView){
			ViewHolder holder;
			if(null == convertView){
				convertView = inflater.inflate(R.layout.gm_change_commodity_total_listview_item, null);
				
				holder = new ViewHolder();
				holder.txtCommodityName = (TextView)convertView.findViewById(R.id.txt_commodity_name1);
				holder.txtNumber = (TextView)convertView.findViewById(R.id.txt_number1);
				holder.txtTargetName = (TextView)convertView.findViewById(R.id.txt_commodity_name2);
				holder.txtTargetNumber = (TextView)convertView.findViewById(R.id.txt_number2);
	            
	            convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			
			ContentValues cv = mBackInfoList.get(position);
			int id = cv.getAsInteger("id");
			int bigNum = cv.getAsInteger("bignum");
			int smallNum = cv.getAsInteger("smallnum");
			int targetId = cv.getAsInteger("targetid");
			int targetBigNum = cv.getAsInteger("targetbignum");
			int targetSmallNum = cv.getAsInteger("targetsmallnum");
			
			String[] nameStr = CommodityDB.getInstance().getCommodityNameScale(id);//商品名称
			String[] unitStr = CommodityDB.getInstance().getUnitsByCommodityID(id);

			holder.txtCommodityName.setText(nameStr[0] + nameStr[1]);
			
			// Same unit rule as BackLayout, but counts only: exchange rows show no prices.
			if (unitStr.length == 1) {
				holder.txtNumber.setText(bigNum + unitStr[0]);
			} else if (unitStr.length == 2) {
				holder.txtNumber.setText(bigNum + unitStr[0] + smallNum + unitStr[1]);
			}
			
			String[] targetNameStr = CommodityDB.getInstance().getCommodityNameScale(targetId);//商品名称
			String[] targetUnitStr = CommodityDB.getInstance().getUnitsByCommodityID(targetId);

			holder.txtTargetName.setText(targetNameStr[0] + targetNameStr[1]);
			
			if (targetUnitStr.length == 1) {
				holder.txtTargetNumber.setText(targetBigNum + targetUnitStr[0]);
			} else if (targetUnitStr.length == 2) {
				holder.txtTargetNumber.setText(targetBigNum + targetUnitStr[0] + targetSmallNum + targetUnitStr[1]);
			}
			
			return convertView;
		}
		
		/**
		 * Shared by both row layouts. BackLayout fills the first six fields, while ChangeLayout
		 * fills txtCommodityName, txtNumber and the two target fields and leaves the rest null.
		 */
		class ViewHolder {
			TextView txtCommodityName;
			TextView txtProductDate;
			TextView txtBackDate;
			TextView txtNumber;
			TextView txtPrice;
			TextView txtRemark;
			
			TextView txtTargetName;
			TextView txtTargetNumber;
		}
	}
}
