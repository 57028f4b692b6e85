/*
 * Holds an integer kind that is fixed at construction and readable by any caller.
 */
package handlers;

public class KindedHandler {
    public final int kind;

    public KindedHandler(int kind) {
        this.kind = kind;
    }
}
