/*
 * Lists the bills of one shop taken from a payment query result, with read-only totals for money
 * received and discount. onCreate reads the payment date, shop id and full result list from the
 * starting intent and copies the bills whose shop id matches into mNewResultList. That filtered
 * list is the shared state: the adapter draws rows from it, onResume sums it into the two total
 * fields each time the screen returns, and a row tap sends the matching bill plus the payment date
 * to PaymentDetailActivity.
 */
package com.zenvotec.crm.paymentmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.carsale.DnDeliveryQueryProtocol;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentBillListActivity extends UniversalUIActivity{
	private ListView mListView;
	private EditText mNeedEdit;
	private EditText mRealEdit;
	private String paymentDate = "";
	private String shopName = "";
	private int mShopId;
	private PaymentListlAdapter adapter;
	/**
	 * Full result list as received; it is read only once, in onCreate, to build mNewResultList.
	 */
	private List<DnDeliveryQueryProtocol> mResultList = new ArrayList<DnDeliveryQueryProtocol>();
	/**
	 * The bills of mShopId only; the adapter positions index straight into this list.
	 */
	private List<DnDeliveryQueryProtocol> mNewResultList = new ArrayList<DnDeliveryQueryProtocol>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		paymentDate = getIntent().getStringExtra("paymentDate");
		// Falls back to 0 when the intent has no "ShopId" extra.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		shopName = ShopDB.getInstance().getShopName(mShopId);
		// Unchecked cast of the serialized extra; it stays null when the extra is absent, which
		// the size check below allows for.
		mResultList = (List<DnDeliveryQueryProtocol>)getIntent().getSerializableExtra("QueryResult");
		// When the shop name is empty, the title falls back to the fixed list caption.
		initLayoutAndTitle(R.layout.visit_collect_carsale_vetivcal_activity, shopName.length()==0?"单据列表":shopName, null, new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		
		
		// Keeps only bills of this shop, e.g. shop ids 5, 7, 5 with mShopId 5 give two rows.
		if(mResultList!=null && mResultList.size()>0){
			int size = mResultList.size();
			for(int i=0; i<size; i++){
				if(mResultList.get(i).getShopId() == mShopId){
					mNewResultList.add(mResultList.get(i));
				}
			}
		}
		// initControlView must run first because it assigns mListView, which resetAdapter uses.
		initControlView();
		resetAdapter();
	}
	
	private void initControlView(){
		mListView = (ListView)findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemClickListener);
		TextView text_need = (TextView)findViewById(R.id.text_need);
		text_need.setText("优惠合计:");
		mNeedEdit = (EditText)findViewById(R.id.edit_need_money);
		TextView text_real = (TextView)findViewById(R.id.text_real);
		text_real.setText("收款合计:");
		mRealEdit = (EditText)findViewById(R.id.edit_real_money);
		TextView line_visit1 = (TextView)findViewById(R.id.line_visit1);
		TableRow row_discount = (TableRow)findViewById(R.id.row_discount);
		TableRow row_prestore = (TableRow)findViewById(R.id.row_prestore);
		// The separator, prestore and discount rows are hidden; the two totals are shown but
		// disabled so they only display values.
		line_visit1.setVisibility(View.GONE);
		row_prestore.setVisibility(View.GONE);
		row_discount.setVisibility(View.GONE);
		mNeedEdit.setEnabled(false);
		mRealEdit.setEnabled(false);
	}
	
	private void resetAdapter(){
		adapter = new PaymentListlAdapter();
		mListView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both totals stay empty when the shop has no bills.
		String mStrThisMoney = "";
		String mStrDiscountMoney = "";
		if(mNewResultList!=null && mNewResultList.size()>0){
			float discountMoney = 0;
			float thisMoney = 0;
			for(int i=0; i<mNewResultList.size(); i++){
				int type = mNewResultList.get(i).getType();
				
				// Types 4 and 5 count their paid amount as money out, every other type as money
				// in, e.g. a type 1 bill paid 100 and a type 4 bill paid 30 give 70.00.
				if(type==4 || type==5){
					thisMoney -= GpsUtils.strToFloat(mNewResultList.get(i).getCurrentPaid());
				}else{
					thisMoney += GpsUtils.strToFloat(mNewResultList.get(i).getCurrentPaid());
				}
				// Types 1, 3 and 6 add their discount and types 4 and 5 subtract it; types 2 and 7
				// do not change the discount total.
				if(type==1 || type==3 || type==4){
					if(type==4){
						discountMoney -= GpsUtils.strToFloat(mNewResultList.get(i).getCurrentDiscount());
					}else{
						discountMoney += GpsUtils.strToFloat(mNewResultList.get(i).getCurrentDiscount());
					}
				}else if(type==5 || type==6){
					float haveDiscountMoney = GpsUtils.strToFloat(mNewResultList.get(i).getCurrentDiscount());
					if(type==6){
						discountMoney += haveDiscountMoney;
					}else{
						discountMoney -= haveDiscountMoney;
					}
				}
			}
			// Both totals are rounded to two decimals only after the whole list is summed.
			mStrThisMoney = String.format("%.2f", Float.valueOf(thisMoney));
			mStrDiscountMoney = String.format("%.2f", Float.valueOf(discountMoney));
		}
		mNeedEdit.setText(mStrDiscountMoney);
		mRealEdit.setText(mStrThisMoney);
		// Redraws the rows as well.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Adapter reading mNewResultList directly, with the position used as the item id.
	 */
	private class PaymentListlAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mNewResultList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNewResultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row view is inflated only when none can be reused; reused views carry their
			// ViewHolder in the tag, so the findViewById lookups run once per view.
			if(convertView == null){
				convertView = LayoutInflater.from(PaymentBillListActivity.this).inflate(R.layout.caraccount_2_line_round_listview_item, null);
				holder = new ViewHolder();
				holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
				holder.orderNo = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.type = (TextView) convertView.findViewById(R.id.text_two_line_item_4);
				holder.prekilltxt = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				holder.prekill = (TextView) convertView.findViewById(R.id.text_two_line_item_6);
				holder.discounttxt = (TextView) convertView.findViewById(R.id.text_two_line_item_7);
				holder.discount = (TextView) convertView.findViewById(R.id.text_two_line_item_8);
				holder.receipttxt = (TextView) convertView.findViewById(R.id.text_two_line_item_11);
				holder.receipt = (TextView) convertView.findViewById(R.id.text_two_line_item_12);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A bill date with at least three dash-separated parts is rejoined with slashes
			// ("A-B-C" becomes "A/B/C"); any other date text is shown unchanged.
			String[] tempDate = mNewResultList.get(pos).getBillDate().split("-");
			String date = "";
			if(tempDate!=null &&tempDate.length>2 ){
				date = new StringBuilder(String.valueOf(tempDate[0])).append("/").append(tempDate[1]).append("/").append(tempDate[2]).toString();
			}else{
				date = mNewResultList.get(pos).getBillDate();
			}
			holder.orderNo.setText(new StringBuilder(String.valueOf(mNewResultList.get(pos).getNo())).append("(").append(date).append(")").toString());

			String currentPaid = mNewResultList.get(pos).getCurrentPaid();
			String advancePaid = mNewResultList.get(pos).getAdvancePaid();
			int type = mNewResultList.get(pos).getType();
			float discountMoney = GpsUtils.strToFloat(mNewResultList.get(pos).getCurrentDiscount());
			String disount = String.format("%.2f", Float.valueOf(discountMoney));
			
			// The three captions are reset on every bind because rows are reused, and type 4 and 5
			// rows overwrite them with refund wording further down.
			holder.prekilltxt.setText("预收冲抵:");
			holder.discounttxt.setText("优惠:");
			holder.receipttxt.setText("本次收款:");
			// Types 2 and 7 hide the amount block; types 1, 3, 4, 5 and 6 make it visible again.
			if(type==7 ||type == 2){
				holder.layout1.setVisibility(View.GONE);
				if(type == 7){
					holder.type.setText("预收款");
				}
				else{
					holder.type.setText("订单");
				}
			}
			else if(type==1 || type==3 || type == 6){
				holder.layout1.setVisibility(View.VISIBLE);
				if(type==1){
					holder.type.setText("销售");
				}else if(type==3){
					holder.type.setText("配送");
				}else if(type==6){
					holder.type.setText("欠款");
				}
			}else if(type == 4 || type == 5){
				holder.layout1.setVisibility(View.VISIBLE);
				if(type==4){
					holder.type.setText("退货");
				}else if(type==5){
					holder.type.setText("欠款");
				}
				holder.prekilltxt.setText("转预收:");
				holder.discounttxt.setText("抹零:");
				holder.receipttxt.setText("本次退款:");
			}
			// Advance and current paid are shown as the raw strings from the bill; only the
			// discount is reformatted to two decimals.
			holder.prekill.setText(advancePaid);
			holder.discount.setText(disount);
			holder.receipt.setText(currentPaid);
			return convertView;
		}
		
		/**
		 * Caches the row's child views so getView can refill a reused row without searching for
		 * them again.
		 */
		class ViewHolder {
			LinearLayout layout1;
			TextView orderNo;
			TextView type;
			TextView prekilltxt;
			TextView prekill;
			TextView discounttxt;
			TextView discount;
			TextView receipttxt;
			TextView receipt;
		}
	}
	
	/**
	 * The tapped index maps straight to mNewResultList, as the adapter does.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int index, long id) {
			DnDeliveryQueryProtocol data = mNewResultList.get(index);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("mData", data);
			intent.putExtras(bundle);
			intent.putExtra("Date", paymentDate);
			intent.setClass(PaymentBillListActivity.this, PaymentDetailActivity.class);
			startActivity(intent);
		}

	};
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
