package com.lanralio.common_library.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;

public class DensityUtils {

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dpVal) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                context.getResources().getDisplayMetrics()));
    }

    /** Same as dp2px. */
    public static int dip2px(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    /** Pixels to dp, rounded. */
    public static int px2dip(Context context, float pxValue) {
        return Math.round(pxValue / context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The top of the window's visible area within the decor view, i.e. the height taken by the
     * status bar above the content; 0 before the window is laid out.
     */
    public static int getDecorViewHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }
}
