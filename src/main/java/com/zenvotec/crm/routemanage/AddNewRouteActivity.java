/*
 * Collects a route code and name, lets the user pick the route's shops, and submits the new route
 * to the server. The form lives in mDatas: section 0 holds the code (row 0) and name (row 1) edit
 * rows, and section 1 holds one row that opens shop picking. On submit, the shop ids are read from
 * RouteDB by route name and sent with the code and name through RouteProtocol. AddNewRouteInformer
 * then writes the server's id back to RouteDB. onResume closes the screen once the entered code
 * has a positive route id in RouteDB.
 */
package com.zenvotec.crm.routemanage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.RouteDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;

import java.io.IOException;
import java.util.LinkedList;

public class AddNewRouteActivity extends BaseActivity
{
    private Dialog mProgressDialog;	// 进度提示框
    private DnRouteProtocol mAddNewRouteResult;	// 新增线路结果
    /**
     * Built in setListener, which onCreate must call before initInsideButton, or the submit button
     * would get a null listener.
     */
    private YXOnClickListener mCommitListener;
    /**
     * Set at submit time and read again in the reply handler, so the row stored in RouteDB carries
     * the same shop ids that were sent.
     */
    private String mShopIds = "";

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// setListener runs before the button is built, and loadData fills mDatas before the scroll
		// view is given this activity as its data source.
		super.onCreate(savedInstanceState);
		
