/*
 * Carries one schedule entry for a visit: a calendar ID, a person's ID and name, and a route
 * string, each stored as given and returned unchanged by its getter.
 */
package com.zenvotec.crm.basicinfo;

public class GoVisit {
	//排班表id
	private int CalendarID;
	//人员名字
	private String PeopleName;
	//路线
	private String Route;
	
	//人员id
	private int  PeopleID;

	public int getCalendarID() {
		return CalendarID;
	}

	public void setCalendarID(int calendarID) {
		CalendarID = calendarID;
	}

	public String getPeopleName() {
		return PeopleName;
	}

	public void setPeopleName(String peopleName) {
		PeopleName = peopleName;
	}

	public String getRoute() {
		return Route;
	}

	public void setRoute(String route) {
		Route = route;
	}

	public int getPeopleID() {
		return PeopleID;
	}

	public void setPeopleID(int peopleID) {
		PeopleID = peopleID;
	}
}
