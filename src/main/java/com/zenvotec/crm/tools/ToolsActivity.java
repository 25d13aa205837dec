/*
 * Builds and drives the tools menu screen. loadData fills mDatas with four sections of rows, and
 * the scroll view reads them with this activity as its data source and delegate.
 * didSelectRowAtIndexPath turns each (section, row) tap into an activity launch, a toast, or a
 * preference toggle. The program-update row runs a login check through ManualLoginProtocol behind
 * a progress dialog, and ManualLoginCheckInformer routes the answer. A separate system-update path
 * uses UpdateProtocol and SysUpdateInformer, which reissues requests chunk by chunk, shows
 * progress, and hands a finished zip to the application.
 */
package com.zenvotec.crm.tools;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Version;
import com.zenvotec.crm.login.DnLoginCheckAckProtocol;
import com.zenvotec.crm.login.ManualLoginProtocol;
import com.zenvotec.crm.update.DnUpdateProtocol;
import com.zenvotec.crm.update.UpdateActivity;
import com.zenvotec.crm.update.UpdateDialog;
import com.zenvotec.crm.update.UpdateProtocol;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

public class ToolsActivity extends BaseActivity {
	
	/**
	 * Progress dialog for the program-update check. ManualLoginCheckInformer cancels it on any
	 * answer, and a user cancel calls stopLoginCheck.
	 */
	private Dialog mUpdateDialog;	
	/**
	 * System-update dialog. openProgressDialog fills it and the three view fields below, so it
	 * must run before SysUpdateInformer's progress branches touch those views.
	 */
	private UpdateDialog mSysUpdateDialog;
	private TextView mTxtFinished;
	private TextView mTxtTotal;	
	private ProgressBar mProgressBar;
	/**
	 * Written to and read back from the saved instance state under the keys "seq" and "offset".
	 */
	private int mSeq, mOffset;
	/**
	 * Server passed to every system-update request made from this class.
	 */
	private static final String mSysUpdateUrl = "http://203.0.113.1:10001";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The title bar's back button only finishes the activity, and the right-side listener is
		// null.
		initLayoutAndTitle(getResources().getString(R.string.tools_toolsactivity_more), "", new YXOnClickListener(){

			@Override
			public void onNewClick(View v) {

				finish();
			}			
		},null);
		// Rows must be in mDatas before the scroll view is bound, because binding makes this
		// activity its data source.
		loadData();
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Row order here defines the (section, row) indexes that didSelectRowAtIndexPath tests, so
	 * moving or adding a row means changing both methods.
	 */
	private void loadData() {
		LinkedList<BaseData> data1 = new LinkedList<BaseData>();
		data1.add(new BaseData(getResources().getString(
				R.string.tools_toolsactivity_ver_message), "",
				R.drawable.imageview_arrow, R.layout.base_text_bg_change_item));
		data1.add(new BaseData(getResources().getString(
				R.string.tools_toolsactivity_program_update), "",
				R.drawable.imageview_arrow, R.layout.base_text_bg_change_item));
		data1.add(new BaseData(getResources().getString(
				R.string.tools_toolsactivity_flow), "",
				R.drawable.imageview_arrow, R.layout.base_text_bg_change_item));
		LinkedList<BaseData> data2 = new LinkedList<BaseData>();
		data2.add(new BaseData(getResources().getString(
				R.string.tools_toolsactivity_satellite_status), "",
				R.drawable.imageview_arrow, R.layout.base_text_bg_change_item));
		LinkedList<BaseData> data3 = new LinkedList<BaseData>();
		data3.add(new BaseData(getResources().getString(
				R.string.tools_toolsactivity_baseinfo_update), "",
				R.drawable.imageview_arrow, R.layout.base_text_bg_change_item));		
		data3.add(new BaseData(getResources().getString(
				R.string.tools_toolsactivity_uploadList), "",
				R.drawable.imageview_arrow, R.layout.base_text_bg_change_item));
		data3.add(new BaseData(getResources().getString(
				R.string.tools_toolsactivity_modify_pwd), "",
				R.drawable.imageview_arrow, R.layout.base_text_bg_change_item));
		data3.add(new BaseData(getResources().getString(
		R.string.tools_toolsactivity_print_setting), "",
		R.drawable.imageview_arrow, R.layout.base_text_bg_change_item));
		data3.add(new BaseData(getResources().getString(
				R.string.tools_toolsactivity_wifi), "",
				R.drawable.imageview_arrow, R.layout.base_text_bg_change_item));
		LinkedList<BaseData> data4 = new LinkedList<BaseData>();
	    // Switch rows show the stored state through their icon. A stored map switch of 0 shows the
	    // off icon, and any other value shows the on icon.
	    if(PrefsSys.getBaiduMapSwitch() == 0){
	    	data4.add(new BaseData(getResources().getString(
					R.string.tools_toolsactivity_baidumap_setting), "",
					R.drawable.switch_off, R.layout.base_text_bg_change_item));
	    }
	    else {
	    	data4.add(new BaseData(getResources().getString(
					R.string.tools_toolsactivity_baidumap_setting), "",
					R.drawable.switch_on, R.layout.base_text_bg_change_item));
	    }
	    
	    if(PrefsSys.getIsZenvotecCamera() == false){
	    	data4.add(new BaseData(getResources().getString(
					R.string.tools_toolsactivity_yaxoncamera_setting), "",
					R.drawable.switch_off, R.layout.base_text_bg_change_item));
	    }
	    else{
	    	data4.add(new BaseData(getResources().getString(
					R.string.tools_toolsactivity_yaxoncamera_setting), "",
					R.drawable.switch_on, R.layout.base_text_bg_change_item));
	    }
	    
	    // Third row of section 3, which opens CityListActivity when tapped.
	    data4.add(new BaseData("百度地图下载", "", R.drawable.imageview_arrow, R.layout.base_text_bg_change_item));
			
		mDatas.add(data1);
		mDatas.add(data2);
		mDatas.add(data3);
		mDatas.add(data4);	
	}	
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath){
		// For example, the satellite-status row arrives as section 1, row 0, and the Wi-Fi row as
		// section 2, row 4.
		int position = indexPath.getRow();
		
		if(indexPath.getSection() == 0){
			if(position == 0){
				Intent intent = new Intent(this, AboutActivity.class);
				startActivity(intent);
			}
			else if(position == 1){
				// No version check starts unless HardWare.isStorageEnough(20) passes. Otherwise a
				// no-space toast is shown and the method returns.
				if(!HardWare.isStorageEnough(20)){
					WarningView warningView = new WarningView();
					warningView.toast(this, getResources().getString(R.string.result_updatenospace));
					return;
				}
				mUpdateDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait),getResources().getString(R.string.tools_toolsactivity_search_new_version));
				mUpdateDialog.setCancelable(true);
				mUpdateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						ManualLoginProtocol.getInstance().stopLoginCheck();
					}
				});
				// Passes true and the stored user name and password, and the result comes back
				// through ManualLoginCheckInformer.
				ManualLoginProtocol.getInstance().startLoginCheck(true, PrefsSys.getUserName(), PrefsSys.getPassword(), 
						new ManualLoginCheckInformer());
			}
			else if(position == 2){
				Intent intent = new Intent(this, FlowCountActivity.class);
				startActivity(intent);
			}
		}
		else if(indexPath.getSection() == 1){
			if(position == 0){
				Intent intent = new Intent(this, SatelliteStatusActivity.class);
				startActivity(intent);
			}
		}
		else if(indexPath.getSection() == 2){
			if(position == 0){
				// Base-info update is blocked with a toast until the parser-finished flag is set.
				if(PrefsSys.getIsBaseInfoParserFinish() == false)
				{
					WarningView warningView = new WarningView();
					warningView.toast(this, "基础信息正在更新中...");
					return;
				}
				else{
					Intent intent = new Intent(this, UpdateBaseinfoActivity.class);
					startActivity(intent);
				}
			}
			else if(position == 1){
				Intent intent = new Intent(this, UploadListActivity.class);
				startActivity(intent);
			}
			else if(position == 2){
				// Password change opens only when the web-login flag is set. Otherwise an offline
				// hint is toasted.
				if(PrefsSys.getIsWebLogin() == false){
					WarningView warningView = new WarningView();
					warningView.toast(this, getResources().getString(R.string.tools_toolsactivity_modify_pwd_offline_cue));
				}
				else {
					Intent intent = new Intent(this, ModifyPwdActivity.class);
					startActivity(intent);
				}
			}
			else if(position == 3){
					Intent intent = new Intent(this, PrinterSettingActivity.class);
					startActivity(intent);
			}
			else if(position == 4){
				// Opens the system Wi-Fi settings screen through its action string.
				Intent intent = new Intent("android.settings.WIFI_SETTINGS");
				startActivity(intent);
			}
		}
		else if(indexPath.getSection() == 3){
			if(position == 0){
		    	// Toggle pattern: replace the row in mDatas.get(3) with the opposite icon, then
		    	// write the flipped value. Keeping the list and the preference in step means a
		    	// later loadData shows the same state.
		    	if(PrefsSys.getBaiduMapSwitch() == 0){
		    		mDatas.get(3).set(position, new BaseData(getResources().getString(
							R.string.tools_toolsactivity_baidumap_setting), "",
							R.drawable.switch_on, R.layout.base_text_bg_change_item));
		    		PrefsSys.setBaiduMapSwitch(1);
		    	}
		    	else {
		    		mDatas.get(3).set(position, new BaseData(getResources().getString(
							R.string.tools_toolsactivity_baidumap_setting), "",
							R.drawable.switch_off, R.layout.base_text_bg_change_item));
		    		PrefsSys.setBaiduMapSwitch(0);
		    	}
			}
			// This is a plain if rather than else-if, but each position still matches only one
			// branch.
			if(position == 1){
				if(PrefsSys.getIsZenvotecCamera() == true){
					mDatas.get(3).set(position, new BaseData(getResources().getString(
							R.string.tools_toolsactivity_yaxoncamera_setting), "",
							R.drawable.switch_off, R.layout.base_text_bg_change_item));
					PrefsSys.setIsZenvotecCamera(false);
				}
				else{
					mDatas.get(3).set(position, new BaseData(getResources().getString(
							R.string.tools_toolsactivity_yaxoncamera_setting), "",
							R.drawable.switch_on, R.layout.base_text_bg_change_item));
					PrefsSys.setIsZenvotecCamera(true);
				}
			}
			if (position == 2) {
				Intent intent = new Intent(this, CityListActivity.class);
				startActivity(intent);
			}
			// Refresh runs for every section-3 tap, the city-list row included, so a toggled icon
			// is redrawn.
			mScrollView.refresh();
		}
	}
	
	@Override 
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Saves the two counters so onRestoreInstanceState can put them back after the activity is
		// recreated.
		outState.putInt("seq", mSeq);
		outState.putInt("offset", mOffset);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		mSeq =savedInstanceState.getInt("seq");
		mOffset = savedInstanceState.getInt("offset");
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(mUpdateDialog != null) {
			mUpdateDialog.cancel();
			mUpdateDialog = null;
		}
		if(mSysUpdateDialog != null) {
			mSysUpdateDialog.cancel();
			mSysUpdateDialog = null;
		}
	}
	
	/**
	 * Receives the login-check result for the program-update row.
	 */
	private class ManualLoginCheckInformer implements Informer {
		
		@Override
		public void informer(int result, AppType appResult) throws IOException {

			// The wait dialog is cancelled first, whatever the result. Only result 1 is treated as
			// a usable answer.
			mUpdateDialog.cancel();
			if(result == 1){
				DnLoginCheckAckProtocol loginCheckAckResult = (DnLoginCheckAckProtocol) appResult;
				if (loginCheckAckResult != null
						&& loginCheckAckResult.getNewVersionNodeNum() > 0) {
					Intent intent = new Intent(ToolsActivity.this, UpdateActivity.class);
					intent.putExtra("Dn_LoginCheckAck", loginCheckAckResult);
					startActivity(intent);
				} else {
					WarningView warningView = new WarningView();
					warningView.toast(ToolsActivity.this,
							R.string.tools_toolsactivity_latest_ver_cue);
				}
			}
			else
			{
				WarningView warningView = new WarningView();
				// Any other result code is passed straight to the warning toast.
				warningView.toast(ToolsActivity.this, result, null);
			}
		}
	}
	
    /**
     * Resolves both paths canonically and requires the target to sit strictly below the update
     * directory. For example, "../x.zip" resolves outside it and returns false, and the directory
     * itself fails because of the separator suffix.
     */
    private static boolean isInUpdateDir(String fileName) throws IOException {
    	File base = new File(Constant.UPDATE_DIR).getCanonicalFile();
    	File target = new File(Constant.UPDATE_DIR + fileName).getCanonicalFile();
    	return target.getPath().startsWith(base.getPath() + File.separator);
    }
    
    /**
     * Creates the system-update dialog and caches its progress bar and text views. Its button
     * cancels the dialog and calls stopUpdate.
     */
    private void openProgressDialog() { 
    	mSysUpdateDialog = new UpdateDialog(ToolsActivity.this, new YXOnClickListener(){

			@Override
			public void onNewClick(View v) {
				if(mSysUpdateDialog != null){
					mSysUpdateDialog.cancel();
				}
				UpdateProtocol.getInstance().stopUpdate();
			}
        	
        });

    	mSysUpdateDialog.setCancelable(true); 
        mProgressBar =(ProgressBar)mSysUpdateDialog.findViewById(R.id.progressbar);
        mTxtFinished = (TextView)mSysUpdateDialog.findViewById(R.id.text_finished);
        mTxtTotal = (TextView)mSysUpdateDialog.findViewById(R.id.text_total);        
    }
    
	/**
	 * Handles each system-update reply. reqType 1 is the version query, and reqType 2 carries
	 * download progress or completion, shown by ackType.
	 */
	private class SysUpdateInformer implements Informer {

		@Override
		public void informer(int result, AppType appResult) throws IOException {

			DnUpdateProtocol updateResult = (DnUpdateProtocol)appResult;
			int reqType = updateResult.getReqType();
			byte ackType = updateResult.getAckType();
			// A query reply whose ackType is not 1 closes the wait dialog and reports that the
			// system is current.
			if(reqType == 1 && ackType != 1){		
				if(mUpdateDialog != null) {
					mUpdateDialog.dismiss();
				}
				WarningView warningView = new WarningView();
				warningView.toast(ToolsActivity.this,
						R.string.tools_toolsactivity_latest_sys_ver);
			}
			else {
				// The protocol's current index selects the entry in the reply's update list. It is
				// read before the branches below, so the list must hold that index even for the
				// final error branch.
				byte index = UpdateProtocol.getInstance().getIndex();
				int updateFileSize = updateResult.getUpdateList().get(index).getFileSize();
				if(reqType == 1 && ackType == 1){
					if(mUpdateDialog != null) {
						mUpdateDialog.dismiss();
					}
					String hint = getResources()
					.getString(R.string.tools_toolsactivity_latest_newsys_ver);
					// Asks for confirmation. On confirm, the progress dialog is built before the
					// first reqType 2 request, so its views exist when progress replies arrive.
					new DialogView(ToolsActivity.this, new DialogView.ConfirmListener() {
						
						@Override
						public void onClick() {

							openProgressDialog();
							String sysVersion = Version.getSystemVersion();
							UpdateProtocol.getInstance().startUpdate((byte)2,
							sysVersion,mSysUpdateUrl,
							new SysUpdateInformer());
							mTxtTotal.setText("0");
						}
					}, new DialogView.CancelListener() {
						
						@Override
						public void onClick() {
							if(mSysUpdateDialog != null){
								mSysUpdateDialog.cancel();
							}
						}
					},hint, false).show();
				}else if(reqType == 2 && ackType == 4){
					// Texts show kilobytes and the bar shows a percent. The long cast keeps
					// recvLen*100 from overflowing int. For example, 51200 of 204800 bytes gives
					// 50 and 200 KB, with progress 25.
					mTxtFinished.setText(String.valueOf(updateResult
							.getRecvLen() / 1024));
					mTxtTotal.setText(String.valueOf(updateFileSize / 1024));
					mProgressBar.setProgress((int) ((long) updateResult.getRecvLen() * 100 /updateFileSize));
					String sysVersion = Version.getSystemVersion();
					// Each ackType 4 reply triggers the next request with a fresh informer, so the
					// download continues one reply at a time until ackType 1.
					UpdateProtocol.getInstance()
							.startUpdate((byte) 2, sysVersion,
									mSysUpdateUrl, new SysUpdateInformer());
				}
				else if(reqType == 2 && ackType == 1){
					mTxtFinished.setText(String.valueOf(updateResult.getRecvLen()/1024));
					mTxtTotal.setText(String.valueOf(updateFileSize/1024));
					mProgressBar.setProgress((int) ((long) updateResult.getRecvLen() * 100/updateFileSize));
					if(mSysUpdateDialog != null) {
						mSysUpdateDialog.cancel();
					}
					String updateFileName = updateResult.getUpdateList().get(index).getFileName();
					// Only a name ending in ".zip" that resolves inside the update directory is
					// installed. Any other name gets toast code 202.
					if(updateFileName.endsWith(".zip") && isInUpdateDir(updateFileName)){	
						File dir = new File(Constant.SYS_UPDATE_DIR);
						if(!dir.exists())
						{
							dir.mkdirs();
						}
						String srcFileName = Constant.UPDATE_DIR + updateFileName;
						String destFileName = Constant.SYS_UPDATE_DIR + "update.zip";
						// The old update.zip is deleted before the copy, and the source is removed
						// afterwards, so only the new package remains before sysUpdate is called.
						FileManager.deleteFile(destFileName);
						FileManager.copyFile(srcFileName, destFileName);
						FileManager.deleteFile(srcFileName);
						CrmApplication.getApp().sysUpdate();
					}
					else {
						WarningView warningView = new WarningView();
						warningView.toast(ToolsActivity.this, 202,
								null);
					}
				}
				else {
					// Any other reqType/ackType pair closes the progress dialog and toasts the
					// informer's result code.
					if(mSysUpdateDialog != null) {
						mSysUpdateDialog.cancel();
					}
					WarningView warningView = new WarningView();
					warningView.toast(ToolsActivity.this, result,
							null);
				}
			}
		}
	}
	
}
