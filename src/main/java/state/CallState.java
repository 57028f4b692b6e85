/*
 * Holds an integer mode that is fixed at construction.
 */
package state;

public class CallState {
    public final int mode;

    public CallState(int mode) {
        this.mode = mode;
    }
}
