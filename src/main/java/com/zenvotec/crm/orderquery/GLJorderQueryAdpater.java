/*
 * Binds a list of OrderForm records to rows of the glj_order_queryresult_listview layout for a
 * ListView, with a row format chosen by the global order query type. getView inflates a row once
 * and caches its four TextViews in a ViewContainer stored as the view's tag, so recycled rows skip
 * the lookups. In query type 1 the second field shows the order number with a colored status
 * marker, and the last two fields show the stored money strings. In every other query type it
 * shows colored type and status markers, a month/day taken from the order time, and a total
 * computed from the commodity lines.
 */
package com.zenvotec.crm.orderquery;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class GLJorderQueryAdpater extends BaseAdapter {

	/**
	 * The caller's list, assigned without copying; getCount reads its size on every call, so it
	 * must be non-null.
	 */
	private ArrayList<OrderForm> mData;
	private Context mContext;

	public GLJorderQueryAdpater(ArrayList<OrderForm> data, Context context) {
		mData = data;
		mContext = context;
	}

	public int getCount() {
		return mData.size();
	}

	/**
	 * Returns the position itself, not the OrderForm, so a caller that needs the record must index
	 * mData.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewContainer viewContainer = null;
		View v = convertView;
		// A null convertView means there is no row to recycle: a new one is inflated and its views
		// are cached in the tag. Otherwise the cached holder is read back.
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.glj_order_queryresult_listview, null);
			viewContainer = new ViewContainer();
			TextView tv1 = (TextView) v
					.findViewById(R.id.queryresult_listview_name);
			viewContainer.setTv1(tv1);

			TextView tv2 = (TextView) v
					.findViewById(R.id.queryresult_listview_ordernum);
			viewContainer.setTv2(tv2);

			TextView tv3 = (TextView) v
					.findViewById(R.id.queryresult_listview_orderdate);
			viewContainer.setTv3(tv3);

			TextView tv4 = (TextView) v
					.findViewById(R.id.queryresult_listview_orderamount);
			viewContainer.setTv4(tv4);

			v.setTag(viewContainer);
		} else {
			viewContainer = (ViewContainer) v.getTag();
		}

		// Both markers stay empty unless a branch below sets them, and which of them is empty
		// decides the suffix format that is built.
		String type = "";
		String stat = "";
		viewContainer.tv1.setText(mData.get(position).getCustomerName());
		// Query type 1 knows status codes 1 to 3, each with its own marker and ARGB span color;
		// any other code leaves the marker empty and reuses the color of code 1.
		if (Global.G.getOrderQueryType() == 1) {
			ColorStateList colors;
			if (mData.get(position).getOrderStat() == 1) {
				stat = "未";
				colors = ColorStateList.valueOf(0xFFFF8900);
			} else if (mData.get(position).getOrderStat() == 2) {
				stat = "已";
				colors = ColorStateList.valueOf(0xFF68A617);
			} else if (mData.get(position).getOrderStat() == 3) {
				stat = "废";
				colors = ColorStateList.valueOf(0xFFBFBFBF);
			} else {
				colors = ColorStateList.valueOf(0xFFFF8900);
			}
			StringBuffer sb = new StringBuffer();
			String orderNo = mData.get(position).getOrderNo();
			sb.append(orderNo).append("(").append(stat).append(")");
			viewContainer.tv2.setText(sb);
			// The color is applied by finding the marker in the rendered text and spanning exactly
			// one character there, so each marker must be a single character.
			SpannableStringBuilder ss = new SpannableStringBuilder(
					viewContainer.tv2.getText());
			int index = viewContainer.tv2.getText().toString().indexOf(stat);
			ss.setSpan(new TextAppearanceSpan(null, 0, 0, colors, null), index,
					index + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			viewContainer.tv2.setText(ss);

			// In this mode the third and fourth fields show the stored money strings unchanged,
			// not a date or a computed sum.
			viewContainer.tv3.setText(mData.get(position).getTotalMoney());
			viewContainer.tv4.setText(mData.get(position).getActualMoney());

		} else {

			// Only order type 3 gets a type marker; status codes 1 to 4 each map to a marker, and
			// any other code leaves it empty.
			if (mData.get(position).getOrderType() == 3) {
				type = "商";
			}

			if (mData.get(position).getOrderStat() == 1) {
				stat = "未";
			} else if (mData.get(position).getOrderStat() == 2) {
				stat = "审";
			} else if (mData.get(position).getOrderStat() == 3) {
				stat = "发";
			} else if (mData.get(position).getOrderStat() == 4) {
				stat = "完";
			}

			StringBuffer sb = new StringBuffer();
			String orderNo = mData.get(position).getOrderNo();
			sb.append(orderNo);
			// With both markers the text is orderNo(type)(stat). For orderNo A12 that is
			// A12(商)(未): the type sits at index 4 and the status at index 7, which is index + 3,
			// the offset the second span uses.
			if (!(type.equals("")) && !(stat.equals(""))) {
				sb.append("(").append(type).append(")").append("(")
						.append(stat).append(")");
				viewContainer.tv2.setText(sb);
				ColorStateList colors = ColorStateList.valueOf(0xFF68A617);
				SpannableStringBuilder ss = new SpannableStringBuilder(
						viewContainer.tv2.getText());
				int index = viewContainer.tv2.getText().toString().indexOf(
						type);
				ss.setSpan(
						new TextAppearanceSpan(null, 0, 0, colors, null),
						index, index + 1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				ColorStateList colors1 = ColorStateList.valueOf(0xFFFF8900);
				ss.setSpan(new TextAppearanceSpan(null, 0, 0, colors1, null),
						index + 3, index + 4,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				viewContainer.tv2.setText(ss);
			} else if (type.equals("") && !(stat.equals(""))) {
				sb.append("(").append(stat).append(")");
				viewContainer.tv2.setText(sb);
				ColorStateList colors1 = ColorStateList.valueOf(0xFFFF8900);
				SpannableStringBuilder ss = new SpannableStringBuilder(
						viewContainer.tv2.getText());
				int index = viewContainer.tv2.getText().toString().indexOf(
						stat);
				ss.setSpan(new TextAppearanceSpan(null, 0, 0, colors1, null),
						index, index + 1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				viewContainer.tv2.setText(ss);
			} else if (!(type.equals("")) && stat.equals("")) {
				sb.append("(").append(type).append(")");
				viewContainer.tv2.setText(sb);
				ColorStateList colors1 = ColorStateList.valueOf(0xFF68A617);
				SpannableStringBuilder ss = new SpannableStringBuilder(
						viewContainer.tv2.getText());
				int index = viewContainer.tv2.getText().toString().indexOf(
						type);
				ss.setSpan(new TextAppearanceSpan(null, 0, 0, colors1, null),
						index, index + 1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				viewContainer.tv2.setText(ss);
			} else {
				viewContainer.tv2.setText(orderNo);
			}

			// The order time needs at least ten characters in a hyphen-separated year-month-day
			// form. Its first ten characters are split on hyphens, and the second and third parts
			// are shown as month/day; a shorter string throws StringIndexOutOfBoundsException.
			String data = mData.get(position).getOrderTime();
			String subdata = data.substring(0, 10);
			String[] strs = subdata.split("-");
			viewContainer.tv3.setText(strs[1] + "/" + strs[2]);

			// The total is the sum over all commodity lines of quantity times price, each
			// converted by GpsUtils and then formatted back by longToPriceStr. For example,
			// quantity 2 times a converted price of 150 adds 300, and a null or empty list leaves
			// 0.
			long sum1 = 0;
			if (mData.get(position).getCommodityInfos() != null
					&& mData.get(position).getCommodityInfos().size() > 0) {
				for (int i = 0; i < mData.get(position).getCommodityInfos()
						.size(); i++) {
					sum1 += GpsUtils.strToInt(mData.get(position)
							.getCommodityInfos().get(i).getOrderNum())
							* GpsUtils.priceStrToLong(mData.get(position)
									.getCommodityInfos().get(i).getOrderPrice());
				}
			}

			String totalStr = GpsUtils.longToPriceStr(sum1);
			viewContainer.tv4.setText(totalStr);
		}
		return v;
	}

	/**
	 * Per-row holder for the four TextViews, kept in the row's tag so that recycled rows reuse
	 * them.
	 */
	private class ViewContainer {
		public TextView tv1 = null;
		public TextView tv2 = null;
		public TextView tv3 = null;
		public TextView tv4 = null;

		public void setTv1(TextView tv1) {
			this.tv1 = tv1;
		}

		public void setTv2(TextView tv2) {
			this.tv2 = tv2;
		}

		public void setTv3(TextView tv3) {
			this.tv3 = tv3;
		}

		public void setTv4(TextView tv4) {
			this.tv4 = tv4;
		}
	}

}
