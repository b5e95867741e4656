// Stand-in for DFU's DynamicOps: converts between a format and the plain Java form codecs use (Map/List/String/Number/Boolean).
package com.mojang.serialization;

public interface DynamicOps<T> {
    T fromJava(Object value);

    Object toJava(T value);

    T empty();
}
