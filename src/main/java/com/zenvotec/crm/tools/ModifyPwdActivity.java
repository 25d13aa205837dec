/*
 * Lets the user change the login password. loadData builds one section of three input rows in
 * mDatas: original, new and confirm. The confirm button's listener checks them before calling the
 * ModifyPwdProtocol singleton. While the request runs, a cancelable progress dialog is shown;
 * cancelling it or destroying the activity stops the request. ModifyInformer receives the outcome,
 * closes the dialog, and then either finishes on success or shows a toast. The three field
 * contents go into the saved instance state and are read back, so typed values survive recreation.
 */
package com.zenvotec.crm.tools;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;

import java.io.IOException;
import java.util.LinkedList;

public class ModifyPwdActivity extends BaseActivity
{
    /**
     * Holds the server reply cast from the informer's result; it is read right after being
     * assigned.
     */
    private DnPwdUpdateProtocol mModifyResult;
    /** 点击确认监听器 */
    private YXOnClickListener mConfirmListener;
    /** 进度对话框 */
    private Dialog mProgressDialog;
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        initLayoutAndTitle(getResources().getString(R.string.tools_toolsactivity_modify_pwd), getResources().getString(R.string.accomplishment),
        		new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, null);
        
        // 初始化数据
        loadData();
        // 设置上下文
        mScrollView.setDataSource(this);
        // loadData has already run, so mDatas holds the three rows when the scroll view is bound
        // to this activity.
        mScrollView.setDelegate(this);
        // Must come before initInsideButton, which receives mConfirmListener; until setListener
        // runs, that field is null.
        setListener();
        // 给确定按钮设置监听器
        initInsideButton(0, null, R.string.tools_modifypwdactivity_confirm_modify, mConfirmListener, 0, null);
    }

    /**
     * 给控件设置监听器
     */
    private void setListener()
    {
        // Row indexes 0, 1 and 2 follow the order rows are added in loadData. Checks run in order:
        // empty original, empty new, empty confirm, then new equal to confirm. The first failing
        // check shows its toast and nothing is sent. For example, original "a", new "b" and
        // confirm "c" pass the emptiness checks but reach the final else with the mismatch
        // message.
        mConfirmListener = new YXOnClickListener()
        {
            @Override
            public void onNewClick(View v)
            {
                // 确认修改密码
                if(mDatas.get(0).get(0).mContent.length() == 0)
                {
                    new WarningView().toast(ModifyPwdActivity.this,
                            getResources().getString(
                                    R.string.tools_modifypwdactivity_please_input_original_password));
                }
                else if(mDatas.get(0).get(1).mContent.length() == 0)
                {
                    new WarningView().toast(ModifyPwdActivity.this,
                            getResources().getString(R.string.tools_modifypwdactivity_please_input_new_password));
                }
                else if(mDatas.get(0).get(2).mContent.length() == 0)
                {
                    new WarningView().toast(ModifyPwdActivity.this,
                            getResources().getString(R.string.tools_modifypwdactivity_please_input_confirm_password));
                }
                else if(mDatas.get(0).get(1).mContent.equals(mDatas.get(0).get(2).mContent))
                {
                    // 向服务器发送请求，修改密码
                    mProgressDialog = ProgressDialog.show(ModifyPwdActivity.this,
                            getResources().getString(R.string.please_wait), getResources().getString(R.string.submitting));
                    // Cancelable so the back key can dismiss it; the cancel listener then calls
                    // stopModifyPwd, which also clears the protocol singleton.
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            ModifyPwdProtocol.getInstance().stopModifyPwd();
                        }
                    });
                    // Only the original and new passwords are sent; the confirm field serves only
                    // for the local equality check.
                    ModifyPwdProtocol.getInstance().startModifyPwd(mDatas.get(0).get(0).mContent,
                            mDatas.get(0).get(1).mContent, new ModifyInformer());
                }
                else
                {
                    new WarningView().toast(ModifyPwdActivity.this,
                            getResources().getString(R.string.tools_modifypwdactivity_input_wrong_password_cue));
                }
            }
        };
    }

    /** 修改密码服务器的操作 */
    private class ModifyInformer implements Informer
    {
        @Override
        public void informer(int ack, AppType result) throws IOException
        {
            // The dialog is closed before the ack is examined, so it goes away on every outcome.
            mProgressDialog.cancel();
            // When ack is 1, result is cast to DnPwdUpdateProtocol; that reply's own getAck() of 1
            // means the change succeeded, and any other value shows the failure toast.
            if(ack == 1)
            {
                mModifyResult = (DnPwdUpdateProtocol) result;
                if(mModifyResult.getAck() == 1)
                {
                    new WarningView().toast(ModifyPwdActivity.this,
                            getResources().getString(R.string.tools_modifypwdactivity_modify_password_success));
                    finish();
                }
                else
                {
                    new WarningView().toast(ModifyPwdActivity.this,
                            getResources().getString(R.string.tools_modifypwdactivity_modify_password_fail));
                }
            }
            else
            {
                // Any other ack is handed as a raw code to WarningView, with no text of its own.
                new WarningView().toast(ModifyPwdActivity.this, ack, null);
            }
        }
    }

    /**
     * 列表初始化
     */
    private void loadData()
    {
        LinkedList<BaseData> list = new LinkedList<BaseData>();
        // All three rows share one layout resource and start with empty content, which the confirm
        // listener treats as not entered.
        list.add(new BaseData(getResources().getString(R.string.tools_modifypwdactivity_original_password), "", getResources().getString(
                R.string.please_input), 0, R.layout.tools_modify_pwd_activity,
                0, 15));
        list.add(new BaseData(getResources().getString(R.string.tools_modifypwdactivity_new_password), "", getResources().getString(R.string.please_input),
                0, R.layout.tools_modify_pwd_activity, 0, 15));
        list.add(new BaseData(getResources().getString(R.string.tools_modifypwdactivity_confirm_password), "", getResources().getString(
                R.string.please_input), 0, R.layout.tools_modify_pwd_activity,
                0, 15));
        mDatas.add(list);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The dialog is dismissed only if it is still showing. The request is stopped whether or
        // not a dialog was open.
        if((mProgressDialog != null) && mProgressDialog.isShowing())
        {// 如果进度对话框还在显示，则消除
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        ModifyPwdProtocol.getInstance().stopModifyPwd();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("oriPwd", mDatas.get(0).get(0).mContent);
        outState.putString("newPwd", mDatas.get(0).get(1).mContent);
        outState.putString("conPwd", mDatas.get(0).get(2).mContent);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Relies on onCreate having rebuilt the three rows through loadData before
        // onRestoreInstanceState runs.
        mDatas.get(0).get(0).mContent = savedInstanceState.getString("oriPwd");
        mDatas.get(0).get(1).mContent = savedInstanceState.getString("newPwd");
        mDatas.get(0).get(2).mContent = savedInstanceState.getString("conPwd");
    }
}
