/*
 * Lists the shops stored on the device in a searchable list and routes taps and long-presses to
 * follow-up actions. onCreate loads every shop from ShopDB into mAllShopArrays and copies it into
 * mCurShopArrays, which is what the adapter draws and what list positions index. Typing in the
 * search box calls refreshList, which rebuilds mCurShopArrays from mAllShopArrays. A tap opens
 * another screen chosen from the intent extras. A long-press collects a reason and sends a delete
 * request, and DeleteShopInformer later updates the local table and both lists.
 */
package com.zenvotec.crm.shopmanage;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.gm.backcommodityquery.BackChangeCommodityGroupActivity;
import com.zenvotec.crm.gm.devicemaintain.GMDeviceMaintainActivity;
import com.zenvotec.crm.views.EditDialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

public class QueryShopListActivity extends UniversalUIActivity {
	/**
	 * Request code for the edit screen; onActivityResult reloads the lists only when this code
	 * comes back with RESULT_OK.
	 */
	private static final int MODIFY_SHOP_TAG = 1001;
	private ListView         mListView;
	/**
	 * mAllShopArrays is the full set from the database and the source for every filter;
	 * mCurShopArrays is the filtered view, so positions passed to the list listeners always index
	 * into it.
	 */
	private ArrayList<FormShop> mAllShopArrays, mCurShopArrays;
	private String           mRightCode;
	private boolean          mIsBackCommodity, mIsChangeCommodity;
	private String           mTitle;
	private AlreadyReportedAdapter mAdapter;
	private Dialog mProgressDialog;
	private boolean bShowTitle;
	private EditDialogView mEditDialogView;
	/**
	 * Remember which row and shop the pending delete targets, because DeleteShopInformer reads
	 * them only once the server answers.
	 */
	private int mIndex, mShopId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initPara();
		
		// Stays empty when the ShowTitle extra is false, as the tab host passes for the embedded
		// list.
		String modify = "";
		if (bShowTitle) {
			modify = SystemCodeDB.getInstance().getShopTag()+getResources().getString(R.string.manage) ;
		}
		initLayoutAndTitle(R.layout.common_listview3_activity, modify, "",new YXOnClickListener() {  
			public void onNewClick(View v) {
				finish();
			}
		}, null);
		
		mAllShopArrays = ShopDB.getInstance().getAllShopInfo();
		// A shallow clone, so clear() on the filtered list leaves the full list intact, while the
		// FormShop objects are shared and a status change made through one list shows in the
		// other.
		mCurShopArrays = (ArrayList<FormShop>)mAllShopArrays.clone();
		new WarningView().toast(this, "已加载门店 " + mAllShopArrays.size() + "家");
		
