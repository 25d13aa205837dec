/*
 * Shows the app's version history as scrollable text. initViews builds a TextView inside a
 * ScrollView and fills it from the asset file update_list.txt. onCreate then hands that ScrollView
 * to initLayoutAndTitle with a back action that finishes the activity. If reading or decoding
 * fails, the text stays empty, a toast is shown and the exception is recorded through YXFile.
 */
package com.zenvotec.crm.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.debug.YXFile;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.InputStream;

public class HistoryVersionsActivity extends UniversalUIActivity{
    
    private TextView mTxtVersion;
    
    private ScrollView mSv;
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initViews must run first because it creates mSv; in the other order initLayoutAndTitle
        // would receive null.
        initViews();
        initLayoutAndTitle(mSv, "历史版本", "", new View.OnClickListener() 
        {
            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        }, null);      
    }    
    
    /**
     * 创建版本信息视图，并读取 assets 中的历史版本说明
     */
    private void initViews() 
    {
        // The text-size dimension is resolved in pixels, truncated to int and converted by px2dip;
        // setTextSize reads the result as scaled pixels.
        int fontSize = GpsUtils.px2dip((int) getResources().getDimension(R.dimen.text_size_content));
        int fontColor = getResources().getColor(R.color.text_color);
        int margin = (int) getResources().getDimension(R.dimen.margin_content);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mTxtVersion = new TextView(this);
        mTxtVersion.setTextColor(fontColor);       
        mTxtVersion.setTextSize(fontSize);
        mTxtVersion.setPadding(margin, margin, margin, 0);
        mTxtVersion.setLayoutParams(lp);
        // Keeps the font's normal extra spacing at zero but multiplies each line's height by 1.5.
        mTxtVersion.setLineSpacing(0f, 1.5f);
        mSv = new ScrollView(this);
        mSv.addView(mTxtVersion);
        try
        {
            InputStream is = getResources().getAssets().open("update_list.txt");
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            // The bytes are decoded as GB2312, so the asset must be stored in that encoding for
            // the text to show correctly.
            String txtVersions = new String(buffer, "GB2312");
            mTxtVersion.setText(txtVersions);    
        }
        catch (Exception e)
        {
            new WarningView().toast(this, "获取历史版本信息异常");
            YXFile.saveException(e);
        }
    }

    @Override
    protected void onDestroy() 
    {   
        super.onDestroy();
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
}
