/*
 * The base type for the header and footer status views: a RelativeLayout whose subclasses supply
 * the child lookup and one callback for each pull state, so either view can be driven through the
 * same calls.
 */
package com.lanralio.common_library.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class ILoadingLayout extends RelativeLayout {

	public ILoadingLayout(Context context) {
		super(context);
	}

	public ILoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ILoadingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * None of the constructors here calls this, so the child views stay unbound until it is
	 * invoked.
	 */
	public abstract void initView();
	public abstract void clearViewAnimation();

	public abstract void pullFinish();

	public abstract void pullSuccess();

	public abstract void pullFailed();

	public abstract void pullInit();

	public abstract void pullRelease();

	public abstract void pullDoing();
}
