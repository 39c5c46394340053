/*
 * Pairs a class with an optional name as an immutable, serializable key. Its hash is computed once
 * in the constructor, and equality compares the class by identity and the name by value.
 */
package app.json;

import java.io.Serializable;
import java.util.Objects;

public final class NamedType implements Serializable {

	public final String name;
	public final int cachedHash;
	public final Class type;

	public NamedType(Class cls, String name) {
		this.type = cls;
		// The hash is the class name's hash plus the name's hash, or plus 0 when the name is null.
		this.cachedHash = cls.getName().hashCode() + (name == null ? 0 : name.hashCode());
		// An empty name is stored as null, so hasName and equals treat it exactly like a missing
		// name.
		this.name = (name == null || name.isEmpty()) ? null : name;
	}

	public boolean hasName() {
		return this.name != null;
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (o.getClass() != NamedType.class) {
			return false;
		}
		NamedType namedType = (NamedType) o;
		// The classes must be the same Class object, so same-named classes from different class
		// loaders compare unequal.
		if (this.type != namedType.type || !Objects.equals(this.name, namedType.name)) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		return this.cachedHash;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[NamedType, class ");
		sb.append(this.type.getName());
		sb.append(", name: ");
		String str = "null";
		if (this.name != null) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("'");
			sb2.append(this.name);
			sb2.append("'");
			str = sb2.toString();
		}
		sb.append(str);
		sb.append("]");
		return sb.toString();
	}
}
