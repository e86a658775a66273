package se.lanbevik.soldarix.event.database;

import G.j_2;

import Q.b_2;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import c1.Function0;
import c1.Function1;

import d1.Intrinsics;
import d1.Lambda;

import i1.ConstrainedOnceSequence;
import i1.FilteringSequence;
import i1.Sequence;
import i1.h_2;

import java.util.Iterator;
import java.util.zip.ZipInputStream;

import R0.Unit;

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

    /**
     * Opens the uri as a zip and reads the first siEvent.db entry, then shows a confirmation
     * dialog before importing. Returns TRUE when the dialog is shown and Unit when no entry was
     * found.
     */
    @Override
    public Object invoke() {
        try {
            ZipInputStream zis = new ZipInputStream(context.getContentResolver().openInputStream(uri));
            byte[] dbBytes;

            try {
                Sequence zipEntries = h_2.generateSequence(new NextZipEntryAction(zis));
                ConstrainedOnceSequence onceEntries;
                // All entries come from one forward-only stream, so the sequence can be walked
                // only once.
                if (zipEntries instanceof ConstrainedOnceSequence) {
                    onceEntries = (ConstrainedOnceSequence) zipEntries;
                } else {
                    onceEntries = new ConstrainedOnceSequence(zipEntries);
                }

                SiEventDbEntryMatcher predicate = SiEventDbEntryMatcher.INSTANCE;

                Sequence dbEntries = new FilteringSequence(onceEntries, true, predicate);

                Function1 readEntry = new ZipEntryReader(zis);

                // Only the first matching entry is read
                Iterator iterator = dbEntries.iterator();
                // The reader takes whatever data follows the current stream position. This only
                // works because the entry is read right after the iterator lands on it, before the
                // stream moves on.
                dbBytes = (byte[]) (!iterator.hasNext() ? null : readEntry.invoke(iterator.next()));
            } catch (Throwable error) {
                // On any failure the stream is closed together with the error, and the error is
                // then thrown on.
                b_2.closeFinally(zis, error);
                throw error;
            }

            // Closing is safe here because the entry bytes have already been copied into memory.
            zis.close();

            if (dbBytes != null) {

                DbImportTask importTask = new DbImportTask(context, dbBytes);
                String messageRes = context.getString(R.string.search_to_import);
                Intrinsics.checkNotNullExpressionValue(messageRes, "context.getString(messageRes)");
                j_2 builder = new j_2(context);
                View view = F1.l_2.g(context, R.string.confirm_import);
                e.d_2 params = (e.d_2) builder.b;
                params.f = view;
                params.g = messageRes;
                params.c = android.R.drawable.ic_dialog_alert;
                // importTask is passed only to the positive button's listener and is not invoked
                // here.
                C1.b_2 posListener = new C1.b_2(2, importTask);
                Context dialogContext = params.a;
                // positive and negative button texts
                params.h = dialogContext.getText(2131689876);
                params.i = posListener;
                params.j = dialogContext.getText(2131689738);
                // The negative button gets no listener.
                params.k = null;

                builder.a().show();
                return Boolean.TRUE;
            } else {
                Toast.makeText(context, context.getString(R.string.import_failed_no_odb_found), Toast.LENGTH_LONG).show();
                // No matching entry gives a toast and Unit, while the dialog path returns TRUE.
                return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // Lets checked exceptions from opening, reading or closing the stream pass through
            // invoke.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
