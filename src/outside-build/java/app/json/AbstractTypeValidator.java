/*
 * An abstract TypeValidator subclass that adds no members of its own.
 */
package app.json;

import binding.TypeValidator;

public abstract class AbstractTypeValidator extends TypeValidator {}
