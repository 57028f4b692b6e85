/*
 * Checked failure for a messaging request, carrying a message and the underlying cause.
 */
package ipc;

public class RequestException extends Exception {
    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
