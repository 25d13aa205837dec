/*
 * Shows the user's declared affairs in a list, fetched from the server through AffairProtocol, and
 * lets the user edit, view or delete each record. The query starts in initList and its result
 * reaches QueryLeaveInformer, which replaces mAffairQueryList and calls refresh. A tap on a
 * pending record hands it to tab page 0 for editing, and the edited or new record comes back
 * through onResult. A long press asks for confirmation, sends a delete, and on success removes the
 * row and queries again. mAffairQueryList is the one list that the adapter, the click handlers and
 * both informers read and change.
 */
package com.zenvotec.crm.declareaffair;

import android.app.Activity;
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
import com.zenvotec.crm.common.CallBack;
import com.zenvotec.crm.common.OperaInfo;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.CommonTabFragmentActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives an edited or newly declared record from the tab page through the CallBack interface.
 */
public class AlreadyDeclareAffairFragment extends CommonFragment implements CallBack<Object>{
	
	private Activity mActivity ;
	private View mContentView;
	private LinearLayout mSmileLayout;
	private ListView mListView;
	private boolean mIsChangePage = false;
	
	private AttendanceReportQueryList mAffairQueryResult;//查询结果协议对象
	/**
	 * Swapped for the server's list on every successful query, and edited in place by onResult and
	 * by a successful delete.
	 */
	protected List<DnAttendanceReportQueryProtocol> mAffairQueryList = new ArrayList<DnAttendanceReportQueryProtocol>();//查询返回的list列表
	private DnAttendanceReportProtocol mDelAffairResult;
	private AlreadyDeclaredAdapter mAdapter;
	private String mDeclareState = "";
	private int mReason;
	private ArrayList<FormUserCode> mFormUserCode;
	private String[] mAffairTypeName = new String[0];
	private Dialog mProgressDialog;
	private Dialog mProgressDialogDel;
	/**
	 * Passed as the third argument of every startAffair call in this class.
	 */
	private int mType = 1;
	/**
	 * Set on long press and read later, when the user confirms and when the delete reply arrives.
	 * It is reset to -1 after a successful removal.
	 */
	private int mDelPosition;
	
