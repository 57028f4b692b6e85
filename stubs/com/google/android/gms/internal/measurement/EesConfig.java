package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for an app's EES config: rules that rename an event or create another after it.
 */
public class EesConfig {
    public final Map<String, String> renames = new HashMap<>();
    public final Map<String, String> creates = new HashMap<>();

    /** The number of rules. */
    public int ruleCount() {
        return renames.size() + creates.size();
    }
}
