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
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        SettingsFragment fragment = this.owner;
        int i = this.mode;
        Intrinsics.checkNotNullParameter(webView, "view");
        switch (i) {
            case 0:
                if (str == null || (!str.startsWith("http://") && !str.startsWith("https://"))) {
                    return false;
                }
                fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
                return true;
            default:
                if (str == null || (!str.startsWith("http://") && !str.startsWith("https://") && !str.startsWith("market://"))) {
                    if (str != null && str.startsWith("mailto:")) {
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("application/octet-stream");
                        String substring = str.substring(7);
                        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
                        intent.putExtra("android.intent.extra.EMAIL", new String[]{substring});
                        intent.putExtra("android.intent.extra.SUBJECT", fragment.getString(R.string.app_name) + " feedback");
                        fragment.startActivity(intent);
                        return true;
                    }
                    return false;
                }
                fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
                return true;
        }
    }
}
