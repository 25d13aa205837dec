/*
 * Drives one 门店拜访 visit end to end under Robolectric against the stub server. It logs in, opens
 * the first route shop's visit and taps every step row at the top level and again after entering
 * section 7. Each row whose name is a SCREENS key must start that key's activity class. It then
 * fills 竞品动态, 物料检查, 促销员管理, 条码扫描 with 兑换券激活, 自定义物料检查 and 自定义物料使用, completes the two must steps at
 * sections 0 and 1, and ends the visit. Finally it runs VisitService and checks that the "defined"
 * entries of the Visit row the server stored carry each entered value.
 */
package com.zenvotec.crm.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.coupon.CouponAssignActivity;
import com.zenvotec.crm.ordermanager.OrdersTestSupport;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoStepTest;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Visit steps: every step of the 门店拜访 scheme opens the screen of its type; 竞品动态, 物料检查, 促销员管理,
 * 兑换券激活 (after 条码扫描), 自定义物料检查 and 自定义物料使用 keep what is entered, and the ended visit goes up with it.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitStepsTest {
	/**
	 * The server's store, a fresh folder for each test: VisitJobs.stored reads tables/<name>.json
	 * under it, so one test's uploads never show up in another's.
	 */
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		// VisitJobs.loginAndSync starts the server in every test, so it is stopped after each one
		// before the next test starts its own.
		StubServer.stop();
	}

	/**
	 * Maps a step's shown name to the fully qualified activity its row must start. Several names
	 * share a class, such as 库存检查, 退货登记, 进场登记 and 经销商库存 with CheckStoreGroupActivity. Only the key
	 * set is compared at the end, so insertion order does not matter; rows with names not listed
	 * here are tapped but not checked.
	 */
	private static final Map<String, String> SCREENS = new LinkedHashMap<String, String>();
	static {
		// Prefix for classes in this package; classes in other packages are written out in full.
		String v = "com.zenvotec.crm.visit.";
		SCREENS.put("门头照片", "com.zenvotec.crm.photomanage.SinglePhotoActivity");
		SCREENS.put("陈列检查", v + "VisitSelfDefineActivity");
		SCREENS.put("客情沟通", v + "ShopCommunicationGroupActivity");
		SCREENS.put("库存检查", v + "CheckStoreGroupActivity");
		SCREENS.put("打招呼", v + "SayHelloActivity");
		SCREENS.put("门店调查", v + "VisitSelfDefineGroupActivity");
		SCREENS.put("陈列照片", v + "PhotoDisplayActivity");
		SCREENS.put("退货登记", v + "CheckStoreGroupActivity");
		SCREENS.put("进场登记", v + "CheckStoreGroupActivity");
		SCREENS.put("促销执行", v + "PromotionActivity");
		SCREENS.put("备忘", v + "ShopCommunicationGroupActivity");
		SCREENS.put("竞品动态", v + "CompetitionGroupActivity");
		SCREENS.put("物料检查", v + "ShopMaterialListActivity");
		SCREENS.put("促销员管理", v + "ShopSalerListActivity");
		SCREENS.put("条码扫描", v + "ShopBarcodeScanActivity");
		SCREENS.put("陈列检核", v + "DisplayCheckActivity");
		SCREENS.put("自定义物料检查", v + "DefinedShopMaterialListActivity");
		SCREENS.put("自定义物料使用", v + "DefinedShopMaterialListActivity");
		SCREENS.put("食品安全", v + "FoodSafeActivity");
		SCREENS.put("利润ISP", v + "ShopISPActivity");
		SCREENS.put("窜货登记", v + "managercheck.FleeingGoodsActivity");
		SCREENS.put("经销商出库与目标", "com.zenvotec.crm.memomanage.OutAndTargetGroupActivity");
		SCREENS.put("经销商沟通", "com.zenvotec.crm.memomanage.FranchiserCommunicateGroupActivity");
		SCREENS.put("经销商库存", v + "CheckStoreGroupActivity");
		SCREENS.put("拜访帮助", "com.zenvotec.crm.web.CommonWebViewActivity");
		SCREENS.put("兑换券激活", "com.zenvotec.crm.coupon.CouponAssignActivity");
	}

	@Test
	public void everyStepOpensTheScreenOfItsTypeAndTheVisitGoesUpWithWhatTheyKeep() throws Exception {
		PhotoStepTest.sdCard();
		Activity main = VisitJobs.loginAndSync(store.getRoot());
		Activity route = VisitJobs.openTile(main, "门店拜访");
		// The same route as VisitJobs.startVisit, spelled out: first route row, the shop detail
		// screen, then button_bottom_5 opens the VisitStepActivity.
		AppStart.tapRow((ListView) route.findViewById(R.id.listview_route), 0);
		Activity detail = AppStart.followNext(route, 5000);
		VisitStepActivity step = (VisitStepActivity) VisitJobs.clickAndFollow(detail, com.zenvotec.crm.R.id.button_bottom_5);

		// Collects every name whose intent passed the check. containsAll then fails if any SCREENS
		// key was reached at neither level.
		List<String> opened = new ArrayList<String>();
		openEach(step, opened);
		// The folder step lists its children.
		VisitJobs.tapStep(step, 7);
		openEach(step, opened);
		assertTrue(opened.toString(), opened.containsAll(SCREENS.keySet()));

		// 竞品动态: a price and a promotion of the first rival goods
		CompetitionGroupActivity rival = (CompetitionGroupActivity) open(step, "竞品动态");
		// the entry page shows no blank title button (the summary page names it 横屏)
		assertTrue(!rival.findViewById(R.id.button_common_right).isShown());
		// The group hosts its pages as child activities under LocalActivityManager ids, and
		// "test1" is the entry page.
		AddCompetitionRecordActivity rivalGoods = (AddCompetitionRecordActivity) rival.getLocalActivityManager().getActivity("test1");
		// goods ends at the first index whose SORT_TYPE is not 1. For example, types 1, 1, 0 give
		// goods = 2.
		int goods = 0;
		while (rivalGoods.mFirstNameMap.get(goods).getAsInteger(CommonThreeListChooseCommodityActivity.SORT_TYPE) == 1) {
			goods++;
		}
		// Shows child 0 of that group, so the findViewById calls on mExpandList below reach that
		// row's spinner, price field and photo view.
		AppStart.shownChild(rivalGoods.mExpandList, goods, 0);
		Spinner promotion = (Spinner) rivalGoods.mExpandList.findViewById(R.id.spinner_promotion);
		// The promotion spinner has three entries. Entry 1 is the pick whose text the upload check
		// expects as 买赠.
		assertEquals(3, promotion.getAdapter().getCount());
		// the goods' price photo is shown with its word, beside the price
		assertEquals("零售价拍照", ((TextView) rivalGoods.mExpandList.findViewById(R.id.linearlayout_price_photo)).getText().toString());
		((EditText) rivalGoods.mExpandList.findViewById(R.id.edit_price)).setText("4.5");
		promotion.setSelection(1);
		// Runs the spinner's posted selection callback so the pick is recorded before the next
		// tap.
		ShadowLooper.idleMainLooper();
		// 添加品牌, 保存并添加商品: a new brand's goods with its price and 零售价拍照
		AppStart.tapShown(rivalGoods.findViewById(R.id.button_bottom_1));
		Activity brand = AppStart.followNext(rivalGoods, 5000);
		// The fields are collected in view order: the brand name first, then its enterprise. The
		// upload must pair them as "name" followed by "enterprise".
		List<EditText> brandEdits = new ArrayList<EditText>();
		AppStart.collect(brand.getWindow().getDecorView(), EditText.class, brandEdits);
		brandEdits.get(0).setText("新竞品");
		brandEdits.get(1).setText("新竞品食品厂");
		// Saving the brand opens the goods form with the new brand already selected in
		// spinner_brand.
		VisitJobs.tap(brand, R.id.button_inside_1);
		Activity rivalNew = AppStart.followNext(brand, 5000);
		assertEquals("新竞品", ((Spinner) rivalNew.findViewById(R.id.spinner_brand)).getSelectedItem());
		((EditText) rivalNew.findViewById(R.id.edit_commodity)).setText("新竞品500ml");
		((EditText) rivalNew.findViewById(R.id.edit_price)).setText("6.8");
		// The intent's "PicSum" extra leads through PhotoMsgDB to the photo's upload id, which the
		// upload must show as pricePhotoId.
		Intent pricePhoto = PhotoStepTest.takePhoto(rivalNew, rivalNew.findViewById(R.id.linearlayout_price_photo));
		PhotoMsgDB photos = PhotoMsgDB.getInstance();
		String rivalPhoto = photos.getUploadIdByPhotoId(photos.getPhotoId((PicSumInfo) pricePhoto.getSerializableExtra("PicSum")));
		VisitJobs.tap(rivalNew, R.id.button_bottom_4);
		// The latest toast is the failure message, so a refused save shows why the form stayed
		// open.
		assertTrue(ShadowToast.getTextOfLatestToast(), rivalNew.isFinishing());
		// Closes the group so the visit screen is on top again for the next open.
		rival.finish();

		// 物料检查: the state of the shop's 冰柜
		Activity materials = open(step, "物料检查");
		ExpandableListView materialList = (ExpandableListView) materials.findViewById(R.id.expandablelistview);
		// button_2 on the first child of the first group starts the detail screen. Its intent is
		// taken straight from the shadow and started by hand.
		AppStart.tapShown(AppStart.shownChild(materialList, 0, 0).findViewById(R.id.button_2));
		ShopMaterialDetailActivity material = (ShopMaterialDetailActivity) AppStart.start(shadowOf(materials).getNextStartedActivity());
		Spinner state = (Spinner) material.findViewById(R.id.spinner_spin);
		// Four states; index 2 is what CheckMaterial must carry as "state":2.
		assertEquals(4, state.getAdapter().getCount());
		state.setSelection(2);
		ShadowLooper.idleMainLooper();
		material.onBackPressed();
		// Confirms the dialog that the back press on the detail screen raises.
		VisitJobs.confirmDialog();
		materials.onBackPressed();

		// 促销员管理: the promoter's work record
		Activity salers = open(step, "促销员管理");
		ListView salerList = (ListView) salers.findViewById(R.id.listview);
		AppStart.tapRow(salerList, 0);
		Activity saler = AppStart.followNext(salers, 5000);
		// The first promoter's type label must read 专职促销员.
		assertEquals("专职促销员", ((TextView) saler.findViewById(R.id.text_type_tex)).getText().toString());
		// This tap shows the work record part; its first text field takes the record that
		// ManageSaler must contain.
		VisitJobs.tap(saler, R.id.relativelayout_workrecdetail_view);
		VisitJobs.firstEdit(saler.findViewById(R.id.linearlayout_workrec_view)).setText("理货两小时");
		saler.onBackPressed();
		VisitJobs.confirmDialog();
		salers.onBackPressed();

		// 条码扫描 of the shop's display barcode, then 兑换券激活 of two coupons, each photographed
		Activity barcode = open(step, "条码扫描");
		// The shop's display barcode is scanned before the coupon step is opened.
		scan(barcode, "SHOP000001");
		barcode.finish();
		final CouponAssignActivity coupons = (CouponAssignActivity) open(step, "兑换券激活");
		// Each code is scanned, then waited for up to 30000 ms until some text on the screen
		// equals it exactly, because contains compares whole strings.
		for (final String code : new String[] {"QJ000003", "QJ000004"}) {
			scan(coupons, code);
			assertTrue(code, AppStart.waitFor(() -> OrdersTestSupport.texts(coupons).contains(code), 30000));
		}
		// Upload ids are joined by ";" in row order; CouponActive's photoId must equal this whole
		// string.
		String couponPhotos = photograph(coupons, 0) + ";" + photograph(coupons, 1);
		coupons.onBackPressed();
		assertTrue(ShadowToast.getTextOfLatestToast(), coupons.isFinishing());

		// 自定义物料检查: the approved 堆头 checked; 自定义物料使用: 冰柜陈列 applied for
		Activity checks = open(step, "自定义物料检查");
		// The first check row opens its form; its last text field takes the note, and
		// button_common_right saves and must close it.
		ListView checkList = (ListView) checks.findViewById(R.id.listview);
		AppStart.tapRow(checkList, 0);
		Activity check = AppStart.followNext(checks, 5000);
		lastEdit(check).setText("陈列完好");
		VisitJobs.tap(check, R.id.button_common_right);
		assertTrue(check.isFinishing());
		checks.finish();
		Activity cases = open(step, "自定义物料使用");
		ListView caseList = (ListView) cases.findViewById(R.id.listview);
		// Row 1, the second case, is used here. Its save asks for confirmation before the screen
		// closes.
		AppStart.tapRow(caseList, 1);
		Activity apply = AppStart.followNext(cases, 5000);
		lastEdit(apply).setText("收银台旁");
		VisitJobs.tap(apply, R.id.button_common_right);
		VisitJobs.confirmDialog();
		assertTrue(apply.isFinishing());
		cases.finish();

		// the must steps (门头照片, 陈列检查), and the visit is ended
		step.onBackPressed();
		// Deletes the last picture so the door photo is taken as a new file.
		new File(Constant.FILE_IMAGE_DIR + "photo.jpg").delete();
		Intent door = VisitJobs.tapStep(step, 0);
		ActivityController<SinglePhotoActivity> photo = Robolectric.buildActivity(SinglePhotoActivity.class, door).setup().visible();
		PhotoStepTest.shoot(photo.get());
		photo.pause().stop().destroy();
		Activity form = AppStart.start(VisitJobs.tapStep(step, 1));
		VisitJobs.firstEdit(form.getWindow().getDecorView()).setText("3排");
		VisitJobs.tap(form, R.id.button_bottom_4);
		// Read before button_bottom_4 ends the visit; the stored Visit row is later found by an
		// inTime equal to this value.
		final String visitId = PrefsSys.getVisitId();
		VisitJobs.tap(step, R.id.button_bottom_4);
		VisitJobs.confirmDialog();
		assertTrue(ShadowToast.getTextOfLatestToast(), step.isFinishing());
		// runService runs the last VisitService the app started and waits up to 30000 ms for the
		// matching Visit row.
		VisitJobs.runService(step, VisitService.class, () -> VisitJobs.waitStored("Visit", "inTime", visitId) != null);
		// Flattens "defined" into type → value; a repeated type keeps its last value.
		Map<String, String> up = new LinkedHashMap<String, String>();
		for (Object o : VisitJobs.waitStored("Visit", "inTime", visitId).getJSONArray("defined")) {
			up.put(((JSONObject) o).getString("type"), ((JSONObject) o).getString("value"));
		}
		// Each value is JSON text matched as a substring, so key order and quoting must match
		// exactly. For example, the price must appear as "price":"4.5" with the price as a string.
		assertTrue(up.get("RivalDynamic"), up.get("RivalDynamic").contains("\"price\":\"4.5\"") && up.get("RivalDynamic").contains("买赠"));
		assertTrue(up.get("RivalDynamic"), up.get("RivalDynamic").contains("\"name\":\"新竞品\",\"enterprise\":\"新竞品食品厂\"")
				&& up.get("RivalDynamic").contains("\"name\":\"新竞品500ml\",\"price\":\"6.8\"")
				&& !rivalPhoto.isEmpty() && up.get("RivalDynamic").contains("\"pricePhotoId\":\"" + rivalPhoto + "\""));
		assertTrue(up.get("CheckMaterial"), up.get("CheckMaterial").contains("\"state\":2"));
		assertTrue(up.get("ManageSaler"), up.get("ManageSaler").contains("理货两小时"));
		// CouponActive's value is parsed as JSON and its photoId compared whole.
		assertEquals(couponPhotos, JSON.parseObject(up.get("CouponActive")).getString("photoId"));
		assertTrue(up.get("DefinedCheckMaterial"), up.get("DefinedCheckMaterial").contains("陈列完好"));
		assertTrue(up.get("DefinedUseMaterial"), up.get("DefinedUseMaterial").contains("收银台旁"));
	}

	/** Taps the step row of the current level whose name this is, and starts the screen it opens. */
	private static Activity open(VisitStepActivity step, String name) throws Exception {
		// Scans only the sections shown at the current level and compares the first non-empty text
		// of each section's first row. The first match is opened; no match fails with the step's
		// name.
		for (int i = 0; i < step.numberOfSectionsInTableView(); i++) {
			if (name.equals(firstText(AppStart.shownRow(VisitJobs.stepList(step, i), 0)))) {
				return AppStart.start(VisitJobs.tapStep(step, i));
			}
		}
		throw new AssertionError("no step " + name);
	}

	/** The last text field of a form. */
	private static EditText lastEdit(Activity form) {
		// Collected in view order, so the last one is the form's bottom-most field in that order.
		// A form with no text field makes get(-1) throw.
		List<EditText> edits = new ArrayList<EditText>();
		AppStart.collect(form.getWindow().getDecorView(), EditText.class, edits);
		return edits.get(edits.size() - 1);
	}

	/** Presses the screen's 扫描 button and answers the scanner with this code. */
	private static void scan(Activity screen, String code) {
		// Clicks the view showing the app's scan string. The next started activity is taken as the
		// scanner, and its result carries the code under "scancode".
		OrdersTestSupport.click(screen, screen.getString(R.string.scan));
		Intent scanner = shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("scancode", code));
		// Runs what the result handler posted, so the scanned code is handled before the caller
		// checks the screen.
		ShadowLooper.idleMainLooper();
	}

	/** Taps a coupon's row and takes its photo (a new picture file); returns the photo's upload id. */
	private static String photograph(CouponAssignActivity coupons, int row) throws Exception {
		// A fresh file each time, so two coupons never share one picture.
		new File(Constant.FILE_IMAGE_DIR + "photo.jpg").delete();
		// The coupon list is the screen's section 0 list; row picks which coupon is photographed.
		AppStart.tapRow(VisitJobs.stepList(coupons, 0), row);
		Intent open = shadowOf(coupons).getNextStartedActivity();
		PhotoStepTest.shoot(AppStart.start(open));
		PhotoMsgDB photos = PhotoMsgDB.getInstance();
		return photos.getUploadIdByPhotoId(photos.getPhotoId((PicSumInfo) open.getSerializableExtra("PicSum")));
	}

	/**
	 * Depth-first, so it returns the first non-empty text in child order and null if there is
	 * none. A TextView passed in directly returns its text even when empty.
	 */
	private static String firstText(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = firstText(((ViewGroup) v).getChildAt(i));
				if (t != null && t.length() > 0) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * Every section is tapped, listed in SCREENS or not. A name that is null or not a key is
	 * skipped before the intent check; a listed name must have started exactly its mapped class.
	 */
	private static void openEach(VisitStepActivity step, List<String> opened) throws Exception {
		for (int i = 0; i < step.numberOfSectionsInTableView(); i++) {
			String name = firstText(AppStart.shownRow(VisitJobs.stepList(step, i), 0));
			Intent next = VisitJobs.tapStep(step, i);
			if (!SCREENS.containsKey(name)) {
				continue;
			}
			assertTrue(name, next != null);
			assertEquals(name, SCREENS.get(name), next.getComponent().getClassName());
			opened.add(name);
		}
	}
}
