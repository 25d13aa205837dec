/*
 * Shows one expandable group per shelf for the current shop, each with a single child row of two
 * edit boxes (rownum and rowtotal) and a computed share percentage. Every keystroke in either box
 * is written straight to glj_work_common_shelfratio under the shop id, shelf id and visit start
 * time, and getDataByDB reads the same key back to refill rows and to validate. On create, if the
 * visit has no rows yet, rows are seeded from the last visit's data; onResume then rebuilds the
 * group list and reopens the selected group. The title back button and the back key run a lenient
 * check before finishing, while the bottom confirm button needs both counts on every shelf.
 */
package com.zenvotec.crm.visit.xlbf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.QueryLastVisitData;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 陈列巡查_货架占有率录入界面
 * 
 */
public class GLJGoodsShelfRatioActivity extends Activity {

	/**
	 * Shared database handle from the application; every read and write here goes through it.
	 */
	private SQLiteDatabase sqLiteDatabase = null;
	// 定义了两个图片对象(朝右和朝下)
	private final Integer[] images = { R.drawable.common_arrow_right,
			R.drawable.common_arrow_down };
	// 定义item列表
	private ArrayList<Map<String, String>> mItems = new ArrayList<Map<String, String>>();
	/**
	 * Supplies the database and the visit info whose start time keys all rows.
	 */
	private CrmApplication crmApplication;
	private int shopId;
	private ExpandableListView expandableListView;
	/**
	 * Rebuilt only in setExpandableListView; onResume calls notifyDataSetChanged on it, so it must
	 * be set by onCreate first.
	 */
	private GoodsShelfExpandableListAdapter adapter;
	// 定义对象为导入xml布局做准备
	private LayoutInflater inflater;
	// 设置默认展开列表
	private int mSelIndex;
	/**
	 * Filled together with goodsShelfId; position i in both lists is group i, so the ids and names
	 * must stay in the same order.
	 */
	private ArrayList<String> goodsShelfName = new ArrayList<String>();
	private ArrayList<Integer> goodsShelfId = new ArrayList<Integer>();
	// 修改陈列比数内容
	private EditText tv2;
	private EditText tv4;
	/**
	 * Share label of the latest child row, rewritten by both watchers.
	 */
	private TextView tv5;
	/**
	 * When true the screen is read-only: no seeding, no confirm button, and the edit boxes are
	 * disabled.
	 */
	private boolean noEdit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_lxbf_goodsshelf_ratio);
		crmApplication = (CrmApplication) getApplication();
		sqLiteDatabase = crmApplication.getSQLDatabase();
		Intent intent = getIntent();
		shopId = intent.getIntExtra("ShopId", 0);
		noEdit = intent.getBooleanExtra("noEdit", false);
		initTitleBar();
		// In read-only mode both bottom buttons are hidden; otherwise bottom_btn4 becomes the
		// confirm button that runs the strict check.
		if (noEdit) {
			// 隐藏底部按钮,不出现
			Button saveButton1 = (Button) findViewById(R.id.bottom_btn1);
			saveButton1.setVisibility(View.GONE);
			Button saveButton4 = (Button) findViewById(R.id.bottom_btn4);
			saveButton4.setVisibility(View.GONE);
		} else {
			// 隐藏底部左边的按钮,不出现
			Button saveButton1 = (Button) findViewById(R.id.bottom_btn1);
			saveButton1.setVisibility(View.GONE);
			Button saveButton4 = (Button) findViewById(R.id.bottom_btn4);
			saveButton4.setText("确认");
			saveButton4.setOnClickListener(btnSaveOnclickListener);
		}
		// 找到id
		expandableListView = (ExpandableListView) findViewById(R.id.commodity_listview);
		// 初始化布局加载器
		inflater = LayoutInflater.from(this);
		// 本次拜访还没有数据时，带入上次拜访的货架数据
		if (!noEdit) {
			// Seeding runs only when the helper finds no row stored under this visit's start time,
			// so re-entering the screen does not copy the last visit again.
			if (!BaseInfoReferUtil.isExistbyStr(sqLiteDatabase,
					"glj_work_common_shelfratio",
					"visittime", crmApplication
							.getVisitInfo().getStartTime())) {
				String lastgoodsRate = QueryLastVisitData
						.getLastGoodsRateData(sqLiteDatabase, shopId);
				if (lastgoodsRate != null && lastgoodsRate.length() > 0) {
					String[] lastgoodsRateList = GpsUtils
							.yxStringSplit(lastgoodsRate, ';');
					// Records are split on ';' and fields on ','; a record such as "3,x,10,y"
					// gives shelf 3 with rowtotal "10", and records that do not have exactly four
					// fields are skipped.
					for (int i = 0; i < lastgoodsRateList.length; i++) {
						String[] listStr = GpsUtils.yxStringSplit(
								lastgoodsRateList[i], ',');
						if (listStr.length == 4) {
							ContentValues values = new ContentValues();
							Database db = new Database();
							values.put(
									"shopid",
									shopId);
							values.put(
									"goodsshelftid",
									GpsUtils.strToInt(listStr[0]));
							// Only the total is carried over; rownum and ratio start blank, so the
							// strict check still asks for a new rownum.
							values.put("rownum",
									"");
							values.put(
									"rowtotal",
									listStr[2]);
							values.put("ratio",
									"");
							values.put("visittime", crmApplication.getVisitInfo().getStartTime());
							db.AddData(
									sqLiteDatabase,
									values,
									"glj_work_common_shelfratio");
						}
					}
				}
			}
		}
		// 设置列表界面
		setExpandableListView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mItems != null) {
			mItems = null;
		}
		if (adapter != null) {
			adapter = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initGoodsShelfItemList();
		// Expanding fires onGroupExpand, which collapses every other group and resets its arrow.
		expandableListView.expandGroup(mSelIndex);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so shopId read from the intent is overwritten by the saved value.
		shopId = savedInstanceState.getInt("shopId");
		mSelIndex = savedInstanceState.getInt("mSelIndex");
		// 子项视图尚未创建时编辑框为空
		if (tv2 != null) {
			tv2.setText(savedInstanceState.getCharSequence("tv2"));
		}
		if (tv4 != null) {
			tv4.setText(savedInstanceState.getCharSequence("tv4"));
		}
	}

	/**
	 * onSaveInstanceState(Bundle)在activity被stop之前被调用，
	 * 来保存activity视图结构的状态。在onPause()之后, onStop()之前被调用
	 * 。所谓视图结构状态 ，比如编辑框中的文本，复选框的选择状态等。（该方法只是针对那个特定的activity的特定一次的运行）
	 * */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopId", shopId);
		outState.putInt("mSelIndex", mSelIndex);
		if (tv2 != null) {
			outState.putCharSequence("tv2", tv2.getText());
		}
		if (tv4 != null) {
			outState.putCharSequence("tv4", tv4.getText());
		}
	}

	// 这里加载页面的数据
	private void setExpandableListView() {
		// Only shelves loaded later by onResume are shown; the adapter reads mItems and
		// goodsShelfId live.
		adapter = new GoodsShelfExpandableListAdapter();
		expandableListView.setAdapter(adapter);
		// 设置子布局点击
		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Returning false leaves child clicks to default handling.
						return false;
					}
				});

		// 设置列表展开时监听事件
		expandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// Keeps at most one group open: each other group is collapsed and its
						// arrow set back to pointing right.
						for (int i = 0; i < goodsShelfName.size(); i++) {
							if (i != groupPosition) {
								expandableListView.collapseGroup(i);// 收起其他列表
								mItems.get(i).put("IMAGE", images[0].toString());
							}
						}

						expandableListView.setSelectedGroup(groupPosition);
					}
				});

		// 设置列表点击时监听事件
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// 两张图片互相改变
				if (mItems.get(groupPosition).get("IMAGE")
						.equals(images[0].toString())) {
					mItems.get(groupPosition).put("IMAGE",
							images[1].toString());
				} else {
					mItems.get(groupPosition).put("IMAGE",
							images[0].toString());
				}
				mSelIndex = groupPosition;
				adapter.notifyDataSetChanged();
				// False lets the list still perform its own expand or collapse after the icon
				// flip.
				return false;
			}
		});
	}

	public class GoodsShelfExpandableListAdapter extends
			BaseExpandableListAdapter {
		@Override
		public Object getChild(int groupPosition, int childPosition) {// 获得某个父项的某个子项
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {// 获得某个父项的某个子项的ID
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {// 获得某个父项的子项数目
			// Each shelf has exactly one child, the input row.
			return 1;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) { // 获得每个子项显示的view
			// 获得每个子项的菜单详细view
			View cView = getCurrentFocus();
			if (cView != null) {
				cView.clearFocus();
			}

			String[] temp = { "", "", "" };
			// Values are re-read from the database on every call, so the row always shows what the
			// watchers last saved.
			temp = getDataByDB(sqLiteDatabase,
					goodsShelfId.get(groupPosition), shopId,
					crmApplication.getVisitInfo().getStartTime());

			// A new view is inflated on every call (convertView is ignored), so each rebuild gets
			// fresh watchers instead of stacking them on a reused box.
			View view = inflater.inflate(R.layout.display_child_view, null);
			view.setBackgroundDrawable(GLJGoodsShelfRatioActivity.this
					.getResources().getDrawable(R.color.background));
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(4, 4, 4, 4);
			layout.setLayoutParams(params);
			layout.setBackgroundDrawable(GLJGoodsShelfRatioActivity.this
					.getResources().getDrawable(R.drawable.corners_bg));
			// 获得子项中各组件，并赋值
			TextView tv_1 = ((TextView) view.findViewById(R.id.actualnum_txt));
			tv_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv_1.setText("高露洁排面个数：");
			// 将 提示框隐藏
			TextView tv_2 = ((TextView) view.findViewById(R.id.actualnum));
			tv_2.setVisibility(View.GONE);
			// 获取到四个编辑框中的第一个，实际值
			tv2 = ((EditText) view.findViewById(R.id.actualnum1));
			tv2.setVisibility(View.VISIBLE);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// Text is set before the watcher is attached, so filling in saved values does not
			// trigger a save.
			tv2.setText(temp[0]);
			// 获取到第三个组件，提示内容
			TextView tv_3 = ((TextView) view.findViewById(R.id.remark_txt));
			tv_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv_3.setText("货架总排面个数：");
			// 将 提示框隐藏
			TextView tv_4 = ((TextView) view.findViewById(R.id.remark));
			tv_4.setVisibility(View.GONE);
			// 获取到四个编辑框中的第二个，总排面个数
			tv4 = (EditText) view.findViewById(R.id.remark1);
			tv4.setVisibility(View.VISIBLE);
			tv4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv4.setText(temp[1]);
			// 获取到第五个组件，显示货架占有率
			tv5 = ((TextView) view.findViewById(R.id.photo_hint));
			tv5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// A blank stored ratio is shown without the percent sign; "37.5" shows as
			// "货架占有率：37.5%".
			if (((temp[2].toString()).length() == 0 || (temp[2]) == null)) {
				tv5.setText("货架占有率：" + temp[2].toString());
			} else {
				tv5.setText("货架占有率：" + temp[2].toString() + "%");
			}

			// 设置实际值编辑框监听事件
			TextWatcher watcher = new TextWatcher() {
				private CharSequence tmpActualNum = "";// 保存缓存输入值
				private boolean flag = true;// 是否保存的数字是可以使用
				private float ratio = 0;// 摆放占有率
				String rowNum = "";// 高露洁排面个数
				String rowNumTotal = "";// 总排面个数

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					// The total is snapshotted from the other box before each edit; the ratio is
					// computed against that snapshot.
					flag = true;
					rowNumTotal = tv4.getText().toString();
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					tmpActualNum = s;
				}

				@Override
				public void afterTextChanged(Editable s) {
					rowNum = tmpActualNum.toString();
					TextView tmp_Txt = tv5;
					tmp_Txt.setText("货架占有率：");
					// With no total, the ratio is saved blank but rownum is still stored.
					if (rowNumTotal == null || rowNumTotal.length() == 0) {
						flag = false;
					} else {
						if (GpsUtils.strToInt(rowNumTotal) == 0) {
							new ShowWarningDialog().openAlertWin(
									GLJGoodsShelfRatioActivity.this, "总排面个数不能为0",
									false);
							flag = false;
						} else if (rowNum.length() != 0) {
							// Example: rownum "3", total "8" gives 3/8*100 = 37.5, stored as
							// "37.5" by the %.1f format.
							ratio = (GpsUtils.strToFloat(rowNum) / GpsUtils
									.strToFloat(rowNumTotal)) * 100;
							tmp_Txt.setText("货架占有率："
									+ String.format("%.1f", ratio) + "%");
						} else {
							// Clearing rownum also clears the stored ratio.
							flag = false;
						}
					}
					// 保存到数据库
					ContentValues values = new ContentValues();
					Database db = new Database();
					values.put("shopid", shopId);
					// Only rownum and ratio are written from this box, so on update the stored
					// rowtotal stays as it is.
					values.put("rownum", rowNum);
					values.put("ratio",
							flag == false ? ""
									: String.format("%.1f", ratio));
					values.put("goodsshelftid", goodsShelfId.get(groupPosition));
					values.put("visittime",
							crmApplication.getVisitInfo().getStartTime());
					// The update keys on shop, shelf and visit time, as getDataByDB reads.
					if (sqLiteDatabase.update("glj_work_common_shelfratio", values,
							"shopid=? and goodsshelftid=? and visittime=?", new String[] {
									String.valueOf(shopId), String.valueOf(goodsShelfId.get(groupPosition)),
									crmApplication.getVisitInfo().getStartTime() }) == 0) {
						// When no row matched, it is inserted instead, so the first edit on a
						// shelf for this visit creates its row; an inserted row has no rowtotal.
						db.AddData(
								sqLiteDatabase,
								values,
								"glj_work_common_shelfratio");
					}
				}
			};
			tv2.addTextChangedListener(watcher);
			// 设置总排面个数编辑框监听事件
			TextWatcher watcher_four = new TextWatcher() {
				private CharSequence tmpRemark = "";// 保存缓存输入值
				private boolean flag = true;// 是否保存的数字是可以使用
				private float ratio = 0;// 摆放占有率
				String rowNum = "";// 高露洁排面个数
				String rowNumTotal = "";// 总排面个数

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					flag = true;
					// The mirror of the first watcher: rownum is snapshotted from tv2 and the
					// total comes from this box.
					rowNum = tv2.getText().toString();
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					tmpRemark = s;
				}

				@Override
				public void afterTextChanged(Editable s) {
					rowNumTotal = tmpRemark.toString();
					TextView tmp_Txt = tv5;
					tmp_Txt.setText("货架占有率：");
					// Without a rownum no ratio can be computed, but the typed total is still
					// saved below with a blank ratio.
					if (rowNum.length() == 0) {
						flag = false;
					} else if (rowNumTotal == null || rowNumTotal.length() == 0) {
						flag = false;
					} else {
						if (GpsUtils.strToInt(rowNumTotal) == 0) {
							// Clearing the box fires this watcher again with empty text before
							// this call goes on; tmpRemark is then reset so this outer save also
							// stores an empty total instead of the zero.
							tv4.setText("");
							new ShowWarningDialog().openAlertWin(
									GLJGoodsShelfRatioActivity.this, "总排面个数不能为0",
									false);
							tmpRemark = "";
							flag = false;
						} else {
							ratio = (GpsUtils.strToFloat(rowNum) / GpsUtils
									.strToFloat(rowNumTotal)) * 100;
							tmp_Txt.setText("货架占有率："
									+ String.format("%.1f", ratio) + "%");
						}
					}
					// 保存到数据库
					ContentValues values = new ContentValues();
					Database db = new Database();
					values.put("shopid", shopId);
					// Only rowtotal and ratio are written here, so an update leaves the stored
					// rownum unchanged.
					values.put("rowtotal",
							tmpRemark.toString());
					values.put("ratio",
							flag == false ? ""
									: String.format("%.1f", ratio));
					values.put("goodsshelftid", goodsShelfId.get(groupPosition));
					values.put("visittime",
							crmApplication.getVisitInfo().getStartTime());
					if (sqLiteDatabase.update("glj_work_common_shelfratio", values,
							"shopid=? and goodsshelftid=? and visittime=?", new String[] {
									String.valueOf(shopId), String.valueOf(goodsShelfId.get(groupPosition)),
									crmApplication.getVisitInfo().getStartTime() }) == 0) {
						db.AddData(
								sqLiteDatabase,
								values,
								"glj_work_common_shelfratio");
					}
				}
			};
			tv4.addTextChangedListener(watcher_four);
			// Watchers are attached even in read-only mode, but disabled boxes cannot be edited,
			// so nothing is saved.
			if (noEdit) {
				tv4.setEnabled(false);
				tv2.setEnabled(false);
			}
			// 返回子布局的各个组件
			return view;
		}

		@Override
		public Object getGroup(int groupPosition) {// 获得某个组的对象
			return mItems.get(groupPosition);
		}

		@Override
		public int getGroupCount() {// 获得父项的个数
			return mItems.size();
		}

		@Override
		public long getGroupId(int groupPosition) {// 获得某个父项的id
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {// 获得每个父项显示的view
			// Focus is cleared before the group rows are redrawn.
			View cView = getCurrentFocus();
			if (cView != null) {
				cView.clearFocus();
			}
			TextView tv;
			ImageView image;
			// 获得每个父项的view
			GroupContainer holder;
			// Holder pattern: child lookups are done once per inflated group view and reused
			// through the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.group_view, null);
				tv = (TextView) convertView.findViewById(R.id.TXT_GROUP_ITEM);
				image = (ImageView) convertView.findViewById(R.id.IMAGE);
				holder = new GroupContainer();
				holder.tv = tv;
				holder.image = image;
				convertView.setTag(holder);
			} else {
				holder = (GroupContainer) convertView.getTag();
			}
			// 为每个父项的view中得组件赋值
			holder.tv.setText(mItems.get(groupPosition).get("NAME"));// 显示项目的标题
			// The drawable id stored as text in IMAGE is parsed back to an int resource id.
			holder.image.setImageResource(GpsUtils.strToInt(mItems.get(
					groupPosition).get("IMAGE")));// 显示项目的图标
			return convertView;
		}

		@Override
		public boolean hasStableIds() {// ID是否稳定
			// Ids are list positions, which stay fixed for a given mItems.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {// 子项是否可选中
			return true;
		}

		private class GroupContainer {
			public ImageView image;
			public TextView tv;
		}
	}

	private void initTitleBar() {
		// 隐藏右边的保存按钮
		Button btnSave = (Button) findViewById(R.id.common_btn_right);
		// INVISIBLE rather than GONE keeps the title layout's spacing.
		btnSave.setVisibility(View.INVISIBLE);
		// 设置标题
		TextView textView = (TextView) findViewById(R.id.commontitle_textview);
		textView.setText("货架占有率");
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Lenient check: an incomplete row is allowed, but an inconsistent pair blocks
				// leaving.
				if (setJudgeData(false)) {
					finish();
				}
			}
		});
	}

	/**
	 * 底部“确认”按钮的监听事件
	 * */
	private View.OnClickListener btnSaveOnclickListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Strict check: every shelf needs both counts before the screen closes.
			if (setJudgeData(true)) {
				finish();
			}
		}
	};

	/**
	 * 填写数据判断
	 * 
	 * @param flag
	 * */
	private boolean setJudgeData(boolean flag) {
		// Only the first failing shelf is reported, since the loop breaks on the first error.
		String tmpStr = "数量不能为空";
		boolean bool = true;
		for (int i = 0; i < goodsShelfId.size(); i++) {
			String[] temp = { "", "", "" };
			temp = getDataByDB(sqLiteDatabase, goodsShelfId.get(i), shopId,
					crmApplication.getVisitInfo().getStartTime());
			// Strict mode needs rownum, then rowtotal, then rownum ≤ rowtotal; for example rownum
			// 5 with total 4 fails with the third message.
			if (flag) {
				if (temp[0] == null || temp[0].length() == 0) {
					bool = false;
					tmpStr = "高露洁排面个数不能为空";
					break;
				} else if (temp[1] == null || temp[1].length() == 0) {
					bool = false;
					tmpStr = "总排面个数不能为空";
					break;
				} else if (GpsUtils.strToInt(temp[0]) > GpsUtils
						.strToInt(temp[1])) {
					bool = false;
					tmpStr = "高露洁排面数不能大于总排面数";
					break;
				}
			} else {
				// Lenient mode checks the order only when both values are present, so blank rows
				// pass.
				if (temp[0] != null && temp[0].length() > 0 && temp[1] != null
						&& temp[1].length() > 0) {
					if (GpsUtils.strToInt(temp[0]) > GpsUtils
							.strToInt(temp[1])) {
						bool = false;
						tmpStr = "高露洁排面数不能大于总排面数";
						break;
					}
				}
			}
		}
		// On failure a warning is shown and false is returned, so callers do not finish.
		if (!bool) {
			new ShowWarningDialog().openAlertWin(GLJGoodsShelfRatioActivity.this,
					tmpStr, false);
		}
		return bool;
	}

	/**
	 * 设置列表数据
	 * */
	public void initGoodsShelfItemList() {
		// The two shelf lists are handed to Auxinfo.getUserCode under the "ShelfOccupancy" key;
		// the group rows follow the names it leaves there.
		Auxinfo.getUserCode(sqLiteDatabase, goodsShelfId, goodsShelfName,
				"ShelfOccupancy");// 货架占有率
		mItems.clear();
		// With no shelves, mItems stays empty and no groups are shown.
		if ((goodsShelfName == null) || (goodsShelfName.size() <= 0)) {
			return;
		}
		for (int i = 0; i < goodsShelfName.size(); i++) {
			addItem(i, goodsShelfName.get(i).toString());
		}
	}

	// 向列表中添加项目以及值
	private void addItem(int index, String name) {
		Map<String, String> item = new HashMap<String, String>();
		item.put("NAME", name);// 项目的标题
		item.put("IMAGE", images[0].toString());// 项目的图标
		mItems.add(item);
		// 保证列表默认展开
		if (mSelIndex < mItems.size()) {
			mItems.get(mSelIndex).put("IMAGE", images[1].toString());
		}
	}

	/**
	 * 
	 * 通过数据库来初始化界面<br>
	 * 
	 * @param sqLiteDatabase
	 * @param goodsShelfId
	 * @param shopId
	 * @param visitTimeStr
	 * @return String[] temp
	 */
	public static String[] getDataByDB(SQLiteDatabase sqLiteDatabase,
			int goodsShelfId, int shopId, String visitTimeStr) {
		// Empty strings are returned when there is no row or the query throws; a column stored as
		// NULL comes back as null.
		String temp[] = { "", "", "" };
		Cursor cur = null;
		StringBuffer sbWhere = new StringBuffer();
		sbWhere.delete(0, sbWhere.length());
		sbWhere.append("shopid");
		sbWhere.append("=");
		// The integer ids are written into the clause directly, while the visit time string is
		// passed as a bound argument.
		sbWhere.append(shopId);
		sbWhere.append(" and ");
		sbWhere.append("goodsshelftid");
		sbWhere.append("=");
		sbWhere.append(goodsShelfId);
		sbWhere.append(" and ");
		sbWhere.append("visittime");
		sbWhere.append("=?");
		try {
			cur = sqLiteDatabase.query(true,
					"glj_work_common_shelfratio", null,
					sbWhere.toString(), new String[] { visitTimeStr }, null,
					null, null, null);
		} catch (Exception e) {
			// 查询失败时返回空数据
		}
		if ((cur != null) && (cur.getCount() > 0)) {
			// Only the first matching row is used.
			cur.moveToFirst();
			temp[0] = cur.getString(cur
					.getColumnIndex("rownum"));
			temp[1] = cur
					.getString(cur
							.getColumnIndex("rowtotal"));
			temp[2] = cur.getString(cur
					.getColumnIndex("ratio"));
		}
		// The cursor is closed on every path where one was opened.
		if (cur != null) {
			cur.close();
			cur = null;
		}
		return temp;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRtn = false;
		switch (keyCode) {
		// Back is always consumed: if the lenient check fails, the warning shows and the screen
		// stays open.
		case KeyEvent.KEYCODE_BACK:
			if (setJudgeData(false)) {
				finish();
			}
			bRtn = true;
			break;
		default:
			// Other keys keep their default handling.
			bRtn = super.onKeyDown(keyCode, event);
			break;
		}
		return bRtn;
	}
}
