/*
 * Lets the user enter delivery quantities for one order during a car-sale visit. The screen is a
 * three-level expandable list: commodities, then their batch rows, then editable quantity fields.
 * onCreate reads the order id, order number, step id and detail list from the launching Intent,
 * then installs NewExpandListViewAdapter over the inherited list. readSelfCommodityInfoFromDB
 * builds the first-level rows, and getThirdDetailInfo fills the batch rows. Each child row writes
 * its edits straight into its ContentValues in mSecondNameMap. It then checks the value against
 * car stock and the ordered or gift amount through CarDeliveryContentDB, and saves or deletes the
 * row. setModifyChild runs on return from the selected view and either jumps to a chosen row or
 * reloads the batch rows.
 */
package com.zenvotec.crm.visit.carsale;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.carsale.stockcheck.CarSaleStockDB;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.visit.CommonTwoListChooseCommodityActivity;
import com.zenvotec.crm.visit.VisitOtherDB;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Supplies the order-specific hooks to the shared two-list choose-commodity screen:
 * readSelfCommodityInfoFromDB, getThirdDetailInfo and setModifyChild. It also supplies a child
 * adapter that edits regular and gift delivery quantities.
 */
public class AddCarDeliveryActivity extends CommonTwoListChooseCommodityActivity {
  
    /**
     * Holds the order's detail lines. onCreate overwrites this initializer with the Intent extra,
     * so the field is null when the Intent carries no DetailList. readSelfCommodityInfoFromDB
     * treats null or empty as having no commodities. The adapter indexes the list with positions
     * returned by getCommodityUnitCount.
     */
    private ArrayList<CarDeliverDetailInfo> mDetailList = new ArrayList<CarDeliverDetailInfo>();//订单详情列表信息
    /**
     * Order id from the Intent, 0 when the extra is absent. It keys delivery saves, deletes, money
     * counts, stock and detail lookups, and the signature lookup. In the signature lookup it is
     * passed as text.
     */
    private int mOrderId;
    private String mOrderNo;
    /**
     * Step id from the Intent, used only as part of the signature lookup key in mIsetStatus.
     */
    private int mStepId;
    /**
     * Lets the first plain return to setModifyChild skip the reload. The first call that is
     * neither a scan nor a modify request only clears this flag. Every later such call rebuilds
     * the batch rows.
     */
    private boolean isFirst = true;//进入时是否第一次
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so these fields already hold the order values
        // if the base setup calls the overridden hooks. Int extras default to 0 when missing.
        mOrderId = getIntent().getIntExtra("orderId", 0);
        mOrderNo = getIntent().getStringExtra("orderNo");
        mStepId = getIntent().getIntExtra("StepId", 0);
        // Unchecked cast of the serialized extra; the result is null if the Intent has no
        // DetailList.
        mDetailList = (ArrayList<CarDeliverDetailInfo>) getIntent().getSerializableExtra("DetailList");
        super.onCreate(savedInstanceState);
        this.setFilterType(9);
        
        // Installs the adapter defined below, so every child row is built by its getChildView with
        // the delivery layout.
        mExpandAdapter = new NewExpandListViewAdapter(this);
        mExpandList.setAdapter(mExpandAdapter);
        
