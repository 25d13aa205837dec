package com.zenvotec.crm.views.mycalendar;


// SKELETON
public class ScheduleDateTag {
}
