/*
 * Reads calendar dates from the CalendarDB singleton: one path returns the dated entries of a
 * month as ScheduleDateTag objects for the grid, the other looks up the route id stored for a
 * single day. The constructor keeps no state, so each call goes straight to the database.
 */
package com.zenvotec.crm.views.mycalendar;

import android.content.Context;

import com.zenvotec.crm.basicinfo.CalendarDB;

import java.util.ArrayList;

public class Schedule
{

	public Schedule(Context context)
	{

	}

	/**
	 * 查询具体月份中所有具有日程安排的日期 如：2000-9-22、2000-9-23等
	 * 
	 * @param year
	 * @param month
	 */
	public ArrayList<ScheduleDateTag> getSchOfCurrentMonthByDate(int year,
			int month)
	{
		return getSchOfWorkLogByDate(year, month);
	}

	/**
	 * 读出工作日志当月的日期
	 * 
	 * @param year
	 * @param month
	 */
	private ArrayList<ScheduleDateTag> getSchOfWorkLogByDate(int year, int month)
	{
		ArrayList<ScheduleDateTag> dateTagList = new ArrayList<ScheduleDateTag>();
		ArrayList<Integer[]> datetag = new ArrayList<Integer[]>();
		datetag = CalendarDB.getInstance().getDatesThisMonth(year, month);
		for (int i = 0; i < datetag.size(); i++)
		{
			// Each Integer[] row becomes a tag built from its first three elements; with no rows
			// the result is an empty list.
			ScheduleDateTag sdt = new ScheduleDateTag(datetag.get(i)[0],
					datetag.get(i)[1], datetag.get(i)[2]);
			dateTagList.add(sdt);
		}
		return dateTagList;
	}

	/**
	 * 判断某一天是否有具体的安排的记录
	 */
	public int isHaveRecOfThisDay(int year, int month, int day)
	{
		return isHaveRecOfWorkPlanThisDay(year, month, day);
	}

	/**
	 * 判断某一天是否有具体的工作计划
	 */
	private int isHaveRecOfWorkPlanThisDay(int year, int month, int day)
	{
		String date;
		String monthStr;
		if (month < 10)
		{
			monthStr = "0" + month;
		}
		else
		{
			monthStr = month + "";
		}
		String dayStr;
		if (day < 10)
		{
			dayStr = "0" + day;
		}
		else
		{
			dayStr = day + "";
		}
		// Builds a zero-padded key, so month 3 and day 5 give year-03-05, unlike the unpadded text
		// CalendarView compares against.
		date = year + "-" + monthStr + "-" + dayStr;
		int routeid = CalendarDB.getInstance().getRouteIdByDate(date);
		
		return routeid;
	}
}
