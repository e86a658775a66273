/*
 * Shows the preference screen by placing a SettingsFragment over the whole content area, with up
 * navigation and the title shown in the action bar. The base context's language is applied at
 * creation and again after each configuration change. Each resume reads pref_key_screenOn to add
 * or clear window flag 128.
 */
package se.lanbevik.soldarix.event.activity;

import app.card.detail.SettingsFragment;

import app.card.CardCourseUtils;
import app.logging.LoggerHolder;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import se.lanbevik.soldarix.event.R;

/**
 * Basic settings activity.
 */
public final class SettingsActivity extends AppCompatActivity
{
    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
	LoggerHolder.log();
	super.onConfigurationChanged(newConfig);
	CardCourseUtils.setLanguage(getBaseContext());
    }
    
    @Override
    public final void onCreate(Bundle bundle)
    {
	super.onCreate(bundle);
	CardCourseUtils.setLanguage(getBaseContext());
	setTitle(R.string.pref_title_show_settings);
	ActionBar actionBar = getSupportActionBar();
	if (actionBar != null) {
	    actionBar.setDisplayOptions(
	            ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
	}
	getFragmentManager().beginTransaction().replace(
		android.R.id.content, new SettingsFragment()).commit();
    }
    
    @Override
    public final void onResume()
    {
	super.onResume();
	// The preference defaults to true when unset, and it is read on every resume, so a value
	// changed in the fragment applies the next time the activity resumes.
	if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_key_screenOn", true))
	    getWindow().addFlags(128);
	else
	    getWindow().clearFlags(128);
    }
}
