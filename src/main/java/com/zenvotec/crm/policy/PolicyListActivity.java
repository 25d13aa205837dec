/*
 * Lists the currently valid material cases from DefinedMaterialCaseDB and reloads them on every
 * resume, showing a placeholder layout when there are none. Each row shows the points, the name
 * and date range read from the case's JSON definition, and the approval mode. Tapping a row opens
 * PolicyApplyActivity with OperType 0 and that case's id. The title's right button opens
 * PolicyApplyListActivity with no CaseId, so that screen loads every record.
 */
package com.zenvotec.crm.policy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.DefinedMaterialCaseDB;
import com.zenvotec.crm.basicinfo.FormDefinedMaterialCase;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: PolicyListActivity
 * </p>
 * <p>
 * Description: 有效活动方案列表
 * </p>
 */
public class PolicyListActivity extends UniversalUIActivity {
	/**
	 * Each load replaces this list; the adapter reads the field directly, so the new list is what
	 * gets drawn.
	 */
	private List<FormDefinedMaterialCase> mShopMaterialCases = new ArrayList<FormDefinedMaterialCase>();
	private MyAdapter mAdapter;
	private LinearLayout mSmileLayout;// 页面空白时显示的Layout

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Data is loaded before initCtrl so that its empty check sees real data; onResume then
		// reloads it again.
		initParam();
		initLayoutAndTitle(R.layout.common_listview_activity, "活动方案", "投放记录",
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						finish();
					}
				}, new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						// No CaseId extra is set, so PolicyApplyListActivity reads 0 and shows
						// every record.
						Intent intent = new Intent();
						intent.setClass(PolicyListActivity.this,
								PolicyApplyListActivity.class);
						startActivity(intent);
					}
				});
		initCtrl();
	}

	private void initParam() {
		mShopMaterialCases = DefinedMaterialCaseDB.getInstance()
				.getValidMaterialCase();
	}

	private void initCtrl() {
		ListView listView = (ListView) findViewById(R.id.listview);
		mSmileLayout = (LinearLayout) findViewById(R.id.linearlayout_smile);
		mAdapter = new MyAdapter();
		listView.setAdapter(mAdapter);
		// 列表无数据时显示空白表情
		if (null == mShopMaterialCases || mShopMaterialCases.size() == 0) {
			mSmileLayout.setVisibility(View.VISIBLE);
		} else {
			mSmileLayout.setVisibility(View.GONE);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("OperType", 0);
				// The position indexes the same list the adapter draws, so the case id belongs to
				// the tapped row.
				intent.putExtra("CaseId",mShopMaterialCases.get(position).getCaseId());
				intent.setClass(PolicyListActivity.this,
						PolicyApplyActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetAdapter();
	}

	private void resetAdapter() {
		// The old list is cleared and then replaced by the new query result before the adapter is
		// told to redraw.
		mShopMaterialCases.clear();
		mShopMaterialCases = DefinedMaterialCaseDB.getInstance()
				.getValidMaterialCase();
		mAdapter.notifyDataSetChanged();
		// 列表无数据时显示空白表情
		mSmileLayout.setVisibility((null == mShopMaterialCases || mShopMaterialCases.size() == 0)
				? View.VISIBLE : View.GONE);
	}

	protected class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mShopMaterialCases.size();
		}

		@Override
		public Object getItem(int position) {
			return mShopMaterialCases.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater
					.from(PolicyListActivity.this);
			// 自定义视图
			Container holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.common_2_line_listview_item, null);

				holder = new Container();
				// 获取控件对象
				holder.tv1 = (TextView) convertView
						.findViewById(R.id.text_two_line_item_1);
				holder.tv2 = (TextView) convertView
						.findViewById(R.id.text_two_line_item_2);
				holder.tvState = (TextView) convertView
						.findViewById(R.id.text_two_line_item_3);
				holder.tv3 = (TextView) convertView
						.findViewById(R.id.text_two_line_item_5);
				// 设置控件集到convertView
				convertView.setTag(holder);
			} else {
				holder = (Container) convertView.getTag();
			}

			// 设置数据与ListItem关联
			FormDefinedMaterialCase itemInfo = mShopMaterialCases.get(position);

			String strPoint;
			// Put mode 1 shows remaining over total points, for example 30 left of 100 gives
			// "[30/100]"; any other mode shows only the put-in points, such as "[50]".
			if(itemInfo.getPutMode()==1){
				// 剩余积分/总积分
				strPoint="["+itemInfo.getLeavePoint()+"/"+itemInfo.getTotalPoint()+"]";
			}else{
				strPoint="["+itemInfo.getPutPoint()+"]";
			}
			
			holder.tv1.setText(strPoint);
			
			String beginDate = "";
			String endDate = "";
			String name="";
			String strDefined = itemInfo.getDefined();

			// The definition is a JSON array of objects with markId and value, from which only
			// name, beginDate and endDate are taken. For example, [{"markId":"name","value":"A"}]
			// gives the name "A" and the time text "执行时间：~". Missing keys stay "", and values read
			// before a parse failure are kept.
			try {
				JSONArray totalArray = new JSONArray(strDefined);
				int size = totalArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject formobj = totalArray.getJSONObject(i);
					String markId = formobj.optString("markId");
					if (markId.equals("name")) {
						name = formobj.optString("value");
					}else if (markId.equals("beginDate")) {
						beginDate = formobj.optString("value");
					} else if (markId.equals("endDate")) {
						endDate = formobj.optString("value");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			holder.tv2.setText(name);
			holder.tv3.setText("执行时间："+beginDate+"~"+endDate);
			String str="自动审核";
			// Approve mode 0 shows manual review; any other value shows automatic review.
			if(itemInfo.getApproveMode()==0){
				str="手动审核";
			}
			holder.tvState.setText(str);
			holder.tvState.setVisibility(View.VISIBLE);
			holder.tvState.setTextColor(getResources().getColor(
					R.color.text_gray));

			return convertView;
		}

		private class Container {
			public TextView tv1;
			public TextView tv2;
			public TextView tv3;
			public TextView tvState;
		}
	}
}
