/*
 * Imports a database held in memory and reports the outcome as a long toast. invoke wraps the
 * bytes in a stream and passes them to the helper's importDatabase. On an Error result,
 * ErrorToastAction shows that result's message; on Completed, a success string is shown instead.
 * It runs as a no-argument function, as from the confirmation dialog built by the URI import task.
 */
package se.lanbevik.soldarix.event.database;

import kotlin.Unit;

import android.content.Context;
import android.widget.Toast;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import java.io.ByteArrayInputStream;

import kotlin.NoWhenBranchMatchedException;

import result.Completed;
import result.Error;
import result.Result;

import se.lanbevik.soldarix.event.R;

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

        Result result = EventDbHelper.Companion.importDatabase(context, dbStream);
        Function1 onFailure = new ErrorToastAction(context);
        // Error carries an error message, Completed marks success
        if (result instanceof Error) {
            onFailure.invoke(((Error) result).message);
        } else {
            if (!(result instanceof Completed)) {
                // Any Result that is neither Error nor Completed ends in this exception instead of
                // passing silently, so a new result kind has to be handled here.
                throw new NoWhenBranchMatchedException();
            }
            Toast.makeText(context, context.getString(R.string.odb_imported), Toast.LENGTH_LONG).show();
        }

        return Unit.INSTANCE;
    }

}
