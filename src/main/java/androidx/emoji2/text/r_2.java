/*
 * The font-request metadata loader that DeferredAction kind 8 runs: a context, its fetch helper c,
 * lock d and callback h; c() fetches the font, a() drops the callback.
 */
package androidx.emoji2.text;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import emoji.LoaderCallback;
import fontprovider.FontResult;

public final class r_2 {
    public final Context a;
    public final FontRequest b;
    public final q_2 c;
    public final Object d = new Object();
    public LoaderCallback h;

    public r_2(Context context, FontRequest request, q_2 helper) {
        this.a = context.getApplicationContext();
        this.b = request;
        this.c = helper;
    }

    public FontResult c() throws PackageManager.NameNotFoundException {
        FontsContractCompat.FontFamilyResult result = c.fetchFonts(a, b);
        if (result.getStatusCode() != 0) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return new FontResult(fonts[0]);
    }

    public void a() {
        synchronized (d) {
            h = null;
        }
    }
}
