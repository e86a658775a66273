/*
 * A single Runnable holds a target, an argument and a kind, and run() switches on kind to do one
 * small job. The jobs are running a task then releasing a semaphore, handing a typeface to a font
 * callback, or showing a long toast from a service. They also cover scheduling a delayed profile
 * install on the main looper, enqueuing into a pausable queue and draining it, running a task then
 * telling a counting executor it finished, or stamping and clearing view tags. Any unlisted kind
 * shows a toast through SIService. The two constructors take their parameters in different orders.
 */
package app.net;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat.FontCallback;
import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;
import java.util.concurrent.Semaphore;

import kotlin.jvm.internal.Intrinsics;

import lifecycle.PausableDispatchQueue;

import executor.CountingExecutor;
import profiles.DelayedInstall;

import se.lanbevik.soldarix.event.SIService;
import se.lanbevik.soldarix.event.service.CourseImportService;

import views.ViewTagger;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        Object argument = this.argument;
        Object target = this.target;

        switch (this.kind) {
            // The permit is released only after run returns normally. If the runnable throws, no
            // permit is given and a thread waiting on the semaphore stays blocked.
            case 0:
                ((Runnable) target).run();
                ((Semaphore) argument).release();
                return;
            case 1:
                ((FontCallback) target).onFontRetrieved(((Typeface) argument));
                return;
            case 2: {
                CourseImportService service = (CourseImportService) target;
                // The Kotlin intrinsic throws if the captured service is null.
                Intrinsics.checkNotNullParameter(service, "this$0");
                String message = (String) argument;
                Toast.makeText(service, message, Toast.LENGTH_LONG).show();
                return;
            }
            case 3: {
                Context context = (Context) argument;
                ((ProfileInstallerInitializer) target).getClass();
                Handler handler;
                if (Build.VERSION.SDK_INT >= 28) {
                    // On API 28 and later the handler posts asynchronous messages, which are not
                    // held behind synchronization barriers. Older versions use a plain main-looper
                    // handler.
                    handler = Handler.createAsync(Looper.getMainLooper());
                } else {
                    handler = new Handler(Looper.getMainLooper());
                }

                Random random = new Random();
                // Math.max(1000, 1) is 1000, so the random part is 0 to 999 ms. With 5000 added,
                // the install runs 5000 to 5999 ms later.
                int delay = random.nextInt(Math.max(1000, 1));
                handler.postDelayed(new DelayedInstall(context, 0), delay + 5000L);
                return;
            }
            case 4: {
                PausableDispatchQueue queue = (PausableDispatchQueue) argument;
                Intrinsics.checkNotNullParameter(queue, "this$0");
                Runnable runnable = (Runnable) target;
                Intrinsics.checkNotNullParameter(runnable, "$runnable");

                // offer returns false when the queue is full, and that becomes an exception
                // instead of a dropped task. drainQueue runs only after a successful enqueue.
                if (!queue.runnables.offer(runnable)) {
                    throw new IllegalStateException("cannot enqueue any more runnables");
                }
                queue.drainQueue();
                return;
            }
            case 5: {
                Runnable runnable = (Runnable) target;
                CountingExecutor executor = (CountingExecutor) argument;
                executor.getClass();
                // finally makes finishTask run even when the task throws, so each started task is
                // reported as finished.
                try {
                    runnable.run();
                    return;
                } finally {
                    executor.finishTask();
                }
            }
            case 6: {
                ViewTagger tagger = (ViewTagger) target;
                int timestampTag = tagger.timestampTagId;
                View[] nodes = (View[]) argument;
                // A tag id of -1 switches off that step. Every view is stamped in the first pass
                // before any tag is cleared in the second. Each view reads System.nanoTime on its
                // own, so the stamps can differ slightly.
                if (timestampTag != -1) {
                    for (View node : nodes) {
                        Long value = Long.valueOf(System.nanoTime());
                        node.setTag(tagger.timestampTagId, value);
                    }
                }

                if (tagger.clearTagId != -1) {
                    int length = nodes.length;
                    for (int index = 0; index < length; index++) {
                        nodes[index].setTag(tagger.clearTagId, null);
                    }
                }

                return;
            }
            default: {
                SIService service = (SIService) target;
                Intrinsics.checkNotNullParameter(service, "this$0");
                String text = (String) argument;
                Intrinsics.checkNotNullParameter(text, "$text");
                Toast.makeText(service.getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same fields in another parameter order: argument first, then the runnable stored as target,
     * then kind.
     */
    public TaskRunnable(Object argument, Runnable runnable, int kind) {
        this.kind = kind;
        this.argument = argument;
        this.target = runnable;
    }
}
