/*
 * Shows one leave record passed in through Intent extras: request time, start, end, reason, a
 * state code and a leave-type code. The codes become Chinese labels through if-chains, and a
 * separate seven-entry label table replaces the type label when the enterprise ID is HAITIAN. The
 * title bar shows only a back button that closes the screen.
 */
package com.zenvotec.crm.declare;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

public class LeaveDetailActivity  extends Activity  {

	private int state;
	private int type;
	private String startime;
	private String checkintime;
	private String endtime;
	private String reason;
	private TextView strState;
	private TextView strCheckinTime;
	private TextView strStartime;
	private TextView strEndtime;
	private TextView strType;
	private TextView strReason;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.leavedetail_activity);
		
		initTitleBar();
		
		// A missing int extra defaults to 0. With 0, state falls through to "驳回" (rejected) and
		// type to "培训".
		state=getIntent().getIntExtra("state", 0);
		checkintime=getIntent().getStringExtra("checkintime");
		startime=getIntent().getStringExtra("startime");
		endtime=getIntent().getStringExtra("endtime");
		type=getIntent().getIntExtra("type", 0);
		reason=getIntent().getStringExtra("reason");
			
		strState=(TextView)findViewById(R.id.state);
		strCheckinTime=(TextView)findViewById(R.id.checkintime);
		strStartime=(TextView)findViewById(R.id.start_time);
		strEndtime=(TextView)findViewById(R.id.end_time);
		strType=(TextView)findViewById(R.id.type);
		strReason=(TextView)findViewById(R.id.reason);

		strCheckinTime.setText(checkintime);
		strStartime.setText(startime);
		strEndtime.setText(endtime);
		strReason.setText(reason);
		// State 1 shows pending, 2 shows approved, and any other value shows rejected.
		if(state==1){
			strState.setText("待审");
		}else if(state==2){
			strState.setText("通过");
		}else{
			strState.setText("驳回");
        }
		// Codes 1 to 6 match the position+1 codes that LeaveActivity sends. Every other value, 8
		// included, shows "培训".
		if(type==1){
			strType.setText("事假");
		}else if(type==2){
			strType.setText("病假");
		}else if(type==3){
			strType.setText("调休假");
		}else if(type==4){
			strType.setText("婚假");
		}else if(type==5){
			strType.setText("其他");
		}else if(type==6){
			strType.setText("会议");
		}else {
			strType.setText("培训");
		}
		// This overrides the label set above using leavType[type-1]. It expects type between 1 and
		// 7, since any other value falls outside the seven-entry array.
		if(Global.G.getEnID()==Config.EnID.HAITIAN){
			 String[] leavType={"事假","补休","病假","带薪假","婚假","产假","其它"};
			 strType.setText(leavType[type-1]);
		}
	}
	
	/**
	 * Hides the right button, titles the screen and makes the left button finish the activity.
	 */
	private void initTitleBar()
	{
		Button btnMain=(Button)findViewById(R.id.common_btn_right);
		btnMain.setVisibility(View.INVISIBLE);
		
		TextView tvTitle = (TextView)findViewById(R.id.commontitle_textview);
		tvTitle.setText("假单详情");
		
		Button btnSearch = (Button)findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				LeaveDetailActivity.this.finish();
			}
		});
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same keys that onRestoreInstanceState reads back.
		outState.putInt("state",state);
		outState.putInt("type",type);
		outState.putString("startime", startime);
		outState.putString("endtime",endtime);
		outState.putString("checkintime",checkintime);
		outState.putString("reason",reason);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {


		super.onRestoreInstanceState(savedInstanceState);

		state=savedInstanceState.getInt("state");
		type=savedInstanceState.getInt("type");
		startime=savedInstanceState.getString("startime");
		endtime=savedInstanceState.getString("endtime");
		checkintime=savedInstanceState.getString("checkintime");
		reason=savedInstanceState.getString("reason");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
