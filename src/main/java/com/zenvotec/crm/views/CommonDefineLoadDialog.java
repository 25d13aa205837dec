/*
 * An abstract dialog that pages through a list of commodity ids, one page at a time, starting at
 * the index it is given. The title shows the current commodity as name(scale), looked up in
 * CommodityDB. Moving with the left or right arrow, and closing the dialog, first call saveData
 * for the current id and only go ahead when it returns true. Subclasses build the page into
 * mLayout, refresh it for a new index, and save it.
 */
package com.zenvotec.crm.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;

import java.util.ArrayList;

public abstract class CommonDefineLoadDialog extends Dialog {
    
    private Context mContext;
    protected LinearLayout mLayout;
    private int mCurrentIndex;
    private ArrayList<Integer> mIdList;
    private TextView mTextTitle;
    
    public CommonDefineLoadDialog(Context context, int nIndex, ArrayList<Integer> idList) {
        super(context);
        mContext = context;
        mCurrentIndex = nIndex;
        mIdList = idList;
        // setupView calls the abstract setLinearlayout from inside this constructor. That happens
        // before any subclass constructor body or subclass field initializer has run.
        setupView();
    }

    private void setupView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.common_definedialog_layout, null);
        ImageView imageBtnLeft = (ImageView)view.findViewById(R.id.common_btn_left);
        ImageView imageBtnRight = (ImageView)view.findViewById(R.id.common_btn_right);
        mTextTitle = (TextView)view.findViewById(R.id.text_commontitle);
        mLayout = (LinearLayout)view.findViewById(R.id.layout);
        setLinearlayout(mCurrentIndex, mLayout);
        // Element 0 is treated as the name and element 1 as the scale, so "Tea" and "500g" produce
        // the title "Tea(500g)".
        String[] strNameScale = CommodityDB.getInstance().getCommodityNameScale(mIdList.get(mCurrentIndex));
        mTextTitle.setText(strNameScale[0] + "(" + strNameScale[1] + ")");
        imageBtnLeft.setOnClickListener(new YXOnClickListener(){
            @Override
            public void onNewClick(View v) {
                // At index 0 the arrow only shows a toast and nothing is saved.
                if(mCurrentIndex == 0){
                    new WarningView().toast(mContext, "已经是第一个了");
                } else {
                    // The current page is saved before moving. If saveData returns false, the
                    // index and the page stay where they are.
                    if(saveData(mIdList.get(mCurrentIndex))){
                        mCurrentIndex--;
                        String[] strNameScale = CommodityDB.getInstance().getCommodityNameScale(mIdList.get(mCurrentIndex));
                        mTextTitle.setText(strNameScale[0] + "(" + strNameScale[1] + ")");
                        refreshLinearlayout(mCurrentIndex);
                    }
                }
            }
        });

        imageBtnRight.setOnClickListener(new YXOnClickListener(){
            @Override
            public void onNewClick(View v) {
                // For a list of three ids the last index is 2, so pressing right there only shows
                // the toast.
                if(mCurrentIndex == (mIdList.size() - 1)){
                    new WarningView().toast(mContext, "已经是最后一个了");
                } else {
                    if(saveData(mIdList.get(mCurrentIndex))){
                        mCurrentIndex++;
                        String[] strNameScale = CommodityDB.getInstance().getCommodityNameScale(mIdList.get(mCurrentIndex));
                        mTextTitle.setText(strNameScale[0] + "(" + strNameScale[1] + ")");
                        refreshLinearlayout(mCurrentIndex);
                    }
                }
            }
        });

        // Must come before setContentView, or Android rejects the window feature request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(view);
    }

    @Override
    public void dismiss() {
        // Every way of closing the dialog, including the back key through cancel, goes through
        // here. If saving fails, the dialog stays open.
        if(saveData(mIdList.get(mCurrentIndex))){
            super.dismiss();
        }
    }

    /**
     * 创建所有的UI界面
     * @param nIndex
     */
    public abstract void setLinearlayout(int nIndex, LinearLayout layoutContent);

    /**
     * 刷新界面
     * @param nIndex
     */
    public abstract void refreshLinearlayout(int nIndex);

    /**
     * 保存当前界面的数据
     * @param nId
     */
    public abstract boolean saveData(int nId);
}
