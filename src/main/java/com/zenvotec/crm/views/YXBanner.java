/*
 * Shows a list of drawables as a swipeable ViewPager banner with one dot indicator per image. A
 * scheduled executor advances currentItem every four seconds and hands the page change to a
 * main-thread Handler. Playback starts in every constructor, stops when the view is detached and
 * restarts on attach if it was shut down. setImages builds the image and dot views and installs a
 * new adapter and page listener. The page listener wraps a drag past either end around to the
 * other end.
 */
package com.zenvotec.crm.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class YXBanner extends FrameLayout
{
    private static final boolean isAutoPlay = true;
    /**
     * Kept the same length as dotViewsList and imageRess; an index selects a page and its dot.
     */
    private List<ImageView> imageViewsList;// 视图列表（ImageView）
    private List<ImageView> dotViewsList;// 视图列表（缩略图）
    private ViewPager mViewPager;
    private LinearLayout mLinearLayout;
    /**
     * Written on the timer thread and read by the main-thread handler.
     */
    private int currentItem = 0;// 当前图片索引
    private ScheduledExecutorService scheduledExecutorService;
    public List<Drawable> imageRess;   // 图片资源

    public YXBanner(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs,defStyle);
        initUI(context);
        // Playback starts before any images exist; BannerTask skips its ticks until setImages
        // fills the list.
        startPlay();
    }

    public YXBanner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initUI(context);
        startPlay();
    }

    public YXBanner(Context context)
    {
        super(context);
        initUI(context);
        startPlay();
    }

    private void initUI(Context context) {

        imageViewsList = new ArrayList<ImageView>();
        dotViewsList = new ArrayList<ImageView>();
        imageRess = new ArrayList<Drawable>();
        // Attaches banner_layout to this view, so the lookups below find its pager and dot row.
        LayoutInflater.from(context).inflate(R.layout.banner_layout, this, true);
        mLinearLayout = (LinearLayout) findViewById(R.id.dotsImg);
        mViewPager = (ViewPager) findViewById(R.id.imagePager);
    }

    // 开始轮播图切换
    private void startPlay() {
        scheduledExecutorService = Executors.newScheduledThreadPool(4);
        // First tick after one second, then one every four seconds.
        scheduledExecutorService.scheduleAtFixedRate(new BannerTask(), 1, 4, TimeUnit.SECONDS);
    }

    // 结束轮播图切换
    private void stopPlay() {
        // Once shut down the executor cannot be reused, so onAttachedToWindow creates a new one.
        scheduledExecutorService.shutdown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only after a shutdown, so the first attach after construction does not schedule
        // a second task.
        if (scheduledExecutorService.isShutdown()) {
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlay();
        super.onDetachedFromWindow();
    }

    private class BannerTask implements Runnable {

        @Override
        public void run() {
            // Runs on an executor thread, so it only updates the index and leaves the view change
            // to the handler.
            synchronized (mViewPager) {
                // 还没有图片时跳过，避免异常终止定时任务
                int size = imageViewsList.size();
                if (size == 0) {
                    return;
                }
                // Example: with 3 images and currentItem 2, the next page is (2 + 1) % 3 = 0.
                currentItem = (currentItem + 1) % size;
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mViewPager.setCurrentItem(currentItem);
        }
    };

    /**
     * Pages are the ImageView objects themselves, so a view matches its key by identity.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }
    }

    private class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * True when the last scroll state was settling, false when it was a drag.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case 1:// 手势滑动
                    isAutoPlay = false;
                    break;
                case 2:// 界面切换
                    isAutoPlay = true;
                    break;
                case 0:// 滑动结束，即切换完毕或者加载完毕
                    // 当前为最后一张，此时从右向左滑，则切换到第一张
                    if (mViewPager.getCurrentItem()
                            == mViewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                        mViewPager.setCurrentItem(0);
                    }
                    // 当前为第一张，此时从左向右滑，则切换到最后一张
                    else if (mViewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        mViewPager.setCurrentItem(mViewPager.getAdapter().getCount() - 1);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            setDotBackground(pos);
        }

    }

    // 设置选中的tip的背景
    private void setDotBackground(int selectItems) {
        for (int i = 0; i < dotViewsList.size(); i++) {
            if (i == selectItems) {
                dotViewsList.get(i).setBackgroundResource(R.drawable.banner_dot_selected);
            } else {
                dotViewsList.get(i).setBackgroundResource(R.drawable.banner_dot_normal);
            }
        }
    }

    public void setImages(List<Drawable> imageRes){

        // Null or empty input is ignored and the current images stay.
        if (imageRes == null || imageRes.size() <=0) {
            return;
        }

        imageRess.clear();
        imageViewsList.clear();
        dotViewsList.clear();
        mLinearLayout.removeAllViews();
        imageRess.addAll(imageRes);

        // 添加图片
        for (int i = 0; i < imageRess.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(imageRess.get(i));
            imageViewsList.add(imageView);

            ImageView dotView = new ImageView(getContext());
            // The first dot starts highlighted because a newly set adapter shows page 0.
            if (i == 0) {
                dotView.setBackgroundResource(R.drawable.banner_dot_selected);
            } else {
                dotView.setBackgroundResource(R.drawable.banner_dot_normal);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels.
            lp.setMargins(8 , 0, 8, 2);

            dotView.setLayoutParams(lp);
            dotViewsList.add(dotView);
            mLinearLayout.addView(dotView);
        }

        // 设置viewPager
        mViewPager.setFocusable(true);
        mViewPager.setAdapter(new MyPagerAdapter());
        mViewPager.setOnPageChangeListener(new MyPagerChangeListener());
    }

}
