/*
 * Shows the memo entry form: a spinner of memo types and a single text field, both held as rows of
 * mDatas. The activity runs inside CommunicationMemoGroupActivity and reads shared edit state from
 * it: whether an existing memo is being edited, plus that memo's id, type and content. Saving
 * writes through CommunicationMemoDB, inserting a new row or updating the edited one. After a save
 * the form is reset. The plain save button also reloads the list activity registered as "test2"
 * and switches the group to page 1.
 */
package com.zenvotec.crm.memomanage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;

import java.util.ArrayList;
import java.util.LinkedList;

public class CommunicationMemoActivity extends BaseActivity{

	private YXOnClickListener mCommitListener;
	private YXOnClickListener mCommitAndAddListener;
	private AdapterView.OnItemSelectedListener mMemoSelectListener;
	/**
	 * Length limit passed to the text row's BaseData.
	 */
	private final int MAX_NUM = 200;

	/**
	 * Set by whichever button was pressed. Only true for the plain save button, which makes
	 * saveData leave the form for the list page.
	 */
	private boolean mIsChangePage;
	private ArrayList<FormUserCode> mMemoList;
	private String[] mSpinnerStrs; 
	/**
	 * Stays empty until the spinner reports a selection; saveData stores it as the memo type.
	 */
	private String mMemoType = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutNoTitle();
		setListener();
		// setListener must run first, or the buttons would receive null listeners.
		initInsideButton(R.string.save_add, mCommitAndAddListener,0,null, R.string.save, mCommitListener);
		// Fills mDatas before the scroll view is given this activity as its data source.
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	private void loadData()
	{
		mMemoList = new ArrayList<FormUserCode>();
		mMemoList.clear();
		// The loop below copies names in list order, so spinner position i maps back to mMemoList
		// index i.
		mMemoList.addAll(UserCodeDB.getInstance().getUserCode("Memo"));
		mSpinnerStrs = new String[mMemoList.size()];
		for (int i = 0; i < mMemoList.size(); i++) {
			mSpinnerStrs[i] = mMemoList.get(i).getName();
		}
		
		LinkedList<BaseData> items = new LinkedList<BaseData>();
		// Row order matters: saveData reads the text from row index 1, so the spinner must stay at
		// index 0.
		items.add(new BaseData(getResources().getString(R.string.communication_manage_type), getResources().getString(R.string.please_select), 
		    R.drawable.imageview_arrow, R.layout.base_spinner_item, mMemoSelectListener, mSpinnerStrs, 0));
		items.add(new BaseData("", R.layout.base_edittext_only_item, MAX_NUM, getResources().getString(R.string.visit_addshopcommunicatonactivity_input_communicate)));
		
		mDatas.add(items);
	}
	
	private void setListener()
	{
		mCommitListener = new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
			    mIsChangePage = true;
				saveData();
			}
		};
		mCommitAndAddListener = new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
			    mIsChangePage = false;
				saveData();
			}
		};
		mMemoSelectListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,int position, long id) {
			    // mSpinnerStrs was built from mMemoList in the same order, so the spinner position
			    // is a valid index here.
			    mMemoType = mMemoList.get(position).getName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		};
	}
	
	private void saveData()
	{
		//判断数据是否输入完整
		if(mDatas.get(0).get(1).mContent.length() == 0)
		{
		    new WarningView().toast(this, getResources().getString(R.string.visit_addshopcommunicatonactivity_please_input_memo));
		    return;
		} else {
		    // "test2" is the key under which the group activity started the list activity.
		    CommunicationMemoGroupActivity activity = (CommunicationMemoGroupActivity)getParent();
		    CommunicationMemoCollecActivity collectActivity = (CommunicationMemoCollecActivity)activity.getLocalActivityManager().getActivity("test2");
	        String mMemo = mDatas.get(0).get(1).mContent;

			CommunicationMemoInfo info = new CommunicationMemoInfo();
			info.setType(mMemoType);
			info.setContent(mMemo);
			
			// An edit is in progress, so the row with the stored id is updated. The flag is then
			// cleared so the next save inserts a new row.
			if (activity.getIsModity())
			{
			    info.set_ID(activity.getMemoID());
			    CommunicationMemoDB.getInstance().saveData(info, false);
			    activity.setIsModity(false);
			} else {
			    CommunicationMemoDB.getInstance().saveData(info, true);
			}
			
			//刷新沟通备忘录全部界面
			if (mIsChangePage)
			{
			    collectActivity.refresh();
			    activity.comeToPage1();
	            mIsChangePage = false;
			}
			clearViewData();
		}
	}
	
	/**
	 * Rebuilds the form from the group's stored type and content so an existing memo can be
	 * edited. The type name is matched against the spinner strings; with strings ["A","B"] and
	 * stored type "B", the index is 1. An unmatched type falls back to 0.
	 */
	protected void refresh()
	{
		CommunicationMemoGroupActivity activity = (CommunicationMemoGroupActivity)getParent();
		mDatas.clear();
		String selectitem = activity.getSelectedType();
        int selecdIndex = 0;
        for (int i = 0; i < mSpinnerStrs.length; i++) {
            if (selectitem.equals(mSpinnerStrs[i])) {
                selecdIndex = i;
                break;
            }
        }
		LinkedList<BaseData> items = new LinkedList<BaseData>();
		items.add(new BaseData(getResources().getString(R.string.visit_addshopcommunicatonactivity_communicate_item), getResources().getString(R.string.please_select), 
            R.drawable.imageview_arrow, R.layout.base_spinner_item, mMemoSelectListener, mSpinnerStrs, selecdIndex));
		items.add(new BaseData(activity.getContent(), R.layout.base_edittext_only_item, MAX_NUM, 
		    getResources().getString(R.string.visit_addshopcommunicatonactivity_input_communicate)));
		
		mDatas.add(items);
		mScrollView.refresh();
	}
	
	/**
	 * Restores the empty form, with the spinner at position 0 and blank text, then redraws the
	 * scroll view.
	 */
	private void clearViewData()
	{
		mDatas.clear();
		LinkedList<BaseData> items = new LinkedList<BaseData>();
		items.add(new BaseData(getResources().getString(R.string.visit_addshopcommunicatonactivity_communicate_item), getResources().getString(R.string.please_select), 
		    R.drawable.imageview_arrow, R.layout.base_spinner_item, mMemoSelectListener, mSpinnerStrs, 0));
		items.add(new BaseData("", R.layout.base_edittext_only_item, MAX_NUM, getResources().getString(R.string.visit_addshopcommunicatonactivity_input_communicate)));

		mDatas.add(items);
		mScrollView.refresh();
	}
}
