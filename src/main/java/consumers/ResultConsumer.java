/*
 * A single-method consumer that takes a result of any type.
 */
package consumers;

public interface ResultConsumer {
    void accept(Object result);
}
