/*
 * Shows one receivable document, passed in the launching Intent, as a read-only detail screen.
 * onCreate reads the FormReceivablesDetail first and stops if it is absent. Otherwise initView
 * binds the widgets, initData fills the header amounts and parses the packed commodity string into
 * mCommodityInfo, and initEvent wires two collapse toggles. DetailAdapter renders mCommodityInfo
 * rows, looking up each name in CommodityDB and computing a subtotal from price and quantity. Each
 * toggle listener keeps its own show flag and changes only the views of its own section.
 */
package com.zenvotec.crm.receivableinquiry.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.receivableinquiry.bean.FormReceivablesDetail;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceivableOweDetailActivity extends CommonActivity {

    private LinearLayout mLayoutMoney;
    private ImageView  mMoneyImage;
    private LinearLayout mEditLayout;
    private TextView tvOrderNo;
    private TextView tvOrderDate;
    private EditText edtReceivableInput;
    private EditText edtArrearsInput;
    private EditText edtReceivedInput;
    private EditText edtAdvanceInput;
    private RelativeLayout mLayoutDetail;
    private ListView mListview;
    private LinearLayout mDetailLayout;
    private ImageView detailImage;
    private LinearLayout layout;
    
    /**
     * Both flags start true because both sections are visible after initView. Each listener flips
     * its flag after every click, so the flag always holds the state before the next click.
     */
    private boolean isOrderMoneyShow = true;
    private boolean isOrderDetailShow = true;
    /**
     * Set only in initParam from the Intent extra. Every later step dereferences it, which is why
     * onCreate stops when it stays null.
     */
    private FormReceivablesDetail dataInfo = null;
    /**
     * Holds one ContentValues per parsed commodity record, with all values kept as strings.
     * DetailAdapter reads this list directly, so it is filled before the adapter is attached.
     */
    private List<ContentValues> mCommodityInfo = new ArrayList<ContentValues>();
    private DetailAdapter mAdapter;
    
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// finish() in initParam does not end onCreate, so the null check below is what keeps
		// initView, initData and initEvent from running without data.
		initParam();
		if (dataInfo == null) {
			return;
		}
		// Order matters: initView must bind the widgets before initData writes into them and
		// before initEvent attaches listeners to them.
		initView();
		initData();
		initEvent();
	}
	
    private void initData() {
		tvOrderNo.setText("单据编号："+dataInfo.getNo());
		tvOrderDate.setText(dataInfo.getDate());
		// The four amounts go into disabled EditTexts through String.valueOf, so they display
		// exactly as the bean's getters return them.
		edtReceivableInput.setText(String.valueOf(dataInfo.getAccount()));
		edtArrearsInput.setText(String.valueOf(dataInfo.getDebt()));
		edtReceivedInput.setText(String.valueOf(dataInfo.getPaid()));
		edtAdvanceInput.setText(String.valueOf(dataInfo.getBalance()));
		// Parsing runs before the adapter is created, so the first layout pass already sees the
		// full commodity list.
		analysisCommodity();
		mAdapter = new DetailAdapter();
		mListview.setAdapter(mAdapter);
    }
    
    /**
     * Rebuilds mCommodityInfo from the commodity string, with records separated by ';' and fields
     * by ','. A record must split into exactly eight fields, stored in order as DetailId,
     * CommodityId, CommodityName, Num, Unit, Price, UnitType and CommodityType; a record with any
     * other count is skipped silently. For example, 7,12,Tea,3,box,2.50,0,0 gives DetailId 7,
     * CommodityId 12, Num 3, Unit box and Price 2.50. An empty or null string returns before the
     * clear, so the list keeps its earlier contents.
     */
    private void analysisCommodity(){
    	String detail = dataInfo.getCommodity();
    	if (TextUtils.isEmpty(detail)) {
            return;
        }
    	mCommodityInfo.clear();
        String[] orders = GpsUtils.yxStringSplit(detail, ';');
        if (orders != null && orders.length > 0) {
            for (int i = 0; i < orders.length; i++) {
                String info[] = GpsUtils.yxStringSplit(orders[i], ',');
                if (info == null || info.length != 8) {
                    continue;
                }
                ContentValues cv = new ContentValues();
                cv.put("DetailId", info[0]);
                cv.put("CommodityId", info[1]);
                cv.put("CommodityName", info[2]);
                cv.put("Num", info[3]);
                cv.put("Unit", info[4]);
                cv.put("Price", info[5]);
                cv.put("UnitType", info[6]);
                cv.put("CommodityType", info[7]);
                mCommodityInfo.add(cv);
            }
        }
    }

	private void initEvent() {
		mLayoutMoney.setOnClickListener(orderMoneyListener);
		mDetailLayout.setOnClickListener(orderDetailListener);
	}
	
	/**
	 * setContentView must run first, since every findViewById below depends on the inflated
	 * layout.
	 */
	private void initView() {
		setContentView(R.layout.receivable_owe_detail_activity);
		setCustomTitle(R.string.visit_caraccount_billdetail);
		
		mLayoutMoney = (LinearLayout) findViewById(R.id.layout_money);
		mMoneyImage = (ImageView) findViewById(R.id.img_money);
		// The money section starts with image_arrow_down. The money toggle replaces it with
		// item_expanded or item_collapsed on its first click.
		mMoneyImage.setBackgroundResource(R.drawable.image_arrow_down);
		mEditLayout = (LinearLayout) findViewById(R.id.edit);
		
		tvOrderNo = (TextView) findViewById(R.id.orderno);
		tvOrderDate = (TextView) findViewById(R.id.orderdate);
		edtReceivableInput = (EditText) findViewById(R.id.edt_receivable_input);
		// All four amount fields are disabled, which makes this screen display-only.
		edtReceivableInput.setEnabled(false);
		edtArrearsInput = (EditText) findViewById(R.id.edt_arrears_input);
		edtArrearsInput.setEnabled(false);
		edtReceivedInput = (EditText) findViewById(R.id.edt_received_input);
		edtReceivedInput.setEnabled(false);
		edtAdvanceInput = (EditText) findViewById(R.id.edt_advance_input);
		edtAdvanceInput.setEnabled(false);
		
		mLayoutDetail = (RelativeLayout) findViewById(R.id.lv_layout);
		mLayoutDetail.setVisibility(View.VISIBLE);
		mListview = (ListView) findViewById(R.id.listview);
		mDetailLayout = (LinearLayout) findViewById(R.id.orderdetail_layout);
		detailImage = (ImageView) findViewById(R.id.img_detail);
		detailImage.setBackgroundResource(R.drawable.item_collapsed);
		layout = (LinearLayout) findViewById(R.id.layout_detail);
		layout.setBackgroundResource(R.color.background);
	}
	
    /**
     * Reads the detail bean under the same key that ReceivableOweListActivity uses. A missing
     * extra leaves dataInfo null, shows a toast and finishes the activity.
     */
    private void initParam() {
        dataInfo = (FormReceivablesDetail) getIntent().getSerializableExtra("ReceivableDetail");
        if (dataInfo == null) {
            new WarningView().toast(ReceivableOweDetailActivity.this, "单据数据异常！");
            finish();
        }
    }
    
    /**
     * Binds one row per entry of mCommodityInfo to the four-line item layout. Recycled rows are
     * reused through a ViewHolder stored in the view tag.
     */
    private class DetailAdapter extends BaseAdapter {

        public DetailAdapter() {
        }
        public int getCount() {
            return mCommodityInfo.size();
        }

        public ContentValues getItem(int position) {
            return mCommodityInfo.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            ImageView ivGift;
            TextView tvName;
            TextView tvNumTitle;
            TextView tvNum;
            TextView tvSubtotalTitle;
            TextView tvSubtotal;
            TextView tvSinglePriceTitle;
            TextView tvSinglePrice;
            View mLayoutFourLine;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final ContentValues item = getItem(position);
            ViewHolder holder;
            // Views are looked up only when a new row is inflated. Recycled rows reuse the holder,
            // so every field set below must be reset on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(ReceivableOweDetailActivity.this).inflate(R.layout.common_4_line_round_listview_item,
                        parent, false);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.text_four_line_item_1);
                holder.tvNumTitle = (TextView) convertView.findViewById(R.id.text_four_line_item_2);
                holder.tvNum = (TextView) convertView.findViewById(R.id.text_four_line_item_3);
                holder.tvSubtotalTitle = (TextView) convertView.findViewById(R.id.text_four_line_item_4);
                holder.tvSubtotal = (TextView) convertView.findViewById(R.id.text_four_line_item_5);
                holder.tvSinglePriceTitle = (TextView) convertView.findViewById(R.id.text_four_line_item_9);
                holder.tvSinglePrice = (TextView) convertView.findViewById(R.id.text_four_line_item_10);
                holder.ivGift = (ImageView) convertView.findViewById(R.id.image_four_line_item);
                holder.mLayoutFourLine = convertView.findViewById(R.id.linearlayout_four_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The values were stored as strings, so getAsInteger parses them back. The displayed
            // name comes from CommodityDB by id, not from the CommodityName field.
            int commodityID = item.getAsInteger("CommodityId");
            String[] nameScale = CommodityDB.getInstance().getCommodityNameScale(commodityID);
            String num = item.getAsString("Num");
            String unit = item.getAsString("Unit");
            String price = item.getAsString("Price");
            int unitType = item.getAsInteger("UnitType");
            int commodityType = item.getAsInteger("CommodityType");
            // Hidden on every bind, whether the row is new or recycled.
            holder.mLayoutFourLine.setVisibility(View.GONE);

            // The name line joins the first two entries returned by getCommodityNameScale.
            holder.tvName.setText(nameScale[0] + nameScale[1]);
            holder.tvNumTitle.setText(getResources().getString(R.string.number));
            holder.tvSubtotalTitle.setText(getResources().getString(R.string.visit_small_sum));
            holder.tvSinglePriceTitle.setText(getResources().getString(R.string.visit_singleprice_hint));
            holder.tvNum.setText(num + unit);
            holder.tvSinglePrice.setText(price + "元/" + unit);
            // When commodityType is 1, the subtotal is fixed at 0.00 and the gift image is shown.
            // Otherwise the gift image is hidden again, which matters for recycled rows.
            if (commodityType == 1) {
                holder.tvSubtotal.setText("0.00元");
                holder.ivGift.setVisibility(View.VISIBLE);
                holder.ivGift.setBackgroundResource(R.drawable.image_gift);
            } else {
                // The price string is converted with priceStrToLong, multiplied by num parsed with
                // strToInt, and the product is formatted by longToPriceStr. For num 3, the
                // subtotal is the converted price times 3.
                long priceNumBig = GpsUtils.priceStrToLong(price);
                String totalPrice = GpsUtils.longToPriceStr(priceNumBig * GpsUtils.strToInt(num));

                holder.tvSubtotal.setText(totalPrice + "元");
                holder.ivGift.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
    
	// 应收金额图片、布局点击事件监听
	private YXOnClickListener orderMoneyListener = new YXOnClickListener() {

		@Override
		public void onNewClick(View v) {
			// The flag is true while the amount fields are visible. A click then hides mEditLayout
			// and shows item_expanded; the next click shows the fields again with item_collapsed.
			if (isOrderMoneyShow) {
				mMoneyImage.setBackgroundResource(R.drawable.item_expanded);
				mEditLayout.setVisibility(View.GONE);
			} else {
				mMoneyImage.setBackgroundResource(R.drawable.item_collapsed);
				mEditLayout.setVisibility(View.VISIBLE);
			}
			isOrderMoneyShow = !isOrderMoneyShow;
		}
	};

	// 欠款明细图片、布局点击事件监听
	private YXOnClickListener orderDetailListener = new YXOnClickListener() {

		@Override
		public void onNewClick(View arg0) {
			// Same toggle for the list section. Only the hiding branch re-applies the background
			// color; the showing branch leaves it unchanged.
			if (isOrderDetailShow) {
				detailImage.setBackgroundResource(R.drawable.item_expanded);
				layout.setBackgroundResource(R.color.background);
				mLayoutDetail.setVisibility(View.GONE);
			} else {
				detailImage.setBackgroundResource(R.drawable.item_collapsed);
				mLayoutDetail.setVisibility(View.VISIBLE);
			}
			isOrderDetailShow = !isOrderDetailShow;
		}
	};

}
