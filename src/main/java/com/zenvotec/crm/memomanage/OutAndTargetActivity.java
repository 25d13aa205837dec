/*
 * Lets the user edit the outbound quantity and the target quantity of each commodity for the
 * current visit, inside an expandable commodity list inherited from
 * CommonThreeListChooseCommodityActivity. getThirdDetailInfo hangs one child row under each
 * commodity group. The adapter's getChildView fills that row's two edit boxes from OutAndTargetDb
 * and writes every text change straight back through saveEditValue. The activity runs as a child
 * of OutAndTargetGroupActivity. The group's shop id is stored on new records, and its modify flag
 * and stored commodity drive setModifyChild when the page is shown again.
 */
package com.zenvotec.crm.memomanage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.visit.CommonThreeListChooseCommodityActivity;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * description：出库量与目标量编辑界面
 */
public class OutAndTargetActivity extends CommonThreeListChooseCommodityActivity {
    /**
     * Host group activity, cast from getParent(); its mFranchiserId becomes the shop id of records
     * created in saveEditValue.
     */
    private OutAndTargetGroupActivity    mGroupAtivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化控件
        initView();
        //适配数据
        mExpandAdapter = new NewExpandListViewAdapter(this);
        mExpandList.setAdapter(mExpandAdapter);
        // Only index 0 is toggled through groupExpandAndCollapse when at least one first-level
        // entry exists; with an empty list no group is touched.
        if(mFirstID.size() > 0){
			//展开或收起第一项
			groupExpandAndCollapse(0);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 获取父Activity
        mGroupAtivity = (OutAndTargetGroupActivity) getParent();
        // 过滤类型
        setFilterType(9);
        // 返回按钮
        findViewById(R.id.button_common_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 右侧按钮
        Button commonRightBtn = (Button) findViewById(R.id.common_btn_right);
        commonRightBtn.setText(getResources().getString(R.string.confirm));
        commonRightBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}});
    }

    @Override
    public List<ContentValues> readSelfCommodityInfoFromDB() {
        return null;
    }
    
    @Override
    public void getSelfFirstSortName() {
        
    }
    
    //为每个父项生成对应的子项列表，商品项下挂一条该商品的记录
    @SuppressWarnings("unchecked")
	@Override
    public void getThirdDetailInfo() {
        // The map is rebuilt from scratch on each call and keyed by each entry's position in
        // mFirstNameMap, so positions in both maps line up.
        mSecondNameMap.clear();
        for (int i = 0; i < mFirstNameMap.size(); i++) {
            ContentValues cv = mFirstNameMap.get(i);
            // sort_type and id are unboxed to int, so both must be present in every first-level
            // entry.
            int sortType = cv.getAsInteger("sort_type");
            List<ContentValues> listArray = new ArrayList<ContentValues>();
            // Entries with sort_type 1 get an empty child list and so show no edit row. Any other
            // entry gets exactly one child whose commodityid is the entry's id. For example, entry
            // 2 with sort_type 2 and id 40 maps to a list holding one ContentValues with
            // commodityid 40.
            if (sortType == 1) {
                mSecondNameMap.put(i, listArray); 
            } else {
                int commodityId = cv.getAsInteger("id");
                ContentValues tempCv = new ContentValues();
                tempCv.put("commodityid", Integer.valueOf(commodityId));
                listArray.add(tempCv);
                mSecondNameMap.put(i, listArray);
            }
        }
    }
    
    /**
     * @param commodityId 商品ID
     * @param bTarget true：目标量  false:出库量
     * @param num 出库量或者目标量
     */
    private void saveEditValue(int commodityId, int num, boolean bTarget){
    	//编辑框有值，把数据保存
    	 boolean bExist = false;
    	 // Reads every record of the current visit and looks for this commodity. A found record
    	 // keeps its other quantity and only the edited one changes. For example, a record with
    	 // out 3 and target 0 is saved as out 3, target 12 after 12 is typed into the target box.
    	 ArrayList<OutAndTargetInfo> targetInfos = OutAndTargetDb.getInstance().getOutAndTargetList(PrefsSys.getVisitId());
	     for(OutAndTargetInfo item : targetInfos){
	    	 if(item.getCommodityId() == commodityId){
	    		 if(bTarget){
	    			 item.setTarget(num);
	    		 }else{
	    			 item.setOut(num);
	    		 }
	    		 // saveOutAndTarget updates the row that matches commodity id and visit id, so
	    		 // this overwrite does not add a second row.
	    		 OutAndTargetDb.getInstance().saveOutAndTarget(item);
	    		 bExist = true;
	    		 break;
	    	 }
	     }
	     //不存在，则新增一条
	     if(!bExist){
	    	 // No record exists yet, so a new one is built with the sort id of the commodity's
	    	 // parent entry, the visit id from PrefsSys and the shop id from the host group; only
	    	 // the edited quantity is set here.
	    	 OutAndTargetInfo info = new OutAndTargetInfo();
			 info.setCommodityId(commodityId);
			 int sortId = getParentIDByCommodityID(commodityId);
			 info.setSortId(sortId);
			 if(bTarget){
 				info.setTarget(num); 
			 }else{
 				info.setOut(num); 
			 }
			 info.setVisitId(PrefsSys.getVisitId());
			 info.setShopId(mGroupAtivity.mFranchiserId);
			 OutAndTargetDb.getInstance().saveOutAndTarget(info);
	     }
    }

    /**
     * @param commodityId 商品id
     * @param bTarget true：目标量  false:出库量
     * @return 已保存的数量，无记录或为0时返回空串
     */
    private String getEditValue(int commodityId, boolean bTarget){
    	// A missing record or any value not above zero gives an empty string, so an unfilled box
    	// stays blank instead of showing 0. The loop does not stop at the first match, so if
    	// several records share the commodity id, the last one read decides.
    	String editValue = "";
    	int num = 0;
	    ArrayList<OutAndTargetInfo> targetInfos = OutAndTargetDb.getInstance().getOutAndTargetList(PrefsSys.getVisitId());
	    for(OutAndTargetInfo item : targetInfos){
	    	if(item.getCommodityId() == commodityId){
	    		if(bTarget){
	   			 	num = item.getTarget();
	    		}else{
	    			num = item.getOut();
	    		}
	   	 	}
	    }
	    if(num > 0){
    	   editValue = String.valueOf(num);
	    }
	    return editValue;
    }
    
    /**
     * description: 分级可扩展列表二级列表
     */
    private class NewExpandListViewAdapter extends CommonThreeListChooseCommodityActivity.SecondExpandListViewAdapter {
        /**
         * Reassigned on every getChildView call; each row keeps its own holder in its view tag, so
         * this field only matters during that call.
         */
        private ChildContainer1 holder = null;

        public NewExpandListViewAdapter(Context context) {
            super(context);
        }

        @SuppressLint("InflateParams") 
        @Override
        public View getChildView(int groupPosition, final int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row gets
            // its own pair of watchers bound to its own commodityId.
            View view = mInflater.inflate(R.layout.daily_contribution_item, null);
            holder = new ChildContainer1();
            holder.contirbutionTv = (TextView) view.findViewById(R.id.contirbution_tv);
            holder.contirbutionEdit = (EditText) view.findViewById(R.id.contirbution_edit);
            holder.targetEdit = (EditText) view.findViewById(R.id.target_edit);
            holder.targetLayout = (LinearLayout) view.findViewById(R.id.target_layout);
            view.setTag(holder);
            //显示目标量
            holder.targetLayout.setVisibility(View.VISIBLE);
            //设置数量显示当前编辑项的出库量
            holder.contirbutionTv.setText("出库量:");
            
            //获取展开项，商品id
            ContentValues cvChild = (ContentValues) getChild(groupPosition, childPosition);
        	// Reads the commodityid that getThirdDetailInfo put into each child entry.
        	final int commodityId = cvChild.getAsInteger("commodityid");
            // The boxes are filled before the watchers are added, so loading the saved values does
            // not trigger a save.
            holder.contirbutionEdit.setText(getEditValue(commodityId, false));
            holder.targetEdit.setText(getEditValue(commodityId, true));
            // onTextChanged caches the text, and afterTextChanged converts it with
            // GpsUtils.strToInt and saves it as the outbound quantity, so every keystroke writes
            // to the database.
            holder.contirbutionEdit.addTextChangedListener(new TextWatcher() {
            	//缓存onTextChanged中的内容，供afterTextChanged使用
            	private CharSequence temp;
            	@Override
            	public void onTextChanged(CharSequence s, int start, int before,
            			int count) {
            		temp = s;
            	}
            	@Override
            	public void beforeTextChanged(CharSequence s, int start, int count,
            			int after) {
            	}
            	@Override
            	public void afterTextChanged(Editable s) {
            		//出库量转化为int
					String outEdit = temp.toString();
					int outNum = GpsUtils.strToInt(outEdit);
					saveEditValue(commodityId, outNum, false);
            	}
            });
            // Same pattern as the outbound box, but the parsed number is saved into the target
            // field.
            holder.targetEdit.addTextChangedListener(new TextWatcher() {
            	//缓存onTextChanged中的内容，供afterTextChanged使用
            	private CharSequence temp;
            	@Override
            	public void onTextChanged(CharSequence s, int start, int before,
            			int count) {
            		temp = s;
            	}
            	@Override
            	public void beforeTextChanged(CharSequence s, int start, int count,
            			int after) {
            	}
            	@Override
            	public void afterTextChanged(Editable s) {
            		//目标量转化为int
					String target = temp.toString();
					int targetNum = GpsUtils.strToInt(target);
					saveEditValue(commodityId, targetNum, true);
            	}
            });

            return view;
        }
        
        private class ChildContainer1 {
            private TextView contirbutionTv;
            private EditText contirbutionEdit;
            private EditText targetEdit;
            private LinearLayout targetLayout;
        }
    }
    
    /**
     * Called by the group whenever page 0 is shown; it does nothing unless the summary page has
     * set the modify flag.
     */
    public void setModifyChild(){
    	OutAndTargetGroupActivity groupActivity = (OutAndTargetGroupActivity) getParent();
    	
    	boolean flag = groupActivity.getIsModity();
    	if(flag == true){
	    	ContentValues cv = groupActivity.getStockContentValues();
	    	
	    	// With a stored commodity, the search state is reset (empty keyword, mFlag 0, scanning
	    	// off) and the list is refiltered, so the full list is back before the commodity is
	    	// searched for.
	    	if(cv != null){
	            int commodityID = cv.getAsInteger("commodityid");
	            
	            mKeyword = "";
	            mFlag = 0;
	            mIsScanning = false;
	            filterData();
	            mExpandAdapter.notifyDataSetChanged();
	            //获取该商品ID对应的厂商ID
	            int parentID = getParentIDByCommodityID(commodityID);
	
	            //查找该厂商并展开，再定位到该商品
	            for( int j=0; j < mFirstNameMap.size(); j++)
	            {
	                // The outer loop finds the group whose id equals the parent id and toggles it.
	                // The inner loop then scans the same first-level list for an entry whose id
	                // equals the commodity id, toggles it and selects it. For example, commodity
	                // 40 under parent 7 toggles the entry with id 7, then toggles and selects the
	                // entry with id 40.
	                ContentValues cvp = mFirstNameMap.get(j);
				    int id1 = cvp.getAsInteger("id");
	 			    if (id1 == parentID)
	                {           
	 			    	groupExpandAndCollapse(j);
	
	 			    	for( int k=0; k < mFirstNameMap.size(); k++)
	                    {
		                    ContentValues cv1 = mFirstNameMap.get(k);
		 				    int id2 = cv1.getAsInteger("id");
		                    if (id2 == commodityID)
		                    {
		                    	groupExpandAndCollapse(k);
		                    	mExpandList.setSelectedGroup(k);
		                    	break;
		                    }                   
	                    }
	                    break;
	                }
	            }
	        	 // The flag is cleared only on this branch; with a null stored record it stays
	        	 // set, and each return to this page just refilters the list.
	        	 groupActivity.setIsModity(false);
	    	}else{
		            filterData();
		            mExpandAdapter.notifyDataSetChanged();		
	    	}
    	}
    }
    
}
