/*
 * Writes streams to files: copyToFile copies one stream, unzip extracts a zip stream under a
 * directory, and resetFolder empties a folder by recursive deletion; the first two share the 8 KB
 * copy loop. isEnabled separately reports whether the app may draw over other apps.
 */
package mobi.quarador.music.standard.util;

import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import mobi.quarador.music.standard.application.SysApplication;

/** Copies and unzips bundled assets to storage. */
public final class FileUnpacker {
    public static void copyToFile(InputStream in, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        } finally {
            in.close();
        }
    }

    /** Deletes the folder's contents and makes sure the folder exists. */
    public static void resetFolder(File folder) {
        delete(folder);
        folder.mkdirs();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // Children go first because a directory is deleted only once empty; listFiles gives null
        // for plain files.
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    public static void unzip(InputStream in, String directory) throws IOException {
        File root = new File(directory);
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                // An entry whose resolved path does not start with the target directory's path,
                // such as one named ../x, is skipped.
                if (!target.getCanonicalPath().startsWith(root.getCanonicalPath())) continue;
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        // Reads only the current entry from the zip stream, which ends at that
                        // entry's end.
                        copy(zip, out);
                    }
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
    }

    /** The chat head may run only when the app is allowed to draw over other apps. */
    public static boolean isEnabled() {
        // Below API 23 the permission is granted at install, so the check runs only from 23 on.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(SysApplication.getInstance());
    }
}
