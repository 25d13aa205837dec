/*
 * Shows up to five gift slots of a promotion policy, each with a commodity spinner, a scale
 * spinner, quantity labels and unit labels, all filled from the local SQLite database. onCreate
 * reads the policy row for PromotionID and splits its gift string into groups. It keeps the groups
 * whose commodity lookup returns ids, writes their quantities and hides the slot layouts it does
 * not need. When OpenType is 1 it also reads the saved gift string of an order row and preselects
 * each slot's saved commodity name, then its scale. Choosing a commodity reloads that slot's
 * scales, choosing a commodity or a scale re-reads the unit labels through setUnits, and instance
 * state keeps the ids, the saved string and the one-shot restore flags.
 */
package com.zenvotec.crm.visit.jgbf;

import android.app.ActivityGroup;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.commodity.BasicCommodityForm;
import com.zenvotec.crm.basicinfo.commodity.Commodity;
import com.zenvotec.framework.utils.GpsUtils;

//分别封装5组spinner（根据赠品组数隐藏多余的组）
public class PromotionPolicyTabGiftActivity extends ActivityGroup {
	
	/**
	 * Database handle taken from the application in onCreate and shared by every query, lookup and
	 * listener in this class.
	 */
	private SQLiteDatabase mSQLiteDatabase;
	private CrmApplication crmApplication;
	
	/**
	 * Slot k (1 to 5) is made of commoditySpinnerk, scaleSpinnerk, txtbignumk, txtsmallnumk,
	 * txtbigunitk, txtsmallunitk and layoutk; the numbered code paths below keep these groups
	 * aligned by the same suffix.
	 */
	private Spinner commoditySpinner1;
	private Spinner scaleSpinner1;
	private Spinner commoditySpinner2;
	private Spinner scaleSpinner2;
	private Spinner commoditySpinner3;
	private Spinner scaleSpinner3;
	private Spinner commoditySpinner4;
	private Spinner scaleSpinner4;
	private Spinner commoditySpinner5;
	private Spinner scaleSpinner5;
	
	private TextView txtGifttype;
	private TextView txtbignum1;
	private TextView txtbignum2;
	private TextView txtbignum3;
	private TextView txtbignum4;
	private TextView txtbignum5;
	private TextView txtsmallnum1;
	private TextView txtsmallnum2;
	private TextView txtsmallnum3;
	private TextView txtsmallnum4;
	private TextView txtsmallnum5;
	private TextView txtbigunit1;
	private TextView txtbigunit2;
	private TextView txtbigunit3;
	private TextView txtbigunit4;
	private TextView txtbigunit5;
	private TextView txtsmallunit1;
	private TextView txtsmallunit2;
	private TextView txtsmallunit3;
	private TextView txtsmallunit4;
	private TextView txtsmallunit5;
	
	/**
	 * Container views of the five slots; onCreate hides every one whose number is above the count
	 * of usable gift groups.
	 */
	private View layout1;
	private View layout2;
	private View layout3;
	private View layout4;
	private View layout5;
	
	
	/**
	 * Indexed by the policy's GiftType minus one, so GiftType is expected in 1 to 4: 1 gives the
	 * first label and 4 gives the last.
	 */
	private String[] gifttypeStr={"本品","本品指定规格","指定品项","指定系列"};
	/**
	 * Raw gift string read from the order row when OpenType is 1; it stays empty in other modes.
	 */
	private String giftStr="";
	
	
	
	/**
	 * One adapter reference reused for every spinner: each assignment builds a fresh adapter, so a
	 * spinner keeps the adapter it was given even after this field moves on.
	 */
	private ArrayAdapter<String> mAdapter;
	/**
	 * Row i holds the commodity names shown in slot i+1; both arrays are created with five empty
	 * rows so a slot nobody fills still has a valid row.
	 */
	private String[][] nameArray;
	/**
	 * Row i holds the scale names for the commodity chosen in slot i+1, rebuilt by that slot's
	 * commodity listener on every selection.
	 */
	private String[][] scaleArray;
	/**
	 * Scratch results written by getCommodityName and read right after it; a failed lookup leaves
	 * the previous values in place.
	 */
	private String commodityName="";
	private String commodityScale="";
	/**
	 * One row per usable gift group, in policy order with the groups that matched no commodity
	 * left out; row i feeds slot i+1.
	 */
	private int[][] commodityIdArray;
	/**
	 * policyId selects the promotion row, Id selects the order row, and openType 1 switches on the
	 * reading of saved gifts and the preselection.
	 */
	private int policyId ;
	private int Id;
	private int openType;
	
