/*
 * Collects an overall evaluation text for a person and submits it through
 * UpManagerEvaluateProtocol with the current time and position as JSON. saveData validates the
 * text, shows a cancellable progress dialog and starts the commit. ManagerEvaluateInformer then
 * dismisses the dialog and either closes the screen or shows a warning.
 */
package com.zenvotec.crm.visit.managercheck;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.DnAckWithId;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.views.CommonContentInputActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;

/**
 * @category 业务员评价
 */
public class ManagerEvaluateActivity extends CommonContentInputActivity {
	private Dialog mProgressDialog;
	/**
	 * Read from the "mPersonId" extra, and 0 if it is absent; StaffRouteListActivity sets it under
	 * that key.
	 */
	private int mPersonId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPersonId = getIntent().getIntExtra("mPersonId", 0);
	}
	
	@Override
	public void saveData() {
		String mResult = mContentEdt.getText().toString().trim();	
		// Empty or whitespace-only input only raises a toast; nothing is sent.
		if ((null == mResult) || (0 == mResult.length())) {
			new WarningView().toast(this, 0, "请输入总体评价内容！");
		} else {			
			mProgressDialog = ProgressDialog.show(this,
	        		getResources().getString(R.string.please_wait),
		            getResources().getString(R.string.submitting));
    	    mProgressDialog.setCancelable(true);
    	    // Backing out of the dialog stops the pending commit.
    	    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
    	    	public void onCancel(DialogInterface dialog) {
    	    		UpManagerEvaluateProtocol.getInstance().stopCommit();
    	    	}
    	    });
    	    
			UpManagerEvaluateProtocol.getInstance().startCommit(mPersonId, 
					                                            mResult, 
					                                            GpsUtils.getDateTime(), 
					                                            Position.getPosJSONObject().toString(), 
					                                            new ManagerEvaluateInformer());
		}
	}

	private class ManagerEvaluateInformer implements Informer {
		public void informer(int result, AppType obj) throws IOException {
			// Dialog.cancel also invokes the cancel listener set in saveData, so stopCommit runs
			// after each response too.
			mProgressDialog.cancel();
			// Result 1 means a reply arrived as a DnAckWithId. An ack of 1 closes the screen, and
			// any other ack shows the generic failure text. Other result codes go to WarningView
			// to choose a message.
			if (result == 1) {
				DnAckWithId mResult = (DnAckWithId) obj;
				if (mResult.getAck() == 1) {
					finish();
				} else {
					new WarningView().toast(ManagerEvaluateActivity.this, getResources().getString(R.string.fail));
				}
			} else {
				new WarningView().toast(ManagerEvaluateActivity.this, result, null);
			}
		}
	}
}
