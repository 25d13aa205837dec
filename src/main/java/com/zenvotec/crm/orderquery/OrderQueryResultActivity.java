/*
 * Lists the forms found by the order query screen and opens OrderDetailActivity for a tapped row.
 * The title is the slash-formatted date plus "订单", and the list is the form array. Both come from
 * the extras "titleTime" and "mData" that OrderQueryNewActivity puts in the launching intent.
 */
package com.zenvotec.crm.orderquery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

import java.io.Serializable;
import java.util.ArrayList;

/*订单日期查询结果页面*/
public class OrderQueryResultActivity extends Activity {
	private GLJorderQueryAdpater mAdapter;
	private ListView mListView;
	private ArrayList<OrderForm> mData;
	private TextView textViewTitle;
	private String startTimeStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_query_result);
		startTimeStr = getIntent().getStringExtra("titleTime");
		initTitleBar();
		// The unchecked cast relies on the sender storing an ArrayList of OrderForm under "mData".
		// The same list backs both the adapter and the click handler.
		mData = (ArrayList<OrderForm>) getIntent().getSerializableExtra("mData");
		mListView = (ListView) findViewById(R.id.order_query_result_listview);
		mAdapter = new GLJorderQueryAdpater(mData, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();
				// The tapped position indexes mData directly, which works because the adapter was
				// built from this same list. The detail screen receives the shop short name and
				// the whole form.
				intent.putExtra("ShortName", mData.get(position).getShortName());
				Bundle bundle = new Bundle();
				bundle.putSerializable("orderForm", (Serializable) mData.get(position));
				intent.putExtras(bundle);
				intent.setClass(OrderQueryResultActivity.this, OrderDetailActivity.class);
				OrderQueryResultActivity.this.startActivity(intent);
				
			}
			
		});
	}
	
	private void initTitleBar() {
		Button backBtn = (Button) findViewById(R.id.common_btn_right);
		backBtn.setVisibility(View.GONE);

		textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		// startTimeStr must already be read from the intent, so onCreate calls this after reading
		// it.
		textViewTitle.setText(startTimeStr + "订单");

		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				OrderQueryResultActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("startTimeStr", startTimeStr);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so the title set there from the intent is not rewritten here.
		startTimeStr = savedInstanceState.getString("startTimeStr");
	}
	
	@Override
	protected void onDestroy() {
		// Releases the form list when the screen is destroyed.
		mData = null;
		super.onDestroy();
	}
}
