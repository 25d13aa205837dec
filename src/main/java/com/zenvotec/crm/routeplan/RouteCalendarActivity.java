/*
 * Shows a month calendar grid that marks each day with a locally stored route, lets the user
 * change month with the arrow images or a horizontal fling, and opens RoutePlanActivity for a
 * tapped day. Each month change adjusts mJumpMonth, and then initmGridViewData builds a fresh
 * GridView and CalendarSelectView. It marks route days through setDaySelect and swaps the new grid
 * into the ViewFlipper with a slide chosen by mIsNext or mIsPre. One GestureDetector receives
 * touches from both the activity and each grid, so a fling anywhere turns the month. onResume
 * rebuilds the adapter for the shown month, so the marks follow routes added or deleted elsewhere.
 */
package com.zenvotec.crm.routeplan;

import android.content.Intent;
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
import com.zenvotec.crm.basicinfo.CalendarPlanDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.weekschedule.CalendarSelectView;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

public class RouteCalendarActivity extends UniversalUIActivity implements GestureDetector.OnGestureListener {
    /**
     * This activity is the detector's listener, so onFling below decides month changes for touches
     * forwarded from onTouchEvent and from every grid.
     */
    private GestureDetector mGestureDetector = null;
    private CalendarSelectView mCalV = null;

    /**
     * Passed unchanged as the month argument of each new CalendarSelectView; only jumpToPrevMonth,
     * jumpToNextMonth and state restore change it, one step at a time.
     */
    private int mJumpMonth = 0; // 跳到的月份
    /**
     * Passed as the year argument; only restored state changes it, so month moves rely on
     * mJumpMonth alone.
     */
    private int mJumpYear = 0;  // 跳到的年份

    private ViewFlipper mViewFlipper = null;
    private GridView mGridView = null;
    private TextView mTopText = null;
    private ImageView mReduceImage = null;
    private ImageView mAddImage = null;
    
    /**
     * While true, the next grid is placed at index 0 with no animation and no old grid removed;
     * cleared after the first grid.
     */
    private boolean mIsFirst = true;
    /**
     * Set by jumpToPrevMonth and cleared as soon as initmGridViewData has chosen the matching
     * animation.
     */
    private boolean mIsPre = false;
    private boolean mIsNext = false;
    
