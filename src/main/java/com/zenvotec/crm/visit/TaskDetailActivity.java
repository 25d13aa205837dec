/*
 * Lists a shop's tasks for whichever tab of the parent TaskManageActivityGroup is current, and
 * lets the user fill in and save each task's execute method. On each resume, getData asks the
 * parent for its current tab and loads tasks of state 1, 2 or 3 into mItems through
 * Task.getTaskInfo. initView then shows the add and save buttons that fit that tab. The expandable
 * list has one group per ContentValues row and a single child holding the dates, the detail and an
 * editable method field, whose text is written back into the same row. saveData upserts every row
 * into table_dn_glj_queryshoptaskack with state 2.
 */
package com.zenvotec.crm.visit;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.shoptask.Task;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.CommonBottomBtnView;
import com.zenvotec.crm.views.CommonTitleView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

import java.util.ArrayList;

public class TaskDetailActivity extends Activity {
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase = null;
	private Button mBtnAdd;
	private Button mBtnSave;
	/**
	 * mIndex mirrors the parent's current tab (0, 1 or 2) and is refreshed in getData. It decides
	 * which task state is loaded, which buttons are shown and whether the method field can be
	 * edited.
	 */
	private int mShopId, mIndex = 0;
	/**
	 * The group last clicked. onResume re-expands it, and the saved-state bundle keeps it across
	 * recreation.
	 */
	private int mSelIndex;
	private LayoutInflater inflater;
	private ExpandableListView expandableListView;
	private TaskManageActivityGroup mTaskManageActivityGroup;
	private GoodsShelfExpandableListAdapter adapter;

	/**
	 * Group arrow drawables. Their ids are stored as strings in each row's "IMAGE" key, so the
	 * toggles compare against images[i].toString().
	 */
	private final Integer[] images = { R.drawable.common_arrow_right, R.drawable.common_arrow_down };

	/**
	 * One ContentValues per task, filled by Task.getTaskInfo and read here under keys such as ID,
	 * TYPE, STARTTIME, ENDTIME, TASKEDTAIL and EXECUTEMETHOD. This class adds the display-only
	 * IMAGE key.
	 */
	private ArrayList<ContentValues> mItems = new ArrayList<ContentValues>();
	private ArrayAdapter<String> mAdapter;

