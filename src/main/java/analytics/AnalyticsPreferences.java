/*
 * Wraps one private SharedPreferences file. Consent reads one boolean per consent type, using the
 * enum name as the key, and Pref writes one string key.
 */
package analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Consent and the app instance ID, kept in SharedPreferences. A consent type not stored is granted.
 */
public class AnalyticsPreferences {
    public final SharedPreferences prefs;
    public final Pref appInstanceIdPref = new Pref("app_instance_id");

    public AnalyticsPreferences(Context context) {
        prefs = context.getSharedPreferences("measurement.prefs", Context.MODE_PRIVATE);
    }

    public Consent getConsent() {
        // Returns a new view on each call; it reads prefs live and holds no state of its own.
        return new Consent();
    }

    public final class Consent {
        public boolean isGranted(ConsentType type) {
            // Returns true when the key is absent.
            return prefs.getBoolean(type.name(), true);
        }
    }

    public final class Pref {
        public final String key;

        Pref(String key) {
            this.key = key;
        }

        public void store(String value) {
            // apply() updates memory at once and writes to disk in the background, reporting no
            // result.
            prefs.edit().putString(key, value).apply();
        }
    }
}
