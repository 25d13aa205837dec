/*
 * Handles stock-check entry for one brand at one shop inside a tab host. The shop and brand ids
 * come from the launching intent. The group list is the shop's commodities narrowed to that brand,
 * and each group's child rows are the stored check-store records loaded per commodity. The inner
 * adapter draws each child row, and its edit boxes, spinners and toggles write straight back into
 * the shared ContentValues in mSecondNameMap, keyed by the group and child positions captured when
 * the row was built. isCanClose later walks the same map, checks each row in use for counts,
 * prices, photos and promotion details, and saves passing rows through CheckStoreDB when the
 * parent ProductManageGroupActivity is not in modify mode. Photos are matched to rows by a key
 * built from the commodity id plus, for shelf-life goods, batch code and production date, so the
 * places that build that key must stay in step.
 */
package com.zenvotec.crm.visit.brandmanage;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.basicinfo.UserCodeDB;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.photomanage.SinglePhotoActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXDateView;
import com.zenvotec.crm.visit.CheckStoreDB;
import com.zenvotec.crm.visit.CommonTwoListChooseCommodityActivity;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌盘点录入
 */
public class AddProductActivity extends CommonTwoListChooseCommodityActivity {
    //促销方式列表
    private ArrayList<Integer> mPromotionIdAry = new ArrayList<Integer>();
    /**
     * Parallel lists for the promotion-mode spinner: ids and names share indices, and setAdapter
     * inserts a placeholder with id 0 at index 0, so a stored promotion_mode of 0 means no mode
     * has been chosen.
     */
    private ArrayList<String> mPromotionNameAry = new ArrayList<String>();
    /**
     * One adapter shared by the promotion-mode spinner of every child row; built once in
     * setAdapter.
     */
    private ArrayAdapter<String> mAdapter;
    //促销物料列表
    private ArrayList<Integer> mMaterialIdAry = new ArrayList<Integer>();
    /**
     * Material ids and names kept in parallel, with the same id-0 placeholder at index 0; rows
     * store the chosen material by its name, not its id.
     */
    private ArrayList<String> mMaterialNameAry = new ArrayList<String>();
    /**
     * One adapter shared by the material spinner of every child row.
     */
    private ArrayAdapter<String> mMaterialAdapter;

