/*
 * Gathers device and network attributes, publishes them as the shared DeviceInfo, and sends a
 * report only when the MD5 digest of the record's JSON differs from the digest saved after the
 * last successful exchange. For a report, the JSON is AES/CBC encrypted and Base64 encoded, then
 * '0' characters are inserted at a spacing set by the current timestamp's digit sum. The result is
 * posted together with any stored fingerprints, with up to two attempts. If the reply is JSON
 * carrying data.dfp and data.rdfp, both stored fingerprints and the new digest are saved, and that
 * saved digest suppresses the next report. run sleeps and does network I/O, so it belongs off the
 * main thread.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import app.net.url.UrlFactory;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import app.device.DeviceInfoHelper.ReportResponse;
import app.stats.device.DeviceInfo;

import static app.device.DeviceInfoHelper.context;
import static app.device.DeviceInfoHelper.deviceInfo;
import static app.device.DeviceInfoHelper.getAppVersion;
import static app.device.DeviceInfoHelper.getDfp;

public final class DeviceInfoReporter
        implements Runnable {

    @Override
    public void run() {
        // On API 23 and later this polls up to three times at 3-second intervals (about 9 seconds)
        // for READ_PHONE_STATE to be granted. Collection goes ahead either way, and getIMEI yields
        // null if the permission is still denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 权限申请
            boolean hasPermission = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            int count = 0;
            while (!hasPermission && count < 3) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the current sleep short; polling continues.
                    e.printStackTrace();
                }
                hasPermission = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                count++;
            }

        }

        String appVersion = getAppVersion();
        String appPlatform = "Android";
        String appOs = Build.VERSION.RELEASE;
        String appScreenWidth = "" + context.getResources().getDisplayMetrics().widthPixels;
        String appScreenHeight = "" + context.getResources().getDisplayMetrics().heightPixels;
        String mobileModel = Build.MODEL;
        String mobileBrand = Build.BRAND;
        String mobileAndroidId = getAndroidId();
        String mobileIMEI = getIMEI();
        String mobileManufacturer = Build.MANUFACTURER;
        String mobileNetwork = getNetworkAccessMode(context);
        String mobileIP = getHostIP();
        SharedPreferences prefs =
                context.getSharedPreferences("com.youzan.mobile.deviceInfoPrefs",
                        Context.MODE_PRIVATE);
        // The rdfp read here and the dfp from getDfp come from the same preferences file that the
        // reply handler writes.
        String mobileRdfp = prefs.getString("rdfp", null);
        String mobileDfp = getDfp();
        DeviceInfo device = new DeviceInfo(
                appVersion, appPlatform, appOs, appScreenWidth, appScreenHeight,
                mobileModel, mobileBrand, mobileAndroidId, mobileIMEI, mobileManufacturer,
                mobileNetwork, mobileIP, mobileRdfp, mobileDfp
        );
        // Published before any network work, so it is available even when the report is skipped or
        // fails.
        deviceInfo = device;

        prefs = context.getSharedPreferences(
                "com.youzan.mobile.deviceInfoPrefs",
                Context.MODE_PRIVATE);
        // On a first run no hash is stored, so the comparison below differs as long as MD5
        // produced a value.
        String hash = prefs.getString("hash", null);
        String dfp = prefs.getString("dfp", null);
        String rdfp = prefs.getString("rdfp", null);

        String deviceInfoHash = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(deviceInfo.toJson().toString().getBytes(Charset.forName("UTF-8")));
            byte[] hashValue = md.digest();
            // Signum 1 keeps the digest non-negative, and toString(16) drops leading zeros, so the
            // hex string can be shorter than 32 characters. The comparison stays consistent
            // because the same conversion produces the saved value.
            BigInteger digester = new BigInteger(1, hashValue);
            deviceInfoHash = digester.toString(16);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, deviceInfoHash stays null, and TextUtils.equals treats null
            // as equal to a null stored hash, so no report is sent in that case.
            e.printStackTrace();
        }

        if (!TextUtils.equals(hash, deviceInfoHash)) { // hash changed, re-calculate 指纹
            String deviceJson = deviceInfo.toJson().toString();
            String encodedDevice = "";
            try {
                // ISO10126 padding fills with random bytes, so the same JSON can encrypt to
                // different ciphertext from run to run.
                Cipher cipher = Cipher.getInstance("AES/CBC/ISO10126Padding");
                SecretKeySpec secretKeySpec =
                        new SecretKeySpec("AES_KEY_16_BYTES".getBytes(Charset.forName("UTF-8")),
                                "AES");
                IvParameterSpec ivParameterSpec =
                        new IvParameterSpec("AES_IV_16_BYTES_".getBytes(Charset.forName("UTF-8")));
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                byte[] encodedDeviceBytes = cipher.doFinal(deviceJson.getBytes(Charset.forName("UTF-8")));
                // Base64.DEFAULT wraps lines every 76 characters and adds a trailing newline, and
                // those newline characters count toward the length header and the insertion
                // positions.
                byte[] encodedDeviceBase64Bytes = Base64.encode(encodedDeviceBytes, Base64.DEFAULT);
                encodedDevice = new String(encodedDeviceBase64Bytes);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            }
            long timestamp = System.currentTimeMillis();
            String dateStr = String.valueOf(timestamp);
            int sum = 0;
            for (int i = 0; i < dateStr.length(); i++) {
                // This is the digit sum of the millisecond timestamp, which is positive for any
                // current time.
                sum += dateStr.charAt(i) - '0';
            }
            // insert a '0' at intervals derived from the digit sum of the timestamp
            int insertCount = sum;
            int index = insertCount;
            String paddedDevice = encodedDevice;
            // Each inserted '0' is followed by sum original characters. Example: "ABCDEFGHIJKL"
            // with sum 5 gets a '0' at index 5, giving "ABCDE0FGHIJKL", then at index 11, giving
            // "ABCDE0FGHIJ0KL". The next index, 17, is past the end, so the loop stops.
            while (index < paddedDevice.length()) {
                paddedDevice = paddedDevice.substring(0, index) + "0"
                        + paddedDevice.substring(index);
                insertCount = insertCount + sum + 1;
                index = insertCount;
            }
            // A trailing '0' is appended in every case, so the example above ends as
            // "ABCDE0FGHIJ0KL0".
            paddedDevice = paddedDevice + "0";

            JSONObject json = new JSONObject();
            try {
                json.put("device", paddedDevice);
                // Each fingerprint is sent only if a previous reply stored one.
                if (dfp != null) {
                    json.put("dfp", dfp);
                }
                if (rdfp != null) {
                    json.put("rdfp", rdfp);
                }
                // The same timestamp also goes into the Date header, and its digit sum set the '0'
                // spacing above.
                json.put("date", timestamp);
                json.put("type", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            List<Pair<String, String>> headers;
            ReportResponse reportResponse = new ReportResponse();
            int retry = 0;
            boolean reportSuccess = false;
            // At most two attempts are made back to back with no delay, both using the same body
            // and timestamp; only the last response is kept.
            while (retry < 2 && !reportSuccess) {
                headers = new ArrayList<Pair<String, String>>();
                headers.add(new Pair<String, String>("Date", String.valueOf(timestamp)));
                // This is the length before any '0' insertion, so it is smaller than the length of
                // the device field actually sent.
                headers.add(new Pair<String, String>("Device-Length", String.valueOf(encodedDevice.length())));
                headers.add(new Pair<String, String>("Content-Type", " application/json"));
                reportResponse = doReport(headers, json);
                // A request that fails before a status is read leaves statusCode at 0, which
                // counts as a failure.
                reportSuccess = reportResponse.statusCode >= 200 && reportResponse.statusCode < 300;
                retry++;
            }
            String contentType = reportResponse.contentType;
            // doReport only fills body when getInputStream succeeds, so in practice a reply body
            // is present only after a readable success response.
            if (contentType != null && contentType.contains("json") && reportResponse.body != null) {
                JSONObject jsonObject;
                try {
                    SharedPreferences sharedPreferences =
                            context.getSharedPreferences("com.youzan.mobile.deviceInfoPrefs",
                                    Context.MODE_PRIVATE);
                    jsonObject = new JSONObject(reportResponse.body);
                    // If data, dfp or rdfp is missing, a JSONException skips the save, the old
                    // hash remains, and the next run reports again.
                    JSONObject data = (JSONObject) jsonObject.get("data");
                    String newDfp = data.getString("dfp");
                    String newRdfp = data.getString("rdfp");
                    // The digest is saved only here, together with the new fingerprints; apply
                    // writes to disk asynchronously.
                    sharedPreferences
                            .edit()
                            .putString("dfp", newDfp)
                            .putString("rdfp", newRdfp)
                            .putString("hash", deviceInfoHash)
                            .apply();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        }

    }

    private static String getAndroidId() {
        // "android_id" is the key behind Settings.Secure.ANDROID_ID.
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    private static String getIMEI() {
        TelephonyManager telephonyManager;
        // Returns null on API 23 and later without READ_PHONE_STATE, and also when no telephony
        // service exists.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                && (telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)) != null) {
            return telephonyManager.getDeviceId();
        }
        return null;
    }

    private static String getNetworkAccessMode(Context context) {
        // Missing permission is reported as a value, not raised as an error.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "no_permission";
        }
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (networkInfo == null) {
            return "unknown";
        }
        // Mobile subtypes not listed below, including newer ones, fall through to "mobile";
        // transport types other than mobile and wifi give "unknown".
        int type = networkInfo.getType();
        if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                default:
                    return "mobile";
            }
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return "unknown";
    }

    private static String getHostIP() {
        String hostIp = "";
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // The last non-loopback IPv4 address in enumeration order wins, so interface order
                    // decides the result. Any exception leaves the value empty.
                    if (!address.isLoopbackAddress()) {
                        String hostAddress = address.getHostAddress();
                        // IPv6 addresses (containing ':') are skipped
                        if (!hostAddress.contains(":")) {
                            hostIp = hostAddress;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns "" when no non-loopback IPv4 address is found.
        return hostIp;
    }

    private ReportResponse doReport(List<Pair<String, String>> headers, JSONObject body) {
        HttpURLConnection connection = null;
        OutputStream out = null;
        BufferedReader reader = null;
        ReportResponse reportResponse = new ReportResponse();
        try {
            // The fixed endpoint string goes through UrlFactory.route before the connection is
            // opened.
            connection = (HttpURLConnection)
                    (new URL(UrlFactory.route("https://fp.youzanyun.com/dfp")))
                            .openConnection();
            if (connection != null) {
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);

                connection.setRequestMethod("POST");

                for (Pair<String, String> header : headers) {
                    connection.setRequestProperty(header.first, header.second);
                }

                out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.flush();

                // getResponseCode sends the written request and reads the status line, so
                // statusCode and contentType are set before the body is read.
                reportResponse.statusCode = connection.getResponseCode();
                connection.getResponseMessage();
                reportResponse.contentType = connection.getContentType();
                // For error statuses getInputStream throws IOException, so body stays null while
                // statusCode and contentType keep their values.
                InputStream inputStream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuffer stringBuffer = new StringBuffer();
                String line;
                // readLine strips line terminators, so a multi-line body is joined without
                // newlines.
                while ((line = reader.readLine()) != null) {
                    stringBuffer.append(line);
                }
                reportResponse.body = stringBuffer.toString();
            }
        } catch (MalformedURLException mue) {
            mue.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Never null; on failure the fields keep their defaults.
        return reportResponse;
    }
}
