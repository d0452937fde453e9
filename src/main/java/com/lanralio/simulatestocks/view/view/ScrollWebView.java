/*
 * A WebView subclass that adds no behaviour; its three constructors pass their arguments straight
 * to WebView, so layouts and code can create it like a plain WebView.
 */
package com.lanralio.simulatestocks.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 网页控件(布局中使用)
 */
public class ScrollWebView extends WebView {

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
