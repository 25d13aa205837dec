package com.zenvotec.crm.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.stub.server.StubServer;
import com.zenvotec.testsupport.AppStart;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Visit steps (V4): every step of the 门店拜访 scheme opens the screen of its type.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitStepsTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void stop() {
		StubServer.stop();
	}

	private static final Map<String, String> SCREENS = new LinkedHashMap<String, String>();
	static {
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
	}

	@Test
	public void everyStepOpensTheScreenOfItsType() throws Exception {
		Activity main = VisitJobs.loginAndSync(store.getRoot());
		Activity route = VisitJobs.openTile(main, "门店拜访");
		android.widget.ListView list = (android.widget.ListView) route.findViewById(com.zenvotec.crm.R.id.listview_route);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity detail = AppStart.followNext(route, 5000);
		VisitStepActivity step = (VisitStepActivity) VisitJobs.clickAndFollow(detail, com.zenvotec.crm.R.id.button_bottom_5);

		List<String> opened = new ArrayList<String>();
		openEach(step, opened);
		// The folder step lists its children.
		YXIndexPath folder = new YXIndexPath();
		folder.setSection(7);
		step.didSelectRowAtIndexPath(folder);
		openEach(step, opened);
		assertTrue(opened.toString(), opened.containsAll(SCREENS.keySet()));
	}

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

	private static void openEach(VisitStepActivity step, List<String> opened) throws Exception {
		for (int i = 0; i < step.numberOfSectionsInTableView(); i++) {
			YXIndexPath row = new YXIndexPath();
			row.setSection(i);
			String name = firstText(step.cellForRowAtIndexPath(row));
			step.didSelectRowAtIndexPath(row);
			Intent next = shadowOf(step).getNextStartedActivity();
			if (!SCREENS.containsKey(name)) {
				continue;
			}
			assertTrue(name, next != null);
			assertEquals(name, SCREENS.get(name), next.getComponent().getClassName());
			opened.add(name);
		}
	}
}
