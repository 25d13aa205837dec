/*
 * Shows the reward part of a display policy for one shop. The reward is gift commodities (up to
 * five rows, each with a large-unit and a small-unit quantity), a discount amount, a choice
 * between the two, or a remark only. onActivityCreated reads the policy, mode and shop ids from
 * the arguments and then calls initView. initView loads an award string, from the policy in apply
 * mode or from the shop's registration in execute mode, and parses it into parallel lists. It then
 * fills or hides the rows, sets up the reward-type spinner, and locks the inputs in execute mode.
 * Callers read the results through the public getters, which depend on initView having run.
 */
package com.zenvotec.crm.visit.display;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.crm.basicinfo.display.FormDisplayPolicy;
import com.zenvotec.crm.basicinfo.display.FormDisplayPolicyDB;
import com.zenvotec.crm.basicinfo.display.FormDisplayRegister;
import com.zenvotec.crm.basicinfo.display.FormDisplayRegisterDB;
import com.zenvotec.crm.views.CommonFragment;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class DisplayPolicyGiftFragment extends CommonFragment{
	/**
	 * Starts as the loaded giftType. For giftType 3 the spinner sets it to 1 (gift) or 2
	 * (discount).
	 */
	private int curGiftType;//  1、奖励商品 2、折让    
	/**
	 * Parallel to cidArray: index i holds the "name (scale)" label of commodity cidArray.get(i).
	 */
	private ArrayList<String> namescaleArray = new ArrayList<String>();     //商品名称表
	/**
	 * cidArray, maxBignum and maxSmallnum share indexes. The two limit lists are filled only in
	 * apply mode. cidArray is created in onActivityCreated, so getCidArray returns null before
	 * that runs.
	 */
	private ArrayList<Integer> cidArray, maxBignum = new ArrayList<Integer>(), maxSmallnum = new ArrayList<Integer>();   //商品id值表
	/**
	 * Money limit from the policy, set only in apply mode; it stays 0 in execute mode.
	 */
	private int maxMoney;
	/**   陈列政策奖励商品基础数据     **/
	private EditText editBignum, editSmallnum;
	private EditText editBignum2, editSmallnum2;
	private EditText editBignum3, editSmallnum3;
	private EditText editBignum4, editSmallnum4;
	private EditText editBignum5, editSmallnum5;
	private TextView txtgiftCommodity,txtgiftCommodity2,txtgiftCommodity3,txtgiftCommodity4,txtgiftCommodity5;
	private TextView txtbigunit1,txtbigunit3,txtbigunit5,txtbigunit7,txtbigunit9;		//大单位
	private TextView txtsmallunit1,txtsmallunit3,txtsmallunit5,txtsmallunit7,txtsmallunit9;	//小单位
	private EditText editmoney;                 //折让金额   
	private TextView editRemark;		//备注
	private View giftCommodityView,giftCommodityView2,giftCommodityView3,giftCommodityView4,giftCommodityView5,					//奖励商品
		giftMoneyView,giftRemarkView;
	private FragmentActivity mActivity;
	private int policyId, openType, shopId;		//openType:0-申请  1-执行       
	private int giftType;		//参加奖励方式
	private String[] awardArray;
	private String award="";
	/**
	 * Maximum characters for every quantity field and for the money field, enforced with
	 * LengthFilter.
	 */
	private int num = 6;		//输入框最大长度
	private ArrayAdapter<String> mAdapter;
	private Spinner gifttypeSpinner;
	private String strmoney = "";
	private String[] typeArray = new String[]{};
	/**   陈列政策奖励商品基础数据     **/
	private ArrayList<Integer> bignum = new ArrayList<Integer>();      //大单位上限或大单位实际值
	private ArrayList<Integer> smallnum = new ArrayList<Integer>();    //小单位上限或小单位实际值
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout_ attributes are not resolved against the
		// container.
		return inflater.inflate(R.layout.display_policy_tab_gift, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		// Any missing argument key defaults to 0. With openType 0 the fragment runs in apply mode.
		policyId = getArguments().getInt("PolicyId", 0); 
		openType = getArguments().getInt("OpenType", 0);
		shopId = getArguments().getInt("ShopId", 0);
		// Must exist before initView, which appends to it while parsing the award string.
		cidArray = new ArrayList<Integer>();          
		initView();    
	}
		

	private void initView() {
		/**  执行奖励商品  **/
		giftCommodityView = findViewById(R.id.gift_commodity_view);
		giftCommodityView2 = findViewById(R.id.gift_commodity_view2);
		giftCommodityView3 = findViewById(R.id.gift_commodity_view3);
		giftCommodityView4 = findViewById(R.id.gift_commodity_view4);
		giftCommodityView5 = findViewById(R.id.gift_commodity_view5);
		editBignum = (EditText) findViewById(R.id.bignum);         	//大单位数目
		editBignum2 = (EditText) findViewById(R.id.bignum2); 
		editBignum3 = (EditText) findViewById(R.id.bignum3); 
		editBignum4 = (EditText) findViewById(R.id.bignum4); 
		editBignum5 = (EditText) findViewById(R.id.bignum5); 
		editBignum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(num)});  //限制输入长度       
		editBignum2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(num)});
		editBignum3.setFilters(new InputFilter[] { new InputFilter.LengthFilter(num)});
		editBignum4.setFilters(new InputFilter[] { new InputFilter.LengthFilter(num)});
		editBignum5.setFilters(new InputFilter[] { new InputFilter.LengthFilter(num)});
		editSmallnum = (EditText) findViewById(R.id.smallnum); 	//小单位数目
		editSmallnum2 = (EditText) findViewById(R.id.smallnum2); 
		editSmallnum3 = (EditText) findViewById(R.id.smallnum3); 
		editSmallnum4 = (EditText) findViewById(R.id.smallnum4); 
		editSmallnum5 = (EditText) findViewById(R.id.smallnum5); 
		editSmallnum.setFilters(new InputFilter[] { new InputFilter.LengthFilter(num)});
		editSmallnum2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(num)});
		editSmallnum3.setFilters(new InputFilter[] { new InputFilter.LengthFilter(num)});
		editSmallnum4.setFilters(new InputFilter[] { new InputFilter.LengthFilter(num)});
		editSmallnum5.setFilters(new InputFilter[] { new InputFilter.LengthFilter(num)});
		/**  执行折让金额  **/
		editmoney = (EditText) findViewById(R.id.gift_money);
		editmoney.setFilters(new InputFilter[] { new InputFilter.LengthFilter(num)});
		giftMoneyView = findViewById(R.id.money_view);
		/**  执行奖励备注  **/
		giftRemarkView = findViewById(R.id.remark_view);
		editRemark = (TextView) findViewById(R.id.gift_remark);

		gifttypeSpinner = (Spinner) findViewById(R.id.gift_type);   // 奖励方式
		
		txtgiftCommodity = (TextView) findViewById(R.id.gift_commodity);  // 商品1
		txtgiftCommodity2 = (TextView) findViewById(R.id.gift_commodity2);
		txtgiftCommodity3 = (TextView) findViewById(R.id.gift_commodity3);
		txtgiftCommodity4 = (TextView) findViewById(R.id.gift_commodity4);
		txtgiftCommodity5 = (TextView) findViewById(R.id.gift_commodity5);
		
		// 奖励商品单位
		txtbigunit1 = (TextView) findViewById(R.id.bigunit1);
		txtbigunit3 = (TextView) findViewById(R.id.bigunit3);
		txtbigunit5 = (TextView) findViewById(R.id.bigunit5);
		txtsmallunit1 = (TextView) findViewById(R.id.smallunit1);
		txtsmallunit3 = (TextView) findViewById(R.id.smallunit3);
		txtsmallunit5 = (TextView) findViewById(R.id.smallunit5);
		txtbigunit7 = (TextView) findViewById(R.id.bigunit7);
		txtbigunit9 = (TextView) findViewById(R.id.bigunit9);
		txtsmallunit7 = (TextView) findViewById(R.id.smallunit7);
		txtsmallunit9 = (TextView) findViewById(R.id.smallunit9);
		
		//申请构造产品赠送数据表
		if (openType == 0) {
			cidArray.clear();
			FormDisplayPolicy form = FormDisplayPolicyDB.getInstance().getDisplayPolicyInfoByID(policyId);
			if (form != null) {
				giftType = form.getGiftType();      
				curGiftType = giftType;
				award = form.getStrAward();
				maxMoney = form.getMoney();
				
				if(award != null && award.length()>0){
					awardArray =  award.split(";");
					for(int i=0; i<awardArray.length; i++){
						String[] obj = awardArray[i].split(",");   //赠送商品cid,上限大,上限小
						int cId =  GpsUtils.strToInt(obj[0]);
						// An entry is skipped when its commodity is not in FormCommodity or when
						// it has fewer than three fields. Because all four lists are appended
						// together or not at all, their indexes stay aligned.
						if(DBUtils.getInstance().isExistbyId("FormCommodity", "id", cId)){ //判断商品是否存在
							if(obj.length >= 3){                              
								cidArray.add(cId); 
								maxBignum.add(GpsUtils.strToInt(obj[1]));
								maxSmallnum.add(GpsUtils.strToInt(obj[2]));
								namescaleArray.add(getScalename(cId));
							}
						}
					}
				}
			}	
		}else{                        //执行时读取申请表中的信息
			// Execute mode reads the shop's registration for this policy. It uses the same award
			// format, but the numbers are the applied quantities, so they go into bignum and
			// smallnum.
			FormDisplayRegister form = FormDisplayRegisterDB.getInstance().getDisplayRegisteFormBy2ID(shopId, policyId);
			if (form != null) {
				giftType = form.getGiftType();      
				curGiftType = giftType;
				award = form.getStrAward();
				strmoney = form.getMoney();
				if(award != null && award.length()>0){
					awardArray =  award.split(";");
					for(int i=0; i<awardArray.length; i++){
						String[] obj = awardArray[i].split(",");   //赠送商品cid,上限大,上限小
						int cId =  GpsUtils.strToInt(obj[0]);
						if(DBUtils.getInstance().isExistbyId("FormCommodity", "id", cId)){ //判断商品是否存在
							if(obj.length >= 3){                               
								cidArray.add(cId);
								bignum.add(GpsUtils.strToInt(obj[1]));
								smallnum.add(GpsUtils.strToInt(obj[2]));
								namescaleArray.add(getScalename(cId));
							}
						}
					}
				}
			}				
		}		
		// Hides rows that have no commodity. With two parsed entries, rows 3 to 5 are hidden. Only
		// five rows exist, so entries after the fifth stay in the lists but are never shown.
		if(cidArray.size() < 5) giftCommodityView5.setVisibility(View.GONE);
		if(cidArray.size() < 4) giftCommodityView4.setVisibility(View.GONE);
		if(cidArray.size() < 3) giftCommodityView3.setVisibility(View.GONE);
		if(cidArray.size() < 2) giftCommodityView2.setVisibility(View.GONE);
		if(cidArray.size() < 1) giftCommodityView.setVisibility(View.GONE);
		// Each shown row gets its label and units. In execute mode it also gets the recorded
		// quantities, made read-only by disabling both editing and focus.
		if(cidArray.size() >= 1){ 
			txtgiftCommodity.setText(namescaleArray.get(0));        
			if(openType == 1){  
				editBignum.setText(""+bignum.get(0));
				editSmallnum.setText(""+smallnum.get(0));
				editBignum.setEnabled(false);   //设置执行时不可编辑
				editSmallnum.setEnabled(false);
				editBignum.setFocusable(false);    //设置不可触摸
				editSmallnum.setFocusable(false);
			}
			setUnits(cidArray.get(0), 1);
		}              
		if(cidArray.size() >= 2){
			txtgiftCommodity2.setText(namescaleArray.get(1));
			if(openType == 1){
				editBignum2.setText(""+bignum.get(1));
				editSmallnum2.setText(""+smallnum.get(1));
				editBignum2.setEnabled(false);
				editSmallnum2.setEnabled(false);
				editBignum2.setFocusable(false);
				editSmallnum2.setFocusable(false);
			}
			setUnits(cidArray.get(1), 2);
		}
		if(cidArray.size() >= 3){
			txtgiftCommodity3.setText(namescaleArray.get(2));
			if(openType == 1){
				editBignum3.setText(""+bignum.get(2));
				editSmallnum3.setText(""+smallnum.get(2));
				editBignum3.setEnabled(false);
				editSmallnum3.setEnabled(false);
				editBignum3.setFocusable(false);
				editSmallnum3.setFocusable(false);
			}
			setUnits(cidArray.get(2), 3);
		}
		if(cidArray.size() >= 4){
			txtgiftCommodity4.setText(namescaleArray.get(3));
			if(openType == 1){
				editBignum4.setText(""+bignum.get(3));
				editSmallnum4.setText(""+smallnum.get(3));
				editBignum4.setEnabled(false);
				editSmallnum4.setEnabled(false);
				editBignum4.setFocusable(false);  
				editSmallnum4.setFocusable(false);
			}
			setUnits(cidArray.get(3), 4);
		}
		if(cidArray.size() >= 5){
			txtgiftCommodity5.setText(namescaleArray.get(4));
			if(openType == 1){
				editBignum5.setText(""+bignum.get(4));
				editSmallnum5.setText(""+smallnum.get(4));
				editBignum5.setEnabled(false);
				editSmallnum5.setEnabled(false);
				editBignum5.setFocusable(false);
				editSmallnum5.setFocusable(false);
			}
			setUnits(cidArray.get(4), 5);
		}
		// In execute mode the recorded discount is shown read-only; an empty value is shown as
		// "0".
		if (openType == 1) {
			if(strmoney.length()>0){
				editmoney.setText(strmoney);
			}else{
				editmoney.setText("0");
			}
			editmoney.setEnabled(false);
			editmoney.setFocusable(false);
		}
		// The remark always comes from the policy table, whatever the mode.
		String remark = FormDisplayPolicyDB.getInstance().getDisplayPolicyRemark(policyId);   
		editRemark.setText(remark);	
		// 参加奖励方式界面处理
		if (giftType == 1) {
			typeArray =  new String[]{"赠品"};
			giftCommodityView.setVisibility(View.VISIBLE);
			giftMoneyView.setVisibility(View.GONE); 
			giftRemarkView.setVisibility(View.GONE);
			
		} else if (giftType == 2) {
			typeArray =  new String[]{"折让"};
			giftCommodityView2.setVisibility(View.GONE);
			giftCommodityView3.setVisibility(View.GONE);
			giftCommodityView4.setVisibility(View.GONE);
			giftCommodityView5.setVisibility(View.GONE);
			giftMoneyView.setVisibility(View.VISIBLE); 
			giftCommodityView.setVisibility(View.GONE);
			giftRemarkView.setVisibility(View.GONE);
			
		} else if (giftType == 3) {           
			typeArray =  new String[]{"赠品" , "折让"};		
			giftCommodityView.setVisibility(View.VISIBLE);  
			giftRemarkView.setVisibility(View.GONE);
			
		} else if (giftType == 4) {          
			typeArray =  new String[]{"按申请方案执行"};
			giftMoneyView.setVisibility(View.GONE);
			giftCommodityView.setVisibility(View.GONE);
			giftCommodityView2.setVisibility(View.GONE);
			giftCommodityView3.setVisibility(View.GONE);
			giftCommodityView4.setVisibility(View.GONE);
			giftCommodityView5.setVisibility(View.GONE);
			giftRemarkView.setVisibility(View.VISIBLE);		
		}
		
		// The spinner lists only the options that belong to this giftType. In execute mode it is
		// disabled, so the loaded type cannot be changed.
		mAdapter = new ArrayAdapter<String>(mActivity, 
				R.layout.myspinner, typeArray);  
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);				
		gifttypeSpinner.setAdapter(mAdapter);	
		gifttypeSpinner.setPrompt("请选择奖励方式");
		if (openType == 1) {
			gifttypeSpinner.setEnabled(false); 
		}
		gifttypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {					
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,        //spinner选择监听
					int arg2, long arg3) {
				// Only giftType 3 reacts to a selection. Position 0 ("赠品") shows only the rows
				// that have a commodity, so rows hidden for lack of data stay hidden. Any other
				// position shows the money view and hides all rows.
				if (giftType == 3) {
					if (arg2 == 0) {
						curGiftType = 1; 
						giftMoneyView.setVisibility(View.GONE);
						if(cidArray.size() >= 1)
							giftCommodityView.setVisibility(View.VISIBLE);   //构建第一个商品界面
						if(cidArray.size() >= 2)
							giftCommodityView2.setVisibility(View.VISIBLE);
						if(cidArray.size() >= 3)
							giftCommodityView3.setVisibility(View.VISIBLE);
						if(cidArray.size() >= 4)
							giftCommodityView4.setVisibility(View.VISIBLE);
						if(cidArray.size() >= 5)
							giftCommodityView5.setVisibility(View.VISIBLE);
					} else {
						curGiftType = 2;
						giftMoneyView.setVisibility(View.VISIBLE);      //构建折让界面
						giftCommodityView.setVisibility(View.GONE);
						giftCommodityView2.setVisibility(View.GONE);
						giftCommodityView3.setVisibility(View.GONE);
						giftCommodityView4.setVisibility(View.GONE);
						giftCommodityView5.setVisibility(View.GONE);
					}
				}

			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}

	/**
	 * 获得商品名称
	 * 
	 * @param commodityId
	 *            商品Id
	 * @return
	 */
	private String getScalename(int commodityId) {
		// Returns "name (scale)", or an empty string when the commodity is not found.
		String name = "";
		FormCommodity form = CommodityDB.getInstance().getCommodityDatailInfo(commodityId);
		if (form != null) {
			String nameStr = form.getName();
			String scalename = form.getScaleName();
			name = nameStr + " (" + scalename + ")";
		}
		return name;
	}
	
	/**        获取单位	
	 * @param commodityid
	 * @param num
	 */
	private void setUnits(int commodityid,int num){
		// Unit names are read from positions 2 and 3 of the array returned by getCommoditySum.
		// Slots 1 to 4 map to unit views 1, 3, 5 and 7. Any other slot value writes to views 9.
		// This parameter num shadows the length-limit field.
		String[] unitarray= CommodityDB.getInstance().getCommoditySum(commodityid,0);
		if(num == 1){
			txtbigunit1.setText(unitarray[2]);
			txtsmallunit1.setText(unitarray[3]);
		}else if(num == 2){
			txtbigunit3.setText(unitarray[2]);
			txtsmallunit3.setText(unitarray[3]);
		}else if(num == 3){
			txtbigunit5.setText(unitarray[2]);
			txtsmallunit5.setText(unitarray[3]);
		}else if(num == 4){
			txtbigunit7.setText(unitarray[2]);
			txtsmallunit7.setText(unitarray[3]);
		}else{
			txtbigunit9.setText(unitarray[2]);
			txtsmallunit9.setText(unitarray[3]);
		}
	}
	
	
	/**
	 * Returns the fragment's own list, not a copy, so a caller that changes it also changes the
	 * fragment's state.
	 */
	public ArrayList<Integer> getCidArray() {
		return cidArray;
	}
	
	/**
	 * Holds values only in apply mode; empty in execute mode.
	 */
	public ArrayList<Integer> getMaxBignum() {
		return maxBignum;
	}

	public ArrayList<Integer> getMaxSmallnum() {
		return maxSmallnum;
	}
	public int getMaxMoney() {
		return maxMoney;
	}
	/**
	 * Returns the raw text, which may be empty in apply mode; unlike the quantity getters, it does
	 * not substitute "0".
	 */
	public String getEditmoney() {
		return editmoney.getText().toString();
	}
	
	/**
	 * For giftType 3 this follows the last spinner selection. For other types it equals the loaded
	 * giftType.
	 */
	public int getCurGiftType() {
		return curGiftType;
	}
	
	
	/**
	 * An empty field is reported as "0"; any other text is returned as typed. The same rule
	 * applies to every quantity getter below.
	 */
	public String getEditBignum() {
		return editBignum.getText().toString().length() == 0 ? "0" : editBignum.getText().toString();
	}

	public String getEditSmallnum() {
		return editSmallnum.getText().toString().length() == 0 ? "0" : editSmallnum.getText().toString();
	}
	public String getEditBignum2() {
		return editBignum2.getText().toString().length() == 0 ? "0" : editBignum2.getText().toString();
	}

	public String getEditSmallnum2() {
		return editSmallnum2.getText().toString().length() == 0 ? "0" : editSmallnum2.getText().toString();
	}

	public String getEditBignum3() {
		return editBignum3.getText().toString().length() == 0 ? "0" : editBignum3.getText().toString();
	}

	public String getEditSmallnum3() {
		return editSmallnum3.getText().toString().length() == 0 ? "0" : editSmallnum3.getText().toString();
	}
	public String getEditBignum4() {
		return editBignum4.getText().toString().length() == 0 ? "0" : editBignum4.getText().toString();
	}

	public String getEditSmallnum4() {
		return editSmallnum4.getText().toString().length() == 0 ? "0" : editSmallnum4.getText().toString();
	}
	public String getEditBignum5() {
		return editBignum5.getText().toString().length() == 0 ? "0" : editBignum5.getText().toString();
	}

	public String getEditSmallnum5() {
		return editSmallnum5.getText().toString().length() == 0 ? "0" : editSmallnum5.getText().toString();
	}

}
