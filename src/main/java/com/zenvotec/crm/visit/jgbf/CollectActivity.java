/*
 * Shows two tabs for one shop's current visit: a stock summary and an order summary, both built
 * from database rows keyed by shop id and the visit start time. Users can edit counts and prices,
 * delete lines, compute promotion gifts, capture a signature and print a receipt. Parallel lists
 * hold one entry per displayed line; resetStockAdapter and resetOrderAdapter rebuild them from the
 * database, and the adapters read them by position, so every list in a group must stay the same
 * length. The shared fields commodityID and type tell the edit dialog's confirm listener which
 * line and which table to update, so click handlers set them before calling openModifyNumPubwin.
 * Promotion policies are loaded once in onCreate and are used by calcGifts when the calculate
 * button is pressed.
 */
package com.zenvotec.crm.visit.jgbf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.tools.SignatureActivity;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.ComModifyNumView;
import com.zenvotec.crm.views.CornerListView;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.bluetooth.BluetoothManager;
import com.zenvotec.framework.bluetooth.BluetoothSettingActivity;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs inside StockAndOrderGroupActivity, which onCreate reaches through getParent; all reads and
 * writes go through the application's shared SQLiteDatabase.
 */
public class CollectActivity extends Activity{
	
	/**
	 * Hosting group activity, used to set or clear the order-modified flag and to show the exit
	 * prompt when back is pressed.
	 */
	private StockAndOrderGroupActivity parentActivity;
	private CrmApplication crmApplication;
	private SQLiteDatabase mSQLiteDatabase = null;
	private Button stockBtn;
	private Button orderBtn;
	private RelativeLayout stockLayout;
	private RelativeLayout orderLayout;
	private Button signBtn;
	private Button printBtn;
	private Button remarkBtn;
	private Button promotionBtn;
	
	private TextView stockText;
	private TextView orderText;
	
	private int shopId;
	/**
	 * Signature image name derived from the visit start time; it is the key in table_photo_msg
	 * and, with ".dat" appended under Constant.FILE_IMAGE_DIR, the file that is displayed and
	 * printed.
	 */
	private String signName = "";
	/**
	 * Shop channel read by getChannelId and passed to Commodity.getCommodityPrice to decide
	 * whether a line's price can be edited; it stays 0 when the shop has no row.
	 */
	private int channelId = 0;
	
	private StockAdapter stockAdapter;
	
	/**
	 * Commodity of the line whose edit dialog is open; set by the click handlers and read by both
	 * update methods when the dialog is confirmed.
	 */
	private int commodityID;
	
	private CornerListView mStockList;
	private CornerListView mOrderList;

	private OrderAdapter orderAdapter;
	
	/**
	 * 0 while a stock count is being edited and 1 for an order count;
	 * ComModifyNumOnConfirmListener uses it to choose the table to write.
	 */
	private int type = 0;
	
	/**
	 * 0 for the stock tab and 1 for the order tab; decides what onResume reloads and is kept
	 * across instance-state saves.
	 */
	private int tabIndex = 0;
	
	/**
	 * Sums of all stock counts, added without unit conversion across commodities, shown with the
	 * units of the first stock line.
	 */
	private int stockTotalBig = 0;
	private int stockTotalSmall = 0;
	
	/**
	 * Checked by the order tab button before it reloads order data and the signature image.
	 */
	private boolean isFirst = true;
	
	/**
	 * Total of priced sales lines only: the sum of count times unit price. Gift lines add nothing.
	 */
	private float orderMoney = 0.0f;
	
	/**
	 * Stock lists run in parallel: index i of each describes the same check_store_msg row.
	 */
	private ArrayList<Integer> stockCommdityId = new ArrayList<Integer>();
	private ArrayList<String>  stockBigNum = new ArrayList<String>();
	private ArrayList<String> stockSmallNum = new ArrayList<String>();
	
	/**
	 * Order lists run in parallel, with sales rows first and then calculated gift rows; for gift
	 * lines both price lists hold the gift marker instead of a price.
	 */
	private ArrayList<Integer> orderCommdityId = new ArrayList<Integer>();
	private ArrayList<String> orderBigNum = new ArrayList<String>();
	private ArrayList<String> orderSmallNum = new ArrayList<String>();
	private ArrayList<String> orderBigPrice = new ArrayList<String>();
	private ArrayList<String> orderSmallPrice = new ArrayList<String>();
	/**
	 * For sales rows this holds the row's num column; for rows from gifts_order_msg it holds 2. A
	 * value of 2 blocks deletion by long press.
	 */
	private ArrayList<Integer> orderType = new ArrayList<Integer>();
	
	private Map<Integer, ArrayList<int[]>> promotionGoods;//促销主品
	private Map<Integer, ArrayList<int[]>> promotionGift;//促销赠品
	private int[] promotionIds;//促销政策ID
	/**
	 * Last result of calcGifts: policy id mapped to gift entries of sort, name and scale ids, then
	 * big and small counts already multiplied.
	 */
	private Map<Integer, ArrayList<int[]>> orderGift;
	
	/**
	 * Visit start time captured once in onCreate and used as the selection argument when flagged
	 * gifts are cleared.
	 */
	private String mVisitTime;
	
	private RelativeLayout imageLayout;
	private ImageView singImage;
	
