/*
 * A lottery screen that so far only declares its state: the wheel and pointer images, lists of
 * angles and prize texts, and a final angle. onCreate runs initParam, initLayout and findView in
 * that order, but each of them is empty. The lifecycle overrides only call their super methods.
 */
package com.zenvotec.crm.lottery;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 描述：方案抽奖页
 */
public class LotteryActivity extends Activity {
    
    private ImageView mImgWheelView;
    private ImageView mImgPoint;
    private ArrayList<Integer> mAngles = new ArrayList<Integer>();
    private ArrayList<String> mStrLottery = new ArrayList<String>();// 代表的是界面上的抽奖内容
    /**
     * Starts at 0, and no code in this class changes it.
     */
    private int mEndDegree = 0;//最终所得角度，类比抽奖中奖等级
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initParam();
        initLayout();
        findView();
    }
    
    private void initParam() {
        
    }
    
    private void initLayout() {
    }
    
    private void findView() {
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
}
