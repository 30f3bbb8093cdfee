/*
 * Backs a pager with a list of fragments, returning them by index and counting pages by list size.
 * Constructors that take titles first delegate to the fragment-only ones and then set the titles,
 * which getPageTitle reads.
 */
package com.app.client.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Arrays;
import java.util.List;

/***
 * 带有 PAGER 的 ADAPTER 
 * 
 * 
 */
public class SimpleFragmentPagerAdapter extends FragmentStatePagerAdapter {
	public List<Fragment> mFragments;
	public List<String> mTitles;

	public SimpleFragmentPagerAdapter(FragmentManager fm, Fragment[] data) {
		super(fm);
		// Arrays.asList wraps the array in a fixed-size list, so the page count equals the array
		// length.
		mFragments = Arrays.asList(data);
	}

	@Override
	public int getCount() {
		return this.mFragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are used only when a non-empty list was given, and must cover every position.
		// Otherwise the base class title is returned.
		if (mTitles != null && mTitles.size() > 0) {
			return mTitles.get(position);
		}
		return super.getPageTitle(position);
	}

	public SimpleFragmentPagerAdapter(FragmentManager fm, List<Fragment> data) {
		super(fm);
		this.mFragments = data;

	}

	public SimpleFragmentPagerAdapter(FragmentManager fm, Fragment[] data,
			String[] titles) {
		this(fm, data);
		mTitles = Arrays.asList(titles);
	}

	public SimpleFragmentPagerAdapter(FragmentManager fm, List<Fragment> data,
			List<String> titles) {
		this(fm, data);
		mTitles = titles;
	}

}
