/*
 * Renders a Throwable's full stack trace to text and writes it to a crash file in
 * Constant.FILE_CRASH_DIR, creating that directory first if needed. Any error while writing is
 * printed and swallowed, so recording a crash never throws.
 */
package com.zenvotec.framework.debug;

import com.zenvotec.crm.common.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 异常记录：写入 FILE_CRASH_DIR/crash-yyyy-MM-dd-HH-mm-ss.txt(GBK)，由异常上报逐个发送。
 */
public class YXFile {

	public static void saveException(Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		pw.close();
		FileOutputStream fos = null;
		try {
			File dir = new File(Constant.FILE_CRASH_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The name has one-second resolution, so two crashes in the same second share a file;
			// the append flag on the next line adds the second trace after the first. Locale.US
			// keeps the digits in ASCII.
			String name = "crash-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + ".txt";
			fos = new FileOutputStream(new File(dir, name), true);
			fos.write(sw.toString().getBytes("GBK"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
