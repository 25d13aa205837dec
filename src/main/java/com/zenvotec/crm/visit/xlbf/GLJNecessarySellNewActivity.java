/*
 * Shows the necessary-item checklist for one shop visit. Items parsed from the shop's necessary
 * configuration are grouped by interface sort into an ExpandableListView. Tapping an item writes
 * or deletes its row in glj_work_common_necessarysell, keyed by commodity, shop and visit start
 * time. onCreate runs its loaders in a fixed order: the sort names set firstInterfaceSort and the
 * group labels, the shop lookup sets the config id, the config parse fills commdityInfo, and
 * filterData then builds secondNameMap. The search watcher, the category popup and the sort popup
 * each change keyword, firstNames or list order and then notify the adapter. Each item's selection
 * flag is re-read from the table at every rebuild.
 */
package com.zenvotec.crm.visit.xlbf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.views.CommonTitleView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 必备单品
 */
@SuppressLint({"UseSparseArrays", "InflateParams"})
public class GLJNecessarySellNewActivity extends Activity {
	// Read from the ShopId extra and 0 when the extra is absent; together with startTime it scopes
	// every read and write of glj_work_common_necessarysell.
	private int shopId;
	// Set by getShopInfo and passed as configid to queryCommdityInfo; it stays 0 when the shop has
	// no configuration row.
	private int necessaryConfigID;//必备单品配置ID
	// The visit start time from the application's visit info, stored as visittime and used as the
	// third part of each row's key.
	private String startTime;

	private TextView totalTextView;

	private EditText edtQuicklySearch;// 输入框
	private ImageView ctlImageView;// 清空输入框
	
	private TextView assortmentTv;// 品种分类
	private LinearLayout assortLayout;
	
	private TextView orderbyTv;// 排序
	private LinearLayout orderbyLayout;

	private ExpandableListView expandList;
	private FirstExpandableListAdapter firstAdapter;
	// Header names, one per group position. After onCreate this holds only sellName, and the
	// category popup replaces its contents.
	private ArrayList<String> firstNames;// 展示用的分组名字
	// Keyed by group position starting at 0, not by interface sort id. getChildrenCount and
	// getGroupView treat a missing or null list as zero children.
	private HashMap<Integer, List<ContentValues>> secondNameMap;// 展示用的子类名字

	// Filled by filterData with every group of the current filter, keyed by interfacesortid minus
	// firstInterfaceSort. Category choices copy one group from here into secondNameMap. putAll
	// shares the list objects, so sorting a shown list in place also reorders it here.
	private HashMap<Integer, List<ContentValues>> secondCloneNameMap;// 数据库里面的所有的子类名字;
	
	// Entry 0 is the all option added in initControlView. The sort names are appended once after
	// it.
	private ArrayList<String> newFirstNames;// 品种分类列表
	private PopupWindow mPopupWindow;
	
	private ArrayList<String> orderByStr;
	private PopupWindow mOrderPopuWindow;
	
	// One flag per firstNames entry, rebuilt by getIsSelectSort.
	private ArrayList<Boolean> isAllSelect;
	// Every parsed configuration item in record order. filterData only reads it, and saveData uses
	// its size as totalcount.
	private List<ContentValues> commdityInfo;
	private CrmApplication crmApplication;

	private String keyword;// 输入的关键字;
	// Base subtracted from interfacesortid to get a group key, taken from the first id getUserCode
	// returns. If that id is 3, an item of sort 5 lands under key 2. It stays 1 when no ids load.
	private int firstInterfaceSort = 1;// 起始接口类别
	// Read-only mode: the confirm button is hidden and item rows are made non-clickable.
	private boolean noEdit = false;

