/*
 * Shows a fixed grid of photo slots for one picture category, described by the PicSumInfo passed
 * in the intent, and lets the user take, view, edit and delete photos in it. Slots come from
 * table_photo_msg rows that match the category's picture type, object ID, event flag and other ID.
 * In read-only mode for the JGBF_HWGG type they come instead from image and description files in a
 * directory built from the date and shop ID. Taking a picture saves a row through savePhotoMsg and
 * then opens SinglePhotoActivity, whose returned description and ID are written into the parallel
 * describeData and newIdArray arrays. The fields index and isAdd carry state from the tap that
 * starts another activity to onActivityResult.
 */
package com.zenvotec.crm.photomanage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.common.ShowWarningDialog;
import com.zenvotec.crm.db.Database;
import com.zenvotec.crm.preferences.PrefsSys;
import com.zenvotec.crm.utils.PhotoUtil;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.crm.views.ZenvotecOnItemClickListener;
import com.zenvotec.framework.gps.GpsWork;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MultiPhotoTestActivity extends Activity
{
	/**
	 * Request code sent with the camera intent; onActivityResult compares the incoming result code
	 * against this constant and SINGLE_PHOTO.
	 */
	private static final int TAKE_PICTURE = 0;// 拍照
	private static final int SINGLE_PHOTO = 1;
	
	/**
	 * Forwarded to SinglePhotoActivity, and in savePhotoMsg it forces an uploadid to be written
	 * even for picture types not listed there.
	 */
	private boolean isCreateID = false; // 是否需要创建photoid

	private String title;
	/**
	 * When true, empty slots ignore taps and long-press deletion is disabled. Together with the
	 * JGBF_HWGG type it also switches loading and display to files.
	 */
	private boolean noEdit = false;
	private PicSumInfo picSum;
	/**
	 * A value of 0 turns the minimum check off in the title buttons and the back key.
	 */
	private int minNum; // 不能少于的数量
	private int maxNum; // 最多拍摄的照片数量
	private int photoNum; // 拍照数量
	/**
	 * Slot targeted by the current operation. Taps, long presses and the first-empty-slot search
	 * after a capture set it, and onActivityResult reads it, so it is kept across instance-state
	 * restores.
	 */
	private int index;
	private String[] describeData; // 描述信息数组
	/**
	 * IDs exactly as loaded from the database; deleting and editing change only newIdArray.
	 */
	private int[] oldIdArray;
	/**
	 * A 0 entry marks an empty slot. Deletion shifts later entries left, so the filled slots stay
	 * at the front of the array.
	 */
	private int[] newIdArray; // 照片ID
	private boolean isAdd; // 添加操作flag，true:添加照片；false:修改照片
	private GridView gridView;
	private PhotosAdapter adapter;
	private Database db = new Database(); // 数据库实体
	private CrmApplication crmApplication; // 全局实体
	private SQLiteDatabase mSqLiteDatabase;
	private int shopId;
	private boolean isNeedGoMainBtn; //是否需要“返回主页”按钮 ;
	private boolean isNeedSaveIntoFile; //是否需要将相关需要的照片保存到文件 ;

	/**
	 * Passed through to SinglePhotoActivity; savePhotoMsg also stores its toString() as the
	 * otheritem column.
	 */
	private ArrayList<String> picOtherItemArray; // 图片上传用的其它字段ItemArray
	/**
	 * Subdirectory name under Constant.FILE_VISITED_DIR that loadMultiPhotoFromSDcard reads.
	 */
	private String date; // 控销已完成 用时间取照片文件路径名

	/**
	 * Allocated only in file mode; holds full file paths, one per slot.
	 */
	private String[] photoNameArray; // 获取图片saveName用
	private String[] describeArray; // 获取描述信息用
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.mdbf_multi_photo);
		
		crmApplication = (CrmApplication) getApplication();
		mSqLiteDatabase = crmApplication.getSQLDatabase();
		
		// initData must run before initView and the load calls, because it sizes the arrays to
		// maxNum that the adapter and loaders index.
		initTitleBar();
		initData();
		initView();
		initEvent();
		// The same read-only JGBF_HWGG test appears again in the tap listener and in the adapter,
		// so all three must change together.
		if(noEdit && picSum.getPicType()==PhotoType.JGBF_HWGG.ordinal())
			loadMultiPhotoFromSDcard();
		else
			loadMultiPhoto();
	}

	
	private void initEvent() {
		gridView.setOnItemClickListener(picItemClickListener);
		gridView.setOnItemLongClickListener(longClickListener);
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.photo_grid);
		adapter = new PhotosAdapter();
		gridView.setAdapter(adapter);
		
		((Button)findViewById(R.id.bottom_btn1)).setVisibility(View.GONE);
		((Button)findViewById(R.id.bottom_btn4)).setVisibility(View.GONE);
	}

	private void initData() {
		// maxNum fixes the grid size: the adapter always reports maxNum cells, whether filled or
		// empty.
		maxNum = getIntent().getIntExtra("maxNum", 4);// 默认最多四张
		minNum = getIntent().getIntExtra("minNum", 0);// 默认最小零张
		shopId = getIntent().getIntExtra("shopID", 0);
				
		isNeedGoMainBtn = getIntent().getBooleanExtra("isNeedGoMainBtn", false);
		isNeedSaveIntoFile = getIntent().getBooleanExtra("isNeedSaveIntoFile", false);
		noEdit = getIntent().getBooleanExtra("noEdit", false);// 默认是编辑状态，照片可以添加和删除
		isCreateID = getIntent().getBooleanExtra("isCreateID", false);
		
		title = getIntent().getStringExtra("Title");
		date = getIntent().getStringExtra("date");
		picOtherItemArray = getIntent().getStringArrayListExtra("picOtherItemArray");
		picSum = (PicSumInfo) getIntent().getSerializableExtra("picSum");
		// All three arrays share the length maxNum, so any slot index valid in one is valid in the
		// others.
		describeData = new String[maxNum];
		oldIdArray = new int[maxNum];
		newIdArray = new int[maxNum];
	}

	private void initTitleBar() {

		Button btnSave = (Button) findViewById(R.id.common_btn_right);
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText("保存");
		btnSave.setWidth(Global.G.getTwoWidth());
		// The save button ends up hidden; its handler still applies the same minimum-count rule as
		// the back button.
		btnSave.setVisibility(View.GONE);
		btnSave.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// Example: with minNum 3 and photoNum 2 a warning appears and the activity stays
				// open; with photoNum 3 it finishes.
				if (minNum > 0 && photoNum < minNum) {
					new ShowWarningDialog().openAlertWin(MultiPhotoTestActivity.this, "请至少拍照"+minNum+"张！", false);
					return ;
				}
				finish();
			}
		});

		TextView titleTextView = (TextView) findViewById(R.id.commontitle_textview);
		// Falls back to a default title when none is passed.
		if (!TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
		} else {
			titleTextView.setText("拍照");
		}
		Button btnBack = (Button) findViewById(R.id.common_btn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setWidth(Global.G.getTwoWidth());
		btnBack.setOnClickListener(new ZenvotecOnClickListener() {

			@Override
			public void onNewClick(View v) {
				if (minNum > 0 && photoNum < minNum) {
					new ShowWarningDialog().openAlertWin(MultiPhotoTestActivity.this, "请至少拍照"+minNum+"张！", false);
					return ;
				}
				finish();
			}
		});
	}

	/**
	 * Tap handling has three paths. In read-only file mode it opens SinglePhotoActivity to view a
	 * non-empty slot, without asking for a result. On a filled slot it opens SinglePhotoActivity
	 * for a result so the photo can be edited. On an empty slot in edit mode it launches the
	 * camera.
	 */
	private ZenvotecOnItemClickListener picItemClickListener=new ZenvotecOnItemClickListener() {
		
		@Override
		public void onNewItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Intent intent = new Intent();
			// Once the visit is confirmed, every tap is refused.
			if(crmApplication.getVisitInfo().isConfirm){
				Toast.makeText(MultiPhotoTestActivity.this,
						"已确认过的不能添加修改图片", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			index = position;
			if(noEdit && picSum.getPicType()==PhotoType.JGBF_HWGG.ordinal()){
				if(TextUtils.isEmpty(photoNameArray[position]))
					return;
				intent.putExtra("Title", title);
				intent.putExtra("photoName", photoNameArray[position]);
				intent.putExtra("DescribeData", describeArray[position]);
				intent.putExtra("noEdit", noEdit);
				intent.putExtra("picOtherItemArray", picOtherItemArray);
				intent.putExtra("isCreateID", isCreateID);
				intent.putExtra("picSum", picSum);

				intent.setClass(MultiPhotoTestActivity.this,
						SinglePhotoActivity.class);
				startActivity(intent);
			}else if (newIdArray[position] != 0) {
				intent.putExtra("DescribeData", describeData[position]);
				intent.putExtra("isMulti", true);
				intent.putExtra("Index", index);
				intent.putExtra("Id", newIdArray[position]);
				intent.putExtra("picSum", picSum);
				intent.putExtra("Title", title);
				intent.putExtra("picOtherItemArray", picOtherItemArray);
				intent.putExtra("noEdit", noEdit);
				intent.putExtra("isCreateID", isCreateID);
				intent.putExtra("isNeedGoMainBtn", isNeedGoMainBtn);
				intent.putExtra("isNeedSaveIntoFile", isNeedSaveIntoFile);

				intent.setClass(MultiPhotoTestActivity.this,
						SinglePhotoActivity.class);
				startActivityForResult(intent, SINGLE_PHOTO);
				// isAdd false makes the SINGLE_PHOTO result overwrite the slot at index instead of
				// appending.
				isAdd = false;
			} else if (!noEdit) {
				// Counts the existing photos through PhotoUtil for this visit type and event flag;
				// the camera opens only while that count is below 200.
				if (PhotoUtil.getCurShopPhotoNum(mSqLiteDatabase,
						picSum.getVisitType(), picSum.getEventFlag(), "") >= 200) {
					Toast.makeText(MultiPhotoTestActivity.this,
							"一个门店最多拍摄200张图片",
							Toast.LENGTH_SHORT).show();
				} else {
					if (PhotoUtil
							.isCanOpenTakePhoto(MultiPhotoTestActivity.this)) {
						Intent intent2 = PhotoUtil.getPhotoIntent();
						startActivityForResult(intent2, TAKE_PICTURE);
						// isAdd true makes the SINGLE_PHOTO result append at photoNum.
						isAdd = true; // 添加操作
					}
				}
			}
		}
	};

	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v,
				int position, long id) {
			
			index = position;
			if(crmApplication.getVisitInfo().isConfirm){
				Toast.makeText(MultiPhotoTestActivity.this, "已确认过的不能添加修改图片", Toast.LENGTH_SHORT).show();
				return false; 
			}
			// Deletion is offered only for a filled slot in edit mode.
			if (newIdArray[index] != 0 && !noEdit) {
				String mMsgHint = "您确定要删除这张照片吗？";
				new DialogView(MultiPhotoTestActivity.this,
						new DialogView.ConfirmListener() {

							@Override
							public void onClick() {
								// 删除照片
								if (Global.G.getEnID() == Config.EnID.GAOLUJIE) {
									PhotoUtil.deletePhotoGLJ(
											newIdArray[index], title);
									PhotoUtil.deletePhoto(newIdArray[index]);
									// 删除照片存储信息
									deletePicMsg(newIdArray[index]);
								} else {
									PhotoUtil.deletePhoto(newIdArray[index]);
									// 删除照片存储信息
									deletePicMsg(newIdArray[index]);
								}
								// Shifts later slots left. Example with maxNum 4: IDs [11,12,13,0]
								// with index 1 deleted become [11,13,0,0], and each moved row's NO
								// column is rewritten to its new 1-based position i+1.
								photoNum--;
								for (int i = index; i < maxNum - 1; i++) {
									describeData[i] = describeData[i + 1];
									newIdArray[i] = newIdArray[i + 1];
									// 更新顺序
									ContentValues cv = new ContentValues();
									cv.put("NO", i + 1);
									db.UpData(mSqLiteDatabase, cv,
											"table_photo_msg", "photoid", newIdArray[i]);
								}
								// The shift leaves the last slot duplicated, so it is cleared
								// here.
								describeData[maxNum - 1] = "";
								newIdArray[maxNum - 1] = 0;
								adapter.notifyDataSetChanged();
							}
						}, mMsgHint).show();
			}
			return false;
		}

	};

	/**
	 * Reads every matching row in query order, filling slots from 0 and counting photoNum. The
	 * selection is built by concatenating the PicSumInfo getter values, and each ID is added to
	 * PhotoUtil's lock list, which onDestroy undoes for every slot.
	 */
	private void loadMultiPhoto() //读取数据库
	{
		// 从数据库读取照片记录
		Cursor cur = mSqLiteDatabase.query(true,
				"table_photo_msg",
				null,
				"pictype=" + picSum.getPicType() + " and objid="
						+ picSum.getObjId() + " and eventflag="
						+ picSum.getEventFlag() + " and otherid="
						+ picSum.getOtherId(), null, null, null, null, null);
		// Guards against an empty result; the cursor is closed in both cases.
		if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
			do {
				int id = cur.getInt(cur.getColumnIndex("photoid"));
				String remark = cur.getString(cur.getColumnIndex("remark"));
				describeData[photoNum] = remark;
				oldIdArray[photoNum] = id;
				newIdArray[photoNum] = id;
				// 加入lock_list
				PhotoUtil.addId2LockList(id);
				photoNum++;
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
	}
	
	/**
	 * Lists the directory in reverse listFiles order and keeps names with the photo prefix and
	 * names with the description prefix. Photos and descriptions are then paired only by their
	 * position in these two filtered lists.
	 */
	private void loadMultiPhotoFromSDcard() //从sdcard读取照片和文字描述
	{
		ArrayList<String> photoList = new ArrayList<String>();
		ArrayList<String> describeList = new ArrayList<String>();
		ArrayList<String> tempList = new ArrayList<String>();
		String file_path = Constant.FILE_VISITED_DIR + date + "/"
				+ "已完成" + shopId + "/";
		File file = new File(file_path);
		File[] files = file.listFiles();
		photoNameArray = new String[maxNum];
		describeArray = new String[maxNum];
		// listFiles returns null when the directory is missing. Both arrays then stay full of
		// nulls, and taps on those slots return early.
		if (files != null) 
		{ 
			for (int i = files.length-1; i >=0; i--) 
			{
				tempList.add(files[i].getName());
			}

			for (int i = 0; i < tempList.size(); i++) //筛选出图片文件名
			{
				if (tempList.get(i).startsWith("门店门头拍照")) {
					photoList.add(tempList.get(i));
				}
			}
			
			for (int i = 0; i < tempList.size(); i++) //筛选出描述记录文件名
			{
				if (tempList.get(i).startsWith("描述信息门店门头拍照")) {
					describeList.add(tempList.get(i));
				}
			}
			
			for(int i=0;i<photoList.size(); i++) //生成图片完整路径
			{
				photoNameArray[i] = Constant.FILE_VISITED_DIR + date + "/"
						+ "已完成" + shopId + "/"+ photoList.get(i);
			}
			
			// Each description file is read as UTF-8 and its lines are joined with no separator,
			// so lines "a" and "b" become "ab". If the file cannot be opened, the slot gets an
			// empty string.
			for(int i=0;i<describeList.size(); i++) //根据描述记录文件路径读取文字描述
			{
				String describe = "";
				String strFileName = Constant.FILE_VISITED_DIR + date + "/"
						+ "已完成" + shopId + "/"+ describeList.get(i);
				File describeFile = new File(strFileName);
				try {
					 FileInputStream fis = new FileInputStream(describeFile);
					 StringBuffer sb = new StringBuffer();
					 BufferedReader br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));//以UTF-8编码读取文字描述信息
					 while((describe = br.readLine()) != null){
						 sb.append(describe);
					 }
					 br.close();
					 fis.close();
					 describe = sb.toString();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				describeArray[i] = describe;
			}
		}
	}

	private class PhotosAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Always reports maxNum cells, so empty slots still appear as tappable cells.
			return maxNum;
		}

		@Override
		public Object getItem(int position) {
			return noEdit ? (Object) maxNum : (Object) photoNum;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled cells through the ViewHolder stored in the view's tag, then binds the
		 * bitmap and description for the slot.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(
						MultiPhotoTestActivity.this).inflate(
						R.layout.mdbf_multiphoto_listview_item, parent, false);
				holder = new ViewHolder();

				holder.image = (ImageView) convertView
						.findViewById(R.id.image);

				holder.picEgdeBackground1 = (RelativeLayout) convertView
						.findViewById(R.id.pic_egde_background);
				holder.tv = (TextView) convertView
						.findViewById(R.id.content);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Bitmap bitmap = null;
			String describe = null;
			// Uses the same source choice as onCreate: file paths in read-only JGBF_HWGG mode,
			// otherwise photo IDs through PhotoUtil.
			if(noEdit && picSum.getPicType()==PhotoType.JGBF_HWGG.ordinal()){ //从SD卡读取
				bitmap = BitmapFactory.decodeFile(photoNameArray[position]);
				describe = describeArray[position];
			}else
			{
				bitmap = PhotoUtil.getSmallBitmap(newIdArray[position]);
				describe = describeData[position];
			}
			
			// A null or recycled bitmap shows a transparent image and hides the description, even
			// when describeData holds text.
			if (bitmap == null || bitmap.isRecycled()) {
					// 加载默认图片
					holder.image.setImageResource(R.color.transparent);
					// 描述信息
					holder.tv.setText("");
			} else {
				holder.image.setImageBitmap(bitmap);// 加载已有图片
				holder.tv.setText(describe);// 描述信息
			}
			
			holder.picEgdeBackground1.setBackgroundResource(R.drawable.mdbf_multiphoto_bg);

			return convertView;
		}
	}


	class ViewHolder {

		RelativeLayout picEgdeBackground1;

		ImageView image;

		TextView tv;

	}

	/**
	 * 删除照片信息
	 */
	private void deletePicMsg(int photoid) {
		db.DeleteDataByCondition(mSqLiteDatabase, "table_photo_msg",
				"photoid", photoid);
	}

	/**
	 * 保存照片信息到数据库
	 */
	private void savePhotoMsg(int photoid, int photoNum) {
		ContentValues cv = new ContentValues();
		cv.put("visittype", picSum.getVisitType());
		cv.put("eventflag", picSum.getEventFlag());
		cv.put("objid", picSum.getObjId());
		cv.put("pictype", picSum.getPicType());
		cv.put("otherid", picSum.getOtherId());
		if(picOtherItemArray!=null && picOtherItemArray.size()>0)
			cv.put("otheritem", picOtherItemArray.toString());
		cv.put("lon", GpsWork.getInstance().getChangedLon());
		cv.put("lat", GpsWork.getInstance().getChangedLat());
		cv.put("name", photoid + "");
		cv.put("eventid", 0);
		cv.put("photoid", photoid);
		cv.put("remark", "");
		cv.put("time", GpsUtils.getTimeId());
		cv.put("NO", photoNum + 1);
		if (PhotoUtil.isPhotoOwntoVisitType(picSum.getPicType())) {
			cv.put("visittime", crmApplication.getVisitInfo().getStartTime());
		}

		else {
			cv.put("visittime", GpsUtils.getDateTime());
		}
		cv.put("visitid", picSum.getVisitId());
		
		if(isCreateID || 
				(picSum.getPicType() == PhotoType.XLBF_GLJ_HJZXQK_ZXQJJL.ordinal()) || 
				(picSum.getPicType() == PhotoType.XLBF_GLJ_ZXGJCL_ZXQ.ordinal()) || 
				(picSum.getPicType() == PhotoType.GLJ_HJWCLZXQK.ordinal()) ||
				(picSum.getPicType() == PhotoType.GLJ_HJWCLZXQK.ordinal())	){ // 需要创建uploadid
			
			// uploadid = 8位十六进制用户ID + 时间ID
			int userid = PrefsSys.getUserId();
			String userIdHex = Integer.toHexString(userid);
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<8-userIdHex.length(); i++){
				sb.append("0");
			}
			sb.append(userIdHex);
			sb.append(GpsUtils.getTimeId()); 
			
			cv.put("uploadid", sb.toString());
		}
		
		
		db.AddData(mSqLiteDatabase, cv, "table_photo_msg");
	}

	/**
	 * Branches on resultCode against TAKE_PICTURE and SINGLE_PHOTO, then always passes the call to
	 * the superclass unless a branch returned early.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case TAKE_PICTURE: {
			// 拍照
			int photoid = PrefsSys.getPhotoNo();
			File file = new File(Constant.FILE_IMAGE_DIR + photoid + ".dat");
			if (file.exists()) {
				int id = PrefsSys.getChangeNum(1 + PrefsSys
						.getBaseNum(photoid));
				PrefsSys.setPhotoNo(id);

				// 查找newIdArray中第一个空位
				for (int i = 0; i < newIdArray.length; i++) {
					if (newIdArray[i] == 0) {
						index = i;
						break;
					}
				}
				// 保存图片信息
				savePhotoMsg(photoid, index);
				
				Intent intent = new Intent();
				intent.putExtra("isMulti", true);
				intent.putExtra("Id", photoid);
				intent.putExtra("Index", index);
				intent.putExtra("Title", title);
				intent.putExtra("picSum", picSum);
				intent.putExtra("isNeedGoMainBtn", isNeedGoMainBtn);
				intent.putExtra("isNeedSaveIntoFile", isNeedSaveIntoFile);
				intent.putExtra("picOtherItemArray", picOtherItemArray);
				intent.setClass(this,
						SinglePhotoActivity.class);
				
				startActivityForResult(intent, SINGLE_PHOTO);
				
			} else {
				Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
				return;
			}
		}
			break;
		case SINGLE_PHOTO: { // SinglePhotoActivity传回来的数据
			// Clears PhotoUtil's entry for the slot's current ID before the slot is updated and
			// the grid refreshed.
			PhotoUtil.removeBitmaptoMap(newIdArray[index]);
			// 获取返回参数
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String describe = bundle.getString("DescribeData");
				int id = bundle.getInt("Id");
				// Appends at photoNum for a new photo, or overwrites the tapped slot for an edit.
				if (isAdd) {
					describeData[photoNum] = describe;
					newIdArray[photoNum] = id;
					photoNum++;
					isAdd = false;
				} else {
					describeData[index] = describe;
					newIdArray[index] = id;
				}
				// 刷新GridView
				adapter.notifyDataSetChanged();
			} else {
				return;
			}
		}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean flag = false;
		switch (keyCode) {
		// 返回键：照片数量不足时提示并拦截
		case KeyEvent.KEYCODE_BACK:
			if (minNum > 0 && photoNum < minNum) {
				new ShowWarningDialog().openAlertWin(MultiPhotoTestActivity.this, "请至少拍照"+minNum+"张！", false);
				return true;
			}
			flag = super.onKeyDown(keyCode, event);
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;

	}

	/**
	 * Only photoNum, index and isAdd are restored; the arrays are rebuilt in onCreate. These three
	 * values steer onActivityResult when the activity is recreated while another activity is in
	 * front.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		photoNum = savedInstanceState.getInt("photoNum");
		index = savedInstanceState.getInt("index");
		isAdd = savedInstanceState.getBoolean("isAdd");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("photoNum", photoNum);
		outState.putInt("index", index);
		outState.putBoolean("isAdd", isAdd);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 解除照片锁定并释放数据
		describeData = null;

		// Releases the lock on every slot's ID, including the zeros of empty slots, to undo the
		// additions made in loadMultiPhoto.
		for (int i = 0; i < newIdArray.length; i++) {
			int photoid = newIdArray[i];
			PhotoUtil.removeId2LockList(photoid);
		}
		describeData = null;
		oldIdArray = null;
		newIdArray = null;

		adapter = null;
		db = null;
		picSum = null;
	}

}
