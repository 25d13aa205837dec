/*
 * Shows a read-only summary of one shop for a field visit, drawing every value from the
 * application's local SQLite database. onCreate reads the shop id and mode flag from the launching
 * Intent. It then runs a fixed chain of loaders that fill plain fields, and setData copies those
 * fields into the views. The loaders must run before setData, and getShopDetail must come first
 * because it supplies the channel and franchiser ids that later lookups read. Click listeners open
 * the map, place a phone call, or expand and collapse the extra detail panel.
 */
package com.zenvotec.crm.visit.mdbf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.LastVisitForm;
import com.zenvotec.crm.visit.QueryLastVisitData;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.utils.MapUtil;
import com.zenvotec.map.views.MapActivity;

/**
 * The same three sales boxes hold either stored sales figures or, in finish-visit confirmation
 * mode, the before, today and after amounts.
 */
public class GLJShopVisitDetailActivity extends Activity {

	private int shopID;
	private String shopName;
	private int cashNum;
	private String responseMan;
	private String monthSales;
	private String telPhone;
	private String address;
	/**
	 * Shop coordinates as stored integers; a 0 in either one is treated as "position not
	 * collected" by posClickListener.
	 */
	private int lon;
	private int lat;
	private String frashimanName;
	/**
	 * Franchiser ids as one string; getFranshiman splits it on ';' and looks up only the first
	 * entry.
	 */
	private String frashimanid;
	private int channelId;
	private String channelStr;
	private int supplyMode;
	private TextView typeView;
	private TextView areaView;
	private TextView telView;
	private TextView addressView;
	private TextView channelView;
	private TextView supplyModeView;
	private TextView nameView;
	private TextView frashierView;
	private ImageView posImage;
	private ImageView phoneImage;
	private ImageView detailImage;
	private View shopDetailItem;
	private View shopDetailLayout;
	/**
	 * Whether the extra detail panel is expanded; it is saved and restored with the instance
	 * state.
	 */
	private boolean isSelection = false;
	private String avgsale;
	private String lastOrderMoney;
	private TextView mAvgsale;
	private TextView mLastOrder; // 最近订单金额
	private TextView mMonthSales;
	private TextView visitTime; // 上次拜访时间
	/**
	 * Holds either the 无 placeholder or a time string whose first ten characters are a yyyy-MM-dd
	 * date.
	 */
	private String lastVisitTime = "";
	/**
	 * Sum of today's order totals for this shop; it is always reset to 0 before summing.
	 */
	private Float dayOrderMoney; // 本日已生成订单金额
	/**
	 * Only computed in confirmation mode, as monthly sales plus today's orders.
	 */
	private Float visitedSales; // 已拜访的
	private boolean mIsConfirmFinishVisit;
	private SQLiteDatabase sqLiteDatabase;
	private CrmApplication crmApplication;
	/**
	 * The value -1 stays when no shop row is found, and setData then shows an empty label.
	 */
	private int mCustomerType = -1;
	private int mServerMode = -1;
	private TextView mCutomerTypeTv;
	private TextView mServerModeTv;

