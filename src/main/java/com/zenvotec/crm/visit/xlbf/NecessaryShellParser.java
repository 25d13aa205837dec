/*
 * Turns a downloaded necessary-sell reply into a NecessarySellInfo and caches its commodity rows
 * in glj_temp_necessarysell for the given shop. Only replies whose "T" is
 * "Dn_GLJ_QueryNecessarySellAck" are handled; any other type returns null. Within the body "B",
 * only AckType 1 leads to parsing the Form array, storing each entry and reading the ResultNo and
 * ExternData blocks. Any other AckType returns an object carrying just the ack type. Parse errors
 * propagate to the caller.
 */
package com.zenvotec.crm.visit.xlbf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zenvotec.crm.basicinfo.ExternData;
import com.zenvotec.crm.basicinfo.FormKAChannel;
import com.zenvotec.crm.basicinfo.ResultNo;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.utils.BaseInfoReferUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载必需品信息的解析
 */
public class NecessaryShellParser {
    private SQLiteDatabase sqLiteDatabase;

    public NecessaryShellParser() {
    }

    public NecessarySellInfo parser(JSONObject jsonobject, SQLiteDatabase db,
                                    int shopId) throws Exception {
        // Stored in a field so saveDatatoDB, called from here, can use the same database.
        sqLiteDatabase = db;
        NecessarySellInfo necessarySellInfo = null;
        String CmdType = jsonobject.optString("T");
        JSONObject B;
        //必需品分销
        if (CmdType.equals("Dn_GLJ_QueryNecessarySellAck")) {
            B = jsonobject.optJSONObject("B");
            necessarySellInfo = new NecessarySellInfo();
            // optInt returns 0 when AckType is missing, and that value does not lead to parsing
            // the forms.
            int AckType = B.optInt("AckType");
            necessarySellInfo.setAckType(AckType);
            if (AckType == 1) {
                JSONArray FormArray = B.getJSONArray("Form");
                if (FormArray != null) {
                    ArrayList<FormKAChannel> forms = new ArrayList<FormKAChannel>();
                    // Each array element becomes one FormKAChannel, and the list keeps the
                    // server's order.
                    for (int i = 0; i < FormArray.length(); i++) {
                        FormKAChannel form = new FormKAChannel();
                        JSONObject jsonObject = FormArray.getJSONObject(i);
                        int InterfaceSortID = jsonObject
                                .optInt("InterfaceSortID");
                        form.setInterfaceSortID(InterfaceSortID);
                        int CommodityID = jsonObject.optInt("CommodityID");
                        form.setCommdityID(CommodityID);
                        String CommodityName = jsonObject
                                .optString("CommodityName");
                        form.setCommodityName(CommodityName);
                        String SecondSortName =  jsonObject
                                .optString("SecondSortName");
                        form.setSecondSortName(SecondSortName);
                        int SecondSortID = jsonObject.optInt("SecondSortID");
                        form.setSecondSortID(SecondSortID);
                        // BarCode and IsCalNecessary use getString and getInt, so an entry missing
                        // either makes parsing throw. The other fields use opt and fall back to 0
                        // or an empty string.
                        String BarCode = jsonObject
                                .getString("BarCode");
                        form.setBarCode(BarCode);
                        int IsAll = jsonObject.optInt("IsAll");
                        form.setIsAll(IsAll);
                        int IsCalNecessary = jsonObject
                                .getInt("IsCalNecessary");
                        form.setIsCalNecessary(IsCalNecessary);
                        int Flag = jsonObject.optInt("Flag");
                        form.setFlag(Flag);
                        forms.add(form);

                    }
                    // Rows are written to the database before the forms are attached to the
                    // result, so a database failure here stops the parse.
                    saveDatatoDB(shopId, forms);
                    necessarySellInfo.setForms(forms);
                }
                ResultNo resultNo = new ResultNo();
                // BeginNo and EndNo are read from the ResultNo block.
                resultNo.setBeginNo(B.optJSONObject("ResultNo").optInt("BeginNo"));
                resultNo.setEndNo(B.optJSONObject("ResultNo").optInt("EndNo"));
                necessarySellInfo.setResultNo(resultNo);
                ExternData externData = new ExternData();
                externData.setTotal(B.optJSONObject("ExternData").optInt("Total"));
                externData.setTimeVersion(B.optJSONObject("ExternData").optString("TimeVersion"));
                necessarySellInfo.setExternData(externData);
            }
        }
        return necessarySellInfo;
    }

    /**
     * 函数说明：保存数据到数据中
     * <p/>
     */
    private void saveDatatoDB(int shopId, ArrayList<FormKAChannel> forms) {
        // An empty list writes nothing.
        int recodelen = forms.size();
        if (recodelen > 0) {
            // One ContentValues is reused for every item; each pass puts the same keys, so earlier
            // values are overwritten.
            ContentValues cv = new ContentValues();
            for (int i = 0; i < recodelen; i++) {
                int commodityId = forms.get(i).getCommdityID();
                cv.put("flag", forms.get(i).getFlag());
                cv.put("interfacesortid", forms.get(i).getInterfaceSortID());
                cv.put("commodityid", commodityId);
                cv.put("commodityname", forms.get(i).getCommodityName());
                cv.put("barcode", forms.get(i).getBarCode());
                cv.put("secondsortid", forms.get(i).getSecondSortID());
                cv.put("secondsortname", forms.get(i).getSecondSortName());
                cv.put("isall", forms.get(i).getIsAll());
                cv.put("iscalnecessary", forms.get(i).getIsCalNecessary());
                cv.put("shopId", shopId);
                String table = "glj_temp_necessarysell";
                String where = "shopId=? and commodityid=?";
                String[] whereArgs = new String[]{String.valueOf(shopId), String.valueOf(commodityId)};
                // Upsert keyed by shop and commodity, giving one cached row per commodity per
                // shop.
                if (BaseInfoReferUtil.isExistByCondition(sqLiteDatabase, table, where, whereArgs))
                    Database.update(sqLiteDatabase, table, cv, where, whereArgs);
                else
                    Database.insert(sqLiteDatabase, table, cv);
                // After each item is written, every row with flag 3 is deleted from the whole
                // table, not just this shop. An item that arrives with Flag 3 is therefore written
                // and then removed at once: commodity 12 for shop 7 with Flag 3 leaves no row.
                String whereclause = "flag=?";
                String[] whereargs = new String[]{"3"};
                Database.delete(sqLiteDatabase, table, whereclause, whereargs);
            }
        }

    }


}
