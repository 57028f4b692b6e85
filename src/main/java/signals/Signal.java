package signals;

/**
 * A value passed from a supplier to a receiver.
 */
public interface Signal {
}
