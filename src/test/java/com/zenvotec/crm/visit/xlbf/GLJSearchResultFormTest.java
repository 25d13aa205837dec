/*
 * Fills a GLJSearchResultForm with one ContentValues row for commodity 103 in all three fields and
 * puts it into a Bundle as a Serializable. The Bundle is written to a Parcel and read back from
 * position 0. The result is cast back and each field is checked, so the test fails if the form or
 * what it holds cannot make that round trip.
 */
package com.zenvotec.crm.visit.xlbf;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search result as its holder says it may travel: a serializable extra, written to a Parcel and read back. */
@RunWith(RobolectricTestRunner.class)
public class GLJSearchResultFormTest {
	@Test
	public void filledFormTravelsAsASerializableExtra() {
		ContentValues commodity = new ContentValues();
		commodity.put("commodityid", 103);
		commodity.put("commodityname", "柠檬汽水");
		List<ContentValues> rows = new ArrayList<ContentValues>();
		rows.add(commodity);
		// The map is keyed by 0, read back below as getCommodityName().get(0).
		HashMap<Integer, List<ContentValues>> names = new HashMap<Integer, List<ContentValues>>();
		names.put(0, rows);
		GLJSearchResultForm form = new GLJSearchResultForm();
		form.setCommodityInfo(rows);
		form.setCommodityName(names);
		form.setCommodityDetail(rows);

		Bundle extras = new Bundle();
		extras.putSerializable("SearchResult", form);
		Parcel parcel = Parcel.obtain();
		extras.writeToParcel(parcel, 0);
		// Rewinds the parcel; without this, readBundle would start after the written data.
		parcel.setDataPosition(0);
		// The test's class loader is used to resolve the form class when the extra is read.
		Bundle read = parcel.readBundle(getClass().getClassLoader());
		GLJSearchResultForm back = (GLJSearchResultForm) read.getSerializable("SearchResult");
		// Recycled only after the form has been read out.
		parcel.recycle();

		assertEquals("柠檬汽水", back.getCommodityInfo().get(0).getAsString("commodityname"));
		// getAsInteger returns an Integer; the cast to int selects the numeric assertEquals.
		assertEquals(103, (int) back.getCommodityName().get(0).get(0).getAsInteger("commodityid"));
		assertEquals("柠檬汽水", back.getCommodityDetail().get(0).getAsString("commodityname"));
	}
}
