package fontprovider;

import android.net.Uri;

import androidx.core.provider.FontsContractCompat;

/**
 * One font a provider returned: its result code and file uri. (Not in a package named "fonts": its
 * class folder would hide the "fonts/" resources Robolectric loads the system fonts from.)
 */
public class FontResult {
    public final FontsContractCompat.FontInfo info;
    public final int resultCode;
    public final Uri uri;

    public FontResult(FontsContractCompat.FontInfo info) {
        this.info = info;
        this.resultCode = info.getResultCode();
        this.uri = info.getUri();
    }
}
