/*
 * The font callback that app.net.TaskRunnable kind 1 and DeferredAction kind 1 are handed (the shrunk
 * name of appcompat's subclass of ResourcesCompat.FontCallback); b delivers a loaded font.
 */
package androidx.appcompat.widget;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

public abstract class S_2 extends ResourcesCompat.FontCallback {
    public void b(Typeface typeface) {
        onFontRetrieved(typeface);
    }
}
