/*
 * Maps each callback to its handler in registration order. Registering the same callback again
 * replaces its handler but keeps its original position.
 */
package worker;

import callbacks.KindedCallback;
import handlers.KindedHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps each registered callback with the handler that delivers to it.
 */
public class CallbackRegistry {
    public final Map<KindedCallback, KindedHandler> handlers = new LinkedHashMap<>();

    public synchronized void register(KindedCallback callback, KindedHandler handler) {
        handlers.put(callback, handler);
    }
}
