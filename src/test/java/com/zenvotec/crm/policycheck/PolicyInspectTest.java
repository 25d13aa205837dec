package com.zenvotec.crm.policycheck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.R;
import com.zenvotec.crm.ordermanager.OrdersTestSupport;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoStepTest;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.policy.PolicyApplyTest;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * 活动巡查: a scheme applied for a shop (活动方案) is inspected: the shop is listed for the group picked,
 * its applied scheme opens, and an opinion with a photo is submitted and kept by the stand-in; 巡查历史 lists
 * it, and in 方案模式 the scheme lists the shops registered for it.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyInspectTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** The position of the list row whose text view (id) shows this text, -1 if none. */
	private static int rowOf(ListView lv, int textId, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			TextView t = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(textId);
			if (t != null && t.getText().toString().contains(text)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void appliedSchemeIsInspectedWithAPhoto() throws Exception {
		PhotoStepTest.sdCard();
		Activity main = VisitJobs.loginAndSync(store.getRoot());
		PolicyApplyTest.applyForShop(main, "家乐福(延安路店)");
		JSONObject applied = VisitJobs.waitStored("PolicyApply", "shopId", 2);
		assertNotNull(applied);

		PolicyInspectActivity inspect = (PolicyInspectActivity) AppStart.start(AppStart.clickTile(main, "活动巡查"));
		// the organisation and person are chosen through the row that names them
		AppStart.tapShown(inspect.findViewById(R.id.group_layout));
		ShadowActivity.IntentForResult pick = shadowOf(inspect).peekNextStartedActivityForResult();
		PolicyGroupActivity groups = (PolicyGroupActivity) AppStart.followNext(inspect, 5000);
		// 杭州销售部 -> 杭州一组 -> 全部人员
		ListView lv = (ListView) groups.findViewById(R.id.point_lv);
		for (String name : new String[] {"杭州销售部", "杭州一组", "全部人员"}) {
			AppStart.tapRow(lv, rowOf(lv, R.id.text_text, name));
		}
		assertTrue(groups.isFinishing());
		assertEquals(11, shadowOf(groups).getResultIntent().getIntExtra("GroupId", 0));
		shadowOf(inspect).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(groups).getResultIntent());

		// the shop of the application is listed; its schemes are the registrations of that shop
		final ListView shops = (ListView) inspect.findViewById(R.id.listview_shop);
		assertTrue(AppStart.waitFor(() -> rowOf(shops, R.id.text_two_line_item_1, "家乐福") >= 0, 30000));
		assertTrue(shops.isShown());
		AppStart.tapRow(shops, rowOf(shops, R.id.text_two_line_item_1, "家乐福"));
		Activity schemes = AppStart.followNext(inspect, 5000);
		final ListView sv = (ListView) schemes.findViewById(R.id.listview);
		assertTrue(AppStart.waitFor(() -> sv.getAdapter().getCount() == 1, 30000));
		assertEquals(0, rowOf(sv, R.id.text_two_line_item_1, "端架陈列"));
		AppStart.tapRow(sv, rowOf(sv, R.id.text_two_line_item_1, "端架陈列"));
		OrdersTestSupport.click(schemes, "检查意见");
		Intent opinion = shadowOf(schemes).getNextStartedActivity();
		assertEquals(applied.getIntValue("id"), opinion.getIntExtra("RegisterId", 0));
		PolicyCheckSuggestionActivity suggestion = (PolicyCheckSuggestionActivity) AppStart.start(opinion);

		// a photo, a word, 提交: the stand-in keeps the inspection, and the photo follows
		AppStart.tapShown(suggestion.findViewById(R.id.img_photo));
		MultiPhotoActivity photo = (MultiPhotoActivity) AppStart.followNext(suggestion, 5000);
		AppStart.tapShown(photo.findViewById(R.id.image_no_pic));
		PhotoStepTest.shoot(photo);
		AppStart.assertShown(photo.findViewById(R.id.imageview_switcher));
		((EditText) suggestion.findViewById(R.id.verify_edit_text)).setText("端架陈列到位");
		OrdersTestSupport.click(suggestion, "提交");
		assertTrue(AppStart.waitFor(() -> "巡查意见提交成功".equals(ShadowToast.getTextOfLatestToast()), 30000));
		JSONObject check = VisitJobs.waitStored("PolicyCheck", "registerId", applied.getIntValue("id"));
		assertEquals(1, check.getIntValue("evaluation"));
		assertEquals("端架陈列到位", check.getString("suggestion"));
		final String uploadId = check.getString("photoIds");
		assertTrue(VisitJobs.runService(suggestion, UploadPhotoService.class, () -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			for (Object o : VisitJobs.stored("Photo")) {
				JSONObject p = (JSONObject) o;
				if (uploadId.equals(p.getString("uploadId")) && p.getIntValue("received") == p.getIntValue("total")) {
					return p.getIntValue("type") == PhotoType.CHECK_SUGGESTION.ordinal();
				}
			}
			return false;
		}));

		// the opinion screen is left; opened again, its 巡查历史 lists the inspection kept
		OrdersTestSupport.click(schemes, "检查意见");
		Activity again = AppStart.followNext(schemes, 5000);
		OrdersTestSupport.click(again, "巡查历史");
		Activity history = AppStart.followNext(again, 5000);
		final ListView hv = (ListView) history.findViewById(R.id.listview);
		assertTrue(AppStart.waitFor(() -> rowOf(hv, R.id.text_five_line_item_11, "端架陈列到位") >= 0, 30000));
		View row = AppStart.shownRow(hv, rowOf(hv, R.id.text_five_line_item_11, "端架陈列到位"));
		assertEquals("日期：" + check.getString("checkTime"), ((TextView) row.findViewById(R.id.text_five_line_item_1)).getText().toString());
		assertEquals("张三", ((TextView) row.findViewById(R.id.text_five_line_item_3)).getText().toString());
		assertEquals("合格", ((TextView) row.findViewById(R.id.text_five_line_item_5)).getText().toString());

		// 方案模式: the scheme list takes the shop list's place, and its scheme opens the shops registered for it
		AppStart.tapShown(inspect.findViewById(R.id.button_common_right));
		AppStart.tapRow((AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.list_popupwindow), 1);
		final ListView policies = (ListView) inspect.findViewById(R.id.listview_policy);
		assertTrue(AppStart.waitFor(() -> rowOf(policies, R.id.text_two_line_item_2, "端架陈列") >= 0, 30000));
		AppStart.assertShown(policies);
		assertEquals(shops.getTop(), policies.getTop());
		AppStart.tapRow(policies, rowOf(policies, R.id.text_two_line_item_2, "端架陈列"));
		Activity schemeShops = AppStart.followNext(inspect, 5000);
		final ListView ssv = (ListView) schemeShops.findViewById(R.id.listview);
		assertTrue(AppStart.waitFor(() -> rowOf(ssv, R.id.text_three_line_item_1, "家乐福(延安路店)") >= 0, 30000));
		View shop = AppStart.shownRow(ssv, rowOf(ssv, R.id.text_three_line_item_1, "家乐福(延安路店)"));
		assertEquals("张三", ((TextView) shop.findViewById(R.id.text_three_line_item_4)).getText().toString());
		// the scheme's stored registration (堆头) of 联华超市 is listed too
		assertTrue(rowOf(ssv, R.id.text_three_line_item_1, "联华超市(湖滨店)") >= 0);
	}
}
