package app.card.detail;

import app.logging.LoggerHolder;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.LinkedHashMap;

/**
 * Pane that hosts a CourseSearchFragment and passes visibility changes down to it and to a second
 * child fragment.
 */
public final class EventListPaneFragment extends Fragment {
    public final LinkedHashMap viewCache = new LinkedHashMap<>();
    public CourseSearchFragment listFragment;

    @Override
    public final void P(boolean hidden) {
        LoggerHolder logger = LoggerHolder.logger;
        Object[] logArgs = new Object[0];
        logger.getClass();
        LoggerHolder.a(logArgs);
        super.P(hidden);
        this.propagateVisibility(hidden);
    }

    @Override
    public final void Q(boolean visible) {
        LoggerHolder logger = LoggerHolder.logger;
        Object[] logArgs = new Object[0];
        logger.getClass();
        LoggerHolder.a(logArgs);
        super.Q(visible);
        this.propagateVisibility(visible);
    }

    /**
     * Nothing happens until listFragment exists. The child under this id gets the same flag only
     * while the id is also present as a view in the activity; otherwise it always gets false.
     */
    public final void propagateVisibility(boolean visible) {
        CourseSearchFragment frag = this.listFragment;
        if (frag != null) {
            frag.Q(visible);
            Activity activity = this.i();
            FragmentManager manager = this.s;
            if (activity != null && manager != null) {
                Fragment child = manager.u(2131296374);
                if (activity.findViewById(2131296374) != null) {
                    if (child != null) {
                        child.Q(visible);
                    }
                } else if (child != null) {
                    child.Q(false);
                }
            }
        }
    }

    @Override
    public final void v(Bundle savedInstanceState) {
        this.O();
        super.v(savedInstanceState);
    }

    @Override
    public final View x(LayoutInflater inflater, ViewGroup container) {
        LoggerHolder logger = LoggerHolder.logger;
        toString();
        Object[] logArgs = new Object[0];
        logger.getClass();
        LoggerHolder.a(logArgs);
        View v = inflater.inflate(2131492908, container, false);
        // The instance is kept across view re-creation, so the same fragment is added again rather
        // than a new one.
        if (this.listFragment == null) {
            this.listFragment = new CourseSearchFragment();
        }

        FragmentManager manager = this.j();
        BackStackRecord transaction = new BackStackRecord(manager);
        CourseSearchFragment frag = this.listFragment;
        d1.f_2.c(frag);
        transaction.i(2131296402, frag, null);
        transaction.c(false);
        return v;
    }

    @Override
    public final void z() {
        this.F = true;
        this.viewCache.clear();
    }
}
