package com.google.android.gms.internal.measurement;

import billing.BillingOutcome;

import listeners.ListenerResult;

/**
 * Stand-in for the helper that wraps a billing outcome for a listener.
 */
public final class I1_2 {
    private I1_2() {
    }

    public static ListenerResult h(BillingOutcome outcome) {
        return new ListenerResult(outcome);
    }
}