	private ZenvotecOnClickListener addOnClickListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			// Opens AddTaskActivity for the same shop. Because onResume reloads mItems, the list
			// is refreshed when the user comes back.
			Intent intent = new Intent();
			intent.putExtra("ShopId", mShopId);
			intent.setClass(TaskDetailActivity.this, AddTaskActivity.class);
			startActivity(intent);
		}
	};

	private ZenvotecOnClickListener saveOnClickListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			if (saveData()) {
				Toast.makeText(TaskDetailActivity.this, "\u4fdd\u5b58\u6210\u529f", Toast.LENGTH_SHORT)
						.show();
				// After a save on the first tab, the parent switches to the second tab, whose own
				// instance loads state 2 tasks in getData.
				if (mIndex == 0) {
					mTaskManageActivityGroup.setCurrentTab(1);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_lxbf_goodsshelf_ratio);

		crmApplication = (CrmApplication) this.getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();

		mShopId = this.getIntent().getIntExtra("ShopId", 0);
		// The host must be a TaskManageActivityGroup, or this cast fails. getData and the save
		// listener both depend on it.
		mTaskManageActivityGroup = (TaskManageActivityGroup) this.getParent();
		findView();
		setExpandableListView();
		setListener();
	}

	private void findView() {
		CommonTitleView txtTitle = (CommonTitleView) findViewById(R.id.test);
		txtTitle.setVisibility(View.GONE);
		mBtnAdd = (Button) findViewById(R.id.bottom_btn1);
		mBtnAdd.setText("\u65b0\u589e");
		mBtnSave = (Button) findViewById(R.id.bottom_btn4);
		mBtnSave.setText("\u4fdd\u5b58");
		expandableListView = (ExpandableListView) this
				.findViewById(R.id.commodity_listview);
		inflater = LayoutInflater.from(this);
	}

	private void setExpandableListView() {
		adapter = new GoodsShelfExpandableListAdapter();
		expandableListView.setAdapter(adapter);
		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						// Returning false leaves child clicks to the default handling.
						return false;
					}
				});
		// 앞 그룹이 펼쳐져있고 뒤의 그룹을 펼쳐서 기존 그룹을 닫는작업
		expandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						// Every other group's arrow is reset to images[0], so only the newly
						// expanded group keeps its arrow. setSelectedGroup then scrolls that group
						// into view.
						for (int i = 0; i < mItems.size(); i++) {
							if (i != groupPosition) {
								expandableListView.collapseGroup(i);
								(mItems.get(i)).put("IMAGE", images[0]
										.toString());
							}
						}
						expandableListView.setSelectedGroup(groupPosition);
					}

				});

		// 매개변수로 넘어온 int groupPosition은 클릭하는 그룹에 해당하는 position값 0,1,2..
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Flips this group's arrow between the two drawables and records it as
						// mSelIndex. Returning false lets the default expand or collapse go ahead,
						// and an expand then fires onGroupExpand above.
						if (mItems.get(groupPosition).get("IMAGE").equals(
								images[0].toString())) {
							(mItems.get(groupPosition)).put("IMAGE", images[1]
									.toString());
						} else {
							(mItems.get(groupPosition)).put("IMAGE", images[0]
									.toString());
						}
						mSelIndex = groupPosition;
						adapter.notifyDataSetChanged();
						return false;

					}
				});

	}

	/**
	 * Button rules by tab. Tab 0 always shows add and shows save only when there are tasks. Tab 1
	 * hides add and shows save only when there are tasks. Tab 2 hides both, so its tasks are
	 * view-only.
	 */
	private void initView() {
		if (mIndex == 0) {
			mBtnAdd.setVisibility(View.VISIBLE);

			if (mItems == null || mItems.size() == 0)
				mBtnSave.setVisibility(View.GONE);
			else
				mBtnSave.setVisibility(View.VISIBLE);
		} else if (mIndex == 1) {
			mBtnAdd.setVisibility(View.GONE);

			if (mItems == null || mItems.size() == 0)
				mBtnSave.setVisibility(View.GONE);
			else
				mBtnSave.setVisibility(View.VISIBLE);
		} else if (mIndex == 2) {
			mBtnAdd.setVisibility(View.GONE);
			mBtnSave.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		mBtnSave.setOnClickListener(saveOnClickListener);
		mBtnAdd.setOnClickListener(addOnClickListener);
	}

	/**
	 * All rows are checked first, so nothing is written unless every task has a non-empty execute
	 * method. The first empty one shows a toast and stops the save with false.
	 */
	private boolean saveData() {
		for (int i = 0; i < mItems.size(); i++) {
			String way = mItems.get(i).getAsString("EXECUTEMETHOD");
			if (way == null || way.length() == 0) {
				Toast.makeText(TaskDetailActivity.this, "\u8bf7\u8f93\u5165\u6267\u884c\u63aa\u65bd",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		for (int i = 0; i < mItems.size(); i++) {
			int id = mItems.get(i).getAsInteger("ID");
			String type = mItems.get(i).getAsString("TYPE");
			String startDate = mItems.get(i).getAsString("STARTTIME");
			String endDate = mItems.get(i).getAsString("ENDTIME");
			String detail = mItems.get(i).getAsString("TASKEDTAIL");
			String way = mItems.get(i).getAsString("EXECUTEMETHOD");
			ContentValues cv = new ContentValues();
			cv.put("id", id);
			cv.put("shopid", mShopId);
			// Every saved row is marked state 2, whichever tab it came from.
			cv.put("state", 2);
			cv.put("type", type);
			cv.put("starttime", startDate);
			cv.put("endtime", endDate);
			cv.put("taskdetail", detail);
			cv.put("ExecuteMethod", way);
			// Upsert keyed on task id and shop id. For example, ID 5 in shop 12 gives the args
			// {"5", "12"}: an existing match is updated, otherwise a new row is inserted.
			String selection = "id=? and shopid=?";
			String[] selectionArgs = { String.valueOf(id), String.valueOf(mShopId) };
			boolean isExist = BaseInfoReferUtil.isExistByCondition(mSQLiteDatabase,
					"table_dn_glj_queryshoptaskack", selection, selectionArgs);
			if (isExist) {
				Database.update(mSQLiteDatabase, "table_dn_glj_queryshoptaskack", cv,
						selection, selectionArgs);
			} else {
				Database.insert(mSQLiteDatabase, "table_dn_glj_queryshoptaskack", cv);
			}
		}
		return true;
	}

	private void getData() {
		mItems.clear();
		// The current tab index 0, 1 or 2 maps to task state 1, 2 or 3. Any other index leaves
		// mItems empty.
		mIndex = mTaskManageActivityGroup.getCurrentTab();
		if (mIndex == 0) {
			Task.getTaskInfo(mSQLiteDatabase, mItems, mShopId, 1);
		} else if (mIndex == 1) {
			Task.getTaskInfo(mSQLiteDatabase, mItems, mShopId, 2);
		} else if (mIndex == 2) {
			Task.getTaskInfo(mSQLiteDatabase, mItems, mShopId, 3);
		}
		// Every loaded row starts with images[1], so the first click on a group flips it to
		// images[0].
		if (mItems != null && mItems.size() > 0) {
			for (int i = 0; i < mItems.size(); i++) {
				(mItems.get(i)).put("IMAGE", images[1].toString());
			}
		} else {
			return;
		}
	}

	@Override
	protected void onResume() {
		// Reloading here rather than in onCreate keeps the list current after returning from
		// AddTaskActivity or switching tabs. getData must set mIndex before initView reads it.
		super.onResume();
		getData();
		initView();
		expandableListView.expandGroup(mSelIndex);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// onResume runs after this and loads the data and sets the buttons again. Here initView
		// works with whatever mIndex and mItems hold at restore time.
		mSelIndex = savedInstanceState.getInt("mSelIndex");
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mSelIndex", mSelIndex);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdapter != null)
			mAdapter = null;
	}

	/**
	 * Adapter over mItems: one group per task and exactly one child per group, with group ids
	 * equal to positions.
	 */
	public class GoodsShelfExpandableListAdapter extends BaseExpandableListAdapter {
		private ChildContainer holder = null;

		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A fresh child view is inflated on every call instead of reusing convertView. So each
			// call also attaches its own TextWatcher, bound to this groupPosition.
			View v = inflater.inflate(R.layout.glj_task_detail_activity,
					null);
			// 뷰자체에 대한 부모영역(layout_task)
			LinearLayout body = (LinearLayout) v.findViewById(R.id.layout_task);
			// 레이아웃쪽에 가로에 대한 width에 대한 처리를 한다. 약간의 margin바를 준다.
			RelativeLayout.LayoutParams bodyParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// A 4-pixel margin on each side sets the child body apart from the group rows.
			bodyParam.setMargins(4, 4, 4, 4);
			body.setLayoutParams(bodyParam);
			body.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.corners_bg));
			holder = new ChildContainer();
			// 타이틀이 필요없는 부분이기에 GONE처리
			CommonTitleView titleView = (CommonTitleView) v.findViewById(R.id.title);
			titleView.setVisibility(View.GONE);
			// 버튼이 필요없는 부분이기에 GONE처리
			CommonBottomBtnView btnView = (CommonBottomBtnView) v.findViewById(R.id.btn);
			btnView.setVisibility(View.GONE);
			// 타입 영역이 필요없는 부분이기에 GONE처리
			View layout_type = v.findViewById(R.id.layout_type);
			layout_type.setVisibility(View.GONE);
			TextView line = (TextView) v.findViewById(R.id.line_type);
			line.setVisibility(View.GONE);
			TextView txtStartTime = (TextView) v.findViewById(R.id.txt_starttime);
			TextView txtEndTime  = (TextView) v.findViewById(R.id.txt_endtime);
			EditText edtDetail = (EditText) v.findViewById(R.id.edt_detail);
			EditText edtWay = (EditText) v.findViewById(R.id.edt_way);
			holder.txtStartTime = txtStartTime;
			holder.txtEndTime = txtEndTime;
			holder.edtDetail = edtDetail;
			holder.edtWay = edtWay;
			// 편집을 못하게
			holder.txtStartTime.setEnabled(false);
			holder.txtEndTime.setEnabled(false);
			holder.edtDetail.setEnabled(false);
			// Only the third tab locks the execute-method field. The first two tabs let the user
			// edit it for saving.
			if (mIndex == 2) {
				holder.edtWay.setEnabled(false);
			}
			v.setTag(holder);
			holder.txtStartTime.setText(mItems.get(groupPosition).getAsString("STARTTIME"));
			holder.txtEndTime.setText(mItems.get(groupPosition).getAsString("ENDTIME"));
			holder.edtDetail.setText(mItems.get(groupPosition).getAsString("TASKEDTAIL"));
			holder.edtWay.setText(mItems.get(groupPosition).getAsString("EXECUTEMETHOD"));
			// Copies every edit of the method field back into this group's row, which is what
			// saveData reads. temp is set in onTextChanged, which runs before afterTextChanged.
			holder.edtWay.addTextChangedListener(new TextWatcher() {
						private CharSequence temp;

						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
						}

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							temp = s;
						}

						@Override
						public void afterTextChanged(Editable s) {
							String value = temp.toString();
							mItems.get(groupPosition).put("EXECUTEMETHOD", value);
						}
					});

			return v;
		}

		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		public Object getGroup(int groupPosition) {
			return mItems.get(groupPosition);
		}

		public int getGroupCount() {
			// Returns 0 when the list is null or empty, otherwise its size.
			return (mItems == null || mItems.size() <= 0) ? 0 : mItems.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupContainer holder1;
			// Group views are recycled through their view tag, unlike the child views.
			if (convertView == null) {
				// 이부분은 group_view에 대한 layout에 대한 제어
				convertView = inflater.inflate(R.layout.group_view, null);
				TextView tv = (TextView) convertView.findViewById(R.id.TXT_GROUP_ITEM);
				ImageView image = (ImageView) convertView.findViewById(R.id.IMAGE);
				holder1 = new GroupContainer();
				holder1.tv = tv;
				holder1.image = image;
				convertView.setTag(holder1);
			} else {
				holder1 = (GroupContainer) convertView.getTag();
			}
			holder1.tv.setText("任务类型："
					+ (mItems.get(groupPosition)).getAsString("TYPE"));
			// The IMAGE string is read back as an int drawable id through getAsInteger.
			holder1.image
					.setImageResource((mItems.get(groupPosition))
							.getAsInteger("IMAGE"));
			return convertView;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		private class GroupContainer {
			public TextView tv;
			public ImageView image;
		}

		private class ChildContainer {
			public TextView txtStartTime, txtEndTime;
			public EditText edtDetail, edtWay;
		}
	}
}
