/*
 * Immutable pair of a raw AtomicReference and an int kind. The reference is the one passed in, so
 * whoever created it sees anything stored into it.
 */
package callbacks;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A callback of one kind that reports into a reference.
 */
public class KindedCallback {
    public final AtomicReference reference;
    public final int kind;

    public KindedCallback(AtomicReference reference, int kind) {
        this.reference = reference;
        this.kind = kind;
    }
}
