// Stand-in for the Alipay device-id SDK (not served): the called members only.
package com.alipay.deviceid.module.collect;

import java.lang.reflect.Type;

/** Any value, where Object is asked for: taken as parsed. */
public final class ObjectTypeAdapter implements TypeAdapter {
    @Override
    public Object adapt(Object obj, Type type) {
        return obj;
    }

    @Override
    public boolean supports(Class<?> cls) {
        return cls == Object.class;
    }
}
