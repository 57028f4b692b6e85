package com.google.android.gms.internal.measurement;

import java.util.HashMap;

/**
 * Stand-in for the EES rules engine: applies an app's rename and create rules to one event at a
 * time and records the outcome in result.
 */
public class EesEngine {
    public final EesResult result = new EesResult();
    private final EesConfig rules;

    public EesEngine(EesConfig rules) {
        this.rules = rules;
    }

    public boolean apply(EesEvent event) throws EesException {
        if (event.name == null) {
            throw new EesException("Event has no name");
        }
        String rename = rules.renames.get(event.name);
        String create = rules.creates.get(event.name);
        result.original = event;
        result.edited = rename == null ? event : new EesEvent(rename, event.timestampMillis, event.params);
        result.created.clear();
        if (create != null) {
            result.created.add(new EesEvent(create, event.timestampMillis, new HashMap<>()));
        }
        return true;
    }
}
