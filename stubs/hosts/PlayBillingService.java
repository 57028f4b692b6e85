package hosts;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Play Store's billing service. Nothing is bought here: every product answers
 * unpaid (8, item not owned) unless a test records a purchase.
 */
public class PlayBillingService {
    private final Set<String> purchased = new HashSet<>();

    /** For tests only. */
    public void recordPurchase(String productId) {
        purchased.add(productId);
    }

    /** 0 when the billing service can be reached. */
    public int connect() {
        return 0;
    }

    public int query(String productId) {
        return purchased.contains(productId) ? 0 : 8;
    }
}
