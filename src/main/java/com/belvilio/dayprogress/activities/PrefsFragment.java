/*
 * Loads the settings from R.xml.prefs and reacts to two of them: a new update interval restarts
 * widget updates through ProgressService, and a new notification sound sets that preference's
 * summary to the ringtone's title. Static helpers read the stored interval and sound for other
 * classes, each with its own default when nothing is stored.
 */
package com.belvilio.dayprogress.activities;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;

import com.belvilio.dayprogress.ProgressService;
import com.belvilio.dayprogress.R;

/**
 * A settings fragment, shown in the prefs activity
 */
public class PrefsFragment extends PreferenceFragment {
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getActivity();
        // Without an attached activity there are no resources to read, so setup is skipped.
        if(context==null) return;

        addPreferencesFromResource(R.xml.prefs);

        String key = context.getResources().getString(R.string.key_pref_updateinterval);
        String notifykey = context.getResources().getString(R.string.key_pref_notifysound);

        ListPreference updateInterval = (ListPreference)findPreference(key);
        updateInterval.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override public boolean onPreferenceChange(Preference preference, Object newValue) { // on chosen new interval, restart widget updates
                ProgressService.restartWidgetUpdates(context);
                // Returning false would keep the old value; true lets the preference store the new
                // one.
                return true; // update the changed preference
            }
        });

        RingtonePreference notifySound = (RingtonePreference)findPreference(notifykey); // add choice listener with custom summary
        // The summary shows the stored sound, or the system default notification sound when none
        // is stored.
        setRingtonePrefSummary(context, notifySound, getNotifySoundPrefValue(context)); // set current value for summary
        notifySound.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
                setRingtonePrefSummary(context, (RingtonePreference)preference, (String)newValue);
                return true;
            }
        });
    }

    // sets the ringtone title as the summary in the pref view
    private void setRingtonePrefSummary(Context context, RingtonePreference preference, String uriString) {
        if(context==null || preference==null) return;
        // A URI that resolves to no ringtone leaves the summary unchanged.
        Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(uriString));
        if(ringtone==null) return;

        preference.setSummary(ringtone.getTitle(context));
    }

    // ACCESS PREFS

    public static int getUpdateIntervalPrefValue(Context context) // defaults to 5 if preference missing
    {
        String key = context.getResources().getString(R.string.key_pref_updateinterval);
        // The list stores its values as strings, so the value is parsed; with nothing stored the
        // result is 5, and a non-numeric stored string would throw NumberFormatException.
        return Integer.parseInt( PreferenceManager.getDefaultSharedPreferences(context).getString(key, "5") );
    }

    public static String getNotifySoundPrefValue(Context context) // defaults to the default notification sound
    {
        String key = context.getResources().getString(R.string.key_pref_notifysound);
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, getDefaultNotifySoundURIString());
    }

    private static String getDefaultNotifySoundURIString(){
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        return notification.toString();
    }
}
