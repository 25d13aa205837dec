/*
 * Decodes a Dn_QueryPromotionerByShopAck reply into a PromotionerByShopInfo and, as a side effect,
 * upserts every promoter into a local table. The flag argument picks the table: 2 writes
 * promotionmanage_msg keyed by promotionId and flag, and any other value writes
 * table_dn_querypromotionerack keyed by id and shopid. The database is kept in a field only so the
 * private save methods can reach it, which means parser sets it before calling them.
 */
package com.zenvotec.crm.visit.mdbf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.basicinfo.ExternData;
import com.zenvotec.crm.basicinfo.ResultNo;
import com.zenvotec.crm.basicinfo.promotioner.PromotionerForm;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionerByShopQueryParser {
	private SQLiteDatabase sqLiteDatabase;
	public PromotionerByShopInfo parser(JSONObject jObjInfo,SQLiteDatabase sqLiteDatabase,int flag)throws Exception{

		this.sqLiteDatabase = sqLiteDatabase;
		PromotionerByShopInfo info = null;
		
		ArrayList<PromotionerForm> forms = new ArrayList<PromotionerForm>();
		PromotionerForm mShopForm;
		
		// A reply with any other "T" value returns null.
		if(jObjInfo.optString("T").equals("Dn_QueryPromotionerByShopAck")){

			JSONObject body = jObjInfo.optJSONObject("B");
			info = new PromotionerByShopInfo();
			int ackType = body.optInt("AckType");
			
			info.setAckType(ackType);
			
			// For any ackType other than 1, the result carries only the ack type.
			if(ackType == 1){
				JSONArray jsonArray = body.getJSONArray("Form");
				if(jsonArray != null){
					// Every key is read with a throwing getter, so one incomplete entry aborts the
					// parse before anything is saved, because saving happens only after the loop.
					for(int i = 0; i < jsonArray.length(); i++){
						mShopForm = new PromotionerForm();
						JSONObject obj = jsonArray.getJSONObject(i);
						mShopForm.setName(obj.getString("Name"));
						mShopForm.setID(obj.getInt("ID"));
						mShopForm.setType(obj.getInt("Type"));
						mShopForm.setShopID(obj.getInt("ShopID"));
						mShopForm.setTel(obj.getString("Tel"));
						mShopForm.setWorkTime(obj.getString("WorkTime"));
						mShopForm.setWorkBeginTime(obj.getString("WorkBeginTime"));
						mShopForm.setWorkEndTime(obj.getString("WorkEndTime"));
						mShopForm.setWorkState(obj.getInt("WorkState"));
						mShopForm.setHasHistoryData(obj.getInt("HasHistoryData"));
						// The flag is stored on each form so that saveDatatoManageMsgDB can use it
						// as part of its key.
						mShopForm.setFlag(flag);
						forms.add(mShopForm);
					}
					if(flag ==2){
						saveDatatoManageMsgDB(forms);
					}
					else{
						saveDatatoDB(forms);
					}
					
					info.setForms(forms);
				}
				
				// Copies the range the server reports back from the request's BeginNo and EndNo.
				ResultNo resultNo = new ResultNo();
				resultNo.setBeginNo(body.optJSONObject("ResultNo").optInt("BeginNo"));
				resultNo.setEndNo(body.optJSONObject("ResultNo").optInt("EndNo"));
				
				info.setResultNo(resultNo);
				
				ExternData externData = new ExternData();
				externData.setTotal(body.optJSONObject("ExternData").optInt("Total"));
				externData.setTimeVersion(body.optJSONObject("ExternData").optString("TimeVersion"));
				info.setExternData(externData);
			}
		}
		return info;
	}
	
	/**
	 * Reuses one ContentValues object, and each pass overwrites every key, so no value carries
	 * over between promoters. A row matching both id and shopid is updated, otherwise one is
	 * inserted. For example, promoter 7 already stored for shop 3 is updated, while promoter 7
	 * arriving for shop 4 becomes a new row.
	 */
	private void saveDatatoDB(ArrayList<PromotionerForm> mShopForms){
		if(mShopForms.size() > 0){
			int size = mShopForms.size();
			ContentValues cv = new ContentValues();
			Database database_promotionerByShopQuery = new Database();
			for(int i = 0; i < size; i++){
				// readtype is always written as 1 for rows saved by this query.
				cv.put("readtype", 1);
				cv.put("id", mShopForms.get(i).getID());
				cv.put("name", mShopForms.get(i).getName());
				cv.put("shopid", mShopForms.get(i).getShopID());
				cv.put("tel", mShopForms.get(i).getTel());
				cv.put("type", mShopForms.get(i).getType());
				cv.put("worktime", mShopForms.get(i).getWorkTime());
				cv.put("starttime", mShopForms.get(i).getWorkBeginTime());
				cv.put("endtime", mShopForms.get(i).getWorkEndTime());
				cv.put("workstate", mShopForms.get(i).getWorkState());
				cv.put("hashistorydata", mShopForms.get(i).getHasHistoryData());
				
				if(BaseInfoReferUtil.isExistby2Id(sqLiteDatabase, "table_dn_querypromotionerack", "id", mShopForms.get(i).getID(), "shopid", mShopForms.get(i).getShopID())){
					database_promotionerByShopQuery.UpData(sqLiteDatabase, cv, "table_dn_querypromotionerack", "id", mShopForms.get(i).getID(), "shopid", mShopForms.get(i).getShopID());
				}else{
					database_promotionerByShopQuery.AddData(sqLiteDatabase, cv, "table_dn_querypromotionerack");
				}
			}
		}
	}
	/**
	 * Same upsert pattern, but keyed on promotionId plus flag, with start_time and end_time as
	 * column names and no worktime column. The same promoter therefore gets a separate row for
	 * each distinct flag value.
	 */
	private void saveDatatoManageMsgDB(ArrayList<PromotionerForm> mShopForms){
		if(mShopForms.size() > 0){
			ContentValues cv = new ContentValues();
			Database database_promotionerByShopQuery = new Database();
			for(int i = 0; i < mShopForms.size(); i++){
				cv.put("name", mShopForms.get(i).getName());
				cv.put("promotionId", mShopForms.get(i).getID());
				cv.put("type", mShopForms.get(i).getType());
				cv.put("shopid", mShopForms.get(i).getShopID());
				cv.put("tel", mShopForms.get(i).getTel());
				cv.put("start_time", mShopForms.get(i).getWorkBeginTime());
				cv.put("end_time", mShopForms.get(i).getWorkEndTime());
				cv.put("workstate", mShopForms.get(i).getWorkState());
				cv.put("hashistorydata", mShopForms.get(i).getHasHistoryData());
				cv.put("flag", mShopForms.get(i).getFlag());
				if(BaseInfoReferUtil.isExistby2Id(sqLiteDatabase, "promotionmanage_msg", "promotionId", mShopForms.get(i).getID(), "flag", mShopForms.get(i).getFlag())){
					database_promotionerByShopQuery.UpData(sqLiteDatabase, cv, "promotionmanage_msg", "promotionId", mShopForms.get(i).getID(), "flag", mShopForms.get(i).getFlag());
				}else{
					database_promotionerByShopQuery.AddData(sqLiteDatabase, cv, "promotionmanage_msg");
				}
			}
		}
	}
}
