package com.zenvotec.crm.gm;

import static com.zenvotec.crm.ordermanager.OrdersTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.gm.devicemaintain.GMDeviceMaintainActivity;
import com.zenvotec.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** EquitmentManage step (gm/devicemaintain): the shop's devices, found by scanning their code; the standalone upload needs a chosen device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMaintainStepTest {

	@After
	public void tearDown() {
		StubServer.stop();
	}

	private static GMDeviceMaintainActivity open(int stepId) throws Exception {
		// as VisitStepActivity opens the step (ShopId, StepId, Title); StepId 0 is the standalone repair screen
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GMDeviceMaintainActivity.class)
				.putExtra("ShopId", 1).putExtra("StepId", stepId).putExtra("Title", "设备维护").putExtra("ShopName", "联华超市(湖滨店)");
		return (GMDeviceMaintainActivity) start(intent);
	}

	@Test
	public void scannedDeviceIsOpenedAndUploadNeedsOne() throws Exception {
		login();
		GMDeviceMaintainActivity step = open(7);
		ExpandableListView list = (ExpandableListView) step.findViewById(R.id.expandablelistview);
		assertTrue(list.getExpandableListAdapter().getGroupCount() > 0);

		click(step, "扫描");
		Intent scanner = shadowOf(step).getNextStartedActivity();
		shadowOf(step).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("scancode", "BG0001"));
		idle();
		assertTrue(list.isGroupExpanded(0));

		click(step, "扫描");
		shadowOf(step).receiveResult(shadowOf(step).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("scancode", "NO-DEVICE"));
		idle();
		assertEquals("未找到和扫描条码匹配的设备", ShadowToast.getTextOfLatestToast());

		// the standalone repair screen uploads only with a chosen device
		GMDeviceMaintainActivity repair = open(0);
		click(repair, "提交");
		assertEquals("请先选择设备", ShadowToast.getTextOfLatestToast());
		assertFalse(repair.isFinishing());
	}
}