	private int num;//存储赠品组的个数
	
	private boolean isComing;//代表是否返回此标签页
	/**
	 * Saved gift string split on semicolons; entry i belongs to slot i+1 and its first comma field
	 * is a commodity id.
	 */
	private String[] array;
	/**
	 * Each flag is cleared by its slot's commodity listener the first time it restores a saved
	 * scale, so later selections by the user are not overwritten; the flags are also kept in
	 * instance state.
	 */
	private boolean isfirst1=true;//标志位用于判断是否已经初始化规格名称
	private boolean isfirst2=true;//标志位用于判断是否已经初始化规格名称
	private boolean isfirst3=true;//标志位用于判断是否已经初始化规格名称
	private boolean isfirst4=true;//标志位用于判断是否已经初始化规格名称
	private boolean isfirst5=true;//标志位用于判断是否已经初始化规格名称
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.promotion_policy_tab_gift);
		crmApplication=(CrmApplication)getApplication();
		// All three extras default to 0 when absent, so without OpenType the screen skips the
		// saved-order branch.
		policyId = getIntent().getIntExtra("PolicyId", 0);
		openType = getIntent().getIntExtra("OpenType", 0);
		Id = getIntent().getIntExtra("Id", 0);
		mSQLiteDatabase = crmApplication.getSQLDatabase();
		// Each row starts empty and is replaced only for slots that receive a gift group.
		nameArray = new String[5][0];
		scaleArray = new String[5][0];
		
		
		layout1 = findViewById(R.id.layout1);
		layout2 = findViewById(R.id.layout2);
		layout3 = findViewById(R.id.layout3);
		layout4 = findViewById(R.id.layout4);
		layout5 = findViewById(R.id.layout5);
		
		commoditySpinner1 = (Spinner)findViewById(R.id.commodity_spinner1);
		commoditySpinner2 = (Spinner)findViewById(R.id.commodity_spinner2);
		commoditySpinner3 = (Spinner)findViewById(R.id.commodity_spinner3);
		commoditySpinner4 = (Spinner)findViewById(R.id.commodity_spinner4);
		commoditySpinner5 = (Spinner)findViewById(R.id.commodity_spinner5);
		
		scaleSpinner1 = (Spinner)findViewById(R.id.scale_spinner1);
		scaleSpinner2 = (Spinner)findViewById(R.id.scale_spinner2);
		scaleSpinner3 = (Spinner)findViewById(R.id.scale_spinner3);
		scaleSpinner4 = (Spinner)findViewById(R.id.scale_spinner4);
		scaleSpinner5 = (Spinner)findViewById(R.id.scale_spinner5);
		txtGifttype = (TextView) findViewById(R.id.gift_type);
		txtbignum1 = (TextView) findViewById(R.id.bignum1);
		txtbignum2 = (TextView) findViewById(R.id.bignum2);
		txtbignum3 = (TextView) findViewById(R.id.bignum3);
		txtbignum4 = (TextView) findViewById(R.id.bignum4);
		txtbignum5 = (TextView) findViewById(R.id.bignum5);
		txtsmallnum1 = (TextView) findViewById(R.id.smallnum1);
		txtsmallnum2 = (TextView) findViewById(R.id.smallnum2);
		txtsmallnum3 = (TextView) findViewById(R.id.smallnum3);
		txtsmallnum4 = (TextView) findViewById(R.id.smallnum4);
		txtsmallnum5 = (TextView) findViewById(R.id.smallnum5);
		
		txtbigunit1 = (TextView) findViewById(R.id.bigunit1);
		txtbigunit2 = (TextView) findViewById(R.id.bigunit2);
		txtbigunit3 = (TextView) findViewById(R.id.bigunit3);
		txtbigunit4 = (TextView) findViewById(R.id.bigunit4);
		txtbigunit5 = (TextView) findViewById(R.id.bigunit5);
		txtsmallunit1 = (TextView) findViewById(R.id.smallunit1);
		txtsmallunit2 = (TextView) findViewById(R.id.smallunit2);
		txtsmallunit3 = (TextView) findViewById(R.id.smallunit3);
		txtsmallunit4 = (TextView) findViewById(R.id.smallunit4);
		txtsmallunit5 = (TextView) findViewById(R.id.smallunit5);
		
		
		// num counts usable gift groups and also decides which slot receives the next group's
		// quantities, so it must start at zero before the policy rows are scanned.
		num = 0;
		
		//判断如果为修改查看详细信息，则从订单表中提取已保存的赠品信息
		if(openType==1)
		{
			Cursor cur=null;
			try {
				// Reads the order row with the given _id; only the first row's giftstring column
				// is used.
				cur = mSQLiteDatabase.query(true, "sales_order_msg", null, "_id="+Id, null, null, null, null, null);
			}catch(Exception e)
			{
				if(cur!=null)
					cur.close();
			}
			// With no matching order row giftStr keeps its empty value.
			if(cur!=null&&cur.getCount()>0)
			{
				cur.moveToFirst();
				giftStr=cur.getString(cur.getColumnIndex("giftstring"));
			}
			if(cur!=null)
				cur.close();
		}
		
		
		
		Cursor cur=null;
		try {
			// Reads the promotion row whose PromotionID equals policyId; only the first row is
			// used.
			cur = mSQLiteDatabase.query(true, "table_dn_querypolicypromotionack", null, "PromotionID="+policyId, null, null, null, null, null);
		}catch(Exception e)
		{
			if(cur!=null)
				cur.close();
		}
		if(cur!=null&&cur.getCount()>0)
		{
			cur.moveToFirst();
			// GiftType picks the label in gifttypeStr, for example 2 shows the second label.
			int type=cur.getInt(cur.getColumnIndex("GiftType"));//赠品提供方式
			txtGifttype.setText(gifttypeStr[type-1]);
			String strCommodity=cur.getString(cur.getColumnIndex("StrPromotionGift"));
			// Groups are separated by semicolons; each group is comma separated, with three
			// numeric fields passed to the commodity id lookup followed by the big and small
			// quantities.
			String[] commodityArray=strCommodity.split(";");
			if(commodityArray!=null)
			{
				
				int[][] commodityIdArraytemp=new int[commodityArray.length][];
				for(int i=0;i<commodityArray.length;i++)
				{
					// Fields 0 to 2 are converted with GpsUtils.strToInt and handed to
					// Commodity.getCommodityId; fields 3 and 4 are shown as text without
					// conversion.
					String obj[] = commodityArray[i].split(",");
					commodityIdArraytemp[i] = Commodity.getCommodityId(mSQLiteDatabase, GpsUtils.strToInt(obj[0]),
							GpsUtils.strToInt(obj[1]), GpsUtils.strToInt(obj[2]));
					
					// A group only takes a slot when its lookup returns at least one id. For
					// groups "a,b,c,2,6;d,e,f,1,0" where only the second matches, num becomes 1
					// and slot 1 shows 2 and 0 taken from that second group.
					if(commodityIdArraytemp[i].length>0)
					{
						num++;
						
						//赠品数量
						if(num==1)
						{
							txtbignum1.setText((obj[3]));
							txtsmallnum1.setText((obj[4]));
						}
						if(num==2)
						{
							txtbignum2.setText((obj[3]));
							txtsmallnum2.setText((obj[4]));
						}
						if(num==3)
						{
							txtbignum3.setText((obj[3]));
							txtsmallnum3.setText((obj[4]));
						}
						if(num==4)
						{
							txtbignum4.setText((obj[3]));
							txtsmallnum4.setText((obj[4]));
						}
						if(num==5)
						{
							txtbignum5.setText((obj[3]));
							txtsmallnum5.setText((obj[4]));
						}
					}
			
					
					
				}
				
				//根据赠品组数，显示不同数目的spinner
				{
					// The checks run from the highest slot down and are independent, so num 3
					// hides layouts 4 and 5 and num 0 hides all five.
					if(num<5)
					layout5.setVisibility(View.GONE);
				
					if(num<4)
					layout4.setVisibility(View.GONE);
				
					if(num<3)
					layout3.setVisibility(View.GONE);
				
					if(num<2)
					layout2.setVisibility(View.GONE);
				
					if(num<1)
					layout1.setVisibility(View.GONE);
				}
				
				// Compacts the temporary array into exactly num rows, keeping policy order; j only
				// advances for non-empty rows, so row j lines up with the slot that received that
				// group's quantities.
				commodityIdArray= new int[num][];
				int j=0;
				for(int i=0;i<commodityIdArraytemp.length;i++)
				{
					if(commodityIdArraytemp[i].length>0)
					commodityIdArray[j++]=commodityIdArraytemp[i];
				}
				//initialize 5 commodityspinner
				array = null;
				// array stays null unless OpenType is 1, and every later read of it is guarded by
				// openType==1 first.
				if(openType==1)
					array = giftStr.split(";");
				//array中存储每一组已经选择过的赠品信息
				for(int i=0;i<commodityIdArray.length;i++)
				{
					// The names returned for this group's ids become the items of slot i+1's
					// commodity spinner.
					nameArray[i] = Commodity.getCommodityName(mSQLiteDatabase, commodityIdArray[i]);
					
					//如果是查看详细信息，则在打开的时候要选中已保存的名称
					int index = 0;
					
					if(openType==1&&array[i].length()>0)
					{
						// Field 0 of the saved entry is the commodity id; getCommodityName stores
						// its name and scale in commodityName and commodityScale, and the loop
						// picks the first spinner item equal to that name.
						String[] obj = array[i].split(",");
						getCommodityName(GpsUtils.strToInt(obj[0]));
						
						for(int j2=0;j2<nameArray[i].length;j2++)
						{
							if(nameArray[i][j2].equals(commodityName))
							{
								index = j2;
								break;
							}
						}
						
					}
					
					
					// The index is applied right after the adapter is set so the spinner opens on
					// the saved commodity; setPrompt only sets the title of the dropdown dialog.
					if(i==0)
					{
						mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, nameArray[i]);
						mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						commoditySpinner1.setAdapter(mAdapter);
						commoditySpinner1.setPrompt("请选择赠品");
						if(openType==1)
							commoditySpinner1.setSelection(index);
					}
					if(i==1)
					{
						mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, nameArray[i]);
						mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						commoditySpinner2.setAdapter(mAdapter);
						commoditySpinner2.setPrompt("请选择赠品");
						if(openType==1)
							commoditySpinner2.setSelection(index);
					}
					if(i==2)
					{
						mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, nameArray[i]);
						mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						commoditySpinner3.setAdapter(mAdapter);
						commoditySpinner3.setPrompt("请选择赠品");
						if(openType==1)
							commoditySpinner3.setSelection(index);
					}
					if(i==3)
					{
						mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, nameArray[i]);
						mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						commoditySpinner4.setAdapter(mAdapter);
						commoditySpinner4.setPrompt("请选择赠品");
						if(openType==1)
							commoditySpinner4.setSelection(index);
					}
					if(i==4)
					{
						mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, nameArray[i]);
						mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						commoditySpinner5.setAdapter(mAdapter);
						commoditySpinner5.setPrompt("请选择商品");
					}
					if(openType==1)
						commoditySpinner5.setSelection(index);
				}
				
				
				
				
			}
		}
		// Closes the policy cursor once its values have been copied into the arrays and views.
		if(cur!=null)
			cur.close();
		
		// Declared after the adapters are set; the listeners for slots 2 to 5 repeat this same
		// flow with their own row and flag.
		commoditySpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Loads the scales of the chosen name among this slot's own ids, so the scale list
				// always matches the name picked in the same slot.
				scaleArray[0] = Commodity.getCommodityScale(mSQLiteDatabase, commodityIdArray[0],(String)(commoditySpinner1.getSelectedItem()));
				mAdapter = new ArrayAdapter<String>(PromotionPolicyTabGiftActivity.this, R.layout.myspinner, scaleArray[0]);
				mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				scaleSpinner1.setAdapter(mAdapter);
				scaleSpinner1.setPrompt("请选择赠品规格");
				//查找已选择商品的规格
				
				//array中存储每一组已经选择过的赠品信息
				if(openType==1&&isfirst1&&array[0].length()>0)
				{
					// Cleared before the search, so the saved scale is applied at most once even
					// when no scale matches.
					isfirst1 = false;
					String[] obj = array[0].split(",");
					getCommodityName(GpsUtils.strToInt(obj[0]));
					for(int i=0;i<scaleArray[0].length;i++)
					{
						if(scaleArray[0][i].equals(commodityScale))
						{
							int index = i;
							scaleSpinner1.setSelection(index);
							break;
						}
					}
				}
				
				// Looks the id up again from the current name and scale text, then refreshes slot
				// 1's unit labels with it.
				int id = Commodity.getCommodityId(mSQLiteDatabase, (String)(commoditySpinner1.getSelectedItem()), 
						(String)(scaleSpinner1.getSelectedItem()));
				setUnits(id, 1);
				
			}
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
		});
		commoditySpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Same flow as slot 1, using row 1 of every array and flag isfirst2.
				scaleArray[1] = Commodity.getCommodityScale(mSQLiteDatabase, commodityIdArray[1],(String)(commoditySpinner2.getSelectedItem()));
				mAdapter = new ArrayAdapter<String>(PromotionPolicyTabGiftActivity.this, R.layout.myspinner, scaleArray[1]);
				mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				scaleSpinner2.setAdapter(mAdapter);
				scaleSpinner2.setPrompt("请选择赠品规格");
				
				//查找已选择商品的规格
				
				//array中存储每一组已经选择过的赠品信息
				if(openType==1&&isfirst2&&array[1].length()>0)
				{
					isfirst2 = false;
					String[] obj = array[1].split(",");
					getCommodityName(GpsUtils.strToInt(obj[0]));
					for(int i=0;i<scaleArray[1].length;i++)
					{
						if(scaleArray[1][i].equals(commodityScale))
						{
							int index = i;
							scaleSpinner2.setSelection(index);
							break;
						}
					}
				}
				// Resolves the commodity from the two texts of slot 2 and refreshes that slot's
				// units.
				int id = Commodity.getCommodityId(mSQLiteDatabase, (String)(commoditySpinner2.getSelectedItem()), 
						(String)(scaleSpinner2.getSelectedItem()));
				setUnits(id, 2);
			}
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
		});
		

	
		commoditySpinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Same flow as slot 1, using row 2 of every array and flag isfirst3.
				scaleArray[2] = Commodity.getCommodityScale(mSQLiteDatabase, commodityIdArray[2],(String)(commoditySpinner3.getSelectedItem()));
				mAdapter = new ArrayAdapter<String>(PromotionPolicyTabGiftActivity.this, R.layout.myspinner, scaleArray[2]);
				mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				scaleSpinner3.setAdapter(mAdapter);
				scaleSpinner3.setPrompt("请选择赠品规格");
				//查找已选择商品的规格
				
				//array中存储每一组已经选择过的赠品信息
				if(openType==1&&isfirst3&&array[2].length()>0)
				{
					isfirst3 = false;
					String[] obj = array[2].split(",");
					getCommodityName(GpsUtils.strToInt(obj[0]));
					for(int i=0;i<scaleArray[2].length;i++)
					{
						if(scaleArray[2][i].equals(commodityScale))
						{
							int index = i;
							scaleSpinner3.setSelection(index);
							break;
						}
					}
				}
				// Resolves the commodity from the two texts of slot 3 and refreshes that slot's
				// units.
				int id = Commodity.getCommodityId(mSQLiteDatabase, (String)(commoditySpinner3.getSelectedItem()), 
						(String)(scaleSpinner3.getSelectedItem()));
				setUnits(id, 3);
			}
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
		});
		commoditySpinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Same flow as slot 1, using row 3 of every array and flag isfirst4.
				scaleArray[3] = Commodity.getCommodityScale(mSQLiteDatabase, commodityIdArray[3],(String)(commoditySpinner4.getSelectedItem()));
				mAdapter = new ArrayAdapter<String>(PromotionPolicyTabGiftActivity.this, R.layout.myspinner, scaleArray[3]);
				mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				scaleSpinner4.setAdapter(mAdapter);
				scaleSpinner4.setPrompt("请选择赠品规格");
				
				//查找已选择商品的规格
				
				//array中存储每一组已经选择过的赠品信息
				if(openType==1&&isfirst4&&array[3].length()>0)
				{
					isfirst4 = false;
					String[] obj = array[3].split(",");
					getCommodityName(GpsUtils.strToInt(obj[0]));
					for(int i=0;i<scaleArray[3].length;i++)
					{
						if(scaleArray[3][i].equals(commodityScale))
						{
							int index = i;
							scaleSpinner4.setSelection(index);
							break;
						}
					}
				}
				
				// Resolves the commodity from the two texts of slot 4 and refreshes that slot's
				// units.
				int id = Commodity.getCommodityId(mSQLiteDatabase, (String)(commoditySpinner4.getSelectedItem()), 
						(String)(scaleSpinner4.getSelectedItem()));
				setUnits(id, 4);
			}
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
		});
		commoditySpinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Same flow as slot 1, using row 4 of every array and flag isfirst5.
				scaleArray[4] = Commodity.getCommodityScale(mSQLiteDatabase, commodityIdArray[4],(String)(commoditySpinner5.getSelectedItem()));
				mAdapter = new ArrayAdapter<String>(PromotionPolicyTabGiftActivity.this, R.layout.myspinner, scaleArray[4]);
				mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				scaleSpinner5.setAdapter(mAdapter);
				scaleSpinner5.setPrompt("请选择赠品规格");
				//查找已选择商品的规格
				
				//array中存储每一组已经选择过的赠品信息
				if(openType==1&&isfirst5&&array[4].length()>0)
				{
					isfirst5 = false;
					String[] obj = array[4].split(",");
					getCommodityName(GpsUtils.strToInt(obj[0]));
					for(int i=0;i<scaleArray[4].length;i++)
					{
						if(scaleArray[4][i].equals(commodityScale))
						{
							int index = i;
							scaleSpinner5.setSelection(index);
							break;
						}
					}
				}
				
				// Resolves the commodity from the two texts of slot 5 and refreshes that slot's
				// units.
				int id = Commodity.getCommodityId(mSQLiteDatabase, (String)(commoditySpinner5.getSelectedItem()), 
						(String)(scaleSpinner5.getSelectedItem()));
				setUnits(id, 5);
			}
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
		});
		// Scale changes made by the user, or by the preselection above, go through these listeners
		// so the unit labels follow the current scale as well as the current name.
		scaleSpinner1.setOnItemSelectedListener(scaleListener(commoditySpinner1, scaleSpinner1, 1));
		scaleSpinner2.setOnItemSelectedListener(scaleListener(commoditySpinner2, scaleSpinner2, 2));
		scaleSpinner3.setOnItemSelectedListener(scaleListener(commoditySpinner3, scaleSpinner3, 3));
		scaleSpinner4.setOnItemSelectedListener(scaleListener(commoditySpinner4, scaleSpinner4, 4));
		scaleSpinner5.setOnItemSelectedListener(scaleListener(commoditySpinner5, scaleSpinner5, 5));
	}
	
	/**
	 * Refreshes the unit labels of a slot whenever its scale selection changes.
	 */
	private AdapterView.OnItemSelectedListener scaleListener(final Spinner nameSpinner, final Spinner sizeSpinner, final int type)
	{
		// Captures the slot's two spinners and its number, so one factory serves all five slots;
		// the id comes from the current name and scale texts, just as in the commodity listeners.
		return new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				int id = Commodity.getCommodityId(mSQLiteDatabase, (String)(nameSpinner.getSelectedItem()), 
						(String)(sizeSpinner.getSelectedItem()));
				setUnits(id, type);
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
	}
	
	/**
	 * Fills commodityName and commodityScale for the given id as a side effect instead of
	 * returning them; callers read the two fields immediately after the call.
	 */
	private void getCommodityName(int id)
	{
		BasicCommodityForm mBasicCommodityForm=Commodity.getCommodity(mSQLiteDatabase,id);
		// On a failed lookup both fields keep their earlier values, so a match test that follows
		// compares against the last successful lookup.
		if(mBasicCommodityForm!=null)
		{
			commodityName = mBasicCommodityForm.getCommodityName();
			commodityScale = mBasicCommodityForm.getScaleName();
		}
	}
	
	/**
	 * Reads the unit pair for the commodity, element 0 going to the big unit label and element 1
	 * to the small unit label of the slot.
	 */
	private void setUnits(int commodityid,int type)
	{
		String[] unitarray = null;
		unitarray = Commodity.getUnits(mSQLiteDatabase, commodityid);
		// Types 1 to 4 are matched explicitly; any other value, 5 included, falls through to slot
		// 5's labels.
		if(type==1)
		{
			txtbigunit1.setText(unitarray[0]);
			txtsmallunit1.setText(unitarray[1]);
		}
		else if(type==2){
			txtbigunit2.setText(unitarray[0]);
			txtsmallunit2.setText(unitarray[1]);
		}
		else if(type==3)
		{
			txtbigunit3.setText(unitarray[0]);
			txtsmallunit3.setText(unitarray[1]);
		}
		else if(type==4)
		{
			txtbigunit4.setText(unitarray[0]);
			txtsmallunit4.setText(unitarray[1]);
		}else
		{
			txtbigunit5.setText(unitarray[0]);
			txtsmallunit5.setText(unitarray[1]);
		}
	}

	/**
	 * The public accessors below hand the slot views and the group count to code outside this
	 * activity; the setters only replace the field references and do not touch the layout or any
	 * listener.
	 */
	public Spinner getCommoditySpinner1() {
		return commoditySpinner1;
	}

	public void setCommoditySpinner1(Spinner commoditySpinner1) {
		this.commoditySpinner1 = commoditySpinner1;
	}

	public Spinner getScaleSpinner1() {
		return scaleSpinner1;
	}

	public void setScaleSpinner1(Spinner scaleSpinner1) {
		this.scaleSpinner1 = scaleSpinner1;
	}

	public Spinner getCommoditySpinner2() {
		return commoditySpinner2;
	}

	public void setCommoditySpinner2(Spinner commoditySpinner2) {
		this.commoditySpinner2 = commoditySpinner2;
	}

	public Spinner getScaleSpinner2() {
		return scaleSpinner2;
	}

	public void setScaleSpinner2(Spinner scaleSpinner2) {
		this.scaleSpinner2 = scaleSpinner2;
	}

	public Spinner getCommoditySpinner3() {
		return commoditySpinner3;
	}

	public void setCommoditySpinner3(Spinner commoditySpinner3) {
		this.commoditySpinner3 = commoditySpinner3;
	}

	public Spinner getScaleSpinner3() {
		return scaleSpinner3;
	}

	public void setScaleSpinner3(Spinner scaleSpinner3) {
		this.scaleSpinner3 = scaleSpinner3;
	}

	public Spinner getCommoditySpinner4() {
		return commoditySpinner4;
	}

	public void setCommoditySpinner4(Spinner commoditySpinner4) {
		this.commoditySpinner4 = commoditySpinner4;
	}

	public Spinner getScaleSpinner4() {
		return scaleSpinner4;
	}

	public void setScaleSpinner4(Spinner scaleSpinner4) {
		this.scaleSpinner4 = scaleSpinner4;
	}

	public Spinner getCommoditySpinner5() {
		return commoditySpinner5;
	}

	public void setCommoditySpinner5(Spinner commoditySpinner5) {
		this.commoditySpinner5 = commoditySpinner5;
	}

	public Spinner getScaleSpinner5() {
		return scaleSpinner5;
	}

	public void setScaleSpinner5(Spinner scaleSpinner5) {
		this.scaleSpinner5 = scaleSpinner5;
	}

	/**
	 * Count of usable gift groups, which is also the number of visible slots after onCreate.
	 */
	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}



	
	public TextView getTxtbignum1() {
		return txtbignum1;
	}

	public void setTxtbignum1(TextView txtbignum1) {
		this.txtbignum1 = txtbignum1;
	}

	public TextView getTxtbignum2() {
		return txtbignum2;
	}

	public void setTxtbignum2(TextView txtbignum2) {
		this.txtbignum2 = txtbignum2;
	}

	public TextView getTxtbignum3() {
		return txtbignum3;
	}

	public void setTxtbignum3(TextView txtbignum3) {
		this.txtbignum3 = txtbignum3;
	}

	public TextView getTxtbignum4() {
		return txtbignum4;
	}

	public void setTxtbignum4(TextView txtbignum4) {
		this.txtbignum4 = txtbignum4;
	}

	public TextView getTxtbignum5() {
		return txtbignum5;
	}

	public void setTxtbignum5(TextView txtbignum5) {
		this.txtbignum5 = txtbignum5;
	}

	

	public TextView getTxtsmallnum1() {
		return txtsmallnum1;
	}

	public void setTxtsmallnum1(TextView txtsmallnum1) {
		this.txtsmallnum1 = txtsmallnum1;
	}

	public TextView getTxtsmallnum2() {
		return txtsmallnum2;
	}

	public void setTxtsmallnum2(TextView txtsmallnum2) {
		this.txtsmallnum2 = txtsmallnum2;
	}

	public TextView getTxtsmallnum3() {
		return txtsmallnum3;
	}

	public void setTxtsmallnum3(TextView txtsmallnum3) {
		this.txtsmallnum3 = txtsmallnum3;
	}

	public TextView getTxtsmallnum4() {
		return txtsmallnum4;
	}

	public void setTxtsmallnum4(TextView txtsmallnum4) {
		this.txtsmallnum4 = txtsmallnum4;
	}

	public TextView getTxtsmallnum5() {
		return txtsmallnum5;
	}

	public void setTxtsmallnum5(TextView txtsmallnum5) {
		this.txtsmallnum5 = txtsmallnum5;
	}

	public TextView getTxtbigunit1() {
		return txtbigunit1;
	}

	public void setTxtbigunit1(TextView txtbigunit1) {
		this.txtbigunit1 = txtbigunit1;
	}

	public TextView getTxtbigunit2() {
		return txtbigunit2;
	}

	public void setTxtbigunit2(TextView txtbigunit2) {
		this.txtbigunit2 = txtbigunit2;
	}

	public TextView getTxtbigunit3() {
		return txtbigunit3;
	}

	public void setTxtbigunit3(TextView txtbigunit3) {
		this.txtbigunit3 = txtbigunit3;
	}

	public TextView getTxtbigunit4() {
		return txtbigunit4;
	}

	public void setTxtbigunit4(TextView txtbigunit4) {
		this.txtbigunit4 = txtbigunit4;
	}

	public TextView getTxtbigunit5() {
		return txtbigunit5;
	}

	public void setTxtbigunit5(TextView txtbigunit5) {
		this.txtbigunit5 = txtbigunit5;
	}

	public TextView getTxtsmallunit1() {
		return txtsmallunit1;
	}

	public void setTxtsmallunit1(TextView txtsmallunit1) {
		this.txtsmallunit1 = txtsmallunit1;
	}

	public TextView getTxtsmallunit2() {
		return txtsmallunit2;
	}

	public void setTxtsmallunit2(TextView txtsmallunit2) {
		this.txtsmallunit2 = txtsmallunit2;
	}

	public TextView getTxtsmallunit3() {
		return txtsmallunit3;
	}

	public void setTxtsmallunit3(TextView txtsmallunit3) {
		this.txtsmallunit3 = txtsmallunit3;
	}

	public TextView getTxtsmallunit4() {
		return txtsmallunit4;
	}

	public void setTxtsmallunit4(TextView txtsmallunit4) {
		this.txtsmallunit4 = txtsmallunit4;
	}

	public TextView getTxtsmallunit5() {
		return txtsmallunit5;
	}

	public void setTxtsmallunit5(TextView txtsmallunit5) {
		this.txtsmallunit5 = txtsmallunit5;
	}

	/**
	 * isComing is set to true on every resume and is only read or changed through these two
	 * accessors.
	 */
	public boolean isComing() {
		return isComing;
	}

	public void setComing(boolean isComing) {
		this.isComing = isComing;
	}
	
	/**
	 * Android calls this after onCreate, so it replaces the ids, the saved gift string, the
	 * restore flags and array only for code that runs later, such as the spinner listeners.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		openType = savedInstanceState.getInt("openType");
		Id = savedInstanceState.getInt("Id");
		policyId = savedInstanceState.getInt("policyId");
		commodityName = savedInstanceState.getString("commodityName");
		commodityScale = savedInstanceState.getString("commodityScale");
		giftStr = savedInstanceState.getString("giftStr");
		// Restoring the flags keeps a slot whose saved scale was already applied from applying it
		// again after recreation.
		isfirst1 = savedInstanceState.getBoolean("isfirst1");
		isfirst2 = savedInstanceState.getBoolean("isfirst2");
		isfirst3 = savedInstanceState.getBoolean("isfirst3");
		isfirst4 = savedInstanceState.getBoolean("isfirst4");
		isfirst5 = savedInstanceState.getBoolean("isfirst5");
		array = savedInstanceState.getStringArray("array");
	}
	/**
	 * Stores the same keys that onRestoreInstanceState reads; the key names must stay identical in
	 * both methods.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("openType", openType);
		outState.putInt("Id", Id);
		outState.putInt("policyId", policyId);
		outState.putString("commodityName", commodityName);
		outState.putString("commodityScale", commodityScale);
		outState.putString("giftStr", giftStr);
		outState.putBoolean("isfirst1", isfirst1);
		outState.putBoolean("isfirst2", isfirst2);
		outState.putBoolean("isfirst3", isfirst3);
		outState.putBoolean("isfirst4", isfirst4);
		outState.putBoolean("isfirst5", isfirst5);
		outState.putStringArray("array", array);
	}
	/**
	 * Drops the references to the arrays and the shared adapter once the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		commodityIdArray = null;
		nameArray = null;
		scaleArray = null;
		mAdapter = null;
		array = null;
	}
	/**
	 * The flag is set before super.onResume, so it is already true while the resume runs.
	 */
	@Override
	protected void onResume() {
		isComing = true;
		super.onResume();
	}
	
	
}
