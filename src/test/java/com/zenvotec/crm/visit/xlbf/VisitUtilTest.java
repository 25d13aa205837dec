/*
 * Builds an in-memory SQLite table of today's route, one row dated GpsUtils.getDate() with the
 * shop ids "1203;305". isExistInRoute must match whole ids only: 12 is merely part of 1203 and
 * must not match, while 305 is a listed id and must.
 */
package com.zenvotec.crm.visit.xlbf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.framework.utils.GpsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Today's route check, as the temporary visit list asks it. */
@RunWith(RobolectricTestRunner.class)
public class VisitUtilTest {
	@Test
	public void shopWhoseIdIsPartOfARouteIdIsNotInTheRoute() {
		// create(null) gives an in-memory database, gone once it is closed.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE table_dn_queryrouteack (datetime TEXT, strshopid TEXT)");
		// The row carries today's date from GpsUtils.getDate(), so it is today's route.
		db.execSQL("INSERT INTO table_dn_queryrouteack VALUES (?, ?)", new Object[] {GpsUtils.getDate(), "1203;305"});
		assertFalse(VisitUtil.isExistInRoute(db, 12));
		assertTrue(VisitUtil.isExistInRoute(db, 305));
		db.close();
	}
}
