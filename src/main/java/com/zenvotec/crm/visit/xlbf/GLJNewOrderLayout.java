/*
 * Inflates a search-and-filter panel made of a single-line text box, an order-type spinner, two
 * confirm buttons and an expandable list, and forwards user actions to the one SearchBarListener
 * the host sets. Every text change sends the box's whole current text to updateByKeyWord. A
 * spinner pick first asks clickByOrder whether the change is allowed, then either calls
 * updateByOrderType and remembers the position in index, or puts the spinner back on the last
 * accepted position. Both buttons share one click listener that calls signSureListener or
 * unsignSureListener. The host fills and styles the inner views through the getters.
 */
package com.zenvotec.crm.visit.xlbf;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Config;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.views.CommonBottomBtnView;
import com.zenvotec.crm.views.ZenvotecOnClickListener;

public class GLJNewOrderLayout extends LinearLayout {
	/**
	 * Stays true until the first spinner callback that finds a listener; that call is handled even
	 * when its position equals index, while later calls are handled only when the position
	 * changes.
	 */
	private boolean mIsAgain = true;
	private EditText editText;
	private TextView assortmentTv;
	private Spinner spinner;
	private TextView orderbyTv;
	private ImageView cancleImg;
	private CommonBottomBtnView bottomBtnLayout;
	private Button signSure, unsignSure;
	private ExpandableListView listView;
	private TextWatcher watcher;
	private InputMethodManager mInputMethodManager;
	private SearchBarListener listener;
	/**
	 * Last accepted spinner position; it starts at 0 to match setSelection(0) in init.
	 */
	private int index ;

	public GLJNewOrderLayout(Context context) {
		super(context);
		init();
	}

	public GLJNewOrderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	// 点击回调事件
	public void setSearchBarListener(SearchBarListener l) {
		// Every callback site checks for null, so events that arrive before a listener is set are
		// dropped.
		this.listener = l;

	}

	/**
	 * Called by both constructors after the field initializers have run, so btnListener already
	 * exists when it is attached below.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.glj_lxbf_neworder_layout, this);
		editText = (EditText) findViewById(R.id.edit);
		assortmentTv = (TextView) findViewById(R.id.assortment_tv);
		spinner = (Spinner) findViewById(R.id.single_product_sp);
		orderbyTv = (TextView) findViewById(R.id.orderby_tv);
		cancleImg = (ImageView) findViewById(R.id.img2);
		// Hidden but still taking up space; the host can show it through getCancleImageView.
		cancleImg.setVisibility(View.INVISIBLE);
		bottomBtnLayout = (CommonBottomBtnView) findViewById(R.id.bottom_btn);
		signSure = (Button)findViewById(R.id.bottom_btn1);
		signSure.setText("签名确认");
		unsignSure = (Button)findViewById(R.id.bottom_btn4);
		unsignSure.setText("不签名确认");
		listView = (ExpandableListView) findViewById(R.id.orderlistview);

		watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.v("onTextChanged", s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.v("beforeTextChanged", s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires for every edit, programmatic ones included, and passes the full text
				// rather than the changed part.
				if (listener != null) {
					listener.updateByKeyWord(editText.getText().toString());
				}
			}
		};

		editText.addTextChangedListener(watcher);
		mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		editText.setSingleLine();
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionid, KeyEvent event) {
				// NEXT is consumed so the action does nothing, while DONE hides the keyboard and
				// returns false so the default handling still runs.
				if (actionid == EditorInfo.IME_ACTION_NEXT) {
					return true;
				} else if (actionid == EditorInfo.IME_ACTION_DONE) {
					mInputMethodManager.hideSoftInputFromWindow(editText.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
		editText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// Only the down event of Enter is consumed; the up event and all other keys
					// pass through.
					return event.getAction() == KeyEvent.ACTION_DOWN;
				}
				return false;
			}
		});
		String strs[] = null;
		// The positions reported to the listener index into whichever array is chosen here, so for
		// example position 4 exists only for GAOLUJIE, and other enterprises only produce 0 to 2.
		if (Global.G.getEnID() == Config.EnID.GAOLUJIE) {
			strs = new String[] { "必需分销单品", "当月促销单品", "所有单品", "前6个月订单单品","已下单单品" };
		} else {
			strs = new String[] { "全部单品","已下订单单品","已盘库存单品"};
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
				strs);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(0);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (mIsAgain && listener != null) {
					if (listener.clickByOrder(position)) {
						listener.updateByOrderType(position);
						index = spinner.getSelectedItemPosition();
					} else {
						// Reverting fires onItemSelected again with position equal to index, and
						// the else branch ignores it because mIsAgain is now false.
						spinner.setSelection(index);
					}
					// Set on both outcomes, so only one call ever takes this branch; if the
					// listener is null, the flag stays true for the next call.
					mIsAgain = false;
				} else {
					if(index != position && listener != null){
						if(listener.clickByOrder(position)){
							listener.updateByOrderType(position);
							index = spinner.getSelectedItemPosition();
						}else{
							spinner.setSelection(index);
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		signSure.setOnClickListener(btnListener);
		unsignSure.setOnClickListener(btnListener);
	}
	
	
	/**
	 * A single handler for both buttons, told apart by comparing the clicked view with the two
	 * fields.
	 */
	private ZenvotecOnClickListener btnListener = new ZenvotecOnClickListener() {
		
		@Override
		public void onNewClick(View v) {
			if(v == signSure){
				if(listener != null){
					listener.signSureListener();
				}
			}else if(v == unsignSure){
				if(listener != null){
					listener.unsignSureListener();
				}
			}
			
		}
	};

	public CommonBottomBtnView getBottomBtnView() {
		return bottomBtnLayout;
	}

	public ExpandableListView getExpandableListView() {
		return listView;
	}
	/**
	 * Lets the host restyle or disable the sign button directly.
	 */
	public Button getSureSignButton(){
		return signSure;
	}
	public Spinner getSpinnerView() {
		return spinner;
	}

	public TextView getAssortmentTextView() {
		return assortmentTv;
	}

	public TextView getOrderbyTextView() {
		return orderbyTv;
	}
	public ImageView getCancleImageView(){
		return cancleImg;
	}
	// 回调接口
	/**
	 * 1.输入框输入时 2.点击订单显示时
	 * */
	public interface SearchBarListener {
		/**
		 * 当输入框字符改变时
		 * */
		public void updateByKeyWord(String key);

		/**
		 * 点击订单类型时触发事件
		 * */
		public boolean clickByOrder(int pos);

		/**
		 * 订单类型更新时回调
		 * 
		 * */
		public void updateByOrderType(int orderType);
		
		/**
		 * Called when the button labelled 签名确认 is clicked.
		 */
		public void signSureListener();
		
		/**
		 * Called when the button labelled 不签名确认 is clicked.
		 */
		public void unsignSureListener();
	}

}
