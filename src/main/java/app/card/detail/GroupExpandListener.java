/*
 * When the expandable list expands a group, passes that group's position to collapsedGroups.remove
 * on the owning ResultsFragment, the counterpart of GroupCollapseListener.
 */
package app.card.detail;

import android.widget.ExpandableListView;

import kotlin.jvm.internal.Intrinsics;

public final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    public final ResultsFragment owner;

    public GroupExpandListener(ResultsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        ResultsFragment fragment = owner;
        // Throws if the listener was built with a null owner.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.collapsedGroups.remove(groupPosition);
    }
}
