package prefetch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A prefetch task of a RecyclerView as SortComparator kind 4 orders them: immediate ones first,
 * then by higher viewVelocity, then by lower distanceToItem; tasks without a view last.
 * RecyclerView keeps its own such class private.
 */
public final class PrefetchTask {
    public boolean immediate;
    public int viewVelocity;
    public int distanceToItem;
    public RecyclerView view;
}
