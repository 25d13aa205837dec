/*
 * A compound view for choosing a commodity in three linked steps: a sort spinner filled from
 * CommoditySortDB, a name label whose click goes to the listener, and a scale spinner whose
 * entries pair by position with commodity ids. init stores the starting commodity id and the
 * listener, loads the sort list, then loads the name and scales for that commodity (or the first
 * commodity of the selected sort), and finally binds the adapters. Choosing a sort clears the
 * commodity id and reloads the name and scales. Choosing a scale resolves mCommodityId and
 * notifies the listener only when it differs from the last reported id. Callers push a new
 * commodity with refreshView or refreshNameAndScaleView and read the result with getSortId and
 * getCommodityId.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.basicinfo.CommoditySortDB;
import com.zenvotec.crm.basicinfo.FormCommodity;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

/**
 * 三级商品信息二级联动基类
 */
public class CommonThreeLevelCommodityChooseView extends LinearLayout {
	RelativeLayout mSortView;
	Spinner mSortSpinner;
	RelativeLayout mNameView;
	TextView mNameTextView;
	RelativeLayout mScaleView;
	Spinner mScaleSpinner;

	private int mSortSelIndex;
	private int mScaleSelIndex;
	private int mCommodityId;// 商品ID
	/**
	 * Last commodity id reported to the listener; it starts at 0, so resolving to id 0 first never
	 * triggers a notification.
	 */
	private int mLastCommodityId;// 上次选择商品ID
	private ArrayAdapter<String> mSortAdapter;
	/**
	 * Parallel with mSortNameList: entry i is the id of the sort shown at spinner position i.
	 */
	private ArrayList<Integer> mSortIdList = new ArrayList<Integer>();
	private ArrayList<String> mSortNameList = new ArrayList<String>();
	private ArrayAdapter<String> mScaleAdapter;
	/**
	 * Parallel with mScaleNameList: entry i is the commodity id for scale i; initCommodityData
	 * replaces this list object rather than filling it.
	 */
	private ArrayList<Integer> mCommodityIdList = new ArrayList<Integer>();// 商品名称对应的id数组
	private ArrayList<String> mScaleNameList = new ArrayList<String>();
	private CommonThreeLevelCommodityChooseViewListeners mListeners;
	private String mNameStr = "";

	public CommonThreeLevelCommodityChooseView(Context context) {
		super(context);
		findViews();
		setListener();
	}

