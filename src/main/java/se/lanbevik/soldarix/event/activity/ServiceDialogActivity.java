/*
 * Shows a message screen whose title and body come from the launching intent's errorTitle and
 * errorText extras. onCreate requests a custom title feature before setting the content. It then
 * puts the title in the custom title view, or in the standard window title if the request was
 * refused. The OK button gets a ToggleClickListener built from this activity and 1.
 */
package se.lanbevik.soldarix.event.activity;

import app.card.ToggleClickListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import java.util.LinkedHashMap;

import se.lanbevik.soldarix.event.R;

public final class ServiceDialogActivity extends Activity {

    public static final int DEFAULT_VALUE = 0;
    private final LinkedHashMap viewCache = new LinkedHashMap();

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 7 is Window.FEATURE_CUSTOM_TITLE
        boolean requested = requestWindowFeature(7);
        setContentView(R.layout.service_ansage);
        Intent intent = getIntent();
        String errorText = null;
        // A null intent or a missing extra leaves null, and TextView.setText(null) then shows
        // empty text.
        String errorTitle = intent != null ? intent.getStringExtra("se.lanbevik.soldarix.event.errorTitle") : null;
        Intent textIntent = getIntent();
        if (textIntent != null) {
            errorText = textIntent.getStringExtra("se.lanbevik.soldarix.event.errorText");
        }
        if (requested) {
            // The custom title layout is installed only when the feature was granted, so
            // ansageTitle exists only in this branch.
            getWindow().setFeatureInt(7, R.layout.ansage_titel);
            ((TextView) findViewById(R.id.ansageTitle)).setText(errorTitle);
        } else {
            setTitle(errorTitle);
        }
        ((TextView) findViewById(R.id.ansageText)).setText(errorText);
        ((Button) findViewById(R.id.ansageOK)).setOnClickListener(new ToggleClickListener(this, 1));
    }
}
