/*
 * Shows the declared-affair records that a QUERY request returns, and lets the user edit, view or
 * delete them. onCreate inflates the layout, initList sends the query and wires the click
 * handlers, and resetAdapter attaches the adapter. refresh needs mAdapter, so resetAdapter has to
 * run first. QueryLeaveInformer replaces mAffairQueryList, which the adapter reads directly.
 * Tapping a state-1 record hands its position to the sibling AffairActivity; other states open
 * AffairDetailActivity. A long press confirms, sends DEL, and DelAffairInformer drops the row and
 * queries again.
 */
package com.zenvotec.crm.declareaffair;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormUserCode;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlreadyDeclareAffairActivity extends UniversalUIActivity {
	private ListView mListView;
	private LinearLayout mSmileLayout;
	private AlreadyDeclaredAdapter mAdapter;
	private DnAttendanceReportProtocol mDelAffairResult;
	private int mPosition;
	private int mDelPosition;
	/**
	 * Set just before the sibling AffairActivity gets its fields, so that activity sees true. It
	 * is reset to false once the page has switched.
	 */
	private boolean mIsChangePage = false;	
	private int mReason;
	private ArrayList<FormUserCode> mFormUserCode;
	private AttendanceReportQueryList mAffairQueryResult;	
	/**
	 * The adapter reads this list by position. A successful query replaces the whole list, and a
	 * successful delete removes one entry from it.
	 */
	protected List<DnAttendanceReportQueryProtocol> mAffairQueryList = new ArrayList<DnAttendanceReportQueryProtocol>();
	private Dialog mProgressDialog, mProgressDialogDel;
	private String mDeclareState = "";
	/**
	 * getView reallocates this array on every call, at the size of the list. Only the entry for
	 * the row being bound is ever filled.
	 */
	private String[] mAffairTypeName = new String[]{};
	/**
	 * Sent as the type argument with every query and delete request from this screen.
	 */
	private int mType = 1;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(R.layout.common_listview2_activity, 0, 0,null,null);
		mSmileLayout = ((LinearLayout) findViewById(R.id.linearlayout_smile));	
		initList(savedInstanceState);
		resetAdapter();
	}
	/**
	 * The progress dialog appears only on a fresh start, when savedInstanceState is null. After a
	 * recreation the query is still sent, but silently, so the list, which is not saved, gets
	 * filled again.
	 */
	private void queryLeaveList(Bundle savedInstanceState){		
		if(savedInstanceState == null){
			mProgressDialog = ProgressDialog.show(
					AlreadyDeclareAffairActivity.this
					, getResources().getString(R.string.please_wait)
					, getResources().getString(R.string.querying));
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog stops the pending request, so QueryLeaveInformer
					// should not be called for it.
					AffairProtocol.getInstance_2().stopAffair();
				}
			});
		}		
		AffairProtocol.getInstance_2().startAffair(AttendanceOptType.QUERY
				, 0, mType
				, null, 0, null, null, null, null
				, new QueryLeaveInformer());
	}
	private void initList(Bundle savedInstanceState){
		mListView = (ListView)findViewById(R.id.listview);
		queryLeaveList(savedInstanceState);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// State 1 is the only state that can be changed; the adapter labels it with
				// declare_approve_state_isnot_verified.
				if(mAffairQueryList.get(position).getState() == 1){	
					mIsChangePage = true;
					// The parent must be an AffairDeclareGroupActivity whose local activity
					// manager holds an AffairActivity under "test1". Otherwise these casts throw
					// ClassCastException.
					AffairDeclareGroupActivity parentActivity = ((AffairDeclareGroupActivity)AlreadyDeclareAffairActivity.this.getParent());
					AffairActivity affairActivity = (AffairActivity)parentActivity.getLocalActivityManager().getActivity("test1");
					affairActivity.mPosition = position;
					affairActivity.mIsChangePage = mIsChangePage;
					affairActivity.mIsCanModify = true;
					affairActivity.refresh();
					if(mIsChangePage){
						parentActivity.comeToPage0();
						mIsChangePage = false;
					}		
				}
				else{
					// Records in states other than 1 are read-only here. The record is handed over
					// as the "affairdetail" extra.
					intent.putExtra("affairdetail", mAffairQueryList.get(position));
					intent.setClass(AlreadyDeclareAffairActivity.this, AffairDetailActivity.class);
					startActivity(intent);
				}
			}
		}); 
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored in a field so that the confirm callback and DelAffairInformer both act on
				// the same row.
				mDelPosition = position;
				DialogView dv = new DialogView(AlreadyDeclareAffairActivity.this, new DialogView.ConfirmListener(){
					@Override
					public void onClick() {
						mProgressDialogDel = ProgressDialog.show(
								AlreadyDeclareAffairActivity.this
								, getResources().getString(R.string.please_wait)
								, getResources().getString(R.string.submitting));
						mProgressDialogDel.setCancelable(true);
						mProgressDialogDel.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								AffairProtocol.getInstance_2().stopAffair();
							}
						});
						// Deletion is keyed by the record's ID, not by its list position.
						AffairProtocol.getInstance_2().startAffair(AttendanceOptType.DEL
								, mAffairQueryList.get(mDelPosition).getID(), mType
								, null, 0, null, null, null, null
								, new DelAffairInformer());
					}
				}, getResources().getString(R.string.declare_want_delete_record));
				dv.show();
				// Returning true consumes the event, so a plain item click is not also
				// delivered.
				return true;
			}
		}); 
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode,resultCode, data);
		if(data != null){
			// Kept only when the result carries data, and read from the "operatedPosition" extra.
			mPosition = data.getExtras().getInt("operatedPosition");
		}
	}
	public void resetAdapter() {
		mAdapter = new AlreadyDeclaredAdapter();
		mListView.setAdapter(mAdapter);
	}	
	public void refresh() {
		// A null or empty list shows the smile layout in place of rows.
		if ((mAffairQueryList == null) || (mAffairQueryList.size() == 0))
			mSmileLayout.setVisibility(View.VISIBLE);
		else		
			mSmileLayout.setVisibility(View.GONE);
		mAdapter.notifyDataSetChanged();
	}	
	private class DelAffairInformer implements Informer {	
		public void informer(final int result, AppType obj)throws IOException {
			if (mProgressDialogDel != null) {
				mProgressDialogDel.cancel();
			}	
			// A result of 1 means a reply was parsed. The ack then decides the outcome: 1 deleted,
			// null or 2 failed, 3 already approved. Any other ack shows nothing.
			if (result == 1) {		
				mDelAffairResult = (DnAttendanceReportProtocol) obj;
				if (mDelAffairResult != null && mDelAffairResult.getAck() == 1) {
					new WarningView().toast(AlreadyDeclareAffairActivity.this, getResources().getString(R.string.declareaffair_alreadydeclareaffairactivity_affair_delete_success));
					// The row is removed and redrawn at once, before the re-query below replaces
					// the whole list from the server.
					mAffairQueryList.remove(mDelPosition);
					mDelPosition = -1;
					refresh();
					AffairProtocol.getInstance_2().startAffair(AttendanceOptType.QUERY
							, 0, mType
							, null, 0, null, null, null, null
							,new QueryLeaveInformer());
				} 
				else if (mDelAffairResult == null
						|| mDelAffairResult.getAck() == 2) {
					new WarningView().toast(AlreadyDeclareAffairActivity.this, getResources().getString(R.string.declareaffair_alreadydeclareaffairactivity_affair_delete_fail));
				} else if (mDelAffairResult.getAck() == 3) {
					new WarningView().toast(AlreadyDeclareAffairActivity.this,
							getResources().getString(
									R.string.declare_alreadyregister_had_approved));
				}			
			} else {
				// Any other result code is passed to WarningView so it can show the matching
				// message.
				new WarningView().toast(AlreadyDeclareAffairActivity.this, result, null);
			}
		}
	}
	private class QueryLeaveInformer implements Informer {	
		public void informer(final int result, AppType obj) throws IOException {
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}			
			if (result == 1) {		
				mAffairQueryResult = (AttendanceReportQueryList) obj;				
				if (mAffairQueryResult != null) {
					// On a successful query the list is replaced by the parsed one rather than
					// merged into it.
					mAffairQueryList = mAffairQueryResult.getArrayList();
					refresh();
				} 
				else if (mAffairQueryResult == null) {
					new WarningView().toast(AlreadyDeclareAffairActivity.this, getResources().getString(R.string.declareaffair_alreadydeclareaffairactivity_affair_query_fail));
				}
			} else {
				new WarningView().toast(AlreadyDeclareAffairActivity.this, result, null);
			}
		}
	}	
	/**
	 * Only these four scalar fields are saved. The record list is rebuilt by the query sent on
	 * recreation.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mDeclareState", mDeclareState);
		outState.putInt("mReason", mReason);
		outState.putInt("mPosition", mPosition);
		outState.putBoolean("mIsChangePage", mIsChangePage);
	}
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		mDeclareState = savedInstanceState.getString("mDeclareState");
		mReason = savedInstanceState.getInt("mReason");
		mPosition = savedInstanceState.getInt("mPosition");
		mIsChangePage = savedInstanceState.getBoolean("mIsChangePage");
	}	
	private class AlreadyDeclaredAdapter extends BaseAdapter {
		public int getCount() {
			return mAffairQueryList.size();
		}
		public Object getItem(int position) {
			// Returns null for every row; getView reads mAffairQueryList directly.
			return null;
		}
		public long getItemId(int position) {
			return position;
		}
		class ViewHolder {
			TextView tx1, tx2, tx3, tx4, tx5;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(AlreadyDeclareAffairActivity.this)
				.inflate(R.layout.common_2_line_round_listview_item, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView
				.findViewById(R.id.text_two_line_item_1);
				holder.tx2 = (TextView) convertView
				.findViewById(R.id.text_two_line_item_2);
				holder.tx3 = (TextView) convertView
				.findViewById(R.id.text_two_line_item_5);
				holder.tx4 = (TextView) convertView
				.findViewById(R.id.text_two_line_item_6);
				holder.tx5 = (TextView) convertView
				.findViewById(R.id.text_two_line_item_8);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}			
			holder.tx1.setText(getResources().getText(
					R.string.declare_declare_time));
			holder.tx2.setText(mAffairQueryList.get(position).getUpTime());
			holder.tx3.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_list));	
			holder.tx3.setText(getResources().getText(
					R.string.declareaffair_affairdetailactivity_affair_reason));
			// mReason is an activity field, so after binding it holds the reason of the last row
			// drawn.
			mReason = mAffairQueryList.get(position).getReason();
			// The "Thing" code table is fetched from UserCodeDB again for each row, and the
			// instance is cleared right after.
			mFormUserCode = UserCodeDB.getInstance().getUserCode("Thing");
			UserCodeDB.getInstance().clearInstance();
			
			mAffairTypeName=new String[mAffairQueryList.size()];
			// Matches the record's reason id against the code ids. If nothing matches, the entry
			// stays null and the row shows no type name.
			for(int i = 0; i < mFormUserCode.size(); i++){
				if(mReason==mFormUserCode.get(i).getId()){
					mAffairTypeName[position] = mFormUserCode.get(i).getName();
					break;
				}
			}
			holder.tx4.setText(mAffairTypeName[position]);
			holder.tx4.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_list));
			holder.tx5.setVisibility(View.VISIBLE);
			// mDeclareState is shared across rows. For a state outside 1–3 it keeps the text of
			// the row drawn before.
			if(mAffairQueryList.get(position).getState() == 1){
				mDeclareState = getResources().getString(R.string.declare_approve_state_isnot_verified);
			}
			else if(mAffairQueryList.get(position).getState() == 2){
				mDeclareState = getResources().getString(R.string.declare_approve_state_verified);
			}
			else if(mAffairQueryList.get(position).getState() == 3){
				mDeclareState = getResources().getString(R.string.declare_approve_state_reject);
			}	
			holder.tx5.setText(mDeclareState);
			holder.tx5.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_list));
			return convertView;
		}
	}
}
