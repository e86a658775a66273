package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;

/** Content committed by a keyboard (an InputContentInfoCompat role). */
public interface InputContentWrapper {
    void requestPermission();

    Object unwrap();

    ClipDescription getDescription();

    Uri getContentUri();

    Uri getLinkUri();
}
