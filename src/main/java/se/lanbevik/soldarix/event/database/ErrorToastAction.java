/*
 * Shows a long toast made of the import-failed string, a space and the error message passed in. A
 * null message fails the Kotlin not-null check, which throws before any toast appears. Returns
 * Unit so it fits a one-argument function slot.
 */
package se.lanbevik.soldarix.event.database;

import kotlin.Unit;

import android.content.Context;
import android.widget.Toast;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import se.lanbevik.soldarix.event.R;

public final class ErrorToastAction extends Lambda implements Function1 {

    public final Context context;

    public ErrorToastAction(Context context) {
        super(1);
        this.context = context;
    }

    @Override
    public Object invoke(Object arg) {
        String error = (String) arg;

        Intrinsics.checkNotNullParameter(error, "error");
        Toast.makeText(context, (context.getString(R.string.odb_import_failed) + ' ') + error,
                Toast.LENGTH_LONG).show();
        return Unit.INSTANCE;
    }
}
