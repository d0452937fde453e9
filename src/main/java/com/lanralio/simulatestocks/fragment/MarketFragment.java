/*
 * Hosts the market quote screen: it builds one tab fragment per quotation module, drives them
 * through a FragmentTabBar, and keeps a message icon in step with MainActivity.hasNewMsg.
 * onCreateView inflates the layout and registers a broadcast receiver for tab-switch and
 * message-state actions. It then calls findView, which wires the views and calls addTabs, so the
 * tabs are built only after radioGroup and container are looked up. The receiver, the click
 * handler and onHiddenChanged can each switch the same imgMsg icon. onDestroy unregisters the
 * receiver registered in onCreateView.
 */
package com.lanralio.simulatestocks.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lanralio.common_library.tabbar.FragmentTabBar;
import com.lanralio.common_library.tabbar.ITabBar;
import com.lanralio.simulatestocks.MainActivity;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.BaseFragmentActivity;
import com.lanralio.simulatestocks.base.MessageHomeActivity;
import com.lanralio.simulatestocks.base.SearchActivity;
import com.lanralio.simulatestocks.module.ModuleConfig;
import com.lanralio.simulatestocks.util.Config;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 1、管理报价页面各个Fragment
 * 2、展示消息提示UI
 */
public class MarketFragment extends Fragment implements View.OnClickListener {
    /**
     * The receiver selects a tab for this action, reading the target index from the int extra
     * "index".
     */
    public static final String TABBAR_SELECT = "com.lanralio.simulatestocks.fragment.MarketFragment.tabBar";   //切换Fragment的广播
    /**
     * NEW_MESSAGE switches the icon to the highlighted image and OPEN_MESSAGE switches it back to
     * the normal one; neither changes MainActivity.hasNewMsg.
     */
    public static final String NEW_MESSAGE = "com.lanralio.simulatestocks.fragment.quotation.new_message";            //新的消息
    public static final String OPEN_MESSAGE = "com.lanralio.simulatestocks.fragment.quotation.open_message";        //取消新消息的提醒


    private WeakReference<MarketFragment> weak;
    private WeakReference<MainActivity> weakReference;
    private View view;
    private MyBroadcastReceive myReceive;
    private RadioGroup radioGroup;
    /**
     * addTabs fills modules and fts in parallel, at most one fragment per module, and rebuilds
     * both from scratch on each call.
     */
    private ArrayList<com.lanralio.simulatestocks.module.Module> modules = new ArrayList<com.lanralio.simulatestocks.module.Module>();
    private ArrayList<Fragment> fts = new ArrayList<Fragment>();
    private RelativeLayout laySearch,           //搜索框
            layMsg;                 //消息
    private View cursorView;
    private ImageView imgMsg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        weak = new WeakReference<MarketFragment>(this);
        // The hosting activity must be a MainActivity, or this cast throws ClassCastException; the
        // activity is used later to register receivers and start activities.
        weakReference = new WeakReference<MainActivity>((MainActivity) weak.get().getActivity());
        view = inflater.inflate(R.layout.fragment_markethome, container, false);

        // If the view is recreated while this fragment instance survives, the earlier receiver is
        // unregistered first, so only one stays registered.
        if (myReceive != null) {
            weakReference.get().unregisterReceiver(myReceive);
        }
        myReceive = new MyBroadcastReceive();
        IntentFilter it = new IntentFilter();
        it.addAction(TABBAR_SELECT);
        it.addAction(NEW_MESSAGE);
        it.addAction(OPEN_MESSAGE);
        // The receiver is registered through the activity context, so until onDestroy it gets
        // these three actions from any broadcast that carries them.
        weakReference.get().registerReceiver(myReceive, it);

