/*
 * Inflates a zlib byte array in memory, and packs a directory tree or a single file into a zip
 * archive. zip opens the output, then addDir recurses into subdirectories, naming each entry by
 * its path below the source with "/" separators, while addFile copies one file's bytes into one
 * entry. The archive stream is closed even when adding fails.
 */
package com.zenvotec.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩：unZip 读 zlib 流(java.util.zip.Deflater 的默认格式)，流结束后的多余字节(如 DES 补的 0)不读；
 * zip 把目录(或单个文件)打成 .zip 包。
 */
public class Zip {

	/** 解 zlib 流；数据不完整或格式不对返回 null */
	public static byte[] unZip(byte[] data) {
		if (data == null) {
			return null;
		}
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length * 2);
		byte[] buf = new byte[8192];
		try {
			while (!inflater.finished()) {
				int len = inflater.inflate(buf);
				// No output while the inflater still wants input or a dictionary means the data
				// ends early or needs a preset dictionary; returning null here stops the loop from
				// spinning forever.
				if (len == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					return null;
				}
				baos.write(buf, 0, len);
			}
			return baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			inflater.end();
		}
	}

	/** 把 srcPath(目录或文件)打包到 zipPath */
	public static void zip(String srcPath, String zipPath) throws IOException {
		File src = new File(srcPath);
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath));
		try {
			if (src.isDirectory()) {
				// The archive's canonical path is passed down so that, when it is written inside
				// the source directory, addDir skips it rather than zipping the file being
				// written.
				addDir(zos, src, "", new File(zipPath).getCanonicalFile());
			} else {
				addFile(zos, src, src.getName());
			}
		} finally {
			zos.close();
		}
	}

	private static void addDir(ZipOutputStream zos, File dir, String prefix, File out) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.getCanonicalFile().equals(out)) {
				continue;
			}
			if (f.isDirectory()) {
				addDir(zos, f, prefix + f.getName() + "/", out);
			} else {
				addFile(zos, f, prefix + f.getName());
			}
		}
	}

	private static void addFile(ZipOutputStream zos, File file, String name) throws IOException {
		zos.putNextEntry(new ZipEntry(name));
		FileInputStream fis = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = fis.read(buf)) > 0) {
				zos.write(buf, 0, len);
			}
		} finally {
			fis.close();
		}
		zos.closeEntry();
	}
}
