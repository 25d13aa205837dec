/*
 * Builds a 49-cell month grid for an Android GridView adapter: cells 0–6 hold weekday labels,
 * followed by the trailing days of the previous month, every day of the shown month, and the
 * leading days of the next month. Both argument-taking constructors resolve the year and month,
 * then call getCalendar, which asks SpecialCalendar for the month's length and first weekday.
 * getweek then fills mDayNumbers and records which cell is today, which cells carry a schedule tag
 * from Schedule, and which of those also match a bound route date. getView reads those recorded
 * positions to color each cell and set its label.
 */
package com.zenvotec.crm.views.mycalendar;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CalendarView extends BaseAdapter
{
	private Context mContext;
	private Schedule mSchedule = null;
	private boolean mIsLeapyear = false; // 是否为闰年
	private int mDaysOfMonth = 0; // 某月的总天数
	private int mDayOfWeek = 0; // 具体某一天是星期几
	private int mLastDaysOfMonth = 0; // 上一个月的总天数
	/**
	 * Sized 7 header cells plus six weeks of 7 days; getCount returns this length, so the grid
	 * always has 49 cells.
	 */
	private String[] mDayNumbers = new String[49]; // 一个gridview中的日期存入此数组
	private static final String[] mWeeks = {"日", "一", "二", "三", "四", "五", "六"};
	private SpecialCalendar mSc = null;
	private Resources mRes = null;
	private Drawable mDrawable = null;
	private String mCurrentYear = "";
	private String mCurrentMonth = "";
	/**
	 * The pattern has no zero padding, so mSysMonth and mSysDay compare equal to
	 * String.valueOf(month) and the day text in getweek; a padded pattern would stop the today
	 * match.
	 */
	private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-M-d");
	/**
	 * Stays -1, matching no cell, unless getweek finds the system date inside the shown month.
	 */
	private int mCurrentFlag = -1; // 用于标记当前日期
	/**
	 * Holds grid positions, one slot per schedule tag of the month, filled from index 0; stays
	 * null when the month has no tags.
	 */
	private int[] mSchDateTagFlag = null; // 存储当月所有的日程日期

	private String mShowYear = ""; // 用于在头部显示的年份
	private String mShowMonth = ""; // 用于在头部显示的月份
	private String mAnimalsYear = "";
	private String mSysDate = ""; // 当前时期
	private String mSysYear = ""; // 当前时期的年
	private String mSysMonth = ""; // 当前时期的月
	private String mSysDay = ""; // 当前时期的日

	/**
	 * Entries of the 、-separated route-date string; getweek splits each on '-' into the three
	 * parallel arrays below.
	 */
	private String[] dateAry = {};// 绑定时间
	private String[] mRouteYear = {};
	private String[] mRouteMonth = {};
	private String[] mRouteDay = {};
	/**
	 * Positions are added only while scanning schedule tags, so a route date is recorded only in a
	 * month with at least one tag, and a position can repeat once per tag; contains in getView is
	 * unaffected by repeats.
	 */
	private ArrayList<Integer> mSchDateTagRouteFlag = new ArrayList<Integer>();

	/**
	 * Shows the month jumpMonth months and jumpYear years away from year_c and month_c; d is split
	 * directly, so it must be non-null.
	 */
	public CalendarView(Context context, Resources rs, int jumpMonth,
			int jumpYear, int year_c, int month_c, int day_c, String d)
	{
		this();
		mContext = context;
		mSc = new SpecialCalendar();
		this.mRes = rs;

		// Both branches below carry the month overflow into stepYear.
		int stepYear = year_c + jumpYear;
		int stepMonth = month_c + jumpMonth;
		if (stepMonth > 0)
		{
			// 往下一个月移动
			if (stepMonth % 12 == 0)
			{
				// An exact multiple of 12 means December: stepMonth 24 gives stepYear + 1 and
				// month 12, not month 0 of the following year.
				stepYear = stepYear + stepMonth / 12 - 1;
				stepMonth = 12;
			}
			else
			{
				// e.g. stepMonth 13 gives one year ahead and month 1.
				stepYear = stepYear + stepMonth / 12;
				stepMonth = stepMonth % 12;
			}
		}
		else
		{
			// 往上一个月移动
			stepYear = stepYear - 1 + stepMonth / 12;
			// For stepMonth of 0 or less both steps borrow one year: 0 gives the prior year's
			// December, -1 gives month 11 of the prior year, and -12 gives December two years back
			// since -12 / 12 adds another -1.
			stepMonth = stepMonth % 12 + 12;
			if (stepMonth % 12 == 0)
			{
			}
		}

		mCurrentYear = String.valueOf(stepYear); // 得到当前的年份
		mCurrentMonth = String.valueOf(stepMonth); // 得到本月
		// An empty d yields one empty entry, which getweek treats as no route dates.
		dateAry = d.split("、");
		getCalendar(Integer.parseInt(mCurrentYear),
				Integer.parseInt(mCurrentMonth));
	}

	/**
	 * Shows the given year and month directly; dateAry stays empty, so no route dates are marked.
	 */
	public CalendarView(Context context, Resources rs, int year, int month,
			int day)
	{
		this();
		mContext = context;
		mSc = new SpecialCalendar();
		this.mRes = rs;

		mCurrentYear = String.valueOf(year); // 得到跳转到的年份
		mCurrentMonth = String.valueOf(month); // 得到跳转到的月份
		getCalendar(Integer.parseInt(mCurrentYear),
				Integer.parseInt(mCurrentMonth));

	}

	/**
	 * Captures today's date once per adapter and splits it into the unpadded year, month and day
	 * strings used to find today's cell; the other constructors call this first.
	 */
	public CalendarView()
	{
		Date date = new Date();
		mSysDate = mSdf.format(date); // 当期日期
		mSysYear = mSysDate.split("-")[0];
		mSysMonth = mSysDate.split("-")[1];
		mSysDay = mSysDate.split("-")[2];
	}

	@Override
	public int getCount()
	{
		return mDayNumbers.length;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The original background and description visibility are saved as tags on first inflation
		// and restored on every bind below, so a recycled cell does not keep the today, header or
		// schedule look of its previous position.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.common_calendar, null);
			convertView.setTag(convertView.getBackground());
			View text = convertView.findViewById(R.id.text_describe);
			text.setTag(text.getVisibility());
		}
		TextView tvDate = (TextView) convertView.findViewById(R.id.text_date);
		TextView describe = (TextView) convertView
				.findViewById(R.id.text_describe);
		convertView.setBackgroundDrawable((Drawable) convertView.getTag());
		describe.setVisibility((Integer) describe.getTag());
		describe.setText("");

		String date = mDayNumbers[position];

		SpannableString sp = new SpannableString(date);

		sp.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0,
				date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置该字体
		sp.setSpan(new RelativeSizeSpan(1.2f), 0, date.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小为1.2倍
		tvDate.setText(sp);
		// The out-of-month color is the default; the header and current-month checks below
		// override it, and later checks win because they run in order.
		tvDate.setTextColor(mContext.getResources().getColor(
				R.color.calendar_not_curmonth_text_color));
		if (position < 7)
		{
			tvDate.setTextColor(mContext.getResources().getColor(
					R.color.button_text_blue_color));
			mDrawable = mRes.getDrawable(R.color.table_title_bg);
			convertView.setBackgroundDrawable(mDrawable);
		}

		// 当前的月
		if (position < mDaysOfMonth + mDayOfWeek + 7 && position >= mDayOfWeek + 7)
		{
			tvDate.setTextColor(mContext.getResources().getColor(
					R.color.text_color));
		}

		// 当前日期的标记
		if (mCurrentFlag == position)
		{
			mDrawable = mRes.getDrawable(R.color.calendar_today_bg_color);
			convertView.setBackgroundDrawable(mDrawable);
			tvDate.setTextColor(mContext.getResources().getColor(
					R.color.text_color));
			// 0 is View.VISIBLE.
			describe.setVisibility(0);
			describe.setText(R.string.routemanage_today);
		}

		// 日程安排提醒
		if (mSchDateTagFlag != null && mSchDateTagFlag.length > 0)
		{
			for (int i = 0; i < mSchDateTagFlag.length; i++)
			{
				// Unfilled slots of mSchDateTagFlag stay 0, and the >= 7 test keeps them from
				// matching header cell 0.
				if (mSchDateTagFlag[i] == position && (mSchDateTagFlag[i] >= 7))
				{
					if (mSchDateTagRouteFlag.contains(mSchDateTagFlag[i]))
					{
						if (mCurrentFlag == position)
						{
							convertView
									.setBackgroundResource(R.color.calendar_today_bg_color);
							tvDate.setTextColor(mContext.getResources()
									.getColor(R.color.text_color));
							describe
									.setText(R.string.routemanage_already_bind);
						}
						else
						{
							convertView
									.setBackgroundResource(R.color.calendar_select_bg_color);
							describe.setVisibility(0);
							describe
									.setText(R.string.routemanage_already_bind);
						}
					}
					else
					{
						if (mCurrentFlag == position)
						{
							convertView
									.setBackgroundResource(R.color.calendar_frame_color);
							tvDate.setTextColor(mContext.getResources()
									.getColor(R.color.text_color));
							describe.setText(R.string.routemanage_other);
						}
						else
						{
							convertView
									.setBackgroundResource(R.color.calendar_frame_color);
							describe.setVisibility(0);
							describe.setText(R.string.routemanage_other);
						}
					}
				}
			}
		}
		return convertView;

	}

	/**
	 * getweek depends on all four fields set here, so they are computed before it runs.
	 */
	public void getCalendar(int year, int month)
	{
		mIsLeapyear = mSc.isLeapYear(year); // 检查是否是闰年
		mDaysOfMonth = mSc.getDaysOfMonth(mIsLeapyear, month); // 某月的总天数
		mDayOfWeek = mSc.getWeekdayOfMonth(year, month); // 某月第一天为星期几
		mLastDaysOfMonth = mSc.getDaysOfMonth(mIsLeapyear, month - 1); // 上一个月的总天数
		getweek(year, month);
	}

	/**
	 * 将一个月中的每一天的值添加入数组mDayNumbers中
	 */
	private void getweek(int year, int month)
	{
		// j numbers the next month's days from 1; flag is the next free slot in mSchDateTagFlag.
		int j = 1, flag = 0;
		mSchedule = new Schedule(mContext);
		ArrayList<ScheduleDateTag> arrayList = mSchedule.getSchOfCurrentMonthByDate(year, month);
		// Each route entry must have the form year-month-day; an entry without two '-' separators
		// makes the index 1 or 2 lookup throw.
		if (dateAry != null && dateAry.length != 0 && !dateAry[0].equals(""))
		{
			mRouteYear = new String[dateAry.length];
			mRouteMonth = new String[dateAry.length];
			mRouteDay = new String[dateAry.length];
			for (int i = 0; i < dateAry.length; i++)
			{
				mRouteYear[i] = dateAry[i].split("-")[0];
				mRouteMonth[i] = dateAry[i].split("-")[1];
				mRouteDay[i] = dateAry[i].split("-")[2];
			}
		}

		if (arrayList != null && arrayList.size() > 0)
		{
			mSchDateTagFlag = new int[arrayList.size()];
		}
		for (int i = 0; i < mDayNumbers.length; i++)
		{
			// 周
			if (i < 7)
			{
				mDayNumbers[i] = mWeeks[i];
			}
			// 上个月
			else if (i < mDayOfWeek + 7)
			{
				// temp is the previous month's day shown in cell 7; a 30-day previous month with
				// mDayOfWeek 3 gives temp 28, so cells 7–9 read 28, 29, 30.
				int temp = mLastDaysOfMonth - mDayOfWeek + 1;
				mDayNumbers[i] = (temp + i - 7) + "";
			}
			// 本月
			else if (i < mDaysOfMonth + mDayOfWeek + 7)
			{
				// Cell mDayOfWeek + 7 becomes day 1; with mDayOfWeek 3, cell 10 reads 1 and cell
				// 40 reads 31.
				String day = (i - mDayOfWeek + 1 - 7) + ""; // 得到的日期
				mDayNumbers[i] = (i - mDayOfWeek + 1 - 7) + "";
				if (mSysYear.equals(String.valueOf(year))
						&& mSysMonth.equals(String.valueOf(month))
						&& mSysDay.equals(String.valueOf(day)))
				{
					mCurrentFlag = i;
				}
				// 标记有日程安排及已绑定线路的日期
				if (arrayList != null && arrayList.size() > 0)
				{
					for (int m = 0; m < arrayList.size(); m++)
					{
						ScheduleDateTag sdt = arrayList.get(m);
						int year_sdt = sdt.getYear();
						int month_sdt = sdt.getMonth();
						int day_sdt = sdt.getDay();
						// Each tag names one day, so it matches at most one cell and flag never
						// passes the array length.
						if (year_sdt == year && month_sdt == month
								&& day_sdt == Integer.parseInt(day))
						{
							mSchDateTagFlag[flag] = i;
							flag++;
						}
						if (dateAry != null && dateAry.length != 0
								&& !dateAry[0].equals(""))
						{
							for (int n = 0; n < dateAry.length; n++)
							{
								if ((year == Integer.parseInt(mRouteYear[n]))
										&& month == Integer
												.parseInt(mRouteMonth[n])
										&& Integer.parseInt(day) == Integer
												.parseInt(mRouteDay[n]))
								{
									mSchDateTagRouteFlag.add(i);
									break;
								}

							}
						}
					}
				}
				// Runs for every current-month cell but always stores the same year and month,
				// which the header reads back through getShowYear and getShowMonth.
				setShowYear(String.valueOf(year)); // 显示的内容
				setShowMonth(String.valueOf(month)); // 显示的月
			}
			// 下个月
			else
			{
				// With the month ending at cell 40, cells 41–48 read 1 to 8.
				mDayNumbers[i] = j + "";
				j++;
			}
		}
	}

	public void matchScheduleDate(int year, int month, int day)
	{
	}

	/**
	 * Returns the cell text: a weekday label for positions 0–6, otherwise a day number of the
	 * previous, shown or next month; getStartPositon and getEndPosition tell these apart.
	 */
	public String getDateByClickItem(int position)
	{
		return mDayNumbers[position];
	}

	/**
	 * e.g. 10 when mDayOfWeek is 3.
	 */
	public int getStartPositon()
	{
		return mDayOfWeek + 7;
	}

	/**
	 * Inclusive; 40 for mDayOfWeek 3 and a 31-day month.
	 */
	public int getEndPosition()
	{
		return (mDayOfWeek + mDaysOfMonth + 7) - 1;
	}

	public String getShowYear()
	{
		return mShowYear;
	}

	public void setShowYear(String showYear)
	{
		this.mShowYear = showYear;
	}

	public String getShowMonth()
	{
		return mShowMonth;
	}

	public void setShowMonth(String showMonth)
	{
		this.mShowMonth = showMonth;
	}

	public String getAnimalsYear()
	{
		return mAnimalsYear;
	}

	public void setAnimalsYear(String animalsYear)
	{
		this.mAnimalsYear = animalsYear;
	}
}
