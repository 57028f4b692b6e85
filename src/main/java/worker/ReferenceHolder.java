/*
 * Holds one AtomicReference, fixed at construction and shared with whoever passed it in.
 */
package worker;

import java.util.concurrent.atomic.AtomicReference;

public class ReferenceHolder {
    public final AtomicReference reference;

    public ReferenceHolder(AtomicReference reference) {
        this.reference = reference;
    }
}
