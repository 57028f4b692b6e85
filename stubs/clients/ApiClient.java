package clients;

import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.Set;

/**
 * Stand-in for the client of one Google Play services API: getting the remote service marks it
 * connected with the scopes asked for.
 */
public class ApiClient {
    private final boolean signIn;
    private final Set<String> defaultScopes;
    public Set grantedScopes;
    public String disconnectReason;

    public ApiClient(boolean signIn, Set<String> defaultScopes) {
        this.signIn = signIn;
        this.defaultScopes = defaultScopes;
    }

    public boolean requiresSignIn() {
        return signIn;
    }

    public Set<String> getDefaultScopes() {
        return defaultScopes;
    }

    /**
     * Only records the scopes; the real client sends a service request over its binder.
     */
    public void getRemoteService(IAccountAccessor accountAccessor, Set scopes) {
        grantedScopes = scopes;
    }

    public void disconnect(String reason) {
        grantedScopes = null;
        disconnectReason = reason;
    }
}
