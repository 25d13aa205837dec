/*
 * Builds the data behind a 7 by 7 month grid: the first row holds the weekday labels starting with
 * 日, then the last days of the previous month, every day of the target month, and the first days
 * of the next month, 49 cells in all. A constructor works out the target year and month.
 * getCalendar asks SpecialCalendar for the month length and start weekday, and getweek fills
 * mDayNumbers from those values and marks today's cell. getView then styles each cell from
 * mDayNumbers, the month range, mCurrentIndex and the mDaySelect flags that callers set through
 * setDaySelect.
 */
package com.zenvotec.crm.weekschedule;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.mycalendar.SpecialCalendar;
import com.zenvotec.framework.utils.GpsUtils;

/**
 *日历Adapter定义<br>
 */

public class CalendarSelectView extends BaseAdapter 
{	
	/**星期字符定义*/
	private static final String[] mWeeks = {"日","一","二", "三", "四", "五", "六"};
	
	/**日历日期数组*/	
	private String[] mDayNumbers = new String[49];

	/**日历日期选择数组，＝1表示选中的日期*/
	private int[] mDaySelect = new int[49];
	
	/**上下文*/
	private Context mContext;
	
	/**
	 * Used only for the header and today backgrounds in getView; text colors come from mContext's
	 * resources instead.
	 */
	private Resources mRes = null;

	/**本月最大天数*/
	private int mDaysOfMonth = 0;

	/**本月起始星期*/
	private int mDayOfWeek = 0;
	
	/**上月最大天数*/
	private int mLastDaysOfMonth = 0;
	
	/**
	 * Cell index of today's date. getweek sets it only when the shown month contains today;
	 * otherwise it stays -1 and no cell matches in getView.
	 */
	private int mCurrentIndex = -1;

	/**日历中显示在最上面的年份*/
	private String mShowYear = "";

	/**日历中显示在最上面的月份*/
	private String mShowMonth = "";

	/**
	 * 构造
	 */
	public CalendarSelectView()
	{
		super();
	}
	
	/**
	 * Shows the month that lies jumpMonth months away from month_c of year_c; day_c is not read.
	 * Example: month_c 11 with jumpMonth 1 gives 12, a multiple of 12, so the year stays year_c
	 * and the month is 12 rather than 0.
	 */
	public CalendarSelectView(Context context,Resources rs,int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) 
	{
    	this();
    	this.mContext = context;
    	this.mRes = rs;
    	int stepYear   = year_c;
    	int stepMonth  = jumpMonth + month_c;
    	if(stepMonth> 0)
    	{
    		if(stepMonth %12 == 0)
    		{
    			stepYear  = year_c + stepMonth / 12 -1 ;
    			stepMonth = 12;
    		}
    		else
    		{
    			// Example: 12 + 1 = 13 gives year_c + 1 and month 1.
    			stepYear  = year_c + stepMonth / 12;
    			stepMonth = stepMonth % 12;
    		}
    	}
    	else
    	{
    		// For a sum of zero or less, Java's remainder is zero or negative, so one year is
    		// borrowed and 12 is added. Example: month_c 1 with jumpMonth -1 gives 0, which
    		// becomes month 12 of year_c - 1; a sum of -1 gives month 11 of year_c - 1.
    		stepYear = year_c - 1 + stepMonth / 12;
    		stepMonth = stepMonth % 12 + 12;
    		if(stepMonth % 12 == 0)
    		{
    			
    		}
    	}
    	
    
    	String mCurrentYear  = String.valueOf(stepYear);
    	String mCurrentMonth = String.valueOf(stepMonth);
    	getCalendar(Integer.parseInt(mCurrentYear), Integer.parseInt(mCurrentMonth));
    }
	
	
	/**
	 * Shows month_c of year_c directly; day_c is not read.
	 */
	public CalendarSelectView(Context context,Resources rs,int year_c, int month_c, int day_c) 
	{
    	this();
    	this.mContext = context;
    	this.mRes = rs;
    	String mCurrentYear  = String.valueOf(year_c);
    	String mCurrentMonth = String.valueOf(month_c);
    	getCalendar(Integer.parseInt(mCurrentYear), Integer.parseInt(mCurrentMonth));
    }
	/**
	 * 获取Item 数量
	 */
	public int getCount() 
	{
		// Always 49, one header row plus six week rows, whatever the month length.
		return (mDayNumbers.length);
	}

	/**
	 * 获取Item Id
	 */
	public long getItemId(int position) 
	{		
		return position;
	}
	
	/**
	 * 获取Item
	 */	
	public Object getItem(int position) 
	{
		return position;
	}
	
	/**
	 * 产生Item View
	 */
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		  if (convertView == null) {	           
	        	LayoutInflater mInflater=LayoutInflater.from(mContext); 
	        	convertView = mInflater.inflate(R.layout.common_calendar, null);
	        	// The layout's own background is kept in the tag so a recycled cell can be reset
	        	// before the header, today or selection backgrounds are applied.
	        	convertView.setTag(convertView.getBackground());
	       } 
		  

