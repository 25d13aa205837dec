/*
 * Shows one scheme's details as read-only text rows: name, period, put mode, type, requirement,
 * approval mode and item names. onCreate reads the ShopShemeDetailQueryForm from the intent, sets
 * the title, and has loadData turn the form's fields into BaseData rows. loadData collects the
 * rows in detailItems and adds that list to the inherited mDatas as a single group. The inherited
 * mScrollView then gets this activity as its data source and delegate.
 */
package com.zenvotec.crm.policycheck;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.LinkedList;

public class PolicyCheckShemeDetailActivity extends BaseActivity{
	
	//后台传来的活动数据
	private ShopShemeDetailQueryForm mShemeDetailForm;
	
	public PolicyCheckShemeDetailActivity(){
		mShemeDetailForm = new ShopShemeDetailQueryForm();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPara();
		initTitle();
		loadData();
		// Rows are built by loadData before the scroll view is given this activity as its source.
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);
	}
	
	private void initPara(){
		mShemeDetailForm = (ShopShemeDetailQueryForm) getIntent().getSerializableExtra("shemeDetailForm");
	}
	
	private void initTitle(){
		initLayoutAndTitle(getResources().getString(R.string.activity_scheme_detail),
				"", new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				}, null);
	}
	private LinkedList<BaseData> detailItems = new LinkedList<BaseData>();
	private void loadData(){
		// Period is shown as begin and end joined by "~".
		String time = mShemeDetailForm.getBeginTime()+"~"+mShemeDetailForm.getEndTime();
		int putMode = mShemeDetailForm.getPutMode();
		   String modeStr;
		// Put modes 1, 2 and 3 each have a label; any other value falls back to the mode 1 label.
		if(putMode == 1)
		{
		     modeStr = "点数分配模式";
		}
		else if(putMode == 2)
		{
			modeStr = "点数上限模式";
		}
		else if(putMode == 3)
		{
			modeStr = "点数无限制模式";
		}
		else
		{
			modeStr = "点数分配模式";
		}
	
		String appoveStr;
		// Approval mode 0 shows manual approval; every other value shows automatic.
		if(mShemeDetailForm.getApproveMode() == 0)
		{
			appoveStr = "手动审批";
		}
		else
		{
			appoveStr = "自动审批";
		}
		// mDatas is cleared but detailItems is not, so a second call would add the fields twice to
		// that list.
		mDatas.clear();
		detailItems.add(new BaseData("名称",mShemeDetailForm.getPolicyName(),0,R.layout.base_text_item));
		detailItems.add(new BaseData("投放时间",time,0,R.layout.base_text_item));
		detailItems.add(new BaseData("投放方式",modeStr,0,R.layout.base_text_item));
		detailItems.add(new BaseData("类型",mShemeDetailForm.getType(),0,R.layout.base_text_item));
		detailItems.add(new BaseData("要求",mShemeDetailForm.getRequest(),0,R.layout.base_text_item));
		detailItems.add(new BaseData("是否需要审核",appoveStr,0,R.layout.base_text_item));
		String commodityStr = mShemeDetailForm.getSku();
		//将商品字段进行解析，截取出商品名称字段
		if(!TextUtils.isEmpty(commodityStr))
		{
			// Entries are separated by ';' and each keeps the text after the ',' that findCharPos
			// locates; e.g. "12,可乐;34,雪碧" yields two lines, 可乐 and 雪碧, each indented four spaces
			// and ended by a newline.
			String[] skuArray = commodityStr.split(";");
			String value = "";
			if(skuArray != null && skuArray.length > 0){
				for(int i=0;i<skuArray.length;i++)
				{
					int pos = GpsUtils.findCharPos(skuArray[i],',', 0,skuArray[i].length());
					String subStr = skuArray[i].substring(pos+1);
					value += "    ";
					value += subStr;
					value += "\n";
				}
			}
			// The item names are appended to the label text, leaving the value column empty.
			detailItems.add(new BaseData("品项\n"+value,"",0,R.layout.base_text_item));
		}
		else
		{
		     detailItems.add(new BaseData("品项","",0,R.layout.base_text_item));
		}
		// All detail rows go into mDatas as one group.
		mDatas.add(detailItems);
	}

}
