package com.google.android.gms.internal.measurement;

import java.util.ArrayList;

/**
 * Stand-in for an EES result: a the original event, b the resulting one, c the created ones.
 */
public class c_2 {
    public b_2 a;
    public b_2 b;
    public final ArrayList<b_2> c = new ArrayList<>();
}
