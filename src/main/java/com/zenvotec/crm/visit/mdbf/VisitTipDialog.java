/*
 * Pages through a list of visit tips one at a time, showing each tip's text and a list of its
 * photos, and closes after the last tip is confirmed. Photos already on disk are shown at once;
 * the rest are requested as URLs in one batch, downloaded on a five-thread pool, written to disk,
 * and then reported to a main-looper handler that marks the row as local and refreshes the
 * adapter. Decoded bitmaps are kept in an LRU memory cache keyed by photo id, sized in bytes.
 * dismiss stops new downloads, drops pending messages and clears the shared lists.
 */
package com.zenvotec.crm.visit.mdbf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.visit.xlbf.QueryPhotoUrlsProtocol;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.DnFormProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VisitTipDialog extends Dialog{

	/**
	 * Zero-based index of the tip on screen; it only grows, one step per confirm click, and never
	 * passes the last index.
	 */
	private int mTipIndex = 0;
	private ArrayList<VisitTipInfo> mTipDataList;
	/**
	 * Photo rows for the current tip only; rebuilt by showImage and changed on the main thread by
	 * updateListIamge, with the adapter holding its own copy.
	 */
	private ArrayList<PhotoBean> mImageList;
    /** 图片缓存对象*/
	private LruCache<String, Bitmap> mPhotoCache;
	/** 多线程管理*/
	private ExecutorService mExecutor = Executors.newFixedThreadPool(5);
	private PhotoAdapter mAdapter;
	
	public TextView mTitleTv;
	public TextView mContentTv;
	public ListView mPhotoLv;
	private Button mConfrimBtn;
	/**
	 * Runs on the main looper: what 1 marks a downloaded photo, what 2 scrolls the list to the
	 * top; it is null after dismiss.
	 */
	private Handler mHandler;

	/**
	 * The handler is created before showTipItem runs because showImage posts to it; show() comes
	 * first, so the dialog is visible before the first tip fills in.
	 */
	public VisitTipDialog(Context context, ArrayList<VisitTipInfo> tipDataList) {
		super(context, R.style.dialog);
		mTipDataList = tipDataList;
		mImageList = new ArrayList<VisitTipDialog.PhotoBean>(); 
		setContentView(R.layout.visit_tip_dialog);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mContentTv = (TextView) findViewById(R.id.content_tv);
		mPhotoLv = (ListView) findViewById(R.id.photo_lv);
		mAdapter = new PhotoAdapter();
		mPhotoLv.setAdapter(mAdapter);
		mConfrimBtn = (Button) findViewById(R.id.confirm_btn);
		setComfirmBtnOnclick();
		show();
		
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A what 1 message carries a Bundle whose "upLoadPhotoId" string is put there by
				// loadPhoto after the file is written.
				if (msg.what == 1) {
                    if (msg.obj instanceof Bundle) {
                        String upLoadphotoId = ((Bundle)msg.obj).getString("upLoadPhotoId");
                        updateListIamge(upLoadphotoId);
                    }
                    
                } else if (msg.what == 2) {
                    if (mImageList.size() > 0) {
                        mPhotoLv.setSelection(0);
                    }
                } 
			}
		};
				
		// 取最大可用内存的八分之一作为缓存大小
        final int CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 8);
        // 图片缓存
        mPhotoCache = new LruCache<String, Bitmap>(CACHE_SIZE) {
            // Sizes are counted in bytes, so the capacity is a byte budget: with a 256 MB heap
            // limit the cap is 32 MB, and a 1000x800 ARGB_8888 bitmap (4000 row bytes x 800 =
            // 3,200,000) lets about ten such images fit before the least recently used is evicted.
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };

		showTipItem();
	}
	
	/** 更新某一张图片*/
    private synchronized void updateListIamge(String UpPhotoId) {
        // Only the first row with the id is marked, because of the break; if the user has already
        // moved to another tip whose list lacks this id, nothing changes.
        if (UpPhotoId != null && mImageList != null) {
            for (int i = 0; i < mImageList.size(); i++) {
                PhotoBean infoItem = mImageList.get(i);
                if (!TextUtils.isEmpty(infoItem.getUpLoadPhotoId()) && UpPhotoId.equals(infoItem.getUpLoadPhotoId())) {
                    infoItem.setLocalExist(true);
                    mImageList.set(i, infoItem);
                    mAdapter.update(mImageList);
                    break;
                }
            }
        }
    }
	
	/**
	 * The counter is one-based: index 0 of 3 tips reads "(1/3)", and only the last tip gets the
	 * closing button label.
	 */
	private void showTipItem(){
		mTitleTv.setText("拜访提示  ("+(mTipIndex + 1) + "/" + mTipDataList.size() + ")");
		if (mTipIndex + 1 == mTipDataList.size()) {
			mConfrimBtn.setText("知道了");
		} else {
			mConfrimBtn.setText("下一条");
		}
		// The tip list must be non-empty here, or get(0) throws.
		VisitTipInfo tipItem = mTipDataList.get(mTipIndex);
		mContentTv.setText(tipItem.getPromptContent());
		showImage(tipItem.getPhotoIDs());
	}
	
	private void setComfirmBtnOnclick() {
		if (mConfrimBtn != null) {
			mConfrimBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On the last tip, the click logs and closes the dialog; otherwise it advances
					// one tip and redraws title, text and photos.
					if (mTipIndex + 1 == mTipDataList.size()) {
						WorklogManage.saveWorklog(0, 0, "VisitTipDialog 最后一项 ConfrimBtn click, dismiss", 1);
						dismiss();
					} else {
						mTipIndex ++;
						showTipItem();
					}
					
				}
			});
		}
	}
	
	/**
	 * Splits the ids on commas and maps each to the file dir + id + ".jpg": for "a1,b2" where only
	 * a1's file exists, a1 shows at once and b2 is queued for download with the default image.
	 */
	private void showImage(String idsStr) {
		mImageList.clear();
		ArrayList<String> uploadIds = new ArrayList<String>();
		if (!TextUtils.isEmpty(idsStr)) {
			final String[] photoArray = GpsUtils.stringToArray(idsStr, ",");
			if (photoArray != null && photoArray.length > 0) {
				for (int j = 0; j < photoArray.length; j++) {
					PhotoBean imageItem = new PhotoBean();
					imageItem.setShowDisplayName(false);
            		imageItem.setDisplayName("");
					imageItem.setUpLoadPhotoId(photoArray[j]);
					String path = new StringBuilder(Constant.FILE_VISITTIP_IMAGE_DIR).append(photoArray[j]).append(".jpg").toString();
		            imageItem.setLocalPath(path);
		            if (FileManager.fileIsExist(path)) {
		            	imageItem.setLocalExist(true);
		            } else {
		            	imageItem.setLocalExist(false);
		            	// 需要下载的图片
		            	uploadIds.add(photoArray[j]);
		            }
		            mImageList.add(imageItem);
				}
			}
		}
		// The adapter gets a copy, so rows added here appear only after this update call.
		mAdapter.update(mImageList);
		if (mImageList.size() > 0) {
            // The 50 ms delay gives the ListView time to take the new rows before setSelection(0)
            // runs.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                }
            }, 50);
        }
		
		loadNetImage(uploadIds);
	}
	
	private void loadNetImage(ArrayList<String> uploadIds){
		// An empty or null list means every photo is already on disk, so no request is sent.
		if (uploadIds == null || uploadIds.size() <= 0) {
			return;
		}
		
		// 将ArrayList转成字符串数组
        String[] photoIdArray = new String[uploadIds.size()];
        for (int i = 0; i < uploadIds.size(); i++) {
            photoIdArray[i] = uploadIds.get(i);
        }
		
		downImageUrl(photoIdArray);
	}
	
	/** 从服务器获得url*/
    public void downImageUrl(final String[] photoIdArray) {
        // All missing ids go in one request, joined with ";".
        if (photoIdArray == null || photoIdArray.length < 1) {
            return;
        }
        final String photoIds = GpsUtils.arrayToString(photoIdArray, ";");
        if (TextUtils.isEmpty(photoIds)) {
            return;
        }

        // Only ack 1 with ack type 1 leads to downloads; any other reply leaves the photos on the
        // default image.
        QueryPhotoUrlsProtocol.getInstance().start(photoIds, new Informer() {
            @Override
            public void informer(int ack, AppType obj) throws IOException {
                if (ack == 1) {
                    if (obj != null) {
                        @SuppressWarnings("unchecked")
                        DnFormProtocol<QueryPhotoUrlsProtocol.FormPhotoUrls> ackData = (DnFormProtocol<QueryPhotoUrlsProtocol.FormPhotoUrls>)obj;
                        if (ackData.getAckType() == 1) {
                            QueryPhotoUrlsProtocol.FormPhotoUrls formPhotoUrls = ackData.getForm();

                            // The reply's URLs are split on ";" and paired with the ids by
                            // position: ids {a, b} with "u1;u2" load a from u1 and b from u2, and
                            // an empty URL skips its photo.
                            String[] photoUrlArray = GpsUtils.stringToArray(formPhotoUrls.getPhotoUrls(), ";");
                            if (photoUrlArray != null && photoUrlArray.length > 0) {
                            	for (int j = 0; j < photoUrlArray.length; j++) {
                            		String photoId = photoIdArray[j];
                            		String photoUrl = photoUrlArray[j];
                            		if (!TextUtils.isEmpty(photoUrl)) {
                            			loadPhoto(photoId, photoUrl);
                            		}
                            	}
                            }
                        }
                    }
                }
            }
        });
    }
	
    /**
     * Each photo is fetched as its own pooled task, so at most five run at once; once dismiss has
     * nulled the executor, new loads are ignored.
     */
    public void loadPhoto(final String upLoadPhotoId, final String url) {
		if (mExecutor == null) {
			return;
		}
		mExecutor.execute(new Runnable(){
			@Override
			public void run() {
				// 降低下载线程的优先级，使UI线程能够优先运行
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				String cachePath = Constant.FILE_VISITTIP_IMAGE_DIR;
	            File file = new File(cachePath);
	            // mkdir creates only the last folder level, so the parent folders must already
	            // exist.
	            if (!file.exists()) {
	                file.mkdir();
	            }
	            String path = new StringBuilder(cachePath).append(upLoadPhotoId)
	                    .append(".jpg").toString();
	            InputStream is = null;
				try {
					// 网络不通要抛出异常
					is = loadFromNet(url);
					// A null stream means the server did not answer 200, so the photo keeps the
					// default image.
					if (is == null) {
						return;
					}
					// 将返回的图片写入到本地缓存中
	                writeToCache(path, is);
	                Message msg = new Message();
	                Bundle bundle = new Bundle();
	                bundle.putString("upLoadPhotoId", upLoadPhotoId);
	                msg.obj = bundle;
	                msg.what = 1;
	                mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
    
    /** 从网络上获取图片的输入流*/
    public InputStream loadFromNet(String urlString)
            throws Exception {
        // Connect and read each time out after 30 seconds; the stream is returned only on HTTP
        // 200, and closing it is left to the caller.
        URL url = new URL(urlString);
        // 使用HttpURLConnection连接
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("GET");
        conn.connect();
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream inputStream;
            // 获取HTTP返回的输入流
            inputStream = conn.getInputStream();
            if (inputStream != null) {
                return inputStream;
            } else {
                return null;
            }
        } else {
            conn.disconnect();
            return null;
        }
    }

    /** 将图片写入到本地文件中 */
    public static void writeToCache(String sPath, InputStream is)
            throws Exception {
        // Also closes the caller's stream, whatever happens.
        FileOutputStream fos = null;
        FileLock fl = null;
        File target = new File(sPath);
        File tmp = null;
        try {
            try {
                // Written to a file of its own and renamed once complete, so a load of the same
                // photo running at the same time or a dropped connection leaves no partial image.
                tmp = File.createTempFile(target.getName(), ".tmp", target.getParentFile());
                fos = new FileOutputStream(tmp);
                // tryLock returns null instead of waiting when the file is locked, so no copy is
                // made.
                fl = fos.getChannel().tryLock();

                // Without a valid lock nothing is copied; the finally block deletes the temp file
                // and the target stays as it was.
                if (fl != null && fl.isValid()) {
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    // The lock is released and the stream closed before the rename, so the target
                    // receives the full data.
                    fl.release();
                    fos.close();
                    // Clearing tmp after a successful rename stops the finally block from deleting
                    // the finished image; if the rename fails, tmp is deleted.
                    if (tmp.renameTo(target)) {
                        tmp = null;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                throw ex;
            }
        } finally {
            if (fl != null && fl.isValid()) {
                fl.release();
            }

            if (fos != null) {
                fos.close();
            }
            
			if (is != null) {
				is.close();
			}
            // A non-null tmp here means no rename took place, after a missing lock, a failed
            // rename or an exception.
            if (tmp != null) {
                tmp.delete();
            }
        }
    }
    

    /** 往缓存中添加bitmap */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // The first bitmap stored for a key is kept; a null decode result is never cached, so a
        // later getView tries the decode again.
        if (bitmap != null && getBitmapFromMemCache(key) == null) {
            mPhotoCache.put(key, bitmap);
        }
    }

    /** 从缓存中获取bitmap */
    public Bitmap getBitmapFromMemCache(String key) {
        return mPhotoCache.get(key);
    }
	
	/**
	 * shutdown lets tasks already queued run but rejects new ones; removing handler callbacks
	 * drops any pending what 1 or what 2 message.
	 */
	@Override
	public void dismiss() {
		if (mExecutor != null) {
			mExecutor.shutdown();
			mExecutor = null;
		}
		if (mTipDataList != null) {
			mTipDataList.clear();
			mTipDataList = null;
		}
		if (mImageList != null) {
			mImageList.clear();
			mImageList = null;
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.dismiss();
	}
	
	/**
	 * Holds its own copy of the photo rows; getItem always returns null, so rows are read only
	 * through getView.
	 */
	private class PhotoAdapter extends BaseAdapter {

		private ArrayList<PhotoBean> mDataList;

		public PhotoAdapter() {
			mDataList = new ArrayList<PhotoBean>();
		}

		/**
		 * A null list is ignored and keeps the previous rows on screen.
		 */
		private void update(ArrayList<PhotoBean> dataList) {
			if (dataList != null) {
				mDataList.clear();
				mDataList.addAll(dataList);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.visit_tip_listitem, parent, false);
				holder.displayNameTv = (TextView) convertView
						.findViewById(R.id.display_name_tv);
				holder.photoIv = (ImageView) convertView
						.findViewById(R.id.photo_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A cache hit avoids decoding the file again on each scroll; decoding runs on the main
			// thread.
			PhotoBean item = mDataList.get(position);
			if (item.isLocalExist()) {
				Bitmap bmp = getBitmapFromMemCache(item.getUpLoadPhotoId());
				if (bmp == null) {
					// decodeFile returns null for an unreadable file, leaving the image empty and
					// the cache unchanged.
					bmp = BitmapFactory.decodeFile(item.getLocalPath());
					holder.photoIv.setImageBitmap(bmp);
					addBitmapToMemoryCache(item.getUpLoadPhotoId(), bmp);
				} else {
					holder.photoIv.setImageBitmap(bmp);
				}
			} else {
				// Rows not yet downloaded show the default image until updateListIamge marks them.
				holder.photoIv.setImageResource(R.drawable.ic_default);
			}

			// showImage always sets this flag to false, so the label is hidden on every row it
			// builds.
			if (item.isShowDisplayName()) {
				holder.displayNameTv.setVisibility(View.VISIBLE);
				holder.displayNameTv.setText(item.getDisplayName());
			} else {
				holder.displayNameTv.setVisibility(View.GONE);
				holder.displayNameTv.setText("");
			}

			return convertView;
		}

		class ViewHolder {
			TextView displayNameTv;
			ImageView photoIv;
		}
	}
	
	/**从网络获取，保存到缓存本地的图片信息*/
    public class PhotoBean {
        /**上传成功照片ID*/
        private String upLoadPhotoId;
        /**是否本地存在*/
        private boolean isLocalExist;
        /**本地路径*/
        private String localPath;
        /**是否需要显示下面的文字*/
        private boolean isShowDisplayName;
        /**显示文字的名称*/
        private String displayName;
        
        public String getUpLoadPhotoId() {
            return upLoadPhotoId;
        }
        public void setUpLoadPhotoId(String upLoadPhotoId) {
            this.upLoadPhotoId = upLoadPhotoId;
        }
        public boolean isLocalExist() {
            return isLocalExist;
        }
        public void setLocalExist(boolean isLocalExist) {
            this.isLocalExist = isLocalExist;
        }
        public String getLocalPath() {
            return localPath;
        }
        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }
        
        public boolean isShowDisplayName() {
            return isShowDisplayName;
        }
        public void setShowDisplayName(boolean isShowDisplayName) {
            this.isShowDisplayName = isShowDisplayName;
        }
        public String getDisplayName() {
            return displayName;
        }
        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }
    }
	
}
