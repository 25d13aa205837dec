/*
 * Shows a two-row form, a type picker and a free-text box, for entering a communication record
 * (Type extra 0) or a memo (any other value), and saves it through CommunicationDB. onCreate reads
 * the type, builds both button listeners, hands them to initInsideButton, then loadData fills
 * mDatas with one section whose row 0 is the picker and row 1 the text box. The hosting
 * ShopCommunicationGroupActivity drives it from outside: refresh rebuilds both rows from the
 * parent's selected type and content, and the getters and setters read or write the same two rows.
 * After a save, the sibling activity registered as "test2" is asked to refresh its list.
 */
package com.zenvotec.crm.visit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXOnClickListener;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 处理-->沟通 备注 Tab页
 */
public class AddShopCommunicationActivity extends BaseActivity{
    /**
     * Limit handed to the text row's BaseData, in both loadData and refresh.
     */
    private static final int MAX_NUM = 200;
    /**
     * 0 selects the communication wording and the "Communicate" option list; any other value
     * selects the memo wording and "Memo".
     */
    private int mType;
    
    /**
     * Picker option names in the order UserCodeDB returns them; the picker row's mMaxnum is used
     * as an index into this array.
     */
    private String[] mSpinnerStrs;
    
    /**
     * Cache of the picker index last read by getmProject or written by setSelectedType.
     */
    private int  mProject;
    
    private String mComCotent = "";
    
  //保存点击事件
    private YXOnClickListener mCommitAndAddListener;
    private YXOnClickListener mCommitListener;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutNoTitle();
        
        Intent intent = getIntent();
        mType = intent.getIntExtra("Type", 0);
        // Must run before initInsideButton, otherwise both listener fields would still be null
        // when passed in.
        setListener();
        initInsideButton(R.string.save_add, mCommitAndAddListener, 0, null, R.string.save, mCommitListener);
        
