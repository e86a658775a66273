/*
 * Writes each requested export format to a user-chosen destination, then stores the time of the
 * run in preferences. For every ordinal in the list it finds the matching export type and asks its
 * format for a file name, a MIME type and content. On Lollipop and later the base URL is treated
 * as a storage-access tree: a child whose name without extension and whose MIME type both match is
 * reused, and otherwise a new document is created. On older releases the URL must use the file
 * scheme, and the file is written directly into that directory. A thrown exception ends the run
 * before the timestamp is saved.
 */
package app.autoexport;

import app.logging.LoggerHolder;

import app.export.ExportFormat;
import app.export.ExportType;
import app.net.NetUtils;
import androidx.documentfile.provider.DocumentFile;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.NoSuchElementException;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.threeten.bp.Instant;

import se.lanbevik.soldarix.event.activity.MainActivity;

public final class AutoExportTask extends Lambda implements Function0 {
    /**
     * Ordinals of export types to write, held as Numbers. An ordinal with no matching type makes
     * the run throw.
     */
    public final ArrayList formats;
    public final SharedPreferences prefs;
    public final MainActivity activity;
    /**
     * Prepended to the format's base name to form the document's display name in the tree path.
     */
    public final String prefix;
    /**
     * Destination as a URI string: a document tree URI on Lollipop and later, or a file-scheme
     * directory URI before that.
     */
    public final String baseUrl;
    /**
     * Seconds placed into the refresh meta tag that replaces the autoscroll marker in content
     * written to the tree.
     */
    public final int refreshSeconds;

