/*
 * Screen that starts and stops the CheckServerService background check and shows its counters. The
 * running flag is read from PrefsSys on create, flipped and saved by the title button, and applied
 * by controlCheckService. That method starts or stops the service and the timer together. On each
 * tick, timerListener redraws the status from the service's static counters and re-arms the timer.
 * onResume also warns when the check image directory holds fewer than ten entries.
 */
package com.zenvotec.crm.servercheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.ActionMenuItemId;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;

import java.io.File;

public class CheckServerActivity extends CommonActivity {
    /**
     * Period passed to each Timer.start; every tick re-arms with this same value.
     */
    private static final int TIMEOUT_PERIOD = 2000;
    private boolean isRunning = false;
    private TextView mStatusTv;
    private Timer mTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_server_activity);
        setCustomTitle("服务器巡检");
        // Restores the flag saved by the button handler, so the label and service state carry over
        // when the screen is reopened.
        isRunning = PrefsSys.isCheckRun();
        initInsideButton(null, null, isRunning?"停止":"开始", startCheckListener);
        mStatusTv = (TextView)findViewById(R.id.text_check_status);
        mTimer = new Timer(timerListener);
        // Started even when the flag is false; onResume's controlCheckService then stops it.
        mTimer.start(TIMEOUT_PERIOD);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // ID1's ordinal is the id that onOptionsItemSelected matches to open CheckSettingActivity.
        menu.add(Menu.NONE, ActionMenuItemId.ID1.ordinal(), 0, getResources().getString(R.string.setting)).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == ActionMenuItemId.ID1.ordinal()) {
            Intent intent = new Intent();
            intent.putExtra("IsAdd", true);
            intent.setClass(this, CheckSettingActivity.class);
            startActivity(intent);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from settings re-applies the saved state to the
        // service and the timer.
        controlCheckService();
        File fp = new File(Constant.CHECK_IMAGE_DIR);
        if(fp.exists()){
            // listFiles returns null when the directory can't be listed, which is warned about
            // like too few files. Every entry counts, not only jpg files.
            File[] fileList = fp.listFiles();
            if(fileList == null || fileList.length<10){
                new WarningView().toast(this, "请在SD卡的 crm\\testimage 目录下添加10张后缀名为jpg的图片文件!");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the timer also stops a late tick from re-arming, since onPeriod checks for null.
        if (mTimer != null) {
            mTimer.stop();
            mTimer = null;
        }
    }

    private void controlCheckService() {
        Context appContext = CrmApplication.getAppContext();
        Intent intent = new Intent();
        // The service is started and stopped through the application context rather than this
        // activity.
        intent.setClass(appContext, CheckServerService.class);
        if (isRunning) {
            appContext.startService(intent);
            mTimer.start(TIMEOUT_PERIOD);
        } else {
            appContext.stopService(intent);
            mTimer.stop();
        }

    }

    private void refreshCheckState() {
        if (isRunning) {
            String content = "当前工作状态: 进行中\n\n";
            // Counters come from static getters on CheckServerService, so no binding is needed.
            content += String.format("发送巡检请求次数: %d \n\n登录服务器错误次数: %d \n\n", CheckServerService.getTotalCount(), CheckServerService
                    .getLoginErrorCount());
            content += String.format("业务网站错误次数: %d \n\n图片服务器错误次数: %d", CheckServerService.getLinkErrorCount(), CheckServerService.getPhotoErrorCount());
            mStatusTv.setText(content);
        } else {
            mStatusTv.setText("当前工作状态: 停止");
        }
    }

    private View.OnClickListener startCheckListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Flip, persist, then refresh the text before applying, so the status shows the new
            // state at once.
            isRunning = !isRunning;
            PrefsSys.setCheckRun(isRunning);
            refreshCheckState();
            // The label is changed only when the clicked view is a TextView.
            if (v instanceof TextView) {
                if (isRunning)
                    ((TextView) v).setText("停止");
                else
                    ((TextView) v).setText("开始");
            }
            controlCheckService();
        }
    };

    private TimerListener timerListener = new TimerListener() {
        @Override
        public void onPeriod(Object obj) {
            refreshCheckState();
            // Re-arming on every tick keeps the refresh going until stop or onDestroy clears the
            // timer.
            if (mTimer != null)
                mTimer.start(TIMEOUT_PERIOD);
        }
    };
}
