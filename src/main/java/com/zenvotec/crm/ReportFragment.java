/*
 * Shows a grid of report entries allowed by the user's rights and opens the activity bound to the
 * tapped entry. setRightStr must be called before onActivityCreated, because resetAdapter builds
 * the items from rightStr then. Each item is a map keyed by mColumnNames. A tap resolves the
 * item's class name by reflection and passes its right code as the "rightStr" extra. Banner images
 * are kept in bannerPics and applied again in onResume if the banner has none.
 */
package com.zenvotec.crm;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenvotec.crm.common.CrmRightInfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.YXBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportFragment extends Fragment {
	private Context context;
	private CrmApplication crmApplication;
	private GridView poichooseView;
	private View mContentView;
	private MainAdapter mAdapter;
	private String rightStr[];
	private List<Map<String, String>> mItems = null;
	/**
	 * Item keys: index 2 holds the activity class name and index 3 the right code.
	 */
	private final String[] mColumnNames = { "icon", "name", "packetname",
			"right" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		crmApplication = (CrmApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused. It is detached from any old parent below, because
		// a view that still has a parent cannot be added to a new container.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.reportfragment_glj,
					container, false);
			initView();
		}
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mItems = new ArrayList<Map<String, String>>();
		resetAdapter();
		mAdapter = new MainAdapter(context, mItems, mColumnNames, rightStr);
		poichooseView.setAdapter(mAdapter);
		poichooseView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				String rightStr = mItems.get(pos).get(mColumnNames[3]);
				// A class name that cannot be loaded returns null, and the tap is ignored.
				Class clz = getChooseRightActivity(pos);
				if(clz!=null){
					Intent intent = new Intent(context, clz);
					intent.putExtra("rightStr", rightStr);
					startActivity(intent);
				}
			}
		});
	}

	private void initView() {
		poichooseView = (GridView) mContentView.findViewById(R.id.poi_grid);
		// Three columns fit the window width.
		poichooseView.setColumnWidth(Global.G.getWinWidth() / 3);
		banner = (YXBanner) mContentView.findViewById(R.id.banner);
	}

	private Class getChooseRightActivity(int pos) {
		Class clz = null;
		try {
			clz = Class.forName(mItems.get(pos).get(mColumnNames[2]));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return clz;
	}

	private void resetAdapter() {
		mItems.clear();
		if (rightStr != null) {
			// Puts these entries into the application-wide right map, replacing any earlier
			// entries under the same codes.
			crmApplication.getRightMap().put("M_YJCX", new CrmRightInfo("业绩查询",  R.drawable.performance_query, "com.zenvotec.crm.achievementquery.NewAchievementQueryActivity"));
			crmApplication.getRightMap().put("M_XXGG", new CrmRightInfo("信息公告", R.drawable.information_announcement, "com.zenvotec.crm.notice.InfoNoticeActivity"));
			crmApplication.getRightMap().put("M_CYGJ", new CrmRightInfo("备忘管理", R.drawable.memo_management, "com.zenvotec.crm.memomanage.MemoManageActivity"));
			crmApplication.getRightMap().put("M_GLJ_CXYPJ", new CrmRightInfo("促销员评价", R.drawable.temporary_order, "com.zenvotec.crm.promotionevaluation.CXYShopListActivity"));
			for (int i = 0; i < rightStr.length; i++) {
				// Only these three codes become tiles, in rightStr order. A code repeated in
				// rightStr yields a repeated tile, and M_CYGJ is registered but not shown.
				if (rightStr[i].equals("M_YJCX") || rightStr[i].equals("M_XXGG") || rightStr[i].equals("M_GLJ_CXYPJ")) {
					CrmRightInfo crmRightInfo = crmApplication.getRightMap().get(rightStr[i]);
					if (null != crmRightInfo) {
						Map<String, String> item = new HashMap<String, String>();
						// The icon is stored as the text of the resource id.
						item.put(mColumnNames[0], crmRightInfo.getImage().toString());
						item.put(mColumnNames[1], crmRightInfo.getName());
						item.put(mColumnNames[2], crmRightInfo.getPacketName());
						item.put(mColumnNames[3], rightStr[i]);
						mItems.add(item);
					}
				}
			}
		}
	}

	public void setRightStr(String rightStr[]) {
		this.rightStr = rightStr;
	}
	
	/**
	 * Keeps images supplied before the view exists so that onResume can apply them.
	 */
	private ArrayList<Drawable> bannerPics = new ArrayList<Drawable>();
	private YXBanner banner = null;
	
	@Override
	public void onResume() {
		if((banner.imageRess == null || banner.imageRess.size() <= 0)&&bannerPics!=null&&bannerPics.size()>0) {
			setBannerImages(bannerPics);
		}
		super.onResume();
	}
	
	/**
	 * Before initView has found the banner, the images are only stored.
	 */
	public void setBannerImages(ArrayList<Drawable> bannerPics){
		this.bannerPics = bannerPics;
		if(banner!=null){
			banner.setImages(bannerPics);
		}
	}
}