    private View.OnClickListener reduceListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			jumpToPrevMonth();
		}
	};

	private View.OnClickListener addListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
       	  	jumpToNextMonth();
         }
     };
     
     /**
      * Elements 0 to 2 are passed as the last three CalendarSelectView arguments on every rebuild,
      * and the array is saved with the instance state.
      */
     private int []mDate = GpsUtils.getCurDateBytes();
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The left title button closes the screen, and the right one opens CalendarCheckActivity.
        initLayoutAndTitle(R.layout.routemanage_calendabindactivity_layout,
                R.string.routeplan_calendaractivity_calendarplan,
                R.string.routeplan_calendaractivity_calendarcheck, 
                new YXOnClickListener(){
                    @Override
                    public void onNewClick(View v) {
                        finish();
                    }
                },new YXOnClickListener(){
                    @Override
                    public void onNewClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(RouteCalendarActivity.this, CalendarCheckActivity.class);
                        startActivity(intent);
                    }
                });
        findViews();
        setListeners();

        mGestureDetector = new GestureDetector(this);
    }
    
    private void findViews() {
        mTopText = (TextView) findViewById(R.id.text_date);
        mReduceImage = (ImageView) findViewById(R.id.image_reduce);
        mAddImage = (ImageView) findViewById(R.id.image_add);
        mViewFlipper = (ViewFlipper) findViewById(R.id.flipper_content);
        // The shared layout's bottom bar is hidden on this screen.
        findViewById(R.id.linearlayout_bottomview).setVisibility(View.GONE);

        initmGridViewData();
    }
    
    private void setListeners() {
    	mReduceImage.setOnClickListener(reduceListener);
        mAddImage.setOnClickListener(addListener);
    }  
       
    private void initmGridViewData() {
         // After the increment below, gvFlag is 1 when used, so a later grid is inserted after the
         // one on screen.
         int gvFlag = 0;
         addmGridView();
         mCalV = new CalendarSelectView(this, getResources(), mJumpMonth, mJumpYear,
        		 										mDate[0], mDate[1], mDate[2]);
         setDaySelect();
         mGridView.setAdapter(mCalV);
         addTextToTopTextView(mTopText);
         gvFlag ++;
	
         if(mIsFirst){
        	 mViewFlipper.addView(mGridView, 0);
        	 addTextToTopTextView(mTopText);
        	 mIsFirst = false;
         }
         else {
        	 // The new grid goes in at index 1, showNext brings it on screen, and the old grid at
        	 // index 0 is removed, leaving one grid at index 0 again.
        	 mViewFlipper.addView(mGridView, gvFlag);
        	 // 设置动画效果
        	 if (mIsNext) {
        		 mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
        		 mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
        		 mIsNext = false;
        	 } else if (mIsPre) {
        		 mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        		 mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
        		 mIsPre = false;
        	 }
        	 mViewFlipper.showNext();    //显示grid
        	 mViewFlipper.removeViewAt(0); //删除原grid
         }
    }
    
	private void setDaySelect() {
		// Cell-indexed marks for the adapter, where 1 flags a day with a local route; every index
		// from getStartPositon to getEndPosition must stay below 49.
		int[] mDaySelect = new int[49];
		//计算本地日期表
		for (int i = mCalV.getStartPositon(); i <= mCalV.getEndPosition(); i++) {
			// Cell i holds day i + 1 - start, so with start 3, cell 3 is day 1 and cell 9 is day
			// 7; year and month come back as strings and are zero-padded into the form given to
			// isExistRoute.
			String tempDate = String.format("%04d-%02d-%02d", GpsUtils.strToInt(mCalV.getShowYear()), GpsUtils.strToInt(mCalV.getShowMonth()), i + 1 - mCalV.getStartPositon());
			// The database is queried once per day cell of the shown month.
			if (CalendarPlanDB.getInstance().isExistRoute(tempDate, 0)) {
				mDaySelect[i] = 1; //1表示这天有本地日程
			}
		}
		mCalV.setDaySelect(mDaySelect);
	}
    
     @Override
     public boolean onTouchEvent(MotionEvent event) {
  	  	// Touches outside the grid feed the shared detector, and its result says whether the event
  	  	// was handled.
  	  	return mGestureDetector.onTouchEvent(event);
     }
  
     @Override
     public boolean onDown(MotionEvent e) {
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
     public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                                      float distanceY) {
  	  	return false;
     }
  
     @Override
     public void onLongPress(MotionEvent e) {
     }
  
     @Override
     public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                                      float velocityY) {
  	  	// A leftward fling of more than 120 pixels shows the next month, and a rightward one the
  	  	// previous month; shorter flings return false, and velocity is not used.
  	  	if(e1.getX()-e2.getX() > 120){
  		 	jumpToNextMonth();
  	  	}
  	  	else if(e1.getX()-e2.getX() < -120){
  		  	jumpToPrevMonth();
  	  	}
  	  	else {
  		  	return false;
 	  	}

  		return true;
     }
     
     private void jumpToPrevMonth() {
    	 // The direction flag must be set before the rebuild, because initmGridViewData reads it
    	 // to choose the slide.
    	 mIsPre = true;
         mJumpMonth--;
         initmGridViewData();
     }
     
     private void jumpToNextMonth() {
    	 mIsNext = true;
         mJumpMonth++;
         initmGridViewData();
     }
     
     /**
     * 给tv加内容
     */
     public void addTextToTopTextView(TextView view) {
         // The header is the shown year string, 年, the shown month string, then 月.
         StringBuffer textDate = new StringBuffer();
         textDate.append(mCalV.getShowYear()).append("年").append(mCalV.getShowMonth()).append("月");
         view.setText(textDate);
     }
     
     /**
     * 添加控件属性
     */
     private void addmGridView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
        														LinearLayout.LayoutParams.WRAP_CONTENT);
        // A new GridView is built for each month, with its own listeners and layout, and is then
        // handed to the flipper.
        mGridView = new GridView(this);
        mGridView.setNumColumns(7);
        // Seven equal columns each take a seventh of the screen width.
        mGridView.setColumnWidth(HardWare.getScreenWidth()/7);
        mGridView.setGravity(Gravity.CENTER_VERTICAL);
        // A zero colour makes a fully transparent selector, so taps leave no highlight.
        mGridView.setSelector(new ColorDrawable(00));
        mGridView.setVerticalSpacing(1);   //设置选项垂直间距为1
        mGridView.setHorizontalSpacing(1); //设置选项水平间距为1
        mGridView.setBackgroundResource(R.color.calendar_frame_color);
        // Touches are forwarded so that flings over the grid also change month.
        mGridView.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
        	 return mGestureDetector.onTouchEvent(event);
         }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       	  //点击任何一个item，得到这个item的日期(排除点击了周日到周六(点了也没用) 和点击的是空白处(点了也没用))
       	  int startPosition = mCalV.getStartPositon();
       	  int endPosition = mCalV.getEndPosition();
       	  if (startPosition <= position && position <= endPosition) {
       		  String scheduleYear = mCalV.getShowYear();
       		  String scheduleMonth = mCalV.getShowMonth();
       		  String scheduleDay = mCalV.getDateByClickItem(position);
       		  // The date is rebuilt zero-padded from the shown year, month and clicked day, in the
       		  // same form setDaySelect queries, and sent as the Date extra.
       		  String date = String.format("%04d-%02d-%02d", GpsUtils.strToInt(scheduleYear), GpsUtils.strToInt(scheduleMonth), GpsUtils.strToInt(scheduleDay));
       		  Intent intent = new Intent();
       		  intent.putExtra("Date", date);
       		  intent.setClass(RouteCalendarActivity.this, RoutePlanActivity.class);
       		  startActivity(intent);
       	  }
         }
        });
        
        mGridView.setLayoutParams(params);
     }   
     
     @Override 
     protected void onResume() {
     	super.onResume();
     	// The grid from onCreate, or from restored state, is given a new adapter for the current
     	// offset, so route marks reflect changes made while away.
     	mCalV = new CalendarSelectView(this, getResources(), mJumpMonth, mJumpYear,
				mDate[0], mDate[1], mDate[2]);
     	setDaySelect(); 
     	mGridView.setAdapter(mCalV); 
     	addTextToTopTextView(mTopText);
     }
      
     @Override
     protected void onDestroy() {
  	  super.onDestroy();
     }
     
     @Override
     protected void onSaveInstanceState(Bundle outState) {
         super.onSaveInstanceState(outState);
         // The month offset, base values and direction flags are saved so a recreated activity can
         // return to the same month.
         outState.putInt("mJumpMonth", mJumpMonth);
         outState.putInt("mJumpYear", mJumpYear);
         outState.putIntArray("mDate", mDate);
         outState.putBoolean("mIsFirst", mIsFirst);
         outState.putBoolean("mIsPre", mIsPre);
         outState.putBoolean("mIsNext", mIsNext);
     }

     @Override
     protected void onRestoreInstanceState(Bundle savedInstanceState) {
         super.onRestoreInstanceState(savedInstanceState);
         // This runs after onCreate has built a grid from the default values; onResume follows and
         // rebuilds the adapter with the restored month.
         mJumpMonth = savedInstanceState.getInt("mJumpMonth");
         mJumpYear = savedInstanceState.getInt("mJumpYear");
         mDate = savedInstanceState.getIntArray("mDate");
         
         mIsFirst = savedInstanceState.getBoolean("mIsFirst");
         mIsPre = savedInstanceState.getBoolean("mIsPre");
         mIsNext = savedInstanceState.getBoolean("mIsNext");
     }
     
}
