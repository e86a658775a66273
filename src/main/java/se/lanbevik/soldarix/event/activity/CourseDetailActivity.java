/*
 * Shows one course's information by hosting a CourseInfoFragment under this activity's title and
 * action bar. onCreate applies the app language through CardCourseUtils before loading the title
 * and layout. On a fresh start only, it passes the launching intent's courseId to a new fragment.
 * onConfigurationChanged applies the language again. onResume refreshes the subtitle and the
 * keep-screen-on flag from the default shared preferences.
 */
package se.lanbevik.soldarix.event.activity;

import app.card.CardCourseUtils;

import app.card.detail.CourseInfoFragment;

import app.logging.LoggerHolder;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.LinkedHashMap;

import se.lanbevik.soldarix.event.R;

public final class CourseDetailActivity extends AppCompatActivity {

    private final LinkedHashMap viewCache = new LinkedHashMap();

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context baseContext = getBaseContext();
        // Called before setTitle and setContentView, so whatever it applies to the base context is
        // in place when those resources are loaded.
        CardCourseUtils.setLanguage(baseContext);
        setTitle(R.string.activity_card_course_detail_title);
        setContentView(R.layout.activity_course_detail);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(12);
        }
        // Skipped on recreation because the fragment manager restores the existing fragment, and
        // adding another would duplicate it.
        if (savedInstanceState == null) {
            // A missing courseId extra yields 0, which the fragment receives as is.
            long courseId = getIntent().getLongExtra("courseId", 0L);
            Fragment fragment = new CourseInfoFragment();
            Bundle arguments = new Bundle();
            arguments.putLong("courseId", courseId);
            fragment.setArguments(arguments);
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.getClass();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The container is a raw resource id literal rather than an R.id field, so it is not
            // updated if the generated ids change.
            transaction.add(2131296425, fragment, null);
            transaction.commit();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        LoggerHolder.log();
        super.onConfigurationChanged(newConfig);
        Context baseContext = getBaseContext();
        // Applied after super has taken in the new configuration.
        CardCourseUtils.setLanguage(baseContext);
    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    public final void onResume() {
        super.onResume();
        // Reread on each resume so that changes made in settings take effect on return.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String compName = preferences.getString("pref_key_comp_name", "");
        // An empty or missing pref_key_comp_name passes null to setSubtitle instead of the empty string.
        if (compName != null && compName.length() > 0) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setSubtitle(compName);
            }
        } else {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setSubtitle(null);
            }
        }
        // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        if (preferences.getBoolean("pref_key_screenOn", true)) {
            // The preference defaults to true, so the screen stays on unless it has been
            // explicitly turned off.
            getWindow().addFlags(128);
        } else {
            getWindow().clearFlags(128);
        }
    }
}
