/*
 * Splash screen. On a fresh launch it shows a full-screen layout, adds a home-screen shortcut if
 * missing, and after 3 seconds on a background thread starts LoginActivity. mIsFirstStartFlag lets
 * onResume pass only once: the first resume sets it, and any later resume finishes the screen and
 * ends the process. After re-creation from saved state the flag is already true, so the first
 * resume ends the process.
 */
package com.zenvotec.crm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.Window;
import android.view.WindowManager;

import com.zenvotec.crm.login.LoginActivity;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.framework.debug.YXLog;

/**
 * 程序起始界面
 */
public class StartActivity extends CommonActivity
{
    private static final String TAG = StartActivity.class.getSimpleName();
    private boolean mIsFirstStartFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // When launched into a task brought to front, the screen closes at once without showing
        // anything.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
        {
            finish();
        }
        else
        {
            // The window feature must be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
            
            setContentView(R.layout.start_activity);
            // The startup work runs only on a fresh creation, never on re-creation.
            if (savedInstanceState == null)
            {
                CrmApplication.getApp().setTest();
                new Thread(new StartThread()).start();
            }
            else
            {
                mIsFirstStartFlag = true;
                YXLog.i(TAG, "onCreate exception");
            }
            if(!ShortCut.hasShortcut(this))
            {
                ShortCut.addShortcut(this);
            }
            
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (!mIsFirstStartFlag)
        {
            mIsFirstStartFlag = true;
            YXLog.i(TAG, "onResume start");
        }
        else
        {
            YXLog.i(TAG, "onResume kill");
            
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Brings back the flag written in onSaveInstanceState.
        mIsFirstStartFlag = savedInstanceState.getBoolean("firstStartFlag");
        YXLog.i(TAG, "onRestoreInstanceState " + mIsFirstStartFlag);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("firstStartFlag", mIsFirstStartFlag);
        YXLog.i(TAG, "onSaveInstanceState " + mIsFirstStartFlag);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        YXLog.i(TAG, "onNewIntent");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        YXLog.i(TAG, "onDestroy ");
    }
    @Override
    public void onBackPressed()
    {
        // super is not called, so the back key does nothing on this screen.
        YXLog.i(TAG, "onBackPressed ");
    }
    /**
     * Waits 3000 ms off the main thread, then opens login with CLEAR_TOP and SINGLE_TOP and no
     * transition animation. An interruption is only logged and login still starts.
     */
    private class StartThread implements Runnable
    {
        public void run()
        {
            try
            {
                Thread.sleep(3000);
            }
            catch (InterruptedException e)
            {
                YXLog.e(TAG, e.toString());
            }
            
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(StartActivity.this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            YXLog.i(TAG, "StartThread");
        }
    }
}
