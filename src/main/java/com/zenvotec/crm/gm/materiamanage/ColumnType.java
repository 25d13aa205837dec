/*
 * Describes one column of a material application form: an id code, a display name and a typed
 * value.
 */
package com.zenvotec.crm.gm.materiamanage;

/**
 * 物料申请单的一列：编码 ID、名称和填入的值。
 */
public class ColumnType<T> {
	private int mId;
	private String mName;
	private T mValue;

	/**
	 * T is inferred from the assignment target. Only the name and id are set here; the value stays
	 * null until setValue.
	 */
	public static <T> ColumnType<T> create(String name, int id) {
		ColumnType<T> column = new ColumnType<T>();
		column.mName = name;
		column.mId = id;
		return column;
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public T getValue() {
		return mValue;
	}

	public void setValue(T value) {
		mValue = value;
	}
}
