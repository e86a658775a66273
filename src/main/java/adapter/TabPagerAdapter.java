package adapter;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import se.lanbevik.soldarix.event.activity.MainActivity;

/**
 * The pages of MainActivity's ViewPager, one fragment per action-bar tab. It is also each tab's
 * listener and the pager's page listener, so a tapped tab turns the pager and a swiped page
 * selects its tab.
 */
public final class TabPagerAdapter extends FragmentPagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener {
    public final FragmentManager fragmentManager;

    public final ViewPager viewPager;

    public final ArrayList<TabInfo> tabs;

    public final AppCompatActivity activity;

    public final ActionBar actionBar;

    public TabPagerAdapter(MainActivity mainActivity, ViewPager viewPager) {
        super(mainActivity.getSupportFragmentManager());
        FragmentManager manager = mainActivity.getSupportFragmentManager();
        this.fragmentManager = manager;
        this.viewPager = viewPager;
        this.tabs = new ArrayList<>();
        this.activity = mainActivity;
        this.actionBar = mainActivity.getSupportActionBar();
        // Acts as both adapter and page listener, so page changes reach the action bar.
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * When a page is selected, passes its index to the action bar, if there is one.
     */
    @Override
    public final void onPageSelected(int position) {
        ActionBar actionBar = this.actionBar;
        if (actionBar != null) {
            actionBar.setSelectedNavigationItem(position);
        }
    }

    /** A new fragment of the page's class with the tab's arguments. */
    @Override
    public final Fragment getItem(int position) {
        TabInfo info = tabs.get(position);
        return Fragment.instantiate(activity, info.clazz.getName(), info.args);
    }

    @Override
    public final int getCount() {
        return tabs.size();
    }

    /** A selected tab turns the pager to its page. */
    @Override
    public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
        int position = tabs.indexOf(tab.getTag());
        if (position >= 0) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
    }

    @Override
    public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
    }

    public final void addTab(ActionBar.Tab tab, Class<?> clazz, Bundle bundle) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        TabInfo tabinfo = new TabInfo(clazz, bundle);
        tab.setTag(tabinfo);
        tab.setTabListener(this);
        tabs.add(tabinfo);
        ActionBar actionBar = this.actionBar;
        if (actionBar != null) {
            // The first tab added is selected.
            actionBar.addTab(tab);
        }
        // The pager picks up the new tab.
        notifyDataSetChanged();
    }
}
