/*
 * Runs the add-shop and edit-shop screens. It embeds a basic-info activity, plus optional linkman
 * and sales-commodity activities, through the LocalActivityManager, then checks their input and
 * submits the shop. onCreate reads the intent in initData and builds tabs and bottom buttons in
 * initActivity, which starts the embedded activities and keeps references to them; the save, back
 * and state methods read form data straight from those references. Saving a new shop fills
 * mBackFormShop and sends it through AddNewShopProtocol. Saving an edit writes table_basic_shop,
 * queues a row in table_work_addnewshop and sends through the add or modify protocol.
 * OperShopInformer handles the reply, updates shop and photo records, starts UploadPhotoService
 * and then opens a visit or finishes with RESULT_OK.
 */
package com.zenvotec.crm.shopmanage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.ChannelDB;
import com.zenvotec.crm.basicinfo.DistrictDB;
import com.zenvotec.crm.basicinfo.FormFranchiser;
import com.zenvotec.crm.basicinfo.FormShop;
import com.zenvotec.crm.basicinfo.ShopDB;
import com.zenvotec.crm.basicinfo.SystemCodeDB;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Position;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.UploadPhotoService;
import com.zenvotec.crm.views.CommonTabActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.diycontrol.DIYCompositeModuleCtrl;
import com.zenvotec.crm.views.diycontrol.DIYCtrlData;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.visit.VisitSchemeInfo;
import com.zenvotec.crm.visit.VisitStepActivity;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.gps.GpsBaidu;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperShopGroupActivity
    extends CommonTabActivity
{
    private static final String TAG = OperShopGroupActivity.class.getSimpleName();
    /**
     * Exactly one of the two basic-info references is assigned, chosen by mIsModify, in both
     * initActivity and addActivityView; the other stays null, so every use must branch on
     * mIsModify first.
     */
    private ModifyShopBasicInfoActivity mModifyShopBasicInfoActivity;
    private AddShopBasicInfoActivity mAddNewShopBasicInfoActivity;
    /**
     * Set only when the shop scheme has a linkman tab; likewise the sales reference only when it
     * has a sales tab. The check and save paths test both for null and skip that data when the tab
     * is absent.
     */
    private LinkManActivity mAddNewShopLinkmanActivity;
    private AddSaleCommodityActivity mAddSalesActivity;

	/**
	 * Loaded in initData for mShopId. In add mode it is filled field by field and is the record
	 * sent to the server. In modify mode it is left untouched and serves as the backup that
	 * resetValue writes back. Its main-man flag decides who may save and whether leaving asks for
	 * confirmation.
	 */
	private FormShop mBackFormShop;
	/**
	 * Queued row read back from table_work_addnewshop; only startSendModifyShop sets it, and when
	 * it is non-null OperShopInformer deletes that row by its _id on any reply.
	 */
	private AddNewShopDB.AddNewShopInfo mAddNewShopInfo;	
	private LocalActivityManager mLocalActivityManager;
	private LinearLayout mOtherlayout1;
    private LinearLayout mOtherlayout2;
    private LinearLayout mOtherlayout3;
    /**
     * Read once from the IsModify extra; true edits an existing shop, false adds a new one, and
     * the choice holds for the life of the screen.
     */
    public boolean mIsModify;
    private int mShopId;    
    /**
     * Temporary id taken from PrefsSys for a new shop. It is the record's id and tempid until the
     * server replies, and it is also the key OperShopInformer passes with the server id to
     * setPhotoWhenAddShopSuc.
     */
    private int mTempShopId;
    private boolean mIsHasLinkMan;
	private boolean mIsHasSalesCommodity;	
	private SpinnerAdapter mAdapter;
	private ArrayList<String> mVisitRightStrs;
	private ArrayList<String> mVisitRightNameStrs;	
	/**
	 * Column values for table_basic_shop, built afresh on each ModifyShopSaveClick.
	 */
	private ContentValues mModifyCV;	
	/**
	 * 1 when the user chose save-and-visit, 0 for a plain save. OperShopInformer reads it on
	 * success to choose between startVisitShop and finishing. It is saved and restored with
	 * instance state.
	 */
	private int mIsStartVisit;
	private Dialog mProgressDialog;
    /**
     * Written only in onSaveInstanceState and onRestoreInstanceState, so it stays 0 until state
     * has been saved; onResume uses it to decide whether to refresh photos.
     */
    private int mCurTabIndex;
    
    /**
     * Managed dialog id for the visit-type chooser shown when two or more visit rights qualify.
     */
    private final int LIST_DIALOG = 275;
    /**
     * Both can-modify flags default to true, so add mode never restricts the tabs; initData lowers
     * them only in modify mode, from the shop scheme. Each is ANDed with the main-man flag before
     * being passed on as IsCanModify.
     */
    private boolean mIsSalesCommodifyCanModify = true;//销售商品是否可改
    private boolean mIsLinkManCanModify = true;

    /**
     * Photo ids gathered by OperShopInformer after a successful save; startSendPhoto hands them to
     * UploadPhotoService and clears the list, so a later call starts from empty.
     */
    private ArrayList<Integer> photoArray = new ArrayList<Integer>();//要提交的照片
    
    /**
     * Optional Title extra; only one specific literal changes the screen title, and only in the
     * three-tab layout.
     */
    private String mTitle = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
     {
        // initData must run before initActivity: the layout, tabs and embedded activities all
        // depend on mIsModify, mShopId, the scheme flags and mBackFormShop that it sets.
        super.onCreate(savedInstanceState);
        initData();
        initActivity();
     }

    private void initData()
    {
        mIsModify = getIntent().getBooleanExtra("IsModify", false);
        mShopId = getIntent().getIntExtra("ShopId", 0);
        mTitle = getIntent().getStringExtra("Title");

        if(!mIsModify)
        {
            // In add mode the next temporary id is reserved by storing the counter minus one. A
            // stored value N gives this shop N and leaves N-1 for the next new shop, so two new
            // shops in a row never share an id.
            mTempShopId = PrefsSys.getNewShopId();
            PrefsSys.setNewShopId(mTempShopId - 1);
            mShopId = mTempShopId;
        }
        // These two scheme flags pick the tab layout in initActivity and decide which embedded
        // activities addActivityView starts.
        mIsHasLinkMan = ShopSchemeDB.getInstance().isShopSchemeHasLinkman();
        mIsHasSalesCommodity = ShopSchemeDB.getInstance().isShopSchemeHasSales();
        mBackFormShop = ShopDB.getInstance().getShopDetailInfo(mShopId);
        // The can-modify flags are read only when editing and only for tabs that exist; otherwise
        // they keep their true default.
        if (mIsModify && mIsHasSalesCommodity)
        {
            mIsSalesCommodifyCanModify = ShopSchemeDB.getInstance().isShopSalesCommodifyCanModify();
        }
        if (mIsModify && mIsHasLinkMan)
        {
            mIsLinkManCanModify = ShopSchemeDB.getInstance().isShopLinkManCanModify();
        }
    }
    
    private void initActivity()
     {
        ArrayList<String> titleArray = new ArrayList<String>();
        // Both titles are built from the shop tag in SystemCodeDB: the add title puts
        // R.string.add_new before the tag, and the manage title puts the tag after nothing and
        // before R.string.manage.
        String add = getResources().getString(R.string.add_new) + SystemCodeDB.getInstance().getShopTag();
        String modity = SystemCodeDB.getInstance().getShopTag() + getResources().getString(R.string.manage);
        String title = "";
        if (mIsModify)
        {
            title = modity;
        }
        else
        {
            title = add;
        }
        
        // A Title extra equal to that one literal replaces the computed title; any other value is
        // ignored. Only the branch with both tabs uses this variable; the other two branches pass
        // the add or manage text directly.
        if (!TextUtils.isEmpty(mTitle))
        {
            if (mTitle.equals("终端档案管理"))
            {
                title = "终端档案管理";
            }
        }
        
        // There are three layouts: a three-page tab layout when both tabs exist, a single page
        // holding only the basic-info activity when neither exists, and a two-page layout when one
        // exists. Every title back button asks for confirmation only when hasAddInput finds input
        // and the user is main man for this shop; otherwise it finishes at once.
        if (mIsHasLinkMan && mIsHasSalesCommodity)
        {
            initLayoutAndTitle(R.layout.common_tab_page3, title, "", new View.OnClickListener(){
                public void onClick(View v)
                {
                    if(hasAddInput()&& mBackFormShop.getIsMainMan()==1){
                        exitDialog();
                    }
                    else
                    {
                        finish();
                    }
                }
            } ,null);
            titleArray.add(getResources().getString(R.string.shopmanage_addshopgroup_basicinfo));
            titleArray.add(getResources().getString(R.string.shopmanage_addshopgroup_linkman));
            titleArray.add(getResources().getString(R.string.shopmanage_addshopgroup_sales));
            setTitleArray(titleArray);
            initView();
            addActivityView();
        }
        else if (!mIsHasLinkMan && !mIsHasSalesCommodity)
        {
            // With no tabs, the basic-info activity is started here rather than in
            // addActivityView, under the same "test1" id, and its window becomes the whole
            // content. This branch also passes IsModify. The linkman and sales references stay
            // null, so the save paths skip those fields.
            Intent intent = null;
            if (mIsModify)
            {
                intent = new Intent(this, ModifyShopBasicInfoActivity.class);
            }
            else
            {
                intent = new Intent(this, AddShopBasicInfoActivity.class);
            }
            intent.putExtra("ShopId", mShopId);
            intent.putExtra("IsModify", mIsModify);
            initLayoutAndTitle(getLocalActivityManager().startActivity("test1", intent).getDecorView(), mIsModify? modity:add, "", new View.OnClickListener(){
                public void onClick(View v)
               {
                   if(hasAddInput()&& mBackFormShop.getIsMainMan()==1){
                       exitDialog();
                   }
                   else
                   {
                       finish();
                   }
               }
            } ,null);

            // The reference is fetched after startActivity so that hasAddInput, the save methods
            // and the state handlers can read the form's controls and fields.
            mLocalActivityManager = getLocalActivityManager();
            if (!mIsModify)
            {
                mAddNewShopBasicInfoActivity = (AddShopBasicInfoActivity)mLocalActivityManager.getActivity("test1");
            }
            else
            {
                mModifyShopBasicInfoActivity = (ModifyShopBasicInfoActivity)mLocalActivityManager.getActivity("test1");
            }
        }
        else
        {
            //标签显示，添加门店，修改门店
            initLayoutAndTitle(R.layout.common_tab_page2, mIsModify? modity:add, "", new View.OnClickListener(){
                public void onClick(View v)
               {
                   if(hasAddInput()&& mBackFormShop.getIsMainMan()==1){
                       exitDialog();
                   }
                   else
                   {
                       finish();
                   }
               }
            } ,null);            
            titleArray.add(getResources().getString(R.string.shopmanage_addshopgroup_basicinfo));
            // Only one optional tab exists here, so the second title is linkman or sales, matching
            // what addActivityView puts on the second page.
            if (mIsHasLinkMan)
            {
                titleArray.add(getResources().getString(R.string.shopmanage_addshopgroup_linkman));
            }
            else
            {
                titleArray.add(getResources().getString(R.string.shopmanage_addshopgroup_sales));
            }
            setTitleArray(titleArray);
            initView();
            addActivityView();
        }
        // Editing offers a single save button, and only to the main man; anyone else sees the shop
        // with no save action. Adding always offers both save and save-and-visit.
        if (mIsModify)
        {
            //只有主岗位可以编辑门店信息
            if(mBackFormShop.getIsMainMan() == 1)
            {
                initBottomButton(0, null, 0, null, R.string.save,
                        new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                ModifyShopSaveClick();
                            }
                        }, 0, null);
            }
        }
        else
        {            
            initBottomButton("", null, "", null,
                    getResources().getString(R.string.save), new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            // AddShopSaveClick returns false when a check stops the save, leaving
                            // mIsStartVisit unchanged; true only means the submission was started.
                            if (AddShopSaveClick())
                            {
                                mIsStartVisit = 0;
                            }
                        }
                    }, "", null, (getResources().getString(R.string.shopmanage_addshopgroup_save_visit))
                       + SystemCodeDB.getInstance().getVisitTag(),
                    new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            AddShopSaveVisitClick();
                        }
                    });
        }
     }
    
    /*******
     * @Description: 判断是不是输入了内容
     * @return
     */
    @SuppressWarnings("unchecked")
    protected boolean hasAddInput()
    {
        ArrayList<DIYCompositeModuleCtrl> mCompositCtlList;
        ArrayList<ShopSchemeDefineInfo> fieldDefInfos;
        ArrayList<FormFranchiser> franshierArray;
        // The controls, their scheme definitions and the franchiser list come from whichever
        // basic-info activity matches the mode. fieldDefInfos is read with the control's index, so
        // it needs an entry for every control index.
        if(mIsModify){
            mCompositCtlList = mModifyShopBasicInfoActivity.mCompositCtlList;
            fieldDefInfos = mModifyShopBasicInfoActivity.mFieldDefInfos;
            franshierArray = mModifyShopBasicInfoActivity.mFranshierArray;
        }
        else{
            mCompositCtlList = mAddNewShopBasicInfoActivity.mCompositCtlList;
            fieldDefInfos = mAddNewShopBasicInfoActivity.mFieldDefInfos;
            franshierArray = mAddNewShopBasicInfoActivity.mFranshierArray;
        }
            
        // If either list is null, nothing counts as input and leaving needs no confirmation.
        if(mCompositCtlList==null||fieldDefInfos==null)
            return false;
        // The first field that has text decides the result; position and gpsstate hold default
        // text and are skipped. Fields whose data lives in lists
        // (linkman, sales, franchiser) are checked through their tab or array instead. markId must
        // be non-null for every field reached here.
        for (int i = 0; i< mCompositCtlList.size(); i++){
            DIYCtrlData et = null;
            et = mCompositCtlList.get(i).getObj();            
            String markId = fieldDefInfos.get(i).getMarkId();
            if (et!=null&&et.getText()!=null&&et.getText().length()>0){
                if(!TextUtils.isEmpty(markId)&&(markId.equals("position")||markId.equals("gpsstate"))){
                    //地址和gpsState默认都有值，不算输入过
                    continue;
                }
                else
                {
                    return true;
                }             
            }
            // Reached only for controls with no text. Both mode branches run the same linkman and
            // sales checks: any entry in that tab's array counts as input.
            if(markId.equals("oneselfLinkman")){
                if(mIsModify){
                    if(mAddNewShopLinkmanActivity!=null&&mAddNewShopLinkmanActivity.mLinkmanArray.length()!=0){
                        return true;
                    }
                }
                else{
                    if(mAddNewShopLinkmanActivity!=null&&mAddNewShopLinkmanActivity.mLinkmanArray.length()!=0){
                        return true;
                    }
                }
            }
            else if(markId.equals("saleCommodity")){
                if(mIsModify){
                    if(mAddSalesActivity!=null&&mAddSalesActivity.mSelectCommodityIdArray.length()!=0){
                        return true;
                    }
                }
                else{
                    if(mAddSalesActivity!=null&&mAddSalesActivity.mSelectCommodityIdArray.length()!=0){
                        return true;
                    }
                }
            }
            else if(markId.equals("franchiser"))
            {
                // A null franchiser list returns false at once, so fields after it are not
                // examined. Otherwise any entry whose flag is 1 counts as input; this is the same
                // test the save paths use to collect franchiser ids.
                boolean isHasfranshier = false;
                if (franshierArray == null)
                {
                    return false;
                }
                for (int j = 0; j < franshierArray.size(); j++)
                {
                    int flag = franshierArray.get(j).getFlag();
                    if (flag == 1)
                    {
                        isHasfranshier = true;
                        break;
                    }
                }
                if(isHasfranshier){
                    return true;
                }
            }
        }
        
        return false;
    }

    private void exitDialog()
    {
        String mMsgHint = getResources().getString(R.string.shopmanage_addshopgroup_hascontent_notice);
        // The activity finishes only in the confirm callback passed to DialogView.
        new DialogView(this, new DialogView.ConfirmListener(){
			@Override
			public void onClick()
			{
				finish();
			}
        }, mMsgHint).show();
    }

    @Override
    public void addActivityView()
     {
        // isMain gates editing in the linkman and sales tabs. IsCanModify is the scheme flag AND
        // isMain, so a user who is not main man passes false even in add mode, where the scheme
        // flags stay true.
        boolean isMain = false;
        if(mBackFormShop.getIsMainMan()==1)
        {
            isMain =true;
        }

        Intent intent = null;
    	// The basic-info activity always goes into linearlayout_other_1 under id "test1". Only
    	// ShopId is passed here; unlike the no-tab branch of initActivity, IsModify is not passed.
    	mOtherlayout1 =(LinearLayout) findViewById(R.id.linearlayout_other_1);
    	intent = new Intent();
    	intent.putExtra("ShopId", mShopId);
    	if(mIsModify){
    	    intent.setClass(this, ModifyShopBasicInfoActivity.class);
    	}
    	else{
    	    intent.setClass(this, AddShopBasicInfoActivity.class);
    	}
    	
    	Window subActivity1 = getLocalActivityManager().startActivity("test1", intent);
  	    mOtherlayout1.addView(subActivity1.getDecorView(),LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);   
  	    
        mLocalActivityManager = getLocalActivityManager();
        if (!mIsModify)
        {
            mAddNewShopBasicInfoActivity = (AddShopBasicInfoActivity)mLocalActivityManager.getActivity("test1");
        }
        else
        {
            mModifyShopBasicInfoActivity = (ModifyShopBasicInfoActivity)mLocalActivityManager.getActivity("test1");
        }  	    
         
        //修改门店的联系人和销售商品两项，不可修改但有值时，联系人和销售商品也要创建控件，以便门店基本信息界面保存门店信息
       if (mIsHasLinkMan && mIsHasSalesCommodity){
            // With both tabs, linkman runs as "test2" in linearlayout_other_2 and sales as "test3"
            // in linearlayout_other_3, in the same order as the titles set in initActivity.
            mOtherlayout2 =(LinearLayout) findViewById(R.id.linearlayout_other_2);
            intent = new Intent(this, LinkManActivity.class);
            intent.putExtra("ShopId", mShopId);
            intent.putExtra("IsModify", mIsModify);
            intent.putExtra("IsCanModify", mIsLinkManCanModify && isMain);
            Window subActivity2 = getLocalActivityManager().startActivity("test2", intent);
            mOtherlayout2.addView(subActivity2.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);

                mOtherlayout3 = (LinearLayout) findViewById(R.id.linearlayout_other_3);
                intent = new Intent(this, AddSaleCommodityActivity.class);
                intent.putExtra("ShopId", mShopId);
                
                // 修改门店时传递是否可修改的信息到销售品界面，在不可修改状态下，不可以添加和删除品种
                intent.putExtra("IsModify", mIsModify);
                intent.putExtra("IsCanModify", mIsSalesCommodifyCanModify && isMain);
                Window subActivity3 = getLocalActivityManager().startActivity("test3",
                        intent);
                mOtherlayout3.addView(subActivity3.getDecorView(),
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
                // Both references are fetched only after both activities have been started, by the
                // same ids they were started under.
                mAddNewShopLinkmanActivity = (LinkManActivity) mLocalActivityManager
                        .getActivity("test2");
                mAddSalesActivity = (AddSaleCommodityActivity) mLocalActivityManager
                        .getActivity("test3");
        }
        else if (mIsHasLinkMan)
        {
            // With only one optional tab, that tab always takes "test2" and linearlayout_other_2,
            // whether it is linkman or sales.
            mOtherlayout2 =(LinearLayout) findViewById(R.id.linearlayout_other_2);
            intent = new Intent(this, LinkManActivity.class);
            intent.putExtra("ShopId", mShopId);
            intent.putExtra("IsModify", mIsModify);
            intent.putExtra("IsCanModify", mIsLinkManCanModify && isMain);
            Window subActivity2 = getLocalActivityManager().startActivity("test2", intent);
            mOtherlayout2.addView(subActivity2.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            
            mLocalActivityManager = getLocalActivityManager();
            mAddNewShopLinkmanActivity = (LinkManActivity)mLocalActivityManager.getActivity("test2");
        }
        else
        {
            mOtherlayout2 = (LinearLayout) findViewById(R.id.linearlayout_other_2);
            intent = new Intent(this, AddSaleCommodityActivity.class);
            intent.putExtra("ShopId", mShopId);
            
            // 修改门店时传递是否可修改的信息到销售品界面，在不可修改状态下，不可以添加和删除品种
            intent.putExtra("IsModify", mIsModify);
            intent.putExtra("IsCanModify", mIsSalesCommodifyCanModify && isMain);
            Window subActivity2 = getLocalActivityManager().startActivity("test2", intent);
            mOtherlayout2.addView(subActivity2.getDecorView(),
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            
            mLocalActivityManager = getLocalActivityManager();
            mAddSalesActivity = (AddSaleCommodityActivity)mLocalActivityManager.getActivity("test2");
        }     
     }


    private void AddShopSaveVisitClick()
    {
        // Runs the same save as the plain button but also marks the reply handler to start a
        // visit. The flag is set only after AddShopSaveClick has started the submission.
        if (AddShopSaveClick())
        {
            mIsStartVisit = 1;
        }
    }
    
    private void startVisitShop(int shopId)
    {
        VisitSchemeInfo mVisitSchemeInfo = null;
        // getUserRight rebuilds mVisitRightStrs and mVisitRightNameStrs from the stored rights
        // before they are counted here.
        getUserRight();//获取拜访权限
        if(mVisitRightStrs.size()==0)
        {
        	new WarningView().toast(this, R.string.mainactivity_unable_visit);  //无法进行拜访
        }
        else 
        {
            // Having a right is not enough: a visit module must also exist, looked up with an
            // empty code and mBackFormShop's channel id. Without one, the same cannot-visit
            // warning is shown.
            mVisitSchemeInfo = VisitSchemeDB.getInstance().getSelfVisitModuleData("", mBackFormShop.getChannelId());
            if (mVisitSchemeInfo == null)
            {
                new WarningView().toast(this, R.string.mainactivity_unable_visit);  //无法进行拜访
            }
            else
            {
                // Two or more rights open the chooser dialog, which passes the picked code.
                // Exactly one right starts VisitStepActivity directly with that code and
                // IsAddVisit 1, and this screen stays open.
                if(mVisitRightStrs.size() >= 2)
                {
                    mAdapter = new SpinnerAdapter();
                    showDialog(LIST_DIALOG);
                }
                else
                {
                	Intent intent = new Intent();
                	intent.putExtra("ShopId", shopId);
                	intent.putExtra("IsAddVisit", 1);
                	intent.putExtra("RightCode", mVisitRightStrs.get(0));
        	        intent.setClass(this, VisitStepActivity.class);
        	        startActivity(intent);
                }
            }
        }
    }

    private boolean AddShopSaveClick()
    {
        int i = 0;
        int j = 0;
        ContentValues cv = new ContentValues();
        ShopSchemeDefineInfo shopScheme = null;
        JSONArray defineArray = null;
        JSONObject obj = null;
        DIYCtrlData et = null;
        int count = 0;
        boolean isPhotoMust = false;//必填field的id中，是否有拍照的id

        // count bounds the second pass over mFieldDefInfos, while the check pass walks
        // mCompositCtlList; both passes read the two lists by the same index.
        count = mAddNewShopBasicInfoActivity.mFieldDefInfos.size();
        // Check pass: only controls that are empty and whose definition is marked required are
        // examined, and the first failure shows a toast and returns false. A required photo is not
        // judged here; it is flagged and checked against stored photos below.
        for(i=0;i<mAddNewShopBasicInfoActivity.mCompositCtlList.size();i++){
            et = mAddNewShopBasicInfoActivity.mCompositCtlList.get(i).getObj();
            if (et == null || et.getText() == null || et.getText().length() <= 0)
            {
                shopScheme = mAddNewShopBasicInfoActivity.mFieldDefInfos.get(i);
                if(shopScheme.getIsMust()==1){                
                        if(shopScheme.getMarkId().equals("photoId")){
                            isPhotoMust = true;
                        }
                        else if(shopScheme.getMarkId().equals("oneselfLinkman")){
                            // When there is no linkman tab this test is skipped, so a required
                            // linkman field cannot block saving.
                            if(mAddNewShopLinkmanActivity!=null&&mAddNewShopLinkmanActivity.mLinkmanArray.length()==0){
                                Toast.makeText(OperShopGroupActivity.this, getResources().getString(R.string.please_input)+shopScheme.getName(), Toast.LENGTH_SHORT).show();
                            	return false;
                            }
                        }
                        else if(shopScheme.getMarkId().equals("saleCommodity")){
                            if(mAddSalesActivity!=null){
                                // saveData runs before mSelectCommodityIdArray is read, as it does
                                // again in the build step below.
                                mAddSalesActivity.saveData();
                                if(mAddSalesActivity.mSelectCommodityIdArray.length()==0){
                                    Toast.makeText(OperShopGroupActivity.this, getResources().getString(R.string.please_select)+shopScheme.getName(), Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                            }
                        }
                        else if(shopScheme.getMarkId().equals("franchiser")){
                            boolean isHasfranshier = false;
                            for(j=0;j<mAddNewShopBasicInfoActivity.mFranshierArray.size();j++){
                                int flag = mAddNewShopBasicInfoActivity.mFranshierArray.get(j).getFlag();
                                if(flag==1){
                                    isHasfranshier = true;
                                    break;
                                }
                            }
                            if(!isHasfranshier){
                                Toast.makeText(OperShopGroupActivity.this, getResources().getString(R.string.please_select)+shopScheme.getName(), Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        }
                        else if(shopScheme.getMarkId().equals("channelId")||shopScheme.getMarkId().equals("kaId")||shopScheme.getMarkId().equals("policyId"))
                        {
                            Toast.makeText(OperShopGroupActivity.this, getResources().getString(R.string.please_select)+shopScheme.getName(), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        else
                        {
                            Toast.makeText(OperShopGroupActivity.this, getResources().getString(R.string.please_input)+shopScheme.getName(), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                }
            }
        }
        
        // Stored photos are found by the picture type, event flag and object id held in the
        // basic-info activity's mPicSum.
        ArrayList<Integer> id = PhotoMsgDB.getInstance().getAddshopPhotoId(
                                      mAddNewShopBasicInfoActivity.mPicSum.getPicType(),
                                      mAddNewShopBasicInfoActivity.mPicSum.getEventFlag(),
                                      mAddNewShopBasicInfoActivity.mPicSum.getObjId());
        String uploadId = "";        
        int size = id.size();
        // Upload ids are joined into one string. One photo with upload id a gives "a"; two photos
        // with a and b give "a;b;", each followed by a semicolon. The photo count is stored in
        // PrefsSys.
        if(size>0)
        {
        	PrefsSys.setStorePhotoNum(id.size());
            if(size==1){
                uploadId = PhotoMsgDB.getInstance().getUploadIdByPhotoId(id.get(0));
            }
            else{
                for(i=0; i<size; i++)
                {
                    String tmpId = PhotoMsgDB.getInstance().getUploadIdByPhotoId(id.get(i));
                    uploadId += tmpId + ";";
                }
            }
        }
        else
        {
            // With no stored photo, a required photo field stops the save here with a take-photo
            // warning.
            if(isPhotoMust)
            {
                new WarningView().toast(this, R.string.shopmanage_addshopgroup_take_photo_first);
                return false;
            }
        }
        
        // The temporary id becomes both id and tempid of the record sent, until the reply supplies
        // the server id.
        mBackFormShop.setId(mTempShopId);
        mBackFormShop.setTempId(mTempShopId);
        cv.put("id", mTempShopId);
        cv.put("tempid", mTempShopId);
        // A zero longitude or latitude counts as missing. A valid GpsWork fix is then used with
        // status 1. Otherwise, only for the one org id tested here, GpsBaidu's coordinates are
        // used with status 2, or status 0 is set when its own status is 0. In every other case the
        // basic-info activity's existing values stay.
        if(mAddNewShopBasicInfoActivity.mLon == 0 || mAddNewShopBasicInfoActivity.mLat == 0)
        {
            if (GpsWork.getInstance().isGpsValid())
            {
                mAddNewShopBasicInfoActivity.mGpsStatus = 1;
                mAddNewShopBasicInfoActivity.mLon = GpsWork.getInstance().getChangedLon();
                mAddNewShopBasicInfoActivity.mLat = GpsWork.getInstance().getChangedLat();
            }
            else if(PrefsSys.getOrgId() == 3972)
            {
                if (GpsBaidu.getInstance().getBaiduGpsStatus()==0)
                {
                    mAddNewShopBasicInfoActivity.mGpsStatus = 0;
                }
                else
                {
                    mAddNewShopBasicInfoActivity.mLon = GpsBaidu.getInstance().getBaiduLon();
                    mAddNewShopBasicInfoActivity.mLat = GpsBaidu.getInstance().getBaiduLat();
                    mAddNewShopBasicInfoActivity.mGpsStatus = 2;
                }
            }
        }
        mBackFormShop.setS(mAddNewShopBasicInfoActivity.mGpsStatus);
        mBackFormShop.setX(mAddNewShopBasicInfoActivity.mLon);
        mBackFormShop.setY(mAddNewShopBasicInfoActivity.mLat);
        
        mBackFormShop.setUpTime(GpsUtils.getDateTime());
        mBackFormShop.setPhotoId(uploadId);        
        // The saver is marked main man with ismainman 1, and photoid carries the joined upload ids
        // built above.
        mBackFormShop.setIsMainMan(1);
        cv.put("s", mAddNewShopBasicInfoActivity.mGpsStatus);
        cv.put("x", mAddNewShopBasicInfoActivity.mLon);
        cv.put("y", mAddNewShopBasicInfoActivity.mLat);
        cv.put("uptime", GpsUtils.getDateTime());
        cv.put("photoid",uploadId);
        cv.put("ismainman", 1);
        defineArray = new JSONArray();
        // Build pass: user-defined fields with no type or of type Lable are skipped. Franchiser is
        // handled even without a control, because it reads mFranshierArray rather than the
        // control.
        for (i = 0; i < count; i++) 
        {
            shopScheme = mAddNewShopBasicInfoActivity.mFieldDefInfos.get(i);
            if(shopScheme.getIsDefined() == 1 && (shopScheme.getType() == null || shopScheme.getType().equals("Lable")))
            {
                continue;
            }
            et = mAddNewShopBasicInfoActivity.mCompositCtlList.get(i).getObj();
            if(et != null || mAddNewShopBasicInfoActivity.mFieldDefInfos.get(i).getMarkId().equals("franchiser"))
            {
                if (shopScheme.getIsDefined() == 1)
                {
                    obj = new JSONObject();
                    try
                    {
                        // User-defined values go into a JSON object with value, markId and type. A
                        // CheckBox stores its text array as a string. A Time value gets seconds
                        // appended, so "08:30" becomes "08:30:00", while an empty value stays
                        // empty.
                        if (shopScheme.getType().equals("CheckBox"))
                        {
                            obj.put("value", et.getTextArray().toString());
                        }
                        else if(shopScheme.getType().equals("Time"))
                        {
                            obj.put("value", et.getText().length()>0 ? (et.getText()+":00") : et.getText());
                        }
                        else
                        {
                            obj.put("value", et.getText());
                        }
                        obj.put("markId", shopScheme.getMarkId());
                        obj.put("type", shopScheme.getType());
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    defineArray.put(obj);
                }
                else
                {
                    // Built-in fields are matched by markId and written to both mBackFormShop and
                    // cv; a markId not listed here is not stored.
                    if (shopScheme.getMarkId().equals("customerName"))   //"门店名称"
                    {
                        mBackFormShop.setCustomerName(et.getText());
                        cv.put("customerName", et.getText());
                    }
                    else if (shopScheme.getMarkId().equals("linkMan"))  //"联系人"
                    {
                        cv.put("linkMan", et.getText());
                        mBackFormShop.setLinkMan(et.getText());
                    }
                    else if (shopScheme.getMarkId().equals("channelId")) //渠道
                    {
                        // The channel comes from mCurId, not the control text; a positive id is
                        // also passed to ChannelDB.addChooseTime with 1.
                        cv.put("channelId", mAddNewShopBasicInfoActivity.mCurId);
                        mBackFormShop.setChannelId(mAddNewShopBasicInfoActivity.mCurId);
                        if (mAddNewShopBasicInfoActivity.mCurId > (0))
                        {
                            ChannelDB.getInstance().addChooseTime(mAddNewShopBasicInfoActivity.mCurId, 1);
                        }
                    }
                    else if (shopScheme.getMarkId().equals("linkMobile")) //"联系电话"
                    {
                        cv.put("linkMobile", et.getText());
                        mBackFormShop.setLinkMobile(et.getText());
                    }
                    else if (shopScheme.getMarkId().equals("postcode"))   //"门店邮编"
                    {
                        cv.put("postcode", et.getText());
                        mBackFormShop.setPostCode(et.getText());
                    }
                    else if (shopScheme.getMarkId().equals("customerAddress"))    //"门店地址"
                    {
                        cv.put("customerAddress", et.getText());
                        mBackFormShop.setCustomerAddress(et.getText());
                    }
                    else if (shopScheme.getMarkId().equals("position"))   //"位置"
                    {
                        // A position text equal to that literal is stored as an empty string; any
                        // other text is kept as typed.
                        String gpsAddress = et.getText();
                        if(!TextUtils.isEmpty(gpsAddress) && gpsAddress.equals("未定位"))
                        {
                            gpsAddress = "";
                        }
                        cv.put("position", gpsAddress);
                        mBackFormShop.setPosition(gpsAddress);
                    }
                    else if(shopScheme.getMarkId().equals("franchiser"))  //经销商
                    {
                        // Ids of franchiser entries with flag 1 are stored as a JSON array string.
                        // For example, entries 12 with flag 1 and 40 with flag 0 give "[12]".
                        JSONArray franiserIds = new JSONArray();
                        for(j=0;j<mAddNewShopBasicInfoActivity.mFranshierArray.size();j++){
                            int flag = mAddNewShopBasicInfoActivity.mFranshierArray.get(j).getFlag();
                            if(flag==1){
                                franiserIds.put(mAddNewShopBasicInfoActivity.mFranshierArray.get(j).getId());
                            }
                        }
                        cv.put("franchiser", franiserIds.toString());
                        mBackFormShop.setFranchiser(franiserIds.toString());
                    }
                    else if (shopScheme.getMarkId().equals("countyId"))   //"门店区域"
                    {
                        // The area id comes from mAreaID, the same field onRestoreInstanceState
                        // puts back after a restart.
                        cv.put("countyId", mAddNewShopBasicInfoActivity.mAreaID);
                        mBackFormShop.setCountyId(mAddNewShopBasicInfoActivity.mAreaID);
                    }
                    else if (shopScheme.getMarkId().equals("street"))     //"街道"
                    {
                        cv.put("street", et.getText());
                        mBackFormShop.setStreet(et.getText());
                    }
                    else if (shopScheme.getMarkId().equals("policyId"))   //"商圈"
                    {
                        // Select index 0 stores nothing. Index k maps to list entry k-1, so index
                        // 3 takes the id of mPolicyArray.get(2). kaId below uses the same offset.
                        if (mAddNewShopBasicInfoActivity.mPolicyArray.size() > 0 && et.getSelectIndex() > 0)
                        {
                            cv.put("policyId", mAddNewShopBasicInfoActivity.mPolicyArray.get(et.getSelectIndex() - 1).getId());
                            mBackFormShop.setPolicyId(
                                    mAddNewShopBasicInfoActivity.mPolicyArray.get(et.getSelectIndex() - 1).getId());
                        }
                    }
                    else if (shopScheme.getMarkId().equals("kaId"))   //KA连锁
                    {
                        if (mAddNewShopBasicInfoActivity.mKaArray.size() > 0 && et.getSelectIndex() > 0)
                        {
                            cv.put("kaId", mAddNewShopBasicInfoActivity.mKaArray.get(et.getSelectIndex() - 1).getId());
                            mBackFormShop
                                    .setKaId(mAddNewShopBasicInfoActivity.mKaArray.get(et.getSelectIndex() - 1).getId());
                        }
                    }
                    else if (shopScheme.getMarkId().equals("customerCode"))   //"终端编码"
                    {
                        cv.put("customerCode", et.getText());
                        mBackFormShop.setCustomerCode(et.getText());
                    }
                }
                
            }
        }
        // All collected user-defined values are stored together as one JSON array string under
        // defined.
        cv.put("defined", defineArray.toString());
        mBackFormShop.setDefined(defineArray.toString());
        
        // Linkman and sales data are taken only when those tabs exist; sales calls saveData again
        // before its selected ids are read.
        if(mAddNewShopLinkmanActivity!=null){
            cv.put("oneselfLinkman", mAddNewShopLinkmanActivity.mLinkmanArray.toString());
            mBackFormShop.setOneselfLinkman(mAddNewShopLinkmanActivity.mLinkmanArray.toString());
        }
        if(mAddSalesActivity!=null){
            mAddSalesActivity.saveData();
            cv.put("saleCommodity",mAddSalesActivity.mSelectCommodityIdArray.toString());
            mBackFormShop.setSaleCommodity(mAddSalesActivity.mSelectCommodityIdArray.toString());
        }
        
        // 添加门店成功后
        // 1.保存门店信息
        // 2.如果照片存在更新需要提交的照片，并启动service上传照片
        // 3.进入拜访
        // 弹窗取消时停止门店提交的Protocol
        mProgressDialog = ProgressDialog.show(this,
                                          this.getResources().getString(R.string.please_wait),
                                          this.getResources().getString(R.string.submitting));
        // The dialog is cancelable, and cancelling it calls stopLogin on AddNewShopProtocol.
        // OperShopInformer cancels it when the reply arrives, and onDestroy cancels it if it is
        // still open.
        mProgressDialog.setCancelable(true);

        int gpsStatus = mAddNewShopBasicInfoActivity.mGpsStatus;
        int lon = mAddNewShopBasicInfoActivity.mLon;
        int lat = mAddNewShopBasicInfoActivity.mLat;
        JSONObject obj1 = null;
        // Coordinates are sent only when the status is positive and both values are non-zero;
        // otherwise the no-argument Position.getPosJSONObject is used.
        if(gpsStatus > 0 && lon != 0 && lat !=0)
        {
            obj1 = Position.getPosJSONObject(gpsStatus, lon, lat);
        }
        else
        {
            obj1 = Position.getPosJSONObject();
        }
        // The reply arrives in OperShopInformer, which finishes the add using mBackFormShop,
        // mTempShopId and mIsStartVisit.
        AddNewShopProtocol.getInstance().startAddShop(mBackFormShop, obj1, new OperShopInformer());

        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog)
            {
                AddNewShopProtocol.getInstance().stopLogin();
            }
        });
        return true;
    }

    protected void ModifyShopSaveClick()
    {
        int i = 0;
        int j = 0;
        mModifyCV = new ContentValues();
        ShopSchemeDefineInfo shopScheme = null;
        JSONArray defineArray = null;
        JSONObject obj = null;
        DIYCtrlData et = null; 
        int count = 0;
        
        // Runs the same two passes as AddShopSaveClick against the modify activity, with three
        // differences: a required photo never blocks, values go only into mModifyCV, and the row
        // is written locally before sending.
        count = mModifyShopBasicInfoActivity.mFieldDefInfos.size();

        for(i=0;i<mModifyShopBasicInfoActivity.mCompositCtlList.size();i++){
            et = mModifyShopBasicInfoActivity.mCompositCtlList.get(i).getObj();
            if (et == null || et.getText() == null || et.getText().length() <= 0)
            {
                shopScheme = mModifyShopBasicInfoActivity.mFieldDefInfos.get(i);
                if(shopScheme.getIsMust()==1){
                    // A required photo field is skipped when editing; stored photos are not
                    // checked for it.
                    if(shopScheme.getMarkId().equals("photoId")){
                        continue;
                    }
                    else if(shopScheme.getMarkId().equals("oneselfLinkman")){
                        if(mAddNewShopLinkmanActivity!=null&&mAddNewShopLinkmanActivity.mLinkmanArray.length()==0){
                            Toast.makeText(OperShopGroupActivity.this, getResources().getString(R.string.please_input)+shopScheme.getName(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    else if(shopScheme.getMarkId().equals("saleCommodity")){
                        if(mAddSalesActivity!=null){
                            mAddSalesActivity.saveData();
                            if(mAddSalesActivity.mSelectCommodityIdArray.length()==0){
                                Toast.makeText(OperShopGroupActivity.this, getResources().getString(R.string.please_select)+shopScheme.getName(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    else if(shopScheme.getMarkId().equals("franchiser")){
                        boolean isHasfranshier = false;
                        for(j=0;j<mModifyShopBasicInfoActivity.mFranshierArray.size();j++){
                            int flag = mModifyShopBasicInfoActivity.mFranshierArray.get(j).getFlag();
                            if(flag==1){
                                isHasfranshier = true;
                                break;
                            }
                        }
                        if(!isHasfranshier){
                            Toast.makeText(OperShopGroupActivity.this, getResources().getString(R.string.please_select)+shopScheme.getName(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    else if(shopScheme.getMarkId().equals("channelId")||shopScheme.getMarkId().equals("kaId")||shopScheme.getMarkId().equals("policyId"))
                    {
                        Toast.makeText(OperShopGroupActivity.this, getResources().getString(R.string.please_select)+shopScheme.getName(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else
                    {
                        Toast.makeText(OperShopGroupActivity.this, getResources().getString(R.string.please_input)+shopScheme.getName(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }
        
        // 先获取拍照id
        ArrayList<Integer> id = PhotoMsgDB.getInstance().getAddshopPhotoId(
                                      mModifyShopBasicInfoActivity.mPicSum.getPicType(),
                                      mModifyShopBasicInfoActivity.mPicSum.getEventFlag(),
                                      mModifyShopBasicInfoActivity.mPicSum.getObjId());

        // Upload ids are joined as in the add path: "a" for one photo and "a;b;" for two. With no
        // photo, photoid is stored empty.
        String uploadId = "";
        int size = id.size();
        if(size>0)
        {
            if(size==1){
                uploadId = PhotoMsgDB.getInstance().getUploadIdByPhotoId(id.get(0));
            }
            else{
                for(i=0; i<size; i++)
                {
                    String tmpId = PhotoMsgDB.getInstance().getUploadIdByPhotoId(id.get(i));
                    uploadId += tmpId + ";";
                }
            }
        }
        // 非法的GPS尝试重新获取
        if(mModifyShopBasicInfoActivity.mLon == 0 || mModifyShopBasicInfoActivity.mLat == 0)
        {
            if(GpsWork.getInstance().isGpsValid())
            {
                mModifyShopBasicInfoActivity.mLon = GpsWork.getInstance().getChangedLon();
                mModifyShopBasicInfoActivity.mLat = GpsWork.getInstance().getChangedLat();
                mModifyShopBasicInfoActivity.mGpsStatus = 1;
            }
            else if(PrefsSys.getOrgId() == 3972)
            {
                int status = GpsBaidu.getInstance().getBaiduGpsStatus();
                // Same fallback as the add path, written as a switch: status 0 sets only status 0,
                // and any other value takes GpsBaidu's coordinates with status 2.
                switch(status)
                {
                    case 0:
                        mModifyShopBasicInfoActivity.mGpsStatus = 0;
                        break;
                    default:
                        mModifyShopBasicInfoActivity.mGpsStatus = 2;
                        mModifyShopBasicInfoActivity.mLon = GpsBaidu.getInstance().getBaiduLon();
                        mModifyShopBasicInfoActivity.mLat = GpsBaidu.getInstance().getBaiduLat();
                        break;
                }
            }
        }
        // mBackFormShop is not changed here, so it still holds the values loaded before editing,
        // which resetValue can write back.
        mModifyCV.put("s", mModifyShopBasicInfoActivity.mGpsStatus);
        mModifyCV.put("x", mModifyShopBasicInfoActivity.mLon);
        mModifyCV.put("y", mModifyShopBasicInfoActivity.mLat);
        mModifyCV.put("uptime", GpsUtils.getDateTime());
        mModifyCV.put("photoid",uploadId);

        defineArray = new JSONArray();
        for (i = 0; i < count; i++) 
        {
            shopScheme = mModifyShopBasicInfoActivity.mFieldDefInfos.get(i);
            // As in the add path, user-defined Lable fields and user-defined fields with no type
            // are skipped.
            if(shopScheme.getIsDefined() == 1 && (shopScheme.getType() == null || shopScheme.getType().equals("Lable")))
            {
                continue;
            }
            et = mModifyShopBasicInfoActivity.mCompositCtlList.get(i).getObj();
            if(et != null || mModifyShopBasicInfoActivity.mFieldDefInfos.get(i).getMarkId().equals("franchiser"))
            {
                if (shopScheme.getIsDefined() == 1)
                {
                    obj = new JSONObject();
                    try
                    {
                        if (shopScheme.getType().equals("CheckBox"))
                        {
                            obj.put("value", et.getTextArray().toString());
                        }
                        else if(shopScheme.getType().equals("Time"))
                        {
                            obj.put("value", et.getText().length()>0 ? (et.getText()+":00") : "");                            
                        }
                        else
                        {
                            obj.put("value", et.getText());
                        }
                        obj.put("markId", shopScheme.getMarkId());
                        obj.put("type", shopScheme.getType());
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    defineArray.put(obj);
                }
                else
                {
                    // Built-in fields map to mModifyCV columns with the same keys as the add path;
                    // markIds not listed here are not written.
                    if (shopScheme.getMarkId().equals("customerName"))
                    {
                        mModifyCV.put("customerName", et.getText());
                    }
                    else if (shopScheme.getMarkId().equals("linkMan")) 
                    {
                        mModifyCV.put("linkMan", et.getText());
                    }
                    else if (shopScheme.getMarkId().equals("channelId")) //渠道
                    {
                        mModifyCV.put("channelId", mModifyShopBasicInfoActivity.mCurId);
                        if (mModifyShopBasicInfoActivity.mCurId > (0))
                        {
                            ChannelDB.getInstance().addChooseTime(mModifyShopBasicInfoActivity.mCurId, 1);
                        }
                    }
                    else if (shopScheme.getMarkId().equals("linkMobile"))
                    {
                        mModifyCV.put("linkMobile", et.getText());
                    }
                    else if (shopScheme.getMarkId().equals("postcode"))
                    {
                        mModifyCV.put("postcode", et.getText());
                    }
                    else if (shopScheme.getMarkId().equals("customerAddress"))
                    {
                        mModifyCV.put("customerAddress", et.getText());
                    }
                    else if (shopScheme.getMarkId().equals("position"))
                    {
                        String gpsAddress = et.getText();
                        if(!TextUtils.isEmpty(gpsAddress) && gpsAddress.equals("未定位"))
                        {
                            gpsAddress = "";
                        }
                        mModifyCV.put("position", gpsAddress);
                    }
                    else if(shopScheme.getMarkId().equals("franchiser"))  //经销商
                    {
                        JSONArray franiserIds = new JSONArray();
                        for(j=0;j<mModifyShopBasicInfoActivity.mFranshierArray.size();j++){
                           int flag = mModifyShopBasicInfoActivity.mFranshierArray.get(j).getFlag();
                           if(flag==1){
                               franiserIds.put(mModifyShopBasicInfoActivity.mFranshierArray.get(j).getId());
                           }
                        }
                        mModifyCV.put("franchiser", franiserIds.toString());
                    }
                    else if (shopScheme.getMarkId().equals("countyId"))
                    {
                        mModifyCV.put("countyId", mModifyShopBasicInfoActivity.mAreaID);
                    }
                    else if (shopScheme.getMarkId().equals("street"))
                    {
                        mModifyCV.put("street", et.getText());
                    }
                    else if (shopScheme.getMarkId().equals("policyId"))
                    {
                        if (mModifyShopBasicInfoActivity.mPolicyArray.size() > 0 && et.getSelectIndex() > 0)
                        {
                            mModifyCV.put("policyId", mModifyShopBasicInfoActivity.mPolicyArray
                                    .get(et.getSelectIndex() - 1).getId());
                        }
                    }
                    else if (shopScheme.getMarkId().equals("kaId"))
                    {
                        if (mModifyShopBasicInfoActivity.mKaArray.size() > 0 && et.getSelectIndex() > 0)
                        {
                            mModifyCV.put("kaId", mModifyShopBasicInfoActivity.mKaArray.get(et.getSelectIndex() - 1)
                                    .getId());
                        }
                    }
                    else if (shopScheme.getMarkId().equals("customerCode"))
                    {
                        mModifyCV.put("customerCode", et.getText());
                    }
                }
                
            }
        }
        mModifyCV.put("defined", defineArray.toString());
        // As in the add path, linkman and sales values come from the tabs only when those tabs
        // exist, and sales values only after saveData.
        if(mAddNewShopLinkmanActivity!=null){
            mModifyCV.put("oneselfLinkman", mAddNewShopLinkmanActivity.mLinkmanArray.toString());
        }
        if(mAddSalesActivity!=null){
            mAddSalesActivity.saveData();
            mModifyCV.put("saleCommodity", mAddSalesActivity.mSelectCommodityIdArray.toString());
        }
        
        // 判断是否临时门店，统一临时门店的ID，同时列表用已解决的ID
        if (mShopId < 0)
        {
            int newshopID = ShopDB.getInstance().getNewShopIdByTempId(mShopId);
            if (newshopID > 0)
            {
                // 多次完善门店信息，如果此时门店信息是临时门店的，将照片的临时门店号更改为新的门店号
                ContentValues tempCV = new ContentValues();
                tempCV.put("eventflag", newshopID);
                DBUtils.getInstance().updateTable("table_work_photomsg", tempCV, "eventflag", mShopId);
                mShopId = newshopID;
            }
        }
        
        // The stored photo count is updated only when photos exist.
        if(id.size()>0){
            PrefsSys.setStorePhotoNum(id.size());
        }
        mModifyCV.put("id", mShopId);
        // rename_flag is reset to 0 on each local save, and the row matched by id = mShopId is
        // updated.
        mModifyCV.put("rename_flag", 0);
        DBUtils.getInstance().updateTable("table_basic_shop", mModifyCV, "id", mShopId);
        
        // 申明工作项表内容存储
        ContentValues workCV = new ContentValues();
        // A work row in table_work_addnewshop holds what startSendModifyShop sends. It records
        // opertype 1, the shop id, the position JSON and the current time, with ismodify set to
        // the gps status. The position is an empty object when the fix is missing, unlike the add
        // path.
        workCV.put("next_shopid", 0);
        workCV.put("opertype", 1);
        int gpsStatus = mModifyShopBasicInfoActivity.mGpsStatus;
        int lon = mModifyShopBasicInfoActivity.mLon;
        int lat = mModifyShopBasicInfoActivity.mLat;
        JSONObject obj1 = null;
        if(gpsStatus > 0 && lon != 0 && lat !=0)
        {
            obj1 = Position.getPosJSONObject(gpsStatus, lon, lat);
        }
        else
        {
            obj1 = new JSONObject();
        }
        workCV.put("pos", obj1.toString());
        workCV.put("prev_shopid", 0);
        workCV.put("shopid", mShopId);
        workCV.put("isjoinroute", 0);
        workCV.put("ismodify", mModifyShopBasicInfoActivity.mGpsStatus);
        workCV.put("time", GpsUtils.getDateTime());
        DBUtils.getInstance().AddData(workCV, "table_work_addnewshop");
        startSendModifyShop();
    }

    private void startSendModifyShop()
    {
        mProgressDialog = ProgressDialog.show(this,
                                              this.getResources().getString(R.string.please_wait),
                                              this.getResources().getString(R.string.submitting));
        mProgressDialog.setCancelable(true);
        // The record sent is reloaded from ShopDB, so it includes the update just written. The
        // position comes from the work row that AddNewShopDB returns for the same shop id.
        FormShop mFormShop = ShopDB.getInstance().getShopDetailInfo(mShopId);
        mAddNewShopInfo = AddNewShopDB.getInstance().getAddNewShopInfo(mShopId);
        // A negative shop id on the work row sends the shop through AddNewShopProtocol; any other
        // id sends it through ModifyShopProtocol. The cancel listener stops whichever protocol was
        // started.
        if (mAddNewShopInfo.getShopId() < 0)
        {
            AddNewShopProtocol.getInstance().startAddShop(mFormShop, mAddNewShopInfo.getPos(), new OperShopInformer());
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    AddNewShopProtocol.getInstance().stopLogin();
                }
            });
        }
        else
        {
            JSONObject posObj = mAddNewShopInfo.getPos();
            ModifyShopProtocol.getInstance().startModifyShop(mFormShop, posObj, new OperShopInformer());
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    ModifyShopProtocol.getInstance().stopLogin();
                }
            });
        }
    }

    private void startSendPhoto()
    {
        // An empty list does nothing. Otherwise the ids go to UploadPhotoService as an int array
        // converted by GpsUtils, and the list is cleared.
        if(photoArray.size()>0){
            YXLog.v(TAG, "photoarray.size > 0 opershopservice");
            Intent intent = new Intent();
        	intent.putExtra("PhotoIds", GpsUtils.getIntegerArraybyArraylist(photoArray));
            intent.setClass(OperShopGroupActivity.this, UploadPhotoService.class);
            startService(intent);           
            photoArray.clear();
        }
    }
     
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the selected page and the visit flag, plus area, date and time from the basic-info
        // activity for the current mode. Date and time are saved only when set, and the linkman
        // array only when that tab exists.
        mCurTabIndex = getSelectedPage();
        outState.putInt("mCurTabIndex",mCurTabIndex);
        outState.putInt("IsStartVisit", mIsStartVisit);
        // The mode's basic-info reference is assigned by initActivity in every layout, so it is
        // read here without a null check.
        if(mIsModify){
            outState.putInt("mAreaID", mModifyShopBasicInfoActivity.mAreaID);
            if (mModifyShopBasicInfoActivity.mDate != null)
            {
                outState.putString("mDate", mModifyShopBasicInfoActivity.mDate);
            }
            if (mModifyShopBasicInfoActivity.mTime != null)
            {
                outState.putString("mTime", mModifyShopBasicInfoActivity.mTime);
            }
        }
        else{
            outState.putInt("mAreaID", mAddNewShopBasicInfoActivity.mAreaID);
            if (mAddNewShopBasicInfoActivity.mDate != null)
            {
                outState.putString("mDate", mAddNewShopBasicInfoActivity.mDate);
            }
            if (mAddNewShopBasicInfoActivity.mTime != null)
            {
                outState.putString("mTime", mAddNewShopBasicInfoActivity.mTime);
            }
        }
        if(mAddNewShopLinkmanActivity!=null){
            outState.putString("mLinkmanArray", mAddNewShopLinkmanActivity.mLinkmanArray.toString());
        }
     }
     
     @Override
     protected void onRestoreInstanceState(Bundle savedInstanceState)
     {
        super.onRestoreInstanceState(savedInstanceState);
        mCurTabIndex = savedInstanceState.getInt("mCurTabIndex");
        mIsStartVisit = savedInstanceState.getInt("IsStartVisit");
        // Values are pushed back into the embedded activity's fields and views after the
        // superclass restore. The area label is looked up in DistrictDB only for an area id above
        // 0.
        int areaId = savedInstanceState.getInt("mAreaID");
        if(mIsModify){
            mModifyShopBasicInfoActivity.mAreaID = areaId;
            if (mModifyShopBasicInfoActivity.mTextViewArea != null && areaId > 0)
            {
                mModifyShopBasicInfoActivity.mTextViewArea.setText(DistrictDB.getInstance().getAreaFullNameByID(savedInstanceState.getInt("mAreaID")));
            }
            if (mModifyShopBasicInfoActivity.mTextViewDate != null)
            {
                mModifyShopBasicInfoActivity.mTextViewDate.setText(savedInstanceState.getString("mDate"));
            }
            if (mModifyShopBasicInfoActivity.mTextViewTime != null)
            {
                mModifyShopBasicInfoActivity.mTextViewTime.setText(savedInstanceState.getString("mTime"));
            }
            if(mModifyShopBasicInfoActivity.mFranchiserAdapter!=null){
                mModifyShopBasicInfoActivity.mFranchiserAdapter.notifyDataSetChanged();
            }
        }
        else{
            mAddNewShopBasicInfoActivity.mAreaID = areaId;
            if (mAddNewShopBasicInfoActivity.mTextViewArea != null && areaId > 0)
            {
                mAddNewShopBasicInfoActivity.mTextViewArea.setText(DistrictDB.getInstance().getAreaFullNameByID(savedInstanceState.getInt("mAreaID")));
            }
            if (mAddNewShopBasicInfoActivity.mTextViewDate != null)
            {
                mAddNewShopBasicInfoActivity.mTextViewDate.setText(savedInstanceState.getString("mDate"));
            }
            if (mAddNewShopBasicInfoActivity.mTextViewTime != null)
            {
                mAddNewShopBasicInfoActivity.mTextViewTime.setText(savedInstanceState.getString("mTime"));
            }
            if(mAddNewShopBasicInfoActivity.mFranchiserAdapter!=null){
                mAddNewShopBasicInfoActivity.mFranchiserAdapter.notifyDataSetChanged();
            }
        }
        // The linkman array is replaced only for a saved non-empty string; if parsing throws, the
        // current array is kept.
        if(savedInstanceState.getString("mLinkmanArray")!=null&&savedInstanceState.getString("mLinkmanArray").length()!=0){
            try
            {
                mAddNewShopLinkmanActivity.mLinkmanArray = new JSONArray(savedInstanceState.getString("mLinkmanArray"));
                mAddNewShopLinkmanActivity.mLinkManAdapter.notifyDataSetChanged();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // Page 0 is reselected only when tabs exist; index 1 goes to page 1, and any other value
        // goes to page 2.
        if (mCurTabIndex == 0)
        {
            if(mIsHasLinkMan||mIsHasSalesCommodity)
            {
                this.comeToPage0();
            }
        }
        else if (mCurTabIndex == 1)
        {
            this.comeToPage1();
        }
        else
        {
            this.comeToPage2();
        }
     }

     @Override
     protected void onDestroy()
     {
         super.onDestroy();
         // A progress dialog still open when the activity is destroyed is cancelled, which
         // triggers its cancel listener and so calls stopLogin on the protocol.
         if(mProgressDialog != null)
         {
        	 mProgressDialog.cancel();
        	 mProgressDialog = null;
         }
     }

     @Override
     protected void onResume()
     {
         super.onResume();
         // Photos are refreshed on whichever basic-info activity exists, but only while
         // mCurTabIndex is 0, which is its value until state is saved.
         if(mCurTabIndex==0){            
             if(mAddNewShopBasicInfoActivity!=null)
             {
                 mAddNewShopBasicInfoActivity.refreshPhoto();
             }
             if(mModifyShopBasicInfoActivity!=null)
             {
                 mModifyShopBasicInfoActivity.refreshPhoto();
             }
         }
     }
     
     @Override
     protected Dialog onCreateDialog(int id, Bundle args)
     {
         Dialog dialog;
         AlertDialog.Builder b;
         // Android keeps managed dialogs by id, so this builder runs on the first
         // showDialog(LIST_DIALOG) and later calls reuse the same dialog.
         switch(id)
         {
             case LIST_DIALOG:
                 b = new AlertDialog.Builder(this);
                 b.setAdapter(mAdapter, new DialogInterface.OnClickListener(){
                     public void onClick(DialogInterface dialog, int which)
                     {
                    	 // The tapped row index picks the right code from mVisitRightStrs, which
                    	 // the adapter lists in the same order. The shop id comes from
                    	 // mBackFormShop, which OperShopInformer set to the server id in add mode.
                    	 // The screen then finishes with RESULT_OK.
                    	 Intent intent = new Intent();
                    	 intent.putExtra("ShopId", mBackFormShop.getId());
                    	 intent.putExtra("IsAddVisit", 1);
                    	 intent.putExtra("RightCode", mVisitRightStrs.get(which));
                    	 intent.setClass(OperShopGroupActivity.this, VisitStepActivity.class);
                    	 startActivity(intent);
                    	 setResult(RESULT_OK);
                         finish();
                     }
                 });
                 b.setTitle(R.string.shopmanage_addshopgroup_select_visittype);
                 dialog = b.create();
                 break;
             default:
                 dialog = null;
         }
         return dialog;
     }

    private void getUserRight()
    {
        VisitSchemeInfo info;
        // Rebuilds both lists on each call from the JSON array returned by PrefsSys.getRight. An
        // entry is kept only when Constant.isVisitRightStr accepts its code and VisitSchemeDB has
        // a module for that code. Code and tag are added together, so index i of each list
        // describes the same right.
        JSONArray mVisitRightArray = new JSONArray();
        try
        {
            mVisitRightArray = new JSONArray(PrefsSys.getRight());
            mVisitRightStrs = new ArrayList<String>();
            mVisitRightNameStrs = new ArrayList<String>();
            for (int i = 0; i < mVisitRightArray.length(); i++)
            {
                String code = mVisitRightArray.getJSONObject(i).optString("code");
                String name = mVisitRightArray.getJSONObject(i).optString("tag");

                if (Constant.isVisitRightStr(code))
                {
                    info = VisitSchemeDB.getInstance().getSelfVisitModuleData(code);
                    if(info!=null)
                    {
                        mVisitRightStrs.add(code);
                        mVisitRightNameStrs.add(name);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    //恢复修改前的门店信息
    private void resetValue()
    {
        // Writes every backed-up column of mBackFormShop over the table_basic_shop row whose id is
        // mShopId, with tempid set to the backup's id. OperShopInformer calls it in modify mode on
        // ack 3, undoing the local update made by ModifyShopSaveClick.
        ContentValues cv = new ContentValues();
        cv.put("id", mBackFormShop.getId());
        cv.put("customerName", mBackFormShop.getCustomerName());
        cv.put("customerCode", mBackFormShop.getCustomerCode());
        cv.put("linkMan", mBackFormShop.getLinkMan());
        cv.put("linkMobile", mBackFormShop.getLinkMobile());
        cv.put("postcode", mBackFormShop.getPostCode());
        cv.put("countyId", mBackFormShop.getCountyId());
        cv.put("street", mBackFormShop.getStreet());
        cv.put("customerAddress", mBackFormShop.getCustomerAddress());
        cv.put("position", mBackFormShop.getPosition());
        cv.put("policyId", mBackFormShop.getPolicyId());
        cv.put("kaId", mBackFormShop.getKaId());
        cv.put("channelId", mBackFormShop.getChannelId());
        cv.put("oneselfLinkman", mBackFormShop.getOneselfLinkman());
        cv.put("franchiser", mBackFormShop.getFranchiser());
        cv.put("saleCommodity", mBackFormShop.getSaleCommodity());
        cv.put("s", mBackFormShop.getS());
        cv.put("x", mBackFormShop.getX());
        cv.put("y", mBackFormShop.getY());
        cv.put("defined", mBackFormShop.getDefined());
        cv.put("flag", mBackFormShop.getFlag());
        cv.put("tempid", mBackFormShop.getId());
        cv.put("ismainman", mBackFormShop.getIsMainMan());
        cv.put("uptime", mBackFormShop.getUpTime());
        cv.put("rename_flag", mBackFormShop.getRenameFlag());
        DBUtils.getInstance().updateTable("table_basic_shop", cv, "id", mShopId);
    }

    
     /**
      * Reply handler shared by both protocols. A result of 1 with a non-null object is read as a
      * DnDefinedShopProtocol and judged by its ack: 1 is success, 3 gives a duplicate warning, and
      * any other value gives a failure toast. Any other result is passed to WarningView as a code.
      */
     private class OperShopInformer
      implements Informer
     {
    	 
    	 public void informer(int result, AppType obj)
    	 throws IOException
    	 {
    		 if(mProgressDialog != null)
    		 {
    			 mProgressDialog.cancel();
    		 }
    		 // Only startSendModifyShop sets mAddNewShopInfo, so in that path the queued work row
    		 // is deleted for any reply, success or not.
    		 if (mAddNewShopInfo != null)
             {
                 DBUtils.getInstance().DeleteDataByCondition("table_work_addnewshop", "_id", Integer.valueOf(mAddNewShopInfo.getId()));
             }
    		 if(result == 1)
    		 {
    			 if (obj != null)
    			 {
    				 DnDefinedShopProtocol addShopResult = (DnDefinedShopProtocol) obj;
    				 YXLog.i(TAG, "ack = " + addShopResult.getAck());
    				 if (addShopResult.getAck() == 1)
    				 {
    				     // In add mode the record is saved locally under the server id with status
    				     // 0 through saveShopInfo.
    				     int newShopId = addShopResult.getId();
    				     if (!mIsModify)
    				     {
    				         mBackFormShop.setId(newShopId);
    				         mBackFormShop.setStatus(0);
    				         ShopDB.getInstance().saveShopInfo(1, mBackFormShop);
    				     }
    				     // Photo status is set under mShopId in modify mode, or under the
    				     // temporary id in add mode, where setPhotoWhenAddShopSuc also receives
    				     // the temporary and server ids. The finished photo ids for the server id
    				     // are then queued and uploaded.
    				     if (mIsModify)
    				     {
    				         PhotoMsgDB.getInstance().setPhotoStatus(mShopId, 1, 1, null);
    				     }
    				     else
    				     {
    				         PhotoMsgDB.getInstance().setPhotoStatus(mTempShopId, 1, 1, null);
    				         PhotoMsgDB.getInstance().setPhotoWhenAddShopSuc(mTempShopId, newShopId);
    				     }
    				     ArrayList<Integer> photoids = PhotoMsgDB.getInstance().getAddshopFinishPhotoId(1, newShopId, 0);
    				     if(photoids.size() > 0)
    				     {
    				         photoArray.addAll(photoids);
    				     }
    				     startSendPhoto();
    				     // With mIsStartVisit 1 a visit starts instead of finishing; otherwise a
    				     // success toast is shown and the screen finishes with RESULT_OK.
    				     if(mIsStartVisit == 1)
    				     {
    				         startVisitShop(newShopId);
    				     }
    				     else
    				     {
    				    	new WarningView().toast(OperShopGroupActivity.this,"数据提交成功");
                            setResult(RESULT_OK);
                            finish();
    				     }
    				 }
    				 else if (addShopResult.getAck() == 3)
    				 {
    				     String toast;
    				     // In modify mode the local update is rolled back with resetValue, and the
    				     // warning includes mArea from the modify activity; in add mode a fixed
    				     // warning is shown.
    				     if(mIsModify)
                         {
                             resetValue();
                             toast = "您提交的资料在"+ mModifyShopBasicInfoActivity.mArea +"中已添加到后台系统中,为了避免门店重复录入,请您核实情况!";

                         }
                         else
                         {
                             toast = "您提交的资料在后台系统中已存在同名记录,为了避免门店重复录入,请您核实情况!";
                         }
    				     
    				     new WarningView().toast(OperShopGroupActivity.this,toast);
    				 }
    				 else
    				 {
    				     new WarningView().toast(OperShopGroupActivity.this,"修改门店失败");
    				 }
    			 }
    		 }
    		 else
    		 {
    			 new WarningView().toast(OperShopGroupActivity.this,result,null);
    		 }
    	 }
     }

     /**
      * Feeds the visit-type chooser with one row per qualifying right, showing the name at the
      * same index as the code the click handler uses. getItem returns null, so callers work by
      * position only.
      */
     public class SpinnerAdapter extends BaseAdapter
     {
         private GroupContainer holder1 = null;
         
         @Override
         public int getCount()
         {
             return mVisitRightStrs.size();
         }
 
         @Override
         public Object getItem(int position)
         {
             return null;
         }
 
         @Override
         public long getItemId(int position)
         {
             return position;
         }
 
         @Override
         public View getView(int position, View convertView, ViewGroup parent)
         {
             // Rows are inflated once and reused through the GroupContainer tag. The second text
             // view is hidden on inflation, so reused rows keep it hidden.
             if (convertView == null)
             {
                 convertView = LayoutInflater.from(OperShopGroupActivity.this).inflate(
                         R.layout.common_1_line_round_listview_item, null);
                 
                 TextView textView = (TextView)convertView.findViewById(R.id.text_one_line_item_1);
                 holder1 = new GroupContainer();
                 holder1.tv1 = textView;
                 
                 TextView textView2 = (TextView)convertView.findViewById(R.id.text_one_line_item_3);
                 holder1.tv2= textView2;
                 holder1.tv2.setVisibility(View.GONE);
                 convertView.setTag(holder1);
             }
             else
             {
                 holder1 = (GroupContainer) convertView.getTag();
             }
             
             holder1.tv1.setText(mVisitRightNameStrs.get(position));
             
             return convertView;
         }
         /**
          * Holds a row's two text views and is stored as the row's tag.
          */
         private class GroupContainer
         {
             public TextView tv1;
             public TextView tv2;
         }
     }

     @Override
     public void onBackPressed()
     {
         // Same rule as the title back button: confirmation only when hasAddInput finds input and
         // the user is main man; otherwise normal back handling.
         if(hasAddInput()&& mBackFormShop.getIsMainMan()==1)
         {
             exitDialog();
         }
         else
         {
             super.onBackPressed();
         }
     }
}
