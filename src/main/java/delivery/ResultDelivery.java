/*
 * Packages a consumer and its result as a Runnable so delivery can be posted to any executor; run
 * hands the stored result, null included, to the consumer on whichever thread runs it.
 */
package delivery;

import consumers.ResultConsumer;

/**
 * Hands a result to its consumer; kind tells which call site posted it.
 */
public class ResultDelivery implements Runnable {
    private final ResultConsumer consumer;
    private final Object result;

    public ResultDelivery(ResultConsumer consumer, int kind, Object result) {
        this.consumer = consumer;
        this.result = result;
    }

    @Override
    public void run() {
        consumer.accept(result);
    }
}
