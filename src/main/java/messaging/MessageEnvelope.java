/*
 * Wraps one Intent so it can be passed around as a message.
 */
package messaging;

import android.content.Intent;

public class MessageEnvelope {
    public final Intent intent;

    public MessageEnvelope(Intent intent) {
        this.intent = intent;
    }
}
