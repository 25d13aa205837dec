/*
 * Shows one bill, passed in through the launching intent, as a read-only screen with a header, a
 * money section and a collapsible list of commodity lines. The header shows type, number and date,
 * and the money section's rows, labels and values change with the bill type. onCreate reads the
 * intent, binds the views and fills the money fields. It then parses the bill's commodity string
 * into orderTempList, merges entries with the same commodity and type into receiptList, and
 * attaches an adapter that draws receiptList. The parse must run before the merge, and the merge
 * before the adapter is made. Two flags hold the expand state of the two sections, and both are
 * toggled by one shared click listener.
 */
package com.zenvotec.crm.paymentmanage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenvotec.crm.R;
import com.zenvotec.crm.basicinfo.CommodityDB;
import com.zenvotec.crm.views.UniversalUIActivity;
import com.zenvotec.crm.views.YXOnClickListener;
import com.zenvotec.crm.visit.carsale.CarDeliverDetailInfo;
import com.zenvotec.crm.visit.carsale.DnDeliveryQueryProtocol;
import com.zenvotec.framework.utils.GpsUtils;

import java.util.ArrayList;

public class PaymentDetailActivity extends UniversalUIActivity {

	private ListView mListview;
	private PaymentDetailAdapter mAdapter;

	private String mDate = "";
	private TextView orderTypeTxt, orderNoTxt, orderDateTxt;

	/**
	 * One entry per parsed commodity segment, in input order; every entry keeps its unit, price,
	 * quantity and detail id in the box fields, and unitFlag records which unit it really is.
	 */
	private ArrayList<CarDeliverDetailInfo> orderTempList = new ArrayList<CarDeliverDetailInfo>();
	/**
	 * One merged entry per (commodity id, type) pair, with separate box and bottle fields; this is
	 * the list the adapter shows.
	 */
	private ArrayList<CarDeliverDetailInfo> receiptList = new ArrayList<CarDeliverDetailInfo>();

	/**
	 * Both flags start true because both sections are shown expanded when the screen opens; only
	 * detailListener flips them.
	 */
	private boolean mIsSelection = true; // 商品信息的展开或折叠
	private boolean mIsExpandEdit = true; // 款项的展开或折叠
	private EditText mThisDisEdit, mPreEdit, mFactEdit, mKillEdit,
			mThisPaidEdit, mDisEdit;
	private TextView mNeedTxt, mDisTxt;
	private RelativeLayout listview_layout, mLayoutMoney;
	private LinearLayout mEditLayout, layout;

