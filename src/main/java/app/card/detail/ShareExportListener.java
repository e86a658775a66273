/*
 * Builds an ExportFormat from the checked report-type radio button, and for one button also from
 * the selected spinner text. It then acts on the format according to which button was clicked:
 * open it with a VIEW intent, save it to a chosen document or a file, or send it through a share
 * chooser. Each of the three actions first asks the format for its file name and content. The view
 * and share actions write that content into the app cache and hand out a content URI built from
 * the file name. Nothing happens when the fragment has no context or no format matches.
 */
package app.card.detail;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

import app.card.CardCourseUtils;
import app.enums.EnumOrdinals;
import app.export.CsvExport;
import app.export.ExportFormat;
import app.export.ExportType;
import app.export.HtmlReportGenerator;
import app.export.ResultExporter;
import app.logging.LoggerHolder;
import app.net.NetUtils;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class ShareExportListener implements View.OnClickListener {
    public final ResultsFragment fragment;
    public final RadioGroup reportTypeGroup;
    public final Spinner splitFormatSpinner;

    public ShareExportListener(ResultsFragment resFrag, RadioGroup reportTypeGroup, Spinner splitFormatSpinner) {
        super();
        Intrinsics.checkNotNullParameter(resFrag, "resFrag");
        this.fragment = resFrag;
        this.reportTypeGroup = reportTypeGroup;
        this.splitFormatSpinner = splitFormatSpinner;
    }

    @Override
    public final void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        ResultsFragment fragment = this.fragment;
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }

        // Declared outside the try so the save action's error toast can include it; it stays null
        // unless the File object was created.
        File out = null;
        ExportFormat format;
        // An unmatched radio id leaves format null, and the click then does nothing.
        switch (this.reportTypeGroup.getCheckedRadioButtonId()) {
            case 2131296519: {
                String itemName = this.splitFormatSpinner.getSelectedItem().toString();
                Intrinsics.checkNotNullParameter(itemName, "textSelected");
                LoggerHolder.log();
                // Spinner text is compared case-insensitively with string resources, so matching
                // follows the labels of the current locale; text that matches none of them leaves
                // format null.
                if (StringsKt.equals(context.getString(2131689657), itemName, true)) {
                    format = new ResultExporter(4);
                } else if (StringsKt.equals(context.getString(2131689658), itemName, true)) {
                    format = new ResultExporter(1);
                } else if (StringsKt.equals(context.getString(2131689661), itemName, true)) {
                    format = new CsvExport();
                } else if (StringsKt.equals(context.getString(2131689655), itemName, true)) {
                    format = new ResultExporter(0);
                } else if (StringsKt.equals(context.getString(2131689651), itemName, true)) {
                    format = new HtmlReportGenerator(2);
                } else if (StringsKt.equals(context.getString(2131689652), itemName, true)) {
                    format = new HtmlReportGenerator(1);
                } else if (StringsKt.equals(context.getString(2131689653), itemName, true)) {
                    format = new HtmlReportGenerator(3);
                } else {
                    format = null;
                }
                break;
            }
            case 2131296523:
                format = ExportFormat.forType(ExportType.SimpleResultsHtml);
                break;
            case 2131296524:
                format = ExportFormat.forType(ExportType.SplitResultsHtml);
                break;
            case 2131296525:
                format = new ResultExporter(2);
                break;
            default:
                format = null;
                break;
        }

        if (format == null) {
            return;
        }

        String mimeType = format.mimeType;
        // The clicked view's id selects the action; any other id does nothing.
        switch (v.getId()) {
            case 2131296516: {
                LoggerHolder.log();
                String fileName = format.getFilename(context);
                String content = format.getContent(context);
                Intrinsics.checkNotNullParameter(fileName, "filename");

                try {
                    // The content goes into the app cache first, and the content URI below is
                    // built by appending the same file name; a failed write shows a toast with
                    // that file name.
                    CardCourseUtils.writeCacheFile(context, fileName, content);
                    Intent viewIntent = new Intent("android.intent.action.VIEW");
                    viewIntent.setDataAndType(
                            Uri.parse("content://se.lanbevik.soldarix.event.mailattach.provider.lite/".concat(fileName)), "text/html");
                    viewIntent.addFlags(1);
                    context.startActivity(viewIntent);
                } catch (IOException e) {
                    Toast.makeText(context, context.getString(2131689666, fileName), 1).show();
                    e.printStackTrace();
                }
                break;
            }
            case 2131296517: {
                LoggerHolder.log();
                String fileName = format.getFilename(context);
                String content = format.getContent(context);
                Intrinsics.checkNotNullParameter(fileName, "fileName");
                LoggerHolder.log();
                // On API 19+ with an activity that can handle CREATE_DOCUMENT, the content is
                // handed to setExportText before the picker starts for a result, and break skips
                // the direct file write.
                if (Build.VERSION.SDK_INT >= 19) {
                    // Prefer letting the user pick the target document
                    Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType(mimeType);
                    intent.putExtra("android.intent.extra.TITLE", fileName);
                    Context activity = fragment.getActivity();
                    PackageManager packageManager;
                    if (activity != null) {
                        packageManager = activity.getPackageManager();
                    } else {
                        packageManager = null;
                    }

                    if (packageManager != null && intent.resolveActivity(packageManager) != null) {
                        fragment.setExportText(content);
                        fragment.startActivityForResult(intent, 68, null);
                        break;
                    }
                }

                // Fallback when no document picker is available: the content is written straight
                // into the fragment's export directory.
                try {
                    File exportDirectory = fragment.getExportDirectory();
                    out = new File(exportDirectory, fileName);
                    out.setReadable(true, true);
                    FileWriter writer = new FileWriter(out);
                    try {
                        writer.write(content);
                        writer.flush();
                    } finally {
                        writer.close();
                    }
                    // The new file is passed to the media scanner, and the success toast formats
                    // the File itself into its message.
                    MediaScannerConnection.scanFile(fragment.getContext(), new String[]{out.getAbsolutePath()}, null, null);
                    Toast.makeText(fragment.getContext(), fragment.getString(2131689665, out), 1).show();
                } catch (IOException e) {
                    // If getExportDirectory itself threw, out is still null when the message is
                    // formatted.
                    Toast.makeText(fragment.getContext(), fragment.getString(2131689666, out), 1).show();
                    e.printStackTrace();
                }
                break;
            }
            case 2131296518: {
                LoggerHolder.log();
                String fileName = format.getFilename(context);
                String content = format.getContent(context);
                // The ordinal of shareType chooses the subject and body strings; only 0, 1 and 2
                // are handled, and any other value throws NoWhenBranchMatchedException, which the
                // catch below turns into a toast.
                int shareType = format.shareType;
                Intrinsics.checkNotNullParameter(fileName, "filename");

                try {
                    // Falls back to "Untitled" when no competition name is stored.
                    String compName = PreferenceManager.getDefaultSharedPreferences(context)
                            .getString("pref_key_comp_name", "Untitled");
                    int typeIndex = EnumOrdinals.ordinal(shareType);
                    Pair texts;
                    if (typeIndex != 0) {
                        if (typeIndex != 1) {
                            if (typeIndex != 2) {
                                throw new NoWhenBranchMatchedException();
                            }
                            String subject = context.getString(2131689625, compName);
                            String body = context.getString(2131689624, compName, context.getString(2131689525));
                            texts = new Pair(subject, body);
                        } else {
                            String subject = context.getString(2131689615, compName);
                            String body = context.getString(2131689614, compName, context.getString(2131689525));
                            texts = new Pair(subject, body);
                        }
                    } else {
                        String subject = context.getString(2131689649, compName);
                        String body = context.getString(2131689648, compName, context.getString(2131689525));
                        texts = new Pair(subject, body);
                    }

                    String subject = (String) texts.getFirst();
                    String body = (String) texts.getSecond();
                    CardCourseUtils.writeCacheFile(context, fileName, content);
                    Uri uri = Uri.parse("content://se.lanbevik.soldarix.event.mailattach.provider.lite/".concat(fileName));
                    Intent intent;
                    // Plain text is sent inline as EXTRA_TEXT with no stream; any other type
                    // attaches the cached file's URI as a stream and puts the body text in
                    // EXTRA_TEXT.
                    if (mimeType.equals("text/plain")) {
                        intent = new Intent("android.intent.action.SEND");
                        intent.putExtra("android.intent.extra.TEXT", content);
                    } else {
                        intent = new Intent("android.intent.action.SEND_MULTIPLE");
                        intent.putExtra("android.intent.extra.TEXT", body);
                        Uri[] uris = {uri};
                        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", new ArrayList<Uri>(ArraysKt.asList(uris)));
                    }

                    intent.setType(mimeType);
                    intent.putExtra("android.intent.extra.SUBJECT", subject);
                    if (Build.VERSION.SDK_INT >= 16) {
                        // On API 16+ the URI is also placed in the ClipData, so the read-grant
                        // flag added next covers it.
                        intent.setClipData(ClipData.newRawUri(null, uri));
                    }
                    intent.addFlags(1);
                    // Any failure, including the cache write, is caught as a Throwable and
                    // reported in a toast that shows the exception text.
                    context.startActivity(Intent.createChooser(intent, context.getString(2131689630)));
                } catch (Throwable e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getString(2131689629, e.toString()), 1).show();
                }
                break;
            }
            default:
                break;
        }
    }
}
