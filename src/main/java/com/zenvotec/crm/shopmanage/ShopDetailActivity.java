/*
 * Shows one shop's stored details as a single-section table. onCreate reads the ShopID extra and
 * takes the application's shared database, and when the shop is found displayJGBFShopDetail
 * appends ten label/value rows to obj1 in a fixed order, recording which rows hold the phone,
 * district and address. The district row starts empty: a Handler posts a task that reads region
 * names from district files and sends them back in a message, which rewrites that row and redraws
 * the table. Tapping a recorded row places a phone call or opens MapActivity at the shop's
 * coordinates.
 */
package com.zenvotec.crm.shopmanage;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.BaseActivity;
import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormShopItem;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.basicinfo.channel.Channel;
import com.zenvotec.crm.basicinfo.channel.ChannelForm;
import com.zenvotec.crm.basicinfo.deliver.Deliver;
import com.zenvotec.crm.basicinfo.deliver.DeliverForm;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.views.Data;
import com.zenvotec.crm.views.YXIndexPath;
import com.zenvotec.crm.views.YXTableView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.visit.LastVisitForm;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.map.views.MapActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

/**
 * 门店详情
 */
public class ShopDetailActivity extends BaseActivity {
	private SQLiteDatabase mSQLiteDatabase = null;
	/**
	 * Table whose section 0 is backed by obj1; after a row's content changes, refreshListView(0)
	 * redraws it.
	 */
	private YXTableView customScrollView;
	private LinkedList<Data> obj1;			//终端N界面显示的数据
	/**
	 * An index of -1 means no such row; didSelectRowAtIndexPath and refreshView compare against
	 * these indices.
	 */
	private int lastVisitTimeRowIndex = -1; //最近一次拜访时间所在行的索引
	private int telRowIndex = -1;			//电话所在行的索引
	private int posRowIndex = -1;			//位置所在行的索引
	private int districtRowIndex = -1;		//区域所在行的索引
	private int mobilePhoneRowIndex = -1;	//联系手机所在行的索引
	private int shopId;						//门店ID
	private View btnLayout;					//底部左右按钮的布局
	private Button btnStart;				//开始拜访按钮
	private Button btnJump;					//跳过拜访按钮
	private int districtID;					//地区ID
	/**
	 * Created in disPlayDistrict; it both runs the district lookup task and receives that task's
	 * result message.
	 */
	private Handler districtHandler;
	