	private String sellName; // 通路名称
	// 数据库相关
	private SQLiteDatabase mSQLiteDatabase = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_glj_lxbf_necessary);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		
		shopId = getIntent().getIntExtra("ShopId", 0);
		startTime = crmApplication.getVisitInfo().getStartTime();
		noEdit = getIntent().getBooleanExtra("noEdit", false);
		sellName = getIntent().getStringExtra("SellName");
		initTitleBar();
		initControlView();
		// Order matters here: initControlView creates the lists these loaders fill, getShopInfo
		// must set necessaryConfigID before queryCommdityInfo reads it, and filterData needs both
		// firstInterfaceSort and commdityInfo.
		getFirstSortNameFromVisit();
		getShopInfo();
		queryCommdityInfo();// 查询所有的品项信息;
		filterData();
		firstAdapter.notifyDataSetChanged();
		
		setTotalTextView();
	}


	private void initControlView() {
		isAllSelect = new ArrayList<Boolean>();
		firstNames = new ArrayList<String>();
		newFirstNames = new ArrayList<String>();
		// The category popup's item handler depends on this entry sitting at position 0, so that a
		// later choice p maps to group p - 1.
		newFirstNames.add("全部");
		secondNameMap = new HashMap<Integer, List<ContentValues>>();
		secondCloneNameMap = new HashMap<Integer, List<ContentValues>>();
        firstAdapter = new FirstExpandableListAdapter();
		commdityInfo = new LinkedList<ContentValues>();
		
		expandList = (ExpandableListView) findViewById(R.id.orderlistview);

		// Only bottom_btn4 is used, relabelled as the confirm button. It is hidden in read-only
		// mode, and bottom_btn1 is always hidden.
		Button sureSign = (Button) findViewById(R.id.bottom_btn1);

		Button unsureSign = (Button) findViewById(R.id.bottom_btn4);
		unsureSign.setText("确认");
		if (!noEdit) {
			unsureSign.setVisibility(View.VISIBLE);
			unsureSign.setOnClickListener(sureClickListener);
		} else {
			unsureSign.setVisibility(View.GONE);
		}
		sureSign.setVisibility(View.GONE);
		totalTextView = (TextView) findViewById(R.id.total_text);
		
		
		assortmentTv = (TextView) findViewById(R.id.assortment_tv);
		// The category label starts as the passed channel name, matching the single header that
		// getFirstSortNameFromVisit leaves in firstNames.
		assortmentTv.setText(sellName);
		assortLayout = (LinearLayout) findViewById(R.id.assort_layout);
		assortLayout.setOnClickListener(assortListener);
		
		orderbyTv = (TextView) findViewById(R.id.orderby_tv);
		orderbyLayout = (LinearLayout) findViewById(R.id.orderby_layout);
		orderbyLayout.setOnClickListener(orderbyListener);
		
		ctlImageView = (ImageView) findViewById(R.id.img2);
		ctlImageView.setVisibility(View.INVISIBLE);
		ctlImageView.setOnClickListener(ctlIamgeListener);

		edtQuicklySearch = (EditText) findViewById(R.id.edit);
		edtQuicklySearch.addTextChangedListener(watcher);
		
		expandList.setAdapter(firstAdapter);
		expandList.expandGroup(0);
	}
	
	private void initTitleBar() {
		CommonTitleView title = (CommonTitleView) findViewById(R.id.necessary_title);
		title.setVisibility(View.VISIBLE);
		Button btnRight = (Button) findViewById(R.id.common_btn_right);
		btnRight.setVisibility(View.GONE);
		TextView titleTextView = (TextView) findViewById(R.id.commontitle_textview);
		titleTextView.setText("产品分销");
		// The left title button acts as back and simply finishes the activity.
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				finish();				
			}
		});
	}


	private View.OnClickListener ctlIamgeListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			ctlImageView.setVisibility(View.INVISIBLE);
			// Clearing the text runs the watcher's afterTextChanged again, which refilters with an
			// empty keyword and so shows every item.
			edtQuicklySearch.setText("");
		}

	};
	
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.v("onTextChanged", s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.v("beforeTextChanged", s.toString());
		}

		// Each edit rebuilds the groups from scratch, using the whole text as the keyword. It then
		// expands each group that still has items, collapses the rest and scrolls to the first
		// non-empty one. With two groups where only key 1 holds matches, group 0 collapses and
		// group 1 expands and is selected.
		@Override
		public void afterTextChanged(Editable s) {
			ctlImageView.setVisibility(View.VISIBLE);
			keyword = s.toString();
			// 根据关键词查询
			filterData();
			firstAdapter.notifyDataSetChanged();
			setTotalTextView();

			if (secondNameMap != null && !secondNameMap.isEmpty()) {
				int countName = firstNames.size();
				boolean isSelectedd = false;
				for (int i = 0; i < countName; i++) {
					if (secondNameMap.containsKey(i)) {
						expandList.expandGroup(i);
						if (!isSelectedd) {
							isSelectedd = true;
							expandList.setSelectedGroup(i);
						}
					} else {
						expandList.collapseGroup(i);
					}
				}
			}
		}
	};
	
	// Reads firstNames for headers and secondNameMap for children directly, so callers must change
	// those collections before calling notifyDataSetChanged.
	public class FirstExpandableListAdapter extends BaseExpandableListAdapter {

		private GroupContainer holder1 = null;
		private GroupContainer holder = null;
		/**
		 * Colour for the new-item mark appended to child text.
		 */
		private int redColor = getResources().getColor(R.color.red);

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Child data comes straight from the shared map. getChildrenCount returns 0 for a
			// missing group, so the list does not ask for its children.
			return secondNameMap.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			return super.getChildType(groupPosition, childPosition);
		}

		@Override
		public int getChildTypeCount() {
			return super.getChildTypeCount();
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			ContentValues contentValues = (ContentValues) getChild(
					groupPosition, childPosition);

			// Recycled rows keep their holder in the view tag. Only the position tags are
			// refreshed, so the click handler reads the current child index.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						GLJNecessarySellNewActivity.this).inflate(
						R.layout.glj_lxbf_selectitem, null);
				ImageView chooseImage = (ImageView) convertView
						.findViewById(R.id.is_select);
				TextView textView = (TextView) convertView
						.findViewById(R.id.commodityname);
				RelativeLayout layout = (RelativeLayout) convertView
						.findViewById(R.id.layout);
				holder1 = new GroupContainer();
				holder1.chooseImage = chooseImage;
				holder1.tv = textView;
				holder1.chooseImage.setTag(childPosition);
				holder1.layout = layout;
				holder1.layout.setTag(childPosition);
				convertView.setTag(holder1);
			} else {
				holder1 = (GroupContainer) convertView.getTag();
				holder1.chooseImage.setTag(childPosition);
				holder1.layout.setTag(childPosition);
			}
			// A new listener is attached at each bind so that it captures the current
			// groupPosition. The child index is taken from the tag.
			holder1.layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					if(position != -1){
						ContentValues contentValues = secondNameMap.get(
								groupPosition).get(position);
						// 更新视图
						int flag = contentValues.getAsInteger("flag");
						int commodityID = contentValues.getAsInteger("commodityid");
						if (flag == 0) {
							secondNameMap.get(groupPosition).get(position).put("flag", 1);
							holder1.chooseImage.setImageResource(R.drawable.multi_select);
							// 添加数据
							saveData(groupPosition, position);
						} else {
							secondNameMap.get(groupPosition).get(position).put("flag", 0);
							holder1.chooseImage.setImageResource(R.drawable.multi_unselect);
							// 删除数据
							mSQLiteDatabase.execSQL("DELETE FROM glj_work_common_necessarysell WHERE commodityid=" +
									commodityID + " and shopid=" + shopId + " and visittime = ?", new String[]{ startTime });
						}
						// The notify redraws every row from the updated flags.
						setTotalTextView();
						firstAdapter.notifyDataSetChanged();
					}
				}
				
			});

			String s = contentValues.getAsString("commodityname");
			String barCode = contentValues.getAsString("barcode");
			// Shows the name followed by the last four barcode characters, or the whole barcode
			// when it is shorter.
			s = s
					+ "  "
					+ barCode.substring(Math.max(0, barCode.length() - 4),
							barCode.length());
			// A new item gets three spaces and the two-character mark. The span starts at the
			// padded text's length, so for a padded text of 10 characters it covers 10 to 12, only
			// the mark.
			if (contentValues.getAsInteger("isRecentNew") == 1) {
				s += "   ";
				SpannableString sp = new SpannableString(s + "新品");
				sp.setSpan(new ForegroundColorSpan(redColor), s.length(),
						s.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder1.tv.setText(sp);
			} else {
				holder1.tv.setText(s);
			}

			if (contentValues.getAsInteger("flag") == 0) {
				holder1.chooseImage.setImageResource(R.drawable.multi_unselect);
			} else {
				holder1.chooseImage.setImageResource(R.drawable.multi_select);
			}

			// setOnClickListener makes the view clickable, so this call has to come after it to
			// stop taps in read-only mode.
			if (noEdit) {
				holder1.layout.setClickable(false);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (secondNameMap != null && !secondNameMap.isEmpty()) {
				if (secondNameMap.get(groupPosition) != null
						&& !secondNameMap.get(groupPosition).isEmpty()) {
					return secondNameMap.get(groupPosition).size();
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		}

		@Override
		public Object getGroup(int groupPosition) {
			return firstNames.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return firstNames.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * The header shows the group name followed by its child count; a group of 7 items reads
		 * name(7).
		 */
		@Override
		public View getGroupView(final int groupPosition,
				boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(
						GLJNecessarySellNewActivity.this).inflate(
						R.layout.glj_lxbf_sellfirst_item, null);
				ImageView chooseImage = (ImageView) convertView
						.findViewById(R.id.is_select);
				TextView textView = (TextView) convertView
						.findViewById(R.id.text);
				ImageView image = (ImageView) convertView
						.findViewById(R.id.image);
				RelativeLayout layout = (RelativeLayout) convertView
						.findViewById(R.id.layout);
				holder = new GroupContainer();
				holder.layout = layout;
				holder.chooseImage = chooseImage;
				holder.tv = textView;
				holder.image = image;
				holder.chooseImage.setTag(groupPosition);
				holder.layout.setTag(groupPosition);
				convertView.setTag(holder);
			} else {
				holder = (GroupContainer) convertView.getTag();
				holder.chooseImage.setTag(groupPosition);
				holder.layout.setTag(groupPosition);
			}
			String s = firstNames.get(groupPosition);
			int num = 0;
			if (secondNameMap != null && !secondNameMap.isEmpty()) {
				if (secondNameMap.get(groupPosition) != null && !secondNameMap.get(groupPosition).isEmpty()) {
					num = secondNameMap.get(groupPosition).size();
				}
			}
			s += "(" + num + ")";
			
			holder.tv.setText(s);

			holder.image.setBackgroundResource(R.drawable.down_arrow);
			// Runs one database query per group at every header bind, rebuilding isAllSelect
			// before it is indexed just below.
			getIsSelectSort();
			if (isAllSelect.get(groupPosition)) {
				holder.chooseImage.setImageResource(R.drawable.multi_select);
			} else {
				holder.chooseImage.setImageResource(R.drawable.multi_unselect);
			}
			
			holder.chooseImage.setVisibility(View.GONE);
			holder.layout.setVisibility(View.GONE);

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		/**
		 * View holder used by both group and child rows; image is set only for group rows.
		 */
		private class GroupContainer {
			public ImageView chooseImage;
			public TextView tv;
			public ImageView image;
			public RelativeLayout layout;
		}

	}
	
	/**
	 * 品种分类
	 */
	private View.OnClickListener assortListener = new ZenvotecOnClickListener() {

		// Builds the category popup when needed and shows it below the tapped layout.
		@Override
		public void onNewClick(View v) {
			
			getPopupWindow();
			mPopupWindow.showAsDropDown(v);
		}

	};
	
	// 弹出框
	private void getPopupWindow() {
		// An existing window is only dismissed and then reused. It is rebuilt only after a touch
		// or a choice has cleared the field.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	
	private void initPopuptWindow() {
		// 获取自定义布局文件的视图
		LayoutInflater inflater = this.getLayoutInflater();
		View popupWindowView = inflater.inflate(R.layout.common_listview_activity,
				null, false);
		popupWindowView.setBackgroundColor(getResources().getColor(R.color.transparent));

		// 创建PopupWindow实例
		int popupWindowWidth = HardWare.getScreenWidth(this) / 3;
		// One row per option plus a pixel for each divider. If dip2px(40) returns 120, five
		// entries give 5 × 121 = 605 px.
		int popupWindowHeight = newFirstNames.size() * (GpsUtils.dip2px(40) + 1);
		mPopupWindow = new PopupWindow(popupWindowView, 
				popupWindowWidth, popupWindowHeight, true);

		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg));
		// 设置触摸外面时消失  
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// 点击外部消失
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 如果点击了popupwindow的外部，popupwindow也会消失  
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
				return false;
			}
		});

		ListView listView = (ListView) popupWindowView
				.findViewById(R.id.listview);
		if (newFirstNames != null && newFirstNames.size() > 0) {
            final ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(
					this, R.layout.popuplistview_item, newFirstNames);
			listView.setAdapter(mAdapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// filterData runs first so that secondCloneNameMap reflects the current
					// keyword. The switch then rebuilds firstNames and secondNameMap from it.
					String queryName = mAdapter.getItem(position);
					assortmentTv.setText(queryName);
					filterData();// 过滤数据
                    switch (position) {
                        // The all option restores every sort name as a header and every filtered
                        // group under its clone key.
                        case 0:
                            firstNames.clear();
                            secondNameMap.clear();
                            getFirstSortName();
                            secondNameMap.putAll(secondCloneNameMap);
                            break;
                        // Entries 1 to 4 show one header named by the choice, holding clone group
                        // position - 1 moved to key 0; choosing entry 2 shows clone group 1. Other
                        // positions keep what filterData left.
                        case 1:
                            firstNames.clear();
                            secondNameMap.clear();
                            ArrayList<String> list1 = new ArrayList<String>();
                            list1.add(queryName);
                            firstNames.addAll(list1);
                            secondNameMap.put(0, secondCloneNameMap.get(0));
                            break;
                        case 2:
                            firstNames.clear();
                            secondNameMap.clear();
                            ArrayList<String> list2 = new ArrayList<String>();
                            list2.add(queryName);
                            firstNames.addAll(list2);
                            secondNameMap.put(0, secondCloneNameMap.get(1));
                            break;
                        case 3:
                            firstNames.clear();
                            secondNameMap.clear();
                            ArrayList<String> list3 = new ArrayList<String>();
                            list3.add(queryName);
                            firstNames.addAll(list3);
                            secondNameMap.put(0, secondCloneNameMap.get(2));
                            break;
                        case 4:
                            firstNames.clear();
                            secondNameMap.clear();
                            ArrayList<String> list4 = new ArrayList<String>();
                            list4.add(queryName);
                            firstNames.addAll(list4);
                            secondNameMap.put(0, secondCloneNameMap.get(3));
                            break;
                    }
					
					firstAdapter.notifyDataSetChanged();

					// Clearing the field makes the next tap rebuild the window from the current
					// newFirstNames.
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mPopupWindow.dismiss();
						mPopupWindow = null;
					}
				}
			});
		}
	}
	
	/**
	 * 排序
	 */
	private View.OnClickListener orderbyListener = new ZenvotecOnClickListener() {

		@Override
		public void onNewClick(View v) {
			// Built lazily with two options: sort by name (index 0) and sort by code (index 1).
			if (orderByStr == null) {
				orderByStr = new ArrayList<String>();
				orderByStr.add("商品名称");
				orderByStr.add("商品编码");
			}
			getOrderPopupWindow();
			mOrderPopuWindow.showAsDropDown(v);
		}

	};
	
	// 弹出框
	private void getOrderPopupWindow() {
		if (mOrderPopuWindow != null) {
			mOrderPopuWindow.dismiss();
		} else {
			initOrderPopuptWindow();
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	
	private void initOrderPopuptWindow() {
		// 获取自定义布局文件的视图
		LayoutInflater inflater = this.getLayoutInflater();
		View popupWindowView = inflater.inflate(R.layout.common_listview_activity,
				null, false);
		popupWindowView.setBackgroundColor(getResources().getColor(R.color.transparent));

		// 创建PopupWindow实例
		int popupWindowWidth = HardWare.getScreenWidth(this) / 3;
		int popupWindowHeight = orderByStr.size() * (GpsUtils.dip2px(40) + 1);
		mOrderPopuWindow = new PopupWindow(popupWindowView, 
				popupWindowWidth, popupWindowHeight, true);

		mOrderPopuWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg));
		// 设置触摸外面时消失  
		mOrderPopuWindow.setFocusable(true);
		mOrderPopuWindow.setTouchable(true);
		mOrderPopuWindow.setOutsideTouchable(true);
		// 点击外部消失
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 如果点击了popupwindow的外部，popupwindow也会消失  
				if (mOrderPopuWindow != null && mOrderPopuWindow.isShowing()) {
					mOrderPopuWindow.dismiss();
					mOrderPopuWindow = null;
				}
				return false;
			}
		});

		ListView listView = (ListView) popupWindowView.findViewById(R.id.listview);
		if (orderByStr != null && orderByStr.size() > 0) {
			final ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(
					this, R.layout.popuplistview_item, orderByStr);
			listView.setAdapter(mAdapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				    	String queryName = mAdapter.getItem(position);
					orderbyTv.setText(queryName);
				    	
					// Sorting is done in place on each shown list, so the order lasts only until
					// the next filterData rebuild, which restores record order.
					switch (position) {
					case 0:
						if (secondNameMap.size() > 0) {
							for (int i = 0; i < secondNameMap.size(); i++) {
								List<ContentValues> item = secondNameMap.get(i);
								if (item != null && item.size() > 0) {
									Collections.sort(item, new MyComparator());
								}
				            }
						} else {
							// Shown when no group is displayed, so there is nothing to sort.
							new ShowWarningDialog().openAlertWin(GLJNecessarySellNewActivity.this,
									"必备单品为空，不能进行排序", false);
						}
						break;
					case 1:
						if (secondNameMap.size() > 0) {
							for (int i = 0; i < secondNameMap.size(); i++) {
								List<ContentValues> item = secondNameMap.get(i);
								if (item != null && item.size() > 0) {
									Collections.sort(item, new MyComparatorOrderByCode());
								}
				            }
						} else {
							new ShowWarningDialog().openAlertWin(GLJNecessarySellNewActivity.this,
									"必备单品为空，不能进行排序", false);
						}
						break;
					default:
						break;
					}					
					firstAdapter.notifyDataSetChanged();

					if (mOrderPopuWindow != null && mOrderPopuWindow.isShowing()) {
						mOrderPopuWindow.dismiss();
						mOrderPopuWindow = null;
					}
				}
			});
		}
	}
	
	// Orders items by name using the Chinese-locale Collator rather than raw character values.
	public class MyComparator implements Comparator<ContentValues> {
        @Override
        public int compare(ContentValues object1, ContentValues object2) {

		String key1 = object1.getAsString("commodityname");
		String key2 = object2.getAsString("commodityname");
		return Collator.getInstance(Locale.CHINESE).compare(key1, key2);
        }
	}
	
	// Compares the stored four-character code numerically, so "12" sorts before "0099" (12 < 99)
	// even though it would sort after it as text. If either code is null, both keys become 0 and
	// the pair compares equal.
	public class MyComparatorOrderByCode implements Comparator<ContentValues> {
        @Override
        public int compare(ContentValues object1, ContentValues object2) {

		String barCode1 = object1.getAsString("commoditycode");
		String barCode2 = object2.getAsString("commoditycode");
		int key1, key2;
		if (barCode1 != null && barCode2 != null) {
			key1 = Integer.parseInt(barCode1);
			key2 = Integer.parseInt(barCode2);
			} else {
            key1 = key2 = 0;
        }
	    	return key1 > key2 ? 1 : (key1 < key2 ? -1 : 0);
        }
	}

	/**
	 * 获取品项类别
	 */
	private void getFirstSortName() {
		
		// Loads every sort name into firstNames, with the matching ids in idArr in the same order;
		// the first id becomes the group-key base. newFirstNames is extended only while it holds
		// just the all entry, so repeated calls add no duplicate popup items.
		firstNames.clear();
		ArrayList<Integer> idArr = new ArrayList<Integer>();
		Auxinfo.getUserCode(mSQLiteDatabase, idArr, firstNames, "InterfaceSort");
		if(idArr.size() > 0){
			firstInterfaceSort = idArr.get(0);
		}
		
		if (newFirstNames.size() < 2) {
			for (String item : firstNames) {
	            newFirstNames.add(item);
	        }
		}
		
	}
	
	private void getFirstSortNameFromVisit() {
		
		firstNames.clear();
		ArrayList<Integer> idArr = new ArrayList<Integer>();
		Auxinfo.getUserCode(mSQLiteDatabase, idArr, firstNames, "InterfaceSort");
		if(idArr.size() > 0){
			firstInterfaceSort = idArr.get(0);
		}
		
		if (newFirstNames.size() < 2) {
			for (String item : firstNames) {
	            newFirstNames.add(item);
	        }
		}
		
		// The full name list has already reached the popup and firstInterfaceSort, so only the
		// headers are replaced: the screen opens as the single sellName group.
		firstNames.clear();
		ArrayList<String> listSellName = new ArrayList<String>();
		listSellName.add(sellName);
		firstNames.addAll(listSellName);
	}
	
	private void getShopInfo() {
		// 查询门店的必备单品配置
		Cursor cur = null;
		boolean needClose = false;
		try {
			cur = mSQLiteDatabase.query(true,
					"table_dn_queryshopitemack", null, "shopid=?",
					new String[]{String.valueOf(shopId)}, null, null, null, null);
		} catch (Exception e) {
			if (needClose) {
				cur.close();
			}
		}

		// Only the first row's config id is used. With no row, necessaryConfigID keeps its
		// previous value, which is 0 on first load.
		if ((cur != null) && (cur.getCount() > 0)) {
			cur.moveToFirst();
			necessaryConfigID = cur.getInt(cur
					.getColumnIndex("necessaryconfigid"));
		}

		if (cur != null) {
			cur.close();
		}
	}

	

	// Builds the stored row for the tapped child. totalcount records the size of the whole parsed
	// configuration, not of the filtered list.
	private void saveData(int parentGroupPosition, int groupPosition) {
		Database db = new Database();
		ContentValues resultcv = new ContentValues();

		ContentValues cv = secondNameMap.get(parentGroupPosition).get(
				groupPosition);
		int commodityID = cv.getAsInteger("commodityid");
		resultcv.put("commodityid", commodityID);
		resultcv.put("visittime", startTime);
		resultcv.put("interfacesortid", cv.getAsInteger("interfacesortid"));
		resultcv.put("isupload", 0);
		resultcv.put("shopid", shopId);
		resultcv.put("totalcount", commdityInfo.size());
		resultcv.put("isRecentNew", cv.getAsInteger("isRecentNew"));
		resultcv.put("isIncluNewToNessCal", cv.getAsInteger("isIncluNewToNessCal"));
		resultcv.put("distriStatisCode", cv.getAsString("distriStatisCode"));
		// Commodity, shop and visit start time form the key: an existing row is updated, otherwise
		// a new one is inserted with isupload 0.
		if (isExistby3Id(mSQLiteDatabase, "glj_work_common_necessarysell",
				"commodityid", commodityID, "shopid", shopId, "visittime", startTime)) {
			mSQLiteDatabase
					.update("glj_work_common_necessarysell", resultcv,
							"commodityid=" + commodityID + " and shopid=" + shopId + " and visittime = ?",
							new String[] { startTime });

		} else {
			db.AddData(mSQLiteDatabase, resultcv,
					"glj_work_common_necessarysell");
		}
	}

	// 检测当前品项是否都被选中
	private void getIsSelectSort() {
		// Group i is matched to interfacesortid i + firstInterfaceSort. A group counts as all
		// selected only when its stored row count equals its shown child count and both are
		// positive: 5 rows for 5 items gives true, while 4 for 5 or 0 for 0 gives false.
		Cursor cur = null;
		isAllSelect.clear();
		int size = firstNames.size();
		for (int i = 0; i < size; i++) {
			int sortID = i + firstInterfaceSort;
			int dbCount = 0, commodityCount = 0;
			isAllSelect.add(false);
			try {
				cur = mSQLiteDatabase.query(true,
						"glj_work_common_necessarysell", null,
						"interfacesortid=? and shopid=? and visittime=?",
						new String[] { String.valueOf(sortID), String.valueOf(shopId), startTime},
						null, null, null, null);
			} catch (Exception e) {
				if (cur != null) {
					cur.close();
				}
			}
			if (secondNameMap.get(i) != null && !secondNameMap.get(i).isEmpty()) {
				commodityCount = secondNameMap.get(i).size();
			}
			if ((cur != null) && (cur.getCount() > 0)) {
				dbCount = cur.getCount();
			}
			if (dbCount > 0 && commodityCount > 0 && dbCount == commodityCount) {
				isAllSelect.set(i, true);
			} else {
				isAllSelect.set(i, false);
			}
			
			if (cur != null) {
				cur.close();
			}
		}

	}

	/**
	 * 通过三个id判断当前记录是否存在
	 */
	private boolean isExistby3Id(SQLiteDatabase sqlite, String tablename,
			String columnname, int id, String columnname2,
			int id2, String columnname3, String orderNO) {
		// Column names are concatenated into the clause and the three values are passed as bound
		// arguments. It returns true when at least one row matches, and false when none does or
		// the query throws.
		Cursor cur = null;
		boolean needClose = false;
		try {
			cur = sqlite.query(true, tablename, null, columnname + "=?" + " and "
					+ columnname2 + "=?" + " and " + columnname3 + "=?",
					new String[] { String.valueOf(id), String.valueOf(id2), orderNO  }, null,
					null, null, null);
		} catch (Exception e) {
			if (needClose) {
				cur.close();
			}
		}

		if ((cur != null) && (cur.getCount() > 0)) {
			cur.moveToFirst();
			cur.close();
			return true;
		}

		if (cur != null) {
			cur.close();
		}

		return false;
	}

	/**
	 * 点击确认时的监听
	 */
	private ZenvotecOnClickListener sureClickListener = new ZenvotecOnClickListener() {
		
		@Override
		public void onNewClick(View v) {
			// Confirm only closes the screen, because each tap has already written or removed its
			// row.
			finish();
			
		}
	};
	

	private void setTotalTextView() {
		// Called after every change, and keeps the total label hidden.
		totalTextView.setVisibility(View.GONE);
	}

	/**
	 * 根据配置id查询所有的品项信息
	 */
	private void queryCommdityInfo() {
		String commodityDetail = null;
		String whereClause = "configid=?";
		String[] whereArgs = { String.valueOf(necessaryConfigID) };
		Cursor cur = Database.query(mSQLiteDatabase, false,
				"table_dn_glj_querynecessaryconfigack", null, whereClause,
				whereArgs, null, null, null, null);
		if (cur != null && cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				commodityDetail = cur.getString(cur
						.getColumnIndex("commoditydetail"));
			}
		}
		if (cur != null) {
			cur.close();
		}
		// commoditydetail holds records separated by ';', each made of fields separated by ','.
		// Fields 0, 1, 3, 4, 8, 9 and 10 are read, so each record needs at least 11 fields, and
		// fields 8 and 9 must parse as integers.
		String[] splitOne = GpsUtils.yxStringSplit(commodityDetail, ';');
		if (splitOne == null || "".equals(splitOne)) {
			return;
		}
		for (int i = 0; i < splitOne.length; i++) {
			String[] splitTwo = GpsUtils.yxStringSplit(splitOne[i], ',');
			ContentValues contentValues = new ContentValues();
			// For a record split into f0..f10: commodityid is f0, name f1, barcode f3, sort id f4,
			// the new flag f8, the rate flag f9 and the statistics code f10.
			contentValues.put("commodityid", splitTwo[0]);
			contentValues.put("commodityname", splitTwo[1]);
			contentValues.put("interfacesortid", splitTwo[4]);
			contentValues.put("barcode", splitTwo[3]);
			// The barcode's last four characters (the whole barcode when shorter) become
			// commoditycode, the key used for sorting by code.
			String mCode = splitTwo[3].substring(Math.max(0, splitTwo[3].length() - 4), splitTwo[3].length());  // 取条码后4位
			contentValues.put("commoditycode", mCode);
			contentValues.put("isRecentNew", Integer.parseInt(splitTwo[8]));		// 是否为新品
			contentValues.put("isIncluNewToNessCal", Integer.parseInt(splitTwo[9]));    // 是否计入必备率
			contentValues.put("distriStatisCode", splitTwo[10]);    // 产品分销统计编码
			commdityInfo.add(contentValues);
		}
		// The visit records how many configuration items were parsed; this is not reached when the
		// split returns null.
		crmApplication.getVisitInfo().setCodeCount(commdityInfo.size());
	}

	/**
	 * 根据过滤条件过滤数据
	 */
	@SuppressLint("DefaultLocale")
	private void filterData() {
		// Rebuilds secondNameMap and secondCloneNameMap from commdityInfo using the current
		// keyword and firstNames. It first picks candidate items, then copies each kept item into
		// its group with a fresh flag.
		List<ContentValues> secondtNames = new LinkedList<ContentValues>();

		int infoCount = commdityInfo.size();
		secondtNames.clear();
		
		secondNameMap.clear();
		
		String[] keyWordStr;
		boolean isSZM = false;// 是否是首字母开头的
		boolean isQueryBar = GpsUtils.isAllDigitalByNum(keyword, 4); // 判断用户快速搜索是否输入4位条码
		// A keyword whose first byte is an ASCII letter (a-z or A-Z) is treated as pinyin
		// initials. Every item passes here and is filtered in the grouping loop below.
		if (!TextUtils.isEmpty(keyword)
				&& ((keyword.getBytes()[0] >= 97 && keyword.getBytes()[0] <= 122) || (keyword
						.getBytes()[0] >= 65 && keyword.getBytes()[0] <= 90))) {
			isSZM = true;
			for (int i = 0; i < infoCount; i++) {
				secondtNames.add(commdityInfo.get(i));
			}
		} else if (!TextUtils.isEmpty(keyword)) {// 快速查询时

			for (int i = 0; i < infoCount; i++) {
				if (!isQueryBar) { 
					keyWordStr = keyword.split(" ");
					boolean isContain = false;
					for (int k = 0; k < keyWordStr.length; k++) {
						if (keyWordStr[k].trim().length() != 0) {
							if (commdityInfo.get(i).getAsString("commodityname")
									.contains(keyWordStr[k])) {
								isContain = true;
							} else {
								isContain = false;
								break;
							}
						}
					}
					if (isContain) {
						secondtNames.add(commdityInfo.get(i));
					}
				} else {
					if (commdityInfo.get(i).getAsString("barcode").contains(keyword)) {
						secondtNames.add(commdityInfo.get(i));
					}
				}
			}
		} else {// 常规查询
			for (int i = 0; i < infoCount; i++) {
				secondtNames.add(commdityInfo.get(i));
			}
		}

		int secondSize = secondtNames.size();
		for (int j = 0; j < secondSize; j++) {
			ContentValues contentValues = new ContentValues();
			int interfaceID = secondtNames.get(j).getAsInteger(
					"interfacesortid");
			// With firstInterfaceSort 3, an item of sort 4 goes under key 1.
			int idType = interfaceID - firstInterfaceSort;
			if (isSZM) {
				keyWordStr = keyword.split(" ");
				boolean isContain = false;
				String pingyin = GpsUtils.GB2PinyinSzmStr(secondtNames.get(j)
						.getAsString("commodityname"));
				// Each token is uppercased and must appear in the name's initials string, and
				// every non-blank token must match for the item to be kept.
				for (int k = 0; k < keyWordStr.length; k++) {
					if (keyWordStr[k].trim().length() != 0) {
						if (pingyin.contains(keyWordStr[k].toUpperCase())) {
							isContain = true;
						} else {
							isContain = false;
							break;
						}
					}
				}
				if (!isContain) {
					continue;
				}
			}
			int commodityId = secondtNames.get(j).getAsInteger("commodityid");
			contentValues.put("commodityid", commodityId);
			contentValues.put("interfacesortid", interfaceID);
			String commodityCode = secondtNames.get(j).getAsString("commoditycode");
			contentValues.put("commoditycode", commodityCode);
			String code = secondtNames.get(j).getAsString("barcode");
			contentValues.put("barcode",code);
			contentValues.put("commodityname", secondtNames.get(j)
					.getAsString("commodityname"));
			contentValues.put("type", secondtNames.get(j).getAsInteger("type"));
			// The flag is re-read from the table for each item, so selections saved earlier in the
			// visit show as checked.
			if (isExistby3Id(mSQLiteDatabase, "glj_work_common_necessarysell", "commodityid", commodityId, 
					"shopid", shopId, "visittime", startTime)) {
				contentValues.put("flag", 1);
			} else {
				contentValues.put("flag", 0);
			}
			contentValues.put("isRecentNew", secondtNames.get(j).getAsInteger("isRecentNew"));
			contentValues.put("isIncluNewToNessCal", secondtNames.get(j).getAsInteger("isIncluNewToNessCal"));
			contentValues.put("distriStatisCode", secondtNames.get(j).getAsString("distriStatisCode"));
			if (secondNameMap.containsKey(idType)) {
				secondNameMap.get(idType).add(contentValues);
			} else {
				List<ContentValues> names = new LinkedList<ContentValues>();
				names.add(contentValues);
				secondNameMap.put(idType, names);
			}
		}
		// The clone keeps every filtered group so that category choices can pick from it after
		// secondNameMap is narrowed.
		secondCloneNameMap.clear();
		secondCloneNameMap.putAll(secondNameMap);
		// With a single header, only the group matching its name is shown, moved to key 0: "牙膏"
		// takes group 0, "牙刷" group 1 and "其他" group 2. Any other name leaves secondNameMap empty.
		if (firstNames.size() == 1) {
			secondNameMap.clear();
			if (firstNames.get(0).equals("牙膏")) {
				secondNameMap.put(0, secondCloneNameMap.get(0));
			} else if (firstNames.get(0).equals("牙刷")) {
				secondNameMap.put(0, secondCloneNameMap.get(1));
			} else if (firstNames.get(0).equals("其他")) {
				secondNameMap.put(0, secondCloneNameMap.get(2));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the list and adapter references once the activity is destroyed.
		commdityInfo = null;
		firstAdapter = null;
		firstNames = null;
		isAllSelect = null;
		secondNameMap = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
