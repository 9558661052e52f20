/*
 * Calls DexInjector.injectDex on a real PathClassLoader and inspects its pathList by reflection. A
 * plugin folder must appear as a directory element, and the library path must be added to
 * nativeLibraryDirectories. The IOException from a file that fails to open must be put ahead of
 * the suppressed exceptions already stored. The shadow makes every dex open throw an IOException
 * naming the file, so any file passed counts as corrupt. When the entry class name cannot be
 * found, injectDex must return false.
 */
package com.veltevio.sdkf.dexinjector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import dalvik.system.DexFile;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DexInjectorTest.ShadowCorruptDexFile.class)
public class DexInjectorTest {

    /** On the device a file that is not a dex fails to open; the host has no dex loader to say so. */
    @Implements(DexFile.class)
    public static class ShadowCorruptDexFile {
        @Implementation
        protected static Object openDexFileNative(String sourceName, String outputName, int flags, ClassLoader loader,
                @ClassName("[Ldalvik.system.DexPathList$Element;") Object elements) throws IOException {
            throw new IOException("not a dex file: " + sourceName);
        }
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    static Object pathList(ClassLoader loader) throws Exception {
        // pathList is the DexPathList that BaseDexClassLoader keeps its dex elements and native
        // library directories in.
        return ReflectHelper.findField(loader, "pathList").get(loader);
    }

    @Test
    public void injectAddsTheFolderAndLibraryPathAndMergesSuppressedExceptions() throws Exception {
        // An empty dex path gives a loader with no elements of its own; the parent loader lets
        // java.lang.String resolve.
        PathClassLoader loader = new PathClassLoader("", getClass().getClassLoader());
        Object pathList = pathList(loader);
        IOException earlier = new IOException("earlier");
        // Stores an earlier exception first, so the test can see whether the new one is merged
        // with it or replaces it.
        ReflectHelper.findField(pathList, "dexElementsSuppressedExceptions").set(pathList, new IOException[] {earlier});
        File plugin = temp.newFolder("plugin");
        File lib = temp.newFolder("lib");

        // broken.dex is an empty file, so the shadow makes opening it fail, yet injectDex must
        // still return true.
        assertTrue(DexInjector.injectDex(loader, Arrays.asList(plugin, temp.newFile("broken.dex")), null,
                lib.getPath(), "java.lang.String"));
        assertTrue(pathList.toString().contains("directory \"" + plugin + "\""));
        assertTrue(((List<?>) ReflectHelper.findField(pathList, "nativeLibraryDirectories").get(pathList)).contains(lib));
        IOException[] merged = (IOException[]) ReflectHelper.findField(pathList, "dexElementsSuppressedExceptions").get(pathList);
        // One new exception plus the earlier one: the new one comes first, and its message ends
        // with the file's path because the shadow's message appends sourceName.
        assertEquals(2, merged.length);
        assertTrue(merged[0].getMessage().endsWith("broken.dex"));
        assertSame(earlier, merged[1]);
    }

    @Test
    public void missingEntryClassGivesFalse() throws Exception {
        PathClassLoader loader = new PathClassLoader("", getClass().getClassLoader());
        // A plain folder alone, but the entry class does not resolve, so injectDex has to return
        // false.
        assertFalse(DexInjector.injectDex(loader, Arrays.asList(temp.newFolder("plugin")), null, null, "com.example.Missing"));
    }
}
