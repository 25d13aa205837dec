/*
 * Lists one shop's sales orders in one of three modes, chosen by the "OpenType" extra. In mode 1
 * the rows are parsed once in onCreate from an "Order" extra made of semicolon-separated
 * "commodityId,bigNum,smallNum" entries. In every other mode, onResume reloads the ids of the
 * "sales_order_msg" rows that match the shop and the current visit start time. BusAdapter builds
 * each of those rows by querying the table again for its id and picks a normal-sale or gift layout
 * from the row's type column. getCommodityName passes its lookups back through shared fields,
 * which each row reads right after the call. Only mode 0 is editable: the bottom buttons open
 * entry screens, a tap opens a record, and a long press deletes one after confirmation.
 */
package com.zenvotec.crm.visit.jgbf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.CornerListView;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.ShopDetailActivity;
import com.zenvotec.crm.visit.VisitNoticeActivity;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.ListViewUtil;

public class AdviceSalesActivity extends Activity
{

	/**
	 * Bottom-bar buttons. Each is sized to a quarter of the window width in onCreate, and all four
	 * are hidden unless openType is 0.
	 */
	private Button btnPrenent,btnNormal,btnMemo,btnDetail ;

	private CrmApplication crmApplication ;

	/**
	 * Placeholder view that is shown when the current row source has no entries and hidden
	 * otherwise.
	 */
	private LinearLayout smileLayout;
	private View bottomHeightLayout;

	private SQLiteDatabase mSQLiteDatabase ;
	
	private BusAdapter adapter;

	private CornerListView listView ;
	
	/**
	 * openType is the mode taken from the intent. deletePosition carries the long-pressed row from
	 * showDeleteDialog to the dialog's confirm callback.
	 */
	private int openType,shopId,deletePosition;

	/**
	 * Ids of sales_order_msg rows, indexed by list position. addData fills it and it is used only
	 * when openType is not 1.
	 */
	private int[] idArray;//订单id
	/**
	 * Quantity strings parsed from the "Order" extra, parallel to commodityIdArray. They are
	 * filled only in mode 1.
	 */
	private String[] bigNumArray,smallNumArray;
	private String lastOrder;
	/**
	 * Output of getCommodityName. Every call overwrites these fields, so a caller must read them
	 * before calling it again.
	 */
	private String commodityName,commodityScale,bigUnit,smallUnit;

