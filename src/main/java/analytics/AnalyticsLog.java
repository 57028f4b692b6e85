/*
 * Offers one Channel per log level. Every channel writes through android.util.Log under the fixed
 * tag FA, and the write helpers differ only in how many values they append.
 */
package analytics;

import android.util.Log;

/**
 * Writes each channel to android.util.Log at its level, with the values after the message.
 */
public class AnalyticsLog {
    public final Channel error = new Channel(Log.ERROR);
    public final Channel warning = new Channel(Log.WARN);
    public final Channel info = new Channel(Log.INFO);
    public final Channel debug = new Channel(Log.DEBUG);
    public final Channel verbose = new Channel(Log.VERBOSE);

    public static final class Channel {
        /**
         * One of the android.util.Log priority constants, fixed at construction.
         */
        private final int priority;

        Channel(int priority) {
            this.priority = priority;
        }

        public void write(String message) {
            Log.println(priority, "FA", message);
        }

        public void writeValue(Object value, String message) {
            // For example, writeValue(5, "Count") writes "Count: 5".
            write(message + ": " + value);
        }

        public void writeTwoValues(Object value1, String message, Object value2) {
            write(message + ": " + value1 + ", " + value2);
        }

        public void writeThreeValues(String message, Object value1, Object value2, Object value3) {
            // Unlike the other helpers, this one takes the message first; its values are joined
            // with ", ".
            write(message + ": " + value1 + ", " + value2 + ", " + value3);
        }
    }
}
