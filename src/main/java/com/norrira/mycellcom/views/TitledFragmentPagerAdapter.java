/*
 * A FragmentPagerAdapter over a list of fragments with a parallel list of tab titles, matched by
 * position.
 */
package com.norrira.mycellcom.views;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public final class TitledFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final List<String> titles;

    public TitledFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragmentList, List<String> fragmentTitles) {
        super(fm);

        // Both lists are kept by reference, and titles must have an entry for each fragment
        // position or getPageTitle throws.
        this.fragments = (List) fragmentList;
        this.titles = fragmentTitles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
