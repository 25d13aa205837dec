/*
 * Shows the summed communication or memo entries of a shop visit as a list with a total, choosing
 * which by the integer "Type" argument (0 or 1). The list and total come from
 * CommunicationDB.fillCheckStoreDate, which fills mStockInfo and returns the count. Every reload
 * goes through resetAdapter, after which the adapter is notified and the total text is rewritten.
 * Tapping a row hands its item and content to the tab activity as an edit request and switches to
 * page 0. Long-pressing a row asks for confirmation and deletes that row's item, and a REFRESH
 * result arriving through onResult reloads the list the same way.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.CallBack;
import com.zenvotec.crm.common.OperaInfo;
import com.zenvotec.crm.common.OperaType;
import com.zenvotec.crm.views.CommonDialog;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.crm.views.DialogView;

import java.util.ArrayList;
import java.util.List;

/**
 * 拜访汇总门店沟通
 */
public class CollectShopCommmunicationFragment extends CommonFragment implements CallBack<OperaInfo>{
	/**页面类型0-拜访汇总沟通内容，1-拜访汇总获取备忘内容*/
	private int mType;
	/**总沟通项个数*/
	private int mTotalNum = 0;
	/**总沟通项显示控件*/
	private TextView mTxtTotal;
	/**下方列表显示*/
	private ListView mListView;
	/**沟通内容list*/
	private List<ContentValues> mStockInfo = new ArrayList<ContentValues>();
	/**单库存信息列表adapter*/
	private StockCollectAdapter mAdapter;
	/**header的textview*/
	private TextView mTxtHint1;
	/**header的textview*/
	private TextView mTxtHint2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.visit_collect_vetical_activity, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getArguments() must hold a Bundle; with no "Type" key the page defaults to communication
		// content (0).
		Bundle bundle = this.getArguments();
        mType = bundle.getInt("Type", 0);
        // Data is loaded before the views are set up because initControlView writes mTotalNum into
        // the total text and binds the adapter to mStockInfo.
        resetAdapter();
        initControlView();
	}
	
	private void resetAdapter(){
		// The DB call fills mStockInfo in place, and the adapter reads that same list; the return
		// value, not the list size, becomes the displayed total.
		mTotalNum = CommunicationDB.getInstance().fillCheckStoreDate(mStockInfo, mType);
	}
	/**
	 * 初始化页面控件
	 */
	private void initControlView(){
		mTxtTotal = (TextView)findViewById(R.id.text_total_num);
		mListView = (ListView) findViewById(R.id.listview);
		mTxtHint1 = (TextView) findViewById(R.id.text_hint1);
		mTxtHint2 = (TextView) findViewById(R.id.text_hint2);
		
		// A type other than 0 or 1 leaves the header texts as the layout sets them.
		if(mType == 0){
			mTxtHint1.setText(R.string.visit_collectshopcommunicatonactivity_hint_communicate);
			mTxtHint2.setText(R.string.visit_piece_unit);
		}else if(mType == 1){
			mTxtHint1.setText(R.string.visit_collectshopcommunicatonactivity_hint_memo);
			mTxtHint2.setText(R.string.visit_piece_unit);
		}
		
		mAdapter = new StockCollectAdapter();
		mListView.setAdapter(mAdapter);
		
        // Converts the count to text first, because passing an int straight to setText would be
        // taken as a string resource id.
        mTxtTotal.setText(new StringBuilder().append(mTotalNum).toString());
		
		mListView.setOnItemLongClickListener(delectDataListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int index, long arg3) {
				// The row position equals the mStockInfo position, because the adapter maps
				// positions one-to-one onto that list.
				ContentValues cv = mStockInfo.get(index);
				OperaInfo operaInfo = new OperaInfo();
				
				// The edit request carries the tapped row's item and content with IsModity set;
				// the tab activity then switches to its first page.
				operaInfo.operaId = OperaType.OPERA_PARENT_ONE;
				operaInfo.putData("IsModity", true);
				operaInfo.putData("SelectedType", cv.getAsString("item"));
				operaInfo.putData("Content", cv.getAsString("content"));
				getTabActivity().callMainActivity(operaInfo);
		        getTabActivity().comeToPage(0);
			}
		});
	}
	
	/**
	 * 长按删除监听
	 */
	private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener() {
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int index,
				long id) {
			// The delete runs only in the dialog's confirm callback, and the captured index is
			// read from mStockInfo at that moment.
			String mMsgHint = getResources().getString(R.string.visit_delrecord);
			DialogView dv = new DialogView(getActivity(), new CommonDialog.ConfirmListener() {
				
				@Override
				public void onClick() {
					String item = mStockInfo.get(index).getAsString("item");
					// Rows are removed by type and item text, so the delete is keyed by the item
					// value rather than by position.
					CommunicationDB.getInstance().deleteOrderData(mType, item);
					// After the delete the list is reloaded from the DB, and both the adapter and
					// the total are refreshed, as in refreshList.
					resetAdapter();
					mAdapter.notifyDataSetChanged();
					
					mTxtTotal.setText(new StringBuilder().append(mTotalNum).toString());
				}
			}, mMsgHint);
			dv.show();
			dv.setConfirmBtnText(R.string.delete);
			// Returning true consumes the long press, so the item click listener does not also
			// fire.
			return true;
		}
	};
	
	/**
	 * 刷新界面
	 */
	private void refreshList(){
		resetAdapter();
		mAdapter.notifyDataSetChanged();
		
		mTxtTotal.setText(new StringBuilder().append(mTotalNum).toString());
	}
	
	/**
	 * Maps each position directly onto mStockInfo, so it must be notified after every change to
	 * that list.
	 */
	public class StockCollectAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mStockInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return mStockInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return HandlerOrderLayout(position, convertView);
		}
		
		private View HandlerOrderLayout(int position, View convertView){//common_2_line_round_listview_item
			ViewHolder holder=null;
			// Row views are inflated once and their TextViews are cached in a ViewHolder tag;
			// recycled views reuse that holder.
			if (null==convertView) {
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.common_2_line_round_listview_item, null);
				
				holder = new ViewHolder();
				holder.mTextView1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
				holder.mTextView2 = (TextView) convertView.findViewById(R.id.text_two_line_item_2);
				holder.mTextView3 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
				holder.mTextView4 = (TextView) convertView.findViewById(R.id.text_two_line_item_4);
				holder.mTextView5 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
				holder.mTextView6 = (TextView) convertView.findViewById(R.id.text_two_line_item_6);
				holder.mTextView7 = (TextView) convertView.findViewById(R.id.text_two_line_item_7);
				holder.mTextView8 = (TextView) convertView.findViewById(R.id.text_two_line_item_8);
				convertView.setTag(holder);
			} else {
				holder=(ViewHolder)convertView.getTag();
			}
			
			ContentValues cv = (ContentValues)getItem(position); 
	    	
			// Row labels depend on mType: 0 gives communication labels and any other value gives
			// memo labels, whereas the header handles only 0 and 1.
			if(mType == 0){
				holder.mTextView1.setText(R.string.visit_addshopcommunicatonactivity_communicate_item);
				holder.mTextView5.setText(R.string.visit_collectshopcommunicatonactivity_communicate_content);
			}else{
				holder.mTextView1.setText(R.string.visit_addshopcommunicatonactivity_memo_type);
				holder.mTextView5.setText(R.string.visit_collectshopcommunicatonactivity_memo_detail);
			}
			
			// Only the second and sixth text views get data: the row's "item" and "content"
			// values.
			holder.mTextView2.setText(cv.getAsString("item"));
			holder.mTextView6.setText(cv.getAsString("content"));
			
			return convertView;
		}
		
		class ViewHolder{
			TextView mTextView1;
			TextView mTextView2;
			TextView mTextView3;
			TextView mTextView4;
			TextView mTextView5;
			TextView mTextView6;
			TextView mTextView7;
			TextView mTextView8;
		}
	}

	@Override
	public void onResult(OperaInfo result) {
		// Only REFRESH is handled; other operation ids are ignored.
		switch (result.operaId) {
		case REFRESH:
			refreshList();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onError(Exception e) {
	}
}
