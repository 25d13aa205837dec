/*
 * Background form of the same shop search: it takes a database and four search terms and runs the
 * distinct LIKE query on table_dn_queryshopitemack off the UI thread. Each row becomes a ShopInfo
 * holding only shopid and shortname. A progress dialog is shown in onPreExecute and dismissed when
 * the task finishes or is cancelled. The result reaches the caller's Handler as a message with
 * what set to 0.
 */
package com.zenvotec.crm.shopmanage;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

public class ExactitudeQueryAsyncTask extends AsyncTask<Object, Void, ArrayList<ShopInfo>> {
	private static final String TAG = "ExactitudeQueryAsyncTask";

	private Context context;
	private Handler handler;
	private ProgressDialog progressDialog;

	private ArrayList<ShopInfo> mData; // 门店数据
	private ShopInfo mShopInfo; 	
	
	public ExactitudeQueryAsyncTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (progressDialog != null)
			progressDialog.dismiss();
		// Once cancelled, the task drops its references to the context and handler so it no longer
		// holds them.
		if (context != null)
    		context = null;
    	if (handler != null)
    		handler = null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(context, "请等待", "正在加载...");
	}

	@Override
	protected ArrayList<ShopInfo> doInBackground(Object... params) {
		// params must be, in order, the SQLiteDatabase and then the name, legal-person, phone and
		// address strings. None of the strings may be null, because length() is called on each.
		SQLiteDatabase mSQLiteDatabase = (SQLiteDatabase) params[0];
		String name = (String) params[1];
		String responsable = (String) params[2];
		String phone = (String) params[3];
		String address = (String) params[4];

		
		mData = new ArrayList<ShopInfo>();
		
		StringBuffer sb = new StringBuffer();
		sb.append("shortname like ? ");
		sb.append("and ");
		sb.append("responsableman like ? ");
		sb.append("and ");
		sb.append("linkmobile like ? ");
		sb.append("and ");
		sb.append("customeraddress like ? ");
		String selection = sb.toString();
		String[] selectionArgs = { "%" + name + "%",
				"%" + responsable + "%",
				"%" + phone + "%", "%" + address + "%" };
		// When all four terms are empty, the filter is dropped and every row of the table is
		// returned.
		if (name.length() == 0 && responsable.length() == 0
				&& phone.length() == 0 && address.length() == 0) {
			selection = null;
			selectionArgs = null;
		}
		
		Cursor cur = mSQLiteDatabase.query(true, 
										   "table_dn_queryshopitemack",
				                		   null, 
				                		   selection, 
				                		   selectionArgs, 
				                		   null, 
				                		   null, 
				                		   null, 
				                		   null);
		
		// No match yields null rather than an empty list, so the handler receives a null msg.obj
		// in that case.
		if (cur == null || cur.getCount() <= 0) {
			if (cur != null)
				cur.close();
			return null;
		}

		int colIndex;
		for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
			mShopInfo = new ShopInfo();
			colIndex = cur.getColumnIndex("shopid");
			mShopInfo.setShopID(cur.getInt(colIndex));
			colIndex = cur.getColumnIndex("shortname");
			mShopInfo.setShopName(cur.getString(colIndex));
			mData.add(mShopInfo);
		}
		cur.close();
		
		return mData;
	}

	@Override
	protected void onPostExecute(ArrayList<ShopInfo> result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		
		// 更新界面显示
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = result;
		handler.sendMessage(msg);
		
		Log.v(TAG, "onPostExecute");
	}
}
