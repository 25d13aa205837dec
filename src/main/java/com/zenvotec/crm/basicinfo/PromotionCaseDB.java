/*
 * Stores promotion cases in a local table and reads them back either as whole FormPromotionCase
 * objects or as lists of commodity ids. Mode 1 cases have their commodities parsed from
 * commodity1, and mode 2 cases from commodity2, each as ';'-separated entries with comma-separated
 * fields inside. The two commodity readers gather that text from every case of one mode and split
 * it. They then pass the category id and two text fields of each entry to CommodityDB, appending
 * whatever ids come back to the caller's list. getAllPromotionCase reads each row's id and loads
 * the full case through getPromotionCaseDetailById.
 */
package com.zenvotec.crm.basicinfo;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.zenvotec.framework.db.DBTableManager;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class PromotionCaseDB extends DBTableManager {
    //促销案例
    public static final String CREAT_TABLE_BASIC_PROMOTIONCASE = "CREATE TABLE  IF NOT EXISTS "
            + PromotionCaseDB.TABLE_BASIC_PROMOTIONCASE + " (" + BaseColumns._ID + " INTEGER PRIMARY KEY"
            + "," + AckPromotionCaseColumns.TABLE_ID + " INTEGER"
            + "," + AckPromotionCaseColumns.TABLE_TITLE + " TEXT"//主题
            + "," + AckPromotionCaseColumns.TABLE_BEGINDATE + " TEXT"//开始时间
            + "," + AckPromotionCaseColumns.TABLE_ENDDAYE + " TEXT"//结束时间
            + "," + AckPromotionCaseColumns.TABLE_CONTENT + " TEXT"//内容
            + "," + AckPromotionCaseColumns.TABLE_FRANCHISERS + " TEXT"//加盟商
            + "," + AckPromotionCaseColumns.TABLE_CHANNELS + " TEXT"//渠道
            + "," + AckPromotionCaseColumns.TABLE_MODE + " INTEGER"//模式(1套装, 2 满就送)
            + "," + AckPromotionCaseColumns.TABLE_COMMODITY1 + " TEXT"//商品
            + "," + AckPromotionCaseColumns.TABLE_GIFTTYPE1 + " INTEGER"//套装礼品类型
            + "," + AckPromotionCaseColumns.TABLE_GIFT1 + " TEXT"//礼品
            + "," + AckPromotionCaseColumns.TABLE_COMMODITY2 + " TEXT"//商品
            + "," + AckPromotionCaseColumns.TABLE_GIFT2 + " TEXT"//礼品
            + "," + AckPromotionCaseColumns.TABLE_QUANTITY2 + " TEXT"//数量
            + "," + AckPromotionCaseColumns.TABLE_GRADES3 + " TEXT"//档位
            + "," + AckPromotionCaseColumns.TABLE_GIFT3 + " TEXT"//礼品
            + "," + AckPromotionCaseColumns.TABLE_UNFIXEDGIFT3 + " TEXT"//任选礼品
            + "," + AckPromotionCaseColumns.TABLE_OTHERGIFT3 + " TEXT"//其它礼品
            + "," + AckPromotionCaseColumns.TABLE_FLAG + " INTEGER"
            + ")";
    public static final String TABLE_BASIC_PROMOTIONCASE="table_basic_promotioncase";
    public interface AckPromotionCaseColumns extends BaseColumns {
        String TABLE_ID = "id";
        String TABLE_TITLE = "title";//主题
        String TABLE_BEGINDATE = "begindate";//开始时间
        String TABLE_ENDDAYE = "enddate";//结束时间
        String TABLE_CONTENT = "content";//内容
        String TABLE_FRANCHISERS = "franchisers";//加盟商
        String TABLE_CHANNELS = "channels";//渠道
        String TABLE_MODE = "mode";//模式(1套装, 2 满就送)
        String TABLE_COMMODITY1 = "commodity1";//商品
        String TABLE_GIFTTYPE1 = "gifttype1";//套装礼品类型
        String TABLE_GIFT1 = "gift1";//礼品
        String TABLE_COMMODITY2 = "commodity2";//商品
        String TABLE_GIFT2 = "gift2";//礼品
        String TABLE_QUANTITY2 = "quantity2";//数量
        String TABLE_GRADES3 = "grades3";//档位
        String TABLE_GIFT3 = "gift3";//礼品
        String TABLE_UNFIXEDGIFT3 = "unfixedgift3";//任选礼品
        String TABLE_OTHERGIFT3 = "othergift3";//其它礼品
        String TABLE_FLAG = "flag";
    }
    private static PromotionCaseDB mInstance;
    public static PromotionCaseDB getInstance() {
        if (mInstance == null) {
            mInstance = new PromotionCaseDB();
        }
        return mInstance;
    }

    // mInstance 有値かどうかチェック
    // 有値の場合：nullに設定
    public void clearInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }
    /*
     *  根据ID获取促销案例详情
     */
    public FormPromotionCase getPromotionCaseDetailById(int id) {
        // Never returns null. When the id has no row, or when the query throws, the result is a
        // new FormPromotionCase left unfilled. The exception is caught here and not passed on, so
        // callers see the same empty object in both cases.
        FormPromotionCase promotionCaseItem = new FormPromotionCase();
        Cursor cur=null;
        try
        {
            cur = mSQLiteDatabase.query(true, TABLE_BASIC_PROMOTIONCASE, null, "id=?", new String[]{Integer.toString(id)}, null, null, null, null);
        }
        catch (Exception e)
        {
            if(cur!=null)cur.close();
        }

        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            // The id is set from the argument, not read from the row. If several rows share the
            // id, only the first one returned fills the other fields.
            promotionCaseItem.setId(id);

            String title = cur.getString(cur.getColumnIndex(AckPromotionCaseColumns.TABLE_TITLE));
            promotionCaseItem.setTitle(title);

            String begindate = cur.getString(cur.getColumnIndex(AckPromotionCaseColumns.TABLE_BEGINDATE));
            promotionCaseItem.setBeginDate(begindate);

            String enddate = cur.getString(cur.getColumnIndex(AckPromotionCaseColumns.TABLE_ENDDAYE));
            promotionCaseItem.setEndDate(enddate);

            String content = cur.getString(cur.getColumnIndex(AckPromotionCaseColumns.TABLE_CONTENT));
            promotionCaseItem.setContent(content);

            String franchisers = cur.getString(cur.getColumnIndex(AckPromotionCaseColumns.TABLE_FRANCHISERS));
            promotionCaseItem.setFranchisers(franchisers);

            String channels = cur.getString(cur.getColumnIndex(AckPromotionCaseColumns.TABLE_CHANNELS));
            promotionCaseItem.setChannels(channels);

            int mode = cur.getInt(cur.getColumnIndex(AckPromotionCaseColumns.TABLE_MODE));
            promotionCaseItem.setMode(mode);
            String commodity1 = cur.getString(cur.getColumnIndex(AckPromotionCaseColumns.TABLE_COMMODITY1));
            promotionCaseItem.setCommodity1(commodity1);

            String gift1 = cur.getString(cur.getColumnIndex(AckPromotionCaseColumns.TABLE_GIFT1));
            promotionCaseItem.setGift1(gift1);

            String commodity2 = cur.getString(cur.getColumnIndex(AckPromotionCaseColumns.TABLE_COMMODITY2));
            promotionCaseItem.setCommodity2(commodity2);

            String gift2 = cur.getString(cur.getColumnIndex(AckPromotionCaseColumns.TABLE_GIFT2));
            promotionCaseItem.setGift2(gift2);

            String quantity2 = cur.getString(cur.getColumnIndex(AckPromotionCaseColumns.TABLE_QUANTITY2));
            promotionCaseItem.setQuantity2(quantity2);

            String grades3 = cur.getString(cur.getColumnIndex(AckPromotionCaseColumns.TABLE_GRADES3));
            promotionCaseItem.setGrades3(grades3);

            String gift3 = cur.getString(cur.getColumnIndex(AckPromotionCaseColumns.TABLE_GIFT3));
            promotionCaseItem.setGift3(gift3);


            String unfixedgift3 = cur.getString(cur.getColumnIndex(AckPromotionCaseColumns.TABLE_UNFIXEDGIFT3));
            promotionCaseItem.setUnfixedGift3(unfixedgift3);


            String othergift3 = cur.getString(cur.getColumnIndex(AckPromotionCaseColumns.TABLE_OTHERGIFT3));
            promotionCaseItem.setOtherGift3(othergift3);

            int flag = cur.getInt(cur.getColumnIndex(AckPromotionCaseColumns.TABLE_FLAG));
            promotionCaseItem.setFlag(flag);
        }
        if (cur != null) {
            cur.close();
        }
        return promotionCaseItem;
    }
    /*
*     根据模式id取得促销案例的商品(套餐促销)
*    返回指定促销案例的商品
*/
    public void getPackagePromotionCommodityIDs(ArrayList<Integer> commodityList){
        // Appends the commodity ids of every mode 1 case to commodityList without clearing it
        // first; a null list makes the method do nothing. CommodityDB.getCommodityIds turns each
        // entry's category id and text fields into ids, and a null result from it adds nothing.
        String [] column = null;
        if(commodityList!=null)
        {
            column  = new String[] {String.valueOf(1)};//1代表模式是套装促销
            String seletecols =  "mode= ?";

            String commoditys_str = "";
            // 根据模式ID，查找商品类别ID和对应的商品名称
            Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_PROMOTIONCASE , null, seletecols,  column, null, null ,null, null);
            if(cur!=null && cur.getCount()>0)
            {
                cur.moveToFirst();
                do{
                    // Each row's commodity1 is appended, so the packed lists of all matching
                    // rows are unpacked.
                    String commodity1 = cur.getString(cur.getColumnIndex(PromotionCaseDB.AckPromotionCaseColumns.TABLE_COMMODITY1));
                    if(commodity1!=null && !commodity1.equals("")){
                        commoditys_str += commodity1;
                        // A ';' is added after each row's text unless the text already ends with
                        // one, so entries from different rows never run together. For example,
                        // rows "A;B" and "C;" give "A;B;C;". The split below turns that into A, B
                        // and C, because split drops the trailing empty string.
                        if(!commoditys_str.endsWith(";"))commoditys_str += ";";
                    }
                }while(cur.moveToNext());
            }
            if(cur!=null)cur.close();

            if(!(commoditys_str.equals(""))){
                String colume[] =  commoditys_str.split(";");
                int columnsize = colume.length;

                for(int i = 0;i<columnsize;i++){
                    String entry = colume[i];

                    // Each entry must yield at least four comma-separated fields, because indexes
                    // 0, 2 and 3 are read; field 1 is not used. Field 0 is converted by
                    // GpsUtils.strToInt and used as the category id.
                    String fields[] = GpsUtils.yxStringSplit(entry, ',');
                    // 商品类别ID
                    int comIDs = GpsUtils.strToInt(fields[0]);

                    String comName = fields[2];
                    String comBreath = fields[3];

                    // 商品类别ID，单品名称查找对应的单品的ID
                    int [] squad_ids_str1 = CommodityDB.getInstance().getCommodityIds(comIDs, comName, comBreath);

                    // Ids are added in the order they are returned. An id found through several
                    // entries or cases is added once per find, so the list can hold duplicates.
                    if(squad_ids_str1!=null){
                        for(int j = 0; j<squad_ids_str1.length; j++){
                            commodityList.add(squad_ids_str1[j]);
                        }
                    }
                }
            }
        }
    }
    /*
     *     根据模式id取得促销案例的商品(买满就送)
     *    返回指定促销案例的商品
     */
    public void getSufficePromotionCommodityIDs(ArrayList<Integer> commodityList){
        // Mirror of getPackagePromotionCommodityIDs for mode 2 cases. It reads commodity2 instead
        // of commodity1, parses each entry the same way and appends ids to commodityList without
        // clearing it.
        String [] column2 = null;
        if(commodityList!=null)
        {
            column2  = new String[] {String.valueOf(2)};//2代表模式是达量促销
            String seletecols2 =  "mode= ?";

            String commoditys_str2 = "";
            // 根据模式ID，查找商品类别ID和对应的商品名称
            Cursor curs = mSQLiteDatabase.query(true, TABLE_BASIC_PROMOTIONCASE , null, seletecols2,  column2, null, null ,null, null);
            if(curs!=null && curs.getCount()>0)
            {
                curs.moveToFirst();
                do{
                    String commoditysuf = curs.getString(curs.getColumnIndex(PromotionCaseDB.AckPromotionCaseColumns.TABLE_COMMODITY2));
                    if(commoditysuf!=null && !commoditysuf.equals("")){
                        commoditys_str2 += commoditysuf;
                        // Uses the same ';' joining as the mode 1 reader, so entries from separate
                        // rows stay apart after the split.
                        if(!commoditys_str2.endsWith(";"))commoditys_str2 += ";";
                    }
                }while(curs.moveToNext());
            }
            if(curs!=null)curs.close();
            if(!(commoditys_str2.equals(""))){
                String colum2[] =  commoditys_str2.split(";");
                int columnsize2 = colum2.length;
                for(int j2 = 0;j2<columnsize2;j2++){
                    String entry = colum2[j2];
                    String fields[] = GpsUtils.yxStringSplit(entry, ',');
                    // 商品类别ID
                    int comIDs2 = GpsUtils.strToInt(fields[0]);
                    String comName2 = fields[2];
                    String comBreath2 = fields[3];
                    // 商品类别ID，单品名称查找对应的单品的ID
                    int [] squad_ids_s = CommodityDB.getInstance().getCommodityIds(comIDs2, comName2, comBreath2);
                    if(squad_ids_s!=null){
                        for(int j = 0; j<squad_ids_s.length; j++){
                            commodityList.add(squad_ids_s[j]);
                        }
                    }
                }
            }
        }

    }

    /**
     * Loads every case in full by reading each row's id and calling getPromotionCaseDetailById.
     * Each row therefore costs one more query, run while this cursor is still open. No order is
     * requested.
     */
    public ArrayList<FormPromotionCase> getAllPromotionCase(){
        ArrayList<FormPromotionCase> AllpromotionCase = new ArrayList<FormPromotionCase>();
        Cursor cur = mSQLiteDatabase.query(true, TABLE_BASIC_PROMOTIONCASE, null, null, null,null,null, null, null);
        if(cur != null && cur.getCount() > 0){
            cur.moveToFirst();
            do{
                int id = cur.getInt(cur.getColumnIndex(AckPromotionCaseColumns.TABLE_ID));
                FormPromotionCase promotionCaseItem = getPromotionCaseDetailById(id);
                AllpromotionCase.add(promotionCaseItem);

            }while(cur.moveToNext());
        }
        if (cur != null) {
            cur.close();
        }
        return AllpromotionCase;
    }
}
