/*
 * Shows a long toast made of the import-failed string, a space and the text of the throwable
 * passed in, returning Unit so it fits a one-argument function slot. A null argument throws at the
 * not-null check.
 */
package se.lanbevik.soldarix.event.database;

import kotlin.Unit;

import android.content.Context;
import android.widget.Toast;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import se.lanbevik.soldarix.event.R;

public final class ExceptionToastAction extends Lambda implements Function1 {

    public final Context context;

    public ExceptionToastAction(Context context) {
        super(1);
        this.context = context;
    }

    @Override
    public Object invoke(Object arg) {
        Throwable e = (Throwable) arg;

        Intrinsics.checkNotNullParameter(e, "e");
        // The throwable is joined by string concatenation, so its toString text is shown, which
        // usually includes its class name and message.
        Toast.makeText(context, (context.getString(R.string.odb_import_failed) + ' ') + (e),
                Toast.LENGTH_LONG).show();
        return Unit.INSTANCE;
    }
}
