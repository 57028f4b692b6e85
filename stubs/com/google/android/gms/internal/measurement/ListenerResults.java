package com.google.android.gms.internal.measurement;

import billing.BillingOutcome;

import listeners.ListenerResult;

/**
 * Stand-in for the helper that wraps a billing outcome for a listener.
 */
public final class ListenerResults {
    private ListenerResults() {
    }

    public static ListenerResult wrap(BillingOutcome outcome) {
        return new ListenerResult(outcome);
    }
}
