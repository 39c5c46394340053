/*
 * Validates polymorphic types. Every subtype is allowed and every subclass name is left undecided.
 * A base type is denied when its raw class name is in SafeTypeRegistry, and is otherwise left
 * INDETERMINATE.
 */
package app.json;

import binding.TypeDescriptor;
import binding.TypeValidator;

public final class SafeTypeValidator extends TypeValidator {

	@Override
	public Validity validateSubType() {
		return Validity.ALLOWED;
	}

	@Override
	public Validity validateBaseType(TypeDescriptor base) {
		// base types listed in the registry are rejected
		if (SafeTypeRegistry.INSTANCE.safeTypeNames.contains(base.rawClass.getName())) {
			return Validity.DENIED;
		}
		return Validity.INDETERMINATE;
	}

	@Override
	public Validity validateSubClassName() {
		return Validity.INDETERMINATE;
	}

}
