/*
 * Plain record of one check visit held in a Calendar's check-visit list: a calendar id, a person's
 * id and name, and a route string, each with its own getter and setter.
 */
package com.zenvotec.crm.basicinfo;

public class CheckVisit {
    private int CalendarID;
    private String PeopleName;
    private String Route;
    private int PeopleID;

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
