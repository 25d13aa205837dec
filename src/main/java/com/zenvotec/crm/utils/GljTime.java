/*
 * Measures how far a calendar month has progressed in working days, counting every day except
 * Sunday as a working day. Months are 1-based, and weekdays are numbered Monday 1 to Sunday 7.
 */
package com.zenvotec.crm.utils;

import java.util.Calendar;

public class GljTime 
{
	/**
	 * 获取时间进度--四舍五入取整
	 * @param mYear
	 * @param mMonth
	 * @param mDay
	 * @return
	 */
	public  int getTimeProgress(int mYear,int mMonth,int mDay)
	{
		// e.g. 26 working days in the month with 13 elapsed gives 50; the divisor is at least 23
		// because a month has at least 28 days and at most 5 Sundays.
		double timeProgress=getCurrentWork(mYear,mMonth,mDay)*100.0/getTotalWork(mYear,mMonth);
		return (int)Math.round(timeProgress);
	}

	/**
	 * 获取该月天数
	 * @param mYear
	 * @param mMonth
	 * @return
	 */
	public  int getDay(int mYear,int mMonth)
	{
		if (mMonth==2)
		{
		    // Gregorian leap rule: 2000 is leap, 1900 is not.
		    return ( (mYear%4==0&&mYear%100!=0)||mYear%400==0)?29:28;
		}
		if (mMonth == 1 || mMonth == 3 || mMonth == 5 || mMonth == 7 ||
		    mMonth == 8 || mMonth == 10 || mMonth == 12)
		{
		    return 31;
		}
		return 30;
	}

	/**
	 * 获取该月周日数
	 * @param mYear
	 * @param mMonth
	 * @return
	 */
	public  int getSun( int mYear, int mMonth) {
		int iDay;
		switch(getDay(mYear,mMonth))
		{
			// A 28-day month is exactly four weeks, so it has four Sundays whatever its start day.
			case 28: iDay=4; break;
			case 29:
			if(this.getWeek(mYear,mMonth,1)==7)
				iDay=5;
			else
				iDay=4;
			break;
			case 30:
			// A 30-day month has a fifth Sunday only if day 1 or day 2 is a Sunday.
			if(this.getWeek(mYear,mMonth,1)==7||this.getWeek(mYear,mMonth,2)==7)
				iDay=5;
			else
				iDay=4;
			break;
			case 31:
			if(this.getWeek(mYear,mMonth,1)==7||this.getWeek(mYear,mMonth,2)==7||this.getWeek(mYear,mMonth,3)==7)
				iDay=5;
			else
				iDay=4;
			break;
			default:iDay=4;break;
		}
		return iDay;
	}

	/**
	 * 获取当天是同一周第多少天（周日为7）
	 * @param mYear
	 * @param mMonth
	 * @param mDay
	 * @return
	 */
	public static int getWeek(int mYear, int mMonth, int mDay) {
		int Week=0;
		// Calendar.getInstance keeps the current time of day, but only DAY_OF_WEEK is read
		// afterwards.
		Calendar c = Calendar.getInstance();
		
		// Calendar months are 0-based, hence the -1.
		c.set(mYear, mMonth - 1, mDay);
		
		// Maps DAY_OF_WEEK (Sunday 1 … Saturday 7) to Monday 1 … Sunday 7.
		if (c.get(Calendar.DAY_OF_WEEK)==1)
		 Week+=7;
		if (c.get(Calendar.DAY_OF_WEEK)==2)
		 Week+=1;
		if (c.get(Calendar.DAY_OF_WEEK)==3)
		 Week+=2;
		if (c.get(Calendar.DAY_OF_WEEK)==4)
		 Week+=3;
		if (c.get(Calendar.DAY_OF_WEEK)==5)
		 Week+=4;
		if (c.get(Calendar.DAY_OF_WEEK)==6)
		 Week+=5;
		if (c.get(Calendar.DAY_OF_WEEK)==7)
		 Week+=6;
		
		return Week;
	}
	
	/**
	 * 获取该月工作日数
	 * @param mYear
	 * @param mMonth
	 * @return
	 */
	public  int getTotalWork(int mYear, int mMonth)
	{
		int iDay,iTotalWork,iSunday;
		iDay=this.getDay(mYear,mMonth);
		iSunday=this.getSun(mYear,mMonth);
		iTotalWork=iDay-iSunday;
		return iTotalWork;
	}

	/**
	 * 获取本月截至当天的工作日数
	 * @param mYear
	 * @param mMonth
	 * @param mDay
	 * @return
	 */
	public  int getCurrentWork( int mYear, int mMonth, int mDay) {
		int iCurrWorktime,iPreSun=0;
		int i;
		// Counts the Sundays from day 1 through mDay inclusive; e.g. mDay 10 with two Sundays
		// gives 8.
		for( i=mDay;i>0;i--)
		{
			
			if(this.getWeek(mYear,mMonth,i)==7)
				 iPreSun++;
		}
		iCurrWorktime=mDay-iPreSun;
		return iCurrWorktime;
	}
}
