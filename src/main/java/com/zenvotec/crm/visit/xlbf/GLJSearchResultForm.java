package com.zenvotec.crm.visit.xlbf;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Serializable result holder. The CommodityInfo accessors use the firstNameMap field, while the
 * commodityInfo field backs the CommodityDetail accessors.
 */
public class GLJSearchResultForm implements Serializable{

   private HashMap<Integer, List<ContentValues>> commodityNameMap;

   private List<ContentValues> commodityInfo;

   private List<ContentValues> firstNameMap;
   
   public HashMap<Integer, List<ContentValues>> getCommodityName()
   {
      return commodityNameMap;
   }

   
   public void setCommodityName(HashMap<Integer, List<ContentValues>> commodityName)
   {
      this.commodityNameMap = commodityName;
   }

   
   public List<ContentValues> getCommodityInfo() 
   {
      return firstNameMap;
   }
   
   
   public void setCommodityInfo(List<ContentValues> commodityInfoMap) 
   {
      this.firstNameMap = commodityInfoMap;
   }
      
   
   public void setCommodityDetail(List<ContentValues> commodityInfo) 
   {
      this.commodityInfo = commodityInfo;
   }
   
   
   public List<ContentValues> getCommodityDetail() 
   {
      return commodityInfo;
   }
}
