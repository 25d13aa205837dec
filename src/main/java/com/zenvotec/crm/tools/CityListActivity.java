/*
 * Lists the Baidu offline map cities as an expandable list, narrows it by a keyword, and lets the
 * user start, pause or open downloaded maps. mAllCityAry holds the full list from mOffline.
 * refreshList builds mCurCityAry from it, and the adapter reads only mCurCityAry. mLocalMapList
 * holds the download states that decide each row's status label, and the offline callbacks refresh
 * it. A click on a status label looks up that city's state and starts, pauses or opens the map.
 * mAdapter must exist before refreshList runs, because refreshList notifies the adapter.
 */
package com.zenvotec.crm.tools;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.zenvotec.crm.R;
import com.zenvotec.map.baidu.BaseMapDemo;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.network.NetWork;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.baidu.BDMapAbstractActivity;

import java.util.ArrayList;

/**
 * 城市列表
 */
public class CityListActivity extends BDMapAbstractActivity implements MKOfflineMapListener{
	/**
	 * Full record list; a record with non-null childCities is a group whose children are its
	 * cities.
	 */
	private ArrayList<MKOLSearchRecord> mAllCityAry = new ArrayList<MKOLSearchRecord>();
	/**
	 * Filtered groups that are shown; it may hold copies of group records with trimmed child
	 * lists.
	 */
	private ArrayList<MKOLSearchRecord> mCurCityAry = new ArrayList<MKOLSearchRecord>();
	/**
	 * Download states matched against rows by cityID; never null after onCreate.
	 */
	private ArrayList<MKOLUpdateElement> mLocalMapList;// 已下载列表
	/**
	 * Current filter text; null or empty means show all.
	 */
	private String mFilterKey;// 过滤关键字

	private ExpandableListView mEListView;// View关联变量
	private CityListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();

		// mOffline comes from the base class; this replaces the initial empty list.
		mAllCityAry = mOffline.getOfflineCityList();
		mLocalMapList = mOffline.getAllUpdateInfo();
		// A null result becomes an empty list, so loops over it need no null check.
		if (mLocalMapList == null) {
			mLocalMapList = new ArrayList<MKOLUpdateElement>();
		}

		mEListView = (ExpandableListView) findViewById(R.id.expandablelistview);
		mAdapter = new CityListAdapter();
		mEListView.setAdapter(mAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs after onCreate and after onRestoreInstanceState, so a restored filter is applied on
		// the first display.
		refreshList(mFilterKey);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("FilterKey", mFilterKey);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		mFilterKey = savedInstanceState.getString("FilterKey");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mAllCityAry = null;
		mCurCityAry = null;
		mAdapter = null;
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {// 下载进度更新
			// For download updates, state is used as the city ID to fetch that city's progress.
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			// 处理下载进度更新提示
			if (update != null) {
				// The whole state list is re-read, but the adapter is notified only at 100%, so
				// labels show intermediate states only when rows are next rebound.
				mLocalMapList = mOffline.getAllUpdateInfo();
				if (mLocalMapList == null) {
					mLocalMapList = new ArrayList<MKOLUpdateElement>();
				}

				if (update.ratio == 100) {// 只有下载完成才会调用
					// A finished download is imported before the list is redrawn.
					mOffline.importOfflineData();
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
		case MKOfflineMap.TYPE_NEW_OFFLINE:
			// 有新离线地图安装
			Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
		default:
			break;
		}
	}

	private void initViews() {
		initLayoutAndTitle(R.layout.common_expandablelistview_layout,
				"百度地图下载管理", null, new YXOnClickListener() {

					@Override
					public void onNewClick(View v) {
						finish();
					}
				}, null);

		// Hides buttons from the shared layout that this screen does not use.
		findViewById(R.id.button_highlevel).setVisibility(View.GONE);
		
		findViewById(R.id.button_choose).setVisibility(View.GONE);

		final EditText edit = (EditText) this.findViewById(R.id.edit_key);
		final Button btnClear = (Button) this.findViewById(R.id.button_clearedit);
		edit.setHint("请输入城市名称关键字");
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
				// Every edit re-filters at once, and the clear button shows only while text is
				// present.
				if (s != null) {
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
		btnClear.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				mFilterKey = "";
				btnClear.setVisibility(View.GONE);
				// Setting the text also fires afterTextChanged, which filters again with the empty
				// key.
				edit.setText(mFilterKey);

				refreshList(mFilterKey);
			}
		});
	}

