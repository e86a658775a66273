/*
 * Keeps the content uri, description and link uri it is built with and returns each from its
 * getter, so callers see the same interface as with a platform object.
 */
package app.net;

import android.content.ClipDescription;
import android.net.Uri;

import inputcontent.InputContentWrapper;

/** Keyboard content before API 25: the uris and description alone, with no platform object. */
public final class ContentInfoFallback implements InputContentWrapper {
    private final Uri contentUri;
    private final ClipDescription description;
    private final Uri linkUri;

    /**
     * The kind argument is not stored.
     */
    public ContentInfoFallback(Uri contentUri, ClipDescription description, Uri linkUri, int kind) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
    }

    @Override
    public void requestPermission() {
    }

    @Override
    public Object unwrap() {
        // Callers get null here, as there is no platform object to unwrap.
        return null;
    }

    @Override
    public ClipDescription getDescription() {
        return description;
    }

    @Override
    public Uri getContentUri() {
        return contentUri;
    }

    @Override
    public Uri getLinkUri() {
        return linkUri;
    }
}
