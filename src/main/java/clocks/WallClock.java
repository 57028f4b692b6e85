/*
 * Gives wall-clock time through System.currentTimeMillis, held as an object that callers share.
 */
package clocks;

public class WallClock {
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
