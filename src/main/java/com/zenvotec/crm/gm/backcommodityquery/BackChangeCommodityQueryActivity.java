/*
 * Shows a query form with shop name, type spinner, and start and end dates, and searches returned
 * or exchanged goods records. The form rows live in mDatas group 0, and the date and spinner
 * listeners write back into those rows by position. Pressing query checks the dates, shows a
 * cancellable progress dialog, fills an upload protocol object and starts the request through the
 * protocol singleton. QueryBackCommodityInformer then closes the dialog and either shows a toast
 * or opens the result screen with the returned list. The title's right button toggles a popup
 * whose two entries open the shop list for adding a return or an exchange.
 */
package com.zenvotec.crm.gm.backcommodityquery;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.shopmanage.QueryShopListActivity;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.YXPopupWindow;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class BackChangeCommodityQueryActivity extends BaseActivity 
{
	private String	mShopName = "";
	private String 	mStrStartDate = "";
	private String 	mStrEndDate = "";
	/**
	 * Holds the last successful reply. mQueryList is taken from it and passed to the result
	 * screen.
	 */
	private DnBackCommodityQueryInfoArray mQueryResult;
	private UpBackChangeCommodityQueryProtocol	mUpBackChangeCommodityQueryProtocol;
	private List<DnBackChangeCommodityQueryProtocol> mQueryList = new ArrayList<DnBackChangeCommodityQueryProtocol>();
	
	private Calendar		mCalendar;
	private Dialog	 		mProgressDialog;
	private View.OnClickListener	mStartDateListener;
	private View.OnClickListener	mEndDateListener;
	private AdapterView.OnItemSelectedListener	mType1Listener;
	private View.OnClickListener mQueryButtonListener;
	
	/**
	 * Spinner position of the type row: 0 total, 1 return, 2 exchange, in the order of mStrType.
	 */
	private int mType;
	private String[] mStrType;
	
	/**
	 * Popup entries. Their index is what listListener receives, so 0 means return and 1 means
	 * exchange.
	 */
	private final String[] listStr = { "退货","换货" };
	private YXPopupWindow mPopupwindow;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The index of each label is the spinner position copied into mType and sent as the query
		// type.
		mStrType = new String[3];
		mStrType[0] = getResources().getString(R.string.backcommodityquery_activity_total);
		mStrType[1] = getResources().getString(R.string.backcommodityquery_activity_back);
		mStrType[2] = getResources().getString(R.string.backcommodityquery_activity_change);
		
		mCalendar = Calendar.getInstance();
        // Both dates start as today's date, so the default query covers one day.
        mStrStartDate = GpsUtils.getDate();
        mStrEndDate = mStrStartDate;
        
        initLayoutAndTitle( getResources().getString(R.string.backcommodityquery_activity_query), getResources().getString(R.string.add),
        new YXOnClickListener()
        {
            public void onNewClick(View v)
            {
                finish();
            }
        }, new YXOnClickListener()
        {
           public void onNewClick(View v)
           {
        	   getPopupWindow(v);
           }
        }
        );
        // Listeners must exist before loadData, which places them into the form rows.
        setListener();
        initInsideButton(0, null, R.string.query, mQueryButtonListener, 0, null);
        
        loadData();
        // The scroll view draws the rows from mDatas and sends its events back to this activity.
        mScrollView.setDataSource(this);
        mScrollView.setDelegate(this);
	}
	
	private YXPopupWindow.ResultListener listListener = new YXPopupWindow.ResultListener()
	{
		public void onResultChanged(int index)
		{
			Intent intent = new Intent();
			// Both branches open the shop list. Only the boolean extra tells it whether a return
			// or an exchange follows.
			if (index == 0)
			{
				intent.putExtra("BackCommodity", true);
				intent.setClass(BackChangeCommodityQueryActivity.this, QueryShopListActivity.class);	
				startActivity(intent);
			}else 
			{
				intent.putExtra("ChangeCommodity", true);
				intent.setClass(BackChangeCommodityQueryActivity.this, QueryShopListActivity.class);
				startActivity(intent);
			}
		}
	};
	
	private void getPopupWindow(View view)
    {
    	// The first call only creates the popup. Later calls toggle it, hiding it if shown and
    	// otherwise dropping it below the clicked view.
    	if (mPopupwindow == null)
    	{
	    	mPopupwindow =new YXPopupWindow(this,listListener,view,listStr);
    	}else 
    	{
			if (mPopupwindow.isShowing())
			{
				mPopupwindow.dismiss();
			}else 
			{
				mPopupwindow.showAsDropDown(view);
			}
		}
    }
	
	private void loadData()
    {
        LinkedList<BaseData> obj1 = new LinkedList<BaseData>();
        // Row order is fixed: 0 shop name, 1 type, 2 start date, 3 end date. The listeners and
        // instance-state code index rows by these positions.
        obj1.add(new BaseData(getResources().getString(R.string.backcommodityquery_activity_shopname),"",getResources().getString(R.string.please_input),0,R.layout.base_edittext_item,1,20));
        obj1.add(new BaseData(getResources().getString(R.string.type),getResources().getString(R.string.please_select),R.drawable.imageview_arrow,R.layout.base_spinner_item,mType1Listener,mStrType,0));
        obj1.add(new BaseData(getResources().getString(R.string.start_date),mStrStartDate,getResources().getString(R.string.please_select),R.drawable.imageview_arrow,R.layout.base_text_image_item,mStartDateListener));
        obj1.add(new BaseData(getResources().getString(R.string.end_date),mStrEndDate,getResources().getString(R.string.please_select),R.drawable.imageview_arrow,R.layout.base_text_image_item,mEndDateListener));
        
        mDatas.add(obj1);
    }
	
	private void setListener()
	{
		mStartDateListener = new View.OnClickListener() {
            int year;
            int month;
            int day;
            public void onClick(View v)
            {
            	   // An empty start date falls back to today from mCalendar. Otherwise the stored
            	   // string is parsed, and 1 is taken off its month to match the zero-based
            	   // Calendar.MONTH used in the fallback.
            	   year  = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrStartDate)[0];
                   month = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrStartDate)[1] - 1;
                   day   = mStrStartDate.length() == 0 ? mCalendar.get(Calendar.DATE) : GpsUtils.getDateBytes(mStrStartDate)[2];
                new YXDateView(BackChangeCommodityQueryActivity.this, new YXDateView.DateListener() {
                    public void onDateChange(int year, int month, int day) 
                    {
                        // The "00" pattern pads to two digits, so month 7 and day 5 become "07"
                        // and "05".
                        String parent = "00";
                        DecimalFormat decimal = new DecimalFormat(parent);
                        StringBuffer sb = new StringBuffer();
                        sb.append(year).append("-").append(decimal.format(month)).append("-").append(decimal.format(day));
                        mStrStartDate = sb.toString();
                        // Writing the content and clearing the hint in row 2, then refreshing
                        // group 0, shows the picked date in the form.
                        mDatas.get(0).get(2).mContent = mStrStartDate;
                        mDatas.get(0).get(2).mHint = null;
                        mScrollView.refreshListView(0);
                    }
                },
                year, month, day
                );
            }
        };
        
        mEndDateListener = new View.OnClickListener() {
        	int year;
            int month;
            int day;
            public void onClick(View v)
            {
            	   year  = mStrEndDate.length() == 0 ? mCalendar.get(Calendar.YEAR) : GpsUtils.getDateBytes(mStrEndDate)[0];
                   month = mStrEndDate.length() == 0 ? mCalendar.get(Calendar.MONTH) : GpsUtils.getDateBytes(mStrEndDate)[1] - 1;
                   day   = mStrEndDate.length() == 0 ? mCalendar.get(Calendar.DATE) : GpsUtils.getDateBytes(mStrEndDate)[2];
                new YXDateView(BackChangeCommodityQueryActivity.this, new YXDateView.DateListener() {
                    public void onDateChange(int year, int month, int day) 
                    {
                        String parent = "00";
                        DecimalFormat decimal = new DecimalFormat(parent);
                        StringBuffer sb = new StringBuffer();
                        sb.append(year).append("-").append(decimal.format(month)).append("-").append(decimal.format(day));
                        mStrEndDate = sb.toString();
                        // Plain string comparison is enough because both dates are zero-padded
                        // year-month-day strings of equal length, so "03" sorts before "11" as in
                        // the calendar.
                        if (mStrEndDate.compareTo(mStrStartDate) < 0) 
                        {
                            new WarningView().toast(BackChangeCommodityQueryActivity.this, getResources().getString(
                                            R.string.declare_please_input_date_err_interval));
                            // An end date before the start date is dropped and the row shows its
                            // prompt again, so a later query press reports the missing end date.
                            mStrEndDate = "";
                            mDatas.get(0).get(3).mHint = "请选择";
                        }else 
                        {
                        	mDatas.get(0).get(3).mHint = null;
                        }
                        mDatas.get(0).get(3).mContent = mStrEndDate;
                        mScrollView.refreshListView(0);
                    }
                },
                year, month, day
                );
            }
        };
        
        mType1Listener = new AdapterView.OnItemSelectedListener()
        {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
			{
				// The raw position is stored; see mStrType for what each value means.
				mType = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent){
			}
        };
        
		mQueryButtonListener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Checks run in order: the end date must be set first, then the start must not be
				// after the end. Only then is the request sent.
				if(TextUtils.isEmpty(mStrEndDate))
				{
					new WarningView().toast(BackChangeCommodityQueryActivity.this, getResources().getString(R.string.declare_please_input_end_date_interval));
				}
				else if(!GpsUtils.isStartDateBeforeEndDate(mStrStartDate, mStrEndDate))
				{
					new WarningView().toast(BackChangeCommodityQueryActivity.this, getResources().getString(R.string.declare_please_modify_time_interval));
				}
				else
				{
					mProgressDialog = ProgressDialog.show(BackChangeCommodityQueryActivity.this,
			                   getResources().getString(R.string.please_wait), getResources().getString(R.string.querying));
			            // Cancelling the dialog by hand stops the running request through the same
			            // singleton that started it.
			            mProgressDialog.setCancelable(true);
			            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			                public void onCancel(DialogInterface dialog)
			                {
			                    BackChangeCommodityQueryProtocol.getInstance().stopBackCommodityQuery();
			                }
			            });
			            
			            // The shop name is read from row 0 at press time, so the query uses
			            // whatever was typed in the edit field.
			            mShopName = mDatas.get(0).get(0).mContent;
			            mUpBackChangeCommodityQueryProtocol = new UpBackChangeCommodityQueryProtocol();
			            mUpBackChangeCommodityQueryProtocol.setShopName(mShopName);
			            mUpBackChangeCommodityQueryProtocol.setBeginDate(mStrStartDate);
			            mUpBackChangeCommodityQueryProtocol.setEndDate(mStrEndDate);
			            mUpBackChangeCommodityQueryProtocol.setType(mType);
			            
			            BackChangeCommodityQueryProtocol.getInstance().startCarAchieveQuery(mUpBackChangeCommodityQueryProtocol,new QueryBackCommodityInformer());
				}
			}
		};
	}
	
	@Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keys written here are read back in onRestoreInstanceState. The restored values are also
        // copied into rows 0, 2 and 3 so the form shows them again.
        outState.putString("ShopName", mShopName);
        outState.putString("mStrStartDate", mStrStartDate);
        outState.putString("mStrEndDate", mStrEndDate);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        mShopName = savedInstanceState.getString("ShopName");
        mDatas.get(0).get(0).mContent = mShopName;
        mStrStartDate = savedInstanceState.getString("mStrStartDate");
        mDatas.get(0).get(2).mContent = mStrStartDate;
        mStrEndDate   = savedInstanceState.getString("mStrEndDate");
        mDatas.get(0).get(3).mContent = mStrEndDate;
    }
    
    private class QueryBackCommodityInformer implements Informer
    {
        public void informer(int ack, AppType obj) throws IOException
        {
            // The dialog is closed first for every reply. Dialog.cancel also fires the cancel
            // listener set when the query started.
            mProgressDialog.cancel();
            // ack 1 means the request succeeded. Any other code is passed to WarningView to show.
            if (ack == 1) 
            {
                mQueryResult = (DnBackCommodityQueryInfoArray) obj;
                if (mQueryResult != null) 
                {
                	mQueryList = mQueryResult.getQueryBackCommodityResultList();
                   // An empty list only shows a "no records" toast and opens nothing.
                   if (mQueryList.size() == 0) 
                   {
                       new WarningView().toast(BackChangeCommodityQueryActivity.this, getResources().getString(
                                       R.string.backcommodityquery_activity_has_no_back));
                   }else 
                   {
                       Intent intent = new Intent();
                       // The records go to the result screen as a parcelable list under the key
                       // "QueryList".
                       intent.putParcelableArrayListExtra("QueryList", (ArrayList) mQueryList);
                       intent.setClass(BackChangeCommodityQueryActivity.this, BackChangeCommodityQueryResultActivity.class);
                       startActivity(intent);
                   }
                } else if (mQueryResult == null) 
                {
                    new WarningView().toast(BackChangeCommodityQueryActivity.this, getResources().getString(
                                    R.string.achievequery_activity_query_fail));
                }
            } else 
            {
                new WarningView().toast(BackChangeCommodityQueryActivity.this, ack, null);
            }
        }
    }
}
