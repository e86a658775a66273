/*
 * Adapts several callback interfaces onto one stored target, and each callback method casts that
 * target to the type it needs: a body-parse state for results, an edit text for committed input
 * content, a service for serial reads, a job for completions and a server session for errors. An
 * instance only works for the callbacks whose cast its target satisfies, and the others throw
 * ClassCastException.
 */
package app.net;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputContentInfo;

import androidx.appcompat.widget.AppCompatEditText;

import org.json.JSONObject;

import app.course.EventHelper;
import callback.Completion;
import callback.ResultCallback;
import errorhandling.ErrorCallback;
import inputcontent.InputContentWrapper;
import jobs.Job;
import app.logging.LoggerHolder;
import net.syvevex.TextBody;
import se.lanbevik.soldarix.event.SIService;
import server.RequestCallback;
import server.ServerSession;
import usbserial.ReadCallback;

public final class CallbackAdapter implements Completion, ErrorCallback, ResultCallback, ReadCallback {
    public final Object target;

    public CallbackAdapter(Object binding) {
        this.target = binding;
    }

    @Override
    public void onResult(Exception exception, Object obj, ProfileCallbackWrapper wrapped) {
        // Kind 2 only notifies the request callback, while every other kind first stores the
        // result string into the text body; in both cases the exception, which may be null, is
        // passed on to complete.
        BodyParseState state = (BodyParseState) this.target;
        switch (state.kind) {
            case 2:
                {
                    JSONObject object = (JSONObject) obj;
                    ((EventHelper) state.payload).getClass();
                    ((RequestCallback) state.callback).complete(exception);
                    break;
                }
            default:
                {
                    String text = (String) obj;
                    ((TextBody) state.payload).string = text;
                    ((RequestCallback) state.callback).complete(exception);
                    break;
                }
        }
    }

    /**
     * Returns true only when the edit text takes all of the content, and a failed permission
     * request returns false before anything is sent.
     */
    public boolean commitContent(ConnectionHolder holder, int flags, Bundle bundle) {
        int sdk = Build.VERSION.SDK_INT;
        boolean consumed = false;
        // On API 25 and up with bit 1 of flags set, permission for the content is requested and
        // the platform InputContentInfo is put into the extras for the receiver.
        if (sdk >= 25 && (flags & 1) != 0) {
            try {
                ((InputContentWrapper) holder.value).requestPermission();
            } catch (Exception e) {
                return consumed;
            }
            InputContentInfo inputContent = (InputContentInfo) ((InputContentWrapper) holder.value).unwrap();
            // The caller's bundle is copied rather than changed before the extra is added, and a
            // null bundle becomes a new empty one.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContent);
        }
        InputContentWrapper content = (InputContentWrapper) holder.value;
        // The content URI becomes a one-item clip labelled with the content's description, and the
        // link URI and extras go along with it on the ContentInfoCompat.
        ClipData data = new ClipData(content.getDescription(), new ClipData.Item(content.getContentUri()));
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(data, 2);
        builder.setLinkUri(content.getLinkUri());
        builder.setExtras(bundle);
        ContentInfoCompat payload = builder.build();
        // performReceiveContent returns the part that no listener consumed, so null means
        // everything was taken.
        if (ViewCompat.performReceiveContent((AppCompatEditText) this.target, payload) == null) {
            consumed = true;
        }
        return consumed;
    }

    @Override
    public void receiveData(byte[] data) {
        SIService service = (SIService) this.target;
        LoggerHolder.debug();
        // Runtime failures in processBytes are printed and swallowed, so one bad packet does not end
        // the receive path. Other throwables still propagate.
        try {
            service.processBytes(data);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        ((Job) this.target).proceed();
    }

    @Override
    public void onError(Exception exception) {
        ((ServerSession) this.target).onFailure();
    }
}
