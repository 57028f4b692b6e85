package api;

/**
 * Names one API; each instance is its own key.
 */
public class ApiKey {
}
