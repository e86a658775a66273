package loading;

import android.content.Context;

import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;

import java.util.concurrent.ThreadPoolExecutor;

import app.net.ObjectWrapper;

/**
 * Loads emoji support in the background for a loader (ObjectWrapper kind 17, whose target is the
 * application context): the default config finds the system's emoji font provider, and EmojiCompat
 * loads through it on the executor. Without a provider, or when loading fails, the callback is told
 * and the executor shuts down; it also shuts down once loading is done.
 */
public final class LoaderTask implements Runnable {
    private final ObjectWrapper loader;
    private final MetadataRepoLoaderCallback callback;
    private final ThreadPoolExecutor executor;

    public LoaderTask(ObjectWrapper loader, MetadataRepoLoaderCallback callback, ThreadPoolExecutor executor, int kind) {
        this.loader = loader;
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void run() {
        try {
            EmojiCompat.Config config = DefaultEmojiCompatConfig.create((Context) loader.target);
            if (config == null) {
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            }
            ((FontRequestEmojiCompatConfig) config).setLoadingExecutor(executor);
            EmojiCompat.init(config).registerInitCallback(new EmojiCompat.InitCallback() {
                @Override
                public void onInitialized() {
                    executor.shutdown();
                }

                @Override
                public void onFailed(Throwable throwable) {
                    callback.onFailed(throwable);
                    executor.shutdown();
                }
            });
        } catch (Throwable throwable) {
            callback.onFailed(throwable);
            executor.shutdown();
        }
    }
}
