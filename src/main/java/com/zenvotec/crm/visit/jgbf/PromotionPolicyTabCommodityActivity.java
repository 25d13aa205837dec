/*
 * Shows up to five commodity rows for one promotion policy, each with a commodity spinner, a scale
 * spinner, big and small count fields, unit labels and a price. onCreate reads the policy's
 * commodity list from the local SQLite database, matches each entry to commodity ids through
 * Commodity, fills rows in order and hides the unused ones. When opened with OpenType 1, it also
 * reads a saved sales order row and preselects the saved commodity and scale in each row. Choosing
 * a commodity rebuilds that row's scale list, and choosing either a commodity or a scale resolves
 * one commodity id and refreshes the row's unit labels through setUnits. Row arrays and the shared
 * commodityName and commodityScale fields are written in onCreate and the listeners, and part of
 * this state is carried across recreation through the instance-state bundle.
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

/**
 * Row n (1 to 5) is handled by the fields whose names end in n, and by index n-1 in
 * commodityIdArray, nameArray, scaleArray and array; setUnits and scaleListener take the 1-based
 * row number.
 */
public class PromotionPolicyTabCommodityActivity extends ActivityGroup {
    private CrmApplication crmApplication;
    /**
     * Obtained from the application in onCreate and shared by every query and Commodity lookup
     * here; this class never closes it.
     */
    private SQLiteDatabase mSQLiteDatabase;   
	//下拉框
    private Spinner commoditySpinner1,commoditySpinner2,commoditySpinner3,commoditySpinner4,commoditySpinner5; 
    /**
     * Each scale spinner's list depends on what is selected in the commodity spinner of the same
     * row, and it is rebuilt whenever that selection changes.
     */
    private Spinner scaleSpinner1,scaleSpinner2,scaleSpinner3,scaleSpinner4,scaleSpinner5;
    /**
     * Reassigned every time any spinner gets a new list. Each spinner keeps its own adapter, so
     * this field only ever points at the most recently built one.
     */
    private ArrayAdapter<String> mAdapter;	//下拉
    /**
     * Counts the policy entries that matched at least one commodity id. It can exceed 5, but only
     * the first five matches get a row.
     */
    private int num;
    /**
     * The _id of the sales_order_msg row to read when openType is 1.
     */
    private int Id;	
    /**
     * The value 1 makes onCreate load the saved order's buystring and preselect the commodity and
     * scale in each row; any other value shows the policy rows without preselection.
     */
    private int openType;
    /**
     * Stays "" unless openType is 1 and the order row exists; it is split on ";" into array.
     */
    private String commodityStr="";
    /**
     * Written only by getCommodityName and shared by all rows, so it must be refreshed right
     * before each comparison that reads it.
     */
    private String commodityName="";
    private String commodityScale="";
    private int policyId;
    /**
     * Compacted in onCreate to one entry per matched policy entry, in row order, so index k
     * belongs to visible row k+1. Stays null when no policy row is found.
     */
    private int[][] commodityIdArray;						//每行匹配到的商品ID
    /**
     * Five slots, each starting as an empty array; slot i becomes the names offered by commodity
     * spinner i+1.
     */
    private String[][] nameArray;							//获得商品名称
    /**
     * Slot i is refilled each time commodity spinner i+1 changes, holding the scales of the
     * selected name.
     */
    private String[][] scaleArray;							//获得规格
    /**
     * The saved order's ";" entries, matched to rows by position; it is only assigned and read
     * when openType is 1.
     */
    private String[] array;
    
    private View layout1,layout2,layout3,layout4,layout5;
    private TextView txtbignum1,txtbignum2,txtbignum3,txtbignum4,txtbignum5;
    private TextView txtbigunit1,txtbigunit2,txtbigunit3,txtbigunit4,txtbigunit5;
    private TextView txtsmallnum1,txtsmallnum2,txtsmallnum3,txtsmallnum4,txtsmallnum5; 
    private TextView txtsmallunit1,txtsmallunit2,txtsmallunit3,txtsmallunit4,txtsmallunit5;
    private TextView txtprice1,txtprice2,txtprice3,txtprice4,txtprice5;
    
