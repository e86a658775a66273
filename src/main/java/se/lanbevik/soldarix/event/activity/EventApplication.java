/*
 * Runs process-wide setup once the framework's own onCreate has finished. It calls Bootstrap,
 * registers a LocaleInitializer with Initializers, logs, and then resets the stored
 * pref_key_autoExport_isRunning flag to false.
 */
package se.lanbevik.soldarix.event.activity;

import startup.Initializers;

import app.logging.LoggerHolder;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.autoexport.LocaleInitializer;
import app.bootstrap.Bootstrap;

public final class EventApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Bootstrap.initialize(this);
        Initializers.register(new LocaleInitializer(this));
        LoggerHolder.log();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Reset on every process start, so a true value stored by an earlier process is not
        // carried over into this one.
        editor.putBoolean("pref_key_autoExport_isRunning", false);
        // apply writes to disk asynchronously, so startup does not wait for the write.
        editor.apply();
    }
}
