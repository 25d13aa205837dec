/*
 * Shows the goods delivered for one order inside a CarDeliveryGroupActivity, lets the user enter
 * the amounts received, and confirms the delivery, with a signature if one is required. onCreate
 * reads the intent through initPara, picks the layout and title by mType, and binds the views and
 * bottom buttons. Each onResume calls refreshList, which reloads the shared mDeiveryInfo rows and
 * refills the money fields. The text watchers check the entered amounts and store them as one
 * comma-separated money string in VisitOtherDB. The mIsConfirm flag turns that checking and
 * storing off once the screen is locked. Confirming runs setCompleteSignData, which saves, opens
 * the detail screen in mode 2 and finishes the parent group.
 */
package com.zenvotec.crm.visit.carsale;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.crm.photomanage.PhotoMsgDB;
import com.zenvotec.crm.photomanage.PhotoType;
import com.zenvotec.crm.photomanage.PhotoUtil;
import com.zenvotec.crm.photomanage.PicSumInfo;
import com.zenvotec.crm.tools.SignatureActivity;
import com.zenvotec.crm.views.DialogView;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.WarningView;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.VisitOtherDB;
import com.zenvotec.framework.bluetooth.BluetoothSettingActivity;
import com.zenvotec.framework.db.DBUtils;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.preferences.PrefsSys;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs only as a child of CarDeliveryGroupActivity: item clicks, deletes and completion all cast
 * getParent() to that class, so any other host makes those casts throw ClassCastException.
 */
@SuppressWarnings("deprecation")
public class CarDeliveryCollectVerticalActivity extends UniversalUIActivity {

	/**
	 * Request code for SignatureActivity; onActivityResult acts only on this code.
	 */
	private static final int REQUEST_SIGN = 500;

	private ListView mListView;
	
	private orderTotalAdapter mAdapter;
	/**
	 * Rows loaded by resetAdapter and read by the adapter, item click, delete and print handlers;
	 * the list is cleared and refilled in place, so the adapter always holds the same reference.
	 */
	private List<ContentValues> mDeiveryInfo = new ArrayList<ContentValues>();
	/**
	 * Intent "type"; 2 is the mode that setCompleteSignData opens. In that mode the title gets a
	 * landscape button, the list and the real, pay and offset fields are disabled, and the amount
	 * checks in the offset watcher are skipped.
	 */
	private int mType = 0;
	/**
	 * Key of the signature photo: shop id as event flag, the visit-other type as object, the order
	 * id as other item, the SIGN_ORDER picture type, the visit and the step. It is used for every
	 * lookup, for the delete and for starting the signature screen.
	 */
	private PicSumInfo mPicSumInfo = new PicSumInfo();
	/**
	 * mSignatureId is the stored signature's photo id, or 0 when there is none; mNeedPrint and
	 * mNeedSign count as on only when they equal 1.
	 */
	private int mShopId, mOrderId, mNeedPrint, mNeedSign, mSignatureId;
	private Bitmap mBitmap;
	private ImageView mImageView;
	private TextView mTextView;
	private String mOrderNo, mVisitId;
	private int mStepId = 0;
	private int mOrderType;
	/**
	 * Order total as a long, from getDeliverInfoAndMoney; it is turned into text with
	 * longToPriceStr wherever it is shown or stored.
	 */
	private long mTotalMoney;
	/**
	 * Bound only when mOrderType is not 401. For 401 they stay null, which is why refreshList and
	 * the delete handler skip setEditTextView for that type.
	 */
	private EditText mNeedEdit, mRealEdit, mDiscountEdit, mThisPayEdit,
			mPreEdit, mKillEdit;

