/*
 * Edits printer settings stored in PrefsSys. A spinner picks the printer model from mPrinterTypes,
 * and a text row holds the number of copies. Both the title bar action and the back key write the
 * current choices to PrefsSys and finish, so leaving either way saves them. mValue holds the
 * chosen model and mValue1 the copy count; both, along with the model list, go through
 * instance-state save and restore.
 */
package com.zenvotec.crm.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

/**
 * 打印设置
 */
public class PrinterSettingActivity extends BaseActivity
{
    /** 打印机型号 */
    private String[] mPrinterTypes = {"MPT-II"};

    /** 选中的打印机型号 */
    private String mValue = "";

    /** 打印份数 */
    private String mValue1 = "";
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        initLayoutAndTitle(getResources().getString(R.string.tools_toolsactivity_print_setting), "", new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// The copy count is read from the second row when leaving, because the edit row
				// keeps its text in mContent rather than in mValue1.
				mValue1 = mDatas.get(0).get(1).mContent;
                PrefsSys.setPrinterType(mValue);
                PrefsSys.setPrintingNum(GpsUtils.strToInt(mValue1));
                finish();
			}
		}, null);
        
        
        loadData();
        mScrollView.setDataSource(this);
        mScrollView.setDelegate(this);
    }

    /**
     * 页面数据初始化
     */
    private void loadData()
    {
        LinkedList<BaseData> list1 = new LinkedList<BaseData>();
        list1.add(new BaseData(getResources().getString(R.string.tools_settingprinteractivity_printer), getResources().getString(
                R.string.please_select), R.drawable.imageview_arrow, R.layout.base_spinner_item,
                new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                    {
                        // position indexes mPrinterTypes, the same array given to the spinner row,
                        // so selection and value stay aligned.
                        mValue = mPrinterTypes[position];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent)
                    {
                    }
                }, mPrinterTypes, 0));

        // 打印份数
        String printNum;
        int printNum1 = PrefsSys.getPrintingNum();
        // A stored count of 0 is shown as an empty field so the input hint appears; a stored 2
        // shows "2".
        if(printNum1 == 0)
        {
            printNum = "";
        }
        else
        {
            printNum = printNum1 + "";
        }
        list1.add(new BaseData(getResources().getString(R.string.tools_settingprinteractivity_print_num), printNum, getResources().getString(
                R.string.please_input), 0, R.layout.base_edittext_item, 2,
                1));

        mDatas.add(list1);
    }
    @Override
    public void onBackPressed()
    {
        // Same save sequence as the title bar action, so the back key also commits the settings
        // instead of discarding them.
        mValue1 = mDatas.get(0).get(1).mContent;
        PrefsSys.setPrinterType(mValue);
        PrefsSys.setPrintingNum(GpsUtils.strToInt(mValue1));
        finish();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("mValue", mValue);
        outState.putString("mValue1", mValue1);
        outState.putStringArray("mPrinterTypes", mPrinterTypes);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        mValue = savedInstanceState.getString("mValue");
        mValue1 = savedInstanceState.getString("mValue1");
        mPrinterTypes = savedInstanceState.getStringArray("mPrinterTypes");
        
    }
}
