package com.zenvotec.crm.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zenvotec.framework.screenshot.ScreenShotPreviewDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Base activity. Pressing volume-down twice within 2 seconds opens a screenshot preview.
 */
public class CommonActivity extends Activity {
    /*标记是否已按下一次,2秒内再按则截屏*/
    private static Boolean mIsScreeShot = false;

    @Override
    protected void onResume() {
        super.onResume();
    }

   
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    /**
     * The flag is static, so it is shared by every instance. The first press arms it and a Timer
     * clears it after 2000 ms. A press while it is armed opens the preview.
     */
    private void shotBy2Click(){
        if(!mIsScreeShot){
            mIsScreeShot = true;
            Timer timerShot = new Timer();  
            timerShot.schedule(new TimerTask(){
                 @Override    
                 public void run(){
                     mIsScreeShot = false;
                 }    
            }, 2000);              
        }else{
            try {
                // Blocks the calling thread for 500 ms before the preview opens.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } 
            // When this activity is hosted inside a parent activity, the preview is shown on the
            // parent.
            Activity activity = getParent();
            if(null != activity){
                new ScreenShotPreviewDialog(getParent()).show();
            }else{
                new ScreenShotPreviewDialog(this).show();
            }        
        }
    }  

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = true;
        switch(keyCode){
        // Volume-down is consumed (returns true), so the system volume does not change. Other keys
        // go to super.
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            shotBy2Click();
            break;
        default:
            bRet = super.onKeyDown(keyCode, event);
            break;
        }
        return bRet;
    }  
    
}
