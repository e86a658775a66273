package adapter;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.widget.AbsSpinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.O0_2;
import androidx.appcompat.widget.P0_2;
import androidx.appcompat.widget.ScrollingTabContainerView;
import androidx.fragment.app.a_2;
import androidx.fragment.app.k_2;
import androidx.fragment.app.x_2;
import androidx.viewpager.widget.ViewPager;

import d1.f_2;

import e.K_2;
import e.L_2;

import java.util.ArrayList;

import se.lanbevik.soldarix.event.activity.MainActivity;

public final class TabPagerAdapter extends h0.a_2 implements h0.i_2 {
    public final x_2 fragmentManager;

    public final ViewPager viewPager;

    public final ArrayList<TabInfo> tabs;

    public final AppCompatActivity activity;

    public final L_2 actionBar;

    public a_2 currentTransaction = null;

    public k_2 currentPrimary = null;

    public boolean executingTransaction;

    public TabPagerAdapter(MainActivity mainActivity, ViewPager viewPager) {
        super();
        x_2 manager = mainActivity.j();
        this.fragmentManager = manager;
        this.viewPager = viewPager;
        this.tabs = new ArrayList<>();
        this.activity = mainActivity;
        this.actionBar = mainActivity.m();
        // Acts as both adapter and page listener, so page changes reach the action bar.
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public final void a(int i, float f) {
    }

    @Override
    public final void b(int i) {
    }

    /**
     * When a page is selected, passes its index to the action bar, if there is one.
     */
    @Override
    public final void c(int i) {
        L_2 actionBar = this.actionBar;
        if (actionBar != null) {
            actionBar.b0(i);
        }
    }

    @Override
    public final void d(k_2 fragment) {
        // Opens one transaction lazily; it is shared by later calls until e() runs it.
        if (this.currentTransaction == null) {
            x_2 fragmentManager = this.fragmentManager;
            fragmentManager.getClass();
            this.currentTransaction = new a_2(fragmentManager);
        }
        a_2 transaction = this.currentTransaction;
        transaction.e(fragment);
        // A fragment being removed must not stay recorded as the current primary.
        if (fragment.equals(this.currentPrimary)) {
            this.currentPrimary = null;
        }
    }

    @Override
    public final void e() {
        a_2 transaction = this.currentTransaction;
        if (transaction != null) {
            // Guards against running the transaction again from inside its own execution. The flag
            // is reset in finally even when d() throws. The transaction is dropped either way.
            if (!this.executingTransaction) {
                try {
                    this.executingTransaction = true;
                    transaction.d();
                } finally {
                    this.executingTransaction = false;
                }
            }
            this.currentTransaction = null;
        }
    }

    @Override
    public final void g(ViewPager pager) {
        // The pager needs a view id; -1 means it has none.
        if (pager.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    public final void addTab(K_2 tab, Class<?> clazz, Bundle bundle) {
        f_2.f(tab, "tab");
        TabInfo tabinfo = new TabInfo(clazz, bundle);
        tab.b = tabinfo;
        tab.a = this;
        tabs.add(tabinfo);
        L_2 actionBar = this.actionBar;
        if (actionBar != null) {
            ArrayList<K_2> arrayList = actionBar.t;
            // Read before the tab is added, so only the first tab gets selected.
            boolean isEmpty = arrayList.isEmpty();
            actionBar.T();
            ScrollingTabContainerView scrollingtabcontainerview = actionBar.s;
            P0_2 tabView = scrollingtabcontainerview.a(tab, false);
            scrollingtabcontainerview.c.addView(tabView, new LinearLayoutCompat.LayoutParams());
            AbsSpinner absSpinner = scrollingtabcontainerview.d;
            if (absSpinner != null) {
                ((O0_2) absSpinner.getAdapter()).notifyDataSetChanged();
            }
            if (isEmpty) {
                tabView.setSelected(true);
            }
            if (scrollingtabcontainerview.e) {
                scrollingtabcontainerview.requestLayout();
            }
            int size = arrayList.size();
            if (tab.a == null) {
                throw new IllegalStateException("Action Bar Tab must have a Callback");
            }
            // Each tab's d must match its index in the list, so the tabs after the insertion point
            // are renumbered.
            tab.d = size;
            arrayList.add(size, tab);
            int size2 = arrayList.size();
            for (int i2 = size + 1; i2 < size2; i2++) {
                arrayList.get(i2).d = i2;
            }
            if (isEmpty) {
                actionBar.X(tab);
            }
        }
        // Notifies the observer under the lock, then all registered observers, so the pager picks
        // up the new tab.
        synchronized (this) {
            DataSetObserver dataSetObserver = this.b;
            if (dataSetObserver != null) {
                dataSetObserver.onChanged();
            }
        }
        a.notifyChanged();
    }
}
