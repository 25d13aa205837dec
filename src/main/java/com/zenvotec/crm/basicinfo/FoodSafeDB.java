/*
 * Builds the rows of a food-safety grid from a SQLite table of items and the answers kept by
 * FoodSafeItemDB. For each item it fetches the value recorded under the visit id from PrefsSys and
 * the given step, then fills three parallel output lists of cell texts, cell types and item ids
 * that stay index-aligned row by row.
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.FoodSafeItemDB;
import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;

public class FoodSafeDB extends DBTableManager {
	public static final String TABLE_BASIC_FOODSAFE = "table_basic_foodsafe";
	private static FoodSafeDB mInstance = null;

	public final static String CREATE_TABLE_BASIC_FOODSAFE = "CREATE TABLE  IF NOT EXISTS table_basic_foodsafe (_id INTEGER PRIMARY KEY,flag INTEGER,id INTEGER,item TEXT)";

	public interface AckFoodSafeColumns extends BaseColumns {
		public static final String TABLE_ID			= "id";
		public static final String TABLE_FLAG		= "flag";
		public static final String TABLE_ITEM		= "item";
	}

	public static FoodSafeDB getInstance() {
		if (null == mInstance) {
			mInstance = new FoodSafeDB();
		}
		return mInstance;
	}

	/**
	 * Only the shared instance is dropped; the database handle is left as it is.
	 */
	public void clearInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	public void getFoodSafeInfo(ArrayList<ArrayList<String>> mTableData,
			ArrayList<Integer> recIds, int mStepId,
			ArrayList<ArrayList<Integer>> tableTypesData) {
		int 				recIdIdx;
		String 				foodSafeValue;
		// DISTINCT over all columns, including the unique _id, keeps every row; with no order
		// clause the rows come in the order SQLite returns them.
		boolean 			distinct 	= true;
    	String 				selection 	= null;
    	String[] 			area_type_args 	= null;
    	String 				orderby 	= null;
    	String 				groupBy 	= null;
    	String 				having 		= null;
    	String 				limit 		= null;
		Cursor				cur			= null;
		ArrayList<String> 	dataArray	= null;
		ArrayList<Integer> 	typesArray	= null;

		cur = mSQLiteDatabase.query(distinct, TABLE_BASIC_FOODSAFE, null,
				selection, area_type_args, groupBy, having, orderby, limit);
		// The lists are cleared before the emptiness check, so an empty table leaves them empty.
		mTableData.clear();
		recIds.clear();
		tableTypesData.clear();
		
		if (null != cur && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				dataArray		= new ArrayList<String>();
				typesArray		= new ArrayList<Integer>();
				
				recIdIdx = cur.getColumnIndex(AckFoodSafeColumns.TABLE_ID);
				int id = cur.getInt(recIdIdx);
				
				recIdIdx = cur.getColumnIndex(AckFoodSafeColumns.TABLE_ITEM);
				String item = cur.getString(recIdIdx);
				
				foodSafeValue = FoodSafeItemDB.getInstance().getFoodSafeValue(PrefsSys.getVisitId(), mStepId, id);
				
				// Each row has four cells: the item text with type 0, then one cell for each of
				// the three values; the cell matching the stored value holds the selection
				// drawable id as a decimal string with type 1, the others are empty with type 0.
				// Example: stored value 不符合 gives texts [item, "", id, ""] and types [0, 0, 1, 0];
				// any other value leaves all three blank.
				dataArray.add(item);
				typesArray.add(0);

				/*
				 * 符合标识
				 */
				if (foodSafeValue.equals("符合")) {
					dataArray.add(Integer
							.toString(R.drawable.imageview_multi_sel));
					typesArray.add(1);
				} else {
					dataArray.add("");
					typesArray.add(0);
				}

				/*
				 * 不符合标识
				 */
				if (foodSafeValue.equals("不符合")) {
					dataArray.add(Integer
							.toString(R.drawable.imageview_multi_sel));
					typesArray.add(1);
				} else {
					dataArray.add("");
					typesArray.add(0);
				}
				
				/*
				 * 不适用标识
				 */
				if (foodSafeValue.equals("不适用")) {
					dataArray.add(Integer
							.toString(R.drawable.imageview_multi_sel));
					typesArray.add(1);
				} else {
					dataArray.add("");
					typesArray.add(0);
				}
				
				mTableData.add(dataArray);
				tableTypesData.add(typesArray);
				recIds.add(id);
			} while (cur.moveToNext());
		}
		
		if (null != cur)
			cur.close();
	}
}
