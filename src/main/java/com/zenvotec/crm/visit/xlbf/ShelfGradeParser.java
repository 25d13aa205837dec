/*
 * Turns a shelf-grade reply message into a ShelfGradeInfo and caches its grade rows in the
 * glj_temp_shelfgrade table. parser checks the message type, reads the body and builds
 * ShelfGradeForm entries. It passes them, with the ka and shop ids, to saveDatatoDB, which upserts
 * each row, and then attaches paging and extern data. parser stores the database handle in a field
 * for saveDatatoDB, so saveDatatoDB works only after parser has set it.
 */
package com.zenvotec.crm.visit.xlbf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.basicinfo.ExternData;
import com.zenvotec.crm.basicinfo.ResultNo;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShelfGradeParser {

	private SQLiteDatabase sqLiteDatabase = null;

	public ShelfGradeInfo parser(JSONObject commandMsg,
			SQLiteDatabase sqLiteDatabase, int kaId, int shopId)
			throws Exception {
		this.sqLiteDatabase = sqLiteDatabase;
		ShelfGradeInfo data = null;
		// Returns null for any message type other than the shelf-grade ack. When the ack type is
		// not 1, the returned info has only the ack type set.
		String command = commandMsg.optString("T");

		if (command.equals("Dn_GLJ_QueryShelfGradeAck")) {
			JSONObject jsonShelf = commandMsg.optJSONObject("B");//BODY

			data = new ShelfGradeInfo();
			int ackTpye = jsonShelf.optInt("AckType");
			data.setAckType(ackTpye);
			if (ackTpye == 1) {
				JSONArray mJsonForm = jsonShelf.getJSONArray("Form");
				if (mJsonForm != null) {
					ShelfGradeForm entity = null;
					JSONObject jsonShelfForm = null;
					ArrayList<ShelfGradeForm> list = new ArrayList<ShelfGradeForm>();
					for (int i = 0; i < mJsonForm.length(); i++) {
						entity = new ShelfGradeForm();
						jsonShelfForm = mJsonForm.getJSONObject(i);
						// getInt and getString throw when a field is missing, so one incomplete
						// form aborts the whole parse before any row is saved.
						entity.setSort(jsonShelfForm.getInt("Index"));
						entity.setContent(jsonShelfForm.getString("Content"));
						entity.setScore(jsonShelfForm.getString("Score"));
						entity.setExecutionId(jsonShelfForm.getInt("ExecutionID"));
						list.add(entity);
					}

					// 保存临时数据库
					saveDatatoDB(list, kaId, shopId);
					data.setForms(list);
				}
				ResultNo resultNo = new ResultNo();
				resultNo.setBeginNo(jsonShelf.optJSONObject("ResultNo").optInt("BeginNo"));
				resultNo.setEndNo(jsonShelf.optJSONObject("ResultNo").optInt("EndNo"));
				data.setResultNo(resultNo);
				ExternData externData = new ExternData();
				externData.setTotal(jsonShelf.optJSONObject("ExternData").optInt("Total"));
				externData.setTimeVersion(jsonShelf.optJSONObject("ExternData").optString("TimeVersion"));
				data.setExternData(externData);

			} 
		} 

		return data;
	}

	private void saveDatatoDB(ArrayList<ShelfGradeForm> list, int kaId, int shopId) {
		String condition = null;
		String[] args = null;
		if (list.size() > 0) {
			int iLen = list.size();
			int executionid = 0;
			// One ContentValues is reused across rows; this works because every iteration
			// overwrites all six keys before writing.
			ContentValues cValues = new ContentValues();
			int sort = 0;
			for (int j = 0; j < iLen; j++) {
				sort = list.get(j).getSort();
				executionid = list.get(j).getExecutionId();
				cValues.put("sort", sort);
				cValues.put("content", list.get(j).getContent());
				cValues.put("score", list.get(j).getScore());
				cValues.put("executionid", executionid);
				cValues.put("kaid", kaId);
				cValues.put("shopId", shopId);
				//按执行ID，终端ID，序号匹配记录
				condition = "executionid=? and shopId=? and sort=?";
				args = new String[] {
						String.valueOf(executionid),
						String.valueOf(shopId),
						String.valueOf(sort)
						};
				if (BaseInfoReferUtil.isExistByCondition(sqLiteDatabase, "glj_temp_shelfgrade",
						condition, args)) {
					Database.update(sqLiteDatabase, "glj_temp_shelfgrade", cValues,
							condition, args);
				} else {
					Database.insert(sqLiteDatabase, "glj_temp_shelfgrade", cValues);
				}
			}
		}
	}

}
