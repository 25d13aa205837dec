/*
 * Shows one of two lists for a shop, chosen by the "ModelName" intent extra: material cases the
 * shop can apply for, or material records already applied for, both read from local database
 * singletons by shop id. onCreate runs initParam first, which loads the list and the visit step
 * whose name becomes the title. It then runs initCtrl, which binds the adapter, sets the
 * empty-state layout and installs the click handler, and onResume reloads the list every time the
 * screen returns. Tapping a case checks points, end date and duplicates before opening the put-in
 * screen. Tapping a record checks its date range and approval state before opening the manage
 * screen. MyAdapter reads the same mode field to pick which list to render.
 */
package com.zenvotec.crm.visit;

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
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.DefinedMaterialCaseDB;
import com.zenvotec.crm.basicinfo.DefinedShopMaterialDB;
import com.zenvotec.crm.basicinfo.FormDefinedMaterialCase;
import com.zenvotec.crm.basicinfo.FormDefinedShopMaterial;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端资源列表
 * 按进入模式显示可申请方案列表或已申请明细列表
 */
public class DefinedShopMaterialListActivity extends UniversalUIActivity{
	
	/**
	 * Mode values matched against the ModelName extra; an absent or other value leaves both lists
	 * empty and the adapter count at zero.
	 */
	public static final String MATERIALCASES = "materialcases";
	public static final String MATERIALDETAILS = "materialdetails";
	
