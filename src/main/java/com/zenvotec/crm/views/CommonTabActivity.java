/*
 * A base activity for a tabbed screen with up to four pages, held in a ScrollLayout and embedded
 * as child activities through a LocalActivityManager, which gets every lifecycle callback
 * forwarded to it. Subclasses set their content view, optionally call setTitleArray or
 * setTotalPage, and then call initView, which binds the title TextViews (acting as tabs), the
 * slider line image and the ScrollLayout. Tab clicks and ScrollLayout page callbacks both go
 * through comeToPageN. That method notifies the PageChangeListener, recomputes the slider offsets,
 * animates the slider from the old page's offset to the new one and scrolls the layout. mPageIndex
 * is the shared record of the current page.
 */
package com.zenvotec.crm.views;

import android.app.LocalActivityManager;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.R;

import java.util.ArrayList;

/**
 * 通用基础Tab界面基类，适用于二级tabactivity，以方便管理使用，子类按需搭建界面。
 *
 */
@SuppressWarnings("deprecation")
public abstract class CommonTabActivity extends UniversalUIActivity {
	private TextView mTextView1;
	private TextView mTextView2;
	private TextView mTextView3;
	private TextView mTextView4;
	private ScrollLayout mViewFlipper;
	/**
	 * Starting x of the slider for page 0; nothing here changes it, so it equals the literal 0
	 * used in comeToPage0 and comeToPage1.
	 */
	private int mOffset = 0;// 动画图片偏移量
	/**
	 * Current page, 0 to 3; only comeToPageN writes it, and each of them uses it to skip the
	 * animation when the page is already current.
	 */
	private int mPageIndex = 0;// 当前页卡编号
	private ImageView mLineImg;
	/**
	 * Pixel x offsets of the slider for pages 1, 2 and 3, set in InitImageView; e.g. screen width
	 * 1080 with 3 pages gives 360, 720 and 1080.
	 */
	private int mOne;
	private int mTwo;
	private int mThree;
	/**
	 * Used only when no title array is set; init replaces it with the number of titles.
	 */
	private int mTotalPage = 2;
	private PageChangeListener mPageChangedListener;
	private ArrayList<String> mTitleArray;
	/** 各页作为子Activity嵌入，由本界面管理其生命周期 */
	private LocalActivityManager mLocalActivityManager;
	/**
	 * Bundle key under which the embedded activities' states are saved and later restored.
	 */
	private static final String STATES_KEY = "android:states";

	public PageChangeListener getPageChangedListener() {
		return mPageChangedListener;
	}

	public void setPageChangedListener(PageChangeListener mPageChangedListener) {
		this.mPageChangedListener = mPageChangedListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing true makes the manager run in single mode, where only one embedded activity is
		// kept resumed at a time.
		mLocalActivityManager = new LocalActivityManager(this, true);
		// The bundle is null on a first launch, so children start fresh; otherwise it is the state
		// that onSaveInstanceState stored.
		Bundle states = savedInstanceState != null ? savedInstanceState.getBundle(STATES_KEY) : null;
		mLocalActivityManager.dispatchCreate(states);
	}

