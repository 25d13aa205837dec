/*
 * Shows the summary screen for one collection step of a shop visit. It loads the records already
 * collected for the business type passed in the intent into mStockInfo, lists them, and shows
 * print, remark, promotion-calculation, signature or commit buttons chosen by the intent flags.
 * onResume calls refreshList, which reloads mStockInfo through resetAdapter and repaints the list
 * and total, so returning from the signature, remark or policy screens shows fresh data. A tap
 * hands a record to the hosting group activity for editing, and a long press deletes its rows and
 * reloads. Printing builds bill text from mStockInfo and mTotalStr, while committing saves the
 * visit, may start VisitService to upload it, clears the stored visit id and closes the screen.
 */
package com.zenvotec.crm.visit;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.CompetitionDB;
import com.zenvotec.crm.basicinfo.FormPromotionCase;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.printbill.BillEnum;
import com.zenvotec.crm.basicinfo.printbill.BillItem;
import com.zenvotec.crm.basicinfo.printbill.PrintBillUtilDB;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.tools.SignatureActivity;
import com.zenvotec.crm.views.CornerListView;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.brandmanage.ProductManageGroupActivity;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculateUtils;
import com.zenvotec.crm.visit.promotioncase.PromotionCalculatedDB;
import com.zenvotec.crm.visit.promotioncase.PromotionPolicyListActivity;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 采集流程汇总页面，按业务类型展示已采集的记录
 * 业务类型：0盘点、1订单、2退货、3电话订单、4进场、5竞品、6品牌记录
 */
public class CollectVerticalActivity extends UniversalUIActivity
{
    /**
     * Shop id from the intent. It can be negative for a temporary shop; committing swaps it for
     * the id ShopDB maps it to before the visit is saved.
     */
    private int mShopId;    //门店id
    private int mBrandId;   //品牌id
    /**
     * Business type from the intent. Nearly every method branches on it, and it never changes
     * after initPara, which the adapter's view recycling relies on. Values outside 0 to 6 load no
     * records in resetAdapter.
     */
    private int mType;      //流程中的业务类型
    /**
     * A value of 1 turns on the calculate button, the policy count in its label, the gift check
     * before commit, and the policy recount after an order row is deleted.
     */
    private int mNeedCalculate; //是否需要促销政策计算
    private StockCollectAdapter mAdapter;
    private CornerListView mListView;
    private ImageView mImageView;
    private TextView mTextView;
    private TextView mTxtTotal, mTxtHint1, mTxtHint2;
    /**
     * Totals from the last resetAdapter. Counting types store a record count here and mirror it in
     * mTotalStr. The order and return helpers set only mTotalStr. mTotalStr is also written onto
     * printed bills as the account value.
     */
    private int mTotalNum = 0;
    private String mTotalStr = "";
    private Bitmap mBitmap;
    /**
     * Backing list shared by the adapter, the tap and long-press handlers, and bill printing. List
     * positions index straight into it, so every reload must be followed by notifyDataSetChanged
     * before the user can press a row again.
     */
    private List<ContentValues> mStockInfo = new ArrayList<ContentValues>();

    /**
     * Print, sign and remark flags are 1 to show the matching bottom button. initPara turns print
     * and sign off for stock counts (type 0), and it sets remark only for order types 1 and 3.
     */
    private int mNeedPrint; //是否需要打印操作按钮
    private int mNeedSign; //是否需要签名操作按钮
    private int mNeedRemark;//是否需要备注操作按钮
    private int mStepId; //步骤编号
    /**
     * Set inside the commit dialog before any saving, so a second confirm press does nothing. It
     * is kept across recreation by onSaveInstanceState.
     */
    private boolean mIsFinish = false;//是否完成该点的 //采用此标记防止重复点击
    /**
     * Number of bill copies, read once when the activity object is built. getPrintStr concatenates
     * the bill this many times, and 0 still yields one copy.
     */
    private int mPrintNum = PrefsSys.getPrintingNum();//获取打印联数
    /**
     * Id of the signature photo for the current visit, 0 when none exists. It decides whether the
     * signature image is shown and whether printing attaches the .dat image file named after it.
     */
    private int mSignatureId;
    /**
     * Set by setStatus once a signature is found, and saved and restored with the instance state.
     */
    protected boolean mHaSigned = false;
    /**
     * View with id button_bottom_3. refreshList and the delete handler relabel it with the
     * calculate text followed by the local policy count in brackets.
     */
    private Button mBottomButton;

    /**
     * True when the screen sits inside the combined stock-and-order group. It picks the parent
     * activity class for edits and deletes, and for type 0 it picks the compact row layout.
     */
    private boolean mIsStockOrder;	//是否是从盘点订货进来的
    /**
     * Chooses the commit dialog text. It is true when no calculation is needed or when
     * PromotionCalculatedDB reports gift data, and false otherwise; only orderCommitListener sets
     * it.
     */
    private boolean hasCalculate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Order matters here. initPara must set mType and the flags before the views and the
        // bottom buttons are built from them. The list stays empty until onResume calls
        // refreshList.
        super.onCreate(savedInstanceState);
        //方式二：自己创建标题栏
        initLayoutAndTitle(R.layout.visit_collect_vetical_activity, 0, 0, null, null);

