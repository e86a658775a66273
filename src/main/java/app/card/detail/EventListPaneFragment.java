/*
 * Both a menu visibility change and a user-visible hint go through propagateVisibility, which sets
 * the same value as the user-visible hint of the search list and of a fragment in the parent
 * fragment manager. That second fragment only gets the value when its container is in the
 * activity's current layout, and is otherwise marked not visible. The search list is created once
 * and put into the layout on every onCreateView.
 */
package app.card.detail;

import app.logging.LoggerHolder;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

/**
 * Pane that hosts a CardSearchFragment and passes visibility changes down to it and to a second
 * child fragment.
 */
public final class EventListPaneFragment extends Fragment {
    public final LinkedHashMap viewCache = new LinkedHashMap<>();
    /**
     * Created only when null, so the same instance is put back when the view is recreated.
     */
    public CardSearchFragment listFragment;

    @Override
    public final void setMenuVisibility(boolean hidden) {
        LoggerHolder.log();
        super.setMenuVisibility(hidden);
        // The value is passed through unchanged, so true here means visible.
        this.propagateVisibility(hidden);
    }

    @Override
    public final void setUserVisibleHint(boolean visible) {
        LoggerHolder.log();
        super.setUserVisibleHint(visible);
        this.propagateVisibility(visible);
    }

    public final void propagateVisibility(boolean visible) {
        CardSearchFragment frag = this.listFragment;
        // Until the search list exists nothing is propagated, not even to the second fragment.
        if (frag != null) {
            frag.setUserVisibleHint(visible);
            Activity activity = this.getActivity();
            FragmentManager manager = this.getFragmentManager();
            if (activity != null && manager != null) {
                Fragment child = manager.findFragmentById(2131296374);
                // When the activity layout lacks that container, the fragment is marked not
                // visible whatever the incoming value is.
                if (activity.findViewById(2131296374) != null) {
                    if (child != null) {
                        child.setUserVisibleHint(visible);
                    }
                } else if (child != null) {
                    child.setUserVisibleHint(false);
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        toString();
        LoggerHolder.log();
        View view = inflater.inflate(2131492908, container, false);
        if (this.listFragment == null) {
            this.listFragment = new CardSearchFragment();
        }

        FragmentManager manager = this.getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        CardSearchFragment frag = this.listFragment;
        Intrinsics.checkNotNull(frag);
        // replace puts the kept instance back into the container; commit schedules the transaction
        // rather than running it at once.
        transaction.replace(2131296402, frag, null);
        transaction.commit();
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass has torn down the view.
        this.viewCache.clear();
    }
}