	public LocalActivityManager getLocalActivityManager() {
		return mLocalActivityManager;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The manager may return no state, and then nothing is stored under STATES_KEY.
		Bundle state = mLocalActivityManager.saveInstanceState();
		if (state != null) {
			outState.putBundle(STATES_KEY, state);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing lets the manager decide whether the embedded activities are finishing along
		// with this one.
		mLocalActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		mLocalActivityManager.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(isFinishing());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 添加基础界面
	 */
	public void initView() {
		// init must run first because InitImageView reads mLineImg and mTotalPage, and init sets
		// both.
		init();
		InitImageView();
	}

	/**
	 * 
	 * @return int 获取页卡总数
	 */
	public int getTotalPage() {
		return mTotalPage;
	}

	/**
	 * 设置页卡总数
	 * 
	 * @param mTotalPage
	 */
	public void setTotalPage(int mTotalPage) {
		this.mTotalPage = mTotalPage;
	}

	/**
	 * 设置Title内容
	 * 
	 * @param titleArray
	 */
	public void setTitleArray(ArrayList<String> titleArray) {
		this.mTitleArray = titleArray;
	}

	/**
	 * 设置基础界面内容
	 */
	private void init() {
		// Titles take priority over setTotalPage: four titles mean four pages.
		if (mTitleArray != null) {
			mTotalPage = mTitleArray.size();
		}
		mTextView1 = (TextView) findViewById(R.id.text_1);
		mTextView2 = (TextView) findViewById(R.id.text_2);
		mTextView3 = (TextView) findViewById(R.id.text_3);
		mTextView4 = (TextView) findViewById(R.id.text_4);
		// Titles 0 and 1 are always applied; titles 2 and 3 are applied only when the layout has
		// text_3 or text_4.
		if (mTitleArray != null) {
			mTextView1.setText(mTitleArray.get(0));
			mTextView2.setText(mTitleArray.get(1));
			if (mTextView3 != null) {
				mTextView3.setText(mTitleArray.get(2));
			}
			if (mTextView4 != null) {
				mTextView4.setText(mTitleArray.get(3));
			}
		}
		mLineImg = (ImageView) findViewById(R.id.image_slider_line);
		mViewFlipper = (ScrollLayout) findViewById(R.id.view_scrolllayout_details);
		mTextView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offsets are recomputed on each tab click so the slider matches the current
				// display width.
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
		if (mTextView3 != null) {
			mTextView3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					InitImageView();
					comeToPage2();
				}
			});
		}
		if (mTextView4 != null) {
			mTextView4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					InitImageView();
					comeToPage3();
				}
			});
		}
		// Swiping reports the page index, which is mapped to the same comeToPageN as a tab click;
		// values outside 0 to 3 are ignored.
		mViewFlipper.setPageListener(new ScrollLayout.PageListener() {
			public void page(int page) {
				if (page == 2) {
					comeToPage2();
				} else if (page == 0) {
					comeToPage0();
				} else if (page == 1) {
					comeToPage1();
				} else if (page == 3) {
					comeToPage3();
				}
			}
		});
	}

	// 初始化动画图片位移
	private void InitImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);// 将位置移动回初始位置
		ViewGroup.LayoutParams para;
		para = mLineImg.getLayoutParams();
		// The slider is one tab wide, using integer division; e.g. 1080 / 4 = 270 px.
		para.width = screenW / mTotalPage;
		para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mLineImg.setLayoutParams(para);
		mLineImg.setImageMatrix(matrix);// 设置动画初始位置
		mOne = screenW / mTotalPage;
		// The multiplication happens before the division; e.g. width 1000 with 3 pages gives 333,
		// 666 and 1000.
		mTwo = screenW * 2 / mTotalPage;
		mThree = screenW * 3 / mTotalPage;
	}

	/**
	 * 页卡切换监听类
	 * 
	 */
	public interface PageChangeListener {
		/**
		 * 
		 * @param page
		 *            切换页卡的索引
		 */
		public void pageChanged(int page);
	}

	/**
	 * 当前页卡为第0页的处理方法,子类可重载
	 */
	public void comeToPage0() {
		// The listener is called before the same-page check, so it fires even when page 0 is
		// already selected.
		if (mPageChangedListener != null) {
			mPageChangedListener.pageChanged(0);
		}
		InitImageView();
		Animation animation = null;
		// When already on page 0, nothing is animated or scrolled.
		if (mPageIndex != 0) {
			if (mPageIndex == 1) {
				// Moves the slider from page 1's x (mOne) back to 0; the y values stay 0.
				animation = new TranslateAnimation(mOne, 0, 0, 0);
			} else if (mPageIndex == 2) {
				animation = new TranslateAnimation(mTwo, 0, 0, 0);
			} else if (mPageIndex == 3) {
				animation = new TranslateAnimation(mThree, 0, 0, 0);
			}
			// The slider's layout position never moves, so fillAfter keeps it at the end x once
			// the 300 ms animation finishes.
			animation.setFillAfter(true);
			animation.setDuration(300);
			mLineImg.startAnimation(animation);
			mPageIndex = 0;
			mViewFlipper.setToScreen(0);
		}
	}

	/**
	 * 当前页卡为第1页的处理方法,子类可重载
	 */
	public void comeToPage1() {
		if (mPageChangedListener != null) {
			mPageChangedListener.pageChanged(1);
		}
		InitImageView();
		Animation animation = null;
		// Same as comeToPage0, with the target x mOne: from page 3 the slider slides left from
		// mThree to mOne.
		if (mPageIndex != 1) {
			if (mPageIndex == 0) {
				animation = new TranslateAnimation(0, mOne, 0, 0);
			} else if (mPageIndex == 2) {
				animation = new TranslateAnimation(mTwo, mOne, 0, 0);
			} else if (mPageIndex == 3) {
				animation = new TranslateAnimation(mThree, mOne, 0, 0);
			}
			animation.setFillAfter(true);
			animation.setDuration(300);
			mLineImg.startAnimation(animation);
			mPageIndex = 1;
			mViewFlipper.setToScreen(1);
		}
	}

	/**
	 * 当前页卡为第2页的处理方法,子类可重载
	 */
	public void comeToPage2() {
		if (mPageChangedListener != null) {
			mPageChangedListener.pageChanged(2);
		}
		InitImageView();
		Animation animation = null;
		// Page 0's start x is mOffset, which is 0 here.
		if (mPageIndex != 2) {
			if (mPageIndex == 0) {
				animation = new TranslateAnimation(mOffset, mTwo, 0, 0);
			} else if (mPageIndex == 1) {
				animation = new TranslateAnimation(mOne, mTwo, 0, 0);
			} else if (mPageIndex == 3) {
				animation = new TranslateAnimation(mThree, mTwo, 0, 0);
			}
			animation.setFillAfter(true);
			animation.setDuration(300);
			mLineImg.startAnimation(animation);
			mPageIndex = 2;
			mViewFlipper.setToScreen(2);
		}
	}

	/**
	 * 当前页卡为第3页的处理方法,子类可重载
	 */
	public void comeToPage3() {
		if (mPageChangedListener != null) {
			mPageChangedListener.pageChanged(3);
		}
		InitImageView();
		Animation animation = null;
		// The target is mThree, which for four pages on a 1080 px screen is 810 px.
		if (mPageIndex != 3) {
			if (mPageIndex == 0) {
				animation = new TranslateAnimation(mOffset, mThree, 0, 0);
			} else if (mPageIndex == 1) {
				animation = new TranslateAnimation(mOne, mThree, 0, 0);
			} else if (mPageIndex == 2) {
				animation = new TranslateAnimation(mTwo, mThree, 0, 0);
			}
			animation.setFillAfter(true);
			animation.setDuration(300);
			mLineImg.startAnimation(animation);
			mPageIndex = 3;
			mViewFlipper.setToScreen(3);
		}
	}

	/**
	 * 获取当前选择页卡
	 * 
	 * @return
	 */
	public int getSelectedPage() {
		// The last page that comeToPageN switched to, 0 when no switch has happened.
		return mPageIndex;
	}

	/**
	 * 子类控件加到baseView中
	 */
	public abstract void addActivityView();
}
