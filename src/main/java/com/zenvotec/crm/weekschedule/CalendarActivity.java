/*
 * Shows a one-month calendar in which the user selects a whole week and returns the first selected
 * day. A date passed in the "Date" extra sets the base date and preselects seven days from it.
 * Tapping a day inside the month replaces the selection with the seven days of that day's week.
 * The arrow images or a horizontal fling change mJumpMonth and rebuild the page through
 * initmGridViewData, which swaps a fresh GridView into the ViewFlipper with a slide animation.
 * Every CalendarSelectView adapter is built from mJumpMonth, mJumpYear and mDate, and setDaySelect
 * must run after each one is created to mark the selected days.
 */
package com.zenvotec.crm.weekschedule;

import android.content.Intent;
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
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class CalendarActivity  extends UniversalUIActivity implements GestureDetector.OnGestureListener{
    /**
     * Created at the end of onCreate with this activity as its listener, so onFling receives the
     * gestures fed from both the activity and each grid.
     */
    private GestureDetector mGestureDetector = null;
    /**
     * Adapter for the month on screen; it is replaced on each month change, day tap and resume.
     */
    private CalendarSelectView mCalV = null;
    /**
     * True until the first grid is added to the flipper; it decides whether a new page is animated
     * in and the previous one removed.
     */
    private boolean mIsFirst = true;
    /**
     * Set by the paging methods just before a rebuild to choose the slide direction, and cleared
     * once the animation is set.
     */
    private boolean mIsNext = false;
    private boolean mIsPre = false;
    
    private int mJumpMonth = 0;      //每次滑动，增加或减去一个月,默认为0（即显示当前月）
    private int mJumpYear = 0;       //滑动跨越一年时，增加或减去一年,默认为0(即当前年)
    /**
     * Base date whose first three entries are passed, with the jump offsets, to every
     * CalendarSelectView.
     */
    private int mDate[];                 //当前日期
    
    /**
     * Selected days as strings; empty unless a date was passed in or a day was tapped, and confirm
     * does nothing while it is empty.
     */
    private ArrayList<String> mDates = new ArrayList<String>();//选中日期
    
    private ViewFlipper mViewFlipper = null;
    private GridView mGridView = null;
    private TextView mTopText = null;
    private ImageView mReduceImage = null;
    private ImageView mAddImage = null;
    
    private View.OnClickListener reduceListener = new View.OnClickListener() {//上一月
        
        public void onClick(View v) {
            jumpToPrevMonth();
        }
    };
    
    private View.OnClickListener addListener = new View.OnClickListener() {  //下一月
        
        public void onClick(View v) {
            jumpToNextMonth();
        }
    };
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        //当前的时间
        mDate = GpsUtils.getCurDateBytes();
        //传进来的当前日期
        Intent intent = getIntent();
        // With no extra or an empty one, mDate stays today's date and nothing is preselected.
        String date = intent.getStringExtra("Date");
        if(date != null && date.length() > 0)
        {
            //要选的时间
            mDate = GpsUtils.getDateBytes(date);
            // Preselects the passed date and the dates at offsets 1 to 6 from it; unlike a tap,
            // this does not first move the date to a week start.
            for(int i = 0; i < 7; i++)
            {
                mDates.add(GpsUtils.getNextDateString(date, i));
            }
        }
        
        initLayout();                                           //初始化界面布局
        
        findViews();
        setListeners();
      
        // Built after the views, but touch events reach the grid's listener only after onCreate
        // returns, so it exists by then.
        mGestureDetector = new GestureDetector(this);
    }
    
    private  void  initLayout(){
        initLayoutAndTitle(R.layout.routemanage_calendabindactivity_layout,//view
                R.string.choose_date, //标题
                R.string.confirm, //右键
                new YXOnClickListener(){//左键监听器
            
            public void onNewClick(View v) {
                finish();
            }
            
        },
        new YXOnClickListener(){//右键监听器
            
            public void onNewClick(View v) {
                // Nothing is returned while no day is selected.
                if (mDates.isEmpty()) {
                    return;
                }
                Bundle  bundle = new Bundle();
                Intent  intent = new Intent();
                // Only the first selected day goes back; after a tap this is the start of the
                // tapped week.
                bundle.putString("Date", mDates.get(0));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
            
        });
    }
    
    private void findViews(){
        
        mTopText = (TextView)findViewById(R.id.text_date);      //顶部label
        mReduceImage = (ImageView)findViewById(R.id.image_reduce);
        mAddImage = (ImageView)findViewById(R.id.image_add);
        
        mViewFlipper = (ViewFlipper) findViewById(R.id.flipper_content);//显示月日历的flipper
               
        //隐藏GridView内容区域下面的按钮
        findViewById(R.id.linearlayout_bottomview).setVisibility(View.GONE); 
        // Builds the first page while mIsFirst is still true, so it is added without animation.
        initmGridViewData();
    }
    
    private void setListeners(){
        mReduceImage.setOnClickListener(reduceListener);
        mAddImage.setOnClickListener(addListener);   
    }
    
    private void initmGridViewData(){
        // Incremented to 1 before use, so each later grid is added right after the page at index
        // 0.
        int gvFlag = 0;                                         //每次添加gridview到viewlipper中时给的标记
        
        addmGridView();                                         //添加一个gridView

        // A new adapter per page, built from the current offsets; setDaySelect reads its start and
        // end positions, so it must exist first.
        mCalV = new CalendarSelectView(CalendarActivity.this,getResources(),mJumpMonth,mJumpYear,
               mDate[0],mDate[1],mDate[2]);
        setDaySelect();                                     //设置哪几天被选中
        
        mGridView.setAdapter(mCalV);
        addTextToTopTextView(mTopText);                     

        gvFlag++;
        
        //将gridView加入到viewFlipper中
        if (mIsFirst) {
            mViewFlipper.addView(mGridView, 0);
            addTextToTopTextView(mTopText);
            mIsFirst = false;
        } else {
            //currentView 当前view，else内容实现翻页效果
            mViewFlipper.addView(mGridView, gvFlag);    //第二次，原来的还在，记录已经显示了几月
            if (mIsNext) {
                mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(CalendarActivity.this,
                        R.anim.push_right_in));
                mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(CalendarActivity.this,
                        R.anim.push_left_out));
                mIsNext = false;
            } else if(mIsPre) {
                mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(CalendarActivity.this,
                        R.anim.push_left_in));
                mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(CalendarActivity.this,
                        R.anim.push_right_out));
                mIsPre = false;
            }
            // showNext brings the new page into view before the old one is removed from index 0.
            mViewFlipper.showNext();        //首次，从第2个view显示，当前的view是第1个
            mViewFlipper.removeViewAt(0);   //删除第一页view
        }
    }
    
    private void setDaySelect(){
        // One flag per grid position, 1 meaning selected; positions outside the start to end range
        // stay 0.
        int[] mDaySelect = new int[49];
        for(int i = mCalV.getStartPositon(); i <= mCalV.getEndPosition(); i++)
        {
            // The cell's date is built zero-padded to four, two and two digits, so it equals an
            // entry of mDates only when GpsUtils.getNextDateString produces that same form.
            String tempDate = String.format(
                    "%04d-%02d-%02d", 
                    GpsUtils.strToInt(mCalV.getShowYear()),
                    GpsUtils.strToInt(mCalV.getShowMonth()),
                    GpsUtils.strToInt(mCalV.getDateByClickItem(i)));
            for(int j = 0; j < mDates.size(); j++)
            {
                // A position is marked once, and the inner scan stops at the first match.
                if(tempDate.equals(mDates.get(j)))
                {
                    mDaySelect[i] = 1;
                    break;
                }
            }
        }
        mCalV.setDaySelect(mDaySelect);
    }
    
    @Override
    public  boolean onTouchEvent(MotionEvent event){
        // Touches outside the grid also go to the gesture detector.
        return mGestureDetector.onTouchEvent(event);
    }
    
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // Only horizontal travel counts. A finger moving left more than 120 pixels, say from x 400
        // to x 250 (a difference of 150), pages forward; moving right more than 120 pages back.
        // Smaller movements return false, and velocity is not used.
        if (e1.getX() - e2.getX() > 120) { //向左滑动
            jumpToNextMonth();
            return true;
        } else if (e1.getX() - e2.getX() < -120) {  //向右滑动
            jumpToPrevMonth();
            return true;
        }
        return false;
    }
    
 //滑到前一个月
    private void jumpToPrevMonth(){
        // The direction flag must be set before the rebuild, which reads and clears it when
        // choosing animations.
        mIsPre = true;
        mJumpMonth--;
        initmGridViewData();
        
    }
    //滑到下一月
    private void jumpToNextMonth(){
        mIsNext = true;
        mJumpMonth++;
        initmGridViewData();
    }
    
    public void addTextToTopTextView(TextView view){
        StringBuffer textDate = new StringBuffer();
        textDate.append(mCalV.getShowYear()).append("年").append(
                mCalV.getShowMonth()).append("月");
        view.setText(textDate);
    }
    
 /**
  * 添加gridView
  * */
   private void addmGridView(){
                      
       LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
               LinearLayout.LayoutParams.WRAP_CONTENT);
       
       mGridView = new GridView(this);
       mGridView.setNumColumns(7);
       // Each column gets a seventh of the screen width, so one week fills one row.
       mGridView.setColumnWidth(HardWare.getScreenWidth() / 7);
       mGridView.setGravity(Gravity.CENTER_VERTICAL);       //android:gravity 属性控制控件里面的内容的对齐方式（默认左对齐）
       
       mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
       //去掉gridView中每个元素的点击效果
       mGridView.setVerticalSpacing(1);
       mGridView.setHorizontalSpacing(1);
       mGridView.setBackgroundResource(R.color.calendar_frame_color);
       mGridView.setOnTouchListener(new View.OnTouchListener() { //手动这个处理里面方法，让它调用这个类里面的onTouchEvent方法去
            
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
       
       mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {           
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                int startPosition = mCalV.getStartPositon();
                int endPosition = mCalV.getEndPosition();
                
                // Taps on cells outside the month's start to end range are ignored and leave the
                // current selection in place.
                if(startPosition <= position  && position <= endPosition){
                    mDates.clear();
                    String scheduleYear = mCalV.getShowYear();
                    String scheduleMonth = mCalV.getShowMonth();
                    String scheduleDay = mCalV.getDateByClickItem(position);
                    String date = String.format("%04d-%02d-%02d", 
                            GpsUtils.strToInt(scheduleYear),
                            GpsUtils.strToInt(scheduleMonth),
                            GpsUtils.strToInt(scheduleDay));
                    // Moves to the start of the tapped day's week by an offset of 1 minus its week
                    // index; an index of 4 moves the date by -3, while an index of 1 leaves it
                    // unchanged.
                    int wIndex = GpsUtils.getWeek(date);
                    date = GpsUtils.getNextDateString(date, 1-wIndex);
                    for(int i = 0; i < 7; i++)
                    {
                        mDates.add(GpsUtils.getNextDateString(date, i));
                    }
                    // The adapter is rebuilt for the same month only so that the new selection is
                    // marked; the month label stays as it is.
                    mCalV = new CalendarSelectView(CalendarActivity.this,
                            getResources(),mJumpMonth,mJumpYear,
                            mDate[0],mDate[1],mDate[2]);
                    setDaySelect();//设置当前页显示的日期的选中状态
                    mGridView.setAdapter(mCalV);  
                }                 
            }

        });
       mGridView.setLayoutParams(params);
   } 
   
   @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs after onCreate and after onRestoreInstanceState, so this rebuilds the
        // current page from any restored offsets and base date.
        mCalV = new CalendarSelectView(CalendarActivity.this,getResources(),mJumpMonth,mJumpYear,
                mDate[0],mDate[1],mDate[2]);
        setDaySelect();
        mGridView.setAdapter(mCalV);
        addTextToTopTextView(mTopText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onDown(MotionEvent e) {
        
        return false;
    }

    public void onLongPress(MotionEvent e) {
        
        
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        
        return false;
    }

    public void onShowPress(MotionEvent e) {
        
        
    }

    public boolean onSingleTapUp(MotionEvent e) {
        
        return false;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the paging offsets, the base date and the page flags that onRestoreInstanceState
        // reads back.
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
        // Restored before onResume, which then rebuilds the grid and month label with these
        // values.
        mJumpMonth = savedInstanceState.getInt("mJumpMonth");
        mJumpYear = savedInstanceState.getInt("mJumpYear");
        mDate = savedInstanceState.getIntArray("mDate");
        mIsFirst = savedInstanceState.getBoolean("mIsFirst");
        mIsPre = savedInstanceState.getBoolean("mIsPre");
        mIsNext = savedInstanceState.getBoolean("mIsNext");
    }
}
