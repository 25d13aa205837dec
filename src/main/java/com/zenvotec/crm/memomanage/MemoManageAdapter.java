/*
 * Binds each MemoManageInfo in a shared list to a row that shows the memo text, a "start ~ end"
 * range and a read or unread image. Rows are recycled, with ViewContainer cached in each view's
 * tag, so child views are looked up only when a row is first inflated.
 */
package com.zenvotec.crm.memomanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.R;

import java.util.ArrayList;

/**备忘信息列表适配器
 */
public class MemoManageAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied. MemoManageActivity refills it and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<MemoManageInfo> mData;//备忘信息列表数据集
	private Context mContext;

	public MemoManageAdapter(ArrayList<MemoManageInfo> data, Context context) {
		mData = data;
		mContext = context;
	}
	
	@Override
	public int getCount() {
		
		return mData.size();
	}

	@Override
	public Object getItem(int index) {
		
		// Returns the position itself, not the memo. Callers look memos up in their own list by
		// position.
		return index;
	}

	@Override
	public long getItemId(int index) {
		
		// The id handed to click callbacks is therefore the position, not the database _id.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		
        View v = convertView;
        ViewContainer vc;
        // A recycled row already carries its ViewContainer in its tag, so findViewById runs only
        // on inflation.
        if (v == null) {        	       
            LayoutInflater inflater = LayoutInflater.from(mContext);
            v = inflater.inflate(R.layout.memo_manage_listview_item, null);
            vc = new ViewContainer();
            TextView tv1 = (TextView) v.findViewById(R.id.memo_manage_listview_text_name);
            vc.setTv1(tv1);
            TextView tv2 = (TextView) v.findViewById(R.id.memo_manage_listview_text_time);
            vc.setTv2(tv2);
            ImageView img = (ImageView) v.findViewById(R.id.memo_manage_listview_read_iv);
            vc.setImg(img);
            v.setTag(vc);      
        } else {            
           vc = (ViewContainer) v.getTag();          
        }
        vc.tv1.setText(mData.get(index).getContent());
        vc.tv2.setText(mData.get(index).getStartTime() + " ~ " +mData.get(index).getEndTime());
        // Only the exact string "已读" shows the read image. "未读" and any other state show the
        // unread image.
        if(mData.get(index).getState().equals("已读")){
        	vc.img.setImageResource(R.drawable.item_memo_read_image);
        }else{
        	vc.img.setImageResource(R.drawable.item_memo_unread_image);
        }
		return v;
	}
	
	/**
	 * 界面显示信息
	 */
	private class ViewContainer{
		public TextView tv1;
		public TextView tv2;
		public ImageView img;
		
		public TextView getTv1() {
			return tv1;
		}
		public void setTv1(TextView tv1) {
			this.tv1 = tv1;
		}
		public TextView getTv2() {
			return tv2;
		}
		public void setTv2(TextView tv2) {
			this.tv2 = tv2;
		}
		public ImageView getImg() {
			return img;
		}
		public void setImg(ImageView img) {
			this.img = img;
		}
		
		
	}
}