	private int mPosition;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
	    return inflater.inflate(R.layout.common_listview2_activity, container, false);

	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	mActivity = getActivity();
    	// initList must run before resetAdapter because initList is where mListView is assigned.
    	mContentView = getView();
    	mSmileLayout = (LinearLayout)mContentView.findViewById(R.id.linearlayout_smile);
    	initList(savedInstanceState);
    	resetAdapter(); 
    }
	
	@Override
	public void onResult(Object result) {
		// An index of -1 appends the detail as a new row. Any other index replaces that row. For
		// example, index 2 replaces element 2 and copies its stored upload time into the incoming
		// detail.
		if ((result != null) && (result instanceof OperaInfo)) {
			OperaInfo info = (OperaInfo) result;
			mPosition = info.getInt("index");
			DnAttendanceReportQueryProtocol detail = (DnAttendanceReportQueryProtocol) info.getObject("detail");
			if (mPosition != -1) {
				detail.setUpTime(mAffairQueryList.get(mPosition).getUpTime());
				mAffairQueryList.set(mPosition, detail);
			} else {
				mAffairQueryList.add(detail);
			}
			refresh();
		}
	}
	
	@Override
	public void onError(Exception e) {
	}
	
	/**
	 * Handles the reply to the list query, both from the first load and from the query sent again
	 * after a delete.
	 */
	private class QueryLeaveInformer implements Informer{
		public void informer(int result, AppType appPrototol) throws IOException {
			// The progress dialog is closed before the result is checked, so it goes away on
			// failure too.
			if(mProgressDialog != null){
				mProgressDialog.cancel();
			}
			if(result == 1){
				mAffairQueryResult = (AttendanceReportQueryList) appPrototol;	//服务器有数据返回时
				if(mAffairQueryResult != null){
					// The adapter reads the field on every call, so refresh is enough here and the
					// adapter does not need to be replaced.
					mAffairQueryList = mAffairQueryResult.getArrayList();
					refresh();
				}else if(mAffairQueryResult == null){												
					new WarningView().toast(mActivity, getResources().getString(R.string.declareaffair_alreadydeclareaffairactivity_affair_query_fail));	
				}			
			}else {
				// Any result other than 1 is passed as a code to WarningView to produce the
				// message.
				new WarningView().toast(mActivity, result,null);
			}						
		}
	}
	
	private void queryLeaveList(Bundle savedInstanceState){	
		// The blocking progress dialog appears only on a fresh start. After a restore, the query
		// still runs but without a dialog.
		if(savedInstanceState == null){
			mProgressDialog = ProgressDialog.show(
					mActivity, 
					getResources().getString(R.string.please_wait),
					getResources().getString(R.string.querying));
			mProgressDialog.setCancelable(true);
			// Cancelling the dialog also stops the running request, so its informer is not
			// expected to fire.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					AffairProtocol.getInstance_2().stopAffair();
				}
			});
		}
		//查询已申报的事务
		AffairProtocol.getInstance_2().startAffair(4, 0,
				mType, null,0, null, null,null, null,new QueryLeaveInformer());

	}
	
	private void initList(Bundle savedInstanceState){
		mListView = (ListView)findViewById(R.id.listview);
	
		queryLeaveList(savedInstanceState);
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				
				Intent intent = new Intent();
	            // Records in state 1 (shown as not yet verified) go to tab page 0 with modify set
	            // to true, their index and the record itself. Records in any other state open
	            // read-only in AffairDetailActivity.
	            if(mAffairQueryList.get(index).getState() == 1){
	            	mIsChangePage = true;
	    			CommonTabFragmentActivity parentActivity = getTabActivity();
	    			OperaInfo info = new OperaInfo();
	    			info.putData("modify", true);
	    			info.putData("index", index);
	    			info.putData("detail", mAffairQueryList.get(index));
	    			parentActivity.callChildActivity(
	    					0,
	    					info);
	    			// The flag is raised before callChildActivity and cleared only after switching
	    			// to page 0.
	    			if (mIsChangePage) {
	    				parentActivity.comeToPage(0);
	    				mIsChangePage = false;
	    			}
	            }else {
	            	intent.putExtra("affairdetail", mAffairQueryList.get(index));
	                intent.setClass(mActivity, AffairDetailActivity.class);
	                startActivity(intent);
				}
			}
	    });
	    
	    mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position,long id) {
				// The position is kept in a field because the confirm listener runs later, after
				// the long-press callback has returned.
				mDelPosition = position;
				
				DialogView dv = new DialogView(mActivity, new CommonDialog.ConfirmListener() {
					@Override
					public void onClick() {
						//提交删除
						mProgressDialogDel = ProgressDialog.show(
								mActivity, 
								getResources().getString(R.string.please_wait),
								getResources().getString(R.string.submitting));
						mProgressDialogDel.setCancelable(true);
						mProgressDialogDel.setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dialog) {
								AffairProtocol.getInstance_2().stopAffair();
							}
						});
						// The record id is read at confirm time through mDelPosition, using the
						// code's delete request.
						AffairProtocol.getInstance_2().startAffair(3, mAffairQueryList.get(mDelPosition).getID(),
								mType, null,0, null, null,null, null,new DelAffairInformer());
					}
		    	}, getResources().getString(R.string.declare_want_delete_record));  
		    	dv.show();
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
	    	
	    });
		
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent leaves mPosition unchanged.
		if(data != null){
			Bundle bundle = data.getExtras();
			mPosition = bundle.getInt("operatedPosition");
		}
	}


	/**
	 * Creates a fresh adapter. refresh depends on this having run, because it calls mAdapter
	 * directly.
	 */
	public void resetAdapter(){	
		mAdapter = new AlreadyDeclaredAdapter();
		mListView.setAdapter(mAdapter);			
	}

	public void refresh(){
		// The smile layout is the placeholder for no records. It shows when the list is null or
		// empty.
		if(mAffairQueryList != null && mAffairQueryList.size() != 0){
			mSmileLayout.setVisibility(View.GONE);
		}else {
			mSmileLayout.setVisibility(View.VISIBLE);
		}
	    mAdapter.notifyDataSetChanged();
	}
	
	private class AlreadyDeclaredAdapter extends BaseAdapter {
		
		@Override
		public int getCount(){
			// This assumes mAffairQueryList is not null.
			return mAffairQueryList.size();                                                
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    ViewHolder holder;
			// Inflated rows keep their TextViews in a ViewHolder tag, so recycled rows skip
			// findViewById.
			if(convertView == null){
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.common_2_line_round_listview_item, parent, false);
				holder = new ViewHolder();
				holder.tx1 = (TextView)convertView.findViewById(R.id.text_two_line_item_1);						
				holder.tx2 = (TextView)convertView.findViewById(R.id.text_two_line_item_2);
				holder.tx3 = (TextView)convertView.findViewById(R.id.text_two_line_item_5);
				holder.tx4 = (TextView)convertView.findViewById(R.id.text_two_line_item_6);
				holder.tx5 = (TextView)convertView.findViewById(R.id.text_two_line_item_8);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.tx1.setText(getResources().getText(R.string.declare_declare_time));//申请时间
			holder.tx2.setText(mAffairQueryList.get(position).getUpTime());

			holder.tx3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					getResources().getDimension(R.dimen.text_size_list));
			holder.tx3.setText(getResources().getText(R.string.declareaffair_affairdetailactivity_affair_reason));//事务类型
			
			// The reason id is matched against the "Thing" user codes to find a display name. For
			// example, reason 5 against codes with ids 3 and 5 gives the name of the second code.
			mReason = mAffairQueryList.get(position).getReason();
			mFormUserCode = UserCodeDB.getInstance().getUserCode("Thing");
			UserCodeDB.getInstance().clearInstance();
			// The array is reallocated on every getView call, so only this row's slot is filled. A
			// reason with no matching code leaves it null, and tx4 then shows no text.
			mAffairTypeName = new String [mAffairQueryList.size()];
			for (int j = 0;j < mFormUserCode.size();j++) {
				if (mReason == mFormUserCode.get(j).getId()) {
					mAffairTypeName[position] = mFormUserCode.get(j).getName();
					break;
				}
			}
			
			holder.tx4.setText(mAffairTypeName[position]);
			holder.tx4.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					getResources().getDimension(R.dimen.text_size_list));
			
			
			holder.tx5.setVisibility(View.VISIBLE);
			// States 1, 2 and 3 map to not verified, verified and rejected. Any other state keeps
			// whatever text mDeclareState already held.
			if(mAffairQueryList.get(position).getState() == 1){
				mDeclareState = getResources().getString(R.string.declare_approve_state_isnot_verified);
			}else if(mAffairQueryList.get(position).getState() == 2){
				mDeclareState = getResources().getString(R.string.declare_approve_state_verified);
			}else if(mAffairQueryList.get(position).getState() == 3){
				mDeclareState = getResources().getString(R.string.declare_approve_state_reject);
			}
			holder.tx5.setText(mDeclareState);
			holder.tx5.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					getResources().getDimension(R.dimen.text_size_list));
		
			return convertView;
		}
		
		class ViewHolder{
			private TextView tx1;
			private TextView tx2;
			private TextView tx3;
			private TextView tx4;
			private TextView tx5;
		
		}	
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only these scalar fields are saved. The record list itself is not saved and is fetched
		// again by the query on recreation.
		outState.putString("mDeclareState", mDeclareState);
		outState.putInt("mReason", mReason);
		outState.putInt("mPosition", mPosition);
		outState.putBoolean("mIsChangePage", mIsChangePage);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mDeclareState = savedInstanceState.getString("mDeclareState");
		mReason = savedInstanceState.getInt("mReason");
		mPosition = savedInstanceState.getInt("mPosition");
		mIsChangePage = savedInstanceState.getBoolean("mIsChangePage");
	}
	
	
	/**
	 * Handles the delete reply. The ack value decides which message is shown.
	 */
	private class DelAffairInformer implements Informer {

		public void informer(int result, AppType appPrototol) throws IOException {

			if (mProgressDialogDel != null) {
				mProgressDialogDel.cancel();
			}
			
			
			if(result == 1){
				mDelAffairResult = (DnAttendanceReportProtocol) appPrototol;
				// For an ack of 1, the row is removed locally and the view refreshed at once. The
				// full list is then queried again, and that reply replaces the local list.
				if(mDelAffairResult != null && mDelAffairResult.getAck() == 1){//删除成功
					new WarningView().toast(mActivity, getResources()
							.getString(R.string.declareaffair_alreadydeclareaffairactivity_affair_delete_success));
					// Removal uses mDelPosition before it is reset. The list must not have changed
					// since the long press, or a different row would be removed.
					mAffairQueryList.remove(mDelPosition);
					mDelPosition = -1;
					refresh();
					
					// This follow-up query runs without a progress dialog.
					AffairProtocol.getInstance_2().startAffair(4, 0,
							mType, null,0, null, null,null, null,new QueryLeaveInformer());
					
				}else if(mDelAffairResult == null || mDelAffairResult.getAck() == 2 //删除失败
			         ||mDelAffairResult== null){
					new WarningView().toast(mActivity, getResources()
							.getString(R.string.declareaffair_alreadydeclareaffairactivity_affair_delete_fail));									
				}else if(mDelAffairResult.getAck() == 3){
					new WarningView().toast(mActivity, getResources()
							.getString(R.string.declare_alreadyregister_had_approved));
				}
						
			}else {
				new WarningView().toast(mActivity, result,null);
			}	
		}		
	}
	

}
