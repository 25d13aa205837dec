/*
 * Shows a popup integer calculator and hands the final value back through a callback. Digit
 * buttons build the current operand in mLastNumber and the visible expression in mStringBuf. Each
 * operator press moves that operand into mNumbers and, if an operator is already pending in
 * mCommands, folds it with refreshStack, so expressions are evaluated strictly left to right with
 * no precedence. Equals applies the pending operator and keeps the result as a new editable
 * operand. Exit does the same fold, reports the value through orderNumNotifier.change and
 * dismisses. The window shows itself at the end of construction, so setInitValue fills a window
 * that is already visible.
 */
package com.zenvotec.crm.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.zenvotec.crm.R;
import com.zenvotec.framework.hardware.HardWare;

import java.util.LinkedList;

public class YXCalculatorWindow extends PopupWindow {

	/**
	 * May be null; every notification checks it before calling change.
	 */
	private orderNumNotifier mListener;
	private Context mContext;
	private EditText mEdit;
	/**
	 * Whole expression as displayed, built from the button labels; mEdit is reset from this buffer
	 * after every change, with the cursor moved to its end.
	 */
	private StringBuffer mStringBuf = new StringBuffer();
	private Button mOne;
	private Button mTwo;
	private Button mThree;
	private Button mFour;
	private Button mFive;
	private Button mSix;
	private Button mSeven;
	private Button mEight;
	private Button mNine;
	private Button mAdd;
	private Button mZero;
	private Button mMinus;
	private Button mMultiple;
	private Button mExit;
	private Button mDivide;
	private Button mEqual;
	private ImageButton  mDelete;
	private Button mLeft;
	private Button mRight;
	private LayoutInflater mInflater;
	/**
	 * Operands already closed by an operator. After a successful fold it holds a single value, the
	 * running result.
	 */
	private LinkedList<Integer> mNumbers = new LinkedList<Integer>();
	/**
	 * Operator codes (ADD..DIVIDE) not yet applied. Operator handlers fold the pending one before
	 * queuing a new one, so at most one is pending at a time.
	 */
	private LinkedList<Integer> mCommands = new LinkedList<Integer>();
	/**
	 * Text of the operand being typed, or the result after equals, which can start with '-'.
	 * Integer.parseInt reads it when an operator, equals or exit consumes it.
	 */
	private StringBuffer mLastNumber = new StringBuffer();
	public interface orderNumNotifier {
		/**
		 * Receives the final value as text, or an empty string when exit is pressed on an empty
		 * display.
		 */
		public void change(String orderNum);
	}
	
	/**
	 * Searched for in the display and compared with its last character to detect operators; the
	 * order matches the ADD..DIVIDE codes.
	 */
	private final String[] SYMBOL = { "+", "-", "×", "÷"};
	
	private static final int ADD = 0;
	private static final int MINUS = 1;
	private static final int MULTIPLE = 2;
	private static final int DIVIDE = 3;
	
	public YXCalculatorWindow(Context context, orderNumNotifier notifier, int width, int height) {
		super(context);
		mContext = context;
		mListener = notifier;
		mInflater = LayoutInflater.from(context);
		// Gives the popup a non-null background.
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
		setWidth(width);
		setHeight(height);
		// init ends with showAtLocation, so constructing the window also puts it on screen.
		init();
	}

	/**
	 * Treats the value as the first operand being typed: it goes into both buffers, so it must be
	 * integer text for the later parseInt. A second call appends rather than replaces. Null or
	 * empty input changes nothing.
	 */
	public void setInitValue(String initvalue) {
		if (!TextUtils.isEmpty(initvalue)) {
			mStringBuf.append(initvalue);
			mLastNumber.append(initvalue);
			mEdit.setText(initvalue);
			mEdit.setSelection(mStringBuf.length());
		}
	}
	
