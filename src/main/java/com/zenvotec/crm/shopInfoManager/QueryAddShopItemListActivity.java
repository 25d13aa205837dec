/*
 * A search screen that looks up items by keyword over the network and returns the one the user
 * taps. The "Type" intent extra (1 to 4) sets the hint text, is sent with every query and is
 * stamped onto the returned SelectItemBean, which goes back under the "SelectItemBean" extra with
 * RESULT_OK. Pressing search runs queryData, which shows a cancelable progress dialog and starts
 * QueryAddShopItemListProtocol with a QueryInformer callback. That callback refills the shared
 * mDataList, which the adapter reads directly. onDestroy nulls the list so that a late callback
 * returns early.
 */
package com.zenvotec.crm.shopInfoManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.R;
import com.zenvotec.crm.common.Global;
import com.zenvotec.crm.shopInfoManager.bean.SelectItemBean;
import com.zenvotec.crm.shopInfoManager.protocol.GetNearShopListProtocol;
import com.zenvotec.crm.shopInfoManager.protocol.QueryAddShopItemListProtocol;
import com.zenvotec.crm.views.ZenvotecOnClickListener;
import com.zenvotec.framework.common.AppType;
import com.zenvotec.framework.common.DnQueryProtocol;
import com.zenvotec.framework.common.Informer;
import com.zenvotec.framework.network.NetWork;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QueryAddShopItemListActivity extends Activity {
    private CrmApplication crmApplication;
    private SQLiteDatabase mSQLiteDatabase;
    private ListView mListView;
    private EditText mEdtQuicklySearch;//关键词搜索
    private ImageView mCtlImageView;//清除输入文字
    private Button mBtnSearch;//搜索
    private String mSearchWord;
    /**
     * Read from the "Type" extra with a default of 0. Any value outside 1 to 4 keeps the layout's
     * own hint but is still sent to the query.
     */
    private int mType;
    //适配器
    private DatamaintenanceAdapter mAdapter;
    /**
     * Backs the adapter and is cleared and refilled in place, so the adapter always reads the same
     * instance. It is null only after onDestroy.
     */
    private List<SelectItemBean> mDataList = new ArrayList<>();
    private ProgressDialog mProgressDialog;
    private TextView mTvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_add_shop_item);
        crmApplication = (CrmApplication) getApplication();
        mSQLiteDatabase = crmApplication.getSQLDatabase();
        initTitleBar();
        initView();
        // Must run after initView, because initData sets the hint on mEdtQuicklySearch, which
        // initView looks up.
        initData();

    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.data_maintenance_listview);
        mEdtQuicklySearch= (EditText) findViewById(R.id.edit);
        mCtlImageView = (ImageView) findViewById(R.id.img2);
        // Starts hidden and is shown by the text watcher once the search box has text.
        mCtlImageView.setVisibility(View.INVISIBLE);
        mBtnSearch = (Button)findViewById(R.id.btn_search);

        mBtnSearch .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryData();
            }
        });
        mTvEmpty = (TextView)findViewById(R.id.tv_empty);

        mAdapter = new DatamaintenanceAdapter();
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's getItem indexes mDataList, so position maps directly to the
                // current result list.
                SelectItemBean selectItemBean = (SelectItemBean) parent.getAdapter().getItem(position);
                if (selectItemBean!= null) {
                    // Stamping the type tells the caller which kind of search produced the result.
                    selectItemBean.setType(mType);
                    Intent intent = new Intent();
                    intent.putExtra("SelectItemBean", selectItemBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
        mCtlImageView.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // setText("") fires afterTextChanged at once with empty text, which shows the list
                // and hides the empty view. The lines that follow then hide the list and show the
                // empty view again.
                mCtlImageView.setVisibility(View.INVISIBLE);
                mEdtQuicklySearch.setText("");
                mSearchWord = "";
                mDataList.clear();
                mAdapter.notifyDataSetChanged();

                mTvEmpty.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        });
        //关键字搜索监听事件
        mEdtQuicklySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows the list, which may still hold old results, and hides the empty
                // view. Any non-empty text hides the list and shows the empty view until a new
                // query result arrives, so typing after a search hides the previous results.
                if (s != null) {
                    if (TextUtils.isEmpty(s.toString())) {
                        mCtlImageView.setVisibility(View.INVISIBLE);
                        mTvEmpty.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        mCtlImageView.setVisibility(View.VISIBLE);
                        mTvEmpty.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);

                    }
                }
            }
        });
    }

    private void initTitleBar() {
        TextView textView = (TextView) findViewById(R.id.commontitle_textview);
        textView.setText("");

        Button ctlLeft = (Button) findViewById(R.id.common_btn_left);
        ctlLeft.setVisibility(View.VISIBLE);
        ctlLeft.setWidth(Global.G.getTwoWidth());
        ctlLeft.setOnClickListener(new ZenvotecOnClickListener() {
            @Override
            public void onNewClick(View v) {
                finish();
            }
        });

    }

    private void initData() {
        mType = getIntent().getIntExtra("Type", 0);
        // The four types map to search hints. Other values leave the hint unchanged.
        if(mType==1){
            mEdtQuicklySearch.setHint("请输入二分商或者编码关键字查询");
        }else if(mType==2){
            mEdtQuicklySearch.setHint("请输入连锁名称关键字查询");
        }else if(mType==3){
            mEdtQuicklySearch.setHint("请输入门店名称关键字查询");
        }else if(mType==4){
            mEdtQuicklySearch.setHint("请输入经销商编码或者名称关键字查询");
        }

    }

    @Override
    protected void onDestroy() {
        // QueryInformer checks this for null, so a result arriving after the screen is destroyed
        // touches nothing.
        mDataList = null;
        super.onDestroy();
    }


    /**
     * 查询数据（需要网络）
     */
    private void queryData() {
        // When offline, only a toast is shown. No dialog opens and no query starts.
        if (!NetWork.isConnected(QueryAddShopItemListActivity.this)) {
            Toast.makeText(QueryAddShopItemListActivity.this, "网络未连接，请重新连接网络", Toast.LENGTH_SHORT).show();
            return;
        }

        mProgressDialog = ProgressDialog.show(QueryAddShopItemListActivity.this, "请等待", "正在查询数据信息...");
        // Cancelling the dialog stops the protocol, and nothing refills the list afterwards.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                QueryAddShopItemListProtocol.getInstance().stop();
            }
        });

        // The keyword is read when search is pressed, and an empty keyword is still sent.
        mSearchWord = mEdtQuicklySearch.getText().toString();
        QueryAddShopItemListProtocol.getInstance().start(new QueryInformer(), mSearchWord, mType);

    }

    /**
     * Only code 1 with an ack type of 1 and a non-empty form array fills the list. Every other
     * outcome shows the empty view and a "no data" toast.
     */
    private class QueryInformer implements Informer {
        @Override
        public void informer(int code, AppType data) throws IOException {


            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                // cancel() also fires the OnCancelListener set in queryData, so stop() runs from
                // there as well as on the next line.
                mProgressDialog.cancel();
            }
            QueryAddShopItemListProtocol.getInstance().stop();
            if (mDataList == null) {
                return;
            }
            if (code == 1) {
                // The cast assumes a success code always arrives with a DnQueryProtocol payload.
                DnQueryProtocol protocol = (DnQueryProtocol) data;
                if (protocol.getAckType() == 1) {
                    List<SelectItemBean> formArray = protocol.getFormArray();
                    if (formArray != null && formArray.size() > 0) {
                        mTvEmpty.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        // Clear followed by addAll replaces the previous results entirely rather
                        // than appending to them.
                        mDataList.clear();
                        mDataList.addAll(formArray);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mTvEmpty.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        Toast.makeText(QueryAddShopItemListActivity.this, "当前无数据", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    mTvEmpty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    Toast.makeText(QueryAddShopItemListActivity.this, "当前无数据", Toast.LENGTH_SHORT).show();
                }
            } else {
                mTvEmpty.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                Toast.makeText(QueryAddShopItemListActivity.this, "当前无数据", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /***
     * @Des 数据维护页面 适配器
     */
    private class DatamaintenanceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable across a new search.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Inflates a row only when no recycled view is passed in; otherwise it reuses the
            // ViewHolder stored in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(QueryAddShopItemListActivity.this).inflate(R.layout.datamaintenance_listview, parent, false);
                holder = new ViewHolder();
                holder.tv1 = (TextView) convertView.findViewById(R.id.datamaintenance_listview_name);
                holder.tv2 = (TextView) convertView.findViewById(R.id.datamaintenance_listview_index);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SelectItemBean selectItemBean = (SelectItemBean) getItem(position);
            if (selectItemBean != null) {
                // A null item leaves the name from a recycled row in place.
                holder.tv1.setText(selectItemBean.getName());

            }

            // Shows a one-based index, so position 0 displays "1".
            holder.tv2.setText(Integer.toString(position + 1));


            return convertView;
        }

        private class ViewHolder {
            public TextView tv1;
            public TextView tv2;
        }

    }


}
