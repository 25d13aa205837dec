/*
 * Describes one chunk of a file download. Example: a 10000-byte file in 4096-byte chunks has
 * chunks at offsets 0, 4096 and 8192, and the last one has datalen 1808. setFileData stores the
 * array reference as given and getFileData returns that same array, so changes through either show
 * in both.
 */
package com.zenvotec.crm.notice;

/**
 * 分块下载中的一个文件：编号、名称、总长度、本块偏移和长度、已收到的数据
 */
public class InfoFileDownload {
	private String fileid;
	private String fileName;
	private int totalLen;	// 文件总长度
	private int offset;	// 本块偏移
	private int datalen;	// 本块长度
	private byte[] fileData;	// 文件数据

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getTotalLen() {
		return totalLen;
	}

	public void setTotalLen(int totalLen) {
		this.totalLen = totalLen;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getDatalen() {
		return datalen;
	}

	public void setDatalen(int datalen) {
		this.datalen = datalen;
	}

	public byte[] getFileData() {
		return fileData;
	}

	public void setFileData(byte[] fileData) {
		this.fileData = fileData;
	}
}
