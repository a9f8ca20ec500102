// Stand-in for Treasure (com.baoyz.treasure, not served): the called members only.
package com.baoyz.treasure;

import java.lang.reflect.Type;

/** Turns a value into what a preference keeps. */
public interface Converter<F, T> {
    T convert(F value);

    /** Gives the converter that writes values of a type. */
    interface Factory {
        <F> Converter<F, ?> fromType(Type type);
    }
}
