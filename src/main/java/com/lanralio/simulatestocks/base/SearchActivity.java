/*
 * Searches locally cached stocks by code as the user types and lists the matches. Each edit of the
 * search box goes through CodeWatcher, which removes a trailing Chinese character and otherwise
 * calls showCheckLv. showCheckLv either empties the list or starts a MyThread, whose database
 * lookup posts its result back through mHandler. The mThread field is shared between the UI thread
 * and that posted result, and a result is applied only while its thread is still mThread. Tapping
 * a result either opens the stock's detail screen or, when the screen was started with searchType
 * 1, returns the chosen NetStock as the activity result.
 */
package com.lanralio.simulatestocks.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.common_library.util.SoftWareUtils;
import com.lanralio.common_library.view.edittextview.EditAbleDelete;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.SearchAdapter;
import com.lanralio.simulatestocks.entity.NetStock;
import com.lanralio.simulatestocks.entity.StockSHistry;
import com.lanralio.simulatestocks.sqlitedo.NetStockDbDao;
import com.lanralio.simulatestocks.stocks.StocksParActivity;
import com.lanralio.simulatestocks.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 简单的搜索布局界面
 */
public class SearchActivity extends BaseActivity implements PullRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Message codes handled by MyHandler: TOAST, SUCCESS and ERROR all show the string in msg.obj
     * as a toast, and NOTIFY only refreshes the adapter.
     */
    private static final int ERROR = 400;
    private static final int SUCCESS = 200;
    private static final int NOTIFY = 0x155;// 刷新
    private static final int TOAST = 0x0d80;

    /**
     * Intent extra read in onCreate with a default of 0; a caller that wants the picked stock back
     * passes 1 and reads SEARCH_STOCK from the result intent.
     */
    public static final String SEARCH_TYPE = "searchType";

    public static final String SEARCH_STOCK = "resultStock";

    private TextView tvCancel;
    private EditAbleDelete etSearch;
    private PullRefreshLayout refreshLayout;
    private PullableListView listView;
    private SearchAdapter adapter;
    private ArrayList<NetStock> stockList = new ArrayList<>();// 搜索结果集合
    private ArrayList<StockSHistry> stockHistries = new ArrayList<>();

    private int searchType = 0; // 0默认，需要跳转详情界面；1需要返回选中的股票

    private MyThread mThread; // 查询股票线程
    /**
     * Created while the activity is constructed on the main thread, so its messages and posted
     * runnables run on the main thread.
     */
    private MyHandler mHandler = new MyHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Read before findView because the adapter built there receives searchType.
        searchType = getIntent().getIntExtra(SEARCH_TYPE, 0);
        findView();
    }

    /**
     * @Description: 初始化界面
     */
    private void findView() {
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        etSearch = (EditAbleDelete) findViewById(R.id.et_search);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout_search);
        listView = (PullableListView) findViewById(R.id.lv_search);

        // 设置刷新界面
        refreshLayout.setOnRefreshListener(this);
        listView.setRefreshEnable(false);
        listView.setLoadMoreEnable(false);
        // 设置监听
        tvCancel.setOnClickListener(this);
        // listview
        adapter = new SearchAdapter(this, listView, stockList, searchType);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // 开启编辑查询
        etSearch.addTextChangedListener(new CodeWatcher());
        // 获取焦点
        etSearch.setFocusableInTouchMode(true);
        // Focus and the soft keyboard are raised together so the user can type a code without
        // tapping the box first.
        etSearch.requestFocus();
        // 显示软键盘
        SoftWareUtils.showSoftInputMethod(this, etSearch);
    }

    /**
     * {@link AdapterView.OnItemClickListener}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            // History entries open the detail screen with the entry's code and name, then stamp
            // the entry with the current time in milliseconds, stored as a string.
            case R.id.lv_hist:// 历史列表
                Intent intent1 = new Intent(SearchActivity.this, StocksParActivity.class);
                StockSHistry info = stockHistries.get(position);
                intent1.putExtra("stockCode", info.getSymbol());
                intent1.putExtra("stockName", info.getStockName());
                startActivity(intent1);
                info.setSearchTime(System.currentTimeMillis() + "");
                break;

            case R.id.lv_search:
                // In pick mode the tapped NetStock goes back under SEARCH_STOCK with RESULT_OK,
                // and the screen closes without opening details.
                if (searchType == 1) {// 返回选中的股票
                    Intent intent = new Intent();
                    intent.putExtra(SEARCH_STOCK, stockList.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
                // 跳转到详情界面
                Intent intent = new Intent(SearchActivity.this, StocksParActivity.class);
                NetStock netStock = stockList.get(position);
                intent.putExtra("stockCode", netStock.getSymbol());
                intent.putExtra("stockName", netStock.getStockName());
                startActivity(intent);
                break;
        }
    }

    /**
     * @Description: 接收输入框添加内容的响应 刷新布局
     */
    private class CodeWatcher implements TextWatcher {
        private CharSequence temp;// 监听前的文本
        private int editStart;// 光标开始位置
        private int editEnd;// 光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = etSearch.getSelectionStart();
            editEnd = etSearch.getSelectionEnd();
            try {
                String temp = s.toString();
                // An empty box still goes through showCheckLv, so any running search is dropped
                // and the list is emptied.
                if (temp.length() == 0) {// 输入框已清空，清除结果
                    showCheckLv();
                    return;
                }
                // Only the final character is tested; for example, typing "60" and then a Chinese
                // character removes just that last character.
                String tem = temp.substring(temp.length() - 1, temp.length());
                char[] temC = tem.toCharArray();
                char mid = temC[0];
                if (StringUtil.isChinese(temC[temC.length - 1])) {// 不应该有中文字符的
                    // Deleting from the Editable fires this watcher again with the shortened text,
                    // which then reaches showCheckLv; for example, a Chinese character typed after
                    // "60" is removed and the search runs for "60".
                    s.delete(temp.length() - 1, temp.length());
                } else {
                    showCheckLv();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TOAST:
                    showToast((String) msg.obj);
                    break;
                case NOTIFY:
                    adapter.notifyDataSetChanged();
                    break;
                case SUCCESS:
                    showToast((String) msg.obj);
                    break;
                case ERROR:
                    showToast((String) msg.obj);
                    break;
            }
        }

    }

    /**
     * @Description: 发现请求查询数据
     */
    private void showCheckLv() {
        // Trimmed, so a box holding only spaces counts as empty and clears the list.
        String strCode = etSearch.getText().toString().trim();
        // Replacing or clearing mThread is what makes the earlier thread's result be discarded
        // when it is posted back.
        if (mThread != null) {// 如果存在，则需要先关闭
            mThread.interrupt();
            mThread = null;
        }

        if (TextUtils.isEmpty(strCode)) {
            // 清除长度
            stockList.clear();
            mHandler.sendEmptyMessage(NOTIFY);
        } else {
            // 查询股票
            mThread = new MyThread(strCode);
            mThread.start();
        }
    }

    private class MyThread extends Thread {

        private String strCode;

        public MyThread(String strCode) {
            this.strCode = strCode;
        }

        public MyThread() {
            super();
        }

        @Override
        public void run() {
            // The database lookup runs off the UI thread, and the result is handed to the handler.
            getCacheNetStocks(strCode);
        }
    }

    /**
     * @Description: 获取缓存数据
     */
    private void getCacheNetStocks(final String code) {
        // Captured on the worker thread so that the posted runnable can later compare it with
        // mThread on the main thread.
        final Thread search = Thread.currentThread();
        final List<NetStock> result = NetStockDbDao.getInstance(this).selectAllByCode(code);
        System.out.println("搜索结果长度 ======  " + result.size());
        // The adapter's list is replaced on the handler's thread, and only by the latest search.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // For example, typing "6" and then "60" starts thread A and then B; if A's result
                // arrives after B has started, A != mThread and it is dropped. After the box is
                // cleared, mThread is null, so no late result refills the list.
                if (search == mThread) {
                    stockList.clear();
                    stockList.addAll(result);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * @Description: 设置监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    /**
     * The list has refresh and load-more switched off in findView; this method and onLoadMore are
     * required by OnRefreshListener.
     */
    @Override
    public void onRefresh(PullRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullRefreshLayout pullToRefreshLayout) {

    }
}
