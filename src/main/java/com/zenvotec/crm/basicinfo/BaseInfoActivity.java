/*
 * Shows download and parse progress for the basic data after login, then opens a main screen or
 * exits the app. onCreate reads the HasMenuGroup extra and starts the query. The shared
 * AutoSynDataProtocol singleton reports progress through onProgressBarChange and the final result
 * code through SendSynDataInformer, which picks success, manual retry, offline mode or an error
 * toast. State is shared through PrefsSys flags (offline login, parse finished, web login) and
 * through mAckType. Each failure branch, exitApp and onDestroy stop the sync singleton.
 */
package com.zenvotec.crm.basicinfo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.MainActivity;
import com.zenvotec.crm.MainTabActivity;
import com.zenvotec.crm.R;
import com.zenvotec.crm.login.RunLogDB;
import com.zenvotec.crm.login.RunLogProtocol;
import com.zenvotec.crm.views.CommonActivity;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.worklog.MobileExceptionSend;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.timer.Timer;
import com.zenvotec.framework.timer.TimerListener;

import java.io.IOException;

import org.json.JSONArray;

/**
 * Progress arrives through the ProgressBarListener callback, and result codes arrive through the
 * inner SendSynDataInformer.
 */
public class BaseInfoActivity extends CommonActivity implements AutoSynDataProtocol.ProgressBarListener{
    private boolean mHasMenuGroup = false;
    private DnSynDataProtocol mDnSynDataProtocol;
    private Context mContext;
    /**
     * Determinate bar for the download, with a 0–100 range set in initView; mProgressBar1 is the
     * animated bar shown while parsing.
     */
    private ProgressBar mProgressBar;
    private ProgressBar mProgressBar1;
    private TextView mTxtHint;
    /**
     * Both lengths are copied from the sync singleton on each progress callback and are used only
     * there.
     */
    private int mTotalDataLen;
    private int mCurDataLen;
    /**
     * The last result code: 0 while a query is sent, 1 when the download is skipped or done,
     * otherwise the value passed to the informer.
     */
    private int mAckType;
    /**
     * False on first entry, and set true only by the retry dialog, so the next startSendQuery uses
     * startSendManualQuery.
     */
    private boolean mIsManual;
    private AutoSynDataProtocol mAutoSynDataProtocol;
    /**
     * The non-cancelable wait dialog from exitApp; the exit timer or onDestroy cancels it.
     */
    private Dialog mProgressDialog;
    /**
     * @Field mCDTimer
     * @todo 基础资料更新成功之后的倒计时等待
     */
    private CountDownTimer mCDTimer;
    // 退出程序定时器
    private Timer mTimer = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_info_activity);
        setCustomTitle(R.string.mainactivity_baseinfo);
        // initData and initView must run before startSendQuery, because that path uses mContext,
        // mHasMenuGroup and the views.
        initData();
        initView();
        startSendQuery();
    }
    private void initData(){
        mContext = this;
        // A missing extra means false, so goToMain opens MainActivity.
        mHasMenuGroup = getIntent().getBooleanExtra(
                "HasMenuGroup", false);
    }
    public void initView(){
        mTxtHint = (TextView) findViewById(R.id.txt_hint);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        // A max of 100 matches the percentage computed in onProgressBarChange.
        mProgressBar.setMax(100);
        mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar));
        mProgressBar1 = (ProgressBar) findViewById(R.id.progressbar1);
        mProgressBar1.setVisibility(View.INVISIBLE);
    }
    private void startSendQuery(){//发送（查询、更新）基础资料
        // With an offline login nothing is downloaded: services start and the main screen opens at
        // once.
        if(PrefsSys.getIsOfflineLogin()){
            mAckType = 1;
            CrmApplication.getApp().startAllService(mContext);
            goToMain();
            return;
        }
        // The query is sent only while the parse-finished flag is false; otherwise nothing is sent
        // and this method does not navigate.
        if(!PrefsSys.getIsBaseInfoParserFinish()){
            mAckType = 0;
            mDnSynDataProtocol = new DnSynDataProtocol();
            mAutoSynDataProtocol = AutoSynDataProtocol.getInstance();
            // Routes this query's progress to onProgressBarChange on this activity.
            mAutoSynDataProtocol.setProgressBarListener(this);
            if(mIsManual){
                AutoSynDataProtocol.getInstance().startSendManualQuery(mDnSynDataProtocol, new SendSynDataInformer());
            }else {
                AutoSynDataProtocol.getInstance().startSendQuery(mDnSynDataProtocol, new SendSynDataInformer());
            }
            
        }else {
            mAckType = 1;
        }
    }
    /**
     * Used for result code 2, which has already set the parse-finished flag to true.
     */
    private void openReloadDialog()//基础资料更新失败时，弹出更新or退出窗口
    {
        String mMsgHint = "基础信息更新失败，是否手动更新?";
        DialogView dv = new DialogView(mContext, new CommonDialog.ConfirmListener()
        {
            @Override
            public void onClick()
            {
                // Without clearing the flag, startSendQuery would skip the download.
                PrefsSys.setIsBaseInfoParserFinish(false);
                mAckType = 0;
                mIsManual = true;
                startSendQuery();
            }
        }, new CommonDialog.CancelListener()
        {
            @Override
            public void onClick()
            {
                exitApp();
            }
        }, mMsgHint);
        dv.show();
        dv.setConfirmBtnText("手动更新");
        dv.setCancelBtnText("退出程序");
    }
    /**
     * Used for result codes 3, 400, 410 and 420. Confirm logs the switch, marks an offline login,
     * starts services and opens the main screen; cancel exits.
     */
    private void startOfflineMode()//弹出选择窗口（是否进入离线模式）
    {
        String mMsgHint = mContext.getResources().getString(
                R.string.login_mainactivity_query_offline);
        DialogView dv = new DialogView(mContext, new CommonDialog.ConfirmListener()
        {
            @Override
            public void onClick()
            {
                WorklogManage.saveWorklog(
                        3, 0,
                        "进入离线模式",
                        1);
                // The persisted flag makes later startSendQuery calls take the offline path and
                // skip the download.
                PrefsSys.setIsOfflineLogin(true);//设置登陆状态
                mAckType = 1;
                CrmApplication.getApp().startAllService(mContext);
                goToMain();
            }
        }, new CommonDialog.CancelListener()
        {
            @Override
            public void onClick()
            {
                exitApp();  // 按钮选择退出程序
            }
        }, mMsgHint);
        dv.show();
        dv.setConfirmBtnText(R.string.login_loginactivity_offline);
        dv.setCancelBtnText("退出程序");
    }

    // 退出程序
    public void exitApp()
    {
        mTxtHint.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mProgressBar1.setVisibility(View.GONE);
        // Clearing the flag makes the next start download the basic data again.
        PrefsSys.setIsBaseInfoParserFinish(false);
        
        JSONArray phoneStatusInfo = RunLogDB.getInstance()
                .getLastPhoneStatusFromDatabase();
        RunLogProtocol.getInstance().startSend(phoneStatusInfo, null);
        
        mProgressDialog = ProgressDialog.show(
                mContext,
                mContext.getString(R.string.please_wait),
                mContext.getString(R.string.login_loginactivity_isexiting));
        // The back key cannot dismiss the dialog while the exit is pending.
        mProgressDialog.setCancelable(false);

        mTimer = new Timer(new TimerListener()
        {
            @Override
            public void onPeriod(Object obj)
            {
                // Stopping here makes the exit steps run once.
                if (mTimer.isRunning())
                {
                    mTimer.stop();
                }
                mTimer = null;

                mProgressDialog.cancel();
                mProgressDialog = null;
                PrefsSys.setIsWebLogin(false);
                PrefsSys.setIsLoginCheck(false);
                AutoSynDataProtocol.getInstance()
                .stopSynData();
                CrmApplication.getApp().exitApp();
            }
        });
        mTimer.start(3000);

    }
    /**
     * Counts 5000 ms in 1000 ms ticks, and integer division shows whole seconds: 3999 ms left
     * gives "(3s)". On finish, services start only if the web login flag is set, then the main
     * screen opens.
     */
    private void startCDTimer()//基础信息成功更新后，倒计时一定时间后跳转到主页
    {
        mCDTimer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTxtHint.setText("基础信息更新成功\n点击进入主页 ("+millisUntilFinished/1000+"s)");
            }
            @Override
            public void onFinish() {
                if(PrefsSys.getIsWebLogin()){
                    CrmApplication.getApp().startAllService(mContext);
                }
                goToMain();
            }
        }.start();
    }
    private void openExitDialog()//退出程序？
    {
        String mMsgHint = getResources().getString(
                R.string.mainactivity_query_quit);
        DialogView dv = new DialogView(mContext, new CommonDialog.ConfirmListener() {
            @Override
            public void onClick() {
                exitApp();
            }
        }, mMsgHint);
        dv.show();
    }
    /**
     * finish() removes this screen, so back from the main screen does not return here.
     */
    private void goToMain()//跳转到主页
    {
            Intent intent = new Intent();
            if(mHasMenuGroup){ //根据菜单分组选择主页
                intent.setClass(mContext, MainTabActivity.class);
            }else{
                intent.setClass(mContext, MainActivity.class);
            }
            startActivity(intent);//进入主页
            finish();
        }
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back asks for confirmation instead of closing; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Cancels the dialog and both timers, so none fires after destruction, and stops the sync
     * whatever the outcome.
     */
    @Override
    public void onDestroy() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }

        if (mProgressBar != null) {
            mProgressBar = null;
        }

        if (mTimer != null) {
            if (mTimer.isRunning())
                mTimer.stop();

            mTimer = null;
        }
        if (mCDTimer != null) {
            mCDTimer.cancel();
            mCDTimer = null;
        }
        AutoSynDataProtocol.getInstance().stopSynData();
        super.onDestroy();
    }
    /**
     * While current is below total, the bar shows a percentage; at or past total, the animated bar
     * shows that parsing is under way.
     */
    @Override
    public void onProgressBarChange()
    {
        mCurDataLen = mAutoSynDataProtocol.getCurDataLen();
        mTotalDataLen = mAutoSynDataProtocol.getTotalDataLen();
        if(mCurDataLen<mTotalDataLen){
            mProgressBar.setVisibility(View.VISIBLE);//显示进度条
            mTxtHint.setText("基础信息下载中……");
            // Multiplying before dividing keeps integer precision: 300 of 1200 gives 300*100/1200
            // = 25.
            mProgressBar.setProgress(mCurDataLen*100/mTotalDataLen);//设置进度百分比
            mProgressBar1.setVisibility(View.INVISIBLE);//隐藏动画进度条
        }else {
            mProgressBar.setVisibility(View.INVISIBLE);//隐藏进度条
            mTxtHint.setText("基础信息解析中……");
            mProgressBar1.setVisibility(View.VISIBLE);//显示动画进度条

        }
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home button asks for confirmation to exit; every item returns true, so all are
        // treated as handled.
        switch (item.getItemId()){
        case android.R.id.home:
            openExitDialog();
            break;
        default:
        }
        return true;
    }
    /**
     * Maps the result code from the sync singleton to the next screen state.
     */
    private class SendSynDataInformer implements Informer  {

        @Override
        public void informer(int ret, AppType info) throws IOException {
            mAckType = ret;
            switch (mAckType) {
            case 1:
                // Code 1 acts only when the parse-finished flag is true; otherwise it does
                // nothing.
                if(PrefsSys.getIsBaseInfoParserFinish()){//基础资料更新成功后跳转到主页
                    WorklogManage.saveWorklog(
                            6, 0,
                            "baseinfo success",
                            1);
                    // Copying the new timestamp to the old one marks this download as the current
                    // baseline.
                    PrefsSys.setOldTimeStamp(PrefsSys.getNewTimeStamp());//新旧时间戳
                    mProgressBar.setVisibility(View.GONE);
                    mProgressBar1.setVisibility(View.GONE);
                    // Centers the hint and makes it a link: a tap skips the countdown and goes to
                    // the main screen.
                    RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) mTxtHint.getLayoutParams();
                    lps.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    mTxtHint.setLayoutParams(lps);
                    mTxtHint.setText("基础信息更新成功\n");
                    mTxtHint.setTextColor(getResources().getColor(R.color.blue));
                    mTxtHint.setClickable(true);
                    mTxtHint.setOnClickListener(new YXOnClickListener() {
                        @Override
                        public void onNewClick(View v) {
                            // Cancelling the countdown keeps onFinish from calling goToMain a
                            // second time.
                            if(mCDTimer!=null){
                                mCDTimer.cancel();
                            }
                            if(PrefsSys.getIsWebLogin()){
                                CrmApplication.getApp().startAllService(mContext);
                            }
                            goToMain();
                        }
                    });
                    mProgressBar1.setVisibility(View.INVISIBLE);
                        startCDTimer();
                    new MobileExceptionSend();
                }
                break;
            // Stops the sync, sets the flag true, logs the failure and offers a manual retry.
            case 2:
                    AutoSynDataProtocol.getInstance().stopSynData();
                    PrefsSys.setIsBaseInfoParserFinish(true);
                    WorklogManage.saveWorklog(6, 0, "基础信息更新失败", 
                            2);
                openReloadDialog(); //弹出选择窗口（是否手动更新？）
                break;
            case 3:
            case 400:
            case 410:
            case 420:
                // These codes stop the sync and offer offline mode.
                AutoSynDataProtocol.getInstance().stopSynData();
                PrefsSys.setIsBaseInfoParserFinish(true);
                startOfflineMode();
                break;
            // Codes 0 and 4 change nothing, and the sync goes on.
            case 0:
            case 4:
                break;
            default:
                // Any other code stops the sync and shows a warning toast for that code.
                AutoSynDataProtocol.getInstance().stopSynData();
                PrefsSys.setIsBaseInfoParserFinish(true);
                new WarningView().toast(mContext, mAckType, null);
                break;
            }
        }
    }

}
