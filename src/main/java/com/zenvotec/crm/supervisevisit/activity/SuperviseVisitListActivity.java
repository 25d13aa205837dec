/*
 * Shows the supervised visits passed in through the starting intent as a numbered list of shop
 * names, each with a visit-status label. Tapping a row saves it as the current visit, works out a
 * shop range from the scheme tied to the right code, and queries that shop by id.
 * QueryShopInformer then opens ShopDetailActivity for a result, or shows a toast if the query
 * finds no shop. When that screen returns with CODE_REQUEST, queryPerson reloads the person's
 * visits for the start date, and QueryPersonInformer refills the same mVistList that the adapter
 * reads.
 */
package com.zenvotec.crm.supervisevisit.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormGroupPerson;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.dbio.BaseDbIoProtocol;
import com.zenvotec.crm.dbio.DnDbIoProtocol;
import com.zenvotec.crm.shopmanage.DnFormShopArray;
import com.zenvotec.crm.shopmanage.QueryDefinedShopProtocol;
import com.zenvotec.crm.supervisevisit.bean.SuperviseVisitBean;
import com.zenvotec.crm.supervisevisit.interfaces.CommValues;
import com.zenvotec.crm.supervisevisit.parser.SuperviseVisitParser;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.visit.VisitSchemeInfo;
import com.zenvotec.crm.visit.definescheme.FormSchemeDB;
import com.zenvotec.crm.visit.definescheme.FormSchemeInfo;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 督察拜访列表
 */
