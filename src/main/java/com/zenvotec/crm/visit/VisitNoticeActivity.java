/*
 * Edits the current visit's memo as a single text row: the memo is copied from the application's
 * visit info into a one-row list for the shared common view, and copied back on state save and on
 * destroy.
 */
package com.zenvotec.crm.visit;

import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

import java.util.LinkedList;

/**
 * 门店拜访备注页面
 *
 */
public class VisitNoticeActivity extends BaseActivity {
	/**
	 * The only row, index 0, is the memo.
	 */
	private LinkedList<Data> dataList;
	private int maxLength = 50;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		commonView.init("备注", "完成", new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				finish();
			}
		}, new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// Confirm refuses an empty memo with a warning; the left button closes without
				// this check.
				if (dataList.get(0).content.length()==0) {
					new ShowWarningDialog().openAlertWin(VisitNoticeActivity.this,"请输入备注内容",false);
				} else {
					finish();
				}
			}
		});
		
		loadData();
		
		commonView.setDataSource(this);
		commonView.setDelegate(this);
		setContentView(commonView);
	}
	
	private void loadData(){
		dataList=new LinkedList<Data>();
		// A null memo is loaded as an empty string.
		dataList.add(new Data(crmApplication.getVisitInfo().memoString==null?"":crmApplication.getVisitInfo().memoString, R.layout.edittext_only_listview_item,maxLength,"请输入备注信息"));
		datas.add(dataList);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		maxLength=savedInstanceState.getInt("num");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Besides the limit, the memo is copied back and persisted here, while onDestroy only
		// copies it.
		outState.putInt("num", this.maxLength);
		crmApplication.getVisitInfo().memoString=dataList.get(0).content;
		crmApplication.saveVisitInfoData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The copy must happen before the list is cleared and nulled below.
		crmApplication.getVisitInfo().memoString=dataList.get(0).content;
		dataList.clear();
		dataList=null;
	}
}