	private void init() {
		View poiview = mInflater.inflate(R.layout.common_calculator, null);
		setContentView(poiview);
		poiview.setOnKeyListener(new android.view.View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keycode, KeyEvent event) {
				if (keycode == KeyEvent.KEYCODE_BACK) {
					// Returns false afterwards, so the back key event is not consumed here.
					dismiss();
				}
				return false;
			}
		});
		mOne = (Button) poiview.findViewById(R.id.button_one);
		mTwo = (Button) poiview.findViewById(R.id.button_two);
		mThree = (Button) poiview.findViewById(R.id.button_three);
		mFour = (Button) poiview.findViewById(R.id.button_four);
		mFive = (Button) poiview.findViewById(R.id.button_five);
		mSix = (Button) poiview.findViewById(R.id.button_six);
		mSeven = (Button) poiview.findViewById(R.id.button_seven);
		mEight = (Button) poiview.findViewById(R.id.button_eight);
		mNine = (Button) poiview.findViewById(R.id.button_nine);
		mZero = (Button) poiview.findViewById(R.id.button_zero);
		mAdd = (Button) poiview.findViewById(R.id.button_add);
		mMinus = (Button) poiview.findViewById(R.id.button_minus);
		mMultiple = (Button) poiview.findViewById(R.id.button_multiple);
		mLeft = (Button) poiview.findViewById(R.id.button_left);
		mRight = (Button) poiview.findViewById(R.id.button_right);
		mExit = (Button) poiview.findViewById(R.id.button_exit);
		mDivide = (Button) poiview.findViewById(R.id.button_divide);
		mEqual = (Button) poiview.findViewById(R.id.button_equal);
		mDelete = (ImageButton) poiview.findViewById(R.id.imagebutton_delete);
		mEdit = (EditText) poiview.findViewById(R.id.edit_edit);
		// Each digit handler follows the same pattern. The current operand is capped at 5
		// characters and the display at 10; otherwise the label goes onto the display and the
		// digit onto mLastNumber.
		mOne.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// Example: with mLastNumber "12345", a sixth digit is refused with a toast and
				// nothing changes.
				if(mLastNumber.length() == 5)
				{
					new WarningView().toast(mContext,R.string.atmost_6_digit);
				}else{
					if(mEdit.getText().toString().length()==10)
					{
						new WarningView().toast(mContext,R.string.atmost_10_digit);
					}else{
						mStringBuf.append(mOne.getText().toString());
						mEdit.setText(mStringBuf.toString());
						mEdit.setSelection(mStringBuf.length());
						mLastNumber.append(1);
					}
				}
			}

		});

		// Same digit pattern as button one, appending 2.
		mTwo.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				if(mLastNumber.length() == 5)
				{
					new WarningView().toast(mContext,R.string.atmost_6_digit);
				}else{
					if(mEdit.getText().toString().length()==10)
					{
						new WarningView().toast(mContext,R.string.over_10_digit_cue);
					}else{
						mStringBuf.append(mTwo.getText().toString());
						mEdit.setText(mStringBuf.toString());
						mEdit.setSelection(mStringBuf.length());
						mLastNumber.append(2);
					}
				}

			}

		});

		// Same digit pattern, appending 3.
		mThree.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				if(mLastNumber.length() == 5)
				{
					new WarningView().toast(mContext,R.string.atmost_6_digit);
				}else{
					if(mEdit.getText().toString().length()==10)
					{
						new WarningView().toast(mContext,R.string.atmost_10_digit);
					}else{
						mStringBuf.append(mThree.getText().toString());
						mEdit.setText(mStringBuf.toString());
						mEdit.setSelection(mStringBuf.length());
						mLastNumber.append(3);
					}
				}
			}

		});

		mFour.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				if(mLastNumber.length() == 5)
				{
					new WarningView().toast(mContext,R.string.atmost_6_digit);
				}else{
					if(mEdit.getText().toString().length()==10)
					{
						new WarningView().toast(mContext,R.string.atmost_10_digit);
					}else{
						mStringBuf.append(mFour.getText().toString());
						mEdit.setText(mStringBuf.toString());
						mEdit.setSelection(mStringBuf.length());
						mLastNumber.append(4);
					}
				}

			}

		});

		mFive.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				if(mLastNumber.length() == 5)
				{
					new WarningView().toast(mContext,R.string.atmost_6_digit);
				}else{
					if(mEdit.getText().toString().length()==10)
					{
						new WarningView().toast(mContext,R.string.atmost_10_digit);
					}else{
						mStringBuf.append(mFive.getText().toString());
						mEdit.setText(mStringBuf.toString());
						mEdit.setSelection(mStringBuf.length());
						mLastNumber.append(5);
					}
				}
			}

		});

		// Same digit pattern, appending 6.
		mSix.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				if(mLastNumber.length() == 5)
				{
					new WarningView().toast(mContext,R.string.atmost_6_digit);
				}else{
					if(mEdit.getText().toString().length()==10)
					{
						new WarningView().toast(mContext,R.string.atmost_10_digit);
					}else{
						mStringBuf.append(mSix.getText().toString());
						mEdit.setText(mStringBuf.toString());
						mEdit.setSelection(mStringBuf.length());
						mLastNumber.append(6);
					}
				}
			}

		});

		mSeven.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				if(mLastNumber.length() == 5)
				{
					new WarningView().toast(mContext,R.string.atmost_6_digit);
				}else{
					if(mEdit.getText().toString().length()==10)
					{
						new WarningView().toast(mContext,R.string.atmost_10_digit);
					}else{
						mStringBuf.append(mSeven.getText().toString());
						mEdit.setText(mStringBuf.toString());
						mEdit.setSelection(mStringBuf.length());
						mLastNumber.append(7);
					}
				}
			}

		});

		mEight.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				if(mLastNumber.length() == 5)
				{
					new WarningView().toast(mContext,R.string.atmost_6_digit);
				}else{
					if(mEdit.getText().toString().length()==10)
					{
						new WarningView().toast(mContext,R.string.atmost_10_digit);
					}else{
						mStringBuf.append(mEight.getText().toString());
						mEdit.setText(mStringBuf.toString());
						mEdit.setSelection(mStringBuf.length());
						mLastNumber.append(8);
					}
				}
			}

		});

		mNine.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				if(mLastNumber.length() == 5)
				{
					new WarningView().toast(mContext,R.string.atmost_6_digit);
				}else{
					if(mEdit.getText().toString().length()==10)
					{
						new WarningView().toast(mContext,R.string.atmost_10_digit);
					}else{
						mStringBuf.append(mNine.getText().toString());
						mEdit.setText(mStringBuf.toString());
						mEdit.setSelection(mStringBuf.length());
						mLastNumber.append(9);
					}
				}
			}

		});

		// Same digit pattern, appending 0; leading zeros are kept in the text and disappear when
		// parseInt reads it.
		mZero.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				if(mLastNumber.length() == 5)
				{
					new WarningView().toast(mContext,R.string.atmost_6_digit);
				}else{
					if(mEdit.getText().toString().length()==10)
					{
						new WarningView().toast(mContext,R.string.atmost_10_digit);
					}else{
						mStringBuf.append(mZero.getText().toString());
						mEdit.setText(mStringBuf.toString());
						mEdit.setSelection(mStringBuf.length());
						mLastNumber.append(0);
					}
				}
			}

		});

		// An operator is refused on an empty expression, right after another operator, and when
		// the display already holds 10 characters.
		mAdd.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// Example: "" or "12+" is refused here. "12" passes because no operator is
				// pending.
				if(mStringBuf.length()==0 || (mLastNumber.length()==0 && !mCommands.isEmpty()))
				{
					new WarningView().toast(mContext,R.string.input_error_num_first);
				}else{
					if(mEdit.getText().toString().length()==10)
					{
						new WarningView().toast(mContext,R.string.atmost_10_digit);
					}else{
						mStringBuf.append(mAdd.getText().toString());
						mEdit.setText(mStringBuf.toString());
						mEdit.setSelection(mStringBuf.length());
						// The current operand can only be empty here when no operator is pending;
						// the operator is then queued without pushing a number.
						if (mLastNumber.length() > 0) {
							int number = Integer.parseInt(mLastNumber.toString());
							mLastNumber.delete(0, mLastNumber.length());
							mNumbers.add(number);
							// Example: for 2+3×, this press pushes 3, giving mNumbers [2,3] with
							// ADD pending. refreshStack leaves [5], then MULTIPLE is queued, so
							// 2+3×4 ends as 20.
							if(!mCommands.isEmpty()){
								if(!refreshStack())
								{
									new WarningView().toast(mContext,R.string.over_10_digit_cue);
									return;
								}
							}
						}
						mCommands.add(ADD);
					}
				}
			}

		});

		mMinus.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				if(mStringBuf.length()==0 || (mLastNumber.length()==0 && !mCommands.isEmpty()))
				{
					new WarningView().toast(mContext,R.string.input_error_num_first);
				}else{
					if(mEdit.getText().toString().length()==10)
					{
						new WarningView().toast(mContext,R.string.atmost_10_digit);
					}else{
						mStringBuf.append(mMinus.getText().toString());
						mEdit.setText(mStringBuf.toString());
						mEdit.setSelection(mStringBuf.length());
						if (mLastNumber.length() > 0) {
							int number = Integer.parseInt(mLastNumber.toString());
							mLastNumber.delete(0, mLastNumber.length());
							mNumbers.add(number);
							if(!mCommands.isEmpty())
							{
								if(!refreshStack())
								{
									new WarningView().toast(mContext,R.string.over_10_digit_cue);
									return;
								}
							}
						}
						mCommands.add(MINUS);
					}
				}
			}

		});

		// Same flow as the add button, queuing MULTIPLE.
		mMultiple.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				if(mStringBuf.length()==0 || (mLastNumber.length()==0 && !mCommands.isEmpty()))
				{
					new WarningView().toast(mContext,R.string.input_error_num_first);
				}else{
					if(mEdit.getText().toString().length()==10)
					{
						new WarningView().toast(mContext,R.string.atmost_10_digit);
					}else{
						mStringBuf.append(mMultiple.getText().toString());
						mEdit.setText(mStringBuf.toString());
						mEdit.setSelection(mStringBuf.length());
						if (mLastNumber.length() > 0) {
							int number = Integer.parseInt(mLastNumber.toString());
							mLastNumber.delete(0, mLastNumber.length());
							mNumbers.add(number);
							if(!mCommands.isEmpty())
							{
								if(!refreshStack())
								{
									new WarningView().toast(mContext,R.string.over_10_digit_cue);
									return;
								}
							}
						}
						mCommands.add(MULTIPLE);
					}
				}
			}

		});

		// Same flow as the add button, queuing DIVIDE; a zero divisor only shows up when the fold
		// runs.
		mDivide.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				if(mStringBuf.length()==0 || (mLastNumber.length()==0 && !mCommands.isEmpty()))
				{
					new WarningView().toast(mContext,R.string.input_error_num_first);
				}else{
					if(mEdit.getText().toString().length()==10)
					{
						new WarningView().toast(mContext,R.string.atmost_10_digit);
					}else{
						mStringBuf.append(mDivide.getText().toString());
						mEdit.setText(mStringBuf.toString());
						mEdit.setSelection(mStringBuf.length());
						if (mLastNumber.length() > 0) {
							int number = Integer.parseInt(mLastNumber.toString());
							mLastNumber.delete(0, mLastNumber.length());
							mNumbers.add(number);
							if(!mCommands.isEmpty())
							{
								if(!refreshStack())
								{
									new WarningView().toast(mContext,R.string.over_10_digit_cue);
									return;
								}
							}
						}
						mCommands.add(DIVIDE);
					}
				}
			}

		});

		// Both bracket buttons only show a toast and never change the expression.
		mLeft.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				new WarningView().toast(mContext,R.string.function_anable);
			}

		});

		mRight.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				new WarningView().toast(mContext,R.string.function_anable);
			}

		});

		mExit.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// The typed operand is pushed but mLastNumber is not cleared; the window is
				// dismissed on every path except a failed fold.
				if (mLastNumber.length() > 0) {
					int number = Integer.parseInt(mLastNumber.toString());
					mNumbers.add(number);
				}
				mStringBuf.delete(0, mStringBuf.length());
				// Empty display: the listener is told "" so the caller sees an empty value.
				if(mEdit.getText().length()==0)
				{
					if (mListener != null) {
						mListener.change("");
					}
					dismiss();
				}else
				{
					// Nothing was parsed, so the window closes without calling the listener.
					if(mNumbers.size()==0&&mCommands.size()==0)
					{
						dismiss();
					}else{
						// A display with no operator symbol is a plain number and is reported
						// exactly as typed, leading zeros included.
						boolean isNotContains = true;
						for(int i =0;i<SYMBOL.length;i++)
						{
							if(mEdit.getText().toString().contains(SYMBOL[i]))
							{
								isNotContains = false;
							}
						}
						if(isNotContains)
						{
							if (mListener != null) {
								mListener.change(mEdit.getText().toString());
							}
							dismiss();
						}else{
							// Applies the one remaining pending operator when both operands exist; a
							// trailing operator is dropped. Only the first number is
							// reported, since earlier operators were already folded.
							if(mNumbers.size() > 1 && !refreshStack())
							{
								new WarningView().toast(mContext,R.string.over_10_digit_cue);
								return;
							}
							// Example: "12+30" gives [12,30] with ADD pending; the fold leaves
							// [42], and "42" is shown and reported. A negative result such as "-5"
							// also lands here, because "-" is in SYMBOL, and is reported as -5.
							mEdit.setText(String.valueOf(mNumbers.getFirst()));
							mEdit.setSelection(mEdit.getText().toString().length());
							if (mListener != null) {
								mListener.change(String.valueOf(mNumbers.getFirst()));
							}
							mStringBuf.append(mEdit.getText().toString());
							dismiss();
						}
					}
				}
			}

		});

		mDelete.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				
				// Example for an operator at the end: "12+" with mNumbers [12] becomes "12", and
				// 12 is moved back into mLastNumber so its digits can be edited again.
				if (mStringBuf.length() >= 1) {
					for (int i = 0; i < SYMBOL.length; i++) {
						if (String.valueOf(mStringBuf.charAt(mStringBuf.length() - 1)).equals(SYMBOL[i])
								&& mCommands != null && mCommands.size() > 0) {
							mCommands.removeLast();
							mStringBuf.deleteCharAt(mStringBuf.length() - 1);
							mEdit.setText(mStringBuf.toString());
							mEdit.setSelection(mStringBuf.length());
							mLastNumber.delete(0, mLastNumber.length());
							if (!mNumbers.isEmpty()) {
								mLastNumber.append(mNumbers.removeLast());
							}
							return;
						}
					}
					
					// Otherwise one character is removed, and the current number loses its last
					// digit if it has any. A minus sign left alone is removed as well.
					mStringBuf.deleteCharAt(mStringBuf.length() - 1);
					mEdit.setText(mStringBuf.toString());
					mEdit.setSelection(mStringBuf.length());
					// Example: after equals shows "-5", deleting leaves mLastNumber "-". That
					// minus is then cleared from the operand and from the display, leaving both
					// empty.
					if (mLastNumber.length() >= 1) {
						mLastNumber.deleteCharAt(mLastNumber.length() - 1);
						if ("-".equals(mLastNumber.toString())) {
							mLastNumber.delete(0, mLastNumber.length());
							mStringBuf.deleteCharAt(mStringBuf.length() - 1);
							mEdit.setText(mStringBuf.toString());
							mEdit.setSelection(mStringBuf.length());
						}
					}
				}
			}

		});

		mEqual.setOnClickListener(new YXOnClickListener() {

			@Override
			public void onNewClick(View v) {
				// Nothing to compute for "5" or "5+", so the display and state are left as they
				// are.
				if (mCommands.isEmpty() || mLastNumber.length() == 0) {
					return;
				}
				if (mLastNumber.length() > 0) {
					int number = Integer.parseInt(mLastNumber.toString());
					mNumbers.add(number);
				}
				// The expression buffer is cleared before the fold; on success it is refilled with
				// the result only.
				mStringBuf.delete(0, mStringBuf.length());
				if(mEdit.getText().length()==0)
				{
					return;
				}
				if(mNumbers.size()==0&&mCommands.size()==0)
				{
					return;
				}
				// Operator presses have already folded earlier steps, so this single call applies
				// the one remaining operator.
				if(!refreshStack())
				{
					new WarningView().toast(mContext,R.string.over_10_digit_cue);
					return;
				}
				// Example: "12+30" shows 42. mLastNumber becomes "42", so further digits extend it
				// and a further operator uses it as the left operand.
				mEdit.setText(String.valueOf(mNumbers.getFirst()));
				mEdit.setSelection(mEdit.getText().toString().length());
				mLastNumber.delete(0, mLastNumber.length());
				mLastNumber.append(mEdit.getText().toString());
				mStringBuf.append(mEdit.getText().toString());
				mNumbers.clear();
			}

		});
		// NO_GRAVITY places the window at x 0 and y half the screen height, as given by HardWare.
		showAtLocation(poiview, Gravity.NO_GRAVITY, 0, HardWare.getScreenHeight()/2);
	}

	// Applies the last pending operator to the two most recent numbers;
	// false when there is no operator, only one operand, a zero divisor, or the result is too long.
	private boolean refreshStack() {
		if (mCommands.size() == 0) {
			return false;
		}
		// The operator is removed before the operand check, so a false return for a single operand
		// still consumes it.
		int command = mCommands.removeLast();
		if (mNumbers.size() == 1) {
			return false;
		}else {
			if (command == ADD) {
				// num1 is the later (right) operand and num2 the earlier one, which matters for
				// minus and divide.
				int num1 = mNumbers.removeLast();
				int num2 = mNumbers.removeLast();
				int result = num1 + num2;
				String resultSize = String.valueOf(result);
				// The length counts a minus sign, so 10 characters allows -999999999 but not
				// -1000000000.
				if(resultSize.length()>10)
				{
					return false;
				}
				mNumbers.add(result);
			} else if (command == MINUS) {
				int num1 = mNumbers.removeLast();
				int num2 = mNumbers.removeLast();
				// Example: mNumbers [9,4] gives num1 4 and num2 9, so the result is 9 - 4 = 5.
				int result = num2 - num1;
				String resultSize = String.valueOf(result);
				if(resultSize.length()>10)
				{
					return false;
				}
				mNumbers.add(result);
			} else if (command == MULTIPLE) {
				int num1 = mNumbers.removeLast();
				int num2 = mNumbers.removeLast();
				// The product is computed in long and rejected if it doesn't fit an int. Example:
				// 99999 × 99999 = 9999800001, which is above 2147483647, so it returns false.
				long product = (long) num2 * num1;
				int result = (int) product;
				String resultSize = String.valueOf(product);
				if(resultSize.length()>10 || product != result)
				{
					return false;
				}
				mNumbers.add(result);
			} else if (command == DIVIDE) {
				int num1 = mNumbers.removeLast();
				int num2 = mNumbers.removeLast();
				// Both operands are already removed at this point when a zero divisor returns
				// false.
				if (num1 == 0) {
					return false;
				}
				// Integer division truncates toward zero: 7 ÷ 2 gives 3 and -7 ÷ 2 gives -3.
				int result = num2 / num1;
				String resultSize = String.valueOf(result);
				if(resultSize.length()>10)
				{
					return false;
				}
				mNumbers.add(result);
			}
		}
		return true;
	}
}