	private TextView txtHint1;
	private TextView txtHint2;
	private TextView txtHint3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_shopdetail);
		crmApplication = (CrmApplication) getApplication();
		sqLiteDatabase = crmApplication.getSQLDatabase();
		// A missing extra gives id 0, which the lookups below query like any other id.
		shopID = getIntent().getIntExtra("ShopID", 0);
		mIsConfirmFinishVisit = getIntent().getBooleanExtra(
				"IsConfirmFinishVisit", false);
		// This value is replaced by the database value in getLastVisitTime, so the extra does not
		// reach the screen.
		lastVisitTime = getIntent().getStringExtra("lastVisitTime");
		// Views are bound first because setData and setListener write to them. getShopDetail must
		// precede getChannel and getFranshiman, which read channelId and frashimanid.
		findViews();
		getShopDetail(shopID);
		getShopSaleDetail();
		getChannel();
		getFranshiman();
		getLastVisitTime();
		getDayOrderMoney();
		setData();
		setListener();
	}

	private void findViews() {

		txtHint1 = (TextView) findViewById(R.id.hint1);
		txtHint2 = (TextView) findViewById(R.id.hint2);
		txtHint3 = (TextView) findViewById(R.id.hint3);

		// In confirmation mode the three sales rows are relabelled to match the values setData
		// puts there.
		if (mIsConfirmFinishVisit) {
			txtHint1.setText("拜访前销售额:");
			txtHint2.setText("本日订单金额:");
			txtHint3.setText("拜访后销售额:");
		}

		mAvgsale = (TextView) findViewById(R.id.goal);
		mMonthSales = (TextView) findViewById(R.id.complishment);
		mLastOrder = (TextView) findViewById(R.id.last_order_amount);
		visitTime = (TextView) findViewById(R.id.last_visit_time);
		nameView = (TextView) findViewById(R.id.name);
		areaView = (TextView) findViewById(R.id.connect_person);
		addressView = (TextView) findViewById(R.id.address);
		typeView = (TextView) findViewById(R.id.cash_num);
		telView = (TextView) findViewById(R.id.phone);
		channelView = (TextView) findViewById(R.id.sale_environment);
		frashierView = (TextView) findViewById(R.id.frashier);
		mCutomerTypeTv = (TextView) findViewById(R.id.customertype);
		mServerModeTv = (TextView) findViewById(R.id.servermode);
		supplyModeView = (TextView) findViewById(R.id.supplymode);
		posImage = (ImageView) findViewById(R.id.pos_image);
		phoneImage = (ImageView) findViewById(R.id.phone_image);
		detailImage = (ImageView) findViewById(R.id.detailimg);
		shopDetailItem = findViewById(R.id.shop_detail_item);
		shopDetailLayout = findViewById(R.id.shop_detail);
		// The panel starts collapsed, which matches isSelection starting false.
		shopDetailLayout.setVisibility(View.GONE);
	}

	private void getDayOrderMoney() {
		Cursor cur = null;
		dayOrderMoney = 0f;
		try {
			// The query is distinct, so rows identical in every column count once. It matches this
			// shop, the current visit's start time and isvisit "1".
			cur = sqLiteDatabase.query(true, "order_manager_msg", null,
					"shopid=? and visittime=? and isvisit=?", new String[] {
					String.valueOf(shopID),
					crmApplication.getVisitInfo().getStartTime(), "1" }, null,
					null, null, null);
		} catch (Exception e) {
			// a failed query leaves cur null
		}
		// Every matching row's total is added. For example, totals "12.5" and "7.5" give 20.0.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();

			do {
				String total = cur.getString(cur.getColumnIndex("total"));
				dayOrderMoney += GpsUtils.strToFloat(total);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
	}

	private void setData() {
		// In normal mode each box shows its stored string as is, with "0.00" when it is null or
		// empty.
		if (!mIsConfirmFinishVisit) {
			if (avgsale != null && avgsale.length() > 0)
				mAvgsale.setText(avgsale);
			else
				mAvgsale.setText("0.00");

			if (monthSales != null && monthSales.length() > 0)
				mMonthSales.setText(monthSales);
			else
				mMonthSales.setText("0.00");

			if (lastOrderMoney != null && lastOrderMoney.length() > 0)
				mLastOrder.setText(lastOrderMoney);
			else
				mLastOrder.setText("0.00");
		} else {
			// In confirmation mode monthSales "100.00" and dayOrderMoney 20 show "100.00", "20.00"
			// and "120.00" in the three boxes.
			if (monthSales != null && monthSales.length() > 0)
				mAvgsale.setText(monthSales);
			else
				mAvgsale.setText("0.00");
			mMonthSales.setText(String.format("%.2f", dayOrderMoney));
			visitedSales = GpsUtils.strToFloat(monthSales) + dayOrderMoney;
			mLastOrder.setText(String.format("%.2f", visitedSales));
		}
		displayLastVisitTime();
		if (shopName != null && shopName.length() > 0)
			nameView.setText(shopName);
		if (address != null && address.length() > 0)
			addressView.setText(address);
		// This is always set, so a shop that was not found shows 0.
		typeView.setText(cashNum + "");
		if (responseMan != null && responseMan.length() > 0)
			areaView.setText(responseMan);
		if (telPhone != null && telPhone.length() > 0)
			telView.setText(telPhone);
		if (channelStr != null && channelStr.length() > 0)
			channelView.setText(channelStr);
		if (frashimanName != null && frashimanName.length() > 0)
			frashierView.setText(frashimanName);
		// Any value other than 1 shows IDT, including the default 0 when no shop row exists.
		if (supplyMode == 1)
			supplyModeView.setText("DT");
		else
			supplyModeView.setText("IDT");
		// Codes 0 to 2 map to fixed labels; anything else, including -1, clears the text.
		if (mCustomerType == 0)
			mCutomerTypeTv.setText("零售客户");
		else if (mCustomerType == 1)
			mCutomerTypeTv.setText("二批商");
		else if (mCustomerType == 2)
			mCutomerTypeTv.setText("批发客户");
		else
			mCutomerTypeTv.setText("");

		if (mServerMode == 0)
			mServerModeTv.setText("直供");
		else if (mServerMode == 1)
			mServerModeTv.setText("经销商直接服务");
		else if (mServerMode == 2)
			mServerModeTv.setText("二分商服务");
		else
			mServerModeTv.setText("");
	}

	private void displayLastVisitTime() {
		if (visitTime != null) {
			// A stored time like "yyyy-MM-dd HH:mm" is cut to its date and shown as "yyyy/MM/dd".
			// A null value or the 无 placeholder shows 无.
			if (lastVisitTime != null && !lastVisitTime.equals("无")) {
				String subdata = lastVisitTime.substring(0, 10).replace('-',
						'/');
				visitTime.setText(subdata);
			} else
				visitTime.setText("无");
		}
	}

	/**
	 * Each click flips isSelection and swaps the arrow icon and panel visibility together, so the
	 * two stay in step.
	 */
	private View.OnClickListener shopDetailListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			if (!isSelection) {
				detailImage
						.setBackgroundResource(R.drawable.common_arrow_down);
				shopDetailLayout.setVisibility(View.VISIBLE);
				isSelection = true;
			} else if (isSelection) {
				detailImage
						.setBackgroundResource(R.drawable.common_arrow_right);
				shopDetailLayout.setVisibility(View.GONE);
				isSelection = false;
			}
		}
	};
	private View.OnClickListener telClickListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// ACTION_CALL places the call directly instead of opening the dialer, which needs the
			// CALL_PHONE permission. With no number the click does nothing.
			if (telPhone != null && telPhone.length() > 0) {
				Intent call = new Intent(Intent.ACTION_CALL);
				call.setData(Uri.parse("tel:" + telPhone));
				startActivity(call);
			}
		}
	};

	private View.OnClickListener posClickListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// The checks run in order: map data present, then both coordinates non-zero. Only then
			// is the map opened.
			if (!MapUtil.isZenvotecMapExist()) {
				new ShowWarningDialog().openAlertWin(
						GLJShopVisitDetailActivity.this,
						"当前SD卡上没有地图数据，无法查看", false);
			} else if (lon == 0 || lat == 0) {
				new ShowWarningDialog().openAlertWin(
						GLJShopVisitDetailActivity.this, "当前门店未采集位置，无法查看",
						false);
			} else {
				Intent intent = new Intent();
				// MapActivity takes parallel arrays of points, so the single shop is passed as
				// one-element arrays under matching keys.
				int lonarray[] = { lon };
				int latarray[] = { lat };
				String namearray[] = { shopName };
				intent.putExtra("POILon", lonarray);
				intent.putExtra("POILat", latarray);
				intent.putExtra("POIName", namearray);
				intent.putExtra("MapType", 2);
				intent.setClass(GLJShopVisitDetailActivity.this,
						MapActivity.class);
				startActivity(intent);
			}
		}
	};

	private void setListener() {
		posImage.setOnClickListener(posClickListener);
		phoneImage.setOnClickListener(telClickListener);
		shopDetailItem.setOnClickListener(shopDetailListener);
	}

	private void getFranshiman() {
		// With no franchiser id, frashimanName stays null and setData leaves the view's text
		// unchanged.
		if (frashimanid != null && frashimanid.length() != 0) {
			int franshierid = 0;
			String[] array = frashimanid.split(";");
			// For "15;22" only 15 is used.
			if (array != null && array.length > 0)
				franshierid = GpsUtils.strToInt(array[0]);
			Cursor cur = null;
			try {
				cur = sqLiteDatabase.query(true, "table_dn_queryfranchiserack", null,
						"FranchiserID=" + franshierid, null, null, null,
						null, null);
			} catch (Exception e) {
				// a failed query leaves cur null
			}
			// Only the first matching row supplies the name.
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				frashimanName = cur.getString(cur
						.getColumnIndex("franchisername"));
			}
			if (cur != null) {
				cur.close();
			}
		}
	}

	private void getChannel() {
		// channelId comes from getShopDetail; a null form leaves channelStr null and the view
		// untouched.
		ChannelForm form = Channel.getChannelInfoByChannelId(sqLiteDatabase,
				channelId);
		if (form != null)
			channelStr = form.getChannelDefine();
	}

	private void getShopDetail(int shopId) {
		FormShopItem formshopItem = BaseInfoReferUtil.getShopDetailInfo(
				sqLiteDatabase, shopId);
		// When the shop is missing every field keeps its default, such as 0 coordinates and -1
		// type codes.
		if (formshopItem != null) {
			shopName = formshopItem.getCustomerName();
			cashNum = formshopItem.getCashNum();
			responseMan = formshopItem.getResponsableMan();
			telPhone = formshopItem.getLinkMobile();
			address = formshopItem.getCustomerAddress();
			lon = formshopItem.getX();
			lat = formshopItem.getY();
			frashimanid = formshopItem.getStrFranchiserID();
			channelId = formshopItem.getChannelID();
			supplyMode = formshopItem.getSupplyMode();
			mCustomerType = formshopItem.getCustomerType();
			mServerMode = formshopItem.getServerMode();
		}
	}

	private void getShopSaleDetail() {
		Cursor cur = null;
		try {
			cur = sqLiteDatabase.query(true, "table_dn_shopsaledetail", null,
					"shopId=" + shopID, null, null, null, null, null);
		} catch (Exception e) {
			// a failed query leaves cur null
		}
		// Only the first row for the shop is read; the three strings stay null when none exists,
		// and setData turns them into "0.00".
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			avgsale = cur.getString(cur.getColumnIndex("avgsale"));
			monthSales = cur.getString(cur
					.getColumnIndex("table_monthsales"));
			lastOrderMoney = cur.getString(cur
					.getColumnIndex("lastordermoney"));
		}
		if (cur != null) {
			cur.close();
		}
	}

	// 上次拜访时间
	private void getLastVisitTime() {
		LastVisitForm lastVisitData = QueryLastVisitData.getLastVisitData(
				sqLiteDatabase, shopID);
		// This overwrites the value taken from the Intent extra.
		lastVisitTime = getLastVisitTime(lastVisitData);
	}

	/**
	 * 获取最新拜访时间
	 * 
	 * @param lastVisitData
	 * @return lastVisitTime
	 */
	private String getLastVisitTime(LastVisitForm lastVisitData) {
		// Null data, a null time or an empty time all become 无, the same placeholder
		// displayLastVisitTime checks for.
		String lastVisitTime = "无";
		if (null != lastVisitData) {
			lastVisitTime = lastVisitData.getLastVisitTime();
			if (lastVisitTime == null || lastVisitTime.length() <= 0)
				lastVisitTime = "无";
		}
		return lastVisitTime;
	}

	/**
	 * 刷新上次拜访时间
	 * 
	 * @param lastVisitData
	 */
	public void refreshView(LastVisitForm lastVisitData) {
		lastVisitTime = getLastVisitTime(lastVisitData);
		displayLastVisitTime();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// This runs after onCreate, so the restored panel state overrides the collapsed default
		// set in findViews.
		isSelection = savedInstanceState.getBoolean("isSelection");
		lastVisitTime = savedInstanceState.getString("lastVisitTime");
		// The views are null-checked because onDestroy clears these references.
		if (isSelection && detailImage != null && shopDetailLayout != null) {
			detailImage.setBackgroundResource(R.drawable.common_arrow_down);
			shopDetailLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the panel state and the last-visit string survive recreation; everything else is
		// reloaded from the database in onCreate.
		outState.putBoolean("isSelection", isSelection);
		outState.putString("lastVisitTime", lastVisitTime);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// View references are cleared here; the views in the listeners must not be used after
		// destruction.
		visitTime = null;
		mLastOrder = null;
		nameView = null;
		areaView = null;
		addressView = null;
		typeView = null;
		telView = null;
		channelView = null;
		frashierView = null;
		supplyModeView = null;

		posImage = null;
		phoneImage = null;
		detailImage = null;
		shopDetailItem = null;
		shopDetailLayout = null;
	}
}
