/*
 * Applies a locale to the whole process through Locale.setDefault and to one context's resources
 * by installing an updated copy of their configuration.
 */
package locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Sets a locale as the default and in a context's resources.
 */
public final class LocaleResources {
    private LocaleResources() {
    }

    public static void updateLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources res = context.getResources();
        // Edits a copy, and updateConfiguration then installs it together with the current display
        // metrics.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        // The locale list is set to this single locale as well.
        config.setLocales(new LocaleList(locale));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
