package com.selratro.ccks;

import com.sun.jna.Library;
import com.sun.jna.Native;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Binds a JNA interface to its native library by name (Native.loadLibrary) on the first call
 * rather than when the interface is initialised, so classes holding an INSTANCE load without the
 * library; a call then fails with the UnsatisfiedLinkError of the load.
 */
public final class NativeLoader {

    public static <T extends Library> T load(final String libName, final Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
            public volatile Object lib;

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                if (lib == null) {
                    synchronized (this) {
                        if (lib == null) {
                            lib = Native.loadLibrary(libName, type);
                        }
                    }
                }
                try {
                    return method.invoke(lib, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }));
    }
}
