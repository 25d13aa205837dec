/*
 * Lets the user create or edit a routine calendar plan, made of a franchiser, a start and end
 * date, a set of work items with optional shop IDs, and a remark. The plan is uploaded and, once
 * the server accepts it, saved locally. initParam reads the intent extras and fills the work-item
 * list plus two lists that run parallel to it by index: selection flags and shop ID lists. When
 * editing, it also loads the saved selections, and this must finish before findView binds the
 * widgets. The adapter, the franchiser spinner and the shop chooser result all change those
 * parallel lists. The submit listener checks the dates, packs the selections into one work string
 * and starts the upload, whose reply arrives in CalendarUpInformer.
 */
package com.zenvotec.crm.routeplan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CalendarPlanDB;
import com.zenvotec.crm.basicinfo.FormCalendarPlan;
import com.zenvotec.crm.basicinfo.FormFranchiser;
import com.zenvotec.crm.basicinfo.FormWorkScheme;
import com.zenvotec.crm.basicinfo.FranchiserDB;
import com.zenvotec.crm.basicinfo.WorkSchemeDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.weekschedule.ChooseShopActivity;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class RoutinePlanActivity extends UniversalUIActivity {
	
	/**
	 * Request code for the shop chooser; onActivityResult matches on it to know the returned
	 * extras hold a shop ID list.
	 */
	private final static int SELECT_SHOP = 1;	//选择门店
	
	private Spinner mSpinnerFranchiser;
	private TextView mTxtStartDate;
	private TextView mTxtEndDate;
	private RelativeLayout mLayoutSelectWork;	//选择工作
	private ImageView mImageArrow;	//选择箭头
	private ListView mListView;	//选择列表
	private EditText mEdtRemark;	//非固定点说明
	private SelectWorkAdapter mAdapter;	//选择列表适配器
	private Dialog mProgressDialog;	//进度提示框
	
	private int mFranchiserId = 0;	//加盟商ID
	
	private String mStrStartDate;	//开始时间
	private String mStrEndDate;		//结束时间
	/**
	 * Index of the work-item row whose shop chooser was opened last; onActivityResult writes the
	 * returned shop list into mSelectShopIdList at this index.
	 */
	private int mSelectShopTag;	//选择门店列表ID
	/**
	 * Lets the spinner listener skip its first callback, which comes from the initial selection,
	 * so loaded or default selections are not wiped.
	 */
	private boolean mIsFirst = true;	//是否第1次
	private boolean mIsModify = false;	//是否修改
	/**
	 * Set false in loadModifyData when the plan's begin date is before the work date; it disables
	 * the widgets and the toggles in the rows.
	 */
	private boolean mIsEnable = true;	//是否可编辑
	private boolean mIsListExpand = true;	//列表是否伸展
	private FormCalendarPlan mCalendarData = null;	//个人计划
	/**
	 * Same length and order as mWorkSchemeList: entry i tells whether work item i is selected.
	 */
	private ArrayList<Boolean> mSelectFlagList = new ArrayList<Boolean>();	//当前用户对应加盟商下选择的结果
	private ArrayList<FormFranchiser> mFranchiserItemList = new ArrayList<FormFranchiser>();	//加盟商渠道    
	private ArrayList<FormWorkScheme> mWorkSchemeList = new ArrayList<FormWorkScheme>();	//工作项
	private int mIsTemp = 0;	//是否临时 0：否，1：是
	/**
	 * Same length and order as mWorkSchemeList: entry i holds the shop IDs chosen for work item i.
	 */
	private ArrayList<ArrayList<Integer>> mSelectShopIdList = new ArrayList<ArrayList<Integer>>();	//选择门店列表
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before the layout is built, because findView and the adapter read the lists and
		// flags it fills.
		initParam();	//初始化数据

		//布局界面
		int title = R.string.routeplan_routeplanactivity_addroutineplan;
		if (mIsModify) {
			title = R.string.routeplan_routeplanactivity_modifyroutineplan;
		}
		initLayoutAndTitle(R.layout.routineplan_activity, title, R.string.submit,
				new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, submitListerner);
		
		findView();	//查找控件
	}
	
	/**
	 * 初始化data
	 */
	private void initParam() {
		//取得日期，判断是否为修改
		String date = getIntent().getStringExtra("Date");
		mIsModify = getIntent().getBooleanExtra("Modify", false);
		mCalendarData = (FormCalendarPlan)getIntent().getSerializableExtra("CalendarData");
		// 1 marks a temporary plan; such plans start with no items preselected, may toggle
		// required items, and skip the isPermitSubmit check.
		mIsTemp = getIntent().getIntExtra("IsTemp", 0);
		if (null == mCalendarData) {
			mCalendarData = new FormCalendarPlan();
		}
		// Both dates start as the passed date; loadModifyData replaces them with the stored range
		// when editing.
		mStrEndDate = date;
		mStrStartDate = date;
		
		//初始化加盟商渠道
		mFranchiserItemList = FranchiserDB.getInstance().getAllFranchiser();
		
		//初始化工作项列表
		mWorkSchemeList = WorkSchemeDB.getInstance().getWorkScheme();
		for (int i = 0; i < mWorkSchemeList.size(); i++) {
			// A required item (getIsMust not 0) starts selected unless the plan is temporary;
			// every row also gets an empty shop list, so both parallel lists match the scheme list
			// in size.
			if ((mWorkSchemeList.get(i).getIsMust() != 0) && (mIsTemp != 1)) {
				mSelectFlagList.add(true);
			} else {
				mSelectFlagList.add(false);
			}
			mSelectShopIdList.add(new ArrayList<Integer>());
		}
		
		//如果是修改状态，加载原数据
		if (mIsModify) {
			loadModifyData();
		}
	}
	
	/**
	 * 加载修改数据
	 */
	private void loadModifyData() {
		// Restores the stored plan over the defaults built in initParam; flags of required items
		// stay true whatever the stored string holds.
		mFranchiserId = mCalendarData.getFranchiserId();
		mStrStartDate = mCalendarData.getBeginDate();
		mStrEndDate = mCalendarData.getEndDate();
		
		//设置选中项
		String []strItems = GpsUtils.yxStringSplit(mCalendarData.getWork(), '|');
		// The work string has the form "code&id,id|code&id"; each entry with at least two parts
		// whose code matches a scheme's right code selects that row and sets its shop list, and
		// unmatched codes are ignored.
		if (null != strItems && strItems.length > 0) {
			for (int i = 0; i < strItems.length; i++) {
				String []strSubItems = GpsUtils.yxStringSplit(strItems[i], '&');
				if (null != strSubItems &&  strSubItems.length >= 2) {
					for (int j = 0; j < mWorkSchemeList.size(); j++) {
						if (mWorkSchemeList.get(j).getRightCode().equals(strSubItems[0])) {
							mSelectFlagList.set(j, true);
							ArrayList<Integer> shopList = GpsUtils.getArrayListByString(strSubItems[1], ",");
							mSelectShopIdList.set(j, shopList);
							break;
						}
					}
				}
			}
		}
		
		//判断是否是今天以前的数据，如果是，则不可编辑
		if (GpsUtils.isStartDateBeforeEndDate(mCalendarData.getBeginDate(), GpsUtils.getWorkDate())) {	
			mIsEnable = false;
			new WarningView().toast(this, 
					getResources().getString(R.string.routeplan_routineplanactivity_modify_prompt));
		}
	}

	/**
	 * 查找控件
	 */
	private void findView() {
		mSpinnerFranchiser = (Spinner)findViewById(R.id.spinner_franchiser);
		mTxtStartDate = (TextView)findViewById(R.id.text_start_date_set);
		mTxtEndDate = (TextView)findViewById(R.id.text_end_date_set);
		mLayoutSelectWork = (RelativeLayout)findViewById(R.id.relativelayout_work);
		mImageArrow = (ImageView)findViewById(R.id.image_expand);
		mListView = (ListView)findViewById(R.id.cornerlistview);
		mEdtRemark = (EditText)findViewById(R.id.edit_remark);
		
		//初始化加盟商渠道下拉框列表
		String[] mFranchiserItem = new String[mFranchiserItemList.size()];
		for(int i = 0; i < mFranchiserItemList.size(); i++) {
			mFranchiserItem[i] = mFranchiserItemList.get(i).getName();
		}
		ArrayAdapter<String> franchiserAdapter = new ArrayAdapter<String>(this,
				R.layout.common_spinner,
				mFranchiserItem);
		// 为适配器设置下拉列表下拉时的菜单样式
		franchiserAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 为spinner 绑定我们定义好的数据适配器
		mSpinnerFranchiser.setAdapter(franchiserAdapter);
		// 为spinner绑定监听器
		mSpinnerFranchiser.setPromptId(R.string.please_select);
		mSpinnerFranchiser.setOnItemSelectedListener(franchiserSelectListerner);
		// Falls back to the first franchiser when none matches the stored ID, for example a new
		// plan with ID 0.
		int index = 0;
		for (int i = 0; i < mFranchiserItemList.size(); i++) {
			if (mFranchiserId == mFranchiserItemList.get(i).getId()) {
				index = i;
				break;
			}
		}
		// Setting the selection fires franchiserSelectListerner once; mIsFirst makes that first
		// call only record the ID.
		mSpinnerFranchiser.setSelection(index);	//设置默认选择项
		
		//开始时间
		mTxtStartDate.setText(mStrStartDate);
		mTxtStartDate.setOnClickListener(startDateListerner);
		
		//结束时间
		mTxtEndDate.setText(mStrEndDate);
		mTxtEndDate.setOnClickListener(endDateListerner);
		
		//工作项
		mLayoutSelectWork.setOnClickListener(selectWorkListerner);
		mAdapter = new SelectWorkAdapter();
		mListView.setAdapter(mAdapter);
		
		//非固定点说明
		mEdtRemark.setText(mCalendarData.getRemark());

		//判断控件是否可编辑
		if (!mIsEnable) {
			// Called after every listener is attached, so the disabled state applies to widgets
			// that are already bound.
			setEnable();
		}
	}
	
	/**
	 * 设置各控件不可编辑
	 */
	private void setEnable() {
		mSpinnerFranchiser.setEnabled(false);
		mTxtStartDate.setEnabled(false);
		mListView.setEnabled(false);
		mEdtRemark.setEnabled(false);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chooser closed without a result gives null data, and the selection is then left
        // unchanged.
        if (null != data) {
	        Bundle bundle = data.getExtras();
	        switch (requestCode) {
	        case SELECT_SHOP:
	        	ArrayList<Integer> shopIdList = bundle.getIntegerArrayList("ShopIdList");
    			// Replaces the list at the row recorded when the chooser was opened, and refreshes
    			// so the row's "(n)" count updates.
    			mSelectShopIdList.set(mSelectShopTag, shopIdList);
    			mAdapter.notifyDataSetChanged();
	        	break;
	        default:
	        	break;
	        }
        }
    }
	
    /**
     * 将选定结果转为String类型
     * @return String：门店ID列表
     */
    private String getStringByArrayList(ArrayList<Integer> idList) {
    	// Joins IDs with commas and drops the trailing one, for example [3, 5] gives "3,", then
    	// "3,5,", then "3,5"; an empty list gives "".
    	String str = "";
    	for (int i = 0; i < idList.size(); i++) {
    		str += idList.get(i) + ",";
    	}
    	if (null != str && str.length() > 0) {
    		str = str.substring(0, str.length() - 1);
    	}
    	return str;
    }    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
	//开始时间监听
	private YXOnClickListener startDateListerner = new YXOnClickListener() {
		public void onNewClick(View view) {
			// 取得已选日期
			int [] dateAry = GpsUtils.getDateBytes(mStrStartDate);
			//弹出时间对话框
			new YXDateView(RoutinePlanActivity.this, new YXDateView.DateListener() {
                public void onDateChange(int year, int month, int day) {
                	// The picked values are written back as zero-padded year-month-day text, so
                	// the string fed to the date comparisons keeps a fixed width.
                	mStrStartDate = String.format("%04d-%02d-%02d", year, month, day);
                	mTxtStartDate.setText(mStrStartDate);
                }}, dateAry[0], dateAry[1] - 1, dateAry[2], 0).show();
		}
	};
	
	//结束时间监听
	private YXOnClickListener endDateListerner = new YXOnClickListener() {
		public void onNewClick(View view) {
			// 取得已选日期
			int [] dateAry = GpsUtils.getDateBytes(mStrEndDate);
			//弹出时间对话框
			new YXDateView(RoutinePlanActivity.this, new YXDateView.DateListener() {
                public void onDateChange(int year, int month, int day) {
                	mStrEndDate = String.format("%04d-%02d-%02d", year, month, day);
                	mTxtEndDate.setText(mStrEndDate);
                }}, dateAry[0], dateAry[1] - 1, dateAry[2], 0).show();
		}
	};
	
	//选择工作项列表伸缩监听
	private YXOnClickListener selectWorkListerner = new YXOnClickListener() {
		public void onNewClick(View view) {
			// Toggles the work list between hidden and shown and swaps the arrow image; the flag
			// starts true because the list starts visible.
			if (mIsListExpand) {
				mImageArrow.setBackgroundResource(R.drawable.imageview_expandlist_collpase);
				mListView.setVisibility(View.GONE);
			} else {
				mImageArrow.setBackgroundResource(R.drawable.imageview_expandlist_expand);
				mListView.setVisibility(View.VISIBLE);
			}
			mIsListExpand = !mIsListExpand;        		
		}		
	};
	
	//选择加盟商渠道监听
	private AdapterView.OnItemSelectedListener franchiserSelectListerner = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The spinner position indexes the franchiser list directly, see findView.
			mFranchiserId = mFranchiserItemList.get(arg2).getId();
			// A later franchiser change resets every row: shop lists are cleared in place and
			// flags go back to the defaults used in initParam, since chosen shops belong to the
			// old franchiser.
			if (!mIsFirst) {	//首次进入不作处理，切换值时重新等待用户选择
				mSelectFlagList.clear();
				for (int i = 0; i < mSelectShopIdList.size(); i++) {
					mSelectShopIdList.get(i).clear();
				}
				for (int i = 0; i < mWorkSchemeList.size(); i++) {
					if ((mWorkSchemeList.get(i).getIsMust() != 0) && (mIsTemp != 1)) {
						mSelectFlagList.add(true);
					} else {
						mSelectFlagList.add(false);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
			mIsFirst = false;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	};
	
	//提交监听
	private YXOnClickListener submitListerner = new YXOnClickListener() {
		public void onNewClick(View view) {
			//非今天以前的计划，进行提交
			if (mIsEnable && !GpsUtils.isStartDateBeforeEndDate(GpsUtils.getWorkDate(), mStrStartDate)) {		
	    		new WarningView().toast(RoutinePlanActivity.this, 
	    				getResources().getString(R.string.curtime_cannot_latter_starttime));
				return;
			}
			
			//开始日期不能大于结束日期
			if (!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate)) {		
	    		new WarningView().toast(RoutinePlanActivity.this, 
	    				getResources().getString(R.string.starttime_cannot_latter_endtime));
				return;
			}

			//结束时间不能小于当前时间
			if (!GpsUtils.isStartDateBeforeEndDate(GpsUtils.getWorkDate(), mStrEndDate)) {		
	    		new WarningView().toast(RoutinePlanActivity.this, 
	    				getResources().getString(R.string.curtime_cannot_latter_endtime));
				return;
			}
			
			// Builds "code&ids" for each selected row, joined by "|". Example with codes A, B, C
			// selected as true, false, true and shops [3,5], [], []: "A&3,5|", then B is skipped,
			// then "C&" with no separator because C is the last index, giving "A&3,5|C&".
			StringBuffer work = new StringBuffer();
			for (int i = 0; i < mSelectFlagList.size(); i++) {
				if (mSelectFlagList.get(i)) {
					work.append(mWorkSchemeList.get(i).getRightCode());
					work.append("&");
					//需选择门店的工作项，如果未选择门店，应该提示
					String shopIds = getStringByArrayList(mSelectShopIdList.get(i));
					// A selected item with target 0 needs at least one shop; the first such empty
					// row stops the submit with a toast naming the item.
					if (mWorkSchemeList.get(i).getTarget() == 0 
							&& (null == shopIds || shopIds.length() == 0)) {
			    		new WarningView().toast(RoutinePlanActivity.this, 
			    				getResources().getString(R.string.please_select) + mWorkSchemeList.get(i).getName() + "门店");
						return;
					}
					work.append(shopIds);
					if (i != mSelectFlagList.size() - 1) {
						work.append("|");
					}
				}
			}
			// The separator is added for every row but the last index, so when the last row is
			// unselected a trailing "|" remains, for example "A&3,5|" becomes "A&3,5".
			if (work.length() > 0 && work.charAt(work.length() - 1) == '|') {
				work.deleteCharAt(work.length() - 1);
			}
			//判断是否选择了工作项
			if (null == work || work.length() == 0) {
				new WarningView().toast(RoutinePlanActivity.this, R.string.routeplan_routineplanactivity_select_type);
				return;
			}
			
			String mStrRemark = mEdtRemark.getText().toString();
			// The form is written into the shared plan object before the permit check, because
			// isPermitSubmit reads it.
			mCalendarData.setFranchiserId(mFranchiserId);
			mCalendarData.setIsTemp(mIsTemp);
			mCalendarData.setBeginDate(mStrStartDate);
			mCalendarData.setEndDate(mStrEndDate);
			mCalendarData.setWork(work.toString());
			mCalendarData.setRemark(mStrRemark);
			
			//判断本条数据是否允许提交
			if (mIsTemp == 0 && !CalendarPlanDB.getInstance().isPermitSubmit(mCalendarData)) {
				new WarningView().toast(RoutinePlanActivity.this, getResources().getString(R.string.routeplan_routineplanactivity_forbid));
				return;
			}
			
			mProgressDialog = ProgressDialog.show(RoutinePlanActivity.this, getResources().getString(R.string.please_wait), 
					getResources().getString(R.string.routeplan_routineplanactivity_submit));
			// Cancelling the wait dialog stops the running upload instead of leaving it in the
			// background.
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					CalendarUpdateProtocol.getInstance().stopCalendarUpdate();
				}
			});
			CalendarUpdateProtocol.getInstance().startCalendarUpdate(mCalendarData, new CalendarUpInformer());
		}
	};
	
    /**
     * 更新个人计划信息
     */
    private class CalendarUpInformer implements Informer {
        @Override
        public void informer(int result, AppType apptype) throws IOException {
        	// The dialog is closed first so that every result path, success or not, leaves the
        	// screen usable.
        	mProgressDialog.cancel();
        	if (result == 1) {
        		// Result 1 means a reply arrived; its ack then tells acceptance (1) from rejection
        		// (2), and any other ack shows nothing.
        		DnCalendarUpdateProtocol calendarUpdateResult = (DnCalendarUpdateProtocol)apptype;
        		if (calendarUpdateResult.getAck() == 1) {
	    			new WarningView().toast(RoutinePlanActivity.this, getResources().getString(R.string.routeplan_routeplanactivity_upsuccess));
	    			// The server-assigned ID and state 0 are stored with the plan before saving it
	    			// locally, then the screen closes.
	    			mCalendarData.setId(calendarUpdateResult.getId());
	    			mCalendarData.setState(0);
	    			CalendarPlanDB.getInstance().saveCalendarInfo(mCalendarData);
	    			finish();
        		} else if (calendarUpdateResult.getAck() == 2) {
	    			new WarningView().toast(RoutinePlanActivity.this, getResources().getString(R.string.routeplan_routeplanactivity_upfail));
        		}
        	} else {
        		// Any other result code is passed to WarningView, which turns it into the message
        		// shown.
        		new WarningView().toast(RoutinePlanActivity.this, result, null);
        	}
        }
    }
    
	//选择工作项列表适配器
	private class SelectWorkAdapter extends BaseAdapter {

		ViewHolder holder = null;
		@Override
		public int getCount() {
			// One row per work scheme, with the same index as the two parallel selection lists.
			return mWorkSchemeList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated for each call and convertView is not used, so listeners always
			// capture the current position.
			View view = LayoutInflater.from(RoutinePlanActivity.this).inflate(R.layout.common_1_line_listview_item, null);
			view.setBackgroundColor(getResources().getColor(R.color.white));
			
	        holder = new ViewHolder();
	        holder.image = (Button)view.findViewById(R.id.button_one_line_item);
	        holder.tx1 = (TextView)view.findViewById(R.id.text_one_line_item_1);
	        holder.tx2 = (TextView)view.findViewById(R.id.text_one_line_item_2);
	        holder.tx3 = (TextView)view.findViewById(R.id.text_one_line_item_3);
	        holder.image.setVisibility(View.VISIBLE);
	        holder.tx3.setVisibility(View.VISIBLE);
			if (!mIsEnable) {
				holder.tx1.setEnabled(false);
				holder.image.setEnabled(false);
			}
	        view.setTag(holder);
	        
	        //设置选择标志
        	if (mSelectFlagList.get(position)) {
        		holder.image.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_multi_sel));
        	} else {
        		holder.image.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_multi_unsel));
        	}
	        holder.tx1.setText(mWorkSchemeList.get(position).getName());
	        // Only optional items, or any item in a temporary plan, get toggle listeners on the
	        // name and the check button; required rows keep the flag set in initParam.
	        if ((mWorkSchemeList.get(position).getIsMust() == 0) || (mIsTemp == 1)) {
	        	//有些工作项是必须的，只有非必须项（或临时计划）可切换选择
		        holder.tx1.setOnClickListener(new YXOnClickListener() {
		        	public void onNewClick(View view) {
		        		// Flipping the flag and refreshing redraws the row, which also shows or
		        		// hides its shop count and chooser text.
		        		mSelectFlagList.set(position, !mSelectFlagList.get(position));
		                mAdapter.notifyDataSetChanged();
		        	}
		        });
		        holder.image.setOnClickListener(new YXOnClickListener() {
		        	public void onNewClick(View view) {
		        		mSelectFlagList.set(position, !mSelectFlagList.get(position));
		                mAdapter.notifyDataSetChanged();
		        	}
		        });
	        }

	        //需选择门店的工作项才有门店选择
			if (mWorkSchemeList.get(position).getTarget() == 0 && mSelectFlagList.get(position)) {
				holder.tx2.setText("(" + mSelectShopIdList.get(position).size() + ")");
				holder.tx3.setText(getResources().getString(R.string.routeplan_routineplanactivity_selectshop));
			} else {
				holder.tx2.setText("");
				holder.tx3.setText("");
			}
	        // Records the row index so onActivityResult knows where to put the returned list, and
	        // passes the franchiser, the editable flag and the current shop IDs to the chooser.
	        holder.tx3.setOnClickListener(new YXOnClickListener() {
				public void onNewClick(View view) {
					mSelectShopTag = position;
                    Intent intent = new Intent();
                    intent.putExtra("FranchiserId", mFranchiserId);
                    intent.putExtra("IsModify", mIsEnable);
                    intent.putExtra("ShopIdList", (Serializable) mSelectShopIdList.get(position));
                    intent.setClass(RoutinePlanActivity.this, ChooseShopActivity.class);
                    startActivityForResult(intent, SELECT_SHOP);
				}
			});
	        
			return view;
		}
		
	    class ViewHolder {
	    	Button image;
	        TextView tx1;
	        TextView tx2;
	        TextView tx3;
	    }
	}
}
