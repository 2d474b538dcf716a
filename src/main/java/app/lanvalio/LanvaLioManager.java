/*
 * Sets up hot patching for the app: the constructor collects app and device details into an
 * AppInfo2, prunes the private patch folder and builds the fetcher, reporter and debug state.
 * install() then registers a process-wide Tinker instance wired to this package's listeners.
 * Tinker's outcomes come back through onPatchResult and onLoadResult, which act only in the main
 * process. When the debug state is active they hand the outcome to PatchState; otherwise they
 * report with stage value 2 or 3 through PatchReporter. The two callbacks share state in
 * PatchPrefs: onPatchResult records the new_patched_* id and version, and a later onLoadResult
 * promotes them to new_loaded_*.
 */
package app.lanvalio;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.service.TinkerPatchService;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerLoadResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.loader.TinkerRuntimeException;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.youzan.hotpatch.service.DefaultPatchResultService;

import app.lanvalio.model.AppInfo2;
import app.lanvalio.tinker.PatchListener;
import app.lanvalio.tinker.PatchResultListener;
import app.common.util.JsonUtils;
import analytics.core.TrackerDispatcher;
import app.util.PatchPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanvaLioManager {


    public PatchFetcher patchFetcher;
    public PatchReporter reporter;
    public Context context;
    /**
     * Debug patch state; while its flags.active is set, both result callbacks defer to it instead
     * of reporting.
     */
    public PatchState stateHolder;
    public static LanvaLioManager instance;
    public PatchApi patchApi;

    /**
     * App and patch metadata filled in by the constructor; onLoadResult later overwrites its
     * loadedPatchVersion.
     */
    public final AppInfo2 patchInfo;
    public List<String> messages;
    /**
     * Reset to 0 at the start of every main-process patch or load result.
     */
    public int retryCount = 0;
    /**
     * Path of the one patch file that is kept, built as <files dir>/patch/<patchFileName>.
     */
    public String patchPath;
    /**
     * Channel, device model and system version, handed to PatchFetcher.
     */
    public Map<String, String> deviceInfo;
    public boolean initialized;

    /**
     * Requires a non-null context; appId and appSecret go only into PatchApi, and a null callback
     * is replaced by a PatchCallback bound to this manager.
     */
    public LanvaLioManager(final Context context,
                           final String appId,
                           final String appSecret,
                           final String flavor,
                           final PatchCallback callback) {

        this.context = context;
        messages = new ArrayList<>();

        patchInfo = new AppInfo2();
        PackageManager pm = context.getPackageManager();
        try {
            // The version name comes from the installed package; if the lookup fails, "0.0.0" is
            // used so the field still gets a value.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            patchInfo.setVersionName(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            patchInfo.setVersionName("0.0.0");
        }
        patchInfo.flavor = flavor;
        patchInfo.setPackageName(context.getPackageName());
        // Starts from the version stored by the last successful load, or 0 when none is stored.
        int loaded = (int) PatchPrefs.get(context, "new_loaded_patch_version", 0);
        patchInfo.loadedPatchVersion = loaded;
        patchInfo.deviceId = TrackerDispatcher.getDeviceIdString(context);

        deviceInfo = new HashMap<>();
        deviceInfo.put("channel", patchInfo.flavor);
        // deviceModel and systemVersion are not set in this constructor, so they carry whatever
        // AppInfo2 holds after its own construction.
        deviceInfo.put("deviceModel", patchInfo.deviceModel);
        deviceInfo.put("systemVersion", patchInfo.systemVersion);

        patchApi = new PatchApi(appId, appSecret);
        String folder = context.getFilesDir().getPath() + "/patch";
        patchPath = folder + "/" + patchInfo.patchFileName;
        File file = new File(folder);
        // A missing folder is skipped, and entries are compared only by exact file name, with no
        // check on contents or age.
        if (file.exists()) {
            // keep only the current patch file
            File[] patches = file.listFiles();
            for (File patch : patches) {
                if (!TextUtils.equals(patch.getName(), patchInfo.patchFileName)) {
                    patch.delete();
                }
            }
        }
        stateHolder = new PatchState(context);
        // The fetcher and the reporter receive the same patchInfo object whose loadedPatchVersion
        // onLoadResult updates.
        patchFetcher = new PatchFetcher(patchInfo, deviceInfo, patchApi, patchPath,
                callback != null ? callback : new PatchCallback(this));
        reporter = new PatchReporter(context, patchInfo, patchApi);
    }


    /**
     * Sets a static flag on DefaultPatchResultService, so it applies to the whole process rather
     * than to this manager; returns this for chaining.
     */
    public LanvaLioManager enableDebug(boolean enable) {
        DefaultPatchResultService.debug = enable;
        return this;
    }

    /**
     * Receives the outcome of applying a patch. Outside the main process it only logs. Otherwise
     * an active debug state takes the result and nothing is reported; else the result is reported
     * with stage value 2, using the id and version stored under try_to_id and try_to_version
     * (default 0).
     */
    public void onPatchResult(boolean success, int code, String message) {
        TinkerLog.i("TinkerManager", "onPatchResult: isSuccess = " + success + ", code = " + code + ", message = " + message);
        boolean main = ShareTinkerInternals.isInMainProcess(context);
        if (!main) {
            TinkerLog.i("TinkerManager", "非主进程，不进行处理");
            return;
        }
        retryCount = 0;

        if (this.stateHolder != null && this.stateHolder.flags.active) {
            this.stateHolder.handleResult(success, message);
            return;
        }

        int patchId = (int) PatchPrefs.get(context, "try_to_id", 0);
        int patchVersion = (int) PatchPrefs.get(context, "try_to_version", 0);
        if (success) {
            reporter.report(patchId, 2, true, code, "Success", patchVersion);
            // Success marks the attempted patch as patched, which onLoadResult reads on a later
            // load; failure leaves any earlier new_patched_* values unchanged.
            PatchPrefs.put(this.context, "new_patched_patch_id", patchId);
            PatchPrefs.put(this.context, "new_patched_patch_version", patchVersion);
        } else {
            reporter.report(patchId, 2, false, code, message, patchVersion);
        }
    }

    /**
     * Receives the outcome of loading a patch; like onPatchResult, it acts only in the main
     * process.
     */
    public void onLoadResult(boolean success, int code, String message) {
        TinkerLog.i("TinkerManager", "onLoadResult: isSuccess = " + success + ", code = " + code + ", message = " + message);
        boolean main = ShareTinkerInternals.isInMainProcess(this.context);
        if (!main) {
            TinkerLog.i("TinkerManager", "子进程，不进行上报");
            return;
        }

        retryCount = 0;

        if (this.stateHolder != null) {
            PatchState.Flags flags = this.stateHolder.flags;
            // In debug mode the method returns here whether or not a patch was applied, so the
            // reporting and new_loaded_* bookkeeping below are skipped.
            if (flags.active) {
                if (flags.patched) {
                    if (success) {
                        // A successful load sets the loaded flag and the flags are saved as JSON
                        // under debug_patch_state_info.
                        flags.loaded = true;
                        PatchPrefs.put(this.stateHolder.context, "debug_patch_state_info", JsonUtils.toJson(flags));
                    }
                    // The idle handler hands the result to PatchState only once the current
                    // thread's message queue is idle; Looper.myQueue() requires this to run on a
                    // thread that has a looper.
                    Looper.myQueue().addIdleHandler(new LoadResultIdleHandler(this.stateHolder, success, message));
                }
                return;
            }
        }

        int patchId = (int) PatchPrefs.get(this.context, "new_patched_patch_id", 0);
        int patchVersion = (int) PatchPrefs.get(this.context, "new_patched_patch_version", 0);

        TinkerLog.i("TinkerManager", "patched_patch_id is " + patchId);
        // Both id and version must be non-zero. Example: id 12 and version 3 with success store 12
        // and 3 under new_loaded_* and set loadedPatchVersion to 3; a failure resets both to 0 and
        // reports the code passed in.
        if (patchId != 0 && patchVersion != 0) {
            if (success) {
                // Success is reported with the fixed code -1000001, not the code passed in.
                reporter.report(patchId, 3, true, -1000001, "Success", patchVersion);
                PatchPrefs.put(this.context, "new_loaded_patch_id", patchId);
                PatchPrefs.put(this.context, "new_loaded_patch_version", patchVersion);
                this.patchInfo.loadedPatchVersion = patchVersion;
            } else {
                PatchPrefs.put(this.context, "new_loaded_patch_id", 0);
                PatchPrefs.put(this.context, "new_loaded_patch_version", 0);
                this.patchInfo.loadedPatchVersion = 0;
                reporter.report(patchId, 3, false, code, message, patchVersion);
            }
        } else {
            // With no patched record, the loaded id and version are reset to 0 both in prefs and
            // in patchInfo.
            PatchPrefs.put(this.context, "new_loaded_patch_id", 0);
            PatchPrefs.put(this.context, "new_loaded_patch_version", 0);
            this.patchInfo.loadedPatchVersion = 0;
        }
    }

    /**
     * Builds and registers the process-wide Tinker instance; if Tinker is already installed it
     * only returns this.
     */
    public LanvaLioManager install(ApplicationLike applicationLike) {
        if (!Tinker.sInstalled) {
            PatchListener patchLoader = new PatchListener(this.context);
            PatchResultListener patchReporter = new PatchResultListener(this.context);
            DefaultLoadReporter loadReporter = new DefaultLoadReporter(this.context);
            UpgradePatch upgradePatch = new UpgradePatch();
            Application application = applicationLike.getApplication();

            if (application == null) {
                // Thrown before any Tinker state is touched.
                throw new TinkerRuntimeException("Context must not be null.");
            } else {
                boolean mainProcess = ShareTinkerInternals.isInMainProcess(application);
                boolean newVersion = TinkerServiceInternals.isInTinkerPatchServiceProcess(application);
                File patchDirectory = SharePatchFileUtil.getPatchDirectory(application);
                File patchFile = null;
                File patchInfoFile = null;
                // Without a patch directory both file references stay null and Tinker is still
                // created.
                if (patchDirectory == null) {
                    TinkerLog.e("Tinker.Tinker", "patchDirectory is null!");
                } else {
                    // patchFile receives the patch info file and patchInfoFile the info lock file,
                    // both inside the patch directory.
                    patchFile = SharePatchFileUtil.getPatchInfoFile(patchDirectory.getAbsolutePath());
                    patchInfoFile = SharePatchFileUtil.getPatchInfoLockFile(patchDirectory.getAbsolutePath());
                    TinkerLog.w("Tinker.Tinker", "tinker patch directory: %s", new Object[]{patchDirectory});
                }

                int tinkerFlags = applicationLike.getTinkerFlags();
                Boolean tinkerLoadVerifyFlag = applicationLike.getTinkerLoadVerifyFlag();
                if (tinkerLoadVerifyFlag == null) {
                    throw new TinkerRuntimeException("tinkerLoadVerifyFlag must not be null.");
                }

                // A flag value of -1 from the application is replaced with 7.
                if (tinkerFlags == -1) {
                    tinkerFlags = 7;
                }
                Tinker tinker = new Tinker(application, tinkerFlags, patchLoader, patchReporter, loadReporter, patchDirectory, patchFile, patchInfoFile, mainProcess, newVersion, tinkerLoadVerifyFlag, null);
                // The check comes after construction, so on failure the newly built instance is
                // discarded and the existing one stays.
                if (Tinker.sInstance != null) {
                    throw new TinkerRuntimeException("Tinker instance is already set.");
                } else {
                    // Tinker is marked installed before the result intent is checked, so if the
                    // check below throws, later install calls do nothing.
                    Tinker.sInstance = tinker;
                    Intent tinkerResultIntent = applicationLike.getTinkerResultIntent();
                    Tinker.sInstalled = true;
                    TinkerPatchService.upgradePatchProcessor = upgradePatch;
                    TinkerPatchService.resultServiceClass = DefaultPatchResultService.class;

                    // Loads DefaultPatchResultService's class ahead of use; a missing class is
                    // ignored.
                    try {
                        Class.forName(DefaultPatchResultService.class.getName());
                    } catch (ClassNotFoundException ignored) {
                    }

                    TinkerLog.i("Tinker.Tinker", "try to install tinker, isEnable: %b, version: %s", new Object[]{tinker.isTinkerEnabled(), "1.9.8"});
                    // A disabled Tinker stays installed, but no load result is parsed or reported.
                    if (!tinker.isTinkerEnabled()) {
                        TinkerLog.e("Tinker.Tinker", "tinker is disabled");
                    } else {
                        if (tinkerResultIntent == null) {
                            throw new TinkerRuntimeException("intentResult must not be null.");
                        }

                        // The result intent is parsed into a fresh TinkerLoadResult and passed to
                        // the load reporter with its load code and cost time; a failed load is
                        // only logged.
                        tinker.tinkerLoadResult = new TinkerLoadResult();
                        tinker.tinkerLoadResult.parseTinkerResult(tinker.context, tinkerResultIntent);
                        tinker.loadReporter.onLoadResult(tinker.patchDirectory, tinker.tinkerLoadResult.loadCode, tinker.tinkerLoadResult.costTime);
                        if (!tinker.loaded) {
                            TinkerLog.w("Tinker.Tinker", "tinker load fail!");
                        }
                    }

                }
            }
        }
        return this;
    }


    /**
     * Deletes the file at patchPath; returns false when it does not exist or cannot be deleted.
     */
    public final boolean deletePatchFile() {
        return new File(this.patchPath).delete();
    }


}
