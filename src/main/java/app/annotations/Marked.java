/*
 * Declares an empty marker annotation; with no @Retention, reflection cannot see it at runtime.
 */
package app.annotations;

public @interface Marked {
}
