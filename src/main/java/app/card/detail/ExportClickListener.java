/*
 * Handles two kinds of click, chosen by the kind field, and the meaning of the three Object fields
 * depends on that kind. For kind 0 the fields hold a ResultsFragment, the SharedPreferences and an
 * EditText. It builds a folder-picker intent, which on API 26+ starts at the stored export base
 * URI, and routes the OK result to an ExportXmlWriter of kind 0, which keeps the pick. The launch
 * is posted to the main looper and goes through a headless RequestFragment. For any other kind the
 * fields hold a ReportItemHolder, its ReportListItem and the ReportAdapter: the item's checked
 * flag is synced from the checkbox, then the ids of all checked items are passed to the adapter's
 * selection listener.
 */
package app.card.detail;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import adapter.ReportAdapter;
import adapter.ReportItemHolder;
import adapter.ReportListItem;
import app.logging.LoggerHolder;
import app.net.ResultFailureCallback;
import app.task.LaunchTask;
import app.ui.RequestFragment;
import app.ui.ResultLauncher;
import app.ui.callback.ResultListener;
import app.ui.request.IntentRequest;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ExportClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Untyped slots whose concrete types depend on kind; onClick casts them, so passing the wrong
     * types for a kind fails with a ClassCastException only when the view is clicked.
     */
    public final Object target;
    public final Object state;
    public final Object extra;

    /** Kind 0: the export folder picker of the results tab. */
    public ExportClickListener(Object target, Object state, Object extra) {
        this(target, state, extra, 0);
    }

    public ExportClickListener(Object target, Object state, Object extra, int kind) {
        super();
        this.kind = kind;
        this.target = target;
        this.state = state;
        this.extra = extra;
    }

    // kind 0 opens the export folder picker, any other kind reacts to a toggled report checkbox
    @Override
    public final void onClick(View v) {
        int kind = this.kind;
        if (kind == 0) {
            final ResultsFragment resFrag = (ResultsFragment) this.target;
            Intrinsics.checkNotNullParameter(resFrag, "this$0");
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
            intent.addFlags(67);
            final SharedPreferences prefs = (SharedPreferences) this.state;
            if (Build.VERSION.SDK_INT >= 26) {
                // A missing or null stored value becomes an empty string, so Uri.parse is never
                // handed null.
                String baseUrl = prefs.getString("pref_key_autoExport_baseUrl", "");
                intent.putExtra("android.provider.extra.INITIAL_URI", Uri.parse(baseUrl != null ? baseUrl : ""));
            }

            // The writer gets the same fragment, EditText and preferences, so it can take the
            // permission, show the path and store the URI.
            ExportXmlWriter onResult = new ExportXmlWriter(resFrag, (EditText) this.extra, prefs, 0);
            FragmentActivity activity = resFrag.getActivity();
            ResultLauncher launcher = new ResultLauncher(activity);
            ResultListener listener = new ResultListener(onResult);
            // The listener is added before the launch task is posted, so it is already registered
            // by the time that task runs.
            launcher.okListeners.add(listener);
            IntentRequest request = new IntentRequest(intent, (Bundle) null);
            Activity host = launcher.activity.get();
            ResultFailureCallback failureCallback = launcher.resultCallback;
            // Launching needs a live host activity; when the reference yields null or the activity
            // is finishing, nothing is started and only the failure callback, if one is set, is
            // notified.
            if (host != null && !host.isFinishing()) {
                // A headless fragment starts the intent and receives its result
                RequestFragment requestFragment = new RequestFragment();
                requestFragment.request = request;
                Bundle bundle = new Bundle();
                bundle.putParcelable("INTENT_TO_START", requestFragment.request);
                requestFragment.setArguments(bundle);
                if (failureCallback != null) {
                    requestFragment.failureCallback = failureCallback;
                }
                // Posting defers adding the request fragment to a later main-loop pass, even when
                // onClick already runs on the main thread.
                new Handler(Looper.getMainLooper()).post(new LaunchTask(launcher, host, requestFragment, 2));
            } else {
                new ActivityNotFoundException("activity is null or finished");
                if (failureCallback != null) {
                    failureCallback.onFailure();
                }
            }
        } else {
            final ReportItemHolder holder = (ReportItemHolder) this.target;
            ReportListItem reportItem = (ReportListItem) this.state;
            ReportAdapter adapter = (ReportAdapter) this.extra;
            Intrinsics.checkNotNullParameter(adapter, "this$1");
            CompoundButton checkBox = holder.checkBox;
            checkBox.isChecked();
            LoggerHolder.log();
            // The checkbox state is copied into the model item first, so the selection built below
            // already reflects this click.
            reportItem.checked = checkBox.isChecked();
            ReportExportCallback selectionChanged = adapter.selectionListener;
            // The listener is a late-initialised property; a click that arrives before the adapter
            // has one throws an uninitialized-property exception.
            if (selectionChanged == null) {
                Intrinsics.throwUninitializedPropertyAccessException("selectionChanged");
                throw null;
            }

            // Scans every entry of adapter.items in list order; e.g. items with ids 4, 7 and 9
            // where 4 and 9 are checked yield [4, 9], and none checked yields an empty list.
            ArrayList selectedItems = new ArrayList<>();
            for (Object element : adapter.items) {
                if (((ReportListItem) element).checked) {
                    selectedItems.add(element);
                }
            }

            // The size argument is only a capacity hint; collectionSizeOrDefault gives the list's
            // size here.
            ArrayList result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectedItems, 10));
            for (ReportListItem item : (ArrayList<ReportListItem>) selectedItems) {
                result.add(Integer.valueOf(item.id));
            }

            selectionChanged.invoke(result);
        }

    }
}
