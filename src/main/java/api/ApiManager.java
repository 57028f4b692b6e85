/*
 * Maps each ApiKey to its connection in a ConcurrentHashMap; since ApiKey defines no equality of
 * its own, each instance is its own key.
 */
package api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiManager {
    public final Map<ApiKey, ApiConnection> connections = new ConcurrentHashMap<>();
}