        findView();
        return view;
    }

    private void findView() {
        radioGroup = (RadioGroup) view.findViewById(R.id.rg_quotation);
        // This assigns the container field declared further down, not the onCreateView parameter;
        // it is the FrameLayout handed to the tab bar.
        container = (FrameLayout) view.findViewById(R.id.lay_quotation);
        cursorView = view.findViewById(R.id.cursorview);
        layMsg = (RelativeLayout) view.findViewById(R.id.lay_msg);
        laySearch = (RelativeLayout) view.findViewById(R.id.lay_search);
        imgMsg = (ImageView) view.findViewById(R.id.img_msg);

        laySearch.setOnClickListener(MarketFragment.this);
        layMsg.setOnClickListener(MarketFragment.this);

        // The initial icon state is read from the static flag on MainActivity; onHiddenChanged
        // repeats the same check when the fragment is shown again.
        if (MainActivity.hasNewMsg) {
            imgMsg.setImageResource(R.mipmap.icon_message_sel);
        } else {
            imgMsg.setImageResource(R.mipmap.icon_message_nomal);
        }
        addTabs();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //重新显示时同步更新消息状态
            if (MainActivity.hasNewMsg) {
                imgMsg.setImageResource(R.mipmap.icon_message_sel);
            } else {
                imgMsg.setImageResource(R.mipmap.icon_message_nomal);
            }
        }
    }

    /**
     * addTabs creates tabBar, and TABBAR_SELECT broadcasts then drive it.
     */
    private FragmentTabBar tabBar;
    private FrameLayout container;

    /**
     * 添加Tab
     */
    private void addTabs() {
        // Both lists are cleared and refilled, so a repeated call after the view is recreated does
        // not add a second set of tabs.
        if (modules == null) {
            modules = new ArrayList<>();
        }
        modules.clear();
        if (fts == null) {
            fts = new ArrayList<>();
        }
        fts.clear();
        modules.addAll(ModuleConfig.getInstance().getQuotationsModules());
        for (int i = 0; i < modules.size(); i++) {
            com.lanralio.simulatestocks.module.Module m = modules.get(i);
            try {
                // The i-th radio child takes the module's id, so the layout needs at least as many
                // children as there are modules. If this or newInstance throws, the exception is
                // only logged and no fragment is added for that module, so fts can end up shorter
                // than modules.
                radioGroup.getChildAt(i).setId(m.getId());
                Fragment fragment = (Fragment) m.getFragment().newInstance();
                fts.add(fragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The list is copied into an array because the FragmentTabBar constructor takes a Fragment
        // array, together with the module count, the radio group and the container.
        Fragment[] fragments = new Fragment[fts.size()];
        fts.toArray(fragments);
        tabBar = new FragmentTabBar(weakReference.get(), modules.size(), radioGroup, container, fragments);
        for (com.lanralio.simulatestocks.module.Module m : modules) {
            // Each tab is added with the same id assigned to its radio child in the loop above,
            // and with a null intent.
            tabBar.addTabIntent(m.getId(), m.getName(), null);
        }
        tabBar.setFullWidth(false);
        tabBar.setCursorView(cursorView);
        tabBar.setTabAnimation(R.anim.tab_item_in, R.anim.tab_item_out);
        // The first tab is selected before the listener is attached, so that listener cannot be
        // notified of this initial selection.
        tabBar.setSelectedItem(0);
        tabBar.setTabItemSelectedListener(new ITabBar.OnTabItemSelectedListener() {
            @Override
            public boolean onTarItemSelected(ITabBar tabbar, int index) {
                // Selecting index 1 runs a login check against the host activity. Every selection,
                // including index 1 whatever the check returns, is accepted by returning true.
                switch (index) {
                    case 1:
                        if (!Config.getInstance().isLoginOperate((BaseFragmentActivity) weakReference.get())) {
                        }
                        break;
                }
                return true;
            }
        });
    }

    private class MyBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(MarketFragment.TABBAR_SELECT)) {    //切换Fragment
                // Without the extra, the tab at index 1 is selected; a broadcast carrying index 0
                // selects the first tab.
                int index = intent.getIntExtra("index", 1);
                tabBar.setSelectedItem(index);
            } else if (action.equalsIgnoreCase(NEW_MESSAGE)) {      //收到新消息
                imgMsg.setImageResource(R.mipmap.icon_message_sel);
            } else if (action.equalsIgnoreCase(OPEN_MESSAGE)) {     //取消提示
                imgMsg.setImageResource(R.mipmap.icon_message_nomal);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_search:
                // Search opens directly, without a login check.
                Intent intent = new Intent(weakReference.get(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.lay_msg:
                intent = new Intent(weakReference.get(), MessageHomeActivity.class);
                // isLoginOperate gets the message intent and request code 0. Only when it returns
                // true is the icon reset and the static new-message flag cleared; otherwise both
                // stay as they were.
                if (Config.getInstance().isLoginOperate(weakReference.get(), intent, 0)) {
                    imgMsg.setImageResource(R.mipmap.icon_message_nomal);
                    MainActivity.hasNewMsg = false;
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregisters the receiver set up in onCreateView, so broadcasts no longer reach this
        // fragment after it is destroyed.
        weakReference.get().unregisterReceiver(myReceive);
    }
}
