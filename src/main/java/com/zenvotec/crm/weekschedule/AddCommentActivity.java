/*
 * Lets the user write a comment on a FormComment, or a reply to one, and sends it to the server.
 * onCreate takes the operation type, a list index and the comment from the intent. Only when a
 * comment is passed does it set the title, build the form through loadData and bind it to the
 * inherited scroll view. On submit, the text in the form's edit row is copied into the comment's
 * content or reply field and sent through the UpCommonetProtocol singleton. On a positive
 * acknowledgement, the updated comment and the unchanged index go back to the caller with
 * RESULT_OK.
 */
package com.zenvotec.crm.weekschedule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.DnAckWithId;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class AddCommentActivity extends BaseActivity{
    /**
     * Every path after onCreate reads this; when it is null, no title, buttons or form are built.
     */
    private FormComment mCommentItem;//mCommentItem:可能为空
    /**
     * Defaults to 1 when the extra is missing; the submit step treats any value other than 1 as a
     * reply, while loadData tests for 2 exactly.
     */
    private int mOperType;//NEW = 1, ANSWER = 2
    /**
     * Passed back unchanged in the result so the caller can tell which of its entries was edited.
     */
    private int mIndex;
    /**
     * Shown while the request runs, and closed by the server callback, by the user cancelling it,
     * or in onDestroy.
     */
    private Dialog mProgressDialog;
    
    private View.OnClickListener leftListener = new YXOnClickListener(){    
        public void onNewClick(View v) {
            openQueryFinish();
        }
    };
    private View.OnClickListener submitListener = new YXOnClickListener(){

        public void onNewClick(View v) {
            // Row 1 of section 0 is the edit row loadData creates, so that section and row order
            // must stay as built there.
            String str = mDatas.get(0).get(1).mContent;
            if((str == null) || (str.length() == 0))
            {
                WarningView warningView = new WarningView();
                warningView.toast(AddCommentActivity.this, "点评或回复内容不能为空");
            }
            else
            {
                openQuerySubmit();
            }
        }
        
    };
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //获得类型:点评或回复；生成新增view，还是回复/点评view
        Intent intent = getIntent();
        mOperType = intent.getIntExtra("OperType", 1);
        mIndex = intent.getIntExtra("Index", 0);
        mCommentItem = (FormComment)intent.getSerializableExtra("CommentItem");
        
        if(mCommentItem != null)
        {
            initLayoutAndTitle("互动点评",//标题
                    null,                           //使用自定义标题时这个参数填null
                    leftListener, //左键和监听器
                    null);  //右键和监听器
            
            // A non-empty reply means the exchange is finished, so no submit button is added and,
            // with the edit row locked in loadData, the screen is read-only.
            if(mCommentItem.getReplyContent().length() == 0)
            {
                initBottomButton(
                        R.string.submit,//第1个按钮(index 0)的标题
                        submitListener,                         //监听器
                        0,// 第2个按钮(index 1)的标题
                        null,                           //监听器
                        0,// 第3个按钮(index 2)的标题
                        null,                           //监听器
                        0,// 第4个按钮(index 3)的标题
                        null,                           //监听器
                        0,// 第5个按钮(index 4)的标题
                        null);                          //监听器
            }
            
            loadData();
            mScrollView.setDataSource(this);
            mScrollView.setDelegate(this);
        }
    }
    protected void onResume() {
        super.onResume();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Cancelling a dialog that is still showing keeps it from outliving this activity's
        // window.
        if((mProgressDialog != null) && (mProgressDialog.isShowing()))
            mProgressDialog.cancel();
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    public void onBackPressed() {
        openQueryFinish();
    }   
    
    private void openQueryFinish()
    {
        // Asks for confirmation only while the comment has no reply, since only then can typed
        // text be lost. In every other case, including when no comment was passed, it closes at
        // once.
        if((mCommentItem != null) && (mCommentItem.getReplyContent().length() == 0))
        {
            String mMsgHint = "确定要放弃点评信息？";
            new DialogView(this, new DialogView.ConfirmListener(){//view,提交按钮事件和弹出框消息提示

                public void onClick() {
                    finish();
                }
                
            }, mMsgHint).show();
        }
        else
        {
            finish();
        }
    }
    
    private void openQuerySubmit()
    {
        String mMsgHint = "确定要提交点评信息？";
        new DialogView(this, new DialogView.ConfirmListener(){//view,提交按钮事件和弹出框消息提示

            public void onClick() {
                mProgressDialog = ProgressDialog.show(AddCommentActivity.this, 
                        getResources().getString(R.string.please_wait),
                        getResources().getString(R.string.submitting_request));
                // Cancelling the progress dialog, for example with the back key, stops the
                // protocol so the pending request is dropped.
                mProgressDialog.setCancelable(true);
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    
                    public void onCancel(DialogInterface dialog) {
                        //停止通信
                        UpCommonetProtocol.getInstance().stopCommentProtocol();
                    }
                });
                
                // The text is written into the comment only after the user confirms; the whole
                // comment object is then sent.
                String str = mDatas.get(0).get(1).mContent;
                // Type 1 fills the comment's own content; any other type fills its reply.
                if(mOperType == 1)
                    mCommentItem.setContent(str);
                else
                    mCommentItem.setReplyContent(str);
                UpCommonetProtocol.getInstance().startSendComment(mOperType,mCommentItem,
                        new SendCommnetInformer());
            }
            
        }, mMsgHint).show();
    }
    private void loadData() {    
        String title = "点评内容";
        if(mOperType == 2)
            title = "回复内容";
            
        LinkedList<BaseData> obj1 = new LinkedList<BaseData>();
        obj1.add(new BaseData(title, null, R.layout.base_text_item));//标题栏
        // The empty edit row with an input hint; this is the row that the submit listener and the
        // send step read.
        obj1.add(new BaseData("", R.layout.base_edittext_only_item, 100, getResources().getString(R.string.please_input)));
        mDatas.add(obj1);
        
        // An existing reply fills the edit row and disables editing, matching the missing submit
        // button.
        if(mCommentItem.getReplyContent().length() > 0)
        {
            obj1.get(1).mContent = mCommentItem.getReplyContent();
            obj1.get(1).isEditEnable = false;
        }
        
        // For a reply, a second section shows the original comment as plain text below the edit
        // area.
        if(mOperType == 2)
        {
            LinkedList<BaseData> obj2 = new LinkedList<BaseData>();
            obj2.add(new BaseData("点评内容", mCommentItem.getContent(), 0, R.layout.base_text_item));//标题栏
            mDatas.add(obj2);
        }
    }
    
    private class SendCommnetInformer implements Informer
    {

        
        public void informer(int err, AppType result) throws IOException {
            // The progress dialog is closed before any outcome is handled.
            mProgressDialog.cancel();
            // An err of 1 means the request completed; any other value is handed to WarningView to
            // display.
            if(err == 1)
            {
                DnAckWithId mResult = (DnAckWithId)result;
                // Only an ack of 1 counts as accepted; otherwise a generic failure toast is shown
                // and the screen stays open, so the user can submit again.
                if(mResult.getAck() == 1)
                {
                    new WarningView().toast(AddCommentActivity.this, getResources().getString(R.string.submit_success));
                    
                    // A new comment takes the id the server assigned and the local time as its
                    // creation time; a reply only gets its reply time stamped.
                    if(mOperType == 1)
                    {
                        mCommentItem.setId(mResult.getId());//新增时返回点评的id
                        mCommentItem.setTime(GpsUtils.getDateTime());//设置点评时间
                    }
                    else
                    {
                        mCommentItem.setReplyTime(GpsUtils.getDateTime());//设置回复时间
                    }
                    
                    // The caller receives the updated comment under "FormComment" and the index it
                    // passed in under "Index".
                    Intent retIntent = new Intent();
                    retIntent.putExtra("FormComment", mCommentItem);
                    retIntent.putExtra("Index", mIndex);
                    setResult(RESULT_OK, retIntent);
                    finish();
                }
                else
                {
                    new WarningView().toast(AddCommentActivity.this, 
                            getResources().getString(R.string.fail));
                }
            }
            else
                new WarningView().toast(AddCommentActivity.this, err, null);
        }
        
    }
}
