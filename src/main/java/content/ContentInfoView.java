package content;

import android.content.ClipData;
import android.view.ContentInfo;

/** A view of a platform ContentInfo: its clip, source and flags. */
public interface ContentInfoView {
    ClipData getClip();

    int getSource();

    int getFlags();

    ContentInfo getContentInfo();
}
