package com.zenvotec.crm.visit;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Shows the nearby shops handed over as "TrackInfo" on the visit map: their names and positions
 * become the POI extras that BDMapActivity draws.
 */
public class NearByShopMapActivity extends BDMapActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		ArrayList<DnNearbyShopQuery> shops = (ArrayList<DnNearbyShopQuery>) intent.getSerializableExtra("TrackInfo");
		if (shops == null) {
			shops = new ArrayList<DnNearbyShopQuery>();
		}
		String POIName[] = new String[shops.size()];
		int POILon[] = new int[shops.size()];
		int POILat[] = new int[shops.size()];
		for (int i = 0; i < shops.size(); i++) {
			POIName[i] = shops.get(i).getCustomerName();
			POILon[i] = shops.get(i).getX();
			POILat[i] = shops.get(i).getY();
		}
		intent.putExtra("POIName", POIName);
		intent.putExtra("POILon", POILon);
		intent.putExtra("POILat", POILat);
		intent.putExtra("Title", "附近门店");
		super.onCreate(savedInstanceState);
	}
}
