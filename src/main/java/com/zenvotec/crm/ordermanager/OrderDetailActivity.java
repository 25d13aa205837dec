/*
 * Shows one order passed in by Intent: shop name and phone, order time, source type, total amount
 * and remark, plus an expandable list of ordered items, gifts and other gifts. onCreate wires the
 * click listener, then looks up the views and attaches the adapter, then reads the Intent and
 * fills the header fields and the three lists the adapter draws from. Ordered lines whose
 * commodity is missing from CommodityDB are dropped before both the total and the list. The
 * expanded or collapsed state is saved and replayed across recreation by calling the same click
 * listener again.
 */
package com.zenvotec.crm.ordermanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.visit.AdviceOrderDB;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明：展示订单详情
 * 
 */
public class OrderDetailActivity extends UniversalUIActivity {
	/**
	 * Created once in findViews; it reads the three display lists directly, with no copies.
	 */
	private orderDetailListAdapter mAdapter;

	/**
	 * Raw detail list from the Intent; it can be null after initParameter, so it is read only to
	 * build mNewOrderDetailList.
	 */
	private List<OrderDetail> mOrderDetailList = new ArrayList<OrderDetail>();
	/**
	 * Filtered detail lines that the adapter and the order total use; it is never null.
	 */
	private List<OrderDetail> mNewOrderDetailList = new ArrayList<OrderDetail>();
	/**
	 * Replaced in initParameter by the order's gift list, or by a fresh empty list when that is
	 * null, so getCount can call size() on it safely.
	 */
	private List<OrderGift> mOrderGiftList = new ArrayList<OrderGift>();
	private List<OrderOtherGift> mOrderOtherGiftList = new ArrayList<OrderOtherGift>();

