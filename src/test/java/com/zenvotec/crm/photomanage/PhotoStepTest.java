package com.zenvotec.crm.photomanage;

import static com.zenvotec.testsupport.AppStart.tapShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.crm.visit.VisitStepActivity;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The photo step of a running visit (门头照片): the camera's picture is saved, queued and sent by
 * UploadPhotoService to the server stand-in; the 编辑 pop-up's 取消, 重拍 and 删除.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoStepTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		VisitJobs.closeMain();
		StubServer.stop();
	}

	/** The phone has a mounted SD card with room (the camera checks it before it opens). */
	public static void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
	}

	private static int sShots;

	/** Stands in for the camera: writes a picture to the file its intent names and answers OK. */
	public static void shoot(Activity screen) throws Exception {
		// The list of started screens is the app's: skip the screen's own opening.
		Intent capture;
		do {
			capture = shadowOf(screen).getNextStartedActivityForResult().intent;
		} while (capture.getComponent() != null);
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (out == null && capture.getClipData() != null) {
			out = capture.getClipData().getItemAt(0).getUri();
		}
		assertNotNull(capture + " " + capture.getExtras(), out);
		File f = new File(out.getPath());
		f.getParentFile().mkdirs();
		// each picture a little taller: the screens take a photo.jpg of an unchanged size for no picture
		ImageIO.write(new BufferedImage(480, 640 + 16 * sShots++, BufferedImage.TYPE_INT_RGB), "jpg", f);
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
	}

	/** Taps the screen's photo row, takes a photo on the photo screen's shown add-photo target and goes back; returns the photo screen's intent. */
	public static Intent takePhoto(Activity screen, View opener) throws Exception {
		sdCard();
		tapShown(opener);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(MultiPhotoActivity.class.getName(), open.getComponent().getClassName());
		MultiPhotoActivity photo = (MultiPhotoActivity) AppStart.start(open);
		tapShown(photo.findViewById(R.id.image_no_pic));
		shoot(photo);
		photo.finish();
		return open;
	}

	/** Taps the photo screen's 编辑 and then the pop-up's button of this text, each shown with a size; returns the pop-up. */
	private static PopupWindow edit(Activity photo, String text) throws Exception {
		tapShown(photo.findViewById(R.id.button_editpic));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		List<Button> buttons = new ArrayList<Button>();
		AppStart.collect(popup.getContentView(), Button.class, buttons);
		for (Button b : buttons) {
			if (text.equals(b.getText().toString())) {
				tapShown(b);
				return popup;
			}
		}
		throw new AssertionError("no " + text + " in the pop-up");
	}

	@Test
	public void aDoorPhotoIsTakenQueuedAndUploaded() throws Exception {
		sdCard();
		Activity route = VisitJobs.openTile(VisitJobs.loginAndSync(store.getRoot()), "门店拜访");
		ListView list = (ListView) route.findViewById(R.id.listview_route);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		VisitStepActivity visit = (VisitStepActivity) VisitJobs.clickAndFollow(AppStart.followNext(route, 5000),
				R.id.button_bottom_5);
		YXIndexPath row = new YXIndexPath();
		row.setSection(0);
		visit.didSelectRowAtIndexPath(row);
		Intent open = shadowOf(visit).getNextStartedActivity();
		SinglePhotoActivity photo = (SinglePhotoActivity) AppStart.start(open);
		shoot(photo);
		AppStart.assertShown(photo.findViewById(R.id.image_image));

		PicSumInfo sum = (PicSumInfo) open.getSerializableExtra("PicSum");
		int id = PhotoMsgDB.getInstance().getPhotoId(sum);
		assertTrue("no photo saved", id > 0);
		PhotoMsgDBInfo info = PhotoMsgDB.getInstance().getPhotoUploadInfo(id);
		assertEquals(PrefsSys.getVisitId(), info.getVisitId());
		assertEquals(PhotoType.VISIT_COMMON.ordinal(), info.getPicType());
		int size = PhotoUtil.getInstance().getPhotoSize(id);
		assertTrue(size > 0);
		assertFalse(edit(photo, "取消").isShowing());
		assertFalse(edit(photo, "重拍").isShowing());
		Intent retake = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertNotNull("the camera opens again", retake.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// As VisitService hands the visit's photos on.
		Intent up = new Intent(photo, UploadPhotoService.class).putExtra("PhotoIds", new int[] {id});
		Robolectric.buildService(UploadPhotoService.class, up).create().startCommand(0, 1);
		final String uploadId = info.getUploadId();
		final JSONObject[] got = new JSONObject[1];
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				for (Object o : VisitJobs.stored("Photo")) {
					JSONObject p = (JSONObject) o;
					if (uploadId.equals(p.getString("uploadId")) && p.getIntValue("received") == p.getIntValue("total")) {
						got[0] = p;
					}
				}
				return got[0] != null;
			}
		}, 30000);
		assertNotNull("not uploaded: " + uploadId, got[0]);
		assertEquals(PhotoType.VISIT_COMMON.ordinal(), got[0].getIntValue("type"));
		assertEquals(size,
				new File(store.getRoot(), "photos/" + got[0].getString("photoId")).length());

		edit(photo, "删除");
		assertEquals(0, PhotoMsgDB.getInstance().getPhotoId(sum));
		assertFalse(photo.findViewById(R.id.button_editpic).isShown());
		// the emptied frame takes the photo again
		tapShown(photo.findViewById(R.id.button_image_bg));
		shoot(photo);
		assertTrue("retaken", PhotoMsgDB.getInstance().getPhotoId(sum) > 0);
		AppStart.assertShown(photo.findViewById(R.id.image_image));
	}

	/** The door photo must be taken (at least 1): taken and then deleted, the screen's 返回 keeps it open with the warning. */
	@Test
	public void aDeletedMustPhotoKeepsTheScreenOpen() throws Exception {
		sdCard();
		VisitStepActivity visit = VisitJobs.startVisit(VisitJobs.loginAndSync(store.getRoot()), "门店拜访");
		SinglePhotoActivity photo = (SinglePhotoActivity) AppStart.start(VisitJobs.tapStep(visit, 0));
		shoot(photo);
		edit(photo, "删除");
		tapShown(photo.findViewById(R.id.button_common_left));
		assertFalse("closed with no photo", photo.isFinishing());
		assertEquals("请至少拍照1张！", ShadowToast.getTextOfLatestToast());
	}

	/** A photo on show (taken by id from the shared cache, as the shop and photo screens take it) stays whole when its thumbnail is made. */
	@Test
	public void aThumbnailLeavesTheShownPhotoWhole() throws Exception {
		sdCard();
		File f = new File(Constant.FILE_IMAGE_DIR + 7 + com.zenvotec.crm.utils.PhotoUtil.POSTFIX);
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB), "jpg", f);
		Bitmap shown = com.zenvotec.crm.utils.PhotoUtil.getBitmap(7);
		assertNotNull(com.zenvotec.crm.utils.PhotoUtil.getSmallBitmap(7));
		assertFalse("the shown photo was recycled", shown.isRecycled());
	}
}
