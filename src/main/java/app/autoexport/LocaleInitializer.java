/*
 * Builds the app-wide Lingver on first invoke. A PreferenceLocaleStore is created over the
 * application with the JVM default locale, and a Lingver is built around it. Activity lifecycle
 * and component callbacks are then registered on the application, each forwarding to a lambda that
 * holds the new Lingver. Next the initial locale is applied and the instance is published in
 * Lingver.instance. Any later invoke finds the instance set and throws IllegalStateException.
 */
package app.autoexport;

import app.course.DispatchLambda;
import app.net.PreferenceLocaleStore;

import java.util.Locale;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import locale.ActivityLifecycleForwarder;
import locale.ComponentCallbacksForwarder;
import locale.Lingver;
import locale.UpdateLocaleDelegate;
import locale.LocaleUpdateLambda;

import se.lanbevik.soldarix.event.activity.EventApplication;

/**
 * Zero-argument initializer that builds, registers and stores the single Lingver instance.
 */
public final class LocaleInitializer extends Lambda<Lingver> implements Function0<Lingver> {
    public final EventApplication application;

    public LocaleInitializer(EventApplication eventApplication) {
        super(0);
        this.application = eventApplication;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Lingver invoke() {
        Locale locale = Lingver.defaultLocale;
        Locale defaultLocale = Locale.getDefault();
        Intrinsics.checkExpressionValueIsNotNull(defaultLocale, "Locale.getDefault()");
        EventApplication eventApplication = this.application;
        Intrinsics.checkParameterIsNotNull(eventApplication, "application");
        // The store is created before the instance check, so it is built even when this invoke
        // goes on to throw.
        PreferenceLocaleStore store = new PreferenceLocaleStore(eventApplication, defaultLocale);
        if (Lingver.instance == null) {
            Lingver lingver = new Lingver(store, new UpdateLocaleDelegate());
            // Activity lifecycle events are forwarded to a DispatchLambda that holds this lingver.
            eventApplication.registerActivityLifecycleCallbacks(new ActivityLifecycleForwarder(new DispatchLambda(6, lingver)));
            LocaleUpdateLambda localeUpdateLambda = new LocaleUpdateLambda(lingver, 0, eventApplication);
            // Component callbacks go through a LocaleUpdateLambda bound to both lingver and the
            // application.
            eventApplication.registerComponentCallbacks(new ComponentCallbacksForwarder(localeUpdateLambda));
            // A true follow_system_locale_key preference passes lingver.systemLocale, otherwise the saved
            // locale; a missing preference counts as false.
            lingver.setLocale(eventApplication, store.prefs.getBoolean("follow_system_locale_key", false) ? lingver.systemLocale : store.getLocale());
            // The instance is stored only after both callbacks are registered and lingver.setLocale has
            // run.
            Lingver.instance = lingver;
            return lingver;
        }
        // Reached only when Lingver.instance is already set, and nothing is registered in that
        // case.
        throw new IllegalStateException("Already initialized");
    }
}
