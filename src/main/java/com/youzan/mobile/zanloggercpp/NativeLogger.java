/*
 * Writes log text to a daily file named ZanLogger-<date>.csv and copies or zips those files on
 * request, using a handle that maps to a File in a static table. open names today's file and
 * registers it through nativeInit. write appends bytes, and once a day has passed since
 * lastRotateTime it first repoints the handle to a new day's file. Until open succeeds, write does
 * nothing and backup returns -1.
 */
package com.youzan.mobile.zanloggercpp;

import app.logger.format.LogDateFormatter;

import android.content.Context;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class NativeLogger {

    static {
        // Runs once at class load. The native library is not available on this host: its calls are
        // stood in for by the Java file writer at the bottom.
        try {
            System.loadLibrary("zanlogger");
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    /**
     * Cleared during open and during rotation, then set again. Any write or backup that runs in
     * between returns early: the write is dropped, or backup returns -1.
     */
    public final AtomicBoolean opened = new AtomicBoolean(false);
    public long nativeHandle;
    public String fileName;
    public String logDir;
    public int logLevel = 7;
    public long maxFileSize = 70 * 1024 * 1024;
    public long lastRotateTime;

    public NativeLogger(Context context) {
        context.getApplicationContext();
    }

    /**
     * If logDir is null or cannot be created, nativeInit throws and the Throwable is swallowed.
     * opened stays false, so the logger stays silent.
     */
    public void open() {
        try {
            opened.set(false);
            updateFileName();
            nativeHandle = nativeInit(logDir, fileName, logLevel, maxFileSize);
            opened.set(true);
        } catch (Throwable ignored) {
        }
    }

    public final void updateFileName() {
        this.lastRotateTime = LogDateFormatter.todayStartMillis();
        // A day formatted with the pattern yyyy-MM-dd as d gives ZanLogger-d.csv. That is the same
        // name nativeDoBackup matches for each listed day.
        this.fileName = new StringBuilder("ZanLogger-")
                .append(LogDateFormatter.formatWithPattern("yyyy-MM-dd", new Date()))
                .append(".csv")
                .toString();
    }


    public int backup(String file) {
        if (nativeHandle <= 0) {
            return -1;
        } else if (!opened.get()) {
            return -1;
        } else {
            return nativeDoBackup(nativeHandle, file);
        }
    }

    public void write(String logText) {
        if (nativeHandle <= 0) {
            return;
        }
        if (!opened.get()) {
            return;
        }
        // after a day, switch to a new file named for the current date
        if (System.currentTimeMillis() - lastRotateTime > 24 * 60 * 60 * 1000) {
            opened.set(false);
            updateFileName();
            nativeCloseAndRenew(nativeHandle, fileName);
            opened.set(true);
            write(logText);
            return;
        }
        try {
            nativeWrite(nativeHandle, logText.getBytes());
        } catch (Throwable ignored) {
        }
    }

    // Stand-in for the native "zanlogger" library: each handle is an open log file, appended to.
    private static final java.util.Map<Long, java.io.File> FILES = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.concurrent.atomic.AtomicLong NEXT_HANDLE = new java.util.concurrent.atomic.AtomicLong(1);

    /**
     * Creates the directory if needed and registers the file under a new handle, starting at 1,
     * without creating the file itself. The file appears on the first append.
     */
    private long nativeInit(String logDir, String fileName, int level, long rotateSizeInBytes) {
        java.io.File dir = new java.io.File(logDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + logDir);
        }
        long handle = NEXT_HANDLE.getAndIncrement();
        FILES.put(handle, new java.io.File(dir, fileName));
        return handle;
    }

    private long nativeGetFileSize(long handle) {
        java.io.File file = FILES.get(handle);
        return file == null ? -1 : file.length();
    }

    /**
     * Returns 0 on success, and -1 when the handle is unknown, the handle's current file does not
     * exist yet, or parsing or I/O fails.
     */
    private int nativeDoBackup(long handle, String fileToBackup) {
        java.io.File file = FILES.get(handle);
        if (file == null || !file.exists()) {
            return -1;
        }
        if (fileToBackup.startsWith("{")) {
            // a LogBackup as JSON: the log files of the days it lists, zipped into its backupFile
            try {
                org.json.JSONObject backup = new org.json.JSONObject(fileToBackup);
                java.io.File zip = new java.io.File(backup.getString("backupFile"));
                zip.getParentFile().mkdirs();
                org.json.JSONArray days = backup.getJSONArray("logs");
                try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
                    // Every file in the current file's directory is checked against every listed
                    // day, so a day with no file adds nothing. A day listed twice makes
                    // putNextEntry fail on the duplicate name, and the method returns -1.
                    for (java.io.File log : file.getParentFile().listFiles()) {
                        for (int i = 0; i < days.length(); i++) {
                            if (log.getName().equals("ZanLogger-" + days.getString(i) + ".csv")) {
                                out.putNextEntry(new java.util.zip.ZipEntry(log.getName()));
                                java.nio.file.Files.copy(log.toPath(), out);
                                out.closeEntry();
                            }
                        }
                    }
                }
                return 0;
            } catch (org.json.JSONException | java.io.IOException e) {
                return -1;
            }
        }
        try {
            java.nio.file.Files.copy(file.toPath(), new java.io.File(fileToBackup).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (java.io.IOException e) {
            return -1;
        }
    }

    /**
     * Synchronized on this instance, so concurrent appends through one logger happen one after
     * another. Returns the byte count or -1.
     */
    private synchronized long nativeWrite(long handle, byte[] data) {
        java.io.File file = FILES.get(handle);
        if (file == null) {
            return -1;
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file, true)) {
            out.write(data);
            return data.length;
        } catch (java.io.IOException e) {
            return -1;
        }
    }

    private int nativeFlush(long handle) {
        return FILES.containsKey(handle) ? 0 : -1;
    }

    /**
     * Only repoints the handle to newName in the same directory. The old file stays on disk under
     * its old name.
     */
    private void nativeCloseAndRenew(long handle, String newName) {
        java.io.File file = FILES.get(handle);
        if (file != null) {
            FILES.put(handle, new java.io.File(file.getParentFile(), newName));
        }
    }
}
