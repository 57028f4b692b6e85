/*
 * Holds a cached app instance ID in an AtomicReference, which is null until set.
 */
package analytics;

import java.util.concurrent.atomic.AtomicReference;

public class IdentityService {
    public final AtomicReference<String> cachedAppInstanceId = new AtomicReference<>();
}
