/*
 * Wraps one of several unrelated deferred actions as a Runnable, and the integer kind chooses both
 * what run does and how the single target is cast. The kinds resume a job, close a course detail
 * pane, fire a session's completion, show a failure toast, refresh menus or UI, run a nested
 * runnable, load emoji font metadata and send process-wide pause and stop events. Any other kind
 * recreates an activity. The target must match the type that its kind expects, or run throws
 * ClassCastException.
 */
package app.net;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.core.content.res.ResourcesCompat.FontCallback;
import androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback;
import androidx.emoji2.text.FontRequestEmojiCompatConfig.FontProviderHelper;
import androidx.emoji2.text.MetadataRepo;
import androidx.lifecycle.Lifecycle;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;

import app.card.detail.CourseListFragment;
import app.card.detail.CourseListListener;
import callback.Completion;
import compat.RecreateCallbacks;
import compat.RecreateHelper;
import delegate.UiDelegate;
import emoji.FontRequestMetadataLoader;
import fontprovider.FontResult;
import jobs.Job;
import lifecycle.ProcessLifecycleState;
import se.lanbevik.soldarix.event.activity.MainActivity;
import se.lanbevik.soldarix.event.service.RestService;
import server.ServerSession;
import androidx.core.os.TraceCompat;
import typeface.TypefaceFactory;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((Job) target).proceed();
                return;
            case 1:
                {
                    ((FontCallback) target).getClass();
                    return;
                }
            case 2:
                {
                    CourseListFragment fragment = (CourseListFragment) target;
                    CourseListListener courseListListener = fragment.callbacks;
                    // Only an attached listener is told to remove the detail, and it must be a
                    // MainActivity or the cast fails.
                    if (courseListListener != null) {
                        ((MainActivity) courseListListener).removeCourseDetail(-1L);
                    }
                    return;
                }
            case 3:
                {
                    Completion completion = ((ServerSession) target).getCompletion();
                    // A session that has no completion is left alone.
                    if (completion != null) {
                        completion.onComplete();
                    }
                    return;
                }
            case 4:
                {
                    RestService service = (RestService) target;
                    // A toast needs a Looper thread, so this action has to run on one.
                    Toast.makeText(service.getApplicationContext(), "Failed to start httpServer!!", Toast.LENGTH_LONG).show();
                    return;
                }
            case 5:
                ((ComponentActivity) target).invalidateOptionsMenu();
                return;
            case 6:
                UiDelegate.update((UiDelegate) target);
                return;
            case 7:
                ((Runnable) target).run();
                return;
            case 8:
                {
                    // Loads emoji metadata from a downloadable font in this order: fetch the font
                    // info, reject any non-zero result code, build a typeface and memory-map the
                    // font file, create the repo from both, then pass the repo to the callback.
                    // Any throwable along the way goes to onFailed instead.
                    FontRequestMetadataLoader loader = (FontRequestMetadataLoader) target;
                    // If the callback is null under the lock, nothing is loaded and no callback fires.
                    synchronized (loader.lock) {
                        if (loader.callback == null) {
                            return;
                        }
                    }
                    try {
                        // If retrieveFontInfo throws, that throwable and any later one reach the
                        // catch below, which reports onFailed and still calls cleanUp.
                        FontResult font = loader.retrieveFontInfo();
                        int resultCode = font.resultCode;
                        if (resultCode == 2) {
                            synchronized (loader.lock) {
                            }
                        }
                        // Only result code 0 goes on. For example, code 1 becomes a
                        // RuntimeException whose message ends in "(1)", and it reaches onFailed.
                        if (resultCode != 0) {
                            throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                        }
                        MetadataRepo repo;
                        try {
                            TraceCompat.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                            FontProviderHelper helper = loader.fontProviderHelper;
                            Context context = loader.appContext;
                            helper.getClass();
                            FontResult[] fonts = {font};
                            // The typeface is built from a one-element array that holds only the
                            // fetched font.
                            Typeface typeface = TypefaceFactory.impl.createFromFonts(context, fonts, 0);
                            MappedByteBuffer buffer = NetUtils.mmap(loader.appContext, font.uri);
                            // Both the typeface and the mapped file are needed, and a null from
                            // either one ends in onFailed with "Unable to open file.".
                            if (buffer == null || typeface == null) {
                                throw new RuntimeException("Unable to open file.");
                            }
                            // Each TraceCompat.beginSection is matched by an endSection in a finally, so
                            // sections stay balanced when creation throws.
                            try {
                                TraceCompat.beginSection("EmojiCompat.MetadataRepo.create");
                                repo = MetadataRepo.create(typeface, buffer);
                            } finally {
                                TraceCompat.endSection();
                            }
                        } finally {
                            TraceCompat.endSection();
                        }
                        // The callback is read under the lock because it can become null at any time.
                        // loader.cleanUp() follows either way.
                        synchronized (loader.lock) {
                            MetadataRepoLoaderCallback loaderCallback = loader.callback;
                            if (loaderCallback != null) {
                                loaderCallback.onLoaded(repo);
                            }
                        }
                        loader.cleanUp();
                    } catch (Throwable e) {
                        synchronized (loader.lock) {
                            MetadataRepoLoaderCallback loaderCallback = loader.callback;
                            if (loaderCallback != null) {
                                loaderCallback.onFailed(e);
                            }
                        }
                        loader.cleanUp();
                    }
                    return;
                }
            case 9:
                {
                    ProcessLifecycleState owner = (ProcessLifecycleState) target;
                    int resumed = owner.resumedCounter;
                    androidx.lifecycle.LifecycleRegistry registry = owner.lifecycleRegistry;
                    // Pause is dispatched before stop. ON_STOP also needs pauseSent to be set, which here
                    // happens only when resumedCounter is 0.
                    if (resumed == 0) {
                        owner.pauseSent = true;
                        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                    }
                    // For example, with resumedCounter 0 and startedCounter 1 only ON_PAUSE is
                    // sent; with both at 0, ON_PAUSE and then ON_STOP are sent in the same run.
                    if (owner.startedCounter == 0 && owner.pauseSent) {
                        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                        owner.stopSent = true;
                    }
                    return;
                }
            default:
                {
                    // Recreates the activity unless it is already finishing. API 28 and up call
                    // recreate directly, and older versions first try a reflective path and then
                    // fall back to recreate.
                    Activity activity = (Activity) target;
                    if (!activity.isFinishing()) {
                        int sdk = Build.VERSION.SDK_INT;
                        if (sdk >= 28) {
                            Class threadClass = RecreateHelper.activityThreadClass;
                            activity.recreate();
                        } else {
                            Class threadClass = RecreateHelper.activityThreadClass;
                            // API 26 and 27 relaunch through the activity thread by reflection.
                            boolean needsRelaunch = sdk == 26 || sdk == 27;
                            Method relaunch = RecreateHelper.requestRelaunchMethod;
                            // The reflective path needs the relaunch method on API 26 and 27 and
                            // at least one of the two stop methods; without these, control goes
                            // straight to the plain recreate at the end.
                            if ((!needsRelaunch || relaunch != null)
                                    && (RecreateHelper.performStopMethod != null || RecreateHelper.legacyPerformStopMethod != null)) {
                                try {
                                    // A null token or a null main thread also skips to the plain
                                    // recreate.
                                    Object token = RecreateHelper.tokenField.get(activity);
                                    if (token != null) {
                                        Object mainThread = RecreateHelper.mainThreadField.get(activity);
                                        if (mainThread != null) {
                                            Application application = activity.getApplication();
                                            // Lifecycle callbacks are registered on the
                                            // application, and a kind 7 PairRunnable that carries
                                            // the token is posted to the main handler before the
                                            // relaunch or recreate.
                                            RecreateCallbacks callbacks = new RecreateCallbacks(activity);
                                            application.registerActivityLifecycleCallbacks(callbacks);
                                            Handler handler = RecreateHelper.mainHandler;
                                            try {
                                                handler.post(new PairRunnable(callbacks, token, 7, false));
                                                try {
                                                    if (needsRelaunch) {
                                                        // The reflected relaunch gets nine arguments, with
                                                        // the token first and fixed values after it.
                                                        Object[] args = {token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE};
                                                        relaunch.invoke(mainThread, args);
                                                    } else {
                                                        activity.recreate();
                                                    }
                                                } finally {
                                                    // The finally block posts a kind 8 PairRunnable with
                                                    // the application and the callbacks even when the
                                                    // relaunch throws.
                                                    handler.post(new PairRunnable(application, callbacks, 8, false));
                                                }
                                                // The return is reached only when the relaunch or
                                                // recreate finishes; if it throws, the throwable is
                                                // caught below and the activity is also recreated at
                                                // the end.
                                                return;
                                            } catch (Throwable e) {
                                                // falls back to a plain recreate below
                                            }
                                        }
                                    }
                                } catch (Throwable e) {
                                    // falls back to a plain recreate below
                                }
                            }
                            activity.recreate();
                        }
                    }
                    return;
                }
        }
    }
}