    /**
     * Set from the launching intent, defaulting to 0 when the extra is absent; scopes the
     * commodity and check-store queries.
     */
    private int mShopId;
    /**
     * Narrows the commodity list to one brand and is written as sortid on saved rows and on new
     * batch rows.
     */
    private int mBrandId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so both ids are already set while the
        // superclass runs its own setup.
        Intent intent = getIntent();
        mShopId = intent.getIntExtra("ShopId", 0);
        mBrandId = intent.getIntExtra("BrandId", 0);
        super.onCreate(savedInstanceState);
        // The spinner adapters must exist before any child row is drawn, because getChildView
        // hands them to each row's spinners.
        setAdapter();
        //根据系统参数ShopLoad_Com选择过滤类型
        String data = SystemCodeDB.getInstance().getSystemCode("ShopLoad_Com");
        // The system code is parsed with GpsUtils.strToInt; only a parsed value of 1 selects
        // filter type 11, and any other value selects 9.
        if (GpsUtils.strToInt(data) == 1) {
            setFilterType(11);
        } else {
            setFilterType(9);
        }
        // Replaces the list adapter with the inner subclass so that child rows use this activity's
        // stock-entry layout and bindings.
        mExpandAdapter = new NewExpandListViewAdapter(this);
        mExpandList.setAdapter(mExpandAdapter);
    }

    private void setAdapter() {
        // Fills each id list and name list pair from UserCodeDB, then inserts the placeholder at
        // index 0 of both lists so their positions stay aligned.
        UserCodeDB.getInstance().getUserCode("PromotionMode", mPromotionIdAry, mPromotionNameAry);
        mPromotionIdAry.add(0, 0);
        mPromotionNameAry.add(0, "请选择");
        mAdapter = new ArrayAdapter<String>(this, R.layout.common_left_spinner, mPromotionNameAry);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        UserCodeDB.getInstance().getUserCode("PromotionMaterial", mMaterialIdAry, mMaterialNameAry);
        mMaterialIdAry.add(0, 0);
        mMaterialNameAry.add(0, "请选择");
        mMaterialAdapter = new ArrayAdapter<String>(this, R.layout.common_left_spinner, mMaterialNameAry);
        mMaterialAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBrandId = 0;
    }

    /**
     * 从数据库中读取自己的商品信息，在表格中显示。
     *
     * @return 二级列表数据
     */
    @Override
    public List<ContentValues> readSelfCommodityInfoFromDB() {
        // The result keeps the order of the shop's commodity list, not the order of the brand's
        // ids. Example: brand ids {5, 9} and shop commodities 3, 5, 7, 9 give 5 then 9.
        List<ContentValues> mCommodityInfoAry = new ArrayList<ContentValues>();
        //先从品牌——》品牌商品 对照表取得该品牌所属的商品
        int[] ids = CommodityDB.getInstance().getCommodityIds(mBrandId, "", "");
        // A brand with no mapped commodities yields an empty list, and the shop query is not run.
        if ((ids == null) || (ids.length == 0)) {
            return mCommodityInfoAry;
        }
        //取得该门店的全部商品信息
        List<ContentValues> tempCommodityInfoAry = CommodityDB.getInstance().getCommonTwoListCommodityInfo(mShopId);
        //检验是否为该品牌的商品
        for (int i = 0; i < tempCommodityInfoAry.size(); i++) {
            ContentValues commodity = tempCommodityInfoAry.get(i);
            // Linear scan of the brand ids for each shop commodity; the break stops a commodity
            // from being added twice when the id array holds duplicates.
            for (int j = 0; j < ids.length; j++) {
                if (ids[j] == commodity.getAsInteger("id")) {
                    mCommodityInfoAry.add(commodity);
                    break;
                }
            }
        }
        return mCommodityInfoAry;
    }

    /**
     * 从数据库中取得二级列表信息
     */
    @Override
    public void getThirdDetailInfo() {
        // Rebuilds the child map from scratch. Group index i in mFirstNameMap gets its check-store
        // rows under the same index i, which getChildView, setModifyChild and isCanClose all rely
        // on.
        mSecondNameMap.clear();
        for (int i = 0; i < mFirstNameMap.size(); i++) {
            int commodityId = mFirstNameMap.get(i).getAsInteger("id");
            CheckStoreDB.getInstance().getCheckStoreData(mSecondNameMap, i, commodityId, mShopId);
        }
    }

    public boolean isCanClose() {
        // Returns true only when every row in use passes all checks. A shelf-life row with neither
        // batch code nor date is skipped as untouched. Any other row is skipped when both counts
        // are empty. The first commodity to fail is remembered and named in a single toast.
        boolean isNumOK = true;
        int compdityId = 0;
        // The cast requires the hosting parent to be a ProductManageGroupActivity and throws a
        // ClassCastException otherwise.
        ProductManageGroupActivity tabactivity = (ProductManageGroupActivity) getParent();
        boolean isModify = tabactivity.getIsModity();
        // Outside modify mode, the brand's stored rows are deleted first and rewritten one by one
        // below, so only rows that pass every check are saved again.
        if (!isModify) {
            CheckStoreDB.getInstance().deleteCheckStoreData1(mBrandId);
        }
        for (int i = 0; i < mSecondNameMap.size(); i++) {
            for (int j = 0; j < mSecondNameMap.get(i).size(); j++) {
                ContentValues childRow = mSecondNameMap.get(i).get(j);
                int commodityId = childRow.getAsInteger("commodityid");
                String bignumItem = childRow.getAsString("stock_bignum");
                String smallnumItem = childRow.getAsString("stock_smallnum");
                String bigPriceItem = childRow.getAsString("stock_bigprice");
                String smallPriceItem = childRow.getAsString("stock_smallprice");
                //判断是否有保质期，如果有则输入生产日期和批次编号，同时输入大箱数和散瓶数，拍摄价格照片
                //如果没有，则只输入大箱数和散瓶数，拍摄价格照片

                //判断商品属性
                int bHasTerm = CommodityDB.getInstance().getCommodityDatailInfo(commodityId).getHasTerm();

                // Shelf-life goods: a row counts as in use once it has a batch code or a date, and
                // then both counts must be filled.
                if (bHasTerm != 0) {
                    String codeItem = childRow.getAsString("productcode");
                    String dateItem = childRow.getAsString("productdate");
                    if (((codeItem == null) || (codeItem.length() == 0))
                            && ((dateItem == null) || (dateItem.length() == 0))) {
                        continue;
                    }
                    // Example: batch code filled, stock_bignum "3" and stock_smallnum empty fails
                    // here, and the row is not saved.
                    if ((bignumItem == null) || (bignumItem.length() == 0)
                            || (smallnumItem == null) || (smallnumItem.length() == 0)) {
                        // Only the first failing commodity is kept, so the toast names that one
                        // even when later rows also fail.
                        if (compdityId == 0) {
                            compdityId = commodityId;
                        }
                        isNumOK = false;
                        continue;
                    }
                } else {
                    // Without shelf life, a row is in use once either count is filled, and then
                    // both counts are required.
                    if (((bignumItem == null) || (bignumItem.length() == 0))
                            && ((smallnumItem == null) || (smallnumItem.length() == 0))) {
                        continue;
                    }
                    if ((bignumItem == null) || (bignumItem.length() == 0)
                            || (smallnumItem == null) || (smallnumItem.length() == 0)) {
                        if (compdityId == 0) {
                            compdityId = commodityId;
                        }
                        isNumOK = false;
                        continue;
                    }
                }
                //判断箱价是否有输入
                if ((bigPriceItem == null) || (bigPriceItem.length() == 0)
                      || (smallPriceItem == null) || (smallPriceItem.length() == 0)) {
                    if (compdityId == 0) {
                        compdityId = commodityId;
                    }
                    isNumOK = false;
                    continue;
                }
                //判断是否有价格照片
                PicSumInfo picItem = new PicSumInfo();
                // Same key layout as the photo click handlers: the commodity id alone, or
                // id;code;date for shelf-life goods, e.g. 37;B7; followed by the date text. If the
                // code or date is edited after a photo was taken, this lookup uses the new key and
                // does not find that photo.
                StringBuffer otherItems = new StringBuffer();
                otherItems.append(commodityId);
                if (bHasTerm != 0) {
                    otherItems.append(";");
                    otherItems.append(childRow.getAsString("productcode"));
                    otherItems.append(";");
                    otherItems.append(childRow.getAsString("productdate"));
                }
                picItem.setOtherItem(otherItems.toString());
                picItem.setVisitId(PrefsSys.getVisitId());
                picItem.setPicType(PhotoType.PRODUCT_PRICE.ordinal());
                // A photo id of 0 means no price photo is recorded under this key for the current
                // visit.
                int photoid = PhotoMsgDB.getInstance().getPhotoId(picItem);
                if (photoid == 0) {
                    if (compdityId == 0) {
                        compdityId = commodityId;
                    }
                    isNumOK = false;
                    continue;
                }
                //如果有促销,则需要判断促销相关信息
                int isPromotion = childRow.getAsInteger("ispromotion");
                if (isPromotion == 1) {
                    Integer promotionMode = childRow.getAsInteger("promotion_mode");
                    //  促销方式没有选
                    if (promotionMode == 0) {
                        if (compdityId == 0) {
                            compdityId = commodityId;
                        }
                        isNumOK = false;
                        continue;
                    }
                    //  促销物料没有选
                    String materialIds = childRow.getAsString("materail");
                    if ((materialIds == null) || (materialIds.length() == 0)) {
                        if (compdityId == 0) {
                            compdityId = commodityId;
                        }
                        isNumOK = false;
                        continue;
                    }
                    //判断是否有促销照片
                    PicSumInfo promotionPic = new PicSumInfo();
                    promotionPic.setOtherItem(otherItems.toString());
                    promotionPic.setVisitId(PrefsSys.getVisitId());
                    promotionPic.setPicType(PhotoType.PRODUCT_PROMOTION.ordinal());
                    photoid = PhotoMsgDB.getInstance().getPhotoId(promotionPic);
                    if (photoid == 0) {
                        if (compdityId == 0) {
                            compdityId = commodityId;
                        }
                        isNumOK = false;
                        continue;
                    }
                }
                // Rows reach this point only after passing every check; visitid and sortid are put
                // onto the row itself before it is saved.
                if (!isModify) {
                    childRow.put("visitid", PrefsSys.getVisitId());
                    childRow.put("sortid", mBrandId);
                    CheckStoreDB.getInstance().saveCheckStoreData1(childRow);
                }
            }
        }
        if (!isNumOK) {
            // The two parts of the returned name array are joined and followed by the
            // incomplete-entry text.
            String unName[] = CommodityDB.getInstance().getCommodityNameScale(compdityId);
            StringBuffer fullName = new StringBuffer(String.valueOf(unName[0]));
            fullName.append(unName[1]);
            fullName.append(getResources().getString(R.string.visit_addproductactivity_isnotcomplete));
            WarningView tipinfo = new WarningView();
            tipinfo.toast(AddProductActivity.this, fullName.toString());
        }
        return isNumOK;
    }

    /**
     * 本activity里的数据有修改，二级列表需要刷新
     */
    public void setModifyChild() {
        // A pending scan only clears the flag; the refresh and the selection of the edited row are
        // skipped.
        if (mIsScanning) {
            mIsScanning = false;
        } else {
            super.onResume();
            ProductManageGroupActivity tabactivity = (ProductManageGroupActivity) getParent();
            boolean isModify = tabactivity.getIsModity();
            if (isModify) {
                // The tab host supplies the row that was just edited. When it supplies none, the
                // list is only refiltered and redrawn.
                ContentValues cv = tabactivity.getStockContentValues();
                if (cv == null) {
                    filterData();
                    mExpandAdapter.notifyDataSetChanged();
                    return;
                }
                int commodityID = cv.getAsInteger("commodityid");
                // The search keyword and the scan flag are reset before refiltering. The groups
                // are then searched for the edited commodity id.
                mKeyword = "";
                mIsScanning = false;
                filterData();
                mExpandAdapter.notifyDataSetChanged();
                for (int k = 0; k < mFirstNameMap.size(); k++) {
                    int id = mFirstNameMap.get(k).getAsInteger("id");
                    if (commodityID == id) {
                        int bHasTerm = CommodityDB.getInstance().getCommodityDatailInfo(commodityID).getHasTerm();
                        // Shelf-life goods can have several batch rows, so the child whose
                        // productcode equals the edited one is selected. Other goods select their
                        // group and its first child.
                        if (bHasTerm == 1) {
                            int count = mSecondNameMap.get(k).size();
                            for (int m = 0; m < count; m++) {
                                String newCode = cv.getAsString("productcode");
                                String code = mSecondNameMap.get(k).get(m).getAsString("productcode");
                                if (code.equals(newCode)) {
                                    mExpandList.setSelectedChild(k, m, true);
                                    break;
                                }
                            }
                        } else {
                            mExpandList.setSelectedGroup(k);
                            mExpandList.setSelectedChild(k, 0, true);
                        }
                        break;
                    }
                }
            }
            // The modify flag is cleared on every non-scanning call, whether or not a matching row
            // was found.
            tabactivity.setIsModity(false);
        }
    }

    /**
     * Draws each child row from the stored row values and binds every input back to that same row
     * in mSecondNameMap, through listeners that capture the row's group and child positions.
     */
    private class NewExpandListViewAdapter extends SecondExpandListViewAdapter {
        /**
         * Replaced on every getChildView call. The listeners read and write mSecondNameMap, not
         * this holder, so replacing it leaves earlier rows unaffected.
         */
        private ChildContainer holder = null;

        public NewExpandListViewAdapter(Context context) {
            super(context);
        }

        /**
         * Holds the views found in one inflated row; used only while getChildView fills and wires
         * that row.
         */
        private class ChildContainer {
            private LinearLayout hasTermLayout; //有保质期输入框
            private EditText batchEdit;
            private TextView productDateEdit;
            private EditText bigNumEdit; //大箱数
            private EditText smallNumEdit; //散瓶数
            private TextView bigUnitText; //大包装单位
            private TextView smallNumText;//小包装单位
            private EditText smallPriceEdit;//小包装单价
            private EditText bigPriceEdit; //大包装单价

            /**
             * Price labels, each built from the per-unit price text followed by the unit name.
             */
            private TextView smallUnitPriceText;
            private TextView bigUnitPriceText;
            /**
             * Tapping this area starts price photo capture for the row.
             */
            private RelativeLayout priceTakePicLayout;
            //促销相关
            private ImageView isPromotionImage; //是否促销
            private TextView promotionText; 
            private ImageView promotionImage;   //促销照片点击拍摄
            private Spinner promotionModeSpinner; //促销方式
            private Spinner materialSpinner; //促销物料
            /**
             * Shown only on the last child of a shelf-life commodity; tapping it appends a blank
             * batch row.
             */
            private TextView addBatchText;
        }

        /**
         * 判断拍照前数据输入是否正确
         *
         * @param hasTerm 是否有保质期
         * @param childRow 商品行数据
         * @return 是否可以拍照 true可以拍照 false 不可以拍照
         */
        private Boolean isPermitTakePic(int hasTerm, ContentValues childRow) {
            // Values are trimmed here, so whitespace-only input blocks a photo. For shelf-life
            // goods both code and date are required, while a single filled count is enough here.
            String codeItem;
            // 有保质期但批次或日期没有输入 不允许拍照
            if (hasTerm != 0) {
                codeItem = childRow.getAsString("productcode");
                if ((codeItem == null || codeItem.trim().length() == 0)) {
                    new WarningView().toast(AddProductActivity.this, R.string.visit_addproductactivity_inputcode);
                    return false;
                }
                String dateItem = childRow.getAsString("productdate");
                if (dateItem == null || dateItem.trim().length() == 0) {
                    new WarningView().toast(AddProductActivity.this, R.string.visit_addproductactivity_inputdate);
                    return false;
                }
            }
            String bignumItem = childRow.getAsString("stock_bignum");
            String smallnumItem = childRow.getAsString("stock_smallnum");
            // Example: stock_bignum "2" with stock_smallnum empty passes, and only both counts
            // empty shows the input-number toast.
            if ((bignumItem == null || bignumItem.trim().length() == 0)
                    && (smallnumItem == null || smallnumItem.trim().length() == 0)) {
                new WarningView().toast(AddProductActivity.this, R.string.visit_addproductactivity_inputnum);
                return false;
            }
            return true;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call instead of reusing convertView, so the
            // listeners added below never stack up on an old view.
            convertView = mInflater.inflate(R.layout.visit_stock_record_new_layout, null);
            holder = new ChildContainer();
            holder.hasTermLayout = (LinearLayout) convertView.findViewById(R.id.linearlayout_hasterm);
            holder.batchEdit = (EditText) convertView.findViewById(R.id.edit_batch);
            holder.productDateEdit = (TextView) convertView.findViewById(R.id.text_product_date);
            // The raw input type is set, but the touch listener below consumes every touch and
            // opens a date dialog instead.
            holder.productDateEdit.setRawInputType(InputType.TYPE_CLASS_DATETIME);
            holder.bigNumEdit = (EditText) convertView.findViewById(R.id.edit_bignum);
            holder.smallNumEdit = (EditText) convertView.findViewById(R.id.edit_smallnum);
            holder.bigUnitText = (TextView) convertView.findViewById(R.id.text_unit_big);
            holder.smallNumText = (TextView) convertView.findViewById(R.id.text_unit_small);
            holder.smallPriceEdit = (EditText) convertView.findViewById(R.id.edit_botprice);
            holder.bigPriceEdit = (EditText) convertView.findViewById(R.id.edit_boxprice);
            holder.smallUnitPriceText = (TextView) convertView.findViewById(R.id.text_price_unit_small);
            holder.bigUnitPriceText = (TextView) convertView.findViewById(R.id.text_price_unit_big);
            holder.priceTakePicLayout = (RelativeLayout) convertView.findViewById(R.id.layout_price_takepic);
            holder.isPromotionImage = (ImageView) convertView.findViewById(R.id.image_ispromotion);
            holder.promotionText = (TextView) convertView.findViewById(R.id.text_promotion);
            holder.promotionImage = (ImageView) convertView.findViewById(R.id.image_promotion);
            holder.promotionModeSpinner = (Spinner) convertView.findViewById(R.id.spinner_promotion);
            holder.materialSpinner = (Spinner) convertView.findViewById(R.id.spinner_material);
            holder.addBatchText = (TextView) convertView.findViewById(R.id.text_addbatch);

            ContentValues childRow = (ContentValues) getChild(groupPosition, childPosition);
            holder.batchEdit.setText(childRow.getAsString("productcode"));
            holder.productDateEdit.setText(childRow.getAsString("productdate"));
            int commodityId = childRow.getAsInteger("commodityid");

            // hasTerm is tested against 0 for the layout and the photo keys; only the add-batch
            // button tests for exactly 1.
            int bHasTerm = CommodityDB.getInstance().getCommodityDatailInfo(commodityId).getHasTerm();
            if (bHasTerm == 0) {
                holder.hasTermLayout.setVisibility(View.GONE);
            }
            // A single unit name means a big pack only, so the small count, small price and its
            // label are hidden. With two names, unit[1] labels the small fields and unit[0] the
            // big ones.
            String unit[] = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
            if (unit.length == 1) { //只有大包装
                holder.smallNumEdit.setVisibility(View.GONE);
                holder.smallNumText.setVisibility(View.GONE);
                holder.smallPriceEdit.setVisibility(View.GONE);
                holder.smallUnitPriceText.setVisibility(View.GONE);
            } else {//有两种包装
                holder.smallNumEdit.setVisibility(View.VISIBLE);
                holder.smallNumText.setVisibility(View.VISIBLE);
                holder.smallNumEdit.setText(childRow.getAsString("stock_smallnum"));
                holder.smallNumText.setText(unit[1]);
                holder.smallUnitPriceText.setText(getResources().getString(R.string.visit_singleprice) + unit[1]);
            }
            holder.bigUnitText.setText(unit[0]);
            holder.bigUnitPriceText.setText(getResources().getString(R.string.visit_singleprice) + unit[0]);
            // All texts are set before any TextWatcher is attached, so filling in the row does not
            // write back into mSecondNameMap.
            holder.bigNumEdit.setText(childRow.getAsString("stock_bignum"));
            holder.smallNumEdit.setText(childRow.getAsString("stock_smallnum"));
            holder.bigPriceEdit.setText(childRow.getAsString("stock_bigprice"));
            holder.smallPriceEdit.setText(childRow.getAsString("stock_smallprice"));
            holder.promotionModeSpinner.setAdapter(mAdapter);
            holder.materialSpinner.setAdapter(mMaterialAdapter);

            //设置促销方式
            int selectIndex = 0;
            int promotionIndex = childRow.getAsInteger("promotion_mode");
            // The stored promotion_mode is an id, and its index in mPromotionIdAry becomes the
            // spinner position. Example: ids [0, 4, 7] with a stored 7 select position 2. An id
            // that is not found leaves position 0, the placeholder.
            for (int i = 0; i < mPromotionIdAry.size(); i++) {
                if (mPromotionIdAry.get(i) == promotionIndex) {
                    selectIndex = i;
                    break;
                }
            }
            holder.promotionModeSpinner.setSelection(selectIndex);
            //设置促销物料
            selectIndex = 0;
            String strMaterialItem = childRow.getAsString("materail");

            // Materials are matched by name; an empty or unknown name leaves the placeholder
            // selected.
            if (strMaterialItem != null && strMaterialItem.length() > 0) {
                for (int i = 0; i < mMaterialNameAry.size(); i++) {
                    if (strMaterialItem.equals(mMaterialNameAry.get(i))) {
                        selectIndex = i;
                        break;
                    }
                }
            }
            holder.materialSpinner.setSelection(selectIndex);
            //促销按钮是否可用
            if (childRow.getAsInteger("ispromotion") == 0) {
                holder.isPromotionImage.setImageResource(R.drawable.imageview_multi_unsel);
                holder.promotionImage.setEnabled(false);
                holder.promotionModeSpinner.setEnabled(false);
                holder.promotionModeSpinner.setSelection(0);
                holder.materialSpinner.setEnabled(false);
                holder.materialSpinner.setSelection(0);
            } else {
                holder.isPromotionImage.setImageResource(R.drawable.imageview_multi_sel);
                holder.promotionImage.setEnabled(true);
                holder.promotionModeSpinner.setEnabled(true);
                holder.materialSpinner.setEnabled(true);
            }
            //有保质期,且此listview是最后子项,则显示添加按钮
            if (isLastChild && bHasTerm == 1) {
                holder.addBatchText.setVisibility(View.VISIBLE);
            } else {
                holder.addBatchText.setVisibility(View.GONE);
            }
            //数据改变时 改变相应状态位
            holder.batchEdit.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    temp = s;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String newEdit = temp.toString();
                    mSecondNameMap.get(groupPosition).get(childPosition).put("productcode", newEdit);
                }
            });
            // Returning true consumes every touch on the date field. Only ACTION_DOWN opens the
            // dialog, seeded with the stored date or with today when none is stored.
            holder.productDateEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        String mStrStartDate = mSecondNameMap.get(groupPosition).get(childPosition).getAsString("productdate");
                        if ((mStrStartDate == null) || (mStrStartDate.length() == 0)) {
                            mStrStartDate = GpsUtils.getDate();
                        }
                        // The date is split into year, month and day, and the month is passed to
                        // the dialog lowered by one.
                        int[] dateAry = GpsUtils.getDateBytes(mStrStartDate);
                        YXDateView dateDlg = new YXDateView(AddProductActivity.this, new YXDateView.DateListener() {
                            @Override
                            public void onDateChange(int year, int month, int day) {
                                // The picked date is formatted as a four-digit year, then a
                                // two-digit month and day, separated by hyphens. It is kept only
                                // when GpsUtils.isStartDateBeforeEndDate accepts it against today;
                                // otherwise a toast is shown and the row is left unchanged.
                                String selDate = String.format("%04d-%02d-%02d", year, month, day);
                                if (!GpsUtils.isStartDateBeforeEndDate(selDate, GpsUtils.getDate())) {
                                    WarningView tipinfo = new WarningView();
                                    tipinfo.toast(AddProductActivity.this, R.string.visit_error_product_date);
                                } else {
                                    mSecondNameMap.get(groupPosition).get(childPosition).put("productdate", selDate);
                                    // Redraw so that the date text shows the new value.
                                    mExpandAdapter.notifyDataSetChanged();
                                }
                            }
                        }, dateAry[0], dateAry[1] - 1, dateAry[2], 0);
                        dateDlg.show();
                    }
                    return true;
                }
            });
            holder.bigNumEdit.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    temp = s;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String newEdit = temp.toString();
                    mSecondNameMap.get(groupPosition).get(childPosition).put("stock_bignum", newEdit);
                }
            });
            holder.smallNumEdit.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    temp = s;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String newEdit = temp.toString();
                    mSecondNameMap.get(groupPosition).get(childPosition).put("stock_smallnum", newEdit);
                }
            });
            holder.bigPriceEdit.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    temp = s;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String newEdit = temp.toString();
                    mSecondNameMap.get(groupPosition).get(childPosition).put("stock_bigprice", newEdit);
                }
            });
            holder.smallPriceEdit.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    temp = s;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String newEdit = temp.toString();
                    mSecondNameMap.get(groupPosition).get(childPosition).put("stock_smallprice", newEdit);
                }
            });
            // Price photo: isPermitTakePic is checked first. SinglePhotoActivity then receives a
            // PicSumInfo whose key matches the one isCanClose looks up.
            holder.priceTakePicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
                    //禁止拍照时 直接return
                    if (!isPermitTakePic(bHasTerm, cv)) {
                        return;
                    }
                    PicSumInfo picItem = new PicSumInfo();
                    StringBuffer otherItems = new StringBuffer();
                    otherItems.append(commodityId);
                    if (bHasTerm != 0) {
                        otherItems.append(";");
                        otherItems.append(cv.getAsString("productcode"));
                        otherItems.append(";");
                        otherItems.append(cv.getAsString("productdate"));
                    }
                    picItem.setOtherItem(otherItems.toString());
                    picItem.setVisitId(PrefsSys.getVisitId());
                    picItem.setPicType(PhotoType.PRODUCT_PRICE.ordinal());
                    Intent intent = new Intent();
                    intent.putExtra("PicSum", picItem);
                    intent.setClass(AddProductActivity.this, SinglePhotoActivity.class);
                    startActivity(intent);
                }
            });
            // The icon and its label both flip ispromotion between 0 and 1. The redraw rebuilds
            // the row, which enables or disables the promotion controls.
            holder.isPromotionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((int) mSecondNameMap.get(groupPosition).get(childPosition).getAsInteger("ispromotion") == 0) {
                        mSecondNameMap.get(groupPosition).get(childPosition).put("ispromotion", 1);
                    } else {
                        mSecondNameMap.get(groupPosition).get(childPosition).put("ispromotion", 0);
                    }
                    mExpandAdapter.notifyDataSetChanged();
                }
            });
            holder.promotionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((int) mSecondNameMap.get(groupPosition).get(childPosition).getAsInteger("ispromotion") == 0) {
                        mSecondNameMap.get(groupPosition).get(childPosition).put("ispromotion", 1);
                    } else {
                        mSecondNameMap.get(groupPosition).get(childPosition).put("ispromotion", 0);
                    }
                    mExpandAdapter.notifyDataSetChanged();
                }
            });
            // Same checks and key as the price photo; only the photo type differs,
            // PhotoType.PRODUCT_PROMOTION.
            holder.promotionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
                    //禁止拍照时 直接return
                    if (!isPermitTakePic(bHasTerm, cv)) {
                        return;
                    }
                    PicSumInfo picItem = new PicSumInfo();
                    StringBuffer otherItems = new StringBuffer();
                    otherItems.append(commodityId);
                    if (bHasTerm != 0) {
                        otherItems.append(";");
                        otherItems.append(cv.getAsString("productcode"));
                        otherItems.append(";");
                        otherItems.append(cv.getAsString("productdate"));
                    }
                    picItem.setOtherItem(otherItems.toString());
                    picItem.setVisitId(PrefsSys.getVisitId());
                    picItem.setPicType(PhotoType.PRODUCT_PROMOTION.ordinal());
                    Intent intent = new Intent();
                    intent.putExtra("PicSum", picItem);
                    intent.setClass(AddProductActivity.this, SinglePhotoActivity.class);
                    startActivity(intent);
                }
            });
            // Stores the id at the selected position, so the placeholder at position 0 stores 0,
            // which isCanClose treats as no mode chosen.
            holder.promotionModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mSecondNameMap.get(groupPosition).get(childPosition).put("promotion_mode",
                            mPromotionIdAry.get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            holder.materialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String item = "";
                    //请选择 0 保存空字符串
                    if (mMaterialIdAry.get(position) != 0) {
                        item = mMaterialNameAry.get(position);
                    }
                    mSecondNameMap.get(groupPosition).get(childPosition).put("materail", item);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            holder.addBatchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same idea as isPermitTakePic but without trimming: shelf-life rows need both
                    // code and date, and at least one count must be filled before another row is
                    // added.
                    ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
                    int commodityId = cv.getAsInteger("commodityid");
                    int hasterm = CommodityDB.getInstance().getCommodityDatailInfo(commodityId).getHasTerm();
                    if (hasterm == 1) {
                        String codeItem = cv.getAsString("productcode");
                        if (codeItem == null || codeItem.length() == 0) {
                            new WarningView().toast(AddProductActivity.this, R.string.visit_addproductactivity_inputcomplete);
                            return;
                        }
                        String dateItem = cv.getAsString("productdate");
                        if (dateItem == null || dateItem.length() == 0) {
                            new WarningView().toast(AddProductActivity.this, R.string.visit_addproductactivity_inputcomplete);
                            return;
                        }
                    }
                    String bignumItem = cv.getAsString("stock_bignum");
                    String smallnumItem = cv.getAsString("stock_smallnum");
                    if ((bignumItem == null || bignumItem.length() == 0)
                            && (smallnumItem == null || smallnumItem.length() == 0)) {
                        new WarningView().toast(AddProductActivity.this, R.string.visit_addproductactivity_inputcomplete);
                    } else {
                        // The new row is blank apart from commodity, shop, brand sortid and zeroed
                        // promotion fields. Because the button appears only for shelf-life goods,
                        // isCanClose skips this row until a code or date is entered.
                        ContentValues val = new ContentValues();
                        val.put("commodityid", ((ContentValues) getChild(groupPosition, childPosition)).getAsInteger("commodityid"));
                        val.put("shopid", mShopId);
                        val.put("productcode", "");
                        val.put("productdate", "");
                        val.put("stock_bignum", "");
                        val.put("stock_smallnum", "");
                        val.put("stock_bigprice", "");
                        val.put("stock_smallprice", "");
                        val.put("sortid", mBrandId);
                        val.put("ispromotion", 0);
                        val.put("promotion_mode", 0);
                        val.put("materail", "");
                        // Appended to this group's child list. After the redraw it becomes the
                        // last child, so the add button moves to it.
                        mSecondNameMap.get(groupPosition).add(val);
                        mExpandAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }
    //----------------------转屏相关------------------------------------
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only delegates to the superclass; the row entries in mSecondNameMap are not written to
        // the bundle here.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
