/*
 * Shows the time of the last visit to a shop and, when the current visit type is JSH_JXSBF, the
 * last-visit matter text. onCreate loads the stored last-visit record before findViews, so the
 * text views are set from it. refreshView reloads both strings from a new record and updates
 * whichever views exist. Only the shop id and visit time go into saved instance state.
 */
package com.zenvotec.crm.visit;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;

public class LastVisitTimeActivity extends Activity {
	private TextView textViewLasttime;
	private TextView textViewLastCommunication;
	private CrmApplication crmApplication;
	private SQLiteDatabase sqLiteDatabase;
	
	private int shopID;
	/**
	 * Start empty so the views show blank text when no record is found.
	 */
	private String lastVisitTime = "";
	private String lastVisitCommunication = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mdbf_lastvisittime);
		crmApplication = (CrmApplication) getApplication();
		sqLiteDatabase = crmApplication.getSQLDatabase();
		shopID = this.getIntent().getIntExtra("ShopID", 0);
		getLastVisitTime(shopID);
		findViews();
	}
	
	private void getLastVisitTime(int id) {
		LastVisitForm lastVisitData = QueryLastVisitData.getLastVisitData(sqLiteDatabase, id);
		initLastVisitTime(lastVisitData);
	}
	
	//获取上次拜访时间
	private void initLastVisitTime(LastVisitForm lastVisitData) {
		// A null record keeps the previous strings; null fields become "" so setText never
		// receives null.
		if (lastVisitData != null) {			
			lastVisitTime = lastVisitData.getLastVisitTime();
			lastVisitCommunication = lastVisitData.getLastMatter();
			if (lastVisitTime == null) lastVisitTime = "";
			if (lastVisitCommunication == null) lastVisitCommunication = "";
		}
	}
	
	private void findViews(){
		textViewLasttime = (TextView) findViewById(R.id.lasttime);
		textViewLasttime.setText(lastVisitTime);
		
		// Outside this visit type, textViewLastCommunication stays null, and refreshView checks
		// for that before using it.
		if (Global.G.getVisitType() == Config.VisitType.JSH_JXSBF) {
			findViewById(R.id.lasttime_communication_layout).setVisibility(View.VISIBLE);
			textViewLastCommunication = (TextView) findViewById(R.id.lasttime_communication);
			textViewLastCommunication.setText("上次拜访沟通事宜：" + lastVisitCommunication);
		}
	}
	
	public void refreshView(LastVisitForm lastVisitData) {
		initLastVisitTime(lastVisitData);
		if (textViewLasttime != null) textViewLasttime.setText(lastVisitTime);
		if (textViewLastCommunication != null) textViewLastCommunication.setText("上次拜访沟通事宜：" + lastVisitCommunication);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {		
		super.onRestoreInstanceState(savedInstanceState);
		shopID = savedInstanceState.getInt("shopID");
		// lastVisitCommunication is never saved, so it is not restored here.
		lastVisitTime = savedInstanceState.getString("lastVisitTime");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("shopID", shopID);
		outState.putString("lastVisitTime", lastVisitTime);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		lastVisitTime = null;
	}
}
