package com.zenvotec.crm.shopmanage;

import static com.zenvotec.testsupport.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.views.diycontrol.DIYCompositeModuleCtrl;
import com.zenvotec.stub.server.StubServer;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** 新增门店: add a shop with a photo and its position, then visit it at once; the form's rules. */
@RunWith(RobolectricTestRunner.class)
public class ShopAddTest {
	private Activity mMain;

	@Before
	public void setUp() throws Exception {
		asPhone("860000000000007");
		mMain = loginToMain(startServer(), "zhangsan", "123456");
	}

	@After
	public void tearDown() {
		StubServer.stop();
		// the main screen closes as the system closes it, so the next test's login syncs again
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(mMain);
	}

	static DIYCompositeModuleCtrl field(AddShopBasicInfoActivity basic, String markId) {
		for (int i = 0; i < basic.mFieldDefInfos.size(); i++) {
			if (markId.equals(basic.mFieldDefInfos.get(i).getMarkId())) {
				return basic.mCompositCtlList.get(i);
			}
		}
		throw new AssertionError("no field " + markId);
	}

	/** The shown button whose text is the given one, or starts with it when prefix is set. */
	static Button button(Activity a, String text, boolean prefix) {
		List<Button> buttons = new ArrayList<Button>();
		collect(a.getWindow().getDecorView(), Button.class, buttons);
		for (Button b : buttons) {
			String t = b.getText().toString();
			if (b.isShown() && (prefix ? t.startsWith(text) : t.equals(text))) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The add form of 新增门店 with name, contact, phone and county filled in. */
	private OperShopGroupActivity openFilled(String name) throws Exception {
		OperShopGroupActivity group = (OperShopGroupActivity) start(clickTile(mMain, "新增门店"));
		AddShopBasicInfoActivity basic = (AddShopBasicInfoActivity) group.getLocalActivityManager().getActivity("test1");
		field(basic, "customerName").getObj().setText(name);
		field(basic, "linkMan").getObj().setText("钱老板");
		field(basic, "linkMobile").getObj().setText("13911112222");
		basic.findViewById(field(basic, "countyId").getLayoutID()).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
		// the channel's last entry opens the channel chooser: 现代渠道 > 大卖场
		Spinner channel = (Spinner) field(basic, "channelId").getObj().getCtlObj();
		channel.setSelection(channel.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult choose = shadowOf(basic).getNextStartedActivityForResult();
		Activity chooser = start(choose.intent);
		ListView types = (ListView) chooser.findViewById(R.id.listview_record);
		types.performItemClick(null, 0, 0);
		types.performItemClick(null, 0, 0);
		shadowOf(basic).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		return group;
	}

	/** The camera request the photo screen made, if any. */
	private static IntentForResult camera(Activity photo) {
		for (IntentForResult r; (r = shadowOf(photo).getNextStartedActivityForResult()) != null;) {
			if (r.intent.getAction() != null && r.intent.getAction().endsWith("IMAGE_CAPTURE")) {
				return r;
			}
		}
		return null;
	}

	/** Takes the shop photo through the photo screen; the camera leaves its picture in photo.jpg. */
	private void takePhoto(AddShopBasicInfoActivity basic) throws Exception {
		// a phone with an SD card (1 GB free), where the camera writes
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
		basic.findViewById(field(basic, "photoId").getLayoutID()).performClick();
		Activity photo = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		IntentForResult camera = camera(photo);
		if (camera == null) {
			// the multi-photo screen opens the camera from its empty picture
			tapShown(photo.findViewById(R.id.image_no_pic));
			camera = camera(photo);
		}
		new File(Constant.FILE_IMAGE_DIR).mkdirs();
		try (FileOutputStream out = new FileOutputStream(Constant.FILE_IMAGE_DIR + "photo.jpg")) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
		photo.finish();
	}

	/** The form refuses an empty or same-named shop; a full one is added and visited; offline it stays. */
	@Test
	public void addedShopWithPhotoIsVisitedAtOnce() throws Exception {
		OperShopGroupActivity empty = (OperShopGroupActivity) start(clickTile(mMain, "新增门店"));
		button(empty, empty.getString(R.string.save), false).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(empty.getString(R.string.please_input)));
		assertNull(shadowOf(empty).peekNextStartedActivity());

		OperShopGroupActivity same = openFilled("联华超市(湖滨店)");
		button(same, same.getString(R.string.save), false).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("同名"), 30000);
		assertFalse(same.isFinishing());

		OperShopGroupActivity group = openFilled("西湖便利店");
		AddShopBasicInfoActivity basic = (AddShopBasicInfoActivity) group.getLocalActivityManager().getActivity("test1");
		takePhoto(basic);
		// the position row takes the current fix (the Baidu location stand-in's, polled every 30 s)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		basic.findViewById(field(basic, "position").getLayoutID()).performClick();
		assertEquals("定位地址成功！", ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		button(group, group.getString(R.string.shopmanage_addshopgroup_save_visit), true).performClick();

		waitFor(() -> shadowOf(group).getLastShownDialogId() != null || shadowOf(group).peekNextStartedActivity() != null, 30000);
		Integer choice = shadowOf(group).getLastShownDialogId();
		if (choice != null) {
			// several visit rights: showDialog shows the list of them. Robolectric's showDialog asks only
			// onCreateDialog(int); the platform asks onCreateDialog(int, Bundle), which this screen has.
			android.app.AlertDialog rights = (android.app.AlertDialog) group.onCreateDialog(choice, null);
			rights.show();
			// each visit type is named by its right's tag
			ListView types = rights.getListView();
			for (int r = 0; r < types.getCount(); r++) {
				assertNotEquals("", ((android.widget.TextView) types.getAdapter().getView(r, null, types).findViewById(R.id.text_one_line_item_1)).getText().toString());
			}
			shadowOf(rights).clickOnItem(0);
		}
		Intent visit = shadowOf(group).getNextStartedActivity();
		assertEquals("com.zenvotec.crm.visit.VisitStepActivity", visit.getComponent().getClassName());
		int shopId = visit.getIntExtra("ShopId", 0);
		assertTrue("server id", shopId > 0);
		assertEquals(1, visit.getIntExtra("IsAddVisit", 0));

		FormShop shop = ShopDB.getInstance().getShopDetailInfo(shopId);
		assertEquals("西湖便利店", shop.getCustomerName());
		assertTrue("position", shop.getS() > 0 && shop.getX() != 0 && shop.getY() != 0);
		assertFalse("photo upload id", shop.getPhotoId().isEmpty());
		assertEquals(1, PhotoMsgDB.getInstance().getAddshopFinishPhotoId(PhotoType.SHOP.ordinal(), shopId, 0).size());
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (upload != null && !upload.getComponent().getClassName().endsWith("UploadPhotoService")) {
			upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		assertNotNull("photo upload started", upload);

		OperShopGroupActivity offline = openFilled("断网便利店");
		int shops = ShopDB.getInstance().getAllShopInfo().size();
		StubServer.stop();
		ShadowToast.reset();
		button(offline, offline.getString(R.string.save), false).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null, 60000);
		assertFalse(offline.isFinishing());
		assertEquals(shops, ShopDB.getInstance().getAllShopInfo().size());
	}

	/** With the shop photo count set to 0 the photo row still opens the (single) photo screen. */
	@Test
	public void photoRowOpensPhotoScreenWhenPhotoCountIsZero() throws Exception {
		((CrmApplication) mMain.getApplication()).getSQLDatabase().execSQL(
				"UPDATE table_basic_systemcode SET value=? WHERE item=?", new Object[] {"0", "ShopPhotoCount"});
		OperShopGroupActivity group = (OperShopGroupActivity) start(clickTile(mMain, "新增门店"));
		AddShopBasicInfoActivity basic = (AddShopBasicInfoActivity) group.getLocalActivityManager().getActivity("test1");
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		basic.findViewById(field(basic, "photoId").getLayoutID()).performClick();
		Intent photo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("photo screen opened", photo);
		assertNotNull("photo screen named", photo.getComponent());
		assertEquals(SinglePhotoActivity.class.getName(), photo.getComponent().getClassName());
	}
}
