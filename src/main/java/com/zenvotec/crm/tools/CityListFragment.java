/*
 * Shows the offline-map city catalogue from the Baidu map SDK in an expandable list, filters it by
 * a typed keyword (Chinese substring or pinyin), and starts city downloads on tap.
 * onActivityCreated loads the full catalogue and the local download records from a shared
 * MKOfflineMap, and the adapter draws mCurCityAry, which refreshList rebuilds from mAllCityAry on
 * resume and on every edit of the key. onGetOfflineMapState reloads the local records and redraws
 * rows, so status labels and icons follow mLocalMapList. Status icons and the current-city button
 * share statusClickListener, which reads the city id from the view's tag and calls
 * startDownloadCity.
 */
package com.zenvotec.crm.tools;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.PinyinMap;
import com.zenvotec.framework.utils.XmlParser;
import com.zenvotec.map.baidu.BaseMapDemo;

import java.util.ArrayList;
import java.util.List;

public class CityListFragment extends CommonFragment implements MKOfflineMapListener{
	private FragmentActivity mActivity;
	private ExpandableListView mEListView;
	private CityListAdapter mAdapter;
	/**
	 * Full catalogue; a record whose childCities is non-null is a group whose cities sit in that
	 * list, a record with null childCities is a single city.
	 */
	private ArrayList<MKOLSearchRecord> mAllCityAry = new ArrayList<MKOLSearchRecord>();
	/**
	 * Rows the adapter draws; with a non-blank key it holds only matched single cities, so child
	 * cities are lifted to top level and show as groups with no children.
	 */
	private ArrayList<MKOLSearchRecord> mCurCityAry = new ArrayList<MKOLSearchRecord>();
	/**
	 * Local download records; replaced by an empty list whenever the SDK returns null, so the
	 * adapter can loop over it without null checks.
	 */
	private ArrayList<MKOLUpdateElement> mLocalMapList;
	/**
	 * Current search text; null on a first start, which refreshList treats like an empty key and
	 * shows the full catalogue.
	 */
	private String mFilterKey;
	private MKOfflineMap mOffline;
	private List<PinyinMap> mPinyinMaps ;
	/**
	 * Screen density divided by 160, used to turn getDimension pixels back into the unit
	 * setTextSize expects; e.g. 480 gives 3, so a 36px dimension becomes 12. Stays 1 until
	 * onActivityCreated sets it.
	 */
	private float REDUCE = 1;
	private Button localCityBtn ;
	/**
	 * Horizontal padding in pixels for the size text and row icons.
	 */
	final int marginInt = 8;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_expandablelistview_layout, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		initViews();

