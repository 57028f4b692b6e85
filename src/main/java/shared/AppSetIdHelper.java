/*
 * Groups two uses: static helpers over the private app_set_id_storage preferences, and a named
 * value chain that prints as name{...}. The chain starts at a sentinel head node that toString
 * skips.
 */
package shared;

import android.content.Context;
import android.content.SharedPreferences;

import work.ValueNode;

/**
 * Holds the context for the app set ID jobs; built with a name, it formats that name and a
 * chain of values as name{value, value}.
 */
public class AppSetIdHelper {
    public Object context;
    private String name;
    private final ValueNode head = new ValueNode(0, false);
    public Object tail = head;

    public AppSetIdHelper(Context context) {
        this.context = context;
    }

    public AppSetIdHelper(String name) {
        this.name = name;
    }

    public static SharedPreferences getStorage(Context context) {
        return context.getSharedPreferences("app_set_id_storage", Context.MODE_PRIVATE);
    }

    public static void updateLastUsedTime(Context context) throws AppSetIdException {
        // commit writes synchronously and returns false on failure, which is turned into a checked
        // exception here.
        if (!getStorage(context).edit().putLong("app_set_id_last_used_time", System.currentTimeMillis()).commit()) {
            throw new AppSetIdException("Failed to store the app set ID last used time.");
        }
    }

    @Override
    public String toString() {
        // name is set only by the String constructor; with the Context constructor it is null and
        // this builder throws NullPointerException.
        StringBuilder builder = new StringBuilder(name).append('{');
        for (ValueNode node = head.next; node != null; node = node.next) {
            // Separators go only between values: nodes a then b give name{a, b}, and no nodes give
            // name{}.
            builder.append(node.value).append(node.next != null ? ", " : "");
        }
        return builder.append('}').toString();
    }
}
