/*
 * Shows the line items of one order with item count, money total and any signature image, and lets
 * the user confirm, sign, delete or reopen the order for editing, or print it. Rows come from the
 * order_manager_msg table in editable mode, or from a completed-visit file when noEdit is set.
 * Eight parallel lists hold the rows; the adapter, deletion and printing all index them by the
 * same position. onCreate must fill the lists and totals before initControlView shows them and
 * uses isSure and isVisit to pick button visibility. initBtnListener needs the buttons that
 * initControlView looks up.
 */
package com.zenvotec.crm.visit.xlbf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.tools.SignatureActivity;
import com.zenvotec.crm.utils.BaseInfoReferUtil;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.CornerListView;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.bluetooth.BluetoothManager;
import com.zenvotec.framework.bluetooth.BluetoothSettingActivity;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 订单明细列表界面
 */
public class GLJOrderListActivity extends Activity {
	/**
	 * Line width passed to GpsUtils.calcTextRealCharNum in getPrintStr to decide whether a printed
	 * line needs an explicit newline.
	 */
	private static final int MAX_CHAR_NUM_EVERY_LINE = 32;
	/**
	 * Position of the last long-pressed row; the delete dialog's callback runs later and reads
	 * commdityId at this index.
	 */
	private int listIndex;
	private int totalNum;
	/**
	 * In editable mode, the sum of row totals formatted by GpsUtils.longToPriceStr; in noEdit
	 * mode, the text after "##" in the file. It is "0.00" until rows load.
	 */
	private String totalMoney;
	private GLJOrderDetailAdpter mListAdapter;
	private TextView numText;
	private TextView moneyText;
	private ImageView singImage;
	private RelativeLayout imageLayout;
	private CornerListView mListView;
	private LinearLayout btnLayout;
	private Button signSure;
	private Button unsignSure;
	private SQLiteDatabase mSQLiteDatabase = null;
	private String orderNum;
	private int isUpload;
	private int shopId;
	/**
	 * 1 means the order counts as confirmed, which hides the bottom buttons and changes dialog
	 * wording. resetAdpter overwrites it from each row, and onResume sets it to 1 when a signature
	 * file exists.
	 */
	private int isSure = 1;
	/**
	 * Read from the isvisit column; only 1 makes the sign button visible next to the
	 * unsigned-confirm button.
	 */
	private int isVisit = 0;
	private Database db = new Database();
	/**
	 * Parallel lists: index i of each list describes the same order line, so they must grow and
	 * shrink together. resetAdpterNoEdit leaves commdityId empty.
	 */
	private ArrayList<String> commdityName = new ArrayList<String>();
	private ArrayList<Integer> commdityId = new ArrayList<Integer>();
	private ArrayList<Integer> commdityType= new ArrayList<Integer>();
	private ArrayList<String> commdityUnit = new ArrayList<String>();
	private ArrayList<String> commdityNum = new ArrayList<String>();
	private ArrayList<String> commdityPrice = new ArrayList<String>();
	private ArrayList<String> commdityMoney = new ArrayList<String>();
	private ArrayList<String> commdityCode = new ArrayList<String>();
	
	private CrmApplication crmApplication;
	
	/**
	 * When true, rows come from the visited file, the print button is invisible and long-press
	 * deletion returns early.
	 */
	private boolean noEdit = false;
	
	/**
	 * Folder component used to build file paths under Constant.FILE_VISITED_DIR in noEdit mode.
	 */
	private String date = "";

