/*
 * Shows one delivery order's header and its merged commodity lines, then opens the next delivery
 * screen from the bottom button. onCreate reads the intent extras and builds the title and the
 * button. For type 2 it reloads the order from CarDeliverDB. It then runs four steps in a fixed
 * order: initControlView fills the header, getOrderDetailInfo parses the commodity string into
 * orderTempList, getCommodityNumUnit merges those rows into orderDeliveryList, and resetAdapter
 * binds the list. The adapter and the button listener both read orderDeliveryList and mDetailData
 * at the moment they run, so both see whatever the last step left there.
 */
package com.zenvotec.crm.visit.carsale;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class CarDeliveryDetailActivity extends UniversalUIActivity
{
    //===========================================================
    // Constants
    //===========================================================
	private static final int CLOSEDETAIL = 0;
	
    //===========================================================
    // Fields
    //===========================================================
	private ListView mListView;
	/**
	 * The adapter keeps no copy of its own and reads orderDeliveryList each time the list asks for
	 * a count or a view.
	 */
	private orderDetailAdapter mAdapter;
	/**
	 * This initial object is replaced in onCreate by the "orderDetailData" extra, and for type 2
	 * again by the stored database record. It feeds the header fields and the commodity string
	 * that is parsed.
	 */
	private DnDeliveryQueryProtocol mDetailData = new DnDeliveryQueryProtocol();
	
	private TextView orderCode;
	private TextView orderType;
	private TextView orderDate;
	/**
	 * Holds one entry per parsed order line. Every entry keeps its count, unit, price and detail
	 * id in the box fields whatever its real unit, and unitFlag records which unit it is.
	 */
	private ArrayList<CarDeliverDetailInfo> orderTempList = new ArrayList<CarDeliverDetailInfo>();
	private TextView orderStat;//显示订单状态
	private TextView orderDetail;
	private ImageView image;
	private LinearLayout layout;
	private RelativeLayout listview_layout;
	/**
	 * Holds one merged row per (commodityId, type) pair, with box and bottle figures side by side.
	 * It is what the list shows and what is passed on as "DetailList".
	 */
	private ArrayList<CarDeliverDetailInfo> orderDeliveryList = new ArrayList<CarDeliverDetailInfo>();
	/**
	 * True while the detail list is expanded. orderDetailListener toggles it, and it survives
	 * recreation through onSaveInstanceState.
	 */
	private boolean mIsSelection = true;//是否展开
	/**
	 * Set only from the CLOSEDETAIL result and carried through saved state; nothing else in this
	 * class reads it.
	 */
	private boolean isClose = false;
	/**
	 * Value 2 switches the screen to viewing a finished delivery. Values 1, 2 and 5 also choose
	 * the status text in initControlView.
	 */
	private int mType = 0;// 配送类型，2：查看配送情况
	private int mShopId;//当前商店的ID
	private int mOrderId;
	private int mSchemeId;
	private int mStepId;
	private boolean mIsSingleStep;
	/**
	 * mNeedPrint and mNeedSign are not used here and are only forwarded unchanged to the next
	 * screen.
	 */
	private int mNeedPrint;//是否需要打印
	private int mNeedSign;

    //===========================================================
    // Methods
    //===========================================================
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
		// The extras are read before initLayoutAndTitle and initBottomButton, because the button
		// label depends on mType.
		mType = getIntent().getIntExtra("type", 0);
		mDetailData = (DnDeliveryQueryProtocol) getIntent().getSerializableExtra("orderDetailData");
		mOrderId = getIntent().getIntExtra("orderId", 0);
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mSchemeId = getIntent().getIntExtra("SchemeId", 0);
		mStepId = getIntent().getIntExtra("StepId", 0);
		mIsSingleStep = getIntent().getBooleanExtra("IsSingleStep", false);
		mNeedPrint = getIntent().getIntExtra("NeedPrint", 0);
		mNeedSign = getIntent().getIntExtra("NeedSign",0);
		
        initLayoutAndTitle(R.layout.visit_orderdeliverydetail_activity, 
        		R.string.ordermanage_orderdetailactivity_orderdetail,
        		0, new View.OnClickListener()
			    {
					@Override
					public void onClick(View v)
					{
						finish();
					}
		    	},
		    	null);
        // Only the fourth button slot is filled. Its label depends on mType, and the listener
        // reads the fields when it is clicked, not when it is created.
        initBottomButton("",null,"",null,"",null, mType == 2 ? "查看配送情况" : "配送",
                new YXOnClickListener()
                {

                    @Override
                    public void onNewClick(View v)
                    {
                    	// Navigation is refused when the merged list is empty, for example when
                    	// mDetailData was null or its commodity string was empty.
                    	if (orderDeliveryList == null || orderDeliveryList.size() == 0){
                        	new WarningView().toast(CarDeliveryDetailActivity.this, getResources().getString(
                        			R.string.visit_orderdeliverydetailactivity_commodityrecord_noexist));
                        	
                			return;
                    	}
                    	
            			Intent intent = new Intent();
                		intent.putExtra("type", mType);
                		intent.putExtra("ShopId", mShopId);
                		intent.putExtra("orderId", mOrderId);
                		intent.putExtra("SchemeId", mSchemeId);
                		intent.putExtra("StepId", mStepId);
                		intent.putExtra("IsSingleStep", mIsSingleStep);
                		intent.putExtra("orderNo", mDetailData.getNo());
                		intent.putExtra("orderType", mDetailData.getType());
                		
                		Bundle bundle = new Bundle();
                		// The list goes in through a Bundle as a Serializable. ArrayList is
                		// serializable as long as its elements are.
                		bundle.putSerializable("DetailList", orderDeliveryList);
                		intent.putExtras(bundle);
            			
                		intent.putExtra("NeedPrint", mNeedPrint);
                		intent.putExtra("NeedSign", mNeedSign);
                		
                			// Viewing a finished delivery needs no result. The delivery flow
                			// returns to onActivityResult under request code CLOSEDETAIL.
                			if (mType == 2){
                    			intent.setClass(CarDeliveryDetailActivity.this, CarDeliveryCollectVerticalActivity.class);
                    			startActivity(intent);
                    		} else {
                        			intent.setClass(CarDeliveryDetailActivity.this, CarDeliveryGroupActivity.class);
                        		
                        		startActivityForResult(intent, CLOSEDETAIL);
                    		}
                    }
                },
		        "", null);
		
        // This runs before the views are filled, so for type 2 both the header and the parsed
        // lines come from the stored delivery record rather than the intent object.
        if (mType == 2){
        	mDetailData = CarDeliverDB.getInstance().getOrderDeliveryDataForm(mShopId, mOrderId);
        }
        
		// The order is required: parsing fills orderTempList, merging reads it to build
		// orderDeliveryList, and the adapter must be bound after that.
		initControlView();
		getOrderDetailInfo();
		getCommodityNumUnit();
		resetAdapter();
    }
    
    private void initControlView() {
    	//订单编号
    	orderCode = (TextView)findViewById(R.id.orderno);
    	orderCode.setText("订单编号：" + mDetailData.getNo());
    	//订单类型
    	orderType = (TextView)findViewById(R.id.ordertype);
    	
    	// Order type codes 1 to 5 map to labels; any other value leaves the text empty.
    	int type = mDetailData.getType();
    	String typeStr = "";
    	if(type == 1){
    		typeStr = "拜访订单";
    	}else if(type == 2){
    		typeStr = "电话订单";
    	}else if(type == 3){
    		typeStr = "中心订单";
    	}else if(type == 4){
    		typeStr = "车销订单";
    	}else if(type == 5){
    		typeStr = "预收款订单";
    	}
    	orderType.setText(typeStr);
    	orderDate = (TextView)findViewById(R.id.orderdate);
    	String date = mDetailData.getDeliverDate();
    	orderDate.setText(date);
    	// When there is no delivery date, the current date from GpsUtils.getDate is shown instead.
    	if (date == null || date.length() == 0){
    		orderDate.setText(GpsUtils.getDate());
    	}
    	orderStat = (TextView)findViewById(R.id.orderstate);
    	
    	// Only mType values 1, 2 and 5 set a status text. Any other value keeps whatever the
    	// layout defines.
    	if (mType == 1)
    		orderStat.setText("未配送");
    	else if (mType == 2)
        	orderStat.setText("已配送");
    	else if (mType == 5)
        	orderStat.setText("部分配送");
    	
    	orderDetail = (TextView)findViewById(R.id.orderdetail_text);
    	orderDetail.setText("订单明细");
    	image = (ImageView)findViewById(R.id.detailimg);
    	// The screen starts expanded, which matches the initial value of mIsSelection, true.
    	image.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.imageview_expandlist_expand));
    	layout = (LinearLayout)findViewById(R.id.layout2);
    	listview_layout = (RelativeLayout)findViewById(R.id.listview_layout);
    	listview_layout.setVisibility(android.view.View.VISIBLE);
    	
    	mListView = (ListView)findViewById(R.id.listview);
        // Tapping the "订单明细" title toggles the list through orderDetailListener.
        orderDetail.setOnClickListener(orderDetailListener);
        
    }
    
    /**
     * 
     * 初始化适配器
     */
    private void resetAdapter()
    {
        // A new adapter is created on each call. Because it reads orderDeliveryList directly,
        // calling this again after rebuilding the list is enough to show the new data.
        mAdapter = new orderDetailAdapter();
        mListView.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
    	super.onActivityResult(requestCode, resultCode, data);
		
		// When the delivery flow ends with no result data, as when the user backs out, this screen
		// closes as well. Otherwise the isClose flag is only recorded.
		if (requestCode == CLOSEDETAIL){
			if (data == null) {//点击返回键
				finish();
			} else {
				isClose = data.getBooleanExtra("isClose", false);
			}
		}
	}
    
    private class orderDetailAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return orderDeliveryList.size();
		}
		@Override
		public Object getItem(int position) {
			// This returns the position itself, not the row object, so callers of getItem get an
			// Integer.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Standard holder pattern: a new view is inflated and its children are looked up once,
			// and recycled views reuse the holder stored in their tag.
			if (convertView == null) {
				// 装载listview item布局文件到视图对象
				LayoutInflater inflater = LayoutInflater.from(CarDeliveryDetailActivity.this);
				convertView = inflater.inflate(R.layout.common_3_line_round_listview_item, null);

				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView.findViewById(R.id.text_three_line_item_1);
				holder.tx2 = (TextView) convertView.findViewById(R.id.text_three_line_item_2);
				holder.tx3 = (TextView) convertView.findViewById(R.id.text_three_line_item_3);
				
				holder.tx4 = (TextView) convertView.findViewById(R.id.text_three_line_item_7);
				holder.tx5 = (TextView) convertView.findViewById(R.id.text_three_line_item_8);
				holder.tx6 = (TextView) convertView.findViewById(R.id.text_three_line_item_9);
				holder.tx7 = (TextView) convertView.findViewById(R.id.text_three_line_item_10);
				
				holder.image = (ImageView) convertView.findViewById(R.id.image_three_line_item);
				
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The gift icon is hidden first because a recycled view may still show it from an
			// earlier gift row.
			holder.image.setVisibility(View.GONE);
			int commoditId = orderDeliveryList.get(position).getCommodityId();
			int bigNum = orderDeliveryList.get(position).getBoxNum() ;
			int smallNum = orderDeliveryList.get(position).getBotNum();
			
			int statu = orderDeliveryList.get(position).getType();
			String bigPrice = orderDeliveryList.get(position).getBoxPrice();
			String smallPrice = orderDeliveryList.get(position).getBotPrice();
			
			// Only element 0 of getCommodityNameScale is shown here, while the merged row's own
			// commodityName also appends element 1.
			String commodityName = CommodityDB.getInstance().getCommodityNameScale(commoditId)[0];
			
			String boxUnit=orderDeliveryList.get(position).getUnitBox();
			String botUnit=orderDeliveryList.get(position).getUnitBot();
			
			holder.tx1.setText(commodityName);
			holder.tx2.setText(getResources().getString(R.string.number));
			StringBuffer sb = new StringBuffer();
			// Each unit is shown only when its unit string is non-empty. With box 2 "box" and
			// bottle 5 "btl" the text is "2box5btl"; a row holding only bottles shows "5btl".
			if (boxUnit != null && boxUnit.length() > 0){
				sb.append(String.valueOf(bigNum));
				sb.append(boxUnit);
			}
			if (botUnit != null && botUnit.length() > 0){
				sb.append(String.valueOf(smallNum));
				sb.append(botUnit);
			}
			holder.tx3.setText(sb.toString());
			
			holder.tx4.setText(getResources().getString(R.string.visit_small_sum));
			holder.tx6.setText(getResources().getString(R.string.visit_singleprice_hint));
			
			String totalMoney = "0.00";
			// Only type 0 is treated as a priced line. Every other type value takes the gift
			// branch with a total of 0.00.
			if (statu == 0){//正常状态
				holder.tx6.setVisibility(View.VISIBLE);
				holder.tx7.setVisibility(View.VISIBLE);
				
				// Each price string is converted by GpsUtils.priceStrToLong, multiplied by its
				// count, summed, and converted back with longToPriceStr. A unit missing from the
				// merged row has count 0, so its term adds nothing.
				totalMoney = GpsUtils.longToPriceStr(bigNum * GpsUtils.priceStrToLong(bigPrice) + smallNum * GpsUtils.priceStrToLong(smallPrice));
				holder.tx5.setText(totalMoney + "元");
				
				StringBuffer sb1 = new StringBuffer();
				if (boxUnit != null && boxUnit.length() > 0){
					sb1.append(bigPrice + getResources().getString(R.string.visit_singleprice)  + boxUnit);
				}
				if (botUnit != null && botUnit.length() > 0){
					sb1.append(smallPrice + getResources().getString(R.string.visit_singleprice)  + botUnit);
				}
				holder.tx7.setText(sb1.toString());
			} else {//赠送状态
				// Gift rows use INVISIBLE rather than GONE for the price label and value, so the
				// row keeps the same height as priced rows.
				holder.tx5.setText(totalMoney + "元");
				holder.tx6.setVisibility(View.INVISIBLE);
				holder.tx7.setVisibility(View.INVISIBLE);
				//显示赠送图标
				holder.image.setVisibility(View.VISIBLE);
		        holder.image.setBackgroundDrawable(getResources().getDrawable(
		        		R.drawable.imageview_gift_order));
			}
			
			return convertView;
		}

		/**
		 * tx1 is the name, tx2 the quantity label, tx3 the quantity, tx4 the subtotal label, tx5
		 * the subtotal, tx6 the unit price label and tx7 the unit prices; image is the gift icon.
		 */
		class ViewHolder {
			TextView tx1;
			TextView tx2;
			TextView tx3;
			
			TextView tx4;
			TextView tx5;
			TextView tx6;
			TextView tx7;
			ImageView image;
		}

	}
    
    /**
     * 构造查询显示数据
     */
    private void getOrderDetailInfo()
    {
    	// With no detail data, orderTempList stays empty. That empties the merged list, and the
    	// bottom button then shows its warning.
    	if(null == mDetailData)
    	{
    		return ;
    	}
    	
    	String orderDetailStr = mDetailData.getCommodity();
    	if (orderDetailStr != null && orderDetailStr.length() > 0){
    		// Records are separated by ';' and fields by ','. The seven fields, in order, are
    		// detail id, commodity id, count, unit, unit price, unit flag and type. For example
    		// "11,501,3,box,12.00,1,0;12,501,4,btl,1.50,0,0" yields two entries for commodity 501.
    		String[] orders = orderDetailStr.split(";");
    		
    		if (orders.length  > 0){
    			for (int i = 0; i < orders.length; i++){
    				CarDeliverDetailInfo orderInfo = new CarDeliverDetailInfo();
    				String str = orders[i];
    				
    				String[] order = str.split(",");
    				
    				int detailId = GpsUtils.strToInt(order[0]);
    				
    				int commodityId = GpsUtils.strToInt(order[1]);
    				int num = GpsUtils.strToInt(order[2]);// 数量
    				String unit = order[3].toString();
    				String unitPrice = order[4].toString();
    				int unitFlag = GpsUtils.strToInt(order[5]);
    				int type = GpsUtils.strToInt(order[6]);
    				
    				orderInfo.setUnitFlag(unitFlag);
    				orderInfo.setCommodityId(commodityId);
    				orderInfo.setType(type);
    				// The line's values are always stored in the box fields here.
    				// getCommodityNumUnit later moves them into bottle fields when unitFlag is not
    				// 1.
    				orderInfo.setBoxNum(num);
    				orderInfo.setOrderBoxDetailId(detailId);
    				orderInfo.setBoxPrice(unitPrice);
    				orderInfo.setUnitBox(unit);
					
    				orderTempList.add(orderInfo);
    			}
    		}
    	}
    }
    
	private void getCommodityNumUnit(){
		// The list is rebuilt from scratch on each call, so running it again does not duplicate
		// rows.
		orderDeliveryList = new ArrayList<CarDeliverDetailInfo>();
		if (orderTempList == null || orderTempList.size() <= 0)
			return;
		
		int commodityId = 0;
		int type = 0;

		for (int i = 0; i < orderTempList.size(); i++){
			commodityId = orderTempList.get(i).getCommodityId();
			type = orderTempList.get(i).getType();
			
			// The first line seen for a (commodityId, type) pair builds the merged row. Later
			// lines for the same pair are skipped because the row already exists in
			// orderDeliveryList.
			boolean isExist = isExistCommodityId(commodityId, type);
			if (!isExist){
				CarDeliverDetailInfo orderInfo = new CarDeliverDetailInfo();
				
				// This returns one or two indexes and never null here, because entry i itself
				// matches the pair it was taken from.
				int[] indexArray = getCommodityUnitCount(commodityId, type);
				
				String[] nameScale = CommodityDB.getInstance().getCommodityNameScale(commodityId);
				// The merged row stores name and scale joined, but the adapter looks up and shows
				// only the name.
				orderInfo.setCommodityName(nameScale[0] + nameScale[1]);
				
				orderInfo.setCommodityId(commodityId);
				orderInfo.setType(type);
				orderInfo.setOrderBoxDetailId(0);
				orderInfo.setOrderBotDetailId(0);
				
				// The defaults of 0 and "" mark a unit as absent. The adapter then skips it in the
				// quantity and price texts and multiplies a zero count.
				orderInfo.setBoxNum(0);
				orderInfo.setBotNum(0);
				orderInfo.setUnitBox("");
				orderInfo.setUnitBot("");
				orderInfo.setBoxPrice("");
				orderInfo.setBotPrice("");
				
				int unitFlag = 0;
				// With one matching line, unitFlag 1 keeps the values as box figures; any other
				// flag moves them into the bottle fields.
				if (indexArray.length == 1){
					unitFlag = orderTempList.get(indexArray[0]).getUnitFlag();
					if (unitFlag == 1){//1:大单位 0:小单位
						orderInfo.setOrderBoxDetailId(orderTempList.get(indexArray[0]).getOrderBoxDetailId());
						orderInfo.setBoxNum(orderTempList.get(indexArray[0]).getBoxNum());
						orderInfo.setUnitBox(orderTempList.get(indexArray[0]).getUnitBox());
						orderInfo.setBoxPrice(orderTempList.get(indexArray[0]).getBoxPrice());
					} else {
						orderInfo.setOrderBotDetailId(orderTempList.get(indexArray[0]).getOrderBoxDetailId());
						orderInfo.setBotNum(orderTempList.get(indexArray[0]).getBoxNum());
						orderInfo.setUnitBot(orderTempList.get(indexArray[0]).getUnitBox());
						orderInfo.setBotPrice(orderTempList.get(indexArray[0]).getBoxPrice());
					}
					
					orderInfo.setUnitFlag(unitFlag);
				} else if (indexArray.length == 2){//两个
					unitFlag = orderTempList.get(indexArray[0]).getUnitFlag();
					if (unitFlag == 1){
						orderInfo.setOrderBoxDetailId(orderTempList.get(indexArray[0]).getOrderBoxDetailId());
						orderInfo.setOrderBotDetailId(orderTempList.get(indexArray[1]).getOrderBoxDetailId());
						
						orderInfo.setBoxNum(orderTempList.get(indexArray[0]).getBoxNum());
						orderInfo.setBotNum(orderTempList.get(indexArray[1]).getBoxNum());
						orderInfo.setUnitBox(orderTempList.get(indexArray[0]).getUnitBox());
						orderInfo.setUnitBot(orderTempList.get(indexArray[1]).getUnitBox());
						orderInfo.setBoxPrice(orderTempList.get(indexArray[0]).getBoxPrice());
						orderInfo.setBotPrice(orderTempList.get(indexArray[1]).getBoxPrice());
					} else {
						orderInfo.setOrderBoxDetailId(orderTempList.get(indexArray[1]).getOrderBoxDetailId());
						orderInfo.setOrderBotDetailId(orderTempList.get(indexArray[0]).getOrderBoxDetailId());

						orderInfo.setBoxNum(orderTempList.get(indexArray[1]).getBoxNum());
						orderInfo.setBotNum(orderTempList.get(indexArray[0]).getBoxNum());
						orderInfo.setUnitBox(orderTempList.get(indexArray[1]).getUnitBox());
						orderInfo.setUnitBot(orderTempList.get(indexArray[0]).getUnitBox());
						orderInfo.setBoxPrice(orderTempList.get(indexArray[1]).getBoxPrice());
						orderInfo.setBotPrice(orderTempList.get(indexArray[0]).getBoxPrice());
					}
					
					orderInfo.setUnitFlag(unitFlag);
				}
				
				orderDeliveryList.add(orderInfo);
			}
		}
	}
	
	/**
	 * 此商品规格的索引数组
	 */
	private int[] getCommodityUnitCount(int commodityId, int type){
		// Matching indexes are collected in list order, and the loop stops at two so tmpArray
		// cannot overflow. The method returns null only when the list is empty or nothing matches.
		int[] tmpArray = new int[2];
		int index = 0;
		int[] indexArray = null;
		
		if (orderTempList == null || orderTempList.size() <= 0)
			return indexArray;
		
		for (int i = 0; i < orderTempList.size(); i++){
			if ((orderTempList.get(i).getCommodityId() == commodityId)
					&& (orderTempList.get(i).getType() == type)){
				tmpArray[index++] = i;
			}
			
			if (index >= 2)
				break;
		}
		
		// The indexes are copied into an array of exact length, because the caller branches on
		// length 1 or 2.
		if (index > 0){
			indexArray = new int[index];
			for (int j = 0; j < index; j++)
				indexArray[j] = tmpArray[j];
			
			return indexArray;
		}
		
		return indexArray;
	}

	/**
	 * 判断此商品规格是否已存在
	 */
	private boolean isExistCommodityId(int commodityId, int type){
		boolean isExist = false;
		
		// This returns false for an empty list, which is the case on the first pass of the merge
		// loop.
		if (orderDeliveryList == null || orderDeliveryList.size() <= 0)
			return isExist;
		
		for (int i = 0; i < orderDeliveryList.size(); i++){
			if ((orderDeliveryList.get(i).getCommodityId() == commodityId)
					&& (orderDeliveryList.get(i).getType() == type)){
				isExist = true;
				break;
			}
		}

		return isExist;
	}
   
    /**
     * 执行订单详情的显示明细
     */
    private YXOnClickListener orderDetailListener = new YXOnClickListener(){

		@Override
        public void onNewClick(View v)
        {
    		
    		// The two branches are exclusive, so each click flips between expanded and collapsed.
    		// Each branch sets the arrow icon, the header background and the list visibility.
    		if (!mIsSelection){
            	image.setBackgroundResource(R.drawable.imageview_expandlist_expand);
            	layout.setBackgroundResource(R.drawable.table_title_corners_bg);
            	listview_layout.setVisibility(android.view.View.VISIBLE);
    			mIsSelection = true;
    		}
    		else if (mIsSelection){
            	image.setBackgroundResource(R.drawable.imageview_expandlist_collpase);
            	layout.setBackgroundResource(R.drawable.table_title_4corners_bg);
            	listview_layout.setVisibility(android.view.View.GONE);
    			mIsSelection = false;
    		}
        }
        
    };
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// The order data is dropped when the activity is destroyed.
    	mDetailData = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
    	outState.putBoolean("mIsSelection", mIsSelection);
    	// Only these flags and ids are saved. The parsed lists and the order object are rebuilt in
    	// onCreate from the intent.
    	outState.putBoolean("isClose", isClose);
    	outState.putInt("mType", mType);
    	outState.putInt("mShopId", mShopId);
    	outState.putInt("mOrderId", mOrderId);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore state members from saved instance
        mType = savedInstanceState.getInt("mType");
        mShopId = savedInstanceState.getInt("mShopId");
        mOrderId = savedInstanceState.getInt("mOrderId");
        isClose = savedInstanceState.getBoolean("isClose");
        mIsSelection = savedInstanceState.getBoolean("mIsSelection");
        // Runs after onCreate has built the views. The saved expanded or collapsed state is
        // applied again here.
        if(mIsSelection && image!=null && layout!=null && listview_layout!=null)
        {
        	// The expanded branch sets the icon and list visibility but leaves the header
        	// background as it is.
        	image.setBackgroundResource(R.drawable.imageview_expandlist_expand);
        	listview_layout.setVisibility(android.view.View.VISIBLE);
        }
        else if(!mIsSelection && image!=null && layout!=null && listview_layout!=null)
        {
        	image.setBackgroundResource(R.drawable.imageview_expandlist_collpase);
        	layout.setBackgroundResource(R.drawable.table_title_4corners_bg);
        	listview_layout.setVisibility(android.view.View.GONE);
        }
    } 
}
