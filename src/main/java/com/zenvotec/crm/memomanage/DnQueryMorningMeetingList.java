/*
 * Serializable AppType carrying a list of DnQueryMorningMeeting, which stays null until
 * setMorningMeetings is called.
 */
package com.zenvotec.crm.memomanage;

import com.zenvotec.framework.common.AppType;

import java.io.Serializable;
import java.util.List;

public class DnQueryMorningMeetingList implements AppType,Serializable {
	private static final long serialVersionUID = -8230684849960080231L;
	private List<DnQueryMorningMeeting> morningMeetings = null;
	public List<DnQueryMorningMeeting> getMorningMeetings() {
		return morningMeetings;
	}
	public void setMorningMeetings(List<DnQueryMorningMeeting> morningMeetings) {
		this.morningMeetings = morningMeetings;
	}
	@Override
	public String toString() {
		return "DnQueryMorningMeetingList [morningMeetings=" + morningMeetings
				+ "]";
	}
	
}
