/*
 * Single-method interface that yields a Signal on each call to supply.
 */
package worker;

import signals.Signal;

public interface ValueSupplier {
    Signal supply();
}