	public CommonThreeLevelCommodityChooseView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		findViews();
		setListener();
	}

	public void init(Context context, int commodityId,
			CommonThreeLevelCommodityChooseViewListeners listeners) {
		mCommodityId = commodityId;
		mListeners = listeners;
		initData();
		setViews();
	}

	private void initData() {
		// Sort index first, because with no commodity id initCommodityData reads mSortSelIndex to
		// pick the sort's first commodity.
		mSortSelIndex = initSortData();
		mScaleSelIndex = initCommodityData();
	}

	/**
	 * 初始化大分类数据
	 * 
	 * @return index
	 */
	private int initSortData() {
		mSortIdList.clear();
		mSortNameList.clear();
		// The DB call fills both lists in place, so the adapter built on mSortNameList keeps the
		// same list object.
		CommoditySortDB.getInstance().getFirstBrand(mSortIdList, mSortNameList);
		if (mSortIdList == null || mSortIdList.size() == 0)
			return 0;

		return initSortSelIndex(mCommodityId);
	}

	/**
	 * 获取大分类索引
	 * 
	 * @param commodityId
	 * @return
	 */
	private int initSortSelIndex(int commodityId) {
		int index = 0;
		// Callers pass mCommodityId, so the guard and the lookup see the same id; id 0 or an
		// unknown id selects sort 0.
		mSortSelIndex = 0;
		if (mCommodityId > 0) {
			FormCommodity form = CommodityDB.getInstance()
					.getCommodityDatailInfo(commodityId);
			if (form != null) {
				int sortId = form.getSId();
				// The last matching position wins; with no match the index stays 0.
				for (int i = 0; i < mSortIdList.size(); i++) {
					if (sortId == mSortIdList.get(i)) {
						index = i;
					}
				}
			}
		}
		return index;
	}

	/**
	 * 初始化商品名称，规格数据
	 * 
	 * @return
	 */
	private int initCommodityData() {
		int index = 0;
		FormCommodity form;
		ArrayList<Integer> scaleIdList = new ArrayList<Integer>();
		mNameStr = "";
		mCommodityIdList.clear();
		mScaleNameList.clear();
		scaleIdList.clear();
		if (mSortIdList == null || mSortIdList.size() == 0) {
			return 0;
		}

		// A known id is used directly; otherwise the first commodity of the selected sort is used,
		// falling back to id 0 when that sort lists none.
		if (mCommodityId > 0) {
			form = CommodityDB.getInstance().getCommodityDatailInfo(mCommodityId);
		} else {
			CommodityDB.ScaleNamecommodityCodeObj obj = CommodityDB.getInstance().getCommodityNameAndCommodityIdbySortId(mSortIdList.get(mSortSelIndex));
			int commodityId = 0;
			if (obj.commodityIdArray != null && obj.commodityIdArray.length > 0) {
				commodityId = obj.commodityIdArray[0];
			}
			form = CommodityDB.getInstance().getCommodityDatailInfo(commodityId);
		}
		if (form != null) {
			// After a sort change this becomes the id of that sort's first commodity.
			mCommodityId = form.getId();
			mNameStr = form.getName() == null ? "" : form.getName();
			String scaleStr = form.getScaleName();
			// Every commodity sharing this name becomes one scale entry; scaleSpinnerItemSelected
			// reads the id at the chosen scale's position.
			int tempIdList[] = CommodityDB.getInstance()
					.getCommodityIdByName(mNameStr == null ? "" : mNameStr);
			mCommodityIdList = GpsUtils.getArrayListByIntegerArray(tempIdList);
			// Filled in place so mScaleAdapter, which holds this list, shows the new scales after
			// notifyDataSetChanged.
			CommodityDB.getInstance().getScales(mNameStr, mScaleNameList);
			for (int i = 0; i < mScaleNameList.size(); i++) {
				if (scaleStr != null && scaleStr.equals(mScaleNameList.get(i))) {
					index = i;
				}
			}
		}
		return index;
	}

	private void findViews() {
		// Inflating with this view as root attaches the layout's children directly inside this
		// LinearLayout.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.common_three_level_commodity_choose_view, this);
		mSortView = (RelativeLayout) v.findViewById(R.id.sort_view);
		mSortSpinner = (Spinner) v.findViewById(R.id.sort_spinner);
		mNameView = (RelativeLayout) v.findViewById(R.id.name_view);
		mNameTextView = (TextView) v.findViewById(R.id.choose_name_textview);
		mScaleView = (RelativeLayout) v.findViewById(R.id.scale_view);
		mScaleSpinner = (Spinner) v.findViewById(R.id.scale_spinner);
	}

	/**
	 * 初始化系界面
	 */
	private void setViews() {
		setSortView();
		setNameView();
		setScaleView();
	}

	/**
	 * 初始化大分类界面
	 */
	private void setSortView() {
		mSortAdapter = new ArrayAdapter<String>(getContext(),
				R.layout.common_left_spinner, mSortNameList);
		mSortAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSortSpinner.setAdapter(mSortAdapter);
		mSortSpinner.setPrompt("请选择大类");
		mSortSpinner.setSelection(mSortSelIndex);
	}

	/**
	 * 商品名称界面
	 */
	private void setNameView() {
		mNameTextView.setText(mNameStr);
	}

	/**
	 * 商品规格界面
	 */
	private void setScaleView() {
		mScaleAdapter = new ArrayAdapter<String>(getContext(), R.layout.common_left_spinner, mScaleNameList);
		mScaleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mScaleSpinner.setAdapter(mScaleAdapter);
		mScaleSpinner.setPrompt("请选择规格");
		mScaleSpinner.setSelection(mScaleSelIndex);
	}

	/**
	 * 监听
	 */
	private void setListener() {
		mSortSpinner.setOnItemSelectedListener(onItemSelectedListener);
		mNameView.setOnClickListener(onClickListener);
		mScaleSpinner.setOnItemSelectedListener(onItemSelectedListener);
	}

	/**
	 * One listener serves both spinners and tells them apart by view id.
	 */
	private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			switch (adapterView.getId()) {
			case R.id.sort_spinner:
				// Reselecting the current position, such as the callback after setSelection with
				// an unchanged index, does not clear the chosen commodity.
				if (mSortSelIndex != position) {
					mSortSelIndex = position;
					// A zero id makes initCommodityData take the first commodity of the newly
					// selected sort.
					mCommodityId = 0;
					refreshCommodityView();
				}
				break;
			case R.id.scale_spinner:
				scaleSpinnerItemSelected(position);
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};

	private void refreshCommodityView() {
		int index;
		index = initCommodityData(); // 更新商品名称信息
		mNameTextView.setText(mNameStr);
		mScaleAdapter.notifyDataSetChanged();
		// A Spinner does not fire onItemSelected when set to its current position, so that case is
		// handled directly to update the id.
		if (mScaleSelIndex == index) {
			scaleSpinnerItemSelected(index);
		} else {
			mScaleSpinner.setSelection(index);
		}
	}

	private void scaleSpinnerItemSelected(int position) {
		mScaleSelIndex = position;
		// With no scale ids the commodity becomes 0.
		if (mCommodityIdList.size() <= 0)
			mCommodityId = 0;
		else
			mCommodityId = mCommodityIdList.get(position);

		// The listener hears only real changes; reselecting a scale with the same id makes no
		// callback.
		if (mLastCommodityId != mCommodityId) {
			mLastCommodityId = mCommodityId;
			if (mListeners != null) {
				mListeners.NotifyCommodityHasChanged();
			}
		}
	}

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mListeners != null) {
				mListeners.selCommodityName();
			}
		}
	};

	/**
	 * 刷新视图
	 * 
	 * @param commodityId
	 */
	public void refreshView(int commodityId) {
		// Pushing the id already shown is a no-op.
		if (mCommodityId == commodityId)
			return;
		mCommodityId = commodityId;
		// 更新大分类信息
		int lastSortSel = mSortSelIndex;
		int sortSel = initSortSelIndex(mCommodityId);
		mSortSelIndex = sortSel;
		// The spinner moves only when the sort changes; its callback then sees mSortSelIndex
		// already equal to the position and leaves the commodity alone.
		if (lastSortSel != sortSel) {
			mSortSpinner.setSelection(mSortSelIndex);
		}

		refreshCommodityView();
	}

	/**
	 * 刷新商品名称、规格界面
	 * 
	 * @param commodityId
	 * @param commodityName
	 * @param scaleIndex
	 * @param scaleNames
	 * @param scaleIdList
	 */
	public void refreshNameAndScaleView(int commodityId, String commodityName,
			int scaleIndex, String[] scaleNames, int[] scaleIdList) {
		// Returns without changes when there are no sorts, the id is unchanged, or both arrays are
		// empty.
		if ((mSortIdList == null || mSortIdList.size() == 0)
				|| (mCommodityId == commodityId)
				|| ((scaleNames == null || scaleNames.length == 0) && (scaleIdList == null || scaleIdList.length == 0)))
			return;
		mCommodityId = commodityId;
		mNameStr = commodityName;
		mCommodityIdList.clear();
		mScaleNameList.clear();
		// The arrays are read pairwise by scaleNames' length, so scaleIdList needs at least that
		// many entries.
		int listSize = scaleNames.length;
		for (int i = 0; i < listSize; ++i) {
			mCommodityIdList.add(scaleIdList[i]);
			mScaleNameList.add(scaleNames[i]);
		}
		mNameTextView.setText(mNameStr);
		mScaleAdapter.notifyDataSetChanged();
		// Same handling as in refreshCommodityView, so the id and the notification follow
		// scaleIndex either way.
		if (mScaleSelIndex == scaleIndex) {
			scaleSpinnerItemSelected(scaleIndex);
		} else {
			mScaleSpinner.setSelection(scaleIndex);
		}
	}

	/**
	 * 监听接口
	 * 
	 */
	public interface CommonThreeLevelCommodityChooseViewListeners {
		public void NotifyCommodityHasChanged();

		public void selCommodityName();
	}

	public int getSortId() {
		// The id of the selected sort, or 0 when no sorts were loaded.
		if (mSortIdList != null && mSortIdList.size() != 0)
			return mSortIdList.get(mSortSelIndex);
		return 0;
	}

	/**
	 * 0 when no commodity has been resolved.
	 */
	public int getCommodityId() {
		return mCommodityId;
	}
}
