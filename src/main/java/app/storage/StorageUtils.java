/*
 * Keeps the game's preferences and on-disk data: the chosen language, unzip flags and version
 * codes in one SharedPreferences file, recursive deletion of data folders, byte-size formatting,
 * and zip extraction with progress. initPrefs, reached through setupFirstRun, must run before
 * getUserLanguage or any put method, because they use the static prefs and editor that
 * releasePrefs sets to null. needsUpgrade fills cachedVersionCode, which the unzip threads store
 * as the last unzipped version; without that call they store 0. The two start methods run unzipTo
 * on a new thread and report progress to GameActivity.messageHandler as message codes.
 */
package app.storage;

import app.diagnostics.DeviceInfo;
import app.diagnostics.Logger;
import app.locale.LanguageCodes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.brivitor.infinitywar.GameActivity;
import com.brivitor.infinitywar.utils.common.CommonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class StorageUtils {

    /**
     * Installed versionCode as read by needsUpgrade; it stays 0 until a lookup succeeds.
     */
    private static int cachedVersionCode;

    static int getCachedVersionCode() {
        return cachedVersionCode;
    }

    /**
     * Deletes the app data tree, and also the tree at getDocPath when removeAll is set. Any
     * exception is only logged, so whatever was already removed stays removed and the caller gets
     * no error.
     */
    public static void clearData(boolean removeAll) {
        try {
            deleteRecursively(DeviceInfo.getAppPath());
            if (removeAll) {
                deleteRecursively(DeviceInfo.getDocPath());
            }
        } catch (Exception ex) {
            Logger.logException("DataUtils", ex);
        }
    }

    private static void deleteRecursively(String path) {
        File rootFile = new File(path);
        if (rootFile.exists()) {
            // Children go first because File.delete removes a directory only when it is empty; a
            // missing path only logs a debug line.
            if (rootFile.isDirectory()) {
                File[] files = rootFile.listFiles();
                if (files.length == 0) {
                    rootFile.delete();
                } else {
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursively(files[i].getAbsolutePath());
                    }
                    rootFile.delete();
                }
            } else {
                rootFile.delete();
            }
        } else {
            Logger.logDebug("DataUtils", "delete file does not exist: " + path);
        }
    }

    public static String formatBytes(long nBytes) {
        return formatBytesDetailed(nBytes, false);
    }

    /**
     * Divides by 1024 while the value exceeds 900, up to PB, so the unit changes early: 1000 bytes
     * give "0.98KB". 5,000,000 bytes give "4.77MB", or "4.8MB" in short mode, which trims decimals
     * only for values from 1 to 100. The unit follows the number with no space.
     */
    public static String formatBytesDetailed(long nBytes, boolean isShortMode) {
        float formattedBytes = nBytes;
        String unit = "B";
        if (formattedBytes > 900) {
            formattedBytes /= 1024;
            unit = "KB";
        }
        if (formattedBytes > 900) {
            formattedBytes /= 1024;
            unit = "MB";
        }
        if (formattedBytes > 900) {
            formattedBytes /= 1024;
            unit = "GB";
        }
        if (formattedBytes > 900) {
            formattedBytes /= 1024;
            unit = "TB";
        }
        if (formattedBytes > 900) {
            formattedBytes /= 1024;
            unit = "PB";
        }
        String format = "";
        // String.format uses the default locale, so the decimal mark may be a comma.
        if (formattedBytes < 1.0f) {
            format =  String.format("%.2f", formattedBytes);
        } else if (formattedBytes < 10.0f) {
            if (isShortMode) {
                format = String.format("%.1f", formattedBytes);
            } else {
                format =  String.format("%.2f", formattedBytes);
            }
        } else if (formattedBytes < 100.0f) {
            if (isShortMode) {
                format = String.format("%.0f", formattedBytes);
            }  else {
                format = String.format("%.2f", formattedBytes);
            }
        } else {
            format = String.format("%.0f", formattedBytes);
        }

        format += unit;
        return format;

    }

    /**
     * System language code, with "zh" replaced through LanguageCodes.localizeLanguage.
     */
    public static String getDefaultLanguage() {
        return LanguageCodes.localizeLanguage(Locale.getDefault().getLanguage());
    }

    /**
     * Returns the stored choice if there is one, else the system default; it throws
     * NullPointerException while prefs is null.
     */
    public static String getUserLanguage() {
        return prefs.getString(PREFS_KEY_USER_SET_LANGUAGE, getDefaultLanguage());
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * One editor is kept and reused by every put method, and each put commits on its own.
     */
    private static void initPrefs() {
        prefs = GameActivity.instance.getSharedPreferences(NAME_PREFS_GAME, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    public static void setupFirstRun() {
        initPrefs();
        // A missing last-unzip version code, which reads as -1, marks a first run.
        if (getPrefs().getInt(PREFS_KEY_LAST_UNZIP_GAME_VERSION_CODE, -1) == -1) {
            firstRun = true;
        }

        // startUnzipGameData clears this flag before extracting, so after a failed or unfinished
        // extraction later calls also reset the language.
        if (!prefs.getBoolean(PREFS_KEY_HAS_UNZIP_DATA, false)) {
            // Until the game data has been unzipped, follow the system language
            putString(PREFS_KEY_USER_SET_LANGUAGE, getDefaultLanguage());
        }
    }

    /**
     * Reads the installed versionCode into cachedVersionCode and compares it with the int stored
     * under keyVer, where a missing key reads as -1. A stored 41 with an installed 42 gives true;
     * once 42 is stored it gives false. If the package lookup fails, the previous cached value (0
     * at first) is compared instead.
     */
    public static boolean needsUpgrade(String keyVer) {
        PackageManager pm = GameActivity.instance.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(GameActivity.instance.getPackageName(), 0);
            cachedVersionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException("DataUtils", e);
        }
        int keyVersionCode = getPrefs().getInt(keyVer, -1);
        return keyVersionCode < cachedVersionCode;
    }

    /**
     * Needs an exact match on MEDIA_MOUNTED, so a read-only mount gives false.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) == 0;
    }

    /**
     * Until initPrefs runs again, the put methods and getUserLanguage throw NullPointerException.
     */
    public static void releasePrefs() {
        prefs = null;
        prefsEditor = null;
    }

    /**
     * commit writes synchronously and blocks the calling thread, which for the unzip flags is a
     * worker thread.
     */
    public static void putBoolean(String key, boolean value) {
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    public static void putInt(String key, int value) {
        prefsEditor.putInt(key, value);
        prefsEditor.commit();
    }

    public static void putString(String key, String value) {
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;
    /**
     * Set by setupFirstRun when no game data version has been recorded.
     */
    private static boolean firstRun;

    private static final String NAME_PREFS_GAME = "thelastwar_config";
    private static final String PREFS_KEY_USER_SET_LANGUAGE = "KEY_USER_SET_LANGUAGE";
    private static final String PREFS_KEY_LAST_UNZIP_GAME_VERSION_CODE = "KEY_LAST_UNZIP_GAME_VERSION_CODE";
    private static final String PREFS_KEY_HAS_UNZIP_DATA = "KEY_HAS_UNZIP_DATA";
    private static final String PREFS_KEY_HAS_UNZIP_DOWNLOADDATA = "KEY_HAS_UNZIP_DOWNLOADDATA";
    private static final String PREFS_KEY_LAST_UNZIP_DOWNLOAD_VERSION_CODE = "KEY_LAST_UNZIP_DOWNLOAD_VERSION_CODE";

    /**
     * What codes sent to GameActivity.messageHandler: 100x codes cover the bundled game data and
     * 101x codes the expansion data; the update codes carry a percent in arg1.
     */
    private static final int MESSAGE_LOADING_START = 1000;
    private static final int MESSAGE_LOADING_ERROR = 1001;
    private static final int MESSAGE_APP_LOADING_UPDATE = 1002;
    private static final int MESSAGE_LOADING_FINISH = 1003;
    private static final int MESSAGE_DOWNLOAD_LOADING_UPDATE = 1011;
    private static final int MESSAGE_DOWNLOAD_LOADING_START = 1012;
    private static final int MESSAGE_DOWNLOAD_LOADING_ERROR = 1013;
    private static final int MESSAGE_DOWNLOAD_LOADING_FINISH = 1014;

    /**
     * Extracts every entry under saveToFolder, creating the folder if needed, and throws
     * IOException for any entry whose canonical path lies outside it. With forceNew false,
     * existing files and folders are left as they are and their bytes are not counted toward
     * progress. Progress is sent as msgId with the overall percent in arg1. The source stream is
     * read to its end and closed.
     */
    static public void unzipTo(InputStream source, String saveToFolder, boolean forceNew, int msgId, long totalUncompressedSize) throws IOException {
        File saveToDirectory = new File(saveToFolder);
        if (!saveToDirectory.exists()) {
            saveToDirectory.mkdirs();
        }
        // The trailing separator keeps a sibling such as /data/files2 from matching the root
        // /data/files/ by prefix.
        String canonicalRoot = saveToDirectory.getCanonicalPath() + File.separator;
        CheckedInputStream checkedInputStream = new CheckedInputStream(source, new Adler32());
        BufferedInputStream bufferedInputStream = new BufferedInputStream(checkedInputStream);
        ZipInputStream zipInputStream = new ZipInputStream(bufferedInputStream);
        ZipEntry zipEntry;
        byte[] readBuffer = new byte[1024 * 20];
        int count;
        int oldPercent = 0;
        // Counts bytes across all entries of this call, so the percent covers the whole archive
        // rather than one file.
        float uncompressedCount = 0;
        try {
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                File targetFile;
                if (zipEntry.isDirectory()) {
                    targetFile = new File(saveToFolder + File.separator + zipEntry.getName());
                    String canonicalPath = targetFile.getCanonicalPath();
                    // The separator is appended so that an entry naming the root itself, like
                    // "./", matches; "../x/" resolves outside the root and is rejected.
                    if (!(canonicalPath + File.separator).startsWith(canonicalRoot)) {
                        throw new IOException("invalid zip entry: " + zipEntry.getName());
                    }

                    if (!forceNew && targetFile.exists()) {
                         continue;
                     }

                    targetFile.mkdir();
                } else {
                    targetFile = new File(saveToFolder + File.separator + zipEntry.getName());
                    // entries must not resolve outside the target folder
                    String canonicalPath = targetFile.getCanonicalPath();
                    if (!canonicalPath.startsWith(canonicalRoot)) {
                        throw new IOException("invalid zip entry: " + zipEntry.getName());
                    }

                    if (!forceNew && targetFile.exists()) {
                        continue;
                    }
                    // An archive need not list a file's folders as entries of their own.
                    targetFile.getParentFile().mkdirs();
                    targetFile.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
                    CheckedOutputStream checkedOutputStream = new CheckedOutputStream(fileOutputStream, new Adler32());
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(checkedOutputStream);
                    try {
                        while ((count = zipInputStream.read(readBuffer)) > 0) {
                            bufferedOutputStream.write(readBuffer, 0, count);
                            uncompressedCount += count;
                            // With a total of 1,000,000 and 250,000 bytes written, this gives 25;
                            // a message goes out only when the whole number changes. A total of 0
                            // divides to infinity, which casts to Integer.MAX_VALUE.
                            int newPercent = (int)((uncompressedCount * 100) / totalUncompressedSize);
                            if (oldPercent != newPercent) {
                                GameActivity.messageHandler.sendMessage(GameActivity.messageHandler.obtainMessage(msgId, newPercent, 0));
                                oldPercent = newPercent;
                            }
                        }
                    } finally {
                        // Closing flushes the buffered tail into the file, and frees it on an error.
                        bufferedOutputStream.close();
                    }
                }
            }
        } finally {
            // Closes the source too, also when an entry fails.
            zipInputStream.close();
        }
    }

    /**
     * Clears the unzip flag synchronously, then on a new thread extracts the archive bundled in
     * the APK assets into the app's files directory, keeping files already there. Success sets the
     * flag, stores cachedVersionCode as the last unzipped version and sends LOADING_FINISH. Any
     * exception sends LOADING_ERROR and leaves the flag false.
     */
    public static void startUnzipGameData() {
        // marked as not unzipped until the thread has finished
        StorageUtils.putBoolean(PREFS_KEY_HAS_UNZIP_DATA, false);

        new Thread() {
            @Override
            public void run() {
                try {
                    CommonUtils.AddFlurryEvent("unzipGameData", "");
                    GameActivity.messageHandler.sendEmptyMessage(MESSAGE_LOADING_START);
                    InputStream inputStream = GameActivity.instance.getAssets().open("brivitor.zip");
                    String saveToFolder = GameActivity.instance.getFilesDir().getAbsolutePath();
                    unzipTo(inputStream, saveToFolder, false, MESSAGE_APP_LOADING_UPDATE, 84139713);

                } catch (Exception ex) {
                    Logger.logException("DataUtils", ex);
                    GameActivity.messageHandler.sendEmptyMessage(MESSAGE_LOADING_ERROR);
                    CommonUtils.AddFlurryEvent("unzipGameDataException", "");
                    return;
                }

                StorageUtils.putBoolean(PREFS_KEY_HAS_UNZIP_DATA, true);
                StorageUtils.putInt(PREFS_KEY_LAST_UNZIP_GAME_VERSION_CODE, StorageUtils.getCachedVersionCode());
                GameActivity.messageHandler.sendEmptyMessage(MESSAGE_LOADING_FINISH);
            }
        }.start();
    }

    /**
     * Clears the flag, then on a new thread wipes the app data tree and extracts each expansion
     * file from getObbPath into its Data folder, overwriting existing files. Archives are
     * processed in the order getExpansionFileNames returns them, so a later archive replaces
     * same-named files from an earlier one, and the percent restarts from zero for each archive. A
     * failure stops the loop, keeps what earlier archives wrote and leaves the flag false.
     */
    public static void startUnzipDownloadData() {
        // marked as not unzipped until the thread has finished
        StorageUtils.putBoolean(PREFS_KEY_HAS_UNZIP_DOWNLOADDATA, false);

        new Thread() {
            @Override
            public void run() {
                try {
                    CommonUtils.AddFlurryEvent("unzipGameDownloadData", "");
                    GameActivity.messageHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_LOADING_START);
                    // clearData logs its own errors, so a failed delete does not stop the
                    // extraction.
                    StorageUtils.clearData(false);

                    String[] fileNames = GameActivity.instance.getExpansionFileNames();
                    for (int i = 0; i < fileNames.length; i++) {
                        InputStream inputStream = new FileInputStream(DeviceInfo.getObbPath() + "/" + fileNames[i]);
                        String saveToFolder = DeviceInfo.getAppPath() + "/Data";
                        unzipTo(inputStream, saveToFolder, true,
                                MESSAGE_DOWNLOAD_LOADING_UPDATE, 84995487);
                    }

                } catch (Exception ex) {
                    Logger.logException("DataUtils", ex);
                    GameActivity.messageHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_LOADING_ERROR);
                    CommonUtils.AddFlurryEvent("unzipGameDownloadDataException", "");
                    return;
                }

                StorageUtils.putBoolean(PREFS_KEY_HAS_UNZIP_DOWNLOADDATA, true);
                StorageUtils.putInt(PREFS_KEY_LAST_UNZIP_DOWNLOAD_VERSION_CODE, StorageUtils.getCachedVersionCode());
                GameActivity.messageHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_LOADING_FINISH);
            }
        }.start();
    }
}
