/*
 * Reflection helpers: call a static method by class and method name, or set a field that may be
 * private.
 */
package com.veltevio.sdk.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * Calls the static method of that name whose parameter count matches args (null: none).
     */
    public static Object invokeMethod(String className, String methodName, Object[] args) throws Exception {
        int count = args == null ? 0 : args.length;
        for (Method method : Class.forName(className).getDeclaredMethods()) {
            // Matching uses name and parameter count only, so among overloads of equal arity the
            // first that getDeclaredMethods returns, in no set order, is called.
            if (method.getName().equals(methodName) && method.getParameterTypes().length == count) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(className + "." + methodName);
    }

    public static void setField(Object target, Class<?> clazz, String fieldName, Object value) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(target, value);
        } catch (Exception e) {
            // Failures are printed and swallowed, so the caller cannot tell whether the field was
            // set.
            e.printStackTrace();
        }
    }
}