	//取得打印内容
	private String prnTitle = "";
	private String prnBody = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glj_lxbf_orderdetail);
		
		crmApplication = (CrmApplication)getApplication();
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		orderNum = getIntent().getStringExtra("orderNum");
		isUpload = getIntent().getIntExtra("isUpload", 0);
		shopId = getIntent().getIntExtra("shopId", 0);
		noEdit = getIntent().getBooleanExtra("noEdit", false);
		date = getIntent().getStringExtra("date");
		// initTitleBar only needs orderNum and noEdit, so it can run before the data load.
		initTitleBar();
		if (!noEdit) {
			resetAdpter();
		} else {
			resetAdpterNoEdit();
		}
		initControlView();
		initBtnListener();
	}
	
	/**
	 * Listeners for the two bottom buttons. Both delete the current signature file and its
	 * table_photo_msg row first, so an old signature never stays attached to the order.
	 */
	private void initBtnListener() {
		signSure.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				SignatureActivity.deletePhoto(orderNum);
				mSQLiteDatabase.execSQL("DELETE FROM table_photo_msg WHERE name = ?",
						new String[] { orderNum });
				Intent intent = new Intent();
				// The signature is saved under the order number; an empty order number falls back
				// to a fixed file name.
				if (orderNum.length() > 0) {
					intent.putExtra("ImagePath", orderNum);
				} else {
					intent.putExtra("ImagePath", "签名文件");
				}
				intent.putExtra("shopId", shopId);
				intent.putExtra("isVisit", isVisit);
				intent.putExtra("isNewActivity", false);
				intent.setClass(GLJOrderListActivity.this, SignatureActivity.class);
				intent.putExtra("totalprice", totalMoney);
				// No result is awaited; onResume finds the new signature file when the user comes
				// back and marks the order confirmed.
				startActivity(intent);
			}
		});
		unsignSure.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// The buttons are hidden before the check, so they stay hidden even when the
				// warning is shown.
				btnLayout.setVisibility(View.GONE);
				Cursor cur = null;
				try {
					cur = mSQLiteDatabase.query(true, "order_manager_msg", null, "orderno = ?",
							new String[] {orderNum}, null, null, null, null);
				} catch (Exception e) {	
					// If the query throws, cur stays null and the check below shows the warning.
					if (cur!=null) {
						cur.close();
					}
				}
				if (cur==null || cur.getCount()==0) {
					if (cur!=null) {
						cur.close();
					}
					ShowWarningDialog showWarningDialog = new ShowWarningDialog();
					showWarningDialog.openAlertWin(GLJOrderListActivity.this, "对不起您当前并没有新增订单的商品！", false);
					return;
				}
				if (cur!=null) {
					cur.close();
				}
				//确认时，以前的签名文件和保存的信息均删除
				SignatureActivity.deletePhoto(orderNum);
				mSQLiteDatabase.execSQL("DELETE FROM table_photo_msg WHERE name = ?",
						new String[] { orderNum });
				ContentValues cv = new ContentValues();
				// issure=1 is written for the order through Database.UpData keyed on orderno; the
				// local flag is set to match.
				cv.put("issure", 1);
				db.UpData(mSQLiteDatabase, cv, "order_manager_msg", "orderno",
						orderNum);
				isSure = 1;
			}
		});
	}
	
	/**
	 * Binds the adapter to the lists, shows the totals and looks for a signature image. Editable
	 * orders read FILE_IMAGE_DIR/<orderNum>.dat; completed ones read the signature file in the
	 * visit's finished folder. The image area is hidden when no bitmap loads.
	 */
	private void initControlView() {
		mListView = (CornerListView)findViewById(R.id.detail_list);
		mListAdapter = new GLJOrderDetailAdpter();
		mListView.setAdapter(mListAdapter);
		numText = (TextView)findViewById(R.id.total_num);
		numText.setText(String.valueOf(totalNum));
		moneyText = (TextView)findViewById(R.id.total_money);
		moneyText.setText(totalMoney);
		singImage = (ImageView)findViewById(R.id.sign);
		imageLayout = (RelativeLayout)findViewById(R.id.image_layout);
		Bitmap bitmap = null;
		if (!noEdit) {
			bitmap = PhotoUtil.getResizedBitmap(Constant.FILE_IMAGE_DIR + orderNum + ".dat");
		} else {
			bitmap = PhotoUtil.getResizedBitmap(Constant.FILE_VISITED_DIR + date + "/" + "已完成"
					+ shopId + "/" + "订单签名" + orderNum + ".dat");
		}
		if (bitmap!=null) {
			imageLayout.setVisibility(View.VISIBLE);
			singImage.setImageBitmap(bitmap);
		} else {
			imageLayout.setVisibility(View.GONE);
		}
		btnLayout = (LinearLayout)findViewById(R.id.bottom_btn);
		signSure = (Button)findViewById(R.id.bottom_btn1);
		signSure.setText("签名确认");
		unsignSure = (Button)findViewById(R.id.bottom_btn4);
		unsignSure.setText("不签名确认");
		//判断是否已经生成过订单了
		if (isUpload == 1) {
			btnLayout.setVisibility(View.GONE);
		}
		if (isUpload == 0) {
			if (isSure==1) {
				btnLayout.setVisibility(View.GONE);
			} else {
				btnLayout.setVisibility(View.VISIBLE);
				if (isVisit==1) {
					signSure.setVisibility(View.VISIBLE);
					unsignSure.setVisibility(View.VISIBLE);
				} else {
					signSure.setVisibility(View.GONE);
					unsignSure.setVisibility(View.VISIBLE);
				}
			}
			// Plain taps on a row do nothing; quantity and price edits start from touches on those
			// cells in getView.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {

				}	
			});	
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					if (noEdit) {
						return false;
					}
					// The position is stored because the dialog's confirm callback runs after this
					// method returns.
					listIndex = arg2;
					String mMsgHint;
					 if (isSure==1) {
						 mMsgHint = "订单已确认，确定要删除该单品么?";
					 } else {
						 mMsgHint = "确定要删除该单品么?";
					 }
					 DialogView dv = new DialogView(GLJOrderListActivity.this, 
									new DialogView.ConfirmListener() {
				 						@Override
				 						public void onClick() {
				 							// The commodity id is a list int concatenated into the
				 							// SQL; the order number is bound as an argument.
				 							// Issure is set to 0 before resetAdpter reloads, so
				 							// the reloaded isSure reads 0 when rows remain.
				 							mSQLiteDatabase.execSQL("DELETE FROM order_manager_msg WHERE commdityid="
									+String.valueOf(commdityId.get(listIndex))+" and orderno = ?",
									new String[] { orderNum });
				 							ContentValues cv = new ContentValues();
				 							cv.put("issure", 0);
				 							db.UpData(mSQLiteDatabase, cv, "order_manager_msg", "orderno",
				 									orderNum);
				 							resetAdpter();
				 							mListAdapter.notifyDataSetChanged();
				 							numText.setText(String.valueOf(totalNum));
				 							moneyText.setText(totalMoney);
				 							// Removing an item invalidates the signature, so the
				 							// image, file and photo row are all dropped.
				 							imageLayout.setVisibility(View.GONE);
				 							SignatureActivity.deletePhoto(orderNum);
				 							mSQLiteDatabase.execSQL("DELETE FROM table_photo_msg WHERE name = ?",
				 									new String[] { orderNum });
				 							// With no rows left there is nothing to confirm, so
				 							// the buttons are hidden; otherwise they follow the
				 							// same isVisit rule as initControlView.
				 							if (commdityName.size()==0) {
				 								btnLayout.setVisibility(View.GONE);
				 							} else {
				 								btnLayout.setVisibility(View.VISIBLE);
				 								if (isVisit==1) {
				 									signSure.setVisibility(View.VISIBLE);
				 									unsignSure.setVisibility(View.VISIBLE);
				 								} else {
				 									signSure.setVisibility(View.GONE);
				 									unsignSure.setVisibility(View.VISIBLE);
				 								}	
				 							}
				 							PrefsSys.setIsOrderNeedRefresh(true);
				 						}
									}, mMsgHint);
										dv.show();
										dv.setConfirmBtnText("删除");
										WindowManager.LayoutParams lp = dv.getWindow().getAttributes();
										WindowManager windowManager = getWindowManager();
										Display display = windowManager.getDefaultDisplay();
										// Dialog width is two thirds of the display width in
										// integer pixels, e.g. 1080 gives 2160/3 = 720.
										lp.width= (display.getWidth()*2/3);
										dv.getWindow().setAttributes(lp);
										// Returning false leaves the long press unconsumed; the
										// item click listener above is empty.
										return false;
				}	
			});
		}
	}
	
	/**
	 * Asks before reopening the order for editing. On confirm it marks the order unconfirmed,
	 * using the order number held in crmApplication's visit info, and deletes the signature. It
	 * then returns RESULT_OK with isCollect false and isOrdered true and finishes. Cancel only
	 * closes the dialog.
	 */
	private void openModifyNumPubwin() {
		String mMsgHint;
		 if (isSure==1) {
			 mMsgHint = "订单已确认，确定要修改么？";
		 } else {
			 mMsgHint = "确定要修改么?";
		 }
		 DialogView dv = new DialogView(GLJOrderListActivity.this, 
						new DialogView.ConfirmListener() {
 						@Override
 						public void onClick() {
 							Database db = new Database();
 							ContentValues cv = new ContentValues();
 							cv.put("issure", 0);
 							db.UpData(mSQLiteDatabase, cv, "order_manager_msg", "orderno", crmApplication.getVisitInfo().orderNo);
 							//如果要修改订单，签名信息以前的要清空
 							SignatureActivity.deletePhoto(orderNum);
 							mSQLiteDatabase.execSQL("DELETE FROM table_photo_msg WHERE name = ?",
									new String[] { orderNum });
 							Intent resultIntent = new Intent();
 	 		    			resultIntent.putExtra("isCollect", false);
 	 			    		resultIntent.putExtra("isOrdered", true);
 		 	 				setResult(RESULT_OK, resultIntent);
 	 				    	finish();
		 	 				PrefsSys.setIsOrderNeedRefresh(true);
 							}
						}, new DialogView.CancelListener() {
 							@Override
 							public void onClick() {
 							}
						}, mMsgHint);
		dv.show();
			dv.setConfirmBtnText("修改订单");
			WindowManager.LayoutParams lp = dv.getWindow().getAttributes();
			WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		lp.width= (display.getWidth()*2/3);
			dv.getWindow().setAttributes(lp);
	}
	
	/**
	 * Adapter over the parallel lists. getCount uses commdityName's size, and getItem returns
	 * null, so callers must index the lists by position.
	 */
	private class GLJOrderDetailAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			return commdityName.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their views cached in a ViewHolder tag; recycled rows
			// reuse them.
			if (convertView == null) {
				convertView = LayoutInflater.from(GLJOrderListActivity.this).inflate(R.layout.glj_lxbf_orderdetail_list, null);
				holder = new ViewHolder();
				holder.name = (TextView)convertView.findViewById(R.id.name);
				holder.unit = (TextView)convertView.findViewById(R.id.unit);
				holder.num = (TextView)convertView.findViewById(R.id.num);
				holder.price = (TextView)convertView.findViewById(R.id.price);
				holder.money = (TextView)convertView.findViewById(R.id.count_num);
				holder.code = (TextView)convertView.findViewById(R.id.code);
				convertView.setTag(holder);
					
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			// Types 0, 1 and 3 colour the name from the start of its marker suffix to the end. For
			// example, "Tea(促)" has index 3 and length 6, so characters 3 to 6 are coloured. Any
			// other type shows the name plain.
			ColorStateList orangeColors = ColorStateList.valueOf(0xff5d9101);
			SpannableStringBuilder ss = new SpannableStringBuilder(
					commdityName.get(position));
			int index;
			ColorStateList colors;
			if (commdityType.get(position) == 0) {
				index = commdityName.get(position).indexOf("(必)");

				ss.setSpan(new TextAppearanceSpan(null, 0, 0, orangeColors,
						null), index, commdityName.get(position).length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.name.setText(ss);
			} else if (commdityType.get(position) == 1) {
				index = commdityName.get(position).indexOf("(促)");
				colors = ColorStateList.valueOf(0xffff0000);
				ss.setSpan(new TextAppearanceSpan(null, 0, 0, colors, null),
						index, commdityName.get(position).length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.name.setText(ss);
			} else if (commdityType.get(position) == 3) {
				index = commdityName.get(position).indexOf("(必)(促)");
				colors = ColorStateList.valueOf(0xfffd7202);
				ss.setSpan(new TextAppearanceSpan(null, 0, 0, colors, null),
						index, commdityName.get(position).length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.name.setText(ss);
			} else {
				holder.name.setText(commdityName.get(position));

			}
			holder.unit.setText(commdityUnit.get(position));
			holder.num.setText(commdityNum.get(position));
			holder.price.setText(commdityPrice.get(position));
			holder.money.setText(commdityMoney.get(position));	
			// The code is shown after a leading dash.
			holder.code.setText("-" + commdityCode.get(position));
			
			// Only unuploaded orders react. Every touch event delivered to the quantity or price
			// cell calls openModifyNumPubwin and returns false, so the event keeps propagating.
			// Listeners are set on every bind, so recycled views get fresh ones.
			if (isUpload == 0) {
				holder.price.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						openModifyNumPubwin();
						return false;
					}
				});
				
				holder.num.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						openModifyNumPubwin();
						return false;
					}
				});
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView name;
			TextView unit;
			TextView num;
			TextView price;
			TextView money;
			TextView code;
		}
	
	}
	
	//填充列表数据
	private void resetAdpter() {
		Cursor cur = null;
		commdityName.clear();
		commdityUnit.clear();
		commdityNum.clear();
		commdityPrice.clear();
		commdityMoney.clear();
		commdityCode.clear();
		commdityId.clear();
		commdityType.clear();
		totalMoney = "0.00";
		totalNum = 0;
		// Money is summed as long values from GpsUtils.priceStrToLong and formatted once at the
		// end rather than adding decimal strings.
		long tmpTotalMoney = 0;	
		try {
			cur = mSQLiteDatabase.query(true, "order_manager_msg", null, "orderno = ?",
					new String[] { orderNum }, null, null, null, null);
		} catch (Exception e) {
			if (cur != null) {
				cur.close();
			}
		}
		if (cur == null || cur.getCount() <= 0) {
			if (cur != null) {
				cur.close();
			}
			return;
		}
		cur.moveToFirst();
		do {
			// Each row overwrites both flags, so the last row's values are the ones kept.
			isSure = cur.getInt(cur.getColumnIndex("issure"));
			isVisit = cur.getInt(cur.getColumnIndex("isvisit"));
			int commdityID = cur.getInt(cur.getColumnIndex("commdityid"));
			commdityId.add(commdityID);
			// Only the first element of the name lookup is used, as the display name.
			String[] result = Commodity.getCommodityNameScale(mSQLiteDatabase, commdityID);
			int type = cur.getInt(cur.getColumnIndex("type"));
			commdityType.add(type);
			// Marker suffixes are appended here so getView's indexOf can find them: 0 gets "(必)",
			// 1 gets "(促)", 3 gets both, and other types get none.
			if (type==0) {
				commdityName.add(result[0]+"(必)");
			} else if (type==1) {
				commdityName.add(result[0]+"(促)");
			} else if (type==3) {
				commdityName.add(result[0]+"(必)(促)");
			} else {
				commdityName.add(result[0]);
			}
			String code = cur.getString(cur.getColumnIndex("code"));
			commdityCode.add(code);
			String unit = cur.getString(cur.getColumnIndex("unit"));
			commdityUnit.add(unit);
			String num = cur.getString(cur.getColumnIndex("num"));
			commdityNum.add(num);
			// Quantities are parsed and summed, e.g. rows "3" and "5" give totalNum 8.
			totalNum += GpsUtils.strToInt(num);
			String price = cur.getString(cur.getColumnIndex("price"));
			commdityPrice.add(price);
			String money = cur.getString(cur.getColumnIndex("total"));
			commdityMoney.add(money);
			tmpTotalMoney += GpsUtils.priceStrToLong(money);
		} while (cur.moveToNext());
		totalMoney = GpsUtils.longToPriceStr(tmpTotalMoney);
		if (cur != null) {
			cur.close();
		}
	}
	
	/**
	 * Loads a finished order from its visit file. All lines are joined without separators, then
	 * split at "##" into items and the money total. Items are separated by ";" and each has seven
	 * comma fields: name, code, unit, num, price, type, money. For example,
	 * "A,01,box,2,1.50,0,3.00;B,02,box,1,2.00,4,2.00##5.00" gives two rows, totalNum 3 and
	 * totalMoney "5.00". A missing file only prints the stack trace, leaving empty lists and zero
	 * totals.
	 */
	private void resetAdpterNoEdit() {	
		commdityName.clear();
		commdityUnit.clear();
		commdityNum.clear();
		commdityPrice.clear();
		commdityMoney.clear();
		commdityCode.clear();
		commdityId.clear();
		commdityType.clear();
		totalMoney = "0.00";
		totalNum = 0;
		try {
			String strFileName = Constant.FILE_VISITED_DIR + date + "/" + "已完成"
					+ shopId + "/" + "订单号" + orderNum
					+ ".dat";
			File file1 = new File(strFileName);
			FileInputStream fis = new FileInputStream(file1);
			StringBuffer sBuffer = new StringBuffer();
			BufferedReader dataIO = new BufferedReader(
					new InputStreamReader(fis,"UTF-8"));
			String content;
			while ((content = dataIO.readLine()) != null) {
				sBuffer.append(content);
			}	
			dataIO.close();
			fis.close();
			String[] contentDataArray = sBuffer.toString().split("##");
			totalMoney = contentDataArray[1];
			String[] contentArray = contentDataArray[0].split(";");
			for (int i = 0; i < contentArray.length; i++) {
				 String[] contentSingleArray = contentArray[i].split(",");
				 commdityName.add(contentSingleArray[0]);
				 commdityCode.add(contentSingleArray[1]);
				 commdityUnit.add(contentSingleArray[2]);
				 commdityNum.add(contentSingleArray[3]);
				 commdityPrice.add(contentSingleArray[4]);
				 // The file's field order differs from the list order: type comes before money.
				 commdityType.add(GpsUtils.strToInt(contentSingleArray[5]));
				 commdityMoney.add(contentSingleArray[6]);
				 totalNum += GpsUtils.strToInt(contentSingleArray[3]);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
		
	
	//打印缓存
	private String getPrintStr() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n");
		String customer = "客户:" + BaseInfoReferUtil.getShopName(mSQLiteDatabase, shopId);
		sb.append(customer);
		// A newline is added only when the count is not a multiple of 32. A count of 32 or 64 adds
		// none; a count of 20 adds one. Item names use the same rule.
		if (GpsUtils.calcTextRealCharNum(customer, MAX_CHAR_NUM_EVERY_LINE)%MAX_CHAR_NUM_EVERY_LINE != 0) {
			sb.append("\n");
		}
		sb.append("日期：" + GpsUtils.getDateTime() + "\n");	
		sb.append("******************************" + "\n");
		sb.append("      " + orderNum + "     " + "\n");
		sb.append("单品个数:"+commdityName.size()+"  合计金额:"+totalMoney+"\n");
		sb.append("******************************" + "\n");	
		sb.append("数量      ");
		sb.append("单价     ");
		sb.append("金额(元)");
		sb.append('\n');
		int size = commdityName.size();
		for (int i = 0; i < size; i++) {
			sb.append(commdityName.get(i));
			if (GpsUtils.calcTextRealCharNum(commdityName.get(i), MAX_CHAR_NUM_EVERY_LINE)%MAX_CHAR_NUM_EVERY_LINE != 0) {
				sb.append("\n");
			}
			sb.append(commdityCode.get(i) + "\n");
			// %-9s left-justifies and pads to nine characters, e.g. "12" plus seven spaces; longer
			// values are not cut.
			sb.append(String.format("%-9s", commdityNum.get(i)));
			sb.append(" ");
			sb.append(String.format("%-8s", commdityPrice.get(i)));
			sb.append(" ");
			sb.append(String.format("%-8s", commdityMoney.get(i)));
			sb.append('\n');
			if (i != size-1) {
				sb.append('\n');
			}
			
		}
		
		sb.append("******************************" + "\n");
		sb.append("      客户签名:" + "\n");
		Bitmap bitmap = PhotoUtil.getResizedBitmap(Constant.FILE_IMAGE_DIR + orderNum + ".dat");
		
		// Five blank lines are appended when no signature image exists at FILE_IMAGE_DIR.
		if (bitmap==null) {
			sb.append("\n\n\n\n\n");
		} 
		return sb.toString();
	}
	
	/**
	 * Sets up the title bar: a print button (made invisible in noEdit mode, which keeps its
	 * space), the order number as title, and a back button that returns a result.
	 */
	private void initTitleBar() {
		Button btnPrint = (Button) findViewById(R.id.common_btn_right);
		if (noEdit) {
			btnPrint.setVisibility(View.INVISIBLE);
		}
		btnPrint.setWidth(Global.G.getTwoWidth());
		btnPrint.setText("打印");
		btnPrint.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				String imagePath = Constant.FILE_IMAGE_DIR + orderNum
						+ ".dat";
					prnTitle = "           样例品牌订单\n";
					prnBody = getPrintStr();
						// When connected, the title is sent with print size 1 and the body with
						// size 0. The signature's dot data follows when it loads, then five
						// newlines.
						if (BluetoothManager.isBluetoothConnected()) {
							BluetoothManager.setBluetoothMPTIIprintDataSize(GLJOrderListActivity.this, 1);
							BluetoothManager.bluetoothPrintData(GLJOrderListActivity.this, prnTitle);
							BluetoothManager.setBluetoothMPTIIprintDataSize(GLJOrderListActivity.this, 0);
							BluetoothManager.bluetoothPrintData(GLJOrderListActivity.this, prnBody);
							ArrayList<byte[]> imageByte = PhotoUtil.getBitmapDotData(imagePath);
							if (imageByte != null) {
								BluetoothManager.bluetoothPrintImage(GLJOrderListActivity.this, imageByte);
								BluetoothManager.bluetoothPrintData(GLJOrderListActivity.this, "\n\n\n\n\n");
							}
						} else {
							Intent activityIntent = new Intent();
							// When not connected, title and body are joined with ";" and passed
							// with the image path to BluetoothSettingActivity.
							String data = prnTitle + ";" + prnBody;
							activityIntent.putExtra("String", data);
							activityIntent.putExtra("IsBigOne", true);
							activityIntent.putExtra("ImagePath", imagePath);
							activityIntent.setClass(GLJOrderListActivity.this,	BluetoothSettingActivity.class);
							startActivity(activityIntent);
						}
			}
		});
		TextView textViewTitle = (TextView) findViewById(R.id.commontitle_textview);
		textViewTitle.setVisibility(View.GONE);
		TextView textViewTitle1 = (TextView) findViewById(R.id.commontitle_textview1);
		textViewTitle1.setText(orderNum);
		textViewTitle1.setVisibility(View.VISIBLE);
		Button btnSearch = (Button) findViewById(R.id.common_btn_left);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setWidth(Global.G.getTwoWidth());
		btnSearch.setOnClickListener(new ZenvotecOnClickListener() {
			@Override
			public void onNewClick(View v) {
				 // Back returns isCollect true and isOrdered false to the caller.
				 Intent resultIntent = new Intent();
	 	    	  resultIntent.putExtra("isCollect", true);
	 	    	  resultIntent.putExtra("isOrdered", false);
			      setResult(RESULT_OK, resultIntent);
				finish();
			}
		}); 
	}	
	
	@Override
	protected void  onDestroy() {
		super.onDestroy();
		// Lists and helpers are dropped when the activity ends, and two PrefsSys screen flags are
		// reset.
		commdityName = null;
		commdityCode = null;
		commdityId = null;
		commdityMoney = null;
		commdityNum = null;
		commdityPrice = null;
		commdityType = null;
		commdityUnit = null;
		db = null;
		mListAdapter = null;
		PrefsSys.setIsScreenOff(false);
		PrefsSys.setIsScreenOn(false);	
	}
 
	/**
	 * Runs after onCreate and again after returning from SignatureActivity. A signature file found
	 * here marks the order confirmed and hides the buttons. Totals are re-shown so values restored
	 * from saved state appear.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Bitmap bitmap = null;
		if (!noEdit) {
			bitmap = PhotoUtil.getResizedBitmap(Constant.FILE_IMAGE_DIR + orderNum + ".dat");
		} else {
			bitmap = PhotoUtil.getResizedBitmap(Constant.FILE_VISITED_DIR + date + "/" + "已完成"
					+ shopId + "/" + "订单签名" + orderNum + ".dat");
		}
		if (bitmap!=null) {
			isSure = 1;
			imageLayout.setVisibility(View.VISIBLE);
			singImage.setVisibility(View.VISIBLE);
			singImage.setImageBitmap(bitmap);
			btnLayout.setVisibility(View.GONE);
		} else {
			imageLayout.setVisibility(View.GONE);
		}
		numText.setText(String.valueOf(totalNum));
		moneyText.setText(totalMoney);
	}
	
	@Override
	protected void  onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so these saved values replace those computed by the data load,
		// while the lists themselves are rebuilt in onCreate.
		totalNum = savedInstanceState.getInt("totalNum");
		listIndex = savedInstanceState.getInt("listIndex");
		totalMoney = savedInstanceState.getString("totalMoney");
		isSure = savedInstanceState.getInt("isSure");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the totals, the long-pressed position and the confirmation flag are saved;
		// everything else is reloaded in onCreate.
		outState.putInt("totalNum", totalNum);
		outState.putInt("listIndex", listIndex);
		outState.putString("totalMoney", totalMoney);
		outState.putInt("isSure", isSure);
	}
}
