/*
 * Lets the user filter shop records by organisation, person, channel, start date and shop name,
 * runs the query through BaseDbIoProtocol a page at a time, and lets them mark shops to add to the
 * inspection list. onCreate wires views in order, the query button fills the shared params and
 * calls startWebQuery, and ShopVisitRecordInformer receives the result, pre-selects shops already
 * in checkShopList and either replaces or extends shopVistRecordList depending on mRestoreTag.
 * Every selection handler keeps mSelectNum in step with the list so the select-all box stays
 * correct, and addCheck saves the selected records and returns to TodayInspectCheckActivity.
 */
package com.zenvotec.crm.visit.todaycheck;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.ChannelDB;
import com.zenvotec.crm.basicinfo.FormGroupInfo;
import com.zenvotec.crm.basicinfo.TotalGroupInfoDB;
import com.zenvotec.crm.dbio.BaseDbIoProtocol;
import com.zenvotec.crm.dbio.DnDbIoProtocol;
import com.zenvotec.crm.shopmanage.ChooseChannelActivity;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.PageUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AdvanceSearchActivity extends UniversalUIActivity {

	/**
	 * Request codes for the three pickers, matched again in onActivityResult.
	 */
	private final static int	GET_ORG_INFO = 1;
    private final static int	GET_PERSON_INFO = 2;
    private final static int	GET_CHANNEL_INFO = 3;
	private Calendar			mCalendar;
	
	private LayoutInflater		mInflater;
	private TextView			personSelectTV;
	private TextView 			orgSelectTV;
	private TextView 			startDateSelectTV;
	private Spinner				channelSelectSP;
	private ArrayAdapter<String> mChannelAdapter;
	private EditText			shopNameET;
	private Button				queryBtn;
	private SearchResultView	searchResultView;
	private ShopListAdapter		mShopListAdapter;	
	/**
	 * Empty means no date chosen, so the picker opens on today and the query sends an empty start
	 * date.
	 */
	private String 				mStrStartDate = "";
	private int					mOrgId;
	private int					mPersonId;
	private String				mOrgText;
	private String				mPersonName;
	private int					mChannelId;
	/**
	 * Last spinner position other than the trailing chooser entry, restored when the chooser
	 * returns channel 0.
	 */
	private int					mCurIndex;
	/**
	 * Number of records in shopVistRecordList with isSelect 1; compared with the list size to
	 * decide whether the select-all box is ticked.
	 */
	private int 				mSelectNum;
    private ProgressDialog 		mProgressDialog;
	
	private ArrayList<String>	mChannelnames = new ArrayList<String>();
	private ArrayList<Integer>	mChannelids = new ArrayList<Integer>();
	private List<FormShopInfo>  shopVistRecordList = new ArrayList<FormShopInfo>();
	/**
	 * True only from a query button press until the callback or a dialog cancel, telling the
	 * callback to reset paging and replace the list instead of appending.
	 */
	private boolean 			mRestoreTag = false;
	private PageUtil 			page = new PageUtil();
	
	
	private BaseDbIoProtocol 		mBaseDbIoProtocol;
	/**
	 * Shared by the query button and load-more; load-more changes only startNo and endNo, so later
	 * pages keep the filters of the last query.
	 */
	private QueryParams      		params = new QueryParams();

	/**
	 * Shops already in the inspection list; isInRoute uses them to pre-select matching results.
	 */
	private ArrayList<ShopVisitForm> checkShopList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(R.layout.route_advancesearch_activity, getResources().getString(R.string.advancesearch_title), "", new YXOnClickListener() {
			public void onNewClick(View v) {
				AdvanceSearchActivity.this.finish();
			}

		}, null);
        // Order matters: initView needs the views found by setView, and setListener attaches to
        // views and adapters set up before it.
        setView();
    	initView();
    	setListener();
	}
	private void setView() {
		searchResultView =(SearchResultView)findViewById(R.id.search_result);
    	startDateSelectTV = (TextView)findViewById(R.id.startdate);
    	personSelectTV =(TextView)findViewById(R.id.person_select);
    	channelSelectSP = (Spinner)findViewById(R.id.channel_select);
    	orgSelectTV =(TextView)findViewById(R.id.org_select);
    	shopNameET =(EditText)findViewById(R.id.shopname);
    	FormGroupInfo groupForm = TotalGroupInfoDB.getInstance().getGroupInfoById(PrefsSys.getGroupId());
		orgSelectTV.setText((null==groupForm) ? "" : groupForm.getGroupName());
    	queryBtn =(Button)findViewById(R.id.query);
	}
	private void initView() {
		mInflater = LayoutInflater.from(this);
		// Defaults to the stored group so a query can run without opening the organisation picker;
		// the value 0 still blocks the query.
		mOrgId = PrefsSys.getGroupId();
		mShopListAdapter = new ShopListAdapter();
		searchResultView.setAdapter(mShopListAdapter);
		// Fills names and ids in parallel, so index i of one matches index i of the other; the
		// spinner handlers rely on this.
		ChannelDB.getInstance().setChannelName(this, mChannelnames, mChannelids);
		mChannelAdapter = new ArrayAdapter<String>(this, R.layout.common_textcenter_spinner, mChannelnames);
		mChannelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		channelSelectSP.setAdapter(mChannelAdapter);
		checkShopList = InspectCheckShopDB.getInstance().getInspectCheckShopList();
		if(checkShopList==null)
			checkShopList = new ArrayList<ShopVisitForm>();
		mCalendar = Calendar.getInstance();
		
	}
	private void setListener() {
		startDateSelectTV.setOnClickListener(new View.OnClickListener() {
			int year;
			int month;
			int day;
			public void onClick(View v) {
				// getDateBytes yields year, month and day at indexes 0 to 2; the month is reduced
				// by one, so a stored month 3 opens the picker on Calendar month 2.
				year = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrStartDate)[0];
				month = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrStartDate)[1] - 1;
				day = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.DAY_OF_MONTH) : GpsUtils.getDateBytes(mStrStartDate)[2];
				new YXDateView(AdvanceSearchActivity.this, new YXDateView.DateListener() {
					
					public void onDateChange(int year, int month, int day) {
						// DecimalFormat "00" pads to two digits, so month 3 becomes "03" and the
						// stored text reads year-MM-dd.
						String parent = "00";
						DecimalFormat decimal = new DecimalFormat(parent);
						StringBuffer sb = new StringBuffer();
						sb.append(year);
						sb.append("-");
						sb.append(decimal.format(month));
						sb.append("-");
						sb.append(decimal.format(day));
						mStrStartDate = sb.toString();
						startDateSelectTV.setText(mStrStartDate);
					}
				}, year, month, day).setOnCancelListener(new YXDateView.CancelListener() {
					// Cancelling the picker clears any chosen date rather than keeping the old
					// one.
					public void onCancel() {
						mStrStartDate = "";
						startDateSelectTV.setText(mStrStartDate);
						
					}
				});
			}
		});
		orgSelectTV.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent=new Intent();
				// The current group is passed to the picker only when it is not -1.
				if(mOrgId!=-1){
					intent.putExtra("GroupID", mOrgId);
				}
				intent.setClass(AdvanceSearchActivity.this, OrgSelectActivity.class);
				startActivityForResult(intent, GET_ORG_INFO);
			}
		});
		
		personSelectTV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AdvanceSearchActivity.this, PersonSelectActivity.class);
				// The person picker is scoped to the organisation chosen at the time of the click.
				intent.putExtra("groupId", mOrgId);
				startActivityForResult(intent, GET_PERSON_INFO);
			}
		});
		
		channelSelectSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				TextView tv = (TextView) arg1;
				// Position 0 is drawn as a gray "please select" placeholder, but its id is still
				// recorded by the else branch below.
				if(arg2 == 0 && tv != null){
					tv.setTextColor(getResources().getColor(R.color.gray_background));
					tv.setText(R.string.please_select);
				}
				// the last entry opens the full channel chooser
				if (arg2 == mChannelnames.size() - 1) {
					// mCurIndex and mChannelId are left unchanged here, so the previous channel
					// stays in effect until the chooser returns.
					Intent intent = new Intent();
					intent.setClass(AdvanceSearchActivity.this, ChooseChannelActivity.class);
					startActivityForResult(intent, GET_CHANNEL_INFO);
				}
				else {
					mCurIndex = arg2;
					mChannelId = mChannelids.get(arg2);
				}
			}
				public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		queryBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Person is checked before organisation; both must be non-zero before any query is
				// sent.
				if(mPersonId == 0){
					new WarningView().toast(AdvanceSearchActivity.this, getResources().getString(R.string.personselect_hint));
				}else if(mOrgId == 0){
					new WarningView().toast(AdvanceSearchActivity.this, getResources().getString(R.string.orgselect_hint));
					
				}else{
					// Marks a fresh query so the callback resets paging and replaces the list.
					mRestoreTag = true;
					params.staffId = mPersonId;
					params.queryGroupId = mOrgId;
					params.shopName = shopNameET.getText().toString();
					params.channelId = mChannelId;
					// A fresh query always asks for rows 1 to the page size.
					params.startNo = 1;
					params.startDate = startDateSelectTV.getText().toString();	
					params.endNo = page.getPageSize();
					// false means a user-started query, so the progress dialog is shown.
					startWebQuery(false);
				}
			}
		});
		
		searchResultView.setOnLoadMoreListener(new SearchResultView.OnLoadMoreListener() {
			
			public void onLoadMore(View v) {
				// Without a person and organisation there is nothing to page, so only the loading
				// indicator is ended.
				if(0 == mPersonId || 0 == mOrgId){
					searchResultView.compeleteLoadMore();
					return;
				}
				// mRestoreTag stays false here, so the callback appends this page to the list.
				page.nextPage();
				params.startNo = page.getStart();
				params.endNo = page.getEnd();
				startWebQuery(true);
			}
		});
		
		searchResultView.setOnItemClickListener(new SearchResultView.OnItemClickListener() {
			public void onItemClickListener(AdapterView<?> arg0, View view, int position, long arg3) {
				// SearchResultView positions are one ahead of list indices: position 1 is the
				// first record.
				FormShopInfo form = shopVistRecordList.get(position-1);
				int select = form.getIsSelect();
				switch(select){
				case 0:
					form.setIsSelect(1);
					mSelectNum++;
					// The select-all box is ticked once every record is selected; deselecting any
					// record always clears it.
					if(mSelectNum == shopVistRecordList.size()){
						searchResultView.selectAllBoxCheck();
					}
					break;
				case 1:
					form.setIsSelect(0);
					mSelectNum--;
					searchResultView.unSelectAllBoxCheck();
					break;
				default:
					break;
				}
			
				// Redraws only the touched row instead of the whole list.
				mShopListAdapter.updateView(position);
			}
		});
		
		searchResultView.setOnSelectAllListener(new SearchResultView.OnAllChangeSelectListener() {
			
			public void onAllChangeSelect(boolean b) {
				for(FormShopInfo item : shopVistRecordList) {
					item.setIsSelect(b ? 1 : 0);
				}
				if(b) mSelectNum = shopVistRecordList.size();
				else mSelectNum = 0;
				mShopListAdapter.notifyDataSetChanged();
			}
		});
		
		searchResultView.setOnReverseSelectListener(new SearchResultView.OnReverseSelectListner() {
			public void onReverseSelect() {
				// count ends as the number of records now selected, e.g. 5 records with 2 selected
				// gives 3.
				int count = 0;
				for(FormShopInfo item : shopVistRecordList) {
					if(item.getIsSelect() == 1){
						item.setIsSelect(0);
					}
					else{
						count++;
						item.setIsSelect(1);
					}
					
				}
				mSelectNum = count;
				if(mSelectNum == shopVistRecordList.size()){
					searchResultView.selectAllBoxCheck();
				}
				else{
					searchResultView.unSelectAllBoxCheck();
				}
				
				mShopListAdapter.notifyDataSetChanged();
			}
		});
		searchResultView.setOnAddCheckListener(new SearchResultView.OnAddCheckListener() {
			
			@Override
			public void addCheck() {
				 ArrayList<FormShopInfo> ret = new ArrayList<FormShopInfo>();
		    	 for(FormShopInfo item : shopVistRecordList){
		    		 if(item.getIsSelect() == 1){
		    			ret.add(item);
		    		 }
		    	 }
	    		// Saves only the selected records, with the fixed arguments 0 and "" and the
	    		// current date from GpsUtils.getDate.
	    		InspectCheckShopDB.getInstance().saveInspectCheckShop(ret,0,"",GpsUtils.getDate());
	    		// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above TodayInspectCheckActivity
	    		// if it is already in the back stack, including this one.
	    		AdvanceSearchActivity.this.startActivity(new Intent(AdvanceSearchActivity.this, TodayInspectCheckActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
	
	
	}
	
	/**
	 * Holds the filter and paging values in the form startWebQuery passes to startDbBaseProcess.
	 */
	private class QueryParams {
		public int staffId;
		public int queryGroupId;
		public String shopName = "";
		public int channelId;
		public int startNo;
		public int endNo;
		public String startDate ="";
	}
	/**
	 * Renders shopVistRecordList, with updateView refreshing a single visible row after an item
	 * click.
	 */
	private class ShopListAdapter extends BaseAdapter {


		public int getCount() {
			return null != shopVistRecordList ? shopVistRecordList.size() : 0;
		}

		/**
		 * An out-of-range index yields null instead of throwing; getView's catch then leaves the
		 * row unfilled.
		 */
		public Object getItem(int arg0) {
			Object obj = null;
			try {
				obj = shopVistRecordList.get(arg0);
			} catch (Exception e) {
			}
			return obj;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view;
			// A new row is inflated on every call without reusing arg1; the holder is stored as
			// the tag so updateView can find the text and image views.
			view = mInflater.inflate(R.layout.today_inspect_listview_item, null);
			ViewHolder hodler = new ViewHolder();
			hodler.img = (ImageView)view.findViewById(R.id.image);
			hodler.img.setVisibility(View.VISIBLE);
			hodler.tx1 = (TextView)view.findViewById(R.id.text_one_line_item_1);
			hodler.tx2 = (TextView)view.findViewById(R.id.text_one_line_item_2);
			hodler.tx3 = (TextView)view.findViewById(R.id.text_one_line_item_3);
			view.setTag(hodler);
			try
			{
				FormShopInfo form = (FormShopInfo) this.getItem(arg0);
				hodler.tx1.setText(form.getShopName());
				hodler.tx3.setText(form.getPersonName());
				String str = form.getStartTime();
				// Keeps only the first 10 characters of the start time, e.g. the date part of
				// "yyyy-MM-dd HH:mm".
				hodler.tx2.setText(str.length() > 10 ? str.substring(0, 10) : str);
				if (form.getIsSelect() == 1) {
					hodler.img.setImageResource(R.drawable.imageview_multi_sel);
				} else {
					hodler.img.setImageResource(R.drawable.imageview_multi_unsel);
				}
			}
			catch (Exception e)
			{
				
			}
			return view;
		}
		
		/**
		 * position is the list view position: the child index is position minus the first visible
		 * position, and the item index is position minus one, matching the item click handler.
		 */
		public void updateView(int position) {
			int firstVisiblePosition = searchResultView.getFirstVisiblePosition();
			View view = searchResultView.getViewAt(position - firstVisiblePosition);
			ViewHolder hodler = (ViewHolder) view.getTag();
			try
			{
				FormShopInfo form = (FormShopInfo) this.getItem(position - 1);
				hodler.tx1.setText(form.getShopName());
				hodler.tx3.setText(form.getPersonName());
				String str = form.getStartTime();
				hodler.tx2.setText(str.length() > 10 ? str.substring(0, 10) : str);
				if (form.getIsSelect() == 1) {
					hodler.img.setImageResource(R.drawable.imageview_multi_sel);
				} else {
					hodler.img.setImageResource(R.drawable.imageview_multi_unsel);
				}
			}
			catch (Exception e)
			{
				
			}
		
		}
		private class ViewHolder
		{
			private ImageView img;
			private TextView tx1;
			private TextView tx2;
			private TextView tx3;
		}
	}

	/**
	 * A new protocol is created for every query so mBaseDbIoProtocol is always the latest one for
	 * the dialog's cancel; bool true means load-more, which shows no dialog.
	 */
	private void startWebQuery(boolean bool) { 
	    mBaseDbIoProtocol = new BaseDbIoProtocol("P_StaffShopList_Query2_M", new ShopVisitRecordInformer());
	    // Arguments go in the order group, staff, shop name, channel, start date, first row, last
	    // row.
	    mBaseDbIoProtocol.startDbBaseProcess(params.queryGroupId, params.staffId, params.shopName, params.channelId, params.startDate, params.startNo, params.endNo);
	    if (bool == false) {
	    	showLoadProgressView();
		}
	}

	private class ShopVisitRecordInformer implements Informer {

		/**
		 * ack 1 is success; any other value is shown as a toast and logged. In both cases
		 * cancelProgress then dismisses the dialog and clears mRestoreTag.
		 */
		public void informer(int ack, AppType obj) throws IOException {
			if (ack == 1) {
				if (obj instanceof DnDbIoProtocol) {
					List<FormShopInfo> list;
					DnDbIoProtocol dndb = (DnDbIoProtocol) obj;  
					String str = dndb.getResult(); 
					try {
						// The result is a JSON array whose first element is a string holding the
						// record array, which fastjson parses; a parse failure or null result
						// becomes an empty list.
						JSONArray jsonArray = new JSONArray(str);
						str = jsonArray.getString(0);
						list = JSON.parseArray(str, FormShopInfo.class);
					} catch (JSONException e) {
						e.printStackTrace();
						list = new ArrayList<FormShopInfo>();
					} catch (RuntimeException e) {
						e.printStackTrace();
						list = new ArrayList<FormShopInfo>();
					}
					if (list == null) {
						list = new ArrayList<FormShopInfo>();
					}
					
					// While select-all is on, or when a shop is already in the inspection list,
					// the new record arrives selected.
					for(FormShopInfo item : list){
						if(searchResultView.isSelectAll() || isInRoute(item.getShopId()))
						{
							item.setIsSelect(1);
						}
					}
					
					// A fresh query resets paging and clears the list and count; a load-more ends
					// the indicator, and a page shorter than the page size marks that nothing more
					// is left.
					if(mRestoreTag){
						page.toStart();
						shopVistRecordList.clear();
						mSelectNum = 0;
					}else{
						searchResultView.compeleteLoadMore();
						if(list.size() < page.getPageSize()) {
							searchResultView.compeleteLoadAll();
						}
					}
					shopVistRecordList.addAll(list);		
					// Only the new records are counted, adding to the count kept for the earlier
					// pages.
					for(FormShopInfo item : list){
						if(item.getIsSelect() == 1) mSelectNum++;
					}
					mShopListAdapter.notifyDataSetChanged();
				}
			} else {
				new WarningView().toast(AdvanceSearchActivity.this, ack, null);
				YXLog.i("ShopVisitRecordInformer", "result" +ack);
			}	
			cancelProgress();
		}
		
	}
	/**
	 * Cancelled pickers and results without data are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null || resultCode != RESULT_OK)
        	return;
		if (requestCode == GET_ORG_INFO) { 
			Bundle bl = data.getExtras();
			mOrgId = bl.getInt("orgId");
			mOrgText = bl.getString("orgText");
			orgSelectTV.setText(mOrgText);
		} else if (requestCode == GET_PERSON_INFO) {
			Bundle bl = data.getExtras();
			mPersonId = bl.getInt("personId");
			mPersonName = bl.getString("personText");
			personSelectTV.setText(mPersonName);			
		} else if (requestCode == GET_CHANNEL_INFO && resultCode == RESULT_OK) {
			Bundle bl = data.getExtras();
			if (bl != null) {
				int channelId = bl.getInt("ChannelId");
				String channelName = bl.getString("ChannelName");
				// Channel id 0 from the chooser puts the spinner back on the last real selection.
				if(channelId == 0)
				{
					channelSelectSP.setSelection(mCurIndex);
					return ;
				}
				// For a channel already listed, selecting its position lets the spinner listener
				// set mChannelId.
				if(mChannelids.contains(channelId)){
					channelSelectSP.setSelection(mChannelids.indexOf(channelId));
				}
				else
				{
					// insert the chosen channel before the trailing "all channels" entry
					mChannelnames.remove(mChannelnames.size() - 1);
					mChannelnames.add(channelName);
					mChannelnames.add(getResources().getString(R.string.all_channels));
					
					// The ids mirror the names, with 0 as the id of the trailing entry, e.g. ids
					// [a, b, x] become [a, b, c, 0].
					mChannelids.remove(mChannelids.size() - 1 );
					mChannelids.add(channelId);
					mChannelids.add(Integer.valueOf(0));
					// The adapter is rebuilt over the changed list, and size minus 2 selects the
					// newly inserted channel just before the trailing entry.
					mChannelAdapter = new ArrayAdapter<String>(this, R.layout.common_textcenter_spinner, mChannelnames);
					mChannelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					channelSelectSP.setAdapter(mChannelAdapter);
					channelSelectSP.setSelection(mChannelids.size() - 2, true);
				}
			} 
		}
	}
	/**
	 * Linear scan of checkShopList by shop id.
	 */
	private boolean isInRoute(int shopId) {
		for(ShopVisitForm item : checkShopList){
			if(item.getShopId() == shopId)
			return true;
		}
		return false;
	}
	/**
	 * The dialog can be cancelled; cancelling stops the running query and clears mRestoreTag so a
	 * late result would append rather than replace.
	 */
	private void showLoadProgressView() {
        mProgressDialog = ProgressDialog.show(this,
                         getResources().getString(R.string.please_wait), 
                         getResources().getString(R.string.querying));

        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        	 public void onCancel(DialogInterface dialog) {
	     		mBaseDbIoProtocol.stopDbProcess();
	     		mRestoreTag = false;
        	}
        });
	}
	private void cancelProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog    = null;  
        }
        mRestoreTag = false;
	}

}
