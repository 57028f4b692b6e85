package com.google.android.gms.internal.measurement;

import java.util.Map;

/**
 * Stand-in for an EES event: name, timestamp and params.
 */
public class EesEvent {
    public final String name;
    public final long timestampMillis;
    public final Map<String, Object> params;

    public EesEvent(String name, long timestampMillis, Map<String, Object> params) {
        this.name = name;
        this.timestampMillis = timestampMillis;
        this.params = params;
    }
}
