package com.zenvotec.engine.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Map grids as keys: a grid asked for with loadType 0 is the one of any load type at that place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MapGridTest {

	@Test
	public void gridOfAnyLoadTypeIsFoundByKey() {
		MapGrid loaded = grid(2, 5, 1200, 300);
		HashMap<MapGrid, MapGrid> grids = new HashMap<MapGrid, MapGrid>();
		grids.put(loaded, loaded);
		MapGrid asked = grid(0, 5, 1200, 300);
		assertSame(loaded, grids.get(asked));
		grids.put(asked, asked);
		assertEquals(1, grids.size());
	}

	private static MapGrid grid(int loadType, int ratio, int idLon, int idLat) {
		MapGrid grid = new MapGrid();
		grid.loadType = (byte) loadType;
		grid.ratio = (byte) ratio;
		grid.gridId = new MapGridId(idLon, idLat);
		return grid;
	}
}
