/*
 * Shows one group of the user's function rights as an icon grid and opens the matching screen when
 * a cell is tapped. In onCreate, getRight parses the rights JSON stored in PrefsSys, keeps the
 * entries whose group matches mGroupName, and turns each code into a display entry through
 * getRightInfo and Constant.CRM_RIGHT_ARRAY. setGroupName must therefore run before onCreate for
 * that filter to use the intended group. MainIconAdapter draws each cell with an optional badge
 * count and greys out entries that wait for basic info until resetIconImage sets mIsSuc. The click
 * listener checks the download state held by MainViewManage before it launches the activity class
 * named by the entry.
 */
package com.zenvotec.crm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.CrmRightInfo;
import com.zenvotec.crm.declaresign.DnOverBoundQuery;
import com.zenvotec.crm.memomanage.MemoDB;
import com.zenvotec.crm.shopmemo.ShopMemoDB;
import com.zenvotec.crm.tools.ToolsActivity;
import com.zenvotec.crm.views.CommonTitleView;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.visit.VisitSchemeDB;
import com.zenvotec.crm.visit.VisitSchemeInfo;
import com.zenvotec.crm.visit.VisitedShopDB;
import com.zenvotec.crm.visit.definescheme.FormSchemeDB;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MainFragment extends Fragment {
	private CommonTitleView mCtv;
	private View  mContentView;
	private GridView mIconGv;
	private MainIconAdapter mIconAdapter;
	/**
	 * Backs both the adapter and the click listener, so a grid position is always an index into
	 * this list.
	 */
	private ArrayList<CrmRightInfo> mRightInfos = new ArrayList<CrmRightInfo>();
	private MainViewManage mMainViewManage;
	/**
	 * Stays false until resetIconImage runs. While false, visit entries show no badge, and the
	 * names of visit entries and of entries that need basic info are drawn grey.
	 */
	private boolean mIsSuc = false;
	
	private String mGroupName = "";
	/**
	 * When true, getRight also keeps rights whose groupName is empty, besides those of mGroupName.
	 */
	private boolean mIsSecondTab = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The content view is inflated once per fragment instance and reused whenever the view is
		// recreated, so initView also runs only once.
		if (mContentView == null) {
	        mContentView = inflater.inflate(R.layout.main_fragment_layout, container, false);
	        initView();
		}

		// A reused view may still hang under its previous container. It is detached so the
		// fragment manager can add it again, because Android throws IllegalStateException for a
		// child that already has a parent.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        
		return mContentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mMainViewManage = MainTabActivity.getMainViewManage();
		// On restore, the saved title, flag and list replace the values built in onCreate.
		if (null != savedInstanceState) {
			mGroupName = savedInstanceState.getString("mGroupName");
			mCtv.setTitle(mGroupName);
			mIsSecondTab = savedInstanceState.getBoolean("mIsSecondTab");
			mRightInfos = (ArrayList<CrmRightInfo>) savedInstanceState.getSerializable("mRightInfos");
		
			// The adapter reads the mRightInfos field on every call, so swapping the reference and
			// notifying is enough to redraw with the restored list.
			mIconAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only getRight and onSaveInstanceState read these values, so calling this after onCreate
	 * changes the title source but not the entries already in the grid.
	 */
	public void setGroupName(String groupName, boolean bSecondFragment) {
		mGroupName = groupName;
		mIsSecondTab = bSecondFragment;
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		mCtv = (CommonTitleView) mContentView.findViewById(R.id.view_commontitle);
		mCtv.setTitle(mGroupName);
		// INVISIBLE rather than GONE keeps the button's space in the layout, so the title keeps
		// its position.
		mCtv.getLeftButton().setVisibility(View.INVISIBLE);
		mCtv.setRightButton(getResources().getString(R.string.more),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), ToolsActivity.class);
						startActivity(intent);
					}
				});
		mIconAdapter = new MainIconAdapter();
		mIconGv = (GridView) mContentView.findViewById(R.id.function_gv);
		mIconGv.setAdapter(mIconAdapter);
		mIconGv.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		getRight();
	}
	//获取本分组的功能权限
	private void getRight() {
		// Cleared first so a repeated call does not append duplicates.
		mRightInfos.clear();
		JSONArray rightArray = new JSONArray();
		try {
			// If the stored string is not a valid JSON array, the exception is logged and
			// rightArray stays empty, so the length check below returns and leaves the grid empty.
			rightArray = new JSONArray(PrefsSys.getRight());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if ((null == rightArray) || (0 == rightArray.length())) {
			return;
		}
		for (int i = 0; i < rightArray.length(); i++) {
			String code = "";
			String groupName = "";
			String name = "";
			// optString gives "" for a missing key. If an element is not an object, getJSONObject
			// throws and the remaining fields stay "", so an empty group then matches only in the
			// second tab.
			try {
				code = rightArray.getJSONObject(i).optString("code");
				groupName = rightArray.getJSONObject(i).optString("groupName");
				name = rightArray.getJSONObject(i).optString("tag");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			CrmRightInfo info = null;
			// Example: with mGroupName "Visit" and entries grouped "Visit" and "", the first tab
			// keeps only the "Visit" entry, while the second tab keeps both.
			if (mIsSecondTab) {
				if (groupName.equals(mGroupName) || groupName.equals("")) {
					info = getRightInfo(code, name);
				}
			} else {
				if (groupName.equals(mGroupName)) {
					info = getRightInfo(code, name);
				}
			}
			if (info != null) {
				mRightInfos.add(info);
			}
		}
	}
	
	/**
	 * Visit codes use their own template and fall back to the M_D_MDBF template, and every
	 * self-defined form code shares the M_F_ZDYBD template. The new entry keeps the original code,
	 * so clicks and badges work on the server code. A non-empty tag replaces the template name.
	 * Returns null when no template exists, and getRight then drops the code.
	 */
	private CrmRightInfo getRightInfo(String right, String name) {
		CrmRightInfo crmRight = null; 
		
		CrmRightInfo tempRightInfo;
		if (Constant.isVisitRightStr(right)) {
			tempRightInfo = getRightInfobyStr(right);
			if (null == tempRightInfo) { //未知的拜访权限按门店拜访处理
				tempRightInfo = getRightInfobyStr("M_D_MDBF");
			}
		}  else if (Constant.isSelfDefineRightStr(right)) {
			tempRightInfo = getRightInfobyStr("M_F_ZDYBD"); 
		} else {
			tempRightInfo = getRightInfobyStr(right);
		}
		
		if (null != tempRightInfo) {
			crmRight = new CrmRightInfo(right, 
					TextUtils.isEmpty(name) ? tempRightInfo.getName() : name, 
					tempRightInfo.getImage1(), tempRightInfo.getImage2(), 
					tempRightInfo.getPacketName());
		}
		
		return crmRight;
	}

	/**
	 * Linear scan of the static table. The first entry whose function string equals the code wins,
	 * and null means no match.
	 */
	private CrmRightInfo getRightInfobyStr(String right) {
		CrmRightInfo crmRight;
		int rightLen = Constant.CRM_RIGHT_ARRAY.length; 
		for (int i = 0; i < rightLen; i++) {
			crmRight = Constant.CRM_RIGHT_ARRAY[i];
			if (crmRight.getFunctionStr().equals(right)) {
				return crmRight;
			}
		}
		
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Icons are refreshed on every resume once the basic-info parse has been flagged as
		// finished, which also ends the grey state.
		if (PrefsSys.getIsBaseInfoParserFinish()) {
			resetIconImage();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// After destroy these fields are null. resetIconImage checks for that and returns, so a
		// late call does nothing.
		mContentView = null;
		mRightInfos = null;
		mIconAdapter = null;
		mIconGv = null;
		mIsSuc = false;
	}
	
	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("mGroupName", mGroupName);
		outState.putBoolean("mIsSecondTab", mIsSecondTab);
		// The list is saved as a Serializable and read back in onActivityCreated.
		outState.putSerializable("mRightInfos", mRightInfos);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CrmRightInfo rightInfo = mRightInfos.get(position);
			String rightCode = rightInfo.getFunctionStr();
			String rightName = rightInfo.getName();
			//需要基础信息的功能要等基础信息下载完成
			if (Constant.isNeedWaitBasicInfo(rightCode)) {
				int ackType = mMainViewManage.getAckType();
				if ((ackType==0) || (ackType==4)) {
					Toast.makeText(getActivity(), R.string.mainactivity_downloading_baseinfo, Toast.LENGTH_SHORT).show();
					return;
				} else if (ackType!=1) {
					mMainViewManage.openReQueryDialog();
					return;
				}
			}
			
			// Visit and self-defined form codes need their scheme in the local database. Without
			// it, a warning is shown and nothing is launched.
			if (Constant.isVisitRightStr(rightCode) &&
					(VisitSchemeDB.getInstance().getSelfVisitModuleData(rightCode) == null)) {
				WarningView warning = new WarningView();
				warning.toast(getActivity(), R.string.mainactivity_unable_visit);
			} else if (Constant.isSelfDefineRightStr(rightCode) && 
					FormSchemeDB.getInstance().getDefineSchemeDataByRightCode(rightCode) == null) {
				WarningView warning = new WarningView();
				warning.toast(getActivity(),R.string.mainactivity_unable_formscheme); 
			} else {
				Class<?> clz=null;
				// For these two codes on the GUANGMING build, a tap does nothing until the user
				// has signed in.
				if ((rightCode.equals("M_D_JGBF")
						|| rightCode.equals("M_D_KAXC"))
						&& Config.getEnID()==Config.EnID.GUANGMING
						&& !mMainViewManage.isSignIn()) {
					return;
				}

				try {
					// The packet name must be a fully qualified activity class name. If the class
					// is not found, the error is logged, clz stays null and the tap is ignored.
					clz = Class.forName(rightInfo.getPacketName());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				if (null!=clz) {
					Intent intent = new Intent(getActivity(), clz);
					intent.putExtra("RightCode", rightCode);
					intent.putExtra("Title", rightName);
					ArrayList<DnOverBoundQuery> overBoundQueryInfos = mMainViewManage.getOverBound();
					if (rightCode.equals("M_YJTX")) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("OverBoundInfos", overBoundQueryInfos);
						intent.putExtras(bundle);
						// For M_YJTX the stored count is reset to 0, so the badge is hidden the
						// next time the cell is drawn.
						PrefsSys.setOverBoundNum(0);
					}
					startActivity(intent);
					if ((overBoundQueryInfos != null) && rightCode.equals("M_YJTX")) {
						// The list held by MainViewManage is emptied after the launch, so it
						// starts empty for the next tap.
						overBoundQueryInfos.clear();
					}
				}
			}
		}
	};

	/**
	 * getItem and getItemId return placeholders. Every reader takes data straight from mRightInfos
	 * by position.
	 */
	private class MainIconAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mRightInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CrmRightInfo item = mRightInfos.get(position);
			String rightcode = item.getFunctionStr();

			ViewHolder holder = null;
			// ViewHolder caching: a new row is inflated only when no recycled view is given, and a
			// recycled view returns its holder through its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity())
						.inflate(R.layout.main_activity_listview_item, null);
				holder.iconIv = (ImageView) convertView
						.findViewById(R.id.image_icon);
				holder.nameTv = (TextView) convertView
						.findViewById(R.id.text_name);
				holder.msgTv = (TextView) convertView
						.findViewById(R.id.text_msg_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every branch below sets the badge visibility, because a recycled view may still show
			// another entry's badge.
			holder.iconIv.setImageResource(item.getImage1());
			holder.nameTv.setText(item.getName());
			if (rightcode.equals("M_XXGG")) {
				int noticeNum = PrefsSys.getUnreadNoticeNum();
				if (noticeNum > 0) {
					holder.msgTv.setVisibility(View.VISIBLE);
					holder.msgTv.setText(String.valueOf(noticeNum));
				} else {
					holder.msgTv.setVisibility(View.GONE);
				}
			} else if (rightcode.equals("M_BWGL")) {
				int memoNum = 0;
				// On the GUANGMING build the badge counts all memos in the local database. Other
				// builds use the stored unread count.
				if (Config.getEnID() == Config.EnID.GUANGMING) {
					memoNum = MemoDB.getInstance().getAllMemoCount();
				}
				else {
					memoNum = PrefsSys.getUnreadMemoNum();
				}
				if (memoNum > 0) {
					holder.msgTv.setVisibility(View.VISIBLE);
					holder.msgTv.setText(String.valueOf(memoNum));
				} else {
					holder.msgTv.setVisibility(View.GONE);
				}
			} else if (Constant.isVisitRightStr(rightcode)) {
				VisitSchemeInfo  mVisitSchemeInfo;
				mVisitSchemeInfo = VisitSchemeDB.getInstance().getSelfVisitModuleData(rightcode);
				if (null == mVisitSchemeInfo) {
					// A default scheme is substituted when none is stored, so the route check
					// below does not dereference null.
					mVisitSchemeInfo = new VisitSchemeInfo();
				}
				
				//判断该模块是否为路线拜访
				if (0 == mVisitSchemeInfo.getIsRouteVisit()) {
					 holder.msgTv.setVisibility(View.GONE);
				} else {
					int[] numarray = VisitedShopDB.getInstance().getTodayVisitNum();
					// Example: with numarray[2]=2, numarray[3]=10 and numarray[4]=3, num is
					// 10-(3+2)=5, and the badge shows 5, but only once mIsSuc is true.
					int num = numarray[3]-(numarray[4]+numarray[2]);
					if((num > 0) && mIsSuc) {
						holder.msgTv.setVisibility(View.VISIBLE);
						holder.msgTv.setText(String.valueOf(num));
					} else {
						holder.msgTv.setVisibility(View.GONE);
					}	
				}
			} else if (rightcode.equals("M_KQSP")) {
				int approveNum = PrefsSys.getOldNeedApproveNum();
				if (approveNum > 0) {
					holder.msgTv.setVisibility(View.VISIBLE);
					holder.msgTv.setText(String.valueOf(approveNum));
				} else {
					holder.msgTv.setVisibility(View.GONE);
				}
			} else if (rightcode.equals("M_MDBW")) {
				int memoNum = ShopMemoDB.getInstance().getShopMemoList().size();
				if (memoNum > 0) {
					holder.msgTv.setVisibility(View.VISIBLE);
					holder.msgTv.setText(String.valueOf(memoNum));
				} else {
					holder.msgTv.setVisibility(View.GONE);
				}
			} else if (rightcode.equals("M_YJTX")) {
				int overBoundNum = PrefsSys.getOverBoundNum();
				if (overBoundNum > 0) {
					holder.msgTv.setVisibility(View.VISIBLE);
					holder.msgTv.setText(String.valueOf(overBoundNum));
				} else {
					holder.msgTv.setVisibility(View.GONE);
				}
			} else {
				holder.msgTv.setVisibility(View.GONE);
			}
			
			//保持同步完才能进入
			boolean bNeedWaitBasicinfo =  Constant.isNeedWaitBasicInfo(rightcode);   
			// Entries that wait for basic info, and visit entries, stay grey until resetIconImage
			// has set mIsSuc.
			if ((bNeedWaitBasicinfo||Constant.isVisitRightStr(rightcode)) && !mIsSuc) {
				holder.nameTv.setTextColor(getResources().getColor(R.color.gray));
			} else {
				holder.nameTv.setTextColor(getResources().getColor(R.color.text_color_new));
			}

			return convertView;
		}
		
		private class ViewHolder {
			private ImageView iconIv;
			private TextView nameTv;
			private TextView msgTv;
		}
	}
	


	/**
	 * Sets mIsSuc before the loop so the following redraw also clears the grey names and shows
	 * route badges. Each code is mapped to its final icon. Visit and self-defined codes change
	 * their icon only when their scheme exists locally, and codes not listed keep their template
	 * image.
	 */
	public void resetIconImage() {
		if ((null==mRightInfos) || (null==mIconAdapter) ){
			return;
		}
		
		mIsSuc = true;
		for (int i = 0; i < mRightInfos.size(); i++) {
			CrmRightInfo item = mRightInfos.get(i);
			String rightStr = item.getFunctionStr();
			if (rightStr.equals("M_D_XZMD")) {
				item.setImage1(R.drawable.imageview_mainactivity_addnewshop);
				continue;
			}
			if (rightStr.equals("M_D_MDGL")) {
				item.setImage1(R.drawable.imageview_mainactivity_datamaintain);
				continue;
			}
			if (Constant.isVisitRightStr(rightStr)) {
				VisitSchemeInfo visitInfo = null;
				visitInfo = VisitSchemeDB.getInstance().getSelfVisitModuleData(rightStr);
				
				if (null != visitInfo) {
					item.setImage1(R.drawable.imageview_mainactivity_shopvisit);
				}
				continue;
			}
			if (Constant.isSelfDefineRightStr(rightStr)) {
				if (FormSchemeDB.getInstance().getDefineSchemeDataByRightCode(rightStr) != null) {
					item.setImage1(R.drawable.imageview_mainactivity_shopvisit);
				}
				continue;
			}
			
			if (rightStr.equals("M_DDGL")) {
				item.setImage1(R.drawable.imageview_mainactivity_ordermanage);
				continue;
			}
			if (rightStr.equals("M_XLGL")) {
				item.setImage1(R.drawable.imageview_mainactivity_linemanage);
				continue;
			}
			
			if (rightStr.equals("M_CX_SKCX")) {
				item.setImage1(R.drawable.imageview_mainactivity_receiptquery);
				continue;
			}
			if (rightStr.equals("M_QJSB")) {
				item.setImage1(R.drawable.imageview_mainactivity_leavedeclare);
				continue;
			}
			if (rightStr.equals("M_SYSB")) {
				item.setImage1(R.drawable.imageview_mainactivity_affairdeclare);
				continue;
			}
			if (rightStr.equals("M_KQSP")) {
				item.setImage1(R.drawable.imageview_mainactivity_signapprove);
				continue;
			}
			if (rightStr.equals("M_YYSBF")) {
				item.setImage1(R.drawable.imageview_mainactivity_shopvisit);
				continue;
			}
			if (rightStr.equals("M_XLJH")) {
				item.setImage1(R.drawable.imageview_mainactivity_linemanage);
				continue;
			}
			if (rightStr.equals("M_HDGL")) {
				item.setImage1(R.drawable.imageview_mainactivity_remindermanage);
				continue;
			}
			if (rightStr.equals("M_GM_SBWX")) {
				item.setImage1(R.drawable.imageview_mainactivity_datamaintain);
				continue;
			}
			if (rightStr.equals("M_GM_THHCX")) {
				item.setImage1(R.drawable.imageview_mainactivity_receiptquery);
				continue;
			}
			if (rightStr.equals("M_D_FXBF")) {
				item.setImage1(R.drawable.imageview_mainactivity_shopvisit);
				continue;
			}
			if (rightStr.equals("M_ZHJL")) {
				item.setImage1(R.drawable.imageview_mainactivity_realreport);
				continue;
			}
			if (rightStr.equals("M_RCTA")) {
				item.setImage1(R.drawable.imageview_mainactivity_realreport);
				continue;
			}
			if (rightStr.equals("M_HDFA")) {
				item.setImage1(R.drawable.imageview_mainactivity_policy);
				continue;
			}
			if (rightStr.equals("M_HDXC")) {
				item.setImage1(R.drawable.imageview_mainactivity_policycheck);
				continue;
			}
			if (rightStr.equals("M_XCJH")) {
				item.setImage1(R.drawable.imageview_mainactivity_inspectcheck);
				continue;
			}
		}
		// One notify at the end redraws all cells with the new images and the new mIsSuc state.
		mIconAdapter.notifyDataSetChanged();
	}

}
