package view.traversal

import android.view.View
import android.view.ViewGroup
import functions.SuspendBlock
import kotlin.coroutines.Continuation
import sequences.SequenceBuilderIterator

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

/** The block a SequenceBuilderIterator runs to yield every view of the tree under view, from viewTree(). */
class ViewTreeWalker(private val view: View, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : SuspendBlock {
    override fun invoke(iterator: Any?, continuation: Any?): Any? {
        (iterator as SequenceBuilderIterator).yieldAll(view.viewTree().iterator())
        return Unit
    }
}
