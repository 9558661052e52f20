/*
 * Extracts the root-level .dex entries of an APK into a directory, creating the directory when
 * needed.
 */
package com.veltevio.sdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnZipUtils {

    /**
     * Copies the apk's top-level .dex entries into the folder, under their own names.
     */
    public static void unzipDexFile(File apk, String destDir) throws IOException {
        ZipFile zip = new ZipFile(apk);
        try {
            // The mkdirs result is not checked; a folder that could not be made surfaces as an
            // exception from FileOutputStream.
            new File(destDir).mkdirs();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // An entry such as lib/x.dex is skipped, while a root-level classes2.dex is
                // written under that same name, replacing any file already there.
                if (name.endsWith(".dex") && name.indexOf('/') < 0) {
                    InputStream in = zip.getInputStream(entry);
                    OutputStream out = new FileOutputStream(new File(destDir, name));
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                }
            }
        } finally {
            // The zip closes even when a copy throws partway, which leaves that dex file
            // incomplete.
            zip.close();
        }
    }
}
