package com.veltevio.sdkf.dexinjector;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adds dex files and native library directories to an existing class loader by reflecting into its
 * "pathList" object, the internal holder used by the platform's BaseDexClassLoader. Field and
 * method names must match the platform's.
 */
final class DexInjector {
    /**
     * Returns true only when every step ran and entryClassName then loaded. Any exception is
     * printed and yields false. The dex elements are written before the class load is tried, so a
     * false result can still leave the loader changed.
     */
    static boolean injectDex(ClassLoader loader, List dexFiles, File optimizedDir, String libraryPath, String entryClassName) {
        boolean success = false;

        try {
            String pathListName = "pathList";
            Field pathListField = ReflectHelper.findField(loader, pathListName);
            Object pathList = pathListField.get(loader);
            ArrayList suppressedExceptions = new ArrayList();
            String dexElementsName = "dexElements";
            // The platform method gets a copy, not the caller's dexFiles list.
            ArrayList files = new ArrayList(dexFiles);
            // Files that fail to load are reported as IOExceptions in suppressedExceptions instead
            // of being thrown.
            Object[] dexElements = buildDexElements(pathList, files, optimizedDir, suppressedExceptions, loader);
            ReflectHelper.updateArrayField(pathList, dexElementsName, dexElements);
            boolean noLibraryPath = TextUtils.isEmpty(libraryPath);
            if(!noLibraryPath) {
                String libraryDirsName = "nativeLibraryDirectories";
                List libraryDirs = ReflectHelper.splitLibraryPath(libraryPath);
                ReflectHelper.updateListField(pathList, libraryDirsName, libraryDirs);
                String pathElementsName = "nativeLibraryPathElements";
                // The path is split a second time so each field gets its own list.
                List libraryPaths = ReflectHelper.splitLibraryPath(libraryPath);
                Object[] pathElements = buildPathElements(pathList, libraryPaths);
                ReflectHelper.updateArrayField(pathList, pathElementsName, pathElements);
            }

            int exceptionCount = suppressedExceptions.size();
            if(exceptionCount > 0) {
                Iterator iterator = suppressedExceptions.iterator();

                while(iterator.hasNext()) {
                    IOException exception = (IOException)iterator.next();
                    Log.w("DexInjector", "Exception in makeDexElement", exception);
                }

                String suppressedName = "dexElementsSuppressedExceptions";
                Field suppressedField = ReflectHelper.findField(pathList, suppressedName);
                IOException[] oldExceptions = (IOException[])((IOException[])suppressedField.get(pathList));
                IOException[] newExceptions;
                // A null field means no earlier failures, so the new array holds only this call's
                // exceptions.
                if(oldExceptions == null) {
                    int size = suppressedExceptions.size();
                    newExceptions = new IOException[size];
                    newExceptions = (IOException[])((IOException[])suppressedExceptions.toArray(newExceptions));
                } else {
                    // New exceptions go first and older ones follow. With 2 new and 3 old, the
                    // array has length 5 and the old ones start at index 2.
                    int size = suppressedExceptions.size();
                    int oldLength = oldExceptions.length;
                    size += oldLength;
                    newExceptions = new IOException[size];
                    suppressedExceptions.toArray(newExceptions);
                    Object[] source = oldExceptions;
                    Object[] target = newExceptions;
                    int offset = suppressedExceptions.size();
                    System.arraycopy(source, 0, target, offset, oldLength);
                }

                suppressedField.set(pathList, newExceptions);
            }

            // Loading the entry class checks that the injected code is reachable. If it cannot be
            // found, the result is false.
            loader.loadClass(entryClassName);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Calls makeDexElements(List, File, List, ClassLoader) on the path list. If the signature
     * differs, the lookup fails and the injection reports false.
     */
    private static Object[] buildDexElements(Object pathList, ArrayList files, File optimizedDir, ArrayList suppressedExceptions, ClassLoader loader) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        String methodName = "makeDexElements";
        Class[] parameterTypes = new Class[]{List.class, File.class, List.class, ClassLoader.class};
        Method method = ReflectHelper.findMethod(pathList, methodName, parameterTypes);
        Object target = pathList;
        Object[] args = new Object[]{files, optimizedDir, suppressedExceptions, loader};
        Object result = method.invoke(target, args);
        Object[] elements = (Object[])((Object[])result);
        return elements;
    }

    /**
     * Calls makePathElements(List) to turn native library directories into path elements.
     */
    private static Object[] buildPathElements(Object pathList, List files) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        String methodName = "makePathElements";
        Class[] parameterTypes = new Class[]{List.class};
        Method method = ReflectHelper.findMethod(pathList, methodName, parameterTypes);
        Object target = pathList;
        Object[] args = new Object[]{files};
        Object result = method.invoke(target, args);
        Object[] elements = (Object[])((Object[])result);
        return elements;
    }
}
