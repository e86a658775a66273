package se.lanbevik.soldarix.event.database;

import R0.Unit;

import android.content.Context;
import android.widget.Toast;

import c1.Function0;
import c1.Function1;

import d1.Lambda;

import java.io.ByteArrayInputStream;

import se.lanbevik.soldarix.event.R;

/**
 * Imports the held database bytes when invoked and reports the result in a long toast.
 */
public final class DbImportTask extends Lambda implements Function0
{
    public final Context context;
    public final byte[] dbBytes;


    public DbImportTask(Context context, byte[] bytes) {
        super(0);

        this.context = context;
        dbBytes  = bytes;
    }

    @Override
    public Object invoke() {
        ByteArrayInputStream dbStream = new ByteArrayInputStream(dbBytes);

        // Each call reads from a new stream over the byte array, so repeated calls start again at
        // the first byte.
        Q1.c result = EventDbHelper.Companion.importDatabase(context, dbStream);
        Function1 onFailure = new ErrorToastAction(context);
        // Q1.a_2 carries an error message, Q1.b_2 marks success
        if (result instanceof Q1.a_2) {
            onFailure.invoke(((Q1.a_2) result).a);
        } else {
            // A result that is neither of the two known kinds throws instead of showing a toast.
            if (!(result instanceof Q1.b_2)) {
                throw new R0.c(0);
            }
            Toast.makeText(context, context.getString(R.string.odb_imported), Toast.LENGTH_LONG).show();
        }

        return Unit.INSTANCE;
    }

}
