/*
 * Interface for handlers that accept or reject a named action with JSON arguments; getExecutor
 * gives the executor their work runs on.
 */
package app.worker;

import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * Handles consent-form actions on its own executor.
 */
public interface ActionHandler
{
	Executor getExecutor();

	/**
	 * Returns whether this handler accepted the action.
	 */
	boolean handle(String action, JSONObject args);
}
