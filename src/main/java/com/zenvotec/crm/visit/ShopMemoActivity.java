/*
 * Shows a shop memo read-only. The "Content" extra is changed from its stored form into display
 * text and put in a disabled edit field. Both title bar buttons close the screen. The character
 * counter views are filled in but then hidden. The transformed text is kept in the content field
 * and written to the saved-state bundle under "content".
 */
package com.zenvotec.crm.visit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

public class ShopMemoActivity extends Activity {
	private EditText editContent;
	private TextView etNum;
	private String content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_notice);
		content = getIntent().getStringExtra("Content");
		initTitleBar();

		editContent = (EditText) findViewById(R.id.content);
		TextView totalTv = (TextView) findViewById(R.id.num);
		etNum = (TextView) findViewById(R.id.alterable_num);
		// The count comes from the raw extra, before the replacements below. Each replacement
		// swaps one character for one character, so the count matches the shown text anyway.
		etNum.setText(String.valueOf(content != null ? content.length() : 0));
		totalTv.setVisibility(View.GONE);
		etNum.setVisibility(View.GONE);
		// Clickable and enabled are both turned off, so the memo can't be focused or edited.
		editContent.setClickable(false);
		editContent.setEnabled(false);
		if (content != null && content.length() != 0) {
			// In the stored form '|' separates lines and '&' is shown as ':'. For example,
			// "a&1|b&2" is displayed as the two lines "a:1" and "b:2".
			content = content.replace('|', '\n');
			content = content.replace('&', ':');
			editContent.setText(content);
		}
	}

	/**
	 * Both the right and left title buttons just finish the activity. The left one is made
	 * visible, and both get their width from Global.G.getTwoWidth().
	 */
	private void initTitleBar() {
		Button btnFinish = (Button) findViewById(R.id.common_btn_right);
		btnFinish.setText("\u5b8c\u6210");
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				finish();

			}
		});

		final TextView titleTextView = (TextView) findViewById(R.id.commontitle_textview);
		titleTextView.setText("\u5907\u6ce8");
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		content = savedInstanceState.getString("content");

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("content", content);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