	/**
	 * Ordinal of ORDERDELIVERYMONEYSTR; it keys the stored money string in VisitOtherDB and also
	 * serves as the photo key's object id.
	 */
	private int mVisitOtherType;
	/**
	 * Copies per print, read once when the activity is constructed; printClickListener1 treats 0
	 * as one copy.
	 */
	private int mPrintNum = PrefsSys.getPrintingNum();
	protected boolean mHaSigned = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initPara must run before initLayoutAndTitle, because mType chooses the title variant.
		super.onCreate(savedInstanceState);
		initPara();
		if (mType == 2) {
			// Mode 2 title: the left button closes the screen, the right one reopens the same
			// order in the horizontal activity.
			initLayoutAndTitle(
					R.layout.visit_collect_carsale_vetivcal_activity, "配送",
					getResources().getString(R.string.screen_landscape),
					new YXOnClickListener() {
						@Override
						public void onNewClick(View v) {
							finish();
						}
					}, new YXOnClickListener() {
						@Override
						public void onNewClick(View v) {
							// Passes the same extras that initPara reads, so the horizontal screen
							// addresses the same order, step and flags.
							Intent intent = new Intent();
							intent.putExtra("type", mType);
							intent.putExtra("ShopId", mShopId);
							intent.putExtra("orderId", mOrderId);
							intent.putExtra("orderNo", mOrderNo);
							intent.putExtra("StepId", mStepId);
							intent.putExtra("NeedPrint", mNeedPrint);
							intent.putExtra("NeedSign", mNeedSign);
							intent.putExtra("orderType", mOrderType);
							intent.setClass(CarDeliveryCollectVerticalActivity.this,
									CarDeliverCollectHorizontalActivity.class);
							startActivity(intent);

						}
					});
		} else {
			// Other modes get the same layout with no title text and no title buttons.
			initLayoutAndTitle(
					R.layout.visit_collect_carsale_vetivcal_activity, 0, 0, null,
					null);
		}
		// initControlView needs mPicSumInfo filled by initPara for its signature lookup; the
		// bottom buttons depend on mNeedPrint and mNeedSign.
		initControlView();
		initBottomButtonView();
	}

	/**
	 * Every int extra defaults to 0 when it is missing; orderNo is null when absent, and it then
	 * appears as "null" inside the money strings.
	 */
	private void initPara() {
		mType = getIntent().getIntExtra("type", 0);
		mOrderType = getIntent().getIntExtra("orderType", 0);
		mShopId = getIntent().getIntExtra("ShopId", 0);
		mOrderId = getIntent().getIntExtra("orderId", 0);
		mOrderNo = getIntent().getStringExtra("orderNo");
		mVisitId = PrefsSys.getVisitId();
		mStepId = getIntent().getIntExtra("StepId", 0);
		mNeedPrint = getIntent().getIntExtra("NeedPrint", 0);
		mNeedSign = getIntent().getIntExtra("NeedSign", 0);
		mVisitOtherType = VisitOtherDB.VisitOtherType.ORDERDELIVERYMONEYSTR.ordinal();
		// Fills the signature key once; every later getPhotoId, delete and SignatureActivity
		// launch uses these same values.
		mPicSumInfo.setEventFlag(mShopId);
		mPicSumInfo.setObjId(mVisitOtherType);
		mPicSumInfo.setOtherItem(String.valueOf(mOrderId));
		mPicSumInfo.setPicType(PhotoType.SIGN_ORDER.ordinal());
		mPicSumInfo.setVisitId(PrefsSys.getVisitId());
		mPicSumInfo.setStepId(mStepId);
	}
	
	/**
	 * A button is set up only when its listener is non-null. Otherwise it keeps its layout state,
	 * so the zero text id paired with a null listener is never passed to setText.
	 */
	private void setBottomButton(int btn1str, YXOnClickListener btn1Listener,
			int btn2str, YXOnClickListener btn2Listener) {
		View bottomView = findViewById(R.id.button_bottom_child);
		bottomView.setVisibility(View.VISIBLE);
		Button btn1 = (Button) findViewById(R.id.button_bottom_child_1);
		if (btn1Listener != null) {
			btn1.setText(btn1str);
			btn1.setVisibility(View.VISIBLE);
			btn1.setOnClickListener(btn1Listener);
		}
		Button btn2 = (Button) findViewById(R.id.button_bottom_child_2);
		if (btn2Listener != null) {
			btn2.setText(btn2str);
			btn2.setVisibility(View.VISIBLE);
			btn2.setOnClickListener(btn2Listener);
		}
	}

	private void initBottomButtonView() {

		// Mode 2 gets only the print button, and only when printing is required; the second button
		// is left untouched.
		if (mType == 2) {
			setBottomButton(mNeedPrint == 1 ? R.string.visit_print : 0,
					mNeedPrint == 1 ? printClickListener1 : null, 0, null);

		} else {
			// The second button's label shows sign-and-confirm or plain confirm;
			// deliverBtnListener itself checks mNeedSign to decide whether a signature is taken.
			setBottomButton(mNeedPrint == 1 ? R.string.visit_print : 0,
					mNeedPrint == 1 ? printClickListener1 : null,
					mNeedSign == 1 ? R.string.visit_sign_confirm
							: R.string.visit_deliver_confirm,
					mNeedSign == 1 ? deliverBtnListener : deliverBtnListener);
		}

	}

	/**
	 * Refills the rows and total, then asks CarDeliveryContentDB to recount the order money. It
	 * does not notify the adapter, so callers must call notifyDataSetChanged afterwards, as
	 * refreshList and the delete handler do.
	 */
	private void resetAdapter() {
		mDeiveryInfo.clear();
		mTotalMoney = 0;
		mTotalMoney = CarDeliveryContentDB.getInstance()
				.getDeliverInfoAndMoney(mDeiveryInfo, mShopId, mOrderId);

		CarDeliveryContentDB.getInstance().carDeliverMoneyCount(mOrderId,
				mOrderNo);

		Log.v("订单总金额：", "mTotalMoney = " + mTotalMoney);
	}

	private void initControlView() {
		mListView = (ListView) findViewById(R.id.listview);
		mImageView = (ImageView) findViewById(R.id.imageview_signature);
		mTextView = (TextView) findViewById(R.id.textview_signature);
		// Shows the saved signature image when one already exists for this key; otherwise the
		// label and image stay hidden.
		mSignatureId = PhotoMsgDB.getInstance().getPhotoId(mPicSumInfo);
		if (mSignatureId != 0) {
			mTextView.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.VISIBLE);
			mBitmap = PhotoUtil.getInstance().getBitmap(mSignatureId);
			mImageView.setImageBitmap(mBitmap);
		} else {
			mTextView.setVisibility(View.GONE);
			mImageView.setVisibility(View.GONE);
		}
		// The adapter starts over an empty list; the first onResume fills it through refreshList.
		mAdapter = new orderTotalAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemLongClickListener(delectDataListener);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> paramAdapterView,
							View paramView, int index, long paramLong) {
						ContentValues cv = mDeiveryInfo.get(index);
						CarDeliveryGroupActivity activity = (CarDeliveryGroupActivity) getParent();
						activity.setStockContentValues(cv);
						activity.setIsModity(true);
						activity.comeToPage0();
					}

				});
		TableLayout table = (TableLayout) findViewById(R.id.table);
		// Type 401 orders have no money table, so the edit fields and their watchers are never set
		// up.
		if (mOrderType == 401) {
			table.setVisibility(View.GONE);
		} else {
			table.setVisibility(View.VISIBLE);
			mNeedEdit = (EditText) findViewById(R.id.edit_need_money);
			mRealEdit = (EditText) findViewById(R.id.edit_real_money);
			mDiscountEdit = (EditText) findViewById(R.id.edit_discount_money);
			mThisPayEdit = (EditText) findViewById(R.id.edit_this_money);
			mPreEdit = (EditText) findViewById(R.id.edit_pre_money);
			mKillEdit = (EditText) findViewById(R.id.edit_kill_money);
			// Mode 2 disables the three user-entered amounts and the list; the need, discount and
			// balance fields keep their layout state.
			if (mType == 2) {
				mRealEdit.setEnabled(false);
				mThisPayEdit.setEnabled(false);
				mKillEdit.setEnabled(false);
				mListView.setEnabled(false);
			}
			// Watchers are attached after binding, so every later setText on these fields,
			// including those in setEditTextView, runs them.
			setEditListener();
		}
	}

	/**
	 * Each watcher writes the string "orderId,orderNo,total,real,thisPay,offset;" while mIsConfirm
	 * is not 1. setEditTextView reads entries 2 to 5 back by position, so the field order must
	 * stay the same here and in saveData.
	 */
	private void setEditListener() {

		mRealEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});

		mRealEdit.addTextChangedListener(new TextWatcher() {
			// Holds the latest text from onTextChanged; afterTextChanged reads this rather than
			// its Editable argument.
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String value = temp.toString();
				// Discount is the total minus the real amount. A total of 100.00 with a real
				// amount of 90.00 gives 10.00. A real amount above the total is replaced by the
				// need value, which runs this watcher again with a valid amount.
				long realmoney = GpsUtils.priceStrToLong(value);
				long discount = mTotalMoney - realmoney;
				if (mIsConfirm != 1 && discount < 0) {
					mRealEdit.setText(mNeedEdit.getText().toString());
					new WarningView().toast(
							CarDeliveryCollectVerticalActivity.this,
							"实际金额不能大于应收金额, 请重新输入");
				} else {
					mDiscountEdit.setText(GpsUtils.longToPriceStr(discount));
					// When mIsConfirm is 1 the discount field is still updated, but nothing is
					// stored.
					if (mIsConfirm != 1) {
						String moneyStr = "";
						moneyStr = moneyStr + mOrderId + ",";
						moneyStr = moneyStr + mOrderNo + ",";
						moneyStr = moneyStr + GpsUtils.longToPriceStr(mTotalMoney)
								+ ",";
						// The typed text goes in as the real amount; the other values come from
						// the current fields.
						moneyStr = moneyStr + value + ",";
						moneyStr = moneyStr + mThisPayEdit.getText().toString()
								+ ",";
						moneyStr = moneyStr + mKillEdit.getText().toString() + ";";

						VisitOtherDB.getInstance().setOtherSingleContent(
								mVisitId, mVisitOtherType, moneyStr, mIsConfirm,
								String.valueOf(mOrderId));
					}

				}

			}
		});
		// The payment may not exceed the real amount, and the stored offset may not exceed real
		// minus payment. With real 90, payment 60 and offset 40, 40 > 30, so the offset is
		// cleared. Clearing it runs the offset watcher, which then stores the string.
		mThisPayEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String value = temp.toString();
				if (mIsConfirm != 1) {
					long payMoney = GpsUtils.priceStrToLong(value);
					long realMoney = GpsUtils.priceStrToLong(mRealEdit.getText()
							.toString());
					if (payMoney > realMoney) {
						mThisPayEdit.setText("");
						new WarningView().toast(
								CarDeliveryCollectVerticalActivity.this,
								"本次收款金额不能大于实收金额, 请重新输入");
					} else {
						long killmoney = GpsUtils.priceStrToLong(mKillEdit
								.getText().toString());
						if (killmoney > realMoney - payMoney) {
							mKillEdit.setText("");
							new WarningView().toast(
									CarDeliveryCollectVerticalActivity.this,
									"预收冲抵不能大于实收减去本次收款, 请重新输入");
						} else {
							String moneyStr = "";
							moneyStr = moneyStr + mOrderId + ",";
							moneyStr = moneyStr + mOrderNo + ",";
							moneyStr = moneyStr
									+ GpsUtils.longToPriceStr(mTotalMoney) + ",";
							moneyStr = moneyStr + mRealEdit.getText().toString()
									+ ",";
							moneyStr = moneyStr + value + ",";
							moneyStr = moneyStr + mKillEdit.getText().toString()
									+ ";";
							VisitOtherDB.getInstance().setOtherSingleContent(
									mVisitId, mVisitOtherType, moneyStr,
									mIsConfirm, String.valueOf(mOrderId));
						}
					}
				}
			}
		});
		// The offset limit is the shop's balance for this visit plus the offset already stored for
		// this order (entry 5). With balance 20, a stored 10 and a new 25, the limit is 30, so 25
		// is accepted.
		mKillEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String value = temp.toString();
				if (mIsConfirm != 1) {
					long killMoney = GpsUtils.priceStrToLong(value);
					long payMoney = GpsUtils.priceStrToLong(mThisPayEdit.getText()
							.toString());
					long realMoney = GpsUtils.priceStrToLong(mRealEdit.getText()
							.toString());
					String balance = VisitOtherDB.getInstance()
							.getVisitedBalanceMoney(mVisitId, mShopId);
					long balanceMoney = GpsUtils.priceStrToLong(balance);
					ArrayList<String> strList = VisitOtherDB.getInstance()
							.getMoneyInfo(mVisitId, mVisitOtherType,
									String.valueOf(mOrderId));
					if (strList != null && strList.size() > 5) {
						balanceMoney = balanceMoney
								+ GpsUtils.priceStrToLong(strList.get(5));
					}

					// In mode 2 both limits are skipped and the value is stored as typed.
					if (mType != 2 && killMoney > balanceMoney) {
						mKillEdit.setText("");
						new WarningView().toast(
								CarDeliveryCollectVerticalActivity.this,
								"预收冲抵不能大于预收余额, 请重新输入");
					} else if (mDeiveryInfo != null && mDeiveryInfo.size() > 0
							&& mType != 2 && killMoney > realMoney - payMoney) {
						mKillEdit.setText("");
						new WarningView().toast(
								CarDeliveryCollectVerticalActivity.this,
								"预收冲抵不能大于实收减去本次收款, 请重新输入");
					} else {
						String moneyStr = "";
						moneyStr = moneyStr + mOrderId + ",";
						moneyStr = moneyStr + mOrderNo + ",";
						moneyStr = moneyStr + GpsUtils.longToPriceStr(mTotalMoney)
								+ ",";
						moneyStr = moneyStr + mRealEdit.getText().toString() + ",";
						moneyStr = moneyStr + mThisPayEdit.getText().toString()
								+ ",";
						moneyStr = moneyStr + value + ";";
						VisitOtherDB.getInstance().setOtherSingleContent(
								mVisitId, mVisitOtherType, moneyStr, mIsConfirm,
								String.valueOf(mOrderId));
						// The balance is read again after saving, so the balance field reflects
						// the offset just stored.
						balance = VisitOtherDB.getInstance()
								.getVisitedBalanceMoney(mVisitId, mShopId); // 设置预收余额
						mPreEdit.setText(balance);
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the id from PhotoUtil's lock list; this is the last id looked up by
		// initControlView, setStatus or onResume.
		if (mSignatureId != 0) {
			PhotoUtil.getInstance().removeId2LockList(mSignatureId);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Reloads the rows, redraws the list and refills the money fields, except for type 401 orders,
	 * which have none.
	 */
	public void refreshList() {
		resetAdapter();
		mAdapter.notifyDataSetChanged();
		if (mOrderType != 401) {
			setEditTextView();
		}
	}

	/**
	 * When a signature exists, this locks the screen: it disables the list, hides the confirm
	 * button and calls setEditEnabled(false), which sets mIsConfirm to 1. Without a signature it
	 * only hides the signature views.
	 */
	public void setStatus() {
		mSignatureId = PhotoMsgDB.getInstance().getPhotoId(mPicSumInfo);
		if (mSignatureId != 0) {
			mTextView.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.VISIBLE);
			mBitmap = PhotoUtil.getInstance().getBitmap(mSignatureId);
			mHaSigned = true;
			mListView.setEnabled(false);
			Button btn2 = (Button) findViewById(R.id.button_bottom_child_2);
			btn2.setVisibility(View.GONE);
			setEditEnabled(false);

		} else {
			mTextView.setVisibility(View.GONE);
			mImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs at least one row. The print text is repeated mPrintNum times, so 2 gives two copies
	 * and 0 gives one. When a signature exists, its path is FILE_IMAGE_DIR plus the id plus
	 * ".dat", and it goes to the Bluetooth screen with the text.
	 */
	private YXOnClickListener printClickListener1 = new YXOnClickListener() {

		@Override
		public void onNewClick(View v) {
			if (mDeiveryInfo != null && mDeiveryInfo.size() != 0) {
				String printerStr = getPrintStr(mShopId, mDeiveryInfo,
						GpsUtils.longToPriceStr(mTotalMoney), mType);
				String finalPrinterStr = "";
				if (mPrintNum == 0) {
					finalPrinterStr = printerStr;
				} else {
					for (int i = 0; i < mPrintNum; ++i) {
						finalPrinterStr += printerStr;
					}
				}
				Intent intent = new Intent();
				YXLog.v("printstr", "printerstr is" + finalPrinterStr);
				intent.putExtra("String", finalPrinterStr);
				int id = PhotoMsgDB.getInstance().getPhotoId(mPicSumInfo);
				if (id > 0) {
					String fullPath = Constant.FILE_IMAGE_DIR + id + ".dat";
					intent.putExtra("ImagePath", fullPath);
				}
				intent.setClass(CarDeliveryCollectVerticalActivity.this,
						BluetoothSettingActivity.class);
				startActivity(intent);
			} else {
				new WarningView().toast(
						CarDeliveryCollectVerticalActivity.this, "请先登记产品");
			}
		}
	};

	/**
	 * Needs at least one row and asks for confirmation first. With a signature required it opens
	 * SignatureActivity and finishes in onActivityResult; otherwise it completes at once.
	 */
	private YXOnClickListener deliverBtnListener = new YXOnClickListener() {

		@Override
		public void onNewClick(View v) {
			if (mDeiveryInfo != null && mDeiveryInfo.size() != 0) {
				String mMsgHint = "配送确认后商品不允许修改?";
				DialogView dv = new DialogView(
						CarDeliveryCollectVerticalActivity.this,
						new DialogView.ConfirmListener() {
							@Override
							public void onClick() {
								if (mNeedSign == 1) {
									int id = PhotoMsgDB.getInstance()
											.getPhotoId(mPicSumInfo);
									// Any earlier signature under this key is removed first, so
									// the lookup in onActivityResult finds one only if it is
									// stored again.
									PhotoMsgDB.getInstance().deletePicMsg(id);
									PhotoMsgDB.getInstance()
											.deleteMatchPhotoOfOtherItem(mPicSumInfo);

									Intent intent = new Intent();
									intent.putExtra("shopId", mShopId);
									intent.putExtra("PicType",
											PhotoType.SIGN_ORDER.ordinal());
									intent.putExtra("objId", mVisitOtherType);
									intent.putExtra("stepId", mStepId);
									intent.putExtra("otherItem",

									String.valueOf(mOrderId));

									intent.setClass(
											CarDeliveryCollectVerticalActivity.this,
											SignatureActivity.class);
									startActivityForResult(intent, REQUEST_SIGN);
								} else {
									setCompleteSignData();
								}
							}
						}, mMsgHint);
				dv.show();
				dv.setConfirmBtnText("确定");
			} else {
				new WarningView().toast(
						CarDeliveryCollectVerticalActivity.this, "请先登记产品");
			}
		}
	};

	/**
	 * After confirmation this deletes the row, reloads the list, recounts the order money for type
	 * 0 rows, refills and re-enables the money fields (mIsConfirm back to 0), and passes the
	 * deleted row to the parent as modified.
	 */
	private AdapterView.OnItemLongClickListener delectDataListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int index, long id) {
			String mMsgHint = getResources().getString(
					R.string.visit_delrecord);
			DialogView dv = new DialogView(
					CarDeliveryCollectVerticalActivity.this,
					new DialogView.ConfirmListener() {
						@Override
						public void onClick() {
							ContentValues cv = mDeiveryInfo.get(index);
							// Every row must carry "type"; unboxing a missing value throws
							// NullPointerException.
							int type = cv.getAsInteger("type");
							CarDeliveryContentDB.getInstance()
									.deleteDeliveryData(cv, type);
							resetAdapter();

							if (type == 0) {
								CarDeliveryContentDB.getInstance()
										.carDeliverMoneyCount(mOrderId, mOrderNo);
							}

							mAdapter.notifyDataSetChanged();
							// 401 类型单据没有金额编辑框
							if (mOrderType != 401) {
								setEditTextView();
								setEditEnabled(true);
							}

							CarDeliveryGroupActivity parentActivity = (CarDeliveryGroupActivity) getParent();
							parentActivity.setIsModity(true);
							parentActivity.setStockContentValues(cv);
						}

					}, mMsgHint);
			dv.show();
			dv.setConfirmBtnText(R.string.delete);
			// Returning true consumes the long press, so the item click listener does not also
			// fire.
			return true;
		}
	};

	/**
	 * Positions map directly onto mDeiveryInfo, and each row id is its position.
	 */
	private class orderTotalAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDeiveryInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return mDeiveryInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated once and their children cached in the tag, so recycled rows
			// skip the findViewById calls.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(CarDeliveryCollectVerticalActivity.this);
				convertView = inflater.inflate(
						R.layout.common_4_line_round_listview_item, null);
				holder = new ViewHolder();
				holder.mTextView1 = (TextView) convertView
						.findViewById(R.id.text_four_line_item_1);
				holder.mGiftImageView = (ImageView) convertView
						.findViewById(R.id.image_four_line_item);
				holder.mTextView2 = (TextView) convertView
						.findViewById(R.id.text_four_line_item_2);
				holder.mTextView3 = (TextView) convertView
						.findViewById(R.id.text_four_line_item_3);
				holder.mTextView4 = (TextView) convertView
						.findViewById(R.id.text_four_line_item_4);
				holder.mTextView5 = (TextView) convertView
						.findViewById(R.id.text_four_line_item_5);
				holder.mTextView9 = (TextView) convertView
						.findViewById(R.id.text_four_line_item_9);
				holder.mTextView10 = (TextView) convertView
						.findViewById(R.id.text_four_line_item_10);
				holder.mTextView11 = (TextView) convertView
						.findViewById(R.id.text_four_line_item_11);
				holder.mTextView12 = (TextView) convertView
						.findViewById(R.id.text_four_line_item_12);
				holder.mLayoutFourLine = convertView
						.findViewById(R.id.linearlayout_four_line);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Hidden first because a recycled view may still show the gift icon from another row.
			holder.mGiftImageView.setVisibility(View.GONE);
			ContentValues cv = (ContentValues) getItem(position);
			int commodityId = cv.getAsInteger("commdityid");
			int orderType = cv.getAsInteger("type");
			String deliveryBoxNum, deliveryBotNum;
			deliveryBoxNum = cv.getAsString("boxdeliverynum");
			deliveryBotNum = cv.getAsString("botdeliverynum");
			// An empty or missing quantity is shown as 0 and counts as 0 in the subtotal.
			if (deliveryBoxNum == null || deliveryBoxNum.length() == 0) {
				deliveryBoxNum = "0";
			}
			if (deliveryBotNum == null || deliveryBotNum.length() == 0) {
				deliveryBotNum = "0";
			}

			String boxUnit = cv.getAsString("boxunit");
			String botUnit = cv.getAsString("botunit");

			String boxUnitPrice = cv.getAsString("boxprice");
			String botUnitPrice = cv.getAsString("botprice");

			String productData, batch;
			int hasterm = CommodityDB.getInstance()
					.getCommodityDatailInfo(commodityId).getHasTerm();

			// For commodities with a term, the extra line shows "batch/date", with a missing side
			// left blank: batch A1 and no date give "A1/". When both are empty the value is blank.
			if (hasterm == 1) {
				holder.mLayoutFourLine.setVisibility(View.VISIBLE);
				batch = cv.getAsString("batch");
				productData = cv.getAsString("productdate");// 生产日期
				if ((batch == null || batch.length() <= 0)
						&& (productData == null || productData.length() <= 0)) {
					holder.mTextView11.setText("批次号/生产日期:");
					holder.mTextView12.setText("");
				} else {
					holder.mTextView11.setText("批次号/生产日期:");
					holder.mTextView12.setText((batch == null ? "" : batch) + "/"
							+ (productData == null ? "" : productData));
				}
			} else {
				holder.mLayoutFourLine.setVisibility(View.GONE);
			}

			String[] nameScale = CommodityDB.getInstance().getCommodityNameScale(
					commodityId);
			holder.mTextView1.setText(nameScale[0] + nameScale[1]);
			holder.mTextView2.setText("配送:");
			// Quantity text: box count and unit alone, bot count and unit alone, or both run
			// together. Two boxes of unit U and three bots of unit V give "2U3V". The second
			// branch fires whenever the box unit is empty and the bot unit is non-null.
			if (boxUnit != null && boxUnit.length() > 0
					&& (botUnit == null || botUnit.length() == 0)) {
				holder.mTextView3.setText(deliveryBoxNum + boxUnit);
			} else if ((boxUnit == null || boxUnit.length() == 0)
					&& (botUnit != null && botUnit.length() >= 0)) {
				holder.mTextView3.setText(deliveryBotNum + botUnit);
			} else if ((boxUnit != null && boxUnit.length() >= 0)
					&& (botUnit != null && botUnit.length() >= 0)) {
				holder.mTextView3.setText(deliveryBoxNum + boxUnit
						+ deliveryBotNum + botUnit);
			}
			holder.mTextView4.setText(getResources().getString(
					R.string.visit_small_sum));
			holder.mTextView9.setText(getResources().getString(
					R.string.visit_singleprice_hint));
			String totalMoney = "0.00";
			// Type 0 rows are priced: the subtotal is box count times box price plus bot count
			// times bot price, as longs, so 2 boxes at price p and 3 bots at price q give 2p + 3q.
			// Other types show 0.00, hide the unit price and show the gift icon.
			if (orderType == 0) {
				holder.mTextView9.setVisibility(View.VISIBLE);
				holder.mTextView10.setVisibility(View.VISIBLE);
				// 计算小计和单价;
				totalMoney = GpsUtils
						.longToPriceStr(GpsUtils.strToInt(deliveryBoxNum)
								* GpsUtils.priceStrToLong(boxUnitPrice)
								+ GpsUtils.strToInt(deliveryBotNum)
								* GpsUtils.priceStrToLong(botUnitPrice));
				holder.mTextView5.setText(totalMoney + "元");
				if (boxUnit != null && boxUnit.length() > 0
						&& (botUnit == null || botUnit.length() == 0)) {
					holder.mTextView10.setText(boxUnitPrice
							+ getResources().getString(R.string.visit_singleprice)
							+ boxUnit);
				} else if ((boxUnit == null || boxUnit.length() == 0)
						&& (botUnit != null && botUnit.length() >= 0)) {
					holder.mTextView10.setText(botUnitPrice
							+ getResources().getString(R.string.visit_singleprice)
							+ botUnit);
				} else if ((boxUnit != null && boxUnit.length() >= 0)
						&& (botUnit != null && botUnit.length() >= 0)) {
					holder.mTextView10.setText(boxUnitPrice
							+ getResources().getString(R.string.visit_singleprice)
							+ boxUnit + botUnitPrice
							+ getString(R.string.visit_singleprice)
							+ botUnit);
				}
			} else {

				holder.mTextView5.setText(totalMoney + "元");
				holder.mTextView9.setVisibility(View.GONE);
				holder.mTextView10.setVisibility(View.GONE);
				holder.mGiftImageView.setVisibility(View.VISIBLE);
				holder.mGiftImageView
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.imageview_gift_order));
			}
			return convertView;
		}

		/**
		 * Cached child views of one row layout, stored in the row's tag.
		 */
		class ViewHolder {
			TextView mTextView1;
			TextView mTextView2;
			TextView mTextView3;
			TextView mTextView4;
			TextView mTextView5;
			TextView mTextView9;
			TextView mTextView10;
			TextView mTextView11;
			TextView mTextView12;
			ImageView mGiftImageView;
			View mLayoutFourLine;
		}
	}

	public static String getPrintStr(int shopId, List<ContentValues> salesInfo,
			String moneyStr, int type) {

		StringBuffer sb = new StringBuffer("");
		String headStr = "";
		String middleStr = "";
		String bottomStr = "";
		sb.append(headStr);
		sb.append(middleStr);
		sb.append(bottomStr);
		sb.append("\n");

		return sb.toString();
	}

	/**
	 * Fills the money fields from the stored string's entries: 2 is need, 3 real, 4 payment, 5
	 * offset. Three entries make real equal to need. The discount is need minus real, shown as
	 * 0.00 when negative. Each setText runs the watchers, which can store the string again while
	 * the fields are still being filled.
	 */
	private void setEditTextView() {
		boolean flag = false;
		if (mType != 2 && !flag) {
			DnDeliveryQueryProtocol form = CarDeliverDB.getInstance()
					.getOrderDeliveryDataForm(mShopId, mOrderId);
			// Paid amount from the delivery form, or empty when there is no form; it is used only
			// in the four-entry case below.
			String paidStr = "";
			if (form != null) {
				paidStr = form.getPaid();
			}

			ArrayList<String> moneyStr = VisitOtherDB.getInstance()
					.getMoneyInfo(mVisitId, mVisitOtherType,
							String.valueOf(mOrderId));
			String balance = VisitOtherDB.getInstance().getVisitedBalanceMoney(
					mVisitId, mShopId);
			mPreEdit.setText(balance);
			mKillEdit.setText(""); // 将预收冲抵清空;
			mNeedEdit.setText("0.00");
			mRealEdit.setText("0.00");
			mDiscountEdit.setText("0.00");
			mThisPayEdit.setText("");

			// Example: entries "12","N01","100.00","90.00" give need 100.00, real 90.00, discount
			// 10.00 and a blank payment.
			if (moneyStr.size() == 3) {
				mNeedEdit.setText(moneyStr.get(2));
				mRealEdit.setText(moneyStr.get(2));
			} else {
				mNeedEdit.setText(moneyStr.get(2));
				mRealEdit.setText(moneyStr.get(3));

				long discount = GpsUtils.priceStrToLong(moneyStr.get(2))
						- GpsUtils.priceStrToLong(moneyStr.get(3));

				if (discount < 0) {
					mDiscountEdit.setText("0.00");
				} else {
					mDiscountEdit.setText(GpsUtils.longToPriceStr(discount));
				}
				if (moneyStr.size() == 4) {
					mThisPayEdit.setText("");
					// 无配送商品时填入已付金额;
					if (mDeiveryInfo == null || mDeiveryInfo.size() == 0) {
						mKillEdit.setText(paidStr);
					} else {
						mKillEdit.setText("");
					}
				} else if (moneyStr.size() == 5) {
					mThisPayEdit.setText(moneyStr.get(4));
					mKillEdit.setText("");
				} else if (moneyStr.size() == 6) {
					mThisPayEdit.setText(moneyStr.get(4));
					mKillEdit.setText(moneyStr.get(5));
				}
			}
		} else {
			ArrayList<String> moneyStr = VisitOtherDB.getInstance()
					.getMoneyInfo(mVisitId, mVisitOtherType,
							String.valueOf(mOrderId));
			// In mode 2 an empty money record resets all amounts to zero or blank rather than
			// reading entries.
			if (moneyStr.size() <= 0) {

				mNeedEdit.setText("0.00");
				mRealEdit.setText("0.00");
				mDiscountEdit.setText("0.00");
				mThisPayEdit.setText("");
				mKillEdit.setText("");
			} else if (moneyStr.size() == 3) {
				mNeedEdit.setText(moneyStr.get(2));
				mRealEdit.setText(moneyStr.get(2));
			} else {
				mNeedEdit.setText(moneyStr.get(2));
				mRealEdit.setText(moneyStr.get(3));
				long discount = GpsUtils.priceStrToLong(moneyStr.get(2))
						- GpsUtils.priceStrToLong(moneyStr.get(3));

				if (discount < 0) {
					mDiscountEdit.setText("0.00");
				} else {
					mDiscountEdit.setText(GpsUtils.longToPriceStr(discount));
				}
				if (moneyStr.size() == 4) {
					mThisPayEdit.setText("");
					mKillEdit.setText("");
				} else if (moneyStr.size() == 5) {
					mThisPayEdit.setText(moneyStr.get(4));
					mKillEdit.setText("");
				} else if (moneyStr.size() == 6) {
					mThisPayEdit.setText(moneyStr.get(4));
					mKillEdit.setText(moneyStr.get(5));
				}
			}
			String balance = VisitOtherDB.getInstance().getVisitedBalanceMoney(
					mVisitId, mShopId); // 设置预收余额
			mPreEdit.setText(balance);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return, such as from the signature screen or another page of the group, so
		// rows and amounts reflect the database.
		refreshList();
		if (mNeedSign == 1) {
			mSignatureId = PhotoMsgDB.getInstance().getPhotoId(mPicSumInfo);
			if (mSignatureId != 0) {
				mTextView.setVisibility(View.VISIBLE);
				mImageView.setVisibility(View.VISIBLE);
				mBitmap = PhotoUtil.getInstance().getBitmap(mSignatureId);
				mImageView.setImageBitmap(mBitmap);
			} else {
				mTextView.setVisibility(View.GONE);
				mImageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 1 after setEditEnabled(false), 0 after setEditEnabled(true), and 0 by default. While 1, the
	 * watchers skip their checks and store nothing.
	 */
	private int mIsConfirm; // 是否在配送界面点击确定，不限制单据的金额修改；

	/**
	 * Saves first, then opens the detail screen in mode 2 with the same order extras except
	 * orderType, and finishes the parent group.
	 */
	private void setCompleteSignData() {
		saveData();
		Intent intent = new Intent();
		intent.putExtra("type", 2);
		intent.putExtra("ShopId", mShopId);
		intent.putExtra("orderId", mOrderId);
		intent.putExtra("orderNo", mOrderNo);
		intent.putExtra("StepId", mStepId);
		intent.putExtra("NeedPrint", mNeedPrint);
		intent.putExtra("NeedSign", mNeedSign);
		intent.setClass(CarDeliveryCollectVerticalActivity.this,
				CarDeliveryDetailActivity.class);
		startActivity(intent);
		CarDeliveryGroupActivity activity = (CarDeliveryGroupActivity) getParent();
		activity.finish();
	}

	/**
	 * Stores the current field values with confirm flag 0, except for type 401. It then upserts
	 * isConfirm=1 keyed by order and visit; the existence check keeps one row per order and visit
	 * when confirming again.
	 */
	public void saveData() {
		if (mOrderType != 401) {
			String moneyStr = "";
			moneyStr = moneyStr + mOrderId + ",";
			moneyStr = moneyStr + mOrderNo + ",";
			moneyStr = moneyStr + mNeedEdit.getText().toString() + ",";
			moneyStr = moneyStr + mRealEdit.getText().toString() + ",";
			moneyStr = moneyStr + mThisPayEdit.getText().toString() + ",";
			moneyStr = moneyStr + mKillEdit.getText().toString() + ";";

			VisitOtherDB.getInstance().setOtherSingleContent(mVisitId,
					mVisitOtherType, moneyStr, 0, String.valueOf(mOrderId));
		}
		ContentValues cv = new ContentValues();
		cv.put("isConfirm", 1);
		cv.put("orderid", mOrderId);
		cv.put("shopid", mShopId);
		cv.put("visitid", mVisitId);
		if (DBUtils.getInstance().isExistbyIdAndStr(
				"table_work_cardelivery_content",
				"orderid", mOrderId, "visitid", mVisitId)) {
			DBUtils.getInstance().updateTable(
					"table_work_cardelivery_content", cv,
					"orderid", mOrderId, "visitid", mVisitId);
		} else {
			DBUtils.getInstance().AddData(cv,
					"table_work_cardelivery_content");
		}

	}

	/**
	 * Toggles the three user-entered fields and mIsConfirm together, then rewrites the stored
	 * money string unchanged with the matching confirm flag.
	 */
	private void setEditEnabled(boolean isEnabled) {
		mKillEdit.setEnabled(isEnabled);
		mRealEdit.setEnabled(isEnabled);
		mThisPayEdit.setEnabled(isEnabled);
		String str = VisitOtherDB.getInstance().getOtherSingleContent(
				PrefsSys.getVisitId(), mVisitOtherType, String.valueOf(mOrderId));
		if (isEnabled) {
			mIsConfirm = 0;
			VisitOtherDB.getInstance().setOtherSingleContent(
					PrefsSys.getVisitId(), mVisitOtherType, str, 0,
					String.valueOf(mOrderId));
		} else {
			mIsConfirm = 1;
			VisitOtherDB.getInstance().setOtherSingleContent(
					PrefsSys.getVisitId(), mVisitOtherType, str, 1,
					String.valueOf(mOrderId));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A return from the signature screen completes the delivery only when a signature is stored.
		if (requestCode == REQUEST_SIGN
				&& PhotoMsgDB.getInstance().getPhotoId(mPicSumInfo) != 0) {
			setCompleteSignData();
		}
	}

}