		// Must run after both lists exist, because the adapter created there reads mCurShopArrays
		// as soon as the list view lays out.
		initCtrl();
	}

	private void initPara() {
		mRightCode      = getIntent().getStringExtra("RightCode");
		mIsBackCommodity   = getIntent().getBooleanExtra("BackCommodity", false);
		mIsChangeCommodity = getIntent().getBooleanExtra("ChangeCommodity", false);
		// Defaults to true, so callers that do not set the extra get a titled screen.
		bShowTitle      = getIntent().getBooleanExtra("ShowTitle", true);
		mTitle          = getIntent().getStringExtra("Title");
	}
	
	private void initCtrl() { 
		mListView = (ListView)findViewById(R.id.listview);	
		mListView.setOnItemClickListener(itemClickListener);
		mListView.setOnItemLongClickListener(deleteShopListener);
		
		final EditText edit = (EditText)findViewById(R.id.edit_key);
		String hint = SystemCodeDB.getInstance().getShopTag()+getResources().getString(R.string.visit_tempvisitqueryshoplistactivity_keyword_search);
		edit.setHint(hint);

 
		final Button btnClear = (Button)findViewById(R.id.button_clearedit);
		// onTextChanged stores the new text and afterTextChanged, which follows it for every edit,
		// filters on that stored text and shows the clear button only while the box is non-empty.
		edit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			public void afterTextChanged(Editable s) {
				String key = temp.toString();
				refreshList(key);
				
				if (key.length() == 0)
					btnClear.setVisibility(View.GONE);
				else
					btnClear.setVisibility(View.VISIBLE);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
		});
		
		mAdapter = new AlreadyReportedAdapter();
		mListView.setAdapter(mAdapter);
		
		// refreshList("") runs here and again through the watcher when setText("") empties the
		// box, so the full list is restored twice.
		btnClear.setOnClickListener(new YXOnClickListener() {
			public void onNewClick(View v) {
				btnClear.setVisibility(View.GONE);
				refreshList("");
				edit.setText("");
			} 
		});
		
		Button btnHighLever = (Button) findViewById(R.id.button_highlevel);
		btnHighLever.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				intent.setClass(QueryShopListActivity.this, HighLevelQueryShopActivity.class);
				startActivity(intent);
			}
		});
		
		// The advanced-query button is made visible only when at least one query scheme is stored.
		if(ShopQuerySchemeDB.getInstance().getShopQuerySchemeData().size() > 0) {
			btnHighLever.setVisibility(View.VISIBLE);
		}
	}
	
	private AdapterView.OnItemLongClickListener deleteShopListener = new AdapterView.OnItemLongClickListener() {//长按删除拜访门店
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,final int index,long id) {
			// Any non-zero status marks a delete that is already waiting for review, so no second
			// request is offered.
			if(mCurShopArrays.get(index).getStatus() != 0){
				new WarningView().toast(QueryShopListActivity.this, "门店已删除，等待中心审核");			
			} else {
				
				String mMsgHint = "是否删除该门店？";
				mEditDialogView = new EditDialogView(QueryShopListActivity.this, new EditDialogView.ConfirmListener() {
					@Override
					public void onClick() {
						EditText edtReason = (EditText)mEditDialogView.findViewById(R.id.edt_reason);
						String reason = edtReason.getText().toString();
						// With an empty reason nothing is sent.
						if (TextUtils.isEmpty(reason)) {
							new WarningView().toast(QueryShopListActivity.this, "请输入删除原因！");
						} else {
							// index is the position captured when the long-press happened, stored
							// for the callback that arrives later.
							mIndex = index;
							mShopId = mCurShopArrays.get(index).getId();
							deleteShop(mShopId, reason);
						}
					}
				}, mMsgHint);
				mEditDialogView.show();
			}
			return true;
		}
	};
	
	private void deleteShop(int shopId, String reason) {
		mProgressDialog = ProgressDialog.show(this, getResources()
				.getString(R.string.please_wait), getResources().getString(
				R.string.submitting_request));
		// Cancelling the progress dialog calls stopLogin on the delete protocol, and the callback
		// then never runs for this request.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				DeleteShopProtocol.getInstance().stopLogin();
			}
		});
		DeleteShopProtocol.getInstance().startDeleteShop(shopId, reason, new DeleteShopInformer());
	}

	private class DeleteShopInformer implements Informer {
		public void informer(int result, AppType obj) throws IOException {
			// The progress dialog is closed first, whatever the outcome.
			if(mProgressDialog != null){
				mProgressDialog.cancel();
			}
			// 1 means a reply arrived; any other code is passed to WarningView to show.
			if(result == 1){
				if(obj == null){
					new WarningView().toast(QueryShopListActivity.this, "门店删除失败");
				} else {
					DnDefinedShopProtocol dnResult = (DnDefinedShopProtocol)obj;
					if(dnResult.getAck() == 1){
						// A shop with isMainMan 0 is removed locally at once; otherwise its row is
						// kept with status 2, which is non-zero, so later taps and long-presses on
						// it show the pending-review message.
						int mainMan = mCurShopArrays.get(mIndex).getIsMainMan();
						ContentValues cv = new ContentValues();
						if(mainMan == 0){
							ShopDB.getInstance().deleteShopData(mShopId);
							mCurShopArrays.remove(mIndex);
							new WarningView().toast(QueryShopListActivity.this, "门店关系已解除");
						} else {
							cv.put("status", 2);
							DBUtils.getInstance().updateTable(
									"table_basic_shop", cv, "id", Integer.valueOf(mShopId));
							mCurShopArrays.get(mIndex).setStatus(2);
							new WarningView().toast(QueryShopListActivity.this, "门店删除成功，等待中心审核");
						}
						// Reloads the full list so later searches see the change, but
						// mCurShopArrays is not rebuilt, so the current filter stays as it was.
						mAllShopArrays = ShopDB.getInstance().getAllShopInfo();
						mAdapter.notifyDataSetChanged();
					} else {
						new WarningView().toast(QueryShopListActivity.this, "门店删除失败");
					}
				}
			} else {
				new WarningView().toast(QueryShopListActivity.this, result, null);
			}
		}
		
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Rows with a pending delete cannot be opened.
			if(mCurShopArrays.get(position).getStatus() != 0){
				new WarningView().toast(QueryShopListActivity.this, "该门店处于删除待审核状态");			
			} else {
				Intent intent = new Intent();
				intent.putExtra("ShopId", mCurShopArrays.get(position).getId());
				// The checks run in order: the M_GM_SBWX right code wins over both commodity
				// flags, and only when none apply does the edit screen open.
				if("M_GM_SBWX".equals(mRightCode)){
					intent.putExtra("ShopName", mCurShopArrays.get(position).getCustomerName());
					intent.setClass(QueryShopListActivity.this, GMDeviceMaintainActivity.class);
					startActivity(intent);
				} else if(mIsBackCommodity){
					intent.putExtra("Type", 1);
					intent.setClass(QueryShopListActivity.this, BackChangeCommodityGroupActivity.class);
					startActivity(intent);
				} else if(mIsChangeCommodity){
					intent.putExtra("Type", 2);
					intent.setClass(QueryShopListActivity.this, BackChangeCommodityGroupActivity.class);
					startActivity(intent);
				} else {
					intent.putExtra("IsModify", true);
					if (!TextUtils.isEmpty(mTitle) && mTitle.equals("终端档案管理")){
						intent.putExtra("Title", mTitle);
					}
					intent.setClass(QueryShopListActivity.this, OperShopGroupActivity.class);
					// Only the edit screen is started for a result, so only it can trigger a
					// reload in onActivityResult.
					startActivityForResult(intent, MODIFY_SHOP_TAG);
				}
				
			}			
		}
	};

	/**
	 * An empty key restores the full clone. Otherwise the key is split on ';' into terms, and each
	 * term adds to mCurShopArrays every shop that matches it, without duplicates. For example,
	 * "ab;市场" matches "ab" against pinyin initials and matches "市场" as a plain substring of the
	 * address, name or code.
	 */
	protected void refreshList(String key) {
		if (key.length() == 0) {
			mCurShopArrays = (ArrayList<FormShop>)mAllShopArrays.clone();
		} else {
			boolean isSZM;          			
			boolean isAdd;
			boolean isShopNameContain;
			boolean isAddressContain;
			boolean isShopCodeContain;
			// Clears the current list in place, and it is only rebuilt from mAllShopArrays, so the
			// full set is not touched.
			mCurShopArrays.clear();
			String[] keys = GpsUtils.yxStringSplit(key, ';');
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] == null || keys[i].length() == 0)
					continue;
				isSZM = false;
				// A term is treated as pinyin initials only when its first byte in the default
				// charset is an ASCII letter; any other term is matched as a literal substring.
				if(keys[i].getBytes()[0] >= 'a' && keys[i].getBytes()[0] <= 'z' || keys[i].getBytes()[0] >= 'A' && keys[i].getBytes()[0] <= 'Z'){
					isSZM = true;
				}
				for (int j = 0; j < mAllShopArrays.size(); j++) {
					isAdd = false;
					if(!isSZM){
						if ((mAllShopArrays.get(j).getCustomerAddress() != null && mAllShopArrays.get(j).getCustomerAddress().contains(keys[i])) 
								|| (mAllShopArrays.get(j).getCustomerName() != null && mAllShopArrays.get(j).getCustomerName().contains(keys[i]))
								|| (mAllShopArrays.get(j).getCustomerCode() != null && mAllShopArrays.get(j).getCustomerCode().contains(keys[i]))) {
							isAdd = true;
						}
					}else{
						isShopNameContain = isContainSZM(keys[i],mAllShopArrays.get(j).getCustomerName());
						isAddressContain = isContainSZM(keys[i],mAllShopArrays.get(j).getCustomerAddress());
						isShopCodeContain = isContainSZM(keys[i],mAllShopArrays.get(j).getCustomerCode());
						if(isShopNameContain|| isAddressContain||isShopCodeContain){
							isAdd = true;
						}						
					}
					if(isAdd){
						// Linear scan by id, so a shop matched by two terms is added once; this
						// costs one pass over the result list for each match.
						for(int k=0;k<mCurShopArrays.size();k++){
							if(mCurShopArrays.get(k).getId() == mAllShopArrays.get(j).getId()){
								isAdd = false;
								break;
							}
						}
						if(isAdd){
							mCurShopArrays.add(mAllShopArrays.get(j));
						}
					}
				}
			}
		}
		// Shows the resulting count after every filter, including the reset to the full list.
		new WarningView().toast(this, "已加载门店 " + mCurShopArrays.size() + "家");
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Converts searchStr to its initials string and splits key on spaces. Every non-blank word
	 * must appear in it, either upper-cased or as typed. For example, with initials "ABC", the key
	 * "a c" is true and "a x" is false at "x". A null argument or a key made only of spaces gives
	 * false.
	 */
	private boolean isContainSZM(String key,String searchStr){
		boolean isContain = false;
		if(key != null && searchStr != null){
			String pingyin = GpsUtils.GB2PinyinSzmStr(searchStr);
			String [] keyWordStr = key.split(" ");
			for(int k=0;k<keyWordStr.length;k++){
				if(keyWordStr[k].trim().length() == 0){
					continue;
				}
				if(pingyin.contains(keyWordStr[k].toUpperCase())||pingyin.contains(keyWordStr[k])){
					isContain = true;
				}else{
					isContain = false;
					break;
				}
			}
		}
		return isContain;
	}
	
	private class AlreadyReportedAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mCurShopArrays.size();
		}

		/**
		 * Returns null; nothing in this activity reads items through the adapter.
		 */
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
			// Inflates a row only when no recycled view is offered, and keeps its TextViews in a
			// ViewHolder tag so reused rows skip findViewById.
			if(convertView == null){
				convertView = LayoutInflater.from(QueryShopListActivity.this).inflate(R.layout.shop_list_item_layout, null);
				holder = new ViewHolder();
				holder.shopNameTv = (TextView)convertView.findViewById(R.id.shop_name_tv);
				holder.addressTv = (TextView)convertView.findViewById(R.id.address_tv);
				holder.hasIconIv = (TextView)convertView.findViewById(R.id.photo_tv);
				holder.statusTv  = (TextView)convertView.findViewById(R.id.gps_stauts_tv);
				holder.mainManTv = (TextView)convertView.findViewById(R.id.main_man_tv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			String customerName = mCurShopArrays.get(position).getCustomerName();
			// The appended marker "(重名)" is four characters, and the span below colours exactly
			// the last four characters red.
			if(mCurShopArrays.get(position).getRenameFlag() == 1){
				customerName += "(重名)";
			}
			holder.shopNameTv.setText(customerName);
			if(mCurShopArrays.get(position).getRenameFlag() == 1){
				String subStr = holder.shopNameTv.getText().toString();
				SpannableStringBuilder spannable= new SpannableStringBuilder(subStr);
				ForegroundColorSpan span=new ForegroundColorSpan(getResources().getColor(R.color.red)); 
				spannable.setSpan(span,subStr.length()-4, subStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.shopNameTv.setText(spannable);
			}
			
			String address = mCurShopArrays.get(position).getPosition();
			holder.addressTv.setText(address);
			
			// 1 is GPS, 2 is base-station positioning, and any other value shows the unlocated
			// label in red.
			int status  = mCurShopArrays.get(position).getS();
			String stutusStr = "未定位";
			if(status  == 1){
				stutusStr = "GPS定位";
			}else if(status == 2){
				stutusStr = "基站定位";
			}
			
			if(stutusStr.equals("未定位")) {
				holder.statusTv.setTextColor(getResources().getColor(R.color.red));
			} else {
				holder.statusTv.setTextColor(getResources().getColor(R.color.text_color));
			}
			holder.statusTv.setText(stutusStr);
			
			if(mCurShopArrays.get(position).getIsMainMan() == 1){
				holder.mainManTv.setText(R.string.shopmanage_mainly);
			} else {
				holder.mainManTv.setText(R.string.shopmanage_not_mainly);
			}
			
			// An empty photo id shows a red marker; otherwise the text is cleared, because the row
			// view may be reused.
			if(TextUtils.isEmpty(mCurShopArrays.get(position).getPhotoId())){
				holder.hasIconIv.setTextColor(getResources().getColor(R.color.red));
				holder.hasIconIv.setText("无店头照");
			} else {
				holder.hasIconIv.setText("");
				holder.hasIconIv.setTextColor(getResources().getColor(R.color.text_color));
			}
				
			return convertView;
		}
		
		
		class ViewHolder{
			TextView shopNameTv;
			TextView addressTv;
			TextView hasIconIv;
			TextView statusTv;
			TextView mainManTv;
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After an edit both lists are reloaded from the database, but the search box is not
		// re-applied, so the list shows every shop even if the box still holds a key.
		if(requestCode == MODIFY_SHOP_TAG && resultCode == RESULT_OK){
			mAllShopArrays.clear();
			mCurShopArrays.clear();
			mAllShopArrays = ShopDB.getInstance().getAllShopInfo();
			mCurShopArrays = (ArrayList<FormShop>)mAllShopArrays.clone();
			mAdapter.notifyDataSetChanged();
		}
	}

}
