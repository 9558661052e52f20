/*
 * Adds dex files to an existing class loader at runtime by reflecting on the pathList field inside
 * it. New elements are built with the path list's makeDexElements method and written back through
 * ReflectHelper. When a library path is given, the native library directories and path elements
 * are also set. IOExceptions reported during element creation are logged and merged into
 * dexElementsSuppressedExceptions. Loading the entry class confirms the injection, and any
 * exception along the way makes injectDex return false.
 */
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

final class DexInjector {
    /**
     * Returns true only when every reflective step and the final loadClass succeed. Any exception
     * is printed and gives false, but fields already written before the failure stay as set.
     */
    static boolean injectDex(ClassLoader loader, List dexFiles, File optimizedDir, String libraryPath, String entryClassName) {
        boolean success = false;

        try {
            Field pathListField = ReflectHelper.findField(loader, "pathList");
            Object pathList = pathListField.get(loader);
            ArrayList suppressedExceptions = new ArrayList();
            // makeDexElements receives its own ArrayList copy, so the caller's dexFiles list is
            // never handed to reflective code.
            ArrayList files = new ArrayList(dexFiles);
            Object[] dexElements = buildDexElements(pathList, files, optimizedDir, suppressedExceptions, loader);
            ReflectHelper.updateArrayField(pathList, "dexElements", dexElements);
            if(!TextUtils.isEmpty(libraryPath)) {
                List libraryDirs = ReflectHelper.splitLibraryPath(libraryPath);
                ReflectHelper.updateListField(pathList, "nativeLibraryDirectories", libraryDirs);
                // The library path is split a second time so each reflected field gets its own
                // list instance.
                List libraryPaths = ReflectHelper.splitLibraryPath(libraryPath);
                Object[] pathElements = buildPathElements(pathList, libraryPaths);
                ReflectHelper.updateArrayField(pathList, "nativeLibraryPathElements", pathElements);
            }

            if(suppressedExceptions.size() > 0) {
                Iterator iterator = suppressedExceptions.iterator();

                while(iterator.hasNext()) {
                    // Each suppressed entry is cast to IOException; an element of any other type
                    // would throw ClassCastException and end in false.
                    IOException exception = (IOException)iterator.next();
                    Log.w("DexInjector", "Exception in makeDexElement", exception);
                }

                Field suppressedField = ReflectHelper.findField(pathList, "dexElementsSuppressedExceptions");
                IOException[] oldExceptions = (IOException[])suppressedField.get(pathList);
                IOException[] newExceptions;
                if(oldExceptions == null) {
                    newExceptions = new IOException[suppressedExceptions.size()];
                    newExceptions = (IOException[])suppressedExceptions.toArray(newExceptions);
                } else {
                    // The new exceptions come first and the existing ones follow. For example, 2
                    // new and 3 old give an array of 5, with new at indices 0–1 and old at 2–4.
                    newExceptions = new IOException[suppressedExceptions.size() + oldExceptions.length];
                    suppressedExceptions.toArray(newExceptions);
                    System.arraycopy(oldExceptions, 0, newExceptions, suppressedExceptions.size(), oldExceptions.length);
                }

                suppressedField.set(pathList, newExceptions);
            }

            // Loading the entry class is the success check. If the class cannot be found through
            // the updated elements, the method returns false.
            loader.loadClass(entryClassName);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    private static Object[] buildDexElements(Object pathList, ArrayList files, File optimizedDir, ArrayList suppressedExceptions, ClassLoader loader) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The method is looked up by the exact parameter list (List, File, List, ClassLoader). If
        // the runtime has no such method, the lookup throws, and injectDex catches it and returns
        // false.
        Method method = ReflectHelper.findMethod(pathList, "makeDexElements", List.class, File.class, List.class, ClassLoader.class);
        return (Object[])method.invoke(pathList, files, optimizedDir, suppressedExceptions, loader);
    }

    private static Object[] buildPathElements(Object pathList, List files) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The single-List variant of makePathElements builds the native library path elements from
        // the split directories.
        Method method = ReflectHelper.findMethod(pathList, "makePathElements", List.class);
        return (Object[])method.invoke(pathList, files);
    }
}
