/*
 * Base activity group for screens with up to four tab labels above a paged ScrollLayout, and an
 * underline image that slides beneath the selected label. Subclasses call initView after their
 * layout holding these views is set, because init finds them with findViewById. Label taps and
 * page events from the layout both go to comeToPageN. That method notifies the page listener,
 * re-measures the slot positions, animates the underline from the old slot and switches the layout
 * screen, with mPageIndex as the shared current page. Two quick presses of volume down open a
 * screenshot preview dialog.
 */
package com.zenvotec.crm.views;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivityGroup;
import com.actionbarsherlock.view.MenuItem;
import com.zenvotec.crm.R;
import com.zenvotec.framework.screenshot.ScreenShotPreviewDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public abstract class CommonTabNewActivity extends SherlockActivityGroup {

	/**
	 * Cached in onCreate; setCustomTitle checks it for null before use.
	 */
	private ActionBar mActionBar = null;
	
	/**
	 * Index 0 to 3 of the underlined page; it starts at 0, so a first comeToPage0 moves nothing.
	 */
	private int mPageIndex;// 当前页卡编号
	/**
	 * Stays 0 and serves as the x start of page 0 in comeToPage2 and comeToPage3.
	 */
	private int mOffset = 0;// 动画图片偏移量
	/**
	 * mOne, mTwo and mThree are the left x in pixels of slots 1 to 3, set by InitImageView; on a
	 * 1080 px screen with 3 pages they are 360, 720 and 1080.
	 */
	private int mOne;
	private int mTwo;
	private int mThree;
	private ImageView mLineImg;// 动画图片
	private TextView mTextView1;
	private TextView mTextView2;
	private TextView mTextView3;
	private TextView mTextView4;
	private ScrollLayout mViewFlipper;
	private PageChangeListener mPageChangedListener;
	
	/**
	 * Divisor for the slot width; init replaces it with the title list size when a list was given.
	 */
	private int mTotalPage = 2;
	private ArrayList<String> mTitleArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActionBar = getSupportActionBar();
		// showTitleBack calls the action bar without a null check, so it runs only when a bar
		// exists.
		if(null != mActionBar) {
			showTitleBack();
		}
	}
	
	/**
	 * Static, so it is shared by every instance; it is true for 2 seconds after a first
	 * volume-down press.
	 */
	private static Boolean mIsScreeShot = false;

	/**
	 * The first press sets the flag and schedules its reset after 2000 ms. A second press within
	 * that window blocks the calling thread for 500 ms and then shows the preview dialog.
	 */
	private void shotBy2Click() {
		// 处理双击事件
		if (!mIsScreeShot) {
			mIsScreeShot = true;
			final Timer timerShot = new Timer();
			timerShot.schedule(new TimerTask() {
				@Override
				public void run() {
					mIsScreeShot = false;
					// Cancelling the timer ends its thread after the one task.
					timerShot.cancel();
				}
			}, 2000);
		} else {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Inside an activity group, getParent is the hosting activity, so the dialog is built
			// on it when present.
			Activity activity = getParent();
			if (activity != null) {
				new ScreenShotPreviewDialog(activity).show();
			} else {
				new ScreenShotPreviewDialog(this).show();
			}
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Volume down is always reported as handled, so it does not reach the superclass; other
    	// keys go to super.
    	boolean isReturn = false;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {//双击VOLUME_DOWN截图
			shotBy2Click();
			isReturn = true;
		} else {
			isReturn = super.onKeyDown(keyCode, event);
		}
		return isReturn;
    }

	/**
	 * 设置无标题窗口。
	 * 
	 */
	public void setTitleBarGone() {
		// Window features must be requested before the content view is set.
		requestWindowFeature((long) Window.FEATURE_NO_TITLE);
	}
	
	/**
	 * 设置标题栏返回按钮
	 * 
	 */
	public void showTitleBack() {
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);// 显示返回键
		// Below API 11 only the up arrow shows and the home icon is hidden; from 11 on, both show.
		if(Build.VERSION.SDK_INT < 11)
		{
			bar.setDisplayShowHomeEnabled(false);// 点击返回键不显示向左的图标
		}
		else
		{
			bar.setDisplayShowHomeEnabled(true);// 显示向左的图标
		}
	}
	
	/**
	 * 设置标题栏
	 * 
	 */
	public void setCustomTitle(String titleStr) {
		// A null or empty title, or a missing action bar, leaves the title unchanged.
		if(!TextUtils.isEmpty(titleStr) && null != mActionBar) {
			// From API 14 on, a white custom text view replaces the title, and the icon and logo
			// are removed; older versions use plain setTitle.
			if (Build.VERSION.SDK_INT >= 14) {
				View customView = LayoutInflater.from(this).inflate(R.layout.common_text_item, null);
				TextView tv = (TextView)customView.findViewById(R.id.text_item);
				tv.setText(titleStr);
				tv.setTextColor(getResources().getColor(R.color.white));
				mActionBar.setCustomView(customView);
				mActionBar.setDisplayShowCustomEnabled(true);
				mActionBar.setDisplayShowTitleEnabled(false);
				mActionBar.setIcon(null);
				mActionBar.setDisplayUseLogoEnabled(false);
			} else {
				setTitle(titleStr);
			}
		}
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	switch (item.getItemId())
    	{
	    	case android.R.id.home:
	    	{
	    		finish();
	    		break;
	    	}
    	}
    	// Returns true for every item, and home finishes the activity.
    	return true;
    }
	
	
	/**
	 * Called at the start of each comeToPageN with the target index, even when that page is
	 * already selected.
	 */
	public interface PageChangeListener {
		void pageChanged(int page);
	}
	
	public PageChangeListener getPageChangedListener() {
		return mPageChangedListener;
	}

	public void setPageChangedListener(PageChangeListener mPageChangedListener) {
		this.mPageChangedListener = mPageChangedListener;
	}

	/*
	 * 初始化界面
	 */
	public void initView() {
		// init must run first, because InitImageView uses mLineImg and mTotalPage as init sets
		// them.
		init();
		InitImageView();
	}
	
	public int getTotalPage() {
		return mTotalPage;
	}

	/**
	 * Has effect only before initView, and a title list set with setTitleArray overrides it.
	 */
	public void setTotalPage(int mTotalPage) {
		this.mTotalPage = mTotalPage;
	}
	
	public void setTitleArray(ArrayList<String> mTitleArray) {
		this.mTitleArray = mTitleArray;
	}

	abstract public void addActivityView();
	
	/**
	 * 初始化控件
	 * 
	 */
	private void init() {
		// The list size wins, so three titles give three slots.
		if(null != mTitleArray) {
			mTotalPage = mTitleArray.size();
		}
		mTextView1 = (TextView) findViewById(R.id.text_1);
		mTextView2 = (TextView) findViewById(R.id.text_2);
		mTextView3 = (TextView) findViewById(R.id.text_3);
		mTextView4 = (TextView) findViewById(R.id.text_4);
		// The first two labels are always filled. The third and fourth are filled only when the
		// layout has them, so the list needs an entry for each label present.
		if(null != mTitleArray) {
			mTextView1.setText(mTitleArray.get(0));
			mTextView2.setText(mTitleArray.get(1));
			if(null != mTextView3) {
				mTextView3.setText(mTitleArray.get(2));
			}
			if(null != mTextView4) {
				mTextView4.setText(mTitleArray.get(3));
			}
		}

		mLineImg = (ImageView) findViewById(R.id.image_slider_line);
		mViewFlipper = (ScrollLayout) findViewById(R.id.view_scrolllayout_details);

		// Each tap re-measures the slots before jumping to its page.
		mTextView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InitImageView();
				comeToPage0();
			}
		});

		mTextView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InitImageView();
				comeToPage1();
			}
		});
		if(null != mTextView3) {
			mTextView3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InitImageView();
					comeToPage2();
				}
			});
		}
		if(null != mTextView4) {
			mTextView4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InitImageView();
					comeToPage3();
				}
			});
		}

		// Pages reported by the ScrollLayout after a swipe map to the same methods as taps;
		// indexes outside 0 to 3 are ignored.
		mViewFlipper.setPageListener(new ScrollLayout.PageListener()
		{

			@Override
			public void page(int page)
			{
				if (page == 2)
				{
					comeToPage2();
				}
				else if (page == 0)
				{
					comeToPage0();
				}
				else if (page == 1)
				{
					comeToPage1();
				}
				else if (page == 3)
				{
					comeToPage3();
				}
			}

		});
	}

	/**
	 * 初始化滑动条图片
	 * 
	 */
	private void InitImageView() {
		// The screen width is read on each call. With 720 px and 2 pages, the underline is 360 px
		// wide and mOne, mTwo and mThree are 360, 720 and 1080.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenW = dm.widthPixels;

		// The identity matrix keeps the image at its origin; the slide itself comes only from the
		// animations.
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);

		ViewGroup.LayoutParams para;
		para = mLineImg.getLayoutParams();
		// Integer division: 1080 / 4 gives a width of 270.
		para.width = mScreenW / mTotalPage;
		// -2 is WRAP_CONTENT.
		para.height = -2;
		mLineImg.setLayoutParams(para);

		mLineImg.setImageMatrix(matrix);// 设置动画初始位置

		mOne = mScreenW / mTotalPage;
		mTwo = 2 * mScreenW / mTotalPage;
		mThree = 3 * mScreenW / mTotalPage;
	}

	/**
	 * 设置滑动条位置
	 * 
	 */

	public void comeToPage0() {
		// Going from page 2 with mTwo at 720 animates x from 720 to 0 over 300 ms. When page 0 is
		// already selected, only the listener call and the re-measure happen.
		if(null != mPageChangedListener) {
			mPageChangedListener.pageChanged(0);
		}
		InitImageView();

		TranslateAnimation animation = null;
		if (mPageIndex == 1) {
			animation = new TranslateAnimation(mOne, 0, 0, 0);

		} else if (mPageIndex == 2) {
			animation = new TranslateAnimation(mTwo, 0, 0, 0);

		} else if (mPageIndex == 3) {
			animation = new TranslateAnimation(mThree, 0, 0, 0);
		}
		if (mPageIndex != 0) {
			// fillAfter keeps the image drawn at the end point while its layout position stays at
			// x 0, so each animation starts at the old slot's absolute x.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			mLineImg.startAnimation(animation);
			mPageIndex = 0;
			mViewFlipper.setToScreen(0);
		}
	}

	public void comeToPage1() {
		// Moves the underline to mOne from whichever slot mPageIndex names, then switches the
		// layout to screen 1.
		if(null != mPageChangedListener) {
			mPageChangedListener.pageChanged(1);
		}
		InitImageView();

		TranslateAnimation animation = null;
		if (mPageIndex == 0) {
			animation = new TranslateAnimation(0, mOne, 0, 0);

		} else if (mPageIndex == 2) {
			animation = new TranslateAnimation(mTwo, mOne, 0, 0);

		} else if (mPageIndex == 3) {
			animation = new TranslateAnimation(mThree, mOne, 0, 0);
		}
		if (mPageIndex != 1) {
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			mLineImg.startAnimation(animation);
			mPageIndex = 1;
			mViewFlipper.setToScreen(1);
		}
	}

	public void comeToPage2() {
		// Page 0 starts from mOffset, which is 0, so the move from page 0 goes from 0 to mTwo.
		if(null != mPageChangedListener) {
			mPageChangedListener.pageChanged(2);
		}
		InitImageView();

		TranslateAnimation animation = null;
		if (mPageIndex == 0) {
			animation = new TranslateAnimation(mOffset, mTwo, 0, 0);

		} else if (mPageIndex == 1) {
			animation = new TranslateAnimation(mOne, mTwo, 0, 0);

		} else if (mPageIndex == 3) {
			animation = new TranslateAnimation(mThree, mTwo, 0, 0);
		}
		if (mPageIndex != 2) {
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			mLineImg.startAnimation(animation);
			mPageIndex = 2;
			mViewFlipper.setToScreen(2);
		}
	}

	public void comeToPage3() {
		// Same pattern with mThree as the target slot.
		if(null != mPageChangedListener) {
			mPageChangedListener.pageChanged(3);
		}
		InitImageView();

		TranslateAnimation animation = null;
		if (mPageIndex == 0) {
			animation = new TranslateAnimation(mOffset, mThree, 0, 0);

		} else if (mPageIndex == 1) {
			animation = new TranslateAnimation(mOne, mThree, 0, 0);

		} else if (mPageIndex == 2) {
			animation = new TranslateAnimation(mTwo, mThree, 0, 0);
		}
		if (mPageIndex != 3) {
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			mLineImg.startAnimation(animation);
			mPageIndex = 3;
			mViewFlipper.setToScreen(3);
		}
	}
	
	/**
	 * Updated only when a page actually changes, after its animation has started.
	 */
	public int getSelectedPage() {
		return mPageIndex;
	}
}
