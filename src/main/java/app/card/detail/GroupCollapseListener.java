/*
 * When the expandable list collapses a group, adds that group's position to the owning
 * ResultsFragment's collapsedGroups.
 */
package app.card.detail;

import android.widget.ExpandableListView;

import kotlin.jvm.internal.Intrinsics;

public final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    public final ResultsFragment owner;

    public GroupCollapseListener(ResultsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        ResultsFragment fragment = owner;
        // Throws if the listener was built with a null owner.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.collapsedGroups.add(groupPosition);
    }
}
