/*
 * Receiving end that accepts each Signal passed to it.
 */
package signals;

public interface SignalReceiver {
    void receive(Signal signal);
}
