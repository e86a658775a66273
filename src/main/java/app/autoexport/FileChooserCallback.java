/*
 * Handles the results of file-picking activities, choosing its action by a mode fixed at
 * construction. Mode 0 takes the URI returned in the result intent and, when one is present, opens
 * the database import dialog for it. Mode 2 builds a file-scheme URI from a path string extra and
 * opens the same dialog. Mode 1 and every other value only show a failure toast.
 */
package app.autoexport;

import app.logging.LoggerHolder;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;



import se.lanbevik.soldarix.event.activity.MainActivity;
import se.lanbevik.soldarix.event.database.EventDbHelper;

public final class FileChooserCallback extends Lambda implements Function1 {
    /**
     * Selects the branch in invoke: 0 for a returned content URI, 2 for a returned path, and any
     * other value for the failure message.
     */
    public final int mode;
    public final MainActivity activity;

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                ActivityResult activityResult = (ActivityResult) obj;
                Intrinsics.checkNotNullParameter(activityResult, "result");
                Intent intent = activityResult.getData();
                String.valueOf(intent != null ? intent.getData() : null);
                LoggerHolder.log();
                // A cancelled or empty result has no intent or URI, and then no dialog is shown.
                if (intent != null) {
                    Uri data = intent.getData();
                    if (data != null) {
                        EventDbHelper.Companion.getClass();
                        EventDbHelper.Companion.showImportDbDialog(this.activity, data);
                    }
                }
                return Unit.INSTANCE;
            case 1:
                ActivityResult it = (ActivityResult) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                // Shown for every result, whatever it contains.
                Toast.makeText(this.activity, "Failed to fetch file!", Toast.LENGTH_LONG).show();
                return Unit.INSTANCE;
            case 2:
                ActivityResult pathResult = (ActivityResult) obj;
                Intrinsics.checkNotNullParameter(pathResult, "result");
                Intent pathIntent = pathResult.getData();
                // A missing intent or extra gives the string "file:null", because stringPlus turns
                // null into "null". The dialog is still opened with that URI.
                String file = Intrinsics.stringPlus("file:",
                        pathIntent != null ? pathIntent.getStringExtra("ua.com.vassiliev.androidfilebrowser.filePathRet") : null);
                LoggerHolder.log();
                EventDbHelper.Companion companion = EventDbHelper.Companion;
                Uri fileUri = Uri.parse(file);
                Intrinsics.checkNotNullExpressionValue(fileUri, "parse(file)");
                companion.getClass();
                EventDbHelper.Companion.showImportDbDialog(this.activity, fileUri);
                return Unit.INSTANCE;
            default:
                ActivityResult otherResult = (ActivityResult) obj;
                Intrinsics.checkNotNullParameter(otherResult, "it");
                // The same toast as mode 1, shown for any unlisted mode.
                Toast.makeText(this.activity, "Failed to fetch file!", Toast.LENGTH_LONG).show();
                return Unit.INSTANCE;
        }
    }

    public FileChooserCallback(MainActivity mainActivity, int kind) {
        // Arity one, since invoke takes the single ActivityResult.
        super(1);
        this.mode = kind;
        this.activity = mainActivity;
    }
}
