/*
 * Hosts the memo screens as two tab pages: page 0 is the entry form started as "test1", and page 1
 * is the list started as "test2". Each is embedded through LocalActivityManager by adding its
 * window's decor view to a container layout. The host also holds the state passed from list to
 * form: content, type, memo id and the modify flag, which the list sets and the form reads and
 * clears. Returning to page 0 while the flag is set makes the form reload that state. The screen
 * opens on the list page.
 */
package com.zenvotec.crm.memomanage;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonTabActivity;

import java.util.ArrayList;

 public class CommunicationMemoGroupActivity extends CommonTabActivity 
     implements CommonTabActivity.PageChangeListener
{

    private LinearLayout mOtherlayout1;
	private LinearLayout mOtherlayout2;
	private CommunicationMemoActivity mCommunicationMemoActivity;
	private LocalActivityManager mLocalActivityManager;
	private String mContent;
	private String mSelectedType;
	/**
	 * True from a tap on a list row until the next save. It makes saveData update the row instead
	 * of inserting one.
	 */
	private boolean mIsModity = false;
	/**
	 * Only meaningful while mIsModity is true.
	 */
	private int memoId;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSubView();
	}
	
	 private void initSubView()
	    {
	        // The title's back action simply closes the whole screen, including both embedded
	        // activities.
	        initLayoutAndTitle(R.layout.common_tab_page2, getResources().getString(R.string.communication_manage), "", new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    finish();
                }}, null);
	        // Titles are added in page order: page 0 is the form, page 1 is the list.
	        ArrayList<String> titleArray = new ArrayList<String>();
	        titleArray.add(getResources().getString(R.string.visit_register));
	        titleArray.add(getResources().getString(R.string.visit_sum));
	        setTitleArray(titleArray);
	        initView();
	        addActivityView();
	        setPageChangedListener(this);
	    }
	 
	@Override
	public void pageChanged(int page) {
	    // Without the modify flag, the form keeps whatever the user has already typed.
	    if (page == 0 && mIsModity)
	    {
	        mCommunicationMemoActivity.refresh();
	    }
	}
	
 	public void addActivityView() {
		View newView = null;
		mOtherlayout1 = (LinearLayout) findViewById(R.id.linearlayout_other_1);	
		Intent intent = new Intent(this, CommunicationMemoActivity.class);	
		// These keys are how the embedded activities find each other; the form looks up "test2"
		// after saving.
		Window subActivity = getLocalActivityManager().startActivity("test1", intent);	
		newView = subActivity.getDecorView();	
		mOtherlayout1.addView(newView, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		
		mOtherlayout2 = (LinearLayout) findViewById(R.id.linearlayout_other_2);
		intent = new Intent(this, CommunicationMemoCollecActivity.class);	
		subActivity = getLocalActivityManager().startActivity("test2", intent);	
		newView = subActivity.getDecorView();	
		mOtherlayout2.addView(newView, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		mLocalActivityManager = getLocalActivityManager();
		// Kept so pageChanged can call refresh on the form.
		mCommunicationMemoActivity = (CommunicationMemoActivity)mLocalActivityManager.getActivity("test1");
		// The screen starts on the list page.
		comeToPage1();
	}
 	
 	public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }
    
    public String getSelectedType() {
        return mSelectedType;
    }

    public void setSelectedType(String mSelectedType) {
        this.mSelectedType = mSelectedType;
    }
    
    public void setMemoID(int id)
    {
        this.memoId = id;
    }
    
    public int getMemoID()
    {
        return memoId;
    }
    
    public void setIsModity(boolean flag)
    {
        mIsModity = flag;
    }
    
    public boolean getIsModity()
    {
        return mIsModity;
    }
}