        loadData();
        mScrollView.setDataSource(this);
        mScrollView.setDelegate(this);
    }

    private void setListener() {
        // Save: after commit, a non-empty text means a record was written, so the box is cleared,
        // the "test2" list refreshed and the parent switched to page 1.
        mCommitListener = new YXOnClickListener() {
            public void onNewClick(View v) {
                commit();
                //刷新界面数据
                if(mDatas.get(0).get(1).mContent.length() != 0){
                    mDatas.get(0).get(1).mContent = "";
                    mScrollView.refresh();
                    
                    ShopCommunicationGroupActivity parent = (ShopCommunicationGroupActivity) getParent();
                    CollectShopCommmunicationActivity child = 
                        (CollectShopCommmunicationActivity) parent.getLocalActivityManager().getActivity("test2");
                    child.refreshList();
                    
                    //刷新并跳转
                    parent.comeToPage1();
                }
            }
        };
        // Save-and-add: same steps as Save but without comeToPage1, so the user stays on this tab
        // to type another entry.
        mCommitAndAddListener = new YXOnClickListener() {
            public void onNewClick(View v) {
                commit();
                //(1) 刷新界面数据
                if(mDatas.get(0).get(1).mContent.length() != 0){
                    //(2) 清除人为保存的值
                    mDatas.get(0).get(1).mContent = "";
                    mScrollView.refresh();
                    
                  //(3) 刷新列表
                    ShopCommunicationGroupActivity parent = (ShopCommunicationGroupActivity) getParent();
                    CollectShopCommmunicationActivity child = 
                        (CollectShopCommmunicationActivity) parent.getLocalActivityManager().getActivity("test2");
                    child.refreshList();
                }
            }
        };
    }
    
    /**
     * With empty text only a prompt is shown, worded by mType, and nothing is saved.
     */
    private void commit(){
      //(1)没有录入就保存
        if(mDatas.get(0).get(1).mContent.length() == 0){
            if (mType == 0) {
                (new WarningView()).toast(this, getResources().getString(R.string.visit_addshopcommunicatonactivity_please_input_communicate));
            } else {
                (new WarningView()).toast(this, getResources().getString(R.string.visit_addshopcommunicatonactivity_please_input_memo));
            }
        }else{
            //(2) 保存到数据库
          //防止Spinner下标越界
            String str = "";
            // The picker's mMaxnum is used as the index; e.g. with 3 options, index 1 saves the
            // second name, while index 3 or higher, or an empty option list, saves an empty type
            // string.
            if(mSpinnerStrs.length > mDatas.get(0).get(0).mMaxnum) {
                str = mSpinnerStrs[mDatas.get(0).get(0).mMaxnum];
            } else {
                str = "";
            }
            CommunicationDB.getInstance().saveOrderData(mType, str,
                                                        mDatas.get(0).get(1).mContent);
        }
    }
    
    private void loadData(){
        String owner = "Communicate";
        if(mType != 0){
            owner ="Memo";
        }
        ArrayList<FormUserCode> mSortList = UserCodeDB.getInstance().getUserCode(owner);

        // One name per user code, so an empty user-code list leaves the picker with no options.
        mSpinnerStrs = new String[mSortList.size()];
        for(int i = 0; i < mSortList.size(); i++){
            mSpinnerStrs[i] = mSortList.get(i).getName();
        }
        
        LinkedList<BaseData> list = new LinkedList<BaseData>();
        // Row 0: the picker, starting at index 0.
        list.add(new BaseData(mType == 0 ? getResources().getString(R.string.visit_addshopcommunicatonactivity_communicate_item) : 
            getResources().getString(R.string.visit_addshopcommunicatonactivity_memo_type),
            getResources().getString(R.string.please_select),
            R.drawable.imageview_arrow, 
            R.layout.base_spinner_item, null, mSpinnerStrs, 0));            //下拉框类型
        // Row 1: an empty text box with a communication or memo hint.
        list.add(new BaseData("", R.layout.base_edittext_only_item, MAX_NUM,
                mType == 0 ? getResources().getString(R.string.visit_addshopcommunicatonactivity_input_communicate) : getResources().getString(R.string.visit_addshopcommunicatonactivity_input_memo)));
        mDatas.add(list);
        
    }

    @Override
    public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
        
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
	 * 从创建的本Activity界面刷新内容在轮询切换的时候
	 */
    protected void refresh() {
    	ShopCommunicationGroupActivity parent = (ShopCommunicationGroupActivity) getParent();
    	// Rows are rebuilt from scratch, so anything typed here but not pushed to the parent is
    	// replaced by the parent's content.
    	mDatas.clear();
	    String selectitem = parent.getSelectedType();
	    // If the parent's type matches no option, index stays 0 and the first option is shown.
	    int index = 0;
	    for (int i = 0; i < mSpinnerStrs.length; i++) {
    		if (selectitem.equals(mSpinnerStrs[i])) {
    			index = i;
    			break;
    		}
	    }
	    LinkedList<BaseData> list = new LinkedList<BaseData>();
	    list.add(new BaseData(mType == 0 ? getResources().getString(R.string.visit_addshopcommunicatonactivity_communicate_item) : 
	            getResources().getString(R.string.visit_addshopcommunicatonactivity_memo_type),
	            getResources().getString(R.string.please_select),
	            R.drawable.imageview_arrow, 
	            R.layout.base_spinner_item, null, mSpinnerStrs, index));          //下拉框类型
	    list.add(new BaseData(parent.getContent(), 
	    		R.layout.base_edittext_only_item, MAX_NUM,
	    		mType == 0 ? getResources().getString(R.string.visit_addshopcommunicatonactivity_input_communicate) : getResources().getString(R.string.visit_addshopcommunicatonactivity_input_memo)));
	    mDatas.add(list);
	    mScrollView.refresh();
    }

	public int getmProject() {
		// Read from row 0 each time, so the result reflects the user's latest pick rather than a
		// stale field.
		mProject = mDatas.get(0).get(0).mMaxnum;
		return mProject;
	}

	public String getmComCotent() {
		// Read from row 1 each time, for the same reason.
		mComCotent = mDatas.get(0).get(1).mContent;
		return mComCotent;
	}
	
	public void setContent(String content) {
	    mComCotent = content;
	    // Writes into the row model only; mScrollView.refresh is not called here.
	    mDatas.get(0).get(1).mContent = mComCotent;
	}

	public void setSelectedType(int selectedType) {
	    mProject = selectedType;
	    // Stored into the picker row's mMaxnum, the same slot commit uses as the option index.
	    mDatas.get(0).get(0).mMaxnum = mProject;
	}
}