	private List<FormDefinedMaterialCase> mShopMaterialCases = new ArrayList<FormDefinedMaterialCase>();//可申请终端资源数据
	private List<FormDefinedShopMaterial> mShopMaterialDetails = new ArrayList<FormDefinedShopMaterial>();//已申请终端资源数据
	private MyAdapter mAdapter;
	private LinearLayout mSmileLayout;
	private VisitStepInfo mVisitStepInfo;
	private int mShopId;
	private int mSchemeId;
	private int mStepId;
	private String mModelName;//标记进入查看列表还是已申请列表【自定义】
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// initParam must run before initLayoutAndTitle, because the title is read from
		// mVisitStepInfo, which initParam loads.
		initParam();
		initLayoutAndTitle(R.layout.common_listview_activity, mVisitStepInfo.getName(), "", new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		} , null);
		initCtrl();
	}
	
	private void initParam(){
		// Missing extras default to 0.
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mSchemeId = getIntent().getIntExtra("SchemeId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mModelName = getIntent().getStringExtra("ModelName");
		if (mModelName != null) {
			if (mModelName.equals(MATERIALCASES)) {
				// The cases list is filled in place, so its list object is kept, while the details
				// field is replaced by the list the database call returns.
				DefinedMaterialCaseDB.getInstance().getFixedMaterialCaseList(mShopMaterialCases, mShopId);
			} else if (mModelName.equals(MATERIALDETAILS)) {
				mShopMaterialDetails = DefinedShopMaterialDB.getInstance().getDefinedShopMaterial(mShopId);
			}
		}
		
		mVisitStepInfo = VisitSchemeDB.getInstance().getStepData(mSchemeId, mStepId);
	}
	
	private void initCtrl() {
		ListView listView = (ListView) findViewById(R.id.listview);
		mSmileLayout = (LinearLayout) findViewById(R.id.linearlayout_smile);
		mAdapter = new MyAdapter();
		listView.setAdapter(mAdapter);
		// hasData stays true when the mode is null or unknown, so in that case the empty-state
		// layout is hidden.
		boolean hasData = true;
		if (mModelName != null) {
			if (mModelName.equals(MATERIALCASES)) {
				// Visibility is decided only here, from the data initParam loaded; resetAdapter
				// reloads the lists but does not touch this layout.
				if (mShopMaterialCases == null || mShopMaterialCases.size() == 0) {
					hasData = false;
				}
			} else if (mModelName.equals(MATERIALDETAILS)) {
				if (mShopMaterialDetails == null || mShopMaterialDetails.size() == 0) {
					hasData = false;
				}
			}
		}
		if (!hasData){
			mSmileLayout.setVisibility(View.VISIBLE);
		}else{
			mSmileLayout.setVisibility(View.GONE);
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// These three extras go to whichever screen is opened below.
				Intent intent = new Intent();
				intent.putExtra("ShopId", mShopId);
				intent.putExtra("SchemeId", mSchemeId);
				intent.putExtra("StepId", mStepId);
				
				if (mModelName != null) {
					if (mModelName.equals(MATERIALCASES)) {
						FormDefinedMaterialCase materialCase = mShopMaterialCases.get(position);
						
						// Mode 1 blocks when no points are left, and mode 2 blocks when used
						// points reach the total, e.g. putPoint 50 with totalPoint 50; any other
						// mode skips the point checks.
						if (materialCase.getPutMode() == 1) {
							if (materialCase.getLeavePoint() <= 0) {
								Toast.makeText(DefinedShopMaterialListActivity.this, R.string.visit_definedshopmateriallistactivity_nolevelpoint, Toast.LENGTH_SHORT).show();
								return;
							}
						} else if (materialCase.getPutMode() == 2) {
							if (materialCase.getPutPoint() >= materialCase.getTotalPoint()) {
								Toast.makeText(DefinedShopMaterialListActivity.this, R.string.visit_definedshopmateriallistactivity_nolevelpoint, Toast.LENGTH_SHORT).show();
								return;
							}
						}
						
						// The defined string is a JSON array of objects with markId and value; the
						// loop stops at the first endDate entry.
						String defined = materialCase.getDefined();
						JSONArray totalArray;
						try {
							totalArray = new JSONArray(defined);
							int size = totalArray.length();
							for (int i = 0; i < size; i++) {
								JSONObject formobj = totalArray.getJSONObject(i);
								String markId = formobj.optString("markId");
								
								if(markId.equals("endDate")){
									String endDate = formobj.optString("value");
									
									// Lexicographic comparison of today's date string with the
									// stored end date; a positive result means today sorts after
									// it, and an empty value skips the check.
									if(endDate.length() > 0 && GpsUtils.getDate().compareTo(endDate) > 0){
										Toast.makeText(DefinedShopMaterialListActivity.this, "该方案已过期", Toast.LENGTH_SHORT).show();
										return;
									}
									break;
								}
							}
						} catch (JSONException e) {
							// Malformed JSON is only logged, and the click continues to the
							// duplicate check.
							e.printStackTrace();
						}

						
						// Blocks a second application of the same case for this shop.
						if(DefinedShopMaterialDB.getInstance().isMaterialPutShop(mShopId, materialCase.getCaseId(), true)){
							Toast.makeText(DefinedShopMaterialListActivity.this, "该方案在本门店已申请,请勿重复申请", Toast.LENGTH_SHORT).show();
							return;
						}
						
						// The whole case is passed along with its id as a separate extra.
						intent.putExtra("MaterialCase", materialCase);
						intent.putExtra("MaterialCaseId", materialCase.getCaseId());
						intent.setClass(DefinedShopMaterialListActivity.this, DefinedShopMaterialPutinActivity.class);
					} else if (mModelName.equals(MATERIALDETAILS)) {
						FormDefinedShopMaterial materialDetail = mShopMaterialDetails.get(position);
						
						// The two checks require today to fall between the record's begin and end
						// dates as judged by GpsUtils.isStartDateBeforeEndDate; either failure
						// stops with a toast.
						if(!GpsUtils.isStartDateBeforeEndDate(mShopMaterialDetails.get(position).getBeginDate(), GpsUtils.getDate())){
							Toast.makeText(DefinedShopMaterialListActivity.this, "该方案未开始执行", Toast.LENGTH_SHORT).show();
							return;
						}
						
						if(!GpsUtils.isStartDateBeforeEndDate(GpsUtils.getDate(), mShopMaterialDetails.get(position).getEndDate())){
							Toast.makeText(DefinedShopMaterialListActivity.this, "该方案已过期", Toast.LENGTH_SHORT).show();
							return;
						}
						
						// 1: 已审核
						if(materialDetail.getState() != 1){
							Toast.makeText(DefinedShopMaterialListActivity.this, "对不起,该方案尚未审核通过", Toast.LENGTH_SHORT).show();
							return;
						}
						
						int caseId = materialDetail.getCaseId();
						// The case is looked up by the record's caseId, and the case's defined
						// JSON, not the record itself, is forwarded as MaterialDetail.
						FormDefinedMaterialCase materialCase = DefinedMaterialCaseDB.getInstance().getMaterialCase(caseId);
						intent.putExtra("MaterialCaseId", materialCase.getCaseId());
						intent.putExtra("MaterialDetail", materialCase.getDefined());
						intent.setClass(DefinedShopMaterialListActivity.this, DefinedShopMaterialManageActivity.class);
					}
				}

				// Reached only after every check for the chosen mode has passed.
				startActivity(intent);
				
			}
			
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume shows changes made in the put-in or manage screens; on first
		// start the data is therefore loaded twice, once in initParam and once here.
		resetAdapter();
	}
	
	/**
	 * 重置适配器数据
	 */
	private void resetAdapter(){
		// The mode is read again from the intent.
		mModelName = getIntent().getStringExtra("ModelName");
		if(mModelName != null){
			if(mModelName.equals(MATERIALCASES)){
				// Cases are cleared and refilled in the same list, while details are cleared and
				// then the field is pointed at a freshly returned list.
				mShopMaterialCases.clear();
				DefinedMaterialCaseDB.getInstance().getFixedMaterialCaseList(mShopMaterialCases, mShopId);
			}else if(mModelName.equals(MATERIALDETAILS)){
				mShopMaterialDetails.clear();
				mShopMaterialDetails = DefinedShopMaterialDB.getInstance().getDefinedShopMaterial(mShopId);
			}
		}
		
		// The adapter reads the activity fields directly, so notifying it is enough to pick up the
		// new list.
		mAdapter.notifyDataSetChanged();
	}

	// 资源方案/明细列表适配器
	protected class MyAdapter extends BaseAdapter {
		/**
		 * View holder kept in the row's tag so recycled rows skip findViewById.
		 */
		private class Container {
			public TextView tv1;
			public TextView tv2;
			public TextView tv3;
			public TextView tvState;
		}
		
		@Override
		public int getCount() {
			// Count is zero for a null or unknown mode, which renders an empty list.
			if(mModelName != null){
				if(mModelName.equals(MATERIALCASES)){
					return mShopMaterialCases.size();
				}else if(mModelName.equals(MATERIALDETAILS)){
					return mShopMaterialDetails.size();
				}
			}
			
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if(mModelName != null){
				if(mModelName.equals(MATERIALCASES)){
					return mShopMaterialCases.get(position);
				}else if(mModelName.equals(MATERIALDETAILS)){
					return mShopMaterialDetails.get(position);
				}
			}
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Item id is simply the row position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(DefinedShopMaterialListActivity.this);
			Container holder;
			if (convertView == null) {
				// A row is inflated only when there is no view to recycle; its holder is stored as
				// the tag for later reuse.
				convertView = mInflater.inflate(R.layout.common_2_line_listview_item, null);
				holder = new Container();
				holder.tv1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.text_two_line_item_2);
				// tvState is bound to item 3 and tv3 to item 5 of the shared two-line layout.
				holder.tvState = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
				holder.tv3 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				convertView.setTag(holder);
			} else {
				holder = (Container) convertView.getTag();
			}
			
			if(mModelName != null){
				if(mModelName.equals(MATERIALCASES)){
					FormDefinedMaterialCase itemInfo = mShopMaterialCases.get(position);
					String pointStr;
					// Mode 1 shows remaining over total, e.g. leavePoint 30 and totalPoint 100
					// give "[30/100]"; other modes show only the used points, e.g. "[50]".
					if (itemInfo.getPutMode() == 1) {
						pointStr = "[" + itemInfo.getLeavePoint() + "/" + itemInfo.getTotalPoint() + "]";
					} else {
						pointStr = "[" + itemInfo.getPutPoint() + "]";
					}
					holder.tv1.setText(pointStr); // 积分
					
					String name = "";
					String beginDate = "";
					String endDate = "";
					// Same JSON layout as in the click handler, but here the scan runs to the end,
					// so a later entry with the same markId overwrites an earlier one; malformed
					// JSON leaves all three strings empty.
					String defined = itemInfo.getDefined();
					JSONArray totalArray;
					try {
						totalArray = new JSONArray(defined);
						int size = totalArray.length();
						for (int i = 0; i < size; i++) {
							JSONObject formobj = totalArray.getJSONObject(i);
							String markId = formobj.optString("markId");
							
							if(markId.equals("name")){
								name = formobj.optString("value");
							}else if(markId.equals("beginDate")){
								beginDate = formobj.optString("value");
							}else if(markId.equals("endDate")){
								endDate = formobj.optString("value");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					holder.tv2.setText(name); // 名称
					holder.tv3.setText("执行时间：" + beginDate + "~" + endDate); // 执行时间
					String str = "自动审核";
					// approveMode 0 means manual review, and any other value is shown as
					// automatic.
					if (itemInfo.getApproveMode() == 0) {
						str = "手动审核";
					}
					holder.tvState.setText(str);
				}else if(mModelName.equals(MATERIALDETAILS)){
					FormDefinedShopMaterial itemInfo = mShopMaterialDetails.get(position);
					holder.tv2.setText(itemInfo.getName());// 名称
					holder.tv3.setText("执行时间：" + itemInfo.getBeginDate() + "~" + itemInfo.getEndDate()); // 执行时间
					
					// 1: 已审核, 2: 已驳回, 其他: 待审核
					String strState = "待审核";
					// State 1 is approved, 2 is rejected, and anything else stays pending.
					if(itemInfo.getState() == 1){
						strState = "已审核";
					}else if(itemInfo.getState() == 2){
						strState = "已驳回";
					}
					holder.tvState.setText(strState);
				}
				
				// Visibility and colour are reset on every bind because rows are recycled between
				// positions.
				holder.tvState.setVisibility(View.VISIBLE);
				holder.tvState.setTextColor(getResources().getColor(R.color.text_gray));
			}

			return convertView;
		}

	}
}
