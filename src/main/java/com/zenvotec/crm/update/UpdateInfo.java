/*
 * Carries the state of one update exchange, either a negotiation or a data download, as plain
 * fields with accessors and no checks between them.
 */
package com.zenvotec.crm.update;

/**
 * 升级请求/应答的状态：升级类型（1 协商，2 下载数据）、应答码、文件名、总长度、校验和、已接收字节数和本次数据
 */
public class UpdateInfo {
	private int mType;
	private int mAck;
	private String mFilename;
	private int mTotallen;
	private int mChecksum;
	/**
	 * The received byte count and the total length are separate ints; nothing here keeps the count
	 * at or below the total.
	 */
	private int mRecvbytes;
	private byte[] mData;

	public int getType() {
		return mType;
	}
	public void setType(int type) {
		this.mType = type;
	}
	public int getAck() {
		return mAck;
	}
	public void setAck(int ack) {
		this.mAck = ack;
	}
	public String getFilename() {
		return mFilename;
	}
	public void setFilename(String filename) {
		this.mFilename = filename;
	}
	public int getTotallen() {
		return mTotallen;
	}
	public void setTotallen(int totallen) {
		this.mTotallen = totallen;
	}
	public int getChecksum() {
		return mChecksum;
	}
	public void setChecksum(int checksum) {
		this.mChecksum = checksum;
	}
	public int getRecvbytes() {
		return mRecvbytes;
	}
	public void setRecvbytes(int recvbytes) {
		this.mRecvbytes = recvbytes;
	}
	public byte[] getData() {
		return mData;
	}
	public void setData(byte[] data) {
		// Stores the array reference passed in, so the caller and this object share the same
		// bytes.
		this.mData = data;
	}
}
