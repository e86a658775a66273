package app.card.detail;

import app.logging.LoggerHolder;

import android.widget.SearchView;

import androidx.lifecycle.LifecycleCoroutineScopeImpl;
import androidx.lifecycle.M_2;

import k1.V_2;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final CourseSearchFragment fragment;

    public SearchQueryListener(CourseSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        LoggerHolder logger = LoggerHolder.logger;
        Object[] logArgs = new Object[0];
        logger.getClass();
        LoggerHolder.a(logArgs);
        // false leaves the submit to SearchView's default action.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        LoggerHolder logger = LoggerHolder.logger;
        Object[] logArgs = new Object[0];
        logger.getClass();
        LoggerHolder.a(logArgs);
        CourseSearchFragment owner = this.fragment;
        // The job from the previous keystroke is passed to m(null) before helper is overwritten,
        // so only the newest text's coroutine is kept.
        V_2 pending = owner.helper;
        if (pending != null) {
            pending.m(null);
        }

        LifecycleCoroutineScopeImpl scope = M_2.a(owner);
        o1.d_2 dispatcher = k1.y_2.a;
        owner.helper = k1.s_2.i(scope, m1.l_2.a, new DelayedQueryCoroutine(newText, owner, null), 2);
        // true marks the change as handled here.
        return true;
    }
}
