/*
 * Lists the activity schemes registered for one shop and lets the user pick one to open its
 * details, execution photos or check suggestions. onCreate reads the shop form and shop id from
 * the intent and builds the title, the list and the bottom buttons. It then starts a background
 * query and shows a cancellable progress dialog. ShopShemeDetailInformer receives the result,
 * replaces mShemeList and refreshes the adapter, which draws its rows from that list. Tapping a
 * row only records mSelectIndex and repaints the list. Each bottom button needs a selection and
 * starts the next screen with data taken from the selected form.
 */
package com.zenvotec.crm.policycheck;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenvotec.crm.R;
import com.zenvotec.crm.dbio.BaseDbIoProtocol;
import com.zenvotec.crm.dbio.DnDbIoProtocol;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 选择门店活动方案界面
 */
public class PolicyCheckShopSchemeListActivity extends UniversalUIActivity
{
	/**
	 * Kept as a field so the progress dialog's cancel listener can stop the same running query.
	 */
	private BaseDbIoProtocol					mBaseDbIoProtocol;
	private ProgressDialog						mProgressDialog;
	private shopListAdapter 					mAdapter;
	private ListView							mListView;
	/**
	 * -1 means nothing is chosen yet; the three bottom buttons check for it, and the adapter
	 * highlights the row whose position equals it.
	 */
	private int 								mSelectIndex 				= -1;						//列表选中的position
	protected String							mName						= "";
	protected String							mDate 						= "";
	/**
	 * Sent to the query in querySheme; it is 0 when the intent carries no "shopId".
	 */
	private int 								mShopId;															//门店id
	/**
	 * Filled by the informer, and read by position in the adapter and in the button listeners.
	 */
	private ArrayList<ShopShemeDetailQueryForm> mShemeList					= new ArrayList<ShopShemeDetailQueryForm>();	//门店活动方案集合
	private GroupPolicyRegisterQueryForm		mShopForm					= new GroupPolicyRegisterQueryForm();	//门店信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initPara must run before initTitle, which reads the shop name from mShopForm. initView
		// must run before querySheme so that mAdapter exists when the informer calls
		// notifyDataSetChanged.
		initPara();
		initTitle();
		initView();
		initBottom();
		querySheme();
	}
	
	//----------------------------------------------------------------------
	// 方法名：initPara
	// 作  用：初始化传参数据
	// 参  数：无
	// 返回值：无
	//----------------------------------------------------------------------
	private void initPara()
	{
		Intent intent = getIntent();
		// This same form is handed on unchanged to PolicyCheckShopDetailActivity by
		// shopDetailListener.
		mShopForm = (GroupPolicyRegisterQueryForm)intent.getSerializableExtra("shopForm");
		mShopId = intent.getIntExtra("shopId", 0);
	}
	
	//----------------------------------------------------------------------
	// 方法名：initTitle
	// 作  用：初始化标题
	// 参  数：无
	// 返回值：无
	//----------------------------------------------------------------------
	private void initTitle()
	{
		// The left button finishes the screen; the right button, labelled with the shop detail
		// string, runs shopDetailListener.
		initLayoutAndTitle(R.layout.common_listview_activity, mShopForm.getShopName(),getResources().getString(R.string.activity_shopdetail), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		}, shopDetailListener);
	}
	
	//----------------------------------------------------------------------
	// 方法名：initView
	// 作  用：初始化主要View
	// 参  数：无
	// 返回值：无
	//----------------------------------------------------------------------
	private void initView()
	{
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(itemClickListener);
		mAdapter = new shopListAdapter();
		mListView.setAdapter(mAdapter);
	}
	
	//----------------------------------------------------------------------
	// 方法名：initBottom
	// 作  用：初始化按钮
	// 参  数：无
	// 返回值：无
	//----------------------------------------------------------------------
	private void initBottom()
	{
		// Only three buttons get labels and listeners; the two empty labels with null listeners
		// fill the remaining slots.
		initBottomButton(getResources().getString(R.string.activity_schemedetail), schemeDetailListener, 
				         getResources().getString(R.string.activity_executepic),   executePicListener, 
				         getResources().getString(R.string.activity_checksuggestion), checkListener, 
				         "", null, 
				         "", null);
	}
	
	//----------------------------------------------------------------------
	// 方法名：querySheme
	// 作  用：门店活动方案查询
	// 参  数：无
	// 返回值：无
	//----------------------------------------------------------------------
	private void querySheme()
	{
		// The query goes through the named procedure with the shop id and the further arguments 1
		// and 500, and reports back through a new ShopShemeDetailInformer.
		mBaseDbIoProtocol = new BaseDbIoProtocol("P_ShopPolicyRegister_Query_M", new ShopShemeDetailInformer());
		mBaseDbIoProtocol.startDbBaseProcess(mShopId, 1,500);
		// The dialog appears right after the query starts, and cancelProgress in the informer
		// dismisses it.
		showLoadProgressView();
	}
	
	//----------------------------------------------------------------------
	// 方法名： showLoadProgressView
	// 作  用： 显示查询进度对话框
	// 参  数：   无
	// 返回值： 无
	//----------------------------------------------------------------------
	private void showLoadProgressView()
	{
		mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait),
				getResources().getString(R.string.querying));
		mProgressDialog.setCancelable(true);
		// Cancelling the dialog, for example with the back key, calls stopDbProcess on the running
		// query.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				mBaseDbIoProtocol.stopDbProcess();
			}
		});
	}
	
	//----------------------------------------------------------------------
	// 方法名： cancelProgress
	// 作  用： 取消进度提示框
	// 参  数：   无
	// 返回值： 无
	//----------------------------------------------------------------------
	private void cancelProgress()
	{
		// The null check lets this run after the dialog is already gone, and clearing the field
		// makes a second call do nothing.
		if (mProgressDialog != null)
		{
			mProgressDialog.cancel();
			mProgressDialog = null;
		}
	}
	
	//----------------------------------------------------------------------
	// 类名：ShopShemeDetailInformer
	// 作  用：门店活动方案查询回调
	//----------------------------------------------------------------------
	private class ShopShemeDetailInformer implements Informer
	{
		@Override
		public void informer(int ack, AppType object) throws IOException
		{
			// An ack of 1 is handled as success; any other value goes to the toast that is given
			// the ack itself.
			if (ack == 1)
			{
				if (object instanceof DnDbIoProtocol)
				{
					DnDbIoProtocol result = (DnDbIoProtocol)object;
					String resultStr = result.getResult();
					if (resultStr != null && resultStr.length() > 0)
					{
						JSONArray mItem;
						try
						{
							// The result string is a JSON array whose first element holds the
							// scheme records as text in a JSON array of its own. For example,
							// ["[{...},{...}]"] yields two forms.
							mItem = new JSONArray(resultStr);
							String jsonStr = mItem.optString(0);
							List<ShopShemeDetailQueryForm> resultInfos = JSON.parseArray(jsonStr, ShopShemeDetailQueryForm.class);
							// Clearing before adding makes a reload replace the list rather than
							// append to it; a null parse result leaves it empty.
							mShemeList.clear();
							if (resultInfos != null)
							{
								mShemeList.addAll(resultInfos);
							}
							mAdapter.notifyDataSetChanged();
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							new WarningView().toast(PolicyCheckShopSchemeListActivity.this, "查询有误,请重新查询!");
						}
					}
					else
					{
						new WarningView().toast(PolicyCheckShopSchemeListActivity.this, "查询记录不存在,请重新查询!");
					}
				}
				else
				{
					new WarningView().toast(PolicyCheckShopSchemeListActivity.this, "查询有误,请重新查询!");
				}
			}
			else
			{
				new WarningView().toast(PolicyCheckShopSchemeListActivity.this, ack, null);
			}
			// Reached once any branch above completes, so the dialog closes on success, on an
			// empty result and on an error code alike.
			cancelProgress();
		}
	}
	
	//----------------------------------------------------------------------
	// 类名：shopListAdapter
	// 作  用：门店活动方案列表adapter
	//----------------------------------------------------------------------
	private class shopListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mShemeList.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return mShemeList.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			// Position doubles as the id; the item click listener uses pos, not id.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder = null;
			// Rows are recycled. A new view is inflated and its four child views cached in a
			// ViewHolder only when convertView is null; otherwise the holder comes back from the
			// tag.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(PolicyCheckShopSchemeListActivity.this).inflate(R.layout.common_2_line_listview_item, null);
				viewHolder = new ViewHolder();
				viewHolder.layout = (RelativeLayout)convertView.findViewById(R.id.layoutitem);
				viewHolder.tx1 = (TextView)convertView.findViewById(R.id.text_two_line_item_1);
				viewHolder.tx2 = (TextView)convertView.findViewById(R.id.text_two_line_item_5);
				viewHolder.tx3 = (TextView)convertView.findViewById(R.id.text_two_line_item_6);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// The background is set in both branches because a recycled view may still carry the
			// highlight from another position.
			if (mSelectIndex == position)// 选中背景
			{
				viewHolder.layout.setBackgroundDrawable(PolicyCheckShopSchemeListActivity.this.getResources().getDrawable(R.color.listview_select_pink_color));
			}
			else
			{
				viewHolder.layout.setBackgroundDrawable(PolicyCheckShopSchemeListActivity.this.getResources().getDrawable(R.drawable.list_item_pink_bg));
			}
			viewHolder.tx1.setText(mShemeList.get(position).getPolicyName());
			viewHolder.tx2.setText("投放时间:");
			// Begin and end are joined with "~" exactly as returned, so a null time shows up as
			// the text "null".
			viewHolder.tx3.setText(mShemeList.get(position).getBeginTime() + "~" + mShemeList.get(position).getEndTime());
			return convertView;
		}
		
		class ViewHolder
		{
			RelativeLayout layout;
			TextView tx1;
			TextView tx2;
			TextView tx3;
		}
	}
	
	/** item 点击回调函数 **/
	private AdapterView.OnItemClickListener	itemClickListener	= new AdapterView.OnItemClickListener()
													{
														@Override
														public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
														{
															// Only records the choice and redraws the list so
															// the new row gets the highlight; nothing opens
															// until a bottom button is pressed.
															mSelectIndex = pos;
															mAdapter.notifyDataSetChanged();
														}
													};
													
	/** 门店详情按钮点击回调函数 **/
	private YXOnClickListener shopDetailListener = new YXOnClickListener()
	{
		
		@Override
		public void onNewClick(View v)
		{
			Intent i = new Intent();
			i.putExtra("shopForm", mShopForm);
			i.setClass(PolicyCheckShopSchemeListActivity.this, PolicyCheckShopDetailActivity.class);
			startActivity(i);
		}
	};
	
	
	/** 方案信息按钮点击回调函数 **/
	private YXOnClickListener schemeDetailListener = new YXOnClickListener()
	{
		
		@Override
		public void onNewClick(View v)
		{
			if (mSelectIndex == -1)
			{
				new WarningView().toast(PolicyCheckShopSchemeListActivity.this, "请先选择一个门店活动方案");
			}
			else
			{
				Intent intent = new Intent();
				// The cast selects the Serializable overload of putExtra, so the detail screen
				// receives the whole selected form.
				intent.putExtra("shemeDetailForm", (Serializable) mShemeList.get(mSelectIndex));
				intent.setClass(PolicyCheckShopSchemeListActivity.this, PolicyCheckShemeDetailActivity.class);
				startActivity(intent);
			}
		}
	};
	
	/** 执行照片按钮点击回调函数 **/
	private YXOnClickListener executePicListener = new YXOnClickListener()
	{
		
		@Override
		public void onNewClick(View v)
		{
			if (mSelectIndex == -1)
			{
				new WarningView().toast(PolicyCheckShopSchemeListActivity.this, "请先选择一个门店活动方案");
			}
			else
			{
				ShopShemeDetailQueryForm form = mShemeList.get(mSelectIndex);
				Intent photoIntent = new Intent();
				photoIntent.setClass(PolicyCheckShopSchemeListActivity.this, ExecutePhotoActivity.class);
				// The photo screen gets only the register id, policy name and person name of the
				// selected scheme, not the whole form.
				photoIntent.putExtra("RegisterId", form.getRegisterId());
				photoIntent.putExtra("PolicyName", form.getPolicyName());
				photoIntent.putExtra("PersonName", form.getPersonName());
				startActivity(photoIntent);
			}
		}
	};
	
	/** 检核建议按钮点击回调函数 **/
	private YXOnClickListener checkListener = new YXOnClickListener()
	{
		
		@Override
		public void onNewClick(View v)
		{
			if (mSelectIndex == -1)
			{
				new WarningView().toast(PolicyCheckShopSchemeListActivity.this, "请先选择一个门店活动方案");
			}
			else
			{
				Intent intent = new Intent();
				// This shop id comes from mShopForm, not from the mShopId extra used by the query.
				intent.putExtra("ShopId", mShopForm.getShopId());
				intent.putExtra("RegisterId", mShemeList.get(mSelectIndex).getRegisterId());
				intent.setClass(PolicyCheckShopSchemeListActivity.this, PolicyCheckSuggestionActivity.class);
				startActivity(intent);
			}
		}
	};
	
}
