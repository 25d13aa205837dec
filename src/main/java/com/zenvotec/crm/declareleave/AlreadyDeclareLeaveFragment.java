/*
 * Lists the leave requests already declared, and lets the user edit or delete them. On start, an
 * asynchronous LeaveProtocol query fills mLeaveQueryList through QueryLeaveInformer, and the
 * adapter draws that list. Tapping a record in state 1 sends it to tab page 0 for editing and
 * switches to that page; tapping any other record opens LeaveDetailActivity. A long press asks for
 * confirmation and then sends a delete request; DelLeaveInformer removes the row when the server's
 * ack is 1. onResult takes a new or edited record back from another page and puts it at the front
 * of the list or in place of an existing row.
 */
package com.zenvotec.crm.declareleave;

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
import com.zenvotec.crm.common.OperaType;
import com.zenvotec.crm.declareaffair.AttendanceReportQueryList;
import com.zenvotec.crm.declareaffair.DnAttendanceReportProtocol;
import com.zenvotec.crm.declareaffair.DnAttendanceReportQueryProtocol;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.debug.YXLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlreadyDeclareLeaveFragment extends CommonFragment implements CallBack<OperaInfo>
{
	private LinearLayout mSmileLayout;
	private ListView mListView = null; // 请假列表
	protected List<DnAttendanceReportQueryProtocol> mLeaveQueryList = new ArrayList<DnAttendanceReportQueryProtocol>(); //已申报的请假记录
	/**
	 * mLeaveState, mLeaveTypeName and mReason are overwritten for each row that getView draws, so
	 * the values saved in onSaveInstanceState are those of the last row rendered.
	 */
	private String mLeaveState = "";
	private String mLeaveTypeName = "";
	/**
	 * Passed as the same type argument to both the query call and the delete call.
	 */
	private int mType = 2;
	private Dialog mProgressDialog;
	private Dialog mProgressDialogDel;
	private AttendanceReportQueryList mQueryLeaveResult; //保存查询的结果
	private DnAttendanceReportProtocol mDelLeaveResult; //保存删除的结果
	private int mReason;
	private ArrayList<FormUserCode> mFormUserCode;
	private AlreadyDeclaredAdapter mAdapter;
	/**
	 * Kept in a field because the confirm callback and the later DelLeaveInformer need the row
	 * index after the long-click handler has returned.
	 */
	private int mDelPosition;
	private boolean mIsChangePage = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,                          
			Bundle savedInstanceState)
	{                               
		return inflater.inflate(R.layout.common_listview2_activity, null);
	}            

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mSmileLayout = (LinearLayout)findViewById(R.id.linearlayout_smile);
		mListView = (ListView)findViewById(R.id.listview);
		// The query runs asynchronously. The adapter reads mLeaveQueryList by field on every call,
		// so it shows whatever list the informer installs later.
		queryLeaveList(savedInstanceState);
		mListView.setOnItemClickListener(itemClickListener);
		mListView.setOnItemLongClickListener(itemLongClickListener);
		resetAdapter();
	}
	
	private void queryLeaveList(Bundle savedInstanceState)
	{
		// After recreation no progress dialog is shown, but the query still runs; mProgressDialog
		// may then be null, which is why QueryLeaveInformer checks it.
		if(savedInstanceState == null) {	//仅在首次创建时显示查询进度框
			mProgressDialog = ProgressDialog.show(getActivity(),  
					getResources().getString(R.string.please_wait), getResources().getString(R.string.querying));
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog also stops the request that is still running.
					LeaveProtocol.getInstance_2().stopLeave();
				}
			});
		}
		
		// Operation code 4 with id 0 is used for the query; deletion uses code 3 and a record id.
		LeaveProtocol.getInstance_2().startLeave(4, 0, null, null, null, null, mType, 0, null, new QueryLeaveInformer());
	}

	public void resetAdapter() {
		mAdapter = new AlreadyDeclaredAdapter();
		mListView.setAdapter(mAdapter);
	}

	private void refresh() 
	{
		// A null or empty list shows the empty-state layout instead of rows.
		if (mLeaveQueryList == null  || mLeaveQueryList.size() == 0) {
			mSmileLayout.setVisibility(View.VISIBLE);	//无记录显示
		}
		else {
			mSmileLayout.setVisibility(View.GONE);
		}
		// The adapter holds no copy of the data, so this notification is enough to redraw after
		// the list is changed or replaced.
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mLeaveState",mLeaveState);
		outState.putString("mLeaveTypeName",mLeaveTypeName);
		outState.putInt("mReason",mReason);
		outState.putBoolean("mIsChangePage",mIsChangePage);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mLeaveState = savedInstanceState.getString("mLeaveState");
		mLeaveTypeName = savedInstanceState.getString("mLeaveTypeName");
		mReason = savedInstanceState.getInt("mReason");
		mIsChangePage = savedInstanceState.getBoolean("mIsChangePage");
	}

	//点击修改的时候触发
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent = new Intent();
			// State 1 is shown as not yet verified. Only such records go to page 0 for editing;
			// state 2 and every other state open the read-only detail screen.
			if(mLeaveQueryList.get(position).getState() == 1) // 当状态为已申报且未审批时才能修改
			{
				mIsChangePage = true;
				OperaInfo operaInfo = new OperaInfo();
				operaInfo.operaId = OperaType.REFRESH;
				operaInfo.putData("IsCanModify", true);
				operaInfo.putData("ModifyPosition", position);
				operaInfo.putData("LeaveInfo", mLeaveQueryList.get(position)); //传递给第一页,用于初始化数据
				// The record and its index are handed to page 0 before the switch, so that page is
				// filled with the data before it is shown.
				getTabActivity().callChildActivity(0, operaInfo);
				// This is always true at this point because the flag is set just above; it is
				// cleared right after the page switch.
				if(mIsChangePage) {
					getTabActivity().comeToPage(0); //跳到第一页
					mIsChangePage = false;
				}
			}
			else
			{
				// putExtra accepts only a Serializable or Parcelable object, so the record type
				// must be one of these.
				intent.putExtra("leavedetail", mLeaveQueryList.get(position));
				intent.setClass(getActivity(), LeaveDetailActivity.class);
				startActivity(intent);
			}
		}; 
	};     

	private AdapterView.OnItemLongClickListener itemLongClickListener = 
		new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			mDelPosition = position;
			DialogView dv = new DialogView(getActivity(), new CommonDialog.ConfirmListener() {
				@Override
				public void onClick() {
					// 进行删除操作
					mProgressDialogDel = ProgressDialog.show(getActivity(),  
							getResources().getString(R.string.please_wait), getResources().getString(R.string.submitting));
					mProgressDialogDel.setCancelable(true);
					mProgressDialogDel.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							LeaveProtocol.getInstance_2().stopLeave();
						}
					});
					// The server record id is sent, not the list position. The position stays in
					// mDelPosition so the row can be removed locally afterwards.
					LeaveProtocol.getInstance_2().startLeave(3, mLeaveQueryList.get(mDelPosition).getID(), 
							null, null, null, null, mType, 0, null, new DelLeaveInformer());
				}
			}, getResources().getString(R.string.declare_want_delete_record));
			dv.show();
			// Returning true consumes the long press, so the item-click handler does not also fire
			// for it.
			return true;
		};
	};

	private class AlreadyDeclaredAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return mLeaveQueryList.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Rows are drawn straight from mLeaveQueryList by position, so getItem is not needed
			// for display.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// Recycled views keep their ViewHolder in the tag, so findViewById runs only once for
			// each inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.common_2_line_round_listview_item, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.tx2 = (TextView) convertView.findViewById(R.id.text_two_line_item_2);
				holder.tx3 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				holder.tx4 = (TextView) convertView.findViewById(R.id.text_two_line_item_6);
				holder.tx5 = (TextView) convertView.findViewById(R.id.text_two_line_item_8);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tx1.setText(getResources().getText(R.string.declare_declare_time));
			holder.tx2.setText(mLeaveQueryList.get(position).getUpTime());
			
			holder.tx3.setText(getResources().getText(R.string.declareleave_alreadyregisterleaveactivity_type));
			holder.tx3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_list));
		
			// The reason id is looked up in the "Leave" user codes for every row. With no match,
			// tx4 is left empty.
			mReason = mLeaveQueryList.get(position).getReason();
			mLeaveTypeName = "";
			mFormUserCode = UserCodeDB.getInstance().getUserCode("Leave");	//传入的是查询条件,获取请假事由信息
			// The singleton's cache is cleared after each fetch, so every row loads the "Leave"
			// codes again.
			UserCodeDB.getInstance().clearInstance();	//清除单例模式保存的信息
			for(int i =0;i<mFormUserCode.size();i++) {
				// The first user code whose id equals the reason wins. For example, a reason of 5
				// shows the name of the first code with id 5.
				if (mReason==mFormUserCode.get(i).getId()) {
					mLeaveTypeName =mFormUserCode.get(i).getName();
					break;
				}
			};
			holder.tx4.setText(mLeaveTypeName);
			holder.tx4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_list));
		
			holder.tx5.setVisibility(View.VISIBLE);
			holder.tx5.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_list));
			// 1 maps to not verified and 2 to verified; any other value, such as 0 or 3, is shown
			// as rejected.
			if(mLeaveQueryList.get(position).getState() == 1) 
			{
				mLeaveState = getResources().getString(R.string.declare_approve_state_isnot_verified);
			}
			else if (mLeaveQueryList.get(position).getState() == 2) 
			{
				mLeaveState = getResources().getString(R.string.declare_approve_state_verified);
			}
			else
			{
				mLeaveState = getResources().getString(R.string.declare_approve_state_reject);
			}

			holder.tx5.setText(mLeaveState);
			return convertView;
		}

		class ViewHolder
		{
			TextView tx1; // 申报时间
			TextView tx2; // 具体时间
			TextView tx3; // 请假类型
			TextView tx4; // 请假类型名称
			TextView tx5; // 审批状态
		}
	}
	

	private class DelLeaveInformer implements Informer
	{
		@Override
		public void informer(int result, AppType obj) throws IOException
		{
			if(mProgressDialogDel != null) {
				mProgressDialogDel.cancel();
			}

			// Only a result of 1 means a reply arrived; any other result code is passed to
			// WarningView for its standard message.
			if (result == 1) {
				mDelLeaveResult = (DnAttendanceReportProtocol) obj;
				// Ack 1 removes the row. Ack 3 means the record was already approved, and the row
				// stays. Ack 2 or a null reply reports failure. Any other ack value shows nothing.
				if(mDelLeaveResult != null && mDelLeaveResult.getAck() == 1) // 表示ack == true 删除成功。
				{
					new WarningView().toast(getActivity(), 
							getResources().getString(R.string.declareleave_alreadyregisterleaveactivity_leave_delete_success));
					// The row is removed by the index saved at long-press time, and then the
					// empty-state view and the list are updated.
					mLeaveQueryList.remove(mDelPosition);
					refresh();
				}
				else if (mDelLeaveResult != null && mDelLeaveResult.getAck() == 3){
					YXLog.v("AlreadyDeclareLeave",  "getAck ="+mDelLeaveResult.getAck());
					new WarningView().toast(getActivity(), 
							getResources().getString(R.string.declare_alreadyregister_had_approved));
				}
				else if (mDelLeaveResult == null || mDelLeaveResult.getAck() == 2){ // 表示ack == false 或者mDelLeaveResult == null,删除失败。
					new WarningView().toast(getActivity(), 
							getResources().getString(R.string.declareleave_alreadyregisterleaveactivity_leave_delete_fail));
				}
			}
			else {
				new WarningView().toast(getActivity(), result, null);
			}
		}
	}
	

	private class QueryLeaveInformer implements Informer
	{
		@Override
		public void informer(int result, AppType obj) throws IOException
		{
			// The dialog is null when the fragment was recreated, because no dialog is shown in
			// that case.
			if(mProgressDialog != null) {
				mProgressDialog.cancel();
			}

			if (result == 1) {
				mQueryLeaveResult = (AttendanceReportQueryList) obj;
				if(mQueryLeaveResult != null) // 查询成功
				{
					// The list reference is replaced as a whole rather than filled in place;
					// getCount reads the field, so the new list is what gets drawn.
					mLeaveQueryList = mQueryLeaveResult.getArrayList();
					refresh();
				}
				else if (mQueryLeaveResult == null){ 
					new WarningView().toast(getActivity(), 
							getResources().getString(R.string.declareleave_alreadydeclareleaveactivity_leave_query_fail));
				}				
			}
			else {
				new WarningView().toast(getActivity(), result, null);
			}
		}
	}

	@Override
	public void onError(Exception e) {
	}
	
	@Override
	public void onResult(OperaInfo result) {
		// Only REFRESH changes the list, but refresh runs for every operation.
		switch(result.operaId) {
			case REFRESH:
				boolean addLeave = false;
				int position = 0;
				DnAttendanceReportQueryProtocol leaveInfo = (DnAttendanceReportQueryProtocol) result.getObject("NewLeave");
				addLeave = result.getBoolean("IsAdd");
				if(addLeave)
				{
					// Inserting at index 0 puts the new record first. With three rows, the new one
					// becomes row 0 and the old rows move to indexes 1 to 3.
					mLeaveQueryList.add(0,leaveInfo);
				}
				else
				{
					// An edit replaces the row at the index passed under "Position" and keeps the
					// list length the same.
					position = result.getInt("Position");
					mLeaveQueryList.set(position, leaveInfo);
				}
				break;
			default:
				break;
		}
		refresh();
	}
}
