/*
 * Wraps a UserProperty; the engine keys it by that property's name.
 */
package analytics;

public class ConditionalProperty {
    public final UserProperty userProperty;

    public ConditionalProperty(UserProperty userProperty) {
        this.userProperty = userProperty;
    }
}
