/*
 * Lists the visit-plan customers for a chosen day or, for other right codes, the shops of one
 * stored calendar plan, and sends taps to the matching work or detail screen. onCreate picks the
 * mode from the "RightCode" extra, defaulting to "M_YYSBF". It fills four parallel lists through
 * one of the two getCalendarInfo overloads, then builds the views. RouteAdapter reads those lists
 * by the same position, so every reload clears and refills all four together. In "M_YYSBF" mode
 * the title opens a week picker backed by WeekAdapter; the picker, onResume and a confirmed delete
 * (reported to CalendarUpInformer) each reload the lists and refresh the adapter.
 */
package com.zenvotec.crm.customervisit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CalendarPlanDB;
import com.zenvotec.crm.basicinfo.FormCalendarPlan;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.FranchiserDB;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.routeplan.CalendarUpdateProtocol;
import com.zenvotec.crm.routeplan.DnCalendarUpdateProtocol;
import com.zenvotec.crm.routeplan.RoutinePlanActivity;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.BDMapActivity;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.crm.work.VisitWorkListActivity;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class CustomerVisitMainLineActivity extends CommonActivity
{
	/**
	 * Id passed to showDialog from the title click; onCreateDialog matches it to build the week
	 * picker.
	 */
	private final int                        LIST_DIALOG           = 275;
	
	private TextView                         mTextRoute;
	private RouteAdapter                     mRouteAdapter;
	private WeekAdapter                      mAdapter;
	/**
	 * Dates of the current week. WeekAdapter reads indexes 0 to 6, so the array needs at least
	 * seven entries. Index 0 is treated as today by the picker.
	 */
	private String[]                         mCurWeek;
	private Button                           mBtnAddWork;
	/**
	 * Date whose plans are listed in "M_YYSBF" mode. It starts at the work date, changes when a
	 * day is picked, and is reused by onResume and after a delete.
	 */
	private String                           mCurDate;
	private Dialog                           mProgressDialog;

	private String                           mTitle                ="";
	/**
	 * Mode switch: "M_YYSBF" lists calendar plans by date; any other code lists the shops that the
	 * plan stored in PrefsSys assigns to this code.
	 */
	private String                           mRightCode            ="";
	/**
	 * True while the first day of the week is selected. It decides whether a tapped plan row opens
	 * the work list and whether the add-work button shows.
	 */
	private boolean                          mIsCurDay             = true;
	/**
	 * Entry i of each list describes row i. In plan mode ids are franchiser ids; in shop mode they
	 * are shop ids.
	 */
	private ArrayList<Integer>               mIdAry                = new ArrayList<Integer>();
	private ArrayList<String>                mNameAry              = new ArrayList<String>();
	/**
	 * Plan id per row, used to open the work list and to send a deletion; the shop-mode loader
	 * leaves it empty.
	 */
	private ArrayList<Integer>               mCalendarIdAry        = new ArrayList<Integer>();
	/**
	 * In plan mode 2 means finished, otherwise the plan's isTemp value, so 1 marks a deletable
	 * temporary visit. In shop mode it holds the VisitedShopDB status, shown as saved for 1 and
	 * submitted for 2.
	 */
	private ArrayList<Integer>               mCalendarStatusAry    = new ArrayList<Integer>();
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		mTitle = getIntent().getStringExtra("Title");
		mRightCode = getIntent().getStringExtra("RightCode");
		mCurWeek = GpsUtils.getCurWeekDate();
		mCurDate = GpsUtils.getWorkDate();
		
		//未指定权限码时按本周回访计划处理
		if(mRightCode == null || mRightCode.length() == 0)
		{
			mRightCode = "M_YYSBF";
		}
		if(mRightCode.equals("M_YYSBF"))
		{
			//获取日历约定表中的信息
			getCalendarInfo(mCurDate);		
		}
		else
		{
			getCalendarInfo(PrefsSys.getVisitCalendarId());
		}
		// The lists are loaded before initCtrl runs, so its check of mIdAry.size() sees the real
		// row count.
		setContentView(R.layout.visit_visitmainline_activity);
		initCtrl();
	}
	
	private void getCalendarInfo(String date)
	{
		// Reloads plan mode for one date. A plan is kept when its state is 1 or it is temporary.
		// Example: state 0, isTemp 1, isFinish 0 gives status 1; the same plan with isFinish 1
		// gives status 2.
		mIdAry.clear();
		mNameAry.clear();
		mCalendarIdAry.clear();
		mCalendarStatusAry.clear();
		
		/*
		 * 查询当前所有的有效的日历约定信息
		 * 1表示有效，0表示无效，所有对于当天的查询
		 * 需要判断当前有效的回访计划是否有效
		 */
		ArrayList<FormCalendarPlan> formList = 
			CalendarPlanDB.getInstance().getCalendarInfoByDate(date, 1);
		// A null query result leaves all four lists empty, so the list shows no rows.
		if(formList != null)
		{
			for(int i = 0; i < formList.size(); i++)
			{
				int calendarId = formList.get(i).getId();
				//如果当前的计划是有效的，或者是临时回访
				if(formList.get(i).getState() == 1 || formList.get(i).getIsTemp() != 0)
				{
					int franchiserId = formList.get(i).getFranchiserId();	
					// Finished takes precedence over temporary, so a finished temporary visit gets
					// status 2 and cannot be long-pressed for deletion.
					if(formList.get(i).getIsFinish() == 1)
					{
						mCalendarStatusAry.add(2);//已完成
					}
					else
					{
						mCalendarStatusAry.add(formList.get(i).getIsTemp());	
					}
					mCalendarIdAry.add(calendarId);
					mIdAry.add(franchiserId);
					//根据获取到的客户Id号，获取客户名称
					mNameAry.add(FranchiserDB.getInstance().getFranchiserName(franchiserId));					
				}
			}
		}
	}
	
	//获取当前日历约定的网点信息
	private void getCalendarInfo(int calendarId)
	{
		// Reloads shop mode. The plan's work string is split on "|" into entries, and each entry
		// is split on "&" into a code and a comma list of shop ids. Example: work "A&3,5|B&7" with
		// mRightCode "B" yields shops [7].
		mIdAry.clear();
		mNameAry.clear();
		mCalendarIdAry.clear();
		mCalendarStatusAry.clear();
		//根据日历约定ID获取当前的约定信息
		FormCalendarPlan formCalendarPlan = CalendarPlanDB.getInstance().getCalendarInfoByCalendarId(calendarId);
		//获取当前日历约定的网点列表
		ArrayList<Integer> shopList = new ArrayList<Integer>();
		String[] works = GpsUtils.yxStringSplit(formCalendarPlan.getWork(), '|');
		if(works != null && works.length > 0)
		{
			for(int i = 0; i < works.length; i++)
			{
				String[] item = GpsUtils.yxStringSplit(works[i], '&');
				if(item != null && item.length >= 2)
				{
					if(item[0].equals(mRightCode))
					{
						// A later entry with the same code replaces the list from an earlier one;
						// an entry without a match leaves the list empty.
						shopList = GpsUtils.getArrayListByString(item[1], ",");
					}
				}
			}
		}
		//一步一步获取网点的Id信息
		for(int j = 0; j < shopList.size(); j++)
		{
			//根据ID号获取网点的名字
			String shopName = ShopDB.getInstance().getShopName(shopList.get(j));
			// Shops without a name are skipped before anything is added. All three lists stay
			// aligned, and shop mode then has fewer rows than the plan lists.
			if(shopName == null || shopName.length() == 0)
			{
				continue;
			}
			mIdAry.add(shopList.get(j));
			mNameAry.add(shopName);
			// Status is looked up per plan, shop and right code, so the same shop can show
			// different labels under different codes.
			int status = VisitedShopDB.getInstance().getVisitStatus(calendarId, shopList.get(j), mRightCode);
			mCalendarStatusAry.add(status);
		}
	}
	
	private void initCtrl()
	{
		mTextRoute = (TextView)findViewById(R.id.text_route);
		//如果是当前的回访工作进行显示
		if(mRightCode.equals("M_YYSBF"))
		{
			//标题显示日期及星期
			mTextRoute.setText(mCurWeek[0] + "(" + GpsUtils.getWeekdayChineseName(mCurWeek[0]) + ")");
			// The week adapter and the clickable title exist only in plan mode, which is the only
			// path that opens LIST_DIALOG.
			mAdapter = new WeekAdapter();
			mTextRoute.setOnClickListener(new YXOnClickListener()
			{
				@Override
				public void onNewClick(View v) 
				{
					showDialog(LIST_DIALOG);
				}
			});
		}
		else
		{
			mTextRoute.setText(mTitle);
		}
		
		Button btnLeft = (Button)findViewById(R.id.button_common_left);
		btnLeft.setOnClickListener(new YXOnClickListener()
		{
			@Override
			public void onNewClick(View v) 
			{
				finish();
			}
		});
		
		// The map button is hidden here. Its handler builds name and coordinate arrays parallel to
		// mIdAry and hands them to BDMapActivity with the current title.
		Button mBtnRight = (Button)findViewById(R.id.button_common_right);
		mBtnRight.setVisibility(View.GONE);
		mBtnRight.setOnClickListener(new YXOnClickListener()
		{
			@Override
			public void onNewClick(View v) 
			{
				// Arrays are sized from mIdAry, and queryCurPoint fills them by the same index.
				String[] name = new String[mIdAry.size()];
				int[] lon = new int[mIdAry.size()];
				int[] lat = new int[mIdAry.size()];
				queryCurPoint(mIdAry, name, lon, lat);
				Intent intent = new Intent();
				intent.putExtra("POIName", name);
				intent.putExtra("POILon", lon);
				intent.putExtra("POILat", lat);
				// IsShowTempVisit and isCurDay both carry mIsCurDay, so temporary visits are
				// offered on the map only for today.
				if(mIsCurDay)
				{
					intent.putExtra("IsShowTempVisit", true);
				}
				else
				{
					intent.putExtra("IsShowTempVisit", false);
				}
				intent.putExtra("isCurDay", mIsCurDay);
				intent.putExtra("Title", mTextRoute.getText().toString());
				intent.setClass(CustomerVisitMainLineActivity.this, BDMapActivity.class);
				startActivity(intent);
			}
		});
		//如果列表的网点的list中的个数为0，又是显示地图的按钮不进行显示
		if(mIdAry.size() == 0)
		{
			mBtnRight.setVisibility(View.GONE);
		}
		
		ListView listview = (ListView)findViewById(R.id.listview_route);
		mRouteAdapter = new RouteAdapter();
				
		listview.setAdapter(mRouteAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				/*
				 * 1.如果是回访计划，则状态是2别提示已完成，
				 * 不允许进入明细列表
				 */
				
				if(mRightCode.equals("M_YYSBF") && 
				   mCalendarStatusAry.get(position) == 2)
				{
					//设置文本信息
					WarningView wv = new WarningView();
					wv.toast(CustomerVisitMainLineActivity.this, getResources().getString(R.string.routeplan_routeplanactivity_already_finish));					
				}
				else
				{
					Intent intent = new Intent();	
					if(mRightCode.equals("M_YYSBF"))
					{
						if(mIsCurDay)
						{
							PrefsSys.setVisitCalendarId(mCalendarIdAry.get(position));
													
							intent.setClass(CustomerVisitMainLineActivity.this, VisitWorkListActivity.class);
							startActivity(intent);						
						}
					}
					else
					{
						intent.putExtra("IsCurShop", mIsCurDay);
						// The cast makes the boxed Integer go through the Serializable putExtra
						// overload.
						intent.putExtra("ShopId", (Serializable)mIdAry.get(position));
						intent.putExtra("RightCode", mRightCode);
						intent.putExtra("IsCustomerVisit", true);
						intent.setClass(CustomerVisitMainLineActivity.this, ShopDetailActivity.class);
						startActivity(intent);	
					}
				}
			}
		});
		//用于显示当前网点是否可以进行删除
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) 
			{
				//仅允许删除临时回访对象
				if(mRightCode.equals("M_YYSBF") &&
					mCalendarStatusAry.get(position) == 1)
				{
					String hint = getResources().getString(R.string.visit_delrecord);
					//当用户选择OK时，发送删除日历约定
					new DialogView(CustomerVisitMainLineActivity.this, new DialogView.ConfirmListener() {
						@Override
						public void onClick() {
							// The dialog is kept in a field so CalendarUpInformer can close it.
							// Cancelling it stops the pending calendar update.
							mProgressDialog = ProgressDialog.show(CustomerVisitMainLineActivity.this,
									getResources().getString(R.string.please_wait),
									getResources().getString(R.string.routeplan_routeplanactivity_del));
							mProgressDialog.setCancelable(true);
							mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {							
								@Override
								public void onCancel(DialogInterface arg0) {
									CalendarUpdateProtocol.getInstance().stopCalendarUpdate();
								}
							});
							// Sends the deletion for this row's plan id; the reply arrives in
							// CalendarUpInformer on the activity.
							CalendarUpdateProtocol.getInstance().startCalendarDel(
									mCalendarIdAry.get(position), 1,
									new CalendarUpInformer());
						}
					}, hint)
					.show();
					return true;
				}
				
				return false;
			}
		});
		
		//添加工作任务
		mBtnAddWork = (Button)findViewById(R.id.button_tempvisit);
		// Only plan mode shows the button. It opens RoutinePlanActivity for the work date with
		// IsTemp 1.
		if(mRightCode.equals("M_YYSBF"))
		{
			mBtnAddWork.setText(getResources().getString(R.string.visit_visitmainlineactivity_add_work));
			mBtnAddWork.setOnClickListener(new YXOnClickListener()
			{
				@Override
				public void onNewClick(View v) 
				{
                	Intent intent = new Intent();
                	intent.putExtra("Date", GpsUtils.getWorkDate());
                	intent.putExtra("IsTemp", 1);
                	intent.setClass(CustomerVisitMainLineActivity.this, RoutinePlanActivity.class);
                	startActivity(intent);
				}
			});
		}
		else
		{
			mBtnAddWork.setVisibility(View.GONE);
		}
	}
	
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) 
    {
        Dialog dialog=null;
    	// Through showDialog the framework keeps the dialog it creates, so the picker is built
    	// once and its handler reads the fields live on every choice.
    	switch(id)
    	{
    	case LIST_DIALOG:
    		AlertDialog.Builder b = new AlertDialog.Builder(this);	
    		b.setAdapter(mAdapter, new DialogInterface.OnClickListener()
    		{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// Example: picking index 3 sets mIsCurDay false and hides add-work. mCurDate
					// becomes mCurWeek[3], then the lists and title are reloaded for that day.
					if (which != 0)
					{
						mIsCurDay = false;
						mBtnAddWork.setVisibility(View.GONE);
					}
					else
					{
						mIsCurDay = true;
						mBtnAddWork.setVisibility(View.VISIBLE);
					}
					//获取当前日历数据
					mCurDate = mCurWeek[which];
					getCalendarInfo(mCurDate);
					mRouteAdapter.notifyDataSetChanged();
					mTextRoute.setText(mCurWeek[which] + "(" + GpsUtils.getWeekdayChineseName(mCurWeek[which]) + ")");					
				}
			});
			dialog = b.create();
			break;
    	}
    	return dialog;
    }
    
    //用于查询网点的当前的经纬度信息
	protected void queryCurPoint(ArrayList<Integer> shopIdList, String[] name, int[] lon, int[] lat)
	{
		//查找出当前的所有网点的经纬度
		for(int i = 0; i < shopIdList.size(); i++)
		{
			// The arrays must be at least shopIdList.size() long. A row whose shop is not found
			// keeps a null name and zero coordinates.
			FormShop formshopItem = ShopDB.getInstance().getShopDetailInfo(shopIdList.get(i));
			if(formshopItem != null)
			{
				name[i] = formshopItem.getCustomerName();
				lon[i] = formshopItem.getX();
				lat[i] = formshopItem.getY();					
			}
		}	
	}
	
	@Override
	protected void onResume() 
	{
		// Reloads after returning from the work, detail or plan screens, so new statuses, finished
		// plans and added temporary visits appear. Plan mode reloads mCurDate, which may be a
		// picked day rather than today.
		super.onResume();
		//需要判断当前的工作任务的显示类型
		if(mRightCode.equals("M_YYSBF"))
		{
			getCalendarInfo(mCurDate);							
		}
		else
		{
			getCalendarInfo(PrefsSys.getVisitCalendarId());			
		}
		mRouteAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("mIsCurDay", mIsCurDay);
		outState.putString("mCurDate", mCurDate);
		// Only the day flag, selected date and ids are saved. onResume runs after restore and refills all four
		// lists, replacing the restored ids.
		outState.putIntegerArrayList("mIdAry", mIdAry);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		// If the key is missing, mCurDate keeps the work date from onCreate. In plan mode the
		// button and title are redone, since onCreate set them for today.
		mIsCurDay = savedInstanceState.getBoolean("mIsCurDay");
		mIdAry = savedInstanceState.getIntegerArrayList("mIdAry");
		mCurDate = savedInstanceState.getString("mCurDate", mCurDate);
		if(mRightCode.equals("M_YYSBF"))
		{
			mBtnAddWork.setVisibility(mIsCurDay ? View.VISIBLE : View.GONE);
			mTextRoute.setText(mCurDate + "(" + GpsUtils.getWeekdayChineseName(mCurDate) + ")");
		}
	}
	
	/*
	 * 显示日历信息
	 */
    public class RouteAdapter extends BaseAdapter
	{
    	/**
    	 * Holder caches the name and label views of a recycled row so getView skips findViewById
    	 * after the first inflate.
    	 */
    	private class GroupContainer
		{
			public TextView tv1;
			public TextView tv2;
		}
		private GroupContainer mHolder = null;
		@Override
		public int getCount() 
		{
			// Row count comes from mIdAry, so the name and status lists must be at least as long.
			return mIdAry.size();
		}
		@Override
		public Object getItem(int position) 
		{
			return null;
		}
		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null)
			{
				convertView = LayoutInflater.from(CustomerVisitMainLineActivity.this).inflate(R.layout.common_1_line_listview_item, null);
				
				TextView tv1 = (TextView)convertView.findViewById(R.id.text_one_line_item_1);
				mHolder = new GroupContainer();
				mHolder.tv1 = tv1;
				
				TextView tv2 = (TextView)convertView.findViewById(R.id.text_one_line_item_3);
				mHolder.tv2 = tv2;
				mHolder.tv2.setVisibility(View.VISIBLE);
								
				convertView.setTag(mHolder);
			}
			else
			{
				mHolder = (GroupContainer)convertView.getTag();
			}
			
			mHolder.tv1.setText((position + 1) + "." + mNameAry.get(position));
			//根据状态设置不同的文字说明
			int status = mCalendarStatusAry.get(position);
			// Cleared first because a recycled view can still carry the previous row's label;
			// status 0 shows none.
			mHolder.tv2.setText("");
			if(mRightCode.equals("M_YYSBF"))
			{
				if(status == 1)
				{
					mHolder.tv2.setText("临时");
				}
				else if(status == 2)
				{
					mHolder.tv2.setText("已完成");
				}
			}
			else
			{
				if(status == 1)
				{
					mHolder.tv2.setText("已保存");
				}
				else if(status == 2)
				{
					mHolder.tv2.setText("已提交");
				}				
			}
			
			return convertView;
		}
		
	}
	
	public class WeekAdapter extends BaseAdapter
	{
		/**
		 * Besides the views, the holder keeps each row's original text colours so a recycled row
		 * can be reset after showing the green first-day style.
		 */
		private class GroupContainer
		{
			public TextView tv1;
			public TextView tv2;
			public ColorStateList color1;
			public ColorStateList color2;
		}
		private GroupContainer mHolder = null;
		@Override
		public int getCount() 
		{
			// One row per day; mCurWeek must cover indexes 0 to 6.
			return 7;
		}
		@Override
		public Object getItem(int position) 
		{
			return null;
		}
		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null)
			{
				convertView = LayoutInflater.from(CustomerVisitMainLineActivity.this).inflate(R.layout.common_1_line_round_listview_item, null);
				
				TextView tv1 = (TextView)convertView.findViewById(R.id.text_one_line_item_1);
				mHolder = new GroupContainer();
				mHolder.tv1 = tv1;
				mHolder.color1 = tv1.getTextColors();
				
				TextView tv2 = (TextView)convertView.findViewById(R.id.text_one_line_item_3);
				mHolder.tv2 = tv2;
				mHolder.color2 = tv2.getTextColors();
				mHolder.tv2.setVisibility(View.VISIBLE);
				
				convertView.setTag(mHolder);
			}
			else
			{
				mHolder = (GroupContainer)convertView.getTag();
			}
			
			mHolder.tv1.setText(mCurWeek[position] + "(" + GpsUtils.getWeekdayChineseName(mCurWeek[position]) + ")");
			//第一个设置为绿色
			if(position == 0)
			{
				// The first row, the current day, is drawn green; every other row gets its saved
				// colours back.
				mHolder.tv1.setTextColor(getResources().getColor(R.color.table_text_green_color));
				mHolder.tv2.setTextColor(getResources().getColor(R.color.table_text_green_color));
			}
			else
			{
				mHolder.tv1.setTextColor(mHolder.color1);
				mHolder.tv2.setTextColor(mHolder.color2);
			}
			
			return convertView;
		}
		
	}
	
	//修改日历约定计划的反馈信息
	private class CalendarUpInformer implements Informer
	{
		/**
		 * Result 1 means a reply arrived. Ack 1 removes the plan from the local table and reloads
		 * mCurDate, and ack 2 shows a failure toast. Any other result value goes to WarningView's
		 * result toast.
		 */
		@Override
		public void informer(int result, AppType obj) throws IOException
		{
			// Closes the progress dialog from the long press before any outcome is shown.
			mProgressDialog.cancel();
			if(result == 1)
			{
				DnCalendarUpdateProtocol calendarUpdateResult = (DnCalendarUpdateProtocol)obj;
				if(calendarUpdateResult.getAck() == 1)
				{
					WarningView wv = new WarningView();
					wv.toast(CustomerVisitMainLineActivity.this, getResources().getString(R.string.routeplan_routeplanactivity_del_success));
					CalendarPlanDB.getInstance().deleteCalendarInfo(calendarUpdateResult.getId());
					//删除完后，直接刷新数据
					getCalendarInfo(mCurDate);
					mRouteAdapter.notifyDataSetChanged(); 
				}
				else if(calendarUpdateResult.getAck() == 2)
				{
					WarningView wv = new WarningView();
					wv.toast(CustomerVisitMainLineActivity.this, getResources().getString(R.string.routeplan_routeplanactivity_del_fail));
				}
			}
			else
			{
				WarningView wv = new WarningView();
				wv.toast(CustomerVisitMainLineActivity.this, result, null);
			}
		}
	}
}
