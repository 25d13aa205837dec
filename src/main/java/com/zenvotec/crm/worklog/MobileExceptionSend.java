/*
 * Uploads crash files from the crash directory one at a time. The constructor collects every file
 * name and sends the first. Each successful reply deletes that file, drops it from the shared list
 * and sends the next, so index 0 is the file in flight. A failed reply stops the chain, and the
 * remaining files wait until the class is constructed again.
 */
package com.zenvotec.crm.worklog;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.file.FileManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MobileExceptionSend {
	private ArrayList<String> mFileNameList = new ArrayList<String>();
	
	/**
	 * Sending starts as soon as the object is built. A missing or empty directory returns without
	 * doing anything.
	 */
	public MobileExceptionSend(){
		File mFile = new File(Constant.FILE_CRASH_DIR);
		if (!mFile.exists()){
			return ;
		}
		File[] fileList = mFile.listFiles();
		if (fileList == null || fileList.length == 0){
			return ;
		}
		for (int i = 0; i < fileList.length; ++i){
			mFileNameList.add(fileList[i].getName());
		}
		if (mFileNameList == null || mFileNameList.size() == 0){
			return ;
		}
		sendException(mFileNameList.get(0));
	}
	
	private void sendException(String fileName) {
		// The name needs at least 25 characters. Characters 6 to 24 are split on '-', and at least
		// six parts are required. For example, "Y-M-D-h-m-s" is rebuilt as "Y-M-D h:m:s".
		if (fileName == null || fileName.length() < 25){
			return ;
		}
		String[] timeAry = fileName.substring(6, 25).split("-");
		if (timeAry == null || timeAry.length < 6){
			return ;
		}
		String time = String.format("%s-%s-%s %s:%s:%s", timeAry[0], timeAry[1], timeAry[2],
				timeAry[3], timeAry[4], timeAry[5]);
		File file = new File(Constant.FILE_CRASH_DIR + fileName);
		String content = "";
		if (file.exists()){
			try {
				FileInputStream fin = new FileInputStream(file);
				// The file is read as GB2312, and lines are joined with a literal backslash-n (two
				// characters). If reading throws, content stays empty and the upload is still
				// sent.
				BufferedReader reader=new BufferedReader(new InputStreamReader(fin,"GB2312") );
				String readline = "";
				StringBuffer buffer=new StringBuffer();
				
				while ((readline=reader.readLine())!=null){
					buffer.append(readline+"\\n");
				}
				fin.close();
				content = buffer.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			UpMobileExceptionProtocol.getInstance().upMobileException(
					time,
					"掌务通程序异常",
					content,
					new SendInformer());
		}		
	}

	/**
	 * Only result 1 advances the chain. When the last file is gone the list is set to null, which
	 * is why the null check comes first.
	 */
	private class SendInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			if (result == 1){
				if (mFileNameList != null && mFileNameList.size() != 0){
					FileManager.deleteFile(Constant.FILE_CRASH_DIR + mFileNameList.get(0));					
					mFileNameList.remove(0);
					
					if (mFileNameList.size() > 0){
						sendException(mFileNameList.get(0));						
					}
					else{
						mFileNameList = null;
					}
				}				
			}
		}
	}
}
