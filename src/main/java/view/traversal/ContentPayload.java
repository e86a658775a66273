package view.traversal;

import androidx.core.view.ContentInfoCompat;

/** Content handed to a view: a ContentInfoCompat. */
public final class ContentPayload {
    public final ContentInfoCompat info;

    public ContentPayload(ContentInfoCompat info) {
        this.info = info;
    }
}
