/*
 * Stand-in for Tinker's Tinker (Tinker is not served): the installed instance with its listeners, reporters and
 * patch folder.
 */
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.loader.TinkerRuntimeException;

import java.io.File;

/**
 * The static sInstance must be assigned before with() is called, which otherwise throws
 * TinkerRuntimeException. The constructor ignores its last argument, and isTinkerEnabled is true
 * for any nonzero flags.
 */
public class Tinker {
    public static Tinker sInstance;
    public static boolean sInstalled;

    public final Context context;
    public final int tinkerFlags;
    public final DefaultPatchListener listener;
    public final DefaultPatchReporter patchReporter;
    public final DefaultLoadReporter loadReporter;
    public final File patchDirectory;
    public final File patchInfoFile;
    public final File patchInfoLockFile;
    public final boolean isMainProcess;
    public final boolean isPatchProcess;
    public final boolean tinkerLoadVerifyFlag;
    public TinkerLoadResult tinkerLoadResult;
    public boolean loaded;

    public Tinker(Context context, int tinkerFlags, DefaultPatchListener listener, DefaultPatchReporter patchReporter,
                  DefaultLoadReporter loadReporter, File patchDirectory, File patchInfoFile, File patchInfoLockFile,
                  boolean isMainProcess, boolean isPatchProcess, boolean tinkerLoadVerifyFlag, Object unused) {
        this.context = context;
        this.tinkerFlags = tinkerFlags;
        this.listener = listener;
        this.patchReporter = patchReporter;
        this.loadReporter = loadReporter;
        this.patchDirectory = patchDirectory;
        this.patchInfoFile = patchInfoFile;
        this.patchInfoLockFile = patchInfoLockFile;
        this.isMainProcess = isMainProcess;
        this.isPatchProcess = isPatchProcess;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
    }

    public static Tinker with(Context context) {
        if (sInstance == null) {
            throw new TinkerRuntimeException("you must install tinker before get tinker sInstance");
        }
        return sInstance;
    }

    public boolean isTinkerEnabled() {
        return tinkerFlags != 0;
    }

    public DefaultPatchListener getPatchListener() {
        return listener;
    }
}