	private ImageView mMoneyImage, detailImage;
	private View orderDetailView;
	private String billNo = "";
	/**
	 * Stays 0 when no "mData" extra is present, and then none of the type branches below run, so
	 * every branch that reads mDetailData only runs when it is non-null.
	 */
	private int mType;// 单据类型
	private DnDeliveryQueryProtocol mDetailData;// 单据数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first, because initControlView and setFontColor read mType, billNo and
		// mDetailData.
		initParam();
		initLayoutAndTitle(R.layout.visit_caraccount_detail_layout,
				R.string.visit_caraccount_billdetail, 0,
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						finish();
					}
				}, null);
		initControlView();
		// Fills orderTempList, which getCommodityNumUnit reads next.
		getCommodityInfo(); // 得到单据商品信息
		getCommodityNumUnit();// 得到单据商品数量单位相关信息
		// Made last so the adapter's first getCount sees the merged receiptList.
		resetAdapter();
	}

	/** 从上级页面传入过来的参数 */
	private void initParam() {
		mDate = getIntent().getStringExtra("Date");
		mDetailData = (DnDeliveryQueryProtocol) getIntent()
				.getSerializableExtra("mData");
		// Without the serialized bill, mType stays 0 and billNo stays empty.
		if (mDetailData != null) {
			mType = mDetailData.getType();
			billNo = mDetailData.getNo();
		}
	}

	/** 从xml布局文件找到对应的控件 */
	private void initControlView() {
		orderTypeTxt = (TextView) findViewById(R.id.ordertype);
		orderNoTxt = (TextView) findViewById(R.id.orderno);
		orderNoTxt.setText("单据编号：" + billNo);
		((TextView) findViewById(R.id.textorderdate)).setText("单据日期：");
		orderDateTxt = (TextView) findViewById(R.id.orderdate);
		orderDateTxt.setText(mDate);

		// Type codes 1 to 7 each get a label, with 5 and 6 sharing the debt label; any other code
		// leaves the label as the layout defines it.
		if (mType == 7) {// 预收款
			orderTypeTxt.setText("预收款");
		} else if (mType == 1) {// 销售
			orderTypeTxt.setText("销售");
		} else if (mType == 2) {// 订单
			orderTypeTxt.setText("订单");
		} else if (mType == 3) {// 配送
			orderTypeTxt.setText("配送");
		} else if (mType == 4) {// 退货
			orderTypeTxt.setText("退货");
		} else if (mType == 5
				|| mType == 6) {
			orderTypeTxt.setText("欠款");
		}

		mLayoutMoney = (RelativeLayout) findViewById(R.id.orderoney_layout);
		((TextView) findViewById(R.id.order_money)).setText("订单款项");
		mEditLayout = (LinearLayout) findViewById(R.id.edit);
		mMoneyImage = (ImageView) findViewById(R.id.img);
		// Both icons start as the collapse drawable, matching the expanded sections and the true
		// flags.
		mMoneyImage.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.imageview_expandlist_collpase));
		mLayoutMoney.setOnClickListener(detailListener);

		orderDetailView = findViewById(R.id.order_detail);
		detailImage = (ImageView) findViewById(R.id.detailimg);
		detailImage.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.imageview_expandlist_collpase));
		layout = (LinearLayout) findViewById(R.id.layout2);
		layout.setBackgroundDrawable(getResources().getDrawable(
				R.color.background));
		listview_layout = (RelativeLayout) findViewById(R.id.listview_layout);
		listview_layout.setVisibility(View.VISIBLE);
		mListview = (ListView) findViewById(R.id.listview);

		orderDetailView.setOnClickListener(detailListener);
		setFontColor();
		// Advance receipts hide the whole commodity section, though its list is still filled and
		// bound.
		if (mType == 7) {// 预收款
			layout.setVisibility(View.GONE);// 预收款不显示订单明细
		}
	}

	/** 设置款项的显示内容 */
	private void setFontColor() {
		// Binds the money rows, then per bill type hides rows, relabels them and fills in amounts
		// from mDetailData.
		TextView NeedTxt = (TextView) findViewById(R.id.line1_text);
		NeedTxt.setText("应收");
		mNeedTxt = (TextView) findViewById(R.id.line1_textnum);
		mFactEdit = (EditText) findViewById(R.id.line1_textnum1);
		mDisTxt = (TextView) findViewById(R.id.line2_textnum);
		mThisPaidEdit = (EditText) findViewById(R.id.line2_textnum1);
		mDisEdit = (EditText) findViewById(R.id.line3_textnum);
		mThisDisEdit = (EditText) findViewById(R.id.line3_textnum1);
		mPreEdit = (EditText) findViewById(R.id.line5_textnum);
		mKillEdit = (EditText) findViewById(R.id.line5_textnum1);

		// All six edit boxes are disabled, so the money section only displays amounts.
		mFactEdit.setEnabled(false);
		mThisPaidEdit.setEnabled(false);
		mThisDisEdit.setEnabled(false);
		mDisEdit.setEnabled(false);
		mPreEdit.setEnabled(false);
		mKillEdit.setEnabled(false);

		// Advance receipt: the receivable parts and rows 2 and 5 are hidden, and the only amount
		// shown is the current payment.
		if (mType == 7) {
			NeedTxt.setVisibility(View.GONE);
			((TextView) findViewById(R.id.line1_textnum))
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.line1_textunit))
					.setVisibility(View.GONE);

			findViewById(R.id.rowtarget2).setVisibility(View.GONE);
			findViewById(R.id.rowtarget5).setVisibility(View.GONE);
			((TextView) findViewById(R.id.linevisit5))
					.setVisibility(View.GONE);

			((TextView) findViewById(R.id.line1_text1)).setText("预收款");
			String currPaid = mDetailData.getCurrentPaid();
			mFactEdit.setText(currPaid);
		} else if (mType == 1
				|| mType == 3
				|| mType == 4) {
			// 配送,销售,退货单
			((TextView) findViewById(R.id.line5_text)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.line5_textunit))
					.setVisibility(View.INVISIBLE);
			mPreEdit.setVisibility(View.INVISIBLE);

			// Returns (4) relabel the rows in refund terms; sales (1) only relabel the
			// current-payment row; deliveries (3) keep the layout labels.
			if (mType == 4) {
				NeedTxt.setText("应退");
				((TextView) findViewById(R.id.line2_text)).setText("抹零");
				((TextView) findViewById(R.id.line1_text1)).setText("实退");
				((TextView) findViewById(R.id.line2_text1)).setText("本次退款");
				((TextView) findViewById(R.id.line5_text1)).setText("转预收");
			} else if (mType == 1) {
				((TextView) findViewById(R.id.line2_text1)).setText("本次收款");
			}

			// Account goes to the receivable field, fact account to the actual field, current paid
			// to this-payment, and advance paid to the last row.
			String didSkuStr = mDetailData.getAccount();
			String curStr = mDetailData.getFactAccount();
			String currentPaidStr = mDetailData.getCurrentPaid();
			String modelStr = mDetailData.getAdvancePaid();

			// The gap is worked out on the long values and converted back, so the row shows
			// account minus fact account; for example 100.00 and 98.50 give 1.50.
			long tmpdisMoney = GpsUtils.priceStrToLong(didSkuStr)
					- GpsUtils.priceStrToLong(curStr);
			String disSkuStr = GpsUtils.longToPriceStr(tmpdisMoney);

			mNeedTxt.setText(didSkuStr);
			mDisTxt.setText(disSkuStr);
			mFactEdit.setText(curStr);
			mThisPaidEdit.setText(currentPaidStr);// 本次收款
			mKillEdit.setText(modelStr);
		} else if (mType == 2) {// 订单
			// Orders hide rows 1, 3 and 5 with their separators and keep only row 2, relabelled as
			// receivable, plus the current payment.
			findViewById(R.id.rowtarget1).setVisibility(View.GONE);
			findViewById(R.id.rowtarget5).setVisibility(View.GONE);
			findViewById(R.id.rowtarget3).setVisibility(View.GONE);
			((TextView) findViewById(R.id.linevisit1))
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.linevisit5))
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.linevisit3))
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.line2_text)).setText("应收");
			String paidStr = mDetailData.getAccount();
			String currenttPaidStr = mDetailData.getCurrentPaid();
			mDisTxt.setText(paidStr);
			mThisPaidEdit.setText(currenttPaidStr);
		} else if (mType == 5
				|| mType == 6) {
			((TextView) findViewById(R.id.line5_text)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.line5_textunit))
					.setVisibility(View.INVISIBLE);
			mPreEdit.setVisibility(View.INVISIBLE);

			((TextView) findViewById(R.id.line1_text1)).setText("欠款");
			// Code 5 relabels the rows in refund terms; code 6 only relabels row 2 as already
			// received.
			if (mType == 5) {
				NeedTxt.setText("应退");
				((TextView) findViewById(R.id.line2_text)).setText("已退");
				((TextView) findViewById(R.id.line2_text1)).setText("本次退款");
				((TextView) findViewById(R.id.line3_text)).setText("已抹零");
				((TextView) findViewById(R.id.line3_text1)).setText("本次抹零");
				((TextView) findViewById(R.id.line5_text1)).setText("转预收");
			} else {
				((TextView) findViewById(R.id.line2_text)).setText("已收");
			}

			((TextView) findViewById(R.id.linevisit3)).setVisibility(View.VISIBLE);
			((TableRow) findViewById(R.id.rowtarget3)).setVisibility(View.VISIBLE);

			// Account, paid, current paid, current discount, advance paid and discount feed the
			// debt rows below.
			String SkuStr = mDetailData.getAccount();
			String disSkuStr = mDetailData.getPaid();
			String curStr = mDetailData.getCurrentPaid();
			String currentDisStr = mDetailData.getCurrentDiscount();
			String modelStr = mDetailData.getAdvancePaid();
			String drDisSkuStr = mDetailData.getDiscount();

			// 欠款 = 应收 - 已收 - 已抹零
			long tmpdisMoney = GpsUtils.priceStrToLong(SkuStr)
					- GpsUtils.priceStrToLong(disSkuStr)
					- GpsUtils.priceStrToLong(drDisSkuStr);
			// For example, account 200.00 with 150.00 paid and 0.50 already discounted gives a
			// debt of 49.50, shown in the actual field.
			String debtMoneyStr = GpsUtils.longToPriceStr(tmpdisMoney);

			mNeedTxt.setText(SkuStr);
			mFactEdit.setText(debtMoneyStr);
			mDisTxt.setText(disSkuStr);
			// With an empty current payment string, the this-payment field is prefilled with the
			// whole debt.
			if (curStr.length() == 0)
				mThisPaidEdit.setText(debtMoneyStr);
			else
				mThisPaidEdit.setText(curStr);// 本次收款
			mDisEdit.setText(drDisSkuStr);
			mThisDisEdit.setText(currentDisStr);// 本次抹零
			mKillEdit.setText(modelStr);
		}
	}

	/**
	 * The adapter keeps no copy and reads receiptList on every call.
	 */
	private void resetAdapter() {
		mAdapter = new PaymentDetailAdapter();
		mListview.setAdapter(mAdapter);

	}

	/**
	 * One listener serves both section headers and tells them apart by view identity.
	 */
	private View.OnClickListener detailListener = new YXOnClickListener() {
		@Override
		public void onNewClick(View v) {
			// Money section: hides or shows the edit rows and swaps the arrow icon to match.
			if (v == mLayoutMoney) {
				if (mIsExpandEdit) {// 收缩
					mMoneyImage
							.setBackgroundResource(R.drawable.imageview_expandlist_expand);
					mEditLayout.setVisibility(View.GONE);
					mIsExpandEdit = false;
				} else {// 展开
					mMoneyImage
							.setBackgroundResource(R.drawable.imageview_expandlist_collpase);
					mEditLayout.setVisibility(View.VISIBLE);
					mIsExpandEdit = true;
				}
			} else if (v == orderDetailView) {
				// Commodity section: showing it only restores list visibility; hiding it also
				// reapplies the background colour of the outer layout.
				if (!mIsSelection) {// 展开
					detailImage
							.setBackgroundResource(R.drawable.imageview_expandlist_collpase);
					listview_layout.setVisibility(View.VISIBLE);
					mIsSelection = true;
				} else {
					if (mIsSelection) { // 收缩
						detailImage
								.setBackgroundResource(R.drawable.imageview_expandlist_expand);
						layout.setBackgroundResource(R.color.background);
						listview_layout.setVisibility(View.GONE);
						mIsSelection = false;
					}
				}
			}
		}
	};

	/** 得到单据的商品信息 */
	private void getCommodityInfo() {
		// The commodity string holds segments split by ";", and each segment needs at least seven
		// comma-separated fields: detail id, commodity id, quantity, unit, unit price, unit flag
		// and status.
		if (mDetailData != null) {
			String orderDetailStr = mDetailData.getCommodity();
			if ((orderDetailStr != null) && (orderDetailStr.length() > 0)) {
				// A string made only of ";" splits to an empty array, so no entries are added.
				String orders[] = orderDetailStr.split(";");
				if (orders.length > 0) {
					for (int i = 0; i < orders.length; i++) {
						CarDeliverDetailInfo orderInfo = new CarDeliverDetailInfo();
						String order[] = orders[i].split(",");
						// Every segment is stored in the box fields whatever its unit; unitFlag
						// tells getCommodityNumUnit where to move the values.
						int detailId = GpsUtils.strToInt(order[0]); // 订单子表id
						int commodityId = GpsUtils.strToInt(order[1]); // 商品id
						int num = GpsUtils.strToInt(order[2]); // 数量
						String unit = order[3].toString(); // 单位
						String unitPrice = order[4].toString(); // 单价
						int unitFlag = GpsUtils.strToInt(order[5]); // 1箱单位,0瓶单位
						int statu = GpsUtils.strToInt(order[6]); // 0普通品,1赠品
						orderInfo.setUnitFlag(unitFlag);
						orderInfo.setCommodityId(commodityId);
						orderInfo.setType(statu);
						orderInfo.setBoxNum(num);
						orderInfo.setOrderBoxDetailId(detailId);
						orderInfo.setBoxPrice(unitPrice);
						orderInfo.setUnitBox(unit);
						orderTempList.add(orderInfo);
					}
				}
			}
		}
	}

	/** 得到单据商品数量单位相关信息 */
	private void getCommodityNumUnit() {
		// Rebuilt on each call, so isExistCommodityId only sees entries merged during this pass.
		receiptList = new ArrayList<CarDeliverDetailInfo>();
		if (orderTempList != null && orderTempList.size() > 0) {
			for (int i = 0; i < orderTempList.size(); i++) {
				int commodityId = orderTempList.get(i).getCommodityId();
				int type = orderTempList.get(i).getType();
				// The first entry of a (commodity, type) pair builds the merged row from all its
				// matches, and later entries of the same pair are skipped.
				boolean isExist = isExistCommodityId(commodityId, type);
				if (!isExist) {
					CarDeliverDetailInfo orderInfo = new CarDeliverDetailInfo();
					// Never null here, because entry i itself matches; it holds the first one or
					// two matching indices, and a third match is ignored.
					int indexArray[] = getCommodityUnitCount(commodityId, type);
					String nameScale[] = CommodityDB.getInstance()
							.getCommodityNameScale(commodityId);
					// Joins the two parts returned for the commodity; String.valueOf turns a null
					// part into the text "null".
					orderInfo.setCommodityName(String.valueOf(nameScale[0])
							+ String.valueOf(nameScale[1]));
					orderInfo.setCommodityId(commodityId);
					orderInfo.setType(type);
					// Defaults of zero and empty strings leave a unit that is absent from the bill
					// blank in the list.
					orderInfo.setOrderBoxDetailId(0);
					orderInfo.setOrderBotDetailId(0);
					orderInfo.setBoxNum(0);
					orderInfo.setBotNum(0);
					orderInfo.setUnitBox("");
					orderInfo.setUnitBot("");
					orderInfo.setBoxPrice("");
					orderInfo.setBotPrice("");

					// One entry: flag 1 fills the box fields and any other flag fills the bottle
					// fields.
					if (indexArray.length == 1) {
						int unitFlag = orderTempList.get(indexArray[0])
								.getUnitFlag();
						if (unitFlag == 1) {
							orderInfo.setOrderBoxDetailId(orderTempList.get(
									indexArray[0]).getOrderBoxDetailId());
							orderInfo.setBoxNum(orderTempList.get(indexArray[0])
									.getBoxNum());
							orderInfo.setUnitBox(orderTempList.get(indexArray[0])
									.getUnitBox());
							orderInfo.setBoxPrice(orderTempList.get(
									indexArray[0]).getBoxPrice());
						} else {
							orderInfo.setOrderBotDetailId(orderTempList.get(
									indexArray[0]).getOrderBoxDetailId());
							orderInfo.setBotNum(orderTempList.get(indexArray[0])
									.getBoxNum());
							orderInfo.setUnitBot(orderTempList.get(indexArray[0])
									.getUnitBox());
							orderInfo.setBotPrice(orderTempList.get(
									indexArray[0]).getBoxPrice());
						}
						orderInfo.setUnitFlag(unitFlag);
					} else if (indexArray.length == 2) {
						int unitFlag = orderTempList.get(indexArray[0])
								.getUnitFlag();
						if (unitFlag == 1) {
							orderInfo.setOrderBoxDetailId(orderTempList.get(
									indexArray[0]).getOrderBoxDetailId());
							orderInfo.setOrderBotDetailId(orderTempList.get(
									indexArray[1]).getOrderBoxDetailId());
							orderInfo.setBoxNum(orderTempList.get(indexArray[0])
									.getBoxNum());
							orderInfo.setBotNum(orderTempList.get(indexArray[1])
									.getBoxNum());
							orderInfo.setUnitBox(orderTempList.get(indexArray[0])
									.getUnitBox());
							orderInfo.setUnitBot(orderTempList.get(indexArray[1])
									.getUnitBox());
							orderInfo.setBoxPrice(orderTempList.get(
									indexArray[0]).getBoxPrice());
							orderInfo.setBotPrice(orderTempList.get(
									indexArray[1]).getBoxPrice());
						} else {
							// For example, a bottle line of 6 followed by a box line of 2 gives
							// box 2 and bottle 6.
							orderInfo.setOrderBoxDetailId(orderTempList.get(
									indexArray[1]).getOrderBoxDetailId());
							orderInfo.setOrderBotDetailId(orderTempList.get(
									indexArray[0]).getOrderBoxDetailId());
							orderInfo.setBoxNum(orderTempList.get(indexArray[1])
									.getBoxNum());
							orderInfo.setBotNum(orderTempList.get(indexArray[0])
									.getBoxNum());
							orderInfo.setUnitBox(orderTempList.get(indexArray[1])
									.getUnitBox());
							orderInfo.setUnitBot(orderTempList.get(indexArray[0])
									.getUnitBox());
							orderInfo.setBoxPrice(orderTempList.get(
									indexArray[1]).getBoxPrice());
							orderInfo.setBotPrice(orderTempList.get(
									indexArray[0]).getBoxPrice());
						}
						// The stored flag is always the first matching entry's flag.
						orderInfo.setUnitFlag(unitFlag);
					}
					receiptList.add(orderInfo);
				}
			}
		}
	}

	/** 得到某个商品的数量单位的个数 */
	private int[] getCommodityUnitCount(int commodityId, int type) {
		// Size two caps the collected matches, and the loop stops once two are found.
		int tmpArray[] = new int[2];
		int indexArray[] = null;
		int index = 0;
		if (orderTempList != null && orderTempList.size() > 0) {
			for (int i = 0; i < orderTempList.size(); i++) {
				if (orderTempList.get(i).getCommodityId() == commodityId
						&& orderTempList.get(i).getType() == type) {
					tmpArray[index] = i;
					index++;
				}
				if (index >= 2) {
					break;
				}
			}
		}
		// Returns an exact-length copy of the found indices, or null when nothing matched.
		if (index > 0) {
			indexArray = new int[index];
			for (int j = 0; j < index; j++) {
				indexArray[j] = tmpArray[j];
			}
			return indexArray;
		}
		return indexArray;
	}

	/**
	 * Matches on both id and type, so the same commodity as a normal item and as a gift gives two
	 * rows.
	 */
	private boolean isExistCommodityId(int commodityId, int type) {
		boolean isExist = false;
		if (receiptList != null && receiptList.size() > 0) {
			for (int i = 0; i < receiptList.size(); i++) {
				if (receiptList.get(i).getCommodityId() == commodityId
						&& receiptList.get(i).getType() == type) {
					isExist = true;
					break;
				}
			}
		}
		return isExist;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mAdapter exists by now because onCreate always runs before onResume.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mDetailData) {
			mDetailData = null;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Nothing extra is saved, so a recreated screen rebuilds everything from the intent
		// extras.
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 
	 * mListView 适配器
	 * 
	 */
	private class PaymentDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows receiptList, one row per merged commodity and type.
			return receiptList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches the row views on the recycled view so getView skips repeated findViewById calls.
		 */
		class ViewHolder {
			TextView tx1, tx2, tx3, tx4, tx5, tx6, tx7;
			ImageView image;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Inflates and tags a holder on first use; recycled views reuse the holder from the
			// tag.
			if (null == convertView) {
				LayoutInflater inflater = LayoutInflater
						.from(PaymentDetailActivity.this);
				convertView = inflater.inflate(
						R.layout.common_3_line_round_listview_item, null);
				holder = new ViewHolder();
				holder.tx1 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_1);
				holder.tx2 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_2);
				holder.tx3 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_3);
				holder.tx4 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_7);
				holder.tx5 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_8);
				holder.tx6 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_9);
				holder.tx7 = (TextView) convertView
						.findViewById(R.id.text_three_line_item_10);
				holder.image = (ImageView) convertView
						.findViewById(R.id.image_three_line_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Hidden first because a recycled view may still carry the gift icon from an earlier
			// row.
			holder.image.setVisibility(View.GONE);

			int commoditId = receiptList.get(position).getCommodityId();
			int bigNum = receiptList.get(position).getBoxNum();
			int smallNum = receiptList.get(position).getBotNum();
			int type = receiptList.get(position).getType();
			String bigPrice = receiptList.get(position).getBoxPrice();
			String smallPrice = receiptList.get(position).getBotPrice();

			// Looks the commodity up again and shows only the first returned part, not the joined
			// name stored in the row.
			String commodityName = CommodityDB
					.getInstance().getCommodityNameScale(commoditId)[0];

			String boxUnit = receiptList.get(position).getUnitBox();
			String botUnit = receiptList.get(position).getUnitBot();
			holder.tx1.setText(commodityName);// 商品名称
			holder.tx2.setText(getResources().getString(R.string.number));// 数量
			StringBuffer sb = new StringBuffer();
			// Each unit's quantity is appended only when that unit has text, so 2 boxes and 6
			// bottles read as "2", box unit, "6", bottle unit.
			if (boxUnit != null && boxUnit.length() > 0) {
				sb.append(String.valueOf(bigNum));
				sb.append(boxUnit);
			}
			if (botUnit != null && botUnit.length() > 0) {
				sb.append(String.valueOf(smallNum));
				sb.append(botUnit);
			}
			holder.tx3.setText(sb.toString());

			holder.tx4.setText(getResources().getString(
					R.string.visit_small_sum));
			holder.tx6.setText(getResources().getString(
					R.string.visit_singleprice_hint));

			// Gift rows keep this zero total.
			String totalMoney = "0.00";
			if (type == 0) {// 普通品
				// Visibility is set in both branches because views are recycled between normal and
				// gift rows.
				holder.tx6.setVisibility(View.VISIBLE);
				holder.tx7.setVisibility(View.VISIBLE);
				// Total is box quantity times box price plus bottle quantity times bottle price,
				// taken on the long values; for example 2 × 10.00 + 6 × 1.50 gives 29.00.
				totalMoney = GpsUtils.longToPriceStr(bigNum
						* GpsUtils.priceStrToLong(bigPrice) + smallNum
						* GpsUtils.priceStrToLong(smallPrice));

				holder.tx5.setText(totalMoney + "元");
				StringBuffer sb1 = new StringBuffer();
				// The unit-price line lists each present unit's price with its unit, in
				// box-then-bottle order.
				if (boxUnit != null && boxUnit.length() > 0) {
					sb1.append(bigPrice
							+ getResources().getString(
									R.string.visit_singleprice) + boxUnit);
				}
				if (botUnit != null && botUnit.length() > 0) {
					sb1.append(smallPrice
							+ getResources().getString(
									R.string.visit_singleprice) + botUnit);
				}
				holder.tx7.setText(sb1.toString());
			} else { // 赠品
				holder.tx5.setText(totalMoney + "元");
				holder.tx6.setVisibility(View.INVISIBLE);
				holder.tx7.setVisibility(View.INVISIBLE);
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.imageview_gift_order));
			}
			return convertView;
		}
	}

}
