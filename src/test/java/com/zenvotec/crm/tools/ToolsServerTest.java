/*
 * Walks the tools screens that call the server, in one login. The screens are the manual version
 * check, base-info download for one table and then all, re-sending photos from the upload list,
 * and the password form. Rows are tapped by title and each step waits on a toast through
 * ToolsTest's helpers. awaitToast resets the toast record, so each wait sees only the step's own
 * message. The password form is tried four times with the same confirm view, and only the last try
 * finishes the screen.
 */
package com.zenvotec.crm.tools;

import static com.zenvotec.crm.tools.ToolsTest.awaitToast;
import static com.zenvotec.crm.tools.ToolsTest.confirmDialog;
import static com.zenvotec.crm.tools.ToolsTest.findByText;
import static com.zenvotec.crm.tools.ToolsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.testsupport.AppStart;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tools screens that talk to the server stand-in (程序更新, 基础资料更新, 上传列表, 修改密码), with the password form's refusals. */
@RunWith(RobolectricTestRunner.class)
public class ToolsServerTest {

	@Test
	public void toolsAgainstTheServer() throws Exception {
		// openTools logs in and returns the tools screen. Every row below is tapped on that same
		// screen.
		Activity tools = ToolsTest.openTools();
		// manual version check (Up_ManualLogin): the data offers zhangsan nothing newer
		tapRow(tools, "程序更新");
		awaitToast(tools.getString(R.string.tools_toolsactivity_latest_ver_cue));

		// base info: one table (UpOneManualSyncData), then all (UpManualSyncData)
		tapRow(tools, "基础资料更新");
		// Waits up to 2000 ms for the activity the row started and returns it.
		Activity base = AppStart.followNext(tools, 2000);
		final ListView list = (ListView) base.findViewById(R.id.listview);
		AppStart.tapShown(list.getChildAt(0).findViewById(R.id.btn_update));
		assertTrue(AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A fresh row is built from the adapter on each poll, so the check reads the
				// adapter's current state even before the list lays out again.
				View row = list.getAdapter().getView(0, null, list);
				return "已更新".equals(((TextView) row.findViewById(R.id.text_prompt)).getText().toString());
			}
		}, 30000));
		AppStart.tapShown(findByText(base.getWindow().getDecorView(), "更新全部"));
		// Updating all tables asks for confirmation first; without this tap no request is sent.
		confirmDialog();
		awaitToast(base.getString(R.string.mainactivity_download_baseinfo_suc));

		// upload list: re-send the photos restarts their upload service
		tapRow(tools, "上传列表");
		Activity uploads = AppStart.followNext(tools, 2000);
		assertEquals("0", ((TextView) uploads.findViewById(R.id.text_photo_wait_num)).getText().toString());
		// Earlier services are cleared so the next started service is the one the reset button
		// launched.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		AppStart.tapShown(uploads.findViewById(R.id.button_photo_service_reset));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UploadPhotoService.class.getName(), service.getComponent().getClassName());

		// change password (UpPwdUpdate): empty, unequal, wrong old password, then accepted
		tapRow(tools, "修改密码");
		Activity pwd = AppStart.followNext(tools, 2000);
		View confirm = findByText(pwd.getWindow().getDecorView(), "确认修改");
		// All three fields are still empty, so the form asks for the original password first.
		AppStart.tapShown(confirm);
		awaitToast(pwd.getString(R.string.tools_modifypwdactivity_please_input_original_password));
		// Fields fill in view-tree order: original, new, repeat. The new and repeat entries differ
		// here, so the form refuses locally.
		typePasswords(pwd, confirm, "123456", "654321", "654320");
		awaitToast(pwd.getString(R.string.tools_modifypwdactivity_input_wrong_password_cue));
		// Both new entries match but the original is wrong, so the server refuses the change.
		typePasswords(pwd, confirm, "000000", "654321", "654321");
		awaitToast(pwd.getString(R.string.tools_modifypwdactivity_modify_password_fail));
		typePasswords(pwd, confirm, "123456", "654321", "654321");
		awaitToast(pwd.getString(R.string.tools_modifypwdactivity_modify_password_success));
		// Only the accepted change closes the screen.
		assertTrue(pwd.isFinishing());
	}

	/**
	 * Collects every EditText under the screen in tree order and fills the first ones with the
	 * given texts, one each, before tapping confirm. More texts than fields would throw.
	 */
	private static void typePasswords(Activity pwd, View confirm, String... texts) throws Exception {
		List<EditText> edits = new ArrayList<EditText>();
		AppStart.collect(pwd.getWindow().getDecorView(), EditText.class, edits);
		for (int i = 0; i < texts.length; i++) {
			edits.get(i).setText(texts[i]);
		}
		AppStart.tapShown(confirm);
	}
}
