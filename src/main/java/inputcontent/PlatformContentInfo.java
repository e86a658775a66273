/*
 * Implements InputContentWrapper over one platform InputContentInfo built from the content uri,
 * description and link uri, and passes each call straight to that object.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/** Keyboard content held in the platform's InputContentInfo (API 25 and later). */
public final class PlatformContentInfo implements InputContentWrapper {
    private final InputContentInfo info;

    public PlatformContentInfo(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }

    @Override
    public void requestPermission() {
        // Asks the platform to grant temporary read access to the content uri.
        info.requestPermission();
    }

    @Override
    public Object unwrap() {
        // Returns the held platform object itself rather than this wrapper.
        return info;
    }

    @Override
    public ClipDescription getDescription() {
        return info.getDescription();
    }

    @Override
    public Uri getContentUri() {
        return info.getContentUri();
    }

    @Override
    public Uri getLinkUri() {
        return info.getLinkUri();
    }
}
