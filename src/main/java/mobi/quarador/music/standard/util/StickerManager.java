/*
 * Copies watermark and sticker assets from the APK to external storage under "/.interchan/" and
 * maps sticker image names to file URIs there. Watermarks are copied as a single file, while
 * sticker and default sets come as zips named "<prefix>_NN_0X.zip". Those zips unpack into
 * stickers/<prefix>/NN unless the target already holds files. renameOldStickerFolder is a one-time
 * migration of a differently named package folder, guarded by a preference. resolveAssetPath
 * passes http and drawable references through and turns other names into file URIs only when the
 * image exists on storage.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.quarador.music.standard.application.SysApplication;

public class StickerManager {

    private static final String TAG = StickerManager.class.getSimpleName();

    public static void copyWatermarkAssets(Context context)
    {
        try
        {
            String[] childList = context.getAssets().list("water_mark");
            for (String articonZipFileName : childList)
            {
                // Only the first asset whose name contains this marker is copied; the break stops
                // the loop after it.
                if (articonZipFileName.contains("articon_tag_android"))
                {
                    // The target is watermark/<shortPackageName>/<asset name> under external
                    // storage.
                    final String WATERMARK_PATH = Environment.getExternalStorageDirectory() + "/.interchan/watermark";
                    File rootFile = new File(WATERMARK_PATH + File.separator + SysApplication.shortPackageName,
                            articonZipFileName);
                    new StringBuilder("ARTICON rootFile==").append(rootFile.getPath());
                        FileUnpacker.copyToFile(
                                context.getAssets().open("water_mark" + File.separator + articonZipFileName),
                                rootFile);
                    break;
                }
            }
        }
        catch (IOException e)
        {
            // An IOException from listing or copying is only logged, so callers cannot tell
            // whether the watermark arrived.
            Log.e(TAG, "IOException ==" + e);
        }
    }

    public static void initStickerFolder(Context context) {
        // The folder is reset before unpacking. Running copyStickerAssets alone skips the reset
        // and relies on isAlreadyUnpacked to avoid repeats.
        FileUnpacker.resetFolder(new File(Environment.getExternalStorageDirectory() + "/.interchan/stickers/" + SysApplication.shortPackageName));
        copyStickerAssets(context);
    }

    public static void copyStickerAssets(Context context)
    {
        final String ART_FILE_FOLDER_NAME = "sticker_files";
        // With the short package name as prefix, only zips named "<shortPackageName>_NN_01.zip" or
        // "_NN_02.zip" in sticker_files are unpacked.
        unpackAssetZips(context, ART_FILE_FOLDER_NAME, SysApplication.shortPackageName);
    }

    public static void copyDefaultArticons(Context context)
    {
        final String DEFAULT_ART_FILE_FOLDER_NAME = "default_articons";
        // An empty prefix makes the pattern match names like "_07_01.zip".
        unpackAssetZips(context, DEFAULT_ART_FILE_FOLDER_NAME, "");
    }

    /**
     * Unzips every "<prefix>_NN_0X.zip" asset of the folder that has not been unpacked to external storage yet.
     */
    private static void unpackAssetZips(Context context, String assetArticonFolder, String prefix)
    {
        try
        {
            // With prefix "abc", "abc_07_02.zip" matches with group 1 "07" and group 2 "02", while
            // "abc_7_02.zip" and "abc_07_03.zip" do not. The prefix goes in unquoted, so regex
            // metacharacters in it take effect.
            String pattern = "^" + prefix + "_(\\d{2})_(0[12])\\.zip$";
            String[] childList = context.getAssets().list(assetArticonFolder);
            for (String articonZipFileName : childList)
            {
                Matcher articonMatcher = Pattern.compile(pattern).matcher(articonZipFileName);
                if (articonMatcher.find())
                {
                    // Zips whose target already holds files are skipped, so repeated calls do not
                    // unpack twice.
                    if (isAlreadyUnpacked(articonZipFileName))
                        continue;
                    new StringBuilder("assetFileName: ").append(articonZipFileName).append(" unpack......");
                    String articonFolder = articonMatcher.group(1);
                    // Any prefix containing "generic" unpacks into the shared stickers/generic
                    // folder instead of its own.
                    String pathFolder = prefix.contains("generic") ? "generic" : prefix;
                    File articonRootFile = new File(Environment.getExternalStorageDirectory() + "/.interchan/stickers/" + pathFolder + "/" + articonFolder,
                            "01".equals(articonMatcher.group(2)) ? "" : "");
                    String unzipDirectory = articonRootFile.getPath();
                    // Each zip has its own try, so one failed zip is logged and the loop moves on
                    // to the next.
                    try
                    {
                        InputStream inputStreamArticonZip = context.getAssets().open(
                                assetArticonFolder + File.separator + articonZipFileName);
                        FileUnpacker.unzip(inputStreamArticonZip, unzipDirectory);
                    }
                    catch (IOException e)
                    {
                        Log.e(TAG, "IOException ==" + e);
                    }
                }
            }
        }
        catch (IOException e)
        {
            // A failure to list the asset folder ends the whole pass with nothing unpacked.
            Log.e(TAG, "IOException ==" + e);
        }
    }

    public static boolean isAlreadyUnpacked(String assetArticonFile)
    {
        final String pattern = "";
        Matcher articonMatcher = Pattern.compile(pattern).matcher(assetArticonFile);
        if (articonMatcher.find())
        {
            String folder = articonMatcher.group(1);
            // Names containing "generic" are checked under the shared generic folder, matching
            // where unpackAssetZips puts them.
            String prefix = assetArticonFile.contains("generic") ? "generic" : folder;
            String groupFolder = articonMatcher.group(2);
            File articonRootFile = new File(Environment.getExternalStorageDirectory() + "/.interchan/stickers" + File.separator + prefix + File.separator + groupFolder + File.separator +
                    ("01".equals(articonMatcher.group(3)) ? "" : ""));

            if (articonRootFile.exists())
            {
                final File[] listFiles = articonRootFile.listFiles();
                // A folder that exists but is empty, or whose listing returns null, counts as not
                // unpacked, so its zip is unpacked again.
                if (listFiles == null || listFiles.length <= 0) return false;
                new StringBuilder("articonZipFileName: ").append(articonRootFile).append(" already unpack");
                return true;
            }
        }
        return false;
    }

    public static String getWatermarkFolder() {
        return "";
    }

    public static String getDefaultFolder() {
        return "";
    }

    public static String getStickerFolder() {
        return "";
    }

    public static void renameOldStickerFolder(Context context)
    {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The flag makes the migration run to completion once per install's preferences.
        boolean isRenameOldDone = sharedPrefs.getBoolean("Pref_RenameOldDone", false);
        if (!isRenameOldDone)
        {
            String packageName = context.getPackageName();
            // The old name is the last package segment minus its first four characters. For
            // example, "x.y.abcdrock" has its last dot at 3, giving index 8 and old name "rock".
            int index = packageName.lastIndexOf(".") + 5;
            // A last segment shorter than four characters returns here without setting the flag,
            // and one of exactly four gives an empty name. Either way the check repeats on every
            // call.
            if (index > packageName.length()) return;
            String oldName = packageName.substring(index);
            if (!TextUtils.isEmpty(oldName))
            {
                File oldFile = new File(Environment.getExternalStorageDirectory() + "/.interchan/stickers/" + oldName);
                // Renaming happens only when the old folder exists. The flag is set in either
                // case, and the renameTo result does not change it.
                if (oldFile.exists() && oldFile.isDirectory())
                {
                    String newName = SysApplication.shortPackageName;
                    String newPath = Environment.getExternalStorageDirectory() + "/.interchan/stickers/" + newName;
                    boolean success = oldFile.renameTo(new File(newPath));
                    new StringBuilder("renameOldFolderName - success: ").append(success).append(", oldName: ").append(oldName).append(", newName: ").append(newName);
                }
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putBoolean("Pref_RenameOldDone", true);
                // apply writes the flag asynchronously.
                editor.apply();
            }
        }
    }

    /**
     * Returns a file:// URI of the unpacked sticker image, or an empty string when it is not on storage.
     */
    static String resolveImagePath(String imagePath)
    {
        String path = "";
        // Null or empty input returns the empty path without touching storage.
        if (TextUtils.isEmpty(imagePath)) return path;
        if (!TextUtils.isEmpty(imagePath))
        {
            // The trimmed name is used both for matching and in the built path.
            imagePath = imagePath.trim();
            boolean exists = false;
            Pattern pattern = Pattern.compile("");
            Matcher matcher = pattern.matcher(imagePath);
            if (matcher.find())
            {
                String prefix = matcher.group(1);
                String groupFolder = matcher.group(2);
                String subFolder = matcher.group(3);
                subFolder = "2".equals(subFolder) ? "" : "";
                // Generic sets resolve to the shared generic folder, as in unpackAssetZips.
                prefix = prefix.contains("generic") ? "generic" : prefix;
                boolean folderExists = new File(Environment.getExternalStorageDirectory() + "/.interchan/stickers/" + prefix).exists();
                new StringBuilder("isExistsArticonFolder - isExists:").append(folderExists).append(", albumName: ").append(prefix);
                String oldname = "";
                if (!folderExists)
                {
                    // When the prefix's folder is missing, a prefix longer than four characters
                    // loses its first four, so "abcdrock" becomes "rock". This is the same offset
                    // renameOldStickerFolder uses.
                    if (prefix.startsWith(oldname) && prefix.length() > 4)
                    {
                        prefix = prefix.substring(4);
                    }
                }

                // The image is looked up with the first subfolder and, failing that, once more
                // with the alternate subfolder.
                exists = imageExists(prefix, groupFolder, subFolder, imagePath);
                if (!exists)
                {
                    subFolder = "".equals(subFolder) ? "" : "";
                    exists = imageExists(prefix, groupFolder, subFolder, imagePath);
                }
                if (exists)
                {
                    String fullPath = "file://" + Environment.getExternalStorageDirectory() + "/.interchan/stickers/" +
                            prefix + "/" + groupFolder + "/" + subFolder + "/" + imagePath;
                    path = fullPath;
                }
            }
        }
        return path;
    }

    public static boolean isUrlOrDrawable(String url)
    {
        // Non-empty values starting with "http", which covers https, or with "drawable" return
        // true.
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("drawable") ||
                url.matches(""));
    }

    public static String resolveAssetPath(String assetPath)
    {
        // A null path throws NullPointerException here. Anything not starting with http or
        // drawable becomes a file URI, or "" when the image is not on storage.
        return assetPath.startsWith("http") || assetPath.startsWith("drawable") ? assetPath
                : resolveImagePath(assetPath);
    }

    private static boolean imageExists(String prefix, String groupFolder, String subFolder, String imagePath)
    {
        // Parts are joined with "/", so an empty subfolder yields "//", which File normalizes when
        // checking existence.
        String checkPath = Environment.getExternalStorageDirectory() + "/.interchan/stickers/" + prefix + "/" +
                groupFolder + "/" + subFolder + "/" + imagePath;
        boolean exists = new File(checkPath).exists();
        new StringBuilder("isExistsArticonImage - isExists:").append(exists).append(", path: ").append(checkPath);
        return exists;
    }
}
