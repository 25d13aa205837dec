/*
 * Drives 项目管理 against a StubServer started before each test on the port kept in mPort. projectJobs
 * shares one login across three ordered steps: a new project is refused without its steps, and an
 * existing project's detail is resubmitted and stored once. Last comes a progress report sent and
 * stored, then a second report that fails because the server is stopped. The other tests check
 * that a step's edit survives the detail screen being recreated, and that a loaded list hides the
 * empty placeholder.
 */
package com.zenvotec.crm.projectreport;

import static com.zenvotec.crm.memomanage.NotesTestSupport.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CornerListView;
import com.zenvotec.testsupport.AppStart;
import com.zenvotec.stub.server.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 项目管理: the project list from the server; a progress report is sent (UpProjectProcessAdd); a new project needs its steps. */
@RunWith(RobolectricTestRunner.class)
public class ProjectReportTest {
	/**
	 * Set in setUp and passed to every login, so the app talks to this test's server.
	 */
	private int mPort;

	@Before
	public void setUp() throws Exception {
		mPort = startServer();
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** One login for the class; the failed reply of progressIsReported comes last. */
	@Test
	public void projectJobs() throws Exception {
		// Logs in once; the three steps below reuse this main screen.
		Activity main = login(mPort, "zhangsan");
		newProjectNeedsItsSteps(main);
		projectDetailIsResubmitted(main);
		// Runs last because it stops the StubServer, which would break any step after it.
		progressIsReported(main);
	}

	private void progressIsReported(Activity main) throws Exception {
		QueryProjectReportListActivity list = openTile(main, "项目管理");
		// The loading dialog closing marks the list's reply as handled.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000);
		ExpandableListView elv = (ExpandableListView) list.findViewById(R.id.expandablelistview);
		// The server's list has one project group.
		assertEquals(1, elv.getExpandableListAdapter().getGroupCount());

		// Presses the 汇报 button inside the first child of the first group.
		click(AppStart.shownChild(elv, 0, 0),
				list.getString(R.string.query_projectreportlist_activity_report));
		ReportScheduleActivity report = next(list);
		// Submitting before any date is picked must raise please_input followed by the
		// schedule-time label.
		clickTitleRight(report);
		assertEquals(report.getString(R.string.please_input) + report.getString(R.string.reportschedule_activity_scheduletime),
				ShadowToast.getTextOfLatestToast());
		pickDate(report, report.getString(R.string.reportschedule_activity_scheduletime));
		edits(report).get(0).setText("完成设计方案");

		clickTitleRight(report);
		// The report screen finishes only after the server accepts the report, so the test polls
		// up to 30 s.
		waitFor(() -> report.isFinishing(), 30000);
		// The StubServer keeps the request, so its last ProjectProcess holds the typed content and
		// project 1.
		assertEquals("完成设计方案", lastStored("ProjectProcess").getString("reportContent"));
		assertEquals(1, lastStored("ProjectProcess").getIntValue("projectID"));

		// a failed reply keeps the screen open
		click(AppStart.shownChild(elv, 0, 0),
				list.getString(R.string.query_projectreportlist_activity_report));
		ReportScheduleActivity again = next(list);
		pickDate(again, again.getString(R.string.reportschedule_activity_scheduletime));
		edits(again).get(0).setText("再次汇报");
		// With the server stopped, the submit below cannot get a reply.
		StubServer.stop();
		clickTitleRight(again);
		// A longer 90 s wait leaves time for the failed request to end and its dialog to close.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 90000);
		// A failure must leave the screen open.
		assertFalse(again.isFinishing());
	}

	private void projectDetailIsResubmitted(Activity main) throws Exception {
		QueryProjectReportListActivity list = openTile(main, "项目管理");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000);
		ExpandableListView elv = (ExpandableListView) list.findViewById(R.id.expandablelistview);
		click(AppStart.shownChild(elv, 0, 0),
				list.getString(R.string.query_projectreportlist_activity_detail));
		ProjectReportManageActivity detail = next(list);
		clickTitleRight(detail);
		// Resubmitting asks for confirmation first; the confirm button goes on to send.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm));
		waitFor(() -> detail.isFinishing(), 30000);
		assertEquals("XM1", lastStored("ProjectReport").getString("code"));
		// Exactly one ProjectReport is stored, since the refused new project sent nothing.
		assertEquals(1, stored("ProjectReport").size());
	}

	private void newProjectNeedsItsSteps(Activity main) throws Exception {
		QueryProjectReportListActivity list = openTile(main, "项目管理");
		clickTitleRight(list);
		ProjectReportManageActivity add = next(list);
		clickTitleRight(add);
		// A new project with no steps filled is refused with 请先填写 and the brief's label.
		assertEquals("请先填写" + add.getString(R.string.projectbrief_activity), ShadowToast.getTextOfLatestToast());
	}

	/** A step filled in, then the detail screen is recreated (turned): the step's entry is what is submitted. */
	@Test
	public void stepEditsSurviveTheDetailScreenBeingRecreated() throws Exception {
		Activity main = login(mPort, "zhangsan");
		QueryProjectReportListActivity list = openTile(main, "项目管理");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000);
		ExpandableListView elv = (ExpandableListView) list.findViewById(R.id.expandablelistview);
		click(AppStart.shownChild(elv, 0, 0),
				list.getString(R.string.query_projectreportlist_activity_detail));
		// Building the detail screen from the list's started intent through a controller lets the
		// test recreate it later.
		ActivityController<ProjectReportManageActivity> detail = Robolectric.buildActivity(ProjectReportManageActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().visible();
		// 项目保护 is the fifth step (section 4)
		List<CornerListView> steps = new ArrayList<CornerListView>();
		AppStart.collect(detail.get().getWindow().getDecorView(), CornerListView.class, steps);
		for (CornerListView step : steps) {
			// Step lists are told apart by view id; id 4 opens 项目保护.
			if (step.getId() == 4) {
				AppStart.tapRow(step, 0);
			}
		}
		ProjectProtectActivity protect = next(detail.get());
		edits(protect).get(0).setText("断桥铝门窗");
		edits(protect).get(1).setText("西湖区");
		clickTitleRight(protect);
		// Saving a step finishes its screen at once, with no server round trip.
		assertTrue(protect.isFinishing());

		// recreate destroys and rebuilds the screen; detail.get() then returns the new instance,
		// whose submit must still carry the step's entry.
		detail.recreate();
		clickTitleRight(detail.get());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm));
		waitFor(() -> detail.get().isFinishing(), 30000);
		// The product typed before the rebuild is what the server received.
		assertEquals("断桥铝门窗", lastStored("ProjectReport").getString("reportProduct"));
	}

	/** The project list from the server hides the 'no data' placeholder once its rows are shown. */
	@Test
	public void loadedListHidesTheEmptyPlaceholder() throws Exception {
		Activity main = login(mPort, "zhangsan");
		QueryProjectReportListActivity list = openTile(main, "项目管理");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000);
		ExpandableListView elv = (ExpandableListView) list.findViewById(R.id.expandablelistview);
		assertEquals(1, elv.getExpandableListAdapter().getGroupCount());
		// With rows loaded, the linearlayout_smile placeholder is not shown.
		assertFalse(list.findViewById(R.id.linearlayout_smile).isShown());
	}
}
