/*
 * Shows a two-row form for recording a communication memo during a visit: a spinner filled from
 * the "Memo" user codes and a text field for the content. Both save buttons go through saveData.
 * It checks the content, packs it with the current visit id and chosen type into a
 * CommunicationMemoInfo, and passes it to the main activity. mIsChangePage, set by whichever
 * button was pressed, decides whether the tab then moves to page 1. mDatas is the model the scroll
 * view renders; it is rebuilt blank after each save, or from the group activity's values when a
 * REFRESH result arrives.
 */
package com.zenvotec.crm.memomanage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;
import java.util.LinkedList;

public class FranchiserCommunicateFragment extends BaseFragment implements CallBack<OperaInfo>{
	private AdapterView.OnItemSelectedListener mMemoSelectListener;
	private String[] mSpinnerStrs;
	private YXOnClickListener mCommitAndAddListener;
	private YXOnClickListener mCommitListener;
	private ArrayList<FormUserCode> mMemoList;
	private final int MAX_NUM = 200;
	private boolean mIsChangePage;
	private String mMemoType = "";

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		// setListener must run first, because initInsideButton and loadData store the listener
		// fields, which are still null before it.
		setListener();
		initInsideButton(R.string.save_add, mCommitAndAddListener,
				0, null, R.string.save, mCommitListener);
		loadData();		
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	private void loadData(){
		mMemoList = new ArrayList<FormUserCode>();
		mMemoList.clear();
		mMemoList.addAll(UserCodeDB.getInstance()
				.getUserCode("Memo"));
		
		// The spinner strings keep the order of mMemoList, so a spinner position indexes straight
		// back into mMemoList in onItemSelected.
		mSpinnerStrs = new String[mMemoList.size()];
		for(int i=0;i< mMemoList.size(); i++){
			mSpinnerStrs[i] = mMemoList.get(i).getName();
		}
		LinkedList<BaseData> items = new LinkedList<BaseData>();
		// mDatas holds one group of two rows: row 0 is the memo-type spinner and row 1 the content
		// field. saveData reads row 1 by position, so this order must stay the same in refresh and
		// clearViewData too.
		items.add(new BaseData(
				"沟通项目:", getResources().getString(
						R.string.please_select),
						R.drawable.imageview_arrow, R.layout.base_spinner_item,
						mMemoSelectListener, mSpinnerStrs, 0));
		items.add(new BaseData("", R.layout.base_edittext_only_item,
				MAX_NUM, getResources().getString(
						R.string.visit_addshopcommunicatonactivity_input_communicate)));
		mDatas.add(items);
	}
	private void setListener(){
		mCommitListener = new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {	
				// Plain save sets the flag so saveData switches to page 1 afterwards; save-and-add
				// clears it and keeps the user on the blank form.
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
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long id) {
				// mMemoType stays "" until a selection event arrives, and that value is what gets
				// saved as the type.
				mMemoType = mMemoList.get(position).getName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		};
	}
	
	private void saveData() {

		// Empty content shows a toast and returns before anything is sent, leaving the form as
		// typed.
		if (0 == mDatas.get(0).get(1).mContent.length()) {
			new WarningView().toast(getActivity(), "请输入沟通内容");
			return;
		}

		String content = mDatas.get(0).get(1).mContent;

		CommunicationMemoInfo infoMemo = new CommunicationMemoInfo();

		infoMemo.setVisitId(PrefsSys.getVisitId());
		infoMemo.setType(mMemoType);
		infoMemo.setContent(content);

		OperaInfo operaInfo = new OperaInfo();
		// The memo is handed to the main activity under the key "InfoMemo" with operation
		// OPERA_PARENT_TWO; this fragment does not store it itself.
		operaInfo.operaId = OperaType.OPERA_PARENT_TWO;
		operaInfo.putData("InfoMemo", infoMemo);
		getTabActivity().callMainActivity(operaInfo);		
		
		// For plain save only, child 1 is sent REFRESH before the tab switches to it, and the flag
		// is reset so the next save defaults to staying.
		if(mIsChangePage){
			OperaInfo refreshInfo = new OperaInfo();
			refreshInfo.operaId = OperaType.REFRESH;
			getTabActivity().callChildActivity(1, refreshInfo);
			mIsChangePage = false;
			getTabActivity().comeToPage(1);
		}
		// Runs for both buttons, so the form is blank whenever the user comes back to it.
		clearViewData();

	}
	
	private void refresh(){
		FranchiserCommunicateGroupActivity tempActivity = 
				(FranchiserCommunicateGroupActivity)getActivity();
		mDatas.clear();
		String selectitem = tempActivity.getSelectedType();
		int selecdIndex = 0;
		// Restores the type and content held by the group activity. If the type matches no spinner
		// string, index 0 is kept; for example, a type no longer in the code list shows the first
		// entry.
		for(int i = 0;i<mSpinnerStrs.length;i++){
			if(selectitem.equals(mSpinnerStrs[i])){
				selecdIndex = i;
				break;
			}
		}
		LinkedList<BaseData> items = new LinkedList<BaseData>();
		items.add(new BaseData(
				getResources().getString(R.string.visit_addshopcommunicatonactivity_communicate_item), 
				getResources().getString(R.string.please_select),
				R.drawable.imageview_arrow, R.layout.base_spinner_item, 
				mMemoSelectListener, mSpinnerStrs, selecdIndex));
		items.add(new BaseData(tempActivity.getContent(), R.layout.base_edittext_only_item,
				MAX_NUM, getResources().getString(
						R.string.visit_addshopcommunicatonactivity_input_communicate)));
		mDatas.add(items);
		mScrollView.refresh();
	}
	
	private void clearViewData() {
		mDatas.clear();
		LinkedList<BaseData> items = new LinkedList<BaseData>();
		items.add(new BaseData(
				getResources().getString(R.string.visit_addshopcommunicatonactivity_communicate_item), 
				getResources().getString(R.string.please_select),
				R.drawable.imageview_arrow, R.layout.base_spinner_item, 
				mMemoSelectListener, mSpinnerStrs, 0));
		items.add(new BaseData("", R.layout.base_edittext_only_item,
				MAX_NUM, getResources().getString(
						R.string.visit_addshopcommunicatonactivity_input_communicate)));
		mDatas.add(items);
		mScrollView.refresh();
	}
	
	@Override
	public void onError(Exception result) {
		
	}
	@Override
	public void onResult(OperaInfo result) {
		// Only REFRESH is acted on; every other operation id is ignored.
		switch(result.operaId){
		case REFRESH:
			refresh();
			break;
		default:
			break;
		}
	}
}
