/*
 * Wraps a pull-to-refresh list with select-all, reverse-select and add buttons in one inflated
 * layout, and turns their clicks into calls on the small listener interfaces that a host registers
 * through the setters. The select-all state lives only in a Boolean tag on the select-all icon; it
 * starts false, and updateSelectAllBox flips it together with the icon. Refresh is disabled while
 * automatic load-more is on, and the host ends each load with compeleteLoadMore or marks the end
 * with compeleteLoadAll.
 */
package com.zenvotec.crm.visit.todaycheck;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvotec.crm.R;
import com.zenvotec.crm.views.AutoLoadPull2RefreshListView;

public class SearchResultView extends LinearLayout implements AutoLoadPull2RefreshListView.OnLoadMoreListener,
        AdapterView.OnItemClickListener {

    private AutoLoadPull2RefreshListView listView;
    private ImageView selectAllCB;					// 全选
    private ImageView reverseSelectCB;				// 反选
    private Button inspectBtn;						// 添加

    interface OnLoadMoreListener {
        void onLoadMore(View view);
    }

    interface OnItemClickListener {
        public void onItemClickListener(final AdapterView<?> arg0, final View view,
                                        final int arg2, final long arg3);
    }

    interface OnAllChangeSelectListener {
        void onAllChangeSelect(boolean isSelect);
    }

    interface OnReverseSelectListner {
        void onReverseSelect();
    }

    interface OnAddCheckListener {
        void addCheck();
    }

    private OnReverseSelectListner reverseSelectListner;
    private OnAllChangeSelectListener selectAllListener;
    private OnLoadMoreListener loadMoreListener;
    private OnItemClickListener itemClickListener;
    private OnAddCheckListener addCheckListener;

    /**
     * Reads the current tag, flips the box, then tells the listener the new state; for example, a
     * false tag becomes true and onAllChangeSelect(true) is called.
     */
    private OnClickListener selectAllBoxClick = new OnClickListener() {

        @Override
        public void onClick(View view) {
            Boolean ischeck = (Boolean) view.getTag();
            updateSelectAllBox(!ischeck);
            if (selectAllListener != null) {
                selectAllListener.onAllChangeSelect(!ischeck);
            }
        }
    };

    private OnClickListener reverseSelectBoxClick = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (reverseSelectListner != null) {
                reverseSelectListner.onReverseSelect();
            }

            Boolean ischeck = (Boolean) selectAllCB.getTag();
            if (ischeck) {
                selectAllCB.setBackgroundResource(R.drawable.imageview_multi_unsel);
                selectAllCB.setTag(false);
            }
        }
    };

    private OnClickListener addCheckBtnClick = new OnClickListener() {

        @Override
        public void onClick(View view) {

            if (addCheckListener != null) {
                addCheckListener.addCheck();
            }
        }
    };

    /**
     * Both constructors build the same content; findView must run before initView because initView
     * wires the views that findView looks up.
     */
    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.route_search_result_component, this, true);
        findView();
        initView();
    }

    public SearchResultView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.route_search_result_component, this, true);
        findView();
        initView();
    }

    private void findView() {

        selectAllCB = (ImageView) findViewById(R.id.allselect);
        reverseSelectCB = (ImageView) findViewById(R.id.reverselect);
        inspectBtn = (Button) findViewById(R.id.addcheck);
        listView = (AutoLoadPull2RefreshListView) findViewById(R.id.listview);
    }

    private void initView() {


        listView = (AutoLoadPull2RefreshListView) findViewById(R.id.listview);
        listView.setMoveToFirstItemAfterRefresh(false);
        listView.setDoRefreshOnUIChanged(false);
		
		listView.setOnLoadListener(SearchResultView.this);
        listView.setOnItemClickListener(this);
        listView.setAutoLoadMore(true);
        listView.setCanLoadMore(true);
        listView.setCanRefresh(false);

        // The tag must be set before any getTag cast, because each reader unboxes it to a boolean.
        selectAllCB.setTag(false);
        selectAllCB.setOnClickListener(selectAllBoxClick);
        reverseSelectCB.setOnClickListener(reverseSelectBoxClick);
        inspectBtn.setOnClickListener(addCheckBtnClick);
    }

    public void compeleteLoadMore() {
        listView.onLoadMoreComplete();
    }

    public void compeleteLoadAll() {
        listView.setmIsLastPage(true);
    }

    public boolean isSelectAll() {
        return (Boolean) selectAllCB.getTag();
    }

    /**
     * Changes only the box and its tag, and only when the state differs; no listener is called, so
     * the host is not notified of its own change.
     */
    public void selectAllBoxCheck() {

        Boolean ischeck = (Boolean) selectAllCB.getTag();
        if (!ischeck) {
            updateSelectAllBox(true);
        }
    }

    public void unSelectAllBoxCheck() {

        Boolean ischeck = (Boolean) selectAllCB.getTag();
        if (ischeck) {
            updateSelectAllBox(false);
        }
    }

    public int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }

    /**
     * The index counts among the children on screen, not adapter positions: with first visible
     * position 5, item 7 is getViewAt(2).
     */
    public View getViewAt(int position) {
        return listView.getChildAt(position);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnSelectAllListener(OnAllChangeSelectListener listener) {
        selectAllListener = listener;
    }

    public void setOnReverseSelectListener(OnReverseSelectListner listner) {
        reverseSelectListner = listner;
    }

    public void setOnAddCheckListener(OnAddCheckListener listener) {
        addCheckListener = listener;
    }

    /**
     * A null adapter is ignored and the current one is kept.
     */
    public void setAdapter(BaseAdapter adapter) {

        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onLoadMore() {
        // Forwards the list's load-more request and passes this view, so a host can tell which
        // instance fired.
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(SearchResultView.this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Relays row taps with the list's own arguments, unchanged, to the host's listener if one
        // is set.
        if (itemClickListener != null) {
            itemClickListener.onItemClickListener(arg0, arg1, arg2, arg3);
        }
    }

    private void updateSelectAllBox(boolean isSelecAll) {

        if (isSelecAll) {
            selectAllCB.setBackgroundResource(R.drawable.imageview_multi_sel);
            selectAllCB.setTag(true);
        } else {
            selectAllCB.setBackgroundResource(R.drawable.imageview_multi_unsel);
            selectAllCB.setTag(false);
        }
    }
}
