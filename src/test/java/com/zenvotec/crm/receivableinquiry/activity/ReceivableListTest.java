package com.zenvotec.crm.receivableinquiry.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zenvotec.testsupport.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * 应收款列表: a clerk (post type 1) may not ask for all salesmen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivableListTest {

	@Test
	public void aClerkAskingForAllSalesmenSendsNoQuery() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceivableListActivity.class);
		intent.putExtra("PostType", 1);
		Activity list = AppStart.start(intent);

		assertTrue(list.isFinishing());
		// the query's "please wait" dialog is never opened
		assertNull(ShadowDialog.getLatestDialog());
	}
}
