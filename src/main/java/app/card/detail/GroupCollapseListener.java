package app.card.detail;

import android.widget.ExpandableListView;

/**
 * Adds each collapsed group's position to the owner's collapsedGroups; GroupExpandListener is its
 * counterpart.
 */
public final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    public final ResultsFragment owner;

    public GroupCollapseListener(ResultsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        ResultsFragment fragment = owner;
        d1.f_2.f(fragment, "this$0");
        fragment.collapsedGroups.add(groupPosition);
    }
}
