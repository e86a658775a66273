package app.net;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Lingver's store: the chosen locale (as JSON under language_key) and whether to follow the system
 * locale (follow_system_locale_key), in the preferences file lingver_preference.
 */
public final class PreferenceLocaleStore {
    public final SharedPreferences prefs;
    private final Locale defaultLocale;

    public PreferenceLocaleStore(Application application, Locale defaultLocale) {
        this.prefs = application.getSharedPreferences("lingver_preference", Context.MODE_PRIVATE);
        this.defaultLocale = defaultLocale;
    }

    /** The saved locale, or the default one while none is saved. */
    public Locale getLocale() {
        String json = prefs.getString("language_key", null);
        if (json == null) {
            return defaultLocale;
        }
        try {
            JSONObject o = new JSONObject(json);
            return new Locale(o.getString("language"), o.optString("country"), o.optString("variant"));
        } catch (JSONException e) {
            return defaultLocale;
        }
    }

    public void setLocale(Locale locale) {
        JSONObject o = new JSONObject();
        try {
            o.put("language", locale.getLanguage());
            o.put("country", locale.getCountry());
            o.put("variant", locale.getVariant());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString("language_key", o.toString()).apply();
    }
}
