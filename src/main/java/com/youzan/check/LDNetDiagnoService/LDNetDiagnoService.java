/*
 * Does all network work in doInBackground and returns the full log, which onPostExecute hands to
 * the listener. Each piece of text goes through record, which appends it to the log, advances a
 * step counter and publishes it with a progress figure that onProgressUpdate forwards. Steps are
 * counted in advance as one header plus four records per domain, so progress reaches MAX_PROGRESS
 * exactly as the last domain ends. A cancelled run stops before the next domain and gets no finish
 * call.
 */
package com.youzan.check.LDNetDiagnoService;

import android.content.Context;
import android.os.AsyncTask;

import com.youzan.check.LDNetDiagnoUtils.LDNetUtil;
import com.youzan.check.R;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Diagnoses the network towards each domain: the device and network facts first, then for each
 * domain a DNS lookup and a TCP connect to port 80 of every address found (in place of ICMP ping).
 * Traceroute needs the native trace library, which this build does not have, so it is reported as
 * skipped. Runs as an AsyncTask; updates and the whole log go to the listener on the main thread.
 */
public class LDNetDiagnoService extends AsyncTask<String, String, String> {
    /** Progress steps the whole diagnosis is spread over; the finished state is one more. */
    public static final int MAX_PROGRESS = 30;
    /**
     * Limit for each address's port-80 connect, so a silent host costs about 3 seconds per
     * address.
     */
    public static final int CONNECT_TIMEOUT_MS = 3000;

    private final Context context;
    private final String appCode;
    private final String appName;
    private final String appVersion;
    private final String userId;
    private final String deviceId;
    private final String[] domains;
    private final String carrierName;
    private final String isoCountry;
    private final String mcc;
    private final String mnc;
    private final LDNetDiagnoListener listener;
    private final StringBuilder fullLog = new StringBuilder();
    /**
     * Only changes the wording of the traceroute line; no trace is run either way.
     */
    private boolean useJNICTrace = false;
    private int step = 0;
    /**
     * Starts at 1 so record can never divide by zero; doInBackground sets the real count before
     * the first record.
     */
    private int totalSteps = 1;

    public LDNetDiagnoService(Context context, String appCode, String appName, String appVersion, String userId,
                              String deviceId, String[] domains, String carrierName, String isoCountry, String mcc,
                              String mnc, LDNetDiagnoListener listener) {
        this.context = context;
        this.appCode = appCode;
        this.appName = appName;
        this.appVersion = appVersion;
        this.userId = userId;
        this.deviceId = deviceId;
        // Null becomes an empty array, so the loop and the step count see zero domains and the log
        // holds only the header.
        this.domains = domains == null ? new String[0] : domains;
        this.carrierName = carrierName;
        this.isoCountry = isoCountry;
        this.mcc = mcc;
        this.mnc = mnc;
        this.listener = listener;
    }

    public void setIfUseJNICTrace(boolean use) {
        this.useJNICTrace = use;
    }

    /**
     * Starts the task with no params, since all input came through the constructor; like any
     * AsyncTask it can be executed only once.
     */
    public void execute() {
        super.execute();
    }

    public void stopNetDialogsis() {
        // The loop checks isCancelled only between domains, so the domain under way still writes
        // its records; onPostExecute is then not called.
        cancel(true);
    }

    @Override
    protected String doInBackground(String... params) {
        // Four records per domain (heading, DNS, connect, traceroute) plus the header, so 2
        // domains give 9 steps.
        totalSteps = 1 + domains.length * 4;
        StringBuilder head = new StringBuilder();
        head.append("应用code: ").append(appCode).append('\n')
                .append("应用名称: ").append(appName).append('\n')
                .append("应用版本: ").append(appVersion).append('\n')
                .append("用户id: ").append(userId).append('\n')
                .append("机器ID: ").append(deviceId).append('\n')
                .append("运营商: ").append(carrierName).append(' ').append(isoCountry).append(' ')
                .append(mcc).append(' ').append(mnc).append('\n')
                .append("当前联网类型: ").append(LDNetUtil.getNetworkType(context)).append('\n')
                .append("是否联网: ").append(LDNetUtil.isNetworkConnected(context) ? "已联网" : "未联网").append('\n');
        record(head.toString());

        String domainCheck = context.getString(R.string.domain_check);
        for (String domain : domains) {
            if (isCancelled()) {
                break;
            }
            record(domainCheck + " " + domain + "\n");
            InetAddress[] addresses = null;
            long start = System.currentTimeMillis();
            try {
                // An unknown host throws here, leaving addresses null so the connect step is
                // skipped; the thrown message goes into the log.
                addresses = InetAddress.getAllByName(domain);
                StringBuilder dns = new StringBuilder("DNS解析结果: ");
                for (InetAddress address : addresses) {
                    dns.append(address.getHostAddress()).append(' ');
                }
                // The time covers the whole lookup, measured from just before getAllByName.
                record(dns.append("(").append(System.currentTimeMillis() - start).append("ms)\n").toString());
            } catch (Exception e) {
                record("DNS解析失败: " + e.getMessage() + "\n");
            }
            if (addresses != null) {
                StringBuilder connect = new StringBuilder();
                for (InetAddress address : addresses) {
                    // Addresses are tried one after another, so 3 unreachable addresses can take
                    // about 9 seconds; their lines are joined into one record so the step count
                    // stays at four.
                    connect.append(connect(address));
                }
                record(connect.toString());
            } else {
                record("TCP连接: 跳过\n");
            }
            record(useJNICTrace ? "traceroute: 不可用\n" : "traceroute: 未开启\n");
        }
        return fullLog.toString();
    }

    private String connect(InetAddress address) {
        // Each address gets its own socket, closed in finally whether the connect worked or not; a
        // close error is dropped, as the result line is already built.
        Socket socket = new Socket();
        long start = System.currentTimeMillis();
        try {
            socket.connect(new InetSocketAddress(address, 80), CONNECT_TIMEOUT_MS);
            return "connect to " + address.getHostAddress() + ":80 " + (System.currentTimeMillis() - start) + "ms\n";
        } catch (Exception e) {
            return "connect to " + address.getHostAddress() + ":80 failed: " + e.getMessage() + "\n";
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void record(String text) {
        fullLog.append(text);
        step++;
        // Scales the step to 1..MAX_PROGRESS with integer division: with 9 total steps, step 1
        // gives 30/9 = 3, step 5 gives 150/9 = 16 and step 9 gives 30.
        int progress = Math.max(1, step * MAX_PROGRESS / totalSteps);
        publishProgress(text, String.valueOf(progress));
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (listener != null) {
            // Runs on the main thread; values holds the record's text and then its progress as
            // text.
            listener.OnNetDiagnoUpdated(values[0], values[1]);
        }
    }

    @Override
    protected void onPostExecute(String log) {
        if (listener != null) {
            listener.OnNetDiagnoFinished(log);
        }
    }

    /**
     * Empty, so after a cancel neither the partial log nor a finish reaches the listener.
     */
    @Override
    protected void onCancelled() {
    }
}
