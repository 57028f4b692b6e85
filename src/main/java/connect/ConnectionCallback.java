/*
 * Keeps what one API client's connection result is handled with: the manager, key, client, account
 * accessor and scopes. All of these are stored as Object fields, alongside a connected flag that
 * starts false.
 */
package connect;

import api.ApiKey;
import api.ApiManager;

import clients.ApiClient;

import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.Set;

/**
 * The connection result callback of one API's client.
 */
public class ConnectionCallback {
    public final Object manager;
    public final Object apiKey;
    public final Object client;
    public final Object accountAccessor;
    public final Object scopes;
    public boolean connected;

    public ConnectionCallback(ApiManager manager, ApiKey apiKey, ApiClient client, IAccountAccessor accountAccessor,
            Set<String> scopes) {
        this.manager = manager;
        this.apiKey = apiKey;
        this.client = client;
        this.accountAccessor = accountAccessor;
        this.scopes = scopes;
    }
}
