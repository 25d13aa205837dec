/*
 * Shows a dialog with three linked wheels for choosing province, city and county, then reports the
 * names through AreaListener and stores the chosen ids in static fields. Area rows come either
 * from ZenvotecAreaData or straight from district files under Constant.FILE_DISTRICT_DIR. Each
 * file is a run of 36-byte records: a 4-byte id followed by a 32-byte GB2312 name. In related mode
 * only areas tied to the forms' relate-district ids are offered. The constructor fills the three
 * shared lists before Init builds the wheels, and each wheel listener reloads the lists below it.
 */
package com.zenvotec.crm.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.FormDistrictRelate;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.utils.ZenvotecAreaData;
import com.zenvotec.crm.wheelview.CityWheelAdapter;
import com.zenvotec.crm.wheelview.CountyWheelAdapter;
import com.zenvotec.crm.wheelview.OnWheelAreaChangedListener;
import com.zenvotec.crm.wheelview.ProvinceWheelAdapter;
import com.zenvotec.crm.wheelview.WheelAreaView;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZenvotecAreaView extends Dialog {
	/**
	 * Id of the deepest level picked when the sure button is pressed. It is static, so every
	 * instance shares it and it is still readable after the dialog is gone.
	 */
	public static int areaId;
	/** 最后确定的省份id，与areaId一样为静态 */
	public static int provinceId;
	/**
	 * Rows for the wheels, each a map with "id" (Integer) and "str" (trimmed name). The wheel
	 * adapters and every Load method share these lists.
	 */
	private ArrayList<Map<String, Object>> provinceList;
	private ArrayList<Map<String, Object>> cityList;
	private ArrayList<Map<String, Object>> countyList;
	/**
	 * Stream field that every per-province loader reopens in turn. It is never used outside a
	 * single Load call.
	 */
	private InputStream in2;
	/**
	 * Incoming names taken from areaStrArray[0], [1] and [2], used to preselect the wheels.
	 */
	private String provice;
	private String city;
	private String country;
    /**
     * Area id passed to ZenvotecAreaData.getAreaInfoByID when the default lists are read.
     */
    private int id;
    private Boolean isRelate = false,isAddAll = false;
    /**
     * Names of the first form's related province, city and county, filled by getAreaDataByID. They
     * stay "" when that id is 0 or no record matches.
     */
    private String strProvice = "", strCity = "", strCountry = "";
    /**
     * 用于监听数据改变的接口
     */
	public interface AreaListener {
		/**
		 * Receives the chosen province, city and county names. A level that has no rows is passed
		 * as "".
		 */
		public void onDateChange(String province, String city, String county);
	}

	/**
	 * Callback called from the sure button. When it is null the dialog only closes.
	 */
	private AreaListener listener;

	/**
	 * 构造方法
	 * @param context	上下文
	 * @param listener 用于监听数据改变
	 * @param areaStrArray 字符数组
	 * @param AreaID 区域ID
	 * @param relate 判断该地区是否是关联区域
	 */
	public ZenvotecAreaView(Context context, AreaListener listener,String[] areaStrArray, int AreaID, Boolean relate, Boolean addAll) 
	{
		super(context);
		// Without the district data the dialog shows a warning and returns before the lists are
		// created. In that case Init never runs and the dialog is never shown.
		if(ZenvotecAreaData.isFileExist() == false)
		{
			new ShowWarningDialog().openAlertWin(context, "行政区域数据缺失!", false);
			this.dismiss();
		}
		else
		{
			provinceList = new ArrayList<Map<String, Object>>();
			cityList = new ArrayList<Map<String, Object>>();
			countyList = new ArrayList<Map<String, Object>>();
			
			ZenvotecAreaView.this.listener = listener;
			// areaStrArray must hold at least three entries. In related mode each entry must be
			// non-null, because equals is called on it.
			provice = areaStrArray[0];
			city = areaStrArray[1];
			country = areaStrArray[2];
			id = AreaID;
			isRelate = relate;
			isAddAll = false;
			// Related mode with all three names blank still uses the default lists. Only a
			// non-blank name triggers the forms-based filtering.
			if(isRelate){	//是关联区域
				if(provice.equals("") && city.equals("") && country.equals(""))
				{
					readDefaultDistrict();	//没有关联区域时取出所有区域
				}
				else{
					readRelateDistrict();	//有关联区域时取出所有对应的关联区域
				}
			}
			else{	//非关联区域
				readDefaultDistrict();
			}
			Init(context);
		}
	}
	/**
	 * Inflates the picker layout and fills the wheels from top to bottom. Each lower list is
	 * reloaded for the preselected upper item before the lower wheel is matched, then the change
	 * listeners and buttons are wired. It finishes by showing the dialog.
	 */
	private void Init(Context context){
		final View areaPickerView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.areapicker_layout, null);
		final WheelAreaView wvProvince = ((WheelAreaView) areaPickerView.findViewById(R.id.year));
		wvProvince.setAdapter(new ProvinceWheelAdapter(provinceList, cityList, countyList));
		wvProvince.setCyclic(true);
				
		// Picks the province row whose "str" equals the incoming name. When several rows match,
		// the last one wins, and when none match the wheel keeps its default item.
		if (provice == null) {
			wvProvince.setCurrentItem(provinceList.size());
		} else {
			for (int i = 0; i < provinceList.size(); i++) 
			{
				if (provinceList.get(i).get("str").toString().equals(provice)) {
					wvProvince.setCurrentItem(i);
				}
			}
		}
		final WheelAreaView wvCity = (WheelAreaView) areaPickerView.findViewById(R.id.month);
		wvCity.setAdapter(new CityWheelAdapter(provinceList, cityList, countyList));
		wvCity.setCyclic(true);
		if (city == null) {
			wvCity.setCurrentItem(cityList.size());
		} else {
			// cityList must be rebuilt for the preselected province first. Otherwise the city name
			// would be matched against rows from whatever was loaded before.
			getCityList(wvProvince);
	        for (int i = 0; i < cityList.size(); i++) 
	        {
	            if (cityList.get(i).get("str").toString().equals(city)) 
	            {
	            	wvCity.setCurrentItem(i);
		    	}
	        }
		}
		final WheelAreaView wvCounty = (WheelAreaView) areaPickerView.findViewById(R.id.day);
		wvCounty.setCyclic(true);
		wvCounty.setAdapter(new CountyWheelAdapter(provinceList, cityList, countyList));

		if(country == null){
			wvCounty.setCurrentItem(countyList.size());
		}
		else{
			// The counties must also be reloaded for the selected city before they are matched by
			// name.
			getCountryList(wvCity);
			for (int i = 0; i < countyList.size(); i++) 
			{
				// With the "全部" entry enabled, a blank county name selects that entry instead of a
				// real county.
				if(isAddAll){
					if(!country.equals("")){
						if (countyList.get(i).get("str").toString().equals(country)) {
							wvCounty.setCurrentItem(i);
						}
					}
					else{
						if (countyList.get(i).get("str").toString().equals("全部")) {
							wvCounty.setCurrentItem(i);
						}
					}
				}
				else{
					if (countyList.get(i).get("str").toString().equals(country)) {
						wvCounty.setCurrentItem(i);
					}
				}
			}
		}
		
		/** 判断地区是否需要全部栏目 **/
		OnWheelAreaChangedListener wheelListenerProvince = new OnWheelAreaChangedListener() {
			// Province changed. In related mode it loads the related cities and the counties of
			// the first one. If the province has no related cities, it falls back to every city of
			// that province.
			public void onChanged(WheelAreaView wheel, int oldValue,
					int newValue) {
				if(isRelate){
					LoadCityData(newValue);
					if(cityList.size() != 0)
					{
						LoadAllCountryData(0);
					}
					else 
					{
						LoadAllCityData(newValue);
					}
				}
				else{
					LoadAllCityData(newValue);
				}
				// Appends a trailing "全部" entry with id 0. When the province has no cities, a
				// blank entry is appended instead, so the county wheel is never empty.
				if(isAddAll){
					if(cityList.size()!= 0){
						Map<String, Object> countryAddAll = new HashMap<String, Object>();
						countryAddAll.put("id", 0);
						countryAddAll.put("str", "全部");
						countyList.add(countryAddAll);
					}
					else{
						Map<String, Object> countryAddAll = new HashMap<String, Object>();
						countryAddAll.put("id", 0);
						countryAddAll.put("str", "");
						countyList.add(countryAddAll);
					}
				}
				// The adapters are rebuilt over the reloaded lists before any item index is set.
				wvCity.setAdapter(new CityWheelAdapter(provinceList,cityList,countyList));
				wvCounty.setAdapter(new CountyWheelAdapter(provinceList,cityList,countyList));
				// In "全部" mode the last item, the appended entry, becomes the selection. For
				// example, with 4 real counties plus "全部", countyList.size() is 5 and index 4 is
				// selected.
				if(isAddAll){
					wvCity.setCurrentItem(cityList.size() - 1);
					wvCounty.setCurrentItem(countyList.size() - 1);
				}
				else{
					wvCity.setCurrentItem(cityList.size());
					wvCounty.setCurrentItem(countyList.size());
				}
			}
		};
		OnWheelAreaChangedListener wheelListenerCity = new OnWheelAreaChangedListener() {
			public void onChanged(WheelAreaView wheel, int oldValue,
					int newValue) {
				// City changed: only the counties are reloaded, from the same province file, and
				// cityList is left as it is.
				LoadAllCountryData(newValue);
				if(isAddAll){
					Map<String, Object> countryAddAll = new HashMap<String, Object>();
					countryAddAll.put("id", 0);
					countryAddAll.put("str","全部");
					countyList.add(countryAddAll);
				}
				wvCounty.setAdapter(new CountyWheelAdapter(provinceList,cityList,countyList));
				if(isAddAll){
					wvCounty.setCurrentItem(countyList.size() - 1);
				}
				else{
					wvCounty.setCurrentItem(countyList.size());
				}
			}
		};
		// Listeners are attached only after the preselection above, so the initial setCurrentItem
		// calls do not reload the lists.
		wvProvince.addChangingListener(wheelListenerProvince);
		wvCity.addChangingListener(wheelListenerCity);
		// All three wheels take the same text size from the content dimension.
		int txtSize=context.getResources().getDimensionPixelSize(R.dimen.text_size_content);
		wvCounty.TEXT_SIZE=txtSize;
		wvCity.TEXT_SIZE=txtSize;
		wvProvince.TEXT_SIZE=txtSize;

		Button btn_sure = (Button) areaPickerView.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) areaPickerView.findViewById(R.id.btn_datetime_cancel);
		
		// 确定
		btn_sure.setOnClickListener(new ZenvotecOnClickListener() {
			// Reads the wheels' current indexes against the lists as they stand now, then notifies
			// the listener and dismisses the dialog.
			public void onNewClick(View arg0) {
				if (listener != null) {
					// With no provinces there is nothing to report, so the dialog closes without
					// calling the listener.
					if(provinceList.size() == 0){
						dismiss();
						return;
					}
					// areaId comes from the deepest level that has rows. Empty counties and cities
					// give the province id, empty counties alone give the city id, and otherwise
					// it is the county id.
					if(countyList.size() == 0 && cityList.size() == 0)
					{
						areaId = (Integer)provinceList.get(wvProvince.getCurrentItem()).get("id");
					}
					else if(countyList.size() == 0 && cityList.size() != 0)
					{
						areaId = (Integer)cityList.get(wvCity.getCurrentItem()).get("id");
					}
					else 
					{
						areaId = (Integer)countyList.get(wvCounty.getCurrentItem()).get("id");
					}
					// provinceId is taken from the province wheel whichever level areaId came
					// from.
					provinceId = (Integer)provinceList.get(wvProvince.getCurrentItem()).get("id");
					String county =  "";
					if(countyList.size() == 0){
						county =  "";
					}
					else{
						county = countyList.get(wvCounty.getCurrentItem()).get("str").toString();
						// The "全部" and blank placeholders are reported as an empty county name,
						// and countyList is cleared.
						if(isAddAll){	//判断是否需要显示全部选项
							if(county.equals("全部") || county.equals("")){
								county = "";
								countyList.clear();
							}
						}
					}
					// The city name becomes "" when cityList is empty. The county was already
					// resolved above.
					listener.onDateChange(provinceList.get(wvProvince.getCurrentItem()).get("str").toString(), 
							(cityList.size() == 0) ? "" : cityList.get(wvCity.getCurrentItem()).get("str").toString(), county);
				}
				dismiss();
			}
		});

		// 取消
		btn_cancel.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				dismiss();
			}
		});
		TextView title=(TextView) areaPickerView.findViewById(R.id.title);
		title.setText("选择区域");
		//取消头部标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//取消Notification bar栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The title feature and fullscreen flag are set before setContentView, because Android
		// rejects requestWindowFeature once content has been added.
		this.setContentView(areaPickerView);
		this.show();
	}
	/**
	 * 判断区域是否要取全部项
	 * @param wvCity 市
	 */
	private void getCountryList(WheelAreaView wvCity)
	{
		// Loads the counties of the current city only when cities exist, and appends "全部" only in
		// that case. This differs from the province listener, which appends a blank entry when
		// there are no cities.
		int index = wvCity.getCurrentItem();
		if(cityList.size() != 0)
		{
			LoadAllCountryData(index);
		}
		if(isAddAll)
		{
			if(cityList.size()!= 0){
				Map<String, Object> countryAddAll = new HashMap<String, Object>();
				countryAddAll.put("id", 0);
				countryAddAll.put("str", "全部");
				countyList.add(countryAddAll);
			}
		}
	}
	
	/**
	 * 根据当前选择的省加载市数据
	 * @param wvProvince 省
	 */
	private void getCityList(WheelAreaView wvProvince)
	{
		// Same loading as the province listener, but driven by the province wheel's current item
		// rather than a change event.
		if(isRelate)
		{
			int index = wvProvince.getCurrentItem();
			LoadCityData(index);
			if(cityList.size() != 0)
			{
				LoadAllCountryData(0);
			}
			else 
			{
				LoadAllCityData(index);
			}
		}
		else 
		{
			int index = wvProvince.getCurrentItem();
			LoadAllCityData(index);
		}
	}

	/**
	 * 获取默认的区域项
	 */
	public void readDefaultDistrict()
	{
		// Loads the area data for id, then replaces all three list fields with the lists that
		// ZenvotecAreaData returns.
		ZenvotecAreaData.getAreaInfoByID(id);
		provinceList = ZenvotecAreaData.getProvinceList();
		cityList = ZenvotecAreaData.getCityList();
		countyList = ZenvotecAreaData.getCountyList();
	}
	private void readRelateDistrict(){
		// Provinces first come from the forms' relate districts. Then the first form's names pick
		// which lower levels are loaded.
		LoadProvinceData();
		getAreaDataByID();
		// Only a province is known: all cities of the province named by provice are loaded,
		// together with the county rows LoadAllCityData collects.
		if(!strProvice.equals("") && strCity.equals("") && strCountry.equals(""))
		{
			for (int i= 0;i<provinceList.size();i++) 
			{
				if(!strProvice.equals(provice)){
					strProvice = provice;
				}
				if (provinceList.get(i).get("str").toString().equals(strProvice)) {
					LoadAllCityData(i);
				}
				else{
					LoadAllCityData(0);
				}
			}
		}
		// Province and city are known: the related cities are loaded, then all counties of the
		// city named by city.
		if(!strProvice.equals("") && !strCity.equals("") && strCountry.equals(""))
		{
			for (int i= 0;i<provinceList.size();i++) 
			{
				if(!strProvice.equals(provice)){
					strProvice = provice;
				}
				if (provinceList.get(i).get("str").toString().equals(strProvice)) {
					LoadCityData(i);
				}
				else{
					LoadCityData(0);
				}
			}
			for (int i= 0;i<cityList.size();i++) 
			{
				if(!strCity.equals(city)){
				strCity =city;
				}
				if (cityList.get(i).get("str").toString().equals(strCity)) {
					LoadAllCountryData(i);
				}
				else{
					LoadAllCountryData(0);
				}
			}
		}
		// All three levels are known: the related cities are loaded, then only the counties whose
		// full id equals some form's relate-district id.
		if(!strProvice.equals("") && !strCity.equals("") && !strCountry.equals(""))
		{
			for (int i= 0;i<provinceList.size();i++) 
			{
				if(!strProvice.equals(provice)){
					strProvice = provice;
				}
				if (provinceList.get(i).get("str").toString().equals(strProvice)) {
					LoadCityData(i);
				}
				else{
					LoadCityData(0);
				}
			}
			for (int i= 0;i<cityList.size();i++) 
			{
				if(!strCity.equals(city)){
					strCity =city;
				}
				if (cityList.get(i).get("str").toString().equals(strCity)) {
					LoadCountryData(i);
				}
				else{
					LoadCountryData(0);
				}
			}
		}
	}
	/**
	 * 加载所有的城市数据
	 * @param newValue 选择的改变的项
	 */
	 private void LoadAllCityData(int newValue){
			// Loads every city of a province, plus the counties whose second id byte is 1, from
			// that province's file. Both lists are cleared first.
			byte[] buffer = new byte[36];
			int ID = (Integer)provinceList.get(newValue).get("id");
			String sdcardPath;
			// The file name is the province's first id byte padded to two digits. A first byte of
			// 5 gives "05.out" and 12 gives "12.out".
			int pos = GpsUtils.intToByteArray(ID)[0];
			if(pos < 10)
			{
				sdcardPath = Constant.FILE_DISTRICT_DIR + "0" + pos + ".out";
			}
			else 
			{
				sdcardPath = Constant.FILE_DISTRICT_DIR + pos + ".out";
			}
			try
			{
				in2 = new FileInputStream(sdcardPath);
			}
			catch (FileNotFoundException e1) 
			{
				e1.printStackTrace();
			}	
			try 
			{
		    	cityList.clear();
				countyList.clear();
		    	if(in2!=null)
		    	{   
		    		// Each read fills the 36-byte buffer. The id is in bytes 0 to 3 and the name
		    		// in bytes 4 to 35, decoded as GB2312 and trimmed.
		    		while(in2.read(buffer)!=-1) 
					{
						Map<String, Object> map = new HashMap<String, Object>();
						int c2 = buffer[1];
						int c3 = buffer[2];
						int c4 = buffer[3];						
						int ID1= GpsUtils.byteArrayToInt(
								buffer[0],
								buffer[1],
								buffer[2],
								buffer[3]);
						// A zero third byte marks a city-level record.
						if(c3 == 0)	//不是县
						{		
							byte[] p = new byte[32];
							for(int j = 4;j<buffer.length;j++)
							{
								p[j-4] = buffer[j];							
							}							
							String  str = new String(p, "GB2312");
							str = str.trim();
							map.put("id", ID1);
							map.put("str", str);
							cityList.add(map);
						}
						else if(c2 == 1 && c4 == 0)	//判断是否是乡镇级
						{
							// County rows whose second byte is 1, with a non-zero third byte and a
							// zero fourth byte, are collected as well.
							byte[] p = new byte[32];
							for(int j = 4;j<buffer.length;j++)
							{
								p[j-4] = buffer[j];							
							}							
							String  str = new String(p, "GB2312");
							str = str.trim();
							map.put("id", ID1);
							map.put("str", str);
							countyList.add(map);
						}
					}
		    	}
		    	if(in2!=null)
					{
						in2.close();
					}
		    }
			catch (Exception e) 
			{
				e.printStackTrace();
			} 
	 }
	 /**
	  * 根据选择的改变的项加载相应的县
	  * @param newValue 选择的改变的项
	  */
	 protected void LoadAllCountryData(int newValue) {
			byte[] buffer = new byte[36];
			// Takes the province byte (index 0) and the city byte (index 1) from the selected
			// city's id. Only county records of that city are kept.
			int ID = (Integer)cityList.get(newValue).get("id");
			byte[] id = GpsUtils.intToByteArray(ID);
			int pos = id[1];
			int ID1 = 0;
			int province = id[0];
			String sdcardPath;
			if(province < 10)
			{
				sdcardPath = Constant.FILE_DISTRICT_DIR + "0" + province + ".out";
			}
			else 
			{
				sdcardPath = Constant.FILE_DISTRICT_DIR + province + ".out";
			}
			try 
		    {	  
				in2 = new FileInputStream(sdcardPath);
		    } 
		    catch (FileNotFoundException e) 
		    {
				e.printStackTrace();
			}		    
		    try 
		    {			    	
		    	countyList.clear();
		    	while(in2.read(buffer)!=-1)  
				{
					Map<String, Object> map = new HashMap<String, Object>();
					int c2 = buffer[1];
					int c3 = buffer[2];
					int c4 = buffer[3];
					ID1= GpsUtils.byteArrayToInt(
								buffer[0],
								buffer[1],
								buffer[2],
								buffer[3]);
					// A county of the city has the same second byte, a non-zero third byte and a
					// zero fourth byte. For example, city bytes 5,2,0,0 open "05.out" and keep
					// 5,2,k,0 for any k other than 0.
					if(c2 == pos && c3!=0 && c4 ==0)
					{										
						byte[] p = new byte[32];
						for(int j = 4;j<buffer.length;j++)
						{
							p[j-4] = buffer[j];								
						}
						String  str = new String(p, "GB2312");
						str = str.trim();
						map.put("id", ID1);
						map.put("str", str);
						countyList.add(map);
					}
				}
				if(in2!=null)
				{
					in2.close();
				}
		    }
			catch (IOException e) 
			{
				e.printStackTrace();
			}
	 }
	 
	 /**
	  * 加载省数据
	  */
	 private void LoadProvinceData() 
	 {
			// Rebuilds provinceList from district.out, keeping only provinces that some form's
			// relate-district id points to.
			provinceList.clear();
			byte[] buffer = new byte[36];
			InputStream in1 = null;
			String sdcardPath = Constant.FILE_DISTRICT_DIR + "district" + ".out";
			try 
			{ 
				 in1 = new FileInputStream(sdcardPath);
			} catch (FileNotFoundException e1) 
			{
				 e1.printStackTrace();
			}
			try 
		    {  
				// Each record is kept at most once. getID1 returns 0 for a form whose province
				// byte already appeared at an earlier form index, so only the first form with a
				// given province can add the row.
				while(in1.read(buffer)!=-1)  
				{  		
					Map<String, Object> map = new HashMap<String, Object>();
					byte[] p = new byte[32];
					for(int j = 4;j<buffer.length;j++)
					{
						p[j-4] = buffer[j];							
					}
					int  id= GpsUtils.byteArrayToInt(
							buffer[0],
							buffer[1],
							buffer[2],
							buffer[3]);
					String  str = new String(p, "GB2312");
					str = str.trim();	
					map.put("id", id);
					map.put("str", str);
					// Example: if the forms' first bytes are 3, 3 and 7, the province with byte 3
					// is added at form 0 but not at form 1, and 7 is added at form 2.
					for(int j = 0;j<Global.G.getForms().size();j++)
					{
						int dd1 = GpsUtils.intToByteArray(
								Global.G.getForms().get(j).getRelateDistrictID())[0];
						int d1 = getID1(j);
						if(buffer[0] == (byte)(dd1))
						{
							if(d1!=0){
								provinceList.add(map);
							}
						}
					}
				}
				
			} catch(Exception e)
			{
				e.printStackTrace();
			}
			if(in1 != null)
			{
				try 
				{
					in1.close();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
	 /**
	  * 根据选择的改变的项加载相应省级的市数据
	  * @param newValue 选择的改变的项
	  */
	 private void LoadCityData(int newValue) 
	 {
			cityList.clear();
			byte[] buffer = new byte[36];
			// Rebuilds cityList with the city rows of the selected province that match a form's
			// province and city bytes.
			int ID = (Integer)provinceList.get(newValue).get("id");
			String sdcardPath;
			int pos = GpsUtils.intToByteArray(ID)[0];			
			if(pos < 10)
			{
				sdcardPath = Constant.FILE_DISTRICT_DIR + "0" + pos + ".out";
			}
			else 
			{
				sdcardPath = Constant.FILE_DISTRICT_DIR + pos + ".out";
			}
			try 
			{  
				 in2 = new FileInputStream(sdcardPath);
			} catch (FileNotFoundException e1) 
			{
				 e1.printStackTrace();
			}
			String  str;
			try 
		    {
		    	cityList.clear();
		    	if(in2!=null)
		    	{   
		    		while(in2.read(buffer)!=-1)  
					{  		
						Map<String, Object> map = new HashMap<String, Object>();	
						int c1 = buffer[0];
						int c2 = buffer[1];
						int c3 = buffer[2];						
						int ID1= GpsUtils.byteArrayToInt(
								buffer[0],
								buffer[1],
								buffer[2],
								buffer[3]);											
						// City records only. Matching compares the first and second id bytes with
						// each form's relate-district id.
						if(c3 == 0)
						{						
							byte[] p = new byte[32];
							for(int j = 4;j<buffer.length;j++)
							{
								p[j-4] = buffer[j];								
							}						
							str = new String(p, "GB2312");
							str = str.trim();		
							map.put("id", ID1);
							map.put("str", str);
							// getID2 is 0 for a repeated province and city pair, so a city that
							// several forms share is added once.
							for(int i= 0;i<Global.G.getForms().size();i++)
							{
								byte[] bt = GpsUtils.intToByteArray(
										Global.G.getForms().get(i).getRelateDistrictID());
								int dd1 = bt[0];
								int dd2 = bt[1];								
								int d2 = getID2(i);
								if(c2 == dd2 && c1 == dd1)
								{
									if(d2 != 0){									
										cityList.add(map);							
									}
								}
							}
						}
					}
		    	}
		    } 
			catch(Exception e){
				e.printStackTrace();
			}			
			try
			{
				if(in2!=null)
				{
					in2.close();
				}
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}			
		}

	 /**
	  * 根据选择的改变的项加载相应市级的县数据
	  * @param newValue 选择的改变的项
	  */
	 private void LoadCountryData(int newValue) 
	 {
		    byte[] buffer = new byte[36];
			// Loads the counties of the selected city, keeping only those whose full id equals a
			// form's relate-district id.
			int ID = (Integer)cityList.get(newValue).get("id");
			byte[] id = GpsUtils.intToByteArray(ID);
			int pos = id[1];
			int ID1;
			int province = id[0];
			String sdcardPath;
			if(province < 10)
			{
				sdcardPath = Constant.FILE_DISTRICT_DIR + "0" + province + ".out";
			}
			else 
			{
				sdcardPath = Constant.FILE_DISTRICT_DIR + province + ".out";
			}
			try 
		    { 
				 in2 = new FileInputStream(sdcardPath);
		    } 
			catch (FileNotFoundException e1) 
		    {
				e1.printStackTrace();
			}
		    
		    try 
		    {
		    	countyList.clear();
		    	while(in2.read(buffer)!=-1)  
				{
					Map<String, Object> map = new HashMap<String, Object>();
					int c2 = buffer[1];
					int c3 = buffer[2];	
					int c4 = buffer[3];					
					ID1= GpsUtils.byteArrayToInt(
								buffer[0],
								buffer[1],
								buffer[2],
								buffer[3]);			
					byte[] p = new byte[32];
					for(int j = 4;j<buffer.length;j++)
					{
						p[j-4] = buffer[j];								
					}
					String str = new String(p, "GB2312");
					str = str.trim();
					map.put("id", ID1);
					map.put("str", str);
					// Unlike the other loaders, the name is decoded for every record, but a row is
					// added only for a county of the city.
					if(c2 == pos && c3 != 0 && c4 == 0)
					{									
						for(int i= 0;i<Global.G.getForms().size();i++)
						{
							// One row is added for each form with this exact id. Two forms with
							// the same id would add the county twice.
							if(Global.G.getForms().get(i).getRelateDistrictID() == ID1)
							{
								countyList.add(map);
							}
						}
					}
				}
		    } 
		    catch (IOException e) 
		    {
				e.printStackTrace();
			}
		    try 
		    {
				if(in2!=null)
				{
					in2.close();
				}
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}			
	 }
	 
	 /**
	  * 根据第一个关联区域ID获取省、市、县名称
	  */
	 private void getAreaDataByID() 
	 {
		String str = "";
		// Uses the first form's relate-district id, so the forms list must not be empty. An id of
		// 0 leaves all three names blank.
		int id = Global.G.getForms().get(0).getRelateDistrictID();
		if(id != 0)
		{
			byte[] bt = GpsUtils.intToByteArray(id);
			int d1 = bt[0];
			int d2 = bt[1];
			int d3 = bt[2];
			byte[] buffer = new byte[36];
			InputStream in1 = null;
			int ID1;
			String sdcardPath = Constant.FILE_DISTRICT_DIR + "district" + ".out";
			try 
			{ 
				 in1 = new FileInputStream(sdcardPath);
			} catch (FileNotFoundException e) 
			{
				 e.printStackTrace();
			}
			try 
		    {  
				// Scans district.out for the province name. The record whose first byte equals d1
				// sets strProvice, and a later match overwrites an earlier one.
				while(in1.read(buffer)!=-1)  
				{  		
					Map<String, Object> map = new HashMap<String, Object>();
					byte[] p = new byte[32];
					for(int j = 4;j<buffer.length;j++)
					{
						p[j-4] = buffer[j];							
					}
					ID1= GpsUtils.byteArrayToInt(
							buffer[0],
							buffer[1],
							buffer[2],
							buffer[3]);
					str = new String(p, "GB2312");
					str = str.trim();	
					map.put("id", ID1);
					map.put("str", str);
					// Bytes are compared after casting d1 back to byte, so codes above 127 still
					// match their signed byte form.
					if(buffer[0] == (byte)d1)		
					{				
						strProvice = str;
					}
				}
						    
		    	 // Opens the province file, named from the two-digit d1 as in the other loaders,
		    	 // and looks for the city and county names in it.
		    	 InputStream in2 = null;
				 if(d1 < 10)
				 {
					sdcardPath = Constant.FILE_DISTRICT_DIR + "0" + d1 + ".out";
				 }
				 else 
				 {
					sdcardPath = Constant.FILE_DISTRICT_DIR + d1 + ".out";
				 }
				 try 
				 {  
					 in2 = new FileInputStream(sdcardPath);
					 } catch (FileNotFoundException e) 
					{
						 e.printStackTrace();
					}					   
				  try 
				  {    
					  	while(in2.read(buffer)!=-1)  
						{
							Map<String, Object> map = new HashMap<String, Object>();								
							ID1= GpsUtils.byteArrayToInt(
									buffer[0],
									buffer[1],
									buffer[2],
									buffer[3]);	
							// A zero third byte means a city record, and the second byte d2
							// identifies the related city.
							if(buffer[0] == (byte)(d1) && buffer[2] == 0)	//城市
							{
								byte[] p = new byte[32];
								for(int j = 4;j<buffer.length;j++)
								{
									p[j-4] = buffer[j];								
								}						
								str = new String(p, "GB2312");
								str = str.trim();		
								map.put("id", ID1);
								map.put("str", str);
								if(buffer[1] == (byte)d2)
								{	
									strCity = str;
								}
							}
							else if(buffer[0] == (byte)(d1) && buffer[1] == (byte)(d2) && buffer[3] == 0)	//县
							{													
								// A county of the related city has the same second byte and a zero
								// fourth byte. The third byte d3 selects the related county.
								byte[] p = new byte[32];
								for(int j = 4;j<buffer.length;j++)
								{
									p[j-4] = buffer[j];								
								}						
								str = new String(p, "GB2312");
								str = str.trim();			
								map.put("id", ID1);
								map.put("str", str);
								if(buffer[2] == (byte)(d3))
								{
									strCountry = str;
								}
							}
						}
					    	
				  	 if(in2!=null)
					 {
						 in2.close();
					 }
				 }
				 catch (Exception e) 
				 {
					e.printStackTrace();
				 } 
				if(in1 != null)
				{
					in1.close();
				}
		    }
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	 }
	 /**
	  * 取关联区域的省编码，若此前已有相同省编码则返回0
	  * @param j 区域集合中的索引
	  * @return 首次出现的省编码，重复时为0
	  */
	private int getID1(int j) 
	{
		// Returns the form's province byte, or 0 if an earlier form has the same province byte. A
		// province byte that is itself 0 also gives 0.
		int d = 0;
		byte[] bt = GpsUtils.intToByteArray(
				Global.G.getForms().get(j).getRelateDistrictID());
		int d1 = bt[0];
		int t = 0;
		// On a match, t stops below j. The loop runs to j only when no earlier form matches.
		for(t = 0;t<j;t++)
		{
			byte[] bt1 = GpsUtils.intToByteArray(
					Global.G.getForms().get(t).getRelateDistrictID());
			int d2 = bt1[0];					
			if(d1==d2)
			{
				break;
			}
		}
		// t >= j means the loop finished without a break, so this is the first form with this
		// province.
		if(t>= j) 
		{
			d = d1;
		}
		return d;
	}
	/**
	  * 取关联区域的市编码，若此前已有相同省、市编码则返回0
	  * @param j 区域集合中的索引
	  * @return 首次出现的市编码，重复时为0
	  */
	private int getID2(int j) 
	{
		// Same as getID1 but keyed on the province and city bytes together. It returns the city
		// byte for the first form with that pair and 0 for later ones.
		int d = 0;
		byte[] bt = GpsUtils.intToByteArray(
				Global.G.getForms().get(j).getRelateDistrictID());
		int dd1 = bt[0];
		int dd2 = bt[1];
		int t = 0;
		for(t = 0;t<j;t++)
		{
			byte[] bt1 = GpsUtils.intToByteArray(
					Global.G.getForms().get(t).getRelateDistrictID());
			int d1 = bt1[0];
			int d2 = bt1[1];							
			// A repeat needs both bytes to match. Forms with the same city byte in different
			// provinces are counted as distinct.
			if(dd1==d1 && dd2 == d2)
			{
				break;
			}
		}
		if(t>= j) 
		{
			d = dd2;
		}
		return d;
	}
	
}
