/*
 * Shows the day's inspection shops in a list and lets the user open or delete them. onCreate
 * builds the title bar and wires the list; onResume reloads mShopList from InspectCheckShopDB
 * through refreshList, and the inner adapter reads that same field on every draw, so any change to
 * the list must be followed by notifyDataSetChanged. A tap checks the shop's deletion status and
 * picks a visit scheme before opening ShopDetailActivity. A long press on a shop whose visit state
 * is 0 asks for confirmation, deletes its inspection row and reloads.
 */
package com.zenvotec.crm.visit.todaycheck;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.views.AutoLoadPull2RefreshListView;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.visit.VisitSchemeInfo;
import com.zenvotec.crm.visit.VisitedShopDB;

import java.util.ArrayList;

/**
 * 今日巡检界面

 */
public class TodayInspectCheckActivity extends UniversalUIActivity implements AutoLoadPull2RefreshListView.OnLoadMoreListener,AutoLoadPull2RefreshListView.OnRefreshListener{
    /**
     * Rows shown by the adapter. refreshList and initPara replace the whole list rather than
     * editing it in place, and it becomes null if the database returns null, which getCount treats
     * as empty.
     */
    private ArrayList<ShopVisitForm> mShopList = new ArrayList<ShopVisitForm>();
    private ListView mListview;
    private TextView mTextHint;
    /**
     * Empty-state panel that refreshList toggles between VISIBLE when there are no rows and GONE
     * otherwise.
     */
    private LinearLayout mLinearlayout_smile;
    private shopListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// initCtrl runs after initTitle, which is handed the screen's layout id; the view lookups
		// in initCtrl come from that layout.
		initPara();
		initTitle();
		initCtrl();
	}

	private void initPara()
    {
        mShopList = new ArrayList<ShopVisitForm>();
    }
	private void initTitle() {

		Resources res = this.getResources();
		// The first listener closes this screen; the second, paired with the add label, opens
		// RouteInpectCheckActivity.
		initLayoutAndTitle(R.layout.today_inspectcheck_activity,res.getString(R.string.activity_today_inspectcheck),
				res.getString(R.string.add),new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						TodayInspectCheckActivity.this.finish();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setClass(TodayInspectCheckActivity.this, RouteInpectCheckActivity.class);
						TodayInspectCheckActivity.this.startActivity(intent);
					}
				});
	}
	private void initCtrl() {
		mLinearlayout_smile = (LinearLayout) findViewById(R.id.linearlayout_smile);
		mTextHint = (TextView) findViewById(R.id.text_no_record_hint);
		mListview = (ListView) findViewById(R.id.listview);
		mAdapter = new shopListAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The click position is shifted down by one before indexing, so the row at
				// position 1 maps to mShopList element 0.
				ShopVisitForm mShopInfo = mShopList.get(position-1);
				// Any nonzero shop status blocks opening the shop and shows a pending-deletion
				// toast instead.
				if (ShopDB.getInstance().getShopStatus(mShopInfo.getShopId()) != 0) {
				       new WarningView()
				                .toast(
				                		TodayInspectCheckActivity.this,
				                        "该门店处于删除待审核状态");
				} else {
                    VisitSchemeInfo visitSchemeInfo = VisitSchemeDB.getInstance()
                            .getSelfVisitModuleData(mShopInfo.getSchemeId());
                    // When the shop's own scheme id has no module data, fall back to the scheme
                    // stored under a fixed name; a toast is shown only if that is also missing.
                    if (visitSchemeInfo == null)
                    {
                        visitSchemeInfo = VisitSchemeDB.getInstance().getSchemeByName("终端拜访");
                    }
                    if (visitSchemeInfo == null)
                    {
                        new WarningView()
                        .toast(
                               TodayInspectCheckActivity.this,
                               "找不到拜访模板");
                    }
                    else
                    {
					Intent intent = new Intent();
					// ShopDetailActivity receives the visit id, shop id, scheme id, a temp-visit
					// flag set to true and the chosen scheme's right code.
					intent.putExtra("RelatedVisitId", mShopInfo.getVisitId());
					intent.putExtra("ShopId", mShopInfo.getShopId());
					intent.putExtra("RelatedSchemeId", mShopInfo.getSchemeId());
					intent.putExtra("IsTempVisit", true);
		             intent.putExtra("RightCode", visitSchemeInfo.getRightCode());
					intent.setClass(TodayInspectCheckActivity.this, ShopDetailActivity.class);
					startActivity(intent);
                    }
				}
			}
		});
		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			    // Uses the same one-row offset as the click handler.
			    final ShopVisitForm mShopInfo = mShopList.get(position-1);
                final int shopId = mShopInfo.getShopId();
                int status = VisitedShopDB.getInstance().getShopVisitState(shopId);
                if (status == 0) { // 只有未拜访的可以删除
                    String mMsgHint;
                    Resources res = getResources();
                    mMsgHint = res.getString(R.string.visit_delrecord);
                    DialogView dv = new DialogView(TodayInspectCheckActivity.this, new DialogView.ConfirmListener() {
                        @Override
                        public void onClick() {
                            // Deletes by shop id, then reloads so the removed row disappears from
                            // the adapter.
                            InspectCheckShopDB.getInstance().deleteData(shopId);
                            refreshList();
                        }
                    }, mMsgHint);
                    dv.show();
                    dv.setConfirmBtnText(R.string.delete);
                }
				// Returning true consumes the long press even when no dialog is offered, so the
				// click handler does not also fire.
				return true;
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the foreground, so rows and their visited markers match the
		// database after any screen started from here closes.
		refreshList();
	}

	private void refreshList()
	{
		mShopList = new ArrayList<ShopVisitForm>();
		// The database's list replaces the field outright; the adapter picks it up on the
		// notifyDataSetChanged below.
		mShopList = InspectCheckShopDB.getInstance().getInspectCheckShopList();
		if (mShopList == null || mShopList.size() == 0){
			this.mLinearlayout_smile.setVisibility(View.VISIBLE);
			// The hint text is set only on the empty path, because the panel is hidden when rows
			// exist.
			mTextHint.setText("友情提示：还没有巡检计划，请点击右上角“添加”");
		}
		else
		{
			this.mLinearlayout_smile.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Clears the rows when the activity is brought back with a new intent; onResume, which
		// Android calls afterwards, reloads them.
		initPara();
	}

    private class shopListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Null and empty both report zero rows.
            return (mShopList != null && mShopList.size() != 0) ? mShopList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return ((mShopList != null) && mShopList.size() != 0) ? mShopList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(TodayInspectCheckActivity.this).
                        inflate(R.layout.today_inspect_listview_item, null);
                holder = new ViewHolder();
                holder.shopNameTxt = (TextView) convertView.findViewById(R.id.text_one_line_item_1);
                holder.dateTxt = (TextView) convertView.findViewById(R.id.text_one_line_item_2);
                holder.staffNameTxt = (TextView) convertView.findViewById(R.id.text_one_line_item_3);
                holder.stateTxt = (TextView) convertView.findViewById(R.id.text_one_line_item_4);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The visited marker is looked up in VisitedShopDB on each draw rather than cached in
            // the row data.
            int status = VisitedShopDB.getInstance().getShopVisitState(
            		mShopList.get(position).getShopId());
            if (status != 0) {
                holder.stateTxt.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the marker's space, so rows stay aligned.
                holder.stateTxt.setVisibility(View.INVISIBLE);
            }
            holder.stateTxt.setText("已拜访");
            holder.shopNameTxt.setText(mShopList.get(position).getShopName());
            String text = mShopList.get(position).getStartTime();
            // Keeps only the first 10 characters of the start time: a 19-character value is cut to
            // its first 10, and a shorter one is shown unchanged.
            holder.dateTxt.setText(text.length()>10?text.substring(0, 10):text);
            holder.staffNameTxt.setText(mShopList.get(position).getStaffName());
            return convertView;
        }

        /**
         * Caches the four text views of a recycled row so getView skips findViewById when it
         * reuses the row.
         */
        class ViewHolder {
            TextView shopNameTxt;
            TextView dateTxt;
            TextView staffNameTxt;
            TextView stateTxt;
        }
    }
	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
	}
}
