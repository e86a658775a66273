package b0;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A prefetch task of a RecyclerView as SortComparator kind 4 orders them: immediate ones first
 * (a), then by higher velocity (b), then by lower distance (c); tasks without a view (d) last.
 * RecyclerView keeps its own such class private.
 */
public final class o_2 {
    public boolean a;
    public int b;
    public int c;
    public RecyclerView d;
}
