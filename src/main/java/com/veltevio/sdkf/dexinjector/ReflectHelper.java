/*
 * Finds non-public fields and methods by walking from an object's runtime class up through its
 * superclasses, and grows array or list fields with extra elements. The update methods first find
 * the field with findField, then either replace it with a longer array or add to the list it
 * already holds. splitLibraryPath turns a separator-joined path string into directories.
 */
package com.veltevio.sdkf.dexinjector;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection on the class loader's internals for DexInjector: members are looked up through the
 * class and its superclasses and made accessible.
 */
final class ReflectHelper {

    /**
     * The first class in the chain that declares the name wins, so a subclass field hides a
     * superclass field of the same name; NoSuchFieldException is thrown only after Object has been
     * checked.
     */
    static Field findField(Object instance, String name) throws NoSuchFieldException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name + " in " + instance.getClass());
    }

    /**
     * getDeclaredMethod needs the parameter types to match exactly, so a method declared with a
     * supertype parameter is not found when a subtype is passed.
     */
    static Method findMethod(Object instance, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name + " in " + instance.getClass());
    }

    /** Puts the array field's elements first and the extra ones after them. */
    static void updateArrayField(Object instance, String fieldName, Object[] extraElements)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = findField(instance, fieldName);
        Object[] original = (Object[]) field.get(instance);
        // The new array keeps the original's runtime component type, so the set below stores a
        // value the field accepts; with 2 original elements and 1 extra, the result has length 3
        // and the extra element sits at index 2.
        Object[] combined = (Object[]) Array.newInstance(original.getClass().getComponentType(),
                original.length + extraElements.length);
        System.arraycopy(original, 0, combined, 0, original.length);
        System.arraycopy(extraElements, 0, combined, original.length, extraElements.length);
        field.set(instance, combined);
    }

    /**
     * The list already held by the field is changed in place and the new elements go at its end;
     * the field itself is not reassigned.
     */
    static void updateListField(Object instance, String fieldName, List extraElements)
            throws NoSuchFieldException, IllegalAccessException {
        ((List) findField(instance, fieldName).get(instance)).addAll(extraElements);
    }

    static List<File> splitLibraryPath(String libraryPath) {
        List<File> dirs = new ArrayList<File>();
        // On Android File.pathSeparator is ":", and empty segments are skipped, so "/a::/b" gives
        // [/a, /b]; a null path throws NullPointerException.
        for (String path : libraryPath.split(File.pathSeparator)) {
            if (path.length() > 0) {
                dirs.add(new File(path));
            }
        }
        return dirs;
    }
}
