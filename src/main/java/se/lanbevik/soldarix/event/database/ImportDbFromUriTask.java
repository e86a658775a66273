/*
 * Opens the content at a URI as a zip archive, finds the first entry named siEvent.db and reads it
 * fully into memory. NextZipEntryAction feeds entries, SiEventDbEntryMatcher filters them and
 * ZipEntryReader reads the match. All three share one ZipInputStream, so the reader gets the bytes
 * of the entry the filter just accepted. If bytes were found, a yes/no dialog must be confirmed
 * before DbImportTask runs the import; otherwise a toast says no database was found.
 */
package se.lanbevik.soldarix.event.database;

import android.app.AlertDialog;

import kotlin.io.CloseableKt;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.sequences.ConstrainedOnceSequence;
import kotlin.sequences.FilteringSequence;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import java.util.Iterator;
import java.util.zip.ZipInputStream;

import kotlin.Unit;

import app.card.CardCourseUtils;
import se.lanbevik.soldarix.event.R;

/**
 * Task that imports a database from a uri(file)
 */
public final class ImportDbFromUriTask extends Lambda implements Function0 {
    public final Context context;
    public final Uri uri;

    public ImportDbFromUriTask(Context context, Uri uri) {
        super(0);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public Object invoke() {
        try {
            // Any exception from opening the URI reaches the outer catch and is rethrown as is.
            ZipInputStream zis = new ZipInputStream(context.getContentResolver().openInputStream(uri));
            byte[] dbBytes;

            try {
                // generateSequence calls the next-entry function until it returns null, which
                // getNextEntry does at the end of the archive, so the sequence ends after the last
                // entry.
                Sequence zipEntries = SequencesKt.generateSequence(new NextZipEntryAction(zis));
                ConstrainedOnceSequence onceEntries;
                // The sequence reads a live stream and can only be walked once; the once-only
                // wrapper makes a second walk throw instead of silently seeing an exhausted
                // stream.
                if (zipEntries instanceof ConstrainedOnceSequence) {
                    onceEntries = (ConstrainedOnceSequence) zipEntries;
                } else {
                    onceEntries = new ConstrainedOnceSequence(zipEntries);
                }

                SiEventDbEntryMatcher predicate = SiEventDbEntryMatcher.INSTANCE;

                // The true flag keeps only the entries for which the predicate returns true.
                Sequence dbEntries = new FilteringSequence(onceEntries, true, predicate);

                Function1 readEntry = new ZipEntryReader(zis);

                // Only the first matching entry is read
                Iterator iterator = dbEntries.iterator();
                // The filter is lazy, so entries are pulled only until the first match and later
                // entries are never opened. Example: for entries a.txt, siEvent.db and b.db,
                // getNextEntry runs twice and the reader then copies siEvent.db. No match gives
                // null.
                dbBytes = (byte[]) (!iterator.hasNext() ? null : readEntry.invoke(iterator.next()));
            } catch (Throwable error) {
                // closeFinally closes the stream and attaches any close failure to the original
                // error as suppressed, and that original error is then rethrown.
                CloseableKt.closeFinally(zis, error);
                throw error;
            }

            // Closed on the success path before any UI is shown, so the archive is not held open
            // while the dialog waits for the user.
            zis.close();

            if (dbBytes != null) {

                DbImportTask importTask = new DbImportTask(context, dbBytes);
                String message = context.getString(R.string.search_to_import);
                Intrinsics.checkNotNullExpressionValue(message, "context.getString(messageRes)");
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View view = CardCourseUtils.createLabelView(context, R.string.confirm_import);
                builder.setCustomTitle(view);
                builder.setMessage(message);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                // The import runs only when the user taps yes; the no button has no listener and
                // just dismisses the dialog.
                android.content.DialogInterface.OnClickListener posListener = (dialog, which) -> importTask.invoke();
                // positive and negative button texts
                builder.setPositiveButton(R.string.dialog_yes, posListener);
                builder.setNegativeButton(R.string.dialog_no, null);

                builder.create().show();
                // Returns TRUE when a dialog was shown and Unit when it was not; callers that go
                // through Function0 only see an Object.
                return Boolean.TRUE;
            } else {
                Toast.makeText(context, context.getString(R.string.import_failed_no_odb_found), Toast.LENGTH_LONG).show();
                return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // The helper rethrows the original throwable, checked ones included, without wrapping
            // it.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable itself is thrown; the declared
        // return type lets callers write throw rethrow(...) to end a branch.
        throw (T) thrown;
    }
}
