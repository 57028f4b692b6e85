package com.google.android.gms.internal.measurement;

import java.util.HashMap;

/**
 * Stand-in for the EES rules engine: applies an app's rename and create rules to one event at a
 * time and records the outcome in c.
 */
public class E_2 {
    public final c_2 c = new c_2();
    private final M0_2 rules;

    public E_2(M0_2 rules) {
        this.rules = rules;
    }

    public boolean b(b_2 event) throws O_2 {
        if (event.a == null) {
            throw new O_2("Event has no name");
        }
        String rename = rules.renames.get(event.a);
        String create = rules.creates.get(event.a);
        c.a = event;
        c.b = rename == null ? event : new b_2(rename, event.b, event.c);
        c.c.clear();
        if (create != null) {
            c.c.add(new b_2(create, event.b, new HashMap<>()));
        }
        return true;
    }
}
