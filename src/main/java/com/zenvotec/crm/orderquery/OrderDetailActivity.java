/*
 * Shows the commodity lines of one order in a list under a title bar that names the shop. onCreate
 * reads the shop short name and a serialized OrderForm from the launching Intent, takes the
 * order's commodity list and hands it, with the application's SQLite database, to an
 * OrderDetailAdapter. The left title button closes the screen and the right one is hidden.
 */
package com.zenvotec.crm.orderquery;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

import java.util.ArrayList;

public class OrderDetailActivity extends Activity {

	private ListView mListView;
	private OrderDetailAdapter mAdapter;
	private ArrayList<CommodityInfo> mData;
	private String shopName;
	private TextView textViewTitle;

	private OrderForm mOrderForm;
	
	private SQLiteDatabase mSqLiteDatabase;
	private CrmApplication crmApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);

		crmApplication = (CrmApplication)getApplication();
		mSqLiteDatabase = crmApplication.getSQLDatabase();	
		
		shopName = getIntent().getStringExtra("ShortName");
		// The Intent must carry a non-null OrderForm under orderForm; without it the next line
		// throws NullPointerException.
		mOrderForm = (OrderForm) getIntent().getSerializableExtra("orderForm");
		mData = mOrderForm.getCommodityInfos();

		// This must run after setContentView, which supplies the title views, and after shopName
		// is read, because the title text uses it.
		initTitleBar();

		mListView = (ListView) findViewById(R.id.order_detail_listview);
		mAdapter = new OrderDetailAdapter(mData,mSqLiteDatabase, this);
		mListView.setAdapter(mAdapter);
	}

	private void initTitleBar() {
		Button rightButton = (Button) findViewById(R.id.common_btn_right);
		// 8 is View.GONE and 0 is View.VISIBLE.
		rightButton.setVisibility(8);
		textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setText(shopName + "订单详情");
		Button leftBtn = (Button) findViewById(R.id.common_btn_left);
		leftBtn.setVisibility(0);
		leftBtn.setWidth(Global.G.getTwoWidth());
		leftBtn.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only shopName is saved; on recreation the order comes back from the retained Intent.
		outState.putString("shopName", shopName);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		shopName = savedInstanceState.getString("shopName");
	}

	@Override
	protected void onDestroy() {
		mData = null;
		super.onDestroy();
	}

}
