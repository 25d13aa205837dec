/*
 * Lets the user bind the route passed in the intent to calendar days, or unbind it, by tapping
 * days on a month grid. Each month is a freshly built GridView, backed by a CalendarView adapter,
 * that is swapped into a ViewFlipper; the arrow buttons or a horizontal fling drive the swap. A
 * tap on a day first checks the bound-day list mDates and the Schedule record for that day. It
 * then sends the change through the CalendarUpdateProtocol singleton while a cancelable progress
 * dialog shows. The two informer classes close the dialog, write the outcome to CalendarDB, reload
 * mDates and redraw the current grid.
 */
package com.zenvotec.crm.routemanage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CalendarDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.mycalendar.CalendarView;
import com.zenvotec.crm.views.mycalendar.Schedule;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarBindActivity extends UniversalUIActivity implements GestureDetector.OnGestureListener{
	private GestureDetector gestureDetector = null;// 用于滑动事件获得
	private Schedule mSchedule = null;
	private String mCurrentDate = "";// 用于保存当前日期
	/**
	 * Route to bind, read from the intent extra "mRouteId"; it is 0 when the extra is absent.
	 */
	private int mRouteId;// 当前路线ID
	
	private ViewFlipper mViewFlipper = null;// 保存某个月的界面
	private CalendarView mCalV = null;// 日历的获取管理类
	private GridView mGridView = null;// 日历表
	private TextView mTopText = null;// 显示日期年月
	private ImageView mReduceImage = null;// 日历上一月按钮
	private ImageView mAddImage = null;// 日历下一月按钮
	private LinearLayout mTopViewLay;// 顶部年月栏
	
	/**
	 * Month offset from mYear/mMonth that is passed to CalendarView, which works out the shown
	 * month; each previous or next step changes it by one.
	 */
	private int mJumpMonth = 0;// 用于简单日历读取月推移
	private int mJumpYear = 0;// 用于简单日历读取年推移
	private int mYear = 0; // 简单日历宏
	private int mMonth = 0; // 简单日历宏
	private int mDday = 0; // 简单日历宏
	
	/**
	 * mIsFirst decides whether the next grid goes in as the flipper's first child; mIsPre and
	 * mIsNext pick the slide direction and are cleared once used.
	 */
	private boolean mIsFirst = true; // 是否第一次读表
	private boolean mIsPre = false; // 是否往前+1个月
	private boolean mIsNext = false; // 是否往后+1个月
	
    /**
     * Dates already bound to this route, separated by "、", each made of year, month and day parts
     * joined by "-"; an empty string means no bound days.
     */
    private String mDates = "";// 绑定日期
	/**
	 * Set afresh on each tap; it is true only when the tapped day appears in mDates.
	 */
	private boolean mIsCurRoute = false;// 判断绑定日是否为当前线路日
	
    /**
     * Last reply from either informer; it holds the date that is written to or deleted from
     * CalendarDB.
     */
    private DnCalendarUpdateProtocol mCalendarUpdateResult;
	/**
	 * Shared by the bind and unbind paths; the informers cancel it when the reply arrives.
	 */
	private Dialog mProgressDialog;
	
     /** 开始构造函数已获取当前年月 */
	public CalendarBindActivity(){
		// Runs before onCreate: the "yyyy-MM" text of the current time is split at "-" into mYear
		// and mMonth, while mDday keeps 0.
		Date date = new Date();
		SimpleDateFormat sdfa = new SimpleDateFormat("yyyy-MM");
		mCurrentDate = sdfa.format(date);
		mYear = Integer.parseInt(mCurrentDate.split("-")[0]);
		mMonth = Integer.parseInt(mCurrentDate.split("-")[1]);
		mSchedule = new Schedule(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.initLayoutAndTitle(R.layout.routemanage_calendabindactivity_layout, R.string.routemanage_calendarbindactivity_routebind, 0, 
				new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				finish();// 返回
			}
		}, null);
		
		// Both extras are read before findViews, because the first grid is built there from
		// mDates.
		mRouteId = getIntent().getIntExtra("mRouteId", 0);
		mDates = getIntent().getStringExtra("mDates");
		
		findViews();
		setListeners();

		// The activity itself receives the detector's callbacks; only onFling acts, and the other
		// handlers return false or do nothing.
		gestureDetector = new GestureDetector(this);
	}
	
	/** 使程序能响应左右滑动事件 */
	public boolean onTouchEvent(MotionEvent event) {
		// Returns the detector's verdict, so a fling anywhere outside the grid also flips the
		// month.
		return gestureDetector.onTouchEvent(event);
	}

	/** 获取界面控件 */
	private void findViews() {
		mTopText = (TextView) findViewById(R.id.text_date);
		mReduceImage = (ImageView) findViewById(R.id.image_reduce);
		mAddImage = (ImageView) findViewById(R.id.image_add);
		mViewFlipper = (ViewFlipper) findViewById(R.id.flipper_content);
		mTopViewLay = (LinearLayout) findViewById(R.id.linearlayout_topview);
		mTopViewLay.setVisibility(View.VISIBLE);
		initmGridViewData();
	}

	/** 设置界面所需要的响应事件监听接口 */
	private void setListeners() {
		mReduceImage.setOnClickListener(reduceListener);
		mAddImage.setOnClickListener(addListener);
	}

	/** 月份-1的监听函数 */
	private View.OnClickListener reduceListener = new View.OnClickListener() {
		public void onClick(View v) {
			jumpToPrevMonth();
		}
	};

	/** 月份+1的监听函数 */
	private View.OnClickListener addListener = new View.OnClickListener() {
		public void onClick(View v) {
			jumpToNextMonth();
		}
	};

	/** 生成当前月的日历表并放入ViewFlipper */
	@SuppressWarnings("deprecation")
	private void initmGridViewData() {
		// gvFlag is already 1 when it is used, so after the first grid each new grid is appended
		// after the one on screen.
		int gvFlag = 0; // ViewFlipper的第几个View
		addmGridView();
		mCalV = new CalendarView(this, getResources(), mJumpMonth, mJumpYear, mYear, mMonth, mDday, mDates);
		mGridView.setAdapter(mCalV);
		addTextToTopTextView(mTopText);
		gvFlag++;

		// On the first call the flipper is empty, so the grid is simply added without animation.
		if (mIsFirst == true) {
			mViewFlipper.addView(mGridView, 0);// 如果第一次进来，则把日历放入ViewFlipper
			addTextToTopTextView(mTopText);
			mIsFirst = false;
		} else {
			// 如果不是第一次则往ViewFlipper放入View后，显示下个视图，并移除前一个View
			mViewFlipper.addView(mGridView, gvFlag);
			// The flag set by the jump method picks the direction: next slides in from the right
			// and out to the left, previous does the reverse.
			if (mIsNext == true) {
				mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
				mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
				mIsNext = false;
			} else if (mIsPre == true) {
				mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
				mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
				mIsPre = false;
			}
			mViewFlipper.showNext();
			mViewFlipper.removeViewAt(0);
		}
	}

	/** 左右滑动切换月份 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
          float velocityY) {
		boolean flag = false;
		// A horizontal travel of more than 120 pixels counts as a swipe. For example, starting at
		// x=400 and ending at x=250 gives 150, a leftward swipe, which moves to the next month.
		// Vertical motion and speed are ignored.
		if (e1.getX() - e2.getX() > 120) {
			// 月份+1
			jumpToNextMonth();
			flag = true;
		} else if (e1.getX() - e2.getX() < -120) {
			// 月份-1
			jumpToPrevMonth();
			flag = true;
		}
		return flag;
	}

	/** 月份-1 */
	private void jumpToPrevMonth() {
		mIsPre = true; // 月份向前回推
		// The flag is set before rebuilding so that initmGridViewData chooses the matching
		// animation.
		mJumpMonth--;
		initmGridViewData();
	}

	/** 月份+1*/
	private void jumpToNextMonth() {
		mIsNext = true;// 月份向后滑动
		mJumpMonth++;
		initmGridViewData();
	}

	/** 更新日历标题 */
	public void addTextToTopTextView(TextView view) {
		// Year and month come from the adapter, so the title follows the shown month rather than
		// mYear/mMonth.
		StringBuffer textDate = new StringBuffer();
		textDate.append(mCalV.getShowYear()).append("年").append(mCalV.getShowMonth()).append("月");

		view.setText(textDate);
	}

	/** 添加gridView */
	private void addmGridView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mGridView = new GridView(this);
		// Seven columns, one per weekday, each a seventh of the screen width in whole pixels; a
		// 720-pixel screen gives 102.
		mGridView.setNumColumns(7);
		mGridView.setColumnWidth(HardWare.getScreenWidth()/7);
		mGridView.setGravity(Gravity.CENTER_VERTICAL);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉点击时的黄色背景
		// One-pixel gaps let the frame colour set below show through as grid lines.
		mGridView.setVerticalSpacing(1);
		mGridView.setHorizontalSpacing(1);
		mGridView.setBackgroundResource(R.color.calendar_frame_color);
		// The grid consumes its own touches, so they are passed to the same detector to keep
		// flings over the days working.
		mGridView.setOnTouchListener(new View.OnTouchListener() {
			// 将gridview中的触摸事件回传给gestureDetector
			public boolean onTouch(View v, MotionEvent event) {
				return CalendarBindActivity.this.gestureDetector.onTouchEvent(event);
			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reset first so that a match from an earlier tap can't carry over.
				mIsCurRoute=false;
				
				int startPosition = mCalV.getStartPositon();
				int endPosition = mCalV.getEndPosition();
				// Cells outside this range belong to the neighbouring months and are ignored.
				if(startPosition <= position && position <= endPosition){
					String scheduleDay = mCalV.getDateByClickItem(position);
					String scheduleYear = mCalV.getShowYear();
					String scheduleMonth = mCalV.getShowMonth();
					
					// An empty mDates splits into a single empty string, which the check below
					// treats as no bound days.
					String []dateAry=mDates.split("、");
					if(dateAry!= null && dateAry.length!=0 && !dateAry[0].equals("")){
						String []mRouteYear=new String[dateAry.length];
						String []mRouteMonth=new String[dateAry.length];
						String []mRouteDay=new String[dateAry.length];
						// Each entry is split at "-" into year, month and day text, kept in
						// matching slots of the three arrays.
						for(int j=0;j<dateAry.length;j++){
							mRouteYear[j]=dateAry[j].split("-")[0];
							mRouteMonth[j]=dateAry[j].split("-")[1];
							mRouteDay[j]=dateAry[j].split("-")[2];
						}
						
						// Values are compared as integers, so "03" and "3" still match.
						for(int i=0;i<dateAry.length;i++){
							if(Integer.parseInt(mRouteYear[i])==Integer.parseInt(scheduleYear) 
									&& Integer.parseInt(mRouteMonth[i])==Integer.parseInt(scheduleMonth)
									&& Integer.parseInt(mRouteDay[i])==Integer.parseInt(scheduleDay)){
							
								mIsCurRoute=true;
							}
						}
					}
					
					// Only a free day (record 0) or a day bound to this route goes on; a day that
					// has a record but is not in mDates is left as it is, with no message.
					if(0 == mSchedule.isHaveRecOfThisDay(Integer.parseInt(scheduleYear), Integer.parseInt(scheduleMonth), Integer.parseInt(scheduleDay))
							|| (mIsCurRoute==true && !dateAry[0].equals(""))){
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						String endDate = GpsUtils.getWorkDate();
						Date enddate = new Date();
						// If the work date fails to parse, enddate keeps the current time.
						try {
							enddate = formatter.parse(endDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// Date.setMonth rolls overflow into the year, so a work date in November
						// yields an end date in February of the next year.
						int addMonth = 3;
						enddate.setMonth(enddate.getMonth() + addMonth);
						endDate = formatter.format(enddate);
						
						// The tapped day must pass both GpsUtils comparisons, one against the work
						// date and one against the end date three months on; otherwise the
						// no-allow-bind toast is shown.
						if(GpsUtils.isEnddateAfterStartdateAddDays(GpsUtils.getWorkDate(), scheduleYear+"-"+scheduleMonth+"-"+scheduleDay, 0)  
								&& GpsUtils.isStartDateBeforeEndDate(scheduleYear+"-"+scheduleMonth+"-"+scheduleDay, endDate)){
							// A non-zero record means the day is bound to this route, so the tap
							// unbinds it.
							if(0 !=  mSchedule.isHaveRecOfThisDay(Integer.parseInt(scheduleYear), Integer.parseInt(scheduleMonth), Integer.parseInt(scheduleDay))){//点击已绑定日期后
								
								// The record value from Schedule is passed on together with the
								// date; if the lookup reports a visited shop, unbinding is
								// refused.
								if(VisitedShopDB.getInstance().IsRouteHasVisitedShop(mSchedule.isHaveRecOfThisDay(Integer.parseInt(scheduleYear), Integer.parseInt(scheduleMonth), Integer.parseInt(scheduleDay)), 
										scheduleYear+"-"+scheduleMonth+"-"+scheduleDay)){
									new WarningView().toast(CalendarBindActivity.this, 
											getResources().getString(R.string.routemanage_calendarbindactivity_no_allow_unbind));
									
								}else{
									//解绑 
									mProgressDialog = ProgressDialog.show(CalendarBindActivity.this, getResources().getString(R.string.please_wait),
											getResources().getString(R.string.routemanage_calendarbindactivity_unbind));
									// Cancelling the dialog stops the request through the
									// singleton.
									mProgressDialog.setCancelable(true);
									mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
										public void onCancel(DialogInterface dialog) {
											CalendarUpdateProtocol.getInstance().stopCalendarUpdate();
										}
									});
									// Unbinding sends id 0 for the date.
									CalendarUpdateProtocol.getInstance().startCalendarUpdate(0, scheduleYear+"-"+scheduleMonth+"-"+scheduleDay, new CalendarUnBindInformer());
								
								}
								
								
							}else{//未绑定，点击后
								//	绑定 
								mProgressDialog = ProgressDialog.show(CalendarBindActivity.this, getResources().getString(R.string.please_wait),
										getResources().getString(R.string.routemanage_calendarbindactivity_bind));
								mProgressDialog.setCancelable(true);
								mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface dialog) {
										CalendarUpdateProtocol.getInstance().stopCalendarUpdate();
									}
								});
								// Binding sends this route's id for the date.
								CalendarUpdateProtocol.getInstance().startCalendarUpdate(mRouteId, scheduleYear+"-"+scheduleMonth+"-"+scheduleDay, new CalendarBindInformer());
							}
						}else{
							new WarningView().toast(CalendarBindActivity.this, 
									getResources().getString(R.string.routemanage_calendarbindactivity_no_allow_bind));
						}
					}
				}
			}
		});
		mGridView.setLayoutParams(params);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mCurrentDate", mCurrentDate);
		outState.putInt("mJumpMonth", mJumpMonth);
		outState.putInt("mJumpYear", mJumpYear);
		outState.putInt("mMonth", mMonth);
		outState.putInt("mDday", mDday);
		outState.putInt("mRouteId", mRouteId);
		outState.putInt("mYear", mYear);
		outState.putBoolean("mIsFirst", mIsFirst);
		outState.putBoolean("mIsPre", mIsPre);
		outState.putBoolean("mIsNext", mIsNext);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate has built the first grid, so the restored offsets take effect
		// at the next month change.
		mCurrentDate = savedInstanceState.getString("mCurrentDate");
		mJumpMonth = savedInstanceState.getInt("mJumpMonth");
		mJumpYear = savedInstanceState.getInt("mJumpYear");
		mMonth = savedInstanceState.getInt("mMonth");
		mDday = savedInstanceState.getInt("mDday");
		mRouteId = savedInstanceState.getInt("mRouteId");
		mYear = savedInstanceState.getInt("mYear");
		mIsFirst = savedInstanceState.getBoolean("mIsFirst");
		mIsPre = savedInstanceState.getBoolean("mIsPre");
		mIsNext = savedInstanceState.getBoolean("mIsNext");
	}

	/**
	 * Handles the bind reply for the request started in the item click.
	 */
	private class CalendarBindInformer implements Informer {
		
		public void informer(int result, AppType obj) throws IOException {
			// The dialog is closed before the result is checked, for success and failure alike.
			mProgressDialog.cancel();
			// A result of 1 means a reply was parsed; WarningView shows any other value as a
			// toast.
			if (result == 1) {
				mCalendarUpdateResult = (DnCalendarUpdateProtocol) obj;
				// Ack 1 is success, and ack 2 or a missing object is failure; other ack values
				// close the dialog and show nothing.
				if(mCalendarUpdateResult != null && mCalendarUpdateResult.getAck() == 1){
					new WarningView().toast(CalendarBindActivity.this, 
							getResources().getString(R.string.routemanage_calendarbindactivity_bind_success));
					// The local table is updated from the date returned in the reply, then mDates
					// is reread so that later taps and the redraw see the new binding.
					CalendarDB.getInstance().addCalendar(mCalendarUpdateResult.getDate(), mRouteId);
					mDates=CalendarDB.getInstance().getDateByRouteId(mRouteId);
					//重新绘制日历
					mCalV = new CalendarView(CalendarBindActivity.this, getResources(), mJumpMonth, mJumpYear, mYear, mMonth, mDday,mDates);
					// The adapter on the current grid is replaced in place, with no flip or
					// animation.
					mGridView.setAdapter(mCalV);
				}else if(mCalendarUpdateResult == null || mCalendarUpdateResult.getAck() == 2){
					new WarningView().toast(CalendarBindActivity.this, 
							getResources().getString(R.string.routemanage_calendarbindactivity_bind_fail));
				}
			} else{
				new WarningView().toast(CalendarBindActivity.this, result, null);
			}
		}
	}
	
	/**
	 * Mirrors CalendarBindInformer, but deletes the returned date from CalendarDB instead of
	 * adding it.
	 */
	private class CalendarUnBindInformer implements Informer {
		
		public void informer(int result, AppType obj) throws IOException {
			mProgressDialog.cancel();
			if (result == 1) {
				mCalendarUpdateResult = (DnCalendarUpdateProtocol) obj;
				if(mCalendarUpdateResult != null && mCalendarUpdateResult.getAck() == 1){
					new WarningView().toast(CalendarBindActivity.this, 
							getResources().getString(R.string.routemanage_calendarbindactivity_unbind_success));
					
					CalendarDB.getInstance().deleteCalendar(mCalendarUpdateResult.getDate());
					mDates=CalendarDB.getInstance().getDateByRouteId(mRouteId);
					//重新绘制日历
					mCalV = new CalendarView(CalendarBindActivity.this, getResources(), mJumpMonth, mJumpYear, mYear, mMonth, mDday,mDates);
					mGridView.setAdapter(mCalV);
				}else if(mCalendarUpdateResult == null || mCalendarUpdateResult.getAck() == 2){
					new WarningView().toast(CalendarBindActivity.this, 
							getResources().getString(R.string.routemanage_calendarbindactivity_unbind_fail));
				}
			} else{
				new WarningView().toast(CalendarBindActivity.this, result, null);
			}
		}
	}
}
