/*
 * Holds one module's name, type and icon, fixed when it is built, plus an id and a target Fragment
 * or Activity class. These stay 0 or null until their setters are called, so a reader must check
 * which target was set.
 */
package com.lanralio.simulatestocks.module;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 模块: 名称、类型(1 对应 Fragment 页签, 0 对应 Activity 入口)、图标、编号
 */
public class Module {
    /**
     * Not set by the constructor; it stays 0 until setId is called.
     */
    private int id;
    private String name;
    private int type;
    private int icon;
    /**
     * Only one of fragment and activity is filled through its setter; the other stays null.
     */
    private Class<? extends Fragment> fragment;
    private Class<? extends Activity> activity;

    public Module(String name, int type, int icon) {
        this.name = name;
        this.type = type;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public Class<? extends Fragment> getFragment() {
        return fragment;
    }

    public void setFragment(Class<? extends Fragment> fragment) {
        this.fragment = fragment;
    }

    public Class<? extends Activity> getActivity() {
        return activity;
    }

    public void setActivity(Class<? extends Activity> activity) {
        this.activity = activity;
    }
}
