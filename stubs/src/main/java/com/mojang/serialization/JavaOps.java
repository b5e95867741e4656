// Stand-in for DFU's JavaOps: the plain Java form itself.
package com.mojang.serialization;

import java.util.LinkedHashMap;

public final class JavaOps implements DynamicOps<Object> {
    public static final JavaOps INSTANCE = new JavaOps();

    private JavaOps() {}

    public Object fromJava(Object value) { return value; }
    public Object toJava(Object value) { return value; }
    public Object empty() { return new LinkedHashMap<String, Object>(); }
}
