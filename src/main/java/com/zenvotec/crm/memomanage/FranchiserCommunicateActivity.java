/*
 * A form for one communication memo, shown as a tab inside FranchiserCommunicateGroupActivity,
 * with a spinner of "Memo" user codes and a text row. Both buttons go through saveData, which
 * writes the memo through FranchiserCommunicateDB: as an update when the parent is in edit mode,
 * as an insert otherwise. The plain save also refreshes the collect activity the parent hosts
 * under "test2" and switches the parent to page 1, while save-and-add stays on this page. Both
 * then reset the form. refresh lets the parent load an existing memo's type and content into the
 * form for editing.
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
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;
import java.util.LinkedList;

public class FranchiserCommunicateActivity extends BaseActivity {
    /**
     * Passed as the limit argument of every text row this form builds.
     */
    private final int MAX_NUM = 200;
    private ArrayList<FormUserCode> mMemoList;
    private String[] mSpinnerStrs;
    /**
     * Set by whichever button was tapped, just before saveData reads it.
     */
    private boolean mIsChangePage;
    /**
     * Updated only by the spinner listener; it stays empty until a selection is reported.
     */
    private String mMemoType = "";
    private AdapterView.OnItemSelectedListener mMemoSelectListener;
    private YXOnClickListener mCommitListener;
    private YXOnClickListener mCommitAndAddListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutNoTitle();
        
        // The listeners are created before the button row and the spinner row take them; otherwise
        // null would be passed.
        setListener();
        initInsideButton(R.string.save_add, mCommitAndAddListener,
                0, null, R.string.save, mCommitListener);
        loadData();
        mScrollView.setDataSource(this);
        mScrollView.setDelegate(this);
    }

    private void loadData() {
        mMemoList = new ArrayList<FormUserCode>();
        mMemoList.clear();
        mMemoList.addAll(UserCodeDB.getInstance().getUserCode("Memo"));
        // The names are in the same order as mMemoList, so a spinner position indexes both.
        mSpinnerStrs = new String[mMemoList.size()];
        for (int i = 0; i < mMemoList.size(); i++) {
            mSpinnerStrs[i] = mMemoList.get(i).getName();
        }
        LinkedList<BaseData> basedatas = new LinkedList<BaseData>();
        basedatas.add(new BaseData("沟通项目:", getResources().getString(R.string.please_select), R.drawable.imageview_arrow,
                R.layout.base_spinner_item, mMemoSelectListener ,mSpinnerStrs, 0));
        basedatas.add(new BaseData("", R.layout.base_edittext_only_item, MAX_NUM,
                getResources().getString(R.string.visit_addshopcommunicatonactivity_input_communicate)));
        mDatas.add(basedatas);
    }
    
    private void setListener() {
        mCommitListener = new YXOnClickListener() {@Override
            public void onNewClick(View v) {
                mIsChangePage = true;
                saveData();
            }
        };
        mCommitAndAddListener = new YXOnClickListener() {@Override
            public void onNewClick(View v) {
                mIsChangePage = false;
                saveData();
            }
        };
        mMemoSelectListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, 
                    View view, int position,long id) {
                mMemoType = mMemoList.get(position).getName();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        };
    }
    
    private void saveData() {
        // Row 1 of section 0 is the text row, and its mContent holds what the user typed. Empty
        // text shows a warning and nothing is saved.
        if(mDatas.get(0).get(1).mContent.length() == 0){
            new WarningView().toast(this, "请输入沟通内容");
        } else {
            // getParent is cast to the group activity, and the collect page is fetched from its
            // LocalActivityManager by the id "test2".
            FranchiserCommunicateGroupActivity parentActivity = (FranchiserCommunicateGroupActivity) getParent();
            FranchiserCommunicateCollectActivity memoCollecActivity = (FranchiserCommunicateCollectActivity) 
                    parentActivity.getLocalActivityManager().getActivity("test2");
            String content = mDatas.get(0).get(1).mContent;
            CommunicationMemoInfo infoMemo =  new CommunicationMemoInfo();
            infoMemo.setVisitId(PrefsSys.getVisitId());
            infoMemo.setType(mMemoType);
            infoMemo.setContent(content);

            // In edit mode the parent supplies the row id and false selects an update. The flag is
            // then reset so the next save inserts again.
            if(parentActivity.getIsModity()) {
                infoMemo.set_ID(parentActivity.getMemoID());
                FranchiserCommunicateDB.getInstance().saveData(infoMemo, false);
                parentActivity.setIsModity(false);
            } else {
                FranchiserCommunicateDB.getInstance().saveData(infoMemo, true);
            }
            // Only the plain save reloads the collect list and leaves this page; the flag is
            // cleared afterwards.
            if(mIsChangePage)  {
                memoCollecActivity.refresh();
                parentActivity.comeToPage1();
                mIsChangePage = false;
            }
            // Runs after both kinds of save, so the form is blank once saving finishes.
            clearViewData();
        }
    }
    
    /**
     * Rebuilds the form from the parent's selected type and content. If the type is not among
     * mSpinnerStrs, the spinner falls back to index 0; with names A, B, C and B selected, the
     * index is 1.
     */
    protected void refresh() {
    	 FranchiserCommunicateGroupActivity parentActivity = (FranchiserCommunicateGroupActivity) getParent();
         mDatas.clear();
         String selectitem = parentActivity.getSelectedType();
         int selecdIndex = 0;
         for (int i = 0; i < mSpinnerStrs.length; i++) {
             if (selectitem.equals(mSpinnerStrs[i])) {
                 selecdIndex = i;
                 break;
             }
         }
         LinkedList<BaseData> basedatas = new LinkedList<BaseData>();
         basedatas.add(new BaseData(getResources().getString(R.string.visit_addshopcommunicatonactivity_communicate_item),
                 getResources().getString(R.string.please_select), R.drawable.imageview_arrow,
                 R.layout.base_spinner_item, mMemoSelectListener ,mSpinnerStrs, selecdIndex));
         basedatas.add(new BaseData(parentActivity.getContent(), R.layout.base_edittext_only_item, MAX_NUM,
                 getResources().getString(R.string.visit_addshopcommunicatonactivity_input_communicate)));
         mDatas.add(basedatas);
         mScrollView.refresh();
    }

    /**
     * Rebuilds the same two rows with the spinner at index 0 and empty text, then redraws the
     * scroll view.
     */
    private void clearViewData(){
        mDatas.clear();
        LinkedList<BaseData> basedatas = new LinkedList<BaseData>();
        basedatas.add(new BaseData(getResources().getString(R.string.visit_addshopcommunicatonactivity_communicate_item),
                getResources().getString(R.string.please_select), R.drawable.imageview_arrow,
                R.layout.base_spinner_item, mMemoSelectListener ,mSpinnerStrs, 0));
        basedatas.add(new BaseData("", R.layout.base_edittext_only_item, MAX_NUM,
                getResources().getString(R.string.visit_addshopcommunicatonactivity_input_communicate)));
        mDatas.add(basedatas);
        mScrollView.refresh();
    }
}
