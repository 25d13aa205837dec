/*
 * Packs the chosen log files, and optionally the database, into one zip and sends it to the server
 * in chunks. startZipAndUpload copies the matching logs and the database into a staging folder,
 * zips that folder, loads the zip into memory and starts the first chunk. Each chunk runs in its
 * own AsyncTask. The reply to each chunk decides whether another task starts at the next offset,
 * or whether the staging and zip folders are deleted and the application's uploading flag is
 * cleared.
 */
package com.zenvotec.crm.login.logdb;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.worklog.WorklogManage;
import com.zenvotec.framework.file.FileManager;
import com.zenvotec.framework.utils.Zip;

import java.io.File;
import java.io.IOException;

/**
 * 日志和数据库上报工具类
 *
 */
public class LogDBUploadUtil {

	/**
	 * Holds the whole zip and its length. zipLogDBtoPath sets them before the first chunk, and
	 * every UploadEngineAsyncTask reads them.
	 */
	private byte[] mLogData;
	private int mTotalLen;
	/*
	 * 打包本地日志和数据库 并调用上报接口上报
	 */
	public void startZipAndUpload(String logTime, int isDB, int id) {
		
		WorklogManage.saveWorklog(0, 0, "开始打包日志和数据库 startZipAndUpload " + "logTime=" + logTime + "isDB=" + isDB + "id=" + id, 1);
		
		copyLogtoPath(logTime);
		
		copyDBtoPath(isDB);
		
		zipLogDBtoPath(id);
		
	}
	
	/*
	 * 拷贝指定目录中和时间段内的日志文件
	 */
	private void copyLogtoPath(String logTime) {
		if (logTime != null) {
			String logDir = Constant.LOG_DB_DIR;
			File tempPath = new File(logDir);
			if (!tempPath.exists()) {
				tempPath.mkdirs();
			}
			try {
				String path = Constant.FILE_LOG_DIR;

				for (File file: FileManager.getFileListSort(path)) {
					String fileName = file.getName();
					// A file is copied when its name minus the last four characters occurs
					// anywhere in logTime; for run1.log the stem run1 is searched for. Names of
					// four characters or fewer are skipped, so the stem is never empty.
					if (!TextUtils.isEmpty(fileName) && fileName.length() > 4
							&& logTime.contains((file.getName().substring(0, file.getName().length()-4)))) {
						FileManager.copyFile(path + fileName, logDir + fileName);
					}
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * 拷贝数据库
	 */
	private void copyDBtoPath(int isDB) {
		// Any value other than 1 leaves the database out of the zip.
		if (isDB == 1) {
			String logDir = Constant.LOG_DB_DIR; 
			File tempPath = new File(logDir);
			if (!tempPath.exists()) {
				tempPath.mkdirs();
			}
			String dbName = Constant.DATABASE_DIR + "ZWTKX_YX001_COM_ANDROID22_V2.2.3.84.db";
			try {
				FileManager.copyFile(dbName, logDir + "ZWTKX_YX001_COM_ANDROID22_V2.2.3.84.db");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	private class UploadEngineAsyncTask extends AsyncTask<Object, Void, DnLogDbUploadProtocolBean> {

		@Override
		protected DnLogDbUploadProtocolBean doInBackground(Object... params) {
			int logId = (Integer) params[0];
			int offset = (Integer) params[1];
			int maxLen = 0;
			// 每次最多上传51200字节
			if (mTotalLen - offset > 51200) {
				maxLen = 51200;
			} else {
				maxLen = mTotalLen - offset;
			}
			byte[] logData = new byte[maxLen];
			System.arraycopy(mLogData, offset, logData, 0, logData.length);
		
			return LogDbUploadProtocol.getInstance().startUpload(logId, offset, mTotalLen, logData);
		}

		@Override
		protected void onPostExecute(DnLogDbUploadProtocolBean result) {
			super.onPostExecute(result);
			
			String zipPath = Constant.CRM_DIR + "/zipUplaodTemp/";

			if (result != null && result.getState() == 1) {
				int id = result.getLogId();
				// The next offset comes from the server's reply, not from local counting. A new
				// task is created for it because an AsyncTask instance can run only once.
				int offset = (result.getOffset() + result.getDataLen());
				int TotalLen = result.getTotalLen();
				if (offset < TotalLen) {
					WorklogManage.saveWorklog(0, 0, " 日志上传应答，未上传完毕继续上报  " + 
									"文件totalLen=" + mTotalLen + "应答totalLen=" + TotalLen + " nextOffset=" + offset, 
											1);
					startUpload(id, offset);
				} else {
					WorklogManage.saveWorklog(0, 0, " 日志上报完成", 1);
					//删除文件夹
					FileManager.deleteDir(zipPath);
					FileManager.deleteDir(Constant.LOG_DB_DIR);
					CrmApplication.getApp().setUploadingLogAnDB(false);
				}
			} else {
				//删除文件夹
				WorklogManage.saveWorklog(0, 0, " 日志上报失败", 2);
				FileManager.deleteDir(zipPath);
				FileManager.deleteDir(Constant.LOG_DB_DIR);
				CrmApplication.getApp().setUploadingLogAnDB(false);
			}
			
		}
	}
	
	/*
	 * 压缩刚才拷贝的日志和数据库
	 */
	private void zipLogDBtoPath(int id) {
		String logDir = Constant.LOG_DB_DIR; 
		
		String zipPath = Constant.CRM_DIR + "/zipUplaodTemp/";
		File zipTempFile = new File(zipPath);
		if (!zipTempFile.exists()) {
			zipTempFile.mkdirs();
		}
		
		try {
			String outZipFile = zipPath + id + ".zip";
			Zip.zip(logDir, outZipFile);
			WorklogManage.saveWorklog(0, 0, "日志和数据库开始上报", 1);
			mLogData = FileManager.readFileByte(outZipFile, 0);
			mTotalLen = mLogData.length;
			startUpload(id, 0);
		} catch (IOException e) {
			e.printStackTrace();
			// If zipping or reading fails, no chunk is sent and only the uploading flag is
			// cleared.
			CrmApplication.getApp().setUploadingLogAnDB(false);
		}
	}
	
	/**
	 * 开始上报日志
	 */
	private void startUpload(int id, int offset) {
		new UploadEngineAsyncTask().execute(id, offset);
	}
}
