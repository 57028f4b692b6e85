/*
 * Eagerly created single logger whose debug calls go straight to Android's Log.d under the given
 * tag.
 */
package logging;

import android.util.Log;

public final class TaggedLogger {
    private static final TaggedLogger INSTANCE = new TaggedLogger();

    public static TaggedLogger getInstance() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
