/*
 * Shows a full-screen dialog that lists the options of one multi-select feedback item and toggles
 * each option on tap. The options come from the form's data-item option string split on "/", and
 * each option's selected flag is stored as a row in the multi-select table. Taps read and flip
 * that flag through DisplayFeedbackMultiSelDb, and the adapter queries the same table to draw each
 * row's check image. Confirm reads all selected names back from the table as a "/"-joined string,
 * hands it to the ListListener and closes the dialog. The option list and views are built in
 * onCreate, so they exist only after the dialog has been shown.
 */
package com.zenvotec.crm.visit.innervisit;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/**
 * The table holds the selection state; the dialog itself keeps only the option names and their
 * positions.
 */
public class DisplayFeedbackMultiSel extends Dialog {
	private Context mContext;
	private View mView;
	private ListView mListView;

	private SQLiteDatabase mSQLiteDatabase = null;
	private ListviewMulSelAdapter mListAdapter;
	private String mTitle;
	/**
	 * Filled once in Init from the split option string; both lists are indexed by list position
	 * and passed by reference to the adapter.
	 */
	private ArrayList<String> mNameArrList = new ArrayList<String>();
	private ArrayList<Integer> mIdArrList = new ArrayList<Integer>();
	private String mUserCodeType;
	private int mUserCodeId;
	private FormDisplayFeedback mDisplayForm;
	private int mShopId;
	private String mVisitId;
	private CrmApplication mCrmApplication;
	private int mDataItemId;
	/**
	 * When true, taps on options are ignored, but Confirm still reports the stored selection.
	 */
	private boolean mNoEdit = false;

	public DisplayFeedbackMultiSel(Context context) {
		super(context);
	}

	/**
	 * The constructor only stores its arguments; views are built later by onCreate through Init,
	 * which reads mDisplayForm.
	 */
	public DisplayFeedbackMultiSel(Context context, FormDisplayFeedback mDisplayForm,
			CrmApplication mCrmApp, SQLiteDatabase mSQLiteDatabase,
			int mShopId, String visitId,boolean noEdit,DisplayFeedbackMultiSel.ListListener listener) {
		super(context);
		mContext = context;
		this.mUserListener = listener;
		this.mDisplayForm=mDisplayForm;
		this.mCrmApplication = mCrmApp;
		this.mSQLiteDatabase = mSQLiteDatabase;
        this.mShopId = mShopId;
        this.mVisitId = visitId;
        this.mNoEdit = noEdit;
	}

