/*
 * Declares three ways to collect subtypes into an ArrayList: for a field given deserialization
 * settings, for a type given serialization settings, and for a member given base settings and an
 * introspector.
 */
package app.json;

import java.util.ArrayList;

import binding.DeserializationSettings;
import binding.SerializationSettings;
import binding.TypeDescriptor;

import config.BaseSettings;

import introspect.ClassDescription;
import introspect.Introspector;

public abstract class SubtypeCollector {
    
	public abstract ArrayList collectSubtypesOfField(DeserializationSettings prop, ClassDescription config, TypeDescriptor baseType);
	public abstract ArrayList collectSubtypesOfType(SerializationSettings prop, ClassDescription config, TypeDescriptor baseType);
	public abstract ArrayList collectSubtypesOfMember(BaseSettings target, Introspector intr);
}
