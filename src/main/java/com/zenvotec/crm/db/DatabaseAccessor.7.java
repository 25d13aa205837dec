package com.zenvotec.crm.db;

import android.database.sqlite.SQLiteDatabase;
import com.zenvotec.crm.basicinfo.TimeVertionType;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

/**
 * insertTimeVersionToTable is private, so only code inside this class can trigger the seeding. A
 * run costs one existence lookup per type, plus one insert for each type that has no row yet.
 */
public class DatabaseAccessor {
    /**
     * Seeds the table_timeversion table with default rows for each time-version type,
     * inserting a row only when no row with that type number exists yet.
     */
    private void insertTimeVersionToTable(SQLiteDatabase db) {
		// The table name is joined into the SQL text because SQLite binds only values, not
		// identifiers. It is a fixed literal, so nothing outside this method shapes the statement.
		String TABLE_TIMEVERTION = "table_timeversion";
		// The NO key is the enum's ordinal(), which Java takes from a constant's position in the
		// declaration. Rows therefore stay tied to their types only while TimeVertionType keeps
		// its order. For example, if one constant is inserted at position 3, the old row with NO 3
		// now answers for the new constant. Each later type then finds its predecessor's row
		// already present and is skipped, and only the highest ordinal gets a fresh row. New
		// constants keep existing rows aligned only when they are appended last.
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.ROUTE.ordinal())) {
			// NO, name and time are passed as bound arguments, so the name strings need no quoting
			// or escaping. The ordinal is autoboxed into an Integer inside the Object[].
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			// Every type gets the same literal default time. Existing rows are never updated here,
			// so a time already stored for a type survives any number of later runs of this
			// method.
			Object[] obj = {TimeVertionType.ROUTE.ordinal(), "table_dn_queryrouteack",
			                "2000-01-01 00:00:00"};
			// execSQL throws an SQLException when the statement fails, and nothing here catches
			// it. A failure therefore reaches the caller and skips every later block. Whether
			// earlier inserts are kept depends on any transaction the caller holds, since this
			// method opens none.
			db.execSQL(strSql, obj);
		}

		// Each block checks and inserts only its own ordinal, so the blocks do not depend on each
		// other. Their order decides only the order in which missing rows are inserted, not which
		// rows end up present. Each type must appear in exactly one block. A second block with an
		// ordinal already handled would find the row and insert nothing, so its name would never
		// be stored.
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.SHOPITEM.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.SHOPITEM.ordinal(), "table_dn_queryshopitemack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.COMMODITY_SORT.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.COMMODITY_SORT.ordinal(), "table_dn_querycommoditysortack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.BASIC_COMMODITY.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.BASIC_COMMODITY.ordinal(), "table_dn_querybasiccommodityack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.DELIVER.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.DELIVER.ordinal(), "table_dn_querydeliverack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.FRANCHISER.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.FRANCHISER.ordinal(), "table_dn_queryfranchiserack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.CHANNEL_TYPE.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.CHANNEL_TYPE.ordinal(), "table_dn_querychanneltypeack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.CHANNEL.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.CHANNEL.ordinal(), "table_dn_querychannelack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.ITEM.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.ITEM.ordinal(), "table_dn_queryitemack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.KAVISIT.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.KAVISIT.ordinal(), "table_dn_querykavisitack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.PROMOTIONER.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.PROMOTIONER.ordinal(), "table_dn_querypromotionerack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.POLICY_PROMOTION.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.POLICY_PROMOTION.ordinal(), "table_dn_querypolicypromotionack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.COMPETITION.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.COMPETITION.ordinal(), "table_dn_querycompetitionack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.COMPETITION_COMMODITY.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.COMPETITION_COMMODITY.ordinal(), "table_dn_querycompetitioncommodityack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.POLICY_DISPLAY.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.POLICY_DISPLAY.ordinal(), "table_dn_querypolicydisplayack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.POLICY_AWARD.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.POLICY_AWARD.ordinal(), "table_dn_querypolicyawardbarterack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.DISPLAYREGISTE.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.DISPLAYREGISTE.ordinal(), "table_dn_querydisplayregisteack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.SHOP_LINKMAN.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.SHOP_LINKMAN.ordinal(), "table_dn_queryshoplinkmanack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.SHOP_COMMODITY.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.SHOP_COMMODITY.ordinal(), "table_dn_queryshopcommodityack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.FILE.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.FILE.ordinal(), "table_dn_queryfileack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.CALENDAR.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.CALENDAR.ordinal(), "table_dn_querycalendarack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.DISTRICT.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.DISTRICT.ordinal(), "table_dn_querydistrictack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.SHOPSALE.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.SHOPSALE.ordinal(), "table_dn_queryshopsaleack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.SATRAPPLAN.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.SATRAPPLAN.ordinal(), "table_dn_satrapplan",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.DELIVERSKU.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.DELIVERSKU.ordinal(), "table_dn_querydeliversku",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.SATRAPSHOP.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.SATRAPSHOP.ordinal(), "table_dn_satrapshop",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.SYSTEM_CODE.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			// Names are stored exactly as written and need not follow the table_dn_ pattern. This
			// entry, relatedarea and last_sixavg_order_msg all differ from it. Any lookup by name
			// must use the same string.
			Object[] obj = {TimeVertionType.SYSTEM_CODE.ordinal(), "systemcode",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.RELATED_AREA.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.RELATED_AREA.ordinal(), "relatedarea",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.CODEPRODUCT_MSG.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.CODEPRODUCT_MSG.ordinal(), "table_dn_querycode_product_msg",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.CHANNELPRODUCT_MSG.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.CHANNELPRODUCT_MSG.ordinal(), "table_dn_querychannel_product_msg",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.LFFEEQUERY_MSG.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.LFFEEQUERY_MSG.ordinal(), "table_dn_lf_queryfee_msg",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.BIG_POINT.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.BIG_POINT.ordinal(), "table_dn_querybigpoint",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.FRANCHISER_STOCK.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.FRANCHISER_STOCK.ordinal(), "table_dn_queryfranchiserstockack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GROUP_PERSON.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.GROUP_PERSON.ordinal(), "table_dn_groupperson",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.SHOPSALE_DETAIL.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.SHOPSALE_DETAIL.ordinal(), "table_dn_shopsaledetail",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.LAST_SIXAVG_ORDER.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.LAST_SIXAVG_ORDER.ordinal(), "last_sixavg_order_msg",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.MSG_NOTICE.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.MSG_NOTICE.ordinal(), "table_dn_querymsgnoticeack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.MSG_KAINFO.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.MSG_KAINFO.ordinal(), "table_dn_kainfo",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_SHOPDISPLAYINFO.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.GLJ_SHOPDISPLAYINFO.ordinal(), "table_dn_glj_queryshopdisplayinfoack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_KACHANNEL.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.GLJ_KACHANNEL.ordinal(), "table_dn_querykachannel",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.MN_ISCHECKSTOCK.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.MN_ISCHECKSTOCK.ordinal(), "table_dn_queryischeckstock",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}
		
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.JDB_MATERIAL.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.JDB_MATERIAL.ordinal(), "table_dn_querymaterialack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}
		
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.WJ_DISPLAYDETAIL.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.WJ_DISPLAYDETAIL.ordinal(), "table_dn_querydisplaydetail",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}
		
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.YL_SHOPDISPLAY.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION + "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.YL_SHOPDISPLAY.ordinal(), "table_dn_query_yl_display", "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if(!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_HISTORYSHOP.ordinal())){
			String strSql = "insert into " + TABLE_TIMEVERTION + "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.GLJ_HISTORYSHOP.ordinal(), "table_dn_queryhistoryshop", "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.XSWY_SHOPFREEZER.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.XSWY_SHOPFREEZER.ordinal(), "table_dn_xsyw_queryshopfreezerack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO",
				TimeVertionType.COMMODITY_SELFDEFINESORT.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION + "(NO,name,time) values(?,?,?)";
			Object[] obj = { TimeVertionType.COMMODITY_SELFDEFINESORT.ordinal(),
					"table_dn_querycommodityselfdefinesortack", "2000-01-01 00:00:00" };
			db.execSQL(strSql, obj);
		}
		
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.QUERY_TODAY_NEED_DELIVER_SHOP
				.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION + "(NO,name,time) values(?,?,?)";
			Object[] obj = { TimeVertionType.QUERY_TODAY_NEED_DELIVER_SHOP.ordinal(),
					"table_dn_querytodayneeddelivershopack", "2000-01-01 00:00:00" };
			db.execSQL(strSql, obj);
		}
		
		if(!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.VISITSCHEME.ordinal()))
		{
			String strSql= "insert into " + TABLE_TIMEVERTION + "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.VISITSCHEME.ordinal(),"table_dn_queryvisitscheme","2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}
		
		/*
		 * hsht Gobad time
		 */
		
		if(!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.HSHT_GOBAD.ordinal()))
		{
			String strSql= "insert into " + TABLE_TIMEVERTION + "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.HSHT_GOBAD.ordinal(),"table_dn_hsht_queryadventproductack","2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}
		
		if(!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.SHOPSCHEME.ordinal()))
		{
			String strSql= "insert into " + TABLE_TIMEVERTION + "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.SHOPSCHEME.ordinal(),"table_dn_queryshopscheme","2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}
		
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.WTN_DEVICE.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.WTN_DEVICE.ordinal(), "table_dn_wtn_querydeviceack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}

		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.WTN_USEDDEVICE.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                "(NO,name,time) values(?,?,?)";
			Object[] obj = {TimeVertionType.WTN_USEDDEVICE.ordinal(), "table_dn_wtn_queryuseddeviceack",
			                "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.KPI_SORT.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
			                 "(NO,name,time) values(?,?,?)";
			 Object[] obj = { TimeVertionType.KPI_SORT.ordinal(), "table_kpi_sort",
			                 "2000-01-01 00:00:00" };
			 db.execSQL(strSql, obj);
		}
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.KPI_ITEM.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
		                "(NO,name,time) values(?,?,?)";
		 Object[] obj = {TimeVertionType.KPI_ITEM.ordinal(), "table_kpi_item","2000-01-01 00:00:00"};
		 db.execSQL(strSql, obj);
		}
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.AREA.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
		                "(NO,name,time) values(?,?,?)";
		 Object[] obj = {TimeVertionType.AREA.ordinal(), "table_dn_queryareaack","2000-01-01 00:00:00"};
		 db.execSQL(strSql, obj);
		}
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.XML_CALENDAR.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
		                "(NO,name,time) values(?,?,?)";
		 Object[] obj = {TimeVertionType.XML_CALENDAR.ordinal(), "table_dn_xml_querycalendar","2000-01-01 00:00:00"};
		 db.execSQL(strSql, obj);
		}
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_PHOTOCONFIG.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
		                "(NO,name,time) values(?,?,?)";
		 Object[] obj = {TimeVertionType.GLJ_PHOTOCONFIG.ordinal(), "table_dn_glj_queryphotoconfigack","2000-01-01 00:00:00"};
		 db.execSQL(strSql, obj);
		}
		
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.YL_ROADSHOW.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
		                "(NO,name,time) values(?,?,?)";
		 Object[] obj = {TimeVertionType.YL_ROADSHOW.ordinal(), "table_dn_yl_roadshowack","2000-01-01 00:00:00"};
		 db.execSQL(strSql, obj);
		}
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_CHANNELPRODUCT.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
		                "(NO,name,time) values(?,?,?)";
		 Object[] obj = {TimeVertionType.GLJ_CHANNELPRODUCT.ordinal(), "table_dn_glj_querycorpchannelproductack","2000-01-01 00:00:00"};
		 db.execSQL(strSql, obj);
		}
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_SHOPTASK.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
		                "(NO,name,time) values(?,?,?)";
		 Object[] obj = {TimeVertionType.GLJ_SHOPTASK.ordinal(), "table_dn_glj_queryshoptaskack","2000-01-01 00:00:00"};
		 db.execSQL(strSql, obj);
		}
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_PERSONALSALES.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
		                "(NO,name,time) values(?,?,?)";
		 Object[] obj = {TimeVertionType.GLJ_PERSONALSALES.ordinal(), "table_dn_glj_querypersonalsalesack","2000-01-01 00:00:00"};
		 db.execSQL(strSql, obj);
		}
		if (!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_EvaluateItem.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION +
		                "(NO,name,time) values(?,?,?)";
		 Object[] obj = {TimeVertionType.GLJ_EvaluateItem.ordinal(), "table_dn_glj_queryevaluateitemack","2000-01-01 00:00:00"};
		 db.execSQL(strSql, obj);
		}
		if(!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_STOREPLAN.ordinal())) {
			// The spaces inside the column list do not change the statement for SQLite. It inserts
			// the same three columns as every other block.
			String strSql = "insert into " + TABLE_TIMEVERTION + "(NO, name, time) values(?,?,?)";
			Object[] obj = {TimeVertionType.GLJ_STOREPLAN.ordinal(), "table_glj_storeplan", "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}
		if(!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_QUERYNEWCONFIG.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION + "(NO, name, time) values(?,?,?)";
			Object[] obj = {TimeVertionType.GLJ_QUERYNEWCONFIG.ordinal(), "table_dn_glj_querynewconfigack", "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}
		if(!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_QUERYVISITREMINDINFO.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION + "(NO, name, time) values(?,?,?)";
			Object[] obj = {TimeVertionType.GLJ_QUERYVISITREMINDINFO.ordinal(), "table_dn_glj_queryvisitremindinfo", "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}
		if(!BaseInfoReferUtil.isExistbyId(db, TABLE_TIMEVERTION, "NO", TimeVertionType.GLJ_QUERYVISITINFOACK.ordinal())) {
			String strSql = "insert into " + TABLE_TIMEVERTION + "(NO, name, time) values(?,?,?)";
			Object[] obj = {TimeVertionType.GLJ_QUERYVISITINFOACK.ordinal(), "table_dn_glj_queryvisitinfoack", "2000-01-01 00:00:00"};
			db.execSQL(strSql, obj);
		}
	}
}
