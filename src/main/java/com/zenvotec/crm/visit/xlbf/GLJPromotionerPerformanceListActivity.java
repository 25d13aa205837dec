/*
 * Lists the promotioners of the shop given in the "ShopId" extra, labels each with its type name,
 * and shows a mark on each one that the visit table already holds for the current visit's start
 * time. onCreate loads the promotioner list and the type names once. On each bind, the adapter
 * reads those lists and runs one database check per row to decide the mark. Tapping a row opens
 * GLJPromotionerPerformanceDetailActivity with the shop and the chosen promotioner's id, type and
 * name. onResume re-binds the rows, so the marks are queried again when the user comes back.
 */
package com.zenvotec.crm.visit.xlbf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.promotioner.Promotioner;
import com.zenvotec.crm.basicinfo.promotioner.PromotionerForm;
import com.zenvotec.crm.common.Global;

import java.util.ArrayList;

public class GLJPromotionerPerformanceListActivity extends Activity {

	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase;
	private ListView listView;
	private PromotionerPerformanceAdapter mAdapter;
	private int mShopId;// 终端ID
	private String mVisitTime;// 拜访开始时间
	/**
	 * Parallel lists that Auxinfo.getUserCode fills with the "PromotionerType" codes. Only the
	 * names are read here, by position in getView.
	 */
	private ArrayList<Integer> mTypeIdArray = new ArrayList<Integer>();
	private ArrayList<String> mTypeNameArray = new ArrayList<String>();
	/**
	 * The shop's promotioners. Row positions index straight into this list, both in the adapter
	 * and in the click listener.
	 */
	private ArrayList<PromotionerForm> mResultArray = new ArrayList<PromotionerForm>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview1);
		crmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		// Defaults to 0 when the extra is missing, and that 0 is passed on unchanged to the
		// queries and to the detail screen.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		// Read once here. It goes into every per-row visit-table check together with the shop id
		// and the promotioner id.
		mVisitTime = crmApplication.getVisitInfo().getStartTime();
		mResultArray.clear();
		// Replaces the list created at field initialisation with the one read from the basic table
		// for this shop.
		mResultArray = Promotioner.getPromotionerFromBasicTable(mSQLiteDatabase, mShopId);
		Auxinfo.getUserCode(mSQLiteDatabase, mTypeIdArray, mTypeNameArray, "PromotionerType");
		initTitleBar();
		listView = (ListView) findViewById(R.id.listview);
		mAdapter =new PromotionerPerformanceAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(listViewListener);
	}

	private void initTitleBar() {
		// 设置Title
		TextView textTitle = (TextView) findViewById(R.id.commontitle_textview);
		textTitle.setText("选择促销员");
		Button btnSearch;
		Button mBtnFinish = (Button) findViewById(R.id.common_btn_right);
		mBtnFinish.setVisibility(View.GONE);
		btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	private AdapterView.OnItemClickListener listViewListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			int index = position;
			// The list has no header rows, so the clicked position is the index of the promotioner
			// in mResultArray.
			PromotionerForm ansInfo = mResultArray.get(index);
			intent.putExtra("ShopId", mShopId);
			intent.putExtra("PromotionerId", ansInfo.getID());
	        intent.putExtra("PromotionerType", ansInfo.getType());
	        intent.putExtra("PromotionerName", ansInfo.getName());
			intent.setClass(GLJPromotionerPerformanceListActivity.this,GLJPromotionerPerformanceDetailActivity.class);
			startActivity(intent);
		}
	};
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-binding the visible rows re-runs hasPromotionerInVisitTable for each of them, so the
		// marks reflect the visit table as it is on return.
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		// Drops the activity's references to the list, the adapter and the type lists before the
		// platform tears the activity down.
		if (listView != null) {
			listView = null;
		}
		if (mAdapter != null) {
			mAdapter = null;
		}
		if (mTypeIdArray != null) {
			mTypeIdArray = null;
		}
		if (mTypeNameArray != null) {
			mTypeNameArray = null;
		}
		super.onDestroy();
	}

	private class PromotionerPerformanceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list gives an empty view rather than an exception.
			return (mResultArray != null) ? mResultArray.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the PromotionerForm. The click listener does not
			// use getItem and reads mResultArray directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder mHolder =null;
			// Inflates and caches the child views only for a new row. A recycled row reuses the
			// holder stored in its tag.
			if (view == null) {
				view = LayoutInflater.from(GLJPromotionerPerformanceListActivity.this).inflate(R.layout.common_listview_item12, null);
				mHolder = new ViewHolder();
				mHolder.text1 = (TextView) view.findViewById(R.id.text1);
				mHolder.text2 = (TextView) view.findViewById(R.id.text2);
				mHolder.image = (ImageView) view.findViewById(R.id.image);
				view.setTag(mHolder);
			}else {
				mHolder =(ViewHolder) view.getTag();
			}
			int promotionerType = mResultArray.get(position).getType();
			int promotionerId =mResultArray.get(position).getID();
			// Treats the type as a 1-based position in the name list. For example, type 2 reads
			// mTypeNameArray entry 1.
			String promotionerTypeStr=mTypeNameArray.get(promotionerType-1);
			String promotionerName=mResultArray.get(position).getName();
			// Builds "name(type)". For example, name A with type name B shows as A(B).
			// String.valueOf turns a null name into "null".
			mHolder.text1.setText(new StringBuilder(String.valueOf(promotionerName))
				  .append("(").append(promotionerTypeStr).append(")").toString());
			mHolder.text2.setVisibility(View.GONE);
			
			// Runs one database query for each bound row. Both branches set the visibility,
			// because a recycled row may still carry the previous row's mark.
			if (Promotioner.hasPromotionerInVisitTable(mSQLiteDatabase, mShopId, promotionerId, mVisitTime)) {
				mHolder.image.setVisibility(View.VISIBLE);
			    mHolder.image.setImageResource(R.drawable.aready_pic);
			}else {
				mHolder.image.setVisibility(View.GONE);
			}
			return view;
		}
		
		class ViewHolder {
			TextView text1;
			TextView text2;
			ImageView image;
		}
	}
}
