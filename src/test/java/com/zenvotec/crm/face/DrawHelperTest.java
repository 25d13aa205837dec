package com.zenvotec.crm.face;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.hardware.Camera;

import com.zenvotec.crm.face.util.DrawHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 人脸注册的人脸框：预览帧坐标换算到预览控件上。 */
@RunWith(RobolectricTestRunner.class)
public class DrawHelperTest {
	@Test
	public void frontCameraOnPortraitPhoneMirrorsAlongTheSensor() {
		// a 640x480 frame shown at 90 degrees on a 480x640 view; the face is at the sensor's top-left corner
		DrawHelper helper = new DrawHelper(640, 480, 480, 640, 90, Camera.CameraInfo.CAMERA_FACING_FRONT, false);
		// mirrored along the sensor (x 540..640), then turned clockwise: bottom right of the view
		assertEquals(new Rect(380, 540, 480, 640), helper.adjustRect(new Rect(0, 0, 100, 100)));
	}
}
