/*
 * Shows a contact list loaded from GroupPersonDB, sectioned by the first letter of each name's
 * pinyin, with a search box and a right-side letter bar. onCreate loads every contact into
 * listAll, builds a parallel pinyin array per contact, and then wires the views; the ListAdapter
 * constructor stamps each contact's section letter and records where each letter first appears.
 * Typing in the search box rebuilds listCur, the list the adapter, item clicks and row rendering
 * all read, either by Chinese substring or by pinyin match. A floating letter overlay is added to
 * the window in onStart and removed in onStop. A background query fills in photo URLs and persists
 * them.
 */
package com.zenvotec.crm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.crm.basicinfo.FormGroupPerson;
import com.zenvotec.crm.basicinfo.GroupPersonDB;
import com.zenvotec.crm.declareaffair.DnArrayAck;
import com.zenvotec.crm.tools.WebImageCache;
import com.zenvotec.crm.views.AlphabeticBarView;
import com.zenvotec.crm.views.LinkManInfoActivity;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.PinyinMap;
import com.zenvotec.framework.utils.XmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 通讯录列表
 */
public class ContactListActivity extends UniversalUIActivity implements
		AlphabeticBarView.OnAlphaChangedListener {
	private ArrayList<FormGroupPerson> listAll; // 存放全部的数据
	private ArrayList<FormGroupPerson> listCur; // 存放筛选后的数据
	/**
	 * Parallel to listAll: entry i holds the pinyin strings for listAll.get(i), so filtering and
	 * initAlpha look them up by the same index.
	 */
	private ArrayList<String[]> mNamePinyinList;
	private Button queryByOrg; // 按单位查询
	private ListView listView; // 展示列表
	private AlphabeticBarView alphaView; // 右侧字母容器
	private TextView overlay; // 点击字母出现的区域
	private OverlayThread overlayThread; // 点字母后的延时线程
	private HashMap<String, Integer> alphaIndexer; // 存放存在的汉语拼音的首字母和与之对应的列表位置
	private WindowManager windowManager; // 引用系统窗口
	private Handler handler = new Handler(); // 用于延时隐藏字母浮层
	private BaseAdapter mAdapter;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle(R.layout.phonecommubookactivity, "通讯录", "",
				new YXOnClickListener() {

					@Override
					public void onNewClick(View v) {
						finish();
					}
				}, null);
		
		listAll = GroupPersonDB.getInstance().getGroupPersonList(1);
		// ArrayList.clone is shallow, so listCur shares the FormGroupPerson objects with listAll,
		// and alpha letters set on listAll show up in listCur rows.
		listCur = (ArrayList<FormGroupPerson>) listAll.clone();

		alphaIndexer = new HashMap<String, Integer>();
		overlayThread = new OverlayThread();

		List<PinyinMap> nameXml = XmlParser.ParserAssetXml(this,
				"pinyin_name.xml");
		mNamePinyinList = new ArrayList<String[]>();
		for (int i = 0; i < listAll.size(); i++) {
			String name = listAll.get(i).getName();
			mNamePinyinList.add(GpsUtils.GB2PinyinStrs(name, 2, nameXml));
		}

		// Must run after mNamePinyinList is filled, because the ListAdapter constructor calls
		// initAlpha, which reads it.
		initControlView();

		// Runs after initControlView because its callback calls mAdapter.notifyDataSetChanged.
		obtainPhotoUrl();
		
	}

	/**
	 * 初始化
	 */
	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.phonebook_alphaoverlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// Not focusable and not touchable, so the overlay only displays a letter and never takes
		// input from the list below it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// A new overlay view is added on every onStart and removed in onStop, so the two calls
		// must stay paired.
		windowManager.addView(overlay, lp);
	}

	private void initControlView() {
		queryByOrg = (Button) findViewById(R.id.queryby_org);
		queryByOrg.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ContactListActivity.this, OrgListActivity.class);
				intent.putExtra("GroupID", PrefsSys.getGroupId());
				startActivity(intent);
			}
		});
		EditText editKey = (EditText) findViewById(R.id.edit_key);
		editKey.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Keeps the latest text, because afterTextChanged fires after onTextChanged and
				// reads it from here.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The letter bar is hidden while a key is entered because alphaIndexer positions
				// were computed for the full list, not the filtered one.
				if (temp.length() > 0) {
					if(alphaView.getVisibility() == View.VISIBLE) {
						alphaView.setVisibility(View.INVISIBLE);
					}
				} else {
					alphaView.setVisibility(View.VISIBLE);
				}
				filterByKey(temp.toString());
				mAdapter.notifyDataSetChanged();
			}
		});
		listView = (ListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(ContactListActivity.this,
						LinkManInfoActivity.class);
				// Indexes listCur, so a click on a filtered row opens the person shown in that
				// row, not listAll's entry at that position.
				intent.putExtra("personId", listCur.get(position).getId());
				startActivity(intent);
				
			}
		});
		mAdapter = new ListAdapter();
		listView.setAdapter(mAdapter);
		alphaView = (AlphabeticBarView) findViewById(R.id.alphaView);
		alphaView.setOnAlphaChangedListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter != null) {
			// Redraws the rows on return, picking up any changes made to the shared contact
			// objects in the meantime.
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 在窗体显示时加载字母浮层
	 * */
	@Override
	protected void onStart() {
		super.onStart();
		initOverlay();
	}

	/**
	 * 在窗体停止时移除字母浮层
	 * */
	@Override
	protected void onStop() {
		try {
			// Exceptions are caught here, so a failure to remove the overlay is only logged and
			// onStop still finishes.
			windowManager.removeViewImmediate(overlay);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	/**
	 * 格式化首字母
	 * 
	 * @param str 首字母
	 * @return
	 */
	private String formatAlpha(String str) {
		if (str == null) {
			return "#";
		}
		String words = str.trim();
		if (words.length() == 0) {
			return "#";
		}
		char c = words.charAt(0);
		return Character.isLetter(c) ? String.valueOf(c).toUpperCase() : "#";
	}

	/**
	 * 格式化电话号码
	 * 
	 * @param number 电话号
	 * @return
	 */
	public static String formatNumber(String number) {
		String returnStr = null;
		if (number != null && number.length() != 0) {
			returnStr = number.replaceAll("-", "");
			if (returnStr.startsWith("+86")) {
				returnStr = returnStr.substring(3, returnStr.length());
			} else if (returnStr.startsWith("17951")) {
				returnStr = returnStr.substring(5, returnStr.length());
			} else if (returnStr.startsWith("12593")) {
				returnStr = returnStr.substring(5, returnStr.length());
			} else if (returnStr.startsWith("17911")) {
				returnStr = returnStr.substring(5, returnStr.length());
			} else if (returnStr.startsWith("17900")) {
				returnStr = returnStr.substring(5, returnStr.length());
			}
		}
		return returnStr;
	}

	/**
	 * 根据手指滚动的状态改变相应的UI效果
	 * 
	 * @param s 首字母
	 * @param index 字母位置
	 */
	@Override
	public void OnAlphaChanged(String s, int index) {
		if (s != null && s.trim().length() > 0) {
			overlay.setText(s);
			overlay.setVisibility(View.VISIBLE);
			// Cancels the pending hide before posting a new one, so the overlay stays visible
			// until 700 ms after the last letter change.
			handler.removeCallbacks(overlayThread);
			handler.postDelayed(overlayThread, 700);
			// Letters with no contacts have no entry in the map, so the list does not move for
			// them.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				listView.setSelection(position);
			}
		}
	}

	/**
	 * 列表表项
	 * 
	 */
	private static class ViewHolder {
		TextView alpha;
		TextView name;
		TextView number;
		ImageView icon;
	}

	/**
	 * 数据绑定适配器
	 * 
	 */
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		/**
		 * Builds alphaIndexer only once, from listCur as it is at construction (the full list).
		 * Because row 0 is compared with " ", it always starts a section. For example, letters
		 * A,A,B give A→0 and B→2.
		 */
		public ListAdapter() {
			initAlpha();
			inflater = LayoutInflater.from(ContactListActivity.this);
			for (int i = 0; i < listCur.size(); i++) {
				String currentAlpha = listCur.get(i).getAlpha();
				String previewAlpha = i > 0 ? listCur.get(i - 1).getAlpha()
						: " ";
				if (!previewAlpha.equals(currentAlpha)) {
					String alpha = listCur.get(i).getAlpha();
					alphaIndexer.put(alpha, i);
				}
			}
		}

		@Override
		public int getCount() {
			return listCur.size();
		}

		@Override
		public Object getItem(int position) {
			return listCur.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses the row view and its ViewHolder when the ListView recycles a row, so
			// findViewById runs only for new rows.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.phonecommubookllist_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView
						.findViewById(R.id.alpha_text);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.number = (TextView) convertView.findViewById(R.id.number);
				holder.icon = (ImageView) convertView.findViewById(R.id.image_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FormGroupPerson form = listCur.get(position);
			holder.name.setText(form.getName());
			holder.number.setText(form.getPhone());
			// 有图片地址则通过图片缓存加载头像，否则显示默认头像
			if (!TextUtils.isEmpty(form.getPhotoUrl())) {
				// The cached bitmap, if any, is passed in together with the URL so that
				// WebImageCache can fill this icon.
				Bitmap bmp = WebImageCache.getInstance().get(form.getPhotoId());
				WebImageCache.getInstance().loadBitmap(holder.icon,form.getPhotoId(), form.getPhotoUrl(), bmp);
			} else {
				holder.icon.setImageResource(R.drawable.imageview_phonebook_bg_default);
			}			
			String currentAlpha = form.getAlpha();
			String previewAlpha = position > 0 ? listCur.get(position - 1)
					.getAlpha() : " ";
			// A section header is shown only on the first row of each letter group, judged by
			// comparing with the row just above it in listCur.
			if (!previewAlpha.equals(currentAlpha)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentAlpha);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * 延时隐藏字母浮层
	 * 
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}

	}

	/**
	 * 过滤数据
	 * 
	 * @param key 关键字
	 * @return
	 */
	public ArrayList<FormGroupPerson> filterByKey(String key) {
		// An empty key restores the full list as a new shallow clone. Otherwise listCur is cleared
		// in place, which leaves listAll untouched because they are separate lists.
		if (key.length() == 0) {
			listCur = (ArrayList<FormGroupPerson>) listAll.clone();
		} else {
			listCur.clear();
			boolean isSZM = false;
			// The first byte comes from the platform default charset. When it is in the ASCII
			// letter ranges, the key is matched against pinyin; otherwise it is matched as a
			// substring of the name.
			byte first = key.getBytes()[0];
			if ((first >= 97 && first <= 122) || (first >= 65 && first <= 90)) {
				isSZM = true;
			}
			if (!isSZM) {
				for (FormGroupPerson item : listAll) {
					if (item.getName() != null && item.getName().contains(key)) {
						listCur.add(item);
					}
				}
			} else {
				for (int i = 0; i < listAll.size(); i++) {
					// Index i pairs each contact with its own pinyin array in mNamePinyinList.
					if (isContainKey(key, mNamePinyinList.get(i))) {
						listCur.add(listAll.get(i));
					}
				}
			}
		}
		return listCur;
	}

	/**
	 * 检测关键字是否包含于拼音数组
	 * 
	 * @param key 关键字
	 * @param pinyinStrs 与中文对应的拼音数组
	 * @return
	 */
	private boolean isContainKey(String key, String[] pinyinStrs) {
		boolean isContain = false;
		if (key != null && pinyinStrs != null && pinyinStrs.length >= 1) {
			char c = key.charAt(0); // 首字母检测
			if (Character.isLetter(c)) {
				String s = key.toUpperCase(Locale.CHINA); // 字母统一进行大写转换
				int keyLen = s.length();
				if (pinyinStrs[0].contains(s)) {
					isContain = true;
				} else {
					for (int i = 1; i < pinyinStrs.length; i++) { // 拼音逐一比较
						int wordLen = pinyinStrs[i].length();
						if (wordLen > keyLen) {
							if (pinyinStrs[i].startsWith(s)) {
								return true;
							}
						} else {
							if (s.startsWith(pinyinStrs[i])) {
								String tmp = "";
								for (int j = i; j < pinyinStrs.length; j++) {
									tmp += pinyinStrs[j];
								}
								if (tmp.startsWith(s)) {
									return true;
								}
							}
						}
					}
				}
			}
		}
		return isContain;
	}

	/**
	 * Sets each contact's section letter from the first character of its pinyin element 0.
	 */
	private void initAlpha() {
		for (int i = 0; i < listAll.size(); i++) {
			listAll.get(i).setAlpha(formatAlpha(mNamePinyinList.get(i)[0]));
		}
	}
	
	private void obtainPhotoUrl(){
		// Joins the non-empty photo ids with ";", for example "p1;p3"; when no contact has a photo
		// id, no query is sent.
		StringBuffer str_buff =new StringBuffer();
		for (int i=0; i< listAll.size(); i++) {
			if(!TextUtils.isEmpty(listAll.get(i).getPhotoId())) {
				if(str_buff.length() > 0) {
					str_buff.append(";");
				}
				str_buff.append(listAll.get(i).getPhotoId());
			}
		}
		if(!TextUtils.isEmpty(str_buff.toString())) {
			UpGeneralPhotoUrlQueryProtocol.getInstance().start(str_buff.toString(), new Informer() {
				@Override
				public void informer(int ack, AppType obj) throws IOException {
					// Only an ack of 1 goes on to update the data; any other value leaves the
					// photo URLs unchanged.
					if (ack!= 1 ) {
						return;
					}
					if(obj != null) {
						DnArrayAck<DnGeneralPhotoUrlQueryProtocol> result = (DnArrayAck<DnGeneralPhotoUrlQueryProtocol>)obj;
						ArrayList<DnGeneralPhotoUrlQueryProtocol> photoList = result.getData();
						if(photoList != null) {
							for(int i=0; i<photoList.size(); i++) {
								// Every returned entry is compared with every contact, so contacts
								// sharing a photo id all get the same URL.
								for(FormGroupPerson item :listAll) {
									if(!TextUtils.isEmpty(photoList.get(i).getPhotoId()) && photoList.get(i).getPhotoId().equals(item.getPhotoId()) ) {
											item.setPhotoUrl(photoList.get(i).getPhotoUrl());
									}
								}								 
							}
							// Saves the new URLs through GroupPersonDB and then redraws, so
							// getView starts loading the pictures.
							GroupPersonDB.getInstance().updatePersonList(listAll);
							mAdapter.notifyDataSetChanged();
						}
					}

				}
			});
		}

	}
	
}
