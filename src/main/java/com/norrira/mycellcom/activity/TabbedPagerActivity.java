/*
 * Shows the pages a subclass supplies as titled tabs in a ViewPager. onCreate sets the layout,
 * sets up navigation, then attaches the adapter from getPagerAdapter. The adapter comes from a
 * Kotlin Lazy whose factory asks the subclass for its fragments and titles and pairs them with the
 * support fragment manager. The abstract methods are therefore first called from onCreate, after
 * the subclass is fully constructed.
 */
package com.norrira.mycellcom.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.views.TitledFragmentPagerAdapter;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public abstract class TabbedPagerActivity extends BaseActivity {

    // The adapter is built on first use, once the subclass can supply its pages.
    private final Lazy pagerAdapter = LazyKt.lazy(
            new PagerAdapterFactory());

    /**
     * Lazy.getValue runs PagerAdapterFactory on the first call only and returns that same adapter
     * on every later call.
     */
    protected final TitledFragmentPagerAdapter getPagerAdapter() {
        return (TitledFragmentPagerAdapter) pagerAdapter.getValue();
    }

    /** Titles of the tabs, in page order. */
    protected abstract List<String> tabTitles();

    /** Fragments shown as the pages of the tabs. */
    protected abstract List<Fragment> tabFragments();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed_pager);
        setupNavigation();
        View findViewById = findViewById(R.id.viewPager);
        ((ViewPager) findViewById).setAdapter(getPagerAdapter());
    }

    /**
     * The 0 passed to the Lambda superclass is the function's arity, matching Function0's
     * no-argument invoke.
     */
    private final class PagerAdapterFactory extends Lambda<TitledFragmentPagerAdapter>
            implements Function0<TitledFragmentPagerAdapter> {
        PagerAdapterFactory() {
            super(0);
        }

        @Override
        public final TitledFragmentPagerAdapter invoke() {
            FragmentManager manager = TabbedPagerActivity.this.getSupportFragmentManager();
            List<Fragment> fragments = TabbedPagerActivity.this.tabFragments();
            List<String> titles = TabbedPagerActivity.this.tabTitles();
            // Fragments and titles are matched by position, so both lists are expected to be in
            // the same page order.
            return new TitledFragmentPagerAdapter(manager, fragments, titles);
        }
    }
}