		// 初始化主视图
		initLayoutAndTitle(R.string.routemanage_add_new_route, 0, 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 弹出对话框提醒用户是否已经新建线路,假如没新建则删除RouteDB表
						if ( !mDatas.get(0).get(0).mContent.equals("") || !mDatas.get(0).get(1).mContent.equals("") ) {
                            String msgHint = getResources().getString(
                            		R.string.routemanage_addnewrouteactivity_confirm_no_newroute);
							new DialogView(AddNewRouteActivity.this, 
									new DialogView.ConfirmListener() {
										@Override
										public void onClick() {
											RouteDB.getInstance().deleteData(-1);
											AddNewRouteActivity.this.finish();
										}
									}, msgHint).show();
						} else {
							AddNewRouteActivity.this.finish();
						}
					}
				}, null);
		
		// 设置监听器
		setListener();
		
		// 初始化bottom button
		initInsideButton(0, null, R.string.submit, mCommitListener, 
				0 ,null);

		loadData();
		
		// 设置数据源、代理
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// Returning true marks the back key as handled here. Every other key falls through to the
		// base class.
		boolean result = true;
		
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// 弹出对话框提醒用户是否已经新建线路,假如没新建则删除RouteDB表
			if ( !mDatas.get(0).get(0).mContent.equals("") || !mDatas.get(0).get(1).mContent.equals("") ) {
                String msgHint = getResources().getString(
                		R.string.routemanage_addnewrouteactivity_confirm_no_newroute);
				new DialogView(this, new DialogView.ConfirmListener() {
									@Override
									public void onClick() {
										RouteDB.getInstance().deleteData(-1);
										AddNewRouteActivity.this.finish();
									}
								}, msgHint).show();
			} else {
				finish();
			}
			break;
			
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		
		return result;
    }
    
	/********************************* 设置监听器  **********************************/
	private void setListener() 
	{
		mCommitListener = new YXOnClickListener() {			
			@Override
			public void onNewClick(View v) {
				commit();
			}
		};
	}

	/********************************* 网络交互  **********************************/
	// 发出网络请求
	private void commit() 
	{
		// 检测字段合法性
		if (mDatas.get(0).get(1).mContent.length() == 0) {
			new WarningView().toast(this, 
					getResources().getString(R.string.routemanage_addnewrouteactivity_no_routename_hint));
			return;
		} else if ( RouteDB.getInstance().isHasSameRoute(mDatas.get(0).get(0).mContent, null) 
				&& !RouteDB.getInstance().isHasNoCommitRoute()
				&& !mDatas.get(0).get(0).mContent.equals("") ) {
			// 假如表中已存在相同的线路代码则不允许添加
			new WarningView().toast(this, 
					getResources().getString(R.string.routemanage_addnewrouteactivity_routecode_hint));
			return;
		} else if ( RouteDB.getInstance().isHasSameRoute(null, mDatas.get(0).get(1).mContent) 
				&& !RouteDB.getInstance().isHasNoCommitRoute() ) {
			// 假如表中已存在相同的线路名称则不允许添加
			new WarningView().toast(this, 
					getResources().getString(R.string.routemanage_addnewrouteactivity_routename_hint));
			return;
		}

		// 显示进度提示框
		mProgressDialog = ProgressDialog.show(this, 
				getResources().getString(R.string.please_wait),
				getResources().getString(R.string.submitting));
		// Back cannot cancel this dialog. The listener still runs when the informer calls
		// cancel(), because Dialog.cancel() invokes it, so stopRoute follows every reply.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				RouteProtocol.getInstance().stopRoute();
			}
		});

		UpRouteProtocol data = new UpRouteProtocol();
		data.setCode( mDatas.get(0).get(0).mContent );
		data.setName( mDatas.get(0).get(1).mContent );
		
		// Shop ids are keyed by route name, as in didSelectRowAtIndexPath. An empty result is sent
		// as is.
		mShopIds = RouteDB.getInstance().getRouteInfoByName( mDatas.get(0).get(1).mContent );
		data.setShopIds( mShopIds );
		// The result arrives asynchronously in AddNewRouteInformer, which closes the progress
		// dialog.
		RouteProtocol.getInstance().startRoute(RouteOptType.ROUTE_ADD, data, new AddNewRouteInformer());
	}

	/**
	 * Handles the server reply. A fid of 1 carries a DnRouteProtocol. An ack of 1 is success; an
	 * ack of 2 or a null reply shows the failure toast. Any other ack shows nothing and the form
	 * stays open. A fid other than 1 is passed to WarningView to report.
	 */
	private class AddNewRouteInformer implements Informer 
	{
		@Override
		public void informer(int fid, AppType data) throws IOException 
		{
			mProgressDialog.cancel();
			if (fid == 1) {
				mAddNewRouteResult = (DnRouteProtocol)data;
				if (mAddNewRouteResult != null && mAddNewRouteResult.getAck() == 1) {
					new WarningView().toast(AddNewRouteActivity.this, 
							getResources().getString(R.string.routemanage_addnewrouteactivity_add_success));
					// An uncommitted route row is updated with the server id. Otherwise a new row
					// is inserted with the code, id, name and shop ids.
					if ( RouteDB.getInstance().isHasNoCommitRoute() ) {
						RouteDB.getInstance().updateData(mDatas.get(0).get(0).mContent, 
								mAddNewRouteResult.getId(), mDatas.get(0).get(1).mContent, mShopIds);
					} else {
						RouteDB.getInstance().saveData(mDatas.get(0).get(0).mContent, 
								mAddNewRouteResult.getId(), mDatas.get(0).get(1).mContent, 
								mShopIds);
					}
					// After this, onResume would also close the screen if it returned, since the
					// code now maps to an id.
					finish();
				} else if (mAddNewRouteResult == null || 
						mAddNewRouteResult.getAck() == 2) {
					new WarningView().toast(AddNewRouteActivity.this, 
							getResources().getString(R.string.routemanage_addnewrouteactivity_add_fail));
				}
			} else {
				new WarningView().toast(AddNewRouteActivity.this, fid, null);
			}
		}
	}

    /************************************ 加载数据  *****************************************/
    private void loadData()
    {
		// Row order matters: every other method reads the code at mDatas[0][0] and the name at
		// mDatas[0][1], and selection acts only on section 1, row 0.
		LinkedList<BaseData> subData;
		
		// 第一个edittext组
		subData = new LinkedList<BaseData>();
		subData.add(new BaseData(
				getResources().getString(R.string.routemanage_routecode_1), 
		        "", getResources().getString(R.string.please_input), 0, R.layout.base_edittext_item,
		        0, 10));
		subData.add(new BaseData(
				getResources().getString(R.string.routemanage_routename_1), 
		        "", getResources().getString(R.string.please_input), 0, R.layout.base_edittext_item,
		        0, 10));
		
		// 第二个text组
		LinkedList<BaseData> subData2  = new LinkedList<BaseData>();
		// The label appends SystemCodeDB's shop tag. The row is display-only and routes to a shop
		// screen through didSelectRowAtIndexPath.
		subData2.add(new BaseData(
				getResources().getString(R.string.routemanage_pick_route) + 
				SystemCodeDB.getInstance().getShopTag(), "",
				"", R.drawable.imageview_arrow, R.layout.base_text_image_item,
		        0, 0));

		mDatas.add(subData);
		mDatas.add(subData2);
    }
	
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath)
	{
		// Only section 1, row 0 reacts. It repeats commit's validation so that shops cannot be
		// picked for a code or name that would be rejected.
		if (indexPath.getSection() == 1) {
			final int row = indexPath.getRow();
			if (row == 0) { 
				if (mDatas.get(0).get(1).mContent.length() == 0) {
					new WarningView().toast(this, 
							getResources().getString(R.string.routemanage_addnewrouteactivity_no_routename_hint));
					return;
				} else if ( RouteDB.getInstance().isHasSameRoute(mDatas.get(0).get(0).mContent, null) 
						&& !RouteDB.getInstance().isHasNoCommitRoute()
						&& !mDatas.get(0).get(0).mContent.equals("") ) {
					// 假如表中已存在相同的线路代码则不允许添加
					new WarningView().toast(this, 
							getResources().getString(R.string.routemanage_addnewrouteactivity_routecode_hint));
					return;
				} else if ( RouteDB.getInstance().isHasSameRoute(null, mDatas.get(0).get(1).mContent) 
						&& !RouteDB.getInstance().isHasNoCommitRoute() ) {
					new WarningView().toast(this, 
							getResources().getString(R.string.routemanage_addnewrouteactivity_routename_hint));
					return;
				} else {				
					Intent intent = new Intent();
					intent.putExtra("RouteCode", mDatas.get(0).get(0).mContent);
					intent.putExtra("RouteName", mDatas.get(0).get(1).mContent);
					String shopIds = RouteDB.getInstance().getRouteInfoByName( mDatas.get(0).get(1).mContent );
					// With no shops stored under this name, PickRouteShopActivity opens. Otherwise
					// AdjustShopActivity opens with the existing ids. Both receive IsAdd true and
					// mIsModifyRouteFlag false.
					if ( shopIds.equals("") ) {
						intent.putExtra("mIsModifyRouteFlag", false);
						intent.putExtra("mShopIds", shopIds);
						intent.putExtra("IsAdd", true);
						intent.setClass(this, PickRouteShopActivity.class);
						startActivity(intent);
					} else {
						intent.putExtra("mIsModifyRouteFlag", false);
						intent.putExtra("mShopIds", shopIds);
						intent.putExtra("IsAdd", true);
						intent.setClass(this, AdjustShopActivity.class);
						startActivity(intent);
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String routeCode = mDatas.get(0).get(0).mContent;
		// The null check covers a value restored from a bundle without that key. An empty code
		// skips the lookup.
		if ( null != routeCode && routeCode.length() > 0 ) {
			// A positive id means the route with this code is stored, so the form closes.
			if ( RouteDB.getInstance().getRouteIdByCode(routeCode) > 0 ) {
				finish();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);

		// Despite the key names, mShopName and mShopCode hold the route name and route code.
		// onRestoreInstanceState reads the same keys back.
		outState.putString("mShopIds", mShopIds);
		outState.putString("mShopName", mDatas.get(0).get(1).mContent);
		outState.putString("mShopCode", mDatas.get(0).get(0).mContent);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		mShopIds = savedInstanceState.getString("mShopIds");
		// The rows written here exist because onCreate runs loadData before onRestoreInstanceState
		// is called.
		mDatas.get(0).get(0).mContent = savedInstanceState.getString("mShopCode");
		mDatas.get(0).get(1).mContent = savedInstanceState.getString("mShopName");
	}

	@Override
	protected void onDestroy() 
	{
		// dismiss() does not fire the cancel listener, so stopRoute is called explicitly below.
		if ( (mProgressDialog != null) && mProgressDialog.isShowing() ) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
		super.onDestroy();
		RouteProtocol.getInstance().stopRoute();
		// The RouteDB singleton is cleared on every exit, including after a successful save.
		RouteDB.getInstance().clearInstance();
	}
	
}