    @Override
    public final Object invoke() {
        try {
            formatLoop:
            for (Number number : (ArrayList<Number>) this.formats) {
                int format = number.intValue();
                // Linear search for the type whose ordinal equals the number. Leaving this loop
                // without a match reaches the throw below.
                for (ExportType exportType : ExportType.values()) {
                    if (exportType.ordinal() == format) {
                        ExportFormat exportFormat = ExportFormat.forType(exportType);
                        int sdk = Build.VERSION.SDK_INT;
                        Context context = this.activity;
                        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                            Intrinsics.checkNotNullParameter(context, "context");
                            String filename = exportFormat.getFilename(context);
                            // Split the file name into base name and extension.
                            int dot = filename.lastIndexOf('.');
                            Pair<String, String> split;
                            // Without a dot the whole name is the base and the extension is empty.
                            // For example, "report.html" gives "report" and "html", and with
                            // prefix "auto_" the display name is "auto_report".
                            if (dot < 0) {
                                split = new Pair<>(filename, "");
                            } else {
                                split = new Pair<>(filename.substring(0, dot), filename.substring(dot + 1));
                            }
                            String baseName = split.getFirst();
                            String extension = split.getSecond();
                            String displayName = this.prefix + baseName;
                            exportType.toString();
                            LoggerHolder.log();
                            String mime = exportFormat.mimeType;
                            LoggerHolder.log();
                            Uri root = Uri.parse(this.baseUrl);
                            DocumentFile parent;
                            if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                                // A tree URI yields its tree document id. If the URI also points
                                // at a document, that document's id is used instead, so the parent
                                // is the chosen subfolder rather than the tree root.
                                String documentId = DocumentsContract.getTreeDocumentId(root);
                                if (DocumentsContract.isDocumentUri(context, root)) {
                                    documentId = DocumentsContract.getDocumentId(root);
                                }
                                Uri buildDocumentUriUsingTree = DocumentsContract.buildDocumentUriUsingTree(root, documentId);
                                parent = DocumentFile.fromTreeUri(context, buildDocumentUriUsingTree);
                            } else {
                                parent = null;
                            }
                            // Look for an existing document with the same name and MIME type.
                            DocumentFile match = null;
                            if (parent != null) {
                                ContentResolver resolver = context.getContentResolver();
                                Uri uri = parent.getUri();
                                Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
                                ArrayList<Uri> childUris = new ArrayList<>();
                                Cursor cursor = null;
                                try {
                                    // Only document ids are queried, and each becomes a child URI
                                    // under the same tree. A failed query is swallowed and keeps
                                    // whatever was read, possibly nothing, so the search finds no
                                    // match and a new document is created.
                                    cursor = resolver.query(childrenUri, new String[]{"document_id"}, null, null, null);
                                    while (cursor.moveToNext()) {
                                        childUris.add(DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0)));
                                    }
                                } catch (Exception e) {
                                    e.toString();
                                } finally {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }
                                Uri[] uris = childUris.toArray(new Uri[childUris.size()]);
                                int length = uris.length;
                                DocumentFile[] children = new DocumentFile[length];
                                for (int i = 0; i < uris.length; i++) {
                                    children[i] = DocumentFile.fromSingleUri(context, uris[i]);
                                }
                                for (DocumentFile child : children) {
                                    child.getName();
                                    child.isDirectory();
                                    LoggerHolder.log();
                                    String name = child.getName();
                                    if (name != null) {
                                        // Strips only the last extension before comparing. A dot
                                        // at index 0 is kept, so ".hidden" stays whole.
                                        int nameDot = name.lastIndexOf('.');
                                        if (nameDot > 0) {
                                            name = name.substring(0, nameDot);
                                        }
                                    }
                                    if (!Intrinsics.areEqual(name, displayName)) {
                                        continue;
                                    }
                                    String childType = child.getType();
                                    // Directories report this type. Mapping it to null keeps a
                                    // folder with the same name from matching a file's MIME type.
                                    if ("vnd.android.document/directory".equals(childType)) {
                                        childType = null;
                                    }
                                    if (!Intrinsics.areEqual(childType, mime)) {
                                        continue;
                                    }
                                    // The first child whose name and MIME type both match is
                                    // reused, so its content is replaced instead of a second
                                    // document being added.
                                    match = child;
                                    break;
                                }
                            }
                            // None found: create a new document in the tree.
                            if (match == null && parent != null) {
                                Uri parentUri = parent.getUri();
                                Uri createdUri = null;
                                try {
                                    // A failed creation is swallowed. The match stays null and
                                    // the run fails below, so the last export time is not saved.
                                    createdUri = DocumentsContract.createDocument(context.getContentResolver(), parentUri, mime, displayName);
                                } catch (Exception e) {
                                }
                                if (createdUri != null) {
                                    match = DocumentFile.fromSingleUri(context, createdUri);
                                }
                                // Also reached when creation returns null without throwing.
                                if (match == null) {
                                    throw new IOException("Can't create " + displayName);
                                }
                            }
                            String.valueOf(match);
                            LoggerHolder.log();
                            if (match != null) {
                                Uri documentUri = match.getUri();
                                if (documentUri != null) {
                                    // Only the tree path swaps the marker for a meta refresh tag.
                                    // With refreshSeconds 30 the head gets content='30', so an
                                    // HTML viewer reloads every 30 seconds. The marker is matched
                                    // case-sensitively.
                                    String content = StringsKt.replace(exportFormat.getContent(context), "<!-- autoscroll-head -->", "<meta http-equiv='refresh' content='" + refreshSeconds + "'>", false);
                                    // Mode "wt" opens for writing and truncates, so shorter new
                                    // content leaves no tail of the old file. A null stream skips
                                    // the write without an error.
                                    OutputStream os = context.getContentResolver().openOutputStream(documentUri, "wt");
                                    if (os != null) {
                                        Charset charset = Charsets.UTF_8;
                                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(os, charset);
                                        BufferedWriter writer = new BufferedWriter(outputStreamWriter, 8192);
                                        try {
                                            writer.write(content);
                                            writer.flush();
                                        } finally {
                                            // Closing the buffered writer also closes the
                                            // underlying stream, and the finally block runs even
                                            // when the write throws.
                                            writer.close();
                                        }
                                    }
                                }
                            }
                            // Moves to the next ordinal, skipping the throw that flags an
                            // unmatched one.
                            continue formatLoop;
                        }
                        // Pre-Lollipop path: the content is written unchanged, without the refresh
                        // tag, and the prefix is not applied to the name.
                        String fileName = exportFormat.getFilename(context);
                        Uri exportUri = Uri.parse(this.baseUrl);
                        Intrinsics.checkNotNullExpressionValue(exportUri, "parse(baseUrl)");
                        if (Intrinsics.areEqual(exportUri.getScheme(), "file")) {
                            String uriPath = exportUri.getPath();
                            if (uriPath == null) {
                                throw new IllegalArgumentException(("Uri path is null: " + exportUri).toString());
                            }
                            String exportPath = uriPath;
                            File exportDir = new File(exportPath);
                            File exportFile = new File(exportDir, fileName);
                            Charset charset = Charsets.UTF_8;
                            // Creates or overwrites the file, and throws if the directory does not
                            // exist.
                            FileOutputStream fileOutputStream = new FileOutputStream(exportFile);
                            OutputStreamWriter fileWriter = new OutputStreamWriter(fileOutputStream, charset);
                            try {
                                fileWriter.write(exportFormat.getContent(context));
                                fileWriter.flush();
                            } finally {
                                fileWriter.close();
                            }
                        } else {
                            throw new IllegalArgumentException(("Uri lacks 'file' scheme: " + exportUri).toString());
                        }
                        continue formatLoop;
                    }
                }
                // Reached only when no export type has this ordinal.
                throw new NoSuchElementException("Array contains no element matching the predicate.");
            }
            SharedPreferences.Editor edit = this.prefs.edit();
            // Stored as whole seconds since the epoch.
            edit.putLong("pref_key_autoExport_lastExport", Instant.now().getEpochSecond());
            // commit writes synchronously and returns whether it succeeded, and that boolean is
            // the task's result.
            return edit.commit();
        } catch (Throwable thrown) {
            // Rethrows the original throwable as it is, so a checked IOException passes out of
            // invoke without being wrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked, so the same object is thrown unchanged. The declared return type
        // only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    public AutoExportTask(ArrayList formatOrdinals, SharedPreferences sharedPreferences, MainActivity mainActivity, String filePrefix, String exportUrl, int interval) {
        // Arity zero, since invoke takes no arguments.
        super(0);
        this.formats = formatOrdinals;
        this.prefs = sharedPreferences;
        this.activity = mainActivity;
        this.prefix = filePrefix;
        this.baseUrl = exportUrl;
        this.refreshSeconds = interval;
    }
}
