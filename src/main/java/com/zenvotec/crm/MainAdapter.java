/*
 * Renders each home-grid item map as an icon, a name and an optional count badge. Column values
 * are read by position in the column-name array. mIsSuc controls whether names needing basic info
 * are grayed. MainActivity flips it through setIsSuc and then calls notifyDataSetChanged. The item
 * list is held by reference, so changes made to the maps by the caller appear on the next redraw.
 */
package com.zenvotec.crm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.framework.preferences.PrefsSys;

import java.util.List;
import java.util.Map;

/**
 * 主界面功能格子的适配器。每项的列依次为：图标资源号（十进制文本）、名称、界面类名、权限代码。
 * 基础信息未下载成功（isSuc为false）时，需要基础信息的功能名称显示为灰色。
 */
public class MainAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, String>> mItems;
	private String[] mColumnNames;
	/**
	 * Selects between the new-style row layout and the old one when a row is inflated.
	 */
	private boolean mIsNewStyle;
	private boolean mIsSuc;

	public MainAdapter(Context context, List<Map<String, String>> items,
			String[] columnNames, boolean isNewStyle, boolean isSuc) {
		mContext = context;
		mItems = items;
		mColumnNames = columnNames;
		mIsNewStyle = isNewStyle;
		mIsSuc = isSuc;
	}

	/**
	 * 旧样式格子，功能均可直接进入
	 */
	public MainAdapter(Context context, List<Map<String, String>> items,
			String[] columnNames, String[] rightStrs) {
		// Passing isSuc true means rows from this constructor are never drawn gray.
		this(context, items, columnNames, false, true);
	}

	/**
	 * Takes effect only after the caller triggers a redraw, for example with notifyDataSetChanged.
	 */
	public void setIsSuc(boolean isSuc) {
		mIsSuc = isSuc;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the ID, so IDs are not stable if the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated once and reused. The holder stored in the tag saves the findViewById
		// lookups when a recycled view comes back.
		if (convertView == null) {
			holder = new ViewHolder();
			int layout = mIsNewStyle ? R.layout.main_newstyle_activity_listviw_item : R.layout.main_activity_listview_item;
			convertView = LayoutInflater.from(mContext).inflate(layout, null);
			holder.iconIv = (ImageView) convertView.findViewById(R.id.image_icon);
			holder.nameTv = (TextView) convertView.findViewById(R.id.text_name);
			holder.msgTv = (TextView) convertView.findViewById(R.id.text_msg_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> item = mItems.get(position);
		String rightcode = item.get(mColumnNames[3]);
		// Column 0 must be decimal integer text. A non-numeric or missing value makes parseInt
		// throw.
		holder.iconIv.setImageResource(Integer.parseInt(item.get(mColumnNames[0])));
		holder.nameTv.setText(item.get(mColumnNames[1]));

		//未读公告、待审批、越界提醒的条数
		int num = 0;
		if (rightcode.equals("M_XXGG")) {
			num = PrefsSys.getUnreadNoticeNum();
		} else if (rightcode.equals("M_KQSP")) {
			num = PrefsSys.getOldNeedApproveNum();
		} else if (rightcode.equals("M_YJTX")) {
			num = PrefsSys.getOverBoundNum();
		}
		// Only a positive count shows the badge, so 0 or a negative stored count hides it. For
		// example, 3 unread notices show "3". The else branch also hides a badge left on a
		// recycled view.
		if (num > 0) {
			holder.msgTv.setVisibility(View.VISIBLE);
			holder.msgTv.setText(String.valueOf(num));
		} else {
			holder.msgTv.setVisibility(View.GONE);
		}

		//需要基础信息的功能，同步完成前显示为灰色
		if ((Constant.isNeedWaitBasicInfo(rightcode) || Constant.isVisitRightStr(rightcode)) && !mIsSuc) {
			holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.gray));
		} else {
			// The color is set in both branches because a recycled row may still carry gray from
			// an earlier item.
			holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.text_color_new));
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView iconIv;
		private TextView nameTv;
		private TextView msgTv;
	}
}
