package view.traversal;

import android.content.ClipData;

/** ContentBuilder used below API 31; ContentInfoCompat.Builder keeps the fields itself there. */
public class LegacyContentBuilder extends PlatformContentBuilder {
    public LegacyContentBuilder(ClipData clip, int source) {
        super(clip, source);
    }
}
