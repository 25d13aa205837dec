/*
 * Holds query results as four collections of ContentValues, exposed through setters and getters
 * that store and return the same references. All four fields are transient and are carried through
 * Java serialization only by writeObject and readObject. These two methods must write and read the
 * fields in one fixed order: commodityNameMap, commodityInfo, firstNameMap, commodityDetailMap.
 */
package com.zenvotec.crm.visit.xlbf;

import android.content.ContentValues;
import android.os.Parcel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Serializable result holder. The CommodityInfo accessors use the firstNameMap field, while the
 * commodityInfo field backs the CommodityDetail accessors. The CommodityDetailMap accessors hold
 * each listed commodity's detail rows, under the same key and at the same place as in
 * getCommodityName(). ContentValues is only Parcelable, so the four fields are serialized as one
 * marshalled Parcel.
 */
public class GLJSearchResultForm implements Serializable{

   private transient HashMap<Integer, List<ContentValues>> commodityNameMap;

   private transient List<ContentValues> commodityInfo;

   private transient List<ContentValues> firstNameMap;

   private transient HashMap<Integer, List<ContentValues>> commodityDetailMap;
   
   private void writeObject(ObjectOutputStream out) throws IOException
   {
      // Writes the default state, which here contains no fields because all four are transient, so
      // that defaultReadObject finds the matching stream format.
      out.defaultWriteObject();
      Parcel parcel = Parcel.obtain();
      // A null field is written as a null value and read back as null; the order of these four
      // calls sets the layout that readObject expects.
      parcel.writeValue(commodityNameMap);
      parcel.writeValue(commodityInfo);
      parcel.writeValue(firstNameMap);
      parcel.writeValue(commodityDetailMap);
      // The marshalled bytes go into the stream as one byte array, after which the pooled Parcel
      // is recycled.
      out.writeObject(parcel.marshall());
      parcel.recycle();
   }
   
   @SuppressWarnings("unchecked")
   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
   {
      in.defaultReadObject();
      // Loads the byte array written by writeObject into a freshly obtained Parcel.
      byte[] data = (byte[]) in.readObject();
      Parcel parcel = Parcel.obtain();
      parcel.unmarshall(data, 0, data.length);
      // unmarshall leaves the read position at the end of the data, so it is reset to 0 before
      // reading.
      parcel.setDataPosition(0);
      // The class loader of ContentValues is used to rebuild the nested values, and each cast
      // assumes the type that writeObject wrote at that position.
      commodityNameMap = (HashMap<Integer, List<ContentValues>>) parcel.readValue(ContentValues.class.getClassLoader());
      commodityInfo = (List<ContentValues>) parcel.readValue(ContentValues.class.getClassLoader());
      firstNameMap = (List<ContentValues>) parcel.readValue(ContentValues.class.getClassLoader());
      commodityDetailMap = (HashMap<Integer, List<ContentValues>>) parcel.readValue(ContentValues.class.getClassLoader());
      parcel.recycle();
   }
   
   /**
    * Returns the stored map itself, so changes the caller makes are visible in this object.
    */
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
   
   
   public HashMap<Integer, List<ContentValues>> getCommodityDetailMap()
   {
      return commodityDetailMap;
   }
   
   
   public void setCommodityDetailMap(HashMap<Integer, List<ContentValues>> commodityDetailMap)
   {
      this.commodityDetailMap = commodityDetailMap;
   }
}
