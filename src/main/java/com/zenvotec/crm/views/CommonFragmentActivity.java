/*
 * Base activity that sets up the action bar with an up arrow and reapplies a show/hide choice on
 * every resume. It sets either a plain or a custom-view title and finishes on the home item. It
 * also opens a screenshot preview when volume-down is pressed twice within two seconds.
 */
package com.zenvotec.crm.views;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.R;
import com.zenvotec.framework.screenshot.ScreenShotPreviewDialog;

import java.util.Timer;
import java.util.TimerTask;

public class CommonFragmentActivity extends SherlockFragmentActivity{
	/**
	 * Static, so the two-press window is shared by every instance of this class.
	 */
	private static Boolean mIsScreeShot = false;
	private boolean mIsShowActionBar = true;
	private ActionBar mActionBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActionBar = getSupportActionBar();
		showTitleBack();
	}	

	@Override
	protected void onResume() {
		super.onResume();
		
		if(mActionBar != null){
			if(mIsShowActionBar){
				mActionBar.show();
			}
			else{
				mActionBar.hide();
			}
		}
	}
		
	/**
	 * The first press sets the flag and starts a Timer that clears it on its own thread after 2000
	 * ms. A press while the flag is set sleeps 500 ms on the calling thread and opens the preview
	 * without clearing it. E.g. presses at 0 s, 1.5 s and 1.8 s open the preview twice, and a
	 * press at 2.5 s only arms it.
	 */
	private void shotBy2Click(){
		if(!mIsScreeShot){
			mIsScreeShot = true;
			final Timer timerShot = new Timer();
			timerShot.schedule(new TimerTask(){

				@Override
				public void run() {
					mIsScreeShot = false;
					timerShot.cancel();
				}
			}, 2000);
		}
		else{
			try{
				Thread.sleep(500);
			}catch (InterruptedException e) {  
            e.printStackTrace(); 
			}
			// When this activity is embedded as a child of another, the dialog uses the parent
			// activity.
			Activity activity = getParent();
			if(activity != null){
				new ScreenShotPreviewDialog(activity).show();
			}else{
				new ScreenShotPreviewDialog(this).show();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes volume-down, so the volume is not changed while this activity
		// has focus.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			shotBy2Click();
			return true;
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 设置标题显示
	 */
	public void setTitleBarShow() {
		mIsShowActionBar = true;
	}

	/**
	 * 设置标题隐藏
	 */
	public void setTitleBarGone() {
		mIsShowActionBar = false;
		// The window feature has to be requested before content is set, so this must be called
		// early; onResume then hides the bar on each resume.
		requestWindowFeature((long) Window.FEATURE_NO_TITLE);
	}
	
	/**
     * 设置标题栏返回按钮
     */
    public void showTitleBack(){
		if(mIsShowActionBar && mActionBar!= null){
			mActionBar.setDisplayHomeAsUpEnabled(true);
			
			// Below Honeycomb the home icon is hidden, leaving only the up indicator.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
					mActionBar.setDisplayShowHomeEnabled(false);
			}
			else{
				mActionBar.setDisplayShowHomeEnabled(true);
			}
		}       
    }
    
	public void setCustomTitle(int resId) {
		setCustomTitle(getResources().getString(resId));
	}
	
	/**
	 * 设置自定义的标题内容
	 * 
	 * @param titleStr
	 *            标题内容
	 */
	public void setCustomTitle(String titleStr) {
		if(TextUtils.isEmpty(titleStr)){
			return;
		}
		
		if(mActionBar != null){
				// From API 14 the title is a white custom view from common_text_item, with the
				// built-in title, icon and logo turned off; older versions use plain setTitle.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){		// 4.0
					View customView = LayoutInflater.from(this).inflate(R.layout.common_text_item, null);
					
					TextView tv = (TextView)customView.findViewById(R.id.text_item);
					tv.setText(titleStr);
					tv.setTextColor(getResources().getColor(R.color.white));
					
					mActionBar.setCustomView(customView);
					mActionBar.setDisplayShowCustomEnabled(true);      
					mActionBar.setDisplayShowTitleEnabled(false);
					mActionBar.setIcon(null);
					mActionBar.setDisplayUseLogoEnabled(false); 
				}
				else{
					mActionBar.setTitle(titleStr);
				}
		}
    }  
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Home finishes the activity; other items go to the superclass.
    	if (item.getItemId() == android.R.id.home)
    	{
    	   finish();
    	   return true;
    	}
    	
        return super.onOptionsItemSelected(item);
    } 
}
