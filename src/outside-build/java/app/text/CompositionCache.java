/*
 * One shared instance holding a BoundedCache constructed with 20.
 */
package app.text;

import collection.BoundedCache;

public final class CompositionCache {

	public static final CompositionCache INSTANCE = new CompositionCache();

	public final BoundedCache cache = new BoundedCache(20);

}