	private TextView mName;
	private TextView mTelNum;
	private TextView mShopNameTex;
	private TextView mShopTeltex;
	private TextView mOrderTime;
	private TextView mOrderTypeTex;
	private TextView mOrderSumTex;
	private TextView mOrderRemarkTex;
	private RelativeLayout mOrderLyt;
	private ImageView mImage;
	private ListView mListView;
	private View.OnClickListener mExpandableListerner;
	/**
	 * True while the item list is expanded; it starts collapsed and is stored in
	 * onSaveInstanceState.
	 */
	private boolean mIsExpandable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(R.layout.order_detail_activity,
				R.string.ordermanage_orderdetailactivity_orderdetail, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OrderDetailActivity.this.finish();
					} // end onClick()
				}, null);
		// Must run before findViews, because findViews attaches mExpandableListerner to mOrderLyt;
		// if the order is swapped, the layout receives a null listener and never toggles.
		setListener();
		findViews();
		initParameter();
	}

	/**
	 * 查找控件组件
	 */
	private void findViews() {
		mName = (TextView) findViewById(R.id.text_shopname);
		// The label is the shop tag from SystemCodeDB followed by the shop-name resource text; the
		// phone label below is built the same way.
		mName.setText(SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.ordermanage_ordermanageactivity_shop_name));
		mTelNum = (TextView) findViewById(R.id.text_shopnum);
		mTelNum.setText(SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.ordermanage_ordermanageactivity_phone_name));
		mShopNameTex = (TextView) findViewById(R.id.text_shopname_tex);
		mShopTeltex = (TextView) findViewById(R.id.text_shopnum_tex);
		mOrderTime = (TextView) findViewById(R.id.text_visittime_tex);
		mOrderTypeTex = (TextView) findViewById(R.id.text_ordertype_tex);
		mOrderSumTex = (TextView) findViewById(R.id.text_ordersum_tex);
		mOrderRemarkTex = (TextView) findViewById(R.id.text_orderremark_tex);

		mOrderLyt = (RelativeLayout) findViewById(R.id.relativelayout_orderdetail);
		mOrderLyt.setOnClickListener(mExpandableListerner);
		mImage = (ImageView) findViewById(R.id.image_orderdetail_tex);

		mListView = (ListView) findViewById(R.id.cornerlistview);
		if (mAdapter == null) {
			mAdapter = new orderDetailListAdapter();
		}
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		// 设置展开按钮的监听器
		mExpandableListerner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collapsing always hides the list and restores the four-corner title background.
				if (mIsExpandable) {
					mOrderLyt
							.setBackgroundResource(R.drawable.table_title_4corners_bg);
					mImage.setBackgroundResource(R.drawable.imageview_expandlist_expand);
					mListView.setVisibility(View.GONE);
					mIsExpandable = false;
				} else {
					// With no rows at all, expanding still flips the arrow icon and sets the flag
					// to true, but it leaves the list hidden and the background unchanged.
					int listSize = mNewOrderDetailList.size()
							+ mOrderGiftList.size()
							+ mOrderOtherGiftList.size();
					if (listSize > 0) {
						mOrderLyt
								.setBackgroundResource(R.drawable.table_title_corners_bg);
					}
					mImage.setBackgroundResource(R.drawable.imageview_expandlist_collpase);

					YXLog.v("OrderDetailActivity", "ExpandableListView"
							+ listSize);
					if (listSize > 0) {
						mListView.setVisibility(View.VISIBLE);
					}
					mIsExpandable = true;
				}
			}
		};
	}

	/**
	 * 初始化参数
	 */
	private void initParameter() {
		// The Intent keys are "OrderDetail", "ShopName", "ShopTel" and "OrderType". Missing name,
		// phone or type are filled in further down.
		DnOrderQueryProtocol mOrderList = this.getIntent().getParcelableExtra(
				"OrderDetail");
		String shopName = this.getIntent().getStringExtra("ShopName");
		String shopTel = this.getIntent().getStringExtra("ShopTel");
		String orderType = this.getIntent().getStringExtra("OrderType");
		if (mOrderList == null) {
			mOrderList = new DnOrderQueryProtocol();
		}
		// This can be null when the Parcel carried no detail list, which the null check before the
		// filter loop handles.
		mOrderDetailList = mOrderList.getDetail();
		mOrderGiftList = mOrderList.getGift();
		mOrderOtherGiftList = mOrderList.getOtherGift();
		if (mOrderGiftList == null) {
			mOrderGiftList = new ArrayList<OrderGift>();
		}
		if (mOrderOtherGiftList == null) {
			mOrderOtherGiftList = new ArrayList<OrderOtherGift>();
		}
		// 只将商品存在的OrderDetail装入新的列表
		if (mOrderDetailList != null) {
			for (int k = 0; k < mOrderDetailList.size(); k++) {
				int id = mOrderDetailList.get(k).getId();
				FormCommodity commodity = CommodityDB.getInstance()
						.getCommodityDatailInfo(id);
				if (commodity == null || commodity.getName() == null) {
					continue;
				} else {
					mNewOrderDetailList.add(mOrderDetailList.get(k));
				}
			}
		}
		String orderSum;
		// These are parallel arrays indexed by filtered row. Row i supplies bigNum[i],
		// smallNum[i], bigPrice[i] and smallPrice[i] to getTotalPrice.
		String[] bigNum = new String[mNewOrderDetailList.size()];
		String[] smallNum = new String[mNewOrderDetailList.size()];
		String[] bigPrice = new String[mNewOrderDetailList.size()];
		String[] smallPrice = new String[mNewOrderDetailList.size()];

		for (int i = 0; i < mNewOrderDetailList.size(); i++) {
			bigNum[i] = Integer.toString(mNewOrderDetailList.get(i).getBigNum());
			smallNum[i] = Integer.toString(mNewOrderDetailList.get(i)
					.getSmallNum());
			bigPrice[i] = mNewOrderDetailList.get(i).getBigPrice();
			smallPrice[i] = mNewOrderDetailList.get(i).getSmallPrice();
		}
		// The total covers only the filtered detail lines; gifts add nothing, and the result is
		// followed by the 元 suffix.
		orderSum = AdviceOrderDB.getInstance().getTotalPrice(bigNum, smallNum,
				bigPrice, smallPrice)
				+ "元";

		// Name and phone from the Intent take priority; only when they are absent is ShopDB
		// queried by the order's shop id.
		if (shopName == null) {
			shopName = ShopDB.getInstance().getShopName(mOrderList.getShopId());
		}
		if (shopTel == null) {
			shopTel = ShopDB.getInstance().getShopDetailInfo(
					mOrderList.getShopId()).getLinkMobile();
		}
		String orderRemark = mOrderList.getRemark();
		// An empty or missing Intent type is derived from the order: 1 gives the _visit text, 2
		// the _call text, and any other value the _visitandcall text.
		if (orderType == null || orderType.length() == 0) {
			if (mOrderList.getType() == 1){
				orderType = getResources().getString(R.string.ordermanage_orderdetailactivity_ordertype_visit);
			}else if (mOrderList.getType() == 2){
				orderType = getResources().getString(R.string.ordermanage_orderdetailactivity_ordertype_call);
			}else{
				orderType = getResources().getString(R.string.ordermanage_orderdetailactivity_ordertype_visitandcall);
			}	
		}
		// 显示门店、电话、拜访时间、订单类型、订单总金额、订单备注
		mShopNameTex.setText(shopName);
		mShopTeltex.setText(shopTel);
		mOrderTime.setText(mOrderList.getDate());
		mOrderTypeTex.setText(orderType);
		mOrderSumTex.setText(orderSum);
		mOrderRemarkTex.setText(orderRemark);
	}

	/**
	 * 功能： 适配器
	 * 
	 */

	private class orderDetailListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Rows are laid out as filtered details, then gifts, then other gifts. With 2 details,
			// 3 gifts and 1 other, the count is 6; position 3 maps to gift 1 and position 5 to
			// other gift 0.
			return mNewOrderDetailList.size() + mOrderGiftList.size()
					+ mOrderOtherGiftList.size();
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
			ChildContainer holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(OrderDetailActivity.this)
						.inflate(R.layout.common_3_line_round_listview_item,
								null);
				holder = new ChildContainer();
				holder.tx1 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_1);
				holder.tx2 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_2);
				holder.tx3 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_3);
				holder.tx4 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_7);
				holder.tx5 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_8);
				holder.tx6 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_9);
				holder.tx7 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_10);
				holder.image = (ImageView) convertView
						.findViewById(R.id.image_three_line_item);
				convertView.setTag(holder);
			} else {
				holder = (ChildContainer) convertView.getTag();
			}

			// A recycled convertView keeps the previous row's visibility and text, so these are
			// reset on every call before this row is filled.
			holder.tx4.setVisibility(View.VISIBLE);
			holder.tx5.setVisibility(View.VISIBLE);
			holder.tx6.setVisibility(View.VISIBLE);
			holder.tx7.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.INVISIBLE);
			holder.tx1.setText("");
			holder.tx3.setText("");
			holder.tx5.setText("");
			holder.tx7.setText("");

			// Every gift and other-gift row hides the subtotal and price fields and shows the gift
			// icon instead.
			if (position >= mNewOrderDetailList.size()) {
				holder.tx4.setVisibility(View.INVISIBLE);
				holder.tx5.setVisibility(View.INVISIBLE);
				holder.tx6.setVisibility(View.INVISIBLE);
				holder.tx7.setVisibility(View.INVISIBLE);
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.imageview_gift_order));
			}

			// 获取单品信息
			int CommodityID = 0;
			int bigNum = 0;
			int smallNum = 0;
			int num = 0;
			String bigPrice = "";
			String smallPrice = "";
			String name = "";
			String[] units = null;
			String yuan = getResources().getString(R.string.visit_singleprice);

			// Detail rows read counts and prices; gift rows read only id and counts, so their
			// prices stay ""; other-gift rows read only a name and a number.
			if (position < mNewOrderDetailList.size()) {
				CommodityID = mNewOrderDetailList.get(position).getId();
				bigNum = mNewOrderDetailList.get(position).getBigNum();
				smallNum = mNewOrderDetailList.get(position).getSmallNum();
				bigPrice = mNewOrderDetailList.get(position).getBigPrice();
				smallPrice = mNewOrderDetailList.get(position).getSmallPrice();
				units = CommodityDB.getInstance().getUnitsByCommodityID(
						CommodityID);
			} else if (position < mNewOrderDetailList.size()
					+ mOrderGiftList.size()) {
				// Turns a list position into a gift index by subtracting the number of detail
				// rows.
				int tempPosition = position - mNewOrderDetailList.size();
				CommodityID = mOrderGiftList.get(tempPosition).getId();
				bigNum = mOrderGiftList.get(tempPosition).getBigNum();
				smallNum = mOrderGiftList.get(tempPosition).getSmallNum();
				units = CommodityDB.getInstance().getUnitsByCommodityID(
						CommodityID);
			} else {
				// Turns a list position into an other-gift index by subtracting both the detail
				// and the gift counts.
				int tempPosition = position - mNewOrderDetailList.size()
						- mOrderGiftList.size();
				name = mOrderOtherGiftList.get(tempPosition).getName();
				num = mOrderOtherGiftList.get(tempPosition).getNum();
			}

			// Detail and gift rows share this branch, and it fills the text only when CommodityDB
			// gives at least one unit for the commodity.
			if (position < mNewOrderDetailList.size() + mOrderGiftList.size()) {
				if (units != null && units.length > 0) {
					// With one unit, only the big count and its price appear. With two or more,
					// big and small parts are concatenated, each shown only if its count is above
					// 0; for example, big 2 and small 0 shows just "2" followed by units[0].
					if (units.length == 1) {
						if (bigNum > 0) {
							holder.tx3.setText(bigNum + units[0]);
							holder.tx7.setText(bigPrice + yuan + units[0]);
						}
					} else {
						String numStr = "";
						String moneyStr = "";
						if (bigNum > 0) {
							numStr = bigNum + units[0];
							moneyStr = bigPrice + yuan + units[0];
						}
						if (smallNum > 0) {
							numStr += smallNum + units[1];
							moneyStr += smallPrice + yuan + units[1];
						}
						holder.tx3.setText(numStr);
						holder.tx7.setText(moneyStr);
					} // 显示数量和价格

					FormCommodity formCommodity = new FormCommodity();
					formCommodity = CommodityDB.getInstance()
							.getCommodityDatailInfo(CommodityID);
					// The subtotal for the row comes from the counts and the price strings
					// converted by GpsUtils.priceStrToLong.
					String totalSum = AdviceOrderDB.getInstance()
							.getTotalPrice(bigNum, smallNum,
									GpsUtils.priceStrToLong(bigPrice),
									GpsUtils.priceStrToLong(smallPrice))
							+ yuan;

					// Falls back to an empty name when the commodity is not found.
					holder.tx1.setText(formCommodity != null ? formCommodity.getName() : "");
					holder.tx2.setText(getResources().getString(
							R.string.number));
					holder.tx4.setText(getResources().getString(
							R.string.visit_small_sum));
					holder.tx5.setText(totalSum);
					holder.tx5.setTextColor(getResources().getColor(
							R.color.orange));
					holder.tx6.setText(getResources().getString(
							R.string.visit_singleprice_hint));
				}
			} else {
				// Other-gift rows show the stored name and count as plain text, with no unit
				// lookup.
				holder.tx1.setText(name);
				holder.tx2.setText(getResources().getString(R.string.number));
				holder.tx3.setText(String.valueOf(num));
			}
			return convertView;
		}

		private class ChildContainer {
			public TextView tx1;
			public TextView tx2;
			public TextView tx3;
			public TextView tx4;
			public TextView tx5;
			public TextView tx6;
			public TextView tx7;
			public ImageView image;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("mIsExpandable", mIsExpandable);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Resets the flag to collapsed and then, if the saved state was expanded, replays the
		// click so the listener sets the backgrounds, icon and visibility exactly as a user tap
		// would. This runs after onCreate, so the views and lists already exist.
		mIsExpandable = false;
		if (savedInstanceState.getBoolean("mIsExpandable")) {
			mExpandableListerner.onClick(mOrderLyt);
		}
	}
}
