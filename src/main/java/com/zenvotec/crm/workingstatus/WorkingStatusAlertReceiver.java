/*
 * Shows a dialog reminding the user to upload a work-status selfie when a broadcast arrives near
 * one of the stored work-point times. It reads every point from WorkPointTimeDB and picks the
 * first whose absolute getRemindTime value is at most 600.
 */
package com.zenvotec.crm.workingstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvotec.crm.views.ShowMsgDialogActivity;

import java.util.List;

public class WorkingStatusAlertReceiver extends BroadcastReceiver {
	
	public static final String WORKINGSTATUSALERT="android.intent.action.WORKING_STATUS_ALERT";

	private String reminderTime;
	private List<FormWorkPointTime> allPointTimeInfo;
	@Override
	public void onReceive(Context context, Intent intent) {
		allPointTimeInfo = WorkPointTimeDB.getInsatance().getAllPointTimeInfo();
		long devalue=0;
		if (allPointTimeInfo != null) {
			for (int i = 0; i < allPointTimeInfo.size(); i++) {
				String point = allPointTimeInfo.get(i).getWorkPoint();
				//时间节点与当前时间的差值在600以内时弹出提醒
				devalue = Math.abs(LSWorkingStatusActivity.getRemindTime(point, 0));
				if(devalue <= 600){
					reminderTime = point;
					break;
				}
			}
		}
		
		if(!TextUtils.isEmpty(reminderTime)){
			Intent i = new Intent(context,ShowMsgDialogActivity.class);
			i.putExtra("showMsg","请于" + reminderTime + "时间之前上传工作状态自拍照片，前后十五分钟拍照有效。");
			// Starting an activity from a receiver's non-activity context requires the new-task
			// flag.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
		
	}

}
