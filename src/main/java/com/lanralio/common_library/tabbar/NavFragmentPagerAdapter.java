/*
 * Pager adapter over its own list of fragments. The constructors copy the given fragments into
 * that list, and a null argument leaves it empty. addFragment appends a fragment and tells the
 * pager that the count changed.
 */
package com.lanralio.common_library.tabbar;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NavFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments = new ArrayList<Fragment>();

	public NavFragmentPagerAdapter(final FragmentManager fm) {
		super(fm);
	}

	public NavFragmentPagerAdapter(final FragmentManager fm, final Fragment... fms) {
		this(fm);
		if (fms != null) {
			for (final Fragment ft : fms) {
				this.fragments.add(ft);
			}
		}
	}

	public NavFragmentPagerAdapter(final FragmentManager fm, final List<Fragment> fts) {
		this(fm);
		if (fts != null) {
			for (final Fragment ft : fts) {
				this.fragments.add(ft);
			}
		}
	}

	@Override
	public Fragment getItem(final int position) {
		// FragmentPagerAdapter calls this only to create a page it does not already hold, so the
		// stored fragment is the one shown.
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	public void addFragment(final Fragment ft) {
		this.fragments.add(ft);
		this.notifyDataSetChanged();
	}

}
