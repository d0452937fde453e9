/*
 * Keeps a static handle to the application, set in onCreate, and starts the image loader with
 * default settings. It also holds a list of the activities passed to addActivity so that exit can
 * finish each of them.
 */
package com.lanralio.simulatestocks;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：保存打开的界面，初始化图片加载
 */
public class StocksApplication extends Application {

    private static StocksApplication instance;

    //已打开的界面
    private final List<Activity> activities = new LinkedList<Activity>();

    /**
     * Null until onCreate has run.
     */
    public static StocksApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有界面，退出程序
     */
    public void exit() {
        // Iterates over a copy so that activities removed from the list during the loop do not
        // disturb the iteration; clear then drops every remaining reference.
        for (Activity activity : new LinkedList<Activity>(activities))
            activity.finish();
        activities.clear();
    }
}
