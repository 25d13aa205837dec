/*
 * Tab screen that embeds two child activities, AffairActivity and AlreadyDeclareAffairActivity, as
 * the pages of a two-tab layout and opens with comeToPage1. It keeps the selected tab, along with
 * the start and end dates held by the embedded AffairActivity, across state save and restore.
 */
package com.zenvotec.crm.declareaffair;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonTabActivity;

import java.util.ArrayList;

public class AffairDeclareGroupActivity extends CommonTabActivity{

	private LinearLayout mOtherlayout1;
	private LinearLayout mOtherlayout2;
	private int mCurTabIndex ;
	private LocalActivityManager mLocalActivityManager;
	private AffairActivity mAffairActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(R.layout.common_tab_page2, 
				getResources().getString(R.string.declareaffair_affairdeclaregroupactivity_affair), 
				null, 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, null);
		
		//定制标题名字
		ArrayList<String> titleArray = new ArrayList<String>();
		titleArray.add(getResources().getString(R.string.declareaffair_affairdeclaregroupactivity_register_affair));
		titleArray.add(getResources().getString(R.string.declareaffair_affairdeclaregroupactivity_already_register_affair));
		this.setTitleArray(titleArray);
		this.initView();
		// addActivityView needs the common_tab_page2 layout set above, since it looks up
		// linearlayout_other_1 and linearlayout_other_2 in it.
		this.addActivityView();
	}
	@Override
	public void addActivityView() {
		mOtherlayout1 = (LinearLayout) this.findViewById(R.id.linearlayout_other_1);
		Intent intent1 = new Intent(AffairDeclareGroupActivity.this,  AffairActivity.class);
        // Each child is started under its own id; test1 is used below to fetch the AffairActivity
        // instance whose dates are saved and restored.
        Window subActivity1 = getLocalActivityManager().startActivity("test1", intent1);
		mOtherlayout1.addView(subActivity1.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		mOtherlayout2 = (LinearLayout) this.findViewById(R.id.linearlayout_other_2);
		Intent intent2 = new Intent(AffairDeclareGroupActivity.this,  AlreadyDeclareAffairActivity.class);
        Window subActivity2 = getLocalActivityManager().startActivity("test2", intent2);
		mOtherlayout2.addView(subActivity2.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mLocalActivityManager = getLocalActivityManager(); 
		// The cast holds because test1 was started with AffairActivity above; the save and restore
		// methods read and write this reference.
		mAffairActivity = (AffairActivity)mLocalActivityManager.getActivity("test1");	
		
		this.comeToPage1();

	}
	
	@Override  
	protected void onSaveInstanceState(Bundle outState) {  
		
	    super.onSaveInstanceState(outState);  
	    // Needs mAffairActivity, which addActivityView sets during onCreate.
	    mCurTabIndex = this.getSelectedPage();
	    outState.putInt("mCurTabIndex",  mCurTabIndex);  
	    outState.putString("mStrStartDate", mAffairActivity.getmStrStartDate());  
	    outState.putString("mStrEndDate",  mAffairActivity.getmStrEndDate());  
	    
	}  
	  
	@Override  
	protected void onRestoreInstanceState(Bundle savedInstanceState) {  
	
	    // Android calls this after onCreate, so mAffairActivity is already set; the dates go both
	    // to the visible text fields and to the AffairActivity fields.
	    super.onRestoreInstanceState(savedInstanceState);  
	    mCurTabIndex = savedInstanceState.getInt("mCurTabIndex") ;
		mAffairActivity.getmStartDateTex().setText(savedInstanceState.getString("mStrStartDate"));
		mAffairActivity.getmEndDateTex().setText(savedInstanceState.getString("mStrEndDate"));  
         mAffairActivity.setmStrStartDate(savedInstanceState.getString("mStrStartDate"));
        mAffairActivity.setmStrEndDate(savedInstanceState.getString("mStrEndDate"));
        
        // A saved index of 0 reopens page 0; any other value, such as 1, reopens page 1.
        if (mCurTabIndex == 0)
        {
        	this.comeToPage0();
        }
        else
        {
        	this.comeToPage1();
        }

	}  
}
