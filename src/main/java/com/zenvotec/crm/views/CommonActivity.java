/*
 * A base SherlockActivity that manages the support action bar for its subclasses. onCreate takes
 * the bar and turns on the up arrow. onResume shows or hides the bar according to
 * mIsShowActionBar, and the home item closes the screen. Subclasses can replace the title with a
 * white text view, or inflate a bottom bar of up to two buttons from a ViewStub. The volume-down
 * handling uses a static flag, so one press in any instance arms the second press in every
 * instance.
 */
package com.zenvotec.crm.views;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.R;
import com.zenvotec.framework.screenshot.ScreenShotPreviewDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Base activity with the action bar title. Pressing volume-down twice within 2 seconds opens a
 * screenshot preview.
 */
public class CommonActivity extends SherlockActivity {
    /*标记是否已按下一次,2秒内再按则截屏*/
    private static Boolean mIsScreeShot = false;
    /**
     * Read by onResume and showTitleBack. Only setTitleBarGone clears it.
     */
    private boolean mIsShowActionBar = true;
    private ActionBar mActionBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActionBar = getSupportActionBar();
        // The up arrow is set up here, so a later call to setTitleBarGone does not remove it. The
        // bar is only hidden at the next onResume.
        showTitleBack();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Visibility is applied again on every resume. A flag change made after onCreate therefore
        // takes effect the next time the screen resumes.
        if(mActionBar != null){
            if(mIsShowActionBar){
                mActionBar.show();
            }
            else{
                mActionBar.hide();
            }
        }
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
     * The first press sets the static flag and starts a 2000 ms timer that clears it. A press
     * before the timer fires takes the else branch and opens the preview. That branch does not
     * reset the flag, so every further press inside the same window opens another preview.
     */
    private void shotBy2Click(){
        if(!mIsScreeShot){
            mIsScreeShot = true;
            final Timer timerShot = new Timer();  
            timerShot.schedule(new TimerTask(){
                 @Override    
                 public void run(){
                     mIsScreeShot = false;
                     timerShot.cancel();
                 }    
            }, 2000);              
        }else{
            try {
                // This sleep runs on the thread that delivered the key event, so the UI is blocked
                // for 500 ms before the preview appears.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } 
            // When this activity is embedded in a parent activity, the preview dialog is attached
            // to the parent instead.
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
        // Volume-down returns true, so the system does not also change the volume. Every other key
        // goes to the default handling.
        boolean bRet = true;
        switch(keyCode){
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            shotBy2Click();
            break;
        default:
            bRet = super.onKeyDown(keyCode, event);
            break;
        }
        return bRet;
    }

    /**
     * 设置标题隐藏，需在setContentView之前调用
     */
    public void setTitleBarGone() {
        mIsShowActionBar = false;
        // The long cast selects the ActionBarSherlock overload of requestWindowFeature instead of
        // Activity's int version. Like any window feature request, it must come before
        // setContentView.
        requestWindowFeature((long) Window.FEATURE_NO_TITLE);
    }

    /**
     * 设置标题显示
     */
    public void setTitleBarShow() {
        mIsShowActionBar = true;
    }

    /**
     * 设置标题栏返回按钮
     */
    public void showTitleBack(){
        if(mIsShowActionBar && mActionBar!= null){
            mActionBar.setDisplayHomeAsUpEnabled(true);
            // The home icon is shown only on Honeycomb and later. The up arrow itself is enabled
            // on every version.
            mActionBar.setDisplayShowHomeEnabled(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
        }
    }

    public void setCustomTitle(int resId) {
        setCustomTitle(getResources().getString(resId));
    }

    /**
     * 设置自定义的标题内容
     */
    public void setCustomTitle(String titleStr) {
        // An empty title, or a screen without an action bar, leaves the current title as it is.
        if(TextUtils.isEmpty(titleStr) || mActionBar == null){
            return;
        }
        View customView = LayoutInflater.from(this).inflate(R.layout.common_text_item, null);
        TextView tv = (TextView)customView.findViewById(R.id.text_item);
        tv.setText(titleStr);
        tv.setTextColor(getResources().getColor(R.color.white));
        // The custom view replaces the standard title, and the default title, icon and logo are
        // all switched off so only the white text shows.
        mActionBar.setCustomView(customView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setIcon(null);
        mActionBar.setDisplayUseLogoEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 标题栏返回按钮关闭界面
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, not just home, so no menu selection is passed on to the
        // default handling.
        return true;
    }

    /**
     * 初始化布局中button_inside的两个按钮，文字为空时隐藏该按钮
     */
    public void initInsideButton(String btn1str, View.OnClickListener btn1Listener,
            String btn2str, View.OnClickListener btn2Listener) {
        // Inflating a ViewStub takes it out of the layout. The buttons are therefore meant to be
        // set up once, and a layout without this stub makes the call do nothing.
        ViewStub viewStub = (ViewStub) findViewById(R.id.button_inside);
        if (viewStub == null) {
            return;
        }
        View bottomContainer = viewStub.inflate();
        Button btn1 = (Button) bottomContainer.findViewById(R.id.button_inside_1);
        Button btn2 = (Button) bottomContainer.findViewById(R.id.button_inside_2);
        Button btn3 = (Button) bottomContainer.findViewById(R.id.button_inside_3);
        if (!TextUtils.isEmpty(btn1str)) {
            btn1.setText(btn1str);
            btn1.setOnClickListener(btn1Listener);
        } else {
            btn1.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(btn2str)) {
            btn2.setText(btn2str);
            btn2.setOnClickListener(btn2Listener);
        } else {
            btn2.setVisibility(View.GONE);
        }
        // The third button is hidden in every case, since this method only supports two.
        btn3.setVisibility(View.GONE);
    }

    public void initInsideButton(int btn1str, View.OnClickListener btn1Listener,
            int btn2str, View.OnClickListener btn2Listener) {
        // A resource id of 0 becomes empty text, which hides that button.
        initInsideButton((btn1str == 0) ? "" : getString(btn1str), btn1Listener,
                (btn2str == 0) ? "" : getString(btn2str), btn2Listener);
    }
}
