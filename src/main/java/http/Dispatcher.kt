/*
 * Wraps an HTTP method name in a value object whose equality and hash use only the wrapped string,
 * so a new Dispatcher("PUT") equals the PUT entry already held in allMethods.
 */
package http

/**
 * This class identifies HTTP request methods such as `GET`.
 */
public class Dispatcher(public val value: String) {
    public companion object {
        public val GET: Dispatcher = Dispatcher("GET")
        public val POST: Dispatcher = Dispatcher("POST")
        public val HEAD: Dispatcher = Dispatcher("HEAD")

        public val allMethods: List<Dispatcher> = listOf(
            GET,
            POST,
            Dispatcher("PUT"),
            Dispatcher("PATCH"),
            Dispatcher("DELETE"),
            HEAD,
            Dispatcher("OPTIONS")
        )
    }

    /**
     * Two instances match exactly when their strings match, with case counted, so "get" differs
     * from GET.
     */
    override fun equals(other: Any?): Boolean =
        this === other || other is Dispatcher && (value == other.value)

    override fun hashCode(): Int =
        value.hashCode()

    override fun toString(): String =
        "HttpMethod(value=$value)"
}
