package hosts;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for the platform's ad-services measurement API: keeps each registered trigger URI and
 * completes at once; a URI that is not https is refused.
 */
public class TriggerRegistrar {
    public final List<Uri> registered = new ArrayList<>();

    /**
     * Returns a future here; the platform API reports through an Executor and OutcomeReceiver.
     */
    public synchronized CompletableFuture<Object> registerTrigger(Uri uri) {
        if (!"https".equals(uri.getScheme())) {
            return CompletableFuture.failedFuture(new IllegalArgumentException("Trigger URI must be https: " + uri));
        }
        registered.add(uri);
        return CompletableFuture.completedFuture(null);
    }
}
