/*
 * Walks a view and the views produced from it by a ViewTreeWalker, and makes sure each one carries
 * a ListenerHolder under the listener-holder tag. If a view's holder already has listeners, it
 * throws the exception that MessageFormatter.listenerFailure builds from that list and its last
 * index.
 */
package app.ixmevik;

import view.traversal.ViewTreeWalker;

import util.MessageFormatter;

import coroutines.CoroutineHelper;

import kotlin.collections.CollectionsKt;

import android.view.View;

import androidx.customview.poolingcontainer.R;

import sequences.SequenceBuilderIterator;

import java.util.ArrayList;

public abstract class PoolingContainerUtils {
    /**
     * Resource ids used as keys for View.setTag and getTag, so the stored values do not clash with
     * other tags.
     */
    public static final int poolingContainerListenerHolderTag = R.id.pooling_container_listener_holder_tag;
    public static final int isPoolingContainerTag = R.id.is_pooling_container_tag;

    public static final void tagViews(View view) {
        ViewTreeWalker viewTreeWalker = new ViewTreeWalker(view, null);
        SequenceBuilderIterator iterator = new SequenceBuilderIterator();
        // The iterator's first step is an unintercepted coroutine over the walker, which the
        // iterator resumes to produce each view in turn.
        iterator.nextStep = CoroutineHelper.createCoroutineUnintercepted(iterator, iterator, viewTreeWalker);
        while (iterator.hasNext()) {
            View child = (View) iterator.next();
            int tagKey = poolingContainerListenerHolderTag;
            ListenerHolder holder = (ListenerHolder) child.getTag(tagKey);
            if (holder == null) {
                holder = new ListenerHolder();
                child.setTag(tagKey, holder);
            }
            ArrayList listeners = holder.listeners;
            // getLastIndex is size minus 1, so the throw happens exactly when the list has one or
            // more listeners. An empty list gives -1 and the walk continues.
            int lastIndex = CollectionsKt.getLastIndex(listeners);
            if (-1 < lastIndex) {
                throw MessageFormatter.listenerFailure(listeners, lastIndex);
            }
        }
    }
}
