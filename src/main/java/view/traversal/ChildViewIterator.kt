package view.traversal

import android.view.View
import android.view.ViewGroup

/**
 * Produces a Sequence of all descendant views in a ViewGroup, depth-first.
 * The sequence is empty if there are no child items.
 */
fun ViewGroup.childViews(): Sequence<View> = sequence {
    // Each child is yielded before its own descendants. The receiver itself is never yielded.
    for (i in 0 until this@childViews.childCount) {
        val nextView = this@childViews.getChildAt(i)

        yield(nextView)

        if (nextView is ViewGroup) {
            yieldAll(nextView.childViews())
        }
    }
}
