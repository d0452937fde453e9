/*
 * Links a RadioGroup tab bar to a ViewPager of plain views in both directions. Checking a radio
 * makes TabBar call viewChanged, which moves the pager. Swiping the pager checks the radio for
 * that page, which reaches viewChanged again, where the current-item check stops the loop.
 */
package com.lanralio.common_library.tabbar;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制 {@link View} 页面的 TabBar
 *
 *
 */
public class NavActivityTabBar extends TabBar {

	private List<View> viewList = new ArrayList<View>();

	private ViewPager viewPager = null;

	private RadioGroup radioGroup = null;

	private NavActivityPagerAdapter pagerAdapter = null;

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(final int arg0) {
		}

		@Override
		public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
		}

		// The page index is looked up in tabItemIds, so each page needs a matching addTabIntent
		// call before it can be swiped to.
		@Override
		public void onPageSelected(final int index) {
			((RadioButton) NavActivityTabBar.this.radioGroup.findViewById(NavActivityTabBar.this.tabItemIds.get(index))).setChecked(true);
		}
	};

	/**
	 * 通过ViewPager来控制 {@link View} 页面
	 */
	public NavActivityTabBar(final RadioGroup rg, final int itemCount, final ViewPager container, final View... tabViews) {
		super(rg, itemCount);

		this.viewPager = container;
		this.radioGroup = rg;

		if (tabViews != null) {
			this.viewList.clear();
			for (final View view : tabViews) {
				this.viewList.add(view);
			}
		}

		this.pagerAdapter = new NavActivityPagerAdapter(this.viewList);
		// A null pager is allowed; tab clicks then only affect the bar itself.
		if (this.viewPager != null) {
			this.viewPager.setAdapter(this.pagerAdapter);
			this.viewPager.setOnPageChangeListener(this.pageListener);
		}

	}

	@Override
	protected void viewChanged(final int nextViewIndex) {
		// Skipping when the pager is already on that page avoids setting it again after a
		// swipe-driven check.
		if (this.viewPager != null && this.viewPager.getCurrentItem() != nextViewIndex) {
			this.viewPager.setCurrentItem(nextViewIndex);
		}
	}
}
