/*
 * Shows the PrefsFragment settings in R.id.prefs_container; replace rather than add keeps one
 * fragment there when the activity is recreated.
 */
package com.belvilio.dayprogress.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belvilio.dayprogress.R;

/**
 * A prefs activity that displays the prefs fragment
 */
public class PrefsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefs);

        getFragmentManager().beginTransaction()
            .replace(R.id.prefs_container, new PrefsFragment())
            .commit();
    }

}
