/*
 * A static check that throws NullPointerException with the message "null reference" when given
 * null.
 */
package checks;

public final class Verify {
    private Verify() {
    }

    public static void notNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
    }
}
