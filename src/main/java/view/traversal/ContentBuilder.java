package view.traversal;

import android.net.Uri;
import android.os.Bundle;

/** Builds the content a view receives (a ContentInfoCompat.Builder role). */
public interface ContentBuilder {
    void setLinkUri(Uri linkUri);

    void setExtras(Bundle extras);

    ContentPayload build();
}
