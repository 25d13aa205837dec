/*
 * A dialog that shows a title over a list of names and reports the tapped row to a listener. The
 * constructor only stores its arguments; the layout is built in onCreate through Init, so the
 * lists and title must be set before the dialog is shown. A tap reads the name and the id at the
 * same position and passes both to the listener. The listener's return value decides whether the
 * dialog closes or stays open for another choice.
 */
package com.zenvotec.crm.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;

import java.util.ArrayList;

public class CommonListView extends Dialog {

	private Context context;
	private View mView;
	private ListListener mListener;
	private String mTitle;
	private String mName;
	/**
	 * Parallel to mNameList: the row at position p shows mNameList.get(p) and reports
	 * mIdList.get(p), so both lists need at least as many entries as rows.
	 */
	private ArrayList<Integer> mIdList;
	private ArrayList<String> mNameList;
	private int mId;

	public CommonListView(Context context){
		super(context);
		this.context = context;
		mNameList = new ArrayList<String>();
	}
	
	public CommonListView(Context context, ListListener listener, String title, String name,
			ArrayList<Integer> idList, ArrayList<String> nameList) {
		super(context);
		this.context = context;
		mListener = listener;
		mTitle = title;
		mName = name;
		mIdList = idList;
		mNameList = nameList;
	}

	private void Init(Context context){
		mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.common_listview_dialog, null);
		
		TextView tv = (TextView) mView.findViewById(R.id.title);
		tv.setText(mTitle);
		
		ListView lv = (ListView) mView.findViewById(R.id.listview);
		ListviewAdapter mAdapter = new ListviewAdapter(context, mNameList);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Overwrites the stored name and id with the tapped row's values each time, so
				// they always hold the latest tap.
				mName = mNameList.get(position);
				mId = mIdList.get(position);
				
				// The dialog closes only when a listener exists and returns true; returning false
				// keeps it open.
				if(null!=mListener && mListener.onConfirm(mId, mName)){
					CommonListView.this.dismiss();	
				}
			 
			}
		 
		});

		// Window features must be requested before content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		setContentView(mView);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Init(context);
	}
	
	public interface ListListener {
		public boolean onConfirm(int id, String name);
	}
}
