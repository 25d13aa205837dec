/*
 * Drives three menu jobs against a server started for each test: an event with a head count, a
 * photo and a memo; a morning meeting with times, participants and a photo, limited to one a day;
 * and a shop proposal with a shop and two resource pages. The first test runs all three in order
 * on one login. The second logs in again to check the proposal's refusals for a missing shop, a
 * count out of int range and an end date before the start. Each accepted submission is checked
 * through lastStored by table name once its screen has finished.
 */
package com.zenvotec.crm.memomanage;

import static com.zenvotec.crm.memomanage.NotesTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.photomanage.PhotoStepTest;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.wheelview.WheelView;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 活动管理, 早会记录, 日常提案: from their menu tiles against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemoManageJobsTest {
	private int mPort;

	@Before
	public void setUp() throws Exception {
		mPort = startServer();
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/**
	 * Builds an index path with only its section set, so event rows can be selected by calling
	 * didSelectRowAtIndexPath directly.
	 */
	private static YXIndexPath section(int s) {
		YXIndexPath p = new YXIndexPath();
		p.setSection(s);
		return p;
	}

	/** One login for the class: each job from its tile of the same main screen. */
	@Test
	public void jobsFromTheirTiles() throws Exception {
		Activity main = login(mPort, "zhangsan");
		eventWithMemoIsSubmitted(main);
		morningMeetingIsListedAndAdded(main);
		shopResolutionIsListedAndSubmitted(main);
	}

	private void eventWithMemoIsSubmitted(Activity main) throws Exception {
		EventManagementActivity event = openTile(main, "活动管理");
		click(event, event.getString(R.string.submit));
		// Submitting before the information step is done is refused with the step-one message.
		assertEquals(event.getString(R.string.event_management_step1_null), ShadowToast.getTextOfLatestToast());

		event.didSelectRowAtIndexPath(section(0));
		EventInformationActivity info = next(event);
		// This head count comes back as personCount 3 in the stored activity.
		edits(info).get(0).setText("3");
		tap(info.findViewById(R.id.event_save_btn));
		assertEquals(info.getString(R.string.event_inform_noti_photo_null), ShadowToast.getTextOfLatestToast());
		PhotoStepTest.takePhoto(info, info.findViewById(R.id.event_information_layout));
		tap(info.findViewById(R.id.event_save_btn));
		assertTrue(info.isFinishing());

		event.didSelectRowAtIndexPath(section(1));
		CommunicationMemoGroupActivity group = next(event);
		// Both memo pages are opened before the first one's text is set; the stored memo is still
		// that first page's content.
		CommunicationMemoActivity memo = page(group, "test1");
		page(group, "test2");
		edits(memo).get(0).setText("试吃反响好");
		click(memo, memo.getString(R.string.save));

		click(event, event.getString(R.string.submit));
		// Sending goes to the server, so the test polls up to 30 seconds for the screen to close
		// before reading the stored record.
		waitFor(() -> event.isFinishing(), 30000);
		assertEquals("试吃反响好", lastStored("Activity").getJSONArray("memo").getJSONObject(0).getString("content"));
		assertEquals(3, lastStored("Activity").getIntValue("personCount"));
	}

	private void morningMeetingIsListedAndAdded(Activity main) throws Exception {
		MorningMeetingActivity list = openTile(main, "早会记录");
		final ListView lv = (ListView) list.findViewById(R.id.listview);
		// The meeting list is loaded from the server, and exactly one row is expected before the
		// add.
		waitFor(() -> lv.getAdapter().getCount() == 1, 30000);

		clickTitleRight(list);
		MorningMeetingDetailActivity add = next(list);
		click(add, add.getString(R.string.submit));
		assertEquals("请输入会议主题", ShadowToast.getTextOfLatestToast());

		pickTime(row(add, add.getString(R.string.start_time)).findViewById(R.id.text_2), 8);
		pickTime(row(add, add.getString(R.string.end_time)).findViewById(R.id.text_2), 9);
		tap(row(add, add.getString(R.string.morning_meeting_person)).findViewById(R.id.text_2));
		Intent select = shadowOf(add).getNextStartedActivity();
		// The chooser is checked on its own; the meeting screen then receives the fixed result "2"
		// whatever was picked there.
		pickKeepsAPickMadeBeforeASearch(AppStart.start(select));
		shadowOf(add).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("SelectResult", "2"));
		// a submit refused for want of a photo leaves the participants as chosen
		edits(add).get(0).setText("周一早会");
		edits(add).get(1).setText("三楼会议室");
		click(add, add.getString(R.string.submit));
		assertEquals(add.getString(R.string.visit_please_take_one_photo_at_least), ShadowToast.getTextOfLatestToast());
		PhotoStepTest.takePhoto(add, row(add, add.getString(R.string.take_photo)).findViewById(R.id.text_2));
		edits(add).get(0).setText("周一早会");
		edits(add).get(1).setText("三楼会议室");
		// Field index 2 is left as it is; index 3 is filled only for the accepted submit.
		edits(add).get(3).setText("本周重点门店");
		click(add, add.getString(R.string.submit));
		waitFor(() -> add.isFinishing(), 30000);
		assertEquals("周一早会", lastStored("MorningMeeting").getString("title"));
		// The stored participants are the returned ids with the user's own id appended: a result
		// of "2" and a user id of 7 give "2;7".
		assertEquals("2;" + PrefsSys.getUserId(), lastStored("MorningMeeting").getString("personIds"));

		// one meeting a day
		clickTitleRight(list);
		// A second add on the same day is refused with this toast.
		assertEquals("您已添加过今天的早会记录！", ShadowToast.getTextOfLatestToast());
	}

	/** 参会人员: one person picked, then another found by a search and picked; both are returned. */
	private static void pickKeepsAPickMadeBeforeASearch(Activity pick) throws Exception {
		ListView people = (ListView) pick.findViewById(R.id.particpants_lv);
		// The name in row 1 is read before any tap, since the search below changes which people
		// the list shows.
		String other = ((TextView) AppStart.shownRow(people, 1).findViewById(R.id.name_tv)).getText().toString();
		AppStart.tapRow(people, 0);
		((EditText) pick.findViewById(R.id.search_edit)).setText(other);
		// After the search, the other person is expected at row 0 of the filtered list.
		AppStart.tapRow(people, 0);
		clickTitleRight(pick);
		// The result joins the ids with ';', so two parts mean the first pick survived the search.
		assertEquals(2, shadowOf(pick).getResultIntent().getStringExtra("SelectResult").split(";").length);
	}

	/** 门店: the shop chooser hands back 华联超市. */
	private static void pickShop(ShopResolutionBasicInfoActivity basic) throws Exception {
		tap(basic.findViewById(R.id.shop_name_layout));
		FormShop shop = new FormShop();
		shop.setId(3);
		shop.setCustomerName("华联超市");
		// The chooser is not run; its result is handed back directly with shop id 3, which a later
		// submit stores as shopId 3.
		shadowOf(basic).receiveResult(shadowOf(basic).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("FormShop", shop));
	}

	/** Fills a resource page: its texts, the commodity its picker returns, today as start and end. */
	private static void fillResource(ShopResolutionResourceActivity page, Intent commodity) throws Exception {
		int[] ids = {R.id.display_type_edit, R.id.daily_display_num_edit, R.id.daily_display_event_edit,
				R.id.daily_display_fee_edit, R.id.month_sales_edit, R.id.proportion_edit};
		// Values pair with ids by index, so daily_display_num_edit gets "20", which is stored as
		// boxNumA 20 after submit.
		String[] values = {"端架", "20", "一个月", "500", "300", "5"};
		for (int i = 0; i < ids.length; i++) {
			((EditText) page.findViewById(ids[i])).setText(values[i]);
		}
		tap(page.findViewById(R.id.daily_exe_layout));
		// Callers pass different extra keys for the two pages: commodityId and fullname for page2,
		// CommodityId and CommodityName for page3.
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, commodity);
		for (int id : new int[] {R.id.startdate_layout, R.id.enddate_layout}) {
			tap(page.findViewById(id));
			// Each date dialog is confirmed unchanged, so start and end both take its preset date.
			tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_datetime_sure));
		}
	}

	/**
	 * 日常提案: a proposal with every text filled is refused without a shop and with a count beyond
	 * int range; an end date picked before the start is refused and the accepted one is sent.
	 */
	@Test
	public void shopResolutionRefusesNoShopABadCountAndAnEarlierEndDate() throws Exception {
		ShopResolutionActivity list = openTile(login(mPort, "zhangsan"), "日常提案");
		clickTitleRight(list);
		ShopResolutionDetailActivity add = next(list);
		ShopResolutionBasicInfoActivity basic = page(add, "page1");
		// All five basic fields get "12", so the shop is the only thing missing from the first
		// submit.
		int[] ids = {R.id.principal_name_edit, R.id.phone_edit, R.id.effect_tv, R.id.proportion_edit, R.id.resource_edit};
		for (int id : ids) {
			((EditText) basic.findViewById(id)).setText("12");
		}
		ShopResolutionResourceActivity resource = page(add, "page2");
		fillResource(resource, new Intent().putExtra("commodityId", 1).putExtra("fullname", "可乐"));
		fillResource((ShopResolutionResourceActivity) page(add, "page3"), new Intent().putExtra("CommodityId", 2).putExtra("CommodityName", "竞品"));
		click(add, "提交");
		assertEquals("请完善基本信息页面必填项!", ShadowToast.getTextOfLatestToast());

		pickShop(basic);
		// the shop brings its (empty) contact and phone
		for (int id : ids) {
			((EditText) basic.findViewById(id)).setText("12");
		}
		((EditText) resource.findViewById(R.id.daily_display_num_edit)).setText("30000000000");
		// 30000000000 is above the int maximum of 2147483647, so the resource page is reported
		// incomplete.
		click(add, "提交");
		assertEquals("请完善本品申请资源页面必填项!", ShadowToast.getTextOfLatestToast());

		((EditText) resource.findViewById(R.id.daily_display_num_edit)).setText("20");
		// The start date is kept to compare with the end date stored after the refused pick.
		String start = resource.mStartDate;
		tap(resource.findViewById(R.id.enddate_layout));
		WheelView year = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.view_wheelview_year);
		// Moving one year back puts the end date before the start, which gives the interval error.
		year.setCurrentItem(year.getCurrentItem() - 1);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_datetime_sure));
		assertEquals(resource.getString(R.string.declare_please_input_date_err_interval), ShadowToast.getTextOfLatestToast());
		click(add, "提交");
		waitFor(() -> add.isFinishing(), 30000);
		// The stored end date equals the start, so the refused pick left the end as it was.
		assertEquals(start, lastStored("ShopResolution").getString("endDateA"));
	}

	private void shopResolutionIsListedAndSubmitted(Activity main) throws Exception {
		ShopResolutionActivity list = openTile(main, "日常提案");
		final ListView lv = (ListView) list.findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter().getCount() == 1, 30000);
		assertTrue(((ShopResolutionInfo) lv.getAdapter().getItem(0)).getShopName().length() > 0);

		clickTitleRight(list);
		ShopResolutionDetailActivity add = next(list);
		ShopResolutionBasicInfoActivity basic = page(add, "page1");
		// An untouched proposal is refused on the basic-information page first.
		click(add, "提交");
		assertEquals("请完善基本信息页面必填项!", ShadowToast.getTextOfLatestToast());

		pickShop(basic);
		int[] ids = {R.id.principal_name_edit, R.id.phone_edit, R.id.effect_tv, R.id.proportion_edit, R.id.resource_edit};
		for (int id : ids) {
			((EditText) basic.findViewById(id)).setText("12");
		}
		click(add, "提交");
		// With the basic page complete, the still-empty resource page is reported next.
		assertEquals("请完善本品申请资源页面必填项!", ShadowToast.getTextOfLatestToast());
		fillResource((ShopResolutionResourceActivity) page(add, "page2"), new Intent().putExtra("commodityId", 1).putExtra("fullname", "可乐"));
		fillResource((ShopResolutionResourceActivity) page(add, "page3"), new Intent().putExtra("CommodityId", 2).putExtra("CommodityName", "竞品"));
		click(add, "提交");
		waitFor(() -> add.isFinishing(), 30000);
		assertEquals(3, lastStored("ShopResolution").getIntValue("shopId"));
		// commodityB comes from the CommodityId 2 returned to page3.
		assertEquals(2, lastStored("ShopResolution").getIntValue("commodityB"));
		assertEquals(20, lastStored("ShopResolution").getIntValue("boxNumA"));
	}
}
