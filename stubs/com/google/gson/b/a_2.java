// Stands in for Gson's TypeToken under its obfuscated name: a subclass names the type, the served TypeToken resolves it.
package com.google.gson.b;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class a_2<T> {
    private final Type type;

    protected a_2() {
        Type superclass = getClass().getGenericSuperclass();
        type = TypeToken.get(((ParameterizedType) superclass).getActualTypeArguments()[0]).getType();
    }

    public Type getType() {
        return type;
    }
}
