/*
 * Shows a dialog with three linked wheels for picking a province, city and county, and passes the
 * chosen area's names and id to an AreaListener. Area ids pack the levels into bytes. Masking an
 * id with 0xff000000, 0xffff0000 or 0xffffff00 gives its province, city or county id. The
 * constructor fills the three row lists from DistrictDB, narrowed to the related areas from
 * RelatedDistrictDB when there are any, and then builds and shows the dialog at once. Each Load
 * method refills one level from a row of the level above, so a higher level must be loaded before
 * the level under it.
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
import com.zenvotec.crm.basicinfo.DistrictDB;
import com.zenvotec.crm.basicinfo.RelatedDistrictDB;
import com.zenvotec.crm.wheelview.CityWheelAdapter;
import com.zenvotec.crm.wheelview.CountyWheelAdapter;
import com.zenvotec.crm.wheelview.OnWheelAreaChangedListener;
import com.zenvotec.crm.wheelview.ProvinceWheelAdapter;
import com.zenvotec.crm.wheelview.WheelAreaView;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class YXAreaView extends Dialog 
{
	/**
	 * Keys of each row map: the first holds the area id as an Integer, the second the display
	 * name.
	 */
	private final String[] mColumnNames = {"id", "str"};
	/**
	 * Set in the constructor when the related-area list is not empty. It switches the Load methods
	 * from the full district lists to the filtered ones.
	 */
	private Boolean mIsRelate = false;

	private ArrayList<Map<String, Object>> mProvinceLists;
	private ArrayList<Map<String, Object>> mCityLists;
	private ArrayList<Map<String, Object>> mCountyLists;
	private AreaListener mListener;
	private AreaCancelListener mCancelListener;
	
	/**
	 * mAreaId is the id chosen on confirm and keeps its previous value if every list is empty.
	 * mInitAreaId is the packed id to preselect, with 0 for none.
	 */
	private int mAreaId, mInitAreaId;
	/**
	 * When true, related-mode city and county lists with more than one row get an extra 全部 row
	 * that carries the parent's id.
	 */
	private boolean bShowAll = false;  //是否显示全部
	
	/**
	 * Read once per dialog at field initialization, before the constructor body tests its size.
	 */
	private ArrayList<Integer> mRelateAreaIdAry = RelatedDistrictDB.getInstance().getRelatedAreaList();
	
	public YXAreaView(Context context,AreaListener area_listener, int areaID)
	{
		this(context, area_listener, areaID, false);
	}

	public YXAreaView(Context context,AreaListener area_listener, int areaID, boolean bshowAll)
	{
		super(context, R.style.dialog);
	
		if(!(mRelateAreaIdAry.size() <= 0))
		{
			mIsRelate = true;
		}

		mProvinceLists = new ArrayList<Map<String, Object>>();
		mCityLists = new ArrayList<Map<String, Object>>();
		mCountyLists = new ArrayList<Map<String, Object>>();
		
		mListener = area_listener;
		mInitAreaId = areaID;
		bShowAll = bshowAll;
		
		// Loads provinces, then cities and counties for the first row of each level. setView later
		// reloads them for the preselected rows.
		initAreaData();
		
		setView(context);
	}

	private void initAreaData()
	{
		LoadProvinceData();
		
		LoadCityData(0);
		
		LoadCountyData(0);
	}
	
	//设置区域picker
	private void setView(Context context)
	{
		int province = 0;
		int city = 0;
		int county = 0;
		
		// Picks the deepest level present in the initial id. For 0x0A0B0C00 the county byte is
		// set, giving province 0x0A000000, city 0x0A0B0000 and county 0x0A0B0C00. For 0x0A0B0000
		// only province and city are set, and county stays 0.
		if((mInitAreaId & 0xff00) != 0)
		{
			province = (mInitAreaId & 0xff000000);
			city = (mInitAreaId & 0xffff0000);
			county = (mInitAreaId & 0xffffff00);
		}
		else if((mInitAreaId & 0xff0000) != 0)
		{
			province = (mInitAreaId & 0xff000000);
			city = (mInitAreaId & 0xffff0000);
		}
		else if((mInitAreaId & 0xff000000) != 0)
		{
			province = (mInitAreaId & 0xff000000);
		}
		
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		
		final View timepickerview = inflater.inflate(R.layout.area_picker_layout, null);
		final WheelAreaView wvProvince = (WheelAreaView) timepickerview.findViewById(R.id.year);
		wvProvince.setAdapter(new ProvinceWheelAdapter(mProvinceLists,mCityLists, mCountyLists));
		wvProvince.setCyclic(true);  // 是否无限循环滚动
		
		if(province != 0)  //区域id 不为0
		{
			for(int i = 0; i < mProvinceLists.size(); i++)  //遍历，找到initID
			{
				if(((Integer) mProvinceLists.get(i).get(mColumnNames[0])) == province)
				{
					wvProvince.setCurrentItem(i);
					break;
				}
			}
		}
		else  //区域id 为0
		{	
			wvProvince.setCurrentItem(mProvinceLists.size());
		}
		
		// Reloads cities for the selected province before the city adapter is built, so the city
		// search below looks through that province's cities.
		LoadCityData(wvProvince.getCurrentItem());
		
		final WheelAreaView wvCity = (WheelAreaView) timepickerview.findViewById(R.id.month);
		wvCity.setAdapter(new CityWheelAdapter(mProvinceLists, mCityLists, mCountyLists));
		wvCity.setCyclic(true);
		
		if(city != 0)  //区域id 不为0
		{
			for(int i = 0; i < mCityLists.size(); i++)  //遍历，找到initID
			{
				if(((Integer) mCityLists.get(i).get(mColumnNames[0])) == city)
				{
					wvCity.setCurrentItem(i);
					break;
				}
			}
		}
		else  //区域id 为0
		{	
			// With no initial city the last row is selected, which is the 全部 row when
			// addAllItemData appended one.
			wvCity.setCurrentItem(mCityLists.size() - 1);
		}
		
		LoadCountyData(wvCity.getCurrentItem());
		
		final WheelAreaView wvCounty = (WheelAreaView) timepickerview.findViewById(R.id.day);
		wvCounty.setCyclic(true);//可循环滚动
		wvCounty.setAdapter(new CountyWheelAdapter(mProvinceLists, mCityLists, mCountyLists));// 设置县级的显示数据
		
		if(county != 0)  //区域id 不为0
		{
			for(int i = 0; i < mCountyLists.size(); i++)  //遍历，找到initID
			{
				if(((Integer) mCountyLists.get(i).get(mColumnNames[0])) == county)
				{
					wvCounty.setCurrentItem(i);
					break;
				}
			}
		}
		else  //区域id 为0
		{	
			wvCounty.setCurrentItem(mCountyLists.size() - 1);
		}
		
		/*
		 * 滚轮监听事件
		 */
		// 添加省级监听
		OnWheelAreaChangedListener wheelListenerProvince = new OnWheelAreaChangedListener()
		{		
			@Override
			public void onChanged(WheelAreaView wheel, int oldValue, int newValue)
			{
				// On a province change, cities follow the new province and counties follow its
				// first city. The adapters are rebuilt because the Load methods can swap the list
				// fields for new list objects, which an adapter built earlier would not see.
				LoadCityData(newValue);
				LoadCountyData(0);
				
				wvCity.setAdapter(new CityWheelAdapter(mProvinceLists, mCityLists,mCountyLists));
				wvCounty.setAdapter(new CountyWheelAdapter(mProvinceLists, mCityLists, mCountyLists));
				
				wvCity.setCurrentItem(0);
				wvCounty.setCurrentItem(0);
			}		
		};
		
		// 添加市级监听
		OnWheelAreaChangedListener wheelListenerCity = new OnWheelAreaChangedListener() {		
			@Override
			public void onChanged(WheelAreaView wheel, int oldValue, int newValue)
			{
			
				// A city change reloads only the counties, for the newly selected city row, and
				// resets the county wheel to its first row.
				LoadCountyData(newValue);
				
				wvCounty.setAdapter(new CountyWheelAdapter(mProvinceLists, mCityLists, mCountyLists));
			    
				wvCounty.setCurrentItem(0);
			}		
		};
		
		wvProvince.addChangingListener(wheelListenerProvince);
		wvCity.addChangingListener(wheelListenerCity);

		wvCounty.TEXT_SIZE = GpsUtils.dip2px(16.0F);
		wvCity.TEXT_SIZE = GpsUtils.dip2px(16.0F);
		wvProvince.TEXT_SIZE = GpsUtils.dip2px(16.0F);

		Button btn_sure = (Button) timepickerview.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) timepickerview.findViewById(R.id.btn_datetime_cancel);
		
		/*
		 * 确定选择
		 */
		btn_sure.setOnClickListener(new YXOnClickListener() {
			
			@Override
			public void onNewClick(View arg0) {
				
				// The area id comes from the deepest level that has rows: provinces when cities
				// and counties are empty, cities when only counties are empty, otherwise counties.
				// Picking a 全部 row yields its parent's id, so 全部 under city 0x0A0B0000 gives
				// 0x0A0B0000.
				if((mCountyLists.size() == 0) && (mCityLists.size() == 0))  //选择到省级
				{
					if(mProvinceLists.size() > 0)
					{
						mAreaId = (Integer) mProvinceLists.get(wvProvince.getCurrentItem()).get(mColumnNames[0]);
					}
				}
				else if((mCountyLists.size() == 0) && (mCityLists.size() != 0)) //选择到市级
				{
					mAreaId = (Integer) mCityLists.get(wvCity.getCurrentItem()).get(mColumnNames[0]);
				}
				else  //选择到县级
				{
					mAreaId = (Integer) mCountyLists.get(wvCounty.getCurrentItem()).get(mColumnNames[0]);
				}
				
				if(null != mListener)
				{
					// With no provinces there is no name to build, so the dialog closes without
					// calling the listener.
					if(mProvinceLists.size() == 0) //没有省级区域信息的情况
					{
						dismiss();
						
						return;
					}
					
					String strProvince = mProvinceLists.get(wvProvince.getCurrentItem()).get(mColumnNames[1]).toString();  //省级信息
					String strCity = "";
					if((null != mCityLists) && (mCityLists.size() > 0))
					{
						strCity = mCityLists.get(wvCity.getCurrentItem()).get(mColumnNames[1]).toString();  //市级信息
					}
					String strCounty = "";
					if((null != mCountyLists) && (mCountyLists.size() > 0))
					{	
						strCounty = mCountyLists.get(wvCounty.getCurrentItem()).get(mColumnNames[1]).toString();  //县级信息
					}
					
					// Names are joined with no separator, province first. An empty city or county
					// level adds nothing.
					String strAllAreaInfo = strProvince +strCity +strCounty;
					
					mListener.onDateChange(strAllAreaInfo, mAreaId);
				}
				
				dismiss();
			}
		});
		
		/*
		 * 取消选择
		 */
		btn_cancel.setOnClickListener(new YXOnClickListener() {
			
			@Override
			public void onNewClick(View arg0) {
				// The cancel listener is optional and is read at click time, so setCancelListener
				// may be called after construction.
				if (mCancelListener != null) {
					mCancelListener.onCancel();
				}
				dismiss();
			}
		});
		
		TextView title = (TextView) timepickerview.findViewById(R.id.title);
		title.setText("请选择区域");
		
		// requestWindowFeature must run before setContentView, because Android refuses window
		// features once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(timepickerview);

		// The dialog shows itself as the last step of construction.
		show();
	}

	/*
	 * 获取省级区域信息
	 */
	private void LoadProvinceData()
	{
		mProvinceLists.clear();

		//获取全部省级区域信息
		ArrayList<Map<String, Object>> provinceListsall = DistrictDB.getInstance().getAreasListByType(1, 0);
		
		//筛选过滤省级区域信息        或者添加省级区域信息
		if(mIsRelate)
		{
		
			// In related mode, keeps the province of each related id once, in the related list's
			// order. Ids whose province is not in the full list add nothing.
			for(int i = 0; i < mRelateAreaIdAry.size(); i++)
			{
				int id = (mRelateAreaIdAry.get(i) & 0xff000000);
				
				if(null != mProvinceLists)
				{
					int j;
					for(j = 0; j < mProvinceLists.size(); j++)
					{
						if(id == (Integer) (mProvinceLists.get(j).get(mColumnNames[0])))
						{
							break;
						}
					}
					
					if(j < mProvinceLists.size())
					{
						continue;
					}
				}
				
				for(int k = 0; k < provinceListsall.size(); k++)
				{
					if(id == (Integer) (provinceListsall.get(k).get(mColumnNames[0])))
					{
						mProvinceLists.add(provinceListsall.get(k));
						break;
					}

				}

			}
			
			// If no related id matched a province, falls back to every province.
			if((mProvinceLists == null) || (mProvinceLists.size() == 0))
			{
				mProvinceLists = provinceListsall;
			}
		}
		else
		{
			mProvinceLists = provinceListsall;
		}
		
	}

	/*
	 * 获取城市级区域信息
	 */
	private void LoadCityData(int province_id)
	{
		mCityLists.clear();

		if(mProvinceLists == null || mProvinceLists.size() == 0) //没有下级区域信息
		{
			return;
		}

		// province_id is a row index into mProvinceLists, not an area id. It is turned into the
		// province's id here.
		int provinceid = (Integer) mProvinceLists.get(province_id).get(mColumnNames[0]);
		
		ArrayList<Map<String, Object>> cityListsall = DistrictDB.getInstance().getAreasListByType(2, provinceid);
		
		if(mIsRelate)
		{	
			for(int i = 0; i < mRelateAreaIdAry.size(); i++)  //过滤操作
			{
				int Id = mRelateAreaIdAry.get(i);
				
				// A related id equal to the province id means the whole province is related. All
				// its cities are used plus the 全部 row, and any cities collected from earlier
				// related ids are discarded.
				if(Id == provinceid) //第一次过滤
				{
					mCityLists = cityListsall;
					addAllItemData(provinceid, true);
					
					return;
				}
				
				// Ids with a city byte add their city once. Cities of other provinces are not in
				// cityListsall and find no match; for example, 0x0C0D0000 adds nothing while
				// province 0x0A000000 is loaded.
				if((Id & 0xff0000) != 0)
				{
					int cityid = (Id & 0xffff0000);  
					
					if(null != mCityLists)  //第二次操作，判断元素是否在列表里面
					{
						int j;
						for(j = 0; j < mCityLists.size(); j++)
						{
							if(cityid == (Integer) (mCityLists.get(j).get(mColumnNames[0])))
							{
								break;
							}
						}
						
						if(j < mCityLists.size())   //元素在列表里面  跳出
						{
							continue;
						}
					}
					
					for(int k = 0; k < cityListsall.size(); k++)
					{
						if(cityid == (Integer) (cityListsall.get(k).get(mColumnNames[0])))
						{
							mCityLists.add(cityListsall.get(k));
							break;
						}

					}
				}				
			}
			
			if((mCityLists == null) || (mCityLists.size() == 0))
			{
				mCityLists = cityListsall;
			}
			
			addAllItemData(provinceid, true);
		}
		else
		{
			// Without related areas the full city list is used and no 全部 row is added.
			mCityLists = cityListsall;
		}
	}

	/*
	 * 获取县级区域信息
	 */
	private void LoadCountyData(int city_id)
	{
		mCountyLists.clear();

		if(mCityLists == null || mCityLists.size() == 0)
		{
			return;
		}
		
		// city_id is a row index into mCityLists and is turned into that row's id here.
		int cityid = (Integer) mCityLists.get(city_id).get(mColumnNames[0]);
		
		ArrayList<Map<String, Object>> countyListsall = DistrictDB.getInstance().getAreasListByType(3, cityid);
	
		if(mIsRelate)
		{
			for(int i = 0; i < mRelateAreaIdAry.size(); i++)  //过滤与添加
			{
				int Id = mRelateAreaIdAry.get(i);
				
				// All counties are kept when the related id is this city or this city's province.
				// For city 0x0A0B0000, either 0x0A0B0000 or 0x0A000000 matches.
				if((Id == cityid) || (Id == (0xff000000 & cityid)))
				{
					mCountyLists = countyListsall;
					addAllItemData(cityid, false);
					
					return;
				}
				
				// Ids with a county byte add their county once. Counties of other cities find no
				// match in countyListsall.
				if((Id & 0xff00) != 0)
				{
					int countyid = (Id & 0xffffff00);  
					
					if(null != mCountyLists)
					{
						int j;
						for(j = 0; j < mCountyLists.size(); j++)
						{
							if(countyid == (Integer) (mCountyLists.get(j).get(mColumnNames[0])))
							{
								break;
							}
						}
						
						if(j < mCountyLists.size())
						{
							continue;
						}
					}
					
					for(int k = 0; k < countyListsall.size(); k++)
					{
						if(countyid == (Integer) (countyListsall.get(k).get(mColumnNames[0])))
						{
							mCountyLists.add(countyListsall.get(k));
							break;
						}

					}
				}			
			}
			
			if((mCountyLists == null) || (mCountyLists.size() == 0))
			{
				mCountyLists = countyListsall;
			}
			
			addAllItemData(cityid, false);
		}
		else
		{
			mCountyLists = countyListsall;
		}
	}


	/**
	 * Appends a 全部 row, whose id is the given parent id, to the city list when bAddCity is true
	 * and to the county list otherwise. It does nothing unless bShowAll is set, and a list with
	 * zero or one row is left as it is.
	 */
	private void addAllItemData(int id, boolean bAddCity)
	{
		if(bShowAll)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(mColumnNames[0], id);
			map.put(mColumnNames[1], "全部");
			
			if(bAddCity)
			{
				if((mCityLists != null) && (mCityLists.size() > 1))
				{
					mCityLists.add(map);
				}
			}
			else
			{
				if((mCountyLists != null) && (mCountyLists.size() > 1))
				{
					mCountyLists.add(map);
				}
			}
		}
	}


	/**
	 * Receives the joined area names and the chosen area id when the user confirms.
	 */
	public interface AreaListener
	{
		void onDateChange(String areaInfo, int areaId);
	}

	public void setCancelListener(AreaCancelListener listener)
	{
		mCancelListener = listener;
	}

	/**
	 * Called when the user cancels, before the dialog closes.
	 */
	public interface AreaCancelListener
	{
		void onCancel();
	}
}