	/**
	 * Builds the option lists and views and wires the listeners; it runs from onCreate.
	 */
	private void Init(Context context) {
      mUserCodeType="SalesPromotionDisplayType";
      mUserCodeId=mDisplayForm.getDisplayTypeId();
      mDataItemId=mDisplayForm.getDataItemId();
      // An option string such as "A/B/C" gives names A, B, C with ids 0, 1, 2.
      String[] choiceArr=GpsUtils.stringToArray(mDisplayForm.getDataItemOption(),"/");
      for(int q=0;q<choiceArr.length;q++){
    	   mNameArrList.add(choiceArr[q]);
    	   mIdArrList.add(q);
      }   
	  LayoutInflater factory = (LayoutInflater) context
			  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  mView = factory.inflate(R.layout.display_feedback_layout, null);
	  TextView Show_limit = (TextView) mView.findViewById(R.id.title);
	  Show_limit.setText("请勾选");
	  mListView= (ListView) mView.findViewById(R.id.listview);
		mListAdapter = new ListviewMulSelAdapter(context, mNameArrList,
				mIdArrList);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// In read-only mode the tap returns before any database write.
				if (mNoEdit) {
					return;
				}
				String selectName=mNameArrList.get(position);
				// The tapped option's name, not its position, is the key stored in the table.
				saveSelectValue(selectName);
				// Redrawing makes getView call isSelected again, so each row image reflects the
				// flag just written.
				mListAdapter.notifyDataSetChanged();
			}
		});

		Button ConBut = (Button) mView.findViewById(R.id.bottom_btn4);
		ConBut.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
				if (mUserListener != null) {
					// The summary is rebuilt from the table rather than from the list, so it
					// includes every selection stored for this sort, display type, visit and data
					// item.
					String selectResult= DisplayFeedbackMultiSelDb.getSelectResultStr(mSQLiteDatabase,
							mDisplayForm.getSort(),mDisplayForm.getDisplayTypeId(),
							mDisplayForm.getVisitId(),	mDisplayForm.getDataItemId());
					mUserListener.onConfirm(selectResult);
			        // dismiss is inside the listener check, so with no listener set Confirm leaves
			        // the dialog open.
			        dismiss();
				}
			}
		});

		Button CanBut = (Button) mView.findViewById(R.id.bottom_btn1);
		CanBut.setOnClickListener(new ZenvotecOnClickListener() {
			public void onNewClick(View v) {
              dismiss();
			}
		});
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(mView);
	}
	//保存选项值
	private void saveSelectValue(String selectName){
		// Toggles one option: a missing row is created as selected, and an existing row has its
		// flag flipped, then the row is upserted.
		FormDisplayFeedback mDisplayMultiSelForm=null;
		mDisplayMultiSelForm=DisplayFeedbackMultiSelDb.getVisitDisplayMultiSelForm(mSQLiteDatabase,
        		mDisplayForm.getSort(),mDisplayForm.getDisplayTypeId(),
        		mDisplayForm.getVisitId(),	mDisplayForm.getDataItemId(),selectName);
		//选择
		if(mDisplayMultiSelForm==null){
			// First tap on this option: a new row with select flag 1 and the option name stored as
			// its input data.
			mDisplayMultiSelForm=new FormDisplayFeedback();
			mDisplayMultiSelForm.setVisitId(mVisitId);
			mDisplayMultiSelForm.setShopId(mShopId);
			mDisplayMultiSelForm.setSort(mDisplayForm.getSort());
			mDisplayMultiSelForm.setDisplayTypeId(mDisplayForm.getDisplayTypeId());
			mDisplayMultiSelForm.setDataItemId(mDisplayForm.getDataItemId());
			mDisplayMultiSelForm.setSelect(1);
			mDisplayMultiSelForm.setInputData(selectName);
		}else{//取反
			// The current flag is read from the database again, and 1 becomes 0 while any other
			// value becomes 1.
			int psn=DisplayFeedbackMultiSelDb.bSelect(mSQLiteDatabase,
	        		mDisplayForm.getSort(),mDisplayForm.getDisplayTypeId(),
	        		mDisplayForm.getVisitId(),	mDisplayForm.getDataItemId(),selectName);
			mDisplayMultiSelForm.setSelect(psn==1?0:1);//1,0
		}
	    // The save updates the row keyed by sort, display type, data item, visit and option name,
	    // or inserts it if none exists.
	    DisplayFeedbackMultiSelDb.saveVisitDisplayMulTSEL(mSQLiteDatabase, mDisplayMultiSelForm);				
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);// 生成基类对象
		// Init needs the dialog window, so it runs here and not in the constructor.
		Init(mContext);
	}

	/**
	 * Receives the "/"-joined names of the selected options when Confirm is pressed; the boolean
	 * it returns is ignored here.
	 */
	public interface ListListener {
		boolean onConfirm(String listInfo);
	}

	private ListListener mUserListener;

	/** 多选列表的适配器类，就是将拿到的数据 转换到 行上 */
	class ListviewMulSelAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<String> nameList;
		private ArrayList<Integer> idList;

		public ListviewMulSelAdapter(Context mContext,
				ArrayList<String> nameList, ArrayList<Integer> idList) {
			this.mContext = mContext;
			this.nameList = nameList;
			this.idList=idList;
		}

		/**
		 * One list row per option name.
		 */
		public int getCount() {
			return nameList.size();
		}

		/**
		 * Returns the position itself rather than the name.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		// 获得ListView的最小单位的视图item。
	    public View getView(int position, View convertView, ViewGroup parent) {
	            ViewHolder viewHolder;
	            View view = convertView;
	            // Rows are recycled: a new view and holder are created only when convertView is
	            // null, otherwise the holder is taken from the tag.
	            if(view == null) {
	                view = LayoutInflater.from(mContext).inflate(R.layout.dialog_multi_sel_item, null);
	                viewHolder = new ViewHolder();
	                viewHolder.selIv = (ImageView) view.findViewById(R.id.sel_img);
	                viewHolder.contentTv = (TextView) view.findViewById(R.id.content_tv);
	                view.setTag(viewHolder);
	            } else {
	                viewHolder = (ViewHolder) view.getTag();
	            }
	            String name=nameList.get(position);
	            String promotionId=String.valueOf(idList.get(position));
	            viewHolder.contentTv.setText(name);
	            // The check image comes from a database query for this option name on every
	            // getView call.
	            if (isSelected(name)) {
                    viewHolder.selIv.setImageResource(R.drawable.multi_select);
				}else{
					viewHolder.selIv.setImageResource(R.drawable.multi_unselect);
				}
	            return view;
   }
	    
	    
	    private class ViewHolder{
	        private ImageView selIv;
	        private TextView contentTv;
	    }
	}   
  //是否选中
    private boolean isSelected(String name){
			// True only when the stored select flag is 1; a missing row or a failed query counts
			// as unselected.
			boolean blank=false;
			int result= DisplayFeedbackMultiSelDb.bSelect(mSQLiteDatabase,
					mDisplayForm.getSort(),mDisplayForm.getDisplayTypeId(),
					mDisplayForm.getVisitId(), 	mDisplayForm.getDataItemId(),name);
			if (result==1) {
				blank=true;
			}
    	return blank;
    }
}
