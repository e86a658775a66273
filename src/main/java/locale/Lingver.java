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
    public static final Locale c = Locale.getDefault();
    /** The one instance, set by LocaleInitializer. */
    public static Lingver d;

    /** The system's locale, updated on each configuration change. */
    public Locale a;
    /** Where the chosen locale is saved. */
    public final PreferenceLocaleStore b;
    private final LocaleStore delegate;

    public Lingver(PreferenceLocaleStore store, LocaleStore delegate) {
        this.b = store;
        this.delegate = delegate;
        this.a = c;
    }

    /** Saves the locale and applies it to the context (and its application context). */
    public void a(Context context, Locale locale) {
        b.setLocale(locale);
        delegate.applyLocale(context, locale);
        Context appContext = context.getApplicationContext();
        if (appContext != null && appContext != context) {
            delegate.applyLocale(appContext, locale);
        }
    }
}
