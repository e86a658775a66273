/*
 * Shows a long toast on the main activity that joins a fixed string resource with the string
 * passed in, so it can be handed over wherever a Kotlin one-argument function is expected. It
 * always returns Unit.
 */
package se.lanbevik.soldarix.event.database;

import kotlin.Unit;

import android.widget.Toast;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import se.lanbevik.soldarix.event.R;
import se.lanbevik.soldarix.event.activity.MainActivity;

public final class ActivityMessageToastAction
        extends Lambda
        implements Function1
{
    public final MainActivity activity;
    public ActivityMessageToastAction(MainActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object arg) {
        // The argument must be a String; any other type fails this cast with a ClassCastException
        // before any toast is shown.
        String it = (String) arg;

        Intrinsics.checkNotNullParameter(it, "it");
        Toast.makeText(activity, activity.getString(R.string.got_odb_file) + it,
                Toast.LENGTH_LONG).show();
        return Unit.INSTANCE;
    }
}
