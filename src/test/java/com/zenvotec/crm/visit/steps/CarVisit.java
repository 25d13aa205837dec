package com.zenvotec.crm.visit.steps;

import android.content.Intent;

import com.zenvotec.crm.carsale.stockcheck.CarSaleStockDB;
import com.zenvotec.crm.visit.VisitJobs;
import com.zenvotec.crm.visit.VisitStepActivity;
import com.zenvotec.testsupport.AppStart;

import java.io.File;
import java.util.concurrent.Callable;

/** Starts a van-sale visit (车销拜访, scheme 1002) of the first route shop and taps its step rows. */
final class CarVisit {
	private CarVisit() {
	}

	static VisitStepActivity start(File store) throws Exception {
		return VisitJobs.startVisit(VisitJobs.loginAndSync(store), "车销拜访");
	}

	/** As start, once the van stock the shop detail loads has arrived. */
	static VisitStepActivity startWithStock(File store) throws Exception {
		VisitStepActivity visit = start(store);
		AppStart.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return CarSaleStockDB.getInstance().isCurrentHasStock();
			}
		}, 10000);
		return visit;
	}

	/** Taps the step row at this place in the scheme's list; returns the intent it starts, or null. */
	static Intent tap(VisitStepActivity visit, int row) {
		return VisitJobs.tapStep(visit, row);
	}
}
