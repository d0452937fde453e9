/*
 * Static helpers: choosing a volume unit label by the value's power of ten, reading the JPush app
 * key from manifest meta-data, fetching the JPush device id, and turning a numeric server status
 * code into a message for the user.
 */
package com.lanralio.simulatestocks.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.lanralio.common_library.util.StringUtils;

public class StringUtil extends StringUtils {
    public static final String KEY_APP_KEY = "JPUSH_APPKEY";
    /**
     * The unit comes from floor(log10(vol)). For example, 123456 gives 5 and the middle unit,
     * while 250000000 gives 8 and the largest. Zero gives negative infinity, which casts to a very
     * negative int, and a negative input gives NaN, which casts to 0; both fall to the plain unit.
     */
    public static String getVolUnit(float vol) {
        int decade = (int) Math.floor(Math.log10(vol));

        if (decade >= 8) {
            return "亿手";
        } else if (decade >= 4) {
            return "万手";
        } else {
            return "手";
        }
    }
    public static String getAppKey(Context context) {
        Bundle metaData = null;
        String appKey = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                appKey = metaData.getString(KEY_APP_KEY);
                // Only a 24-character value is accepted and anything else yields null. A missing
                // package or meta-data bundle also returns null, because the exception below is
                // swallowed.
                if ((null == appKey) || appKey.length() != 24) {
                    appKey = null;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appKey;
    }

    public static String getDeviceId(Context context) {
        String udid = JPushInterface.getUdid(context);
        return udid;
    }

    public static String toastMessage(int state) {
        // Any code not listed in the switch keeps this generic failure text.
        String message = "操作失败";
        switch (state) {
			 case 20000:
				 message = "操作成功";
				 break;
			case 19999:
				message = "系统未知错误";
				break;
			case 10000:
				message = "没有登陆";
				break;
			case 10001:
				message = "用户不存在";
				break;
			case 10002:
				message = "密码错误";
				break;
			case 10003:
				message = "参数缺失";
				break;
			case 10004:
				message = "缺失用户名类型";
				break;
			case 10005:
				message = "缺失账户名";
				break;
			case 10006:
				message = "缺失密码";
				break;
			case 10007:
				message = "用户已存在";
				break;
			case 10010:
				message = "sing内容为空";
				break;
			case 10011:
				message = "sign格式错误";
				break;
			case 10012:
				message = "sign验证错误";
				break;
			case 10013:
				message = "sing超时";
				break;
			case 10020:
				message = "用户信息创建失败";
				break;
			case 10033:
				message = "缺失确认密码";
				break;
			default:
				break;
        }
        return message;
    }

}
