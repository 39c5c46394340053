/*
 * Declares the deserializer contract for polymorphic values. Callers read its inclusion style,
 * bind it to a property, and deserialize arrays, objects or plain values. The static helper reads
 * a scalar token directly when the declared base type can hold the matching Java wrapper.
 */
package app.json;

import annotation.TypeInclusion;

import binding.Property;
import binding.ReadContext;
import binding.TypeDescriptor;

import stream.Parser;
import stream.Token;

public abstract class TypeDeserializer {
    
    public abstract TypeInclusion getInclusion();
    public abstract TypeDeserializer withProperty(Property property);
    
    public abstract Object deserializeArray(Parser parser, ReadContext context);
    public abstract Object deserializeObject(Parser parser, ReadContext context);
    public abstract Object deserializeValue(Parser parser, ReadContext context);
    
    /**
     * Returns null when there is no current token, when the token is not a scalar, or when the
     * base class cannot hold the value. For example, an int token with base Object yields an
     * Integer, but with base Long it yields null, since Long is not a supertype of Integer.
     */
    public static Object deserializeNatural(Parser parser, TypeDescriptor baseType) {
        Class cls = baseType.rawClass;
        Object value = null;
        Token token = parser.currentToken();
        if (token != null) {
            switch (token) {
                case VALUE_STRING:
                    if (cls.isAssignableFrom(String.class)) value = parser.getText();
                    break;
                case VALUE_NUMBER_INT:
                    if (cls.isAssignableFrom(Integer.class)) value = parser.getIntValue();
                    break;
                case VALUE_NUMBER_FLOAT:
                    if (cls.isAssignableFrom(Double.class)) value = parser.getDoubleValue();
                    break;
                case VALUE_TRUE:
                    if (cls.isAssignableFrom(Boolean.class)) value = Boolean.TRUE;
                    break;
                case VALUE_FALSE:
                    if (cls.isAssignableFrom(Boolean.class)) value = Boolean.FALSE;
                    break;
                default:
                    break;
            }
        }
        return value;
    }
}
