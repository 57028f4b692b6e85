/*
 * Holds a listener reference alongside its own lock object.
 */
package tasks;

public class ListenerHolder {
    public final Object lock = new Object();
    public Object listener;

    public ListenerHolder(Object listener) {
        this.listener = listener;
    }
}
