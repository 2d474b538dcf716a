package app.lanvalio.model;

import android.os.Build;

/** What the patch server is told about this app and device. */
public class AppInfo2 {
    public String versionName;
    public String packageName;
    public String flavor;
    public int loadedPatchVersion;
    public String deviceId;
    public String deviceModel = Build.MODEL;
    public String systemVersion = Build.VERSION.RELEASE;
    /** The name of the downloaded patch file in files/patch. */
    public String patchFileName = "patch.apk";

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
