package analytics;

/**
 * Maps event names between the internal and the public lists.
 */
public final class EventNames {
    public static final String[] SOURCE_NAMES = {"_ae", "_cmp", "_e", "_s"};
    public static final String[] TARGET_NAMES = {"app_exception", "campaign_details", "user_engagement",
        "session_start"};

    private EventNames() {
    }

    /**
     * Does a linear search over parallel arrays, so index i in from maps to index i in to. For
     * example, map("_e", SOURCE_NAMES, TARGET_NAMES) gives user_engagement, and a name that is not
     * listed gives null.
     */
    public static String map(String name, String[] from, String[] to) {
        for (int i = 0; i < from.length; i++) {
            if (from[i].equals(name)) {
                return to[i];
            }
        }
        return null;
    }
}
