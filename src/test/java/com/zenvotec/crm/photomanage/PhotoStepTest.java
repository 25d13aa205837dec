package com.zenvotec.crm.photomanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zenvotec.crm.R;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.crm.visit.VisitStepActivity;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.awt.image.BufferedImage;
import java.io.File;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The photo step of a running visit (门头照片): the camera's picture is saved, queued and sent by
 * UploadPhotoService to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoStepTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	/** The phone has a mounted SD card with room (the camera checks it before it opens). */
	public static void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
	}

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
		ImageIO.write(new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB), "jpg", f);
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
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

		PicSumInfo sum = (PicSumInfo) open.getSerializableExtra("PicSum");
		int id = PhotoMsgDB.getInstance().getPhotoId(sum);
		assertTrue("no photo saved", id > 0);
		PhotoMsgDBInfo info = PhotoMsgDB.getInstance().getPhotoUploadInfo(id);
		assertEquals(PrefsSys.getVisitId(), info.getVisitId());
		assertEquals(PhotoType.VISIT_COMMON.ordinal(), info.getPicType());
		int size = PhotoUtil.getInstance().getPhotoSize(id);
		assertTrue(size > 0);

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
	}
}
