/*
 * Links a RadioGroup tab bar to a ViewPager for fragment screens: swiping to a page checks the
 * radio button whose id is at that index in tabItemIds, and viewChanged moves the pager to the
 * chosen index. The adapter and listener are installed only when the adapter is not null.
 */
package com.lanralio.simulatestocks.base;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanralio.common_library.tabbar.TabBar;

/**
 * TabBar，这个是导航条的实现
 */
public class MFragTabBar extends TabBar {
	private ViewPager viewPager;
	private RadioGroup radioGroup;

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int index) {
			((RadioButton)radioGroup.findViewById(tabItemIds.get(index))).setChecked(true);
		}		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageScrollStateChanged(int arg0) {}		
	};

	public MFragTabBar(BaseFragmentActivity activity, int itemNumber, RadioGroup rg, ViewPager container, PagerAdapter viewPagerAdapter) {
		super(rg, itemNumber);
		viewPager = container;
		radioGroup = rg;
		if (viewPagerAdapter != null){
			viewPager.setAdapter(viewPagerAdapter);
			viewPager.setOnPageChangeListener(pageListener);
		}
	}

	/**
	 * 切换到选中的页面
	 */
	@Override
	protected void viewChanged(int nextViewIndex) {
		// Skips the call when the pager already shows that page, for example after onPageSelected
		// has checked the tab.
		if (viewPager.getCurrentItem() != nextViewIndex){
			viewPager.setCurrentItem(nextViewIndex);
		}
	}
}
