/*
 * Pager adapter over a fixed list of prebuilt views. Each page's view doubles as its key object:
 * it is added to the container when instantiated and removed when destroyed. No pager state is
 * saved.
 */
package com.norrira.mycellcom.views;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * A simple ViewPagerAdapter that supports lists of views
 */
public class ViewPagerAdapter extends PagerAdapter
{
	/**
	 * Owned by the caller. getCount and instantiateItem index into it directly.
	 */
	protected List<View> pages;

	public ViewPagerAdapter(List<View> pages)
	{
		this.pages = pages;
	}

	@Override
	public int getCount()
	{
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = pages.get(position);
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// The key returned by instantiateItem is the view itself, so an identity check is enough.
		return view == (View) object;
	}

	@Override
	public Parcelable saveState()
	{
		return null;
	}
}