		// The adapter must exist before onResume, because refreshList calls mAdapter.getGroupCount
		// and notifyDataSetChanged.
		mOffline = OffLineMap.getmOffline();
		mAllCityAry = mOffline.getOfflineCityList();
		mLocalMapList = mOffline.getAllUpdateInfo();
		if (mLocalMapList == null) {
			mLocalMapList = new ArrayList<MKOLUpdateElement>();
		}
		mEListView = (ExpandableListView) findViewById(R.id.expandablelistview);
		mAdapter = new CityListAdapter();
		mEListView.setAdapter(mAdapter);
		// Pinyin table used only by refreshList's letter-key search, which first runs after the
		// user types.
		mPinyinMaps = XmlParser.ParserAssetXml(mActivity, "pinyin_district.xml");
		REDUCE = HardWare.getScreenDensity() / 160.0F;


	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the key restored from state (or null) each time the fragment comes back.
		refreshList(mFilterKey);
	}

	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		outState.putString("FilterKey", mFilterKey);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mFilterKey = savedInstanceState.getString("FilterKey");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mAllCityAry = null;
		mCurCityAry = null;
		mAdapter = null;
	}

	/**
	 * For TYPE_DOWNLOAD_UPDATE the state argument is the city id whose record is fetched; the
	 * whole local list is then reloaded rather than patched. TYPE_NEW_OFFLINE only logs the count
	 * it receives.
	 */
	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			if (update != null) {
				mLocalMapList = mOffline.getAllUpdateInfo();
				if (mLocalMapList == null) {
					mLocalMapList = new ArrayList<MKOLUpdateElement>();
				}
				mAdapter.notifyDataSetChanged();
				// ratio is the download percentage; at 100 the finished data is imported.
				if (update.ratio == 100) {
					mOffline.importOfflineData();
				}
			} 
			break;
		}
		case MKOfflineMap.TYPE_NEW_OFFLINE:
			Log.d("CityListActivity", String.format("add offlinemap num:%d",
					state));
			break;
		default:
			break;
		}
	}
	
	private void initViews() {

		findViewById(R.id.button_highlevel).setVisibility(View.GONE);
		findViewById(R.id.button_choose).setVisibility(View.GONE);
		final EditText edit = (EditText)findViewById(R.id.edit_key);
		final ImageView btnClear = (ImageView)findViewById(R.id.button_clearedit);
		localCityBtn = (Button) findViewById(R.id.button_expandablelistview);
		// The button appears only when a GPS city is stored; its tag holds the city id as an
		// Integer, so statusClickListener can treat it like a row icon.
		String curCity = PrefsSys.getBaiduGpsCity();
		if (curCity != null) {
			localCityBtn.setVisibility(View.VISIBLE);
			localCityBtn.setText("当前城市："+ PrefsSys.getBaiduGpsCity());
			localCityBtn.setTag(GpsUtils.strToInt(PrefsSys.getBaiduGpsCityId()));
			localCityBtn.setOnClickListener(statusClickListener);
		}
		edit.setHint("请输入城市名称关键字");
		edit.setTextColor(getResources().getColor(R.color.black));
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					localCityBtn.setVisibility(View.GONE);
					mFilterKey = s.toString();
					refreshList(mFilterKey);
					if (mFilterKey.length() == 0) {
						btnClear.setVisibility(View.GONE);
					} else {
						btnClear.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// 30 by 30 pixels, vertically centred, with a 10dp right margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(30, 30);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.rightMargin = GpsUtils.dip2px(10);
		btnClear.setLayoutParams(lp);
		btnClear.setOnClickListener(new YXOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				mFilterKey = "";
				btnClear.setVisibility(View.GONE);
				edit.setText(mFilterKey);
				refreshList(mFilterKey);
			}
		});
	}

	/**
	 * Below 1 MiB shows whole kilobytes, truncated: 500000 gives 488K and anything under 1024
	 * gives 0K. Otherwise megabytes to one decimal: 3000000 / 1048576 = 2.86, shown as 2.9M.
	 */
	public static String formatDataSize(int size) {
		String ret = "";
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}
	
	/**
	 * Clears and refills mCurCityAry, then notifies the adapter. A null or blank key copies the
	 * catalogue and collapses every group; otherwise the list is flat matches only.
	 */
	private void refreshList(String key) {
		int count = mAllCityAry.size();	
		mCurCityAry.clear();
		
		if (key == null || key.trim().length() == 0) {
			for (int i = 0; i < count; ++i) {
				mCurCityAry.add(mAllCityAry.get(i));
			}
			// Runs after the refill, so getGroupCount already returns the new size.
			for (int i = 0; i < mAdapter.getGroupCount(); ++i) {
				mEListView.collapseGroup(i);
			}
		} else {
			String s = key.trim();
			boolean isPYS = false;
			// Only the first byte of the trimmed key picks the mode: an ASCII letter means pinyin
			// matching, so "bj" and "b京" both search pinyin. A Chinese character encodes to bytes
			// outside a-z and A-Z in UTF-8, so "北" searches city names by substring.
			if ((s.getBytes()[0] >= 'a' && s.getBytes()[0] <= 'z') 
					|| (s.getBytes()[0] >= 'A' && s.getBytes()[0] <= 'Z')) {//首字母是字母
				isPYS = true;
			}
			for (int i = 0; i < count; ++i) {
				boolean isVisiable = false;
				MKOLSearchRecord curRec = mAllCityAry.get(i);
				ArrayList<MKOLSearchRecord> tmpList = curRec.childCities;	
				// A record with no children is tested by its own name. A group record is never
				// added; only its matching children are.
				if (tmpList == null) {
					String name = curRec.cityName;
					if (isPYS) {
						// Converts the city name to pinyin strings through mPinyinMaps;
						// isContainKey decides whether the key matches any of them.
						String[] pinyins =  GpsUtils.GB2PinyinStrs(name, 1, mPinyinMaps);
						if (GpsUtils.isContainKey(s, pinyins)) {
							isVisiable = true;
						}
					} else {
						if (name != null && name.contains(s)) {
							isVisiable = true;
						}
					}
					if (isVisiable) {
						mCurCityAry.add(curRec);
					}
					continue;
				}			
				for (int j = 0; j < tmpList.size(); ++j) {
					isVisiable = false;
					String name = tmpList.get(j).cityName;
					if (isPYS) {
						String[] pinyins =  GpsUtils.GB2PinyinStrs(name, 1, mPinyinMaps);
						if (GpsUtils.isContainKey(s, pinyins)) {
							isVisiable = true;
						}
					} else {
						if (name != null && name.contains(s)) {
							isVisiable = true;
						}
					}
					if (isVisiable) {
						mCurCityAry.add(tmpList.get(j));
					}
				}
			}
		}
		
		mAdapter.notifyDataSetChanged();
	}

	private class  GroupContainer{
		public TextView groupText;
	}
	
	private class ChildContainer {
		public TextView nameText;
		public ImageView statusimImageView;
		public TextView sizeText;
	}

	/**
	 * Groups are the entries of mCurCityAry and children are a group's childCities; a group
	 * without children expands to nothing.
	 */
	private class CityListAdapter extends BaseExpandableListAdapter {
		LayoutInflater mInflater = LayoutInflater.from(mActivity);

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildContainer holder;
			if (convertView == null) {
				// A new row gets a white background and tiny text scaled by REDUCE once; recycled
				// rows reuse the holder from the view tag.
				convertView = mInflater.inflate(R.layout.citylist_activity_item_2nd,
						parent, false);
				holder = new ChildContainer();
				RelativeLayout relativeLayout = (RelativeLayout)convertView.findViewById(R.id.relativeLayout);
				relativeLayout.setBackgroundResource(R.color.white);
				holder.nameText = (TextView) convertView.findViewById(R.id.text_one_line_item_1);
				holder.nameText.setTextSize(getResources().getDimension(R.dimen.text_size_tiny)/REDUCE);
				holder.sizeText = (TextView) convertView.findViewById(R.id.text_one_line_item_3);
				holder.sizeText.setTextSize(getResources().getDimension(R.dimen.text_size_tiny)/REDUCE);
				holder.sizeText.setTextColor(getResources().getColor(R.color.text_gray));
				holder.statusimImageView = (ImageView) convertView
						.findViewById(R.id.imageView_status);
				setImg(holder.statusimImageView, R.drawable.download);
				convertView.setTag(holder);
			
			} else {
				holder = (ChildContainer) convertView.getTag();
			}
			
			ArrayList<MKOLSearchRecord> rec = mCurCityAry.get(groupPosition).childCities;
			int cityId = 0;
			String name = "";
			String size = "";
			// If the group has no child at this position, the row falls back to the group record's
			// own id, name and size.
			if (rec != null && rec.size() > childPosition) {
				MKOLSearchRecord tmp = rec.get(childPosition);
				cityId = tmp.cityID;
				name = tmp.cityName;
				size = formatDataSize(tmp.size);
			} else {
				cityId = mCurCityAry.get(groupPosition).cityID;
				name = mCurCityAry.get(groupPosition).cityName;
				size = formatDataSize(mCurCityAry.get(groupPosition).size);
				
			}
			String text = "";
			// Reset on every bind because rows are recycled; without it a reused row would keep
			// another city's gray icon.
			setImg(holder.statusimImageView, R.drawable.download);
			// Not stopped at the first match, so if several records share the city id the last one
			// sets the label.
			for (int i=0; i<mLocalMapList.size(); i++) {
				if (mLocalMapList.get(i).cityID == cityId) {
					int status = mLocalMapList.get(i).status;
					if (status == MKOLUpdateElement.DOWNLOADING){
						text = "(下载中)";
					}else if (status == MKOLUpdateElement.FINISHED){
						setImg(holder.statusimImageView, R.drawable.download_gray);
						text = "(已下载)";
					}else if (status == MKOLUpdateElement.WAITING){
						text = "(等待中)";
					}else if (status == MKOLUpdateElement.SUSPENDED){
						text = "(暂停)";
					}
				}			
			}

			holder.nameText.setText(name+text);
			holder.sizeText.setVisibility(View.VISIBLE);
			holder.sizeText.setPadding(marginInt, 0, marginInt, 0);
			holder.sizeText.setText(size);

			// The click listener reads this id to decide which city to download.
			holder.statusimImageView.setTag(cityId);
			holder.statusimImageView.setOnClickListener(statusClickListener);
			return convertView;
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			ArrayList<MKOLSearchRecord> rec = mCurCityAry.get(groupPosition).childCities;
			return (rec != null)?rec.size():0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return mCurCityAry.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupContainer holder; 
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.common_expandlistview_first_item, parent,false);
				holder = new GroupContainer();
				holder.groupText = (TextView)convertView.findViewById(R.id.text_text);
				convertView.setTag(holder);
			}else{
				holder = (GroupContainer)convertView.getTag();
			}

			// Shows the expand arrow first; for a single-city group it is then replaced by a
			// download icon.
			ImageView mimageView = (ImageView) convertView.findViewById(R.id.image_image);
			
			if (isExpanded) {
				setImg(mimageView, R.drawable.arrow_up);
			} else {
				setImg(mimageView, R.drawable.arrow_down);
			}

			MKOLSearchRecord rec = mCurCityAry.get(groupPosition);
			String size = formatDataSize(rec.size);
			holder.groupText.setText(rec.cityName+" ("+size+")");
				
			// Single-city group: the icon turns gray and the loop stops at the first local record
			// with the same id. Otherwise it shows the download icon and takes the click listener.
			if (rec.childCities == null) {
				int locSize = mLocalMapList.size();
				if (locSize < 1) {
					setImg(mimageView, R.drawable.download);
					mimageView.setOnClickListener(statusClickListener);
				} else {
					for (int i=0; i<locSize; i++) {
						if (mLocalMapList.get(i).cityID == rec.cityID) {
							setImg(mimageView, R.drawable.download_gray);
							break;
						} else {
							setImg(mimageView, R.drawable.download);
							mimageView.setOnClickListener(statusClickListener);
						}
					}
				}
				// Moves the icon to the right edge with a 16dp margin so it sits where a download
				// button is expected.
				RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)mimageView.getLayoutParams();
				rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rp.rightMargin = GpsUtils.dip2px(16);
				mimageView.setLayoutParams(rp);
				mimageView.setPadding(marginInt, 0, marginInt, 0);
				mimageView.setTag(rec.cityID);

				convertView.setBackgroundColor(getResources().getColor(R.color.white));
			}else{
				// A group with children loses the click listener, so tapping its arrow cannot
				// start a download, and it takes the background colour instead of white.
				mimageView.setOnClickListener(null);
				mimageView.setPadding(marginInt, 0, marginInt, 0);
                convertView.setBackgroundColor(getResources().getColor(R.color.background));
			}
		
			return convertView;
		}
	
		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows react only through their status icon, not by row selection.
			return false;
		}
	}

	private void setImg(View v, int imgId) {
		((ImageView) v).setImageResource(imgId);
	}

	/**
	 * Starts the download for cityId, then re-attaches statusClickListener to the tapped icon.
	 */
	private void startDownloadCity(int cityId, View v) {
		mOffline.start(cityId);
		if (v instanceof ImageView) {
			ImageView img = (ImageView) v;
			img.setOnClickListener(statusClickListener);
			MKOLUpdateElement e = null;
			// the status is fixed at 0, so this always (re)starts the download
			switch (0) {
			case MKOLUpdateElement.FINISHED:
				for (int i=0; i<mLocalMapList.size(); i++) {
					if (mLocalMapList.get(i).cityID == cityId) {
						int status = mLocalMapList.get(i).status;
						e = mLocalMapList.get(i);
					}
				}
				if (e != null) {
					new WarningView().toast(mActivity, "离线地图查看："+e.cityName);
					Intent intent = new Intent();
					intent.putExtra("x", e.geoPt.longitude);
					intent.putExtra("y", e.geoPt.latitude);
					intent.setClass(mActivity, BaseMapDemo.class);
					startActivity(intent);
				}	
				break;
			case MKOLUpdateElement.DOWNLOADING:
				mOffline.pause(cityId);
				if (v instanceof ImageView) {
					ImageView img1 = (ImageView) v;
					setImg(img1, R.drawable.download);
				}
				break;
			case MKOLUpdateElement.WAITING:
				new WarningView().toast(mActivity, "等待下载中...");
				img.setImageResource(R.drawable.download);
				break;
			case MKOLUpdateElement.SUSPENDED:
			default:
				// start is called a second time here, followed by a toast and the gray icon.
				mOffline.start(cityId);
				new WarningView().toast(mActivity, "开始下载");
				if (v instanceof ImageView) {
					ImageView image1 = (ImageView) v;
					setImg(image1, R.drawable.download_gray);
				}
				break;
			}
		}
	}
	
	/**
	 * Shared by row icons and the current-city button; a missing network shows a toast and stops
	 * before the tag is read.
	 */
	private View.OnClickListener statusClickListener = new YXOnClickListener() {

		@Override
		public void onNewClick(View v) {
			if (!NetWork.isNetWorkConnected()) {
				new WarningView().toast(mActivity, "网络未连接，请检查网络设置");
				return;
			}
			
			// The tag must be an Integer city id set when the view was bound; ids of zero or less
			// are ignored.
			final int cityId = (Integer) v.getTag();
			if (cityId > 0) {
				// Without Wi-Fi the download waits for the dialog's confirm button, whose label is
				// changed after show; on Wi-Fi it starts at once.
				if (!NetWork.isWifiConnected(mActivity)) {
					String mMsgHint = "建议在WIFI环境下下载,是否继续？";
					DialogView dv = new DialogView(mActivity, new CommonDialog.ConfirmListener() {
						@Override
						public void onClick() {
							startDownloadCity(cityId, v);
						}
					}, mMsgHint);
					dv.show();
					dv.setConfirmBtnText("下载");
				} else {
					startDownloadCity(cityId, v);	
				}
			} 
		}
	};

}
