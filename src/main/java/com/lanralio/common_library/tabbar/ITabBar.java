package com.lanralio.common_library.tabbar;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

/**
 * Tabs are indexed by the order of addTabIntent calls, and every index-based call relies on that
 * order.
 */
public interface ITabBar {


	/**
	 * Add tab item's id, the tab id and the intent of the tab.
	 *
	 * @param tabItemResId
	 *            the id of the tab item, it will be turned into checked with custom
	 *            animations or not.
	 * @param id
	 *            the tab id
	 * @param intent
	 *            the tab arguments
	 */
	void addTabIntent(final int tabItemResId, final String id, final Intent intent);

	/**
	 * set animations while when tab select and tab unselected.
	 *
	 * @param in
	 *            tab item in
	 * @param out
	 *            tab item out
	 */
	void setTabAnimation(final int in, final int out);

	/**
	 * Get the in animations of tab
	 *
	 * @return
	 */
	int getTabAnimationIn();

	/**
	 * Get the out animations of tab.
	 *
	 * @return
	 */
	int getTabAnimationOut();

	/**
	 * Set home indicator duration when animation is playing, the more long duration, more smooth
	 * animation.
	 *
	 * @param durationMillis
	 *            Duration in milliseconds
	 */
	void setCursorViewAnimDuration(final int durationMillis);

	/**
	 * set the tab AnimationListener, not supported by {@link FragmentTabBar}.
	 *
	 * @param l
	 *            the listener
	 */
	void setAnimationListener(final Animation.AnimationListener l);

	/**
	 * get current AnimationListener.
	 *
	 * @return
	 */
	Animation.AnimationListener getAnimationListener();

	/**
	 * Get current tab item seleted listener.
	 *
	 * @return
	 */
	OnTabItemSelectedListener getTabItemSelectedListener();

	/**
	 * Set the tab item selected listener.
	 *
	 * @param listener
	 */
	void setTabItemSelectedListener(final OnTabItemSelectedListener listener);

	/**
	 * Choose your favourite tab item.
	 *
	 * @param index
	 *            your item index
	 */
	void setSelectedItem(final int index);

	/**
	 * Set home indicator custom view.
	 *
	 * @param cursorView
	 */
	void setCursorView(final View cursorView);

	/**
	 * Get the cursor view.
	 *
	 * @return
	 */
	View getCursorView();

	/**
	 * The listener is asked before the content changes. Returning false re-checks the previous
	 * item, which calls the listener again with that earlier index.
	 */
	public static interface OnTabItemSelectedListener {

		/**
		 * When you slide or touch another tab item, will be called it.
		 *
		 * @param tabBarCtrl
		 *            TabBarCtrl which one's item is selected
		 * @param index
		 *            Which item is selected
		 * @return true if you want to change the tab item , or false to go back to the last selected item.
		 */
		boolean onTarItemSelected(final ITabBar tabBarCtrl, final int index);
	}

}