        TextView textView = (TextView) convertView.findViewById(R.id.text_date);
        TextView textDescribe = (TextView) convertView.findViewById(R.id.text_describe);
        // Reset recycled state first; otherwise a cell that once showed today or a selection would
        // keep that background or label.
        convertView.setBackgroundDrawable((Drawable) convertView.getTag());
        textDescribe.setText("");
        String d = mDayNumbers[position];
        SpannableString sp = new SpannableString(d);
        sp.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, d.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new RelativeSizeSpan(1.2f), 0, d.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         textView.setText(sp);
        // default color for days outside the current month
        textView.setTextColor(mContext.getResources().getColor(
               R.color.calendar_not_curmonth_text_color));
        // when is the first row, dispaly week
        if (position < 7) {
            Drawable mDrawable = mRes.getDrawable(R.color.table_title_bg);
            convertView.setBackgroundDrawable(mDrawable);
            textView.setTextColor(mContext.getResources().getColor(R.color.button_text_blue_color));
        }
        // current month
        if (position < mDaysOfMonth + mDayOfWeek + 7 && position >= mDayOfWeek + 7) 
        {
            // Cells from getStartPositon to getEndPosition belong to the shown month; the earlier
            // default color stays on the previous-month and next-month cells.
            textView.setTextColor(mContext.getResources().getColor(R.color.text_color));
        }

        // get the current day
        if (position == mCurrentIndex) {
        	// Today's background and label take priority over the selection background below,
        	// which skips mCurrentIndex.
        	Drawable mDrawable = mRes.getDrawable(R.color.calendar_today_bg_color);
            convertView.setBackgroundDrawable(mDrawable);
            textDescribe.setText(R.string.routemanage_today);
            textDescribe.setVisibility(View.VISIBLE);
        }
        // 选中的日期，显示背景色
        if(mDaySelect[position] == 1 && position !=mCurrentIndex)
        {
        	// mDaySelect is indexed by grid position, so an array passed to setDaySelect needs at
        	// least 49 entries; 1 marks a selected cell.
        	convertView.setBackgroundResource(R.color.calendar_select_bg_color);
        }
        return convertView;
	}
	
	/**
	 * Reads the month length, the column offset of day 1 and the previous month's length, then
	 * lays out the grid. Example: 31 days starting at offset 3 puts day 1 at cell 10 and day 31 at
	 * cell 40.
	 */
	public void getCalendar(int year, int month)
	{
		SpecialCalendar mSc = new SpecialCalendar();
		boolean isLeapyear = mSc.isLeapYear(year);
		mDaysOfMonth = mSc.getDaysOfMonth(isLeapyear, month);
		mDayOfWeek   = mSc.getWeekdayOfMonth(year, month);
		mLastDaysOfMonth = mSc.getDaysOfMonth(isLeapyear, month - 1);
		getweek(year,month);
	}
	
	private void getweek(int year,int month)
	{		
		// The current date as year, month and day in the first three entries, compared below to
		// find today's cell.
		int[] date = GpsUtils.getCurDateBytes();	
        int j = 1;
        for (int i = 0; i < mDayNumbers.length; i++) 
        {
            if (i < 7) 
            {
                mDayNumbers[i] = mWeeks[i];
            } 
            else if (i < mDayOfWeek + 7) 
            {
                // Leading cells count back from the previous month's last day: with 30 days and
                // offset 3, cells 7 to 9 get 28, 29 and 30.
                int temp = mLastDaysOfMonth - mDayOfWeek + 1;
                mDayNumbers[i] = (temp - 7 + i) + "";       
            } 
            else if (i < mDaysOfMonth + mDayOfWeek + 7) 
            {
                // current month
                String day = String.valueOf(i - mDayOfWeek + 1 - 7);
                // The day number is the cell index minus the header row and the offset, so cell
                // mDayOfWeek + 7 holds day 1.
                mDayNumbers[i] = day;
                if (date[0] == year && date[1] == month && date[2] == GpsUtils.strToInt(day)) 
                {
                    mCurrentIndex = i;
                }
                // Repeated for every day cell with the same values, so both fields end up holding
                // the shown year and month.
                setShowYear(String.valueOf(year));
                setShowMonth(String.valueOf(month));
            } 
            else 
            {
                // The remaining cells restart at 1 for the next month.
                mDayNumbers[i] = Integer.toString(j);
                j++;
            }
        }
    }
	 
	/**
	 * 设置选中的日期
	 * @param daySelect 选中日期数组
	 */
	public void setDaySelect(int[] daySelect) {
		// Stores a copy, so later changes to the caller's array take effect only after it is
		// passed in again.
		mDaySelect = daySelect.clone();
	}
	
	public String getDateByClickItem(int position) 
	{
        // Returns the cell text as is: a weekday label for positions 0 to 6, and a previous-month
        // or next-month day number outside getStartPositon to getEndPosition.
        return mDayNumbers[position];
    }
	//得到第一个日期的位置
    public int getStartPositon() 
    {
        // First cell of the shown month: the header row plus the offset of day 1.
        return mDayOfWeek + 7;
    }  
    //得到最后一个日期位置
    public int getEndPosition() 
    {
        // Last cell of the shown month, inclusive.
        return  (mDayOfWeek + mDaysOfMonth + 7) - 1;
    }

	/**
	 * 获取日历中显示在最上面的年份
	 */
	public String getShowYear() {
		return mShowYear;
	}


	/**
	 * 设置日历中显示在最上面的年份
	 * @param showYear 要显示的年份
	 */
	public void setShowYear(String showYear) {
		mShowYear = showYear;
	}
	
	
	/**
	 * 获取日历中显示在最上面的月份
	 */
	public String getShowMonth() {
		return mShowMonth;
	}


	/**
	 * 设置日历中显示在最上面的月份
	 * @param showMonth 要显示的月份
	 */
	public void setShowMonth(String showMonth) {
		mShowMonth = showMonth;
	}

}
