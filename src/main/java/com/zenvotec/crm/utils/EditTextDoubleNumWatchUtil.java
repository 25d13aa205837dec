/*
 * After every edit, puts a 0 before a leading dot and strips an extra dot, so the input box holds
 * at most one dot.
 */
package com.zenvotec.crm.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入框只能输入合法的小数：最多一个小数点，小数点前至少一位数字
 */
public class EditTextDoubleNumWatchUtil {

	public static void watchEditView(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				if (text.startsWith(".")) {
					// Inserting here runs the watcher again on the new text, and that nested call
					// does the dot check, so this call returns at once.
					s.insert(0, "0");
					return;
				}
				int first = text.indexOf('.');
				int last = text.lastIndexOf('.');
				if (first != last) {
					// The last dot goes, e.g. "1.5.2" becomes "1.52".
					s.delete(last, last + 1);
				}
			}
		});
	}
}
