// Stand-in for LitePal's Connector: hands out the app's main database (as its framework opens it), having first created the tables of the app's models, as LitePal does from litepal.xml on first use.
package org.litepal.tablemanager;

import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.framework.db.Database;

import org.litepal.crud.DataSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class Connector {
	/** The app's model classes, as litepal.xml's mapping list would name them; one not in the build is skipped. */
	private static final String[] MODELS = {
		"com.zenvotec.crm.basicinfo.FormAbnormalVisitShop",
		"com.zenvotec.crm.basicinfo.FormChannelExternal",
		"com.zenvotec.crm.basicinfo.FormFranchiserCommodity",
		"com.zenvotec.crm.basicinfo.FormKACommodity",
		"com.zenvotec.crm.basicinfo.FormPromotionInfo",
		"com.zenvotec.crm.basicinfo.FormPropertyInfo",
		"com.zenvotec.crm.basicinfo.FormShopDetailScheme",
		"com.zenvotec.crm.basicinfo.FormStockoutInfo",
		"com.zenvotec.crm.carsale.allocation.WorkAllocation",
		"com.zenvotec.crm.database.BackCommodity",
		"com.zenvotec.crm.database.UploadInstanceData",
		"com.zenvotec.crm.database.VisitStatus",
		"com.zenvotec.crm.database.WorkAdviceOrder",
		"com.zenvotec.crm.database.WorkCarSaleStock",
		"com.zenvotec.crm.database.WorkCheckStore",
		"com.zenvotec.crm.database.WorkCompetitionRecord",
		"com.zenvotec.crm.database.WorkDefinedCheckMaterial",
		"com.zenvotec.crm.database.WorkDefinedUseMaterial",
		"com.zenvotec.crm.database.WorkDisplayCheck",
		"com.zenvotec.crm.database.WorkGiftsOrder",
		"com.zenvotec.crm.database.WorkPhoneStatus",
		"com.zenvotec.crm.database.WorkPhotoMsg",
		"com.zenvotec.crm.database.WorkProductDisplay",
		"com.zenvotec.crm.database.WorkRecentQuery",
		"com.zenvotec.crm.database.WorkShopAdvancePaid",
		"com.zenvotec.crm.database.WorkShopISP",
		"com.zenvotec.crm.database.WorkShopSalerRecord",
		"com.zenvotec.crm.database.WorkSign",
		"com.zenvotec.crm.database.WorkTempShop",
		"com.zenvotec.crm.database.WorkVisitStatus",
		"com.zenvotec.crm.declareapprove.DnGroupAttendance",
		"com.zenvotec.crm.gm.backcommodityquery.WorkBackChangeCommodity",
		"com.zenvotec.crm.gm.devicemaintain.WorkDeviceMaintain",
		"com.zenvotec.crm.shopmanage.AddNewShopInfo",
		"com.zenvotec.crm.visit.WorkLyCalculator",
		"com.zenvotec.crm.visit.WorkVisitOther",
		"com.zenvotec.crm.visit.carsale.WorkCarDeliveryContent",
		"com.zenvotec.crm.visit.commodityManage.WorkCommodityManage",
		"com.zenvotec.crm.visit.managercheck.WorkFleeingGoods",
		"com.zenvotec.crm.visit.promotioncase.FormPurchasedCommodity",
		"com.zenvotec.crm.workingstatus.FormWorkPointTime",
	};

	/** The database the tables were made in; another one (reopened) gets them made again. */
	private static SQLiteDatabase sPrepared;

	public static synchronized SQLiteDatabase getDatabase() {
		SQLiteDatabase db = Database.getInstance().openSQLiteDatabase();
		if (db != null && db != sPrepared) {
			for (String name : MODELS) {
				Class<?> model;
				try {
					model = Class.forName(name);
				} catch (ClassNotFoundException e) {
					continue;
				}
				if (DataSupport.class.isAssignableFrom(model)) {
					createTable(db, model);
				}
			}
			sPrepared = db;
		}
		return db;
	}

	public static String tableName(Class<?> modelClass) {
		return modelClass.getSimpleName();
	}

	/** The non-static, non-transient fields of the class and its superclasses below DataSupport. */
	public static List<Field> columnFields(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()
						&& columnType(f.getType()) != null) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	/** SQLite type of a field type, or null for a type that is not stored. */
	private static String columnType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == boolean.class || type == Boolean.class) {
			return "integer";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "real";
		}
		if (type == String.class || type == char.class || type == Character.class) {
			return "text";
		}
		return null;
	}

	/**
	 * Creates the model's table when it is missing: id integer primary key autoincrement, then one
	 * lower-case column per stored field.
	 */
	private static void createTable(SQLiteDatabase db, Class<?> modelClass) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(tableName(modelClass)).append(" (id integer primary key autoincrement");
		for (Field f : columnFields(modelClass)) {
			if (!f.getName().equalsIgnoreCase("id")) {
				sql.append(", ").append(f.getName().toLowerCase()).append(' ').append(columnType(f.getType()));
			}
		}
		sql.append(")");
		db.execSQL(sql.toString());
	}
}
