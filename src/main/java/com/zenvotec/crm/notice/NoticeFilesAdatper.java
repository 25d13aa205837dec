/*
 * Shows each InfoNotice as one row: an attachment label, the file name and the content in a text
 * view, plus a fixed unread icon. A row view is inflated only when no convertView is given. Its
 * text and image views are cached in a holder kept as the view's tag, so recycled rows skip the
 * lookups.
 */
package com.zenvotec.crm.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.R;

import java.util.ArrayList;

public class NoticeFilesAdatper extends BaseAdapter {

	private Context mContext;
	private ArrayList<InfoNotice> mData;
	public NoticeFilesAdatper(Context context, ArrayList<InfoNotice> mData) {
		super();
		this.mContext = context;
		this.mData = mData;
	}

	public int getCount() {
		return mData.size();
	}

	/**
	 * Returns the position as an Integer, not the InfoNotice at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewContainer vc;
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(mContext);
			v = vi.inflate(R.layout.common_listview_item9, null);
			vc = new ViewContainer();
			TextView tv = (TextView) v.findViewById(R.id.text);
			vc.setTv1(tv);
			ImageView iv = (ImageView) v.findViewById(R.id.image);
			vc.setIv(iv);
			v.setTag(vc);
		} else {
			vc = (ViewContainer) v.getTag();
		}
		// Text and icon are set on every call, so a recycled row never keeps another entry's
		// content.
		String title = mData.get(position).getFileName();
		vc.tv1.setText("附件：" + title+"  "+ mData.get(position).getContent());
		vc.iv.setImageResource(R.drawable.unread_memo);
		vc.iv.setVisibility(View.VISIBLE);
		return v;
	}

	private class ViewContainer {
		public TextView tv1;
		public ImageView iv; //一个文本,一个图像
		public TextView getTv1() {
			return tv1;
		}
		public void setTv1(TextView tv1) {
			this.tv1 = tv1;
		}
		public ImageView getIv() {
			return iv;
		}
		public void setIv(ImageView iv) {
			this.iv = iv;
		}
	}
}
