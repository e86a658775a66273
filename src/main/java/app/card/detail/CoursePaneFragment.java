/*
 * Hosts a CourseListFragment as a child and passes it the menu visibility and activity results
 * this fragment receives. onCreateView creates a new list fragment and puts it into the layout's
 * container through the child fragment manager. On a menu visibility change it also looks up a
 * fragment in the parent fragment manager by container id, gives it the same visibility only when
 * the activity currently shows that container and hides its menu otherwise, and then asks the
 * activity to rebuild its options menu.
 */
package app.card.detail;

import app.logging.LoggerHolder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class CoursePaneFragment extends Fragment {
    public final LinkedHashMap viewCache = new LinkedHashMap<>();
    /**
     * Null until the first onCreateView, and replaced by a new instance each time the view is
     * created again.
     */
    public CourseListFragment contentFragment;

    @Override
    public final void setMenuVisibility(boolean menuVisible) {
        LoggerHolder.log();
        super.setMenuVisibility(menuVisible);
        CourseListFragment content = this.contentFragment;
        // Before the first view exists there is no child to forward to.
        if (content != null) {
            content.setMenuVisibility(menuVisible);
        }

        Activity activity = this.getActivity();
        FragmentManager manager = this.getFragmentManager();
        if (activity != null && manager != null) {
            Fragment child = manager.findFragmentById(2131296425);
            // When the activity layout lacks that container the fragment is not on screen, so its
            // menu items are hidden whatever menuVisible is.
            if (activity.findViewById(2131296425) != null) {
                if (child != null) {
                    child.setMenuVisibility(menuVisible);
                }
            } else if (child != null) {
                child.setMenuVisibility(false);
            }

            // Rebuilds the options menu so the visibility changes above take effect.
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoggerHolder.log();
        CourseListFragment content = this.contentFragment;
        if (content != null) {
            // The child sees the result before this fragment's own handling runs.
            content.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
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
        View view = inflater.inflate(2131492912, container, false);
        // The new instance swaps out any earlier one in the container through replace; commit
        // schedules the transaction rather than running it at once.
        this.contentFragment = new CourseListFragment();
        FragmentManager manager = this.getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        CourseListFragment content = this.contentFragment;
        Intrinsics.checkNotNull(content);
        transaction.replace(2131296436, content, null);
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
