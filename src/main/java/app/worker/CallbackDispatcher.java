/*
 * Pairs a Handler with a CompletionSignal and keeps both as plain Object fields.
 */
package app.worker;

import android.os.Handler;

public final class CallbackDispatcher
{
	public final Object handler;
	public final Object completion;

	public CallbackDispatcher(Handler handler, CompletionSignal completion)
	{
		this.handler = handler;
		this.completion = completion;
	}
}
