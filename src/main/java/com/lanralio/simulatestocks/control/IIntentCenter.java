/*
 * Contract for looking up the Intent that opens each screen, so callers can navigate without
 * naming activity classes themselves.
 */
package com.lanralio.simulatestocks.control;

import android.content.Context;
import android.content.Intent;

/**
 * 主要用于获取不同场景的回调intent
 */

public interface IIntentCenter {

    public Intent getMainIntent(Context context);//主信息界面

    public Intent getGuideIntent(Context context);//被调起的向导界面（比如跳过向导界面）

    public Intent getRegisterIntent(Context context);//被调起的注册界面（比如登录界面注册）

    public Intent getLoginIntent(Context context);//被调起的登录界面（比如注册界面登录）
}
