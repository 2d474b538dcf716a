/*
 * Holds the static state shared with the reporter, which is the application context and the most
 * recently collected DeviceInfo, along with small lookups: the app's version name and the two
 * fingerprint strings cached in a private preferences file. It also builds a TLS socket factory
 * whose trust manager forwards every certificate check to the platform's default X.509 trust
 * manager. The context must be assigned before any lookup runs, because each one dereferences it
 * directly.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.stats.device.DeviceInfo;

public class DeviceInfoHelper {

    /**
     * Must be set before getAppVersion, getDfp, getRdfp or the reporter's run is called; none of
     * them checks it for null.
     */
    public static Context context;
    /**
     * Replaced by each reporter run with the freshly collected record.
     */
    public static DeviceInfo deviceInfo;
    
    public static class TrustAllManager implements X509TrustManager {
        /**
         * Resolved once when each instance is constructed, so a failure to obtain the default
         * manager surfaces as an IllegalStateException from the constructor.
         */
        private final X509TrustManager delegate = defaultTrustManager();

        private static X509TrustManager defaultTrustManager() {
            try {
                TrustManagerFactory tmf =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust anchors.
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            // Reached only when the factory returns no X509TrustManager among its managers.
            throw new IllegalStateException("No X509TrustManager available");
        }

        /**
         * Each of the three overrides passes its arguments straight to the default manager, so
         * accept and reject decisions are the platform default ones.
         */
        @Override
        public void checkClientTrusted(java.security.cert.X509Certificate[] arg0, String arg1)
                throws java.security.cert.CertificateException {
            delegate.checkClientTrusted(arg0, arg1);
        }
        @Override
        public void checkServerTrusted(java.security.cert.X509Certificate[] arg0, String arg1)
                throws java.security.cert.CertificateException {
            delegate.checkServerTrusted(arg0, arg1);
        }
        @Override
        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }

    /**
     * Returns null when creating or initialising the SSLContext throws, because the exception is
     * only printed; callers must handle a null factory.
     */
    public static SSLSocketFactory createTrustAllSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{ new TrustAllManager() }, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssfFactory;
    }
    
    /**
     * 获取当前 App 版本信息
     * @return 当次 App 版本信息
     */
    public static String getAppVersion() {
        PackageInfo pInfo;
        try {
            pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            // A blank PackageInfo has a null versionName, so a failed lookup makes this method
            // return null.
            pInfo = new PackageInfo();
        }
        return pInfo.versionName;
    }
    
    /**
     * Returns null until a successful report has stored a "dfp" value.
     */
    public static String getDfp() {
        SharedPreferences prefs =
                context.getSharedPreferences("com.youzan.mobile.deviceInfoPrefs",
                        Context.MODE_PRIVATE);
        return prefs.getString("dfp", null);
    }
    
    /**
     * Returns null until a successful report has stored an "rdfp" value.
     */
    public static String getRdfp() {
        SharedPreferences prefs =
                context.getSharedPreferences("com.youzan.mobile.deviceInfoPrefs",
                        Context.MODE_PRIVATE);
        return prefs.getString("rdfp", null);
    }
    
    /**
     * Filled in by doReport; a field keeps its default (0 or null) when the request fails before
     * that field is set.
     */
    public static class ReportResponse {
        public int statusCode;
        public String contentType;
        public String body;
    }
}
