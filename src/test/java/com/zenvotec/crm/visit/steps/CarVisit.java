package com.zenvotec.crm.visit.steps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.crm.visit.VisitStepActivity;
import com.zenvotec.testsupport.AppStart;

import java.io.File;

/** Starts a van-sale visit (车销拜访, scheme 1002) or another visit of the first route shop and taps its step rows. */
final class CarVisit {
	private CarVisit() {
	}

	static VisitStepActivity start(File store) throws Exception {
		return start(VisitJobs.loginAndSync(store), "车销拜访");
	}

	/** The same from the main screen through this visit tile (门店拜访 or 车销拜访). */
	static VisitStepActivity start(Activity main, String tile) throws Exception {
		Activity route = AppStart.start(AppStart.clickTile(main, tile));
		ListView list = (ListView) route.findViewById(R.id.listview_route);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity detail = AppStart.followNext(route, 5000);
		return (VisitStepActivity) VisitJobs.clickAndFollow(detail, R.id.button_bottom_5);
	}

	/** Taps the step row at this place in the scheme's list; returns the intent it starts, or null. */
	static Intent tap(VisitStepActivity visit, int row) {
		YXIndexPath path = new YXIndexPath();
		path.setSection(row);
		visit.didSelectRowAtIndexPath(path);
		return shadowOf(visit).getNextStartedActivity();
	}
}
