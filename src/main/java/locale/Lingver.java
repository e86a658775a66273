package locale;

import android.content.Context;

import app.net.PreferenceLocaleStore;

import java.util.Locale;

/**
 * Keeps the app's language: the locale saved in its store is applied to the application and to each
 * activity (see LocaleInitializer). One instance per process.
 */
public final class Lingver {
    /** The locale used while none is saved. */
    public static final Locale defaultLocale = Locale.getDefault();
    /** The one instance, set by LocaleInitializer. */
    public static Lingver instance;

    /** The system's locale, updated on each configuration change. */
    public Locale systemLocale;
    /** Where the chosen locale is saved. */
    public final PreferenceLocaleStore store;
    private final UpdateLocaleDelegate delegate;

    public Lingver(PreferenceLocaleStore store, UpdateLocaleDelegate delegate) {
        this.store = store;
        this.delegate = delegate;
        this.systemLocale = defaultLocale;
    }

    /** Saves the locale and applies it to the context (and its application context). */
    public void setLocale(Context context, Locale locale) {
        store.setLocale(locale);
        delegate.applyLocale(context, locale);
        Context appContext = context.getApplicationContext();
        if (appContext != null && appContext != context) {
            delegate.applyLocale(appContext, locale);
        }
    }
}
