/*
 * Shows a read-only detail screen for one activity report under a title bar whose left button
 * closes it. onCreate copies four string extras from the launching intent into fields and then
 * into four text views. The same four fields are saved to and restored from the instance state
 * under the intent's key names, but only onCreate writes them into the views.
 */
package com.zenvotec.crm.declare;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

public class ActionDetailActivity extends Activity
{
	private TextView     strStartime;
	private TextView     strEndtime;
	private TextView     strType;
	private TextView     strRemark;
	
	/**
	 * Values of the intent extras "startime", "endtime", "activityReportType" and "remark"; a
	 * missing extra leaves the field null.
	 */
	private String       startime;
	private String       endtime;
	private String       activityReportType;
	private String       remark;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitydetail_activity);
		
		initTitleBar();
		
		startime =getIntent().getStringExtra("startime");
		endtime =getIntent().getStringExtra("endtime");
		activityReportType = getIntent().getStringExtra("activityReportType");
		remark = getIntent().getStringExtra("remark");
		

		// The views exist only after setContentView above, so these lookups must stay after it or
		// they return null.
		strStartime =(TextView) findViewById(R.id.start_time);
		strEndtime =(TextView) findViewById(R.id.end_time);
		strType=(TextView) findViewById(R.id.type);
		strRemark=(TextView) findViewById(R.id.reason);
		
		// TextView.setText(null) shows empty text, so an absent extra yields a blank field rather
		// than a crash.
		strStartime.setText(startime);
		strEndtime.setText(endtime);
		strRemark.setText(remark);
		strType.setText(activityReportType);
	}
	
	/**
	 * Hides the right title button, sets the fixed title, and makes the left button, widened to
	 * getTwoWidth(), finish the activity.
	 */
	private void initTitleBar()
	{
		Button btn_rightButton = (Button)findViewById(R.id.common_btn_right);
		btn_rightButton.setVisibility(View.INVISIBLE);
		TextView commontitle=(TextView)findViewById(R.id.commontitle_textview);
		commontitle.setText("活动详情");
		Button btn_leftButton = (Button)findViewById(R.id.common_btn_left);
		btn_leftButton.setVisibility(View.VISIBLE);
		btn_leftButton.setWidth(Global.G.getTwoWidth());
		btn_leftButton.setOnClickListener(new ZenvotecOnClickListener()
		{
			@Override
			public void onNewClick(View v)
			{
				finish();
			}
		});
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		// These keys must match the ones written in onSaveInstanceState; renaming one side
		// silently restores null.
		activityReportType = savedInstanceState.getString("activityReportType");
		startime = savedInstanceState.getString("startime");
		endtime = savedInstanceState.getString("endtime");
		remark = savedInstanceState.getString("remark");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		outState.putString("activityReportType", activityReportType);
		outState.putString("startime", startime);
		outState.putString("endtime", endtime);
		outState.putString("remark", remark);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
