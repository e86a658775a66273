/*
 * Implements two callbacks over the same preferences, chosen by kind. One saves the report
 * selection it receives from the ReportAdapter's selection listener. The other logs an error,
 * marks auto-export as stopped and hands back an ExportException.
 */
package app.card.detail;

import android.content.SharedPreferences;

import java.util.List;

import app.error.ExportException;
import app.logging.LoggerHolder;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReportExportCallback extends Lambda implements Function1 {
    public final int kind;
    public final SharedPreferences prefs;

    /** Kind 0: stores the chosen report ids. */
    public ReportExportCallback(SharedPreferences prefs) {
        this(prefs, 0);
    }

    public ReportExportCallback(SharedPreferences prefs, int kind) {
        super(1);
        this.kind = kind;
        this.prefs = prefs;
    }

    // kind 0 stores the chosen report ids, any other kind handles a failed export
    @Override
    public final Object invoke(Object value) {
        SharedPreferences prefs = this.prefs;
        if (this.kind != 0) {
            Throwable it = (Throwable) value;
            Intrinsics.checkNotNullParameter(it, "it");
            LoggerHolder.error(it);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("pref_key_autoExport_isRunning", false);
            editor.apply();
            // The exception is returned rather than thrown, so the caller decides what to do with
            // it; the running flag is already cleared by then.
            return new ExportException("Failed to export reports");
        } else {
            List reportIds = (List) value;
            Intrinsics.checkNotNullParameter(reportIds, "reportIds");
            reportIds.toString();
            LoggerHolder.log();
            SharedPreferences.Editor editor = prefs.edit();
            // Ids are joined with commas and no prefix, suffix or limit, e.g. [4, 9] becomes "4,9"
            // and an empty list an empty string.
            editor.putString("pref_key_autoExport_chosenReports", CollectionsKt.joinToString(reportIds, ",", "", "", -1, "...", null));
            editor.apply();
            return Unit.INSTANCE;
        }

    }
}
