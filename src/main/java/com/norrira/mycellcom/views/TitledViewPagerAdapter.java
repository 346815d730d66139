/*
 * ViewPager adapter whose page titles are read from values by position, so values needs an entry
 * for every page.
 */
package com.norrira.mycellcom.views;

import android.view.View;

import java.util.List;

public class TitledViewPagerAdapter extends ViewPagerAdapter {
    private String[] values;

    public TitledViewPagerAdapter(List<View> views, String[] values) {
        super(views);
        this.values = values;
    }

    @Override
    public String getPageTitle(int position) {
        return values[position];
    }
}
