/*
 * Handles clicks on settings entries in one of three ways, chosen by kind. Kinds 0 and 1 read a
 * raw HTML resource as UTF-8 from the Activity held in context. They show it in a WebView inside
 * an AlertDialog with a custom title and a positive button with no handler, which only closes the
 * dialog. A UrlOverrideClient in the matching mode decides which links leave the dialog, and kind
 * 1 first fills in string placeholders and the package name. Any other kind treats context as a
 * click listener, logs, and on API 31 and above asks for the Bluetooth scan and connect
 * permissions unless both are already held.
 */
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

public final class InfoClickListener implements Preference.OnPreferenceClickListener {
    /**
     * Selects the branch in onPreferenceClick: 0 and 1 each pick a dialog page, and every other
     * value picks the permission request.
     */
    public final int kind;
    /**
     * Holds an Activity for kinds 0 and 1 and a Preference.OnPreferenceClickListener otherwise;
     * the cast in each branch throws ClassCastException if the wrong type was passed.
     */
    public final Object context;
    /**
     * Fragment whose resources, context and activity the branches use, and which the link-handling
     * clients receive.
     */
    public final SettingsFragment owner;

    public InfoClickListener(Object obj, SettingsFragment settingsFragment, int i) {
        this.kind = i;
        this.context = obj;
        this.owner = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference it) {
        switch (this.kind) {
            case 0:
                SettingsFragment settingsFragment = this.owner;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Activity activity = (Activity) this.context;
                // Starts empty so that the dialog still opens, showing nothing, when the resource
                // cannot be read.
                String html = "";
                try {
                    InputStream stream = activity.getResources().openRawResource(2131623937);
                    Intrinsics.checkNotNullExpressionValue(stream, "context.resources.openRa…rce(R.raw.change_history)");
                    String text = TextStreamsKt.readText(new InputStreamReader(stream, "UTF-8"));
                    Intrinsics.checkNotNullExpressionValue(text, "toString(InputStreamReader(`is`, \"UTF-8\"))");
                    // the text read so far is kept even if closing the stream fails
                    html = text;
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Context activityContext = activity;
                Intrinsics.checkNotNullExpressionValue(activityContext, "context");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCustomTitle(CardCourseUtils.createLabelView(activityContext, 2131689820));
                WebView webView = new WebView(activity);
                // Mode 0 sends only http and https links to an outside viewer; any other link
                // loads inside the dialog.
                webView.setWebViewClient(new UrlOverrideClient(settingsFragment, 0));
                // The charset in the MIME type and the encoding argument both name UTF-8, matching
                // how the text was decoded.
                webView.loadData(html, "text/html; charset=utf-8", "UTF-8");
                builder.setView(webView);
                builder.setPositiveButton(2131689739, null);
                builder.show();
                return true;
            case 1:
                SettingsFragment aboutOwner = this.owner;
                Intrinsics.checkNotNullParameter(aboutOwner, "this$0");
                Activity aboutActivity = (Activity) this.context;
                // Stays null if the read fails, and then checkNotNull below throws instead of
                // showing a dialog.
                String aboutHtml = null;
                try {
                    InputStream aboutStream = aboutActivity.getResources().openRawResource(2131623936);
                    Intrinsics.checkNotNullExpressionValue(aboutStream, "context.resources.openRawResource(R.raw.about)");
                    String aboutText = TextStreamsKt.readText(new InputStreamReader(aboutStream, "UTF-8"));
                    aboutStream.close();
                    aboutHtml = aboutText;
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                // Matches placeholders written as {@string(name)}; the lazy group stops at the
                // first closing parenthesis and brace, so two placeholders on one line are matched
                // separately.
                Pattern pattern = Pattern.compile("\\{@string\\((.+?)\\)\\}");
                Intrinsics.checkNotNull(aboutHtml);
                Matcher matcher = pattern.matcher(aboutHtml);
                StringBuffer stringBuffer = new StringBuffer();
                // Each pass handles one placeholder; once none is left, the tail is appended and
                // the dialog is built, which is the only way out of the loop.
                while (true) {
                    if (!matcher.find()) {
                        matcher.appendTail(stringBuffer);
                        String filled = stringBuffer.toString();
                        Intrinsics.checkNotNullExpressionValue(filled, "sb.toString()");
                        String packageName = aboutActivity.getPackageName();
                        Intrinsics.checkNotNullExpressionValue(packageName, "context.packageName");
                        // Replaces every {package_name} token literally, not as a regex, with the
                        // app's package name.
                        String page = filled.replace("{package_name}", packageName);
                        AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(aboutActivity);
                        aboutBuilder.setCustomTitle(CardCourseUtils.createLabelView(aboutActivity, 2131689818));
                        WebView aboutView = new WebView(aboutActivity);
                        aboutView.setWebViewClient(new UrlOverrideClient(aboutOwner, 1));
                        // The base URL lets relative references in the page, such as image names,
                        // resolve against the app's drawable resources.
                        aboutView.loadDataWithBaseURL("file:///android_res/drawable/", page, "text/html", "UTF-8", null);
                        aboutBuilder.setView(aboutView);
                        aboutBuilder.setPositiveButton(2131689739, null);
                        aboutBuilder.show();
                        return true;
                    }
                    // Copies the text before the match and drops the placeholder; the resource
                    // text is appended directly rather than passed as the replacement, so any $ or
                    // backslash in it is taken literally.
                    matcher.appendReplacement(stringBuffer, "");
                    String group = matcher.group(1);
                    // Looks the name up as a string resource in the host activity's package;
                    // getIdentifier returns 0 for an unknown name, so that placeholder simply
                    // vanishes. For example "Hi {@string(x)}!" with x resolving to "there" gives
                    // "Hi there!".
                    int identifier = aboutOwner.getResources().getIdentifier(group, "string", aboutOwner.getActivity().getPackageName());
                    LoggerHolder.log();
                    if (identifier > 0) {
                        stringBuffer.append(aboutOwner.getString(identifier));
                    }
                }
            default:
                SettingsFragment permissionOwner = this.owner;
                Intrinsics.checkNotNullParameter(permissionOwner, "this$0");
                Preference.OnPreferenceClickListener previousListener = (Preference.OnPreferenceClickListener) this.context;
                String.valueOf(previousListener);
                LoggerHolder.log();
                // Below API 31 nothing is requested, and the click is still reported as handled.
                if (Build.VERSION.SDK_INT >= 31) {
                    // When both permissions are already held, the click only logs.
                    if (EasyPermissions.hasPermissions(permissionOwner.getContext(), "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT")) {
                        LoggerHolder.log();
                        return true;
                    }
                    Context fragmentContext = permissionOwner.getContext();
                    // The rationale and button texts come from the fragment's context and are null
                    // when it has none; the activity, by contrast, must be present or the check
                    // below throws.
                    String rationale = fragmentContext != null ? fragmentContext.getString(R.string.rationale_ask) : null;
                    String positiveText = fragmentContext != null ? fragmentContext.getString(17039370) : null;
                    String negativeText = fragmentContext != null ? fragmentContext.getString(17039360) : null;
                    Activity hostActivity = permissionOwner.getActivity();
                    Intrinsics.checkNotNullExpressionValue(hostActivity, "activity");
                    // Requests both permissions through EasyPermissions with the rationale and
                    // button texts gathered above; every path of this branch returns true.
                    EasyPermissions.requestPermissions(hostActivity, new PermissionRequest(0, 0, new String[] {"android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN"}, rationale, positiveText, negativeText));
                    return true;
                }
                return true;
        }
    }
}
