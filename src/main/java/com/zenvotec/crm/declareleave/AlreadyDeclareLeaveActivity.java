/*
 * Shows the user's already-declared leave records as a list loaded from the server through
 * LeaveProtocol, and lets the user act on them. QueryLeaveInformer fills mLeaveQueryList, which
 * AlreadyDeclaredAdapter draws, and refresh redraws it together with the empty-state layout.
 * Tapping a record in state 1 hands its position to the sibling LeaveActivity in the parent
 * LeaveDeclareGroupActivity and switches tabs. Tapping any other record opens LeaveDetailActivity.
 * A long press asks for confirmation and sends a delete request for that record's ID, and
 * DelLeaveInformer removes the row at mDelPosition when the server acknowledges it.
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
import com.zenvotec.crm.declareaffair.AttendanceReportQueryList;
import com.zenvotec.crm.declareaffair.DnAttendanceReportProtocol;
import com.zenvotec.crm.declareaffair.DnAttendanceReportQueryProtocol;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.debug.YXLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlreadyDeclareLeaveActivity extends UniversalUIActivity {
    private ListView mListView;
    private LinearLayout mSmileLayout;
    
	private ArrayList<FormUserCode> mFormUserCode;
	
    private AlreadyDeclaredAdapter mAdapter;
    // 查询请假数据结果
    private AttendanceReportQueryList mQueryLeaveResult;
    // 删除请假数据结果
    private DnAttendanceReportProtocol mDelLeaveResult;

    /**
     * Backing list for the adapter. It starts empty so getCount is 0 before the query returns, and
     * the query result replaces it as a whole.
     */
    protected List<DnAttendanceReportQueryProtocol> mLeaveQueryList = new ArrayList<DnAttendanceReportQueryProtocol>();
    /**
     * mReason, mLeaveState and mLeaveTypeName are scratch values that getView overwrites for each
     * row, so they hold whatever the most recently drawn row produced.
     */
    private int mReason;
    private String mLeaveState = "";
    private String mLeaveTypeName = "";
    /**
     * Passed unchanged as the same argument to both the query request and the delete request.
     */
    private int mType = 2;
    // 标识是否切换页面
    private boolean mIsChangePage = false;
    // 查询数据
    private Dialog mProgressDialog;
    // 删除数据
    private Dialog mProgressDialogDel;
    // 删除条目的位置
    private int mDelPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutAndTitle(R.layout.common_listview2_activity, 0, 0, null, null);
        mSmileLayout = (LinearLayout) findViewById(R.id.linearlayout_smile);
        mListView = (ListView) findViewById(R.id.listview);
        // The query is sent on every creation, but the progress dialog only appears on a fresh
        // start, not when the activity is recreated from saved state.
        queryLeaveList(savedInstanceState);
        mListView.setOnItemClickListener(itemClickListener);
        mListView.setOnItemLongClickListener(itemLongClickListener);
        // The adapter is created once and reads mLeaveQueryList through the field on each call, so
        // refresh only needs notifyDataSetChanged even after the query replaces the list.
        resetAdapter();
    }

    private void queryLeaveList(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mProgressDialog = ProgressDialog.show(AlreadyDeclareLeaveActivity.this,
                    getResources().getString(R.string.please_wait),
                    getResources().getString(R.string.querying));
            // A cancelable dialog lets the user back out, and cancelling it asks LeaveProtocol to
            // stop the pending request.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                	LeaveProtocol.getInstance_2().stopLeave();
                }
            });
        }
        // Starts the list request, and its reply is delivered to QueryLeaveInformer.
        LeaveProtocol.getInstance_2().startLeave(4, 0, null, null, null, null,
                mType, 0, null, new QueryLeaveInformer());
    }

    private class QueryLeaveInformer implements Informer {

        @Override
        public void informer(int result, AppType obj) throws IOException {
            // The dialog is dismissed before any outcome is handled. It is null when the activity
            // was recreated from saved state, because no dialog was shown then.
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            // Result 1 is the success path. Any other code is passed to WarningView, which shows
            // the message for that code.
            if (result == 1) {
                mQueryLeaveResult = (AttendanceReportQueryList) obj;
                if (mQueryLeaveResult != null) {
                    mLeaveQueryList = mQueryLeaveResult.getArrayList();
                    refresh();
                } else if(mQueryLeaveResult == null) {
                    new WarningView().toast(AlreadyDeclareLeaveActivity.this,
                            getResources().getString(
                                    R.string.declareleave_alreadydeclareleaveactivity_leave_query_fail));
                }
            } else {
                new WarningView().toast(AlreadyDeclareLeaveActivity.this, result, null);
            }
        }
    }

    private class AlreadyDeclaredAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mLeaveQueryList.size();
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
            // Rows are recycled: the five TextViews are looked up once per inflated view and
            // cached in the ViewHolder tag, so reused views skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(AlreadyDeclareLeaveActivity.this).inflate(
                        R.layout.common_2_line_round_listview_item, null);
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
            // 申报时间
            holder.tx1.setText(getResources().getText(R.string.declare_declare_time));
            holder.tx2.setText(mLeaveQueryList.get(position).getUpTime());

            holder.tx3.setText(getResources().getText(
                    R.string.declareleave_alreadyregisterleaveactivity_type));
            holder.tx3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                    R.dimen.text_size_list));

            // The reason ID is matched against the "Leave" user codes on every row. If nothing
            // matches, mLeaveTypeName is "" for this row.
            mReason = mLeaveQueryList.get(position).getReason();
             mFormUserCode = UserCodeDB.getInstance().getUserCode("Leave");
             UserCodeDB.getInstance().clearInstance();
             // The name is reset before the search so that a row with no matching code does not
             // show the previous row's type.
             mLeaveTypeName = "";
             for(int i=0;i < mFormUserCode.size();i++){
	        	 if(mReason == mFormUserCode.get(i).getId()){
		        	 mLeaveTypeName = mFormUserCode.get(i).getName();  
		        	 break;
	    	 }
	    }
            holder.tx4.setText(mLeaveTypeName);
            holder.tx4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                    R.dimen.text_size_list));

            holder.tx5.setVisibility(View.VISIBLE);
            holder.tx5.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                    R.dimen.text_size_list));
            // State 1 shows not verified and 2 shows verified. Every other value, including 0 or
            // an unknown code, falls through to rejected.
            if (mLeaveQueryList.get(position).getState() == 1) {
                mLeaveState = getResources().getString(
                        R.string.declare_approve_state_isnot_verified);
            } else if (mLeaveQueryList.get(position).getState() == 2) {
                mLeaveState = getResources().getString(R.string.declare_approve_state_verified);
            } else {
                mLeaveState = getResources().getString(R.string.declare_approve_state_reject);
            }

            holder.tx5.setText(mLeaveState);
            return convertView;
        }

        class ViewHolder {
            TextView tx1;
            TextView tx2;
            TextView tx3;
            TextView tx4;
            TextView tx5;
        }
    }

    public void resetAdapter() {
        mAdapter = new AlreadyDeclaredAdapter();
        mListView.setAdapter(mAdapter);
    }

    public void refresh() {
        // A null or empty list shows the smile layout in place of rows, and the adapter is
        // notified in both cases so the rows drawn match the list.
        if (mLeaveQueryList == null || mLeaveQueryList.size() == 0) {
            mSmileLayout.setVisibility(View.VISIBLE);
        } else {
            mSmileLayout.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // Only state-1 records go back to the entry tab for editing. For example, a state-2
            // record at position 3 opens LeaveDetailActivity with that record under the
            // "leavedetail" key.
            if (mLeaveQueryList.get(position).getState() == 1) {
                mIsChangePage = true;
                
                // Relies on being hosted by LeaveDeclareGroupActivity with the entry page
                // registered under the id "test1". In any other host the cast fails.
                LeaveDeclareGroupActivity leavedeclareGroupActivity = (LeaveDeclareGroupActivity) getParent();
                LeaveActivity impLeaveActivity = (LeaveActivity) (leavedeclareGroupActivity
                        .getLocalActivityManager()).getActivity("test1");
                // Only the row position is handed over. mIsCanModify and mModifyPosition are set
                // before refresh so the sibling redraws using them.
                impLeaveActivity.mIsCanModify = true;
                impLeaveActivity.mModifyPosition = position;
                impLeaveActivity.refresh();
                // mIsChangePage was set just above, so the switch to page 0 always happens here
                // and the flag is then cleared again.
                if (mIsChangePage) {
                    leavedeclareGroupActivity.comeToPage0();
                    mIsChangePage = false;
                }
            } else {
                intent.putExtra("leavedetail", mLeaveQueryList.get(position));
                intent.setClass(AlreadyDeclareLeaveActivity.this, LeaveDetailActivity.class);
                AlreadyDeclareLeaveActivity.this.startActivity(intent);
            }
        }
    };
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is kept in a field because the confirm callback and DelLeaveInformer
            // run later and both need it, one to find the record's ID and the other to remove the
            // row.
            mDelPosition = position;
            DialogView dv = new DialogView(AlreadyDeclareLeaveActivity.this,
                    new DialogView.ConfirmListener() {
                        @Override
                        public void onClick() {
                            mProgressDialogDel = ProgressDialog
                                    .show(AlreadyDeclareLeaveActivity.this,
                                            getResources().getString(R.string.please_wait),
                                            getResources().getString(R.string.submitting));
                            mProgressDialogDel.setCancelable(true);
                            mProgressDialogDel.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface arg0) {
                                    LeaveProtocol.getInstance_2().stopLeave();
                                }
                            });
                            // Sends the delete request with the record's server ID, and the reply
                            // arrives in DelLeaveInformer.
                            LeaveProtocol.getInstance_2().startLeave(
                                    3,
                                    mLeaveQueryList.get(mDelPosition).getID(),
                                    null, null, null, null, mType, 0, null,
                                    new DelLeaveInformer());
                        }
                    }, getResources().getString(R.string.declare_want_delete_record));
            dv.show();
            // Returning true consumes the long press.
            return true;
        }
    };

    private class DelLeaveInformer implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (mProgressDialogDel != null) {
                mProgressDialogDel.cancel();
            }
            // Ack 1 removes the row locally. Ack 3 shows the already-approved message and keeps
            // the row. A null reply or ack 2 shows a failure, and any other ack value shows
            // nothing.
            if (result == 1) {
                mDelLeaveResult = (DnAttendanceReportProtocol) obj;
                if (mDelLeaveResult != null && mDelLeaveResult.getAck() == 1) {
                    new WarningView().toast(
                            AlreadyDeclareLeaveActivity.this,
                            getResources().getString(
                                    R.string.declareleave_alreadyregisterleaveactivity_leave_delete_success));
                    // Removing by mDelPosition assumes the list is unchanged since the long press.
                    // refresh then updates both the empty view and the rows.
                    mLeaveQueryList.remove(mDelPosition);
                    refresh();
                } else if (mDelLeaveResult != null && mDelLeaveResult.getAck() == 3) {
                    YXLog.v("AlreadyDeclareLeave", "getAck =" + mDelLeaveResult.getAck());
                    new WarningView().toast(AlreadyDeclareLeaveActivity.this,
                            getResources().getString(R.string.declare_alreadyregister_had_approved));
                } else if (mDelLeaveResult == null || mDelLeaveResult.getAck() == 2) {
                    new WarningView().toast(
                            AlreadyDeclareLeaveActivity.this,
                            getResources().getString(
                                    R.string.declareleave_alreadyregisterleaveactivity_leave_delete_fail));
                }
            } else {
                new WarningView().toast(AlreadyDeclareLeaveActivity.this, result, null);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mLeaveState", mLeaveState);
        outState.putString("mLeaveTypeName", mLeaveTypeName);
        outState.putInt("mReason", mReason);
        outState.putBoolean("mIsChangePage", mIsChangePage);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so the restored scratch values last only until the adapter
        // next draws a row.
        super.onRestoreInstanceState(savedInstanceState);
        mLeaveState = savedInstanceState.getString("mLeaveState");
        mLeaveTypeName = savedInstanceState.getString("mLeaveTypeName");
        mReason = savedInstanceState.getInt("mReason");
        mIsChangePage = savedInstanceState.getBoolean("mIsChangePage");
    }
}
