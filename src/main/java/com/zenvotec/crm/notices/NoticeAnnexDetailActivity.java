/*
 * Builds a scrolling text view in code and sets the title with a back action that finishes the
 * activity. It then reads the whole file named by the FilePath extra into memory and shows it
 * decoded as GBK.
 */
package com.zenvotec.crm.notices;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 公告附件详情：显示"FilePath"所指的文本附件（GBK编码）
 */
public class NoticeAnnexDetailActivity extends UniversalUIActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setPadding(16, 16, 16, 16);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(textView);
		initLayoutAndTitle(scrollView, getResources().getString(R.string.notices_noticeannexdetailactivity), "",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, null);

		String filePath = getIntent().getStringExtra("FilePath");
		// A missing extra or a path that does not exist only shows a toast; the screen stays open
		// with an empty text view.
		if (filePath == null || !new File(filePath).exists()) {
			new WarningView().toast(this, getResources().getString(R.string.notices_noticeannexdetailactivity_notexist));
			return;
		}
		try {
			FileInputStream fis = new FileInputStream(filePath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// read returns -1 at end of file; a FileInputStream returns 0 only for a zero-length
			// buffer, so the loop ends only at end of file.
			while ((len = fis.read(buf)) > 0) {
				baos.write(buf, 0, len);
			}
			fis.close();
			// The whole file is decoded at once, so a two-byte GBK character is never split across
			// the 4096-byte read boundaries.
			textView.setText(baos.toString("GBK"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
