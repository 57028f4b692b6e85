/*
 * Immutable pair of a property name and its value; the value may be any object, including null.
 */
package analytics;

public class UserProperty {
    public final String propertyName;
    private final Object value;

    public UserProperty(String propertyName, Object value) {
        this.propertyName = propertyName;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