	/**
	 * In mode 1 this holds the ids parsed from the extra; in other modes addData fills it from the
	 * commdityid column, parallel to idArray.
	 */
	private int[] commodityIdArray;//商品id

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_shop_jgbf);

		smileLayout = (LinearLayout)findViewById(R.id.smile) ;

		// A missing extra yields 0 for both ShopId and OpenType.
		shopId = getIntent().getIntExtra("ShopId", 0) ;
		crmApplication = ( CrmApplication )getApplication() ;
		
		openType = getIntent().getIntExtra("OpenType", 0);
		if(openType == 1)
		{
			lastOrder = getIntent().getStringExtra("Order");
			String[] array = lastOrder.split(";");
			commodityIdArray = new int[array.length];
			bigNumArray = new String[array.length];
			smallNumArray = new String[array.length];

			// Example: "12,3,5;40,0,2" gives commodityIdArray {12,40}, bigNumArray {"3","0"} and
			// smallNumArray {"5","2"}. Each entry needs at least three comma-separated fields.
			for(int i=0; i<array.length; i++)
			{
				String[] obj = array[i].split(",");
				commodityIdArray[i] = GpsUtils.strToInt(obj[0]);
				bigNumArray[i] = obj[1];
				smallNumArray[i] = obj[2];
			}
		}

		// initTitleBar reads openType, so it has to run after openType is set above.
		initTitleBar();

		// The row click handler and the adapter query through this database handle.
		mSQLiteDatabase = crmApplication.getSQLDatabase() ;

		listView = (CornerListView)findViewById(R.id.visit_listview);
		btnDetail = (Button) this.findViewById(R.id.detail);
		btnMemo = (Button)findViewById(R.id.memo);

		btnMemo.setBackgroundResource(R.drawable.bottom_remark_bg);

		btnNormal = (Button)findViewById(R.id.back_commodity);
		btnPrenent = (Button)findViewById(R.id.change_commodity);
		btnNormal.setBackgroundResource(R.drawable.bottom_normal_sales_bg);
		btnPrenent.setBackgroundResource(R.drawable.bottom_present_sales_bg);

		// Example: a 720-pixel window gives 180 per button. For YL_WBBF the present button is
		// hidden and half a width (90) of margin goes left of detail and right of normal, so three
		// buttons plus two gaps still fill four widths.
		int width = Global.G.getWinWidth()/4;
		if(Global.G.getVisitType()==Config.VisitType.YL_WBBF)
		{
			int gap = width/2;
			btnPrenent.setVisibility(View.GONE);
			LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) btnDetail.getLayoutParams();     
			lps.setMargins(gap, 0, 0, 0);     
			btnDetail.setLayoutParams(lps); 
			
			LinearLayout.LayoutParams lps1 = (LinearLayout.LayoutParams) btnNormal.getLayoutParams();     
			lps1.setMargins(0, 0, gap, 0);     
			btnNormal.setLayoutParams(lps1); 
		}
		btnDetail.setWidth(width);
		btnMemo.setWidth(width);
		btnNormal.setWidth(width);
		btnPrenent.setWidth(width);

		// Row taps and long-press deletes are wired only in mode 0. Every other mode hides the
		// whole bottom bar and is read-only.
		if (openType == 0)
		{
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id)
				{
					Intent intent = new Intent();
					intent.putExtra("ShopId", shopId);
					intent.putExtra("Id", idArray[pos]);
					intent.putExtra("OpenType", 1);
					Cursor cur = null;
					try
					{
						// A failed query is swallowed and leaves cur null, so the check below
						// skips choosing a target screen.
						cur = mSQLiteDatabase.query(true, "sales_order_msg", null, 
								"_id="+idArray[pos],null,null, null, null, null) ;
					}
					catch ( Exception e ) {
					}
					if( cur != null && cur.getCount() > 0 ) {
						cur.moveToFirst();
						// The record's type picks the screen: 0 opens AddNormalSalesActivity and
						// any other value opens PromotionPolicyDetailActivity. Both receive the
						// record Id with OpenType 1.
						if(cur.getInt(cur.getColumnIndex("type")) == 0)
						{
							intent.setClass(AdviceSalesActivity.this, AddNormalSalesActivity.class);
						}
						else
							intent.setClass(AdviceSalesActivity.this, PromotionPolicyDetailActivity.class);
					}
					if( cur != null ) 
						cur.close();
					startActivity(intent);
				}
			});
			
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					showDeleteDialog(position);
					// Returning true consumes the long press.
					return true;
				}
			});
		}
		else
		{
			bottomHeightLayout = findViewById(R.id.bottom_height_layout);
			bottomHeightLayout.setVisibility(View.GONE);

			btnMemo.setVisibility(View.GONE);
			btnNormal.setVisibility(View.GONE);
			btnPrenent.setVisibility(View.GONE);
			btnDetail.setVisibility(View.GONE);
		}

		btnDetail.setOnClickListener( new ZenvotecOnClickListener()
		{
			public void onNewClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("ShopId", shopId);
				// IsCurShop false is passed, and the shop is identified by ShopId.
				intent.putExtra("IsCurShop", false);
				intent.setClass(AdviceSalesActivity.this, ShopDetailActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
			}
		});

		btnMemo.setOnClickListener( new ZenvotecOnClickListener()
		{
			public void onNewClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(AdviceSalesActivity.this, VisitNoticeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
			}
		});

		btnNormal.setOnClickListener( new ZenvotecOnClickListener()
		{
			public void onNewClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("ShopId", shopId);
				intent.setClass(AdviceSalesActivity.this, AddNormalSalesActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
			}
		});

		btnPrenent.setOnClickListener( new ZenvotecOnClickListener()
		{
			public void onNewClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("ShopId", shopId);
				intent.setClass(AdviceSalesActivity.this, PromotionPolicyActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
			}
		});

		// Before addData first runs, idArray is null and getCount reports 0. In modes other than
		// 1, rows therefore appear only once onResume has loaded them.
		adapter = new BusAdapter();
		listView.setAdapter(adapter);
		ListViewUtil.setHeightByDatas(listView);
	}
	
	private void getCommodityName( int commodityId )
	{
		// Only indexes 0 and 1 of the two returned arrays are used: name and scale, then big and
		// small unit.
		String[] nameAndScale = Commodity.getCommodityNameScale(mSQLiteDatabase, commodityId);
		commodityName = nameAndScale[0];
		commodityScale = nameAndScale[1];
		
		String[] units = Commodity.getUnits(mSQLiteDatabase, commodityId);
		bigUnit = units[0];
		smallUnit = units[1];
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar()
	{
		// The right title button closes the screen. It is made INVISIBLE, which keeps its space,
		// in every mode except 0.
		Button btnFinish = ( Button )findViewById(R.id.common_btn_right) ;
		btnFinish.setVisibility(View.VISIBLE);
		btnFinish.setText("完成");
		btnFinish.setWidth(Global.G.getTwoWidth());
		btnFinish.setOnClickListener(new ZenvotecOnClickListener() {
			
			@Override
			public void onNewClick(View v) {
				finish() ;
			}
		}) ;
		if(openType != 0)
		{
			btnFinish.setVisibility(View.INVISIBLE) ;
		}

		TextView textViewTitle = (TextView) this.findViewById(R.id.commontitle_textview);
		// The title follows the mode. Any value other than 0, 1 or 2 leaves the layout's own title
		// text.
		if (openType == 0)
			textViewTitle.setText("建议销售");
		else if (openType == 1)
			textViewTitle.setText("上次订单");
		else if (openType == 2)
			textViewTitle.setText("已下订单");

		// The left title button also just closes the screen.
		Button btnSearch = (Button) this.findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Mode 1 data is fixed by the intent, so only the other modes reload on each resume.
		// Reloading here also picks up records added or edited in screens opened from this one.
		if(openType != 1)
		{
			addData();
			adapter.notifyDataSetChanged();
			ListViewUtil.setHeightByDatas(listView);
			if(idArray.length>0)
			{
				smileLayout.setVisibility(View.GONE);
			}
			else
			{
				smileLayout.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if(commodityIdArray.length>0)
			{
				smileLayout.setVisibility(View.GONE);
			}
			else
			{
				smileLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 添加数据
	 */
	private void addData() 
	{	
		Cursor cur = null;
		try
		{
			// Rows are selected by this shop and the current visit's start time. The time is
			// passed as a bound argument and shopId is concatenated as an int.
			cur = mSQLiteDatabase.query(true, "sales_order_msg", null, 
					"shopid=" + shopId+" and visittime=?", 
					new String[] { crmApplication.getVisitInfo().getStartTime() },
					null, null, null, null) ;
		}
		catch ( Exception e )  {  
		}
		// Both arrays are sized to the row count, so list position n maps to the n-th cursor row.
		idArray = new int[ cur.getCount() ];
		commodityIdArray = new int[ cur.getCount() ];

		if( cur != null && cur.getCount() > 0 ) {
			// i and j advance together, so both equal the current row index.
			int i = 0,j = 0;
			cur.moveToFirst() ;
			while(true) 
			{
				idArray[i++] = cur.getInt( cur.getColumnIndex( "_id" ));
				// The column name is spelled "commdityid" and must match the table.
				int commodityid = cur.getInt( cur.getColumnIndex( "commdityid" ));
				commodityIdArray[j++] = commodityid;
				if( !cur.moveToNext() ) 
					break ;
			}
		}
		if( cur != null )
			cur.close();
	}
	
	public void showDeleteDialog(int position)
	{
		// The position is stored in a field because the confirm callback runs later and reads it
		// from there.
		deletePosition = position;
		String mMsgHint = "是否要删除此项记录？";
		DialogView mTipDg = new DialogView(this, 
				new DialogView.ConfirmListener() {
			public void onClick() {
				// After the delete, the list reloads from the database instead of editing the
				// arrays in place. That keeps idArray, the row count and the placeholder
				// consistent.
				mSQLiteDatabase.delete("sales_order_msg", "_id="+idArray[deletePosition],null) ;

				addData();
				adapter.notifyDataSetChanged();
				ListViewUtil.setHeightByDatas(listView);
				if(idArray.length>0)
					smileLayout.setVisibility(View.GONE);
				else
					smileLayout.setVisibility(View.VISIBLE);
			}}, mMsgHint);
		mTipDg.show();
	}

	/**
	 * Builds rows either from the parsed order arrays (mode 1) or by querying sales_order_msg for
	 * each row id in every getView and getItemViewType call.
	 */
	private class BusAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null idArray gives a count of 0 rather than an exception.
			if (openType == 1)
				return commodityIdArray.length;
			else
				return idArray == null ? 0 : idArray.length;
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
		public int getItemViewType(int position)
		{
			// Mode 1 always uses the normal layout. Otherwise the type column is read, and values
			// above 1 are folded to 0 so the result stays inside the range of getViewTypeCount.
			if (openType == 1)
				return 0;
			else
			{
				Cursor cur = null;
				int type = 0;
				try
				{
					cur = mSQLiteDatabase.query(true, "sales_order_msg", null, 
							"_id="+idArray[position],null,null, null, null, null) ;
				}
				catch ( Exception e ) {
				}
				if( cur != null && cur.getCount() > 0 ) {
					cur.moveToFirst();
					type = cur.getInt(cur.getColumnIndex("type"));

					if(type>1)
					{
						type = 0;
					}
				}
				if( cur != null ) 
					cur.close();
				return type;
			}
		}
		
		public int getViewTypeCount()
		{
			// Two layouts: the normal-sale item and the gift item. A recycled convertView is only
			// handed back for the same type.
			return  2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(AdviceSalesActivity.this);
			if (openType == 1)
			{
				int commodityid = commodityIdArray[position];
				// Runs before the holder is filled because it sets the commodity fields that the
				// texts below read.
				getCommodityName( commodityid );
				ViewHolder holder;
				// A recycled view already carries its ViewHolder, so the child lookups happen only
				// once per inflated view.
				if (convertView == null) 
				{
					convertView = inflater
							.inflate(R.layout.advice_sales_listview_item, null);
					holder = new ViewHolder();
					holder.tx1 = (TextView) convertView.findViewById(R.id.commodityname);
					holder.tx3 = (TextView) convertView.findViewById(R.id.bignum);
					holder.tx4 = (TextView) convertView.findViewById(R.id.smallnum);
					holder.tx5 = (TextView) convertView.findViewById(R.id.type);
					holder.tx6 = (TextView) convertView.findViewById(R.id.bigunit);
					holder.tx7 = (TextView) convertView.findViewById(R.id.smallunit);
					holder.image = (ImageView)convertView.findViewById(R.id.flag);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				holder.image.setImageResource(R.drawable.arrows_bg);
				holder.tx1.setText(commodityName + '(' + commodityScale
						+ ')');
				holder.tx3.setText(bigNumArray[position]);
				holder.tx4.setText(smallNumArray[position]);
				holder.tx5.setText("正常销售");
				holder.tx6.setText(bigUnit);;
				holder.tx7.setText(smallUnit);
			}
			else
			{
				Cursor cur = null;
				try
				{
					cur = mSQLiteDatabase.query(true, "sales_order_msg", null, 
							"_id="+idArray[position],null,null, null, null, null) ;
				}
				catch ( Exception e ) {
				}
				if( cur != null && cur.getCount() > 0 ) {
					cur.moveToFirst();
					// Type 0 is a normal sale, and its quantities come from the record's bignum
					// and smallnum columns. Any other type is shown as a gift row.
					if(cur.getInt(cur.getColumnIndex("type")) == 0)
					{
						int commodityid = cur.getInt( cur.getColumnIndex( "commdityid" ));
						getCommodityName( commodityid );
						ViewHolder holder;
						if (convertView == null) {
							convertView = inflater.inflate(R.layout.advice_sales_listview_item, null);
							holder = new ViewHolder();
							holder.tx1 = (TextView) convertView.findViewById(R.id.commodityname);
							holder.tx3 = (TextView) convertView.findViewById(R.id.bignum);
							holder.tx4 = (TextView) convertView.findViewById(R.id.smallnum);
							holder.tx5 = (TextView) convertView.findViewById(R.id.type);
							holder.tx6 = (TextView) convertView.findViewById(R.id.bigunit);
							holder.tx7 = (TextView) convertView.findViewById(R.id.smallunit);
							holder.image = (ImageView)convertView.findViewById(R.id.flag);
							convertView.setTag(holder);
						} else {
							holder = (ViewHolder) convertView.getTag();
						}
						
						holder.image.setImageResource(R.drawable.arrows_bg);
						holder.tx1.setText(commodityName + '(' + commodityScale
								+ ')');
						holder.tx3.setText(cur.getString(cur.getColumnIndex("bignum")));
						holder.tx4.setText(cur.getString(cur.getColumnIndex("smallnum")));
						holder.tx5.setText("正常销售");
						holder.tx6.setText(bigUnit);;
						holder.tx7.setText(smallUnit);
					}
					else
					{
						// Gift rows show the policy title, the bought and the gifted commodities,
						// and a count.
						int policyid = cur.getInt(cur.getColumnIndex("policyid"));
						ViewHolder holder;
						if (convertView == null) {
							convertView = inflater.inflate(R.layout.advice_sales_gift_listview_item, null);
							holder = new ViewHolder();
							holder.tx1 = (TextView) convertView.findViewById(R.id.policyname);
							holder.tx2 = (TextView) convertView.findViewById(R.id.commodityname);
							holder.tx3 = (TextView) convertView.findViewById(R.id.giftname);
							holder.tx4 = (TextView) convertView.findViewById(R.id.num);
							holder.tx5 = (TextView) convertView.findViewById(R.id.type);
							holder.image = (ImageView)convertView.findViewById(R.id.flag);
							convertView.setTag(holder);
						} else {
							holder = (ViewHolder) convertView.getTag();
						}
						
						holder.image.setImageResource(R.drawable.arrows_bg);
						holder.tx1.setText(getPolicyName(policyid));
						// buystring and giftstring use the same "id,…;id,…" shape as the Order
						// extra, and only the first field of each entry is read. Each name is
						// appended as "name(scale) " with a trailing space.
						String commodity = cur.getString(cur.getColumnIndex("buystring"));
						String[] array;
						if(commodity != null && commodity.length() > 0){
							array = commodity.split(";");
							String commodityname = "";
							for(int i = 0; i<array.length; i++)
							{
								String[] obj = array[i].split(",");
								getCommodityName(GpsUtils.strToInt(obj[0]));
								commodityname += (commodityName+"("+commodityScale+")"+" ");
							}

							// Example: 25 characters of joined names are shown as the first 20
							// followed by "...". Strings of 20 or fewer characters are shown
							// whole.
							if(commodityname.length() > 20)
								holder.tx2.setText(commodityname.subSequence(0, 20)+"...");
							else
								holder.tx2.setText(commodityname);
						}
						String gift = cur.getString(cur.getColumnIndex("giftstring"));
						if(gift != null && gift.length() > 0){
							String giftname = "";
							array = gift.split(";");
							for(int i = 0; i<array.length; i++)
							{
								String[] obj = array[i].split(",");
								getCommodityName(GpsUtils.strToInt(obj[0]));
								giftname += (commodityName+"("+commodityScale+")"+" ");
							}

							if(giftname.length() > 20)
								holder.tx3.setText(giftname.subSequence(0, 20)+"...");
							else
								holder.tx3.setText(giftname);
						}
						// The num column is shown as stored, with no unit.
						holder.tx4.setText(cur.getString(cur.getColumnIndex("num")));
						holder.tx5.setText("买赠销售");
					}
				}
				if( cur != null ) 
					cur.close();
			}
			return convertView;
		}

		/**
		 * Caches a row's child views. The normal layout uses tx1 and tx3–tx7; the gift layout uses
		 * tx1–tx5.
		 */
		class ViewHolder {
			TextView tx1 ,tx2,tx3,tx4,tx5,tx6,tx7;
			ImageView image;
		}
	}

	/**
	 * Returns the Title of the first table_dn_querypolicypromotionack row whose PromotionID
	 * matches. It returns null when the query fails or finds nothing, and the cursor is closed on
	 * every path.
	 */
	public String getPolicyName(int policyid) {
		String result = null;
		Cursor cur = null;
		try
		{ 
			cur = mSQLiteDatabase.query(true, "table_dn_querypolicypromotionack",
					null, "PromotionID="+policyid, null, null, null, null, null);
		}catch ( Exception e ) {
		}
		if( cur != null && cur.getCount()>0 ) {
			cur.moveToFirst() ;
			result = cur.getString(cur.getColumnIndex("Title"));
			cur.close();
		}
		else
		{
			if(cur != null)
				cur.close();
		}
		return result;
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Each key must match what onSaveInstanceState writes below.
		openType = savedInstanceState.getInt("openType");
		deletePosition = savedInstanceState.getInt("deletePosition");
		shopId = savedInstanceState.getInt("shopId");
		commodityName = savedInstanceState.getString("commodityName");
		commodityScale = savedInstanceState.getString("commodityScale");
		bigUnit = savedInstanceState.getString("bigUnit");
		smallUnit = savedInstanceState.getString("smallUnit");
		commodityIdArray = savedInstanceState.getIntArray("commodityIdArray");
		idArray = savedInstanceState.getIntArray("idArray");
	}
	
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// Saves the mode, shop, the pending delete position, the last commodity lookup and both id
		// arrays under fixed keys.
		outState.putInt("openType", openType);
		outState.putInt("deletePosition", deletePosition);
		outState.putInt("shopId", shopId);
		outState.putString("commodityName",commodityName);
		outState.putString("commodityScale", commodityScale);
		outState.putString("bigUnit", bigUnit);
		outState.putString("smallUnit", smallUnit);
		outState.putIntArray("commodityIdArray",commodityIdArray);
		outState.putIntArray("idArray", idArray);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// References to the row arrays, list and adapter are dropped once the activity is
		// destroyed.
		idArray = null;
		commodityIdArray = null;
		listView = null;
		smileLayout = null;
		adapter  = null;
	}
}