    /**
     * Each flag lets its row restore the saved scale only on the first commodity selection. After
     * that, user choices are not overridden; the flags are saved in the instance state.
     */
    private boolean isfirst1=true;
    private boolean isfirst2=true;
    private boolean isfirst3=true;
    private boolean isfirst4=true;
    private boolean isfirst5=true;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_policy_tab_commodity);
        crmApplication = (CrmApplication)getApplication();		
		// PolicyId picks the row in table_dn_querypolicypromotionack; a missing extra gives 0.
		policyId = getIntent().getIntExtra("PolicyId",0);  
		openType=getIntent().getIntExtra("OpenType",0);
		Id=getIntent().getIntExtra("Id",0);
        mSQLiteDatabase = crmApplication.getSQLDatabase();
        // Rows of length 0 keep the adapters valid for rows that never receive names.
        nameArray=new String[5][0];
        scaleArray=new String[5][0];
        
        layout1=findViewById(R.id.layout1);
        layout2=findViewById(R.id.layout2);
        layout3=findViewById(R.id.layout3);
        layout4=findViewById(R.id.layout4);
        layout5=findViewById(R.id.layout5);
        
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
        
        txtbignum1=(TextView)findViewById(R.id.bignum1);
        txtbignum2=(TextView)findViewById(R.id.bignum2);
        txtbignum3=(TextView)findViewById(R.id.bignum3);
        txtbignum4=(TextView)findViewById(R.id.bignum4);
        txtbignum5=(TextView)findViewById(R.id.bignum5);
        txtsmallnum1=(TextView)findViewById(R.id.smallnum1);
        txtsmallnum2=(TextView)findViewById(R.id.smallnum2);
        txtsmallnum3=(TextView)findViewById(R.id.smallnum3);
        txtsmallnum4=(TextView)findViewById(R.id.smallnum4);
        txtsmallnum5=(TextView)findViewById(R.id.smallnum5);
        txtbigunit1=(TextView)findViewById(R.id.bigunit1);
        txtbigunit2=(TextView)findViewById(R.id.bigunit2);
        txtbigunit3=(TextView)findViewById(R.id.bigunit3);
        txtbigunit4=(TextView)findViewById(R.id.bigunit4);
        txtbigunit5=(TextView)findViewById(R.id.bigunit5);
        txtsmallunit1=(TextView)findViewById(R.id.smallunit1);
        txtsmallunit2=(TextView)findViewById(R.id.smallunit2);
        txtsmallunit3=(TextView)findViewById(R.id.smallunit3);
        txtsmallunit4=(TextView)findViewById(R.id.smallunit4);
        txtsmallunit5=(TextView)findViewById(R.id.smallunit5);
        // Reset before counting the matched policy entries below.
        num=0;
        txtprice1=(TextView)findViewById(R.id.price1);
        txtprice2=(TextView)findViewById(R.id.price2);
        txtprice3=(TextView)findViewById(R.id.price3);
        txtprice4=(TextView)findViewById(R.id.price4);
        txtprice5=(TextView)findViewById(R.id.price5);
        
        Cursor cursor=null;
        boolean isColsed = false; 
        // The saved order row is read first, because its buystring must be in commodityStr before
        // the policy rows are built and matched against it.
        if(openType == 1){
        	try {
        		// The int Id is concatenated into the selection. Only the first row is used, and a
        		// missing row leaves commodityStr empty.
        		cursor = mSQLiteDatabase.query(true, "sales_order_msg", null, 
        				"_id=" + Id, null, null, null, null, null);
			} catch (Exception e) {
				if(isColsed){
					cursor.close();
				}
			}
			if(cursor != null && cursor.getCount() > 0){
            	cursor.moveToFirst();
            	commodityStr=cursor.getString(cursor.getColumnIndex("buystring"));
            } 
        }
        // The same cursor variable is reused for the policy query, so the order cursor is closed
        // and cleared first.
        if(cursor != null){
        	cursor.close();
        }
        cursor=null;
        try {
        	// This query returns the policy's commodity list in its StrCommodity column; only the
        	// first matching row is read.
        	cursor = mSQLiteDatabase.query(true, "table_dn_querypolicypromotionack", null,
                    "PromotionID=" + policyId, null, null, null, null, null);
		} catch (Exception e) {
			if(isColsed){
				cursor.close();
			}
		}
        // If there is no policy row, nothing in this block runs: all five rows stay visible with
        // empty spinners, and commodityIdArray stays null.
        if (cursor != null && cursor.getCount() > 0) { 
           cursor.moveToFirst();
           String strCommodity = cursor.getString(cursor.getColumnIndex("StrCommodity"));
           // Each ";" entry is a comma list. Fields 0 to 2 are converted to ints and passed to
           // Commodity.getCommodityId, and fields 3, 4 and 5 are shown as the big count, small
           // count and price.
           String[] commodityArray = strCommodity.split(";");
           if(commodityArray!=null){
           int[][] commodityIdArraytemp = new int[commodityArray.length][];	
           for(int i=0; i<commodityArray.length; i++){
                String[] obj = commodityArray[i].split(",");
            	commodityIdArraytemp[i] = Commodity.getCommodityId(mSQLiteDatabase, GpsUtils.strToInt(obj[0]),
            			GpsUtils.strToInt(obj[1]), GpsUtils.strToInt(obj[2]));
            	  // Entries that match no ids take no row, so rows fill in order with matched
            	  // entries only. For example, with three entries where the second matches
            	  // nothing, the first entry fills row 1 and the third fills row 2, and num ends
            	  // at 2.
            	  if(commodityIdArraytemp[i].length>0){
            		  num++;
            		  if(num==1){
            			  txtbignum1.setText(obj[3]);
            			  txtsmallnum1.setText(obj[4]);
            			  txtprice1.setText(obj[5]);
            		  }   
            		  if(num==2){
            			  txtbignum2.setText(obj[3]);
            			  txtsmallnum2.setText(obj[4]);
            			  txtprice2.setText(obj[5]);
            		  }       
            		  if(num==3){
            			  txtbignum3.setText(obj[3]);
            			  txtsmallnum3.setText(obj[4]);
            			  txtprice3.setText(obj[5]);
            		  }   
            		  if(num==4){
            			  txtbignum4.setText(obj[3]);
            			  txtsmallnum4.setText(obj[4]);
            			  txtprice4.setText(obj[5]);
            		  }   
            		  if(num==5){
            			  txtbignum5.setText(obj[3]);
            			  txtsmallnum5.setText(obj[4]);
            			  txtprice5.setText(obj[5]);
            		  }       
            	  }      	
           }
           // Rows are hidden from the bottom up. With num 2, layouts 3, 4 and 5 are gone; with num
           // 5 or more, all rows stay visible.
           if(num<5){
        	   layout5.setVisibility(View.GONE);
           }
           if(num<4){
        	   layout4.setVisibility(View.GONE);
           }
           if(num<3){
        	   layout3.setVisibility(View.GONE);
           }
           if(num<2){
        	   layout2.setVisibility(View.GONE);
           }
           if(num<1){
        	   layout1.setVisibility(View.GONE);
           }
           // Dropping the unmatched entries lines the id arrays up with the rows filled above. In
           // the three-entry example, commodityIdArray holds the ids of entries one and three at
           // indices 0 and 1.
           commodityIdArray = new int[num][];
           int count=0;
           for(int i=0; i<commodityIdArraytemp.length; i++){
           	  if(commodityIdArraytemp[i].length>0){
           		  commodityIdArray[count++] = commodityIdArraytemp[i];
           	  }
           }
           array=null;
           // Outside edit mode, array stays null, and every later read of it is guarded by
           // openType == 1.
           if(openType == 1){
        	   array=commodityStr.split(";");
           }
           // Bounded by nameArray's five slots, so matches beyond the fifth get no spinner.
           for(int i=0; i<commodityIdArray.length && i<nameArray.length; i++){
        	   nameArray[i] = Commodity.getCommodityName(mSQLiteDatabase, commodityIdArray[i]);//getCommodityName通过ID查找名字
        	   int index=0;
        	   // The i-th saved order entry pairs with the i-th visible row. Its first field is a
        	   // commodity id whose name and scale getCommodityName loads into the shared fields.
        	   if(openType == 1 && i < array.length){
        		   String[] str=array[i].split(",");
	               getCommodityName(GpsUtils.strToInt(str[0]));
	        	   for(int k=0;k<nameArray[i].length;k++){
	        		   // Names are compared as displayed strings, and the first equal name wins.
	        		   // index stays 0 when nothing matches or when not in edit mode.
	        		   if(nameArray[i][k].equals(commodityName)){
	        			   index=k;
	        			   break;
	        		   }
	        	   }
        	   }
        	   // The value of i picks which row's commodity spinner gets the names; each row gets
        	   // its own adapter instance.
        	   if(i==0){
	               mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, nameArray[i]);
	               mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	               commoditySpinner1.setAdapter(mAdapter);
	               commoditySpinner1.setPrompt("请选择商品");
	               if(openType == 1)
	               commoditySpinner1.setSelection(index);
	               
        	   }
        	   if(i==1){
	               mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, nameArray[i]);
	               mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	               commoditySpinner2.setAdapter(mAdapter);
	               commoditySpinner2.setPrompt("请选择商品");
	               if(openType == 1)
	               commoditySpinner2.setSelection(index);
        	   }
        	   if(i==2){
	               mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, nameArray[i]);
	               mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	               commoditySpinner3.setAdapter(mAdapter);
	               commoditySpinner3.setPrompt("请选择商品");
	               if(openType == 1)
	               commoditySpinner3.setSelection(index);
        	   }
        	   if(i==3){
	               mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, nameArray[i]);
	               mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	               commoditySpinner4.setAdapter(mAdapter);
	               commoditySpinner4.setPrompt("请选择商品");
	               if(openType == 1)
	               commoditySpinner4.setSelection(index);
        	   }
        	   if(i==4){
	               mAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, nameArray[i]);
	               mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	               commoditySpinner5.setAdapter(mAdapter);
	               commoditySpinner5.setPrompt("请选择商品");
	               if(openType == 1)
	               commoditySpinner5.setSelection(index);
        	   }
           }
        }         
        }
        cursor.close();
        // Scale listeners resolve the commodity from the current name and scale, so picking only a
        // new scale also refreshes that row's units.
        scaleSpinner1.setOnItemSelectedListener(scaleListener(commoditySpinner1, scaleSpinner1, 1));
        scaleSpinner2.setOnItemSelectedListener(scaleListener(commoditySpinner2, scaleSpinner2, 2));
        scaleSpinner3.setOnItemSelectedListener(scaleListener(commoditySpinner3, scaleSpinner3, 3));
        scaleSpinner4.setOnItemSelectedListener(scaleListener(commoditySpinner4, scaleSpinner4, 4));
        scaleSpinner5.setOnItemSelectedListener(scaleListener(commoditySpinner5, scaleSpinner5, 5));
        
        // These listeners are attached after the adapters and selections are set. The spinners
        // report their initial selection after layout, so each listener also runs once for the
        // preselected item.
        commoditySpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, android.view.View arg1, int pos, long arg3) {
            	// The scale list comes from this row's matched ids filtered by the chosen name.
            	// Setting a new adapter drops any earlier scale choice, so the saved scale is
            	// reapplied below.
            	scaleArray[0] = Commodity.getCommodityScale(mSQLiteDatabase, commodityIdArray[0], (String)commoditySpinner1.getSelectedItem());
	        	mAdapter= new ArrayAdapter<String>(PromotionPolicyTabCommodityActivity.this, R.layout.myspinner, scaleArray[0]);
	            mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	            scaleSpinner1.setAdapter(mAdapter);
	            scaleSpinner1.setPrompt("请选择商品规格");
	            // getCommodityName must run just before the loop, because commodityScale is shared
	            // and may still hold another row's value.
	            if(openType == 1 && isfirst1){
	            	isfirst1=false;
	            	String[] str=array[0].split(",");
	                getCommodityName(GpsUtils.strToInt(str[0]));
	            	for(int i=0;i<scaleArray[0].length;i++){
	        		   if(scaleArray[0][i].equals(commodityScale)){
	        			   scaleSpinner1.setSelection(i);
	        			   break;
	        		   } 
	            	}
	            }          
                // This id comes from the current name and scale pair rather than from
                // commodityIdArray; setUnits then fills row 1's unit labels.
                int id = Commodity.getCommodityId(mSQLiteDatabase,(String)commoditySpinner1.getSelectedItem(),(String)scaleSpinner1.getSelectedItem());
                setUnits(id,1);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {                
            }
        });
        
        // This listener works like row 1's listener, with index 1. The extra array.length check
        // skips restoring when the saved order has fewer entries than this row.
        commoditySpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, android.view.View arg1, int pos, long arg3) {
            	scaleArray[1] = Commodity.getCommodityScale(mSQLiteDatabase, commodityIdArray[1], (String)commoditySpinner2.getSelectedItem());
	        	mAdapter= new ArrayAdapter<String>(PromotionPolicyTabCommodityActivity.this, R.layout.myspinner, scaleArray[1]);
	            mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	            scaleSpinner2.setAdapter(mAdapter);
	            scaleSpinner2.setPrompt("请选择商品规格");
	            if(openType == 1 && isfirst2 && array.length > 1){
	            	isfirst2=false;
	                String[] str1=array[1].split(",");
	                getCommodityName(GpsUtils.strToInt(str1[0]));
	            	for(int i=0;i<scaleArray[1].length;i++){
	        		   if(scaleArray[1][i].equals(commodityScale)){
	        			   scaleSpinner2.setSelection(i);
	        			   break;
	        		   }
	            	}
	            }
                int id = Commodity.getCommodityId(mSQLiteDatabase,(String)commoditySpinner2.getSelectedItem(),(String)scaleSpinner2.getSelectedItem());
                setUnits(id,2);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {                
            }
        });
        
        // This listener is the row 3 version, with index 2, and restores the saved scale only if
        // the saved order has at least three entries.
        commoditySpinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, android.view.View arg1, int pos, long arg3) {
            	scaleArray[2] = Commodity.getCommodityScale(mSQLiteDatabase, commodityIdArray[2], (String)commoditySpinner3.getSelectedItem());
	        	mAdapter= new ArrayAdapter<String>(PromotionPolicyTabCommodityActivity.this, R.layout.myspinner, scaleArray[2]);
	            mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	            scaleSpinner3.setAdapter(mAdapter);
	            scaleSpinner3.setPrompt("请选择商品规格");
	            if(openType == 1 && isfirst3 && array.length > 2){
	            	isfirst3=false;
	                String[] str2=array[2].split(",");
	                getCommodityName(GpsUtils.strToInt(str2[0]));
	                for(int i=0;i<scaleArray[2].length;i++){
	           		   if(scaleArray[2][i].equals(commodityScale)){
	           			   scaleSpinner3.setSelection(i);
	           			   break;
	           		   }
	                }
	            }
                int id = Commodity.getCommodityId(mSQLiteDatabase,(String)commoditySpinner3.getSelectedItem(),(String)scaleSpinner3.getSelectedItem());
                setUnits(id,3);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {                
            }
        });
        
        // This listener is the row 4 version, with index 3, and restores the saved scale only if
        // the saved order has at least four entries.
        commoditySpinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, android.view.View arg1, int pos, long arg3) {
            	scaleArray[3] = Commodity.getCommodityScale(mSQLiteDatabase, commodityIdArray[3], (String)commoditySpinner4.getSelectedItem());
	        	mAdapter= new ArrayAdapter<String>(PromotionPolicyTabCommodityActivity.this, R.layout.myspinner, scaleArray[3]);
	            mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	            scaleSpinner4.setAdapter(mAdapter);
	            scaleSpinner4.setPrompt("请选择商品规格");
	            if(openType == 1 && isfirst4 && array.length > 3){
	            	isfirst4=false;
	                String[] str3=array[3].split(",");
	                getCommodityName(GpsUtils.strToInt(str3[0]));
	                for(int i=0;i<scaleArray[3].length;i++){
	           		   if(scaleArray[3][i].equals(commodityScale)){
	           			   scaleSpinner4.setSelection(i);
	           			   break;
	           		   }
	                }
	            }
                int id = Commodity.getCommodityId(mSQLiteDatabase,(String)commoditySpinner4.getSelectedItem(),(String)scaleSpinner4.getSelectedItem());
                setUnits(id,4);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {                
            }
        });
        
        // This listener is the row 5 version, with index 4, and restores the saved scale only if
        // the saved order has at least five entries.
        commoditySpinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, android.view.View arg1, int pos, long arg3) {
            	scaleArray[4] = Commodity.getCommodityScale(mSQLiteDatabase, commodityIdArray[4], (String)commoditySpinner5.getSelectedItem());
	        	mAdapter= new ArrayAdapter<String>(PromotionPolicyTabCommodityActivity.this, R.layout.myspinner, scaleArray[4]);
	            mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	            scaleSpinner5.setAdapter(mAdapter);
	            scaleSpinner5.setPrompt("请选择商品规格");
	            if(openType == 1 && isfirst5 && array.length > 4){
	            	isfirst5=false;
	                String[] str4=array[4].split(",");
	                getCommodityName(GpsUtils.strToInt(str4[0]));
	                for(int i=0;i<scaleArray[4].length;i++){
	           		   if(scaleArray[4][i].equals(commodityScale)){
	           			   scaleSpinner5.setSelection(i);
	           			   break;
	           		   }
	                }
	            }
                int id = Commodity.getCommodityId(mSQLiteDatabase,(String)commoditySpinner5.getSelectedItem(),(String)scaleSpinner5.getSelectedItem());
                setUnits(id,5);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {                
            }
        });
    }
	/**
	 * Loads a commodity by id into the shared commodityName and commodityScale fields. If the
	 * lookup returns null, both fields keep their previous values, which may belong to another
	 * row.
	 */
	private void getCommodityName(int getCommodityId){		
		BasicCommodityForm basicCommodityForm = Commodity.getCommodity(mSQLiteDatabase, getCommodityId);
		if(basicCommodityForm != null){
			commodityName = basicCommodityForm.getCommodityName();
			commodityScale = basicCommodityForm.getScaleName();
		}
	}
	/**
	 * Looks up the units of one commodity id and writes element 0 to the big unit label and
	 * element 1 to the small unit label of the row. Types 1 to 4 pick those rows, and any other
	 * value falls through to row 5.
	 */
	private void setUnits(int commodityid,int type){
       	String unitarray[]=Commodity.getUnits(mSQLiteDatabase,commodityid);
       	if(type==1){
            txtbigunit1.setText(unitarray[0]);
            txtsmallunit1.setText(unitarray[1]);
       	}else if(type==2){
            txtbigunit2.setText(unitarray[0]);
            txtsmallunit2.setText(unitarray[1]);
       	}else if(type==3){
            txtbigunit3.setText(unitarray[0]);
            txtsmallunit3.setText(unitarray[1]);
       	}else if(type==4){
            txtbigunit4.setText(unitarray[0]);
            txtsmallunit4.setText(unitarray[1]);
       	}else{
            txtbigunit5.setText(unitarray[0]);
            txtsmallunit5.setText(unitarray[1]);
       	}

	}
	/**
	 * Builds one scale listener per row. The spinners are captured as parameters, so later calls
	 * to the spinner setters do not change which spinners this listener reads.
	 */
	private AdapterView.OnItemSelectedListener scaleListener(final Spinner commoditySpinner, final Spinner scaleSpinner, final int type){
		return new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				int id = Commodity.getCommodityId(mSQLiteDatabase,(String)commoditySpinner.getSelectedItem(),(String)scaleSpinner.getSelectedItem());
				setUnits(id,type);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};
	}
	/**
	 * These setters only swap the field reference. The commodity listeners in onCreate read these
	 * fields when they run, so a replaced spinner is read there, while no listener is attached to
	 * it.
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
	 * May be larger than 5, since it counts every matched policy entry, not only the visible rows.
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
	 * Android calls this after onCreate and onStart, so the restored values replace those just set
	 * in onCreate, and the restored flags are in place when the spinners report their selections.
	 * policyId is not restored; it is read from the intent again.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle state) {

		super.onRestoreInstanceState(state);
		openType=state.getInt("openType");
		Id=state.getInt("Id");
		commodityName=state.getString("commodityName");
		commodityScale=state.getString("commodityScale");
		commodityStr=state.getString("commodityStr");
    	isfirst1=state.getBoolean("isfirst1");
    	isfirst2=state.getBoolean("isfirst2");
    	isfirst3=state.getBoolean("isfirst3");
    	isfirst4=state.getBoolean("isfirst4");
    	isfirst5=state.getBoolean("isfirst5");
		array=state.getStringArray("array");
	}
	/**
	 * Saves the edit-mode state that the listeners read after recreation: openType, the saved
	 * order entries, the shared name and scale, and which rows have already restored their scale.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		outState.putInt("openType", openType);
		outState.putInt("Id", Id);
		outState.putString("commodityName", commodityName);
		outState.putString("commodityScale", commodityScale);
		outState.putString("commodityStr", commodityStr);
    	outState.putBoolean("isfirst1", isfirst1);
    	outState.putBoolean("isfirst2", isfirst2);
    	outState.putBoolean("isfirst3", isfirst3);
    	outState.putBoolean("isfirst4", isfirst4);
    	outState.putBoolean("isfirst5", isfirst5);
    	outState.putStringArray("array", array);
	}
	/**
	 * Drops the references to the row arrays and the adapter once the activity is gone.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
		commodityIdArray=null;
		nameArray=null;							//获得商品名称
		scaleArray=null;	
		mAdapter=null;
		array=null;
	}
}
