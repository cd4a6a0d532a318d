/*
 * Describes a parameterized generic type built at runtime from a raw class and its type arguments,
 * for code that needs a ParameterizedType object; it never has an owner type.
 */
package app.shelf.model;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {
    public final Type[] typeArguments;
    public final Class rawType;

    public ParameterizedTypeImpl(Class rawType, Type[] args) {
        this.rawType = rawType;
        // Null arguments become an empty array, so getActualTypeArguments never returns null.
        this.typeArguments = args != null ? args : new Type[0];
    }

    @Override
    public Type[] getActualTypeArguments() {
        // Returns the stored array itself, so a caller that changes it also changes this type.
        return typeArguments;
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
