/*
 * Static helpers over java.io.File for existence checks, creation, deletion, moving, copying,
 * reading, appending, permission bits, listing by modification time and unique names. Most of them
 * print an IOException and return false or 0, while copyFile and readFileByte let it propagate to
 * the caller. moveSDFile falls back to copyFile when a rename fails, and getFileCheckSum reads the
 * whole file through readFileByte before passing it to GpsUtils.CalCheckSum.
 */
package com.zenvotec.framework.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import com.zenvotec.framework.utils.GpsUtils;
import com.zenvotec.framework.utils.StreamUtil;

/**
 * 文件与目录操作。
 */
public class FileManager {

	public static boolean fileIsExist(String path) {
		if (path == null) {
			return false;
		}
		return new File(path).exists();
	}

	/** 建目录(含上级)，已存在也返回 true */
	public static boolean createDir(String path) {
		File dir = new File(path);
		// mkdirs is tried only when the path is missing, and its result is returned as it stands.
		return dir.exists() || dir.mkdirs();
	}

	/** 建空文件(含上级目录)，已存在也返回 true */
	public static boolean createNewFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			return true;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// The mkdirs result is not checked; if it fails, createNewFile throws and the method
			// returns false.
			parent.mkdirs();
		}
		try {
			return file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		// Only regular files are deleted; a directory path returns false, so use deleteDir for
		// directories.
		return file.isFile() && file.delete();
	}

	/** 删除目录及其中全部内容 */
	public static boolean deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return false;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			// Contents are removed depth-first before the directory itself. If any child cannot be
			// deleted, the directory stays non-empty and the final delete returns false.
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDir(f);
				} else {
					f.delete();
				}
			}
		}
		return dir.delete();
	}

	public static boolean deleteDir(String path) {
		if (path == null) {
			return false;
		}
		return deleteDir(new File(path));
	}

	public static boolean renameFile(String oldPath, String newPath) {
		// Returns the result of renameTo; unlike moveSDFile, there is no copy fallback here.
		return new File(oldPath).renameTo(new File(newPath));
	}

	/** 移动文件，目标已存在则覆盖 */
	public static boolean moveSDFile(String oldPath, String newPath) {
		File dst = new File(newPath);
		if (dst.exists()) {
			// The target is removed first so that renameTo does not fail because the target
			// already exists.
			dst.delete();
		}
		if (new File(oldPath).renameTo(dst)) {
			return true;
		}
		try {
			// A rename can fail, for example across different mount points, so the file is copied
			// and the source deleted. If the source is missing, copyFile returns false, that
			// result is ignored, and deleting the missing source returns false.
			copyFile(oldPath, newPath);
			return new File(oldPath).delete();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 复制文件，源文件不存在时返回 false */
	public static boolean copyFile(String srcPath, String dstPath) throws IOException {
		if (!new File(srcPath).exists()) {
			return false;
		}
		FileInputStream fis = new FileInputStream(srcPath);
		try {
			FileOutputStream fos = new FileOutputStream(dstPath);
			try {
				byte[] buf = new byte[8192];
				int len;
				// read returns -1 at end of stream, which ends the loop. The nested finally blocks
				// close both streams even when a write throws.
				while ((len = fis.read(buf)) > 0) {
					fos.write(buf, 0, len);
				}
			} finally {
				fos.close();
			}
		} finally {
			fis.close();
		}
		return true;
	}

	/** 追加写入，文件不存在则新建 */
	public static boolean appendWriteFile(String path, byte[] data) {
		FileOutputStream fos = null;
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			fos = new FileOutputStream(file, true);
			fos.write(data);
			fos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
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

	/** 从 offset 起读到文件尾 */
	public static byte[] readFileByte(String path, int offset) throws IOException {
		FileInputStream fis = new FileInputStream(path);
		try {
			if (offset > 0) {
				fis.skip(offset);
			}
			// Reads the rest of the file into one array in memory; with offset 0 that is the whole
			// file.
			return StreamUtil.inputStreamToByteArray(fis);
		} finally {
			fis.close();
		}
	}

	public static long getFileSize(String path) {
		return new File(path).length();
	}

	/** 文件的字节累加和(同 GpsUtils.CalCheckSum)；读失败返回 0 */
	public static int getFileCheckSum(String path) {
		try {
			return GpsUtils.CalCheckSum(readFileByte(path, 0));
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 改权限，如 "777"：第一位为本人，第三位为其他人(读 4、写 2、执行 1) */
	public static void changeMod(String mode, String path) {
		if (mode == null || mode.length() != 3 || path == null) {
			return;
		}
		File file = new File(path);
		// The digits are taken by subtracting '0', and the middle digit is ignored. Example "754":
		// owner 7, other 4, so the file is readable by all, writable by the owner only and
		// executable by the owner only. Each flag below is granted when either digit has the bit,
		// and is limited to the owner when the other digit lacks it.
		int owner = mode.charAt(0) - '0';
		int other = mode.charAt(2) - '0';
		file.setReadable((other & 4) != 0 || (owner & 4) != 0, (other & 4) == 0);
		file.setWritable((other & 2) != 0 || (owner & 2) != 0, (other & 2) == 0);
		file.setExecutable((other & 1) != 0 || (owner & 1) != 0, (other & 1) == 0);
	}

	/** 目录下的文件，最新修改的在前；目录不存在返回空表 */
	public static List<File> getFileListSort(String path) {
		List<File> list = new ArrayList<File>();
		File[] files = new File(path).listFiles();
		if (files == null) {
			return list;
		}
		list.addAll(Arrays.asList(files));
		java.util.Collections.sort(list, new Comparator<File>() {
			public int compare(File f1, File f2) {
				// The long difference is mapped to its sign instead of being cast to int, so large
				// gaps cannot overflow. A positive difference puts f2 first, so newer files come
				// first.
				long d = f2.lastModified() - f1.lastModified();
				return d > 0 ? 1 : (d < 0 ? -1 : 0);
			}
		});
		return list;
	}

	/** 不重复的文件名 */
	public static String getUniqueString() {
		// A random UUID with its hyphens removed, giving 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
