/*
 * A latch with a count of one: the first fire() releases all waiters, and later calls change
 * nothing.
 */
package app.worker;

import java.util.concurrent.CountDownLatch;

/**
 * Released once; whoever waits on latch goes on.
 */
public final class CompletionSignal
{
	public final CountDownLatch latch = new CountDownLatch(1);

	public void fire()
	{
		latch.countDown();
	}
}
