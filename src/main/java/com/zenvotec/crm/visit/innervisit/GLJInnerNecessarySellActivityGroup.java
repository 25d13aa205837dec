/*
 * Shows four tabs in an ActivityGroup for one shop, each tab running
 * GLJInnerNecessarySellNewActivity for one interface sort. initData reads the shop id and the
 * read-only flag from the intent, loads the sort ids and names, and pads them to four entries.
 * createTab then builds one tab per entry and passes ShopId, noEdit and ExecuteId to each. The
 * selected tab index is kept across instance-state saves, and getExecuteId maps the selected tab
 * back to its sort id.
 */
package com.zenvotec.crm.visit.innervisit;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

import java.util.ArrayList;

public class GLJInnerNecessarySellActivityGroup extends ActivityGroup
{
    private SQLiteDatabase sqLiteDatabase;
    private TabHost mTabHost;
    private Button mBtnFinish;
    private CrmApplication crmApplication;

    /**
     * Interface sort ids and names at matching indices; tab i uses entry i, and only the first
     * four entries are used.
     */
    private ArrayList<Integer> executionIdArray = new ArrayList<Integer>();
    private ArrayList<String> executionNameArray = new ArrayList<String>();
    /**
     * Taken from the "noEdit" extra and forwarded unchanged to every tab.
     */
    private boolean noEdit = false;
    /**
     * Selected tab index, saved to and restored from instance state.
     */
    private int mCurrentTab = 0;
    private int shopId;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_tabhost_view);

        crmApplication = (CrmApplication) getApplication();
        sqLiteDatabase = crmApplication.getSQLDatabase();

        // initData must run before createTab, which reads the id and name lists it fills.
        initData();
        initTitleBar();
        createTab();
    }

    private void initData()
    {
        shopId = getIntent().getIntExtra("ShopId", 0);
        noEdit = getIntent().getBooleanExtra("noEdit", false);
        Auxinfo.getUserCode(sqLiteDatabase, executionIdArray, executionNameArray, "InterfaceSort");

        // Pads with id 4 and the name "其它" until there are four entries; for example, two loaded
        // sorts gain two padded tabs, and a list of four or more is left as it is.
        for (int i = executionIdArray.size(); i < 4; i++)//如果长度不足4，补足4
        {
            executionIdArray.add(4);
            executionNameArray.add("其它");
        }
    }

    private void createTab()
    {
        LinearLayout tabWidget = null;
        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // All four tab labels come from this one inflated layout.
        tabWidget = (LinearLayout) inflate.inflate(R.layout.common_tabwidget_view1, null);
        TextView txtTP = (TextView) tabWidget.findViewById(R.id.tab1);
        TextView txtTB = (TextView) tabWidget.findViewById(R.id.tab2);
        TextView txtMW = (TextView) tabWidget.findViewById(R.id.tab3);
        TextView txt4 = (TextView) tabWidget.findViewById(R.id.tab4);

        // Four names are needed; the padding in initData supplies them in this flow.
        if ((executionNameArray == null) || (executionNameArray.size() < 4))
        {
            return;
        }

        mTabHost = (TabHost) findViewById(R.id.tabhost_top);
        mTabHost.setup(this.getLocalActivityManager());

        // Detaches the four labels from the inflated layout so each can become a tab indicator,
        // because Android rejects adding a view that already has a parent.
        tabWidget.removeAllViews();
        txtTP.setText(executionNameArray.get(0));
        // Each label takes a quarter of the window width, so the four tabs share one row.
        txtTP.setWidth(Global.G.getWinWidth() / 4);
        Intent intentTP = new Intent();
        intentTP.putExtra("ShopId", shopId);
        intentTP.putExtra("noEdit", noEdit);
        // ExecuteId tells the tab's activity which interface sort it shows.
        intentTP.putExtra("ExecuteId", executionIdArray.get(0));
        intentTP.setClass(this, GLJInnerNecessarySellNewActivity.class);
        mTabHost.addTab(mTabHost.newTabSpec("tp").setIndicator(txtTP)
                .setContent(intentTP));

        txtTB.setText(executionNameArray.get(1));
        txtTB.setWidth(Global.G.getWinWidth() / 4);
        Intent intentTB = new Intent();
        intentTB.putExtra("ShopId", shopId);
        intentTB.putExtra("noEdit", noEdit);
        intentTB.putExtra("ExecuteId", executionIdArray.get(1));
        intentTB.setClass(this, GLJInnerNecessarySellNewActivity.class);
        mTabHost.addTab(mTabHost.newTabSpec("tb").setIndicator(txtTB)
                .setContent(intentTB));

        txtMW.setText(executionNameArray.get(2));
        txtMW.setWidth(Global.G.getWinWidth() / 4);
        Intent intentMW = new Intent();
        intentMW.putExtra("ShopId", shopId);
        intentMW.putExtra("noEdit", noEdit);
        intentMW.putExtra("ExecuteId", executionIdArray.get(2));
        intentMW.setClass(this, GLJInnerNecessarySellNewActivity.class);
        mTabHost.addTab(mTabHost.newTabSpec("mw").setIndicator(txtMW)
                .setContent(intentMW));

        txt4.setText(executionNameArray.get(3));
        txt4.setWidth(Global.G.getWinWidth() / 4);
        Intent intent4 = new Intent();
        intent4.putExtra("ShopId", shopId);
        intent4.putExtra("noEdit", noEdit);
        intent4.putExtra("ExecuteId", executionIdArray.get(3));
        intent4.setClass(this, GLJInnerNecessarySellNewActivity.class);
        mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator(txt4)
                .setContent(intent4));
    }

    private void initTitleBar()
    {
        mBtnFinish = (Button) findViewById(R.id.common_btn_right);
        mBtnFinish.setVisibility(Button.GONE);

        TextView title_info_textview = (TextView) findViewById(R.id.commontitle_textview);
        title_info_textview.setText("必需单品分销");

        Button btnSearch = (Button) findViewById(R.id.common_btn_left);
        btnSearch.setVisibility(Button.VISIBLE);
        btnSearch.setWidth(Global.G.getTwoWidth());
        btnSearch.setOnClickListener(new ZenvotecOnClickListener()
        {
            @Override
            public void onNewClick(View v)
            {
                finish();

            }
        });
    }

    /**
     * Returns the sort id of the selected tab, or 0 when the list is empty or the index is past
     * its end.
     */
    public int getExecuteId()
    {
        int index = mTabHost.getCurrentTab();
        int executeId = 0;
        if (executionIdArray.size() != 0
                && index <= executionIdArray.size() - 1)
        {
            executeId = executionIdArray.get(index);
        }
        return executeId;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is consumed and does nothing, so this screen is left through the left title
        // button instead.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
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

        // Reads the live tab when the host exists and otherwise keeps the last known index.
        if (mTabHost != null) mCurrentTab = mTabHost.getCurrentTab();
        outState.putInt("mCurrentTab", mCurrentTab);
    }

    /**
     * 恢复Bundle中的数据
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        mCurrentTab = savedInstanceState.getInt("mCurrentTab");
        // mTabHost was set by createTab during onCreate, which Android runs before this callback.
        if (mTabHost != null) mTabHost.setCurrentTab(mCurrentTab);
    }
}