	/**
	 * Groups are mCurCityAry entries. A group without childCities shows one child that is the
	 * group's own record, so a single city still gets a status row.
	 */
	private class CityListAdapter extends BaseExpandableListAdapter {
		LayoutInflater mInflater;
		
		public CityListAdapter() {
			mInflater = LayoutInflater.from(CityListActivity.this);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Child and group objects and ids are not used; the row views read mCurCityAry
			// directly.
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildContainer holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.common_1_line_listview_item, null);
				
				holder = new ChildContainer();
				holder.nameText = (TextView) convertView.findViewById(R.id.text_one_line_item_1);
				holder.statusText = (TextView) convertView.findViewById(R.id.text_one_line_item_3);
				convertView.setTag(holder);
			} else {
				holder = (ChildContainer) convertView.getTag();
			}

			ArrayList<MKOLSearchRecord> rec = mCurCityAry.get(groupPosition).childCities;
			int cityId;
			String name;
			String size;
			// Falls back to the group's own record when it has no child list, which matches the
			// count of 1 from getChildrenCount.
			if (rec != null && rec.size() > childPosition) {
				cityId = rec.get(childPosition).cityID;
				name = rec.get(childPosition).cityName;
				size = formatDataSize(rec.get(childPosition).size);
			} else {
				cityId = mCurCityAry.get(groupPosition).cityID;
				name = mCurCityAry.get(groupPosition).cityName;
				size = formatDataSize(mCurCityAry.get(groupPosition).size);
			}
			holder.nameText.setText(name + " (" + size + ")");