	private String shopName;				//门店名称
	/**
	 * Zero in either lon or lat makes the address row show a warning instead of opening the map.
	 */
	private int lon;						//门店经度
	private int lat;						//门店纬度
	private String tel;						//第一个联系电话
	private String mobilePhone;				//第二个联系电话
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detail_new);
		// A missing extra yields 0, which is passed to the shop lookup unchanged.
		shopId = getIntent().getIntExtra("ShopID", 0);
		// Must be set before initDetailView, because building the rows runs the shop, channel,
		// grade, franchiser and deliver queries against this database.
		mSQLiteDatabase = ((CrmApplication)getApplication()).getSQLDatabase();//获取数据库
		initTitleBar();
		initBtnLayout();
		initDetailView();
	}
	
	private void initBtnLayout() {
		btnLayout = findViewById(R.id.bottom_btn);
		btnStart = (Button)findViewById(R.id.bottom_btn1);
		btnStart.setText("开始拜访");
		btnJump = (Button)findViewById(R.id.bottom_btn4);
		btnJump.setText("跳过拜访");
		// The bottom button bar stays hidden on this screen.
		btnLayout.setVisibility(View.GONE);
		btnStart.setOnClickListener(startListener);
	}
	
	private View.OnClickListener startListener = new ZenvotecOnClickListener() {
		@Override
		public void onNewClick(View v) {
		}
	};
		
	/**
	 * 初始化门店详情
	 */
	private void initDetailView() {
		customScrollView = (YXTableView)findViewById(R.id.scrollview);
		obj1 = new LinkedList<Data>();
		// datas is the inherited list of sections. obj1 becomes section 0 only when datas exists;
		// otherwise nothing is shown and no row can be tapped.
		if(datas != null) {
			displayShopDetail();
			datas.add(obj1);
			//设置列表数据
			customScrollView.setDataSource(this);
			customScrollView.setDelegate(this);
		}
	}

	/**
	 * 显示门店详情所有的信息
	 */
	private void displayShopDetail() {
		FormShopItem formShopItem = ShopManageUtil.getShopDetail(mSQLiteDatabase, shopId);
		// If the shop is not found, obj1 stays empty and every row index stays -1.
		if( formShopItem != null ) {
			shopName = formShopItem.getCustomerName();
			displayJGBFShopDetail(formShopItem);
		}
	}

	/**
	 * The append order fixes the row indices: 0 name, 1 short name, 2 responsible person, 3 phone,
	 * 4 district, 5 address, 6 channel, 7 grade, 8 franchiser, 9 deliver. The 3, 4 and 5 passed
	 * here must match those positions, so inserting a row ahead of them means updating these
	 * numbers.
	 */
	private void displayJGBFShopDetail( FormShopItem formShopItem ) {
		displayName(formShopItem, "名称：");
		displayShortName(formShopItem, "简称：");
		displayResponsableMan(formShopItem, "负责人：");
		displayLinkMobile(formShopItem, "电话：", 3);
		displayDistrict(formShopItem, "区域：" , 4);
		displayAddress(formShopItem, "地址：", 5);
		displayChannel(formShopItem, "渠道：");
		displayScale(formShopItem, "规模：", "");
		displayFranchiser(formShopItem);
		disPlayDeliver(formShopItem);
	}
	
	/**
	 * 显示名称信息
	 */
	private void displayName( FormShopItem formShopItem, String label) {
		// This default is used when the label is null or empty.
		String name = "名称："; 
		if( label != null && label.length() > 0 ) {
			name = label;
		}
		// displayShortName, which runs next, may replace shopName. For example, a name "X Store"
		// with short name "X" labels the map pin "X".
		shopName = formShopItem.getCustomerName();
		obj1.add(new Data(name,shopName,0, R.layout.text_listview_item));		
	}
	
	/**
	 * 显示简称
	 */
	private void displayShortName( FormShopItem formShopItem, String label) {
		String lableName = "简称：";
		if( label != null && label.length() > 0 ) {
			lableName = label;
		}
		String shortName = formShopItem.getShortName();
		// The row shows the raw short name even when it is empty; only the map label keeps the
		// full name in that case.
		if( shortName != null && shortName.length() > 0 )
			shopName = shortName;
		obj1.add(new Data(lableName, shortName, 0, R.layout.text_listview_item));
	}

	/**
	 * 显示负责人信息
	 */
	private void displayResponsableMan( FormShopItem formShopItem, String labelName ) {
		obj1.add(new Data(labelName, formShopItem.getResponsableMan(),0,R.layout.text_listview_item));
	}
	
	/**
	 * 显示电话信息
	 */
	private void displayLinkMobile( FormShopItem formShopItem, String labelName, int rowIndex ) {
		telRowIndex = rowIndex;
		// Stored for the tap handler, which dials only when the number is non-empty.
		tel = formShopItem.getLinkMobile();
		obj1.add(new Data("电话：",tel, R.drawable.phone_image,R.layout.text_listview_item));

	}
	
	/**
	 * 显示区域信息
	 * @param labelName：label名称
	 * @param rowIndex：行索引
	 */
	private void displayDistrict(FormShopItem formShopItem, String labelName, int rowIndex) {
		districtRowIndex = rowIndex;
		districtID = formShopItem.getAreaId();
		// This is an empty placeholder; handleMessage later overwrites its content at
		// districtRowIndex once the names are read.
		obj1.add(new Data(labelName, "",0, R.layout.text_listview_item));
		disPlayDistrict();
	}
	
	/**
	 * 显示地址信息
	 */
	private void displayAddress( FormShopItem formShopItem, String lableName, int rowIndex ) {
		posRowIndex = rowIndex;
		// These raw integers are passed unchanged to MapActivity on tap.
		lon = formShopItem.getX();
		lat = formShopItem.getY();
		obj1.add(new Data(lableName,formShopItem.getCustomerAddress(), R.drawable.pos_image, R.layout.text_listview_item));
	}
	
	/**
	 * 显示渠道信息
	 */
	private void displayChannel( FormShopItem formShopItem, String labelName ) {
		int iChannelID = formShopItem.getChannelID();
		String strChannelName = getChannel( iChannelID );
		obj1.add(new Data(labelName, strChannelName, 0, R.layout.text_listview_item));
	}

	/**
	 * 显示门店规模信息
	 */
	private void displayScale( FormShopItem formShopItem, String labelName, String suffixStr ) {
		int iPolicyID = formShopItem.getPolicyID();
		// The grade text comes from Auxinfo under the "ShopGrade" category for this policy ID.
		String strGrade = Auxinfo.getUserCode(mSQLiteDatabase, iPolicyID, "ShopGrade");
		// The suffix is appended only when non-empty; the caller passes "", so the grade is shown
		// exactly as returned.
		if( suffixStr != null && suffixStr.length() > 0 )
			strGrade += suffixStr;
		obj1.add(new Data(labelName, strGrade, 0, R.layout.text_listview_item));		
	}
	
	/**
	 * 显示经销商
	 */
	private void displayFranchiser( FormShopItem formShopItem ) {
		String strFranshiID = formShopItem.getStrFranchiserID();
		String strFranshiName = getFranshiman(strFranshiID);
		obj1.add(new Data("经销商：", strFranshiName, 0, R.layout.text_listview_item));		
	}
	
	/**
	 * 显示配送商
	 */
	private void disPlayDeliver( FormShopItem formShopItem ) {
		String strDeliverID = formShopItem.getStrDeliverID();
		String strDeliverName = getDeliverman(strDeliverID);
		obj1.add(new Data("配送商：", strDeliverName, 0, R.layout.text_listview_item));		
	}
	
	private void disPlayDistrict() {
		// Runs only after displayDistrict has recorded a row to fill.
		if( districtRowIndex >= 0 ) {//显示区域 
			districtHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Bundle bundle = msg.getData();
					String province = bundle.getString("province");
					String city = bundle.getString("city");
					String country = bundle.getString("country");
					StringBuffer districtBuffer = new StringBuffer();
					// For the three listed visit types the province is left out. For example,
					// province P, city C and county D give "CD" rather than "PCD". Any name
					// missing from the bundle adds nothing.
					if (Global.G.getVisitType() == Config.VisitType.HT_JGBF
							|| Global.G.getVisitType() == Config.VisitType.HT_DDLR
							|| Global.G.getVisitType() == Config.VisitType.XML_LSDD) {

					} else {
						if (province != null) {
							districtBuffer.append(province);
						}
					}
					if (city != null) {
						districtBuffer.append(city);
					}
					if (country != null) {
						districtBuffer.append(country);
					}
					// Writes into the placeholder row, then redraws section 0 so the names appear.
					obj1.get(districtRowIndex).content = districtBuffer.toString();
					customScrollView.refreshListView(0);
				}				
			};
			// post runs the task later on the looper of the thread that created the handler, here
			// the one running onCreate. The file reading therefore happens after onCreate returns.
			districtHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// An area ID of 0 skips the lookup, so the district row stays empty.
					if( districtID != 0 ) {
						// 地区ID的各字节依次为省、市、县编码
						byte[] bt = GpsUtils.intToByteArray(districtID);
						int first = bt[0];
						int second = bt[1];
						int three = bt[2];
						Bundle bundle = new Bundle();
						// Each record is 36 bytes: code bytes, then from byte 4 a 32-byte name in
						// GB2312, which is trimmed after decoding.
						byte[] buffer = new byte[36];
						InputStream inputStream = null;
						String fileName = "";
						try {
							inputStream = new FileInputStream(Constant.FILE_DISTRICT_DIR + "district.out");
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						try {
							// Reads the top-level file record by record and stops at the first
							// record whose byte 0 equals the province code.
							while ((inputStream.read(buffer)) != -1) {
								if (buffer[0] == first) {
									byte[] nameBuffer = new byte[32];
									for (int i = 4; i < buffer.length; i++) {
										nameBuffer[i - 4] = buffer[i];
									}
									String content = new String(nameBuffer,
											"GB2312").trim();
									bundle.putString("province", content);
									break;
								}
							}
							// The per-province file is named by the code padded to two digits,
							// e.g. 5 gives "05.out" and 12 gives "12.out".
							if (first < 10) {
								fileName = Constant.FILE_DISTRICT_DIR + "0"
										+ first + ".out";
							} else {
								fileName = Constant.FILE_DISTRICT_DIR + first
										+ ".out";
							}
							inputStream.close();
							inputStream = null;
							try {
								inputStream = new FileInputStream(fileName);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							// Scans the whole file without stopping. A city record has byte 1
							// matching and byte 2 zero; a county record has bytes 1 and 2 matching
							// and byte 3 zero. A later match overwrites an earlier one.
							while ((inputStream.read(buffer)) != -1) {
								if (buffer[1] == second && buffer[2] == 0) {
									byte[] nameBuffer = new byte[32];
									for (int i = 4; i < buffer.length; i++) {
										nameBuffer[i - 4] = buffer[i];
									}
									String content = new String(nameBuffer,
											"GB2312").trim();
									bundle.putString("city", content);
								} else if (buffer[1] == second
										&& buffer[2] == three && buffer[3] == 0) {
									byte[] nameBuffer = new byte[32];
									for (int i = 4; i < buffer.length; i++) {
										nameBuffer[i - 4] = buffer[i];
									}
									String content = new String(nameBuffer,
											"GB2312").trim();
									bundle.putString("country", content);
								}
							}						
							// The bundle carries only the names that were found; handleMessage
							// skips any absent key.
							Message msg = Message.obtain();
							msg.setData(bundle);
							districtHandler.sendMessage(msg);							
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Closes whichever stream is still open when the task ends or fails.
							if (inputStream != null) {
								try {
									inputStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}					
					}
				}
			});			
		}
	}
	
	/**
	 * 获取最后拜访时间
	 */
	private String getLastVisitTime( LastVisitForm lastVisitData ) {
		// Returns "无" when there is no form, or when its time is null or empty.
		String result = "无";		
		if( lastVisitData != null ) {
			result = lastVisitData.getLastVisitTime();
			if( result == null || result.length() <= 0 ) {
				result = "无";
			}
		}
		return result;
	}
    
	/**
	 * 初始化标题栏按钮
	 */
	private void initTitleBar() {		
		Button btnFinish = (Button)findViewById(R.id.common_btn_right);
		btnFinish.setVisibility(View.GONE);
		TextView textView = (TextView)findViewById(R.id.commontitle_textview);
		textView.setText("门店详情");
		
		Button btnSearch = (Button)findViewById(R.id.common_btn_left);
        btnSearch.setVisibility(View.VISIBLE);
        // The left title button acts as a back button, with its width taken from Global.
        btnSearch.setWidth(Global.G.getTwoWidth());
        btnSearch.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				finish();
			}
        	
        });
        View titleView = findViewById(R.id.title);
        titleView.setVisibility(View.GONE);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the handler reference once the activity is destroyed.
		districtHandler = null;
	}

	/**
	 * 获取经销商名称
	 * @param strFranshiID：经销商编码
	 */
	private String getFranshiman( String strFranshiID ) {
		// A null or empty ID yields "" without querying.
		String result = "";
		if( strFranshiID == null || strFranshiID.length() == 0 )
			return result;
		int nFranshiID = 0;
		// Several IDs may be joined with ';'; only the first is looked up, e.g. "12;30" uses 12.
		String[] strFranshiIDArray = strFranshiID.split(";");

		Cursor mCursorTempPointer = null;
		if( strFranshiIDArray != null && strFranshiIDArray.length > 0 ) {
			nFranshiID = GpsUtils.strToInt(strFranshiIDArray[0]);
		}
		
		String[] strColumns = null;
		String strSelection = "FranchiserID=" + nFranshiID;
		String[] strSelectionArgs = null;
		String strGroupBy = null;
		String strHaving = null;
		String strOrderBy = null;
		boolean isDistinct = true;
		// Distinct query on the franchiser table filtered by that ID, with all columns, no
		// arguments and no ordering; only the first row's franchisername is read.
		mCursorTempPointer = mSQLiteDatabase.query(isDistinct, "table_dn_queryfranchiserack", strColumns, strSelection, 
			strSelectionArgs, strGroupBy, strHaving, strOrderBy, null);
	
		// Zero rows leaves the result as ""; the cursor is closed whether or not rows were found.
		if(( mCursorTempPointer != null) && (mCursorTempPointer.getCount() > 0)) {
			mCursorTempPointer.moveToFirst();
			result = mCursorTempPointer.getString(mCursorTempPointer.getColumnIndex("franchisername"));
		}
		if(mCursorTempPointer != null )
			mCursorTempPointer.close();			
		
		if( result == null )
			result = "";
		return result;		
	}
	
	/**
	 * 获取配送商名称
	 * @param deliverIdstr：配送商编码
	 */
    public String getDeliverman( String deliverIdstr ) {
    	String result = "";
    	if( deliverIdstr == null || deliverIdstr.length() == 0 )
    		return result;
    	String[] deliveridarray = deliverIdstr.split(";");
    	int deliverId = 0;
    	if( deliveridarray != null && deliveridarray.length > 0 ) {
    		// As with franchisers, only the first ';'-separated ID is used.
    		deliverId = GpsUtils.strToInt(deliveridarray[0]);
    	}    	
    	DeliverForm deliverForm = Deliver.getDeliverInfoByDeliverID(mSQLiteDatabase, deliverId);
    	if( deliverForm != null ) {
    		result = deliverForm.getDeliverName();
    	}
    	
    	// A found form with a null name is also normalized to "".
    	if( result == null )
    		result = "";
    	
    	return result;
    }
    
    /**
     * 获取渠道信息
     * @param nChannelID：渠道ID
     */
    public String getChannel( int nChannelID ) {
    	String result = "";
    	ChannelForm form = Channel.getChannelInfoByChannelId(mSQLiteDatabase, nChannelID);
    	if( form != null ) {
    		result = form.getChannelDefine();
    	}
    	// Both an unknown channel and a null definition give "".
    	if( result == null )
    		result = "";
    	
    	return result;
    }
       
	@Override
	public void didSelectRowAtIndexPath(YXIndexPath indexPath) {
		int position  = indexPath.getRow();
		// Only rows in section 0 react to taps.
		if( indexPath.getSection() == 0 ) {
			if( position == telRowIndex ) {//电话
				if( this.tel != null && this.tel.length() > 0 ) {
					// ACTION_CALL dials immediately rather than opening the dialer, which on
					// Android requires the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL);   
		            intent.setData(Uri.parse("tel:" + tel));   
		            startActivity(intent); 
				}
			} else if( position == posRowIndex ) {//位置
				if(lon != 0 && lat != 0 ) {
					Intent intent = new Intent();
					// MapActivity takes parallel arrays of points; a single shop is passed as
					// one-element arrays with MapType 2.
					int[] lotArray = { lon };
					int[] latArray = { lat };
					String[] nameArray = { shopName };
					intent.putExtra("POILon",lotArray );
					intent.putExtra("POILat", latArray);
					intent.putExtra("POIName", nameArray);
					intent.putExtra("MapType", 2);
					intent.setClass(this, MapActivity.class);
					startActivity(intent);
				} else {
					new ShowWarningDialog().openAlertWin(this, "当前门店未采集位置，无法查看", false);
				}
			} else if( position == mobilePhoneRowIndex ) {//联系电话
				if( this.mobilePhone != null && this.mobilePhone.length() > 0 ) {
					Intent intent = new Intent(Intent.ACTION_CALL);   
		            intent.setData(Uri.parse("tel:" + mobilePhone));   
		            startActivity(intent); 					
				}
			}
		}
	}	

	public void refreshView( LastVisitForm form )
	{
		// Acts only when the table exists and a last-visit row index has been recorded; otherwise
		// the call does nothing.
		if( datas != null && obj1 != null && customScrollView != null
				&& lastVisitTimeRowIndex >= 0 ){
			String lastVisitTime = getLastVisitTime( form );
			obj1.get(lastVisitTimeRowIndex).content = lastVisitTime;
			customScrollView.refreshListView(0);
		}
	}
}
