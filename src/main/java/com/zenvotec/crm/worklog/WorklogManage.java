/*
 * Appends work-log lines to one file per day and reads a day's file back in fixed-size slices for
 * upload. saveWorklog writes each line to the file named by the first ten characters of the
 * current timestamp. getWorklog reads a whole file as UTF-8 and cuts out one numbered packet.
 * Every public method is static and synchronized on the class, so appends and reads do not
 * overlap.
 */
package com.zenvotec.crm.worklog;

import com.zenvotec.crm.common.Constant;
import com.zenvotec.framework.utils.GpsUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 工作日志：每天一个文件 FILE_LOG_DIR/yyyy-MM-dd.log，每条一行
 * "时间|类型|编号|级别|内容"；上报时按PACK_SIZE个字符分包读出。
 */
public class WorklogManage {
	private static final String LOG_SUFFIX = ".log";
	/**
	 * Packets are measured in chars of the decoded text, not in bytes.
	 */
	private static final int PACK_SIZE = 20 * 1024;	//每包字符数

	/**
	 * 建立日志目录
	 */
	public static synchronized void init() {
		File dir = new File(Constant.FILE_LOG_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 记一条日志到当天的日志文件
	 * @param type 业务类型
	 * @param id 相关编号
	 * @param msg 内容
	 * @param level 级别
	 */
	public static synchronized void saveWorklog(int type, int id, String msg, int level) {
		// Recreating the directory on every write lets logging continue if the folder was removed.
		init();
		String dateTime = GpsUtils.getDateTime();
		String line = dateTime + "|" + type + "|" + id + "|" + level + "|" + msg + "\n";
		FileOutputStream fos = null;
		try {
			// Opening in append mode keeps earlier lines of the same day.
			fos = new FileOutputStream(getLogFile(dateTime.substring(0, 10)), true);
			fos.write(line.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读出某天日志的第pack包（从1开始）；没有该天的日志时内容为空串、共1包
	 */
	public static synchronized WorklogForm getWorklog(String date, int pack) {
		String log = "";
		File file = getLogFile(date);
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = fis.read(buf)) > 0) {
					baos.write(buf, 0, len);
				}
				log = baos.toString("UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Rounds up: 45,000 chars gives (45000 + 20479) / 20480 = 3 packets, while a missing or
		// empty file gives 0, which is raised to 1.
		int total = (log.length() + PACK_SIZE - 1) / PACK_SIZE;
		if (total == 0) {
			total = 1;
		}
		// Out-of-range requests are clamped rather than rejected; pack 0 becomes 1, and pack 9 of
		// 3 becomes 3.
		if (pack < 1) {
			pack = 1;
		} else if (pack > total) {
			pack = total;
		}
		// For 45,000 chars, pack 2 covers 20480 to 40960 and pack 3 covers 40960 to 45000; an
		// empty log yields an empty substring.
		int begin = Math.min((pack - 1) * PACK_SIZE, log.length());
		int end = Math.min(pack * PACK_SIZE, log.length());

		WorklogForm form = new WorklogForm();
		form.setLogDate(date);
		form.setTotalPack(total);
		form.setCurPack(pack);
		form.setLog(log.substring(begin, end));
		return form;
	}

	private static File getLogFile(String date) {
		return new File(Constant.FILE_LOG_DIR + date + LOG_SUFFIX);
	}
}
