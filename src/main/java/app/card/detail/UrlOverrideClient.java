/*
 * Decides which links clicked inside a settings WebView leave it. Returning true means the
 * fragment started another activity and the WebView does not load the link; false lets the WebView
 * load it itself. Mode 0 sends out only web links, while other modes also send out market: and
 * mailto: links.
 */
package app.card.detail;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.jvm.internal.Intrinsics;

import se.lanbevik.soldarix.event.R;

public final class UrlOverrideClient extends WebViewClient {
    public final int mode;
    public final SettingsFragment owner;

    public UrlOverrideClient(SettingsFragment settingsFragment, int i) {
        this.mode = i;
        this.owner = settingsFragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        SettingsFragment fragment = this.owner;
        int i = this.mode;
        Intrinsics.checkNotNullParameter(webView, "view");
        switch (i) {
            case 0:
                // A null URL or any other scheme is left to the WebView.
                if (url == null || (!url.startsWith("http://") && !url.startsWith("https://"))) {
                    return false;
                }
                fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return true;
            default:
                // Mode values other than 0 also pass market: links to ACTION_VIEW.
                if (url == null || (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("market://"))) {
                    if (url != null && url.startsWith("mailto:")) {
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("application/octet-stream");
                        // Drops the seven characters of mailto: so that the rest becomes the
                        // recipient; the subject is the app name followed by the word feedback.
                        String address = url.substring(7);
                        Intrinsics.checkNotNullExpressionValue(address, "this as java.lang.String).substring(startIndex)");
                        intent.putExtra("android.intent.extra.EMAIL", new String[]{address});
                        intent.putExtra("android.intent.extra.SUBJECT", fragment.getString(R.string.app_name) + " feedback");
                        fragment.startActivity(intent);
                        return true;
                    }
                    return false;
                }
                fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return true;
        }
    }
}
