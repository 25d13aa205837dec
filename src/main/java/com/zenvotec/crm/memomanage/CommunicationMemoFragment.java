/*
 * Builds a two-row entry form, a spinner of memo types and a text field, and sends the filled memo
 * to the host tab activity. loadData takes the type names from UserCodeDB's "Memo" codes and puts
 * the two rows into the inherited mDatas, which mScrollView renders. Either button sets
 * mIsChangePage and calls saveData, which checks for content, sends an OPERA_PARENT_ONE message
 * carrying the memo and that flag, and then resets the form. On a REFRESH result, onResult
 * rebuilds the form from the type and content the hosting CommunicationMemoGroupActivity holds.
 */
package com.zenvotec.crm.memomanage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.common.CallBack;
import com.zenvotec.crm.common.OperaInfo;
import com.zenvotec.crm.common.OperaType;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.BaseFragment;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;

import java.util.ArrayList;
import java.util.LinkedList;

public class CommunicationMemoFragment extends BaseFragment implements CallBack<OperaInfo> {
	/**
	 * Passed to the text row's BaseData as a limit, so the memo content field is configured with
	 * 200.
	 */
	private final int MAX_NUM = 200;
	
	private YXOnClickListener mCommitAndAddListener;
	private YXOnClickListener mCommitListener;
	private AdapterView.OnItemSelectedListener mMemoSelectListener;
	/**
	 * Name of the last type picked in the spinner; it stays an empty string until onItemSelected
	 * runs, and that value is what saveData stores.
	 */
	private String mMemoType = "";
	private String[] mSpinnerStrs;
	/**
	 * true for the plain save button and false for save-and-add; it is sent to the host as
	 * "IsChangePage".
	 */
	private boolean mIsChangePage; //是否跳至采集界面
	private ArrayList<FormUserCode> mMemoList;  //备忘录的类型
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Must run before initInsideButton and loadData, because both take the listener fields by
		// value; called later, they would receive null listeners.
		setListener();
		initInsideButton(R.string.save_add, mCommitAndAddListener, 0, null, R.string.save, mCommitListener);
		loadData();
		
		// Registered after loadData so that mDatas already holds the form rows when the scroll
		// view reads from this fragment.
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}

	private void loadData() {
		mMemoList = new ArrayList<FormUserCode>();
		mMemoList.clear();
		mMemoList.addAll(UserCodeDB.getInstance().getUserCode("Memo"));
		mSpinnerStrs = new String[mMemoList.size()];
		// mSpinnerStrs is index-aligned with mMemoList, so a spinner position also indexes
		// mMemoList in onItemSelected.
		for(int i = 0; i < mMemoList.size(); i++) {
			mSpinnerStrs[i] = mMemoList.get(i).getName();
		}
		
        LinkedList<BaseData> data1 = new LinkedList<BaseData>();
        data1.add(new BaseData(getResources().getString(R.string.communication_manage_type), getResources().getString(R.string.please_select), R.drawable.imageview_arrow, R.layout.base_spinner_item, mMemoSelectListener, mSpinnerStrs, 0));
        // The second row of group 0 is the text field; saveData and the REFRESH branch reach it as
        // mDatas.get(0).get(1).
        data1.add(new BaseData("", R.layout.base_edittext_only_item, MAX_NUM, getResources().getString(R.string.visit_addshopcommunicatonactivity_input_communicate)));
        mDatas.add(data1);
	}
	
	private void setListener() {
		mCommitListener = new YXOnClickListener() {
			public void onNewClick(View v) {
				mIsChangePage = true;
				saveData();
			}
		};
		
		mCommitAndAddListener = new YXOnClickListener() {
			public void onNewClick(View v) {
				mIsChangePage = false;
				saveData();
			}
		};
		
		mMemoSelectListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mMemoType = mMemoList.get(position).getName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
	}
	
	/**保存数据*/
	private void saveData() {
		// An empty content string stops the save with a toast, so nothing is sent to the host and
		// the form is not cleared.
		if(mDatas.get(0).get(1).mContent.length() == 0) {
			new WarningView().toast(getActivity(), getResources().getString(R.string.visit_addshopcommunicatonactivity_please_input_memo));
	        return;
		}
		OperaInfo operInfo = new OperaInfo();
		String content = mDatas.get(0).get(1).mContent;
		CommunicationMemoInfo infoMemo = new CommunicationMemoInfo();
		
		operInfo.operaId = OperaType.OPERA_PARENT_ONE;
		infoMemo.setType(mMemoType);
		infoMemo.setContent(content);
		
		operInfo.putData("InfoMemo", infoMemo);
		// The host receives both the memo and the flag, so it decides from the flag which button
		// was used.
		operInfo.putData("IsChangePage", mIsChangePage);
		getTabActivity().callMainActivity(operInfo);
		
		if(mIsChangePage) {
			mIsChangePage =  false;
		}
		// Runs after every successful send, for both buttons, so the form is always reset to empty
		// content and the first spinner entry.
		clearViewData();
	}
	
	private void clearViewData() {
		// Clears all groups and adds back one group with the same two rows, the spinner at index 0
		// and empty text, then redraws.
		mDatas.clear();
		
		LinkedList<BaseData> data1 = new LinkedList<BaseData>();
		data1.add(new BaseData(getResources().getString(R.string.visit_addshopcommunicatonactivity_communicate_item), getResources().getString(R.string.please_select), R.drawable.imageview_arrow, R.layout.base_spinner_item, mMemoSelectListener, mSpinnerStrs, 0));
		data1.add(new BaseData("", R.layout.base_edittext_only_item, MAX_NUM, getResources().getString(R.string.visit_addshopcommunicatonactivity_input_communicate)));
		mDatas.add(data1);
		
		mScrollView.refresh();
	}

	public void onResult(OperaInfo result) {
		switch(result.operaId) {
		case REFRESH:
			// Assumes the fragment is hosted by CommunicationMemoGroupActivity; any other host
			// makes this cast throw ClassCastException.
			CommunicationMemoGroupActivity activity =(CommunicationMemoGroupActivity)getActivity();
			mDatas.clear();
			String selectitem = activity.getSelectedType();
			int selecdIndex = 0;
			// Looks up the spinner index by name: with entries ["A","B","C"] and selected type "B"
			// the loop stops at 1, and an unmatched name leaves index 0.
			for(int i=0; i < mSpinnerStrs.length; i++) {
				if(selectitem.equals(mSpinnerStrs[i])) {
					selecdIndex  = i;
					break;
				}
			}
			LinkedList<BaseData> data1 = new LinkedList<BaseData>();
		    data1.add(new BaseData(getResources().getString(R.string.visit_addshopcommunicatonactivity_communicate_item), getResources().getString(R.string.please_select), R.drawable.imageview_arrow, R.layout.base_spinner_item, mMemoSelectListener, mSpinnerStrs, selecdIndex));
		    data1.add(new BaseData(activity.getContent(), R.layout.base_edittext_only_item, MAX_NUM, getResources().getString(R.string.visit_addshopcommunicatonactivity_input_communicate)));
		    mDatas.add(data1);
		    mScrollView.refresh();
			break;
		default:
			break;
		}
	}

	public void onError(Exception e) {
	}
}
