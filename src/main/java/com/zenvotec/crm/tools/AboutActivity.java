/*
 * Shows the about screen with the version text and website, and hides a way to export local data.
 * The title bar's first listener closes the screen and the second opens the version history
 * screen. Tapping the photo five times in a row copies the system preferences XML and the database
 * file from Constant.SYS_DIR into Constant.CRM_DIR, with a toast for each result. The tap counter
 * stops at five, so later taps do nothing.
 */
package com.zenvotec.crm.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.preferences.PrefsSys;

import java.io.File;
import java.io.IOException;

/**
 * 关于界面
 * 
 */
public class AboutActivity extends UniversalUIActivity {

	// 当前版本
	private TextView mTxtVersion;
	// 网址
	private TextView mTxtWebsite;
	// 点击计数器
	private int mHitCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The first listener handles the title bar's back action and the second handles the
		// right-hand button text given just before it.
		initLayoutAndTitle(R.layout.about_activity, "关于", "历史版本",
				new YXOnClickListener() {

					@Override
					public void onNewClick(View v) {
						finish();
					}
				}, new YXOnClickListener() {

					@Override
					public void onNewClick(View v) {
						Intent intent = new Intent(AboutActivity.this,
								HistoryVersionsActivity.class);
						startActivity(intent);
					}
				});

		// 初始化控件
		initViews();
		// Each tap on the photo goes to the counting listener below.
		findViewById(R.id.image_photo).setOnClickListener(onClickListener);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mTxtVersion = (TextView) findViewById(R.id.txt_version);
		mTxtWebsite = (TextView) findViewById(R.id.txt_website);
		
		String verinfo="DemoApp V2.0.3";
		// A login URL from PrefsSys that lacks "mobile" adds the test-network suffix from
		// resources to the version text.
		if(!PrefsSys.getLoginUrl().contains("mobile"))
		{
			verinfo+=getResources().getString(R.string.tools_vermsgactivity_test_net);
		}
		mTxtVersion.setText("当前版本: " + verinfo);
		mTxtWebsite.setText("官方网站: http://portal.example");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Resets the tap counter along with the screen.
		mHitCount = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	// 连续点击5次后copy系统配置及数据库文件
	private View.OnClickListener onClickListener = new YXOnClickListener() {

		@Override
		public void onNewClick(View v) {
			// The counter caps at 5, so the copy runs once per activity instance: taps 1–4 only
			// count, tap 5 copies, and tap 6 returns here.
			if (mHitCount < 5) {
				mHitCount++;
			} else {
				return;
			}

			if (5 == mHitCount) {
				String pathRoot = Constant.CRM_DIR + File.separator;
				File crmFile = new File(pathRoot);
				// Creates the export directory when it is missing; the result of mkdirs is not
				// checked.
				if (!crmFile.exists()) {
					crmFile.mkdirs();
				}
				String srcSharePath = Constant.SYS_DIR + File.separator
						+ "shared_prefs" + File.separator + "PrefsSys"
						+ ".xml";
				String destSharePath = pathRoot + "PrefsSys" + ".xml";
				try {
					// A false return and an IOException both end in the same failure toast.
					if (FileManager.copyFile(srcSharePath, destSharePath)) {
						new WarningView().toast(AboutActivity.this, "拷贝PrefsSys成功");
					} else {
						new WarningView().toast(AboutActivity.this, "拷贝PrefsSys失败");
					}
				} catch (IOException e2) {
					new WarningView().toast(AboutActivity.this, "拷贝PrefsSys失败");
					e2.printStackTrace();
				}
				// 复制系统数据库文件
				String srcDBPath = Constant.SYS_DIR + File.separator
						+ "databases" + File.separator + "JingPai V2.0.3.db";
				String destDBPath = pathRoot + "JingPai V2.0.3.db";
				try {
					// The database copy runs even when the preferences copy failed, and it shows a
					// toast only on success.
					if (FileManager.copyFile(srcDBPath, destDBPath)) {
						new WarningView().toast(AboutActivity.this, "拷贝数据库成功");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
