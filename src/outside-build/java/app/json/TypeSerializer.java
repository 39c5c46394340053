/*
 * Builds type id definitions for polymorphic output. writeTypePrefix records where the type id
 * goes according to the subclass's inclusion style, and the abstract suffix methods take that same
 * definition back together with a Generator. Subclasses supply the inclusion style, the property
 * name and a copy bound to a property.
 */
package app.json;

import annotation.TypeInclusion;

import binding.Property;

import inclusion.IdInclusion;

import stream.Generator;
import stream.Token;

import util.Failures;

import writing.TypeIdDefinition;

public abstract class TypeSerializer {

	// Create a new type definition with the given type id and token.
	public final TypeIdDefinition writeTypePrefix(Token token, Object typeId)
    {
		TypeIdDefinition typeIdDef = new TypeIdDefinition(token, typeId);
		// Only the three property-based styles record a property name; the two wrapper styles
		// leave it unset.
		switch (this.getInclusion())
        {
        case EXTERNAL_PROPERTY:
        	typeIdDef.placement = IdInclusion.PARENT_PROPERTY;
        	typeIdDef.propertyName = getPropertyName();
        	break;
        case PROPERTY:
        	typeIdDef.placement = IdInclusion.METADATA_PROPERTY;
        	typeIdDef.propertyName = getPropertyName();
            break;
        case EXISTING_PROPERTY:
        	typeIdDef.placement = IdInclusion.PAYLOAD_PROPERTY;
        	typeIdDef.propertyName = getPropertyName();
            break;
        case WRAPPER_ARRAY:
        	typeIdDef.placement = IdInclusion.WRAPPER_ARRAY;
            break;
        case WRAPPER_OBJECT:
        	typeIdDef.placement = IdInclusion.WRAPPER_OBJECT;
            break;
        default:
            // Any other inclusion style fails here. If throwInternal returns, throw null raises a
            // NullPointerException, so no definition is ever returned for that style.
            Failures.throwInternal();
            throw null;
        }
		return typeIdDef;
    }

	public abstract TypeIdDefinition writeTypeSuffix(Generator gen, TypeIdDefinition typeIdDef);
	public abstract TypeIdDefinition writeTypeSuffixForArray(Generator gen, TypeIdDefinition typeIdDef);
    
	// Get the property name.
	public abstract String getPropertyName();

	// Get the inclusion type.
	public abstract TypeInclusion getInclusion();

	public abstract TypeSerializer forProperty(Property property);
}
