/*
 * Screen for filing an activity report: the user picks start and end dates, a report type and a
 * remark, then submits them. onCreate loads type names and ids from the local auxiliary table,
 * builds one section of four rows and wires the submit button. The button validates the dates and
 * the online login, then starts an ActionAsyncTask. The task posts the form in the background and
 * hands its result to ActionApplyHandler, which closes the progress dialog and either shows a
 * failure alert or finishes the screen. mRunning blocks a second submission while one is in
 * flight.
 */
package com.zenvotec.crm.declare;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.ZenvotecDateView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;

public class ActionApplyActivity extends BaseActivity{
    private SQLiteDatabase mSQLiteDatabase = null;
    private Handler handler;
    /**
     * Also the remark row's limit. The local num in loadData does not change this field.
     */
    private int num = 50;        //备注最大字数
    /**
     * Both dates start as today's date and are replaced through the pickers. Submission is
     * rejected if either is empty.
     */
    private String strStartDate = GpsUtils.getDate();  //开始时间
    private String strEndDate = GpsUtils.getDate();    //结束时间
    private int typeChoose;
    /**
     * Runs parallel to leavType: index i holds the id of the i-th displayed name. Both arrays stay
     * null when no types are loaded.
     */
    private int[] ReportTypeIdArray;
    private Dialog progressDialog;    //进度条对象
    private ActionAsyncTask mActionAsyncTask;
    private Calendar calendar;
    private String[] leavType;        //类型
    private boolean isFirst = true;   //是否是第一次打开该页面
    private boolean mRunning = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar=Calendar.getInstance();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
        // Must run before the rows are built, because the type row takes leavType as its entries.
        loadData();
        final LinkedList<Data> dataList = new LinkedList<Data>();
        commonView.init("活动报备", "提交", new ZenvotecOnClickListener() {
            
            @Override
            public void onNewClick(View v) {
                ActionApplyActivity.this.finish();

            }
        }, new ZenvotecOnClickListener() {
            
            @Override
            public void onNewClick(View v) {
                // Checks run in this order: both dates present, start before end as judged by
                // GpsUtils, online login, and no submission already running.
                if(strStartDate.length()==0||strEndDate.length()==0)
                {
                    new ShowWarningDialog().openAlertWin(ActionApplyActivity.this, "请输入起止时间", false);
                    return;
                }
                if(!GpsUtils.isStartDateBeforeEndDate(strStartDate, strEndDate)) //活动报备 判断起始时间和结束时间
                {
                    new ShowWarningDialog().openAlertWin(ActionApplyActivity.this, "起止时间错误，请重新输入", false);
                    return;
                }
                if(!Global.G.getIsWebLogin()){
                    new ShowWarningDialog().openAlertWin(ActionApplyActivity.this, "当前为离线登录状态，无法提交", false);
                    return;
                }
                // Set here and cleared by the handler or by cancelling the dialog, so repeated
                // taps start only one task.
                if(!mRunning) {
                    mRunning = true;
                    handler = new ActionApplyHandler();
                    progressDialog = ProgressDialog.show(ActionApplyActivity.this, "请等待", "正在提交数据...");
                    progressDialog.setCancelable(true);
                    // Cancelling the dialog also cancels the task. A cancelled AsyncTask skips
                    // onPostExecute, so the handler receives no message for it.
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mRunning = false;
                            if (progressDialog != null && mActionAsyncTask != null) {
                                mActionAsyncTask.cancel(true);
                            }
                        }  
                    });
                    mActionAsyncTask = new ActionAsyncTask(ActionApplyActivity.this, handler);
                    // Argument order must match the casts in ActionAsyncTask.doInBackground: url,
                    // method name, serial number, start date, end date, type id and remark. Index
                    // 3 is the remark row, so the order in which rows are added below matters.
                    mActionAsyncTask.execute(Global.G.getJsonUrl(), "Up_ActivityReport", Integer.valueOf(1),
                            strStartDate, strEndDate, Integer.valueOf(typeChoose),
                            dataList.get(3).content);
                }
            }
        });
        // Rows 0 and 1 are the date rows that didSelectRowAtIndexPath opens pickers for.
        dataList.add(new Data("开始时间:", "", "请选择", R.drawable.down_arrow, R.layout.text_listview_item, 0));
        dataList.add(new Data("结束时间:", "", "请选择", R.drawable.down_arrow, R.layout.text_listview_item, 0));
        dataList.add(new Data("报备类型:", "请选择", R.drawable.down_arrow, R.layout.spinner_listview_item, new AdapterView.OnItemSelectedListener() {
            // When no ids were loaded, this falls back to position + 1, so the first entry gives
            // type 1.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // typeChoose is the stored type id of the selected entry.
                typeChoose = ReportTypeIdArray != null ? ReportTypeIdArray[position] : position + 1;
                dataList.get(2).maxnum = position;
                // The flag flips on every call, so refreshTableView runs on the second, fourth and
                // other even-numbered calls. It is skipped on the odd ones, including the first.
                if (isFirst){
                    isFirst = false;
                } else {
                    isFirst = true;
                    commonView.refreshTableView();
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {
                
            }
        }, leavType, 0));
        // Remark row at index 3, limited to num characters.
        dataList.add(new Data("", R.layout.edittext_remarks_listview_item, num, ""));
        datas.add(dataList);
        datas.get(0).get(0).content = strStartDate;   //开始时间
        datas.get(0).get(1).content = strEndDate;     //结束时间

        commonView.setDataSource(this);
        commonView.setDelegate(this);
        
        this.setContentView(commonView);
        
    }
    
    /**
     * Fetches the "ActivityReportType" codes into two lists and copies them into leavType and
     * ReportTypeIdArray at matching indexes. With no codes, both arrays stay null.
     */
    private void loadData() {
        ArrayList<String> nameStrArr = new ArrayList<String>();
        ArrayList<Integer> idArr = new ArrayList<Integer>();
        Auxinfo.getUserCode(mSQLiteDatabase, idArr, nameStrArr, "ActivityReportType");
        int num = idArr.size();
        if (num > 0) {
            leavType = new String[num];
            ReportTypeIdArray = new int[num];
            for(int i = 0; i < num; i++) {
                leavType[i] = nameStrArr.get(i);
                ReportTypeIdArray[i] = idArr.get(i);
            }
        } else {
            return;
        }
    }

    @Override
    public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
        int year;
        int month;
        int day;
        // Only rows 0 and 1 of section 0 react; every other row does nothing here.
        if (indexPath.getSection() == 0){
            int position = indexPath.getRow();
            if (position == 0) {//开始日期
                // An empty date falls back to today from calendar. Otherwise year, month and day
                // come from GpsUtils.getDateBytes, with the month reduced by one to match the
                // zero-based Calendar.MONTH used in the empty branch.
                if (strStartDate.length()==0) year = calendar.get(Calendar.YEAR);
                else
                    year = GpsUtils.getDateBytes(strStartDate)[0];
                if (strStartDate.length()==0) month = calendar.get(Calendar.MONTH);
                else
                    month = GpsUtils.getDateBytes(strStartDate)[1]-1;
                if (strStartDate.length()==0) day = calendar.get(Calendar.DATE);
                else
                    day = GpsUtils.getDateBytes(strStartDate)[2];
                
                new ZenvotecDateView(this,new ZenvotecDateView.DateListener() {
                    
                    @Override
                    public void onDateChange(int year, int monthOfYear, int dayOfMonth) {
                        // Builds year-MM-dd with a two-digit month and day, so month 3 and day 7
                        // become "03" and "07". monthOfYear is written exactly as received.
                        String formatStr ="00";
                        StringBuffer strBuf= new StringBuffer();
                        DecimalFormat df = new DecimalFormat(formatStr);
                        strBuf.append(year).append("-");
                        strBuf.append(df.format(monthOfYear)).append("-");
                        strBuf.append(df.format(dayOfMonth));
                        
                        strStartDate = strBuf.toString();
                        datas.get(0).get(0).content = strStartDate;
                        datas.get(0).get(0).hint = GpsUtils.getDate();
                        commonView.refreshListView(0);
                    }
                }, year, month, day);
            }
            // Same steps as the start date, but they read and write strEndDate and row 1.
            if (position == 1) {//结束日期
                if (strEndDate.length()==0) year = calendar.get(Calendar.YEAR);
                else
                    year = GpsUtils.getDateBytes(strEndDate)[0];
                if (strEndDate.length()==0) month = calendar.get(Calendar.MONTH);
                else
                    month = GpsUtils.getDateBytes(strEndDate)[1]-1;
                if (strEndDate.length()==0) day = calendar.get(Calendar.DATE);
                else
                    day= GpsUtils.getDateBytes(strEndDate)[2];
                
                new ZenvotecDateView(this,new ZenvotecDateView.DateListener() {
                    
                    @Override
                    public void onDateChange(int year, int monthOfYear, int dayOfMonth) {
                        String formatStr ="00";
                        StringBuffer strBuf= new StringBuffer();
                        DecimalFormat df = new DecimalFormat(formatStr);
                        strBuf.append(year).append("-");
                        strBuf.append(df.format(monthOfYear)).append("-");
                        strBuf.append(df.format(dayOfMonth));
                        
                        strEndDate = strBuf.toString();
                        datas.get(0).get(1).content = strEndDate;
                        datas.get(0).get(1).hint = GpsUtils.getDate();
                        commonView.refreshListView(0);
                    }
                }, year, month, day);
            }
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        num = savedInstanceState.getInt("num");
        strStartDate = savedInstanceState.getString("strStartDate");
        strEndDate = savedInstanceState.getString("strEndDate");
        datas.get(0).get(0).content = strStartDate;
        datas.get(0).get(1).content = strEndDate;
        commonView.refreshListView(0);
        typeChoose = savedInstanceState.getInt("typeChoose");
        isFirst = savedInstanceState.getBoolean("isFirst");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putInt("num", num);
        outState.putString("strStartDate", strStartDate);
        outState.putString("strEndDate", strEndDate);
        outState.putInt("typeChoose", typeChoose);
        outState.putBoolean("isFirst", isFirst);
    }
    
    @Override
    protected void onDestroy() {
        // Cancelling the task keeps onPostExecute from reaching the handler after the screen is
        // gone. The task's onCancelled then drops its own references.
        if(handler != null){
            handler =null;
        }
        if(mActionAsyncTask != null){
            mActionAsyncTask.cancel(true);
            mActionAsyncTask = null;
        }
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    //接收异步线程消息
    private class ActionApplyHandler extends Handler {

        /**
         * Runs on the main thread with the task's result in msg.obj. A null result, which covers
         * any network or parse exception, or ack type 2 counts as failure and leaves the screen
         * open. Any other result shows a toast and closes the screen.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mRunning = false;
            progressDialog.dismiss();
            ActionInfo actionInfo = (ActionInfo) msg.obj;
            if (actionInfo == null || actionInfo.getAckType() == 2 ){
                new ShowWarningDialog().openAlertWin(ActionApplyActivity.this, "活动报备提交失败", false);
            } else {
                Toast.makeText(ActionApplyActivity.this, "活动报备提交成功", Toast.LENGTH_SHORT).show();
                ActionApplyActivity.this.finish(); //活动报备提交成功后关闭页面
            }
        }
    }
}
