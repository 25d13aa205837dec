/*
 * Hosts two child activities as tabs in one screen: a product maintenance page and a vertical
 * collection page. They are started through the LocalActivityManager and embedded by their decor
 * views. onCreate reads the shop and brand ids, then initActivity builds the title bar and tabs,
 * embeds both children and registers this class as the page listener. Leaving by the back key or
 * the title's left button is gated by the maintenance child's isCanClose. The second tab or the
 * right title button can open the horizontal collection screen for a result; its reply either
 * returns to the first tab or refreshes the reported list.
 */
package com.zenvotec.crm.visit.brandmanage;

import android.app.LocalActivityManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.views.CommonTabActivity;
import com.zenvotec.crm.visit.CollectHorizontalActivity;
import com.zenvotec.crm.visit.CollectVerticalActivity;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;

public class ProductManageGroupActivity extends CommonTabActivity implements CommonTabActivity.PageChangeListener
{
	/**
	 * Request code for both startActivityForResult calls; onActivityResult matches it to handle
	 * the horizontal screen's reply.
	 */
	private static final int SCREEN_LANDSCAPE = 0;
	private LinearLayout mOtherlayout1,mOtherlayout2;
	private LocalActivityManager mLocalActivityManager;
	private AddProductActivity mAddProductActivity;//维护产品界面
	protected CollectVerticalActivity mAlreadyReportedActivity;//产品上报界面
	/**
	 * Tab index written on save and read on restore to choose which page to show again.
	 */
	private int mCurTabIndex;
	private boolean mIsModity = false;
	private ContentValues mStockInfo;
	private int mShopId;
	private int mBrandId;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Missing extras default to 0; both ids are forwarded to every child and to the horizontal
		// screen.
		mShopId = this.getIntent().getIntExtra("ShopId", 0);
		mBrandId = this.getIntent().getIntExtra("BrandId", 0);
		initActivity();
	}
	
	private void initActivity()
	{
		initLayoutAndTitle(R.layout.common_tab_page2, getString(R.string.visit_brandmanagelistactivity_productmanage), "", new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The screen closes only when the maintenance child allows it; otherwise the click
				// does nothing.
				if (mAddProductActivity.isCanClose() == true)
				{
					ProductManageGroupActivity.this.finish();
				}
				
			}
		}, new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Stores the landscape choice so that later switches to the second tab open the
				// horizontal screen automatically (see pageChanged).
				PrefsSys.setScreenCheckStore(Config.ScreenType.SCREEN_LANDSCAPE.ordinal());

				Intent intent = new Intent();
				// Type 6 matches the extra given to the embedded vertical page, while the
				// automatic launch in pageChanged passes 0.
				intent.putExtra("Type", 6);
				mCurTabIndex = getSelectedPage();
				intent.putExtra("ShopId", mShopId);
				intent.putExtra("BrandId", mBrandId);
				intent.setClass(ProductManageGroupActivity.this, CollectHorizontalActivity.class);
				startActivityForResult(intent, SCREEN_LANDSCAPE);
			}
		});

		ArrayList<String> addList = new ArrayList<String>();
		addList.add(getResources().getString(R.string.visit_register));
		addList.add(getResources().getString(R.string.visit_sum));

        setTitleArray(addList);
        initView();
        
        // Children are embedded before the listener is registered, so pageChanged and onResume
        // always find non-null child references.
        addActivityView();
        
        setPageChangedListener(this); 
	}
	
	protected void onResume()
	{
		super.onResume();
		// The child reference was set in addActivityView during onCreate, which runs before this.
		mAlreadyReportedActivity.setStatus();
	}
	
	@Override
	public void addActivityView()
	{	
		mOtherlayout1 =(LinearLayout) findViewById(R.id.linearlayout_other_1);
		Intent intent = new Intent(this, AddProductActivity.class);
		intent.putExtra("ShopId", mShopId);
		intent.putExtra("BrandId", mBrandId);
		// The ids "test1" and "test2" are used again below with getActivity to get these same
		// child instances.
		Window window=getLocalActivityManager().startActivity("test1",intent);
		mOtherlayout1.addView(window.getDecorView(),ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		
		mOtherlayout2 =(LinearLayout)findViewById(R.id.linearlayout_other_2);
		intent = new Intent(this, CollectVerticalActivity.class);
		intent.putExtra("Type", 6);
		intent.putExtra("ShopId", mShopId);
		intent.putExtra("BrandId", mBrandId);
		window=getLocalActivityManager().startActivity("test2",intent);
		mOtherlayout2.addView(window.getDecorView(),ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		
		// Each cast holds because each id was started with exactly that activity class.
		mLocalActivityManager = getLocalActivityManager();
		mAddProductActivity = (AddProductActivity)mLocalActivityManager.getActivity("test1");
		mAlreadyReportedActivity = (CollectVerticalActivity)mLocalActivityManager.getActivity("test2");
		
	}
	
	public void setStockContentValues(ContentValues cv)
	{
		mStockInfo = cv;
	}
	
	public ContentValues getStockContentValues()
	{
		return mStockInfo;
	}
	
	public void setIsModity(boolean flag)
	{
		mIsModity = flag;
	}
	
	
	public boolean getIsModity()
	{
		return mIsModity;
	}
	
	@Override
    public void pageChanged(int page)
    {
		if ( page == 0 )
		{
			mAddProductActivity.setModifyChild();
			btnTitleRight.setVisibility(View.INVISIBLE);
		}
		else
		{
    		mAddProductActivity.isCanClose();
    		// The automatic launch happens only when both the stored check choice and the screen
    		// order preference equal the landscape ordinal.
    		if ( PrefsSys.getScreenCheckStore() == Config.ScreenType.SCREEN_LANDSCAPE.ordinal() 
    				&& PrefsSys.getScreenOrder() == Config.ScreenType.SCREEN_LANDSCAPE.ordinal() )
            {
    			Intent intent = new Intent();
    			intent.putExtra("Type", 0);
    			intent.putExtra("ShopId", mShopId);
				intent.putExtra("BrandId", mBrandId);
    			intent.setClass(ProductManageGroupActivity.this, CollectHorizontalActivity.class);
    			startActivityForResult(intent, SCREEN_LANDSCAPE);
            }
			
			btnTitleRight.setVisibility(View.VISIBLE);
			btnTitleRight.setText(R.string.screen_landscape);
			mAlreadyReportedActivity.refreshList();
		}
    }
    
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) 
    {
        // A reply without data, such as a cancel, changes nothing.
        if (data == null)
        {
            return;
        }
        else
        {
            switch (requestCode)
            {
                case SCREEN_LANDSCAPE:
                    {
                    	Bundle bundle = data.getExtras();

						int screenTag = bundle.getInt("portrait");
						boolean isDelete = bundle.getBoolean("IsDelete");
						// A missing "portrait" extra reads as 0 and so returns to the first tab;
						// otherwise the list is refreshed only when IsDelete is true.
						if ( screenTag == 0 )
						{
							comeToPage0();
						}
						else
						{
							if ( isDelete )
							{
								mAlreadyReportedActivity.refreshList();
							}
						}

						break;
                    }
                default:
                    break;
            }
        }
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mIsModity = false;
		mShopId = 0;
		mBrandId = 0;
	}	
		@Override
		protected void onSaveInstanceState(Bundle outState)
		{
			super.onSaveInstanceState(outState);
			// The page is read at save time so that the restored tab is the one last shown.
			mCurTabIndex = this.getSelectedPage();
			outState.putInt("ShopId", mShopId);
			outState.putInt("BrandId", mBrandId);
			outState.putInt("CurTabIndex", mCurTabIndex);
		}

		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState)
		{
			super.onRestoreInstanceState(savedInstanceState);
			mShopId = savedInstanceState.getInt("ShopId");
			mBrandId = savedInstanceState.getInt("BrandId");
			mCurTabIndex = savedInstanceState.getInt("CurTabIndex");
			// Index 0 restores the first tab; any other value restores the second.
			if (mCurTabIndex == 0)
			{
				comeToPage0();
			}
			else
			{
				comeToPage1();
			}
		}
	    
	    public void onBackPressed()
	    {
	    	// The back key is ignored while the maintenance child refuses to close.
	    	if ( mAddProductActivity.isCanClose() == true )
			{
				super.onBackPressed();
			}
	    }	
}
