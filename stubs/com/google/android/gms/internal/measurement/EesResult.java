package com.google.android.gms.internal.measurement;

import java.util.ArrayList;

/**
 * Stand-in for an EES result: the original event, the edited one and the created ones.
 */
public class EesResult {
    public EesEvent original;
    public EesEvent edited;
    public final ArrayList<EesEvent> created = new ArrayList<>();
}
