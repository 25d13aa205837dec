/*
 * Feeds a paged image view with one page per photo record, showing the image, its remark and a
 * "position/total" label. Images come from AsyncImageLoader: a drawable returned at once is shown
 * directly, otherwise a placeholder text view is shown. When the loader reports a loaded image,
 * the adapter sends REFRESH_IMG_CODE to the supplied Handler so the owner can redraw, and getView
 * then runs showImg again for each visible page.
 */
package com.zenvotec.crm.policycheck;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.crm.R;

import java.util.ArrayList;

public class ShowImageAdapter extends BaseAdapter{
	/**
	 * The owner's Handler must react to this code for loaded images to appear.
	 */
	public static final int REFRESH_IMG_CODE = 101;
	
	/** 上下文环境 */
	private Context mContext;
	/** 图片信息列表 */
	private ArrayList<PolicyRegisterPhotoUrlInfo> mPhotoAdapterInfos;
	private Handler mHandler;
	
	public ShowImageAdapter(Context context, ArrayList<PolicyRegisterPhotoUrlInfo> photoAdapterInfos, Handler handler) {
		mContext = context;
		mPhotoAdapterInfos = photoAdapterInfos;
		mHandler = handler;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return mPhotoAdapterInfos == null ? 0 : mPhotoAdapterInfos.size();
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
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New views are inflated once and their child views cached in a ViewHolder tag; recycled
		// views reuse that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gallery_img_layout, null);
			holder.iv = (ImageView)convertView.findViewById(R.id.img_iv);
			holder.remarkTv = (TextView)convertView.findViewById(R.id.remark_tv);
			holder.indexTv = (TextView)convertView.findViewById(R.id.index_tv);
			holder.imgTv = (TextView)convertView.findViewById(R.id.img_tv);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		final PolicyRegisterPhotoUrlInfo imgInfo = mPhotoAdapterInfos.get(index);
		// The record's register id is passed as the loader's image id.
		showImg(imgInfo.getPhotoUrl(), imgInfo.getRegisterId(), holder.iv, holder.imgTv);
		holder.remarkTv.setText(imgInfo.getRemark());
		String indexStr = new StringBuilder()
				.append(index + 1).append("/").append(getCount()).toString();
		holder.indexTv.setText(indexStr);
		return convertView;
	}
	
	class ViewHolder {
		private ImageView iv;
		private TextView remarkTv;
		private TextView indexTv;
		private TextView imgTv;
	}
	
	/**
	 *  获取图片
	 * @param url
	 * @param photoId
	 * @param iv
	 * @param imgIV
	 */
	private void showImg(String url, String photoId, ImageView iv, TextView imgIV) {
		// Any non-null loaded image sends the refresh message; the callback ignores imageId and
		// does not set the drawable itself.
		Drawable cachedImage = AsyncImageLoader.loadDrawable(url, photoId, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageId) {
				if (imageDrawable != null) {
					mHandler.sendEmptyMessage(REFRESH_IMG_CODE);
				}
			}
		});
		if (cachedImage != null) {
			iv.setImageDrawable(cachedImage);
			iv.setVisibility(View.VISIBLE);
			imgIV.setVisibility(View.GONE);
		} else {
			// Clearing the drawable keeps a recycled view from showing the previous record's photo
			// while the placeholder is visible.
			iv.setImageDrawable(null);
			imgIV.setVisibility(View.VISIBLE);
		}
	}
}
