/*
 * Serves a list of ready-made views as ViewPager pages. Each view is its own page key: it is added
 * to the container when instantiated and removed when destroyed.
 */
package com.lanralio.common_library.tabbar;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * I am a custom {@link PagerAdapter} , which is supply for use {@link View} list for
 * {@link ViewPager}
 *
 *
 */
public class NavActivityPagerAdapter extends PagerAdapter {

	private List<View> viewList = null;

	public NavActivityPagerAdapter(final List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero pages.
		return this.viewList != null && this.viewList.size() > 0 ? this.viewList.size() : 0;
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		// instantiateItem returns the view itself as the key, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		// The view is removed only when the one stored at that position is the very object handed
		// back; any other object is ignored.
		if (this.viewList != null && object != null && this.viewList.get(position) == (View) object) {
			container.removeView((View) object);
		}
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		final Object object;
		// Positions past the end of the list fall through to the base PagerAdapter implementation.
		if (this.viewList != null && this.viewList.size() > position) {
			container.addView(this.viewList.get(position));
			object = this.viewList.get(position);
		} else {
			object = super.instantiateItem(container, position);
		}
		return object;
	}
}