	/**
	 * Order matters here: shopId and the database must be set before initPromotionData and
	 * getChannelId query by shop. buttonListeners assigns signBtn, which the order tab button and
	 * onResume write to later.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jgbf_stock_collect);
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		// Falls back to 0 when the launching intent carries no shop id.
		shopId = getIntent().getIntExtra("ShopId", 0);
		signName = GpsUtils.getSignName(crmApplication.getVisitInfo().getStartTime());
		// The cast requires this activity to be hosted by StockAndOrderGroupActivity.
		parentActivity = (StockAndOrderGroupActivity)getParent();
		mVisitTime = crmApplication.getVisitInfo().getStartTime();
		initPromotionData();
		getChannelId();
		createTab();
		initControlView();
		buttonListeners();
	}
	
	/**
	 * 查询门店渠道ID
	 */
	private void getChannelId(){
		Cursor cur=null;
		try {
			cur = mSQLiteDatabase.query(true, "table_dn_queryshopitemack", null, "shopid=" + shopId,
				    null, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		// A failed query leaves cur null, so this branch and the close below are both skipped.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			channelId = cur.getInt(cur.getColumnIndex("channelid"));
		}
		if(cur != null){
			cur.close();
		}
	}
	
	/**
	 * The four action buttons share one pattern: each reads the lists as last loaded by
	 * resetOrderAdapter, not the live database.
	 */
	private void buttonListeners(){
		signBtn = (Button)findViewById(R.id.bottom_btn1);
		printBtn = (Button)findViewById(R.id.bottom_btn4);
		promotionBtn = (Button)findViewById(R.id.calculate);
		remarkBtn = (Button)findViewById(R.id.remark);
		// Signing is refused when no order lines are loaded; otherwise the previous signature file
		// and its photo row are removed first, so signing again replaces the old signature instead
		// of adding a second one.
		signBtn.setOnClickListener(new ZenvotecOnClickListener(){

			@Override
            public void onNewClick(View v) {
				if(orderCommdityId != null && orderCommdityId.size() == 0){
					new ShowWarningDialog().openAlertWin(CollectActivity.this, "当前没有订单，无法进行签名!", false);
				}else{
					SignatureActivity.deletePhoto(signName);
					mSQLiteDatabase.execSQL("DELETE FROM table_photo_msg WHERE name = ?",
							new String[] { signName });
				Intent intent = new Intent();
				intent.putExtra("ImagePath", signName);
				intent.putExtra("shopId", shopId);
				intent.putExtra("isNewActivity",false);
				intent.setClass(CollectActivity.this, SignatureActivity.class);
				// The total is passed as text with two decimals, for example 67.5 becomes "67.50".
				intent.putExtra("totalprice", String.format("%.2f", orderMoney) );
				startActivity(intent);
				}
            }
			
		});
		
		// When Bluetooth is connected, the text is printed and then the signature as dot data if
		// the image file loads. Otherwise the text and image path go to BluetoothSettingActivity
		// so the print can happen after connecting.
		printBtn.setOnClickListener(new ZenvotecOnClickListener(){

			@Override
            public void onNewClick(View v) {
				String str =getPrintStr();
				String imagePath =Constant.FILE_IMAGE_DIR + signName + ".dat";
				if(BluetoothManager.isBluetoothConnected()){ //判断蓝牙是否连接
					BluetoothManager.bluetoothPrintData(CollectActivity.this,str);
					//打印图片
					ArrayList<byte[]> imageByte = PhotoUtil.getBitmapDotData(imagePath);
					if(imageByte != null){
						BluetoothManager.bluetoothPrintImage(CollectActivity.this,imageByte);
					}
				}else{
					Intent activityIntent = new Intent();
					activityIntent.putExtra("String", str);
					activityIntent.putExtra("ImagePath",imagePath);
					activityIntent.setClass(CollectActivity.this,BluetoothSettingActivity.class);
					startActivity(activityIntent);
				}
            }
		});
		
		// Clears the order-modified flag and recomputes gifts from the current sales rows. This
		// visit's gift rows for the shop are always deleted before the fresh ones are inserted, so
		// repeated presses never pile up rows. If calcGifts returns null because there are no
		// sales rows, the delete still runs and the visit ends with no gift rows.
		promotionBtn.setOnClickListener(new ZenvotecOnClickListener(){

			@Override
            public void onNewClick(View v) {
				parentActivity.setOrderModifyFlag(false);
				if(promotionIds != null && promotionIds.length!=0){
					orderGift = calcGifts(mSQLiteDatabase, shopId, promotionIds, promotionGoods, promotionGift);
					mSQLiteDatabase.execSQL("DELETE FROM gifts_order_msg WHERE shopid="+shopId+" and visittime= ?",
							new Object[] { crmApplication.getVisitInfo().getStartTime() });
					for(int i=0; i<promotionIds.length && orderGift!=null; i++){
						ArrayList<int[]> order = orderGift.get(promotionIds[i]);
						if(order!=null){
							for(int j=0; j<order.size(); j++){
								int[] obj=order.get(j);
								// Each gift entry is expected to hold sort, name and scale ids
								// followed by big and small counts.
								if(obj.length>=5){
									// Only the first commodity matching the sort, name and scale
									// is used for the gift; when none matches, the entry is
									// dropped.
									int[] idarray=Commodity.getCommodityId(mSQLiteDatabase, obj[0], obj[1], obj[2]);
									if(idarray.length>0){
										int commodityid=idarray[0];
										ContentValues cv = new ContentValues();
										cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
										cv.put("smallNum", String.valueOf(obj[4]));
										cv.put("bigNum", String.valueOf(obj[3]));
										cv.put("commdityid", commodityid);
										cv.put("shopid", shopId);
										cv.put("policyid", promotionIds[i]);
										// The flag marks rows written by this calculation;
										// deleting an order line later removes every row carrying
										// it.
										cv.put("ischeckstock", 1);
										mSQLiteDatabase.insert("gifts_order_msg", null, cv);
									}
								}
							}
						}
					}
					// Reloading brings the new gift rows into the order lists with type 2, so they
					// show as gifts and cannot be deleted by long press.
					resetOrderAdapter();
					orderAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(CollectActivity.this, "当前没有促销政策", Toast.LENGTH_SHORT).show();
				}
            }
		});
		
		remarkBtn.setOnClickListener(new ZenvotecOnClickListener(){

			@Override
            public void onNewClick(View v) {
				// Opens the remark screen, asking it to show its title bar.
				Intent intent = new Intent();
				int isHaveTitle = 1;
				intent.putExtra("isHaveTitle", isHaveTitle);
				intent.setClass(CollectActivity.this, OrderRemarkActivity.class);
				startActivity(intent);
            }
			
		});
	}
	
	/**
	 * Builds the receipt text: a header with shop name and current date, then for each order line
	 * the product name, followed by counts, unit prices and amount. For example, units box and
	 * bottle with 2 at 30 and 3 at 2.5 print an amount of 2*30 + 3*2.5 = 67.50.
	 */
	protected String getPrintStr(){
		StringBuffer sb=new StringBuffer();
		sb.append("\n客户:"+BaseInfoReferUtil.getShopName(mSQLiteDatabase, shopId)+",  "+"日期："+GpsUtils.getDateTime()+"\n");
		sb.append("产品          ");
		sb.append("数量  ");
		sb.append("单价  ");
		sb.append("金额");
		sb.append('\n');
		// The count includes gift lines, so the item total printed below counts gifts too.
		int size=orderCommdityId.size();
		String bigNum,smallNum,bigPrice,smallPrice,name;
		for(int i=0;i<size;i++){
			int commdityId = orderCommdityId.get(i);
			// Index 0 of the name and scale pair is the bare name.
			name = Commodity.getCommodityNameScale(mSQLiteDatabase,commdityId)[0];//打印时不需要规格
			sb.append(name);
			sb.append('\n');
			String[] units = this.getUnits(mSQLiteDatabase,commdityId);
			bigNum = orderBigNum.get(i);
			bigPrice = orderBigPrice.get(i);
			// A commodity with no unit row gives an empty unit array and gets only its name plus a
			// blank line.
			if(units.length==2){
				smallNum = orderSmallNum.get(i);
				smallPrice = orderSmallPrice.get(i);
				if(bigPrice.equals("赠品")){
					sb.append("   "+ bigNum+units[0] + smallNum + units[1]+ " 赠品    赠品");
				}else{
					float money = (GpsUtils.strToInt(bigNum)*GpsUtils.strToFloat(bigPrice))+(GpsUtils.strToInt(smallNum)*GpsUtils.strToFloat(smallPrice));
					sb.append("   "+ bigNum+units[0] + smallNum + units[1]+" "+bigPrice+"元"+smallPrice+"元"+"  "+ String.format("%.2f", money)+"元");
				}
			}else if(units.length==1){
				if(bigPrice.equals("赠品")){
					sb.append("   "+ bigNum+units[0] + "  赠品     赠品");
				}else{
					float money = GpsUtils.strToInt(bigNum)*GpsUtils.strToFloat(bigPrice);
					sb.append("   "+ bigNum+units[0]+" "+bigPrice+"元"+"  "+ String.format("%.2f", money)+"元");
				}
			}
			sb.append('\n');
		}
		sb.append("单品个数:"+size+"合计金额:"+String.format("%.2f", orderMoney)+"元\n");
		sb.append("---------------------------\n");
		sb.append("      客户签名:\n");
		// When no signature image can be loaded, blank lines leave room for a handwritten
		// signature.
		Bitmap bitmap = PhotoUtil.getResizedBitmap(Constant.FILE_IMAGE_DIR + signName + ".dat");
		if (bitmap == null) {
			sb.append("\n\n\n\n\n");
		}
		return sb.toString();
	}
	
	/**
	 * Rebuilds all six order lists and orderMoney. Sales rows for this shop and visit come first;
	 * a row with num 0 keeps its prices and adds count times price to the total, while any other
	 * num becomes a gift line that adds nothing. Rows from gifts_order_msg follow, typed 2. For
	 * example, a num 0 row with bignum "2", bigprice "30", smallnum "3" and smallprice "2.5" adds
	 * 60 + 7.5 = 67.5.
	 */
	private void resetOrderAdapter(){
		orderCommdityId.clear();
		orderBigNum.clear();
		orderSmallNum.clear();
		orderBigPrice.clear();
		orderSmallPrice.clear();
		orderType.clear();
		// The total is reset together with the lists, so calling this repeatedly never
		// double-counts.
		orderMoney = 0.0f;
		Cursor cur = mSQLiteDatabase.query(true, "sales_order_msg", null, "shopid="+shopId+" and visittime=?",
			    new String[]{crmApplication.getVisitInfo().getStartTime()}, null, null, null, null);
		if(cur!= null && cur.getCount()>0){
			cur.moveToFirst();
			do {
				int commdityId = cur.getInt(cur.getColumnIndex("commdityid"));
				orderCommdityId.add(commdityId);
				String bigNum = cur.getString(cur.getColumnIndex("bignum"));
				orderBigNum.add(bigNum);
				String smallNum = cur.getString(cur.getColumnIndex("smallnum"));
				orderSmallNum.add(smallNum);
				String bigPrice = cur.getString(cur.getColumnIndex("bigprice"));
				String smallPrice = cur.getString(cur.getColumnIndex("smallprice"));
				int num = cur.getInt(cur.getColumnIndex("num"));
				if(num ==0){
					orderBigPrice.add(bigPrice);
					orderSmallPrice.add(smallPrice);
					// A blank or missing count or price skips that half of the amount instead of
					// adding anything.
					if(bigNum!=null && bigNum.length()>0 && bigPrice!=null && bigPrice.length()>0){
						orderMoney += GpsUtils.strToInt(bigNum) * GpsUtils.strToFloat(bigPrice);
					}
					if(smallNum!=null && smallNum.length()>0 && smallPrice!=null && smallPrice.length()>0){
						orderMoney += GpsUtils.strToInt(smallNum) * GpsUtils.strToFloat(smallPrice);
					}
				}else{
					orderBigPrice.add("赠品");
					orderSmallPrice.add("赠品");
				}
				orderType.add(num);
			}while (cur.moveToNext());
		}
		if(cur!= null){
			cur.close();
		}
		
		// The gift table is read with its own column names, bigNum and smallNum.
		cur = mSQLiteDatabase.query(true, "gifts_order_msg", null, "shopid="+shopId+" and visittime=?",
			    new String[]{crmApplication.getVisitInfo().getStartTime()}, null, null, null, null);
		if(cur!= null && cur.getCount()>0){
			cur.moveToFirst();
			do {
				int commdityId = cur.getInt(cur.getColumnIndex("commdityid"));
				orderCommdityId.add(commdityId);
				String bigNum = cur.getString(cur.getColumnIndex("bigNum"));
				orderBigNum.add(bigNum);
				String smallNum = cur.getString(cur.getColumnIndex("smallNum"));
				orderSmallNum.add(smallNum);
				orderBigPrice.add("赠品");
				orderSmallPrice.add("赠品");
				orderType.add(2);
			}while (cur.moveToNext());
		}
		if(cur!= null){
			cur.close();
		}
	}
	
	/**
	 * Rebuilds the stock lists and both totals from check_store_msg for this shop and visit.
	 * Totals add counts across commodities as they stand; for example, rows 2/5 and 1/3 give
	 * totals 3 and 8.
	 */
	private void resetStockAdapter(){
		stockCommdityId.clear();
		stockBigNum.clear();
		stockSmallNum.clear();
		stockTotalSmall = 0;
		stockTotalBig = 0;
		Cursor cur = mSQLiteDatabase.query(true, "check_store_msg", null, "shopid="+shopId+" and visittime=?",
			    new String[]{crmApplication.getVisitInfo().getStartTime()}, null, null, null, null);
		if(cur!= null && cur.getCount()>0){
			cur.moveToFirst();
			do {
				int commdityId = cur.getInt(cur.getColumnIndex("commdityid"));
				stockCommdityId.add(commdityId);
				String bigNum = cur.getString(cur.getColumnIndex("bignum"));
				stockBigNum.add(bigNum);
				String smallNum = cur.getString(cur.getColumnIndex("smallnum"));
				stockSmallNum.add(smallNum);
				if(bigNum!=null && bigNum.length()>0){
					stockTotalBig +=GpsUtils.strToInt(bigNum);
				}
				if(smallNum!=null && smallNum.length()>0){
					stockTotalSmall +=GpsUtils.strToInt(smallNum);
				}
			}while (cur.moveToNext());
		}
		if(cur!= null){
			cur.close();
		}
	}
	
	private void initControlView(){
		mStockList=(CornerListView)findViewById(R.id.stock_list);
		mOrderList=(CornerListView)findViewById(R.id.order_list);
		singImage =(ImageView)findViewById(R.id. sign);
		imageLayout = (RelativeLayout)findViewById(R.id.image_layout);
		orderText =(TextView)findViewById(R.id.order_money);
		stockText =(TextView)findViewById(R.id.total_money);
		stockAdapter = new StockAdapter();
		mStockList.setAdapter(stockAdapter);
		orderAdapter = new OrderAdapter();
		mOrderList.setAdapter(orderAdapter);

		// These are the same buttons as signBtn and printBtn; only their labels are set here.
		Button sign=(Button)findViewById(R.id.bottom_btn1);
		Button print=(Button)findViewById(R.id.bottom_btn4);
		sign.setText("    签名    ");
		print.setText("    打印    ");
		
		// Tapping a stock line opens a count editor. Setting type 0 and commodityID first makes
		// the confirm listener write to check_store_msg for that commodity, and the number of
		// units decides whether the dialog shows one field or two.
		mStockList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
	            type = 0;
	            String title ="库存数量";
	            String bigNum = stockBigNum.get(position);
	            String[] units =CollectActivity.this.getUnits(mSQLiteDatabase,stockCommdityId.get(position));
	            String smallNum = stockSmallNum.get(position);
	            String bigUnit = "";
	            String smallUnit = "";
	            if(units.length==2){
	            	bigUnit = units[0];
	            	smallUnit = units[1];
	            }else if(units.length==1){
	            	bigUnit = units[0];
	            }
	            commodityID = stockCommdityId.get(position);
                openModifyNumPubwin(title, smallNum,smallUnit,bigNum,bigUnit,false);
            }
			
		});
		
		// After confirmation, every check_store_msg row for the commodity, shop and visit is
		// deleted. The list is then reloaded and the summary text rebuilt from the new totals,
		// using the units of the first remaining line, or "0" when none is left.
		mStockList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int listIndex, long id) {
				String mMsgHint = "确定要删除该库存商品信息么";
				DialogView dv = new DialogView(CollectActivity.this, new DialogView.ConfirmListener() {
					
					@Override
					public void onClick() {
						mSQLiteDatabase.execSQL("DELETE FROM check_store_msg WHERE commdityid="+stockCommdityId.get(listIndex)+" and shopid="+shopId+" and visittime = ?",
								new String[] { crmApplication.getVisitInfo().getStartTime() });
						resetStockAdapter();
						stockAdapter.notifyDataSetChanged();
						if(stockCommdityId.size()>0){
							String[] units = CollectActivity.this.getUnits(mSQLiteDatabase, stockCommdityId.get(0));
							if(units .length == 2){
								stockText.setText(stockTotalBig+units[0]+stockTotalSmall+units[1]);
							}else if(units .length == 1){
								stockText.setText(stockTotalBig+units[0]);
							}
						}else{
							stockText.setText("0");
						}
					}
				},mMsgHint);
				dv.show();
				dv.setConfirmBtnText("删除");
				// Returning true consumes the long press.
				return true;
			}
			
		});
		
		// Gift lines (type 2) cannot be deleted. For other lines, the sales rows matching the
		// commodity, type 1 and the line's num value are deleted and the order is marked as
		// modified.
		mOrderList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int listIndex, long id) {
				if(orderType.get(listIndex) !=2){
					String mMsgHint = "确定要删除该订单商品信息么";
					DialogView dv = new DialogView(CollectActivity.this, new DialogView.ConfirmListener() {
						
						@Override
						public void onClick() {
							mSQLiteDatabase.execSQL("DELETE FROM sales_order_msg WHERE commdityid="+orderCommdityId.get(listIndex)+" and shopid="+shopId+" and type=1 and num="+orderType.get(listIndex)+" and visittime = ?",
									new String[] { crmApplication.getVisitInfo().getStartTime() });
							parentActivity.setOrderModifyFlag(true);
							// Calculated gifts for the visit are deleted as well, since the
							// quantities they were computed from have changed; pressing calculate
							// again recreates them.
							String selection = "visittime=? and ischeckstock=?";
							String[] selectionArgs = new String[] {
									mVisitTime, String.valueOf(1) };
							Database.delete(mSQLiteDatabase, "gifts_order_msg", selection, selectionArgs);
							resetOrderAdapter();
							orderAdapter.notifyDataSetChanged();
							orderText.setText(String.format("%.2f", orderMoney) + "元");
						}
					},mMsgHint);
					dv.show();
					dv.setConfirmBtnText("删除");
					return false;
				}
				return true;
			}
			
		});
	}
	
	
	/**
	 * Positions index straight into the stock lists; getItem returns null because nothing reads
	 * items through the adapter.
	 */
	private class StockAdapter extends BaseAdapter{

		@Override
        public int getCount() {
	        return stockCommdityId.size();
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
			 StockViewHolder holder;
			 if (convertView == null) {
				 convertView = LayoutInflater.from(CollectActivity.this).inflate(R.layout.common_listview_item4, null);
				 holder = new StockViewHolder();
				 holder.text = (TextView) convertView.findViewById(R.id.text);
				 holder.num= (TextView) convertView.findViewById(R.id.num);
				 convertView.setTag(holder);
		            } else {
		            	holder = (StockViewHolder) convertView.getTag();
		            }
			 // Name and scale are joined for display.
			 String[] name = Commodity.getCommodityNameScale(mSQLiteDatabase, stockCommdityId.get(position));
			 holder.text.setText(name[0]+name[1]);
			 String[] units = CollectActivity.this.getUnits(mSQLiteDatabase,stockCommdityId.get(position));
			 // Two units show big and small counts side by side; a single unit shows only the big
			 // count.
			 if(units.length == 2){
				 holder.num.setText(stockBigNum.get(position)+units[0]+stockSmallNum.get(position)+ units[1]);
			 }else if(units.length == 1){
				 holder.num.setText(stockBigNum.get(position)+units[0]);
			 }
	         return convertView;
        }
		
		class StockViewHolder{
			TextView text;
			TextView num;
		}
	}
	
	
	 /**
	  * A second field is shown only when smallUnit is non-empty. isDecimal chooses the price
	  * listener over the count listener. The dialog takes the big value before the small one,
	  * while this method receives small first.
	  */
	 protected void openModifyNumPubwin(String title,String smallNum, String smallUnit,String bigNum,String bigUnit,boolean isDecimal){
	    	ComModifyNumView modifyView;
	    	if(smallUnit.length() > 0){
	    		if(isDecimal){
	    			modifyView =new  ComModifyNumView(CollectActivity.this,new ComModifyPriceOnConfirmListener(),null,title,bigNum,bigUnit,smallNum,smallUnit);
	    		}else{
	    			modifyView =new  ComModifyNumView(CollectActivity.this,new ComModifyNumOnConfirmListener(),null,title,bigNum,bigUnit,smallNum,smallUnit);
	    		}
	    	}else{
	    		if(isDecimal){
	    			modifyView =new  ComModifyNumView(CollectActivity.this,new ComModifyPriceOnConfirmListener(),null,title,bigNum,bigUnit);
	    		}else{
	    			modifyView =new  ComModifyNumView(CollectActivity.this,new ComModifyNumOnConfirmListener(),null,title,bigNum,bigUnit);
	    		}
	        }
			modifyView.show();
	    }
	    
		/**
		 * Validates count input: both fields empty, any decimal point, or both values zero is
		 * rejected with a toast and false. Otherwise an empty field counts as 0, for example big
		 * "2" with small "" is stored as "2" and "0", and type chooses the order or stock table
		 * before that list and its summary are reloaded.
		 */
		public class ComModifyNumOnConfirmListener implements ComModifyNumView.ConfirmListener{
			@Override
			public boolean onConfirm(String bigNum, String smallNum) {
				if (smallNum.length() == 0&&bigNum.length()==0){
					Toast.makeText(CollectActivity.this, "数量不能为空", Toast.LENGTH_SHORT).show();
					return false;
				}
				if(bigNum.contains(".")||smallNum.contains(".")){
					Toast.makeText(CollectActivity.this, "数量只能为整数", Toast.LENGTH_SHORT).show();
					return false;
				}
				int smallnum =0;
				int bignum =0;
				if(smallNum.length() != 0){
					smallnum =  GpsUtils.strToInt(smallNum);
				}
				if(bigNum.length() != 0){
					bignum =  GpsUtils.strToInt(bigNum);
				}
				if(smallnum == 0&&bignum ==0){
					Toast.makeText(CollectActivity.this, "请填写数量！", Toast.LENGTH_SHORT).show();
					return false;
				}else{
                    if(type == 1){
                        // The update method takes small before big.
                        updateOrderTableViewByModifyNum(String.valueOf(smallnum),String.valueOf(bignum), true);
                        resetOrderAdapter();
                    	orderAdapter.notifyDataSetChanged();
                    	orderText.setText(String.format("%.2f", orderMoney) + "元");
                    }else{
                    	updateStoreTableViewByModifyNum(smallnum, bignum);
                    	resetStockAdapter();
                    	stockAdapter.notifyDataSetChanged();
                    	if(stockCommdityId.size()>0){
	                    	String[] units = CollectActivity.this.getUnits(mSQLiteDatabase, stockCommdityId.get(0));
	            			if(units .length == 2){
	            				stockText.setText(stockTotalBig+units[0]+stockTotalSmall+units[1]);
	            			}else if(units .length == 1){
	            				stockText.setText(stockTotalBig+units[0]);
	            			}
                    	}else{
                    		stockText.setText("0");
                    	}
                    }
				}
				return true;
			}
			
		}
		/**
		 * Validates price input: both fields empty or both parsed values zero is rejected.
		 * Otherwise each price is parsed as a float and written back as its String.valueOf form,
		 * so an input of "30" is stored as "30.0", after which the order list and total are
		 * reloaded.
		 */
		public class ComModifyPriceOnConfirmListener implements ComModifyNumView.ConfirmListener{
			@Override
			public boolean onConfirm(String bigNum, String smallNum) {
				if (smallNum.length() == 0&&bigNum.length()==0){
					Toast.makeText(CollectActivity.this, "价格不能为空", Toast.LENGTH_SHORT).show();
					return false;
				}
				parentActivity.setOrderModifyFlag(true);
				float smallnum =0.00f;
				float bignum =0.00f;
				if(smallNum.length() != 0){
					smallnum =  GpsUtils.strToFloat(smallNum);
				}
				if(bigNum.length() != 0){
					bignum =  GpsUtils.strToFloat(bigNum);
				}
				if(smallnum == 0&&bignum ==0){
					Toast.makeText(CollectActivity.this, "请填写价格！", Toast.LENGTH_SHORT).show();
					return false;
				}else{
						updateOrderTableViewByModifyNum(String.valueOf(smallnum),String.valueOf(bignum), false);
						resetOrderAdapter();
						orderAdapter.notifyDataSetChanged();
						orderText.setText(String.format("%.2f", orderMoney) + "元");
                }
				return true;
			}
			
		}
		
		/**
		 * Writes to the first priced sales row (num 0 or unset) matching commodityID, shop and
		 * visit. Counts go in when isNum is true, prices otherwise. Note the argument
		 * order is small, then big. When no row matches, id stays -1 and nothing is written.
		 */
		private void updateOrderTableViewByModifyNum(String small , String big,boolean isNum){
			Cursor cur = null;
			int id = -1;
			try {
				cur = mSQLiteDatabase.query(true, "sales_order_msg", null, "commdityid=" + commodityID+" and shopid="+ shopId+" and ifnull(num,0)=0 and visittime = ?",
					    new String[]	{crmApplication.getVisitInfo().getStartTime() }, null, null, null, null);
			} catch (Exception e) {
				if (cur != null) {
					cur.close();
				}
			}
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				id = cur.getInt(cur.getColumnIndex("_id"));
			}
			if(cur != null){
				cur.close();
			}
			if(id >0){
				ContentValues cv = new ContentValues();
				Database db = new Database();
				if(isNum){
					cv.put("bignum", big);
					cv.put("smallnum", small);
				}else{
					cv.put("bigprice", big);
					cv.put("smallprice", small);
				}
				db.UpData(mSQLiteDatabase, cv, "sales_order_msg", "_id", id);
			}
		}
		
		/**
		 * Writes both counts as decimal strings to the first check_store_msg row matching
		 * commodityID, shop and visit; when no row with a positive _id is found, nothing is
		 * written.
		 */
		private void updateStoreTableViewByModifyNum(int smallnum , int bignum ){
			Cursor cur = null;
			int id = -1;
			try {
                cur = mSQLiteDatabase.query(true, "check_store_msg",null, "commdityid=" + commodityID+" and shopid="+ shopId+" and visittime = ?",
					    new String[]	{ crmApplication.getVisitInfo().getStartTime() }, null, null, null, null);
			} catch (Exception e) {
				if(cur!= null){
					cur.close();
				}
			}
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				id = cur.getInt(cur.getColumnIndex("_id"));
			}
			if(cur != null){
				cur.close();
			}
			if(id > 0){
				ContentValues cv = new ContentValues();
				Database db = new Database();
				cv.put("bignum", String.valueOf(bignum));
				cv.put("smallnum", String.valueOf(smallnum));
				db.UpData(mSQLiteDatabase, cv, "check_store_msg", "_id", id);
			}
		}
		
		/**
		 * Each tab button takes half the window width, and the stock tab is shown first. Switching
		 * uses INVISIBLE, so both layouts keep their space while one is hidden.
		 */
		private void createTab(){
			stockBtn= (Button)findViewById(R.id.stock_btn);
			stockBtn.setWidth(Global.G.getWinWidth()/2);
			stockBtn.setText("库存汇总");
			orderBtn= (Button)findViewById(R.id.order_btn);
			orderBtn.setWidth(Global.G.getWinWidth()/2);
			orderBtn.setText("订单汇总");
			
			stockLayout = (RelativeLayout)findViewById(R.id.stock);
			orderLayout = (RelativeLayout)findViewById(R.id.order);
			stockLayout.setVisibility(View.VISIBLE);
			orderLayout.setVisibility(View.INVISIBLE);
			
			stockBtn.setOnClickListener(new ZenvotecOnClickListener(){

				@Override
                public void onNewClick(View v) {
					tabIndex =0;
	                stockBtn.setBackgroundResource(R.drawable.cx_tab_select_bg);
					orderBtn.setBackgroundResource(R.drawable.cx_tab_bg);
					orderLayout.setVisibility(View.INVISIBLE);
					stockLayout.setVisibility(View.VISIBLE);
                }
				
			});
			
			orderBtn.setOnClickListener(new ZenvotecOnClickListener(){

				@Override
				public void onNewClick(View v) {
					tabIndex =1;
					// Entering the order tab reloads the lines, the total and the signature image,
					// and the sign button's label shows whether a signature already exists.
					if(isFirst){
						resetOrderAdapter();
                        orderAdapter.notifyDataSetChanged();
						orderText.setText(String.format("%.2f", orderMoney) + "元");
						Bitmap bitmap = PhotoUtil.getResizedBitmap(Constant.FILE_IMAGE_DIR + signName + ".dat");
						if(bitmap!=null){
							imageLayout.setVisibility(View.VISIBLE);
							singImage.setImageBitmap(bitmap);
							signBtn.setText("重新签名");
						}else{
							imageLayout.setVisibility(View.GONE);
							signBtn.setText("    签名    ");
						}
					}
					stockBtn.setBackgroundResource(R.drawable.cx_tab_bg);
					orderBtn.setBackgroundResource(R.drawable.cx_tab_select_bg);
					stockLayout.setVisibility(View.INVISIBLE);
					orderLayout.setVisibility(View.VISIBLE);
				}
				
			});
		}
		
		/**
		 * Reads the commodity's unit string, split on ';'. Two different units give both, for
		 * example "A;B" gives {A, B}, while "A;A" or a single unit gives one. Splitting that
		 * yields no parts falls back to a fixed two-unit pair. A commodity with no row gives an
		 * empty array, and callers then show no counts.
		 */
		public String[] getUnits(SQLiteDatabase mSQLiteDatabase,int commodityid) {
			String[] unitsarray = new String[] {};
			Cursor cur = mSQLiteDatabase.query(true,"table_dn_querybasiccommodityack", null,"commodityid=" + commodityid, null, null, null,null, null);
			if(cur!=null &&  cur.getCount() >0){
				cur.moveToFirst();
				String[] unitarray = cur.getString(cur.getColumnIndex("unit")).split(";");
				if (unitarray != null && unitarray.length >=2) {
					if (unitarray[0].equals(unitarray[1])) {
						unitsarray = new String[] { unitarray[0] };
					}else{
						unitsarray = new String[] { unitarray[0],unitarray[1] };
					}
				} else if (unitarray != null && unitarray.length == 1) {
					unitsarray = new String[] { unitarray[0] };
				} else {
					unitsarray = new String[] { "箱", "瓶" };
				}
			}
			if(cur != null){
				cur.close();
			}
			return unitsarray;
		}
		
		/*******************************************
		  * 函数名:calcGifts 
		  * 功　能: 计算礼品
		  * 参　数: @param mSQLiteDatabase
		  * 参　数: @param shopId
		  * 参　数: @param promotionIds
		  * 参　数: @param promotionGoods
		  * 参　数: @param promotionGift
		  * 参　数: @return 
		 **********************************************/
		private Map<Integer, ArrayList<int[]>> calcGifts(SQLiteDatabase mSQLiteDatabase,
				int shopId, int[] promotionIds,
				Map<Integer, ArrayList<int[]>> promotionGoods,
				Map<Integer, ArrayList<int[]>> promotionGift){
			// Returns null when the visit has no sales rows. For each policy, multiple is the
			// smallest, over its base goods, of how many times the ordered quantity covers the
			// required one; each gift count is then scaled by it. Example: a base entry of 1 big
			// and 0 small with 12 small per big gives baseNum 12; an order of 2 big and 6 small
			// gives 30/12 = 2, so a gift of 0 big and 1 small becomes 0 big and 2 small.
			ArrayList<int[]> order =getOrderDetail(mSQLiteDatabase, shopId);
			if(order==null || order.size()==0)
				return null;
			Map<Integer,ArrayList<int[]>> gift = null;
			if(promotionIds!=null && promotionIds.length!=0){
				gift = new HashMap<Integer,ArrayList<int[]>>();
				for(int i=0; i<promotionIds.length; i++){
					ArrayList<int[]> baseGoods = promotionGoods.get(promotionIds[i]);
					if(baseGoods!=null){
						// A value of 0 means both "not set yet" and "requirement not met", so the
						// first 0 result ends the search for that policy.
						int multiple = 0; //倍数
						for(int j=0; j<baseGoods.size(); j++){
							int sortId =baseGoods.get(j)[0];
							int nameId =baseGoods.get(j)[1];
							int scaleId =baseGoods.get(j)[2];
							int[] idArray = Commodity.getCommodityId(mSQLiteDatabase, sortId, nameId, scaleId);
							int tmpMultiple = 0;
							for(int k=0; k<idArray.length; k++){
							    int commodityId = idArray[k];
							    int commodityBots=Commodity.getCommodityBots(mSQLiteDatabase, commodityId);
							    // Required and ordered quantities are both turned into small units
							    // using the commodity's bots count before they are compared.
							    int baseNum =  baseGoods.get(j)[3]*commodityBots + baseGoods.get(j)[4];
							    for(int m=0; m<order.size(); m++){
								    if(order.get(m)[0]==commodityId){
									    // Integer division is applied to each sales row
									    // separately, so two rows of 7 small against a baseNum of
									    // 12 give 0 + 0 = 0, not 1.
									    tmpMultiple += (order.get(m)[1]*commodityBots+order.get(m)[2])/baseNum;
								    }								
							    }
							}
							if(multiple==0){
							    multiple = tmpMultiple;
							}else if(multiple>tmpMultiple){
								multiple = tmpMultiple;
							}
							if(multiple==0){
								break;
							}
						}
	
						// Policies whose multiple is 0 get no entry in the result, and the
						// calculate button then inserts nothing for them.
						if(multiple>0){
							ArrayList<int[]> valueArray =new ArrayList<int[]>();
							ArrayList<int[]> presents = promotionGift.get(promotionIds[i]);
							for(int n=0; n<presents.size(); n++){
								int[] item = new int[5];
								item[0] = presents.get(n)[0];
								item[1] = presents.get(n)[1];
								item[2] = presents.get(n)[2];
								item[3] = presents.get(n)[3] * multiple;
								item[4] = presents.get(n)[4] * multiple;
								valueArray.add(item);
							}
							gift.put(promotionIds[i], valueArray);
						}
					}
				}
			}
			return gift;
		}
	
		/*******************************************
		  * 函数名:getOrderDetail 
		  * 功　能: 读取订单明细
		  * 参　数: @param mSQLiteDatabase
		  * 参　数: @param shopId
		  * 参　数: @return 
		 **********************************************/
		private ArrayList<int[]> getOrderDetail(SQLiteDatabase mSQLiteDatabase, int shopId) {
			// Returns one entry of commodity id, big count and small count for each sales row of
			// this shop and visit, with blank counts read as 0; the list is empty when there are
			// no rows or the query fails.
			ArrayList<int[]> order= new ArrayList<int[]>();
			Cursor cur = null;
			try {
				cur = mSQLiteDatabase.query(true, "sales_order_msg", null, "shopid="+ shopId+" and visittime=?",
					    new String[]	{crmApplication.getVisitInfo().getStartTime() }, null, null, null, null);
			} catch (Exception e) {
				if (cur != null) {
					cur.close();
				}
			}
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					int item[] = new int[3];
					item[0] = cur.getInt(cur.getColumnIndex("commdityid"));
					String bignumStr = cur.getString(cur.getColumnIndex("bignum"));
					if (bignumStr != null && bignumStr.length() > 0) {
						item[1] = GpsUtils.strToInt(bignumStr);
					} else {
						item[1] = 0;
					}
					String smallnumStr = cur.getString(cur.getColumnIndex("smallnum"));
					if (smallnumStr != null && smallnumStr.length() > 0) {
						item[2] = GpsUtils.strToInt(smallnumStr);
					} else {
						item[2] = 0;
					}
					order.add(item);
				} while (cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}
			return order;
	
		}
	
		/*******************************************
		  * 函数名:initPromotionData 
		  * 功　能: 初始化促销政策
		  * 返回值:void 
		 **********************************************/
		private void initPromotionData(){
			// Loads every policy row and keeps only those not reported overdue, allowed for this
			// shop's channel and franchiser, and having both a goods string and a gift string.
			// Kept ids are copied in order into promotionIds, which stays null when none survive;
			// the calculate button treats that as having no policy.
			Cursor cur =null;
			try{
				cur = mSQLiteDatabase.query(true, "table_dn_querypolicypromotionack", null, null, null, null, null, null, null);
			}catch (Exception e){
				if (cur != null) {
					cur.close();
				}
			}
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				// Sized for every row, but only the first count slots are filled.
				int[] ids = new int[cur.getCount()];
				promotionGoods =new HashMap<Integer,ArrayList<int[]>>();
				promotionGift =new HashMap<Integer,ArrayList<int[]>>();
				int count=0;
				do{
					int policyid=cur.getInt(cur.getColumnIndex("PromotionID"));
					String startdate = cur.getString(cur.getColumnIndex("BeginTime"));
					String enddate = cur.getString(cur.getColumnIndex("EndTime"));
					if(GpsUtils.isPolicyOverdue(startdate, enddate)){
						// In this do-while, continue jumps to the moveToNext condition, so skipped
						// rows still advance the cursor.
						continue;
					}
					if(!BaseInfoReferUtil.isPolicyCanExist(mSQLiteDatabase,
							shopId, cur.getString(cur.getColumnIndex("StrChannel")),
							cur.getString(cur.getColumnIndex("StrFranchiser")))){
						continue;
					}
					String strPromotionGoods=cur.getString(cur.getColumnIndex("StrCommodity"));
					String strPromotionGift=cur.getString(cur.getColumnIndex("StrPromotionGift"));
					if(strPromotionGoods==null || strPromotionGoods.length()<=0
							||strPromotionGift==null||strPromotionGift.length()<=0 ){
						continue;
					}
					ids[count]=policyid;
					count++;
					promotionGoods.put(policyid, getPromotionGoods(strPromotionGoods));
					promotionGift.put(policyid, getPromotionGoods(strPromotionGift));
				}while(cur.moveToNext());
				if(count>0){
					promotionIds =new int[count];
					for(int i =0;i<count; i++){
						promotionIds[i] = ids[i];
					}
				}
			}
			if (cur != null) {
				cur.close();
			}
		}
	
		/*******************************************
		  * 函数名:getPromotionGoods 
		  * 功　能: 初始化促销主品和赠品
		  * 参　数: @param strGoods
		  * 参　数: @return 
		 **********************************************/
		private ArrayList<int[]> getPromotionGoods(String strGoods){
			// Parses rows separated by ';', each holding five comma-separated integers: sort, name
			// and scale ids, then big and small counts. For example, "1,2,3,1,0;4,5,6,0,2" gives
			// two entries.
			String[] rowStr = strGoods.split(";");
			ArrayList<int[]> valueArray =null;
			valueArray = new ArrayList<int[]>();
			for(int i=0; i<rowStr.length; i++){
				int item[] = new int[5];
				String[] columnStr = rowStr[i].split(",");
				item[0] = GpsUtils.strToInt(columnStr[0]);
				item[1] = GpsUtils.strToInt(columnStr[1]);
				item[2] = GpsUtils.strToInt(columnStr[2]);
				item[3] = GpsUtils.strToInt(columnStr[3]);
				item[4] = GpsUtils.strToInt(columnStr[4]);
				valueArray.add(item);
			}
			return valueArray;
		}
		
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event){
			// The back key goes to the parent's exit prompt and is used up there; other keys keep
			// the default handling.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				parentActivity.openQueryExit(this);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		
		/**
		 * Drops references to the lists, maps, adapters and parent once the activity is destroyed.
		 */
		@Override
		protected void onDestroy() {
			super.onDestroy();
			orderAdapter = null;
			orderBigNum = null;
			orderBigPrice = null;
			orderCommdityId = null;
			orderGift = null;
			orderSmallNum = null;
			orderSmallPrice = null;
			parentActivity = null;
			promotionGift = null;
			promotionGoods = null;
			promotionIds = null;
			stockAdapter = null;
			stockBigNum = null;
			stockCommdityId = null;
			stockSmallNum = null;
		}
		
		/**
		 * Reloads only the visible tab, so changes made in SignatureActivity or other screens show
		 * on return. The stock summary uses the units of the first stock line; the order tab also
		 * reloads the signature image and the sign button label.
		 */
		@Override
		protected void onResume(){
			super.onResume();
			if(tabIndex ==0){
				resetStockAdapter();
            	stockAdapter.notifyDataSetChanged();
				if(stockCommdityId.size()>0){
					String[] units = CollectActivity.this.getUnits(mSQLiteDatabase, stockCommdityId.get(0));
					if(units .length == 2){
						stockText.setText(stockTotalBig+units[0]+stockTotalSmall+units[1]);
					}else if(units .length == 1){
						stockText.setText(stockTotalBig+units[0]);
					}
				}else{
					stockText.setText("0");
				}
			}else if(tabIndex==1){
				resetOrderAdapter();
                orderAdapter.notifyDataSetChanged();
				orderText.setText(String.format("%.2f", orderMoney) + "元");
				Bitmap bitmap = PhotoUtil.getResizedBitmap(Constant.FILE_IMAGE_DIR + signName + ".dat");
				if(bitmap!=null){
					imageLayout.setVisibility(View.VISIBLE);
					singImage.setImageBitmap(bitmap);
					signBtn.setText("重新签名");
				}else{
					imageLayout.setVisibility(View.GONE);
					signBtn.setText("    签名    ");
				}
			}
		}
		
		/**
		 * Only the tab index is saved; the lists are always rebuilt from the database.
		 */
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("tabIndex", tabIndex);
		}
		
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			return super.dispatchKeyEvent(event);
		}
		
		/**
		 * Runs after onCreate has built the views and before onResume reloads the data for the
		 * restored tab, so only the tab visuals are set here.
		 */
		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			super.onRestoreInstanceState(savedInstanceState);
			tabIndex = savedInstanceState.getInt("tabIndex");
			if(tabIndex == 0){
				stockBtn.setBackgroundResource(R.drawable.cx_tab_select_bg);
				orderBtn.setBackgroundResource(R.drawable.cx_tab_bg);
				stockLayout.setVisibility(View.VISIBLE);
				orderLayout.setVisibility(View.INVISIBLE);
			}else if(tabIndex ==1){
				stockBtn.setBackgroundResource(R.drawable.cx_tab_bg);
				orderBtn.setBackgroundResource(R.drawable.cx_tab_select_bg);
				stockLayout.setVisibility(View.INVISIBLE);
				orderLayout.setVisibility(View.VISIBLE);
			}
		}
	
		/**
		 * Positions index straight into the order lists, sales lines first and then gift lines.
		 */
		private class OrderAdapter extends BaseAdapter{

			@Override
            public int getCount() {
		        return orderCommdityId.size();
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
            public View getView(final int position, View convertView, ViewGroup parent) {
				 OrderViewHolder holder;
				 if (convertView == null) {
					 convertView = LayoutInflater.from(CollectActivity.this).inflate(R.layout.jgbf_collectorder_list_item, null);
					 holder = new OrderViewHolder();
					 holder.name = (TextView) convertView.findViewById(R.id.name);
					 holder.num= (TextView) convertView.findViewById(R.id.num);
					 holder.price = (TextView) convertView.findViewById(R.id.price);
					 holder.money=(TextView) convertView.findViewById(R.id.money);
					 convertView.setTag(holder);
			     } else {
			            holder = (OrderViewHolder) convertView.getTag();
			     }
				 int commdityId = orderCommdityId.get(position);
				 String[] name = Commodity.getCommodityNameScale(mSQLiteDatabase, commdityId);
				 holder.name.setText(name[0]+name[1]);
				 String[] units = CollectActivity.this.getUnits(mSQLiteDatabase,commdityId);
				 String bigNum = orderBigNum.get(position);
				 String bigPrice = orderBigPrice.get(position);
				 if(units.length==2){
					 String smallNum = orderSmallNum.get(position);
					 String smallPrice = orderSmallPrice.get(position);
					 // Counts are shown through strToInt, with big and small on separate lines.
					 holder.num.setText(GpsUtils.strToInt(bigNum)+units[0]+"\n"+GpsUtils.strToInt(smallNum)+units[1]);
			         if(bigPrice.equals("赠品")){
			        	 holder.price.setText("赠品");
			        	 holder.money.setText("赠品");
			         }else{
			        	 holder.price.setText(bigPrice+"元"+"\n"+smallPrice+"元");
			        	 // Uses the same count-times-price formula as resetOrderAdapter, so each
			        	 // line's amount matches its share of orderMoney.
			        	 float money = GpsUtils.strToFloat(bigPrice)*GpsUtils.strToInt(bigNum)+GpsUtils.strToFloat(smallPrice)*GpsUtils.strToInt(smallNum);
			        	 holder.money.setText(String.format("%.2f", money) +"元");
			         }
				 }else if(units.length==1){
					 holder.num.setText(GpsUtils.strToInt(bigNum)+units[0]);
					 if(bigPrice.equals("赠品")){
			        	 holder.price.setText("赠品");
			        	 holder.money.setText("赠品");
			         }else{
			        	 holder.price.setText(bigPrice+"元");
			        	 float money = GpsUtils.strToFloat(bigPrice)*GpsUtils.strToInt(bigNum);
			        	 holder.money.setText(String.format("%.2f", money) +"元");
			         }
				 }
				 // Only priced lines open the count editor. Setting type 1, the modified flag and
				 // commodityID first routes the confirmed values to the matching sales row.
				 holder.num.setOnClickListener(new ZenvotecOnClickListener(){

					@Override
					public void onNewClick(View v) {
						if(!orderBigPrice.get(position).equals("赠品")){
							type = 1;
							String title ="订单数量";
							String bigNum = orderBigNum.get(position);
							String[] units =CollectActivity.this.getUnits(mSQLiteDatabase,orderCommdityId.get(position));
							String smallNum = orderSmallNum.get(position);
							String bigUnit = "";
							String smallUnit = "";
							if(units.length==2){
								bigUnit = units[0];
								smallUnit = units[1];
							}else if(units.length==1){
								bigUnit = units[0];
							}
							parentActivity.setOrderModifyFlag(true);
							commodityID = orderCommdityId.get(position);
							openModifyNumPubwin(title, smallNum,smallUnit,bigNum,bigUnit,false);
						}
						
					}
					 
				 });
				 // The listener is cleared in the else branch because rows are recycled; without
				 // that, a non-editable line could keep the price editor of an earlier row.
				 if(GpsUtils.strToInt(Commodity.getCommodityPrice(mSQLiteDatabase, commdityId, channelId, false, false)[2])==1){//是否开放
					holder.price.setOnClickListener(new ZenvotecOnClickListener(){

						@Override
                        public void onNewClick(View v) {
						    if(!orderBigPrice.get(position).equals("赠品")){
							    String title ="订单价格";
							    String bigPrice = orderBigPrice.get(position);
							    String[] units =CollectActivity.this.getUnits(mSQLiteDatabase,orderCommdityId.get(position));
							    String smallPrice = orderSmallPrice.get(position);
							    String bigUnit = "";
							    String smallUnit = "";
							    if(units.length==2){
								    // Unit labels get a per-unit currency prefix so the price
								    // editor's fields read as prices.
								    bigUnit ="元/"+ units[0];
								    smallUnit ="元/"+ units[1];
							    }else if(units.length==1){
								    bigUnit ="元/"+ units[0];
							    }
							    commodityID = orderCommdityId.get(position);
							    openModifyNumPubwin(title, smallPrice,smallUnit,bigPrice,bigUnit,true);
						    }
	                    }
						 
					 });
				}else{
					holder.price.setOnClickListener(null);
				}
		         return convertView;
	        }
			
			class OrderViewHolder{
				TextView name;
				TextView num;
				TextView price;
				TextView money;
			}
		}
}
