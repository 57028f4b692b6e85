/*
 * Holds the caller's Callback; whoever has a ListenerResult calls onResult on it to pass the
 * billing outcome on.
 */
package listeners;

/**
 * Passes billing results on to the caller's callback.
 */
public class ResultListener {
    public final Callback callback;

    public ResultListener(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onResult(ListenerResult result);
    }
}
