/*
 * Presents one header, named Content-Type, with its list of values through the StringValues lookup
 * interface. Name lookups ignore case, and any other name yields null. The entries set, equality
 * and hash all come from a single HeaderEntry built from this object.
 */
package http

import util.HeaderEntry
import util.StringValues

/**
 * This class can be used as an implementation of [StringValues] that holds only the Content-Type header
 */
public class ContentTypeHeaders(public val values: List<String>) : HeaderValues, StringValues {
    public val name: String = "Content-Type"

    public override val entries: Set<HeaderEntry>
        get() = setOf(HeaderEntry(this))

    /**
     * Returns only the first value, so with values "a" and "b", get("content-type") gives "a"; an
     * empty list gives null.
     */
    public override operator fun get(name: String): String? =
        if (this.name.equals(name, ignoreCase = true)) values.firstOrNull() else null

    public override fun valuesFor(name: String): List<String>? =
        if (this.name.equals(name, ignoreCase = true)) values else null

    public override fun names(): Set<String> = setOf(name)

    public override val isCaseInsensitiveName: Boolean
        get() = true

    public override fun forEachEntry(body: (String, List<String>) -> Unit) {
        body(name, values)
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is StringValues) return false

        // Another StringValues that compares names with case never equals this one, even when its
        // entries match.
        if (!other.isCaseInsensitiveName) return false

        return entries == other.entries
    }

    public override fun hashCode(): Int {
        // Adds the entries hash to a fixed seed, so two objects with equal entry sets get equal
        // hashes.
        var result = 1182991
        result += entries.hashCode()
        return result
    }

    public override fun toString(): String {
        return "Headers $entries"
    }
}
