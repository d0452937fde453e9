/*
 * Settings screen with links to a help web page and to the feedback and about screens, plus a
 * label that shows the app's cache size and clears the caches when tapped. findView fills that
 * label from AppCacheManager and wires each clickable view to onClick, which dispatches on the
 * view id.
 */
package com.lanralio.simulatestocks.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanralio.common_library.util.AppCacheManager;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.dialog.CommonDialog;
import com.lanralio.simulatestocks.user.FeedbackActivity;
import com.lanralio.simulatestocks.util.Config;

/**
 * @Description: 设置界面,清除缓存
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBack;
    private TextView tvTitle;
    private RelativeLayout laySearch;
    private LinearLayout layHelp;
    private LinearLayout laySuggest;
    private LinearLayout layAbout;

    private TextView tvCache; // 清除缓存的按钮

    private DbUtils db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        db = DbUtils.create(this);
        findView();
    }

    /**
     * @Description: 初始化界面
     */
    private void findView() {
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        layHelp = (LinearLayout) findViewById(R.id.lay_help);
        laySuggest = (LinearLayout) findViewById(R.id.lay_suggest);
        layAbout = (LinearLayout) findViewById(R.id.lay_about);
        tvCache = (TextView) findViewById(R.id.tv_cache);

        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("设置");
        laySearch.setVisibility(View.GONE);

        tvBack.setOnClickListener(this);
        layHelp.setOnClickListener(this);
        laySuggest.setOnClickListener(this);
        layAbout.setOnClickListener(this);
        tvCache.setOnClickListener(this);

        // The label text doubles as state: onClick compares it with "0.0B" to decide whether
        // anything is left to clear.
        tvCache.setText(AppCacheManager.getTotalCacheSize(this));
    }

    /**
     * @Description: 设置监听
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.lay_help: // 帮助中心
                // WebActivity receives the page title and address as the "title" and "url" extras.
                intent = new Intent(SettingActivity.this, WebActivity.class);
                intent.putExtra("title", "帮助中心");
                intent.putExtra("url", "http://stocks-help.example/helper/index");
                startActivity(intent);
                break;

            case R.id.lay_suggest:// 意见反馈
                intent = new Intent(SettingActivity.this, FeedbackActivity.class);
                // The feedback intent is handed to Config's isLoginOperate with 0 instead of being
                // started here.
                Config.getInstance().isLoginOperate(this, intent, 0);
                break;

            case R.id.lay_about:// 关于
                intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_cache:// 清除缓存
                // Skipped when the label already reads "0.0B", the text written below after a
                // clear, so a second tap does nothing until the activity is recreated and the size
                // is read again.
                if (!tvCache.getText().toString().equals("0.0B")) {
                    AppCacheManager.clearAllCache(SettingActivity.this);
                    tvCache.setText("0.0B");
                    // Besides the app cache, the disk and memory caches of the shared ImageLoader
                    // are also emptied.
                    ImageLoader.getInstance().clearDiskCache();
                    ImageLoader.getInstance().clearMemoryCache();

                    // The confirmation dialog appears only when a clear actually ran.
                    CommonDialog clearDialog = new CommonDialog(SettingActivity.this, R.style.DialogTheme);
                    clearDialog.setDealMessage("清除成功");
                    clearDialog.show();
                }
                break;
        }
    }
}
