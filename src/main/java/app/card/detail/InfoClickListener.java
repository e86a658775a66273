package app.card.detail;

import app.logging.LoggerHolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.preference.Preference;
import android.webkit.WebView;

import com.vmadalin.easypermissions.EasyPermissions;
import com.vmadalin.easypermissions.R;
import com.vmadalin.easypermissions.models.PermissionRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.card.CardCourseUtils;

import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * kind selects the action: 0 and 1 show a raw HTML resource in a WebView dialog, and any other
 * kind checks the Bluetooth permissions.
 */
public final class InfoClickListener implements Preference.OnPreferenceClickListener {
    public final int kind;
    public final Object context;
    public final SettingsFragment owner;

    /**
     * obj must be an Activity for kinds 0 and 1 and an OnPreferenceClickListener otherwise; any
     * other type throws ClassCastException.
     */
    public InfoClickListener(Object obj, SettingsFragment settingsFragment, int i) {
        this.kind = i;
        this.context = obj;
        this.owner = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference it) {
        switch (this.kind) {
            case 0:
                int i = SettingsFragment.DEFAULT_VALUE;
                SettingsFragment settingsFragment = this.owner;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Activity activity = (Activity) this.context;
                // The empty default means a failed read still shows the dialog, with a blank page.
                String str = "";
                try {
                    InputStream openRawResource = activity.getResources().openRawResource(2131623937);
                    Intrinsics.checkNotNullExpressionValue(openRawResource, "context.resources.openRa…rce(R.raw.change_history)");
                    String e0 = TextStreamsKt.readText(new InputStreamReader(openRawResource, "UTF-8"));
                    Intrinsics.checkNotNullExpressionValue(e0, "toString(InputStreamReader(`is`, \"UTF-8\"))");
                    // the text read so far is kept even if closing the stream fails
                    str = e0;
                    openRawResource.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Context context2 = activity;
                Intrinsics.checkNotNullExpressionValue(context2, "context");
                AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                builder2.setCustomTitle(CardCourseUtils.createTitleView(context2, 2131689820));
                WebView webView2 = new WebView(activity);
                webView2.setWebViewClient(new UrlOverrideClient(settingsFragment, 0));
                webView2.loadData(str, "text/html; charset=utf-8", "UTF-8");
                builder2.setView(webView2);
                builder2.setPositiveButton(2131689739, null);
                builder2.show();
                return true;
            case 1:
                int i2 = SettingsFragment.DEFAULT_VALUE;
                SettingsFragment settingsFragment2 = this.owner;
                Intrinsics.checkNotNullParameter(settingsFragment2, "this$0");
                Activity activity2 = (Activity) this.context;
                String str_2 = null;
                try {
                    InputStream openRawResource2 = activity2.getResources().openRawResource(2131623936);
                    Intrinsics.checkNotNullExpressionValue(openRawResource2, "context.resources.openRawResource(R.raw.about)");
                    String e0_ = TextStreamsKt.readText(new InputStreamReader(openRawResource2, "UTF-8"));
                    openRawResource2.close();
                    str_2 = e0_;
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                // Text of the form {@string(name)} is replaced by the string resource of that
                // name.
                Pattern pattern = Pattern.compile("\\{@string\\((.+?)\\)\\}");
                Intrinsics.checkNotNull(str_2);
                Matcher matcher = pattern.matcher(str_2);
                StringBuffer stringBuffer = new StringBuffer();
                // Each match is cut out and replaced by its resource string. After the last match
                // the tail is added and the dialog is shown.
                while (true) {
                    if (!matcher.find()) {
                        matcher.appendTail(stringBuffer);
                        String stringBuffer2 = stringBuffer.toString();
                        Intrinsics.checkNotNullExpressionValue(stringBuffer2, "sb.toString()");
                        String packageName = activity2.getPackageName();
                        Intrinsics.checkNotNullExpressionValue(packageName, "context.packageName");
                        // {package_name} is substituted after the resource strings are inserted,
                        // so those strings may contain it too.
                        String o0 = stringBuffer2.replace("{package_name}", packageName);
                        AlertDialog.Builder builder3 = new AlertDialog.Builder(activity2);
                        builder3.setCustomTitle(CardCourseUtils.createTitleView(activity2, 2131689818));
                        WebView webView3 = new WebView(activity2);
                        webView3.setWebViewClient(new UrlOverrideClient(settingsFragment2, 1));
                        // The base URL makes relative image paths in the page resolve against the
                        // app's drawable resources.
                        webView3.loadDataWithBaseURL("file:///android_res/drawable/", o0, "text/html", "UTF-8", null);
                        builder3.setView(webView3);
                        builder3.setPositiveButton(2131689739, null);
                        builder3.show();
                        return true;
                    }
                    // An empty replacement copies the text before the match and drops the
                    // placeholder. The resolved string is appended directly, so '$' or '\' in it
                    // are not read as group references.
                    matcher.appendReplacement(stringBuffer, "");
                    String group = matcher.group(1);
                    int identifier = settingsFragment2.getResources().getIdentifier(group, "string", settingsFragment2.getActivity().getPackageName());
                    LoggerHolder logger = LoggerHolder.logger;
                    logger.getClass();
                    LoggerHolder.a(new Object[0]);
                    // An unknown name gives identifier 0, so its placeholder is removed with
                    // nothing in its place.
                    if (identifier > 0) {
                        stringBuffer.append(settingsFragment2.getString(identifier));
                    }
                }
            // Any kind other than 0 or 1 lands here.
            default:
                int i3 = SettingsFragment.DEFAULT_VALUE;
                SettingsFragment settingsFragment3 = this.owner;
                Intrinsics.checkNotNullParameter(settingsFragment3, "this$0");
                LoggerHolder logger2 = LoggerHolder.logger;
                Preference.OnPreferenceClickListener l = (Preference.OnPreferenceClickListener) this.context;
                String.valueOf(l);
                logger2.getClass();
                LoggerHolder.a(new Object[0]);
                // Runtime Bluetooth permissions exist only from API 31; on earlier versions
                // nothing is requested.
                if (Build.VERSION.SDK_INT >= 31) {
                    if (EasyPermissions.hasPermissions(settingsFragment3.getContext(), "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")) {
                        LoggerHolder.a();
                        return true;
                    }
                    Context context4 = settingsFragment3.getContext();
                    // Without a context, the rationale and button texts stay null.
                    String string = context4 != null ? context4.getString(R.string.rationale_ask) : null;
                    String string2 = context4 != null ? context4.getString(17039370) : null;
                    String string3 = context4 != null ? context4.getString(17039360) : null;
                    Activity activity3 = settingsFragment3.getActivity();
                    Intrinsics.checkNotNullExpressionValue(activity3, "activity");
                    EasyPermissions.requestPermissions(activity3, new PermissionRequest(0, 0, new String[] {"android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN"}, string, string2, string3));
                    // The click counts as handled whatever the outcome of the request.
                    return true;
                }
                return true;
        }
    }
}
