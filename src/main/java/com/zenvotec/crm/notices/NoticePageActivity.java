/*
 * Start page for unread notices. It reads the unread count from NoticeDB, loads that many unread
 * notices and adds one TextView per notice as a page of a ScrollLayout. The first page's text is
 * shown and marked read at once; each page switch fills that page, marks its notice read and saves
 * the new unread count to PrefsSys. The title button and the back key finish the page and exit the
 * app. The inside button opens the main screen chosen by the stored interface style. NoticeDB's
 * instance is cleared on destroy.
 */
package com.zenvotec.crm.notices;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.MainActivity;
import com.zenvotec.crm.MainNewStyleActivity;
import com.zenvotec.crm.R;
import com.zenvotec.crm.views.ScrollLayout;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticePageActivity extends UniversalUIActivity {
	private String mTitle = "";
	private TextView mInfoIndexTex, mInfoCountTex;
	/**
	 * Becomes null when there are no unread notices; hasUnreadNotice replaces the initial empty
	 * list.
	 */
	private List<DnNoticeQueryProtocol> mNoticeInfo = new ArrayList<DnNoticeQueryProtocol>();
	private int mUnReadNoticeAmount = 0;
	private ScrollLayout mScrollView;
	private TextView mInfoDetail;
	/**
	 * Page texts indexed by page number; only index 0 is read back, for the first page.
	 */
	private ArrayList<String> mData = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		queryNoticeCount();
		// This stores the count from before any notice is marked read; setNoticeView stores the
		// updated count after marking the first one.
		PrefsSys.setUnreadNoticeNum(mUnReadNoticeAmount);
		hasUnreadNotice(mUnReadNoticeAmount);
		
		// With no unread notices the title falls back to the app name.
		if(mUnReadNoticeAmount == 0){
			mTitle = getResources().getString(R.string.app_name);
		}else{
			mTitle = getResources().getString(R.string.notices_noticesactivity_notices);
		}		
		initLayoutAndTitle(R.layout.notice_firstpage_activity, mTitle, "",
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NoticePageActivity.this.finish();
					CrmApplication.getApp().exitApp();
				}
			}, null);
		
		initInsideButton("", null, getResources().getString(R.string.notices_noticepageactivity_inter_firstpage),
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Style 1 opens MainActivity and style 2 opens MainNewStyleActivity.
					int interfaceStytle = PrefsSys.getInterfaceStyle();
					if (interfaceStytle == 1) {					
						intent.setClass(NoticePageActivity.this, MainActivity.class);
					} else if (interfaceStytle == 2) {
						intent.setClass(NoticePageActivity.this, MainNewStyleActivity.class);
					}
					startActivity(intent);
					NoticePageActivity.this.finish();
				}
			}, "", null);

		findviews();
		// When there are no unread notices, setNoticeView builds nothing, because its count check
		// fails.
		if(mNoticeInfo != null){
			setNoticeView(mUnReadNoticeAmount, mNoticeInfo);
		}
	}
	
	private void queryNoticeCount(){
		mUnReadNoticeAmount = NoticeDB.getInstance().getUnreadNoticeCount();
	}
	
	private void hasUnreadNotice(int noticeCount){
		if(noticeCount > 0){
			mNoticeInfo = NoticeDB.getInstance().getUnReadNotice(noticeCount);
		}else{	
			mNoticeInfo = null;
		}
	}
	
	private void setNoticeView(int noticeCount, List<DnNoticeQueryProtocol> noticeInfo){
		TextView infoDetail;
		if(noticeCount > 0){
			mData.clear();
			mScrollView.removeAllViews();
			for (int i = 0; i < noticeCount; i++) {
				infoDetail = new TextView(this);			
				infoDetail.setTextColor(getResources().getColor(R.color.text_color));
				infoDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				infoDetail.setPadding(GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10), GpsUtils.dip2px(10));
				// View ids run from 0 to n-1, so findViewById with a page index finds that page's
				// TextView, both here and in the page listener.
				infoDetail.setId(i);
				infoDetail.setVerticalScrollBarEnabled(true);
				infoDetail.setMovementMethod(ScrollingMovementMethod.getInstance());
				infoDetail.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				mScrollView.addView(infoDetail);	
				mData.add(noticeInfo.get(i).getContent());
			}
			// Only page 0 receives text here; the other pages get their text when the listener
			// reports them.
			infoDetail = (TextView)(findViewById(0));	
			infoDetail.setText(mData.get(0));
			NoticeDB.getInstance().updataToReaded(noticeInfo.get(0).getID());
			int unReadNum = NoticeDB.getInstance().getUnreadNoticeCount();
			PrefsSys.setUnreadNoticeNum(unReadNum);
		}
	}

	private void findviews(){	
		mScrollView = (ScrollLayout) findViewById(R.id.scroll_text);		
		mScrollView.snapToScreen(0);
		mScrollView.setPageListener(new ScrollLayout.PageListener() {
			@Override
			public void page(int whichScreen) {
				// whichScreen is zero-based but shown one-based; index 2 shows "3/" beside the
				// total.
				int screen = whichScreen + 1;
				mInfoIndexTex.setText(screen + "/");
				mInfoDetail = (TextView)(findViewById(whichScreen));
				mInfoDetail.setText(mNoticeInfo.get(whichScreen).getContent());	
				// Every page viewed is marked read, and the stored unread count is refreshed from
				// NoticeDB.
				NoticeDB.getInstance().updataToReaded(mNoticeInfo.get(whichScreen).getID());
				int unReadNum = NoticeDB.getInstance().getUnreadNoticeCount();
				PrefsSys.setUnreadNoticeNum(unReadNum);
			}
		});
			
		mInfoIndexTex = (TextView) findViewById(com.zenvotec.crm.R.id.text_info_index);
		mInfoIndexTex.setText("1/");

		mInfoCountTex = (TextView) findViewById(com.zenvotec.crm.R.id.text_info_count);
		// The total shown is the count taken at onCreate; it does not drop as notices are read.
		mInfoCountTex.setText(mUnReadNoticeAmount + "");
	}

	/**
	 * Back finishes the page and exits the app, then still passes the key to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			CrmApplication.getApp().exitApp(); 
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时释放数据库实例
		NoticeDB.getInstance().clearInstance();
	}
}
