/*
 * Function1 whose invoke casts target and context differently for each kind. A caller must
 * therefore pass the objects that the cast in the chosen branch expects, or invoke fails with a
 * ClassCastException.
 */
package locale;

import app.net.NetUtils;
import app.net.PreferenceLocaleStore;

import kotlin.Unit;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Locale;

/**
 * Kind 0 reapplies the locale after a configuration change. Any other kind removes the Runnable
 * held in context from the Handler in target and ignores its input.
 */
public final class LocaleUpdateLambda extends Lambda implements Function1 {
	public final int kind;
	public final Object target;
	public final Object context;
	
	public LocaleUpdateLambda(Object target, int kind, Object context) {
		super(1);
		this.kind = kind;
		this.target = target;
		this.context = context;
	}
	@Override
	public final Object invoke(Object input) {
		switch (this.kind) {
			case 0: {
				Configuration it = (Configuration) input;
				Intrinsics.checkNotNullParameter(it, "it");
				Lingver lingver = (Lingver) this.target;
				// The system locale is saved on every change, even when the stored locale is
				// applied instead.
				lingver.systemLocale = NetUtils.localeFrom(it);
				
				PreferenceLocaleStore settings = lingver.store;
				// When the preference is absent, the stored locale is used.
				final boolean followSystemLocale = ((SharedPreferences) settings.prefs)
						.getBoolean("follow_system_locale_key", false);
				final Context application = (Application) this.context;
				if (followSystemLocale) {
					lingver.setLocale(application, lingver.systemLocale);
				} else {
					Locale locale = settings.getLocale();
					Intrinsics.checkNotNullParameter(application, "context");
					Intrinsics.checkNotNullParameter(locale, "locale");
					// The stored locale is applied to the application, and again to its
					// application context when that is a different object, so both resource sets
					// match.
					LocaleResources.updateLocale(application, locale);
					final Context appContext = application.getApplicationContext();
					if (appContext != application) {
						Intrinsics.checkNotNullExpressionValue(appContext, "appContext");
						LocaleResources.updateLocale(appContext, locale);
					}
				}
				
				return Unit.INSTANCE;
			}
			default: {
				((Handler) this.target).removeCallbacks((Runnable) this.context);
				return Unit.INSTANCE;
			}
		}
	}
}
