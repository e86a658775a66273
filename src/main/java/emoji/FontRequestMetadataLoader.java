/*
 * The font-request metadata loader that DeferredAction kind 8 runs (emoji2 keeps its own private): the
 * application context, the font request, the helper that fetches fonts, a lock and the callback to tell;
 * retrieveFontInfo() fetches the font, cleanUp() drops the callback.
 */
package emoji;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback;
import androidx.emoji2.text.FontRequestEmojiCompatConfig.FontProviderHelper;

import fontprovider.FontResult;

public final class FontRequestMetadataLoader {
    public final Context appContext;
    public final FontRequest request;
    public final FontProviderHelper fontProviderHelper;
    public final Object lock = new Object();
    public MetadataRepoLoaderCallback callback;

    public FontRequestMetadataLoader(Context context, FontRequest request, FontProviderHelper helper) {
        this.appContext = context.getApplicationContext();
        this.request = request;
        this.fontProviderHelper = helper;
    }

    public FontResult retrieveFontInfo() throws PackageManager.NameNotFoundException {
        FontsContractCompat.FontFamilyResult result = fontProviderHelper.fetchFonts(appContext, request);
        if (result.getStatusCode() != 0) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return new FontResult(fonts[0]);
    }

    public void cleanUp() {
        synchronized (lock) {
            callback = null;
        }
    }
}
