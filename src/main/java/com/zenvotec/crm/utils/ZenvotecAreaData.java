/*
 * Looks up province, city and county names from binary district files. It also fills three shared
 * static lists that the getters expose. Each record is 36 bytes: a 4-byte id followed by a 32-byte
 * GB2312 name padded with blanks that trim removes. district.out lists provinces, and a file named
 * after the two-digit province number holds that province's cities and counties. Each call clears
 * and refills the lists, so what they hold after a call depends on the last areaID requested.
 */
package com.zenvotec.crm.utils;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZenvotecAreaData {
	
	// 全局变量ArrayList 用于存储地区编号和地区名字
	public static ArrayList<Map<String, Object>> provinceList = new ArrayList<Map<String, Object>>();
	public static ArrayList<Map<String, Object>> cityList = new ArrayList<Map<String, Object>>();
	public static ArrayList<Map<String, Object>> countyList = new ArrayList<Map<String, Object>>();
	
	/**
	 * 格式化地区名称信息
	 * 按照ID 获取当前的main 地区三个list 的所有的对应的名称
	 * @param areaID 地区编号，为0时取默认地区
	 * @return String[] areaInfo 存储地区名的String[] 区域
	 *  	areaInfo[0] 省份
	 *  	areaInfo[1] 市
	 *  	areaInfo[2] 县区
	 */
	public static String[] getAreaInfoByID(int areaID)
	{
		// Returned unchanged, with all names empty, when district.out does not exist.
		String areaInfo[]= new String[]{"","",""};
		
		if(isFileExist())
		{
			// Record size: 4 id bytes plus 32 name bytes.
			int iLength = 36;
			byte[] bProvinceFile = new byte [iLength];
			
			// areaID 0 selects the default area: the first province plus cities and counties taken
			// from 01.out.
			if(0 == areaID)
			{
				
				InputStream is = null;
				InputStream bisprovince = null;
				provinceList.clear();
				cityList.clear();
				countyList.clear();
				try
				{
					is = new FileInputStream(Constant.FILE_DISTRICT_DIR+"district.out");
				}catch(FileNotFoundException e)
				{
					e.printStackTrace();
				}
				
				byte[] bProvince = new byte[32];
			
				
				try
				{	
					// If the file failed to open, is is null and the resulting exception is caught
					// by the outer handler.
					while(is.read(bProvinceFile) != -1)
					{
						Map<String,Object>	AreaMap=new HashMap<String,Object>();
						bProvince = new byte[32];
						for(int j=4;j<bProvinceFile.length;j++)
						{
							bProvince[j-4] = bProvinceFile[j];
						}
							
						int provinceid = GpsUtils.byteArrayToInt(bProvinceFile[0],bProvinceFile[1],bProvinceFile[2],bProvinceFile[3]);
						String province = new String(bProvince, "GB2312").trim();
	
						AreaMap.put("id", provinceid);
						AreaMap.put("str", province);
						provinceList.add(AreaMap);
						// Re-set on every record, but it always holds the first province's name.
						areaInfo[0] = provinceList.get(0).get("str").toString();
					}

					//初始化_cities
					try
					{
						bisprovince = new FileInputStream(Constant.FILE_DISTRICT_DIR+"01.out");
					}catch(FileNotFoundException e)
					{
						e.printStackTrace();
					}
					
					byte[] bCity = new byte[32];
					try
					{
						while(bisprovince.read(bProvinceFile) != -1)
						{
							Map<String,Object>	citiesMap=new HashMap<String,Object>();
							int byte0 = bProvinceFile[0];
							int byte1 = bProvinceFile[1];
							int byte2 = bProvinceFile[2];
							int byte3 = bProvinceFile[3];
							int cityid = GpsUtils.byteArrayToInt(bProvinceFile[0],bProvinceFile[1],bProvinceFile[2],bProvinceFile[3]);
							// A record whose first byte is 1 and third byte is 0 is a city of
							// province 1. Otherwise, second byte 1 and fourth byte 0 mark a county
							// of city 1. The city test comes first, so a record matching both goes
							// to cityList.
							if(byte0 ==1 && byte2 ==0)
							{
								bCity = new byte[32];
								for(int i=4;i<bProvinceFile.length;i++)
								{
									bCity[i-4] = bProvinceFile[i];
								}
								String city = new String(bCity, "GB2312").trim();
								citiesMap.put("id", cityid);
								citiesMap.put("str", city);
								cityList.add(citiesMap);
								areaInfo[1] = cityList.get(0).get("str").toString();
							}else if(byte1 ==1 && byte3 == 0)
							{
								bCity = new byte[32];
								for(int i=4;i<bProvinceFile.length;i++)
								{
									bCity[i-4] = bProvinceFile[i];
								}
								String city = new String(bCity, "GB2312").trim();
								citiesMap.put("id", cityid);
								citiesMap.put("str", city);
								countyList.add(citiesMap);
								areaInfo[2] = countyList.get(0).get("str").toString();
							}
						}
						
						if(bisprovince != null)
						{
							bisprovince.close();
						}
						
					}catch(Exception exception)
					{
						exception.printStackTrace();
					}					
					if(is != null)
					{
						is.close();
					}
				}catch(Exception exception)
				{
					exception.printStackTrace();
				}
			}
			
			if(0 != areaID)
			{
				// The id's four bytes are compared one by one with record bytes: province, then
				// city, then county level.
				byte []byteID = GpsUtils.intToByteArray(areaID);
				int firstlabel = byteID[0];
				int secondlabel = byteID[1];
				int thirdlabel = byteID[2];
				int forthlabel = byteID[3];
				
				bProvinceFile = new byte[36];
				InputStream isProvince = null; 
				InputStream isCities = null;
				provinceList.clear();
				cityList.clear();
				countyList.clear();
				
				try
				{
					isProvince = new FileInputStream(Constant.FILE_DISTRICT_DIR+"district.out");
				}catch(FileNotFoundException e)
				{
					e.printStackTrace();
				}
				byte[] bProvince = new byte[32];

				try
				{	
				
					while(isProvince.read(bProvinceFile) != -1)
					{
						Map<String,Object>	AreaMap=new HashMap<String,Object>();
						bProvince = new byte[32];
						for(int j=4;j<bProvinceFile.length;j++)
						{
							bProvince[j-4] = bProvinceFile[j];
						}
						int provinceid = GpsUtils.byteArrayToInt(bProvinceFile[0],bProvinceFile[1],bProvinceFile[2],bProvinceFile[3]);
						
						String province = new String(bProvince, "GB2312").trim();
						AreaMap.put("id", provinceid);
						AreaMap.put("str", province);
						provinceList.add(AreaMap);
						// Provinces match on the first byte alone; every province is still added
						// to the list.
						if(bProvinceFile[0] == firstlabel)
						{
							areaInfo[0] = province;
						}
					}						
					String cityFile;
					// Pads to two digits: province 5 reads "05.out" and 12 reads "12.out".
					if(firstlabel < 10)
					{
						cityFile = Constant.FILE_DISTRICT_DIR+"0"+firstlabel+".out";
					}else
					{
						cityFile = Constant.FILE_DISTRICT_DIR+firstlabel+".out";
					}
					try
					{
						// If this fails, isCities stays null and the inner catch absorbs the
						// error, leaving city and county names empty.
						isCities = new FileInputStream(cityFile);
					}catch(FileNotFoundException e)
					{
						e.printStackTrace();
					}
					
					try
					{
						byte[] bCity = new byte[32];
						while(isCities.read(bProvinceFile) != -1)
						{
							Map<String,Object>	citiesMap=new HashMap<String,Object>();
							int cityid = GpsUtils.byteArrayToInt(bProvinceFile[0],bProvinceFile[1],bProvinceFile[2],bProvinceFile[3]);
							// Cities share the province byte and have a zero third byte. The one
							// whose second byte matches supplies areaInfo[1].
							if(bProvinceFile[0] == firstlabel && bProvinceFile[2] == 0)
							{
								bCity = new byte[32];
								for(int i=4;i<bProvinceFile.length;i++)
								{
									bCity[i-4] = bProvinceFile[i];
								}
								String city = new String(bCity, "GB2312").trim();
								citiesMap.put("id", cityid);
								citiesMap.put("str", city);
								cityList.add(citiesMap);
								if (bProvinceFile[1] == secondlabel)
								{
									areaInfo[1] = city;
								}
							}else if(bProvinceFile[0] == firstlabel && bProvinceFile[1] == secondlabel && bProvinceFile[3] == 0)
							{
								bCity = new byte[32];
								for(int i=4;i<bProvinceFile.length;i++)
								{
									bCity[i-4] = bProvinceFile[i];
								}
								String city = new String(bCity, "GB2312").trim();
								citiesMap.put("id", cityid);
								citiesMap.put("str", city);
								countyList.add(citiesMap);
								if (bProvinceFile[2] == thirdlabel)
								{
									areaInfo[2] = city;
								}
							}
						}
						if(isCities != null)
						{
							isCities.close();
						}						
					}catch(Exception exception)
					{
						exception.printStackTrace();
					}
					if(isProvince != null)
					{
						isProvince.close();
					}
				}catch(IOException exception)
				{
					exception.printStackTrace();
				}
			}
		}
		return areaInfo;
	
	}
	
	/**
	 * Setters replace the list objects; the next lookup clears and refills whichever lists are
	 * current.
	 */
	public static void setProvinceList(ArrayList<Map<String, Object>> provinceList) {
		ZenvotecAreaData.provinceList = provinceList;
	}

	public static ArrayList<Map<String, Object>> getProvinceList() {
		return provinceList;
	}

	public static void setCityList(ArrayList<Map<String, Object>> cityList) {
		ZenvotecAreaData.cityList = cityList;
	}

	public static ArrayList<Map<String, Object>> getCityList() {
		return cityList;
	}

	public static void setCountyList(ArrayList<Map<String, Object>> countyList) {
		ZenvotecAreaData.countyList = countyList;
	}

	public static ArrayList<Map<String, Object>> getCountyList() {
		return countyList;
	}
	
	/**
	 * Checks only district.out; city files are opened later without a prior check.
	 */
	public static Boolean isFileExist()
	{
		File districtFile = new File(Constant.FILE_DISTRICT_DIR+"district.out");
		if(!districtFile.exists())
		{
			return false;
		}
		else
		{
			return true;
		}
		
	}
}
