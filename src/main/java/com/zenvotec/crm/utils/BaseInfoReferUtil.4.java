package com.zenvotec.crm.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.visit.VisitDataInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfoReferUtil {
	
	/** 获取Excute辅助陈列*/
	private static void setDisplayExecuteString(SQLiteDatabase mSQLiteDatabase, int shopID, VisitDataInfo info) {
		StringBuffer toolDisplay = new StringBuffer();
		// toolDisplay is set to the "objid,photoids;..." string from photoid_msg, and any earlier
		// value is overwritten.
		String strPhotoId = getPhotoIdAndObjId(mSQLiteDatabase, 
				shopID, PhotoType.XLBF_GLJ_ZXGJCL_ZXQ.ordinal(), info.visitType, info.getStartTime());
		toolDisplay.append(strPhotoId);
		info.toolDisplay = toolDisplay.toString();
	}
	
	/**Excute陈列, add新增轮询*/
	private static void setAddDisplayExecuteObj(SQLiteDatabase mSQLiteDatabase, int shopID, VisitDataInfo info) {
		// 新增陈列列表
		StringBuilder tabStr = new StringBuilder();
		// ShopID is joined into the SQL text, while the visit time is passed as a bound argument.
		Cursor cursor = mSQLiteDatabase.query(true, "glj_work_sr_adddisplay",
				null, "ShopID = " + shopID + " and VisitTime=?", new String[]{info.getStartTime()}, null, null, null, null);
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				JSONArray subArray = new JSONArray();
				try {
					int nDisplayId = cursor.getInt(cursor.getColumnIndex("DisplayID"));
					int nDisplayType = cursor.getInt(cursor.getColumnIndex("DisplayType"));
					String strName = cursor.getString(cursor.getColumnIndex("Name"));
					String StartTime = cursor.getString(cursor.getColumnIndex("BeginTime"));
					String EndTime = cursor.getString(cursor.getColumnIndex("EndTime"));
					String strPhotoID = cursor.getString(cursor.getColumnIndex("PhotoIDs"));
					String strQuestion = cursor.getString(cursor.getColumnIndex("question"));
					String strInputData = "";
					String strInputValueType = "";
					String strQuestionId = "";
					if (!TextUtils.isEmpty(strQuestion)) {
						try {
							JSONArray jsonArray = new JSONArray(strQuestion);
							if (jsonArray != null && jsonArray.length() > 0) {
								// The raw column text is replaced only when the JSON array has
								// items. If parsing fails, strQuestion keeps the raw text and the
								// other three strings stay empty.
								strQuestion = "";
								final String split = "#$";
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									String dataName = jsonObject.optString("DataItemName");
									String dataInputData = jsonObject.optString("InputData");
									int dataItemValueType = jsonObject.optInt("DataItemValueType");
									int dataItemId = jsonObject.optInt("DataItemId");
									// The last item gets no "#$" after it. For example, items "A"
									// and "B" give "A#$B", and likewise for the data, type and ID
									// strings.
									if (i == jsonArray.length() - 1) {
										strQuestion += dataName;
										strInputData += dataInputData; 
										strInputValueType += dataItemValueType;
										strQuestionId += dataItemId;
									} else {
										strQuestion += (dataName + split);
										strInputData += (dataInputData + split); 
										strInputValueType += (dataItemValueType + split);
										strQuestionId += (dataItemId + split);
									}
								} // end for{...}
							} // end if{...}
						} catch (JSONException e) {
							e.printStackTrace();
						} // end try-catch{...}
					} // end if {...}
					String scanResult = cursor.getString(cursor.getColumnIndex("scanResult"));
					// A positive DisplayID goes into the flat toolDisplay string. A negative one
					// goes into the addToolDisplay JSON array. A DisplayID of zero is dropped from
					// both.
					if (nDisplayId > 0) {
						tabStr.append(nDisplayId);
						tabStr.append(",");
						if (strPhotoID == null) {
							strPhotoID = "";
						} else {
							// Photo IDs are stored with ';' between them, but in toolDisplay ';'
							// ends an entry and ',' ends a field, so they are rejoined with '|'.
							// For example, "12;13" becomes "12|13".
							strPhotoID = strPhotoID.replace(';', '|');
						}
						tabStr.append(strPhotoID);
						tabStr.append(",");
						// The string form carries the names, input data and value types. It does
						// not carry the question IDs or the scan result, which only the JSON form
						// keeps.
						tabStr.append(strQuestion);
						tabStr.append(",");
						tabStr.append(strInputData);
						tabStr.append(",");
						tabStr.append(strInputValueType);
						tabStr.append(";");
					} else if (nDisplayId < 0){
						if (strName == null) {
							strName = "";
						}
						// Slots 0 to 9 are fixed positions, and each null becomes "" so that every
						// slot is filled.
						subArray.put(0, strName);					// 陈列名称
						subArray.put(1, nDisplayType);              // 陈列类型
						if (StartTime == null) {
							StartTime = "";
						}
						subArray.put(2, StartTime);					// 开始时间
						if (EndTime == null) {
							EndTime = "";
						}
						subArray.put(3, EndTime);					// 结束时间
						if (strPhotoID == null) {
							strPhotoID = "";
						}
						subArray.put(4, strPhotoID);					// 照片ID
						if (strQuestion == null) {
							strQuestion = "";
						}
						subArray.put(5, strQuestion);					// 问题选项
						if (strInputData == null) {
							strInputData = "";
						}
						subArray.put(6, strInputData);					// 输入数据
						if (strInputValueType == null) {
							strInputValueType = "";
						}
						subArray.put(7, strInputValueType);				// 输入类型
						if (strQuestionId == null) {
							strQuestionId = "";
						}
						subArray.put(8, strQuestionId);					// 问题ID
						if (scanResult == null) {
							scanResult = "";
						}
						subArray.put(9, scanResult);					// 二维码扫描结果
						info.addToolDisplay.put(subArray);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} // end try-catch(){...}
			} while (cursor.moveToNext()); // end do{...}
		} // end if {...}
		// The cursor is closed whether or not any rows were read.
		if (cursor != null) {
			cursor.close();
		} // end if {...}
		if (tabStr.length() > 0) {
			// This drops the ';' left after the last entry. For example, rows with IDs 3 and 5
			// give "3,p1|p2,q,d,t;5,p3,q,d,t".
			info.toolDisplay = tabStr.substring(0, tabStr.length() - 1);
		}// end if {...}
	}
	
	/**获取货架外陈列*/
	private static void setShelfOutDisplayObj(SQLiteDatabase mSQLiteDatabase, int shopID, VisitDataInfo info) {
		// 货架外陈列列表
		Cursor cursor = mSQLiteDatabase.query(true, "glj_work_zgin_shelfout",
				null, "ShopID=? and visittime=?", new String[]{String.valueOf(shopID), info.getStartTime()},
				null, null, null, null);
		PicSumInfo picinfo = new PicSumInfo();
		picinfo.setEventFlag(shopID);
		picinfo.setPicType(PhotoType.GLJ_HJWCLZXQK.ordinal());
		// The visit type comes from Global, not from info. The photo query below does not filter
		// on it.
		picinfo.setVisitType(Global.G.getVisitType().ordinal());
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				JSONArray subArray = new JSONArray();
				try {
					String strShelfDisplayTypeName = cursor.getString(cursor.getColumnIndex("displaytypename"));
					if (strShelfDisplayTypeName == null) {
						strShelfDisplayTypeName = "";
					}
					subArray.put(0, strShelfDisplayTypeName);					// 陈列类型名称
					
					int nDisplayType = cursor.getInt(cursor.getColumnIndex("displaytypeId"));
					subArray.put(1, nDisplayType);								// 陈列类型ID
					
					String strShelfPlaceName = cursor.getString(cursor.getColumnIndex("toothpastedisplay"));
					if (strShelfPlaceName == null) {
						strShelfPlaceName = "";
					}
					subArray.put(2, strShelfPlaceName);							// 牙膏陈列	
					
					String strShelfDisplayContent = cursor.getString(cursor.getColumnIndex("skucontents"));
					if (strShelfDisplayContent == null) {
						strShelfDisplayContent = "";
					}
					subArray.put(3, strShelfDisplayContent); 					// SKU内容
					
					String strShelfPopId = cursor.getString(cursor.getColumnIndex("toothbrushdisplay"));
					if (strShelfPopId == null) {
						strShelfPopId = "";
					}
					subArray.put(4, strShelfPopId);          					// 牙刷陈列
					
					String strShelfDisplayPicId = cursor.getString(cursor.getColumnIndex("waterdisplay"));
					if (strShelfDisplayPicId == null) {
						strShelfDisplayPicId = "";
					}
					subArray.put(5, strShelfDisplayPicId);						// 水陈列

					int fullToothLay = cursor.getInt(cursor.getColumnIndex("isfulltooth"));
					subArray.put(6, fullToothLay);								// 全齿排面
					int borderToothLay = cursor.getInt(cursor.getColumnIndex("isbordertooth"));
					subArray.put(7, borderToothLay);							// 边齿排面
					
					int nSort = cursor.getInt(cursor.getColumnIndex("sort"));
					// The same picinfo is reused for every row, so objid and otherid must be set
					// again before each photo lookup.
					picinfo.setObjId(nDisplayType);
					picinfo.setOtherId(nSort);
					String strPhotoID = BaseInfoReferUtil.getNewProcotolPhotoId(mSQLiteDatabase, picinfo, info.getStartTime());
					if (strPhotoID == null) {
						strPhotoID = "";
					}
					subArray.put(8, strPhotoID); // 多张照片
				} catch (JSONException e) {
					e.printStackTrace();
				}// end try-catch(){...}
				// This is outside the try block, so a row whose puts failed is still appended,
				// possibly only partly filled.
				info.shelfOutDisplay.put(subArray);
			} while (cursor.moveToNext());// end do{...}
		}// end if{...}
		if (cursor != null) {
			cursor.close();
		} // end if {...}
	}
	
	/**获取货架摆放*/
	private static void setShelfOutDisplayOtherObj(SQLiteDatabase mSQLiteDatabase, int shopID, VisitDataInfo info) {
		// 货架摆放列表
		Cursor cursor = mSQLiteDatabase.query(true, "glj_work_inner_shelfout",
				null, "ShopID=? and visittime=?", new String[]{String.valueOf(shopID), info.getStartTime()}, 
				null, null, null, null);
		PicSumInfo picinfo = new PicSumInfo();
		picinfo.setEventFlag(shopID);
		// This uses the same picture type as the shelf-out display. The rows are told apart only
		// by objid (factory ID here, display type there) and by sort.
		picinfo.setPicType(PhotoType.GLJ_HJWCLZXQK.ordinal());
		picinfo.setVisitType(Global.G.getVisitType().ordinal());
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				JSONArray subArray = new JSONArray();
				try {
					// 表名称	       显示内容
					// factoryid    厂家ID
					// factoryname	厂家名
					int factoryID =	cursor.getInt(cursor.getColumnIndex("factoryid"));
					String factoryname	= cursor.getString(cursor.getColumnIndex("factoryname"));
					String factory = factoryID + "," + (factoryname == null ? "" : factoryname);
					// typeID	        陈列类型ID
					// 注意:货架摆放的  displaytypeId 为陈列类型
					int typeID = cursor.getInt(cursor.getColumnIndex("displaytypeId"));
					String typeName	= cursor.getString(cursor.getColumnIndex("displaytypename"));
					String type = typeID + "," + (typeName == null ? "" : typeName);
					String tpArea =	cursor.getString(cursor.getColumnIndex("tparea"));
					String gljArea = cursor.getString(cursor.getColumnIndex("tbarea"));
					int nSort = cursor.getInt(cursor.getColumnIndex("sort"));
					// The photo lookup matches on factoryID and sort, the same pair that objid and
					// otherid hold when the photos are saved.
					picinfo.setObjId(factoryID);
					picinfo.setOtherId(nSort);
					String strPhotoID = BaseInfoReferUtil.getNewProcotolPhotoId(mSQLiteDatabase, picinfo, info.getStartTime());
					// 厂家，陈列类型，tparea，tbarea，照片ID
					subArray.put(0, factory);
					subArray.put(1, type);
					subArray.put(2, (tpArea == null ? "" : tpArea));
					subArray.put(3, (gljArea == null ? "" : gljArea));
					subArray.put(4, (strPhotoID == null ? "" : strPhotoID));
				} catch (JSONException e) {
					e.printStackTrace();
				} // end try-catch{...}
				// As in the shelf-out case, a row is appended even if a put failed partway
				// through.
				info.carsaleReturnCommodity.put(subArray);
			} while (cursor.moveToNext());
		}// end if{...}
		if (cursor != null) {
			cursor.close();
		}// end if{...}
	}

	/**
	 * This ignores otherid, so it matches photos of every otherid for this event, type, object and
	 * visit time.
	 */
	public static String getNewProcotolPhotoId(SQLiteDatabase mSQLiteDatabase, int eventflag, int type, int objid, String visittime) {
		Cursor cursor;
		String ret = "";
		cursor = mSQLiteDatabase.query(true, "table_photo_msg", null, "eventflag=" + eventflag+" and pictype=" + type + " and objid=" + objid+" and visittime=?",
				new String[]{visittime}, null, null, null, null);
	    if(cursor != null && cursor.getCount()>0) {
	    	cursor.moveToFirst();
	    	do {
	    		ret = ret + cursor.getString(cursor.getColumnIndex("uploadid"))+";";
	    	}while(cursor.moveToNext());
	    	if(ret.length()>0) {
	        	ret = ret.substring(0, ret.length()-1); //输入的内容应去掉最后一个";"
	    	}
	    }
	    if(cursor != null) {
	    	cursor.close();
	    }
		return ret;
	}
	
	/**
	 * Like the overload above, but it also matches otherid. It returns "" when nothing matches,
	 * otherwise the uploadid values joined by ';', for example "u1;u2".
	 */
	public static String getNewProcotolPhotoId(SQLiteDatabase mSQLiteDatabase, PicSumInfo picSum , String visittime) {
		Cursor cursor;
		String ret = "";
		cursor = mSQLiteDatabase.query(true, "table_photo_msg", null, "eventflag=" + picSum.getEventFlag() + " and pictype=" + picSum.getPicType() + " and objid=" + picSum.getObjId() + " and otherid=" + picSum.getOtherId() + " and visittime=?",
				new String[]{visittime}, null, null, null, null);
	    if(cursor != null && cursor.getCount()>0) {
	    	cursor.moveToFirst();
	    	do {
	    		ret = ret + cursor.getString(cursor.getColumnIndex("uploadid"))+";";
	    	} while(cursor.moveToNext());
	    	if(ret.length()>0) {
	        	ret = ret.substring(0, ret.length()-1); //输入的内容应去掉最后一个";"
	    	}
	    }
	    if(cursor != null) {
	    	cursor.close();
	    }
		return ret;
	}
	
	/**
	 * Each matching photo is removed by its photoid, both through PhotoUtil and from
	 * table_photo_msg.
	 */
	public static void delPhotos(SQLiteDatabase mSQLiteDatabase, PicSumInfo picSum , String visittime) {
		Cursor cursor;
		Database db = new Database();
		cursor = mSQLiteDatabase.query(true, "table_photo_msg", null, "eventflag=" + picSum.getEventFlag() + " and pictype=" + picSum.getPicType()+" and objid=" + picSum.getObjId()+" and otherid=" + picSum.getOtherId()+" and visittime=?",
				new String[]{visittime}, null, null, null, null);
	    if(null != cursor && cursor.getCount() > 0) {
	    	cursor.moveToFirst();
	    	do {
            	int photoID = cursor.getInt(cursor.getColumnIndex("photoid"));
            	PhotoUtil.deletePhoto(photoID);
            	db.DeleteDataByCondition(mSQLiteDatabase, "table_photo_msg", "photoid", photoID);
	    	} while(cursor.moveToNext());
	    }
	    if(cursor != null) {
	    	cursor.close();
	    }
	}
	
	public static void delPhotos(SQLiteDatabase mSQLiteDatabase, int eventflag, int type, int objid, String visittime) {
		Cursor cursor;
		Database db = new Database();
		// 从数据库中取出
		cursor = mSQLiteDatabase.query(true, "table_photo_msg", null, "eventflag=" + eventflag+" and pictype=" + type + " and objid=" + objid+" and visittime=?",
				new String[]{visittime}, null, null, null, null);
	    if(cursor != null && cursor.getCount()>0) {
	    	cursor.moveToFirst();
	    	do {
            	int photoID = cursor.getInt(cursor.getColumnIndex("photoid"));
            	PhotoUtil.deletePhoto(photoID);
            	db.DeleteDataByCondition(mSQLiteDatabase, "table_photo_msg", "photoid", photoID);
	    	}while(cursor.moveToNext());
	    }
	    if(cursor != null) {
	    	cursor.close();
	    }
	}
	
	/**
	 * This ignores objid and otherid, so it deletes every photo of this type for the event and
	 * visit time.
	 */
	public static void delPhotos(SQLiteDatabase mSQLiteDatabase, int eventflag, int type, String visittime) {
		Cursor cursor;
		Database db = new Database();
		cursor = mSQLiteDatabase.query(true, "table_photo_msg", null, "eventflag=" + eventflag+" and pictype=" + type +" and visittime=?",
				new String[]{visittime}, null, null, null, null);
	    if(cursor != null && cursor.getCount() > 0) {
	    	cursor.moveToFirst();
	    	do {
            	int photoID = cursor.getInt(cursor.getColumnIndex("photoid"));
            	PhotoUtil.deletePhoto(photoID);
            	db.DeleteDataByCondition(mSQLiteDatabase, "table_photo_msg", "photoid", photoID);
	    	} while(cursor.moveToNext());
	    }
	    if(cursor != null) {
	    	cursor.close();
	    }
	}
	
	public static void savePhotoIds(SQLiteDatabase db, PicSumInfo picSum, String photoids, String visittime) {
		ContentValues cv = new ContentValues();
		cv.put("event_flag", picSum.getEventFlag());
		cv.put("photoids", photoids);
		cv.put("phototype", picSum.getPicType());
		cv.put("visittype", picSum.getVisitType());
		cv.put("objid", picSum.getObjId());
		cv.put("otherid", picSum.getOtherId());
		cv.put("visittime", visittime);
		new Database().AddData(db, cv, "photoid_msg");
	}
	
	/** 保存照片ID*/
	public static void savePhotoIds(SQLiteDatabase db, int eventflag, int type, int visittype, String photoids, int id, String visittime) {
		ContentValues cv = new ContentValues();
		cv.put("event_flag", eventflag);
		cv.put("photoids", photoids);
		cv.put("phototype", type);
		cv.put("visittype", visittype);
		cv.put("objid", id);
		cv.put("visittime", visittime);
		new Database().AddData(db, cv, "photoid_msg");
	}
	
	public static void savaPhotoLoginUrl(SQLiteDatabase db, String strUploadId, String loginUrl) {
		ContentValues cv = new ContentValues();
		cv.put("loginurl", loginUrl);
		Database dbTemp = new Database();
		// This updates every row that carries this uploadid.
		dbTemp.UpData(db, cv, "table_photo_msg", "uploadid", strUploadId);
	}
	
	public static String getPhotoLoginUrlById(SQLiteDatabase db, String strUpLoadId) {
		Cursor cursor;
		String ret = "";
		// 从数据库中取出
		cursor = db.query(true, "table_photo_msg", null, "uploadid =? ",
				new String[] {strUpLoadId}, null, null, null, null);
	    if(cursor != null && cursor.getCount()>0) {
	       	cursor.moveToFirst();
	       	// Only the first match is read. The result is "" when there is no row and null when
	       	// the column is NULL.
	       	ret = cursor.getString(cursor.getColumnIndex("loginurl"));
	    }
	    if (cursor != null) {
	    	cursor.close();
	    }
	    return ret;
	}
	/**获取照片ID*/
	public static String getProcotolPhotoId(SQLiteDatabase mSQLiteDatabase, int eventflag, int type, int visittype, String visittime) {
		Cursor cursor;
		String ret = "";
		cursor = mSQLiteDatabase.query(true, "photoid_msg", null, "event_flag=" + eventflag+" and phototype=" + type + " and visittime=?",
				new String[]{visittime}, null, null, null, null);
	    if(cursor != null && cursor.getCount()>0) {
	    	cursor.moveToFirst();
	    	do {
	    		ret = ret + cursor.getString(cursor.getColumnIndex("photoids"))+";";
	    	}while(cursor.moveToNext());
	    	if(ret.length()>0) {
	        	ret = ret.substring(0, ret.length()-1); //输入的内容应去掉最后一个";"
	    	}
	    }
	    if(cursor != null) {
	    	cursor.close();
	    }
		return ret;
	}   
	/**获取辅助照片ID和objId*/
	public static String getPhotoIdAndObjId(SQLiteDatabase mSQLiteDatabase, int eventflag, int type, int visittype, String visittime) {
		Cursor cursor;
		String ret = "";
		StringBuffer tmpStr = new StringBuffer();
		cursor = mSQLiteDatabase.query(true, "photoid_msg", null, "event_flag=" + eventflag+" and phototype=" + type + " and visittime=?",
				new String[]{visittime}, null, null, null, null);
	    if(cursor != null && cursor.getCount()>0) {
	    	cursor.moveToFirst();
	    	do {
	    		int objId = cursor.getInt(cursor.getColumnIndex("objid"));
	    		String photoIds = cursor.getString(cursor.getColumnIndex("photoids"));
	    		tmpStr.append(objId);
	    		tmpStr.append(",");
	    		tmpStr.append(photoIds.replace(';', '|'));
	    		tmpStr.append(";");
	    	} while (cursor.moveToNext());
	    	ret = tmpStr.toString();
	    	if(ret.length()>0) {
	        	ret = ret.substring(0, ret.length()-1); //输入的内容应去掉最后一个";"
	    	}
	    }
	    if(cursor != null) {
	    	cursor.close();
	    }
		return ret;
	}
	/**获取指定objid的照片ID*/
	public static String getProcotolPhotoId(SQLiteDatabase mSQLiteDatabase, int eventflag, int type, String visittime, int serialnumber) {
		Cursor cursor;
		String ret = "";
		cursor = mSQLiteDatabase.query(true, "photoid_msg", null, "event_flag=" + eventflag+" and phototype=" + type + " and objid=" + serialnumber+" and visittime=?",
				new String[]{visittime}, null, null, null, null);
	    if(cursor != null && cursor.getCount()>0) {
	    	cursor.moveToFirst();
	    	ret = ret + cursor.getString(cursor.getColumnIndex("photoids"));
	    }
	    if(cursor != null) {
	    	cursor.close();
	    }
		return ret;
	} 
	
	public static String getProcotolPhotoId(SQLiteDatabase mSQLiteDatabase, PicSumInfo picSum , String visittime) {
		String ret = "";
		String selection = "eventflag=" + picSum.getEventFlag() +
				" and pictype=" + picSum.getPicType() + " and objid=" + picSum.getObjId() +
				" and otherid=" + picSum.getOtherId() + " and visittime=?";
		String[] selectionArgs = new String[] {visittime};
		// An empty visit time drops the time filter, so photos from all visits with these IDs
		// match.
		if (TextUtils.isEmpty(visittime)) {
			selection = "eventflag=" + picSum.getEventFlag() +
					" and pictype=" + picSum.getPicType() + " and objid=" + picSum.getObjId() +
					" and otherid=" + picSum.getOtherId();
			selectionArgs = null;
		}
		Cursor cursor = mSQLiteDatabase.query(true, "table_photo_msg", null, selection,
		selectionArgs, null, null, null, null);
	    if(cursor != null && cursor.getCount()>0) {
	    	cursor.moveToFirst();
	    	do {
	    		String uploadID =cursor.getString(cursor.getColumnIndex("uploadid"));
	    		// Empty upload IDs are skipped. A ';' follows each kept ID unless its row is the
	    		// cursor's last.
	    		if(!TextUtils.isEmpty(uploadID )){
	    			ret = ret + uploadID;
	    			if(!cursor.isLast())
	    				ret +=";";
	    		}
	    	}while(cursor.moveToNext());
	    }
	    if(cursor != null) {
	    	cursor.close();
	    }
		return ret;
	}
}
