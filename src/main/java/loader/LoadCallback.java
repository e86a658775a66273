package loader;

import emoji.LoaderCallback;

/** Told whether the emoji metadata loaded; the callback a metadata loader's f is handed. */
public abstract class LoadCallback extends LoaderCallback {
}
