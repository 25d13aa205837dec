/*
 * Lets the user record, for each promoted product planned for one shop visit, whether it is on
 * display, its display types and whether its promotion complies, and take photos of it. initData
 * reads the shop id, visit time and read-only flag from the launching intent and loads the product
 * plan list. The adapter draws one row per planned product. Each row reads its promotion record
 * through getVisitStorePlan, which saves a default record the first time a product is shown. Every
 * toggle or selection writes straight to the database, and leaving the screen, by the commit
 * button or by Back, first checks the stored records through isCommit.
 */
package com.zenvotec.crm.visit.mdbf.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.auxinfo.Auxinfo;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.photomanage.MultiPhotoActivity;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.CommonMultiSelListView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row's state lives in the database, not in memory, so a row redrawn after scrolling or after
 * returning from the photo screen shows what was last saved.
 */
public class PromotionExeActivity extends Activity {
	private CrmApplication mCrmApplication;
	/**
	 * Planned products for this shop and visit time; a null list makes the adapter report zero
	 * rows.
	 */
	private List<FormVisitStorePlan> mListData;	
	private VisitStoreplanAdapter mAdapter;
	/**
	 * Application-wide database used for every read and save on this screen.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	
	private TextView mNoDataView;	//无数据显示view
	private ListView mListView;
	/**
	 * Falls back to 0 when the launching intent carries no "ShopId".
	 */
	private int mShopId;				//门店id
	/**
	 * Together with mShopId this keys every promotion query and saved record.
	 */
	private String mVisitTime;				//拜访时间
	private Button mPicBtn;
    //所有陈列类型名称
    private ArrayList<String> mDisplayTypeNameList = new ArrayList<String>();
	//所有陈列类型ID
    private ArrayList<Integer> mDisplayTypeIdList = new ArrayList<Integer>();
    /**
     * When true the screen is read-only: commit just finishes, row controls are made unclickable,
     * and onResume skips the refresh.
     */
    private boolean mNoEdit = false;

