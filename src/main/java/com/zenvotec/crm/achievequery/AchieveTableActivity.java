/*
 * Shows the achievement rows passed in the AchievementList extra as a table. The first record is
 * treated as a header: for a normal right code its item, data1 and data2 become the column titles,
 * and in every case data rows start from the second record. Right code M_GM_YJCX gives two columns
 * (item and value) with fixed titles; any other code gives three (item, data1 and data2). initPara
 * and initControlView must run before initTableData, which reads mSourceData, mRight, mTableView
 * and mTableData.
 */
package com.zenvotec.crm.achievequery;

import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.TableView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.hardware.HardWare;

import java.util.ArrayList;
import java.util.List;

/********************************************************************
 * @description： 业绩表格
 *******************************************************************/
public class AchieveTableActivity extends UniversalUIActivity {

	private TableView mTableView;
	private List<DnAchieveQueryProtocol> mSourceData;
	private ArrayList<ArrayList<String>> mTableData;
	private View mBottomView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPara();
        initLayoutAndTitle(R.layout.visit_collect_horizontal_activity,  getResources().getString(R.string.achievequery_activity_achievetable), "",new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                finish();
            }
        }, null);
        initControlView();
        initTableData();
    }
	/**
	 * Never null after initPara; an absent extra becomes an empty string, so the equals checks
	 * below need no null test.
	 */
	private String mRight;

	/********************************************************************
	 * @description： 参数初始化
	 *******************************************************************/
    private void initPara() {
        mSourceData = (List<DnAchieveQueryProtocol>) getIntent().getSerializableExtra("AchievementList");
        mRight = getIntent().getStringExtra("RightCode");
        if(mRight == null) {
        	mRight ="";
        }
    }
    
    /********************************************************************
     * @description：  控件初始化
     *******************************************************************/
    private void  initControlView() {
    	mTableView = (TableView)findViewById(R.id.table_collect);
    	mBottomView = findViewById(R.id.linearlayout_total);
    	// The total row is hidden because this table shows no total.
    	mBottomView.setVisibility(View.GONE);
    	mTableData = new ArrayList<ArrayList<String>>();
    }
    /********************************************************************
	 * @description： 数据表格初始化
	 *******************************************************************/
	private void initTableData() {
		// Empty widths and titles are used when there is no data.
		int[] columnwidth = {};
		String[] title = {};
		if (mSourceData != null && mSourceData.size() > 0) {
			if(mRight.equals("M_GM_YJCX")) {
				columnwidth = new int[2];
				// Two columns split the screen into one third and two thirds; a width of 720 gives
				// 240 and 480.
				columnwidth[0] = HardWare.getScreenHorizWidth() / 3;
				columnwidth[1] = (HardWare.getScreenHorizWidth() * 2) / 3;
				title = new String[]{"项目", "数值"};
			} else {
				columnwidth = new int[3];
				columnwidth[0] = HardWare.getScreenHorizWidth() / 3;
				columnwidth[1] = HardWare.getScreenHorizWidth() / 3;
				// The last column takes the remainder so the three add up to the screen width; a
				// width of 721 gives 240, 240 and 241.
				columnwidth[2] = HardWare.getScreenHorizWidth() - (columnwidth[0] + columnwidth[1]);
				// Record 0 supplies the titles, so it is not added as a data row.
				DnAchieveQueryProtocol itemData = mSourceData.get(0);
				String item = itemData.getItem();
				String data1 = itemData.getData1();
				String data2 = itemData.getData2();
				title = new String[] {
						item, data1, data2
				};
			}
		}
		mTableView.setColumeWidth(columnwidth);
		mTableView.setTitle(title);
		addTableData();
		mTableView.buildListView();
	}
	/********************************************************************
	 * @description： 填入数据
	 *******************************************************************/
	private void addTableData() {
		mTableData.clear();
		// With one record or fewer there is only the header, so an empty list is set.
		if(mSourceData == null || mSourceData.size() <= 1) {//实际没取到有实际意义的数据或无数据
			mTableView.setDatasArray(mTableData);
			return;
		}
		int size = mSourceData.size();

		ArrayList<String> dataArray;
		// Starts at 1 to skip the header record.
		for (int i = 1; i < size; ++i) {
			dataArray = new ArrayList<String>();
			DnAchieveQueryProtocol itemData = mSourceData.get(i);
			dataArray.add(itemData.getItem());
			if(mRight.equals("M_GM_YJCX")) {
				dataArray.add(itemData.getValue());
			} else {
				dataArray.add(itemData.getData1());
				dataArray.add(itemData.getData2());
			}
			mTableData.add(dataArray);
		}
		mTableView.setDatasArray(mTableData);
	}
}
