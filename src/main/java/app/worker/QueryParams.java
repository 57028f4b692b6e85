/*
 * Immutable holder of the key that a query asks the billing service about.
 */
package app.worker;

public final class QueryParams
{
	public final String queryKey;

	public QueryParams(String queryKey)
	{
		this.queryKey = queryKey;
	}
}