    /**
     * Photo key shared by getPhotoNum and takePhoto; both overwrite its objId with a product id,
     * so it always points at the product last counted or opened.
     */
    private PicSumInfo mPicSum = new PicSumInfo();
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotionexe);
		// initData must run first because initView attaches mAdapter, which initData creates, to
		// the list view.
		initData();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Rebinding rows after returning from the photo screen re-queries each product's photo
		// count in getView.
		if (!mNoEdit && mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void initData() {
		mCrmApplication = (CrmApplication) getApplication();
		mSQLiteDatabase = mCrmApplication.getSQLDatabase();
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mVisitTime = getIntent().getStringExtra("VisitTime");
		mNoEdit = getIntent().getBooleanExtra("noEdit", false);
		
		mListData = QueryVisitStorePlanDb.getStorePlanList(mSQLiteDatabase, mShopId,mVisitTime);		
		mAdapter = new VisitStoreplanAdapter(this);  
		// Loads the display-type ids and names in parallel, for the "SaleProductDisplayType"
		// category.
		Auxinfo.getUserCode(mSQLiteDatabase, mDisplayTypeIdList, mDisplayTypeNameList, "SaleProductDisplayType");

		// The event flag holds the shop id, so photos are grouped per shop under this picture type
		// and visit type.
		mPicSum.setEventFlag(mShopId);
		mPicSum.setPicType(PhotoType.GLJ_INNER_CXZX.ordinal());
		mPicSum.setVisitType(Global.G.getVisitType().ordinal());
	}
	
    private void initView() {
		mNoDataView = (TextView) findViewById(R.id.nodata_tv);
		((TextView) findViewById(R.id.commontitle_textview)).setText("促销品执行");

		// The left title button serves as commit; the right one is hidden.
		TextView btnCommit = (TextView) findViewById(R.id.common_btn_left);
		btnCommit.setWidth(Global.G.getTwoWidth());
		((TextView) findViewById(R.id.common_btn_right)).setVisibility(View.INVISIBLE);
		btnCommit.setOnClickListener(new ZenvotecOnClickListener(){
            @Override
            public void onNewClick(View v) {
                isCommit();
            }			
		});
		
		mListView = (ListView) findViewById(R.id.result_lv);
		mListView.setAdapter(mAdapter);
		
		mPicBtn = (Button)findViewById(R.id.pic_btn);
		mPicBtn.setOnClickListener(new ZenvotecOnClickListener(){
			@Override
			public void onNewClick(View v) {
				// The minimum number of overall photos comes from VisitPromotionDb.displayCount
				// for this visit; up to 30 may be taken.
				int pictruseNum = VisitPromotionDb.displayCount(mSQLiteDatabase, mShopId, mVisitTime);
			
				// The overall photos use their own shop-level key, free of any product's objId.
				PicSumInfo shopPicSum = new PicSumInfo();
				shopPicSum.setEventFlag(mShopId);
				shopPicSum.setPicType(PhotoType.GLJ_INNER_CXZX.ordinal());
				shopPicSum.setVisitType(Global.G.getVisitType().ordinal());
			
				// The fresh shopPicSum is passed instead of mPicSum, so these shop-level photos
				// never carry a product objId.
				Intent intent = new Intent();
		    	intent.putExtra("Title", "促销品执行");
		    	intent.putExtra("picSum", shopPicSum);
		    	intent.putExtra("isCreateID", true);
				intent.putExtra("minNum", pictruseNum);
				intent.putExtra("maxNum", 30);	
				intent.putExtra("noEdit", mNoEdit);
				intent.putExtra("shopID", mShopId);
				intent.setClass(PromotionExeActivity.this, MultiPhotoActivity.class);
		    	startActivity(intent);
			}
		});
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and returns true, so the activity closes only if isCommit calls finish;
		// otherwise a toast explains what is missing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			isCommit();				
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	
	
	/**
	 * Checks run in a fixed order: completeness first, then photos. For example, a complete form
	 * missing a required photo shows the photo toast, and the screen stays open.
	 */
	private void isCommit() {
		if (mNoEdit) {
			finish();
		} else {
			if (VisitPromotionDb.isComplete(mSQLiteDatabase, mShopId, mVisitTime)) {
				if (VisitPromotionDb.isCompleteTakePhoto(mSQLiteDatabase, mShopId, mVisitTime)) {
				
					finish();
				}
				else
				{
					Toast.makeText(this, "有陈列的促销品都至少拍照一张", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, "促销品未填写完整，请检查", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	//获取图片数量
	private int getPhotoNum(int productID)
	{
		// Sets the shared key's objId, so the count is for this product only.
		mPicSum.setObjId(productID);
		return PhotoUtil.getPhotoNum(mSQLiteDatabase, mPicSum);
	}
	
	//跳转拍照界面
	private void takePhoto(int productID)
	{
		// Opens the photo screen for one product, asking for 1 to 5 photos, with the
		// "PromotionPhoto" flag set.
		mPicSum.setObjId(productID);
		
		Intent intent = new Intent();
    	intent.putExtra("Title", "促销品拍照");
    	intent.putExtra("picSum", mPicSum);
    	intent.putExtra("isCreateID", true);
		intent.putExtra("minNum", 1);
		intent.putExtra("maxNum", 5);	
		intent.putExtra("noEdit", mNoEdit);
		intent.putExtra("shopID", mShopId);
		intent.putExtra("PromotionPhoto", true);
		
		intent.setClass(this, MultiPhotoActivity.class);
    	startActivity(intent);
	}
	
	//将以";"分隔的陈列类型ID转换为陈列类型名称
	private String getDisplayTypeStr(String displayTypeName)
	{
		// Each id is mapped to its name and followed by ";", including the last. For example,
		// "3;7" becomes "<name of 3>;<name of 7>;". When splitting yields null or no items, the
		// result is "".
		String displayStr = "";
		String[] displayName =  GpsUtils.stringToArray(displayTypeName, ";");
		
		if ((displayName != null) && (displayName.length > 0)) {
			for (int i = 0; i < displayName.length; i++) {
				// GpsUtils.strToInt converts each piece before the name lookup in the same
				// "SaleProductDisplayType" category.
				int displayNo = GpsUtils.strToInt(displayName[i]);
				displayStr += Auxinfo.getUserCode(mSQLiteDatabase, displayNo, "SaleProductDisplayType") + ";" ;
	
			}
		}
	
		return displayStr;
	}
	
	private void showPhotoNum()
	{
		// Appends the count only when it is positive; 4 photos gives "拍照(4)", 0 gives just "拍照".
		int picNum = VisitPromotionDb.getPromotionPhotoNum(mSQLiteDatabase, mShopId, mVisitTime);
		String picBtnStr = "拍照";
		if (picNum > 0) {
			picBtnStr += "(" + picNum + ")";
		}
		mPicBtn.setText(picBtnStr);	
	}

	/**
	 * Binds mListData rows, rebuilding all listeners on every bind so that they act on the product
	 * currently shown.
	 */
	private class VisitStoreplanAdapter	extends BaseAdapter {
		private Context context;

		VisitStoreplanAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The list position serves as the id; rows are identified by the product-id tags set
			// in getView.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			
			// Inflates and caches child views only for new rows; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.promotion_list_adapter, null);
				
				viewHolder.productNameTv 	= (TextView) convertView.findViewById(R.id.product_name_tv);
				viewHolder.productCodeTv 	= (TextView) convertView.findViewById(R.id.product_code_tv);
				viewHolder.displayImageYes 	= (ImageView) convertView.findViewById(R.id.display_image_yes);
				viewHolder.displayImageNo 	= (ImageView) convertView.findViewById(R.id.display_image_no);
				viewHolder.displaytype 		= (TextView) convertView.findViewById(R.id.displaytype);
				viewHolder.salePriceTv 		= (TextView) convertView.findViewById(R.id.sale_price_tv);
				viewHolder.promotionImageYes 		= (ImageView) convertView.findViewById(R.id.promotion_image_yes);
				viewHolder.promotionImageNo 		= (ImageView) convertView.findViewById(R.id.promotion_image_no);
				
				viewHolder.displaytypeTitleTv 		= (TextView) convertView.findViewById(R.id.txt_displaytype);
				viewHolder.salePriceTitleTv 		= (TextView) convertView.findViewById(R.id.sale_price_title_tv);
				viewHolder.promotionPriceTv 		= (TextView) convertView.findViewById(R.id.promotion_price_tv);
				viewHolder.promotionTxtYes 		= (TextView) convertView.findViewById(R.id.promotion_txt_yes);
				viewHolder.promotionTxtNo 		= (TextView) convertView.findViewById(R.id.promotion_txt_no);
				viewHolder.photoLayout 		= (RelativeLayout) convertView.findViewById(R.id.photo_layout);
				viewHolder.photoNumTv 		= (TextView) convertView.findViewById(R.id.photo_num_tv);
				viewHolder.photoTitleTv 		= (TextView) convertView.findViewById(R.id.photo_title);
				viewHolder.photoRemarkTv 		= (TextView) convertView.findViewById(R.id.photo_remark);
				
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final FormVisitStorePlan visitPlan = mListData.get(position);
					
			
			viewHolder.productNameTv.setText(visitPlan.getProductName());
			viewHolder.productCodeTv.setText(visitPlan.getProductCode());
			
			// The product id is stored on every clickable view so each listener reads the product
			// from the clicked view, not from a captured position.
			viewHolder.displaytype.setTag(visitPlan.getProductID());
			viewHolder.displayImageYes.setTag(visitPlan.getProductID());
			viewHolder.displayImageNo.setTag(visitPlan.getProductID());
			viewHolder.promotionImageYes.setTag(visitPlan.getProductID());
			viewHolder.promotionImageNo.setTag(visitPlan.getProductID());
			viewHolder.photoLayout.setTag(visitPlan.getProductID());
			
			// On first display this may insert a default record, so scrolling alone can create
			// database rows.
			FormVisitPromotion visitPromotion = getVisitStorePlan(visitPlan.getProductID());
			
			if (visitPromotion.getIsDisplay() == 1) {
				viewHolder.displayImageYes.setImageResource(R.drawable.single_select);
				viewHolder.displayImageNo.setImageResource(R.drawable.single_unselect);
			} else {
				viewHolder.displayImageYes.setImageResource(R.drawable.single_unselect);
				viewHolder.displayImageNo.setImageResource(R.drawable.single_select);	
			}
			
			String displayStr = visitPromotion.getDisplayTypeName();
			if (mNoEdit) {
				// In read-only mode any "&" in the stored names is shown as ";".
				displayStr= displayStr.replace("&", ";");
			}
			viewHolder.displaytype.setText(displayStr);
			
			viewHolder.salePriceTv.setText(visitPlan.getProductPrice());
			
			// A compliance choice whose product is not displayed is drawn with the gray selected
			// icon. For example, compliance 1 with isDisplay 0 shows "yes" in gray and "no" as
			// unselected.
			if (visitPromotion.getCompliance() == 1) {
				if (visitPromotion.getIsDisplay() == 0) {
					viewHolder.promotionImageYes.setImageResource(R.drawable.single_select_gray);
				}
				else
				{
					viewHolder.promotionImageYes.setImageResource(R.drawable.single_select);
				}
				viewHolder.promotionImageNo.setImageResource(R.drawable.single_unselect);
			}
			else
			{
				if (visitPromotion.getIsDisplay() == 0) {
					viewHolder.promotionImageNo.setImageResource(R.drawable.single_select_gray);
				}
				else
				{
					viewHolder.promotionImageNo.setImageResource(R.drawable.single_select);
				}
				viewHolder.promotionImageYes.setImageResource(R.drawable.single_unselect);
			}
			
			// The dialog returns a ";"-separated id string. It is saved as displayType, and its
			// names, built by getDisplayTypeStr, are saved as displayTypeName and shown in the
			// row.
			viewHolder.displaytype.setOnClickListener(new YXOnClickListener() {				
							
				@Override
				public void onNewClick(final View arg0) {
					// Read when clicked, so it is the product this recycled view shows at that
					// moment.
					final int tag = (Integer)arg0.getTag();
			    	//返回选择对话框
					CommonMultiSelListView.ListListener listener = new CommonMultiSelListView.ListListener() {
					
						@Override
						public boolean onConfirm(String result) {
							String displayStr = getDisplayTypeStr(result);
							viewHolder.displaytype.setText(displayStr);
							FormVisitPromotion visitPromotion = getVisitStorePlan(tag);
							visitPromotion.setDisplayType(result);
							visitPromotion.setDisplayTypeName(getDisplayTypeStr(result));
							VisitPromotionDb.saveVisitPromotion(mSQLiteDatabase, visitPromotion);
							
							return true;
						}
				
					};
      
					CommonMultiSelListView dialog = new CommonMultiSelListView(PromotionExeActivity.this, 
					    listener, "陈列类型",
					    mDisplayTypeIdList, mDisplayTypeNameList,
					 	mCrmApplication, mSQLiteDatabase, mShopId, mVisitTime, 0, tag,"SaleProductDisplayType");				
					 		
					dialog.show();
				}
			});
						
			viewHolder.displayImageYes.setOnClickListener(new YXOnClickListener() {
				
				@Override
				public void onNewClick(View v) {
					
					int id = (Integer)v.getTag();
					FormVisitPromotion visitPromotion = getVisitStorePlan(id);
					// After saving, notifyDataSetChanged redraws rows so that the colors and
					// clickability below follow the new display state.
					visitPromotion.setIsDisplay(1);
					
					VisitPromotionDb.saveVisitPromotion(mSQLiteDatabase, visitPromotion);					

					viewHolder.displayImageYes.setImageResource(R.drawable.single_select);
					viewHolder.displayImageNo.setImageResource(R.drawable.single_unselect);
					
					mAdapter.notifyDataSetChanged();
				}
			});
			
			viewHolder.displayImageNo.setOnClickListener(new YXOnClickListener() {
				
				@Override
				public void onNewClick(View v) {
					
					int id = (Integer)v.getTag();
					FormVisitPromotion visitPromotion = getVisitStorePlan(id);
					// Marking a product not displayed grays and disables its display-type,
					// compliance and photo controls on the redraw.
					visitPromotion.setIsDisplay(0);
							
					VisitPromotionDb.saveVisitPromotion(mSQLiteDatabase, visitPromotion);
					
					viewHolder.displayImageYes.setImageResource(R.drawable.single_unselect);
					viewHolder.displayImageNo.setImageResource(R.drawable.single_select);
					
					mAdapter.notifyDataSetChanged();
				}
			});
			
			viewHolder.promotionImageYes.setOnClickListener(new YXOnClickListener() {
				
				@Override
				public void onNewClick(View v) {
					
					// Compliance changes only swap the two icons; no full redraw is needed because
					// nothing else depends on compliance.
					int id = (Integer)v.getTag();
					FormVisitPromotion visitPromotion = getVisitStorePlan(id);
					visitPromotion.setCompliance(1);
					VisitPromotionDb.saveVisitPromotion(mSQLiteDatabase, visitPromotion);
					
					viewHolder.promotionImageYes.setImageResource(R.drawable.single_select);
					viewHolder.promotionImageNo.setImageResource(R.drawable.single_unselect);
				}
			});
			
			viewHolder.promotionImageNo.setOnClickListener(new YXOnClickListener() {
				
				@Override
				public void onNewClick(View v) {
					
					int id = (Integer)v.getTag();
					FormVisitPromotion visitPromotion = getVisitStorePlan(id);
					visitPromotion.setCompliance(0);
					VisitPromotionDb.saveVisitPromotion(mSQLiteDatabase, visitPromotion);
					
					viewHolder.promotionImageYes.setImageResource(R.drawable.single_unselect);
					viewHolder.promotionImageNo.setImageResource(R.drawable.single_select);				
				}
			});
			
			viewHolder.photoLayout.setOnClickListener(new ZenvotecOnClickListener(){
		
				@Override
				public void onNewClick(View v) {
					// Opens the per-product photo screen for the tagged product.
					int tag = (Integer)v.getTag();
					
					takePhoto(tag);
				}
			});
			
			// Counted through the shared mPicSum, which leaves its objId set to this row's
			// product.
			String photoNumStr = "拍照   (" + getPhotoNum(visitPlan.getProductID()) + ")";
			viewHolder.photoNumTv.setText(photoNumStr);
			
			
			// Only displayed products get active colors and clickable controls. The display yes/no
			// icons are left clickable in both branches so the choice can be reversed.
			if (visitPromotion.getIsDisplay() == 1) {
				
				viewHolder.displaytypeTitleTv.setTextColor(getResources().getColor(R.color.text_color));
				viewHolder.displaytype.setTextColor(getResources().getColor(R.color.text_color));
				viewHolder.salePriceTitleTv.setTextColor(getResources().getColor(R.color.text_color));
				viewHolder.salePriceTv.setTextColor(getResources().getColor(R.color.text_color));
				viewHolder.promotionPriceTv.setTextColor(getResources().getColor(R.color.text_color));
				viewHolder.promotionTxtYes.setTextColor(getResources().getColor(R.color.text_color));
				viewHolder.promotionTxtNo.setTextColor(getResources().getColor(R.color.text_color));
				viewHolder.photoTitleTv.setTextColor(getResources().getColor(R.color.text_color));
				viewHolder.photoNumTv.setTextColor(getResources().getColor(R.color.red_color));
				viewHolder.photoNumTv.setBackground(getResources().getDrawable(R.drawable.button_corners_red));
				viewHolder.photoRemarkTv.setTextColor(getResources().getColor(R.color.text_color));
				viewHolder.displaytype.setClickable(true);
				viewHolder.promotionImageYes.setClickable(true);
				viewHolder.promotionImageNo.setClickable(true);
				viewHolder.photoLayout.setClickable(true);
				
				// The hint text is colored red when active and gray when inactive.
				Spanned spanned = Html.fromHtml("(可清晰看到  <font color=\"#ed1941\"> 特价产品/价钱</font>)");
				viewHolder.photoRemarkTv.setText(spanned);
				
			}
			else{
				viewHolder.displaytypeTitleTv.setTextColor(getResources().getColor(R.color.prompt_color));
				viewHolder.displaytype.setTextColor(getResources().getColor(R.color.prompt_color));
				viewHolder.salePriceTitleTv.setTextColor(getResources().getColor(R.color.prompt_color));
				viewHolder.salePriceTv.setTextColor(getResources().getColor(R.color.prompt_color));
				viewHolder.promotionPriceTv.setTextColor(getResources().getColor(R.color.prompt_color));
				viewHolder.promotionTxtYes.setTextColor(getResources().getColor(R.color.prompt_color));
				viewHolder.promotionTxtNo.setTextColor(getResources().getColor(R.color.prompt_color));
				viewHolder.photoRemarkTv.setTextColor(getResources().getColor(R.color.prompt_color));
				viewHolder.photoTitleTv.setTextColor(getResources().getColor(R.color.prompt_color));
				viewHolder.photoNumTv.setTextColor(getResources().getColor(R.color.prompt_color));
				viewHolder.photoNumTv.setBackground(getResources().getDrawable(R.drawable.button_corners_gray));
				viewHolder.displaytype.setClickable(false);
				viewHolder.promotionImageYes.setClickable(false);
				viewHolder.promotionImageNo.setClickable(false);
				viewHolder.photoLayout.setClickable(false);
				
				Spanned spanned = Html.fromHtml("(可清晰看到  <font color=\"#a8b2b6\"> 特价产品/价钱</font>)");
				viewHolder.photoRemarkTv.setText(spanned);
			}
			
			// Runs last so read-only mode overrides the enabling above. photoLayout is not touched
			// here; the photo screen receives mNoEdit itself.
			if (mNoEdit) {
				viewHolder.displayImageYes.setClickable(false);
				viewHolder.displayImageNo.setClickable(false);
				viewHolder.displaytype.setClickable(false);
				viewHolder.promotionImageYes.setClickable(false);
				viewHolder.promotionImageNo.setClickable(false);
			}
			
			return convertView;
		}
		
		/**
		 * Finds the plan for productID by a linear scan, then loads its saved promotion. If none
		 * exists, it saves and returns a default record: displayed, compliant, with empty display
		 * types and the plan's price.
		 */
		private FormVisitPromotion getVisitStorePlan(int productID) {
			
			FormVisitStorePlan formStorePlan = null;
			for (int i = 0; i < mListData.size(); i++) {
				FormVisitStorePlan plan = mListData.get(i);
				
				if(plan.getProductID() == productID)
				{
					formStorePlan = plan;
					break;
				}
			}
			
			FormVisitPromotion visitPromotion = VisitPromotionDb.getVisitPromotion(mSQLiteDatabase, mShopId, mVisitTime, formStorePlan.getProductID());
			
			if (visitPromotion == null) {
				visitPromotion = new FormVisitPromotion();
				
				visitPromotion.setShopid(mShopId);
				visitPromotion.setVisitId(mVisitTime);
				visitPromotion.setProductId(formStorePlan.getProductID());
				visitPromotion.setPlanPrice(formStorePlan.getProductPrice());
				visitPromotion.setIsDisplay(1);
				visitPromotion.setDisplayType("");
				visitPromotion.setDisplayTypeName("");
				visitPromotion.setCompliance(1);
				
				VisitPromotionDb.saveVisitPromotion(mSQLiteDatabase, visitPromotion);
			}
			
			return visitPromotion;
		}
			
		/**
		 * Holds the row's child views so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			TextView productNameTv;
			TextView productCodeTv;
			ImageView displayImageYes;
			ImageView displayImageNo;
			TextView displaytype;
			TextView salePriceTv;
			ImageView promotionImageYes;
			ImageView promotionImageNo;

			RelativeLayout photoLayout;
			TextView displaytypeTitleTv;
			TextView salePriceTitleTv;
			TextView promotionPriceTv;
			TextView promotionTxtYes;
			TextView promotionTxtNo;
			
			TextView photoNumTv;
			TextView photoTitleTv;
			TextView photoRemarkTv;
		}
	}
}
