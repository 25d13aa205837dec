/*
 * Lists the cities whose offline map data the shared MKOfflineMap held by OffLineMap reports
 * through getAllUpdateInfo. Tapping a row expands an action panel under it for viewing the map,
 * starting, pausing or updating the download, or deleting the data. Each onResume reloads
 * mLocalMapList and then builds a fresh adapter over it; reFreshList reloads the list again and
 * switches the empty-state layout. curPosition records the tapped row, and both the adapter's
 * getView and tvClickListener read it. mOffline comes from OffLineMap.getmOffline, so the host
 * activity must have created that instance before onActivityCreated runs.
 */
package com.zenvotec.crm.tools;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.zenvotec.crm.R;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.map.baidu.BaseMapDemo;

import java.util.ArrayList;

public class LocalCityListFragment extends CommonFragment implements MKOfflineMapListener{

    private ListView mListView = null;
    private OffLineCityAdapter mAdapter = null;
    /**
     * Not owned here: the static instance belongs to OffLineMap, which destroys it in its own
     * onDestroy.
     */
    private MKOfflineMap mOffline;
    /**
     * Looked up in the host activity's layout, not the fragment's; shown only while the local list
     * is empty.
     */
    private LinearLayout mSmileLayout;
    /**
     * Never null after reFreshMapList, and replaced on every refresh, so the adapter always reads
     * the latest reference.
     */
    private ArrayList<MKOLUpdateElement> mLocalMapList;
    private FragmentActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_listview2_activity, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = getActivity();
        // Read once; if OffLineMap has not created the instance yet, this is null and the first
        // reFreshMapList call throws.
        mOffline = OffLineMap.getmOffline();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is loaded before initCtrl so the new adapter has data, and initCtrl reloads it
        // once more through reFreshList.
        reFreshMapList();
        initCtrl();
    }

    private void reFreshMapList() {
        // getAllUpdateInfo may return null when nothing is stored locally; an empty list stands in
        // so getCount and the size check in reFreshList do not throw.
        mLocalMapList = mOffline.getAllUpdateInfo();
        if (mLocalMapList == null) {
            mLocalMapList = new ArrayList<MKOLUpdateElement>();
        }
    }

    private void initCtrl() {
        // A new adapter is built on each call, so every onResume rebinds the list from scratch.
        mSmileLayout = (LinearLayout) mActivity.findViewById(R.id.linearlayout_smile);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setBackgroundColor(this.getResources().getColor(R.color.background));
        mAdapter = new OffLineCityAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(itemClickListener);
        reFreshList();
    }

    private void reFreshList() {
    	reFreshMapList();
    	// An empty list shows the empty-state layout; any entry hides it.
    	if (mLocalMapList.size() == 0) {
        	mSmileLayout.setVisibility(View.VISIBLE);
        } else {
        	mSmileLayout.setVisibility(View.GONE);
        }
    	mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Converts a byte count to text, for example 512000 gives "500K" by integer division, 1023
     * gives "0K", and 1572864 gives "1.5M".
     */
    private String formatDataSize(int size) {
        String ret = "";
        if (size < (1024 * 1024)) {
            ret = String.format("%dK", size / 1024);
        } else {
            ret = String.format("%.1fM", size / (1024 * 1024.0));
        }
        return ret;
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {
        switch (type) {
            // For download updates, state holds the city id; progress below 100 only reloads the
            // list, while reaching 100 imports the finished data and redraws the rows.
            case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:
                MKOLUpdateElement update = mOffline.getUpdateInfo(state);
                // 处理下载进度更新提示
                if (update != null) {
                	reFreshMapList();
                    if (update.ratio == 100) {
                    	mOffline.importOfflineData();
                    	mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case MKOfflineMap.TYPE_VER_UPDATE:
                // 版本更新提示
                Log.d("LocalCityListActivity",
                        "版本更新提示");
                break;
            case MKOfflineMap.TYPE_NEW_OFFLINE:
            	 Log.d("LocalCityListActivity",
                         String.format("有可更新:%d", state));
                break;
        }
    }
    
    /**
     * Records the tapped row and rebinds all rows, which makes getView toggle that row's panel.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			curPosition = position;
			mAdapter.notifyDataSetChanged();
		}
    };
    
    private class OffLineCityAdapter extends BaseAdapter {

        /**
         * Created with the adapter in initCtrl, after onActivityCreated has set mActivity.
         */
        LayoutInflater mInflater = LayoutInflater.from(mActivity);

        @Override
        public int getCount() {
            return mLocalMapList.size();
        }
        
        @Override
        public Object getItem(int position) {
            return mLocalMapList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position because the elements are kept in list order.
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

        	Container holder;
        	final int cityId;
        	final TextView downloadTextView, viewTextView, deleteTextView;
        	
            // Views are inflated and styled once, with their child views cached in a Container tag
            // for reuse.
            if (convertView == null) {
            	
                convertView = mInflater.inflate(R.layout.citylist_activity_item_2nd, null);
                holder = new Container();
    	        RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
    	        relativeLayout.setBackgroundResource(R.drawable.list_item_bg);
    	        
                holder.nameText = (TextView) convertView.findViewById(R.id.text_one_line_item_1);
                holder.nameText.setTextSize(15);
                holder.sizeText = (TextView) convertView.findViewById(R.id.text_one_line_item_3);
                holder.sizeText.setTextSize(13);   
                holder.sizeText.setTextColor(LocalCityListFragment.this.getResources().getColor(R.color.text_gray));
                holder.statusimImageView = (ImageView) convertView.findViewById(R.id.imageView_status);
                holder.statusimImageView.setImageResource(R.drawable.icon_st);
                convertView.setTag(holder);
            } else {
                holder = (Container) convertView.getTag();
            }
            
            // Every field is reset on each bind because a recycled view still carries the previous
            // row's text and arrow.
            MKOLUpdateElement curCity = mLocalMapList.get(position);
            holder.nameText.setText(curCity.cityName);
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setPadding(8, 0, 8, 0);
            holder.statusimImageView.setImageResource(R.drawable.arrow_down);
            holder.sizeText.setText(formatDataSize(curCity.size));
            holder.sizeText.setTag(curCity.cityID);
            
            final LinearLayout moreLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_more);
            // Only the selected row's panel is touched, and each bind flips it between shown and
            // hidden; every other row is forced closed so a recycled view never keeps an open
            // panel.
            if (position == curPosition) {
            	if (moreLayout.getVisibility() == View.VISIBLE) {
            		holder.statusimImageView.setImageResource(R.drawable.arrow_down);
            		moreLayout.setVisibility(View.GONE);
            	} else {
                	holder.statusimImageView.setImageResource(R.drawable.arrow_up);
                	moreLayout.setVisibility(View.VISIBLE);
            	}
	            
	            viewTextView = (TextView) moreLayout.findViewById(R.id.tv_map_view);
	            downloadTextView = (TextView) moreLayout.findViewById(R.id.tv_map_download);
	            deleteTextView = (TextView) moreLayout.findViewById(R.id.tv_map_delete);
	            // Re-enabled first because a recycled panel may have been disabled by the
	            // UNDEFINED or FINISHED branches.
	            downloadTextView.setEnabled(true);
	            
	            // Captured as a final local so the click listeners below can use it.
	            cityId = mLocalMapList.get(position).cityID;
	            // Active states replace the size text with progress, for example ratio 42 gives
	            // "42%".
	            switch (mLocalMapList.get(position).status) {
	                case MKOLUpdateElement.UNDEFINED:
	                	downloadTextView.setText("UNDEFINED "+MKOLUpdateElement.UNDEFINED);
	                	downloadTextView.setEnabled(false);
	                	// falls through
	                case MKOLUpdateElement.SUSPENDED:
	                	downloadTextView.setText("继续");
                    	holder.sizeText.setText(String.valueOf(mLocalMapList.get(position).ratio) + "%");
	                	
	                	downloadTextView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mOffline.start(cityId);
		                    	downloadTextView.setText("暂停");
							}
						});
	                    break;
	                case MKOLUpdateElement.DOWNLOADING:
                    	downloadTextView.setText("暂停");
                    	holder.sizeText.setText(String.valueOf(mLocalMapList.get(position).ratio) + "%");
	                	
                    	downloadTextView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mOffline.pause(cityId);
		                    	downloadTextView.setText("继续");
							}
						});
	                    break;
	                case MKOLUpdateElement.WAITING:
	                	downloadTextView.setText("等待下载");
                    	holder.sizeText.setText(String.valueOf(mLocalMapList.get(position).ratio) + "%");
	                	
	                	downloadTextView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new WarningView().toast(mActivity, "等待下载中...");
							}
						});
	                    break;
	                case MKOLUpdateElement.FINISHED:
	                    // update marks finished data for which a newer version exists.
	                    if (mLocalMapList.get(position).update) {
	                    	downloadTextView.setText("下载更新");
		                	
		                	downloadTextView.setOnClickListener(new View.OnClickListener() {
		    		        	
		    		        	@Override
		    		        	public void onClick(View v) {
	                                mOffline.start(cityId);
			                    	downloadTextView.setText("开始下载");
		    		        	}
		    		        });
	                    } else {
	                    	downloadTextView.setText("最新版本");
	                    	downloadTextView.setEnabled(false);
	                    }
	                    break;
	            }
            
	            // These replace the per-status listeners set above. Download clicks therefore
	            // always go through tvClickListener, which acts on SUSPENDED, DOWNLOADING and
	            // FINISHED cities that have an update.
	            viewTextView.setOnClickListener(tvClickListener);
	            downloadTextView.setOnClickListener(tvClickListener);
	            deleteTextView.setOnClickListener(tvClickListener);
	            
            } else {
            	// Unselected rows always collapse their panel.
            	moreLayout.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
    
    /**
     * Caches a row's child views so getView avoids repeated lookups.
     */
    private class Container
    {
    	public TextView nameText;
    	public TextView sizeText;
    	public ImageView statusimImageView;
    }
    
    /**
     * The index of the expanded row in mLocalMapList, or -1 when none is selected.
     */
    int curPosition = -1;
    /**
     * The panel is only bound for the row at curPosition, so clicks are handled against that
     * element.
     */
    View.OnClickListener tvClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MKOLUpdateElement e = mLocalMapList.get(curPosition);

			Intent intent = null;
			TextView tv;
			switch (v.getId()) {
          	case R.id.tv_map_view:
          		intent = new Intent();
				// Longitude travels as "x" and latitude as "y" to the map screen.
				intent.putExtra("x", e.geoPt.longitude);
				intent.putExtra("y", e.geoPt.latitude);
				intent.setClass(mActivity, BaseMapDemo.class);
				startActivity(intent);
          		break;
          	case R.id.tv_map_download:
          		tv = (TextView)v;
          		// The status comes from the element read at the last list reload, not from a new
          		// query to mOffline.
          		if (MKOLUpdateElement.SUSPENDED == e.status) {
          			mOffline.start(e.cityID);
					Toast.makeText(mActivity,
							"开始下载:" + e.cityName,
							Toast.LENGTH_SHORT).show();
					tv.setText("暂停");
					tv.setOnClickListener(tvClickListener);
          		} else if (MKOLUpdateElement.DOWNLOADING == e.status) {
          			mOffline.pause(e.cityID);
					Toast.makeText(mActivity,
							"暂停下载:" + e.cityName,
							Toast.LENGTH_SHORT).show();
					tv.setText("继续");
					tv.setOnClickListener(tvClickListener);
			    } else if (MKOLUpdateElement.FINISHED == e.status && e.update) {
			    	mOffline.start(e.cityID);
			    	tv.setText("开始下载");
			    } 
          		break;
          	case R.id.tv_map_delete:
          		// After removal the selection is cleared so no row stays expanded, and the
          		// reloaded list updates the empty-state layout.
          		mOffline.remove(mLocalMapList.get(curPosition).cityID);
          		curPosition = -1;
            	reFreshList();
          		mAdapter.notifyDataSetChanged();
          		break;
			}
		}
	};
}
