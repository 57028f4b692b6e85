/*
 * Wraps one handler call as a Callable so it can be submitted to an executor.
 */
package app.worker;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Asks one handler to take an action; kind tells which call site made it.
 */
final class ActionCall implements Callable<Boolean>
{
	private final ActionHandler handler;
	private final String action;
	private final JSONObject args;

	ActionCall(ActionHandler handler, String action, JSONObject args, int kind)
	{
		this.handler = handler;
		this.action = action;
		this.args = args;
	}

	@Override
	public Boolean call()
	{
		// Returns the handler's answer boxed; any exception from handle propagates to whoever
		// calls call.
		return handler.handle(action, args);
	}
}