			// set download status
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setBackgroundColor(getResources().getColor(R.color.orange));
			holder.statusText.setPadding(8, 0, 8, 0);
			String text = "未下载";
			// Every entry is scanned and the last match wins. Statuses 1–4 map to labels; any
			// other value leaves "未下载", for example status 4 gives "已下载".
			for (int i = 0; i < mLocalMapList.size(); i++) {
				if (mLocalMapList.get(i).cityID == cityId) {
					int status = mLocalMapList.get(i).status;
					if (status == 1) {
						text = "下载中";
					} else if (status == 4) {
						text = "已下载";
					} else if (status == 2) {
						text = "等待中";
					} else if (status == 3) {
						text = "暂停";

					}
				}
			}
			holder.statusText.setText(text);
			// The tag carries the city ID to statusClickListener.
			holder.statusText.setTag(cityId);
			holder.statusText.setOnClickListener(statusClickListener);

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			ArrayList<MKOLSearchRecord> rec = mCurCityAry.get(groupPosition).childCities;
			// Returns 1 for a city without children, the row that getChildView fills from the
			// group itself.
			return (rec != null ? rec.size() : 1);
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
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupContainer1 holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.common_expandlistview_first_item, null);

				holder = new GroupContainer1();
				holder.groupText = (TextView) convertView.findViewById(R.id.text_text);
				convertView.setTag(holder);
			} else {
				holder = (GroupContainer1) convertView.getTag();
			}

			MKOLSearchRecord rec = mCurCityAry.get(groupPosition);
			String size = formatDataSize(rec.size);
			holder.groupText.setText(rec.cityName + " (" + size + ")");
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		private class ChildContainer {
			public TextView nameText;
			public TextView statusText;
		}

		private class GroupContainer1 {
			public TextView groupText;
		}
	}

	/**
	 * Sizes under 1024*1024 become whole K with the fraction dropped, e.g. 524288 gives "512K" and
	 * 1000 gives "0K". Larger sizes get one decimal, e.g. 1572864 gives "1.5M".
	 */
	private String formatDataSize(int size) {
		String ret;
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}

	/**
	 * 根据输入关键字刷新列表
	 */
	private void refreshList(String key) {
		int count = mAllCityAry.size();

		mCurCityAry.clear();
		// No key copies every record as is.
		if (key == null || key.length() == 0) {// 显示全部
			for (int i = 0; i < count; i++) {
				mCurCityAry.add(mAllCityAry.get(i));
			}
		} else {// 关键字过滤
			boolean isSZM = false;
			// The first byte of the key in the default charset decides the mode. An ASCII letter
			// means the key is matched as initials through GpsUtils.isContainSZM. Anything else,
			// such as a Chinese character whose encoded bytes fall outside 65–90 and 97–122, uses
			// a plain substring match.
			if ((key.getBytes()[0] >= 97 && key.getBytes()[0] <= 122)
					|| (key.getBytes()[0] >= 65 && key.getBytes()[0] <= 90)) {// 取首字符为判断是否为拼音
				isSZM = true;
			}

			for (int i = 0; i < count; i++) {
				boolean isVisiable = false;
				MKOLSearchRecord curRec = mAllCityAry.get(i);
				ArrayList<MKOLSearchRecord> tmpList = curRec.childCities;
				// For a group, only its children are matched, never the group's own name, and the
				// group is kept only when at least one child matches.
				if (tmpList != null) {
					boolean isProvVisable = false;
					ArrayList<MKOLSearchRecord> childList = new ArrayList<MKOLSearchRecord>();
					for (int j = 0; j < tmpList.size(); j++) {
						isVisiable = false;
						String name = tmpList.get(j).cityName;
						if (!isSZM) {
							if (name != null && name.contains(key)) {
								isVisiable = true;
							}
						} else {
							if (GpsUtils.isContainSZM(key, name)) {
								isVisiable = true;
							}
						}

						if (isVisiable) {
							isProvVisable = true;
							childList.add(tmpList.get(j));
						}
					}

					if (isProvVisable) {
						// A new record holds the trimmed children, so the record in mAllCityAry
						// keeps its full list for later filters.
						MKOLSearchRecord tmpRec = new MKOLSearchRecord();
						tmpRec.cityID = curRec.cityID;
						tmpRec.cityName = curRec.cityName;
						tmpRec.cityType = curRec.cityType;
						tmpRec.size = curRec.size;
						tmpRec.childCities = childList;
						mCurCityAry.add(tmpRec);
					}
				} else {
					// A record without children is matched by its own name.
					String name = curRec.cityName;
					if (!isSZM) {
						if (name != null && name.contains(key)) {
							isVisiable = true;
						}
					} else {
						if (GpsUtils.isContainSZM(key, name)) {
							isVisiable = true;
						}
					}
					if (isVisiable) {
						mCurCityAry.add(curRec);
					}
				}
			}
		}

		// After the redraw every group is collapsed, so expansion from the old list does not land
		// on different groups.
		mAdapter.notifyDataSetChanged();
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			mEListView.collapseGroup(i);
		}
	}

	private View.OnClickListener statusClickListener = new YXOnClickListener() {

		@Override
		public void onNewClick(View v) {
			final View tmpView = v;

			// The tag comes from getChildView; only positive IDs are acted on.
			final int cityId = (Integer) v.getTag();
			int status = 0;
			MKOLUpdateElement e = null;
			if (cityId > 0) {
				// With no matching entry the status stays 0 and e stays null, and the last match
				// wins.
				for (int i = 0; i < mLocalMapList.size(); i++) {
					if (mLocalMapList.get(i).cityID == cityId) {
						status = mLocalMapList.get(i).status;
						e = mLocalMapList.get(i);
					}
				}

				// 0：无状态，1：下载中，2：等待下载，3：暂停，4：已下载
				switch (status) {
				// Off Wi‑Fi, a confirm dialog appears first and the download starts only on
				// confirm; on Wi‑Fi it starts at once.
				case MKOLUpdateElement.UNDEFINED:
				case MKOLUpdateElement.SUSPENDED:
					if (!NetWork.isWifiConnected(CityListActivity.this)) {
						String mMsgHint = "建议在WIFI环境下下载,是否继续？";
						DialogView dv = new DialogView(CityListActivity.this,
								new DialogView.ConfirmListener() {

									@Override
									public void onClick() {
										// The label changes at once, and the real status label
										// returns when the row is next bound.
										mOffline.start(cityId);
										if (tmpView instanceof TextView) {
											((TextView) tmpView).setText("下载");
										}
									}
								}, mMsgHint);
						dv.show();
						dv.setConfirmBtnText("下载");
					} else {
						mOffline.start(cityId);
						if (tmpView instanceof TextView) {
							((TextView) tmpView).setText("下载");
						}
					}
					break;
				case MKOLUpdateElement.DOWNLOADING:
					// Pauses the running download and updates the label at once.
					mOffline.pause(cityId);
					if (tmpView instanceof TextView) {
						((TextView) tmpView).setText("暂停");
					}
					break;
				case MKOLUpdateElement.WAITING:
					// 等待下载中...
					new WarningView().toast(CityListActivity.this, "等待下载中...");
					break;
				case MKOLUpdateElement.FINISHED:
					// Opens BaseMapDemo with the entry's longitude as "x" and latitude as "y".
					if (e != null) {
						Intent intent = new Intent();
						intent.putExtra("x", e.geoPt.longitude);
						intent.putExtra("y", e.geoPt.latitude);
						intent.setClass(CityListActivity.this, BaseMapDemo.class);
						startActivity(intent);
					}
					break;
				default:
					break;
				}
			}
		}
	};
}