@SuppressLint("InflateParams") 
public class SuperviseVisitListActivity extends BaseActivity {
	private ListView lv_supervise_list;
	private ArrayList<SuperviseVisitBean> mVistList;
	private String mStrStartDate = "";
	private FormGroupPerson mCurPerson;
	private MyAdapter mMyAdapter;
	private BaseDbIoProtocol mBaseDbIoProtocol;
	// 查询门店
	private SuperviseVisitBean mCurSuperviseVisit;
	private String  mRightCode;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supervise_visit_list_activity);
		initView();
	}

	private void initView() {
		setCustomTitle(R.string.supervise_visit_list);
		// All four values come from the starting intent. The list is the same object the adapter
		// and QueryPersonInformer later work on.
		mVistList = (ArrayList<SuperviseVisitBean>) getIntent().getSerializableExtra(CommValues.INTENT_SUPERVISE_VISIT);
		mStrStartDate = getIntent().getStringExtra(CommValues.INTENT_SUPERVISE_START_DATE);
		mCurPerson = (FormGroupPerson) getIntent().getSerializableExtra(CommValues.INTENT_SUPERVISE_PERSON);
		mRightCode = getIntent().getStringExtra("RightCode");
		
		lv_supervise_list = (ListView) findViewById(R.id.lv_supervise_list);
		// The adapter and click listener are set only for a non-null, non-empty list. Otherwise
		// the screen shows no rows to tap.
		if (mVistList != null && mVistList.size() > 0) {
			mMyAdapter = new MyAdapter(SuperviseVisitListActivity.this);
			lv_supervise_list.setAdapter(mMyAdapter);
			lv_supervise_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						SuperviseVisitBean visit = (SuperviseVisitBean) parent.getAdapter().getItem(position);
						if (visit != null) {
							// The visit is kept in a field because the shop query answers
							// asynchronously, and QueryShopInformer reads its shop id and status
							// later.
							mCurSuperviseVisit = visit;
							QueryShopDetail();
						}
					}
				});
		}
	}
	
	private void QueryShopDetail() {
		// The range stays 1 when the right code is neither a visit right nor a self-define right.
		// It becomes 0 when the matching scheme is not found, and otherwise takes the scheme's own
		// range.
		int shopRange = 1;
		
		if(Constant.isVisitRightStr(mRightCode)) {
			VisitSchemeInfo visitSchemeInfo = VisitSchemeDB.getInstance().getSelfVisitModuleData(mRightCode);
			if(visitSchemeInfo == null) {
				shopRange = 0;
			} else {
				shopRange = visitSchemeInfo.getShopRange();
			}
		} else if(Constant.isSelfDefineRightStr(mRightCode)) {
			FormSchemeInfo schemeInfo = FormSchemeDB.getInstance().getDefineSchemeDataByRightCode(mRightCode);
			if(schemeInfo == null) {
				shopRange = 0;
			} else {
				shopRange = schemeInfo.getShopRange();
			}
		}

		// Builds a one-element filter such as [{"markId":"shopId","value":"42"}] for shop id 42;
		// the id is sent as a string.
		JSONArray searchInfo = new JSONArray();
		JSONObject obj = new JSONObject();
		try {
			obj.put("markId", CommValues.SHOP_ID);
			obj.put("value", Integer.toString(mCurSuperviseVisit.getShopId()));
			searchInfo.put(obj);
		} catch (JSONException e) {
			// If building the filter fails, the query still runs with whatever the array holds.
			e.printStackTrace();
		}
		// 查询终端
		QueryDefinedShopProtocol.getInstance().startQueryDefinedShop(shopRange, searchInfo, new QueryShopInformer());
	}

	/**
	 * 按人员查询
	 * */
	public void queryPerson() {
		if (mCurPerson != null) {
			// Starts the stored-procedure query with the person's group id and id, and the start
			// date as both the first and second date. The response is handled by
			// QueryPersonInformer.
			mBaseDbIoProtocol = new BaseDbIoProtocol("P_StaffVisitList_Query2_M", new QueryPersonInformer());
			mBaseDbIoProtocol.startDbBaseProcess(mCurPerson.getGroupId(), mCurPerson.getId(), mStrStartDate, mStrStartDate, 1, 100);
		}

	}

	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Count and items are read live from mVistList, so changes made in place show up after
			// notifyDataSetChanged.
			return mVistList.size();
		}

		@Override
		public Object getItem(int position) {
			return mVistList.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			// Ids are always 0; the click handler goes by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are reused through the ViewHolder stored in the view's tag, so each row is
			// inflated only once.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.commod_list_view_item2, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SuperviseVisitBean visit = mVistList.get(position);
			if (visit != null) {
				// Numbering is 1-based, so position 0 with shop "A" shows "1.A".
				holder.tv_name.setText(new StringBuilder(String.valueOf(position + 1)).append(".").append(visit.getShopName()).toString());
				String str_state = "";
				// Statuses 1 to 4 map to labels. Any other value sets an empty label, which also
				// clears text left on a reused row.
				switch (visit.getVisitStatus()) {
				case 2:
					str_state = "线路拜访";
					break;
				case 1:
					str_state = "临时拜访";
					break;
				case 3:
					str_state = "线路跳过";
					break;
				case 4:
					str_state = "线路未访";
					break;
				}
				holder.tv_type.setText(str_state);
			}
			return convertView;
		}

		class ViewHolder {
			private TextView tv_name;
			private TextView tv_type;
		}

	}

	/**
	 * 人员查询响应
	 * */
	protected class QueryPersonInformer implements Informer {

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			// The list is cleared before the result is checked. A failed ack, a wrong result type
			// or an empty result therefore leaves the list empty and refreshed.
			mVistList.clear();
			if (1 == ack && obj instanceof DnDbIoProtocol) {
				DnDbIoProtocol result = (DnDbIoProtocol) obj;
				String resultStr = result.getResult();
				if ((1 == result.getAck()) && (null != resultStr) && (resultStr.length() > 0)) {
					List<SuperviseVisitBean> dataList = new ArrayList<SuperviseVisitBean>();
					// The parser fills a fresh list, which is then appended as a whole.
					SuperviseVisitParser.getInstance().parserSuperviseVisitList(resultStr, dataList);
					mVistList.addAll(dataList);
				}
			}
			mMyAdapter.notifyDataSetChanged();
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// The reload runs for any result code from the shop screen started with CODE_REQUEST.
		if(requestCode == CommValues.CODE_REQUEST) {
			queryPerson();
		}
	}

	/**
	 * 查询门店响应
	 */
	private class QueryShopInformer implements Informer {

		@Override
		public void informer(int ack, AppType obj) throws IOException {
			if (ack == 1) {
				// The result is used only when ack is 1. A null result does nothing.
				DnFormShopArray queryResult = (DnFormShopArray) obj;
				if (queryResult != null) {
					ArrayList<FormShop> queryList = queryResult.getQueryFormShopResultList();
					// An empty result means the shop was not found, so the user gets the "shop
					// deleted" toast instead of the detail screen.
					if (queryList.size() > 0) {
						Intent intent = new Intent();
						intent.putExtra("ShopId", mCurSuperviseVisit.getShopId());
						int state = mCurSuperviseVisit.getVisitStatus();
						// Only status 1 sets IsTempVisit to true; 2, 3 and 4 set false, and any
						// other status leaves the extra unset.
						switch (state) {
						case 2:
							intent.putExtra("IsTempVisit", false);
							break;
						case 1:
							intent.putExtra("IsTempVisit", true);
							break;
						case 3:
							intent.putExtra("IsTempVisit", false);
							break;
						case 4:
							intent.putExtra("IsTempVisit", false);
							break;
						}
						intent.putExtra("IsCurShop", true);
						intent.putExtra("RightCode", mRightCode);
						
						intent.putExtra(CommValues.INTENT_SUPERVISE_PERSON, mCurPerson);
						intent.setClass(SuperviseVisitListActivity.this, ShopDetailActivity.class);
						startActivityForResult(intent, CommValues.CODE_REQUEST);
					} else {
						new WarningView().toast(SuperviseVisitListActivity.this, "该门店已删除，无法拜访");
					}
				}
			}
		}
	}
}
