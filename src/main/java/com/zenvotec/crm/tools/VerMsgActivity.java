package com.zenvotec.crm.tools;

import android.os.Bundle;
import android.view.View;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.common.Version;
import com.zenvotec.crm.views.BaseActivity;
import com.zenvotec.crm.views.BaseData;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.framework.hardware.HardWare;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedList;

public class VerMsgActivity extends BaseActivity{
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		initLayoutAndTitle(								 
				getResources().getString(R.string.tools_vermsgactivity_ver_msg), 
				"", 
				new YXOnClickListener() {
				@Override
				public void onNewClick(View v) {
					VerMsgActivity.this.finish();							
				}
				},
				null);

		loadData();

		// Set after loadData, so the view reads a filled mDatas.
		mScrollView.setDataSource(this);
		mScrollView.setDelegate(this);		
			
	}
	
	private void loadData() {
		String mapver = "";

		try {
			// The map version comes from mapver.dat in the map directory. When that file is
			// absent, it comes from the same file under yx_gps on the external SD card path. When
			// neither can be read, mapver stays empty and the map row shows nothing.
			File file = new File(Constant.MAP_DIR + "mapver.dat");
			if(file.exists()) {
				FileInputStream fis = new FileInputStream(Constant.MAP_DIR + "mapver.dat");
				try {
					if (fis != null) {
						mapver = StreamUtil.inputStreamToString(fis);
					}
				} finally {
					fis.close();
				}
			} else{
				// 地图目录下没有版本文件时, 从外置SD卡读取
				String path = HardWare.getExtSDCardPath();
				if(path != null){
					FileInputStream fis = new FileInputStream(path
							+ "/yx_gps/mapver.dat");
					try {
						if (fis != null)
							mapver = StreamUtil.inputStreamToString(fis);
					} finally {
						fis.close();
					}
				}
			}
		} catch (Exception e) {
			// Any read failure is printed and leaves mapver as the empty string.
			e.printStackTrace();
		}

		String verinfo = "SalesCrm V2.0.3";
		String proVerinfo = "8.01";
		
		// 若不是正式服务器上时, 则增加相应的标识
		if (!PrefsSys.getLoginUrl().contains("mobile")) {
			// A login URL without "mobile" marks a non-production server, so a test-network suffix
			// is appended to the software version.
			verinfo += getResources().getString(R.string.tools_vermsgactivity_test_net) ;
		}
		LinkedList<BaseData> data = new LinkedList<BaseData>();
		data.add(new BaseData(
				getResources().getString(R.string.tools_vermsgactivity_ver_software), 
				verinfo, 
				0, 
				R.layout.base_text_left_item));
		data.add(new BaseData(
				getResources().getString(R.string.tools_vermsgactivity_ver_flat), 
				Version.getFlatVersionString(), 
				0, 
				R.layout.base_text_left_item));
		data.add(new BaseData(
				getResources().getString(R.string.tools_vermsgactivity_ver_protocol), 
				proVerinfo, 
				0, 
				R.layout.base_text_left_item));
		// Newlines read from the file are removed so the version fits on one row.
		data.add(new BaseData(
				getResources().getString(R.string.tools_vermsgactivity_ver_map), 
				mapver.replace("\n", ""), 
				0, 
				R.layout.base_text_left_item));
		data.add(new BaseData(
				getResources().getString(R.string.tools_vermsgactivity_copyright), 
				getResources().getString(R.string.tools_vermsgactivity_zenvotec), 
				0, 
				R.layout.base_text_left_item));
		data.add(new BaseData(
				getResources().getString(R.string.tools_vermsgactivity_company_net), 
				"www.vendor.example", 
				0, 
				R.layout.base_text_left_item));
		// All six rows go into mDatas as a single group.
		mDatas.add(data);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
