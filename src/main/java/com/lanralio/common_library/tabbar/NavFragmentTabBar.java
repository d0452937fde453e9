/*
 * Links a RadioGroup tab bar to a ViewPager of fragments in both directions. Checking a radio
 * reaches viewChanged, which moves the pager. Swiping checks that page's radio, and the
 * current-item check in viewChanged stops the echo.
 */
package com.lanralio.common_library.tabbar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 将 {@link Fragment} 和 ViewPager 一起作为 Content ， TabBar 作为标签的功能的 TabBar ！
 *
 *
 */
public class NavFragmentTabBar extends TabBar {

	private List<Fragment> fragments = new ArrayList<Fragment>();

	private ViewPager viewPager;

	private RadioGroup radioGroup;

	private NavFragmentPagerAdapter viewPagerAdapter;

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(final int arg0) {
		}

		@Override
		public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
		}

		// The page index maps through tabItemIds, so every page needs an addTabIntent call before
		// it is shown.
		@Override
		public void onPageSelected(final int index) {
			((RadioButton) NavFragmentTabBar.this.radioGroup.findViewById(NavFragmentTabBar.this.tabItemIds.get(index))).setChecked(true);
		}
	};

	/**
	 * 通过ViewPager来控制Fragment的TabBar
	 */
	public NavFragmentTabBar(final FragmentActivity activity, final int itemNumber, final RadioGroup rg, final ViewPager container, final Fragment... fts) {
		super(rg, itemNumber);

		this.viewPager = container;
		this.radioGroup = rg;

		if (fts != null) {
			for (final Fragment ft : fts) {
				this.fragments.add(ft);
			}
		}

		// The adapter builds its own copy of the fragments and uses the activity's support
		// fragment manager.
		this.viewPagerAdapter = new NavFragmentPagerAdapter(activity.getSupportFragmentManager(), fts);

		// The container must be non-null here.
		this.viewPager.setAdapter(this.viewPagerAdapter);
		this.viewPager.setOnPageChangeListener(this.pageListener);
	}

	@Override
	protected void viewChanged(final int nextViewIndex) {
		if (this.viewPager.getCurrentItem() != nextViewIndex) {
			this.viewPager.setCurrentItem(nextViewIndex);
		}
	}
}
