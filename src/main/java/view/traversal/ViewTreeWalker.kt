package view.traversal

import android.view.View
import android.view.ViewGroup

/**
 * Produces a Sequence of all views in a View hierarchy, depth-first search, in the order they occur in the view hierarchy.
 */
fun View.viewTree() = sequence {
    // The root comes first, then childViews adds its descendants.
    yield(this@viewTree)

    if (this@viewTree is ViewGroup) {
        yieldAll(this@viewTree.childViews())
    }
}