        // Expands the first commodity only when at least one group exists, since group 0 is absent
        // from an empty list.
        if (mFirstNameMap.size() > 0) {
            mExpandList.expandGroup(0);//第一个Group expand
        }
    }
    
    /**
     * This override and the key, state, destroy and resume overrides up to onResume only delegate
     * to the superclass and add no behavior.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * 最后一步签字   是否设置签字
     */
    public boolean mIsetStatus(){
        // Builds the lookup key for this order's signature photo. The key uses the shop id as
        // event flag, the ORDERDELIVERYMONEYSTR ordinal as object id and the SIGN_ORDER ordinal as
        // picture type. It adds the current visit id and the step id, and stores the order id as
        // text.
        PicSumInfo picsum = new PicSumInfo();
        picsum.setEventFlag(mShopId);
        picsum.setObjId(VisitOtherDB.VisitOtherType.ORDERDELIVERYMONEYSTR.ordinal());
        picsum.setPicType(PhotoType.SIGN_ORDER.ordinal());
        picsum.setVisitId(PrefsSys.getVisitId());
        picsum.setStepId(mStepId);
        picsum.setOtherItem(String.valueOf(mOrderId));
        // A photo id of 0 is read as no signature saved, so the method returns true for any other
        // id.
        int mSignatureId = PhotoMsgDB.getInstance().getPhotoId(picsum);
        return mSignatureId != 0;
    }
    
    //从已选看回来调整
    protected void setModifyChild(){
        // A pending scan consumes this call: only the scanning flag is reset, and neither the list
        // nor isFirst changes.
        if(mIsScanning){//如果正在扫码
            mIsScanning = false;
        }else{
            // getParent() is cast to CarDeliveryGroupActivity, so this activity must be hosted
            // inside that group activity, or the cast throws ClassCastException.
            CarDeliveryGroupActivity activity = (CarDeliveryGroupActivity)getParent();
            // The parent reports whether a stock row was chosen for modification. Its
            // ContentValues supply the commdityid and batch to jump to.
            boolean flag = activity.getIsModity();
            if(flag){
            	ContentValues cv = activity.getStockContentValues();
                int commodityID = cv.getAsInteger("commdityid");
                // Clears the keyword and the scanning flag, then reruns filterData and redraws
                // before searching. The search therefore runs over the groups as filtered with no
                // keyword.
                mKeyword="";
                mIsScanning = false;
                filterData();
                mExpandAdapter.notifyDataSetChanged();
                // Linear search for the group whose id equals the chosen commodity. The group
                // index k also indexes that commodity's batch rows in mSecondNameMap.
                for(int k=0;k<mFirstNameMap.size();k++){
                    ContentValues values1 = mFirstNameMap.get(k);
                    int id2 = values1.getAsInteger("id");
                    if(id2==commodityID){
                        // A batch-tracked commodity (hasTerm 1) selects the child whose batch text
                        // equals the chosen batch. For example, if the batch matches child 2 of
                        // group 4, the row (4, 2) is selected. Other commodities expand the group
                        // and select its first child.
                        int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(commodityID).getHasTerm();
                        if(hasTerm==1){
                            int count = mSecondNameMap.get(k).size();
                            for(int m=0;m<count;m++){
                                String batch = cv.getAsString("batch");
                                ContentValues contentValues2 = mSecondNameMap.get(k).get(m);
                                String code = contentValues2.getAsString("batch");
                                if(code.equals(batch)){
                                    mExpandList.setSelectedChild(k, m, true);
                                    break;
                                }
                            }
                        }else{
                            mExpandList.expandGroup(k);
                            mExpandList.setSelectedChild(k, 0, true);
                        }
                        break;
                    }
                }
                // Clears the parent's flag so the next return does not jump again. The early
                // return leaves isFirst as it was.
                activity.setIsModity(false);
                return;
            }else if(!isFirst){
                getThirdDetailInfo();//获得第三层TextView的详情   置0
                mExpandAdapter.notifyDataSetChanged();//刷新ExpandableListView
            }
            isFirst = false;
        }
    }
    
    @Override
    public void getThirdDetailInfo() {
        // Rebuilds the second level from scratch. The map is cleared first so each group holds
        // only freshly loaded rows. getOrderDeliveryContentData then fills group i from the
        // commodity id, the order id and mDetailList.
        mSecondNameMap.clear();
        for (int i = 0; i < mFirstNameMap.size(); i++) {
            int commodityId = mFirstNameMap.get(i).getAsInteger("id");//得到该商品的commodityId
            CarDeliveryContentDB.getInstance().getOrderDeliveryContentData(mSecondNameMap, mDetailList, i, 
                    commodityId, mOrderId);
        }
    }
    
    
    @Override
    public List<ContentValues> readSelfCommodityInfoFromDB() {
        // Produces one first-level row per distinct commodity id in mDetailList, in first-seen
        // order. For example, lines with ids 5, 7, 5 give rows for 5 and 7. An empty list is
        // returned when mDetailList is null or empty.
        List<ContentValues> commodityInfo = new LinkedList<ContentValues>();
        ArrayList<Integer> idList = new ArrayList<Integer>();//保存遍历到的commodityId
        if(mDetailList!=null && mDetailList.size()>0) {//订单明细列表
            int detailsize = mDetailList.size();
            
            for (int i = 0; i < detailsize; i++) {
                ContentValues contentValues = new ContentValues();
                int commdityId = mDetailList.get(i).getCommodityId();//得到该条订单联的Id
                //如果ID已存在则跳过该条信息
                int size = idList.size();
                // Scans the ids seen so far; j reaching size means the id is new and gets a row.
                int j;
                for (j = 0; j < size; j++) {
                    if (commdityId == idList.get(j)) {
                        break;
                    }
                }
                if (j >= size) {//idList列表中不存在该条信息
                    idList.add(Integer.valueOf(commdityId));
                    // The row name is the name and scale joined without a separator. Both lookups
                    // are indexed at 0 and 1, so each must return at least two entries.
                    String[] nameScale = CommodityDB.getInstance().getCommodityNameScale(commdityId);
                    String commodityName = nameScale[0] + nameScale[1];//得到该Id下对应的商品名称
                    String[] barCode = CommodityDB.getInstance().getCommodityBarCode(commdityId);
                    contentValues.put("bigbarcode", barCode[0]);//大条形码
                    contentValues.put("smallbarcode", barCode[1]);//小条形码
                    contentValues.put("name", commodityName);
                    // The id key is what setModifyChild and getThirdDetailInfo read back as each
                    // group's commodity id.
                    contentValues.put("id", commdityId);
                    commodityInfo.add(contentValues);
                }
            }
            return commodityInfo;
        }
        return commodityInfo;
    }
    
    //自定义函数保存订货数量和赠送数量
    public void saveData(int childPosition, int groupPosition, int type) {
        // Type 0 saves the regular delivery quantity and type 1 the gift quantity, matching the
        // adapter's watchers. Only type 0 is followed by carDeliverMoneyCount for the order. The
        // parameters come child first, then group, which is the reverse of the check helpers
        // below.
        ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
        CarDeliveryContentDB.getInstance().saveOrderDeliverData(cv, type, mShopId, 
            mOrderId, mOrderNo, mDetailList);
        if(type == 0) {
        	CarDeliveryContentDB.getInstance().carDeliverMoneyCount(mOrderId,mOrderNo);
        }
    }
    
    //判断是否超过车销库存数量
    private boolean isGreatStockNum(int groupPosition, int childPosition, boolean isBigUnit,
        boolean isGift, int[] stockNum) {
        // Passes the child's current ContentValues to the stock check. The watcher has already
        // written the new text into them. The stock pair read when the row was bound comes from
        // getChildView.
        ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
        return CarDeliveryContentDB.getInstance().isGreatStockNum(cv, isBigUnit, 
    		    isGift, stockNum);    
    }
    
    /**
     * 判断两个手动录入centext的空部分隐藏并从数据库中删除此行
     * @param groupPosition
     * @param childPosition
     * @param isBigUnit
     * @param isGift
     */
    private void isSettingText(int groupPosition, int childPosition, boolean isBigUnit, boolean isGift) {
    	// Runs after a quantity is rejected. It blanks the field of the unit just edited: box when
    	// isBigUnit, otherwise bot. It then reads the other unit of the same kind. If that is
    	// empty too, the row is deleted (type 0 regular, 1 gift) and carDeliverMoneyCount runs.
    	// Example: rejecting 12 boxes with no bot quantity deletes the row; with 3 bots entered
    	// the row stays.
    	ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
    	if(!isGift) {
        	String Num;
        	if(isBigUnit) {
        		cv.put("boxdeliverynum", "");
        		Num = cv.getAsString("botdeliverynum");
        	}else {
        		cv.put("botdeliverynum", "");
        		Num = cv.getAsString("boxdeliverynum");
        	}
            if(Num == null || Num.length() ==0) {
            	CarDeliveryContentDB.getInstance().deleteDeliveryData(cv,0);
            	CarDeliveryContentDB.getInstance().carDeliverMoneyCount(mOrderId,mOrderNo);
            }
    	}else {
    		String Num;
        	if(isBigUnit) {
        		cv.put("gift_boxdeliverynum", "");
        		Num = cv.getAsString("gift_botdeliverynum");
        	}else {
        		cv.put("gift_botdeliverynum", "");
        		Num = cv.getAsString("gift_boxdeliverynum");
        	}
            if(Num == null || Num.length() ==0) {
            	CarDeliveryContentDB.getInstance().deleteDeliveryData(cv,1);
            	CarDeliveryContentDB.getInstance().carDeliverMoneyCount(mOrderId,mOrderNo);
            }
    	}
        // Redrawing rebuilds the rows from the ContentValues, so the rejected number also
        // disappears from the EditText.
        mExpandAdapter.notifyDataSetChanged();//刷新ExpandableListView
    }
    
    //判断发货数量是否大于订货数量  
    private boolean isGreatOrderNum(int groupPosition, int childPosition, boolean isBigUnit,
        boolean isGift, int[] orderNum) {
        // Same delegation as the stock check, for the ordered limit. The gift watchers pass the
        // gift amounts instead of orderNum.
        ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
        return CarDeliveryContentDB.getInstance().isGreatOrderNum(cv, isBigUnit, 
            isGift, orderNum);    
    }
    
    /*三级ExpandListViewAdapter*/
    private class NewExpandListViewAdapter extends SecondExpandListViewAdapter {
        /**
         * Holds the views of the row being bound; each getChildView call overwrites it. The
         * watchers capture the row's positions and limits instead, so they never read it.
         */
        private ChildContainer1 holder = null;
        
        public NewExpandListViewAdapter (Context context) {
            super(context);   
        }
        
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {    
            // A new view is inflated on every call and convertView is ignored. Each view therefore
            // carries only the four TextWatchers added below for its own row.
            View view = AddCarDeliveryActivity.this.mInflater.inflate(R.layout.visit_orderdeliveryrecord_activity_layout, null);
            holder = new ChildContainer1();
            
            //对象赋值
            holder.batchDateLayout = (RelativeLayout)view.findViewById(R.id.relatelayout_batchdate);//lotayout about batchdate
            holder.lineText = (TextView)view.findViewById(R.id.line_batchdate);//line about batchdate 
            holder.relatelayout_ordernum = (RelativeLayout)view.findViewById(R.id.relatelayout_ordernum);
            holder.line_ordernum = (TextView)view.findViewById(R.id.line_ordernum);
            holder.relatelayout_delivernum = (LinearLayout)view.findViewById(R.id.relatelayout_delivernum);
            holder.line_delivernum = (TextView)view.findViewById(R.id.line_delivernum);
            holder.relatelayout_giftnum = (RelativeLayout)view.findViewById(R.id.relatelayout_giftnum);
            holder.line_giftnum = (TextView)view.findViewById(R.id.line_giftnum);
            holder.relatelayout_giftdelivernum = (LinearLayout)view.findViewById(R.id.relatelayout_giftdelivernum);
            holder.line_giftdelivernum = (TextView)view.findViewById(R.id.line_giftdelivernum);
            holder.orderNum = (TextView)view.findViewById(R.id.ordernum);//订货数量    
            holder.giftNum = (TextView)view.findViewById(R.id.giftnum);//赠送数量
            holder.batchDate = (TextView)view.findViewById(R.id.batchdate);//批次/生产日期
            holder.carStoreNum = (TextView)view.findViewById(R.id.carstore);//车销库存
            holder.bigDeliveryNumEdit = (EditText)view.findViewById(R.id.edt_bignum);//大发货数量
            holder.bigUnitText = (TextView)view.findViewById(R.id.txt_bigunit);//大发货数量单位
            holder.smallDeliveryNumEdit = (EditText)view.findViewById(R.id.edt_smallnum);//小发货数量
            holder.smallUnitText = (TextView)view.findViewById(R.id.txt_smallunit);//小发货数量单位
            holder.bigGiftDeliveryNumEdit = (EditText)view.findViewById(R.id.edt_giftbignum);//赠送大发货数量
            holder.bigGiftUnitText = (TextView)view.findViewById(R.id.txt_giftbigunit);//赠送大发货数量单位
            holder.smallGiftDeliveryNumEdit = (EditText)view.findViewById(R.id.edt_giftsmallnum);//赠送小发货数量
            holder.smallGiftUnitText = (TextView)view.findViewById(R.id.txt_giftsmallunit);//赠送小发货数量单位
            //对发货数量分两种编辑项隐藏 edittext
            holder.bigDeliveryNumEdit.setVisibility(View.GONE);
            holder.bigUnitText.setVisibility(View.GONE);
            holder.smallDeliveryNumEdit.setVisibility(View.GONE);
            holder.smallUnitText.setVisibility(View.GONE);
            //赠送数量
            holder.bigGiftDeliveryNumEdit.setVisibility(View.GONE);
            holder.bigGiftUnitText.setVisibility(View.GONE);
            holder.smallGiftDeliveryNumEdit.setVisibility(View.GONE);
            holder.smallGiftUnitText.setVisibility(View.GONE);

            view.setTag(holder);
            
            // When there is no child at this position, the method returns null instead of a view.
            final ContentValues contentValues = (ContentValues)getChild(groupPosition, childPosition);
            if(contentValues == null) {//contentValues为null 则跳出本函数
                return null;
            }
        
            String batch = "";
            String productdate = "";
            int commodityId = contentValues.getAsInteger("commdityid");
            int hasterm = CommodityDB.getInstance().getCommodityDatailInfo(commodityId).getHasTerm();
            // A batch-tracked commodity shows the batch/date row as batch + "/" + productdate. For
            // example, batch B7 with date d shows "B7/d", and the text is blank when both are
            // empty. Other commodities hide that row, and batch keeps its initial value for the
            // stock lookup.
            if(hasterm == 1) {
                holder.batchDateLayout.setVisibility(View.VISIBLE);
                holder.lineText.setVisibility(View.VISIBLE);
                batch = contentValues.getAsString("batch");
                productdate = contentValues.getAsString("productdate");
                if((batch!=null && batch.length() > 0) || (productdate!=null && productdate.length()>0)) {
                    holder.batchDate.setText(batch+"/"+productdate);
                }else {
                    holder.batchDate.setText("");
                }
            }else {
                holder.batchDateLayout.setVisibility(View.GONE);
                holder.lineText.setVisibility(View.GONE);
            }
            //获得该商品下该批次的信息
            String type = contentValues.getAsString("type");
            String orderBoxNum = contentValues.getAsString("boxordernum");//要货大单位数量
            String orderBotNum = contentValues.getAsString("botordernum");//要货小单位数量
            String deliveryBoxNum = contentValues.getAsString("boxdeliverynum");//发货大单位数量
            String deliveryBotNum = contentValues.getAsString("botdeliverynum");//发货小单位数量
            String giftType = contentValues.getAsString("gift_type");
            String giftBoxNum = contentValues.getAsString("gift_boxnum");//赠送大单位数量
            String giftBotNum = contentValues.getAsString("gift_botnum");//赠送小单位数量
            String gifgDeliveryBoxNum = contentValues.getAsString("gift_boxdeliverynum");
            String gifgDeliveryBotNum = contentValues.getAsString("gift_botdeliverynum");
            // strToInt turns the ordered and gift strings into [box, bot] pairs. These pairs and
            // stockNum are captured by the watchers as this row's limits.
            int[] orderNum = {GpsUtils.strToInt(orderBoxNum), GpsUtils.strToInt(orderBotNum)};
            int[] giftNum = {GpsUtils.strToInt(giftBoxNum), GpsUtils.strToInt(giftBotNum)};
            // Car stock is read once per bind as a pair; stockNum[0] feeds the box part and
            // stockNum[1] the bot part of the stock text.
            int[] stockNum = CarSaleStockDB.getInstance().getCarStockNum(commodityId, batch, 
                1, mOrderId);
            
            // The number of unit names decides the stock text format further down. One name shows
            // box stock, plus a bot part in the bot-only case; two names show both pairs with
            // their names.
            String units[] = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);//商品单位
            int bots = CommodityDB.getInstance().getUnitRatioByCommodityId(commodityId);//大单位转换为小单位比例
            String boxUnit = "";
            String botUnit = "";
            String giftBoxUnit = "";
            String giftBotUnit = "";
            // Returns positions in mDetailList of this commodity's lines. Only one or two
            // positions are handled; any other length leaves every quantity editor hidden.
            int indexArray[] = CarDeliveryContentDB.getInstance().getCommodityUnitCount(commodityId,
	            mDetailList);
            // With a single line, the row is either regular (type set, gift_type empty) or
            // gift-only (the reverse). Its unit names come from that one line, and other type
            // combinations show no editor.
            if(indexArray.length == 1) {//发货数量或赠送数量其中一个不为空则显示
            	if((type!=null && type.length()>0) && (giftType==null || giftType.length()==0)) {//发货数量不为空则显示
                    boxUnit = mDetailList.get(indexArray[0]).getUnitBox();//大单位单位
                    botUnit = mDetailList.get(indexArray[0]).getUnitBot();//小单位单位
                    // Picks editors by unit names. A box unit with an empty bot shows the box
                    // editor. An empty box with a non-null bot shows the bot editor. Both set
                    // shows both. The ordered text concatenates numbers and units, e.g. 2 of X and
                    // 6 of Y show "2X6Y".
                    if(boxUnit!=null && boxUnit.length()>0 && (botUnit==null || botUnit.length()==0)) {
                        holder.bigDeliveryNumEdit.setVisibility(View.VISIBLE);//大单位编辑项
                        holder.bigUnitText.setVisibility(View.VISIBLE);//大单位单位
                        holder.bigDeliveryNumEdit.setText(deliveryBoxNum);
                        holder.bigUnitText.setText(boxUnit);
                        holder.orderNum.setText(orderBoxNum+boxUnit);
                    }else if((boxUnit==null || boxUnit.length()==0) && (botUnit!=null && botUnit.length()>=0)) {
                        holder.smallDeliveryNumEdit.setVisibility(View.VISIBLE);//小单位编辑项
                        holder.smallUnitText.setVisibility(View.VISIBLE);//小单位单位
                        holder.smallDeliveryNumEdit.setText(deliveryBotNum);
                        holder.smallUnitText.setText(botUnit);
                        holder.orderNum.setText(orderBotNum + botUnit);
                    }else if(boxUnit!=null && boxUnit.length()>=0 && botUnit!=null && botUnit.length()>=0) {
                        holder.bigDeliveryNumEdit.setVisibility(View.VISIBLE);//大单位编辑项
                        holder.bigUnitText.setVisibility(View.VISIBLE);//大单位单位
                        holder.smallDeliveryNumEdit.setVisibility(View.VISIBLE);//小单位编辑项
                        holder.smallUnitText.setVisibility(View.VISIBLE);//小单位单位
                        holder.bigDeliveryNumEdit.setText(deliveryBoxNum);
                        holder.bigUnitText.setText(boxUnit);
                        holder.smallDeliveryNumEdit.setText(deliveryBotNum);
                        holder.smallUnitText.setText(botUnit);
                        holder.orderNum.setText(orderBoxNum + boxUnit + orderBotNum + botUnit);
                    }
                    // Stock text: with stockNum {3, 4} and units {X, Y}, two units show "3X4Y". A
                    // box-only line with one unit shows "3X". A bot-only line with one unit shows
                    // 3, units[0], 4 and the line's bot unit.
                    if(boxUnit!=null && boxUnit.length()>0 && (botUnit==null || botUnit.length()==0) 
                        && units.length == 1) {
                        holder.carStoreNum.setText(stockNum[0]+units[0]);
                    }else if((boxUnit==null || boxUnit.length()==0) && (botUnit!=null && botUnit.length()>=0) 
                        && units.length == 1) {
                        int carStockBigNum = stockNum[0];
                        int Num = carStockBigNum * bots;
                        int carStockSmallNum = stockNum[1];
                        holder.carStoreNum.setText(carStockBigNum+units[0]+carStockSmallNum+botUnit);
                    }else if(units.length == 2) {
                        holder.carStoreNum.setText(stockNum[0]+units[0]+stockNum[1]+units[1]);
                    }
            	}else if((type==null || type.length()==0) && (giftType!=null && giftType.length()>0)) {
            		
            		// A gift-only line shows the gift rows and hides the ordered and delivered
            		// rows, since it has no regular quantity to edit.
            		holder.relatelayout_giftnum.setVisibility(View.VISIBLE);//赠送数量
                    holder.line_giftnum.setVisibility(View.VISIBLE);//线
                    holder.relatelayout_giftdelivernum.setVisibility(View.VISIBLE);//赠送发货数量
                    holder.line_giftdelivernum.setVisibility(View.VISIBLE);//线
                    
                    //订货数量、发货数量隐藏
                    holder.relatelayout_ordernum.setVisibility(View.GONE);
                    holder.line_ordernum.setVisibility(View.GONE);
                    holder.relatelayout_delivernum.setVisibility(View.GONE);
                    holder.line_delivernum.setVisibility(View.GONE);
            		
                    // The same unit-based choice as the regular branch, applied to the gift
                    // editors and the gift amount text.
                    giftBoxUnit = mDetailList.get(indexArray[0]).getUnitBox();//大单位单位
                    giftBotUnit = mDetailList.get(indexArray[0]).getUnitBot();//小单位单位
                    if(giftBoxUnit!=null && giftBoxUnit.length()>0 && (giftBotUnit==null || giftBotUnit.length()==0)) {
                        holder.bigGiftDeliveryNumEdit.setVisibility(View.VISIBLE);//赠送发货大单位编辑项
                        holder.bigGiftUnitText.setVisibility(View.VISIBLE);//赠送发货大单位单位
                        holder.bigGiftDeliveryNumEdit.setText(gifgDeliveryBoxNum);
                        holder.bigGiftUnitText.setText(giftBoxUnit);
                        holder.giftNum.setText(giftBoxNum+giftBoxUnit);
                    }else if((giftBoxUnit==null || giftBoxUnit.length()==0) && (giftBotUnit!=null && giftBotUnit.length()>=0)) {
                        holder.smallGiftDeliveryNumEdit.setVisibility(View.VISIBLE);//赠送发货小单位编辑项
                        holder.smallGiftUnitText.setVisibility(View.VISIBLE);//赠送发货小单位单位
                        holder.smallGiftDeliveryNumEdit.setText(gifgDeliveryBotNum);
                        holder.smallGiftUnitText.setText(giftBotUnit);
                        holder.giftNum.setText(giftBotNum + giftBotUnit);
                    }else if(giftBoxUnit!=null && giftBoxUnit.length()>=0 && giftBotUnit!=null && giftBotUnit.length()>=0) {
                        holder.bigGiftDeliveryNumEdit.setVisibility(View.VISIBLE);//赠送发货大单位编辑项
                        holder.bigGiftUnitText.setVisibility(View.VISIBLE);//赠送发货大单位单位
                        holder.smallGiftDeliveryNumEdit.setVisibility(View.VISIBLE);//赠送发货小单位编辑项
                        holder.smallGiftUnitText.setVisibility(View.VISIBLE);//赠送发货小单位单位
                        holder.bigGiftDeliveryNumEdit.setText(gifgDeliveryBoxNum);
                        holder.bigGiftUnitText.setText(giftBoxUnit);
                        holder.smallGiftDeliveryNumEdit.setText(gifgDeliveryBotNum);
                        holder.smallGiftUnitText.setText(giftBotUnit);
                        holder.giftNum.setText(giftBoxNum + giftBoxUnit + giftBotNum + giftBotUnit);
                    }
                    // Stock text follows the same rules, using the gift line's unit names.
                    if(giftBoxUnit!=null && giftBoxUnit.length()>0 && (giftBotUnit==null || giftBotUnit.length()==0) 
                        && units.length == 1) {
                        holder.carStoreNum.setText(stockNum[0]+units[0]);
                    }else if((giftBoxUnit==null || giftBoxUnit.length()==0) && (giftBotUnit!=null && giftBotUnit.length()>=0) 
                        && units.length == 1) {
                        int carStockBigNum = stockNum[0];
                        int Num = carStockBigNum * bots;
                        int carStockSmallNum = stockNum[1];
                        holder.carStoreNum.setText(carStockBigNum+units[0]+carStockSmallNum+giftBotUnit);
                    }else if(units.length == 2) {
                        holder.carStoreNum.setText(stockNum[0]+units[0]+stockNum[1]+units[1]);
                    }
            	}
            }else if(indexArray.length == 2) {
            	// With two lines, both the regular and the gift sections are shown. type "0" with
            	// gift_type "1" makes indexArray[0] the regular line and [1] the gift line. "1"
            	// with "0" swaps them. Otherwise the unit names keep their initial empty strings.
            	holder.relatelayout_giftnum.setVisibility(View.VISIBLE);//赠送数量
                holder.line_giftnum.setVisibility(View.VISIBLE);//线
                holder.relatelayout_giftdelivernum.setVisibility(View.VISIBLE);//赠送发货数量
                holder.line_giftdelivernum.setVisibility(View.VISIBLE);//线
                
                if(type!=null && type.length()>0 && type.equals("0") && giftType!=null && giftType.length()>=0 && giftType.equals("1")) {
                    boxUnit = mDetailList.get(indexArray[0]).getUnitBox();//大单位单位
                    botUnit = mDetailList.get(indexArray[0]).getUnitBot();//小单位单位
                    
                    giftBoxUnit = mDetailList.get(indexArray[1]).getUnitBox();//大单位单位
                    giftBotUnit = mDetailList.get(indexArray[1]).getUnitBot();//小单位单位
                	
                }else if(type!=null && type.length()>0 && type.equals("1") && giftType!=null && giftType.length()>0&& giftType.equals("0")) {
                    boxUnit = mDetailList.get(indexArray[1]).getUnitBox();//大单位单位
                    botUnit = mDetailList.get(indexArray[1]).getUnitBot();//小单位单位
                    giftBoxUnit = mDetailList.get(indexArray[0]).getUnitBox();//大单位单位
                    giftBotUnit = mDetailList.get(indexArray[0]).getUnitBot();//小单位单位
                }
                
                // The regular editors and ordered text follow the same box/bot unit rules as the
                // single-line branch.
                if(boxUnit!=null && boxUnit.length()>0 && (botUnit==null || botUnit.length()==0)) {
                    holder.bigDeliveryNumEdit.setVisibility(View.VISIBLE);//大单位编辑项
                    holder.bigUnitText.setVisibility(View.VISIBLE);//大单位单位
                    holder.bigDeliveryNumEdit.setText(deliveryBoxNum);
                    holder.bigUnitText.setText(boxUnit);
                    holder.orderNum.setText(orderBoxNum+boxUnit);
                }else if((boxUnit==null || boxUnit.length()==0) && (botUnit!=null && botUnit.length()>=0)) {
                    holder.smallDeliveryNumEdit.setVisibility(View.VISIBLE);//小单位编辑项
                    holder.smallUnitText.setVisibility(View.VISIBLE);//小单位单位
                    holder.smallDeliveryNumEdit.setText(deliveryBotNum);
                    holder.smallUnitText.setText(botUnit);
                    holder.orderNum.setText(orderBotNum + botUnit);
                }else if(boxUnit!=null && boxUnit.length()>=0 && botUnit!=null && botUnit.length()>=0) {
                    holder.bigDeliveryNumEdit.setVisibility(View.VISIBLE);//大单位编辑项
                    holder.bigUnitText.setVisibility(View.VISIBLE);//大单位单位
                    holder.smallDeliveryNumEdit.setVisibility(View.VISIBLE);//小单位编辑项
                    holder.smallUnitText.setVisibility(View.VISIBLE);//小单位单位
                    holder.bigDeliveryNumEdit.setText(deliveryBoxNum);
                    holder.bigUnitText.setText(boxUnit);
                    holder.smallDeliveryNumEdit.setText(deliveryBotNum);
                    holder.smallUnitText.setText(botUnit);
                    holder.orderNum.setText(orderBoxNum + boxUnit + orderBotNum + botUnit);
                }
                
                // The gift editors and gift amount text use the gift line's unit names.
                if(giftBoxUnit!=null && giftBoxUnit.length()>0 && (giftBotUnit==null || giftBotUnit.length()==0)) {
                    holder.bigGiftDeliveryNumEdit.setVisibility(View.VISIBLE);//赠送发货大单位编辑项
                    holder.bigGiftUnitText.setVisibility(View.VISIBLE);//赠送发货大单位单位
                    holder.bigGiftDeliveryNumEdit.setText(gifgDeliveryBoxNum);
                    holder.bigGiftUnitText.setText(giftBoxUnit);
                    holder.giftNum.setText(giftBoxNum+giftBoxUnit);
                }else if((giftBoxUnit==null || giftBoxUnit.length()==0) && (giftBotUnit!=null && giftBotUnit.length()>=0)) {
                    holder.smallGiftDeliveryNumEdit.setVisibility(View.VISIBLE);//赠送发货小单位编辑项
                    holder.smallGiftUnitText.setVisibility(View.VISIBLE);//赠送发货小单位单位
                    holder.smallGiftDeliveryNumEdit.setText(gifgDeliveryBotNum);
                    holder.smallGiftUnitText.setText(giftBotUnit);
                    holder.giftNum.setText(giftBotNum + giftBotUnit);
                }else if(giftBoxUnit!=null && giftBoxUnit.length()>=0 && giftBotUnit!=null && giftBotUnit.length()>=0) {
                    holder.bigGiftDeliveryNumEdit.setVisibility(View.VISIBLE);//赠送发货大单位编辑项
                    holder.bigGiftUnitText.setVisibility(View.VISIBLE);//赠送发货大单位单位
                    holder.smallGiftDeliveryNumEdit.setVisibility(View.VISIBLE);//赠送发货小单位编辑项
                    holder.smallGiftUnitText.setVisibility(View.VISIBLE);//赠送发货小单位单位
                    holder.bigGiftDeliveryNumEdit.setText(gifgDeliveryBoxNum);
                    holder.bigGiftUnitText.setText(giftBoxUnit);
                    holder.smallGiftDeliveryNumEdit.setText(gifgDeliveryBotNum);
                    holder.smallGiftUnitText.setText(giftBotUnit);
                    holder.giftNum.setText(giftBoxNum + giftBoxUnit + giftBotNum + giftBotUnit);
                }
                
                // With two lines, the stock text is built from the regular line's units only.
                if(boxUnit!=null && boxUnit.length()>0 && (botUnit==null || botUnit.length()==0) 
                    && units.length == 1) {
                    holder.carStoreNum.setText(stockNum[0]+units[0]);
                }else if((boxUnit==null || boxUnit.length()==0) && (botUnit!=null && botUnit.length()>=0) 
                    && units.length == 1) {
                    int carStockBigNum = stockNum[0];
                    int Num = carStockBigNum * bots;
                    int carStockSmallNum = stockNum[1];
                    holder.carStoreNum.setText(carStockBigNum + units[0] +carStockSmallNum + botUnit);
                }else if(units.length == 2) {
                    holder.carStoreNum.setText(stockNum[0]+units[0]+stockNum[1]+units[1]);
                }

            }
            
            //发货大单位编辑项的TextChangeListener
            holder.bigDeliveryNumEdit.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count){
                    temp = s;
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s){
                    String value = temp.toString();
                    //判断是否超过库存与订货数量
                    mSecondNameMap.get(groupPosition).get(childPosition).put("boxdeliverynum", value);
                    int bigValue = GpsUtils.strToInt(value);
                    // A positive box quantity is checked first against car stock, then against the
                    // ordered amount. The order check runs only if the stock check passes. A
                    // rejection blanks the field through isSettingText and shows a toast.
                    // Otherwise the row is saved as type 0.
                    if(value!=null && value.length()>0 && bigValue > 0) {
                        if(isGreatStockNum(groupPosition, childPosition, true, false, stockNum)) {
                            isSettingText(groupPosition, childPosition, true, false);
                            new WarningView().toast(AddCarDeliveryActivity.this, getResources().
                                getString(R.string.visit_orderdeliveryrecordactivity_isgreatstocknum));
                        }else if(isGreatOrderNum(groupPosition, childPosition, true, false, orderNum)) {
                            isSettingText(groupPosition, childPosition, true, false);
                            new WarningView().toast(AddCarDeliveryActivity.this, getResources().
                                getString(R.string.visit_orderdeliveryrecordactivity_isgreatordernum));
                        }else {
                            saveData(childPosition, groupPosition, 0);
                        }
                    }else {
                        // Text that strToInt turns into 0 or less clears the box value. The row is
                        // deleted and the money count rerun only when the bot quantity is also
                        // empty; otherwise the remaining bot quantity is saved.
                        mSecondNameMap.get(groupPosition).get(childPosition).put("boxdeliverynum", "");
                        ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
                        String botNum = cv.getAsString("botdeliverynum");
                        if(botNum == null || botNum.length() == 0) {
                        	CarDeliveryContentDB.getInstance().deleteDeliveryData(cv, 0);
                        	CarDeliveryContentDB.getInstance().carDeliverMoneyCount(mOrderId,mOrderNo);
                        }else {
                        	saveData(childPosition, groupPosition, 0);
                        }
                    }
                }
            });
            
            //发货小单位编辑项的TextChangeListener
            holder.smallDeliveryNumEdit.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count){
                    temp = s;
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s){
                    // Mirrors the box watcher for the bot field: the same stock and order checks,
                    // with isBigUnit false.
                    String value = temp.toString();
                    mSecondNameMap.get(groupPosition).get(childPosition).put("botdeliverynum", value);
                    if(value!=null && value.length()>0 && GpsUtils.strToInt(value) > 0) {
                        if(isGreatStockNum(groupPosition, childPosition, false, false, stockNum)) {
                            isSettingText(groupPosition, childPosition, false, false);
                            new WarningView().toast(AddCarDeliveryActivity.this, getResources().getString(
                                R.string.visit_orderdeliveryrecordactivity_isgreatstocknum));
                        }else if(isGreatOrderNum(groupPosition, childPosition, false, false, orderNum)) {
                            isSettingText(groupPosition, childPosition, false, false);
                            new WarningView().toast(AddCarDeliveryActivity.this, getResources().getString(
                                R.string.visit_orderdeliveryrecordactivity_isgreatordernum));
                        }else {
                            saveData(childPosition, groupPosition, 0);
                        }
                    }else {
                        // Clearing the bot value deletes the row only when no box quantity
                        // remains; otherwise the box quantity is saved again.
                        mSecondNameMap.get(groupPosition).get(childPosition).put("botdeliverynum", "");
                        ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
                        String boxNum = cv.getAsString("boxdeliverynum");
                        if(boxNum == null || boxNum.length() == 0) {
                        	CarDeliveryContentDB.getInstance().deleteDeliveryData(cv, 0);
                        	CarDeliveryContentDB.getInstance().carDeliverMoneyCount(mOrderId,mOrderNo);
                        }else {
                        	saveData(childPosition, groupPosition, 0);
                        }
                    }
                }
            });
            
            //赠送大单位编辑项的TextChangeListener
            holder.bigGiftDeliveryNumEdit.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count){
                    temp = s;
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s){
                    // The gift box watcher checks with isGift true and giftNum as the limit. It
                    // saves as type 1, which saveData does not follow with carDeliverMoneyCount.
                    String value = temp.toString();
                    //判断是否超过库存与订货数量
                    mSecondNameMap.get(groupPosition).get(childPosition).put("gift_boxdeliverynum", value);
                    int bigValue = GpsUtils.strToInt(value);
                    if(value!=null && value.length()>0 && bigValue > 0) {
                        if(isGreatStockNum(groupPosition, childPosition, true, true, stockNum)) {
                            isSettingText(groupPosition, childPosition, true, true);
                            new WarningView().toast(AddCarDeliveryActivity.this, getResources().
                                getString(R.string.visit_orderdeliveryrecordactivity_isgreatstocknum));
                        }else if(isGreatOrderNum(groupPosition, childPosition, true, true, giftNum)) {
                            isSettingText(groupPosition, childPosition, true, true);
                            new WarningView().toast(AddCarDeliveryActivity.this, getResources().
                                getString(R.string.visit_orderdeliveryrecordactivity_isgreatordernum));
                        }else {
                            saveData(childPosition, groupPosition, 1);
                        }
                    }else {
                        // A cleared gift box value keeps the row when a gift bot quantity remains,
                        // otherwise deletes the gift row. This path makes no carDeliverMoneyCount
                        // call.
                        mSecondNameMap.get(groupPosition).get(childPosition).put("gift_boxdeliverynum", "");
                        ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
                        if(cv != null) {
                        	String botNum = cv.getAsString("gift_botdeliverynum");
                        	if(botNum!=null && botNum.length()>0) {
                        		saveData(childPosition, groupPosition, 1);
        					} else{
        						CarDeliveryContentDB.getInstance().deleteDeliveryData(cv, 1);
        					}
                        }
                    	
                    }
                }
            });
            
            //赠送小单位编辑项的TextChangeListener
            holder.smallGiftDeliveryNumEdit.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count){
                    temp = s;
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s){
                    // Mirrors the gift box watcher for the gift bot field, with isBigUnit false.
                    String value = temp.toString();
                    mSecondNameMap.get(groupPosition).get(childPosition).put("gift_botdeliverynum", value);
                    if(value!=null && value.length()>0 && GpsUtils.strToInt(value)> 0) {
                        if(isGreatStockNum(groupPosition, childPosition, false, true, stockNum)) {
                            isSettingText(groupPosition, childPosition, false, true);
                            new WarningView().toast(AddCarDeliveryActivity.this, getResources().getString(
                                R.string.visit_orderdeliveryrecordactivity_isgreatstocknum));
                        }else if(isGreatOrderNum(groupPosition, childPosition, false, true, giftNum)) {
                            isSettingText(groupPosition, childPosition, false, true);
                            new WarningView().toast(AddCarDeliveryActivity.this, getResources().getString(
                                R.string.visit_orderdeliveryrecordactivity_isgreatordernum));
                        }else {
                            saveData(childPosition, groupPosition, 1);
                        }
                    }else {
                        // A cleared gift bot value saves the remaining gift box quantity if there
                        // is one; otherwise the gift row is deleted.
                        mSecondNameMap.get(groupPosition).get(childPosition).put("gift_botdeliverynum", "");
                        ContentValues cv = mSecondNameMap.get(groupPosition).get(childPosition);
                        if(cv != null) {
                        	String boxNum = cv.getAsString("gift_boxdeliverynum");
                        	if(boxNum!=null && boxNum.length()>0) {
                        		saveData(childPosition, groupPosition, 1);
        					} else{
        						CarDeliveryContentDB.getInstance().deleteDeliveryData(cv, 1);
        					}
                        }
                    }
                }
            });
            
            // Returns the fresh view; its tag holds the ChildContainer1 filled above.
            return view;
        }
        
        /**
         * holder2各对象
         *
         */
        private class ChildContainer1{
			/** 批次/生产日期父控件 */
            private RelativeLayout batchDateLayout;
            /** 批次/生产日期线 */
            private TextView lineText;
            /** 要货数量父控件 */
            private RelativeLayout relatelayout_ordernum;
            /** 要货数量线控件 */
            private TextView line_ordernum;
            /** 发货数量父控件 */
            private LinearLayout relatelayout_delivernum;
            /** 发货数量线控件 */
			private TextView line_delivernum;
			/** 赠送数量父控件 */
			private RelativeLayout relatelayout_giftnum;
            /** 赠送数量线控件 */
			private TextView line_giftnum;
			/** 赠送发货数量父控件 */
			private LinearLayout relatelayout_giftdelivernum;
            /** 赠送发货数量线控件 */
			private TextView line_giftdelivernum;
            /** 要货数量 */
            private TextView orderNum;
            /** 赠送数量 */
            private TextView giftNum;
            /** 批次/生产日期 */
            private TextView batchDate;
            /** 车销库存 */
            private TextView carStoreNum;
            /** 发货数量大编辑控件 */
            private EditText bigDeliveryNumEdit;
            /** 发货数量大单位 */
            private TextView bigUnitText;
            /** 发货数量小编辑控件 */
            private EditText smallDeliveryNumEdit;
            /** 发货数量小单位  */
            private TextView smallUnitText;
            /** 赠送发货数量大编辑控件 */
            private EditText bigGiftDeliveryNumEdit;
            /** 赠送发货数量大单位 */
            private TextView bigGiftUnitText;
            /** 赠送发货数量小编辑控件 */
            private EditText smallGiftDeliveryNumEdit;
            /** 赠送发货数量小单位  */
            private TextView smallGiftUnitText;
        }
    }
}
