package locale;

import android.content.Context;

import java.util.Locale;

/**
 * Applies a locale to a context for Lingver.
 */
public final class UpdateLocaleDelegate {
    public void applyLocale(Context context, Locale locale) {
        LocaleResources.updateLocale(context, locale);
    }
}
