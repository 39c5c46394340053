/*
 * Keeps one shared set of fully qualified class names, filled in the constructor, which
 * SafeTypeValidator checks against a base type's raw class name.
 */
package app.json;

import java.io.Closeable;
import java.io.Serializable;
import java.util.HashSet;

public final class SafeTypeRegistry {

	public static final SafeTypeRegistry INSTANCE = new SafeTypeRegistry();

	public final HashSet safeTypeNames;

	public SafeTypeRegistry() {
		this.safeTypeNames = new HashSet();
		this.safeTypeNames.add(Object.class.getName());
		this.safeTypeNames.add(Closeable.class.getName());
		this.safeTypeNames.add(Serializable.class.getName());
		this.safeTypeNames.add(AutoCloseable.class.getName());
		this.safeTypeNames.add(Cloneable.class.getName());
		// These entries are added as plain strings, so building the set does not need to load
		// those classes.
		this.safeTypeNames.add("java.util.logging.Handler");
		this.safeTypeNames.add("javax.naming.Referenceable");
		this.safeTypeNames.add("javax.sql.DataSource");
	}

}
