/*
 * Hosts the ranking list as tabbed fragments. After binding the header views it builds one radio
 * button per rank-list module from ModuleConfig and creates a fragment for each module of type 1.
 * The buttons, fragments, ViewPager and cursor view are then handed to NavFragmentTabBar, which
 * gets one tab per module and starts on the first. The back view closes the screen, and the
 * explanation view opens RankExplainActivity.
 */
package com.lanralio.simulatestocks.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanralio.common_library.tabbar.NavFragmentTabBar;
import com.lanralio.common_library.util.DensityUtils;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseFragmentActivity;
import com.lanralio.simulatestocks.module.ModuleConfig;

import java.util.ArrayList;

/**
 * 排行榜
 */

public class RankListActivity extends BaseFragmentActivity implements View.OnClickListener {
private ArrayList<com.lanralio.simulatestocks.module.Module> modules = new ArrayList<>();
private ArrayList<Fragment> fts = new ArrayList<>();
private NavFragmentTabBar tabBar;
private TextView tvBack,tvTitle;
private RelativeLayout laySearch,layExclarm;
private ViewPager viewPager;
private View cursorView;
private RadioGroup radioGroup;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranklist);
        findView();
        // addTabs runs after findView because it needs radioGroup, viewPager and cursorView to be
        // bound.
        addTabs();
    }

    private void findView() {
        tvBack = (TextView)findViewById(R.id.tv_back);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        laySearch = (RelativeLayout)findViewById(R.id.lay_search);
        layExclarm = (RelativeLayout)findViewById(R.id.lay_exclarm);
        cursorView = findViewById(R.id.cursor_view);
        radioGroup = (RadioGroup)findViewById(R.id.tabbar);
        viewPager=(ViewPager)findViewById(R.id.vp_tab);


        tvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("排行榜");
        laySearch.setVisibility(View.GONE);
        layExclarm.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(this);
        layExclarm.setOnClickListener(this);
    }

    /**添加Fragment页面*/
    private void addTabs(){
        // 重新加载模块
        if (modules == null) {
            modules = new ArrayList<>();
        }
        // Cleared before refilling, so a repeated call does not duplicate modules.
        modules.clear();
        modules.addAll(ModuleConfig.getInstance().getRankListModules());

        if (fts == null) {
            fts = new ArrayList<>();
        }
        fts.clear();

        if (modules != null) {
            // Removes any earlier buttons so each module is shown once.
            radioGroup.removeAllViews();
            for (com.lanralio.simulatestocks.module.Module m : modules) {
                RadioButton radioButton = (RadioButton) LayoutInflater.from(
                        this).inflate(R.layout.item_tabbar_center, radioGroup,
                        false);
                if (!TextUtils.isEmpty(m.getName())) {
                    radioButton.setText(m.getName());
                }
                if (m.getIcon() != 0) {
                    radioButton
                            .setCompoundDrawablesWithIntrinsicBounds(0,
                                    m.getIcon(), 0, 0);
                }
                // The button id is the module id, which addTabIntent below uses as the tab key.
                radioButton.setId(m.getId());
                // A weight of 1 on each button makes the tabs share the row width equally.
                radioGroup.addView(radioButton,
                        new RadioGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, 1));

                // Only type 1 modules get a fragment, so the fragment count can be smaller than
                // the tab count; for example, module types 1, 2, 1 give 3 tabs and 2 fragments.
                if (m.getType() == 1) {
                    try {
                        // The fragment is built through its no-argument constructor; if that
                        // fails, the error is printed and this module gets no fragment.
                        Fragment ft = ((Fragment) m.getFragment().newInstance());
                        fts.add(ft);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Fragment[] fragments=new Fragment[fts.size()];
        fts.toArray(fragments);
        tabBar = new NavFragmentTabBar(this, modules.size(),
                radioGroup, viewPager, fragments);
        for (int i = 0; i < modules.size(); i++) {
            com.lanralio.simulatestocks.module.Module m = modules.get(i);
            tabBar.addTabIntent(m.getId(), m.getName(), null);
        }
        tabBar.setTabAnimation(R.anim.tab_item_in, R.anim.tab_item_out);
        tabBar.setCursorView(cursorView);
        // The 10 dp spacing is converted to pixels for the current screen density.
        tabBar.setMarWidth(DensityUtils.dp2px(this,10));
        tabBar.setSelectedItem(0);
    }

    /**
     * This two-argument overload is overridden with an empty body, so it neither calls super nor
     * stores anything.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    /**
     * The back view closes the screen; the explanation view opens RankExplainActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.lay_exclarm:
                Intent intent = new Intent(this,RankExplainActivity.class);
                startActivity(intent);
                break;
        }
    }
}