        //初始化参数
        initPara();
        //初始化控件
        initControlView();
        //初始化底部按钮
        initBottomButtonView();
    }

    /**
     * 初始化参数
     */
    private void initPara()
    {
        // Every missing extra defaults to 0. Without Type, the screen therefore behaves as a stock
        // count with printing and signing forced off.
        mShopId = getIntent().getIntExtra("ShopId", 0);
        mType = getIntent().getIntExtra("Type", 0);
        mNeedPrint = getIntent().getIntExtra("NeedPrint", 0);
        mNeedSign = getIntent().getIntExtra("NeedSign", 0);
        mNeedCalculate = getIntent().getIntExtra("NeedCalculate", 0);
        mStepId = getIntent().getIntExtra("StepId", 0);
        mBrandId = getIntent().getIntExtra("BrandId", 0);
        // Counts the fixed promotion policies for this shop up front and stores the count in
        // preferences. refreshList later reads it for the calculate button label. The filled list
        // itself is not kept.
        if (mNeedCalculate == 1) {
        	ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
        	int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
        	PrefsSys.setLocalPromotionCaseCount(count);
        }
        
        // Defaults to false. In that case edits and deletes for non-competitor, non-brand types go
        // to CheckStoreGroupActivity.
        mIsStockOrder = getIntent().getBooleanExtra("IsStockOrder", false);
        // Stock counts never print or sign, whatever the intent asked for.
        if (mType == 0) {
            mNeedPrint = 0;
            mNeedSign = 0;
        }
        // Only order and phone-order types get the remark button; every other type keeps
        // mNeedRemark at its default 0.
        if (mType == 1 || mType == 3) {
            mNeedRemark = 1;
        }
    }

    /**
     * 根据业务类型来初始化底部按钮
     */
    private void initBottomButtonView()
    {
        // Each button slot takes a string id and a listener, and a 0 id with a null listener
        // leaves that slot empty. For every type except phone orders, the four slots are print,
        // remark, calculate and sign, each gated by its flag.
        int remarkStrId =  R.string.visit_remark;
        int printStrId =  R.string.visit_print;

        if (mType != 3)
        {
		    initBottomButton(mNeedPrint == 1 ? printStrId : 0, mNeedPrint == 1 ? printClickListener1 : null,
                    mNeedRemark == 1 ? remarkStrId : 0, mNeedRemark == 1 ? remarkClickListener : null,
                    mNeedCalculate == 1 ? R.string.visit_promotionpolicycalculateactivity_calculate2 : 0, mNeedCalculate == 1 ? calculateClickListener : null,
                    mNeedSign == 1 ? R.string.visit_sign_confirm : 0, mNeedSign == 1 ? signClickListener : null,
                    0, null);
        }
        else
        {
            // Phone orders always get a print button, using printClickListener2. The sign slot is
            // replaced by a commit-order button, so mNeedPrint and mNeedSign have no effect for
            // type 3.
            initBottomButton(printStrId, printClickListener2, mNeedRemark == 1 ? remarkStrId : 0, mNeedRemark == 1 ? remarkClickListener : null,
                    mNeedCalculate == 1 ? R.string.visit_promotionpolicycalculateactivity_calculate2 : 0, mNeedCalculate == 1 ? calculateClickListener : null,
                    R.string.visit_commit_order, orderCommitListener, 0, null);
        }
    }

    /**
     * 打印按钮监听事件
     */
    private YXOnClickListener printClickListener1 = new YXOnClickListener()
    {
        // Print handler for every type except phone orders. Before building the bill it checks
        // that there is something to print.
        @Override
        public void onNewClick(View v)
        {
            // Orders need at least one order row of type 0 for this shop and visit, and returns
            // need at least one return row. Each check toasts and stops when the count is zero.
            // Other types skip both checks.
            if (mType == 1)
            {
            	int num = AdviceOrderDB.getInstance().getOrderNum(mShopId, PrefsSys.getVisitId(), 0);
            	if (num == 0)
            	{
            		new WarningView().toast(CollectVerticalActivity.this, R.string.ordermanage_collectverticalactivity_noorder_cannot_print);
            		return;
            	}
            }
            if (mType == 2)
            {
            	int num = BackCommodityDB.getInstance().getBackCommodityNum();
            	if (num == 0)
            	{
            		new WarningView().toast(CollectVerticalActivity.this, R.string.ordermanage_collectverticalactivity_noback_cannot_print);
            		return;
            	}
            }
            // The bill is built from mStockInfo and mTotalStr as refreshList last loaded them.
            // When a signature exists, its image path under FILE_IMAGE_DIR (the id plus a .dat
            // suffix) is passed with hasPic set to 1 so the Bluetooth print job can include it.
            // With no signature, hasPic is 0 and the path is empty.
            String printStr = getPrintStr();
            int hasPic = 0;
            String picPath = "";
            if (mSignatureId>0)
            {
            	hasPic = 1;
            	picPath = Constant.FILE_IMAGE_DIR + mSignatureId + ".dat";
            }
            PrintBillUtilDB.getInstance().StartBluetooth(printStr, CollectVerticalActivity.this, hasPic, picPath);
        }
    };

    /**
     * Print handler for phone orders. Unlike printClickListener1, it always requires order rows
     * for this shop and visit, whatever the type.
     */
    private YXOnClickListener printClickListener2 = new YXOnClickListener()
    {
        public void onNewClick(View v)
        {
        	int num = AdviceOrderDB.getInstance().getOrderNum(mShopId, PrefsSys.getVisitId(), 0);
        	if (num == 0)
        	{
        		new WarningView().toast(CollectVerticalActivity.this, R.string.ordermanage_collectverticalactivity_noorder_cannot_print);
        		return;
        	}
    		
    		String printStr = getPrintStr();
            int hasPic = 0;
            String picPath = "";
            if (mSignatureId>0)
            {
            	hasPic = 1;
            	picPath = Constant.FILE_IMAGE_DIR + mSignatureId + ".dat";
            }
	        PrintBillUtilDB.getInstance().StartBluetooth(printStr, CollectVerticalActivity.this, hasPic, picPath);
        }
    };

    /**
     * Opens SignatureActivity with the photo type matching the bill: SIGN_ORDER for type 1 and
     * SIGN_BACKCOMMODITY for any other type. Like printing, it refuses with a toast when the order
     * or return list is empty.
     */
    private YXOnClickListener signClickListener = new YXOnClickListener()
    {
        public void onNewClick(View v)
        {
        	if (mType == 1)
            {
            	int num = AdviceOrderDB.getInstance().getOrderNum(mShopId, PrefsSys.getVisitId(), 0);
            	if (num == 0)
            	{
            		new WarningView().toast(CollectVerticalActivity.this, R.string.ordermanage_collectverticalactivity_noorder_cannot_sign);
            		return;
            	}
            }
            if (mType == 2)
            {
            	int num = BackCommodityDB.getInstance().getBackCommodityNum();
            	if (num == 0)
            	{
            		new WarningView().toast(CollectVerticalActivity.this, R.string.ordermanage_collectverticalactivity_noback_cannot_sign);
            		return;
            	}
            }
            // No result is requested. The new signature shows up here only when initControlView or
            // setStatus next queries PhotoMsgDB for this visit.
            Intent intent = new Intent();
            intent.putExtra("PicType", mType == 1 ? PhotoType.SIGN_ORDER.ordinal() : PhotoType.SIGN_BACKCOMMODITY.ordinal());
            intent.putExtra("shopId", mShopId);
            intent.setClass(CollectVerticalActivity.this, SignatureActivity.class);
            startActivity(intent);
        }
    };
    
    /**
     * Opens the promotion policy list for this shop. When that screen returns, onResume reloads
     * the list, so gift rows stored by PromotionCalculatedDB appear after the order rows.
     */
    private YXOnClickListener calculateClickListener = new YXOnClickListener()
    {
        @Override
        public void onNewClick(View v)
        {
            Intent intent = new Intent();
            intent.putExtra("ShopId", mShopId);
            intent.setClass(CollectVerticalActivity.this, PromotionPolicyListActivity.class);
            startActivity(intent);
        }
    };
    
    /**
     * Opens OrderRemarkActivity keyed by the step id from the intent; the remark is kept by that
     * screen, not here.
     */
    private YXOnClickListener remarkClickListener = new YXOnClickListener()
    {
        @Override
        public void onNewClick(View v)
        {
            Intent intent = new Intent();
            intent.putExtra("StepId", mStepId);
            intent.setClass(CollectVerticalActivity.this, OrderRemarkActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Commit path for phone orders. It toasts and stops when the visit has no order rows.
     * Otherwise it works out hasCalculate and then asks for confirmation.
     */
    private YXOnClickListener orderCommitListener = new YXOnClickListener()
    {
        @Override
        public void onNewClick(View v)
        {
        	int num = AdviceOrderDB.getInstance().getOrderNum(mShopId, PrefsSys.getVisitId(), 0);
        	if (num == 0)
        	{
        		new WarningView().toast(CollectVerticalActivity.this, R.string.ordermanage_collectverticalactivity_noorder);
        		return;
        	}
            //查询该促销政策是否有赠品
            if (mNeedCalculate == 1) {
                // Example: with calculation on but zero fixed policies for the shop, hasCalculate
                // is true and the normal commit text is shown. With one or more policies,
                // getGiftData decides between the normal text and the not-yet-calculated warning.
                // With calculation off, the normal text is always used.
                ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
                int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
                if (count == 0) {
                    hasCalculate = true;//不需要计算
                } else {
                    //查询数据库，是不是包含赠品
                    hasCalculate = PromotionCalculatedDB.getInstance().getGiftData();
                }
            } else {
                hasCalculate = true;
            }
            openQueryCommitOrder();
        }
    };
    
    /**
     * 弹出对话框，询问是否确定提交
     */
    protected void openQueryCommitOrder()
    {
    	// The dialog text is fixed when the dialog is built, from hasCalculate. All saving happens
    	// in the confirm callback, so cancelling leaves nothing changed.
    	new DialogView(this, new DialogView.ConfirmListener()
    	{
    		@Override
    		public void onClick()
    		{
    			// Guards against repeated confirms. The flag is set before any database write and
    			// is never cleared, because the activity finishes at the end.
    			if (!mIsFinish)
    			{
    				mIsFinish = true;
    				
    				// Builds the visit record with out time and position taken now, pass flag 0,
    				// empty pass reason and has-order code 3. Visit id and visit type come from
    				// preferences, and the shop id set here may be replaced below.
    				VisitedShopInfo mUpDefinedVisitProtocol = new VisitedShopInfo();
    				mUpDefinedVisitProtocol.setOutTime(GpsUtils.getDateTime());
    				mUpDefinedVisitProtocol.setOutPos(Position.getPosJSONObject().toString());
    				mUpDefinedVisitProtocol.setVisitId(PrefsSys.getVisitId());
    				mUpDefinedVisitProtocol.setVisitType(PrefsSys.getVisitType());
    				mUpDefinedVisitProtocol.setIsPass(0);
    				mUpDefinedVisitProtocol.setPassReason("");
    				mUpDefinedVisitProtocol.setHasOrder(3);
    				mUpDefinedVisitProtocol.setInTime(PrefsSys.getVisitId());
    				mUpDefinedVisitProtocol.setInPos(Position.getPosJSONObject().toString());
    				mUpDefinedVisitProtocol.setShopId(mShopId);
    				
                    //首先保存数据，然后再启动服务上传
                    //置换下shopid
                    if (mShopId < 0) {
                        // A negative id marks a temporary shop. It is swapped for the id ShopDB
                        // maps it to, both in the field and on the record, so the saved visit
                        // refers to that id.
                        mShopId = ShopDB.getInstance().getNewShopIdByTempId(mShopId);
                        mUpDefinedVisitProtocol.setShopId(mShopId);
                    }
                    // Saving comes before the upload service starts, so the service, which
                    // receives only the visit id, finds the record already stored.
                    VisitedShopDB.getInstance().saveVisitData(mUpDefinedVisitProtocol);

                    //启动服务上传
                    if (mUpDefinedVisitProtocol.getShopId() > 0) {
                        // The upload service starts only for a positive shop id. If the id is
                        // still not positive after the swap, the visit stays saved locally and
                        // nothing is uploaded from here.
                        Intent intentSer = new Intent();
                    	intentSer.putExtra("VisitId", mUpDefinedVisitProtocol.getVisitId());
                        intentSer.setClass(CollectVerticalActivity.this, VisitService.class);
                        CollectVerticalActivity.this.startService(intentSer);
                    }
                    
                   	// Clearing the stored visit id ends the visit for every screen that reads it
                   	// from PrefsSys. It must come after the record and the service intent have
                   	// taken the id.
                   	PrefsSys.setVisitId("");
                   	finish();
    				
    			}
    		}
    	}, hasCalculate ? getResources().getString(R.string.ordermanage_collectverticalactivity_commit_order) :
            getResources().getString(R.string.ordermanage_collectverticalactivity_commit_order_nocalculate)).show();
    }

    /**
     * 重置Adapter
     */
    private void resetAdapter()
    {
        // Fills mStockInfo from the table of the current type and sets the total text. Types 0 and
        // 6 both read check-store rows: 0 passes brand 0, and 6 passes mBrandId. Counting types
        // get an integer count turned into text, while the order and return helpers return the
        // total text themselves.
        if (mType == 0) {
            mTotalNum = CheckStoreDB.getInstance().fillCheckStoreDate(mStockInfo, 0);
            mTotalStr = Integer.toString(mTotalNum);
        } else if (mType == 1 ||	mType == 3) {	//添加赠品
            // Order rows are filled first, then gift rows from the promotion results go into the
            // same list. This is why the row builder and the print formatter both have to handle
            // commoditytype 1 and 2.
            mTotalStr = AdviceOrderDB.getInstance().fillCheckStoreDate(mStockInfo, 0);
            PromotionCalculatedDB.getInstance().fillGiftOrderData(mStockInfo, 0);
        } else if (mType == 2) {
            mTotalStr = BackCommodityDB.getInstance().fillCheckStoreDate(mStockInfo);
        } else if (mType == 4) {
            mTotalNum = ShopEntryDB.getInstance().fillCheckStoreDate(mStockInfo);
            mTotalStr = Integer.toString(mTotalNum);
        } else if (mType == 5) {
            mTotalNum = CompetitionRecordDB.getInstance().fillCheckStoreDate(mStockInfo);
            mTotalStr = Integer.toString(mTotalNum);
        } else if (mType == 6) {
            mTotalNum = CheckStoreDB.getInstance().fillCheckStoreDate(mStockInfo, mBrandId);
            mTotalStr = Integer.toString(mTotalNum);
        }
    }

    /**
     * Runs before any data is loaded, so mTotalStr is still empty when written to the total view
     * here; the real total arrives when onResume calls refreshList.
     */
    private void initControlView()
    {
        mTxtTotal = (TextView) findViewById(R.id.text_total_num);
        mListView = (CornerListView) findViewById(R.id.listview);
        mImageView = (ImageView) findViewById(R.id.imageview_signature);
        mTextView = (TextView) findViewById(R.id.textview_signature);
        mBottomButton = (Button) findViewById(R.id.button_bottom_3);

        // The signature is looked up for every type, using SIGN_ORDER for type 1 and
        // SIGN_BACKCOMMODITY otherwise. The image and its caption appear only for orders and
        // returns, and only when an id other than 0 is found.
        mSignatureId = PhotoMsgDB.getInstance().getSignaturePhotoId(mType == 1 ? PhotoType.SIGN_ORDER.ordinal() : PhotoType.SIGN_BACKCOMMODITY.ordinal(), PrefsSys.getVisitId());
        if (mType == 1 || mType == 2)
        {
        	if (mSignatureId == 0)
        	{
        		mTextView.setVisibility(View.GONE);
        		mImageView.setVisibility(View.GONE);
        	}
        	else
        	{
        		mTextView.setVisibility(View.VISIBLE);
        		mImageView.setVisibility(View.VISIBLE);
        		mBitmap = PhotoUtil.getInstance().getBitmap(mSignatureId);
        		mImageView.setImageBitmap(mBitmap);
        	}
        }

        mTxtHint1 = (TextView) findViewById(R.id.text_hint1);
        mTxtHint2 = (TextView) findViewById(R.id.text_hint2);
        // Orders, phone orders and returns swap in their own hint texts plus a price unit hint;
        // other types keep the texts defined in the layout.
        if (mType == 1 || mType == 3) {
            mTxtHint1.setText(R.string.visit_ordercollectactivity_hint);
            mTxtHint2.setText(R.string.visit_priceunit);
        } else if (mType == 2) {
            mTxtHint1.setText(R.string.visit_backcommoditycollectactivity_hint);
            mTxtHint2.setText(R.string.visit_priceunit);
        }

        mAdapter = new StockCollectAdapter();
        mListView.setAdapter(mAdapter);
        mTxtTotal.setText(mTotalStr);
        // A long press starts deletion and a short tap starts editing; both read mStockInfo at the
        // pressed position.
        mListView.setOnItemLongClickListener(delectDataListener);

        //设置list的item点击事件监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3)
            {
                // A tap passes the record to the hosting group activity, marks it as modified and
                // switches the group to its first page. getParent must be the group class that
                // matches the type, or the cast throws.
                ContentValues cv = mStockInfo.get(position);
                if (mType == 5) {

                    CompetitionGroupActivity activity = (CompetitionGroupActivity) getParent();
                    activity.setStockContentValues(cv);
                    activity.setIsModity(true);
                    activity.comeToPage0();
                }
                else if (mType == 6) {

                    ProductManageGroupActivity activity = (ProductManageGroupActivity) getParent();
                    activity.setStockContentValues(cv);
                    activity.setIsModity(true);
                    activity.comeToPage0();
                }
                else
                {
                    // Stock, order, return and shop-entry records go to the combined group when
                    // opened from it, and to the stock group otherwise.
                    if (mIsStockOrder)
                    {
                        CheckStoreAndOrderGroupActivity activity = (CheckStoreAndOrderGroupActivity) getParent();
                        activity.setStockContentValues(cv);
                        activity.setIsModity(true);
                        activity.comeToPage0();
                    }
                    else
                    {
                        CheckStoreGroupActivity activity = (CheckStoreGroupActivity) getParent();
                        activity.setStockContentValues(cv);
                        activity.setIsModity(true);
                        activity.comeToPage0();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
    	// Calls removeId2LockList for the signature photo, skipped when the id is 0. setStatus can
    	// overwrite mSignatureId, so only the latest id found is passed.
    	super.onDestroy();
        if (mSignatureId != 0)
        {
        	PhotoUtil.getInstance().removeId2LockList(mSignatureId);
        }
    }

    /**
     * @brief 刷新列表及合计
     */
    public void refreshList()
    {
        // Reloads and redraws in one step. notifyDataSetChanged must follow the reload because the
        // adapter reads mStockInfo directly, and the total view is refreshed from the new
        // mTotalStr.
        resetAdapter();
        mAdapter.notifyDataSetChanged();
        mTxtTotal.setText(mTotalStr);
        
        // The count comes from preferences, set in initPara and after order deletions. Example:
        // with two fixed policies, the label becomes the calculate text followed by (2).
        if (mNeedCalculate == 1) {
        	//需要额外刷新一下促销政策的个数
        	String calculateStr = getResources().getString(R.string.visit_promotionpolicycalculateactivity_calculate2);
        	calculateStr += "(" + PrefsSys.getLocalPromotionCaseCount() + ")";
        	mBottomButton.setText(calculateStr);
        }
    }
    
    /**
     * 操作完事后返回调用
     */
    public void setStatus()
    {
	    // Re-queries the signature for this visit. For orders and returns that now have one, it
	    // shows the image, marks the screen as signed, disables the list and hides the view with
	    // id button_bottom_4. With no signature, the image and caption are hidden again.
	    mSignatureId = PhotoMsgDB.getInstance().getSignaturePhotoId(mType == 1 ? PhotoType.SIGN_ORDER.ordinal() : PhotoType.SIGN_BACKCOMMODITY.ordinal(), PrefsSys.getVisitId());
	    if (mType == 1 || mType == 2)
	    {
	    	if (mSignatureId == 0)
	    	{
	    		mTextView.setVisibility(View.GONE);
	    		mImageView.setVisibility(View.GONE);
	    	}
	    	else
	    	{
	    		mTextView.setVisibility(View.VISIBLE);
	    		mImageView.setVisibility(View.VISIBLE);
	    		mBitmap = PhotoUtil.getInstance().getBitmap(mSignatureId);
	    		mImageView.setImageBitmap(mBitmap);
	            mHaSigned = true;
	            mListView.setEnabled(false);
	            Button btn = (Button) findViewById(R.id.button_bottom_4);
	            btn.setVisibility(View.GONE);
	    	}
	    }
    }

    /**
     * Builds the bill in two parts. First comes a shop header printed as CARCOMMONHEAD with bill
     * type 9, then a star separator. Then comes the detail part, whose BillEnum type follows
     * mType: orders and phone orders use bill type 10, returns use 11. Items come from mStockInfo
     * through the return or order printer helper, and the account total is mTotalStr.
     */
    public String getPrintStr()
    {
        StringBuffer printStr = new StringBuffer();
        BillItem headBillInfo = new BillItem();
        headBillInfo.setBillType(9);
        PrintBillUtilDB.getShopInfoForPrint(mShopId, headBillInfo);
        String tmpPrintStr = PrintBillUtilDB.getInstance().printBill(headBillInfo, BillEnum.BillType.CARCOMMONHEAD, this);
        printStr.append(tmpPrintStr);
        printStr.append("******************************\n");
        // 详单
        BillEnum.BillType mBillType = null;
        // mBillType stays null for any type outside 1 to 3, and the detail item keeps its default
        // bill type.
        BillItem billInfo = new BillItem();
        if (mType == 1)   // 订单详单
        {
            billInfo.setBillType(10);
            mBillType = BillEnum.BillType.SALEORDER;
        }
        else if (mType == 2) // 退货详单
        {
            billInfo.setBillType(11);
            mBillType = BillEnum.BillType.SALERETURN;
        } else if (mType == 3) {
            billInfo.setBillType(10);
            mBillType = BillEnum.BillType.TELORDER;
        }
        // The signature path is set on the detail item only, not on the header item.
        if (mSignatureId > 0)
        {
        	billInfo.setSignature(Constant.FILE_IMAGE_DIR + mSignatureId + ".dat");
        }
        billInfo.setAccount(mTotalStr);
        // Every type except returns, phone orders included, is printed through the order item
        // helper.
        if (mType == 2)
        {
        	BackCommodityDB.getInstance().PrintReturnCommodityInfo(mStockInfo, billInfo);
        }
        else
        {
        	AdviceOrderDB.getInstance().PrintOrderCommodityInfo(mStockInfo, billInfo);
        }
        tmpPrintStr = PrintBillUtilDB.getInstance().printBill(billInfo, mBillType, this);
        printStr.append(tmpPrintStr);
        String finalPrinterStr = "";
        // Copies are joined with no separator. mPrintNum 0 or 1 yields one bill, and 3 yields the
        // same bill text three times back to back.
        if (mPrintNum == 0)
        {
        	finalPrinterStr = printStr.toString();
        }
        else
        {
            for (int i=0; i< mPrintNum; i++)
            {
            	finalPrinterStr = finalPrinterStr + printStr.toString();
            }
        }
        return finalPrinterStr;
    }

    
    /**
     * @brief 用于获取要打印的单据头部信息
     * @param shopId 门店ID
     * @param type 业务类型
     * @return 格式化后的字符串
     */
    public static String getPrintStrHead(int shopId, int type)
    {
    	// Static header builder that reads no activity state. It writes two blank lines, a title
    	// indented by spaces and named after the type, then the salesperson, shop name, current
    	// time, a separator, and column titles for quantity, unit price and subtotal. Types other
    	// than 1 to 3 leave the bill name empty.
    	StringBuffer sb = new StringBuffer("");
    	String headStr = "";
    	String shopName = ShopDB.getInstance().getShopName(shopId);
    	//单据名称
    	String billTypeName = "";
        if (type == 1) {
        	billTypeName = "订单";
        } else if (type == 2) {
        	billTypeName = "退货订单";
        } else if (type == 3) {
            billTypeName = "电话订单";
        }
    	//打印格式
    	sb.append("\n");
    	sb.append("\n");
    	sb.append("          " + billTypeName + "单据\n");
    	sb.append("业务员：" + PrefsSys.getUserName() + "\n");
    	sb.append("门店名称：" + shopName + "\n");
    	sb.append("时间：" + GpsUtils.getDateTime() + "\n");
    	sb.append("******************************\n");
    	sb.append("数量     ");
    	sb.append("单价        ");
    	sb.append("小计");
    	sb.append("\n");
    	
    	headStr = sb.toString();
        return headStr;
    }
    
    public static String getPrintStrBottom(String moneyStr, int type)
    {
    	// Type 2 labels the total as a return amount; every other type, phone orders included,
    	// labels it as an order amount. moneyStr is appended exactly as given, followed by the
    	// yuan suffix.
    	StringBuffer sb = new StringBuffer("");
    	String bottomStr = "";
    	String billTypeName = "";
        if (type == 2) {
        	billTypeName = "退货金额";
        } else {
        	billTypeName = "订单金额";
        }
    	
    	sb.append("******************************\n");
        sb.append("汇总： " + billTypeName);
        sb.append(moneyStr);
        sb.append(" 元");
        sb.append("\n");
        
        bottomStr = sb.toString();
        return bottomStr;
    }

    /**
     * @brief 用于获取要打印的单据信息
     * @param salesInfo 需要打印的订单的所有信息
     * @param isHasTerm 是否打印批次
     * @param type 业务类型
     * @return 格式化后的字符串
     */
    public static String getPrintStrMiddle(List<ContentValues> salesInfo, boolean isHasTerm, int type)
    {
    	// Null or empty lists give an empty string. Returns (type 2) use the batch-aware item
    	// formatter, and all other types use the one that also writes gift and rebate rows.
    	StringBuffer sb = new StringBuffer("");
    	if (salesInfo==null || salesInfo.size()==0)
    	{
    		return "";
    	}
    	String commodityStr = "";
        int size = salesInfo.size();
        for (int i=0; i<size; i++)
        {
        	ContentValues cv = salesInfo.get(i);
        	if (type == 2)
            {
        		commodityStr = getCommodityStr(cv, isHasTerm);
            }
            else
            {
                commodityStr = getCommodityStr(cv);
            }
        	sb.append(commodityStr);
        }
        return sb.toString();
    }

    /**
     * 此处提供用于打印的商品信息的字符串，旨在灵活处理每个item的展示，故不采用Adapter
     * @param cv 订单ContentValues
     * @param isHasTerm 是否打印批次
     * @return 要打印的商品item信息
     */
    public static String getCommodityStr(ContentValues cv, boolean isHasTerm)
    {
    	// Return item formatter. It writes a name line, an optional batch line, big-unit and
    	// small-unit quantity/price pairs padded into fixed columns, and a subtotal. A null or
    	// empty cv yields empty text; commodityid must be present, since it is unboxed to int.
    	StringBuffer sb = new StringBuffer("");
    	if (cv==null || cv.size()==0)
    	{
    		return "";
    	}
    	int commodityId = cv.getAsInteger("commodityid");
        String[] commodityName = CommodityDB.getInstance().getCommodityNameScale(commodityId);
        String commodityNameStr = commodityName[0] + commodityName[1];
        //打印商品名称
        sb.append(commodityNameStr);
        sb.append("\n");
        //如果有批次，打印批次和生产日期
        if (isHasTerm)
        {
        	// With isHasTerm set, productcode must be present. The batch and production-date line
        	// is added only when the batch text is non-empty.
        	String batch = cv.getAsString("productcode"); //批次
            String produceDate = cv.getAsString("productdate"); //生产日期
            if (batch.length()>0)
            {
            	sb.append(batch + "    ");
            	sb.append(produceDate);
            	sb.append("\n");
            }
        }
        //以下为打印退货小单
        int unitNum = CommodityDB.getInstance().getUnitsByCommodityID(commodityId).length;       
        String[] ss = new String[unitNum];
        String[] commodityUnit = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
        String bigNum = cv.getAsString("bignum");
        String bigPrice = cv.getAsString("bigprice");
        // The big pair prints only when both quantity and price parse to non-zero, so a return
        // with a zero or empty big price shows only its name and subtotal for that part.
        if (GpsUtils.strToInt(bigNum) != 0 && GpsUtils.strToFloat(bigPrice) != 0)
        {
        	// %-7s left-aligns and pads to seven characters. A number 3 followed by a
        	// one-character unit becomes those two characters plus five spaces, which keeps the
        	// printer columns aligned.
        	String bigNumStr = String.format("%-7s", bigNum + commodityUnit[0]);
	        sb.append(bigNumStr);
	    	sb.append(" ");
	        if (bigPrice==null || bigPrice.length()==0)
	        {
	        	bigPrice = "";
	        }
	        String bigPriceStr = String.format("%-9s", bigPrice + "元/" + commodityUnit[0]);
	        sb.append(bigPriceStr);
	        sb.append(" ");
        }
        
        String smallNum = cv.getAsString("smallnum");
        String smallPrice = cv.getAsString("smallprice");
        String tempBigUnit = "";
        //除了上面考虑cv中大小单位的存在性以外，还需要考虑当前item中的大小单位的存在性，所以综合加判断：smallNum和tempBigUnit
        if (unitNum > 1)
        {
        	// A single-unit item labels its small quantity with that one unit.
        	tempBigUnit = commodityUnit[1];
        }
        else
        {
        	tempBigUnit = commodityUnit[0];
        }
        if (GpsUtils.strToInt(smallNum) != 0 && GpsUtils.strToFloat(smallPrice) != 0)
        {
        	sb.append("\n");
        	String smallNumStr = String.format("%-7s", smallNum + tempBigUnit);
	        sb.append(smallNumStr);
	    	sb.append(" ");
	        if (smallPrice == null || smallPrice.length() == 0)
	        {
	        	smallPrice = "";
	        }
	        String smallPriceStr = String.format("%-9s", smallPrice + "元/" + tempBigUnit);
	        sb.append(smallPriceStr);
	        sb.append(" ");
        }
        
        // The subtotal adds both pairs even when their lines were skipped. Per the inline note,
        // prices become integer cents before multiplying: 12.50 × 3 plus 1.00 × 4 gives 1250×3 +
        // 100×4 = 4150 cents, which longToPriceStr turns back into price text before the yuan
        // suffix is added.
        long total = GpsUtils.priceStrToLong(bigPrice) * GpsUtils.strToInt(bigNum)
        + GpsUtils.priceStrToLong(smallPrice) * GpsUtils.strToInt(smallNum); //以分为单位相乘
        String totalSumStr = String.format("%-8s", GpsUtils.longToPriceStr(total)+ "元");
        sb.append(totalSumStr);
        sb.append("\n");
        
    	return sb.toString();
    	
    }

    /**
     * 此处提供用于打印的商品信息的字符串，旨在灵活处理每个item的展示，故不采用Adapter
     * @param cv 订单ContentValues
     * @return 要打印的商品item信息
     */
    public static String getCommodityStr(ContentValues cv)
    {
    	// Order item formatter. Rows whose commoditytype is 1 or 2 are written by getGiftStr.
    	// Other rows get a name, quantity/price pairs and a subtotal, as in the return variant but
    	// without a batch line.
    	StringBuffer sb = new StringBuffer("");
    	if (cv==null || cv.size()==0)
    	{
    		return "";
    	}
    	//对赠品的处理
    	String commodityType = cv.getAsString("commoditytype");
    	if (commodityType!=null && (commodityType.equals("1") || commodityType.equals("2"))) {//1为赠品,2为返利
    		getGiftStr(cv, sb);
    	} else {
        	int commodityId = cv.getAsInteger("commodityid");
            String[] commodityName = CommodityDB.getInstance().getCommodityNameScale(commodityId);
            String commodityNameStr = commodityName[0] + commodityName[1];
            //打印商品名称
            sb.append(commodityNameStr);
            sb.append("\n");
            //以下为打印退货小单
            int unitNum = CommodityDB.getInstance().getUnitsByCommodityID(commodityId).length;       
            String[] ss = new String[unitNum];
            String[] commodityUnit = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
            String bigNum = cv.getAsString("bignum");
            String bigPrice = cv.getAsString("bigprice");
            // Unlike the return variant, the big pair prints whenever the quantity is non-zero,
            // even with an empty price, which then shows as just the per-unit suffix.
            if (GpsUtils.strToInt(bigNum) != 0)
            {
            	String bigNumStr = String.format("%-7s", bigNum + commodityUnit[0]);
    	        sb.append(bigNumStr);
    	    	sb.append(" ");
    	        if (bigPrice==null || bigPrice.length()==0)
    	        {
    	        	bigPrice = "";
    	        }
    	        String bigPriceStr = String.format("%-9s",bigPrice + "元/" + commodityUnit[0]);
    	        sb.append(bigPriceStr);
    	        sb.append(" ");
            }
            
            String smallNum = cv.getAsString("smallnum");
            String smallPrice = cv.getAsString("smallprice");
            String tempBigUnit = "";
            //除了上面考虑cv中大小单位的存在性以外，还需要考虑当前item中的大小单位的存在性，所以综合加判断：smallNum和tempBigUnit
            if (GpsUtils.strToInt(smallNum) != 0)
            {
            	// The small pair starts on its own line. Its unit is the item's only unit, or its
            	// second unit when there are more.
            	sb.append("\n");
            	if (unitNum == 1)
            	{
            		tempBigUnit = commodityUnit[0];
            	}
            	else
            	{
            		tempBigUnit = commodityUnit[1];
            	}
            	String smallNumStr = String.format("%-7s",smallNum + tempBigUnit);
    	        sb.append(smallNumStr);
    	    	sb.append(" ");
    	        if (smallPrice == null || smallPrice.length() == 0)
    	        {
    	        	smallPrice = "";
    	        }
    	        String smallPriceStr = String.format("%-9s",smallPrice + "元/" + tempBigUnit);
    	        sb.append(smallPriceStr);
    	        sb.append(" ");
            }
            
            // Same cent-based subtotal as the return formatter, summing the big and small pairs.
            long total = GpsUtils.priceStrToLong(bigPrice) * GpsUtils.strToInt(bigNum)
            + GpsUtils.priceStrToLong(smallPrice) * GpsUtils.strToInt(smallNum); //以分为单位相乘
            String totalSumStr = String.format("%-8s",GpsUtils.longToPriceStr(total)+ "元");
            sb.append(totalSumStr);
            sb.append("\n");
    	}
        
    	return sb.toString();
    	
    }
    
    /**
     * @brief 在打印时把赠品的信息追加进sb
     * @param cv 商品信息ContentValues
     * @param sb 结果StringBuffer
     */
    private static void getGiftStr(ContentValues cv, StringBuffer sb) {
    	// Writes a gift or rebate row into the caller's buffer. It prints the name and quantities
    	// tagged with the gift label in place of a price, and the row ends with a fixed 0.00
    	// subtotal, so the line shows no charge.
    	String commodityNameStr;
    	int commodityId = cv.getAsInteger("commodityid");
		// Commodity id 0 marks a rebate row. Its name comes from the commdityname key, and its
		// bignum is padded to eight characters with no unit, because there is no catalog entry to
		// supply one.
		if (commodityId == 0) {
    		//商品id为0，返利的情况
    		commodityNameStr = cv.getAsString("commdityname");
    		//打印商品名称
            sb.append(commodityNameStr);
            sb.append("\n");
            
            String bigNum = cv.getAsString("bignum");
            bigNum = String.format("%-8s", bigNum);
	        sb.append(bigNum);
	        sb.append(" ");
	        bigNum = String.format("%-9s", "赠品");
	        sb.append(bigNum);
	        sb.append(" ");
    	} else {
	        String[] commodityName = CommodityDB.getInstance().getCommodityNameScale(commodityId);
	        commodityNameStr = commodityName[0] + commodityName[1];
	        //打印商品名称
	        sb.append(commodityNameStr);
	        sb.append("\n");
	        //对与大小单位的处理
	        int unitNum = CommodityDB.getInstance().getUnitsByCommodityID(commodityId).length;       
	        String[] ss = new String[unitNum];
	        String[] commodityUnit = CommodityDB.getInstance().getUnitsByCommodityID(commodityId);
	        String bigNum = cv.getAsString("bignum");
	        String smallNum = cv.getAsString("smallnum");
	        // Each pair prints only for a non-zero quantity. The small unit is the first unit when
	        // the item has only one.
	        if (GpsUtils.strToInt(bigNum) != 0)
            {
	        	String bigNumStr = String.format("%-7s", bigNum + commodityUnit[0]);
	        	sb.append(bigNumStr);
		    	sb.append(" ");
		        bigNumStr = String.format("%-9s", "赠品");
		        sb.append(bigNumStr);
		        sb.append(" ");
            }
	        if (GpsUtils.strToInt(smallNum) != 0) {
	        	sb.append("\n");
	        	String smallNumStr = String.format("%-7s", smallNum + (unitNum==1 ? commodityUnit[0] : commodityUnit[1]));
	        	sb.append(smallNumStr);
		    	sb.append(" ");
		        smallNumStr = String.format("%-9s", "赠品");
		        sb.append(smallNumStr);
		        sb.append(" ");
	        	
	        }
    	}
        
        // Every gift and rebate row, with either id, ends with the same zero subtotal.
        sb.append("0.00");
        sb.append("\n");
	}

	/**
     * 长按删除信息,弹出对话框
     */
    private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
        {
            // On confirm, the record's rows are deleted from the table of the current type for
            // this visit. The list and total are then reloaded, and the deleted record is handed
            // to the parent group with its modified flag set.
            String mMsgHint = getResources().getString(R.string.visit_delrecord);
            DialogView dv = new DialogView(CollectVerticalActivity.this, new DialogView.ConfirmListener()
            {
                @Override
                public void onClick()
                {
                    // position was captured at the long press. The list is reloaded only after the
                    // delete, so it still points at the pressed record.
                    ContentValues cv = mStockInfo.get(position);
                    int commodityID = 0;
                    String batch = "";
                    // Stock and brand records are keyed by commodity, batch and visit, so each
                    // batch row of a commodity is removed separately.
                    if (mType == 0 || mType == 6)
                    {
                        commodityID = cv.getAsInteger("commodityid");
                        batch = cv.getAsString("productcode");

                        DBUtils.getInstance().DeleteDataByCondition("table_work_checkstore", "commodityid", commodityID,"productcode", batch, "visitid", PrefsSys.getVisitId());
                    }
                    else if (mType == 1 || mType == 3)
                    {
                        // Order rows are matched on commodity, commodity type, visit and type 0.
                        // Gift rows (commoditytype 1) are not deleted from the order table.
                        commodityID = cv.getAsInteger("commodityid");
                        String commodityType = cv.getAsString("commoditytype");
                	    //赠品不从订单表删除
                	    if (null == commodityType || !commodityType.equals("1")) {
                		    DBUtils.getInstance().delete("table_work_adviceorder", "commodityid = ? and commoditytype = ? and visitid = ? and type = ?", new String[]{Integer.toString(commodityID), commodityType, PrefsSys.getVisitId(), Integer.toString(0)});
                	    }
                	    
                	    // Unless the row was a rebate (type 2), executed policies are cancelled
                	    // and the fixed policy count is recomputed, so calculation results made
                	    // with the removed item are not kept. The button label then shows the new
                	    // count.
                	    if (mNeedCalculate == 1 && (null == commodityType || !commodityType.equals("2")))
                	    {
                	    	//刷新本地已触发的政策数量 取消已触发的政策
                	    	PromotionCalculatedDB.getInstance().cancleExcutedPolicy(0);
                	    	//删除商品后需要重新计算 否则会引起触发的政策没有重新计算的错误
                	    	ArrayList<FormPromotionCase> promotionCaseList = new ArrayList<FormPromotionCase>();
                        	int count = PromotionCalculateUtils.getFixedPolicyList(promotionCaseList, mShopId);
                        	PrefsSys.setLocalPromotionCaseCount(count);
                        	String calculateStr = getResources().getString(R.string.visit_promotionpolicycalculateactivity_calculate2);
                        	calculateStr += "(" + PrefsSys.getLocalPromotionCaseCount() + ")";
                        	mBottomButton.setText(calculateStr);
                	    }
                    }
                    else if (mType == 2)
                    {
                        commodityID = cv.getAsInteger("commodityid");
                        batch = cv.getAsString("productcode");
                        // Return rows are keyed by commodity, batch and visit, like stock rows.
                        DBUtils.getInstance().DeleteDataByCondition("table_work_backcommodity", "commodityid", commodityID,"productcode", batch, "visitid", PrefsSys.getVisitId());
                         
                    }
                    else if (mType == 4)
                    {
                        commodityID = cv.getAsInteger("commodityid");
                        // Shop entry rows are keyed by commodity and visit. The entry screen in
                        // the stock group is then refreshed for that commodity, which requires the
                        // parent to be CheckStoreGroupActivity.
                        DBUtils.getInstance().DeleteDataByCondition("table_work_shopentry", "commodityid", commodityID, "visitid", PrefsSys.getVisitId());

                        CheckStoreGroupActivity group = (CheckStoreGroupActivity) getParent();
                        group.mAddShopEntryActivity.refresh(commodityID);
                    }
                    else if (mType == 5)
                    {
                        commodityID = cv.getAsInteger("commodityid");
                        DBUtils.getInstance().DeleteDataByCondition("table_work_competitionrecord", "commodityid", commodityID, "visitid", PrefsSys.getVisitId());

                    }

                    // Reloading right after the delete keeps mStockInfo, the visible rows and the
                    // total in step.
                    resetAdapter();
                    mAdapter.notifyDataSetChanged();
                    mTxtTotal.setText(mTotalStr);

                    // cv still holds the deleted values. The parent receives it with the modified
                    // flag set, and the parent class is chosen the same way as in the tap handler.
                    if (mType == 5)
                    {
                        CompetitionGroupActivity parentActivity = (CompetitionGroupActivity) getParent();
                        parentActivity.setIsModity(true);
                        parentActivity.setStockContentValues(cv);
                    }
                    else if (mType == 6)
                    {
                        ProductManageGroupActivity parentActivity = (ProductManageGroupActivity) getParent();
                        parentActivity.setIsModity(true);
                        parentActivity.setStockContentValues(cv);
                    }
                    else
                    {
                        if (mIsStockOrder)
                        {
                            CheckStoreAndOrderGroupActivity parentActivity = (CheckStoreAndOrderGroupActivity) getParent();
                            parentActivity.setIsModity(true);
                            parentActivity.setStockContentValues(cv);
                        }
                        else
                        {
                            CheckStoreGroupActivity parentActivity = (CheckStoreGroupActivity) getParent();
                            parentActivity.setIsModity(true);
                            parentActivity.setStockContentValues(cv);
                        }
                    }
                }
            }, mMsgHint);
            dv.show();
            dv.setConfirmBtnText(R.string.delete);
            // Returning true consumes the long press.
            return true;
        }
    };

    /**
     * Adapter over mStockInfo, where position is both the index and the item id. getView picks a
     * row builder by mType, and any type outside 0 to 6 gets the incoming convertView back
     * unchanged.
     */
    public class StockCollectAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return mStockInfo.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mStockInfo.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycled views go only to the builder that created them. This holds because mType
            // and mIsStockOrder are fixed for the activity, so each list uses one layout.
            if (mType == 0)
            {
            	// Type 0 inside the combined stock-and-order flow uses the compact three-line row.
            	// Otherwise it uses the four-line row shared with brand records.
            	if (mIsStockOrder)
            	{
            		convertView = HandlerStockLayout1(position, convertView);
            	}
            	else
            	{
	                convertView = HandlerStockLayout(position, convertView);
            	}
            }
            else if (mType == 1 || mType == 3)
            {
                convertView = HandlerOrderLayout(position, convertView);
            }
            else if (mType == 2)
            {
                convertView = HandlerBackLayout(position, convertView);
            }
            else if (mType == 4)
            {
                convertView = HandlerShopEntryLayout(position, convertView);
            }
            else if (mType == 5)
            {
                convertView = HandlerCompetitionLayout(position, convertView);
            }
            else if (mType == 6)
            {
                convertView = HandlerStockLayout(position, convertView);
            }
            return convertView;
        }

        /**
         * Binds an order or phone-order row. The image, subtotal and unit-price views are reset
         * first because a recycled view may come from a gift row that hid them.
         */
        private View HandlerOrderLayout(int position, View convertView)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(CollectVerticalActivity.this)
                    .inflate(R.layout.common_3_line_round_listview_item, null);
                holder = new ViewHolder();
                holder.mTextView1 = (TextView) convertView.findViewById(R.id.text_three_line_item_1);
                holder.mTextView2 = (TextView) convertView.findViewById(R.id.text_three_line_item_2);
                holder.mTextView3 = (TextView) convertView.findViewById(R.id.text_three_line_item_3);
                holder.mTextView4 = (TextView) convertView.findViewById(R.id.text_three_line_item_4);
                holder.mTextView5 = (TextView) convertView.findViewById(R.id.text_three_line_item_5);
                holder.mTextView6 = (TextView) convertView.findViewById(R.id.text_three_line_item_6);
                holder.mTextView7 = (TextView) convertView.findViewById(R.id.text_three_line_item_7);
                holder.mTextView8 = (TextView) convertView.findViewById(R.id.text_three_line_item_8);
                holder.mTextView9 = (TextView) convertView.findViewById(R.id.text_three_line_item_9);
                holder.mTextView10 = (TextView) convertView.findViewById(R.id.text_three_line_item_10);
                holder.mImageView = (ImageView) convertView.findViewById(R.id.image_three_line_item);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
        
            holder.mImageView.setVisibility(View.INVISIBLE);
            holder.mTextView4.setVisibility(View.VISIBLE);
            holder.mTextView5.setVisibility(View.VISIBLE);
            holder.mTextView9.setVisibility(View.VISIBLE);
            holder.mTextView10.setVisibility(View.VISIBLE);

            ContentValues cv = (ContentValues) getItem(position);
            int commodityID = cv.getAsInteger("commodityid");
            //商品id为0的订单特殊处理
            if (commodityID == 0)
            {
            	// Id 0 rows have no catalog entry, so only the stored name and raw bignum are
            	// shown, without units or prices.
            	String commodityName = cv.getAsString("commdityname");
            	String commodityNum = cv.getAsString("bignum");
            	holder.mTextView1.setText(commodityName);
            	holder.mTextView2.setText(CollectVerticalActivity.this.getResources().getString(R.string.number));
            	holder.mTextView3.setText(commodityNum);
            }
            else
            {
	            String[] str = CommodityDB.getInstance().getCommodityNameScale(commodityID);
	
	            holder.mTextView1.setText(str[0] + str[1]);
	            holder.mTextView2.setText(CollectVerticalActivity.this.getResources().getString(R.string.number));
	            String[] units = CommodityDB.getInstance().getUnitsByCommodityID(commodityID);
	            String bigNum = cv.getAsString("bignum");
	            String smallNum = cv.getAsString("smallnum");
	            String bigPrice = cv.getAsString("bigprice");
	            String smallPrice = cv.getAsString("smallprice");
	            
	            // Single-unit items show quantity and unit price only when both bignum and
	            // bigprice are non-empty; otherwise both views are blanked. The subtotal pair is
	            // hidden for them.
	            if (units.length == 1)
	            {
	                holder.mTextView3.setText("");
	                holder.mTextView10.setText("");
	                holder.mTextView4.setVisibility(View.GONE);
	                holder.mTextView5.setVisibility(View.GONE);
	                if (bigNum != null && bigNum.length() != 0 && bigPrice != null && bigPrice.length() != 0)
	                {
	                    holder.mTextView3.setText(bigNum + units[0]);
	                    holder.mTextView10.setText(bigPrice + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice)
	                        + units[0]);
	                }
	            }
	            else
	            {
	            	// For two-unit items, a filled big pair is shown, followed by the small pair
	            	// if that is filled too; otherwise only the small pair is shown. Example:
	            	// bignum 2 and smallnum 5 with units box and bottle give 2box5bottle, and the
	            	// price line is bigprice per box then smallprice per bottle.
	            	String yuan0 = CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice);
	            	String big = bigPrice + yuan0 + units[0];
	            	String small = smallPrice + yuan0 + units[1];
	            	String result;
	            	
	                if (bigNum != null && bigNum.length() != 0 && bigPrice!= null && bigPrice.length() != 0)
	                {
	                	if (smallNum != null && smallNum.length() != 0 && smallPrice!= null && smallPrice.length() != 0)
	                	{
	                		result = big + small;
		                    holder.mTextView3.setText(bigNum + units[0] + smallNum + units[1]);
	                	}
	                	else
	                	{
	                		result = big;
	                		holder.mTextView3.setText(bigNum + units[0]);
	                	}
	                }
	                else
	                {
	                	result = small;
	                	holder.mTextView3.setText(smallNum + units[1]);
	                }
	                
	                holder.mTextView10.setText(result);
	                holder.mTextView4.setText(CollectVerticalActivity.this.getResources().getString(R.string.visit_small_sum));
	                // The row subtotal comes from AdviceOrderDB.getTotalPrice, not from the cent
	                // arithmetic of the print formatters.
	                holder.mTextView5.setText(AdviceOrderDB.getInstance().getTotalPrice(bigNum, smallNum, bigPrice, smallPrice) + CollectVerticalActivity.this.getResources().getString(R.string.visit_priceunit));
	                holder.mTextView9.setText(R.string.visit_singleprice_hint);
	            }
            }
            
            // Gift and rebate rows (commoditytype 1 or 2) then override the quantity text,
            // treating 0 like empty. Their prices are replaced by the gift icon.
            String commodityType = cv.getAsString("commoditytype");
            //以下为对赠品的特别处理
        	if (commodityType!=null && (commodityType.equals("1") || commodityType.equals("2"))) {
        		if (commodityID != 0)
                {
	        		String bigNum = cv.getAsString("bignum"); //大单位数量
	                String smallNum = cv.getAsString("smallnum");  //小单位数量
	                String bigPrice = cv.getAsString("bigprice");  //大单位金额
	                String smallPrice = cv.getAsString("smallprice");  //小单位金额
	                
	                String[] units = CommodityDB.getInstance().getUnitsByCommodityID(commodityID);
	                if (units.length == 1) { //没有小单位
	                	if (bigNum!=null && bigNum.length()!=0 && !bigNum.equals("0")) {
	                		holder.mTextView3.setText(bigNum + units[0]);
	                	}
	                } else {
	                	if (bigNum != null && bigNum.length() != 0 && !bigNum.equals("0")) { //有大单位
	                		if (smallNum != null && smallNum.length() != 0 && !smallNum.equals("0")) { //大小单位都有
	                			holder.mTextView3.setText(bigNum + units[0] +
                                        smallNum + units[1]);
	                		} else { //只有大单位
	                			holder.mTextView3.setText(bigNum + units[0]);
	                		}
	                	} else { //只有小单位
	                		holder.mTextView3.setText(smallNum + units[1]);
	                	}
                    }
                }
                // The icon shown and the subtotal and price views hidden here are restored at the
                // top of the next bind for a normal row.
                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mImageView.setBackgroundDrawable(CollectVerticalActivity.this.getResources().getDrawable(R.drawable.imageview_gift_order));
              
                holder.mTextView4.setVisibility(View.GONE); //不要小计和合计
                holder.mTextView5.setVisibility(View.GONE);  
                holder.mTextView9.setVisibility(View.INVISIBLE); //不要单价
                holder.mTextView10.setVisibility(View.INVISIBLE);
        	}
            return convertView;
        }

        /**
         * Binds stock-count and brand-record rows from the stock_ keys. Holder slots 4 to 7 map to
         * layout items 9 to 12: sale price label, price text, batch label and batch value.
         */
        private View HandlerStockLayout(int position, View convertView)
        {
            ContentValues cv = (ContentValues) getItem(position);
            final int commodityID = cv.getAsInteger("commodityid");
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(CollectVerticalActivity.this)
                    .inflate(R.layout.common_4_line_round_listview_item, null);
                holder = new ViewHolder();
                holder.mTextView1 = (TextView) convertView.findViewById(R.id.text_four_line_item_1);
                holder.mTextView2 = (TextView) convertView.findViewById(R.id.text_four_line_item_2);
                holder.mTextView3 = (TextView) convertView.findViewById(R.id.text_four_line_item_3);
                holder.mTextView4 = (TextView) convertView.findViewById(R.id.text_four_line_item_9);
                holder.mTextView5 = (TextView) convertView.findViewById(R.id.text_four_line_item_10);
                holder.mTextView6 = (TextView) convertView.findViewById(R.id.text_four_line_item_11);
                holder.mTextView7 = (TextView) convertView.findViewById(R.id.text_four_line_item_12);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            String[] str = CommodityDB.getInstance().getCommodityNameScale(commodityID);
            holder.mTextView1.setText(str[0] + str[1]);

            String[] units = CommodityDB.getInstance().getUnitsByCommodityID(commodityID);
            int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(commodityID).getHasTerm();
            String bigPrice = cv.getAsString("stock_bigprice");
            String smallPrice = cv.getAsString("stock_smallprice");
            
            holder.mTextView5.setVisibility(View.VISIBLE);
            holder.mTextView4.setVisibility(View.VISIBLE);
            
            // Batch-tracked items show their batch; other items hide the batch views, which
            // matters for a recycled view that showed one before.
            if (hasTerm == 1)
            {
                String batchStr = cv.getAsString("productcode");
                holder.mTextView6.setVisibility(View.VISIBLE);
                holder.mTextView7.setVisibility(View.VISIBLE);
                holder.mTextView6.setText(R.string.visit_batch);
                holder.mTextView7.setText(batchStr);
                holder.mTextView4.setText(R.string.visit_saleprice);

                if (units.length == 1)
                {
                	holder.mTextView5.setVisibility(View.VISIBLE);
                    if (bigPrice == null || bigPrice.length() == 0)
                    {
                    	holder.mTextView5.setVisibility(View.GONE);
                    }
                    else
                    {
                    	holder.mTextView5.setText(bigPrice + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice)
                                + units[0]);
                    }
                }
                else
                {
                	holder.mTextView5.setVisibility(View.VISIBLE);
                	holder.mTextView4.setVisibility(View.VISIBLE);
                	// Two-unit price text has four cases: only the small price, only the big
                	// price, neither (both price views hidden), or both. Example: empty bigprice
                	// and smallprice 2.5 show 2.5 per second unit.
                	if ((bigPrice == null || bigPrice.length() == 0) && smallPrice != null && smallPrice.length() != 0)
                	{
                		holder.mTextView5.setText(smallPrice + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice)
                                + units[1]);
                	}
                	else if ((smallPrice == null || smallPrice.length() == 0) && bigPrice != null && bigPrice.length() != 0)
                    {
                        holder.mTextView5.setText(bigPrice + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice)
                                + units[0]);
                    }
                    else if ((smallPrice == null || smallPrice.length() == 0) && (bigPrice == null || bigPrice.length() == 0))
                    {
                    	holder.mTextView5.setVisibility(View.GONE);
                        holder.mTextView4.setVisibility(View.GONE);
                    }
                    else
                    {
                    	holder.mTextView5.setText(bigPrice + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice)
                                + units[0] + smallPrice + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice)
                                + units[1]);
                    }
                }
            }
            else
            {
            	holder.mTextView6.setVisibility(View.GONE);
                holder.mTextView7.setVisibility(View.GONE);
            	holder.mTextView4.setText(R.string.visit_saleprice);

                if (units.length == 1)
                {
                	holder.mTextView5.setVisibility(View.VISIBLE);
                    if (bigPrice == null || bigPrice.length() == 0)
                    {
                    	holder.mTextView5.setVisibility(View.GONE);
                    }
                    else
                    {
                    	holder.mTextView5.setText(bigPrice + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice)
                                + units[0]);
                    }
                }
                else
                {
                	holder.mTextView5.setVisibility(View.VISIBLE);
                	holder.mTextView4.setVisibility(View.VISIBLE);
                	if ((bigPrice == null || bigPrice.length() == 0) && smallPrice != null && smallPrice.length() != 0)
                	{
                		holder.mTextView5.setText(smallPrice + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice)
                                + units[1]);
                	}
                	else if ((smallPrice == null || smallPrice.length() == 0) && bigPrice != null && bigPrice.length() != 0)
                    {
                        holder.mTextView5.setText(bigPrice + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice)
                                + units[0]);
                    }
                    else if ((smallPrice == null || smallPrice.length() == 0) && (bigPrice == null || bigPrice.length() == 0))
                    {
                    	holder.mTextView5.setVisibility(View.GONE);
                        holder.mTextView4.setVisibility(View.GONE);
                    }
                    else
                    {
                    	holder.mTextView5.setText(bigPrice + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice)
                                + units[0] + smallPrice + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice)
                                + units[1]);
                    }
                }
            }

            String bigNum = cv.getAsString("stock_bignum");
            String smallNum = cv.getAsString("stock_smallnum");
            holder.mTextView2.setText(R.string.number);
            if (units.length == 1)
            {
                holder.mTextView3.setText(bigNum + units[0]);
            }
            else
            {
                // Missing parts are blanked so they add nothing. bignum 3 with an empty smallnum
                // shows 3 plus the big unit only, and an empty bignum shows only the small pair.
                if (bigNum != null && bigNum.length() != 0)
                {
                    if (smallNum == null || smallNum.length() == 0)
                    {
                        smallNum = "";
                        units[1] = "";
                    }
                }
                else
                {
                    bigNum = "";
                    units[0] = "";
                }
                holder.mTextView3.setText(bigNum + units[0] + smallNum + units[1]);
            }

            return convertView;
        }

        /**
         * Compact row for stock counts in the combined flow. It shows name, quantity and, for
         * batch items, the batch in holder slots 4 and 5 (layout items 9 and 10). For two-unit
         * items, stock_bignum and stock_smallnum must be non-null, since their lengths are read
         * directly.
         */
        private View HandlerStockLayout1(int position, View convertView)
        {
            ContentValues cv = (ContentValues) getItem(position);
            final int commodityID = cv.getAsInteger("commodityid");
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(CollectVerticalActivity.this)
                    .inflate(R.layout.common_3_line_round_listview_item, null);
                holder = new ViewHolder();
                holder.mTextView1 = (TextView) convertView.findViewById(R.id.text_three_line_item_1);
                holder.mTextView2 = (TextView) convertView.findViewById(R.id.text_three_line_item_2);
                holder.mTextView3 = (TextView) convertView.findViewById(R.id.text_three_line_item_3);
                holder.mTextView4 = (TextView) convertView.findViewById(R.id.text_three_line_item_9);
                holder.mTextView5 = (TextView) convertView.findViewById(R.id.text_three_line_item_10);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            String[] str = CommodityDB.getInstance().getCommodityNameScale(commodityID);
            holder.mTextView1.setText(str[0] + str[1]);

            String[] units = CommodityDB.getInstance().getUnitsByCommodityID(commodityID);
            int hasTerm = CommodityDB.getInstance().getCommodityDatailInfo(commodityID).getHasTerm();
            String bigNum = cv.getAsString("stock_bignum");
            String smallNum = cv.getAsString("stock_smallnum");
            

            if (hasTerm == 1)
            {
                String batchStr = cv.getAsString("productcode");
                holder.mTextView4.setVisibility(View.VISIBLE);
                holder.mTextView5.setVisibility(View.VISIBLE);
                holder.mTextView4.setText(R.string.visit_batch);
                holder.mTextView5.setText(batchStr);
                holder.mTextView2.setVisibility(View.VISIBLE);
                holder.mTextView2.setText(R.string.number);
                holder.mTextView3.setVisibility(View.VISIBLE);

                if (units.length == 1)
                {
                    holder.mTextView3.setText(bigNum + units[0]);
                }
                else
                {
                    // Three cases pick big only, small only, or both pairs, based on which
                    // quantity texts are non-empty.
                    if (bigNum.length() > 0 && smallNum.length() <= 0)
                    {
                    	holder.mTextView3.setText(bigNum + units[0]);
                    }
                    else if (smallNum.length() > 0 && bigNum.length() <= 0)
                    {
                    	holder.mTextView3.setText(smallNum + units[1]);
                    }
                    else if (smallNum.length() > 0 && bigNum.length() > 0)
                    {
                    	holder.mTextView3.setText(bigNum + units[0] + smallNum + units[1]);
                    }
                }
            }
            else
            {
                holder.mTextView4.setVisibility(View.GONE);
                holder.mTextView5.setVisibility(View.GONE);
                holder.mTextView2.setText(R.string.number);

                if (units.length == 1)
                {
                    holder.mTextView3.setText(bigNum + units[0]);
                }
                else
                {
                	if (bigNum.length() > 0&& smallNum.length() <= 0)
                    {
                    	holder.mTextView3.setText(bigNum + units[0]);
                    }
                    else if (smallNum.length() > 0 && bigNum.length() <= 0)
                    {
                    	holder.mTextView3.setText(smallNum + units[1]);
                    }
                    else if (smallNum.length() > 0 && bigNum.length() > 0)
                    {
                    	holder.mTextView3.setText(bigNum + units[0] + smallNum + units[1]);
                    }
                }
            }
            return convertView;
        }

        /**
         * Binds a return row into a newly inflated four-line view on every call, so convertView is
         * not reused here. backreason and bignum are always read with length(), and smallnum for
         * two-unit items, so they must be non-null.
         */
        private View HandlerBackLayout(int position, View convertView)
        {
            convertView = LayoutInflater.from(CollectVerticalActivity.this)
                .inflate(R.layout.common_4_line_round_listview_item, null);
            ViewHolder holder = new ViewHolder();
            holder.mTextView1 = (TextView) convertView.findViewById(R.id.text_four_line_item_1);
            holder.mTextView2 = (TextView) convertView.findViewById(R.id.text_four_line_item_2);
            holder.mTextView3 = (TextView) convertView.findViewById(R.id.text_four_line_item_3);
            holder.mTextView4 = (TextView) convertView.findViewById(R.id.text_four_line_item_4);
            holder.mTextView5 = (TextView) convertView.findViewById(R.id.text_four_line_item_5);
            holder.mTextView6 = (TextView) convertView.findViewById(R.id.text_four_line_item_6);
            holder.mTextView7 = (TextView) convertView.findViewById(R.id.text_four_line_item_7);
            holder.mTextView8 = (TextView) convertView.findViewById(R.id.text_four_line_item_8);
            holder.mTextView9 = (TextView) convertView.findViewById(R.id.text_four_line_item_9);
            holder.mTextView10 = (TextView) convertView.findViewById(R.id.text_four_line_item_10);
            holder.mTextView11 = (TextView) convertView.findViewById(R.id.text_four_line_item_11);
            holder.mTextView12 = (TextView) convertView.findViewById(R.id.text_four_line_item_12);
            holder.mLayoutFourLine = convertView.findViewById(R.id.linearlayout_four_line);
            convertView.setTag(holder);

            ContentValues cv = (ContentValues) getItem(position);
            int commodityID = cv.getAsInteger("commodityid");
            String[] str = CommodityDB.getInstance().getCommodityNameScale(commodityID);

            holder.mTextView1.setText(str[0] + str[1]);

            String[] units = CommodityDB.getInstance().getUnitsByCommodityID(commodityID);
            // Batch items show batch and production date in slot 9, and the return reason in slots
            // 11 and 12; the fourth line is hidden when there is no reason. Other items hide that
            // line and show the reason in slots 9 and 10 instead.
            if (CommodityDB.getInstance().getCommodityDatailInfo(commodityID).getHasTerm() == 1)
            {
                String batchStr = cv.getAsString("productcode");
                String date = cv.getAsString("productdate");
                holder.mTextView9.setText(CollectVerticalActivity.this.getResources()
                    .getString(R.string.visit_batch)
                    + " "
                    + batchStr
                    + "/" + date);
                if (units.length == 1)
                {
                	// The price text follows which quantities are filled. Example: bignum 2 with
                	// an empty smallnum shows only bigprice per big unit, and both filled shows
                	// the two prices one after the other.
                	holder.mTextView2.setText(cv.getAsString("bigprice") + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice) + units[0]);
                }
                else
                {
                	if (cv.getAsString("bignum").length() > 0 && cv.getAsString("smallnum").length() <= 0)
                    {
                    	holder.mTextView2.setText(cv.getAsString("bigprice") + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice) + units[0]);
                    }
                    else if (cv.getAsString("bignum").length() <= 0 && cv.getAsString("smallnum").length() > 0)
                    {
                    	holder.mTextView2.setText(cv.getAsString("smallprice") + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice) + units[1]);
                    }
                    else if (cv.getAsString("bignum").length() > 0 && cv.getAsString("smallnum").length() > 0)
                    {
                    	holder.mTextView2.setText(cv.getAsString("bigprice") + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice) + units[0] + cv.getAsString("smallprice") + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice) + units[1]);
                    }
                }

                //退货原因
                if (cv.getAsString("backreason").length() > 0)
                {
                	holder.mTextView11.setVisibility(View.VISIBLE);
                	holder.mTextView11.setText(R.string.visit_addbackcommodity_backreason);
                	holder.mTextView12.setText(cv.getAsString("backreason"));
                }
                else
                {
                	holder.mTextView11.setVisibility(View.GONE);
                	holder.mLayoutFourLine.setVisibility(View.GONE);
                }
            }
            else
            {
            	holder.mLayoutFourLine.setVisibility(View.INVISIBLE);
            	holder.mTextView11.setVisibility(View.GONE);
            	holder.mTextView12.setVisibility(View.GONE);

            	holder.mTextView2.setVisibility(View.VISIBLE);
            	holder.mTextView3.setVisibility(View.GONE);
                if (units.length == 1)
                {
                	holder.mTextView2.setText(cv.getAsString("bigprice") + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice) + units[0]);
                }
                else
                {
                	if (cv.getAsString("bignum").length() > 0 && cv.getAsString("smallnum").length() <= 0)
                    {
                    	holder.mTextView2.setText(cv.getAsString("bigprice") + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice) + units[0]);
                    }
                    else if (cv.getAsString("bignum").length() <= 0 && cv.getAsString("smallnum").length() > 0)
                    {
                    	holder.mTextView2.setText(cv.getAsString("smallprice") + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice) + units[1]);
                    }
                    else if (cv.getAsString("bignum").length() > 0 && cv.getAsString("smallnum").length() > 0)
                    {
                    	holder.mTextView2.setText(cv.getAsString("bigprice") + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice) + units[0] + cv.getAsString("smallprice") + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice) + units[1]);
                    }
                }

                //退货原因
                if (cv.getAsString("backreason").length() > 0)
                {
                	holder.mTextView9.setVisibility(View.VISIBLE);
                	holder.mTextView10.setVisibility(View.VISIBLE);
                	holder.mTextView9.setText(R.string.visit_addbackcommodity_backreason);
                	holder.mTextView10.setText(cv.getAsString("backreason"));
                }
                else
                {
                	holder.mTextView9.setVisibility(View.GONE);
                	holder.mTextView10.setVisibility(View.GONE);
                }
            }

            // Quantity views 5 to 8 start hidden. The big pair shows in 5 and 6 and the small pair
            // in 7 and 8, each only when its quantity text is non-empty.
            String bigNum = cv.getAsString("bignum");
    		holder.mTextView5.setVisibility(View.GONE);
    		holder.mTextView6.setVisibility(View.GONE);
    		holder.mTextView7.setVisibility(View.GONE);
    		holder.mTextView8.setVisibility(View.GONE);
    		if (units.length == 1)
            {
    			if (cv.getAsString("bignum").length() > 0)
                {
    				holder.mTextView5.setVisibility(View.VISIBLE);
    				holder.mTextView6.setVisibility(View.VISIBLE);
                    holder.mTextView5.setText(bigNum);
                    holder.mTextView6.setText(units[0]);
                }
            }
            else
            {
                if (cv.getAsString("smallnum").length() > 0)
                {
                	holder.mTextView7.setVisibility(View.VISIBLE);
                	holder.mTextView8.setVisibility(View.VISIBLE);
                	holder.mTextView7.setText(cv.getAsString("smallnum"));
                	holder.mTextView8.setText(units[1]);
                }
                if (cv.getAsString("bignum").length() > 0)
                {
                	holder.mTextView5.setVisibility(View.VISIBLE);
                	holder.mTextView6.setVisibility(View.VISIBLE);
                	holder.mTextView5.setText(cv.getAsString("bignum"));
                	holder.mTextView6.setText(units[0]);
                }
            }
            return convertView;
        }

        /**
         * Shop entry rows show the name and the sale price. The price text uses the same big/small
         * cases as the stock rows, and stock_bigprice and stock_smallprice must be non-null for
         * two-unit items.
         */
        private View HandlerShopEntryLayout(int position, View convertView)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(CollectVerticalActivity.this).inflate(R.layout.common_2_line_round_listview_item, null);
                holder = new ViewHolder();
                holder.mTextView1 = (TextView) convertView.findViewById(R.id.text_two_line_item_1);
                holder.mTextView2 = (TextView) convertView.findViewById(R.id.text_two_line_item_2);
                holder.mTextView3 = (TextView) convertView.findViewById(R.id.text_two_line_item_3);
                holder.mTextView4 = (TextView) convertView.findViewById(R.id.text_two_line_item_4);
                holder.mTextView5 = (TextView) convertView.findViewById(R.id.text_two_line_item_5);
                holder.mTextView6 = (TextView) convertView.findViewById(R.id.text_two_line_item_6);
                holder.mTextView7 = (TextView) convertView.findViewById(R.id.text_two_line_item_7);
                holder.mTextView8 = (TextView) convertView.findViewById(R.id.text_two_line_item_8);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            ContentValues cv = (ContentValues) getItem(position);
            int commdityID = cv.getAsInteger("commodityid");
            String[] str = CommodityDB.getInstance().getCommodityNameScale(commdityID);
            holder.mTextView1.setText(str[0] + str[1]);
            String[] units = CommodityDB.getInstance().getUnitsByCommodityID(commdityID);

            holder.mTextView5.setText(CollectVerticalActivity.this.getResources().getString(R.string.visit_saleprice));
            String bigPrice = cv.getAsString("stock_bigprice");
            String smallPrice = cv.getAsString("stock_smallprice");
            if (units.length == 1)
            {
            	holder.mTextView6.setText(bigPrice + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice) + units[0]);
            }
            else
            {
                if (bigPrice.length() > 0 && smallPrice.length() <= 0)
                {
                	holder.mTextView6.setText(bigPrice + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice) + units[0]);
                }
                else if (smallPrice.length() > 0 && bigPrice.length() <= 0)
               {
                	holder.mTextView6.setText(smallPrice + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice) + units[1]);
                }
                else if (smallPrice.length() > 0 && bigPrice.length() > 0)
                {
                	holder.mTextView6.setText(bigPrice + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice) + units[0] + smallPrice + CollectVerticalActivity.this.getResources().getString(R.string.visit_singleprice) + units[1]);
                }
            }
            return convertView;
        }

        /**
         * Competitor rows take brand and product names from CompetitionDB by their own ids, then
         * show price, promotion type and memo exactly as stored.
         */
        private View HandlerCompetitionLayout(int position, View convertView)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(CollectVerticalActivity.this)
                    .inflate(R.layout.common_3_line_round_listview_item, null);
                holder = new ViewHolder();
                holder.mTextView1 = (TextView) convertView.findViewById(R.id.text_three_line_item_1);
                holder.mTextView2 = (TextView) convertView.findViewById(R.id.text_three_line_item_2);
                holder.mTextView3 = (TextView) convertView.findViewById(R.id.text_three_line_item_3);
                holder.mTextView4 = (TextView) convertView.findViewById(R.id.text_three_line_item_4);
                holder.mTextView5 = (TextView) convertView.findViewById(R.id.text_three_line_item_5);
                holder.mTextView6 = (TextView) convertView.findViewById(R.id.text_three_line_item_6);
                holder.mTextView7 = (TextView) convertView.findViewById(R.id.text_three_line_item_7);
                holder.mTextView8 = (TextView) convertView.findViewById(R.id.text_three_line_item_8);
                holder.mTextView9 = (TextView) convertView.findViewById(R.id.text_three_line_item_9);
                holder.mTextView10 = (TextView) convertView.findViewById(R.id.text_three_line_item_10);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            ContentValues cv = (ContentValues) getItem(position);
            int commodityID = cv.getAsInteger("commodityid");
            int brandID = cv.getAsInteger("brandid");

            String brandName = CompetitionDB.getInstance().getCompetitionBrandNameById(brandID);
            String commodityName = CompetitionDB.getInstance().getCompetitionCommodityNameById(commodityID);
            holder.mTextView1.setText(brandName + commodityName);
            holder.mTextView2.setText(R.string.visit_saleprice);
            holder.mTextView3.setText(cv.getAsString("price"));
            holder.mTextView4.setText(cv.getAsString("promotiontype"));
            holder.mTextView9.setText(R.string.visit_addcompetitionrecordactivity_other_memo);
            holder.mTextView10.setText(cv.getAsString("memo"));

            return convertView;
        }

        /**
         * One holder type serves every layout, and the same field maps to different layout items
         * in each builder. A holder is only valid for the builder that created it, and fields a
         * builder does not look up stay null.
         */
        class ViewHolder{
            TextView mTextView1;
            TextView mTextView2;
            TextView mTextView3;
            TextView mTextView4;
            TextView mTextView5;
            TextView mTextView6;
            TextView mTextView7;
            TextView mTextView8;
            TextView mTextView9;
            TextView mTextView10;
            TextView mTextView11;
            TextView mTextView12;
            ImageView mImageView;
            View mLayoutFourLine;
            View mLayoutThirdLine;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only the commit guard, the signed flag and the brand id are saved; every other field is
        // read again from the intent in onCreate.
        outState.putBoolean("mIsFinish", mIsFinish);
        outState.putBoolean("mHaSigned", mHaSigned);
        outState.putInt("BrandId", mBrandId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so these values replace what initPara read. mBrandId in particular
        // takes the saved value over the intent extra.
        mIsFinish = savedInstanceState.getBoolean("mIsFinish");
        mHaSigned = savedInstanceState.getBoolean("mHaSigned");
        mBrandId = savedInstanceState.getInt("BrandId");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The first fill of the list happens here. It also refreshes the list and total after any
        // screen opened from here returns.
        refreshList();
    }

    @Override
    public void onBackPressed()
    {
        // Plain back navigation; nothing is saved or confirmed before leaving.
        super.onBackPressed();
    }
}
